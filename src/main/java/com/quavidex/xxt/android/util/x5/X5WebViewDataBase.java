/*
 * Declares an empty class with no fields or methods.
 */
package com.quavidex.xxt.android.util.x5;

public class X5WebViewDataBase {

}

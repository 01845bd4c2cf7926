/*
 * Callback interface with a single method that receives a string tag.
 */
package com.quavidex.xxt.android.util.x5;

public interface WebViewJavaScriptFunction {

    void onJsFunctionCalled(String tag);

}

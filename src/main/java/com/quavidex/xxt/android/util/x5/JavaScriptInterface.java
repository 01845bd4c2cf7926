/*
 * Declares an empty, documented annotation marked with TargetApi level 17.
 */
package com.quavidex.xxt.android.util.x5;

import android.annotation.TargetApi;

import java.lang.annotation.Documented;

@Documented
@TargetApi(17)
@JavaScriptInterface
public @interface JavaScriptInterface { }

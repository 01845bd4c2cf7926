package com.chinamobile.andedu;

/** * SDK version string. **/
public class EDUPExpressSDKVersion {
	/**
	 * Written to the debug log at each upload call when logging is on.
	 */
	public static final String version = "1.0.1";
}

/*
 * Re-encodes the values of a URL's query, leaving the part before '?' and the names as they are.
 */
package com.quavidex.xxt.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NetWorkTools {

	/**
	 * URL-encodes (UTF-8) the value of each name=value pair in the query of the url.
	 */
	public static String transcoding(String url) {
		int q = url.indexOf('?');
		if (q < 0) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url.substring(0, q + 1));
		// Example: a?x=a b&y gives a?x=a+b&y, and a pair without '=' is kept as is. An
		// already-encoded value is encoded again, so % becomes %25.
		String[] pairs = url.substring(q + 1).split("&");
		try {
			for (int i = 0; i < pairs.length; i++) {
				int eq = pairs[i].indexOf('=');
				if (i > 0) {
					sb.append('&');
				}
				if (eq < 0) {
					sb.append(pairs[i]);
				} else {
					sb.append(pairs[i].substring(0, eq + 1)).append(URLEncoder.encode(pairs[i].substring(eq + 1), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}

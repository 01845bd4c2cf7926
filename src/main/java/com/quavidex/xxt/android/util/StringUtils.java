/*
 * Pulls digits or a verification code out of text.
 */
package com.quavidex.xxt.android.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static String getNumberFromString(String string) {
    	String str = "";
    	if (TextUtils.isEmpty(string)) {
    		return "";
		}
        // Every non-digit is removed, so "ab12c3" becomes "123".
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(string);
        str = m.replaceAll("").trim();
        return str;
    }
    
    public static String getCodeFromString(String smsText) {
    	String verifyCode = "";
    	if (TextUtils.isEmpty(smsText) || smsText.length() <= 10) {
    		return "";
		}
        int index = smsText.indexOf("验证码为：");
        // The marker is five characters long, so index+5 to index+11 covers the six characters
        // after it, and this bound check keeps that substring inside the text.
        if (index < 0 || index + 11 > smsText.length()) {
            return "";
        }
        verifyCode = smsText.substring(index+5, index+11);
        return verifyCode;
    }

}

package com.iflytek.cloud.speech;

/** Stand-in for the iFlytek speech SDK, which no registry serves: a recognition result (the stand-in has no recognizer, so it builds none). */
public class RecognizerResult {
	private String resultString;

	public String getResultString() {
		return resultString;
	}
}

package com.iflytek.cloud.speech;

/** Stand-in for the iFlytek speech SDK, which no registry serves: an error the speech service reports. */
public class SpeechError {
	private final String description;

	public SpeechError(String description) {
		this.description = description;
	}

	/**
	 * withCode is ignored; iFlytek's adds the error code.
	 */
	public String getPlainDescription(boolean withCode) {
		return description;
	}
}

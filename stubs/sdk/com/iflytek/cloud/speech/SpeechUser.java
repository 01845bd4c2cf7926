package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the iFlytek speech SDK, which no registry serves: plain sign-in to the speech service; it is answered on the main looper without error. */
public class SpeechUser {
	private static final SpeechUser USER = new SpeechUser();

	public static SpeechUser getUser() {
		return USER;
	}

	/**
	 * Arguments are ignored; iFlytek's sends them to its service.
	 */
	public void login(Context context, String user, String password, String params,
			final SpeechListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onCompleted(null);
			}
		});
	}
}

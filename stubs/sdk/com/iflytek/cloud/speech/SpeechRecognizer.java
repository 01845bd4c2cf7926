package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the iFlytek speech SDK, which no registry serves: a device without a speech recognizer. Listening never starts: the listener is told so
 * through onError on the main looper, as the service answers.
 */
public class SpeechRecognizer {
	public static final String NO_RECOGNIZER = "本机没有语音识别服务";

	public static SpeechRecognizer createRecognizer(Context context) {
		return new SpeechRecognizer();
	}

	/**
	 * Parameters are dropped, unlike iFlytek's, which keeps them for the session.
	 */
	public void setParameter(String key, String value) {
	}

	public void startListening(final RecognizerListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onError(new SpeechError(NO_RECOGNIZER));
			}
		});
	}

	public boolean isListening() {
		return false;
	}

	public void stopListening() {
	}

	public void cancel() {
	}
}

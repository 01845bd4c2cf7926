package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechRecognizer;

/**
 * Stand-in for the iFlytek speech SDK, which no registry serves: the listening dialog of a device without a speech recognizer. show() opens nothing and
 * tells the listener so through onError on the main looper.
 */
public class RecognizerDialog {
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context) {
	}

	/**
	 * Parameters are dropped, unlike iFlytek's dialog, which applies them to its session.
	 */
	public void setParameter(String key, String value) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final RecognizerDialogListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				l.onError(new SpeechError(SpeechRecognizer.NO_RECOGNIZER));
			}
		});
	}

	public void cancel() {
	}
}

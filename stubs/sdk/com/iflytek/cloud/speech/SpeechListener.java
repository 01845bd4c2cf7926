package com.iflytek.cloud.speech;

import android.os.Bundle;

/** Stand-in for the iFlytek speech SDK, which no registry serves: answers a sign-in to the speech service. */
public interface SpeechListener {
	void onEvent(int eventType, Bundle params);

	void onData(byte[] data);

	void onCompleted(SpeechError error);
}

/*
 * Unlike JPush, no push server is reached: setAliasAndTags always answers 0; resumePush and
 * stopPush do nothing.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Stand-in for the JPush push SDK, which no registry serves: plain. No push arrives; setting an
 * alias and tags is answered on the main looper with code 0 (success), as the service answers.
 * The action and extras of a delivered custom message are the SDK's.
 */
public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}

	public static void resumePush(Context context) {
	}

	public static void stopPush(Context context) {
	}
}

/*
 * Returns an id that stays the same across calls: the first call derives it and commits it to
 * private preferences, and later calls read it back. The method is synchronized so two first calls
 * cannot create and store different ids.
 */
package com.chinamobile.andedu;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * A stable id for this device: made from ANDROID_ID, or random where the device has no usable
 * one, and kept in the SDK's preferences.
 */
public class EDUPExpressDeviceUuidFactory
{
	private static final String PREFS_FILE = "edupexpress_device_id";
	private static final String PREFS_DEVICE_ID = "device_id";
	/** The ANDROID_ID that many devices of one old release share. */
	private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

	public static synchronized String getUUID(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String id = prefs.getString(PREFS_DEVICE_ID, null);
		if (id == null)
		{
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// A real ANDROID_ID gives a name-based UUID, so the same ANDROID_ID always maps to the
			// same id; a missing or shared one falls back to a random UUID.
			if (androidId != null && !SHARED_ANDROID_ID.equals(androidId))
				id = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
			else
				id = UUID.randomUUID().toString();
			prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
		}
		return id;
	}
}

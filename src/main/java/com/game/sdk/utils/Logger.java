package com.game.sdk.utils;

import android.util.Log;

/**
 * SDK log switch: msg writes to logcat only while BUG is on.
 */
public class Logger {

	public static volatile boolean BUG = true;

	private static final String TAG = "GameSdk";

	public static void setLog(boolean open) {
		BUG = open;
	}

	public static void msg(String msg) {
		if (BUG) {
			Log.d(TAG, String.valueOf(msg));
		}
	}
}

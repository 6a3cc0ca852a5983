/*
 * Sends debug output to logcat under one fixed tag, gated by a volatile flag that any thread can
 * switch through setLog; String.valueOf logs a null message as "null".
 */
package com.game.sdk.utils;

import android.util.Log;

/**
 * SDK log switch: msg writes to logcat only while DEBUG is on.
 */
public class Logger {

	public static volatile boolean DEBUG = true;

	private static final String TAG = "GameSdk";

	public static void setLog(boolean open) {
		DEBUG = open;
	}

	public static void msg(String msg) {
		if (DEBUG) {
			Log.d(TAG, String.valueOf(msg));
		}
	}
}

/*
 * Waits about 2.5 seconds on a background thread, then calls the listener's onResult(null) on the
 * UI thread; the Context argument is not kept.
 */
package com.game.sdk.login;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class DelayedCallbackTask extends AsyncTask {
	private LoginResultListener callback;

	public DelayedCallbackTask(Context context, LoginResultListener callback) {
		this.callback = callback;
	}

	@Override
	protected Object doInBackground(Object[] objects) {
		try {
			Thread.sleep(2500);
		} catch (InterruptedException e) {
			Log.e("catch", "doInBackground: ", e);
			// Restores the interrupt flag; the callback then fires early.
			Thread.currentThread().interrupt();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object o) {
		super.onPostExecute(o);
		if (callback != null) {
			callback.onResult(null);
		}
	}
}

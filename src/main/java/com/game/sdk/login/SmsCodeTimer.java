/*
 * Drives an SMS resend button. Each tick greys and disables the view and shows the remaining
 * seconds; finish restores the orange background, re-enables the view and shows the resend text.
 * bind must be called before start, because both callbacks use the bound view and activity.
 */
package com.game.sdk.login;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.game.sdk.utils.MResource;

public class SmsCodeTimer extends CountDownTimer {
	private View button;
	private Activity activity;

	public SmsCodeTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
		button.setBackgroundResource(MResource.getIdByName(activity, "drawable", "backgroud_orange"));
		button.setClickable(true);
		if (button instanceof Button) {
			((Button) button).setText("重新发送");
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setBackgroundResource(MResource.getIdByName(activity, "drawable", "backgroud_gray_c3"));
		button.setClickable(false);
		if (button instanceof Button)
			((Button) button).setText("重新获取(" + millisUntilFinished / 1000 + ")");
	}

	public void bind(View button, Activity activity) {
		this.button = button;
		this.activity = activity;
	}
}

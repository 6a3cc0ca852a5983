/*
 * A RelativeLayout that intercepts the back key: it hides all float views, closes the notice host,
 * and returns false without passing the event to its children. Down and up events are both
 * intercepted, so one back press runs the close calls twice.
 */
package com.game.sdk.view.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.game.sdk.floatview.FloatNoticeHost;
import com.game.sdk.floatview.FloatViewManager2;
import com.game.sdk.utils.Logger;

public class CustRelativeLayout extends RelativeLayout {
	public CustRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustRelativeLayout(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Logger.msg("");
			FloatViewManager2.hideAll();
			FloatNoticeHost.close();
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
}

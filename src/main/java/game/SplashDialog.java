/*
 * Shows a full-screen cover that the back key cannot close. A main-looper handler reposts mNextTip
 * to rotate the tips. setTips restarts the rotation, and dismissSplash stops it before the cover
 * closes, either at once or after a 500 ms fade. All view setters change the views directly, so
 * they must be called on the UI thread.
 */
package game;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tormelix.czsg.duojiao2.R;

/**
 * 遮罩层: a full-screen cover shown from start until the game script hides it. The script sets its
 * colours, the tips it cycles through (one every TIP_INTERVAL ms) and the loading percent.
 */
public class SplashDialog extends Dialog {
    private static final long TIP_INTERVAL = 3000;
    private static final long FADE_DURATION = 500;

    private final View mRoot;
    private final View mTextInfo;
    private final TextView mTips;
    private final TextView mPercent;
    /**
     * Bound to the main looper, so the tip rotation always runs on the UI thread, whichever thread
     * posts it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String[] mTipList = new String[0];
    private int mTipIndex = 0;

    /**
     * Shows the tip at mTipIndex modulo the list length. With three tips the order is 0, 1, 2, 0
     * and so on, one every 3000 ms. A single tip is shown once and never reposted. An empty list
     * shows nothing.
     */
    private final Runnable mNextTip = new Runnable() {
        @Override
        public void run() {
            if (mTipList.length == 0) {
                return;
            }
            mTips.setText(mTipList[mTipIndex % mTipList.length]);
            mTipIndex++;
            if (mTipList.length > 1) {
                mHandler.postDelayed(this, TIP_INTERVAL);
            }
        }
    };

    public SplashDialog(Activity activity) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        setContentView(R.layout.game_splash);
        setCancelable(false);
        mRoot = findViewById(R.id.game_splash_root);
        mTextInfo = findViewById(R.id.game_splash_text_info);
        mTips = findViewById(R.id.game_splash_tips);
        mPercent = findViewById(R.id.game_splash_percent);
    }

    public void showSplash() {
        show();
    }

    /**
     * With fade the cover fades out first, otherwise it goes at once.
     */
    public void dismissSplash(boolean isFade) {
        // The pending tip is removed even when the cover is not showing, so no rotation is left
        // running.
        mHandler.removeCallbacks(mNextTip);
        if (!isShowing()) {
            return;
        }
        if (isFade) {
            // Fades the whole root to alpha 0 over 500 ms and dismisses when the fade ends. Until
            // then, isShowing stays true.
            mRoot.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        } else {
            dismiss();
        }
    }

    public void setFontColor(int color) {
        mTips.setTextColor(color);
        mPercent.setTextColor(color);
    }

    public void setTips(String[] tips) {
        // The old loop is removed before the list is replaced, so two rotations never run at once.
        // run() shows the first tip right away. A null array makes that call throw
        // NullPointerException.
        mHandler.removeCallbacks(mNextTip);
        mTipList = tips;
        mTipIndex = 0;
        mTips.setText("");
        mNextTip.run();
    }

    public void setBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
    }

    public void setPercent(int percent) {
        // 45 shows "45%". The value is not clamped, so 150 shows "150%".
        mPercent.setText(percent + "%");
    }

    public void showTextInfo(boolean visible) {
        // GONE also removes the text block from the layout, not only from view.
        mTextInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

package com.game.sdk.ui.base;

import android.app.Activity;

/**
 * SDK 自己的界面(全屏网页、H5 支付)的基类；悬浮窗和后台任务靠它把 SDK 界面和游戏界面区分开。
 */
public abstract class BaseActivity extends Activity {
}

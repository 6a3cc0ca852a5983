/*
 * One-method callback; implementers must check the list for null before reading it.
 */
package com.game.sdk.main;

import com.game.sdk.bean.TabInfo;

import java.util.ArrayList;

/**
 * 用户中心标签加载完成的回调; 请求失败时 list 为 null
 */
public interface MainViewCallback {
    void onTabsLoaded(ArrayList<TabInfo> list);
}

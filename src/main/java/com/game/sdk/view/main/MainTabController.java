/*
 * Builds a tab strip from a server-supplied tab list and shows the selected tab's page in an
 * embedded SdkMainWebView. The constructor binds the views and sends the tab request. When the
 * result arrives in onTabsLoaded, one tab view is created per entry, the first tab is highlighted
 * and its URL is loaded. A tab click recolors every tab and loads that tab's URL with the device
 * and game query string. tabList, tabIcons and tabTitles share the same indexes. The close
 * controls act only once ready has been set, 700 ms after the tab response.
 */
package com.game.sdk.view.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.TabInfo;
import com.game.sdk.callback.ImageLoadCallback;
import com.game.sdk.callback.orther.TagRequestCallback;
import com.game.sdk.domain.ImageTask;
import com.game.sdk.domain.SdkNetData;
import com.game.sdk.floatview.FloatViewManager2;
import com.game.sdk.main.MainViewCallback;
import com.game.sdk.utils.BitmapUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PublicUtil;
import com.game.sdk.utils.RomUtils;

import java.util.ArrayList;

public class MainTabController implements View.OnClickListener,
		MainViewCallback {

	private LinearLayout tabContainer;
	private ImageView rightImage;
	private RelativeLayout rightLayout;
	private View rootView;
	private Activity activity;
	private FloatViewManager2 floatView;
	private SdkMainWebView mainWebView;
	/**
	 * Bound to the looper of the thread that constructs the controller, so the ready runnable runs
	 * on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Set once by markReadyDelayed and never reset, so close clicks are ignored until the tab
	 * response has arrived and the delay has passed.
	 */
	private boolean ready = false;

	public MainTabController(View rootView, Activity activity,
			FloatViewManager2 floatView) {
		this.rootView = rootView;
		this.activity = activity;
		this.floatView = floatView;
		// The views are bound before the request goes out, so tabContainer and mainWebView are set
		// by the time the tab callback runs.
		bindViews();
		requestTabs();
	}

	private void bindViews() {
		tabContainer = rootView.findViewById(MResource.getIdByName(activity, "", "tab_lin"));
		rightImage = rootView.findViewById(MResource.getIdByName(activity, "", "right_img"));
		rightLayout = rootView.findViewById(MResource.getIdByName(activity, "", "right_rel"));
		mainWebView = rootView.findViewById(MResource.getIdByName(activity, "", "mainWebView"));
		rightImage.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both close controls share this listener and are told apart from other views by id.
		if (v.getId() == rightImage.getId() || v.getId() == rightLayout.getId()) {
			Logger.msg("" + ready);
			if (ready) {
				// Closing runs in this order: hide the keyboard, dismiss the float view, then
				// destroy the web view.
				PublicUtil.hideSoftInput(activity, rightImage);
				floatView.dismiss();
				YTSDKManager.destroyWebView(mainWebView);
			}
		}
	}

	/**
	 * 延迟一段时间后才允许点击关闭
	 */
	private void markReadyDelayed(long delay) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ready = true;
			}
		}, delay);
	}

	private void requestTabs() {
		TagRequestCallback callback = new TagRequestCallback();
		callback.setTag("bottomTag");
		// Registers this controller as the MainViewCallback for the request tagged "bottomTag".
		callback.setCallback(this);
		SdkNetData.indexBottomTab(activity, callback);
	}

	private ArrayList<TabInfo> tabList;

	@Override
	public void onTabsLoaded(ArrayList<TabInfo> list) {
		// The timer starts even when the list is null, so close still becomes possible 700 ms
		// after a failed load.
		markReadyDelayed(700);
		if (list != null) {
			tabList = list;
			createTabs(tabList);
			// Index 0 is shown by default, which matches the highlight createTabs gives the first
			// tab.
			showTabContent(tabList, 0);
		}
	}

	/**
	 * These arrays run parallel to tabList: slot i holds the icon and title of tab i.
	 */
	private ImageView[] tabIcons;
	private TextView[] tabTitles;

	private void createTabs(final ArrayList<TabInfo> tabList) {
		// An empty list gives empty arrays and no tab views, and showTabContent then loads nothing
		// because the size check fails for index 0.
		tabIcons = new ImageView[tabList.size()];
		tabTitles = new TextView[tabList.size()];
		for (int i = 0; i < tabList.size(); i++) {
			// 循环加载控件
			TabInfo tabInfo = tabList.get(i);
			View tabView;
			LinearLayout.LayoutParams layoutParams;
			// A screen view of 1 inflates the portrait layout, where tabs share the width equally
			// (width 0, weight 1). Otherwise tabs stack and share the height. For example, 4
			// portrait tabs each take a quarter of the width.
			if (YTSDKManager.getInstance(activity).getScreenView() == 1) {
				tabView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "sdk_main_tablayout_portrait"), null);
				layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			} else {
				tabView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "sdk_main_tablayout_landscape"), null);
				layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0,1.0f);
			}
			RelativeLayout tabRl = tabView.findViewById(MResource
					.getIdByName(activity, "", "rl_tab"));
			ImageView iv_img = tabView.findViewById(MResource.getIdByName(activity, "", "im_img"));
			TextView tv_info = tabView.findViewById(MResource.getIdByName(activity, "", "tv_info"));
			tv_info.setText(tabInfo.getName());
			tv_info.setTag(tabInfo.getName());
			// The first tab starts selected with the selected icon and color3737. The others get
			// the normal icon and color9494, the same scheme updateTabSelection applies.
			if (i == 0) {
				// Concatenating "" turns a null URL into the string "null", so loadImage never
				// receives null.
				loadTabIcon(activity, tabInfo.getSelectedIconUrl() + "", iv_img);
				tv_info.setTextColor(activity.getResources().getColor(
						MResource.getIdByName(activity, "color", "color3737")));
			} else {
				loadTabIcon(activity, tabInfo.getNormalIconUrl() + "", iv_img);
				tv_info.setTextColor(activity.getResources().getColor(
						MResource.getIdByName(activity, "color", "color9494")));
			}
			tabIcons[i] = iv_img;
			tabTitles[i] = tv_info;
			// A final copy of the loop index lets each click listener remember its own tab.
			final int j = i;
			tabRl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateTabSelection(j);
					showTabContent(tabList, j);
				}
			});
			tabContainer.addView(tabView, layoutParams);
		}
	}

	private void showTabContent(ArrayList<TabInfo> tabList, int index) {
		Logger.msg(index + "");
		// This guards against a null list and an index past the end.
		if (tabList != null && tabList.size() > index) {
			TabInfo tabInfo = tabList.get(index);
			if (tabInfo != null) {
				if (mainWebView != null) {
					mainWebView.setVisibility(View.VISIBLE);
					// The result looks like
					// ?gameId=G&versioncode=C|||V&deviceId=U|||I&agentgame=A&screenView=S. It is
					// appended directly to the tab URL.
					String paramas = "?gameId=" + YTAppService.gameId
							+ "&versioncode=" + YTAppService.versionCode + "|||"
							+ YTAppService.version + "&deviceId="
							+ RomUtils.getDeviceId("uuid") + "|||"
							+ RomUtils.getDeviceId("imei")
							+ "&agentgame="
							+ YTAppService.agentgame
							+ "&screenView="
							+ YTSDKManager.getInstance(activity)
									.getScreenView();
					mainWebView.setUrl(tabInfo.getUrl() + paramas);
				}
			}
		}
	}

	private void updateTabSelection(int index) {
		ImageView currentImageView;
		TextView currentTextView;
		for (int i = 0; i < tabIcons.length; i++) {
			TabInfo tabInfo = tabList.get(i);
			currentImageView = tabIcons[i];
			currentTextView = tabTitles[i];
			// Comparing view references picks out the slot at index, since each slot holds a
			// distinct ImageView. The index must be below tabIcons.length.
			if (currentImageView == tabIcons[index]) {
				loadTabIcon(activity, tabInfo.getSelectedIconUrl() + "", currentImageView);
				currentTextView.setTextColor(activity
						.getResources()
						.getColor(
								MResource.getIdByName(activity, "color",
										"color3737")));
			} else {
				loadTabIcon(activity, tabInfo.getNormalIconUrl() + "", currentImageView);
				currentTextView.setTextColor(activity
						.getResources()
						.getColor(
								MResource.getIdByName(activity, "color",
										"color9494")));
			}
		}
	}

	private void loadTabIcon(final Activity activity, String url,
			final ImageView icon) {

		// Loading is asynchronous. The icon changes only when loadFinish delivers a non-null
		// bitmap, so a failed load leaves the previous icon in place.
		ImageTask.loadImage(activity, url, new ImageLoadCallback() {
			@Override
			public void loadStart() {
			}

			@Override
			public void loadFinish(Bitmap bitmap) {
				if (activity != null && bitmap != null) {
					BitmapDrawable drawable = BitmapUtil.bitmapTOdrawab(
							activity.getApplicationContext(), bitmap);
					if (icon != null && drawable != null) {
						// FIT_XY stretches the bitmap to the view's bounds, ignoring its aspect
						// ratio.
						icon.setScaleType(ImageView.ScaleType.FIT_XY);
						icon.setImageDrawable(drawable);
					}
				}
			}
		});
	}
}

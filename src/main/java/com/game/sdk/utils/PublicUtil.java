package com.game.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicUtil {

	/**
	 * 快速点击事件间隔
	 */
	private static final int FAST_CLICK_INTERVAL = 1000;
	/**
	 * 连续点击计数
	 */
	private static int clickCount;
	/**
	 * isFastClick, isFastClick2 and isDubClick all share this timestamp, so calling one moves the
	 * window for the others.
	 */
	private static long lastClickTime;
	private static final int DUB_CLICK_INTERVAL = 1000;

	/**
	 * Returns true for a click to ignore. Only accepted clicks refresh the timestamp, so steady
	 * tapping is accepted about once per second.
	 */
	public static boolean isFastClick() {
		long currentTime = System.currentTimeMillis();
		boolean tooFast;
		if (currentTime - lastClickTime >= FAST_CLICK_INTERVAL) {
			tooFast = false;
			lastClickTime = currentTime;
		} else {
			tooFast = true;
		}
		return tooFast;
	}

	/**
	 * 有间隔可以点击 其他不可以点击
	 * @param time
	 * @return
	 */
	public static boolean isFastClick2(long time) {
		// Same rule as isFastClick, with the caller choosing the interval in ms.
		long currentTime = System.currentTimeMillis();
		long elapsed = currentTime - lastClickTime;
		Logger.msg("时间"+elapsed);
		boolean tooFast;
		if (elapsed >= time) {
			Logger.msg("可以继续点击");
			tooFast = false;
			lastClickTime = currentTime;
		} else {

			Logger.msg("不可以继续点击");
			tooFast = true;
		}
		return tooFast;
	}

	/**
	 * 是否连续点击按钮
	 * @param clickTimes 几次
	 * @return
	 */
	public static boolean isDubClick(int clickTimes) {
		// The timestamp moves on every call. clickCount counts taps that arrive within 1 s of the
		// previous one. With clickTimes = 2, taps at 0, 400 and 800 ms give counts 0, 1 and 2, so the
		// third tap returns true. clickTimes must be non-zero: `&` evaluates the modulo even when the
		// count is 0, so clickTimes = 0 throws.
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastClickTime >= DUB_CLICK_INTERVAL) {
			clickCount = 0;
		}else{
			clickCount++;
		}
		lastClickTime = currentTime;
		if (clickCount!=0 & clickCount%clickTimes==0) {
			Logger.msg("点击2次"+clickCount);
			return true;
		}
		return false;
	}

	/**
	 * 判断软件盘 是否 显示
	 * @return
	 */
	public static boolean isSoftShowing(Activity activity) {
		//获取当屏幕内容的高度
		int screenHeight = activity.getWindow().getDecorView().getHeight();
		//获取View可见区域的bottom
		Rect rect = new Rect();
		// The keyboard counts as shown when the visible bottom is above two thirds of the decor
		// height. For a height of 1920, that means a bottom below 1280.
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// 如果可见区域底部小于整个高度的2/3，说明软件盘是弹出状态，否则为隐藏
		return screenHeight *2/3 > rect.bottom;
	}

	/**
	 * 根据 出生日期(yyyyMMdd) 计算年龄
	 */
	private static int calculateAge(String birthday, Context context) {
		// Returns 0 for "" or a date that does not parse and -1 for "-1", and shows a toast and
		// returns 0 for a future date. The
		// age drops by one until the birthday is reached this year. Born 20000618 and checked on
		// 20240617 gives 24 − 1 = 23.
		if (TextUtils.isEmpty(birthday)) {
			return 0;
		}
		if("-1".equals(birthday)){
			return -1;
		}
		Date birthDate = null;
		try {
			//把 数字 地位 转换成 时间格式
			birthDate = new SimpleDateFormat("yyyyMMdd").parse(birthday);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		Calendar calendarBornTime = Calendar.getInstance();

		if(birthDate != null && calendarBornTime.getTime().before(birthDate)){//判断出生日期是否在未来
			Toast.makeText(context, "出生日期不能在当今日期之后！", Toast.LENGTH_SHORT).show();
			return 0;
		}

		//变量标记当前时间以及用户出生时间的年月日
		int yearBornTime;//出生 年
		int monthBornTime;
		int dayBornTime;
		int yearCurrentTime;//当前 年
		int monthCurrentTime;
		int dayCurrentTime;


		//获取当前系统时间
		yearCurrentTime = calendarBornTime.get(Calendar.YEAR);
		monthCurrentTime = calendarBornTime.get(Calendar.MONTH);//月份从0开始，0-11
		dayCurrentTime = calendarBornTime.get(Calendar.DATE);//日
		//设置为出生时间
		calendarBornTime.setTime(birthDate);
		//获取用户出生时间,比如:1992/2/18
		yearBornTime = calendarBornTime.get(Calendar.YEAR);
		monthBornTime = calendarBornTime.get(Calendar.MONTH);
		dayBornTime = calendarBornTime.get(Calendar.DATE);

		int age = yearCurrentTime - yearBornTime;
		if (monthCurrentTime <= monthBornTime) {
			if (monthCurrentTime == monthBornTime) {
				if (dayCurrentTime < dayBornTime) {
					age--;
				}
			} else {
				age--;
			}
		}
		return age;
	}

	/**
	 * 根据id身份证号提取生日
	 * @param personIdNo
	 * @return
	 */
	private static String extractBirthday(String personIdNo) {
		// Only an 18-character number yields a birthday, taken from characters 6 to 13 as
		// yyyyMMdd. Any other length gives "", which calculateAge turns into age 0.
		if("-1".equals(personIdNo)){
			return "-1";
		}
		String result = "";
		if (!TextUtils.isEmpty(personIdNo) && (personIdNo.length() == 18)) {
			result = personIdNo.substring(6, 14);
		}

		return result;
	}

	/**
	 * The id goes into "drvId" unchanged. An id of "-1" produces age -1.
	 */
	public static String buildBirthdayAndAgeJson(String idNumber,Context mContext){
		String birthday = extractBirthday(idNumber);
		int age = calculateAge(birthday,mContext);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("drvId",idNumber);
			jsonObject.put("age",age);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 关闭软件盘
	 */
	public static void hideSoftInput(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm !=  null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 打开软件盘
	 * @param activity
	 * @param view
	 */
	public static void showSoftInput(Activity activity, View view) {
// 开启输入法键盘
		((InputMethodManager) (activity.getSystemService(Context.INPUT_METHOD_SERVICE))).showSoftInput(
				view, InputMethodManager.SHOW_IMPLICIT);
	}

}

/*
 * Carries messages between the LayaAir JavaScript runtime and Android. receiveMessage parses a
 * JSON string, and its "Type" field picks one handler. Each handler calls the channel SDK,
 * TalkingData analytics, the clipboard, the window or MainActivity, and most of them answer
 * through sendMessage. Replies are JSON strings posted to the main looper and passed to the JS
 * function receiveMessage only while mMainActivity.isLoad is true. A second pair,
 * androidSendMessage and androidReceiveMessage, carries the app-start messages in the same way.
 * The handlers read the static mMainActivity, and ttwsdkmanager is only assigned by channelInit,
 * so channelInit has to run before login, recharge, exit, userData or realName.
 */
package game;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.tormelix.czsg.duojiao2.R;
import com.game.sdk.YTSDKManager;
import com.game.sdk.callback.GameOutCallback;
import com.game.sdk.callback.RealNameCallback;
import com.game.sdk.init.InitCallback;
import com.game.sdk.login.LoginErrorMsg;
import com.game.sdk.login.LogincallBack;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.login.RolekCallback;
import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.pay.PaymentCallbackInfo;
import com.game.sdk.pay.PaymentErrorMsg;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import game.alertDialog.AlertDialogButton;
import game.alertDialog.AlertDialogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field and method is static, so one activity reference and one SDK manager are shared by
 * every caller, whichever thread that caller runs on.
 */
public class JSBridge {

    /**
     * Handler bound to the main looper. Posting through it moves splash updates and outgoing
     * messages onto the UI thread from any calling thread, and runs them in the order they were
     * posted.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * Must be assigned before any handler here runs, because the handlers dereference it directly
     * when they build replies and call the SDKs.
     */
    public static MainActivity mMainActivity = null;

    /**
     * The dismissal is posted rather than run directly, so this may be called from the JS thread;
     * is_fade is handed to the splash dialog unchanged.
     */
    public static void hideSplash(final boolean is_fade) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the dialog at run time, so it acts on whichever splash dialog the activity
                // holds when the posted Runnable runs.
                mMainActivity.mSplashDialog.dismissSplash(is_fade);
            }
        });
    }

    public static void hideSplash() {

    }

    /**
     * The colour text is parsed inside the posted Runnable, so a bad string fails on the main
     * thread and the caller gets no error back.
     */
    public static void setFontColor(final String fontColor) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Color.parseColor takes forms such as "#RRGGBB" and "#AARRGGBB", for example
                // "#FF0000" for opaque red.
                int color = Color.parseColor(fontColor);
                mMainActivity.mSplashDialog.setFontColor(color);
            }
        });
    }

    /**
     * Copies the JSON array into a String[] on the main thread. getString turns numbers into text,
     * so [1,"a"] becomes {"1","a"}. A JSONException is logged, and the dialog then keeps the tips
     * it had.
     */
    public static void setTips(final JSONArray tips) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] _tips = new String[tips.length()];
                    for (int i = 0; i < tips.length(); i++) {
                        _tips[i] = tips.getString(i);
                    }
                    // The dialog is updated only after every element has been copied, so it never
                    // gets a half-filled array.
                    mMainActivity.mSplashDialog.setTips(_tips);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as setFontColor, but the parsed colour goes to the splash background.
     */
    public static void bgColor(final String bgColor) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                int color = Color.parseColor(bgColor);
                mMainActivity.mSplashDialog.setBackgroundColor(color);
            }
        });
    }

    /**
     * The double is cast to int when the Runnable runs, which drops the fraction: 42.9 shows as 42
     * and 99.99 as 99.
     */
    public static void loading(final double percent) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.mSplashDialog.setPercent((int) percent);
            }
        });
    }

    /**
     * visible is read inside the Runnable; Java allows this without final because the parameter is
     * never reassigned.
     */
    public static void showTextInfo(boolean visible) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.mSplashDialog.showTextInfo(visible);
            }
        });
    }

    //移到后台
    public static void toBackground() {
        // Builds {"Type":"ToBackground"} on the UI thread and hands it to sendMessage, which posts
        // again. The JS side therefore sees it after the current main-loop work finishes. The
        // outer catch covers a failure to schedule and the inner one a failure to build or send.
        try {
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("Type", "ToBackground");
                        sendMessage(object.toString());
                    } catch (Exception e) {
                        Log.e("JSBridge", ">>>>> toBackground: " + e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("JSBridge", ">>>>> toBackground: " + e.toString());
        }
    }

    //切到前台
    public static void toFront() {
        // Mirror of toBackground with Type "ToFront"; the same two-level catch applies.
        try {
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("Type", "ToFront");
                        sendMessage(object.toString());
                    } catch (Exception e) {
                        Log.e("JSBridge", ">>>>> toFront: " + e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("JSBridge", ">>>>> toFront: " + e.toString());
        }
    }

    // 接收LayaAir原生消息函数
    public static void receiveMessage(final String strJson) {
        // Entry point the JS runtime calls with one JSON message. The "Type" string selects
        // exactly one handler. An unknown Type, or "Share", does nothing, and a parse error is
        // logged rather than thrown back. For example, {"Type":"Copy","Label":"id","Text":"123"}
        // is routed to copy.
        Log.d("JSBridge", ">>>>> receiveMessage strJson:" + strJson);

        try {
            // A string that is not a JSON object throws here, and the catch at the bottom logs it.
            JSONObject json = new JSONObject(strJson);
            // getString throws when "Type" is absent, so a message without it is only logged.
            String type = json.getString("Type");

            // Compared with equals on exact text, so "login" or "Login " match nothing and are
            // ignored.
            if (type.equals("InitStart")) {//初始化开始
                initStart(json);
            } else if (type.equals("InitEnd")) {//初始化结束
                initEnd(json);
            } else if (type.equals("ChannelInit")) {//渠道初始化
                channelInit(json);
            } else if (type.equals("Login")) {//登录
                login(json);
            } else if (type.equals("Share")) {//分享，不做处理
            } else if (type.equals("CZ")) {//充值
                recharge(json);
            } else if (type.equals("Copy")) {//复制文本到剪贴板
                copy(json);
            } else if (type.equals("Exit")) {//关闭游戏
                exit(json);
            } else if (type.equals("UserData")) {//用户数据
                userData(json);
            } else if (type.equals("RealName")) {//游戏实名制
                realName(json);
            }else if(type.equals("OpenUrl")){//打开网址链接
                openUrl(json);
            }else if(type.equals("ScreenBrightness")){//设置屏幕亮度
                screenBrightness(json);
            }else if(type.equals("ToVersion")){//跳转版本
                toVersion(json);
            }else if (type.equals("ServerInfo")) {//返回服务器信息给安卓
                setServerInfo(json);
            } else if (type.equals("Reward")) {//奖励分析
                reward(json);
            } else if (type.equals("ItemPurchase")) {//道具购买分析
                itemPurchase(json);
            } else if (type.equals("ItemUse")) {//道具使用分析
                itemUse(json);
            } else if (type.equals("MissionBegin")) {//任务开始
                missionBegin(json);
            } else if (type.equals("MissionCompleted")) {//任务完成
                missionCompleted(json);
            } else if (type.equals("MissionFailed")) {//任务失败
                missionFailed(json);
            } else if (type.equals("Event")) {//通用事件统计
                event(json);
            } else if (type.equals("Log")) {//日志
                // "Log" messages go to logcat at info level and get no reply; a missing "Message"
                // field ends in the catch.
                Log.i("JSBridge", ">>>>> receiveMessage Log: " + json.getString("Message"));
            }
        } catch (Exception e) {
            Log.e("JSBridge", ">>>>> receiveMessage: " + e.toString());
        }
    }

    /**
     * Works like sendMessage but calls the JS function androidReceiveMessage. Messages posted
     * while isLoad is false are dropped, not queued.
     */
    public static void androidSendMessage(final String strJson) {
        Log.d("JSBridge", ">>>>> sendMessage strJson " + strJson);

        try {
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // isLoad is read when the posted Runnable runs on the main thread, not
                        // when androidSendMessage was called.
                        if (mMainActivity.isLoad) {
                            //调用全局定义的接收消息函数
                            ExportJavaFunction.CallBackToJS(JSBridge.class, "androidReceiveMessage", strJson);
                        }
                    } catch (Exception e) {
                        Log.e("JSBridge", ">>>>> androidSendMessage run: " + e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("JSBridge", ">>>>> androidSendMessage: " + e.toString());
        }
    }

    /**
     * Handles the app-start channel. "AndroidInitStart" gets an immediate ResultCode 1 answer,
     * "AndroidAppInitError" passes ErrorType to appInitError, and other types are ignored.
     */
    public static void androidReceiveMessage(final String strJson) {
        Log.d("JSBridge", ">>>>> androidReceiveMessage strJson:" + strJson);

        try {
            JSONObject json = new JSONObject(strJson);
            String type = json.getString("Type");
            if (type.equals("AndroidInitStart")) { //安卓程序初始化开始
                // The finished text is {"Type":"AndroidInitStart","ResultCode":1}.
                String strSend = "{\"Type\":\"AndroidInitStart\",\"ResultCode\":1";
                strSend += "}";
                androidSendMessage(strSend);
            } else if (type.equals("AndroidAppInitError")) {
                String errorType = json.getString("ErrorType");
                // A missing "ErrorType" throws before appInitError is reached, so no dialog
                // appears.
                appInitError(errorType);
            }
        } catch (Exception e) {
            Log.e("JSBridge", ">>>>> androidReceiveMessage: " + e.toString());
        }
    }

    /**
     * Opens "Url" with an ACTION_VIEW intent so the system picks an app. If no app can handle it,
     * startActivity throws ActivityNotFoundException, which is logged.
     */
    private static void openUrl(final JSONObject json) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = json.getString("Url");
                    // Uri.parse does not validate the text, so a malformed URL only fails when the
                    // activity is started.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mMainActivity.startActivity(intent);
                } catch (Exception e) {
                    Log.e("JSBridge", ">>>>> openUrl: " + e.toString());
                }
            }
        });
    }

    private static void screenBrightness(final JSONObject json) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // "Value" is on a 0–255 scale.
                    int brightness = json.getInt("Value");
                    Window window = mMainActivity.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // WindowManager.LayoutParams.screenBrightness expects 0 to 1, so the value is
                    // divided by 255.0f; 128 becomes about 0.502. The change applies only to this
                    // window, not the system setting.
                    lp.screenBrightness = brightness / 255.0f;
                    window.setAttributes(lp);
                } catch (Exception e) {
                    Log.e("JSBridge", ">>>>> openUrl: " + e.toString());
                }
            }
        });
    }

    /**
     * Reads four required fields on the UI thread; if any is missing, the whole call is logged and
     * MainActivity.toVersion is never reached.
     */
    private static void toVersion(final JSONObject json) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String toGameVersion = json.getString("Version");
                    String toGameServerID = json.getString("ServerID");
                    int bigZoneId =  json.getInt("BigZoneId");
                    int restartType =  json.getInt("RestartType");
                    // The version, server id, zone and restart type are passed to MainActivity
                    // exactly as read.
                    mMainActivity.toVersion(toGameVersion, toGameServerID, bigZoneId, restartType);
                } catch (Exception e) {
                    Log.e("JSBridge", ">>>>> toVersion: " + e.toString());
                }
            }
        });
    }

    /**
     * Stores server id, version and zone on MainActivity; as with toVersion, a missing field means
     * nothing is stored.
     */
    private static void setServerInfo(final JSONObject json) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String toGameServerID = json.getString("ServerID");
                    String toGameServerVersion = json.getString("ServerVersion");
                    int toGameBigZoneId =  json.getInt("BigZoneId");
                    mMainActivity.setServerInfo(toGameServerID, toGameServerVersion, toGameBigZoneId);
                } catch (Exception e) {
                    Log.e("JSBridge", ">>>>> toVersion: " + e.toString());
                }
            }
        });
    }

    // 发送LayaAir消息函数
    public static void sendMessage(final String strJson) {
        // Main outgoing path to JS. It posts to the main looper and calls the JS global
        // receiveMessage with strJson as given, so callers must pass valid JSON text. Messages
        // posted while isLoad is false are dropped silently.
        Log.d("JSBridge", ">>>>> sendMessage strJson " + strJson);

        try {
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mMainActivity.isLoad) {
                            //调用全局定义的接收消息函数
                            ExportJavaFunction.CallBackToJS(JSBridge.class, "receiveMessage", strJson);
                        }
                    } catch (Exception e) {
                        Log.e("JSBridge", ">>>>> sendMessage run: " + e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("JSBridge", ">>>>> sendMessage: " + e.toString());
        }
    }

    //初始化开始
    private static void initStart(final JSONObject json) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The language comes from MainActivity and is sent as the "Lang" field.
                    String language = mMainActivity.getLanguage();
                    // Turns window brightness (0 to 1, or -1 when the window follows the system)
                    // into 0–255. For example, 0.6 gives 153, which the check below lowers to 100,
                    // and -1 gives -255, which passes unchanged.
                    int screenBrightness = (int) (mMainActivity.getWindow().getAttributes().screenBrightness * 255.0f);
                    if (screenBrightness > 100) {
                        screenBrightness = 100;
                    }

                    // The reply is assembled as text. String fields are wrapped in quotes,
                    // including numeric ones such as ScreenTop and ChannelPacketId.
                    // ScreenBrightness, Version, ChannelId, Review, BigZoneId and IsFirst are
                    // written bare.
                    String strSend = "{\"Type\":\"InitStart\",\"ResultCode\":1";
                    strSend += ",\"SystemPlatform\":\"Android\"";
                    // Reads manifest meta-data; Bundle.getString returns null for a missing key,
                    // and that null is written as the quoted text "null".
                    strSend += ",\"MarketPlatform\":\"" + mMainActivity.appInfo.metaData.getString("APP_MARKET_PLATFORM") + "\"";
                    strSend += ",\"AppLogoName\":\"" + mMainActivity.appInfo.metaData.getString("APP_LOGO_NAME") + "\"";
                    strSend += ",\"Lang\":\"" + language + "\"";
                    strSend += ",\"ScreenTop\":\"" + mMainActivity.notchScreenTop() + "\"";
                    strSend += ",\"ScreenBottom\":\"" + mMainActivity.notchScreenBottom() + "\"";
                    strSend += ",\"ScreenBrightness\":" + screenBrightness + "";
                    // Sent as the quoted string "true" or "false", not as a JSON boolean.
                    strSend += ",\"IsToVersion\":\"" + (mMainActivity.isToVersion ? "true" : "false") + "\"";
                    strSend += ",\"AssetsRootUrl\":\"" + mMainActivity.ASSETS_ROOT_URL + "\"";
                    strSend += ",\"ToGameVersion\":\"" + mMainActivity.toGameVersion + "\"";
                    strSend += ",\"ToGameServerID\":\"" + mMainActivity.toGameServerID + "\"";
                    // IS_NEW_VERSION picks the layout. The older layout adds Version 2 and repeats
                    // the target version and server id as GameVersion and GameServerID. The newer
                    // one adds the client version, the SDK channel and a nested Channel object
                    // holding the zone list.
                    if (!MainActivity.IS_NEW_VERSION) {
                        strSend += ",\"Version\":2";
                        strSend += ",\"GameVersion\":\"" + mMainActivity.toGameVersion + "\"";
                        strSend += ",\"GameServerID\":\"" + mMainActivity.toGameServerID + "\"";
                    } else {
                        strSend += ",\"AppClientVersion\":\"" + mMainActivity.clientVersion + "\"";
                        strSend += ",\"SdkChannel\":\"" + mMainActivity.appInfo.metaData.getString("APP_SDK_CHANNEL") + "\"";
                        // Opens the nested Channel object, which the "]}" after the zone loop
                        // closes. Bundle.getInt returns 0 when the key is missing.
                        strSend += ",\"Channel\":{\"ChannelPacketId\":\"" + mMainActivity.appInfo.metaData.getInt("APP_CHANNEL_PACKET_ID") + "\"";
                        strSend += ",\"ChannelId\":" + mMainActivity.channelBean.channelId + "";
                        strSend += ",\"ChannelName\":\"" + mMainActivity.channelBean.channelName + "\"";
                        strSend += ",\"AppClientId\":\"" + mMainActivity.channelBean.appClientId + "\"";
                        strSend += ",\"AppClientKey\":\"" + mMainActivity.channelBean.appClientKey + "\"";
                        strSend += ",\"AppClientType\":\"" + mMainActivity.channelBean.appClientType + "\"";
                        strSend += ",\"ChannelClientVersion\":\"" + mMainActivity.channelBean.clientVersion + "\"";
                        strSend += ",\"Review\":" + mMainActivity.channelBean.review + "";
                        strSend += ",\"ReviewType\":\"" + mMainActivity.channelBean.reviewType + "\"";
                        strSend += ",\"BigZones\":[";
                        // With no zones the loop and the comma trim are both skipped, giving
                        // "BigZones":[].
                        if (mMainActivity.channelBean != null && mMainActivity.channelBean.channelZones.size() > 0) {
                            for (ChannelZoneBean zoneBean : mMainActivity.channelBean.channelZones) {
                                // Each zone is written followed by a comma, so two zones at first
                                // produce [{...},{...}, before the trim below.
                                strSend += "{\"BigZoneId\":" + zoneBean.bigZoneId + "";
                                strSend += ",\"BigZoneName\":\"" + zoneBean.bigZoneName + "\"";
                                strSend += ",\"GameVersion\":\"" + zoneBean.gameVersion + "\"";
                                strSend += ",\"IsFirst\":" + zoneBean.isFirst + "";
                                strSend += "},";
                            }
                            // Removes the trailing comma left by the last zone, so "[{A},{B},"
                            // becomes "[{A},{B}".
                            strSend = strSend.substring(0, strSend.length() - 1);
                        }
                        // Closes the zone array and then the Channel object opened before
                        // ChannelPacketId.
                        strSend += "]}";
                    }

                    // Closes the top-level object opened by the first line.
                    strSend += "}";
                    // Posted like every other reply, so it reaches JS only if isLoad is true when
                    // the post runs.
                    sendMessage(strSend);
                } catch (Exception e) {
                    Log.e("JSBridge", ">>>>> initStart: " + e.toString());
                }
            }
        });
    }


    /**
     * Assigned only inside channelInit's UI-thread Runnable. login, recharge, exit, userData and
     * realName call it directly, so they depend on channelInit having run first.
     */
    public static YTSDKManager ttwsdkmanager;

    //初始化结束
    private static void initEnd(final JSONObject json) {
        // Replies InitEnd with ResultCode 1, then fades out the splash. Both go through the main
        // looper in that order, so the reply is posted before the dismissal.
        try {
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This local json hides the method parameter; the incoming message is not
                        // read here.
                        JSONObject json = new JSONObject();
                        json.put("Type", "InitEnd");
                        json.put("ResultCode", 1);
                        sendMessage(json.toString());

                        JSBridge.hideSplash(true);//关闭自带启动页面
                        Log.d("JSBridge", ">>>>> initEnd");
                    } catch (Exception e) {
                        Log.e("JSBridge", ">>>>> initEnd: " + e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("JSBridge", ">>>>> initEnd: " + e.toString());
        }
    }

    //渠道初始化
    private static void channelInit(final JSONObject json) {
        // Starts the channel SDK with an init callback. Success and failure both send a
        // "ChannelInit" message with the same fields: ResultCode 1 with "success", or ResultCode 0
        // with the SDK's own message.
        try {
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // ttwsdkmanager is assigned on the UI thread when this Runnable runs, not when
                    // channelInit is called.
                    ttwsdkmanager = YTSDKManager.getInstance(mMainActivity, new InitCallback() {
                        @Override
                        public void onInitSuccess(String msg) {
                            try {
                                String language = mMainActivity.getLanguage();
                                JSONObject json = new JSONObject();
                                json.put("Type", "ChannelInit");
                                json.put("SdkChannel", mMainActivity.appInfo.metaData.getString("APP_SDK_CHANNEL"));
                                json.put("ResultCode", 1);
                                json.put("ResultMessage", "success");
                                json.put("Lang", language);
                                json.put("SystemPlatform", "Android");
                                // AppID and AppSdkAppID both come from the same integer meta-data
                                // and are sent as text; a missing key gives "0".
                                json.put("AppID", String.valueOf(mMainActivity.appInfo.metaData.getInt("DJ_APPID")));
                                json.put("AppSdkAppID", String.valueOf(mMainActivity.appInfo.metaData.getInt("DJ_APPID")));
                                json.put("PushType", "JPush");
                                // PushIdentity carries the JPush registration id for this app,
                                // read through the application context.
                                json.put("PushIdentity", JPushInterface.getRegistrationID(mMainActivity.getApplicationContext()));
                                sendMessage(json.toString());
                            } catch (Exception e) {
                                Log.e("JSBridge", ">>>>> channelInit onInitSuccess: " + e.toString());
                            }
                        }

                        @Override
                        public void onInitFail(String msg) {
                            try {
                                String language = mMainActivity.getLanguage();
                                JSONObject json = new JSONObject();
                                json.put("Type", "ChannelInit");
                                json.put("SdkChannel", mMainActivity.appInfo.metaData.getString("APP_SDK_CHANNEL"));
                                // Failure uses the same field set as success, so the JS side can
                                // read Lang, AppID and PushIdentity whatever the outcome.
                                json.put("ResultCode", 0);
                                json.put("ResultMessage", msg);
                                json.put("Lang", language);
                                json.put("SystemPlatform", "Android");
                                json.put("AppID", String.valueOf(mMainActivity.appInfo.metaData.getInt("DJ_APPID")));
                                json.put("AppSdkAppID", String.valueOf(mMainActivity.appInfo.metaData.getInt("DJ_APPID")));
                                json.put("PushType", "JPush");
                                json.put("PushIdentity", JPushInterface.getRegistrationID(mMainActivity.getApplicationContext()));
                                sendMessage(json.toString());
                            } catch (Exception e) {
                                Log.e("JSBridge", ">>>>> channelInit onInitFail: " + e.toString());
                            }
                        }
                    });

                }
            });
        } catch (Exception e) {
            Log.e("JSBridge", ">>>>> channelInit: " + e.toString());
        }
    }

    //登录
    private static void login(final JSONObject json) {
        // Opens the SDK login UI. Success sends ResultCode 10 with the SDK member id and token as
        // PlayerID and PlayerToken, and an empty PlayerName. Failure shows a toast and sends
        // ResultCode 0.
        try {
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ttwsdkmanager.showLogin(mMainActivity, true, new OnLoginListener() {
                            @Override
                            public void loginSuccess(LogincallBack loginCallback) {
                                System.out.println("登录成功");
                                // When the SDK passes a null callback object, no Login message is
                                // sent.
                                if (loginCallback != null) {
                                    try {
                                        // mem_id becomes PlayerID and user_token becomes
                                        // PlayerToken, unchanged.
                                        String playerId = loginCallback.mem_id;
                                        String token = loginCallback.user_token;

                                        JSONObject json = new JSONObject();
                                        json.put("Type", "Login");
                                        json.put("SdkChannel", mMainActivity.appInfo.metaData.getString("APP_SDK_CHANNEL"));
                                        json.put("ResultCode", 10);
                                        json.put("PlayerID", playerId);
                                        json.put("PlayerName", "");
                                        json.put("PlayerToken", token);
                                        json.put("AppID", String.valueOf(mMainActivity.appInfo.metaData.getInt("DJ_APPID")));
                                        json.put("AppSdkAppID", String.valueOf(mMainActivity.appInfo.metaData.getInt("DJ_APPID")));
                                        sendMessage(json.toString());
                                    } catch (Exception e) {
                                        Log.e("JSBridge", ">>>>> login: " + e.toString());
                                    }


                                }
                            }

                            @Override
                            public void loginError(LoginErrorMsg errorMsg) {
                                if (errorMsg != null) {
                                    // The toast uses the SDK's own message text and is shown only
                                    // when errorMsg is non-null; the reply below is sent either
                                    // way.
                                    Toast.makeText(mMainActivity, errorMsg.msg, Toast.LENGTH_SHORT).show();
                                }
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("Type", "Login");
                                    json.put("ResultCode", 0);
                                    // JSONObject.put with a null value removes the key, so when
                                    // errorMsg is null the reply has no ResultMessage field at
                                    // all.
                                    json.put("ResultMessage", errorMsg != null ? errorMsg.msg : null);
                                    sendMessage(json.toString());
                                } catch (Exception e) {
                                    Log.e("JSBridge", ">>>>> login: " + e.toString());
                                }
                            }
                        });
                    } catch (Exception e) {
                        Log.e("JSBridge", ">>>>> login: " + e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("JSBridge", ">>>>> login: " + e.toString());
        }
    }

    //充值
    private static void recharge(final JSONObject json) {
        // In the CZ replies, ResultCode 1 means not started or failed and 2 means paid. All fields
        // are read on the calling thread, so any missing field throws here and is logged with no
        // reply.
        try {
            // A null json is answered with a bare CZ ResultCode 1 that carries no order data.
            if (json == null) {
                String strSend = "{\"Type\":\"CZ\",\"ResultCode\":1";
                strSend += "}";
                sendMessage(strSend);
            } else {
                final String roleID = json.getString("RoleID");                       //角色唯一id
                String roleName = json.getString("RoleName");                     //角色名
                final String orderID = json.getString("OrderID");                   //游戏内订单号
                final int amount = json.getInt("Amount"); //充值金额（分）
                final String productID = json.getString("ProductID");                 //商品唯一id
                final String productName = json.getString("ProductName");               //商品名称
                final String productDesc = json.getString("ProductDesc");               //商品描述
                // Money arrives as text in fen and is divided by 100. "1200" becomes 12.0, which
                // TalkingData gets as a number and showPay gets as the text "12.0".
                final double money = Double.valueOf(json.getString("Money")) / 100;                       //充值金额（元）
                // Integer.valueOf throws NumberFormatException for text such as "10.5", which ends
                // the call with no reply.
                final int virtualCurrency = Integer.valueOf(json.getString("VirtualCurrency"));                            //本次商品购买获得的虚拟币
                String serverID = json.getString("ServerID");               //区服唯一id
                final String serverName = json.getString("ServerName");                             //区服名
                final String checkUrl = json.getString("CheckUrl");
                final String savaUrl = json.getString("SavaUrl");
                final String attach = json.getString("Attach");                                                  //透传参数

                // Only the SDK and analytics calls move to the UI thread; the fields were read and
                // converted before this point.
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An order with Amount 0 or less gets ResultCode 1 straight away, and
                            // the payment screen is never opened.
                            if (amount <= 0 || orderID == null || productID == null || checkUrl == null || savaUrl == null) {
                                String strSend = "{\"Type\":\"CZ\",\"ResultCode\":1";
                                strSend += ",\"ProductID\":\"" + productID + "\"";
                                strSend += ",\"OrderID\":\"" + orderID + "\"";
                                strSend += ",\"Amount\":" + amount + "";
                                strSend += "}";
                                sendMessage(strSend);
                            } else {
                                // Records the charge request with TalkingData before the SDK UI
                                // opens. It is keyed by orderID so onChargeSuccess can close it,
                                // the item is labelled "productID-productName", and the currency
                                // is fixed to CNY.
                                TDGAVirtualCurrency.onChargeRequest(orderID, productID + "-"+productName, money, "CNY", virtualCurrency, "在线支付");
                                // The amount is passed as text in yuan, for example "12.0" for
                                // 1200 fen. The remaining arguments come straight from the
                                // message.
                                ttwsdkmanager.showPay(mMainActivity, roleID, String.valueOf(money), serverID, productID, productName, productDesc, attach, serverName, roleName, new OnPaymentListener() {
                                    @Override
                                    public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                                        // Success replies ResultCode 2 and then marks the order
                                        // paid in TalkingData; a failed payment never calls
                                        // onChargeSuccess.
                                        String strSend = "{\"Type\":\"CZ\",\"ResultCode\":2";
                                        strSend += ",\"ProductID\":\"" + productID + "\"";
                                        strSend += ",\"OrderID\":\"" + orderID + "\"";
                                        strSend += ",\"Amount\":" + amount + "";
                                        strSend += "}";
                                        sendMessage(strSend);
                                        TDGAVirtualCurrency.onChargeSuccess(orderID);
                                    }

                                    @Override
                                    public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                                        // Failure reuses ResultCode 1 and adds an Error field
                                        // built from the SDK's code and message.
                                        String strSend = "{\"Type\":\"CZ\",\"ResultCode\":1";
                                        strSend += ",\"ProductID\":\"" + productID + "\"";
                                        strSend += ",\"OrderID\":\"" + orderID + "\"";
                                        strSend += ",\"Amount\":" + amount + "";
                                        // Code and message are joined with a space, so code -2
                                        // with message "x" gives "-2 x".
                                        strSend += ",\"Error\":\"" + paymentErrorMsg.code + " " + paymentErrorMsg.msg + "\"";
                                        strSend += "}";
                                        sendMessage(strSend);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Log.e("JSBridge", ">>>>> recharge: " + e.toString());
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.e("JSBridge", ">>>>> recharge: " + e.toString());
        }
    }

    //复制文本到剪贴板
    private static void copy(final JSONObject json) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ClipboardManager clipboard = (ClipboardManager) mMainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Both "Label" and "Text" are required; a missing one throws before the
                    // clipboard is touched.
                    ClipData clipData = ClipData.newPlainText(json.getString("Label"), json.getString("Text"));
                    clipboard.setPrimaryClip(clipData);

                    JSONObject reply = new JSONObject();
                    reply.put("Type", "Copy");
                    reply.put("ResultCode", 1);
                    // ResultCode 1 is sent only after setPrimaryClip returns.
                    sendMessage(reply.toString());
                } catch (Exception e) {
                    Log.e("JSBridge", ">>>>> copy: " + e.toString());
                }
            }
        });
    }

    //关闭游戏
    private static void exit(final JSONObject json) {
        // Runs the SDK exit flow. On success the Exit reply is sent and the activity is finished;
        // on failure ResultCode 0 is sent and the game keeps running.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ttwsdkmanager.doOutAdavert(mMainActivity, true, new GameOutCallback() {
                        @Override
                        public void onSuccess(String msg) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("Type", "Exit");
                                json.put("ResultCode", 1);
                                sendMessage(json.toString());
                            } catch (Exception e) {
                                Log.e("JSBridge", ">>>>> exit: " + e.toString());
                            }

                            // finish() runs even when building the reply fails, because it sits
                            // outside the try.
                            mMainActivity.finish();
                        }

                        @Override
                        public void onFail(String msg) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("Type", "Exit");
                                // On failure the activity stays open, so the JS side decides what
                                // to do next.
                                json.put("ResultCode", 0);
                                sendMessage(json.toString());
                            } catch (Exception e) {
                                Log.e("JSBridge", ">>>>> exit: " + e.toString());
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("JSBridge", ">>>>> exit: " + e.toString());
                }
            }
        });
    }

    //用户数据
    private static void userData(final JSONObject json) {
        // Every field is read before anything is reported, so one missing field stops both the SDK
        // and the analytics updates. REGISTER calls addUserRole, UPDATE calls upGradeRole, and
        // LOGIN only updates TalkingData. The role callbacks do nothing with their results.
        try {
            Log.e("JSBridge", ">>>>> userData json:" + json.toString());
            String sourceType = json.getString("SourceType");//数据源类型
            final String serverName = json.getString("ServerName");               //区服名
            final String serverID = json.getString("ServerID");               //区服唯一id
            String accountType = json.getString("AccountType");//账号类型
            String accountID = json.getString("AccountID");               //账号唯一id
            String accountName = json.getString("AccountName");               //账号名
            final String roleID = json.getString("RoleID");               //角色id
            final String roleName = json.getString("RoleName");               //角色名
            final String level = json.getString("Level");              //角色等级
            final String gender = json.getString("Gender");                    //角色性别
            final String age = json.getString("Age");                                                            //角色年龄

            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.e("JSBridge", ">>>>> userData 3");
                        // sourceType is read from the enclosing method inside the Runnable; the
                        // compiler allows this because it is never reassigned.
                        if (sourceType.equals("REGISTER")) {
                            // Registers a new role with the SDK using server name and id, role
                            // name and id, and level, all as text.
                            ttwsdkmanager.addUserRole(mMainActivity, serverName, serverID, roleName, roleID, level, new RolekCallback() {

                                @Override
                                public void onSuccess(Object msg) {

                                }

                                @Override
                                public void onFailure(Object msg) {

                                }

                            });
                        } else if (sourceType.equals("UPDATE")) {
                            ttwsdkmanager.upGradeRole(mMainActivity, serverName, serverID, roleName, roleID, level, new RolekCallback() {
                                @Override
                                public void onSuccess(Object msg) {

                                }

                                @Override
                                public void onFailure(Object msg) {

                                }
                            });
                        }

                        // The TalkingData account is keyed by roleID, not by accountID.
                        TDGAAccount account = TDGAAccount.setAccount(roleID);
                        // Account type and name or server are set only for REGISTER and LOGIN;
                        // UPDATE changes only age, gender and level below.
                        if (sourceType.equals("REGISTER") || sourceType.equals("LOGIN")) {
                            if (accountType.equals("ANONYMOUS")) {
                                account.setAccountType(TDGAAccount.AccountType.ANONYMOUS);
                            } else {
                                account.setAccountType(TDGAAccount.AccountType.REGISTERED);
                            }

                            // REGISTER stores roleID as the account name. LOGIN records the server
                            // as "serverID-serverName", so server 3 named East gives "3-East".
                            if (sourceType.equals("REGISTER")) {
                                account.setAccountName(roleID);
                            } else if (sourceType.equals("LOGIN")) {
                                account.setGameServer(serverID + "-" + serverName);
                            }
                        }

                        // Age must be integer text; "abc" throws here, and gender and level are
                        // then skipped because they come after it.
                        account.setAge(Integer.parseInt(age));

                        // Gender "1" maps to MALE, "2" to FEMALE, and any other text to UNKNOW.
                        if (gender.equals("1")) {
                            account.setGender(TDGAAccount.Gender.MALE);
                        } else if (gender.equals("2")) {
                            account.setGender(TDGAAccount.Gender.FEMALE);
                        } else {
                            account.setGender(TDGAAccount.Gender.UNKNOW);
                        }

                        // Level is parsed last, so a non-integer level fails after age and gender
                        // are already set.
                        account.setLevel(Integer.parseInt(level));
                    } catch (Exception e) {
                        Log.e("JSBridge", ">>>>> userData: " + e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("JSBridge", ">>>>> userData: " + e.toString());
        }
    }

    //游戏实名制
    private static void realName(final JSONObject json) {
        // Opens the SDK's real-name flow and sends one RealName message per outcome.
        // JSONObject.quote escapes msg, so quotes or control characters in it keep the message
        // valid JSON.
        ttwsdkmanager.showRealName(mMainActivity, new RealNameCallback() {
            @Override
            public void onRealSuccess(String msg) {
                // RealName uses ResultCode 2 for success and 1 for failure, like CZ.
                String strSend = "{\"Type\":\"RealName\",\"ResultCode\":2,\"Data\":" + JSONObject.quote(msg) + "}";
                sendMessage(strSend);
                //实名成功时调用
            }

            @Override
            public void onRealFail(String msg) {
                // The same quoting is applied on failure; only the ResultCode differs.
                String strSend = "{\"Type\":\"RealName\",\"ResultCode\":1,\"Data\":" + JSONObject.quote(msg) + "}";
                sendMessage(strSend);
                //实名失败时调用
            }
        });

    }

    //奖励分析
    private static void reward(final JSONObject json) {
        // Reads the amount and reason on the calling thread, then reports the reward to
        // TalkingData on the UI thread.
        try {
            final double currencyAmount = json.getDouble("CurrencyAmount");
            final String reason = json.getString("Reason");

            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A failure inside TalkingData is logged with the "reward" tag; a read
                        // failure above uses "onReward".
                        TDGAVirtualCurrency.onReward(currencyAmount, reason);
                    } catch (Exception e) {
                        Log.e("JSBridge", ">>>>> reward: " + e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("JSBridge", ">>>>> onReward: " + e.toString());
        }
    }

    //道具购买分析
    private static void itemPurchase(final JSONObject json) {
        // getInt and getDouble convert where they can, so an "ItemNumber" of "3" or 3.7 both
        // become 3.
        try {
            final String item = json.getString("Item");
            final int itemNumber = json.getInt("ItemNumber");
            final double priceInVirtualCurrency = json.getDouble("PriceInVirtualCurrency");

            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The item name, count and unit price in virtual currency are passed
                        // through unchanged.
                        TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
                    } catch (Exception e) {
                        Log.e("JSBridge", ">>>>> itemPurchase: " + e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("JSBridge", ">>>>> itemPurchase: " + e.toString());
        }
    }

    //道具使用分析
    private static void itemUse(final JSONObject json) {
        // Same pattern as itemPurchase, without a price.
        try {
            final String item = json.getString("Item");
            final int itemNumber = json.getInt("ItemNumber");

            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        TDGAItem.onUse(item, itemNumber);
                    } catch (Exception e) {
                        Log.e("JSBridge", ">>>>> itemUse: " + e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("JSBridge", ">>>>> itemUse: " + e.toString());
        }
    }

    //任务开始
    private static void missionBegin(final JSONObject json) {
        // Only "MissionId" is needed; TalkingData gets it on the UI thread.
        try {
            final String missionId = json.getString("MissionId");

            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        TDGAMission.onBegin(missionId);
                    } catch (Exception e) {
                        Log.e("JSBridge", ">>>>> missionBegin: " + e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("JSBridge", ">>>>> missionBegin: " + e.toString());
        }
    }

    //任务完成
    private static void missionCompleted(final JSONObject json) {
        // Reports completion for the same MissionId that missionBegin recorded; the id is matched
        // only by its text.
        try {
            final String missionId = json.getString("MissionId");

            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        TDGAMission.onCompleted(missionId);
                    } catch (Exception e) {
                        Log.e("JSBridge", ">>>>> missionCompleted: " + e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("JSBridge", ">>>>> missionCompleted: " + e.toString());
        }
    }

    //任务失败
    private static void missionFailed(final JSONObject json) {
        // Needs both "MissionId" and "Cause"; a missing cause means the failure is not reported at
        // all.
        try {
            final String missionId = json.getString("MissionId");
            final String cause = json.getString("Cause");

            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        TDGAMission.onFailed(missionId, cause);
                    } catch (Exception e) {
                        Log.e("JSBridge", ">>>>> missionFailed: " + e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("JSBridge", ">>>>> missionFailed: " + e.toString());
        }
    }

    //通用事件统计
    private static void event(final JSONObject json) {
        // Copies EventData's keys into a HashMap, with each value turned into text by getString.
        // So {"lv":5,"ok":true} becomes lv=5 and ok=true as strings. The copy is made on the
        // calling thread before posting.
        try {
            final String eventId = json.getString("EventId");
            final Map eventData = new HashMap();

            // A missing "EventData" throws, so an event with no data object is logged and not
            // sent.
            JSONObject data = json.getJSONObject("EventData");
            Iterator<String> it = data.keys();
            while (it.hasNext()) {
                String key = it.next();
                // A key repeated in the JSON cannot occur after parsing, so each key is put once.
                eventData.put(key, data.getString(key));
            }

            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // TalkingData receives the event id and the string map on the UI thread.
                        TalkingDataGA.onEvent(eventId, eventData);
                    } catch (Exception e) {
                        Log.e("JSBridge", ">>>>> event: " + e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("JSBridge", ">>>>> event: " + e.toString());
        }
    }

    /**
     * Only "LoadResError" does anything: it shows a two-button dialog whose texts are read from
     * resources. Any other errorType is ignored.
     */
    public static void appInitError(final String errorType) {
        if (errorType.equals("LoadResError")) {
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Title, message and both button labels are looked up when the dialog is
                        // built, so they follow the current locale.
                        AlertDialogUtil.alertDialog(mMainActivity, mMainActivity.getResources().getString(R.string.lan01), mMainActivity.getResources().getString(R.string.lan02),
                                new AlertDialogButton(mMainActivity.getResources().getString(R.string.lan03), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        // Uses androidSendMessage, not sendMessage, so the retry
                                        // request reaches the JS function androidReceiveMessage.
                                        androidSendMessage("{\"Type\":\"AndroidRetryLoadApp\"}");
                                    }
                                }), new AlertDialogButton(mMainActivity.getResources().getString(R.string.lan04), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        // Restarts with an empty version, an empty server id and
                                        // zone 0.
                                        mMainActivity.reStartApp("", "", 0);
                                    }
                                })
                        );
                    } catch (Exception e) {
                        Log.e("JSBridge", ">>>>> appInitError: " + e.toString());
                    }
                }
            });
        }
    }

    /**
     * Each call starts a new thread, and httpCallBack is called on that worker thread, not the
     * main thread. Lines of the body are joined with the line breaks dropped, so "a\nb" arrives as
     * "ab".
     */
    public static void httpGet(String url, String params, final HttpCallBack httpCallBack) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                BufferedReader reader = null;
                HttpURLConnection connection = null;
                try {
                    // new URL throws MalformedURLException for bad text; the catch logs it and the
                    // callback is never called.
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    // 80000 ms is 80 seconds, for the connect step and for each read.
                    connection.setConnectTimeout(80000);
                    connection.setReadTimeout(80000);

                    // HttpURLConnection.getInputStream throws for status codes of 400 and above,
                    // so error responses never reach the callback.
                    InputStream in = connection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    // Called only after the whole body has been read; an exception thrown by the
                    // callback itself is logged by the catch below.
                    httpCallBack.call(response.toString());

                } catch (Exception e) {
                    Log.e("JSBridge", ">>>>> httpGet: " + e.toString());
                } finally {
                    // The finally block closes the reader and disconnects whether the request
                    // succeeded or failed; a close failure is only logged.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            Log.e("JSBridge", ">>>>> httpGet: " + e.toString());
                        }
                    }

                    if (connection != null) {
                        connection.disconnect();
                    }
                }

            }
        });

        // The thread is started and not joined, so httpGet returns before the request completes.
        t.start();
    }

    /**
     * Maps three known ids to localized strings; any other id returns an empty string. A null id
     * throws NullPointerException, because switching on a null String does.
     */
    public static String getLanguage(final String id) {
        String result = "";

        switch (id) {
            case "lan101":
                result = mMainActivity.getResources().getString(R.string.lan101);
                break;
            case "lan102":
                result = mMainActivity.getResources().getString(R.string.lan102);
                break;
            case "lan103":
                result = mMainActivity.getResources().getString(R.string.lan103);
                break;
            default:
                break;
        }

        return result;
    }
}

/*
 * Collects device identifiers and system strings and writes them into the shared
 * YTAppService.gameConfig and YTAppService.deviceInfo objects, which other code reads later.
 * initDeviceMsg must run before getDeviceId can return anything but "". It fills existing objects
 * instead of replacing them, so fields set earlier, such as oaid, are kept. The uuid and the imei
 * are cached through PreferencesUtil after the first successful read, so later calls return the
 * same values. Each getter turns a null or a caught exception into "".
 */
package com.game.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.DeviceInfo;
import com.game.sdk.bean.GameConfig;

import java.util.List;
import java.util.UUID;

/**
 * 设备与系统信息：填 YTAppService.gameConfig / deviceInfo，拼 c6 设备数据。
 */
public class RomUtils {

    /** ROM 描述后面拼上 GPU（硬件平台）信息 */
    public static String appandGpu(String romInfo) {
        // Example: romInfo "rom" with Build.HARDWARE "qcom" gives "rom|gpu=qcom"; a null romInfo
        // gives "|gpu=qcom".
        return (romInfo == null ? "" : romInfo) + "|gpu=" + Build.HARDWARE;
    }

    /** ROM 描述后面拼上本机 UUID */
    public static String appandUuid(Context context, String romInfo) {
        // getMyUuid may create and save a new UUID the first time it runs.
        return (romInfo == null ? "" : romInfo) + "|uuid=" + getMyUuid(context);
    }

    /**
     * 收集设备标识。OAID 回调可能先建了 gameConfig，这里在已有对象上补全。
     */
    public static void initDeviceMsg(Context context) {
        if (context == null) {
            return;
        }
        // gameConfig is created only when absent, so an oaid stored on it earlier is kept.
        if (YTAppService.gameConfig == null) {
            YTAppService.gameConfig = new GameConfig();
        }
        GameConfig config = YTAppService.gameConfig;
        config.imei = getImei(context);
        config.imsi = getImsi(context);
        config.pkg = context.getPackageName();
        config.mac = getMac(context);
        config.serial = Build.SERIAL;
        config.extraId = getAndroidId(context);
        // Manufacturer, model, the word "Android" and the release string, joined by single spaces.
        config.deviceInfo = Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;

        // An existing DeviceInfo is reused, so only the fields assigned below change.
        DeviceInfo info = YTAppService.deviceInfo == null ? new DeviceInfo() : YTAppService.deviceInfo;
        info.imei = config.imei;
        info.deviceinfo = config.deviceInfo;
        info.userua = getUserAgent(context);
        info.androidid = config.extraId;
        info.mac = config.mac;
        info.uuid = getMyUuid(context);
        // oaid is copied from config; if nothing has set it yet, deviceInfo keeps "" until this
        // method runs again.
        info.oaid = config.oaid == null ? "" : config.oaid;
        YTAppService.deviceInfo = info;
    }

    /** kind: "uuid" 或 "imei" */
    public static String getDeviceId(String kind) {
        DeviceInfo info = YTAppService.deviceInfo;
        if (info == null) {
            return "";
        }
        // Any kind other than "imei", including null, returns the uuid.
        return "imei".equals(kind) ? info.imei : info.uuid;
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        int state = tm.getSimState();
        // Only ABSENT and UNKNOWN count as no SIM; states such as PIN_REQUIRED or NOT_READY count
        // as having one.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public static boolean isQQInstall(Context context) {
        return isInstalled(context, "com.tencent.mobileqq") || isInstalled(context, "com.tencent.tim");
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    private static boolean isInstalled(Context context, String pkg) {
        // Scans the whole installed-package list with flags 0, so the answer depends on which
        // packages the platform lets this app see.
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        if (infos != null) {
            for (PackageInfo info : infos) {
                if (pkg.equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String getMyUuid(Context context) {
        // A stored value always wins; a random UUID is generated and saved only when none is
        // stored, so the id stays the same until the preferences are cleared.
        String uuid = PreferencesUtil.getMyUUid(context);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PreferencesUtil.saveMyUUid(uuid, context);
        }
        return uuid;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getImei(Context context) {
        // A cached IMEI is returned without checking the permission again.
        String imei = PreferencesUtil.getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        try {
            // Without READ_PHONE_STATE, imei stays null and "" is returned; a SecurityException or
            // other error from getDeviceId is caught below and has the same result.
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm == null ? null : tm.getDeviceId();
            }
        } catch (Exception e) {
            Logger.msg("取IMEI失败 " + e);
        }
        if (TextUtils.isEmpty(imei)) {
            return "";
        }
        // Only a non-empty value is cached, so a failed read is tried again on the next call.
        PreferencesUtil.saveImei(imei, context);
        return imei;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getImsi(Context context) {
        try {
            // Same permission rule as getImei, but nothing is cached, so the IMSI is read fresh on
            // every call.
            if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imsi = tm == null ? null : tm.getSubscriberId();
                return imsi == null ? "" : imsi;
            }
        } catch (Exception e) {
            Logger.msg("取IMSI失败 " + e);
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    private static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            Logger.msg("取MAC失败 " + e);
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    private static String getUserAgent(Context context) {
        try {
            String ua = WebSettings.getDefaultUserAgent(context);
            return ua == null ? "" : ua;
        } catch (Exception e) {
            // If WebView cannot supply its default user agent, the JVM http.agent property is
            // used, and "" if that is unset too.
            String ua = System.getProperty("http.agent");
            return ua == null ? "" : ua;
        }
    }
}

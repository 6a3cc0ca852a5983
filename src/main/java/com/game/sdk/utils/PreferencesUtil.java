/*
 * Reads and writes small pieces of SDK state in SharedPreferences. Most values live in the private
 * file game_pay_sdk; the first-install flag lives in a separate file named config. Writes use
 * apply(), so the in-memory value changes at once and the disk write is queued. An object is
 * stored by Java-serializing it, Base64-encoding the bytes and saving the text under its key in a
 * file of the same name; readsharedPreferencesBean reverses this and deleteBean empties that file.
 * Every read has a default, so a value never saved reads as that default.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;

public class PreferencesUtil implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * This key is stored in the config file, not in game_pay_sdk.
     */
    public static final String ISFIRST_INSTALL = "isfirst_install_config";

    public static final String CONFIG = "config";

    public static final String USEINFOBEANKEY = "userInfobean";
    private static final String SHARED_PREFS_NAME = "game_pay_sdk";
    /**
     * These strings are what sits on disk, and they do not always match the constant names;
     * changing one loses values already saved under the old key.
     */
    private static final String KEY_INIT_STATUS = "INIT_STATUS";
    private static final String KEY_IMEI = "IMEI";
    private static final String KEY_MY_UUID = "MYUUID";
    private static final String KEY_CAPTCHA_VENDOR = "ORTHERCODE";


    public static void saveInitedStatus(boolean isInited,Context context) {
        // Unlike getInitStatus, this does not check context for null, so a null context throws
        // NullPointerException.
        context.getSharedPreferences(
                SHARED_PREFS_NAME,
                Context.MODE_PRIVATE)
                .edit().putBoolean(
                        KEY_INIT_STATUS, isInited)
                .apply();
    }

    public static boolean getInitStatus(Context context) {
        if (context != null) {
            return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                    .getBoolean(KEY_INIT_STATUS, false);
        } else {
            return false;
        }
    }

    /**
     * 记录 UUID
     * @param uuid
     */
    public static void saveMyUUid(String uuid,Context context) {
        context.getSharedPreferences(
                SHARED_PREFS_NAME,
                Context.MODE_PRIVATE)
                .edit().putString(
                        KEY_MY_UUID, uuid)
                .apply();
    }

    /**
     * 读取 UUID，默认空串
     */
    public static String getMyUUid(Context context) {
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_MY_UUID, "");
    }

    /**
     * 记录 验证服务商
     * @param captchaVendor 服务商标识
     * @param context
     */
    public static void savecaptcha_vendor(int captchaVendor,Context context) {
        context.getSharedPreferences(
                SHARED_PREFS_NAME,
                Context.MODE_PRIVATE)
                .edit().putInt(
                        KEY_CAPTCHA_VENDOR, captchaVendor)
                .apply();
    }

    /**
     * 读取 验证服务商
     * @param context
     * @return 服务商标识，默认 1
     */
    public static int getcaptcha_vendor(Context context) {
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_CAPTCHA_VENDOR, 1);
    }

    /**
     * 存储 IMEI
     * @param imei IMEI 值
     */
    public static void saveImei(String imei,Context context) {
        context.getSharedPreferences(
                SHARED_PREFS_NAME,
                Context.MODE_PRIVATE)
                .edit().putString(
                        KEY_IMEI, imei)
                .apply();
    }

    /**
     * 读取 IMEI，默认空串
     * @param context
     * @return
     */
    public static String getImei(Context context) {
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_IMEI, "");
    }


    /**
     * 记录横竖屏
     *
     * @param c
     */
    public static void savecreenView(Context c, int screenView) {
        SharedPreferences.Editor localEditor = c.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
        localEditor.putInt("screenView", screenView);
        localEditor.apply();
    }

    /**
     * 读取横竖屏
     *
     */
    public static int readScreenView(Context c) {
        // Returns 1 when nothing has been saved.
        return c.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getInt("screenView", 1);
    }

    /**
     * 保存 addlog 使用的用户ID
     *
     * @param c
     */
    public static void saveaddlog_memid(Context c, String whichTag) {
        SharedPreferences.Editor localEditor = c.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
        localEditor.putString("addlog_memid", whichTag);
        localEditor.apply();
    }

    /**
     * 读取 addlog 使用的用户ID，默认空串
     */
    public static String readaddlog_memid(Context c) {
        return c.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).getString("addlog_memid", "");
    }

    /**
     * 保存是否第一次启动游戏
     */
    public static void saveISFIRST_INSTALL(Context c, boolean isFIRST_INSTALL) {
        SharedPreferences.Editor localEditor = c.getSharedPreferences(CONFIG, Context.MODE_PRIVATE).edit();
        localEditor.putBoolean(ISFIRST_INSTALL, isFIRST_INSTALL);
        localEditor.apply();
    }

    /**
     * 读取 是否第一次启动游戏
     */
    public static boolean readISFIRST_INSTALL(Context c) {
        // Defaults to true, so a fresh install reads as a first launch until
        // saveISFIRST_INSTALL(c, false) is called.
        return c.getSharedPreferences(CONFIG, Context.MODE_PRIVATE)
                .getBoolean(ISFIRST_INSTALL, true);
    }


    /**
     * 将对象序列化后以 Base64 存入 sp
     */
    public static void saveSharedPreferencesBean(Context c, Object serializable,String key) {
        // The key names both the preferences file and the entry inside it, so each stored object
        // gets its own file.
        SharedPreferences sp = c.getSharedPreferences(key, Context.MODE_PRIVATE);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(bos);
            // The object and everything it references must be Serializable. Otherwise writeObject
            // throws NotSerializableException, an IOException, which is swallowed, and nothing is
            // saved.
            oos.writeObject(serializable);
            // Base64 output is ASCII, so building a String with the default charset keeps it
            // intact for putString.
            String encoded = new String(Base64.encodeBase64(bos.toByteArray()));
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, encoded);
            editor.apply();
        } catch (IOException e) {

        }

    }

    /**
     * 清空指定名称的 sp
     */
    public static void deleteBean(Context context,String key) {
        // clear() empties the whole file named key, not just the one entry.
        SharedPreferences.Editor edit = context.getSharedPreferences(key, Context.MODE_PRIVATE).edit();
        edit.clear().apply();

    }

    /**
     * 从 sp 读取并反序列化对象
     */
    public static Object readsharedPreferencesBean(Context c, String key) {
        try {
            SharedPreferences sp = c.getSharedPreferences(key, Context.MODE_PRIVATE);
            // When nothing was saved, encoded is "" and decodes to zero bytes. The
            // ObjectInputStream header read then throws EOFException, an IOException, so null is
            // returned.
            String encoded = sp.getString(key, "");
            Object bean = null;
            //读取字节
            byte[] bytes = Base64.decodeBase64(encoded.getBytes());
            //封装到字节流
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            //再次封装
            ObjectInputStream bis = null;
            try {
                bis = new ObjectInputStream(bais);
                // A class that cannot be found, or a stored class whose serialVersionUID no longer
                // matches (InvalidClassException, caught as IOException), leaves bean null.
                try {
                    //读取对象
                    bean = bis.readObject();
                } catch (ClassNotFoundException e) {
                    Log.e("catch","err: ",e);
                }
            } catch (StreamCorruptedException e) {
                Log.e("catch","err: ",e);
            } catch (IOException e) {
                Log.e("catch","err: ",e);
            }
            // The caller gets a plain Object to cast; null means the data is missing or
            // unreadable.
            return bean;
        } catch (Exception e) {
            Log.e("catch", "err: ",e);
        }

        return null;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }
}

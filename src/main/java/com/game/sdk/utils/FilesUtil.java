package com.game.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具：上次登录账号的记录文件(内部存储 "账号,密码"，外部存储只有账号)，外部存储根目录，文件 Uri。
 */
public class FilesUtil {

    /** where 的取值：外部存储(需要读写权限，卸载重装后还在) */
    public static final int WHERE_EXTERNAL = 1;
    /** where 的取值：应用内部存储 */
    public static final int WHERE_INTERNAL = 0;

    private static final String ACCOUNT_DIR = "gamesdk";
    private static final String ACCOUNT_FILE = "last_account.txt";

    /**
     * 保存上次登录的账号，content 形如 "账号,密码"(外部存储只给账号)，覆盖旧记录。
     */
    public static void saveLastAccountFile(Context context, String content, int where) {
        // Any where other than WHERE_EXTERNAL means internal storage, so a null file here means
        // internal storage was asked for with a null Context.
        File file = accountFile(context, where);
        if (file == null || content == null) {
            return;
        }
        File dir = file.getParentFile();
        // mkdirs runs only when the folder is missing; if it fails, the write is skipped instead
        // of letting FileOutputStream throw.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Logger.msg("创建账号目录失败");
            return;
        }
        OutputStream out = null;
        try {
            // append=false truncates the file first, so a shorter record never leaves the tail of
            // an older, longer one behind.
            out = new FileOutputStream(file, false);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            close(out);
        }
    }

    /**
     * 读上次登录的账号记录，没有时返回空串。
     */
    public static String readAccountFile(Context context, int where) {
        File file = accountFile(context, where);
        // isFile is false both for a missing path and for a directory at that path, and both
        // return "".
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Reads in 1 KB chunks until read returns -1, so files of any length are collected
            // whole.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // trim removes surrounding whitespace and line breaks, so a file holding "name,pwd\n"
            // reads back as "name,pwd".
            return new String(bos.toByteArray(), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * 外部存储根目录下的 dirName 目录(空串即根目录)。
     */
    public static File getExternalRoot(String dirName) {
        File root = Environment.getExternalStorageDirectory();
        // A null or empty dirName returns the root itself; "gamesdk" returns root/gamesdk.
        if (dirName == null || dirName.length() == 0) {
            return root;
        }
        return new File(root, dirName);
    }

    /**
     * 文件的 file:// Uri(给媒体扫描广播用，系统只认 file://，该广播不受 7.0 的 file:// 限制)。
     */
    public static Uri getFileUri(Context context, File file, String tag) {
        if (file == null) {
            return null;
        }
        Logger.msg(tag + " 文件: " + file.getAbsolutePath());
        // The path is logged only while Logger.DEBUG is on; a null tag is logged as "null".
        return Uri.fromFile(file);
    }

    /**
     * For WHERE_EXTERNAL the context is never used, so the external path resolves even with a null
     * Context.
     */
    private static File accountFile(Context context, int where) {
        if (where == WHERE_EXTERNAL) {
            return new File(getExternalRoot(ACCOUNT_DIR), ACCOUNT_FILE);
        }
        if (context == null) {
            return null;
        }
        return new File(context.getFilesDir(), ACCOUNT_FILE);
    }

    /**
     * Close errors are swallowed so that a failing close in a finally block never replaces the
     * method's result or the original exception.
     */
    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}

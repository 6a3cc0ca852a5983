/*
 * Stores saved account credentials in a one-table SQLite database through a process-wide
 * singleton. The row with the highest _id is treated as the last login. All methods are
 * synchronized on that single instance, so reads and writes from different threads do not overlap.
 */
package com.game.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.game.sdk.bean.UserInfo;

/**
 * 本地保存登录过的账号密码，最后保存的一条即上次登录的账号
 */
public class UserDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "sdk_user.db";
    private static final String TABLE = "user";
    private static UserDbHelper instance;

    private UserDbHelper(Context context) {
        // The application context is kept, so the long-lived singleton does not hold on to an
        // Activity.
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    public static synchronized UserDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UserDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE username column allows at most one row per account, and AUTOINCREMENT gives
        // each insert a larger _id than any earlier one.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT UNIQUE, password TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 上次登录的账号，没有则返回 null */
    public synchronized UserInfo getLastUserInfo(Context context) {
        // Sorts by _id descending with limit "1", so only the newest row is read; the cursor is
        // closed in finally on every path.
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"username", "password"}, null, null, null, null, "_id DESC", "1");
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            UserInfo info = new UserInfo();
            info.setUsername(c.getString(0));
            info.setPassword(c.getString(1));
            return info;
        } finally {
            c.close();
        }
    }

    public synchronized boolean hasAccount(Context context, String username) {
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"_id"}, "username=?", new String[]{username}, null, null, null);
        try {
            // True when at least one row matches, which the unique column caps at one.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public synchronized void saveAccount(Context context, String username, String password) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        // For a username already stored, the UNIQUE constraint makes insert return -1 without
        // throwing, so the existing row, its password and its _id stay as they were.
        getWritableDatabase().insert(TABLE, null, values);
    }

    public synchronized void deleteAccount(Context context, String username) {
        // Removes the row for that username; an unknown name deletes nothing.
        getWritableDatabase().delete(TABLE, "username=?", new String[]{username});
    }
}

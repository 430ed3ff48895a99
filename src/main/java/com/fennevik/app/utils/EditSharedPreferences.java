/*
 * Wraps one private SharedPreferences file, "fennevik_app_info", with typed read and write
 * helpers. It also offers named accessors for the user's image, name, login platform, fan count
 * and VIP flag. The file handle is opened from the application context on first use and cached in
 * a static field for every later call. Writes go through apply(), and reads catch any exception
 * and return a fallback instead.
 */
package com.fennevik.app.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.fennevik.app.application.mApplication;

/**
 * 编辑配置文件
 *
 */
public class EditSharedPreferences {
    /**
     * Filled lazily by getSharedPreferencesInstance and kept for the life of the process.
     */
    private static SharedPreferences mySharedPreferences = null;

    public static SharedPreferences getSharedPreferencesInstance() {
        if (mySharedPreferences == null)
            mySharedPreferences = mApplication.getAppContext().getSharedPreferences("fennevik_app_info", Activity.MODE_PRIVATE);
        return mySharedPreferences;
    }

    public static void writeBooleanToConfig(String keyString, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after already sees the new value.
        getSharedPreferencesInstance().edit().putBoolean(keyString, value).apply();

    }

    public static boolean readBooleanFromConfig(String keyString,
                                                boolean defaultBoolean) {
        // If the read throws, for instance because the key holds a non-boolean value, the result
        // is false rather than defaultBoolean.
        boolean vaule = false;
        try {
            vaule = getSharedPreferencesInstance().getBoolean(keyString,
                    defaultBoolean);
        } catch (Exception e) {
        }
        return vaule;
    }

    public static void writeStringToConfig(String keyString, String value) {
        getSharedPreferencesInstance().edit().putString(keyString, value).apply();

    }

    public static String readStringFromConfig(String keyString, String defaultString) {
        // Unlike the boolean and int readers, a failed read here yields the caller's default.
        String vaule = defaultString;
        try {
            vaule = getSharedPreferencesInstance().getString(keyString, defaultString);
        } catch (Exception e) {
        }
        return vaule;
    }

    public static void writeLongToConfig(String keyString, long defaultLong) {
        getSharedPreferencesInstance().edit().putLong(keyString, defaultLong).apply();
    }

    public static long readLongFromConfig(String keyString) {
        // A missing key and a failed read both yield 0.
        long vaule = 0;
        try {
            vaule = getSharedPreferencesInstance().getLong(keyString, 0);
        } catch (Exception e) {
        }
        return vaule;
    }

    public static void writeIntToConfig(String keyString, int value) {
        getSharedPreferencesInstance().edit().putInt(keyString, value).apply();
    }

    public static int readIntFromConfig(String keyString) {
        return readIntFromConfig(keyString, 0);
    }

    public static int readIntFromConfig(String keyString, int defaultInt) {
        // A failed read yields 0 whatever defaultInt is; only a missing key yields defaultInt.
        int vaule = 0;
        try {
            vaule = getSharedPreferencesInstance().getInt(keyString, defaultInt);
        } catch (Exception e) {
        }
        return vaule;
    }

    /**
     * The profile strings become empty, the user id becomes a placeholder text rather than empty,
     * and the VIP flag is cleared. Each field is a separate apply(), so the resets are not one
     * atomic edit.
     */
    public static void clearUserData() {
        writeStringToConfig("UserImg", "");
        writeStringToConfig("UserName", "");
        writeStringToConfig("UserPsd", "");
        writeStringToConfig("UserId", "未知用户id");
        writeStringToConfig("LoginPlatform", "");
        setVip(false);
    }

    public static String getUserImg() {
        return readStringFromConfig("UserImg", "");
    }

    public static String getUserName() {
        return readStringFromConfig("UserName", "");
    }

    public static String getLoginPlatform() {
        return readStringFromConfig("LoginPlatform", "");
    }

    public static void setUserImg(String UserImg) {
        writeStringToConfig("UserImg", UserImg);
    }

    public static void setUserName(String UserName) {
        writeStringToConfig("UserName", UserName);
    }

    public static void setLoginPlatform(String LoginPlatform) {
        writeStringToConfig("LoginPlatform", LoginPlatform);
    }
    public static void setFanNum(int fannum) {
        writeIntToConfig("fannum", fannum);
    }
    public static int getFanNum() {
        return readIntFromConfig("fannum", 0);
    }
    /**
     * 设置Vip
     */
    public static void setVip(boolean vipstatus) {
        writeBooleanToConfig("VIP", vipstatus);

    }

    public static boolean getVip() {
        return readBooleanFromConfig("VIP", false);
    }


}

/*
 * Stores the app's settings in one private SharedPreferences file: user name and password,
 * first-launch and login flags, several boolean statuses, login, no-login and shake counters, and
 * a last-time long. Each setter opens the file, writes one key and commits, and each getter reads
 * that key with its own default for when the key is missing. A getter and its setter pair only
 * through a matching key string, so a key renamed on one side must be renamed on the other.
 */
package com.ht.exam.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {

    /**
     * Every method opens the preference file by this name, so changing it makes all earlier values
     * unreadable.
     */
    private static String mName = "ZhuanWenku";

    public static String getUserName(Context context) {
        // Empty string when no user name has been saved.
        String userName = context.getSharedPreferences(mName, Context.MODE_PRIVATE).getString("userName", "");
        return userName;
    }

    public static void setUserName(Context context, String userName) {

        SharedPreferences sp = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
        // putString with null removes the key, so a later getUserName returns the empty string
        // again.
        sp.edit().putString("userName",  userName == "" ? "" : userName).commit();
    }

    public static String getPassWord(Context context) {
        String passWord = context.getSharedPreferences(mName, Context.MODE_PRIVATE).getString("password", "");
        return passWord;
    }

    public static void setPassWord(Context context, String passWord) {

        SharedPreferences sp = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
        // A null password removes the key in the same way.
        sp.edit().putString("password",  passWord == "" ? "" : passWord).commit();
    }

    public static void setFirst(Context context, boolean isFirst) {
        SharedPreferences mPreferences = context.getSharedPreferences(
                mName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("first", isFirst);
        // commit writes to disk before returning, so a caller on the main thread waits for the
        // write to finish.
        editor.commit();
    }

    public static boolean getFirst(Context context) {
        // False when never stored, so a fresh install reads as not first until setFirst(true) has
        // been saved.
        boolean first = context.getSharedPreferences(mName, Context.MODE_PRIVATE).getBoolean("first", false);
        return first;
    }

    public static void setLogin(Context context, boolean isLogin) {
        SharedPreferences mPreferences = context.getSharedPreferences(
                mName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("isLogin", isLogin);
        editor.commit();
    }

    public static boolean getLogin(Context context) {
        // False until setLogin(true) has been saved.
        boolean isLogin = context.getSharedPreferences(mName, Context.MODE_PRIVATE).getBoolean("isLogin", false);
        return isLogin;
    }

    public static void setSignStatus(Context context, boolean signStatus) {
        SharedPreferences sp = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
        // Each status setter changes only its own key; edit() starts from the current values, so
        // all other keys in the file are kept.
        sp.edit().putBoolean("signStatus", signStatus).commit();
    }

    public static boolean getSignStatus(Context context) {
        // This getter and each status getter below default to false when their key is absent.
        boolean checkStatus = context.getSharedPreferences(mName, Context.MODE_PRIVATE).getBoolean("signStatus", false);
        return checkStatus;
    }

    public static void setZhuanAppStatus(Context context, boolean zhuanStatus) {
        SharedPreferences sp = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
        sp.edit().putBoolean("zhuanStatus", zhuanStatus).commit();
    }

    public static boolean getZhuanAppStatus(Context context) {
        boolean checkStatus = context.getSharedPreferences(mName, Context.MODE_PRIVATE).getBoolean("zhuanStatus", false);
        return checkStatus;
    }

    public static void setHtwxAppStatus(Context context, boolean htwxStatus) {
        SharedPreferences sp = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
        sp.edit().putBoolean("htwxStatus", htwxStatus).commit();
    }

    public static boolean getHtwxAppStatus(Context context) {
        boolean checkStatus = context.getSharedPreferences(mName, Context.MODE_PRIVATE).getBoolean("htwxStatus", false);
        return checkStatus;
    }

    public static void setSinaShareStatus(Context context, boolean sinaStatus) {
        SharedPreferences sp = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
        sp.edit().putBoolean("sinaStatus", sinaStatus).commit();
    }

    public static boolean getSinaShareStatus(Context context) {
        boolean checkStatus = context.getSharedPreferences(mName, Context.MODE_PRIVATE).getBoolean("sinaStatus", false);
        return checkStatus;
    }

    public static void setTecentShareStatus(Context context, boolean tecentStatus) {
        SharedPreferences sp = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
        sp.edit().putBoolean("tecentStatus", tecentStatus).commit();
    }

    public static boolean getTecentShareStatus(Context context) {
        boolean checkStatus = context.getSharedPreferences(mName, Context.MODE_PRIVATE).getBoolean("tecentStatus", false);
        return checkStatus;
    }

    public static void setRenShareStatus(Context context, boolean renStatus) {
        SharedPreferences sp = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
        sp.edit().putBoolean("renStatus", renStatus).commit();
    }

    public static boolean getRenShareStatus(Context context) {
        boolean checkStatus = context.getSharedPreferences(mName, Context.MODE_PRIVATE).getBoolean("renStatus", false);
        return checkStatus;
    }


    public static void setShouShiStatus(Context context, boolean shouShiStatus) {
        SharedPreferences sp = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
        // Stored under the key shoushi, which getShouShiStatus reads with the same spelling.
        sp.edit().putBoolean("shoushi", shouShiStatus).commit();
    }

    public static boolean getShouShiStatus(Context context) {
        boolean checkStatus = context.getSharedPreferences(mName, Context.MODE_PRIVATE).getBoolean("shoushi", false);
        return checkStatus;
    }

    public static void setQQZoneShareStatus(Context context, boolean qqZoneStatus) {
        SharedPreferences sp = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
        sp.edit().putBoolean("qqZoneStatus", qqZoneStatus).commit();
    }

    public static boolean getQQZoneShareStatus(Context context) {
        boolean checkStatus = context.getSharedPreferences(mName, Context.MODE_PRIVATE).getBoolean("qqZoneStatus", false);
        return checkStatus;
    }

    public static void setLoginNum(Context context, int loginNum) {
        SharedPreferences sp = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
        // Stored as an int under login_num; getLoginNum returns 12 when it has never been written.
        sp.edit().putInt("login_num", loginNum).commit();
    }

    public static int getLoginNum(Context context) {
        int loginNum = context.getSharedPreferences(mName, Context.MODE_PRIVATE).getInt("login_num", 12);
        return loginNum;
    }

    public static void setNoLoginNum(Context context, int noLoginNum) {
        SharedPreferences sp = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
        sp.edit().putInt("nologin_num", noLoginNum).commit();
    }

    public static int getNoLoginNum(Context context) {
        // Reads back as 10 when nologin_num has never been written.
        int noLoginNum = context.getSharedPreferences(mName, Context.MODE_PRIVATE).getInt("nologin_num", 10);
        return noLoginNum;
    }

    public static void setTextNum(Context context, int number) {
        SharedPreferences mPreferences = context.getSharedPreferences(
                mName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("num", number);
        editor.commit();
    }

    public static int getShakeNum(Context context) {
        // A count that has never been written reads as 1.
        int shakeNum = context.getSharedPreferences(mName, Context.MODE_PRIVATE).getInt("shake_num", 1);
        return shakeNum;
    }

    public static void setShakeNum(Context context, int shake_num) {
        SharedPreferences sp = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
        sp.edit().putInt("shake_num", shake_num).commit();
    }

    public static int getShakeCountNum(Context context) {
        // Stored under count_num, not under a key beginning with shake; reads as 3 when never
        // written.
        int countNum = context.getSharedPreferences(mName, Context.MODE_PRIVATE).getInt("count_num", 3);
        return countNum;
    }

    public static void setShakeCountNum(Context context, int count_num) {
        SharedPreferences sp = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
        sp.edit().putInt("count_num", count_num).commit();
    }

    public static long getLastTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
        // The default is the current time, so a value that was never set reads as now rather than
        // 0; for example, now minus this value then comes to about 0 ms.
        long lastTime = sp.getLong("last_time", System.currentTimeMillis());
        return lastTime;
    }

    public static void setLastTime(Context context, Long last_time) {
        SharedPreferences sp = context.getSharedPreferences(mName, Context.MODE_PRIVATE);
        // The parameter is a boxed Long, so passing null throws a NullPointerException when it is
        // unboxed for putLong.
        sp.edit().putLong("last_time", last_time).commit();
    }

}

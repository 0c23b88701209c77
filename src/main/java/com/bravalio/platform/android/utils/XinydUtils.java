package com.bravalio.platform.android.utils;

import android.content.res.Configuration;
import android.util.Log;

import com.bravalio.platform.android.Constant;

public class XinydUtils {
    private static final String TAG = "XinydSDK";

    public static void logD(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logE(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logE(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    /** The player-facing text of res/values/strings.xml under the key, or "" when it has none. */
    public static String getMessage(String key) {
        int id = Constant.activity.getResources().getIdentifier(key, "string", Constant.activity.getPackageName());
        return id == 0 ? "" : Constant.activity.getString(id);
    }

    /** The "CS" family of games (grand). */
    public static boolean isTGMGameID() {
        return Constant.gameID == 127 || Constant.gameID == 140 || Constant.gameID == 172;
    }

    public static boolean isMAFIACITYGameID() {
        return Constant.gameID == 93 || Constant.gameID == 97 || Constant.gameID == 169;
    }

    /** Games whose send button carries a word rather than an icon. */
    public static boolean isShowSendText() {
        return Constant.gameID == 176;
    }

    public static boolean isLandscapeGame() {
        return Constant.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}

package com.bravalio.platform.android;

import android.app.Activity;

/**
 * Settings the game hands to the SDK before it calls any job. Nothing here has a default value
 * for a key or an id: the game sets them.
 */
public class Constant {
    public static Activity activity;
    public static int gameID;
    /** Base of the platform's APIs, ending in "/". */
    public static String platformURL;
    /** Base of the load-balanced platform APIs, ending in "/". */
    public static String balancePlatformURL;
    public static String deviceID;
    public static String platformID;
    public static String currentPlayerID;
    public static User currentUser;
    public static String packageName;
    public static String language = "";
    public static String appLovinKey;
    public static String adUnitID;
    public static String lineChannelID;
    public static boolean isPhotoWall;

    public static class User {
        private final String userID;

        public User(String userID) {
            this.userID = userID;
        }

        public String getUserID() {
            return userID;
        }
    }
}

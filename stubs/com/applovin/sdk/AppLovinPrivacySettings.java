package com.applovin.sdk;

/** Stand-in for the AppLovin SDK privacy settings: keeps the two flags. */
public class AppLovinPrivacySettings {
    private static boolean userConsent;
    private static boolean doNotSell;

    public static void setHasUserConsent(boolean value) {
        userConsent = value;
    }

    public static boolean hasUserConsent() {
        return userConsent;
    }

    public static void setDoNotSell(boolean value) {
        doNotSell = value;
    }

    public static boolean isDoNotSell() {
        return doNotSell;
    }
}

package com.bravalio.platform.android.applovin;

/**
 * Forwards static AppLovin calls to AppLovinHelper and turns the SDK readiness flag into "1" or
 * "0", matching isAdReady.
 */
public class XinydAppLovin {

    public static void initAppLovin(boolean isUserConsent, boolean isDoNotSell) {
        AppLovinHelper.initAppLovin(isUserConsent, isDoNotSell);
    }
    public static String isAppLovinReady() {
        return AppLovinHelper.isSdkReady ? "1" : "0";
    }

    public static void createRewardedAd(String adUnitId) {
        AppLovinHelper.createRewardedAd(adUnitId);
    }

    /**
     * The single argument is passed on as the placement name.
     */
    public static void showRewardedAd(String extra) {
        AppLovinHelper.showRewardedAd(extra);
    }

    public static String isAdReady() {
        return AppLovinHelper.isAdReady();
    }
}

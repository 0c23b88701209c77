package com.bravalio.platform.android.applovin;

import android.os.Handler;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.facebook.ads.AdSettings;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the AppLovin MAX SDK for one rewarded ad unit. It applies privacy flags and starts the
 * SDK, creates and loads the rewarded ad, and shows it with a fresh ID for each show. Each step
 * and each SDK callback is reported to BigDataTrack.logAppLovinEvent as JSON. SDK work is posted
 * to the UI thread of Constant.activity. All calls share static state: the current ad, the count
 * of failed loads, the last user identifier sent and a readiness flag. Load, show and readiness
 * checks do nothing until createRewardedAd has run. After a close or display failure the listener
 * reloads; after a load failure it retries with growing delays.
 */
public class AppLovinHelper {
    /**
     * Counts consecutive load failures to set the retry delay; each successful load resets it to
     * zero.
     */
    private static int retryAttempt;
    /**
     * Null until createRewardedAd runs, and replaced by every later call to it.
     */
    private static MaxRewardedAd rewardedAd;
    /**
     * Starts empty, and every built identifier contains an underscore, so the first show always
     * sends an identifier to the SDK.
     */
    private static String lastUserIdentifier = "";

    /**
     * Set true when the SDK startup callback fires and never reset; XinydAppLovin.isAppLovinReady
     * reads it.
     */
    public static boolean isSdkReady = false;

    /**
     * Returns silently without an activity or SDK key, so the caller gets no sign that startup was
     * skipped.
     */
    public static void initAppLovin(boolean isUserConsent, boolean isDoNotSell) {
        if (Constant.activity == null) {
            return;
        }

        if (TextUtils.isEmpty(Constant.appLovinKey)) {
            return;
        }

        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Throws ClassNotFoundException when the AppLovin SDK is not on the classpath;
                    // the catch below logs it instead of letting it propagate.
                    Class.forName("com.applovin.sdk.AppLovinSdk");
                    // 隐私信息设置
                    AppLovinPrivacySettings.setHasUserConsent(isUserConsent);
                    AppLovinPrivacySettings.setDoNotSell(isDoNotSell);
                    // The Facebook data-processing option is set before the SDK starts, so it is
                    // in place when mediation begins.
                    initFacebookLDU(isUserConsent, isDoNotSell);
                    // 初始化 AppLovin SDK
                    AppLovinSdkInitializationConfiguration config = AppLovinSdkInitializationConfiguration.builder(Constant.appLovinKey)
                            .setMediationProvider("max")
                            .build();

                    AppLovinSdk.getInstance(Constant.activity).initialize(config, new AppLovinSdk.SdkInitializationListener() {
                        @Override
                        public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                            isSdkReady = true;
                            // The success event carries the country, consent-dialog state, both
                            // privacy flags and the test-mode flag as a JSON string.
                            BigDataTrack.logAppLovinEvent("sdk_init_success", null,  null, parse_init_AdInfo(configuration).toString());
                        }

                        // Returns an empty object for a null configuration or a failed put, so the
                        // caller never gets null.
                        private JSONObject parse_init_AdInfo(final AppLovinSdkConfiguration configuration) {
                            if (configuration == null) {
                                return new JSONObject();
                            }

                            try {
                                JSONObject extra_info = new JSONObject();
                                extra_info.put("countryCode", configuration.getCountryCode());
                                extra_info.put("consentDialogState", configuration.getConsentDialogState());
                                extra_info.put("isUserConsent", AppLovinPrivacySettings.hasUserConsent());
                                extra_info.put("isDoNotSell", AppLovinPrivacySettings.isDoNotSell());
                                extra_info.put("isTestModeEnabled", configuration.isTestModeEnabled());

                                return extra_info;
                            } catch (JSONException e) {
                                return new JSONObject();

                            }
                        }
                    });
                } catch (Exception e) {
                    XinydUtils.logD("logAppLovinEvent -> " + e.getMessage());
                    SDKLog.writeExceptionLog(e);
                }
            }
        });
    }


    /**
     * An empty argument falls back to Constant.adUnitID; if both are empty, nothing is created.
     */
    public static void createRewardedAd(String adUnitId) {
        if (Constant.activity == null) {
            return;
        }

        if (TextUtils.isEmpty(adUnitId)) {
            adUnitId = Constant.adUnitID;
        }

        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        final String finalAdUnitId = adUnitId;
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both listeners are attached before the first load, so the outcome of that load
                // reaches them.
                rewardedAd = MaxRewardedAd.getInstance(finalAdUnitId);

                // 加载收益和广告监听
                rewardedAd.setRevenueListener(LoadRevenueListener());
                rewardedAd.setListener(LoadAdListener());

                JSONObject extra_info = new JSONObject();
                try {
                    extra_info.put("ad_unit_id", finalAdUnitId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // create_ad_unit is logged before loading, so it comes before the matching load_ad
                // event.
                BigDataTrack.logAppLovinEvent("create_ad_unit", extra_info,null, null);
                // 加载
                loadRewardedAd();
            }
        });

    }

    public static void loadRewardedAd() {
        if (rewardedAd == null) {
            return;
        }
        // load_ad is logged on the calling thread before the load is posted to the UI thread, so
        // it is recorded even if loadAd then throws.
        BigDataTrack.logAppLovinEvent("load_ad", null,null, null);

        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    rewardedAd.loadAd();
                } catch (Exception e) {
                    XinydUtils.logD("logAppLovinEvent -> " + e.getMessage());
                }
            }
        });
    }

    /**
     * Does nothing without an activity, a placement name or a created ad; readiness is not checked
     * here, since isAdReady reports it separately.
     */
    public static void showRewardedAd(String placement) {
        if (Constant.activity == null || TextUtils.isEmpty(placement) || rewardedAd == null) {
            return;
        }

        // A new random UUID for each show is passed to the SDK as custom data and logged as
        // custom_data, which ties this show_ad event to that one show.
        final String uuid = UUID.randomUUID().toString();

        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 每次展示广告前，自动更新一次Id
                    updateUserIdentifier();

                    // Runs after the identifier update, so the SDK already holds the current user
                    // and role IDs when the ad is shown.
                    rewardedAd.showAd(placement, uuid);

                    JSONObject extra_info = new JSONObject();
                    try {
                        extra_info.put("custom_data", uuid);
                        extra_info.put("placement", placement);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // show_ad is logged once showAd returns, not when the ad appears; that moment
                    // comes later as show_ad_success from onAdDisplayed.
                    BigDataTrack.logAppLovinEvent("show_ad", extra_info,null, null);
                } catch (Exception e) {
                    XinydUtils.logD("logAppLovinEvent -> " + e.getMessage());
                }
            }
        });
    }

    /**
     * Returns the string "1" only when an ad exists and reports ready; a missing ad, an ad that is
     * not ready or an exception all give "0".
     */
    public static String isAdReady() {
        try {
            if (rewardedAd != null && rewardedAd.isReady()) {
                return "1";
            }
        } catch (Exception e) {
            XinydUtils.logD("logAppLovinEvent -> " + e.getMessage());
        }
        return "0";
    }


    //生成自定义userIdentifier
    private static void updateUserIdentifier() {
        try {
            AppLovinSdkSettings appLovinSdkSettings = AppLovinSdk.getInstance(Constant.activity).getSettings();
            // Missing IDs become empty strings: user "u1" with no player gives "u1_", and neither
            // present gives "_".
            String userId = Constant.currentUser != null ? Constant.currentUser.getUserID() : "";
            String roleId = Constant.currentPlayerID != null ? Constant.currentPlayerID : "";
            String currentId = userId + "_" + roleId;
            //当userIdentifier没有发生变化时，不要频繁更新！
            if (lastUserIdentifier.equals(currentId)) {
                return;
            }
            // The cache is updated only after the SDK takes the value, so if setUserIdentifier
            // throws, the next show tries again.
            appLovinSdkSettings.setUserIdentifier(currentId);
            lastUserIdentifier = currentId;
        } catch (Exception e) {
            XinydUtils.logD("logAppLovinEvent -> " + e.getMessage());
        }

    }

    // region Load Revenue Listener
    private static MaxAdRevenueListener LoadRevenueListener() {
        return new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // The revenue is added to the ad's common fields as a string.
                JSONObject extra_info = parseAdInfo(ad);
                try {
                    extra_info.put("revenue", String.valueOf(ad.getRevenue()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                BigDataTrack.logAppLovinEvent("get_ad_revenue", extra_info, null, null);
            }
        };
    }
    // endregion

    // region Load Ad Listener
    private static MaxRewardedAdListener LoadAdListener() {
        return new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // The success event carries the ad fields and also a JSON string of every network
                // response in the waterfall.
                BigDataTrack.logAppLovinEvent("load_ad_success", parseAdInfo(ad),null, parseWaterfallInfo(ad).toString());

                // Reset retry attempt
                retryAttempt = 0;
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                try {
                    JSONObject extra_info = new JSONObject();
                    extra_info.put("error_code", error.getCode());
                    extra_info.put("error_msg", error.getMessage());
                    BigDataTrack.logAppLovinEvent("load_ad_fail", null, extra_info.toString(), null);

                    // Retry with exponentially higher delays, up to 64 seconds.

                    retryAttempt++;
                    // The delay is 2 to the power of min(6, retryAttempt) seconds: attempts 1, 2
                    // and 3 wait 2, 4 and 8 s, and attempt 6 or later waits 64 s.
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

                    // The no-argument Handler posts the reload to the looper of the thread running
                    // this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadRewardedAd();
                        }
                    }, delayMillis);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                BigDataTrack.logAppLovinEvent("show_ad_success", parseAdInfo(ad), null, null);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                BigDataTrack.logAppLovinEvent("click_ad", parseAdInfo(ad), null, null);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                // close_ad is logged before the reload, so it comes before the next load_ad event.
                BigDataTrack.logAppLovinEvent("close_ad", parseAdInfo(ad), null, null);

                // Rewarded ad is hidden. Pre-load the next ad
                loadRewardedAd();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                try {
                    // The ad fields go in the second argument and the error goes in the third as a
                    // JSON string.
                    JSONObject extra_info = parseAdInfo(ad);
                    JSONObject error_info = new JSONObject();
                    error_info.put("error_code", error.getCode());
                    error_info.put("error_msg", error.getMessage());
                    BigDataTrack.logAppLovinEvent("show_ad_fail", extra_info,  error_info.toString(), null);

                    // Rewarded ad failed to display. Load the next ad.
                    loadRewardedAd();
                } catch (Exception e) {
                }
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                BigDataTrack.logAppLovinEvent("send_ad_reward", parseAdInfo(ad), null, null);
            }

            // Builds one JSON object for each network response: the credentials placement_id and
            // mediated-network details when present, plus load state, bidding flag and latency in
            // milliseconds. Any exception throws away the partial list and returns an empty array.
            private JSONArray parseWaterfallInfo(MaxAd ad) {
                JSONArray extra_info_list = new JSONArray();
                try {
                    List<MaxNetworkResponseInfo> adNetworkInfoList = ad.getWaterfall().getNetworkResponses();
                    for (MaxNetworkResponseInfo adNetworkInfo : adNetworkInfoList) {
                        JSONObject extra_info = new JSONObject();
                        if (adNetworkInfo.getCredentials() != null) {
                            JSONObject credentials_dict = new JSONObject();
                            credentials_dict.put("placement_id", adNetworkInfo.getCredentials().get("placement_id"));
                            extra_info.put("credentials", credentials_dict);
                        }

                        if (adNetworkInfo.getMediatedNetwork() != null) {
                            JSONObject network_dict = new JSONObject();
                            network_dict.put("adapterVersion", adNetworkInfo.getMediatedNetwork().getAdapterVersion());
                            network_dict.put("initializationStatus", adNetworkInfo.getMediatedNetwork().getInitializationStatus());
                            network_dict.put("name", adNetworkInfo.getMediatedNetwork().getName());
                            network_dict.put("sdkVersion", adNetworkInfo.getMediatedNetwork().getSdkVersion());
                            network_dict.put("adapterClassName", adNetworkInfo.getMediatedNetwork().getAdapterClassName());
                            extra_info.put("networkInfo", network_dict);
                        }

                        extra_info.put("adLoadState", adNetworkInfo.getAdLoadState());
                        extra_info.put("bidding", adNetworkInfo.isBidding());
                        extra_info.put("latency", adNetworkInfo.getLatencyMillis());

                        extra_info_list.put(extra_info);
                    }
                    return extra_info_list;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return new JSONArray();
            }
        };
    }
    // endregion


    // region Custom Function
    public static JSONObject parseAdInfo(MaxAd ad) {
        // A null ad gives an empty object, which callers then extend or log as is.
        if (ad == null) {
            return new JSONObject();
        }

        try {
            JSONObject extra_info = new JSONObject();
            extra_info.put("ad_unit_id", ad.getAdUnitId());
            extra_info.put("ad_unit_format", ad.getFormat().getLabel());
            extra_info.put("network_name", ad.getNetworkName());
            extra_info.put("network_placement", ad.getNetworkPlacement());
            extra_info.put("placement", ad.getPlacement());
            return extra_info;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    /**
     * Applies the LDU option with country and state codes 0 and 0. If the Facebook ads SDK class
     * is missing, Class.forName throws and the empty catch ignores it.
     */
    private static void initFacebookLDU(boolean isUserConsent, boolean isDoNotSell){
        try {
            Class.forName("com.facebook.ads.AdSettings");
            String[] dataProcessingOptions = { "LDU" };
            AdSettings.setDataProcessingOptions(dataProcessingOptions, 0, 0);
        }
        catch (Exception e) {

        }

    }
    // endregion

}

package com.applovin.mediation;

/** Stand-in for the AppLovin MAX SDK rewarded ad listener. */
public interface MaxRewardedAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}

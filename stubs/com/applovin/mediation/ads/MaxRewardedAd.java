package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

/**
 * Stand-in for the AppLovin MAX SDK rewarded ad (no ad is served): a load always succeeds; a
 * show calls back displayed, revenue, reward and hidden in that order. Callbacks come later on
 * the main thread.
 */
public class MaxRewardedAd {
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static MaxRewardedAd getInstance(String adUnitId) {
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onAdLoaded(new MaxAd(adUnitId, null));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd(String placement, String customData) {
        final MaxAd ad = new MaxAd(adUnitId, placement);
        ready = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(ad);
                revenueListener.onAdRevenuePaid(ad);
                listener.onUserRewarded(ad, new MaxReward());
                listener.onAdHidden(ad);
            }
        });
    }
}

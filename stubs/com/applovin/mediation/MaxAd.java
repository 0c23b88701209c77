package com.applovin.mediation;

/** Stand-in for the AppLovin MAX SDK ad (the ad service is not rebuilt): a rewarded ad with a fixed network and waterfall. */
public class MaxAd {
    private final String adUnitId;
    private final String placement;

    public MaxAd(String adUnitId, String placement) {
        this.adUnitId = adUnitId;
        this.placement = placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return MaxAdFormat.REWARDED;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return "network-" + adUnitId;
    }

    public String getPlacement() {
        return placement;
    }

    public double getRevenue() {
        return 0.01;
    }

    public MaxAdWaterfallInfo getWaterfall() {
        return new MaxAdWaterfallInfo(adUnitId);
    }
}

package com.applovin.mediation;

import android.os.Bundle;

/** Stand-in for the AppLovin MAX SDK network response of a waterfall. */
public class MaxNetworkResponseInfo {
    private final String adUnitId;

    MaxNetworkResponseInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public Bundle getCredentials() {
        Bundle credentials = new Bundle();
        credentials.putString("placement_id", "network-" + adUnitId);
        return credentials;
    }

    public MaxMediatedNetworkInfo getMediatedNetwork() {
        return new MaxMediatedNetworkInfo();
    }

    public String getAdLoadState() {
        return "AD_LOADED";
    }

    public boolean isBidding() {
        return true;
    }

    public long getLatencyMillis() {
        return 120;
    }
}

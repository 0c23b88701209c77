package com.applovin.mediation;

/** Stand-in for the AppLovin MAX SDK mediated network info. */
public class MaxMediatedNetworkInfo {
    public String getAdapterVersion() {
        return "1.0.0";
    }

    public String getInitializationStatus() {
        return "INITIALIZED_SUCCESS";
    }

    public String getName() {
        return "AppLovin";
    }

    public String getSdkVersion() {
        return "1.0.0";
    }

    public String getAdapterClassName() {
        return "com.applovin.mediation.adapters.AppLovinMediationAdapter";
    }
}

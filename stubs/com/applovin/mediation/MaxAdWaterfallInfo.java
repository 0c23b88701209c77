package com.applovin.mediation;

import java.util.Collections;
import java.util.List;

/** Stand-in for the AppLovin MAX SDK waterfall info: one network that answered. */
public class MaxAdWaterfallInfo {
    private final String adUnitId;

    MaxAdWaterfallInfo(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public List<MaxNetworkResponseInfo> getNetworkResponses() {
        return Collections.singletonList(new MaxNetworkResponseInfo(adUnitId));
    }
}

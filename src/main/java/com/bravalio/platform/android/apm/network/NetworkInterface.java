package com.bravalio.platform.android.apm.network;

import java.util.Map;

/**
 * The bridge XydApm sends through: the game side makes the platform requests and uploads the
 * records.
 */
public interface NetworkInterface {
    /** Posts the params to the API at the URL (empty: the platform's) and tells the listener. */
    void makeApiRequest(String url, Map<String, String> params, String api, NetworkResultListener listener);

    /** Sends one APM record with its status. */
    void upload(String data, int status);
}

package com.bravalio.platform.android.track;

import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends tracking records (APM loads, ad events) to the platform. Each record is one request, made
 * on the single worker thread so records keep their order.
 */
public class BigDataTrack {
    public static final ExecutorService executorService = Executors.newSingleThreadExecutor();

    /** The game's tracking topic, set by the game; sent with each record. */
    public static String topic;

    public static void uploadApmData(String data, int status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("data", data);
        params.put("status", String.valueOf(status));
        send(params, "upload_apm_data");
    }

    /** Any of extra, error and waterfall may be null; they go as JSON text. */
    public static void logAppLovinEvent(String event, JSONObject extra, String error, String waterfall) {
        HashMap<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("extra_info", extra == null ? "" : extra.toString());
        params.put("error_info", error);
        params.put("waterfall_info", waterfall);
        send(params, "log_applovin_event");
    }

    private static void send(final HashMap<String, String> params, final String api) {
        params.put("topic", topic);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                CommonResult result = XinydNetwork.makeApiRequestCurrThread(params, api);
                if (!result.isSuccess()) {
                    XinydUtils.logD(api + " failed");
                }
            }
        });
    }
}

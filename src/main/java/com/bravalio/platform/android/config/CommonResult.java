package com.bravalio.platform.android.config;

import org.json.JSONObject;

/**
 * A platform answer: error_code 0 is success, data holds the payload.
 */
public class CommonResult {
    private final int errorCode;
    private final JSONObject data;

    public CommonResult(String response) {
        JSONObject json = null;
        try {
            json = new JSONObject(response);
        } catch (Exception e) {
            // an empty or broken answer is a failure
        }
        errorCode = json == null ? -1 : json.optInt("error_code", -1);
        JSONObject d = json == null ? null : json.optJSONObject("data");
        data = d == null ? new JSONObject() : d;
    }

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public JSONObject getData() {
        return data;
    }
}

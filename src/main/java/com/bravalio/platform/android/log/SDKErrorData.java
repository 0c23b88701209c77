/*
 * Wraps one error message and serializes it as a JSON object with a "message" key.
 */
package com.bravalio.platform.android.log;

import org.json.JSONException;
import org.json.JSONObject;

/** One record of an error report. */
public class SDKErrorData {
    private String message;

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * org.json's put drops the key for a null value, so an unset message yields an empty object.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("message", message);
        return json;
    }
}

/*
 * Sends SDK API calls to the platform as form-encoded POSTs over HttpURLConnection. The
 * CommonResult helpers add commonParams to the caller's params, post them to the chosen base plus
 * "apis/sdk/" plus the API name, and wrap the answer text. Any exception, timeout or non-200
 * status gives null text, which CommonResult turns into error_code -1. Every call blocks the
 * calling thread until the answer is read or a timeout fires.
 */
package com.bravalio.platform.android.config;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.log.CrashHandler;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class XinydNetwork {
    private static final String API_PATH = "apis/sdk/";

    /**
     * Posts the params as a form to base + "apis/sdk/" + api and gives the answer text, or null
     * when the request fails.
     */
    public static String makeRequest(String url, Map<String, String> params, String api) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Builds key=value pairs joined by '&', with both parts URL-encoded. For example,
            // {a=1, b="x y"} gives "a=1&b=x+y". A null value is sent as empty. Pair order follows
            // the map's iteration order.
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            // A null base makes the URL "nullapis/sdk/…", which new URL rejects. That exception is
            // caught below and the method returns null.
            conn = (HttpURLConnection) new URL(url + API_PATH + api).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Connecting may take up to 15 s and reading up to 30 s. A timeout throws, is logged,
            // and returns null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body stream is closed before the response is read, which completes the request.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            return readResponse(conn);
        } catch (Exception e) {
            XinydUtils.logE(e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on success and on failure alike, so the connection is always released.
                conn.disconnect();
            }
        }
    }

    /** Reads the answer of a connection as UTF-8 text; null unless the status is 200. */
    public static String readResponse(HttpURLConnection conn) throws Exception {
        // Only 200 counts. Other 2xx codes such as 201 also return null.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            XinydUtils.logE("http status " + conn.getResponseCode());
            return null;
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            // Reads in 8 KB chunks until end of stream. The text is decoded only once all bytes
            // are in, so a multi-byte UTF-8 character split across two chunks still decodes
            // correctly.
            while ((n = in.read(b)) != -1) {
                buffer.write(b, 0, n);
            }
            return buffer.toString("UTF-8");
        }
    }

    /** The ids every platform call carries besides its own params. */
    public static HashMap<String, String> commonParams() {
        HashMap<String, String> params = new HashMap<>();
        // The game id is always sent, as "0" if it was never set. A null deviceID is sent as an
        // empty value by makeRequest.
        params.put("game_id", String.valueOf(Constant.gameID));
        params.put("device_id", Constant.deviceID);
        // Platform and player ids are added only once they are known, so calls made before login
        // leave them out.
        if (Constant.platformID != null) {
            params.put("platform_id", Constant.platformID);
        }
        if (Constant.currentPlayerID != null) {
            params.put("player_id", Constant.currentPlayerID);
        }
        return params;
    }

    /** A platform call on the calling thread; never call it from the UI thread. */
    public static CommonResult makeApiRequestCurrThread(HashMap<String, String> params, String api) {
        return makeApiRequest(Constant.platformURL, params, api);
    }

    /** The same call against the load-balanced platform base. */
    public static CommonResult makeApiRequestLoadBalance(HashMap<String, String> params, String api) {
        return makeApiRequest(Constant.balancePlatformURL, params, api);
    }

    private static CommonResult makeApiRequest(String base, HashMap<String, String> params, String api) {
        HashMap<String, String> all = commonParams();
        // Caller params are applied last, so they override a common param with the same key.
        all.putAll(params);
        return new CommonResult(makeRequest(base, all, api));
    }

    public static String getExceptionAllInfo(Exception e) {
        return CrashHandler.getInstance().getExceptionAllInfo(Thread.currentThread(), e);
    }
}

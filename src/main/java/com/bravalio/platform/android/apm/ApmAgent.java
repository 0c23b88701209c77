/*
 * Starts the XydApm performance monitor and passes scene, frame-rate, quality, ping and player
 * settings to its singleton. During startup, XydApm receives a NetworkInterface that sends API
 * requests through XinydNetwork on BigDataTrack's executor and sends uploads to
 * BigDataTrack.uploadApmData. A static flag records that startup was called, and onPause is
 * forwarded only after that.
 */
package com.bravalio.platform.android.apm;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.apm.network.NetworkInterface;
import com.bravalio.platform.android.apm.network.NetworkResultListener;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.track.BigDataTrack;

import java.util.Map;

public class ApmAgent {

    /**
     * Set at the start of initContext and never cleared; onPause checks it.
     */
    private static boolean hasInit = false;

    /**
     * Starts with a listener that ignores both outcomes.
     */
    public static void initContext() {
        initContext(new XinydInterface.onAPMInitContextListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    /**
     * The listener is not a one-shot startup result: it is called once for each API request XydApm
     * makes.
     */
    public static void initContext(XinydInterface.onAPMInitContextListener listener) {
        hasInit = true;
        XydApm.setSDKVersion("2.260512.1");
        XydApm.getInstance().initContext(Constant.activity, new NetworkInterface() {
            @Override
            public void makeApiRequest(String url, Map<String, String> params, String api, NetworkResultListener networkResultListener) {
                // A null or empty url from XydApm falls back to the platform URL.
                final String realUrl = TextUtils.isEmpty(url) ? Constant.platformURL : url;
                // The blocking request runs on BigDataTrack's shared executor, so both listeners
                // are called on that worker thread.
                BigDataTrack.executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        String result = XinydNetwork.makeRequest(realUrl, params, api);
                        if (!TextUtils.isEmpty(result)) {
                            listener.onSuccess();
                            networkResultListener.onSuccess(result);
                        } else {
                            // A null or empty response is the only failure signal and is reported
                            // with code -1.
                            listener.onFailed("network error");
                            networkResultListener.onFailed("network error", -1);
                        }

                    }
                });
            }

            @Override
            public void upload(String data, int status) {
                BigDataTrack.uploadApmData(data, status);

            }
        });
    }

    public static void markSceneLoad(String scene) {
        // Uses 60 as the default seconds argument.
        markSceneLoad(scene, 60);
    }

    public static void markSceneLoad(String scene, int seconds) {
        // Game identity is pushed before every scene mark, so XydApm gets the player ID current at
        // that moment.
        XydApm.getInstance().setGameInfo(Constant.currentPlayerID, Constant.platformID, Constant.deviceID, BigDataTrack.topic);
        XydApm.getInstance().markSceneLoad(scene, seconds);
    }

    public static void markSceneFin() {
        XydApm.getInstance().markSceneFin();
    }

    public static void setTargetFrameRate(int fps) {
        XydApm.getInstance().setTargetFrameRate(fps);
    }

    public static void setAPMPlayerInfo(String info) {
        XydApm.getInstance().setPlayerInfo(info);
    }


    public static void setQualityLAndResolution(int quality, int resolution) {
        XydApm.getInstance().setQualityLAndResolution(quality, resolution);
    }

    public static void setPingUrl(String url) {
        XydApm.getInstance().setPingUrl(url);
    }

    public static void onPause() {
        if (hasInit) {
            XydApm.getInstance().onPause();
        }
    }
}

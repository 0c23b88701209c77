package com.bravalio.platform.android.apm;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.apm.network.NetworkInterface;
import com.bravalio.platform.android.apm.network.NetworkResultListener;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.track.BigDataTrack;

import java.util.Map;

/**
 * Static wrapper over XydApm. Calls other than onPause reach XydApm whether or not initContext has
 * run.
 */
public class ApmAgent {

    private static boolean hasInit = false;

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

    public static void initContext(XinydInterface.onAPMInitContextListener listener) {
        // The flag is set before XydApm starts, so onPause forwards even if initContext below
        // throws.
        hasInit = true;
        XydApm.setSDKVersion("2.260512.1");
        XydApm.getInstance().initContext(Constant.activity, new NetworkInterface() {
            @Override
            public void makeApiRequest(String s, Map<String, String> map, String s1, NetworkResultListener networkResultListener) {
                // An empty URL falls back to Constant.platformURL.
                final String realUrl = TextUtils.isEmpty(s) ? Constant.platformURL : s;
                // Runs on BigDataTrack's executor, so both listeners are called off the calling
                // thread.
                BigDataTrack.executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        String result = XinydNetwork.makeRequest(realUrl, map, s1);
                        // A null or empty response counts as failure. The init listener fires on
                        // every request, so onSuccess/onFailed can run many times.
                        if (!TextUtils.isEmpty(result)) {
                            listener.onSuccess();
                            networkResultListener.onSuccess(result);
                        } else {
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

    public static void markSceneLoad(String s) {
        markSceneLoad(s, 60);
    }

    public static void markSceneLoad(String s, int i) {
        // Game info is pushed on every scene load, so a changed player ID is picked up.
        XydApm.getInstance().setGameInfo(Constant.currentPlayerID, Constant.platformID, Constant.deviceID, BigDataTrack.topic);
        XydApm.getInstance().markSceneLoad(s, i);
    }

    public static void markSceneFin() {
        XydApm.getInstance().markSceneFin();
    }

    public static void setTargetFrameRate(int fps) {
        XydApm.getInstance().setTargetFrameRate(fps);
    }

    public static void setAPMPlayerInfo(String s) {
        XydApm.getInstance().setPlayerInfo(s);
    }


    public static void setQualityLAndResolution(int q, int r) {
        XydApm.getInstance().setQualityLAndResolution(q, r);
    }

    public static void setPingUrl(String s) {
        XydApm.getInstance().setPingUrl(s);
    }

    public static void onPause() {
        // Skipped until initContext has been called at least once.
        if (hasInit) {
            XydApm.getInstance().onPause();
        }
    }
}

/*
 * A single shared XydApm measures one scene load at a time and uploads it as a JSON record.
 * markSceneLoad opens a load, and markSceneFin or onPause closes it and sends the record through
 * NetworkInterface.upload with a status code. The setters store game and device values that are
 * copied into each later record. initContext supplies the network bridge; without it, records are
 * built but not sent. setSDKVersion is static and should run before initContext, because
 * initContext reports sdk_version at call time. The instance methods are synchronized on the
 * instance.
 */
package com.bravalio.platform.android.apm;

import android.app.Activity;
import android.os.SystemClock;

import com.bravalio.platform.android.apm.network.NetworkInterface;
import com.bravalio.platform.android.apm.network.NetworkResultListener;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Performance monitoring: measures scene loads and uploads one record per load through the
 * network bridge. The values set here go with every record.
 */
public class XydApm {
    /**
     * Status codes passed to NetworkInterface.upload along with each record.
     */
    static final int STATUS_FINISHED = 0;
    static final int STATUS_TIMEOUT = 1;
    static final int STATUS_INTERRUPTED = 2;

    /**
     * Static, so one version is shared by every record and by the init request. It stays empty
     * until setSDKVersion is called.
     */
    private static String sdkVersion = "";
    private static XydApm instance;

    private Activity activity;
    private NetworkInterface network;
    private String playerId;
    private String platformId;
    private String deviceId;
    private String topic;
    private int targetFrameRate;
    private String playerInfo;
    private int quality;
    private int resolution;
    private String pingUrl;

    /** The open scene load, null when none. */
    private String scene;
    private int sceneSeconds;
    private long sceneStart;

    public static void setSDKVersion(String version) {
        sdkVersion = version;
    }

    /**
     * Created lazily on first call. The lock makes concurrent first calls share one instance.
     */
    public static synchronized XydApm getInstance() {
        if (instance == null) {
            instance = new XydApm();
        }
        return instance;
    }

    /** Keeps the activity and the bridge and reports the start to the platform. */
    public synchronized void initContext(Activity activity, NetworkInterface network) {
        this.activity = activity;
        this.network = network;
        HashMap<String, String> params = new HashMap<>();
        params.put("sdk_version", sdkVersion);
        params.put("package_name", activity == null ? "" : activity.getPackageName());
        // An empty URL means the platform's own base, per NetworkInterface. The answer is only
        // logged, so a failed start does not stop later uploads.
        network.makeApiRequest("", params, "apm_init", new NetworkResultListener() {
            @Override
            public void onSuccess(String result) {
                XinydUtils.logD("apm started");
            }

            @Override
            public void onFailed(String message, int code) {
                XinydUtils.logD("apm start failed: " + message + " " + code);
            }
        });
    }

    public synchronized void setGameInfo(String playerId, String platformId, String deviceId, String topic) {
        this.playerId = playerId;
        this.platformId = platformId;
        this.deviceId = deviceId;
        this.topic = topic;
    }

    public synchronized void setTargetFrameRate(int fps) {
        targetFrameRate = fps;
    }

    public synchronized void setPlayerInfo(String info) {
        playerInfo = info;
    }

    public synchronized void setQualityLAndResolution(int quality, int resolution) {
        this.quality = quality;
        this.resolution = resolution;
    }

    public synchronized void setPingUrl(String url) {
        pingUrl = url;
    }

    /** Starts measuring the load of a scene; a load still open is replaced. */
    public synchronized void markSceneLoad(String scene, int seconds) {
        // A load still open is dropped without an upload, and its start time is overwritten.
        this.scene = scene;
        sceneSeconds = seconds;
        // elapsedRealtime is monotonic and counts deep sleep, so wall-clock changes don't distort
        // the measured time.
        sceneStart = SystemClock.elapsedRealtime();
    }

    /** Ends the open load and uploads it, timed out when it took longer than its seconds. */
    public synchronized void markSceneFin() {
        if (scene == null) {
            return;
        }
        long took = SystemClock.elapsedRealtime() - sceneStart;
        // With a limit of 30 s, 31000 ms gives TIMEOUT and exactly 30000 ms gives FINISHED. The
        // 1000L makes the limit a long product, so large second counts cannot overflow an int.
        upload(took, took > sceneSeconds * 1000L ? STATUS_TIMEOUT : STATUS_FINISHED);
    }

    /** The game went to the background: a load still open is uploaded as interrupted. */
    public synchronized void onPause() {
        if (scene == null) {
            return;
        }
        // Sent as interrupted whatever the elapsed time, even if the limit was not yet reached.
        upload(SystemClock.elapsedRealtime() - sceneStart, STATUS_INTERRUPTED);
    }

    private void upload(long took, int status) {
        try {
            JSONObject record = new JSONObject();
            // org.json drops a key whose value is null, so settings never set are left out of the
            // record rather than sent as null.
            record.put("scene", scene);
            record.put("load_ms", took);
            record.put("limit_seconds", sceneSeconds);
            record.put("sdk_version", sdkVersion);
            record.put("player_id", playerId);
            record.put("platform_id", platformId);
            record.put("device_id", deviceId);
            record.put("topic", topic);
            record.put("target_frame_rate", targetFrameRate);
            record.put("player_info", playerInfo);
            record.put("quality", quality);
            record.put("resolution", resolution);
            record.put("ping_url", pingUrl);
            // Without a bridge nothing is sent, but the load is still closed below.
            if (network != null) {
                network.upload(record.toString(), status);
            }
        } catch (JSONException e) {
            XinydUtils.logE(e);
        }
        // The load is closed even when building the JSON failed, so a second markSceneFin or
        // onPause returns early instead of uploading twice.
        scene = null;
    }
}

package com.bravalio.platform.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A game's part, run under Robolectric (the device and the game): it starts the platform
 * stand-in, hands the SDK its settings and calls a few jobs, printing what each gave back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        PlatformServer platform = new PlatformServer("example-device");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = activity;
        Constant.gameID = 127;
        Constant.deviceID = "example-device";
        Constant.packageName = activity.getPackageName();
        Constant.platformURL = platform.url();
        Constant.balancePlatformURL = platform.url();

        SDKLog.init(activity);
        SDKLog.writeOtherLog("example: game started");
        SDKLog.checkUploadLog();
        while (platform.calls("del_sdk_log_config_device_id").isEmpty()) {
            idle();
        }
        System.out.println("SDK log uploaded: " + platform.calls("upload_sdk_logs_new").get(0).files.get("log_file").length + " bytes");

        platform.stop();
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}

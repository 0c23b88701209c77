/*
 * Runs an example game flow under Robolectric against a local PlatformServer: it fills Constant,
 * then exercises the SDK's log upload, chat alert, message parsing, APM and rewarded-ad calls in
 * turn, printing one result for each. Work that finishes off the main thread is awaited by polling
 * the server's recorded calls, or the ad state, with idle(), which drains the main looper between
 * polls. The server's URL goes into Constant before the first SDK call, and the server is stopped
 * only after the last result is printed.
 */
package com.bravalio.platform.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.apm.ApmAgent;
import com.bravalio.platform.android.applovin.XinydAppLovin;
import com.bravalio.platform.android.gmchatnew.ui.chatToastView.ChatToastView;
import com.bravalio.platform.android.gmchatnew.utils.MessageContentParser;
import com.bravalio.platform.android.gmchatnew.viewmodel.MsgListViewModel;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.stub.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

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
        // The SDK reads these statics, so they are filled before the first job. Both bases point
        // at the same server, so plain and load-balanced requests end up in one call log.
        Constant.activity = activity;
        Constant.gameID = 127;
        Constant.deviceID = "example-device";
        Constant.packageName = activity.getPackageName();
        Constant.platformURL = platform.url();
        Constant.balancePlatformURL = platform.url();

        SDKLog.init(activity);
        SDKLog.writeOtherLog("example: game started");
        SDKLog.checkUploadLog();
        // Polls until the server has recorded a del_sdk_log_config_device_id call. Only after that
        // is the upload_sdk_logs_new call read below.
        while (platform.calls("del_sdk_log_config_device_id").isEmpty()) {
            idle();
        }
        // Prints the byte length of the log_file part of the first recorded upload.
        System.out.println("SDK log uploaded: " + platform.calls("upload_sdk_logs_new").get(0).files.get("log_file").length + " bytes");

        ChatToastView toast = new ChatToastView(activity);
        activity.setContentView(toast);
        // Draining the main looper after the value change lets anything it posted run before the
        // toast's text is read.
        MsgListViewModel.alertString.setValue("Your report was received");
        idle();
        System.out.println("Chat alert shows: " + firstText(toast));

        // The parser steps are chained in this order on one sample message, and toString gives the
        // resulting HTML. An empty list is passed to doAt, together with a colour string.
        String html = new MessageContentParser("Hello **hero**, see #url[http://127.0.0.1/help]{the guide}").banRawHtml()
                .doEmoji().doImage().doUrl().doColor().doGiftbagId().doAt(new ArrayList<String>(), "#00ff00")
                .doNewLine().doBold().doTaskList().replaceSpecialSymbols().toString();
        System.out.println("Chat message as HTML: " + html);

        ApmAgent.initContext();
        // The scene gets a limit of 30, and it is finished straight away.
        ApmAgent.markSceneLoad("main_city", 30);
        ApmAgent.markSceneFin();
        // Waits for the APM upload to reach the server, then prints the data param of the first
        // one.
        while (platform.calls("upload_apm_data").isEmpty()) {
            idle();
        }
        System.out.println("APM record: " + platform.calls("upload_apm_data").get(0).params.get("data"));

        // The ad key and unit id are set before initAppLovin, in line with Constant's rule that
        // settings come before any job.
        Constant.appLovinKey = "example-sdk-key";
        Constant.adUnitID = "example-unit";
        XinydAppLovin.initAppLovin(true, false);
        XinydAppLovin.createRewardedAd("");
        // Polls until isAdReady gives the string "1" before showing the ad.
        while (!"1".equals(XinydAppLovin.isAdReady())) {
            idle();
        }
        XinydAppLovin.showRewardedAd("daily_bonus");
        // Waits until at least nine log_applovin_event calls are recorded, then joins each call's
        // event param with spaces.
        while (platform.calls("log_applovin_event").size() < 9) {
            idle();
        }
        StringBuilder events = new StringBuilder();
        for (PlatformServer.Call call : platform.calls("log_applovin_event")) {
            events.append(call.params.get("event")).append(' ');
        }
        System.out.println("Rewarded ad events: " + events.toString().trim());

        platform.stop();
    }

    /** The text of the first visible TextView under the view. */
    private static String firstText(View view) {
        // A view that is not VISIBLE hides its whole subtree, so an INVISIBLE or GONE parent
        // yields null without looking at its children.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            // Depth-first and in child order. The first non-null text found wins, so an earlier
            // visible TextView shadows any later ones.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        // Reached for a visible view that is not a TextView and has no visible TextView under it.
        return null;
    }

    private static void idle() throws InterruptedException {
        // Runs every task queued on the main looper, such as posted callbacks and delayed
        // runnables that are now due.
        shadowOf(Looper.getMainLooper()).idle();
        // The short sleep paces the polling loops so they don't spin while work on other threads
        // finishes.
        Thread.sleep(20);
    }
}

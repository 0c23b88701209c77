/*
 * Tests the rewarded-ad wrapper around the AppLovin SDK by reading back the log_applovin_event
 * calls it sends to the platform server. It covers the event order through init, load, show,
 * reward, close and reload. It also covers the user identifier handed to the SDK, and the guards
 * that skip work when there is no activity, SDK key or ad unit id.
 */
package com.bravalio.platform.android.applovin;

import static org.junit.Assert.assertEquals;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.GameTest;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.stub.PlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XinydAppLovinTest extends GameTest {

    private List<String> events(int count) throws Exception {
        // Returns every logged event name in order once at least count have arrived. Comparing the
        // full list also catches any events beyond count.
        waitFor(() -> platform.calls("log_applovin_event").size() >= count);
        List<String> names = new ArrayList<>();
        for (PlatformServer.Call call : platform.calls("log_applovin_event")) {
            names.add(call.params.get("event"));
        }
        return names;
    }

    private PlatformServer.Call event(int index) {
        return platform.calls("log_applovin_event").get(index);
    }

    @Test
    public void initLoadsAndShowsARewardedAd() throws Exception {
        Constant.appLovinKey = "key-1";
        Constant.adUnitID = "unit-1";
        // The two flags come back in sdk_init_success's waterfall_info as isUserConsent and
        // isDoNotSell.
        XinydAppLovin.initAppLovin(true, false);
        assertEquals("1", XinydAppLovin.isAppLovinReady());
        // An empty unit id falls back to Constant.adUnitID, as event 1's ad_unit_id shows.
        XinydAppLovin.createRewardedAd("");
        waitFor(() -> "1".equals(XinydAppLovin.isAdReady()));
        // Only one show_ad is logged, and it carries level_end, so this first call with an empty
        // placement adds no event.
        XinydAppLovin.showRewardedAd("");
        XinydAppLovin.showRewardedAd("level_end");

        // After close_ad the wrapper loads the next ad on its own, hence the second load_ad and
        // isAdReady returning 1 at the end.
        assertEquals(Arrays.asList("sdk_init_success", "create_ad_unit", "load_ad", "load_ad_success",
                "show_ad", "show_ad_success", "get_ad_revenue", "send_ad_reward", "close_ad", "load_ad",
                "load_ad_success"), events(11));
        JSONObject init = new JSONObject(event(0).params.get("waterfall_info"));
        assertEquals(true, init.getBoolean("isUserConsent"));
        assertEquals(false, init.getBoolean("isDoNotSell"));
        assertEquals("unit-1", new JSONObject(event(1).params.get("extra_info")).getString("ad_unit_id"));
        JSONArray waterfall = new JSONArray(event(3).params.get("waterfall_info"));
        // Load success logs the waterfall as a JSON array of networks with their credentials.
        assertEquals("network-unit-1", waterfall.getJSONObject(0).getJSONObject("credentials").getString("placement_id"));
        assertEquals("level_end", new JSONObject(event(4).params.get("extra_info")).getString("placement"));
        assertEquals("level_end", new JSONObject(event(5).params.get("extra_info")).getString("placement"));
        assertEquals("0.01", new JSONObject(event(6).params.get("extra_info")).getString("revenue"));
        assertEquals("1", XinydAppLovin.isAdReady());
    }

    @Test
    public void userIdentifierIsSetOnlyWhenItChanges() throws Exception {
        Constant.currentUser = new Constant.User("u7");
        Constant.currentPlayerID = "p7";
        XinydAppLovin.createRewardedAd("unit-7");
        waitFor(() -> "1".equals(XinydAppLovin.isAdReady()));
        AppLovinSdkSettings settings = AppLovinSdk.getInstance(activity).getSettings();

        XinydAppLovin.showRewardedAd("a");
        // The identifier is the user id and the player id joined by an underscore.
        assertEquals("u7_p7", settings.getUserIdentifier());
        settings.setUserIdentifier("set elsewhere");
        // With user and player unchanged the wrapper does not set the identifier again, so a value
        // set elsewhere stays.
        XinydAppLovin.showRewardedAd("b");
        assertEquals("set elsewhere", settings.getUserIdentifier());
        Constant.currentPlayerID = "p8";
        XinydAppLovin.showRewardedAd("c");
        // A new player id changes the pair, so the identifier is written once more.
        assertEquals("u7_p8", settings.getUserIdentifier());
        waitFor(() -> true);
        // Blocks until an empty task has run on BigDataTrack's executor, so the test ends only
        // after that executor has reached this task.
        BigDataTrack.executorService.submit(() -> { }).get();
    }

    @Test
    public void helpersDoNothingWithoutActivityKeyOrUnitId() throws Exception {
        Constant.appLovinKey = "key-1";
        Constant.adUnitID = "unit-1";
        // With no activity, init, create and show all log nothing.
        Constant.activity = null;
        XinydAppLovin.initAppLovin(true, true);
        XinydAppLovin.createRewardedAd("unit-2");
        XinydAppLovin.showRewardedAd("level_end");
        Constant.activity = activity;
        // An empty SDK key stops init, yet creating an ad still works afterwards, as unit-3 shows.
        Constant.appLovinKey = "";
        XinydAppLovin.initAppLovin(true, true);
        Constant.adUnitID = null;
        // With no unit id passed and none in Constant, nothing is created.
        XinydAppLovin.createRewardedAd("");
        XinydAppLovin.createRewardedAd("unit-3");

        assertEquals(Arrays.asList("create_ad_unit", "load_ad", "load_ad_success"), events(3));
        assertEquals("unit-3", new JSONObject(event(0).params.get("extra_info")).getString("ad_unit_id"));
    }
}

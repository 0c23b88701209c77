/*
 * Checks the APM agent end to end against the platform server: initialisation, one scene-load
 * record carrying the values set beforehand, and how pauses and time limits set each record's
 * status. Time is moved forward with Robolectric's system clock instead of being waited out.
 * Records are read back from the server's upload_apm_data calls.
 */
package com.bravalio.platform.android.apm;

import static org.junit.Assert.assertEquals;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.GameTest;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.stub.PlatformServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApmAgentTest extends GameTest {

    private List<PlatformServer.Call> records(int count) throws Exception {
        // Waits until at least count uploads have arrived, then returns all of them as the server
        // lists them, so a caller can also check that no extra record followed.
        waitFor(() -> platform.calls("upload_apm_data").size() >= count);
        return platform.calls("upload_apm_data");
    }

    @Test
    public void measuresASceneLoadAndSendsItWithTheSetValues() throws Exception {
        AtomicBoolean started = new AtomicBoolean();
        ApmAgent.initContext(new XinydInterface.onAPMInitContextListener() {
            @Override
            public void onSuccess() {
                started.set(true);
            }

            @Override
            public void onFailed(String message) {
            }
        });
        waitFor(started::get);
        // Init must have called apm_init and sent the agent's SDK version.
        assertEquals("2.260512.1", platform.calls("apm_init").get(0).params.get("sdk_version"));

        BigDataTrack.topic = "topic-1";
        Constant.currentPlayerID = "p1";
        ApmAgent.setTargetFrameRate(30);
        ApmAgent.setAPMPlayerInfo("level 5");
        ApmAgent.setQualityLAndResolution(2, 1080);
        ApmAgent.setPingUrl("http://ping.example/");
        ApmAgent.markSceneLoad("town");
        // The clock advance is the whole load time, so load_ms below must be exactly 1500.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        ApmAgent.markSceneFin();

        PlatformServer.Call call = records(1).get(0);
        // Status 0 is the plain finish, in contrast to 1 and 2 in the next test.
        assertEquals("0", call.params.get("status"));
        assertEquals("topic-1", call.params.get("topic"));
        JSONObject data = new JSONObject(call.params.get("data"));
        assertEquals("town", data.getString("scene"));
        assertEquals(1500, data.getLong("load_ms"));
        assertEquals("p1", data.getString("player_id"));
        assertEquals(DEVICE, data.getString("device_id"));
        assertEquals("topic-1", data.getString("topic"));
        assertEquals(30, data.getInt("target_frame_rate"));
        assertEquals("level 5", data.getString("player_info"));
        assertEquals(1080, data.getInt("resolution"));
        assertEquals("http://ping.example/", data.getString("ping_url"));
    }

    @Test
    public void onPauseWaitsForInitAndMarksTimeoutsAndInterruptions() throws Exception {
        Field hasInit = ApmAgent.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        // Clearing the private static hasInit makes the agent act as not yet initialised, whatever
        // earlier tests in the same JVM did.
        hasInit.setBoolean(null, false);

        ApmAgent.markSceneLoad("map", 2);
        // This pause comes before initContext, and map's record below still gets status 1 from its
        // time limit, not 2.
        ApmAgent.onPause();
        ApmAgent.initContext();
        // Three seconds pass against the 2 given to markSceneLoad, which is what gives map status
        // 1.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        ApmAgent.markSceneFin();
        ApmAgent.markSceneLoad("battle", 10);
        // A pause after init, with 10 allowed, gives battle status 2.
        ApmAgent.onPause();
        ApmAgent.markSceneFin();

        List<PlatformServer.Call> records = records(2);
        // The sleep gives any late third upload time to arrive before the count is checked.
        Thread.sleep(300);
        assertEquals(2, platform.calls("upload_apm_data").size());
        assertEquals("map", new JSONObject(records.get(0).params.get("data")).getString("scene"));
        assertEquals("1", records.get(0).params.get("status"));
        assertEquals("battle", new JSONObject(records.get(1).params.get("data")).getString("scene"));
        assertEquals("2", records.get(1).params.get("status"));
    }
}

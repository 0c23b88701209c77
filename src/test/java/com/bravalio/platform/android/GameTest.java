/*
 * Base for Robolectric tests of the game side. Before each test it builds a fresh activity and
 * platform server and points Constant's shared statics at them; after each test it stops the
 * server. Subclasses drive the code under test and read back the calls the server received.
 */
package com.bravalio.platform.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bravalio.platform.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/** The game's part in a test: an activity, the settings it hands in, and the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    public static final String DEVICE = "device-1";
    protected Activity activity;
    protected PlatformServer platform;

    @Before
    public void startGame() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        platform = new PlatformServer(DEVICE);
        // These statics are global, so every test rewrites all of them. Both platform URLs point
        // at the same local server.
        Constant.activity = activity;
        Constant.gameID = 100;
        Constant.deviceID = DEVICE;
        Constant.packageName = activity.getPackageName();
        Constant.platformURL = platform.url();
        Constant.balancePlatformURL = platform.url();
    }

    @After
    public void stopPlatform() {
        platform.stop();
    }

    /** Runs the UI thread's tasks until the condition holds, ten seconds at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms make up the ten seconds. Each round first runs the queued
        // main-looper tasks, so callbacks posted by background work can change the condition.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle before the final check, so a condition reached during the last sleep still
        // passes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}

/*
 * Tests the crash handler that SDKLog.init installs. An uncaught exception on any thread is
 * written to sdkcrash/crash.log in the files directory and then passed on to the handler that was
 * the default before installation. reportCrash sends the file's contents to the platform's
 * receive_sdk_error_info_new endpoint. The file is deleted only after a successful report, so a
 * failed report leaves it in place.
 */
package com.bravalio.platform.android.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bravalio.platform.android.GameTest;
import com.bravalio.platform.android.utils.XinydFileUtils;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;

public class CrashHandlerTest extends GameTest {
    /**
     * Receives the throwable passed to the earlier default handler, which proves the handler chain
     * is kept.
     */
    private final Throwable[] handedOn = new Throwable[1];
    private File crashFile;

    @Before
    public void installWithAPreviousHandler() throws Exception {
        // the handler installs once per process; let it install again over this test's handler
        Field previous = CrashHandler.class.getDeclaredField("mDefaultCrashHandler");
        previous.setAccessible(true);
        previous.set(CrashHandler.getInstance(), null);
        // Must be set before SDKLog.init so that the crash handler records this lambda as the
        // handler it passes crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        SDKLog.init(activity);
        crashFile = new File(activity.getFilesDir(), "sdkcrash/crash.log");
    }

    /**
     * Throws on a fresh thread and joins it. The uncaught exception therefore goes through the
     * default handler, and the crash file is written before the assertions run.
     */
    private void crash() throws Exception {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("game crashed");
        });
        thread.start();
        thread.join();
    }

    @Test
    public void capturesACrashHandsItOnAndReportsIt() throws Exception {
        crash();
        assertEquals("game crashed", handedOn[0].getMessage());
        assertTrue(XinydFileUtils.readContentFromFile(crashFile).contains("IllegalStateException: game crashed"));

        CrashHandler.getInstance().reportCrash();
        // Reporting runs in the background; the file's deletion marks a successful upload.
        waitFor(() -> !crashFile.exists());
        String data = platform.calls("receive_sdk_error_info_new").get(0).params.get("data");
        String message = new JSONArray(data).getJSONObject(0).getString("message");
        // The report's data is a JSON array. The message of its first entry holds the
        // "|#)"-delimited crash marker and the exception text.
        assertTrue(message.contains("|#)crash|#)") && message.contains("game crashed"));
        // After handling a crash, the singleton is still the default handler.
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void theCrashFileStaysWhenTheReportFails() throws Exception {
        platform.fail("receive_sdk_error_info_new", 500);
        crash();
        CrashHandler.getInstance().reportCrash();
        waitFor(() -> platform.calls("receive_sdk_error_info_new").size() == 1);
        // Waiting past the failed call gives the handler time to react, so the file's survival is
        // not just a race.
        Thread.sleep(300);
        assertTrue(crashFile.exists());
        assertFalse(XinydFileUtils.readContentFromFile(crashFile).isEmpty());
    }
}

/*
 * Tests SdkReport.reportSdkError. A ReportConfig with an error code and message can show a toast
 * of the form message[code] and can write an SDK_OTHER_LOG record to the SDK log, depending on its
 * flags. No toast appears when the game id is 138, 170 or 175.
 */
package com.bravalio.platform.android.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.GameTest;
import com.bravalio.platform.android.utils.XinydFileUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SdkReportTest extends GameTest {

    @Test
    public void showsTheErrorWithItsCodeAndLogsIt() throws Exception {
        SDKLog.init(activity);
        SdkReport.reportSdkError(new ReportConfig(new ReportConfig.ErrorCode(12), "pay failed", true, true, true));
        // The toast is posted asynchronously, so the test waits for it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("pay failed[12]", ShadowToast.getTextOfLatestToast());
        File log = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "log_v3/sdk_log.txt");
        assertTrue(XinydFileUtils.readContentFromFile(log).contains("|#)SDK_OTHER_LOG|#)"));

        // With these flags the given message is not shown; the generic "Unknown error" text takes
        // its place, still followed by the code in brackets.
        SdkReport.reportSdkError(new ReportConfig(new ReportConfig.ErrorCode(7), "hidden", true, false, false));
        waitFor(() -> "Unknown error[7]".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noToastForGames138_170_175() throws Exception {
        for (int id : new int[]{138, 170, 175}) {
            Constant.gameID = id;
            SdkReport.reportSdkError(new ReportConfig(new ReportConfig.ErrorCode(1), "x", true, true, false));
        }
        // Waiting on a condition that is already true only lets queued work run. After that, no
        // toast may have been shown.
        waitFor(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}

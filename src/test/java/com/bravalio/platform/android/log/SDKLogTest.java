/*
 * Tests the SDK log file log_v3/sdk_log.txt under the external Downloads files directory.
 * SDKLog.init writes a header line, and each write appends one record whose fields are joined by
 * "|#)". checkUploadLog asks get_sdk_log_config whether this device may upload before it sends the
 * file to upload_sdk_logs_new. Newlines in a record are turned into <br> so each record stays on
 * one line, and the file is trimmed so it stays within 5 MiB.
 */
package com.bravalio.platform.android.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.bravalio.platform.android.GameTest;
import com.bravalio.platform.android.utils.XinydFileUtils;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class SDKLogTest extends GameTest {

    private File logFile() {
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "log_v3/sdk_log.txt");
    }

    @Test
    public void writesRecordsUnderTheHeaderAndUploadsWhenAllowed() throws Exception {
        SDKLog.init(activity);
        // The embedded newline becomes "<br>", so the file holds exactly three lines: the header
        // plus two records.
        SDKLog.writeOtherLog("first\nline");
        SDKLog.writeTOFile("second", SDKLog.LogLevel.LOG_NETWORK, SDKLog.Level.ERROR);
        String[] lines = XinydFileUtils.readContentFromFile(logFile()).split("\n");
        assertEquals(3, lines.length);
        assertTrue(lines[0].startsWith("project_id|#)category|#)"));
        // Each record starts with the log type, the package name and the log category, and ends
        // with the device id.
        assertTrue(lines[1].startsWith("sdk_log|#)" + activity.getPackageName() + "|#)SDK_OTHER_LOG|#)"));
        assertTrue(lines[1].contains("|#)first<br>line|#)" + DEVICE + "|#)"));
        // The Level passed to writeTOFile appears as a lower-case field.
        assertTrue(lines[2].contains("|#)error|#)"));

        SDKLog.checkUploadLog();
        // The platform stops allowing the device once it has received an upload, which marks the
        // upload as done.
        waitFor(() -> !platform.isAllowed(DEVICE));
        byte[] sent = platform.calls("upload_sdk_logs_new").get(0).files.get("log_file");
        assertTrue(new String(sent, StandardCharsets.UTF_8).contains("first<br>line"));
        assertFalse(logFile().exists());
        // After a successful upload, neither the log file nor a log_100_<device>.txt file is left
        // in the log directory.
        assertFalse(new File(logFile().getParent(), "log_100_" + DEVICE + ".txt").exists());
    }

    @Test
    public void noUploadWhenTheDeviceIsNotAllowed() throws Exception {
        SDKLog.init(activity);
        SDKLog.writeOtherLog("kept");
        // A device id the platform does not allow makes the config check refuse the upload.
        com.bravalio.platform.android.Constant.deviceID = "device-2";
        SDKLog.checkUploadLog();
        waitFor(() -> platform.calls("get_sdk_log_config").size() == 1);
        // Waiting gives any upload time to happen, so its absence is meaningful.
        Thread.sleep(300);
        assertTrue(platform.calls("upload_sdk_logs_new").isEmpty());
        assertTrue(logFile().exists());
    }

    @Test
    public void pastFiveMiBTheFileKeepsItsHeaderAndWholeRecentRecords() throws Exception {
        SDKLog.init(activity);
        // Sixty records of about 100 KiB each come to roughly 6 MiB, which is past the 5 MiB cap.
        char[] filler = new char[100 * 1024];
        Arrays.fill(filler, 'x');
        for (int i = 0; i < 60; i++) {
            SDKLog.writeOtherLog("record " + i + " " + new String(filler));
        }
        File file = logFile();
        assertTrue(file.length() <= 5 * 1024 * 1024L);
        String[] lines = XinydFileUtils.readContentFromFile(file).split("\n");
        assertTrue(lines[0].startsWith("project_id|#)"));
        assertTrue(lines[1].startsWith("sdk_log|#)"));
        // Trimming drops the oldest records: the header survives and the newest record is last.
        assertTrue(lines[lines.length - 1].contains("|#)record 59 "));
        // Every kept line ends with the device field, so no record was cut in the middle.
        for (int i = 1; i < lines.length; i++) {
            assertTrue(lines[i].endsWith(DEVICE + "|#)"));
        }
    }
}

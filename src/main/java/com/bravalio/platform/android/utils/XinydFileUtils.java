/*
 * Static file helpers: UTF-8 text write and read, a local file path builder that creates its
 * folder, and a multipart/form-data upload. The upload streams params and then the file to a URL
 * and returns the server's answer through XinydNetwork.readResponse.
 */
package com.bravalio.platform.android.utils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class XinydFileUtils {

    public static void writeContentToFile(File file, String content, boolean append) {
        File parent = file.getParentFile();
        // The mkdirs result is ignored. If it fails, the open below throws and the error is only
        // logged.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // With append false the file is truncated. Write errors are logged and not thrown, so
        // callers cannot tell that a write failed.
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            XinydUtils.logE(e);
        }
    }

    public static String readContentFromFile(File file) {
        try {
            // Every failure returns "", so a missing file reads the same as an empty one.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            XinydUtils.logE(e);
            return "";
        }
    }

    /** root/dir/name, with the app's files folder as root when root is null; dir is created. */
    public static File getLocalFile(String root, String dir, String name) {
        File folder = new File(root == null ? Constant.activity.getFilesDir().getAbsolutePath() : root, dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    public static String uploadFile(String url, File file, HashMap<String, String> params, String field) throws Exception {
        // The short form sends the file as application/octet-stream and always adds the common
        // params.
        return uploadFile(url, file, params, field, "application/octet-stream", true);
    }

    /**
     * Sends the params and the file as multipart/form-data and gives the answer text. With
     * addCommonParams the game and device ids go along too.
     */
    public static String uploadFile(String url, File file, HashMap<String, String> params, String field,
                                    String mimeType, boolean addCommonParams) throws Exception {
        // Common params go in first and the caller's are put over them, so a caller key with the
        // same name wins.
        HashMap<String, String> all = addCommonParams ? XinydNetwork.commonParams() : new HashMap<>();
        all.putAll(params);
        // The boundary comes from the current time. Its parts must not appear inside any value or
        // in the file bytes.
        String boundary = "----xinyd" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
                for (Map.Entry<String, String> e : all.entrySet()) {
                    // Each param becomes one part: a boundary line, a Content-Disposition header
                    // naming the field, a blank line, the value, then CRLF.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
                // The file part's header carries the form field name, the file's own name and the
                // MIME type, and the raw bytes follow directly.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: " + mimeType + "\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                try (InputStream in = new FileInputStream(file)) {
                    byte[] b = new byte[8192];
                    int n;
                    // Copies in 8 KB chunks until read returns -1, so large files are never held
                    // whole in memory.
                    while ((n = in.read(b)) != -1) {
                        out.write(b, 0, n);
                    }
                }
                // The leading CRLF ends the file content, and the boundary with a trailing "--"
                // closes the whole body.
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            // The response is read only after the body stream is closed. The finally block then
            // disconnects on success and on failure.
            return XinydNetwork.readResponse(conn);
        } finally {
            conn.disconnect();
        }
    }
}

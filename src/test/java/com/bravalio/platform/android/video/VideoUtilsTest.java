/*
 * Tests video upload and playback in VideoUtils. uploadVideo checks the storage permission and
 * starts a picker with request code 1016. onActivityResult looks up the picked uri in the media
 * store, served here by the Media provider, and rejects videos over the length limit. It then
 * uploads to upload_gm_video and gives the listener the width, height, a thumbnail PNG path and
 * the served URL. Failures arrive as onFailed codes: 997 for a refused permission, 998 for a
 * failed compression, 999 for a video that is too long, -1 for a thrown request, or the platform's
 * own error code. playVideo opens a cached copy in VideoActivity when one exists and otherwise
 * passes the URL on.
 */
package com.bravalio.platform.android.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.bravalio.platform.android.GameTest;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.stub.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoUtilsTest extends GameTest {
    private static final Uri PICKED = Uri.parse("content://media/external/video/media/5");
    /**
     * A thread-safe list, because callbacks come from background threads. Each entry is either
     * "WxH image url" or "failed code".
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private final XinydInterface.onUploadVideoListener listener = new XinydInterface.onUploadVideoListener() {
        @Override
        public void onSuccess(int width, int height, String image, String data) {
            answers.add(width + "x" + height + " " + image + " " + data);
        }

        @Override
        public void onFailed(int code) {
            answers.add("failed " + code);
        }
    };
    private File video;

    /** The media store's video row. */
    public static class Media extends ContentProvider {
        /**
         * Static so each test can set the duration in milliseconds and the file path that the next
         * query returns.
         */
        static long duration;
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DATA});
            // Every query returns one row for id 5, which matches PICKED, with the current
            // duration and path. The size column is 6, the byte length of the test file.
            cursor.addRow(new Object[]{5, duration, 6, path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void mediaStore() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        video = new File(activity.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3, 4, 5, 6});
        // 16000 ms is accepted; the length test adds one millisecond and the video is then
        // rejected.
        Media.duration = 16000;
        Media.path = video.getAbsolutePath();
        // Thumbnail generation returns this 16x12 bitmap, which gives the "16x12" in the answer.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888));
        // The permission is granted by default so that uploadVideo goes straight to the picker.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void pick() {
        // Simulates the picker returning PICKED under the request code that uploadVideo used.
        VideoUtils.onActivityResult(1016, Activity.RESULT_OK, new Intent().setData(PICKED));
    }

    @Test
    public void uploadsThePickedVideoAndGivesItsThumbnail() throws Exception {
        VideoUtils.uploadVideo(listener);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1016, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());

        pick();
        waitFor(() -> !answers.isEmpty());
        PlatformServer.Call call = platform.calls("upload_gm_video").get(0);
        // The uploaded video file holds the six bytes written in setup.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6}, call.files.get("video_file"));
        assertEquals("sdk", call.params.get("type"));
        String[] answer = answers.get(0).split(" ");
        assertEquals("16x12", answer[0]);
        assertTrue(answer[1].endsWith(".png") && new File(answer[1]).isFile());
        // The platform serves the uploaded file back under files/videos/, and the URL fetched
        // below returns the same bytes.
        assertEquals(platform.url() + "files/videos/1.mp4", answer[2]);
        try (InputStream served = new URL(answer[2]).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6}, served.readAllBytes());
        }

        // With no thumbnail bitmap the upload still succeeds and reports 0x0.
        ShadowMediaStore.setStubBitmapForThumbnails(null);
        pick();
        waitFor(() -> answers.size() == 2);
        assertTrue(answers.get(1).startsWith("0x0 "));
    }

    @Test
    public void refusedPermissionAndTooLongVideoFail() throws Exception {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoUtils.uploadVideo(listener);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        XinydPermission.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("failed 997"), answers);

        // One millisecond over the limit fails with 999 and shows the upload_video_limit message
        // as a toast.
        Media.duration = 16001;
        pick();
        waitFor(() -> answers.size() == 2);
        assertEquals("failed 999", answers.get(1));
        assertEquals(XinydUtils.getMessage("upload_video_limit"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedCompressionAndPlatformErrorFail() throws Exception {
        VideoUtils.uploadVideo(listener);
        // A path to a missing file makes compression fail with 998.
        Media.path = new File(activity.getCacheDir(), "gone.mp4").getAbsolutePath();
        pick();
        waitFor(() -> !answers.isEmpty());
        assertEquals("failed 998", answers.get(0));

        Media.path = video.getAbsolutePath();
        // An exception inside the platform handler surfaces as -1, while an error code from the
        // platform is passed through unchanged.
        platform.api("upload_gm_video", c -> { throw new IllegalStateException("down"); });
        pick();
        waitFor(() -> answers.size() == 2);
        assertEquals("failed -1", answers.get(1));

        platform.fail("upload_gm_video", 42);
        pick();
        waitFor(() -> answers.size() == 3);
        assertEquals("failed 42", answers.get(2));
    }

    @Test
    public void playsTheCachedCopyElseTheUrl() {
        // With nothing cached, the URL is passed on in the url extra of the started intent.
        VideoUtils.playVideo("http://cdn.example/v/a.mp4");
        assertEquals("http://cdn.example/v/a.mp4", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // A file in the local video directory named after the URL's last segment counts as cached.
        // playVideo then starts VideoActivity, which starts playing that path at once.
        File cached = XinydFileUtils.getLocalFile(null, "video", "a.mp4");
        XinydFileUtils.writeContentToFile(cached, "x", false);
        VideoUtils.playVideo("http://cdn.example/v/a.mp4");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        VideoView view = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(cached.getAbsolutePath(), shadowOf(view).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }
}

/*
 * Tests the image-sending window GameChatImageWindowNew and the picture helpers around it.
 * LocalPictureHelper.selectImage registers this test as the listener. Either a picked image or a
 * directly built GameChatImageWindowNew then shows a window with a preview, an original-image
 * check box with a size label, and back and send controls. Send reports width, height and file
 * path through onSuccess, which appends to told. Native graphics mode is used so that pixel
 * colours and drawn text can be checked.
 */
package com.bravalio.platform.android.uploadImgToGM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.GameTest;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.utils.ImageCompressorUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import xyd.platform.android.uianalysis.UIViewIdUtils;
import xyd.platform.android.uianalysis.widget.CustomTextView;

import static xyd.platform.android.uianalysis.utils.PXConvertUtils.ui2px;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameChatImageWindowNewTest extends GameTest
        implements XinydInterface.onCompressorImageFromAlbumListener {
    private static final long MIB = 1024 * 1024;
    /**
     * Callbacks may arrive from background threads, so a synchronized Vector keeps them in order.
     */
    private final List<String> told = new Vector<>();

    @Before
    public void gameWithSendText() {
        // Every test starts as game 176; tests that need other behaviour change the id themselves.
        Constant.gameID = 176;
    }

    @Test
    public void pickPreviewAndSend() throws Exception {
        LocalPictureHelper.selectImage(activity, this);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // The window manager lists added windows in order, so the count taken before the pick is
        // the index of the new window.
        int before = windows().size();
        LocalPictureHelper.onActivityResult(LocalPictureHelper.REQUEST_PICK_IMAGE, Activity.RESULT_OK,
                new Intent().setData(save(bitmap(40, 30))));
        waitFor(() -> windows().size() > before);
        View root = windows().get(before);
        assertEquals("Send an image|Send", text(root, "title") + "|" + text(root, "sendText"));

        View check = view(root, "check");
        // The check box background is dark grey while unchecked and turns green once clicked.
        assertEquals(0xFF404040, pixel(check));
        check.performClick();
        assertEquals(0xFF20C040, pixel(check));
        view(root, "send").performClick();
        // Each told entry is "40x30 " followed by a path; substring(6) skips those six characters
        // to reach the file.
        assertTrue(told.get(0).startsWith("40x30 ") && new File(told.get(0).substring(6)).exists());
        // Sending closes the window asynchronously.
        waitFor(() -> !windows().contains(root));
    }

    @Test
    public void previewIsOnlyScaledDown() throws Exception {
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        // A bitmap twice the screen width is scaled down to the screen width with its aspect ratio
        // kept, so a height of 20 becomes 10. A smaller bitmap keeps its size.
        assertEquals(width + "x10", shown(bitmap(width * 2, 20)));
        assertEquals("10x20", shown(bitmap(10, 20)));
    }

    @Test
    public void sizeLabelAndBack() throws Exception {
        // Worked labels: 5 MiB shows "5.0M"; 150000 bytes is about 146.48 KiB and shows "146K";
        // exactly 100 KiB shows "100.0KB"; 500 bytes shows "500B".
        long[] sizes = {5 * MIB, 150000, 100 * 1024, 500};
        String[] labels = {"5.0M", "146K", "100.0KB", "500B"};
        for (int i = 0; i < sizes.length; i++) {
            View root = open(bitmap(4, 4), sizes[i], null);
            assertEquals("Original image  (" + labels[i] + ")", text(root, "text"));
            view(root, "back").performClick();
            waitFor(() -> !windows().contains(root));
        }
    }

    @Test
    public void fourMiBLimitOnBothOptionsAndTgm() throws Exception {
        // Exactly 4 MiB with the original option checked still sends the original, which is saved
        // under Pictures.
        View root = open(bitmap(8, 6), 4 * MIB, null);
        view(root, "check").performClick();
        view(root, "send").performClick();
        assertTrue(told.get(0).startsWith("8x6 ") && told.get(0).contains("Pictures"));

        // One byte over the limit with the original checked shows a toast and keeps the window
        // open without sending anything.
        View big = open(bitmap(8, 6), 4 * MIB + 1, null);
        view(big, "check").performClick();
        view(big, "send").performClick();
        waitFor(() -> "Images over 4 MB cannot be sent as the original.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(windows().contains(big) && told.size() == 1);

        // For game 127, an over-limit original is replaced by a compressed copy of the given uri,
        // named compressed_..., and a dialog explains the swap.
        Constant.gameID = 127;
        Uri small = save(bitmap(30, 20));
        View tgm = open(bitmap(8, 6), 5 * MIB, small);
        view(tgm, "check").performClick();
        view(tgm, "send").performClick();
        waitFor(() -> told.size() == 2 && !windows().contains(tgm));
        assertTrue(told.get(1).startsWith("30x20 ") && told.get(1).contains("compressed_"));
        assertEquals("The image was over 4 MB, so a compressed copy was sent.", dialogMessage());

        ShadowAlertDialog.reset();
        // Without checking the original, the compressed copy is sent and no dialog appears.
        View plain = open(bitmap(8, 6), 5 * MIB, small);
        view(plain, "send").performClick();
        waitFor(() -> told.size() == 3 && !windows().contains(plain));
        assertTrue(told.get(2).contains("compressed_") && ShadowAlertDialog.getLatestAlertDialog() == null);
    }

    @Test
    public void compressionLimits() throws Exception {
        // A sparse file of 20 MiB plus one byte is past what the window will compress. Send closes
        // the window and shows the too-large dialog.
        File big = new File(activity.getCacheDir(), "big.png");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(20 * MIB + 1);
        }
        View root = open(bitmap(4, 4), 5 * MIB, Uri.fromFile(big));
        view(root, "send").performClick();
        waitFor(() -> !windows().contains(root));
        assertEquals("This image is too large to send.", dialogMessage());

        // A missing file makes compression report onFailed.
        ImageCompressorUtils.compressImage(activity, Uri.fromFile(new File(big.getParent(), "none")), this);
        waitFor(() -> told.size() == 1);
        assertEquals("failed", told.get(0));
        // Opaque noise from a fixed seed compresses poorly. The 3000-byte target set on
        // mCompressorSize is therefore met only if the compressor really shrinks the output.
        int[] noise = new Random(1).ints(200 * 200).map(c -> c | 0xFF000000).toArray();
        ImageCompressorUtils.mCompressorSize = 3000;
        ImageCompressorUtils.compressImage(activity, save(Bitmap.createBitmap(noise, 200, 200, Bitmap.Config.ARGB_8888)), this);
        waitFor(() -> told.size() == 2);
        assertTrue(new File(told.get(1).split(" ")[1]).length() <= 3000);
    }

    @Test
    public void widgetJsonKeys() throws Exception {
        // CustomTextView takes "|"-separated colours from t_c and the text size from t_f. With
        // a_r, auto-sizing runs between 15 and t_f in ui units.
        CustomTextView text = new CustomTextView(activity, new JSONObject("{\"t_c\":\"#FF0000|#00FF00\",\"t_f\":300,\"a_r\":1}"), "k");
        assertEquals(Color.RED, text.getCurrentTextColor());
        // Index 1 picks the second colour; index 2 is past the end and leaves the colour
        // unchanged.
        text.changeTextColorByIndex(1);
        text.changeTextColorByIndex(2);
        assertEquals(Color.GREEN, text.getCurrentTextColor());
        assertEquals(ui2px(15) + "-" + ui2px(300),
                TextViewCompat.getAutoSizeMinTextSize(text) + "-" + TextViewCompat.getAutoSizeMaxTextSize(text));
        CustomTextView small = new CustomTextView(activity, new JSONObject("{\"t_f\":15,\"a_r\":1}"), "k");
        // When t_f equals the minimum of 15, the text size stays at 15 ui units.
        assertEquals(ui2px(15), (int) small.getTextSize());

        // s_c gives the stroke colours. Drawing the view and counting pixels shows that the stroke
        // switches wholly from blue to yellow, again ignoring the out-of-range index 2.
        CustomTextView stroked = new CustomTextView(activity, new JSONObject("{\"t_t\":\"H\",\"t_f\":300,\"t_c\":\"#FFFFFF\",\"s_c\":\"#0000FF|#FFFF00\"}"), "k");
        assertTrue(count(stroked, Color.BLUE) > 0);
        stroked.changeStrokeColorByIndex(1);
        stroked.changeStrokeColorByIndex(2);
        assertTrue(count(stroked, Color.YELLOW) > 0 && count(stroked, Color.BLUE) == 0);
    }

    @Test
    public void layoutRulesFollowOtherControls() throws Exception {
        // The check box's label sits 16 ui units to its right on the same row, and the sendText
        // label covers exactly the send control.
        View root = open(bitmap(4, 4), 1, null);
        View check = view(root, "check");
        View text = view(root, "text");
        assertEquals(check.getRight() + ui2px(16), text.getLeft());
        assertEquals(check.getTop() + "," + check.getBottom(), text.getTop() + "," + text.getBottom());
        assertEquals(edges(view(root, "send")), edges(view(root, "sendText")));
        assertTrue(check.getBottom() > 0);
    }

    /**
     * Listener call for a finished image; the tests rely on each entry having the shape "WxH
     * path".
     */
    public void onSuccess(int width, int height, String url) {
        told.add(width + "x" + height + " " + url);
    }

    /**
     * Adds nothing to told, so entries come only from success and failure.
     */
    public void onExceedsMaxValue() {
    }

    public void onFailed(String error) {
        told.add("failed");
    }

    /**
     * Calls selectImage first so that this test receives the window's result. It then shows the
     * window directly with the given preview, the reported file size and an optional uri of the
     * full image.
     */
    private View open(Bitmap bitmap, long size, Uri uri) throws Exception {
        LocalPictureHelper.selectImage(activity, this);
        int before = windows().size();
        new GameChatImageWindowNew(activity, bitmap, size, uri).showWindow();
        waitFor(() -> windows().size() > before);
        return windows().get(before);
    }

    private String shown(Bitmap bitmap) throws Exception {
        // A size of 1 keeps the window far below every limit; only the preview bitmap's dimensions
        // are read.
        Bitmap shown = ((BitmapDrawable) ((ImageView) view(open(bitmap, 1, null), "image")).getDrawable()).getBitmap();
        return shown.getWidth() + "x" + shown.getHeight();
    }

    private List<View> windows() {
        // Robolectric's window manager shadow lists every view added as a window, which is how the
        // tests find and count open windows.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    private static View view(View root, String controlId) {
        // Controls get view ids generated from their control id strings, so the same call looks
        // them up.
        return root.findViewById(UIViewIdUtils.generateViewId(controlId));
    }

    private static String edges(View view) {
        return view.getLeft() + "," + view.getTop() + "," + view.getRight() + "," + view.getBottom();
    }

    private static String text(View root, String controlId) {
        return ((TextView) view(root, controlId)).getText().toString();
    }

    private static int pixel(View view) {
        // The top-left pixel of the background bitmap is taken as the control's colour.
        return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(0, 0);
    }

    private static long count(View view, int color) {
        // An unspecified measure spec lets the view take its natural size before it is drawn to an
        // offscreen bitmap.
        view.measure(0, 0);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = bitmap(view.getWidth(), view.getHeight());
        view.draw(new Canvas(bitmap));
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return Arrays.stream(pixels).filter(pixel -> pixel == color).count();
    }

    private static Bitmap bitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    private Uri save(Bitmap bitmap) throws Exception {
        // Writes a lossless PNG to the cache directory and returns a file uri, the form the picker
        // result and the compressor are given.
        File file = File.createTempFile("picked", ".png", activity.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static String dialogMessage() {
        // Reads the message of the latest alert dialog, so a dialog must have been shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}

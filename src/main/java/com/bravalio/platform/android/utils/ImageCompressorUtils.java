package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bravalio.platform.android.XinydInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageCompressorUtils {
    /** Bytes the written JPEG may take at most. */
    public static long mCompressorSize;
    /** Bytes a picked image may take at most to be compressed at all. */
    public static long mSelectedMaxSize;

    /**
     * Off the UI thread: an image past mSelectedMaxSize gives onExceedsMaxValue; otherwise it is
     * written as a JPEG of at most mCompressorSize bytes (lower quality first, then half the
     * sides) and onSuccess gets its sides and path.
     */
    public static void compressImage(final Activity activity, final Uri uri,
                                     final XinydInterface.onCompressorImageFromAlbumListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] data = readBytes(activity, uri);
                    if (data.length > mSelectedMaxSize) {
                        listener.onExceedsMaxValue();
                        return;
                    }
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap == null) {
                        throw new IOException("not an image: " + uri);
                    }
                    int quality = 90;
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    while (out.size() > mCompressorSize) {
                        if (quality > 30) {
                            quality -= 20;
                        } else {
                            // throws once a side reaches 0, which ends in onFailed
                            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2,
                                    bitmap.getHeight() / 2, true);
                        }
                        out.reset();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    }
                    File file = new File(activity.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
                    try (FileOutputStream fileOut = new FileOutputStream(file)) {
                        out.writeTo(fileOut);
                    }
                    listener.onSuccess(bitmap.getWidth(), bitmap.getHeight(), file.getAbsolutePath());
                } catch (Exception e) {
                    listener.onFailed(String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    /** All bytes behind the uri. */
    public static byte[] readBytes(Activity activity, Uri uri) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}

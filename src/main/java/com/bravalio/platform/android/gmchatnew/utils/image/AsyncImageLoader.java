package com.bravalio.platform.android.gmchatnew.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.bravalio.platform.android.gmchatnew.utils.MessageContentParser;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads the images of chat messages off the UI thread and hands them back on it. */
public class AsyncImageLoader {
    /** Marks the sources of full images (see MessageContentParser.doImage). */
    private static final String FULL_IMAGE_PREFIX = "#[image]";
    private static AsyncImageLoader instance;

    /** Takes a loaded image on the UI thread. */
    interface Callback {
        void onLoaded(Bitmap bitmap);
    }

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static synchronized AsyncImageLoader getInstance() {
        if (instance == null) {
            instance = new AsyncImageLoader();
        }
        return instance;
    }

    /**
     * Loads the image of the source into the wrapper and shows it in the text view: full images at
     * the size doImage stored for their url, emoji at the wrapper's square size.
     */
    public void setDrawableAsync(final MessageContentParser.ContentImageWrapper wrapper, final TextView textView,
                                 MessageContentParser.ContentImageGetter getter, String source) {
        final boolean full = source.startsWith(FULL_IMAGE_PREFIX);
        final String url = full ? source.substring(FULL_IMAGE_PREFIX.length()) : source;
        load(url, bitmap -> {
            BitmapDrawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
            if (full) {
                wrapper.setDrawable(drawable, MessageContentParser.getImgWidth(url), MessageContentParser.getImgHeight(url));
            } else {
                wrapper.setDrawable(drawable);
            }
            textView.setText(textView.getText());
        });
    }

    /** Downloads and decodes the image, then gives it to the callback on the UI thread. */
    void load(final String url, final Callback callback) {
        executor.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    XinydUtils.logE("not an image: " + url);
                    return;
                }
                uiHandler.post(() -> callback.onLoaded(bitmap));
            } catch (Exception e) {
                XinydUtils.logE("image load failed: " + url + " " + e);
            }
        });
    }
}

/*
 * Opens a full-screen black dialog holding the message's image. It sizes the image view before
 * loading, then fills it once the shared AsyncImageLoader delivers the bitmap.
 */
package com.bravalio.platform.android.gmchatnew.utils.image;

import android.app.Dialog;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravalio.platform.android.gmchatnew.model.message.ImageMessage;

/** Shows a chat image over the whole screen; a tap closes it. */
public class ChatImagePreviewer {

    public static void preview(View view, ImageMessage message) {
        final Dialog dialog = new Dialog(view.getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(view.getContext());
        root.setBackgroundColor(Color.BLACK);
        final ImageView image = new ImageView(view.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image keeps its size in the message, and no more than the screen.
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // Each side is capped by the screen separately. A 2000×1000 image on a 1080×2340 screen
        // gets a 1080×1000 view, and FIT_CENTER keeps the bitmap's aspect inside it.
        root.addView(image, new FrameLayout.LayoutParams(Math.min(message.getWidth(), metrics.widthPixels),
                Math.min(message.getHeight(), metrics.heightPixels), Gravity.CENTER));
        // A tap anywhere on the black root closes the dialog, including before the image arrives.
        root.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
        // Loading starts after show(). If the load or decode fails, the loader only logs it and
        // the dialog stays black.
        AsyncImageLoader.getInstance().load(message.getImgUrl(), image::setImageBitmap);
    }
}

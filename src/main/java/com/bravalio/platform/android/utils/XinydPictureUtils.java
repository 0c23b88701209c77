package com.bravalio.platform.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;

public class XinydPictureUtils {

    /** Writes the bitmap to the file, as PNG for a .png name and as JPEG otherwise. */
    public static void saveBitmapToLocal(Bitmap bitmap, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        } catch (Exception e) {
            XinydUtils.logE(e);
        }
    }

    /** The drawable of res/drawable with this name, or null when there is none. */
    public static Drawable getDrawableFromResource(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id, context.getTheme());
    }
}

/*
 * Thin static helpers for chat code that convert design pixels and look up drawables, bitmaps and
 * strings through Constant.activity. That activity must be set before any of the lookups run.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import xyd.platform.android.uianalysis.utils.PXConvertUtils;

public class ChatSystemUtils {

    /** Design px (750 wide) to screen px. */
    public static int ui2px(float designPx) {
        return PXConvertUtils.ui2px(designPx);
    }

    public static Drawable getLocalDrawable(String name) {
        return XinydPictureUtils.getDrawableFromResource(Constant.activity, name);
    }

    /** The bitmap of res/drawable with this name, or null when there is none. */
    public static Bitmap getLocalBitmap(String name) {
        // getIdentifier returns 0 when no drawable has that name, and that case gives null instead
        // of decoding resource 0.
        int id = Constant.activity.getResources().getIdentifier(name, "drawable", Constant.activity.getPackageName());
        return id == 0 ? null : BitmapFactory.decodeResource(Constant.activity.getResources(), id);
    }

    public static String getMessage(String key) {
        // Delegates to XinydUtils.getMessage, which looks the key up among the app's string
        // resources.
        return XinydUtils.getMessage(key);
    }
}

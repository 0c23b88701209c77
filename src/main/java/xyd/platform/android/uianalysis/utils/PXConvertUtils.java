/*
 * Converts design units to pixels for the layout code. It reads display metrics from the activity
 * held in Constant, which must be set before any call.
 */
package xyd.platform.android.uianalysis.utils;

import android.util.DisplayMetrics;

import com.bravalio.platform.android.Constant;

public class PXConvertUtils {
    /** Width of the design the UI sizes are given in. */
    private static final float DESIGN_WIDTH = 750f;

    /** Scales a size of the 750-wide design to the shorter side of the game's screen. */
    public static int ui2px(float designPx) {
        DisplayMetrics metrics = Constant.activity.getResources().getDisplayMetrics();
        // Using the shorter side gives the same size in portrait and landscape. On a 1080×1920
        // screen, 100 units give round(100 × 1080 / 750) = 144 px.
        return Math.round(designPx * Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_WIDTH);
    }
}

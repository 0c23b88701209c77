/*
 * Builds window layout parameters for full-screen or in-screen panels and switches the system bars
 * of the shared Constant.activity window. immersiveMode hides the bars. exitImmersive shows them
 * again on the UI thread and sets the static isActive flag, after which immersiveMode returns
 * without acting. setShowInCutOut and cutoutSupport let content reach into, or pad below, a
 * display cutout on Android P and later.
 */
package com.bravalio.platform.android.utils;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.bravalio.platform.android.Constant;

public class XinydUIUtils {
    /**
     * Only exitImmersive sets this, and nothing here clears it; once it is true, immersiveMode
     * does nothing and the bars stay visible.
     */
    public static boolean isActive;


    /**
     * Differs from notFullScreenParams only in FLAG_FULLSCREEN, which hides the status bar while
     * the panel shows; both fill the parent, keep the screen on and use a translucent pixel
     * format.
     */
    public static WindowManager.LayoutParams fullScreenParams() {
        int typeApplication = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        WindowManager.LayoutParams params =
                new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        typeApplication,
                        flags,
                        PixelFormat.TRANSLUCENT
                );
        return params;
    }

    public static WindowManager.LayoutParams notFullScreenParams() {
        int typeApplication = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;

        // FLAG_LAYOUT_IN_SCREEN places the panel within the whole screen area without hiding the
        // status bar.
        int flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        WindowManager.LayoutParams params =
                new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        typeApplication,
                        flags,
                        PixelFormat.TRANSLUCENT
                );
        return params;
    }

    public static void immersiveMode(View decor) {
        if (isActive) {
            return;
        }

        XinydUtils.logE("=======immersiveMode========");

        // Content is laid out edge to edge, under where the bars sit, so hiding them leaves no
        // reserved inset behind.
        WindowCompat.setDecorFitsSystemWindows(Constant.activity.getWindow(), false);
        WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(Constant.activity.getWindow(), Constant.activity.getWindow().getDecorView());
        if (windowInsetsController == null) {
            return;
        }
        windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars());
        windowInsetsController.hide(WindowInsetsCompat.Type.statusBars());
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
        // Hidden bars come back briefly on a swipe from the screen edge and hide again on their
        // own.
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    public static void exitImmersive() {
        // Each guard returns without a change: immersive mode not enabled, no activity, a device
        // below Android 15 (API 35), or a landscape game.
        if (!KeyboardHeightUtils.isImmersiveModeEnabled) {
            return;
        }
        if (Constant.activity == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return;
        }

        if (XinydUtils.isLandscapeGame()) {
            return;
        }
        // Set before the Runnable is queued, so an immersiveMode call that lands in between
        // already sees the flag.
        isActive = true;
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(Constant.activity.getWindow(), Constant.activity.getWindow().getDecorView());
                if (windowInsetsController == null) {
                    return;
                }
                windowInsetsController.show(WindowInsetsCompat.Type.systemBars());
            }
        });
    }

    /**
     * Below Android P the params are left as they are; on P and later the window may extend into
     * cutouts on the short screen edges.
     */
    public static void setShowInCutOut(WindowManager.LayoutParams layoutParams) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    public static void cutoutSupport(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Posted so it runs after the view is attached, when the decor view's root insets can
            // be read.
            view.post(new Runnable() {
                @Override
                public void run() {
                    DisplayCutout cutout = Constant.activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                    if (null != cutout) {
                        // Adds the cutout's safe top inset to the current top padding and sets the
                        // other sides to zero; for example, top padding 12 with a safe inset of 80
                        // gives 92.
                        view.setPadding(0, view.getPaddingTop() + cutout.getSafeInsetTop(), 0,
                                0);
                    }
                }
            });
        }
    }
}

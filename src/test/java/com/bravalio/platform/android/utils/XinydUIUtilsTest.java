/*
 * Tests the window helpers in XinydUIUtils: the layout params built for full-screen and
 * non-full-screen windows, the display-cutout setting, and immersive mode, which hides the system
 * bars. Each test starts with isActive false and immersive mode enabled for the game.
 * exitImmersive sets isActive only when immersive mode is enabled and the screen is not in
 * landscape.
 */
package com.bravalio.platform.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.bravalio.platform.android.GameTest;

import org.junit.Before;
import org.junit.Test;

public class XinydUIUtilsTest extends GameTest {

    @Before
    public void immersiveGame() {
        XinydUIUtils.isActive = false;
        KeyboardHeightUtils.isImmersiveModeEnabled = true;
    }

    @Test
    public void windowParamsAndCutoutMode() {
        WindowManager.LayoutParams full = XinydUIUtils.fullScreenParams();
        WindowManager.LayoutParams notFull = XinydUIUtils.notFullScreenParams();
        // Full-screen params carry FLAG_FULLSCREEN and the other params carry
        // FLAG_LAYOUT_IN_SCREEN; both keep the screen on.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, full.flags);
        assertEquals(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, notFull.flags);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, full.type);
        XinydUIUtils.setShowInCutOut(full);
        // setShowInCutOut lets the window extend into the short-edge cutout area.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, full.layoutInDisplayCutoutMode);
    }

    @Test
    public void immersiveModeHidesTheBarsUntilItIsLeft() throws Exception {
        XinydUIUtils.immersiveMode(activity.getWindow().getDecorView());
        WindowInsetsController controller = activity.getWindow().getDecorView().getWindowInsetsController();
        // In immersive mode the bars reappear briefly when the user swipes.
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, controller.getSystemBarsBehavior());

        // Leaving immersive mode is posted, so the test waits before checking that isActive became
        // true.
        XinydUIUtils.exitImmersive();
        waitFor(() -> true);
        assertTrue(XinydUIUtils.isActive);
        // While isActive is set, calling immersiveMode again leaves the reset behaviour as it is,
        // so the call does nothing.
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_DEFAULT);
        XinydUIUtils.immersiveMode(activity.getWindow().getDecorView());
        assertEquals(WindowInsetsController.BEHAVIOR_DEFAULT, controller.getSystemBarsBehavior());
    }

    @Test
    public void immersiveModeStaysInLandscapeOrWhenTheGameDoesNotUseIt() {
        KeyboardHeightUtils.isImmersiveModeEnabled = false;
        // Without immersive mode in the game, exitImmersive does not set isActive.
        XinydUIUtils.exitImmersive();
        assertFalse(XinydUIUtils.isActive);

        KeyboardHeightUtils.isImmersiveModeEnabled = true;
        // In landscape, exitImmersive is skipped as well, even when the game uses immersive mode.
        activity.getResources().getConfiguration().orientation = Configuration.ORIENTATION_LANDSCAPE;
        XinydUIUtils.exitImmersive();
        assertFalse(XinydUIUtils.isActive);
    }
}

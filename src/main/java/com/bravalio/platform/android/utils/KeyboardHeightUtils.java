package com.bravalio.platform.android.utils;

import android.view.View;
import android.view.WindowInsets;

import com.bravalio.platform.android.Constant;

import java.util.ArrayList;
import java.util.List;

public class KeyboardHeightUtils {
    /** The game's setting: whether it runs in immersive mode. */
    public static boolean isImmersiveModeEnabled;

    private static final List<View.OnApplyWindowInsetsListener> insetsListeners = new ArrayList<>();

    /** Each listener added is handed the insets of the activity's window whenever they change. */
    public static void addApplyWindowInsetsListener(View.OnApplyWindowInsetsListener listener) {
        insetsListeners.add(listener);
        View decor = Constant.activity.getWindow().getDecorView();
        decor.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                for (View.OnApplyWindowInsetsListener l : new ArrayList<>(insetsListeners)) {
                    l.onApplyWindowInsets(v, insets);
                }
                return v.onApplyWindowInsets(insets);
            }
        });
        decor.requestApplyInsets();
    }
}

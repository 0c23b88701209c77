/*
 * One alert box: a centred LinearLayout with a coloured background and one TextView, padded and
 * sized through ui2px. showToast sets the text, makes the box visible and schedules it to hide 3 s
 * later on the main looper. Subclasses only choose the two colours.
 */
package com.bravalio.platform.android.gmchatnew.ui.chatToastView;

import static com.bravalio.platform.android.gmchatnew.utils.ChatSystemUtils.ui2px;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One alert box: a line of text on a game's colour. */
public class BaseToastView extends LinearLayout implements ToastView {
    private final TextView textView;
    /**
     * Bound to the main looper, so the hide runnable always runs on the UI thread, whichever
     * thread posted it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single runnable instance, so removeCallbacks can cancel a hide that is already scheduled.
     */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public BaseToastView(Context context, int backgroundColor, int textColor) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(backgroundColor);
        setPadding(ui2px(30), ui2px(16), ui2px(30), ui2px(16));
        textView = new TextView(context);
        textView.setTextColor(textColor);
        // The size is given in raw pixels, so the ui2px result is used without further scaling.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ui2px(28));
        addView(textView);
    }

    @Override
    public void setContentViewData(String info) {
        textView.setText(info);
    }

    /** Shows the text; the view hides 3 s after the last call. */
    public void showToast(String info) {
        setContentViewData(info);
        setVisibility(VISIBLE);
        // Each call restarts the 3 s timer. Calls at 0 s and 2 s hide the box at 5 s.
        handler.removeCallbacks(hide);
        handler.postDelayed(hide, 3000);
    }
}

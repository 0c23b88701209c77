/*
 * Shows a short toast or an OK dialog for an activity. Both post their work through runOnUiThread,
 * so callers may be on any thread.
 */
package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

public class XinydToastUtil {

    public static void showMessage(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showDialog(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The OK button has no listener, so pressing it only dismisses the dialog.
                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }
}

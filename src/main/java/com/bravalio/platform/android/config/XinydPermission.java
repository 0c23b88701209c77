/*
 * Asks for runtime permissions on Constant.activity and routes the single answer to one stored
 * listener. requestPermission stores the listener, and the game must pass its activity's
 * onRequestPermissionsResult through to this class. Only one request can be pending: a new request
 * replaces the earlier listener, which is then never called.
 */
package com.bravalio.platform.android.config;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;

public class XinydPermission {
    /**
     * Marks answers as belonging to this class, so other permission requests of the activity are
     * ignored.
     */
    private static final int REQUEST_CODE = 1017;
    /** Given to onFailed when a permission is refused. */
    private static final int PERMISSION_DENIED = -1;

    private static XinydInterface.onRequestPermissionListener mListener;

    public static boolean selfPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(Constant.activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for the permissions; the game forwards the answer to onRequestPermissionsResult. */
    public static void requestPermission(String[] permissions, XinydInterface.onRequestPermissionListener listener) {
        mListener = listener;
        ActivityCompat.requestPermissions(Constant.activity, permissions, REQUEST_CODE);
    }

    /** To be called from the game activity's onRequestPermissionsResult. */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An answer with another request code, or one arriving with no pending listener, does
        // nothing.
        if (requestCode != REQUEST_CODE || mListener == null) {
            return;
        }
        XinydInterface.onRequestPermissionListener listener = mListener;
        // Cleared before the callback, so a repeated answer is ignored and the listener may start
        // a new request itself.
        mListener = null;
        // An empty result array counts as refused. This happens when the request is interrupted.
        // Otherwise every entry must be granted: [GRANTED, DENIED] gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onSuccessed();
        } else {
            listener.onFailed(PERMISSION_DENIED);
        }
    }
}

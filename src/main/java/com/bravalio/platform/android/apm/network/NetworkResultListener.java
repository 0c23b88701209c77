/*
 * Callback for NetworkInterface.makeApiRequest: it gets the answer text on success, or a message
 * and code on failure.
 */
package com.bravalio.platform.android.apm.network;

public interface NetworkResultListener {
    void onSuccess(String result);

    void onFailed(String message, int code);
}

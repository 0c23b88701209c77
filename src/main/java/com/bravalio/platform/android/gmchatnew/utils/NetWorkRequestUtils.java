/*
 * Sends the player's feedback on a GM message as one request on a new thread per call. Callers
 * return at once and get no result back.
 */
package com.bravalio.platform.android.gmchatnew.utils;

import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

public class NetWorkRequestUtils {

    /** Sends the player's feedback on a GM message (solved 1 / unsolved 2, or a 1-5 rating). */
    public static void sendFeedback(final long msgId, final int value) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("msg_id", String.valueOf(msgId));
                params.put("value", String.valueOf(value));
                // makeApiRequestCurrThread runs the request on the calling thread, which is why it
                // runs inside this spawned thread and not the caller's.
                CommonResult result = XinydNetwork.makeApiRequestCurrThread(params, "gm_chat_feedback");
                // A failure is only logged. There is no retry and no callback.
                if (!result.isSuccess()) {
                    XinydUtils.logE("gm_chat_feedback failed, msg " + msgId);
                }
            }
        }).start();
    }
}

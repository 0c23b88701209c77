/*
 * Runs LINE login through an activity result and turns the outcome into a listener callback.
 * login() stores the listener in a static field and starts the SDK's login screen with request
 * code 1009. onActivityResult() must later receive that activity's result. It then calls
 * onSuccessed with parameters built from the LINE user ID, display name and access token, or
 * onCanceled when the result is not OK, empty, or has no profile.
 */
package com.bravalio.platform.android.line;

import android.app.Activity;
import android.content.Intent;

import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.safedk.android.utils.Logger;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;

import java.util.HashMap;

public class LineLoginHelper {
    /**
     * Only the listener of the most recent login() call is kept, so a second call before the
     * result arrives replaces the first.
     */
    private static XinydInterface.onThirdPartyLoginListener mOnThirdPartyLoginListener;

    public static void login(XinydInterface.onThirdPartyLoginListener onThirdPartyLoginListener){
        mOnThirdPartyLoginListener = onThirdPartyLoginListener;
        Intent intent = LineLoginApi.getLoginIntent(Constant.activity,Constant.lineChannelID);
        // Constant.activity both builds and starts the intent, so it must be set before login()
        // runs.
        startActivityForResult(Constant.activity,intent,1009);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        // Results with other request codes are ignored, so every activity result can be passed
        // through here.
        if (requestCode == 1009) {
            if (resultCode != Activity.RESULT_OK) {
                if (mOnThirdPartyLoginListener != null) {
                    mOnThirdPartyLoginListener.onCanceled();
                }
                return;
            }
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            if (result == null) {
                if (mOnThirdPartyLoginListener != null) {
                    mOnThirdPartyLoginListener.onCanceled();
                }
            } else {
                if (result.getLineProfile() == null){
                    if (mOnThirdPartyLoginListener != null) {
                        mOnThirdPartyLoginListener.onCanceled();
                    }
                } else {
                    // The fourth parameter is passed as an empty string.
                    HashMap<String,String> params = XinydThirdPartyUtils.getParams(result.getLineProfile().getUserId(),result.getLineProfile().getDisplayName(),
                            result.getLineCredential().getAccessToken().getAccessToken(),"");
                    if (mOnThirdPartyLoginListener != null) {
                        mOnThirdPartyLoginListener.onSuccessed(params);
                    }
                }
            }
        }
    }

    public static void startActivityForResult(Activity activity, Intent intent,
            int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent is dropped without starting anything, so the listener then gets no
        // callback at all.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}

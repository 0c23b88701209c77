// Stand-in for the LINE SDK's login API (com.linecorp.linesdk.auth.LineLoginApi): builds the login
// intent for a channel and reads the login result back from the result intent.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

public class LineLoginApi {
    private static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_RESULT = "authentication_result";

    /** The intent that starts the LINE login for this channel. */
    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(ACTION_LOGIN).setPackage(context.getPackageName()).putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    /** The result the login activity put in its result intent, or null when it carries none. */
    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        return intent == null ? null : (LineLoginResult) intent.getSerializableExtra(EXTRA_RESULT);
    }
}

/*
 * Tests the LINE login flow run through LineLoginHelper. login starts an activity for result that
 * carries the configured channel id, and onActivityResult turns the returned LineLoginResult into
 * calls on one shared listener. Every call is appended to answers, so each test checks the exact
 * order of successes (a params map) and cancellations (the string "canceled").
 */
package com.bravalio.platform.android.line;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.GameTest;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LineLoginHelperTest extends GameTest {
    private final List<Object> answers = new ArrayList<>();
    private final XinydInterface.onThirdPartyLoginListener listener = new XinydInterface.onThirdPartyLoginListener() {
        @Override
        public void onSuccessed(HashMap<String, String> params) {
            answers.add(params);
        }

        @Override
        public void onCanceled() {
            answers.add("canceled");
        }
    };

    /**
     * Builds the Intent the login activity would return: a LineLoginResult with the given profile,
     * which may be null, and a credential whose access token is "token-9". That token is the third
     * getParams argument in the success assertion.
     */
    private static Intent result(LineProfile profile) {
        return new Intent().putExtra(LineLoginApi.EXTRA_RESULT, new LineLoginResult(profile, new LineCredential(new LineAccessToken("token-9"))));
    }

    @Test
    public void loginOpensLineForTheChannelAndGivesTheProfile() {
        Constant.lineChannelID = "1650001";
        // Login reads Constant.lineChannelID when it is called, so the id must be set first; the
        // started intent must carry it under EXTRA_CHANNEL_ID.
        LineLoginHelper.login(listener);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1009, started.requestCode);
        assertEquals("1650001", started.intent.getStringExtra(LineLoginApi.EXTRA_CHANNEL_ID));

        // Feeding the result back with the same request code 1009 and RESULT_OK gives exactly one
        // success. Its params equal getParams(user id, display name, token, empty string).
        LineLoginHelper.onActivityResult(1009, Activity.RESULT_OK, result(new LineProfile("U42", "Ann")));
        assertEquals(List.of(XinydThirdPartyUtils.getParams("U42", "Ann", "token-9", "")), answers);
    }

    @Test
    public void backingOutNoResultOrNoProfileCancelOthersAreIgnored() {
        LineLoginHelper.login(listener);
        // A result with any other request code is ignored entirely, so answers stays empty; only
        // 1009 is handled.
        LineLoginHelper.onActivityResult(1016, Activity.RESULT_OK, result(new LineProfile("U42", "Ann")));
        assertEquals(List.of(), answers);

        // All three of these count as cancellations: a canceled result, an OK result with no
        // LineLoginResult extra, and an OK result whose profile is null.
        LineLoginHelper.onActivityResult(1009, Activity.RESULT_CANCELED, null);
        LineLoginHelper.onActivityResult(1009, Activity.RESULT_OK, new Intent());
        LineLoginHelper.onActivityResult(1009, Activity.RESULT_OK, result(null));
        assertEquals(List.of("canceled", "canceled", "canceled"), answers);
    }
}

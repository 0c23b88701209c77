package com.bravalio.platform.android.login;

import java.util.HashMap;

public class XinydThirdPartyUtils {

    /** The params of a third-party login: the account's id and name, its token and token secret. */
    public static HashMap<String, String> getParams(String id, String name, String token, String secret) {
        HashMap<String, String> params = new HashMap<>();
        params.put("third_party_id", id);
        params.put("third_party_name", name);
        params.put("access_token", token);
        params.put("access_token_secret", secret);
        return params;
    }
}

// Stand-in for the LINE SDK's access token (com.linecorp.linesdk.LineAccessToken).
package com.linecorp.linesdk;

import java.io.Serializable;

public class LineAccessToken implements Serializable {
    private final String accessToken;

    public LineAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}

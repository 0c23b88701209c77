// Stand-in for the LINE SDK's login result (com.linecorp.linesdk.auth.LineLoginResult).
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

import java.io.Serializable;

public class LineLoginResult implements Serializable {
    private final LineProfile lineProfile;
    private final LineCredential lineCredential;

    public LineLoginResult(LineProfile lineProfile, LineCredential lineCredential) {
        this.lineProfile = lineProfile;
        this.lineCredential = lineCredential;
    }

    public LineProfile getLineProfile() {
        return lineProfile;
    }

    public LineCredential getLineCredential() {
        return lineCredential;
    }
}

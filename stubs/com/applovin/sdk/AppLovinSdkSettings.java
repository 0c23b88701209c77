package com.applovin.sdk;

/** Stand-in for the AppLovin SDK settings: keeps the user identifier. */
public class AppLovinSdkSettings {
    private String userIdentifier;

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }
}

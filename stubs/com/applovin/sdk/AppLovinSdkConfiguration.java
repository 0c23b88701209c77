package com.applovin.sdk;

/** Stand-in for the AppLovin SDK configuration handed to the init callback. */
public class AppLovinSdkConfiguration {
    public String getCountryCode() {
        return "US";
    }

    public String getConsentDialogState() {
        return "UNKNOWN";
    }

    public boolean isTestModeEnabled() {
        return true;
    }
}

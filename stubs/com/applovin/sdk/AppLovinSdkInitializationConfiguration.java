package com.applovin.sdk;

/** Stand-in for the AppLovin SDK initialization configuration and its builder. */
public class AppLovinSdkInitializationConfiguration {

    public static Builder builder(String sdkKey) {
        return new Builder();
    }

    public static class Builder {
        public Builder setMediationProvider(String provider) {
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration();
        }
    }
}

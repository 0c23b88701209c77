package com.applovin.mediation;

/** Stand-in for the AppLovin MAX SDK error; the stand-in reports none. */
public interface MaxError {
    int getCode();

    String getMessage();
}

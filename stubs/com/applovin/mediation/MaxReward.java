package com.applovin.mediation;

/** Stand-in for the AppLovin MAX SDK reward. */
public class MaxReward {
}

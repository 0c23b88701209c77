package com.applovin.mediation;

/** Stand-in for the AppLovin MAX SDK ad format. */
public class MaxAdFormat {
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}

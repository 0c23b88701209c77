package com.facebook.ads;

/** Stand-in for the Facebook Audience Network ad settings; the option is not kept. */
public class AdSettings {
    public static void setDataProcessingOptions(String[] options, int country, int state) {
    }
}

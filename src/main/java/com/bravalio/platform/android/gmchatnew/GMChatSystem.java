package com.bravalio.platform.android.gmchatnew;

/** The GM chat's shared state. */
public class GMChatSystem {
    private static final GMChatSystem instance = new GMChatSystem();
    /** True for the common chat, false for the AI chat. */
    private boolean common;

    public static GMChatSystem getInstance() {
        return instance;
    }

    public boolean isCommon() {
        return common;
    }

    public void setCommon(boolean common) {
        this.common = common;
    }
}

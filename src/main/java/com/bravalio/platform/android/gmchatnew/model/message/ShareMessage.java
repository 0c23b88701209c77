package com.bravalio.platform.android.gmchatnew.model.message;

/** A shared item (e.g. a giftbag) shown in chat. */
public class ShareMessage {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

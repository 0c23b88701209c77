package com.bravalio.platform.android.gmchatnew.model.message;

/** An image in a chat message: its url, its size in px, and whether it is an emoji. */
public class ImageMessage {
    private String imgUrl;
    private int width;
    private int height;
    private boolean emotion;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setEmotion(boolean emotion) {
        this.emotion = emotion;
    }
}

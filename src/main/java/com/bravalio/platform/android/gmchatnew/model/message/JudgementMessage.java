package com.bravalio.platform.android.gmchatnew.model.message;

/** The rating part of a message: 0 unrated, 1 to 5 the rating given. */
public class JudgementMessage {
    private int score;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}

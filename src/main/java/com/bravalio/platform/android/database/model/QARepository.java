package com.bravalio.platform.android.database.model;

/** One question of a storyline or Q&A message. */
public class QARepository {
    private final String question;

    public QARepository(String question) {
        this.question = question;
    }

    public String getQuestion() {
        return question;
    }
}

package com.bravalio.platform.android.gmchatnew.model.message;

import com.bravalio.platform.android.database.model.QARepository;

import java.util.List;

/** The question list of a storyline or Q&A message; null when it has none. */
public class StoryLineMessage {
    private final List<QARepository> qaLists;

    public StoryLineMessage(List<QARepository> qaLists) {
        this.qaLists = qaLists;
    }

    public List<QARepository> getQaLists() {
        return qaLists;
    }
}

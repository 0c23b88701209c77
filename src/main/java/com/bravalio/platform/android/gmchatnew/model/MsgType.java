package com.bravalio.platform.android.gmchatnew.model;

/** The kinds of chat message that the chat treats apart. */
public enum MsgType {
    QUESTION_ANSWER,
    STORYLINE_NEW,
    SHARE_GIFTBAG
}

/*
 * A chat message. Its id, type and sender flag are fixed at construction. Its feedback state and
 * its optional rating and storyline parts can be set afterwards, and the parts stay null until
 * set.
 */
package com.bravalio.platform.android.gmchatnew.model;

import com.bravalio.platform.android.gmchatnew.model.message.JudgementMessage;
import com.bravalio.platform.android.gmchatnew.model.message.StoryLineMessage;

/** One chat message, from the player or from the GM. */
public class ChatMessage {
    private final long msgId;
    private final MsgType msgType;
    private final boolean fromUser;
    /** -1 no feedback row, 0 not answered, 1 solved, 2 unsolved. */
    private int showSolved = -1;
    /**
     * Null unless the message carries a rating part.
     */
    private JudgementMessage judgementMessage;
    /**
     * Null unless the message carries a storyline or Q&A part.
     */
    private StoryLineMessage storyLineMessage;

    public ChatMessage(long msgId, MsgType msgType, boolean fromUser) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.fromUser = fromUser;
    }

    public long getMsgId() {
        return msgId;
    }

    public MsgType getMsgType() {
        return msgType;
    }

    public boolean isFromUser() {
        return fromUser;
    }

    public int getShowSolved() {
        return showSolved;
    }

    /**
     * Stored as given. The meanings of -1 to 2 come from the field's comment.
     */
    public void setShowSolved(int showSolved) {
        this.showSolved = showSolved;
    }

    public JudgementMessage getJudgementMessage() {
        return judgementMessage;
    }

    public void setJudgementMessage(JudgementMessage judgementMessage) {
        this.judgementMessage = judgementMessage;
    }

    public StoryLineMessage getStoryLineMessage() {
        return storyLineMessage;
    }

    public void setStoryLineMessage(StoryLineMessage storyLineMessage) {
        this.storyLineMessage = storyLineMessage;
    }
}

/*
 * Abstract LinearLayout for a message's star-rating row. Subclasses fill it from the ChatMessage
 * passed to setChatMessage.
 */
package com.bravalio.platform.android.gmchatnew.ui.message.viewInterface;

import android.content.Context;
import android.widget.LinearLayout;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;

public abstract class MessageStarJudgementView extends LinearLayout {

    public MessageStarJudgementView(Context context) {
        super(context);
    }

    public abstract void setChatMessage(ChatMessage chatMessage);
}

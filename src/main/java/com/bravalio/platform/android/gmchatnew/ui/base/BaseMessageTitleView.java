/*
 * Abstract LinearLayout for the name line above a chat bubble. Subclasses fill it from the
 * ChatMessage passed to setTitleViewData.
 */
package com.bravalio.platform.android.gmchatnew.ui.base;

import android.content.Context;
import android.widget.LinearLayout;

import com.bravalio.platform.android.gmchatnew.model.ChatMessage;

/** The name line above a chat bubble. */
public abstract class BaseMessageTitleView extends LinearLayout {

    public BaseMessageTitleView(Context context) {
        super(context);
    }

    public abstract void setTitleViewData(ChatMessage message);
}

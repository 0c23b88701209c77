package com.bravalio.platform.android.gmchatnew.ui.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.bravalio.platform.android.gmchatnew.utils.MessageContentParser;

/** The text of a chat message, whose links take MessageContentParser.ContentLinkHandler's touches. */
public class CSMessageContent extends TextView {
    private ForegroundColorSpan pressedColor;

    public CSMessageContent(Context context) {
        super(context);
        setOnTouchListener(MessageContentParser.ContentLinkHandler.getInstance());
    }

    /** Gives the link from start to end the pressed colour, or takes it back. */
    public void changeURLColor(boolean pressed, String linkContent, int start, int end) {
        SpannableString text = new SpannableString(getText());
        text.removeSpan(pressedColor);
        pressedColor = null;
        if (pressed) {
            // the colour handleLinkStyle chose last
            pressedColor = new ForegroundColorSpan(MessageContentParser.CLICK_COLOR);
            text.setSpan(pressedColor, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }

    /** Opens the touched link. */
    public void onUrlClick(String url, String linkContent) {
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

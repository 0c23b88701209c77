/*
 * A BaseToastView on a slightly translucent white background with a dark opaque text colour;
 * layout and timing come from the base.
 */
package com.bravalio.platform.android.gmchatnew.ui.merge;

import android.content.Context;

import com.bravalio.platform.android.gmchatnew.ui.chatToastView.BaseToastView;

public class MergeToastSingleView extends BaseToastView {

    public MergeToastSingleView(Context context) {
        super(context, 0xE6FFFFFF, 0xFF4A3A2A);
    }
}

/*
 * A BaseToastView fixed to its own slightly translucent background and opaque white text; layout
 * and timing come from the base.
 */
package com.bravalio.platform.android.gmchatnew.ui.everlegion;

import android.content.Context;

import com.bravalio.platform.android.gmchatnew.ui.chatToastView.BaseToastView;

public class EverToastSingleView extends BaseToastView {

    public EverToastSingleView(Context context) {
        super(context, 0xE6203A5C, 0xFFFFFFFF);
    }
}

/*
 * A BaseToastView fixed to its own slightly translucent background and opaque white text; layout
 * and timing come from the base.
 */
package com.bravalio.platform.android.gmchatnew.ui.dino;

import android.content.Context;

import com.bravalio.platform.android.gmchatnew.ui.chatToastView.BaseToastView;

public class DinoToastSingleView extends BaseToastView {

    public DinoToastSingleView(Context context) {
        super(context, 0xE63E5A1E, 0xFFFFFFFF);
    }
}

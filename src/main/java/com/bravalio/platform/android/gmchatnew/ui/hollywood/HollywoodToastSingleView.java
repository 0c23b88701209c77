/*
 * A BaseToastView fixed to its own slightly translucent background and an opaque light text
 * colour; layout and timing come from the base.
 */
package com.bravalio.platform.android.gmchatnew.ui.hollywood;

import android.content.Context;

import com.bravalio.platform.android.gmchatnew.ui.chatToastView.BaseToastView;

public class HollywoodToastSingleView extends BaseToastView {

    public HollywoodToastSingleView(Context context) {
        super(context, 0xE6352046, 0xFFFFD76A);
    }
}

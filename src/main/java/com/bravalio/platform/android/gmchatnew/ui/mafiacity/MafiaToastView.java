/*
 * A BaseToastView fixed to its own slightly translucent dark background and an opaque light text
 * colour; everything else is the base.
 */
package com.bravalio.platform.android.gmchatnew.ui.mafiacity;

import android.content.Context;

import com.bravalio.platform.android.gmchatnew.ui.chatToastView.BaseToastView;

public class MafiaToastView extends BaseToastView {

    public MafiaToastView(Context context) {
        super(context, 0xE6141414, 0xFFE0C080);
    }
}

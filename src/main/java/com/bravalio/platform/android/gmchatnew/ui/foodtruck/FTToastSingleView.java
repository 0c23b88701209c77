/*
 * A BaseToastView fixed to its own slightly translucent background and a dark opaque text colour;
 * everything else comes from the base.
 */
package com.bravalio.platform.android.gmchatnew.ui.foodtruck;

import android.content.Context;

import com.bravalio.platform.android.gmchatnew.ui.chatToastView.BaseToastView;

public class FTToastSingleView extends BaseToastView {

    public FTToastSingleView(Context context) {
        super(context, 0xE6F2A33A, 0xFF3B2412);
    }
}

/*
 * A BaseToastView with one fixed, slightly translucent background and opaque white text.
 */
package com.bravalio.platform.android.gmchatnew.ui.chatToastView;

import android.content.Context;

public class CSToastSingleView extends BaseToastView {

    public CSToastSingleView(Context context) {
        super(context, 0xE6801B1B, 0xFFFFFFFF);
    }
}

/*
 * A BaseToastView that differs only in the two fixed int values handed to the base constructor.
 */
package com.bravalio.platform.android.gmchatnew.ui.savagesurvival;

import android.content.Context;

import com.bravalio.platform.android.gmchatnew.ui.chatToastView.BaseToastView;

public class SSToastView extends BaseToastView {

    public SSToastView(Context context) {
        super(context, 0xE6402A18, 0xFFF0E0C0);
    }
}

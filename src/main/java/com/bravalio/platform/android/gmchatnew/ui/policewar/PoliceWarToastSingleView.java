/*
 * A BaseToastView whose only change is the two fixed int values its constructor passes to the
 * base.
 */
package com.bravalio.platform.android.gmchatnew.ui.policewar;

import android.content.Context;

import com.bravalio.platform.android.gmchatnew.ui.chatToastView.BaseToastView;

public class PoliceWarToastSingleView extends BaseToastView {

    public PoliceWarToastSingleView(Context context) {
        super(context, 0xE6DDECFF, 0xFF264064);
    }
}

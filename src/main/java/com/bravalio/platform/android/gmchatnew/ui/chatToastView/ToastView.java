package com.bravalio.platform.android.gmchatnew.ui.chatToastView;

/** A toast slot whose text ChatToastView sets; ChatToastView shows and hides it. */
public interface ToastView {
    void setContentViewData(String info);
}

/*
 * Callback that receives each value a LiveData is set to.
 */
package com.bravalio.platform.android.gmchatnew.utils.livedata;

public interface Observer<T> {
    void onChanged(T value);
}

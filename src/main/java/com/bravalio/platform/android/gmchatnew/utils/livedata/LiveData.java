package com.bravalio.platform.android.gmchatnew.utils.livedata;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A value that tells its observers, on the setting thread, each time it is set. */
public class LiveData<T> {
    private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();

    public void observe(Observer<T> observer) {
        observers.add(observer);
    }

    public void setValue(T value) {
        for (Observer<T> observer : observers) {
            observer.onChanged(value);
        }
    }
}

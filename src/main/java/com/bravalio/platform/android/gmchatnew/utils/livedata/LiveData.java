package com.bravalio.platform.android.gmchatnew.utils.livedata;

import java.util.concurrent.CopyOnWriteArrayList;

/** A value that tells its observers, each once, on the setting thread, each time it is set. */
public class LiveData<T> {
    private final CopyOnWriteArrayList<Observer<T>> observers = new CopyOnWriteArrayList<>();

    public void observe(Observer<T> observer) {
        observers.addIfAbsent(observer);
    }

    public void removeObserver(Observer<T> observer) {
        observers.remove(observer);
    }

    public void setValue(T value) {
        for (Observer<T> observer : observers) {
            observer.onChanged(value);
        }
    }
}

/*
 * Acts as a MutableLiveData that remembers the key it was registered under in LiveDataBus, and
 * drops that key from the bus once its last observer is removed.
 */
package com.elnoren.library.lifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class EventLiveData<T> extends MutableLiveData<T> {

    private final String key;

    public EventLiveData(String key) {
        this.key = key;
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        super.removeObserver(observer);
        if (!this.hasObservers()) {
            LiveDataBus.remove(key);
        }
    }

    public String getKey() {
        return key;
    }

}

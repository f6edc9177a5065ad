/*
 * Keeps one EventLiveData per string key in a single shared map, and the with overloads create
 * each channel on first request. postValue and remove later reach a channel by its key. Every
 * access to the map is synchronized on the one LiveDataBus instance, and an EventLiveData removes
 * its own key when it loses its last observer.
 */
package com.elnoren.library.lifecycle;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LiveDataBus {

    private Map<String, EventLiveData> mEventMap = new HashMap<>();

    private LiveDataBus() {
    }

    private static LiveDataBus get() {
        return SingletonHolder.INSTANCE;
    }

    public static <T> EventLiveData<T> with() {
        return (EventLiveData<T>) with(null, Object.class);
    }

    public static <T> EventLiveData<T> with(String key) {
        return (EventLiveData<T>) with(key, Object.class);
    }

    public static <T> EventLiveData<T> with(Class<T> type) {
        return with(null, type);
    }

    public static <T> EventLiveData<T> with(String key, Class<T> type) {
        return LiveDataBus.get().getEventLiveData(key, type);
    }

    @SuppressWarnings("unchecked")
    synchronized private <T> EventLiveData<T> getEventLiveData(String key, Class<T> type) {
        // A null key is replaced by a random UUID, so each keyless call returns a new channel that
        // only the caller holds.
        if (key == null) {
            key = UUID.randomUUID().toString();
        }
        EventLiveData eventLiveData = mEventMap.get(key);
        if (eventLiveData == null) {
            eventLiveData = new EventLiveData(key);
            mEventMap.put(key, eventLiveData);
        }
        return (EventLiveData<T>) eventLiveData;
    }

    public static void postValue(String key, Object value) {
        EventLiveData liveData;
        synchronized (get()) {
            // Only the lookup is locked, and postValue runs outside the lock; a key with no
            // channel drops the value.
            liveData = get().mEventMap.get(key);
        }
        if (liveData != null) {
            liveData.postValue(value);
        }
    }

    public static void remove(String key) {
        synchronized (get()) {
            get().mEventMap.remove(key);
        }
    }

    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        public static final LiveDataBus INSTANCE = new LiveDataBus();
    }

}

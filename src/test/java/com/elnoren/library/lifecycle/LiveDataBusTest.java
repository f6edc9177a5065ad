package com.elnoren.library.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-process event bus: values posted to a key reach its observers.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveDataBusTest {

    @Test
    public void postedValueReachesObserversOfKey() {
        List<String> got = new ArrayList<>();
        LiveDataBus.with("refresh_mail", String.class).observe(ResumedLifecycleOwner.get(), got::add);
        LiveDataBus.postValue("refresh_mail", "inbox");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[inbox]", got.toString());
    }

    @Test
    public void valueForKeyNobodyObservesIsDropped() {
        LiveDataBus.postValue("nobody_listens", "lost");
        shadowOf(Looper.getMainLooper()).idle();
        List<String> got = new ArrayList<>();
        Observer<String> observer = got::add;
        EventLiveData<String> live = LiveDataBus.with("nobody_listens", String.class);
        live.observeForever(observer);
        assertEquals("[]", got.toString());
        // the last observer gone, the key is dropped and a later with() gives a fresh one
        live.removeObserver(observer);
        assertNotSame(live, LiveDataBus.with("nobody_listens", String.class));
    }
}

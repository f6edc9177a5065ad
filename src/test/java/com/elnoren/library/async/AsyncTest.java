package com.elnoren.library.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.elnoren.library.async2.Async2;
import com.elnoren.library.async2.CallData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Background jobs whose result comes back on the main thread (Async), or as LiveData (Async2).
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncTest {

    private final List<String> results = new ArrayList<>();

    private void awaitResult() throws InterruptedException {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private AsyncJobCallback<String> callback() {
        return new AsyncJobCallback<String>() {
            @Override
            public void onComplete(String s) {
                results.add(s + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@other"));
            }

            @Override
            public void onError(Throwable tr) {
                results.add("error:" + tr.getMessage());
            }
        };
    }

    @Test
    public void jobRunsInBackgroundAndAnswersOnMainThread() throws Exception {
        Async.scheduler().<String>newJob(() ->
                Looper.myLooper() == Looper.getMainLooper() ? "ran on main" : "ran in background").execute(callback());
        awaitResult();
        assertEquals("[ran in background@main]", results.toString());
    }

    @Test
    public void jobErrorReachesOnError() throws Exception {
        Async.scheduler().<String>newJob(() -> {
            throw new IllegalStateException("disk full");
        }).execute(callback());
        awaitResult();
        assertEquals("[error:disk full]", results.toString());
    }

    private static <T> CallData<T> await(LiveData<CallData<T>> live) throws InterruptedException {
        List<CallData<T>> values = new ArrayList<>();
        live.observeForever(values::add);
        for (int i = 0; i < 500 && values.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return values.get(0);
    }

    @Test
    public void callDeliversResultAsLiveData() throws Exception {
        CallData<Integer> data = await(Async2.<Integer>rxCall(() -> 6 * 7).execute());
        assertTrue(data.isSuccess());
        assertEquals(Integer.valueOf(42), data.getData());
    }

    @Test
    public void callErrorArrivesAsErrorData() throws Exception {
        CallData<Integer> data = await(Async2.<Integer>rxCall(() -> {
            throw new IOException("no space");
        }).execute());
        assertTrue(data.isError());
        assertEquals("no space", data.getThrowable().getMessage());
    }
}

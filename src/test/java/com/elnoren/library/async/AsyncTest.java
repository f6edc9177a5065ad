package com.elnoren.library.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.MainLooper.await;

import android.os.Looper;

import com.elnoren.library.async2.Async2;
import com.elnoren.library.async2.CallData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testing.MainLooper;

/**
 * Background jobs whose result comes back on the main thread (Async), or as LiveData (Async2).
 */
@RunWith(RobolectricTestRunner.class)
public class AsyncTest {

    private final List<String> results = new ArrayList<>();

    private void awaitResult() {
        MainLooper.waitUntil(Duration.ofSeconds(5), Duration.ZERO, () -> !results.isEmpty());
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

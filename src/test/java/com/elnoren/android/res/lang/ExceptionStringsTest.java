package com.elnoren.android.res.lang;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.SocketTimeoutException;

/**
 * Exceptions turned into a readable text with their code.
 */
@RunWith(RobolectricTestRunner.class)
public class ExceptionStringsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** An app's own exception, unknown to the built-in table. */
    static class BusyException extends SocketTimeoutException {
    }

    @Test
    public void knownExceptionsGetTheirCodeAndTextAndAddedTextsAreUsed() {
        assertEquals("[1002]连接超时", ExceptionStrings.string(context, new SocketTimeoutException()));
        assertEquals("[3001]数据解析失败", ExceptionStrings.string(context, new JSONException("x")));
        assertEquals("请求失败", ExceptionStrings.string(context, new UnsupportedOperationException()));
        assertEquals("请求失败", ExceptionStrings.string(context, null));
        assertEquals("请求失败", ExceptionStrings.string(context, new BusyException()));

        ExceptionStrings.addString(new ExceptionString() {
            @Override
            public boolean compare(@NonNull Throwable throwable) {
                return throwable instanceof BusyException;
            }

            @Override
            public String string(@NonNull Context context, @NonNull Throwable throwable) {
                return "服务器太忙";
            }
        });
        assertEquals("服务器太忙", ExceptionStrings.string(context, new BusyException()));
        assertEquals("[1002]连接超时", ExceptionStrings.string(context, new SocketTimeoutException()));
    }
}

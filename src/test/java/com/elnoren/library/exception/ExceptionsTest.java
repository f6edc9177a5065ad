package com.elnoren.library.exception;

import static org.junit.Assert.assertEquals;

import com.elnoren.library.Delegates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.SocketTimeoutException;

/**
 * Errors turned into text for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class ExceptionsTest {

    @Test
    public void throwablesBecomeReadableText() throws Exception {
        Delegates.fresh();
        assertEquals("连接超时", Exceptions.toString(new SocketTimeoutException("read timed out")));
        assertEquals("请先登录", Exceptions.toString(new MessageException("请先登录")));
        assertEquals("文件已损坏", Exceptions.toString(new IOMessageException("文件已损坏")));
        assertEquals("未知错误：\n{ IllegalStateException: boom }", Exceptions.toString(new IllegalStateException("boom")));
    }
}

package com.elnoren.android.cxhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static testing.MainLooper.await;

import android.util.Pair;
import android.webkit.CookieManager;

import com.elnoren.android.http1.log.LogEventListenerFactory;
import com.elnoren.android.http1.log.LogInterceptor;
import com.elnoren.android.log.CxLog;
import com.elnoren.android.log.CxLogTest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.OkHttpClient;

/**
 * CxHttp requests against a server on 127.0.0.1: cookies shared with the WebView store, headers
 * from interceptor factories, LiveData results, server errors, and the http1 traffic log.
 */
@RunWith(RobolectricTestRunner.class)
public class CxHttpTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/login", exchange -> {
            exchange.getResponseHeaders().add("Set-Cookie", "sid=abc123; Path=/");
            reply(exchange, 200, "ok");
        });
        server.createContext("/echo", exchange -> reply(exchange, 200,
                "cookie=" + exchange.getRequestHeaders().getFirst("Cookie")
                        + " token=" + exchange.getRequestHeaders().getFirst("X-Token")));
        server.createContext("/empty", exchange -> reply(exchange, 200, ""));
        server.createContext("/missing", exchange -> reply(exchange, 404, "no such page"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        CookieManager.getInstance().removeAllCookies(null);
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Test
    public void cookieFromOneRequestGoesWithTheNextAndIntoTheWebViewStore() throws Exception {
        CxHttp.newConfig().addInterceptorFactory(new HeaderInterceptorFactory() {
            @Override
            public Pair<String, String>[] createHeaders() {
                return new Pair[]{Pair.create("X-Token", "t1")};
            }
        }).setup();

        assertEquals("ok", CxHttp.url(base + "/login").get().newCall().string());
        assertTrue(CookieManager.getInstance().getCookie(base).contains("sid=abc123"));
        assertEquals("cookie=sid=abc123 token=t1", CxHttp.url(base + "/echo").newCall().string());

        Response<String> live = await(CxHttp.url(base + "/echo").newCall().liveString());
        assertTrue(live.isSuccessful());
        assertEquals("cookie=sid=abc123 token=t1", live.body());
    }

    @Test
    public void serverErrorsAndEmptyBodiesAreReportedAsExceptions() throws Exception {
        CxHttp.newConfig().setThrowNullBodyException(true).setup();
        try {
            CxHttp.url(base + "/missing").newCall().string();
            fail("404 gave no exception");
        } catch (ServerException e) {
            assertEquals(404, e.code);
        }
        try {
            CxHttp.url(base + "/empty").newCall().bytes();
            fail("empty body gave no exception");
        } catch (NullBodyException expected) {
        }
        Response<String> live = await(CxHttp.url(base + "/missing").newCall().liveString());
        assertEquals(404, live.code());
        assertTrue(live.throwable() instanceof ServerException);
    }

    @Test
    public void http1TrafficIsLoggedToTheDiskLog() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "http-log");
        CxLog.newConfig(RuntimeEnvironment.getApplication()).setDiskLogDir(dir).setup();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new LogInterceptor())
                .eventListenerFactory(new LogEventListenerFactory())
                .build();
        // with the app's setup (a release build) calls go through the log interceptor
        try (okhttp3.Response response = client.newCall(new okhttp3.Request.Builder().url(base + "/login").build()).execute()) {
            assertEquals(200, response.code());
        }
        // a debug build writes each call to the disk log
        com.elnoren.android.http1.CxHttp.newConfig().setDebug(true).setup();

        try (okhttp3.Response response = client.newCall(new okhttp3.Request.Builder().url(base + "/echo").build()).execute()) {
            assertEquals(200, response.code());
            response.body().string();
        }

        CxLogTest.waitForContent(dir, "url: " + base + "/echo");
    }
}

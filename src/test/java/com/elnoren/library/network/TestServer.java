package com.elnoren.library.network;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small HTTP server on 127.0.0.1 for the network tests: /user answers JSON and sets a cookie,
 * /fail answers 500, /empty answers 204, /api answers a failure in the body, /echo answers the
 * request body, /busy answers 502 to its first two requests and then JSON. Every request is recorded
 * with its headers.
 */
public final class TestServer implements AutoCloseable {

    /** One request as the server saw it. */
    public static final class Seen {
        public final String path;
        public final String cookie;
        public final String userAgent;
        public final String acceptLanguage;
        public final String token;
        public final String body;

        Seen(HttpExchange ex, String body) {
            path = ex.getRequestURI().getPath();
            cookie = ex.getRequestHeaders().getFirst("Cookie");
            userAgent = ex.getRequestHeaders().getFirst("User-Agent");
            acceptLanguage = ex.getRequestHeaders().getFirst("Accept-Language");
            token = ex.getRequestHeaders().getFirst("token");
            this.body = body;
        }
    }

    public final List<Seen> seen = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public TestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = read(ex.getRequestBody());
        seen.add(new Seen(ex, body));
        switch (ex.getRequestURI().getPath()) {
            case "/user":
                ex.getResponseHeaders().add("Set-Cookie", "sid=abc123; Path=/");
                send(ex, 200, "{\"name\":\"张三\",\"age\":30}");
                break;
            case "/fail":
                send(ex, 500, "down");
                break;
            case "/empty":
                ex.sendResponseHeaders(204, -1);
                ex.close();
                break;
            case "/api":
                send(ex, 200, "{\"code\":1,\"msg\":\"用户名或密码错误\"}");
                break;
            case "/busy":
                long tries = seen.stream().filter(s -> s.path.equals("/busy")).count();
                send(ex, tries > 2 ? 200 : 502, tries > 2 ? "{\"name\":\"张三\",\"age\":30}" : "busy");
                break;
            case "/echo":
                send(ex, 200, body);
                break;
            default:
                send(ex, 404, "");
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

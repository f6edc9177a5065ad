/* Stand-in servers of the shell (not available here): the common part — plain Java HTTP on 127.0.0.1 and a free
 * port, GET routes answering JSON {"result":0|1,"msg":...,"data":...}, seeds read from the class path. */
package standin.shell;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

abstract class JsonServer {
    private static final Gson GSON = new Gson();

    private HttpServer http;
    private ExecutorService executor;

    interface Route {
        String answer(Map<String, String> query, HttpExchange exchange) throws IOException;
    }

    /** The one running stand-in of a kind (per class loader), as its static start() and stop() keep it. */
    static final class Instance<S extends JsonServer> {
        private S server;

        /** Creates the stand-in if none runs, and points {@code setting} (a system property) at it. */
        synchronized S start(Supplier<S> create, String setting) {
            if (server == null) {
                server = create.get();
            }
            System.setProperty(setting, server.url());
            return server;
        }

        synchronized void stop() {
            if (server != null) {
                server.close();
                server = null;
            }
        }
    }

    private void listen(String name, Map<String, Route> routes) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", exchange -> {
            try {
                Route route = routes.get(exchange.getRequestURI().getPath());
                if (route == null) {
                    send(exchange, 404, "{\"result\":0,\"msg\":\"not found\"}");
                } else {
                    send(exchange, 200, route.answer(query(exchange.getRequestURI().getRawQuery()), exchange));
                }
            } catch (RuntimeException e) {
                send(exchange, 500, "{\"result\":0,\"msg\":\"" + e + "\"}");
            } finally {
                exchange.close();
            }
        });
        http.start();
    }

    /** Back to the seed. */
    abstract void reset();

    /**
     * Listens with these routes ({@link #listen}), then puts the seed in; {@code what} names the stand-in when it
     * cannot listen.
     */
    void open(String what, String threadName, Map<String, Route> routes) {
        try {
            listen(threadName, routes);
        } catch (IOException e) {
            throw new IllegalStateException(what + ": cannot listen on 127.0.0.1", e);
        }
        reset();
    }

    void close() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    /** {"result":1,"msg":"","data":data} */
    static String answer(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", 1);
        answer.put("msg", "");
        answer.put("data", data);
        return GSON.toJson(answer);
    }

    /** {"result":0,"msg":msg} */
    static String refusal(String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", 0);
        answer.put("msg", msg);
        return GSON.toJson(answer);
    }

    /** A JSON seed of the class path as {@code type}. */
    static <T> T readSeed(String path, Type type) {
        return GSON.fromJson(readResource(path), type);
    }

    static String readResource(String path) {
        try (InputStream in = JsonServer.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("missing seed " + path);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}

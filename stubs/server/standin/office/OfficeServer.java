/* Stand-in for the office server (the "ioop-bcs-rest" service the office module talks to; not available here):
 * plain Java HTTP on 127.0.0.1, started in-process by the tests and the start command. */
package standin.office;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The office-server stand-in: speaks the app's protocol and keeps real state in memory.
 *
 * <h2>Starting it</h2>
 * {@code OfficeServer server = OfficeServer.start();} starts it once per class loader (later calls return the same
 * server) on 127.0.0.1 and a free port, and sets the JVM system properties {@code server.url},
 * {@code carmanage.url} and {@code carmanagefile.url}, which the app's {@code ConfigurationHelper} prefers over its
 * shipped settings file. Start it BEFORE the app's classes that read server.url load (AsyncHttpclient, SysClient,
 * HttpClient keep it in static finals): in a {@code @Before}/{@code @BeforeClass} or first thing in the start command.
 * {@link #reset()} puts the state back to the seed (users, units, departments, menu from
 * {@code standin/office/seed.json}); call it in each test's {@code @Before}.
 *
 * <h2>The protocol</h2>
 * Requests are form POSTs to {@code server.url + path} ({@code http://127.0.0.1:PORT/ioop-bcs-rest/} + {@code /resources/...};
 * doubled slashes are collapsed and the {@code /ioop-bcs-rest} prefix is dropped before routing). Every form value is
 * 3DES-encrypted by the app (DESede/ECB/PKCS5, Base64, key = first 24 characters of the upper-case MD5 hex of the
 * current "yyyy-MM-dd HH"); the server decrypts them all. Multipart uploads and query parameters are plain. Answers are
 * the envelope {@code {"success":0|1,"msg":"...","data":{...}}}: {@link Reply#ok()}, {@link Reply#fail(String)}.
 *
 * <h2>Adding a module's endpoints (one file per module, no shared file to edit)</h2>
 * Write {@code stubs/server/standin/office/XxxEndpoints.java}: a public class in package {@code standin.office}
 * whose name ends with {@code Endpoints}, with a public no-argument constructor, implementing {@link Module}.
 * {@link #start()} finds every such class on the class path and calls its {@code register(server)} once:
 * <pre>
 * public class MailEndpoints implements OfficeServer.Module {
 *     public void register(OfficeServer server) {
 *         server.post("/resources/mail/list", req -&gt; Reply.page(req, "MAIL_LIST",
 *                 server.store().table("mail")));                    // needs a logged-in SID
 *         server.onReset(() -&gt; server.store().table("mail").addAll(
 *                 server.store().readJsonList("standin/office/seed-mail.json")));   // optional own seed
 *     }
 * }
 * </pre>
 * {@link #post} routes need a logged-in {@code SID} (else {@code success:1} with "长时间未操作,请您重新登录后进行操作");
 * {@link #open} routes don't. A path not under {@code /ioop-bcs-rest} keeps its full path (e.g. the car server's
 * {@code /ioop-car-rest/resources/apply/list}). Keep state in {@link #store()} (tables of string maps, uploaded files)
 * so that {@link #reset()} clears it; {@link Store#newId()} gives the 32-character ids the app cuts out of URLs.
 * {@link Request#user()} is the caller's seed user; {@link #fileUrl(String)} is the download address of an upload.
 * Core endpoints: {@link SysEndpoints} (login, login2, wp_login, dynamic_code) and {@link FileEndpoints} (the
 * upload, download and delete addresses that login hands out).
 */
public final class OfficeServer {

    /** What a module implements; see the class comment. */
    public interface Module {
        void register(OfficeServer server);
    }

    /** One endpoint: returns a {@link Reply} (or a String, sent as text). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** The path prefix of the office service in server.url. */
    public static final String CONTEXT = "/ioop-bcs-rest";
    /** The message of a call without a logged-in session (IResponseObject.MSG_ENUM.MSG_003). */
    public static final String MSG_NO_SESSION = "长时间未操作,请您重新登录后进行操作";

    private static OfficeServer instance;

    private final Store store = new Store();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<Runnable> resetHooks = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private ExecutorService executor;

    private static final class Route {
        final Handler handler;
        final boolean session;

        Route(Handler handler, boolean session) {
            this.handler = handler;
            this.session = session;
        }
    }

    private OfficeServer() {
    }

    /** Starts the stand-in (once per class loader) and points the app's settings at it. */
    public static synchronized OfficeServer start() {
        if (instance == null) {
            OfficeServer server = new OfficeServer();
            try {
                server.listen();
            } catch (IOException e) {
                throw new IllegalStateException("office stand-in: cannot listen on 127.0.0.1", e);
            }
            new SysEndpoints().register(server);
            new FileEndpoints().register(server);
            for (Module module : findModules()) {
                module.register(server);
            }
            server.reset();
            instance = server;
        }
        instance.publishSettings();
        return instance;
    }

    private void listen() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "office-standin");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    private void publishSettings() {
        System.setProperty("server.url", baseUrl());
        System.setProperty("carmanage.url", rootUrl() + "ioop-car-rest");
        System.setProperty("carmanagefile.url", baseUrl() + "file/multi_upload");
    }

    /** Stops listening (the start command's end; tests leave it running for the JVM). */
    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance.executor.shutdownNow();
            instance = null;
        }
    }

    /** Back to the seed: clears every table, upload and session, then runs the modules' reset hooks. */
    public void reset() {
        store.reset();
        for (Runnable hook : resetHooks) {
            hook.run();
        }
    }

    // ---------------------------------------------------------------- registry

    /** An endpoint that needs a logged-in SID. */
    public void post(String path, Handler handler) {
        register(path, handler, true);
    }

    /** An endpoint open without a session (login, downloads...). */
    public void open(String path, Handler handler) {
        register(path, handler, false);
    }

    private void register(String path, Handler handler, boolean session) {
        String key = routeOf(path);
        if (routes.putIfAbsent(key, new Route(handler, session)) != null) {
            throw new IllegalStateException("office stand-in: two endpoints for " + key);
        }
    }

    /** Runs after every {@link #reset()} (and at start): put a module's own seed rows back here. */
    public void onReset(Runnable hook) {
        resetHooks.add(hook);
    }

    private static List<Module> findModules() {
        ClassLoader loader = OfficeServer.class.getClassLoader();
        String dir = OfficeServer.class.getPackage().getName().replace('.', '/');
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = loader.getResources(dir);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    String[] files = new File(root.toURI()).list();
                    if (files != null) {
                        for (String f : files) {
                            if (f.endsWith("Endpoints.class") && f.indexOf('$') < 0) {
                                names.add(f.substring(0, f.length() - ".class".length()));
                            }
                        }
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String n = e.nextElement().getName();
                        if (n.startsWith(dir + "/") && n.endsWith("Endpoints.class") && n.indexOf('$') < 0
                                && n.indexOf('/', dir.length() + 1) < 0) {
                            names.add(n.substring(dir.length() + 1, n.length() - ".class".length()));
                        }
                    }
                }
            }
            List<Module> modules = new ArrayList<>();
            String pkg = OfficeServer.class.getPackage().getName() + ".";
            for (String name : names) {
                Class<?> c = Class.forName(pkg + name, true, loader);
                if (Module.class.isAssignableFrom(c) && c != SysEndpoints.class && c != FileEndpoints.class) {
                    modules.add((Module) c.getDeclaredConstructor().newInstance());
                }
            }
            return modules;
        } catch (Exception e) {
            throw new IllegalStateException("office stand-in: cannot load the modules' endpoints", e);
        }
    }

    // ---------------------------------------------------------------- addresses and state

    public Store store() {
        return store;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** {@code http://127.0.0.1:PORT/} */
    public String rootUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The app's server.url: {@code http://127.0.0.1:PORT/ioop-bcs-rest/} */
    public String baseUrl() {
        return rootUrl() + CONTEXT.substring(1) + "/";
    }

    /** The download address of an uploaded file (what detail replies give as the attachment URL). */
    public String fileUrl(String fileId) {
        return baseUrl() + "file/download?fileId=" + fileId;
    }

    /**
     * Logs a seed user in as the login endpoint does (session opened) and returns the login data; for tests that
     * need a session without going through a login screen.
     */
    public Map<String, Object> login(String loginName) {
        Map<String, String> user = store.userByLogin(loginName);
        if (user == null) {
            throw new IllegalArgumentException("no seed user " + loginName);
        }
        return SysEndpoints.loginData(this, user);
    }

    // ---------------------------------------------------------------- HTTP

    private static String routeOf(String path) {
        String p = path.replaceAll("/{2,}", "/");
        if (p.equals(CONTEXT) || p.startsWith(CONTEXT + "/")) {
            p = p.substring(CONTEXT.length());
        }
        return p.isEmpty() ? "/" : p;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = routeOf(exchange.getRequestURI().getPath());
            byte[] body = exchange.getRequestBody().readAllBytes();
            Route route = routes.get(path);
            if (route == null) {
                System.err.println("office stand-in: no endpoint for " + exchange.getRequestMethod() + " " + path);
                send(exchange, 404, "text/plain;charset=UTF-8", ("no endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            List<Upload> files = new ArrayList<>();
            decodeQuery(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Object result;
            if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
                Multipart.parse(body, contentType, params, files);
                result = call(route, path, params, files);
            } else if (body.length > 0 && !decodeForm(new String(body, StandardCharsets.UTF_8), params)) {
                result = Reply.fail("请求参数解密失败");
            } else {
                result = call(route, path, params, files);
            }
            if (result instanceof Reply) {
                Reply reply = (Reply) result;
                send(exchange, reply.httpStatus(), reply.contentType(), reply.body());
            } else {
                send(exchange, 200, "text/plain;charset=UTF-8", String.valueOf(result).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            send(exchange, 500, "text/plain;charset=UTF-8", trace.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object call(Route route, String path, Map<String, String> params, List<Upload> files) throws Exception {
        Map<String, String> user = store.sessionUser(params.get("SID"));
        if (route.session && user == null) {
            return Reply.fail(MSG_NO_SESSION);
        }
        return route.handler.handle(new Request(this, path, Collections.unmodifiableMap(params),
                Collections.unmodifiableList(files), user));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }

    /** The parameters of a URL's query (a to-do's DETAILURL). */
    static Map<String, String> urlParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        decodeQuery(url.substring(url.indexOf('?') + 1), params);
        return params;
    }

    private static void decodeQuery(String rawQuery, Map<String, String> params) {
        if (rawQuery == null) {
            return;
        }
        for (String pair : rawQuery.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(urlDecode(name), urlDecode(value));
            }
        }
    }

    /** Form values, each decrypted (plain numbers kept); false when one cannot be decrypted. */
    private static boolean decodeForm(String form, Map<String, String> params) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = urlDecode(eq < 0 ? pair : pair.substring(0, eq));
            String raw = urlDecode(eq < 0 ? "" : pair.substring(eq + 1));
            String value = decrypt(raw);
            if (value == null && raw.matches("-?\\d+")) {
                value = raw; // RequestParams.put(String, int) sends numbers past NMARequestParams' encryption
            }
            if (value == null) {
                System.err.println("office stand-in: value of " + name + " is not encrypted as the app does");
                return false;
            }
            params.put(name, value);
        }
        return true;
    }

    static String urlDecode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- the app's value encryption

    /** The key of an hour: first 24 characters of the upper-case MD5 hex of "yyyy-MM-dd HH". */
    static byte[] hourKey(Date time) {
        try {
            String hour = new SimpleDateFormat("yyyy-MM-dd HH").format(time);
            byte[] digest = MessageDigest.getInstance("MD5").digest(hour.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.substring(0, 24).getBytes(StandardCharsets.US_ASCII);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A value as the app sends it, decrypted with this hour's key (or the last hour's, at the turn); null if neither fits. */
    static String decrypt(String value) {
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
        long now = System.currentTimeMillis();
        for (long time : new long[] {now, now - 3600_000L}) {
            try {
                Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hourKey(new Date(time)), "DESede"));
                return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
            } catch (Exception e) {
                // try the previous hour's key
            }
        }
        return null;
    }

    /** Multipart/form-data bodies (the app's raw-socket upload and Apache httpmime). */
    static final class Multipart {
        private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
        private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
        private static final Pattern TYPE = Pattern.compile("^content-type:\\s*(.+)$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

        static void parse(byte[] body, String contentType, Map<String, String> params, List<Upload> files) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (!m.find()) {
                throw new IllegalArgumentException("multipart without boundary");
            }
            byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    break;
                }
                int end = next - 2; // CRLF before the next delimiter
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd >= 0 && headerEnd < end) {
                    String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                    byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(end, headerEnd + 4));
                    Matcher name = NAME.matcher(headers);
                    Matcher filename = FILENAME.matcher(headers);
                    Matcher type = TYPE.matcher(headers);
                    String field = name.find() ? name.group(1) : "";
                    if (filename.find()) {
                        files.add(new Upload(field, fileName(filename.group(1)),
                                type.find() ? type.group(1).trim() : "application/octet-stream", content));
                    } else {
                        params.put(field, new String(content, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        /** The app sends the file name URL-encoded. */
        private static String fileName(String sent) {
            try {
                return urlDecode(sent);
            } catch (IllegalArgumentException e) {
                return sent;
            }
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}

// Stands in for the outside servers the app calls (licence, alerts, downloads, the game's web APIs, webhooks): one local HTTPS server on port 443.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves license.example, keys.service.example, downloads.example, users/presence/apis/games.roblox.com and a
 * webhook receiver (every other host). Every request is recorded and printed. The state lives in the copy of this
 * class loaded by the system class loader; copies in other loaders (test sandboxes) hand each call to that copy.
 * Files: stubs/standin (data, downloads), target/standin/downloads (built APK), -Dstandin.keystore (default target/standin.jks);
 * the environment variable STANDIN_VERSION_JSON may name another version.json (for example one at this build's code).
 */
public final class StandInServer {

    public static final String STORE_PASSWORD = "changeit";
    public static final String LICENSE_REFUSAL = "This key is not valid. Check it and try again.";

    private static HttpsServer server;
    private static final List<Map<String, String>> records = new CopyOnWriteArrayList<>();
    private static final Map<String, byte[]> downloads = new ConcurrentHashMap<>();
    private static final Map<Long, Integer> presence = new ConcurrentHashMap<>();
    private static volatile String versionJson;
    private static volatile String retryAfterOnce;

    private StandInServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static void start() {
        if (!isHome()) {
            home("start", new Class<?>[0]);
            return;
        }
        startHere();
    }

    /** Copies of every request recorded so far (keys host, method, path, body, contentType, userAgent, cookie, status). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> requests() {
        if (!isHome()) return (List<Map<String, String>>) home("requests", new Class<?>[0]);
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> r : records) copy.add(new LinkedHashMap<>(r));
        return copy;
    }

    /** The recorded requests to one host, oldest first. */
    public static List<Map<String, String>> requests(String host) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : requests()) {
            if (host.equalsIgnoreCase(r.get("host"))) out.add(r);
        }
        return out;
    }

    /** Forgets the recorded requests and every override. */
    public static void reset() {
        if (!isHome()) {
            home("reset", new Class<?>[0]);
            return;
        }
        records.clear();
        downloads.clear();
        presence.clear();
        versionJson = null;
        retryAfterOnce = null;
    }

    /** The next webhook post is answered 429 with this Retry-After value; the one after it is accepted. */
    public static void answer429Once(String retryAfter) {
        if (!isHome()) {
            home("answer429Once", new Class<?>[]{String.class}, retryAfter);
            return;
        }
        retryAfterOnce = retryAfter;
    }

    /** Serves this text as downloads.example/version.json (null: back to the file). */
    public static void setVersionJson(String json) {
        if (!isHome()) {
            home("setVersionJson", new Class<?>[]{String.class}, json);
            return;
        }
        versionJson = json;
    }

    /** Serves these bytes at downloads.example/path (null: back to the files). */
    public static void setDownload(String path, byte[] bytes) {
        if (!isHome()) {
            home("setDownload", new Class<?>[]{String.class, byte[].class}, path, bytes);
            return;
        }
        if (bytes == null) downloads.remove(path);
        else downloads.put(path, bytes);
    }

    /** Overrides the presence type answered for one user. */
    public static void setPresence(long userId, int type) {
        if (!isHome()) {
            home("setPresence", new Class<?>[]{long.class, int.class}, userId, type);
            return;
        }
        presence.put(userId, type);
    }

    /** Stops the server (for a launcher that ends). */
    public static void stop() {
        if (!isHome()) {
            home("stop", new Class<?>[0]);
            return;
        }
        synchronized (StandInServer.class) {
            if (server != null) server.stop(0);
            server = null;
        }
    }

    /** The SHA-256 of a file as lowercase hex. */
    public static String sha256Hex(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the copy that owns the state ----

    private static boolean isHome() {
        return homeClass() == StandInServer.class;
    }

    private static Class<?> homeClass() {
        try {
            return Class.forName(StandInServer.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (Throwable t) {
            return StandInServer.class;
        }
    }

    private static Object home(String name, Class<?>[] types, Object... args) {
        try {
            Method m = homeClass().getMethod(name, types);
            return m.invoke(null, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized void startHere() {
        if (server != null) return;
        File keystore = new File(System.getProperty("standin.keystore", "target/standin.jks"));
        if (!keystore.isFile()) {
            throw new IllegalStateException("no stand-in keystore at " + keystore + " (made at build time by keytool)");
        }
        try {
            KeyStore ks = KeyStore.getInstance(keystore, STORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            int port = Integer.getInteger("standin.port", 443);
            // Binds where the hosts setting points the code's hosts (127.0.0.1 with stubs/hosts).
            InetAddress address;
            try {
                address = InetAddress.getByName("license.example");
            } catch (UnknownHostException e) {
                address = InetAddress.getByName("127.0.0.1");
            }
            HttpsServer s = HttpsServer.create(new InetSocketAddress(address, port), 50);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", StandInServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "standin-http");
                t.setDaemon(true);
                return t;
            }));
            // The server's dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(s::start, "standin-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            System.out.println("[standin] serving https on " + address.getHostAddress() + ":" + port);
        } catch (BindException e) {
            System.out.println("[standin] port in use, another stand-in is serving: " + e.getMessage());
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    private static File standinDir() {
        return new File(System.getProperty("standin.dir", "stubs/standin"));
    }

    private static File outDir() {
        return new File(System.getProperty("standin.out", "target/standin"));
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "";
            int colon = host.indexOf(':');
            if (colon >= 0) host = host.substring(0, colon);
            host = host.toLowerCase(Locale.ROOT);
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String method = ex.getRequestMethod();
            byte[] in = readAll(ex.getRequestBody());
            String body = new String(in, StandardCharsets.UTF_8);

            Reply reply = answer(host, method, path, query, body, ex.getRequestHeaders().getFirst("Cookie"));

            Map<String, String> rec = new LinkedHashMap<>();
            rec.put("host", host);
            rec.put("method", method);
            rec.put("path", query == null ? path : path + "?" + query);
            rec.put("body", body);
            rec.put("contentType", String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
            rec.put("userAgent", String.valueOf(ex.getRequestHeaders().getFirst("User-Agent")));
            rec.put("cookie", String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
            rec.put("status", String.valueOf(reply.status));
            records.add(rec);
            String shown = body.length() > 300 ? body.substring(0, 300) + "..." : body;
            System.out.println("[standin] " + method + " " + host + rec.get("path") + " -> " + reply.status
                    + (shown.isEmpty() ? "" : " " + shown.replace('\n', ' ')));

            if (reply.contentType != null) ex.getResponseHeaders().set("Content-Type", reply.contentType);
            if (reply.retryAfter != null) ex.getResponseHeaders().set("Retry-After", reply.retryAfter);
            byte[] out = reply.body == null ? new byte[0] : reply.body;
            ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    // An APK goes out in pieces with pauses, so a download shows its progress.
                    int piece = "application/vnd.android.package-archive".equals(reply.contentType) ? 512 : out.length;
                    for (int i = 0; i < out.length; i += piece) {
                        os.write(out, i, Math.min(piece, out.length - i));
                        os.flush();
                        if (i + piece < out.length) pause(150);
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static final class Reply {
        final int status;
        final byte[] body;
        final String contentType;
        String retryAfter;

        Reply(int status, String json) {
            this(status, json == null ? null : json.getBytes(StandardCharsets.UTF_8), json == null ? null : "application/json");
        }

        Reply(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            this.contentType = contentType;
        }
    }

    private static Reply answer(String host, String method, String path, String query, String body, String cookie) throws IOException {
        switch (host) {
            case "license.example":
                if (path.equals("/api/app/pulse")) return new Reply(200, "{\"next\":600,\"check\":false}");
                // Every key is refused: a reason and no signature.
                return new Reply(403, "{\"ok\":false,\"reason\":" + quote(LICENSE_REFUSAL) + "}");
            case "keys.service.example":
                return new Reply(200, "{\"ok\":true}");
            case "downloads.example":
                return download(path);
            case "users.roblox.com":
                return authenticatedUser(cookie);
            case "presence.roblox.com":
                return presence(body);
            case "apis.roblox.com": {
                Matcher m = Pattern.compile("^/universes/v1/places/(\\d+)/universe$").matcher(path);
                if (m.matches()) {
                    for (String[] p : data("place")) {
                        if (p[1].equals(m.group(1))) return new Reply(200, "{\"universeId\":" + p[2] + "}");
                    }
                }
                return new Reply(404, "{\"errors\":[{\"code\":0,\"message\":\"NotFound\"}]}");
            }
            case "games.roblox.com": {
                StringBuilder sb = new StringBuilder("{\"data\":[");
                String ids = query == null ? "" : query.replaceAll(".*universeIds=([0-9,]*).*", "$1");
                boolean first = true;
                for (String id : ids.split(",")) {
                    for (String[] g : data("game")) {
                        if (g[1].equals(id)) {
                            if (!first) sb.append(',');
                            first = false;
                            sb.append("{\"id\":").append(id).append(",\"name\":").append(quote(g[2])).append('}');
                        }
                    }
                }
                return new Reply(200, sb.append("]}").toString());
            }
            default:
                // Webhook receiver: any other host and path.
                String retry = retryAfterOnce;
                if (retry != null && method.equals("POST")) {
                    retryAfterOnce = null;
                    Reply r = new Reply(429, "{\"message\":\"You are being rate limited.\",\"retry_after\":" + retry + "}");
                    r.retryAfter = retry;
                    return r;
                }
                return new Reply(204, (byte[]) null, null);
        }
    }

    private static Reply download(String path) throws IOException {
        if (path.equals("/version.json")) {
            String json = versionJson;
            if (json == null) {
                String other = System.getenv("STANDIN_VERSION_JSON");
                File f = other != null && !other.isEmpty() ? new File(other) : new File(new File(standinDir(), "downloads"), "version.json");
                if (!f.isFile()) return new Reply(404, "{\"error\":\"not found\"}");
                json = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
            return new Reply(200, fillHash(json));
        }
        byte[] file = downloadBytes(path);
        if (file == null) return new Reply(404, "{\"error\":\"not found\"}");
        return new Reply(200, file, "application/vnd.android.package-archive");
    }

    private static byte[] downloadBytes(String path) throws IOException {
        byte[] b = downloads.get(path);
        if (b != null) return b;
        String name = path.startsWith("/") ? path.substring(1) : path;
        if (name.contains("..")) return null;
        for (File dir : new File[]{new File(standinDir(), "downloads"), new File(outDir(), "downloads")}) {
            File f = new File(dir, name);
            if (f.isFile()) return Files.readAllBytes(f.toPath());
        }
        return null;
    }

    // A blank sha256 is filled in (with the size) from the file the url names, when that file is here.
    private static String fillHash(String json) throws IOException {
        Matcher blank = Pattern.compile("\"sha256\"\\s*:\\s*\"\"").matcher(json);
        Matcher url = Pattern.compile("\"url\"\\s*:\\s*\"https://downloads\\.example(/[^\"]*)\"").matcher(json);
        if (!blank.find() || !url.find()) return json;
        byte[] file = downloadBytes(url.group(1));
        if (file == null) return json;
        String out = json.replaceFirst("\"sha256\"\\s*:\\s*\"\"", "\"sha256\": \"" + sha256Hex(file) + "\"");
        return out.replaceFirst("\"size\"\\s*:\\s*0\\b", "\"size\": " + file.length);
    }

    private static Reply authenticatedUser(String cookie) throws IOException {
        String c = cookie == null ? "" : cookie.replaceAll(".*\\.ROBLOSECURITY=([^;]*).*", "$1").trim();
        for (String[] u : data("user")) {
            if (u.length > 4 && u[4].equals(c)) {
                return new Reply(200, "{\"id\":" + u[1] + ",\"name\":" + quote(u[2]) + ",\"displayName\":" + quote(u[3]) + "}");
            }
        }
        return new Reply(401, "{\"errors\":[{\"code\":0,\"message\":\"Authorization has been denied for this request.\"}]}");
    }

    private static Reply presence(String body) throws IOException {
        Matcher ids = Pattern.compile("\\d+").matcher(body.replaceAll("^.*\\[|\\].*$", ""));
        StringBuilder sb = new StringBuilder("{\"userPresences\":[");
        boolean first = true;
        while (ids.find()) {
            long id = Long.parseLong(ids.group());
            int type = 0;
            for (String[] u : data("user")) {
                if (u[1].equals(ids.group()) && u.length > 5) type = Integer.parseInt(u[5]);
            }
            Integer over = presence.get(id);
            if (over != null) type = over;
            if (!first) sb.append(',');
            first = false;
            sb.append("{\"userPresenceType\":").append(type).append(",\"userId\":").append(id).append('}');
        }
        return new Reply(200, sb.append("]}").toString());
    }

    // Lines of the data file that start with this word, split on spaces (a game's name keeps its spaces).
    private static List<String[]> data(String kind) throws IOException {
        List<String[]> out = new ArrayList<>();
        File f = new File(standinDir(), "roblox-data.txt");
        if (!f.isFile()) return out;
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.startsWith(kind + " ")) continue;
            out.add(kind.equals("game") ? line.split(" ", 3) : line.split("\\s+"));
        }
        return out;
    }

    private static void pause(long millis) throws IOException {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[standin] running; Ctrl-C ends it");
        Thread.sleep(Long.MAX_VALUE);
    }
}

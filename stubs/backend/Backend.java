// Stand-in for the app's own REST server (ApiRequest.BASE_URL) and Qiniu's upload/file host, which can't be had: a small in-memory server on loopback.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.qiniu.android.storage.UploadManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * The server the app's Retrofit {@code Api} and {@code ApiRequest} talk to, on a free loopback port, built on the
 * JDK's com.sun.net.httpserver. {@link #start()} answers the base URL "http://127.0.0.1:PORT/"; whoever starts it
 * (a test, or the app's start) sets {@code ApiRequest.BASE_URL} to it before the first request. {@link #reset()}
 * drops all state and reloads the seed.
 * <ul>
 * <li>{@code /<api path>}: every endpoint of http/Api.kt, see {@link Service}. Answers the envelope
 *     {@code {code, message, status, data}} with HTTP 200.</li>
 * <li>{@code POST /qiniu/upload/}: Qiniu's form upload (multipart fields token, key, file), as
 *     {@link UploadManager} sends it; {@code UploadManager.uploadHost} is set to "http://127.0.0.1:PORT/qiniu/upload".
 *     The token must be one that {@code v1/basic/qiniuUploadToken} gave.</li>
 * <li>{@code GET /files/<key>}: a stored upload, or a seed user's avatar or album picture (a placeholder image beside the seed);
 *     {@code v1/basic/qiniuResourcesUrl} answers this prefix.</li>
 * <li>{@code GET /pages/<name>}: the seed's web pages (customer service, share link); "{base}" in the seed is this URL.</li>
 * </ul>
 * Seed data comes from stubs/backend/seed.json in the working directory (the project folder).
 */
public final class Backend {
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).disableHtmlEscaping().create();
    static final String UPLOAD_PATH = "qiniu/upload";
    static final String FILES_PATH = "files/";
    static final String PAGES_PATH = "pages/";

    private static HttpServer server;
    private static String baseUrl;
    private static volatile Service service;
    /** Uploaded files by key. */
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private Backend() {
    }

    /** Starts the server once (later calls answer the same URL) and points the upload stand-in at it. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in: no loopback port", e);
            }
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            service = new Service(baseUrl);
            server.createContext("/", Backend::exchange);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        UploadManager.uploadHost = baseUrl + UPLOAD_PATH;
        return baseUrl;
    }

    /** Forgets every account, record and upload, and reloads the seed. */
    public static synchronized void reset() {
        files.clear();
        if (baseUrl != null) {
            service = new Service(baseUrl);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            baseUrl = null;
        }
    }

    private static void exchange(HttpExchange ex) {
        try (ex) {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).replaceFirst("^[/ ]+", "");
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith(UPLOAD_PATH)) {
                upload(ex, body);
            } else if (path.startsWith(FILES_PATH)) {
                byte[] data = files.get(path.substring(FILES_PATH.length()));
                if (data == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(path);
                    send(ex, 200, type == null ? "application/octet-stream" : type, data);
                }
            } else if (path.startsWith(PAGES_PATH)) {
                String html = service.page(path.substring(PAGES_PATH.length()));
                send(ex, html == null ? 404 : 200, "text/html;charset=UTF-8", (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
                String contentType = ex.getRequestHeaders().getFirst("Content-Type");
                Object json = null;
                if (body.length > 0 && contentType != null && contentType.contains("json")) {
                    json = GSON.fromJson(new String(body, StandardCharsets.UTF_8), Object.class);
                }
                String token = ex.getRequestHeaders().getFirst("token");
                if (token == null || token.isEmpty()) {
                    token = ex.getRequestHeaders().getFirst("Authorization");
                }
                Map<String, Object> answer = service.call(path.trim(), query, json, token);
                send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client went away
            }
        }
    }

    /** Qiniu's form upload: 200 {"key","hash"}, or 401/400 {"error"}. */
    private static void upload(HttpExchange ex, byte[] body) throws Exception {
        Map<String, byte[]> parts = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        byte[] file = parts.get("file");
        String error = !service.uploadTokenValid(token) ? "invalid upload token"
                : file == null ? "file is missing" : null;
        if (error != null) {
            send(ex, error.startsWith("invalid") ? 401 : 400, "application/json", GSON.toJson(Map.of("error", error)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(file)) {
            hash.append(String.format("%02x", b));
        }
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash.toString();
        files.put(key, file);
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("key", key);
        answer.put("hash", hash.toString());
        send(ex, 200, "application/json", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** Splits a multipart/form-data body into its parts by field name. */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                int end = next - 2; // the CRLF before the delimiter
                byte[] value = new byte[Math.max(0, end - (headersEnd + 4))];
                System.arraycopy(body, headersEnd + 4, value, 0, value.length);
                parts.put(name, value);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}

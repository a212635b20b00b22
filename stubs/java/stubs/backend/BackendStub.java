// Stand-in for the app's backend servers (open API, transfer, upload, Lego log, push, file
// downloads), which can't be had here. It is a plain HTTP server on loopback that holds no
// business logic: it answers each request path from the reply bodies that the run puts in its
// data folder, serves files for downloads (with Range), and records every request it gets.
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Reply bodies: a request for /a/b/c is answered with the file data/a/b/c.json, or else with the
 * file whose path under data/ is the longest tail of the request path (so data/b/c.json answers
 * /x/b/c). A file under data/files/ is served as it is, for GET downloads. Requests are kept in
 * {@link #requests()} and appended to data/requests.log.
 */
public class BackendStub {

    /** One request as the stand-in got it. */
    public static class Received {
        public final String method;
        public final String path;
        public final Map<String, String> fields;
        public final Map<String, String> headers;
        public final byte[] body;

        Received(String method, String path, Map<String, String> fields, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.fields = fields;
            this.headers = headers;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + fields;
        }
    }

    private final File data;
    private final HttpServer server;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());

    private BackendStub(File data) throws IOException {
        this.data = data;
        data.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static BackendStub start(File data) throws IOException {
        return new BackendStub(data);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public File dataDir() {
        return data;
    }

    /** Writes the reply body for a path: the app's envelope with respCode 0 and the given respData. */
    public void reply(String path, String respDataJson) {
        write(path, "{\"respCode\":0,\"errMsg\":\"\",\"respData\":" + respDataJson + "}");
    }

    /** Writes an error reply for a path: the envelope with the given respCode and message. */
    public void replyError(String path, int respCode, String errMsg) {
        write(path, "{\"respCode\":" + respCode + ",\"errMsg\":\"" + errMsg + "\",\"respData\":null}");
    }

    /** Writes a reply body for a path as it is. */
    public void write(String path, String body) {
        File f = new File(data, path.replaceFirst("^/", "") + ".json");
        f.getParentFile().mkdirs();
        try {
            Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public List<Received> requests() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The last request whose path ends with the given tail, or null. */
    public Received last(String pathTail) {
        List<Received> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.endsWith(pathTail)) {
                return all.get(i);
            }
        }
        return null;
    }

    public void shutdown() {
        server.stop(0);
    }

    /**
     * The setting that points the app's HTTP traffic at this machine: an OkHttp interceptor, queued
     * by the host through HttpClientProvider.addInterceptor, that sends every request to this
     * stand-in, keeping its path and query.
     */
    public Interceptor loopback() {
        final HttpUrl base = HttpUrl.parse(baseUrl());
        return chain -> {
            Request r = chain.request();
            HttpUrl url = r.url().newBuilder().scheme("http").host(base.host()).port(base.port()).build();
            return chain.proceed(r.newBuilder().url(url).build());
        };
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(), String.join(",", h.getValue()));
        }
        Map<String, String> fields = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), fields);
        String type = headers.getOrDefault("content-type", "");
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), fields);
        } else if (type.startsWith("multipart/")) {
            parseMultipart(body, type, fields);
        }
        Received r = new Received(ex.getRequestMethod(), path, fields, headers, body);
        received.add(r);
        Files.write(new File(data, "requests.log").toPath(),
                (r + "\n").getBytes(StandardCharsets.UTF_8),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);

        File file = new File(data, "files" + path);
        if (file.isFile()) {
            serveFile(ex, file);
            return;
        }
        File reply = find(path);
        if (reply == null) {
            send(ex, 404, "text/plain", ("no reply for " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "application/json;charset=utf-8", Files.readAllBytes(reply.toPath()));
        }
    }

    private File find(String path) {
        String[] parts = path.replaceFirst("^/", "").split("/");
        for (int i = 0; i < parts.length; i++) {
            StringBuilder tail = new StringBuilder();
            for (int j = i; j < parts.length; j++) {
                tail.append(j > i ? "/" : "").append(parts[j]);
            }
            File f = new File(data, tail + ".json");
            if (f.isFile()) {
                return f;
            }
        }
        return null;
    }

    private void serveFile(HttpExchange ex, File file) throws IOException {
        byte[] all = Files.readAllBytes(file.toPath());
        // Validators, as a file server sends them, so that a client can ask whether its copy is current.
        String etag = "\"" + Integer.toHexString(java.util.Arrays.hashCode(all)) + "\"";
        String modified = java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(
                java.time.ZonedDateTime.ofInstant(java.time.Instant.ofEpochMilli(file.lastModified() / 1000 * 1000),
                        java.time.ZoneOffset.UTC));
        ex.getResponseHeaders().set("ETag", etag);
        ex.getResponseHeaders().set("Last-Modified", modified);
        String ifNoneMatch = ex.getRequestHeaders().getFirst("If-None-Match");
        String ifModifiedSince = ex.getRequestHeaders().getFirst("If-Modified-Since");
        // This is stricter than an HTTP server. If-None-Match must equal the one tag exactly, with
        // no list, no * and no weak W/ match. If-Modified-Since must be the very same date string,
        // so a later date gets a full reply instead of 304.
        if (ifNoneMatch != null ? ifNoneMatch.equals(etag) : modified.equals(ifModifiedSince)) {
            ex.sendResponseHeaders(304, -1);
            ex.close();
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            // Only one range of the form bytes=start-end or bytes=start- is read. Unlike a
            // standard file server, it takes no suffix range such as bytes=-500, no list of ranges
            // and no If-Range, and it sends no Accept-Ranges header.
            String[] se = range.substring(6).split("-", -1);
            int start = Integer.parseInt(se[0]);
            int end = se[1].isEmpty() ? all.length - 1 : Math.min(Integer.parseInt(se[1]), all.length - 1);
            byte[] part = new byte[Math.max(0, end - start + 1)];
            System.arraycopy(all, start, part, 0, part.length);
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + all.length);
            send(ex, 206, "application/octet-stream", part);
        } else {
            send(ex, 200, "application/octet-stream", all);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Keeps each part's text (or, for a file part, its file name) under its field name. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> into) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0];
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) {
                continue;
            }
            String head = part.substring(0, headEnd);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            String value = part.substring(headEnd + 4).replaceFirst("\r\n$", "");
            into.put(name.group(1), file.find() ? "file:" + file.group(1)
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }
}

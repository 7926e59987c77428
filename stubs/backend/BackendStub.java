package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.lorrenix.bentley.basic.service.net.RequestTransformer;
import com.lorrenix.bentley.basic.service.network.ApiUrls;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stands in for the app's own server, which can't be had: an HTTP server on 127.0.0.1 that
 * answers every request with the envelope the app reads (ApiResult: resultCode, errDesc, result;
 * ApiEnvelope and ApiResponse: code, message, data), carrying what was put for the path, and
 * keeps the bodies the app sent. A path is matched without a leading "/" and without the env
 * prefix that PathPrefixInterceptor adds ("pre-landrover/..." is "landrover/..."). Where the app
 * reads the reply as the data itself (no envelope), the fields of an object put for the path are
 * in the reply too. A String put is taken as JSON when it is a JSON object or array.
 * It is also the upload host (ApiUrls' upload override): Qiniu's form upload, a multipart POST
 * to "/", is answered as Qiniu answers it, with the key it was given and the file's hash; the
 * request kept for "/" holds the form's text fields and the file's size ("file").
 */
public class BackendStub {

    private final HttpServer server;
    private final Map<String, JsonElement> data = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String[]> errors = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, List<String>> requests = Collections.synchronizedMap(new HashMap<>());
    private final Gson gson = new Gson();

    private BackendStub(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts on a free port of 127.0.0.1 and points the app's clients at it.
     */
    public static BackendStub start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            BackendStub stub = new BackendStub(server);
            server.createContext("/", stub::answer);
            server.start();
            ApiUrls.setOverride("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiUrls.setUploadOverride("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public BackendStub put(String path, Object result) {
        String key = key(path);
        errors.remove(key);
        data.put(key, toJson(result));
        return this;
    }

    public BackendStub putError(String path, String code, String message) {
        errors.put(key(path), new String[]{code, message});
        return this;
    }

    /**
     * The bodies posted to the path, oldest first.
     */
    public List<String> requests(String path) {
        List<String> list = requests.get(key(path));
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * The app's override stays on the stopped port, so nothing goes elsewhere.
     */
    public void stop() {
        server.stop(0);
    }

    private static String key(String path) {
        String key = path.startsWith("/") ? path.substring(1) : path;
        int query = key.indexOf('?');
        if (query >= 0) {
            key = key.substring(0, query);
        }
        int slash = key.indexOf('/');
        String first = slash < 0 ? key : key.substring(0, slash);
        if (first.matches("[A-Za-z0-9]+-[A-Za-z0-9]+")) {
            key = key.substring(first.indexOf('-') + 1);
        }
        return key;
    }

    private JsonElement toJson(Object value) {
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    return JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    // plain text
                }
            }
            return new JsonPrimitive((String) value);
        }
        return value == null ? JsonNull.INSTANCE : gson.toJsonTree(value);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String key = key(exchange.getRequestURI().getPath());
        byte[] body = read(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (key.isEmpty() && type != null && type.startsWith("multipart/form-data")) {
            formUpload(exchange, type, body);
            return;
        }
        requests.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<>())).add(new String(body, StandardCharsets.UTF_8));

        JsonObject reply = new JsonObject();
        String[] error = errors.get(key);
        JsonElement result = error == null ? data.get(key) : JsonNull.INSTANCE;
        if (result == null) {
            result = JsonNull.INSTANCE;
        }
        if (result.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : result.getAsJsonObject().entrySet()) {
                reply.add(field.getKey(), field.getValue());
            }
        }
        String code = error == null ? RequestTransformer.SUCCESS_CODE : error[0];
        String message = error == null ? "" : error[1];
        reply.addProperty("resultCode", code);
        reply.addProperty("errDesc", message);
        reply.add("result", result);
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", result);

        send(exchange, reply);
    }

    private void send(HttpExchange exchange, JsonObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Qiniu's form upload: fields key, token, crc32 and file; the answer is {"key", "hash"}, the
     * hash being Qiniu's etag of a file of one 4 MB block or less (0x16 and the SHA-1, URL-safe Base64).
     */
    private void formUpload(HttpExchange exchange, String type, byte[] body) throws IOException {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject fields = new JsonObject();
        byte[] file = new byte[0];
        for (String part : text.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            byte[] value = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if ("file".equals(name)) {
                file = value;
            } else {
                fields.addProperty(name, new String(value, StandardCharsets.UTF_8));
            }
        }
        fields.addProperty("file", file.length);
        requests.computeIfAbsent("", k -> Collections.synchronizedList(new ArrayList<>())).add(fields.toString());

        byte[] hash = new byte[21];
        hash[0] = 0x16;
        try {
            System.arraycopy(MessageDigest.getInstance("SHA-1").digest(file), 0, hash, 1, 20);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        JsonObject reply = new JsonObject();
        reply.add("key", fields.get("key"));
        reply.addProperty("hash", Base64.getUrlEncoder().encodeToString(hash));
        exchange.getResponseHeaders().set("X-Reqid", "stub" + System.nanoTime());
        send(exchange, reply);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

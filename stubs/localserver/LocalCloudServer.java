/*
 * Stand-in for the maker's cloud servers, which are not here: a small HTTP server on localhost
 * (com.sun.net.httpserver) that answers the app's retrofit interfaces (sticker, emoticon and
 * config lists, model versions, NSFW switch, tokens and unlock, record params, pad binding,
 * video heads, the overseas activity calls, route lookup), serves files with Range support and
 * takes Qiniu-style form uploads, all from data it keeps in memory.
 *
 * Use: LocalCloudServer server = LocalCloudServer.start();
 *      DomainConfig.setCurrent(DomainConfig.forBaseUrl(server.getBaseUrl()));  // or the system
 *      property DomainConfig.PROPERTY_BASE_URL set to server.getBaseUrl()
 *      server.putData("/camera-service/cameraSticker/getStickers", list); server.putFile("a.zip", bytes);
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class LocalCloudServer {
    public static final String CODE_SUCCESS = "000001";
    private static final String FILES = "/files/";

    private final Gson gson = new Gson();
    private final HttpServer server;
    /** Envelope data per path ("METHOD /path"); paths ending in "/" match any tail. */
    private final Map<String, Object> data = new ConcurrentHashMap<>();
    /** Whole answers, for the calls whose beans carry their own code. */
    private final Map<String, Object> raw = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> models = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private LocalCloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        putDefaults();
    }

    /** Starts on a free port of localhost. */
    public static LocalCloudServer start() throws IOException {
        LocalCloudServer cloudServer = new LocalCloudServer();
        cloudServer.server.start();
        return cloudServer;
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    /** Sets the data answered (in the code/desc/data envelope) for "METHOD /path". */
    public void putData(String methodAndPath, Object value) {
        data.put(methodAndPath, value == null ? JsonNullHolder.NULL : value);
    }

    /** Sets the whole answer for "METHOD /path". */
    public void putRaw(String methodAndPath, Object value) {
        raw.put(methodAndPath, value);
    }

    /** Keeps a file and returns its url. */
    public String putFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return getBaseUrl() + FILES.substring(1) + name;
    }

    /** Keeps a model zip and answers it as the latest version of that model. */
    public void putModel(String name, String version, byte[] zip) {
        JsonObject model = new JsonObject();
        model.addProperty("id", models.size() + 1);
        model.addProperty("name", name);
        model.addProperty("version", version);
        model.addProperty("url", putFile("models/" + name + "_v" + version + ".zip", zip));
        model.addProperty("md5", md5(zip));
        models.put(name, model);
    }

    /** Files uploaded through the form upload, by key. */
    public Map<String, byte[]> getUploads() {
        return uploads;
    }

    /** Requests seen, as "METHOD /path" plus " Range: ..." when asked for part of a file. */
    public List<String> getRequests() {
        return requests;
    }

    private void putDefaults() {
        putData("POST /camera-service/cameraSticker/getStickers", new JsonArray());
        JsonObject emoticons = new JsonObject();
        emoticons.addProperty("version", 0);
        emoticons.add("resources", new JsonArray());
        emoticons.add("text", new JsonArray());
        emoticons.addProperty("lastPage", true);
        putData("POST /camera-service/face_gif/fetchResource", emoticons);
        putData("POST /camera-service/config/getConfigs", new JsonArray());
        putData("POST /camera-service/localCensor/getCensorSwitch", new JsonObject());
        putData("POST /camera-service/localCensor/unlock", null);
        putData("GET /chat/video/param", null);
        putData("POST /social-service/videoShare/watchInit", null);
        JsonObject pad = new JsonObject();
        pad.addProperty("isBindPad", 0);
        putData("POST /smartwatch/account/getBindPadByWatchId", pad);
        JsonObject homework = new JsonObject();
        homework.addProperty("recognizeSuccess", 0);
        putData("POST /camera-service/homework/shootHomeWork", homework);
        JsonObject route = new JsonObject();
        route.addProperty("dateCenterCode", "local");
        route.add("envs", new JsonArray());
        putData("POST /route-service/route/getRouteInfo", route);
        putRaw("GET /operation-service/christmas/huang/", envelope(false));
        putRaw("GET /operation-service/christmasBack/activityName/", envelope(""));
        putRaw("POST /operation-service/christmas/makeContent", envelope(null));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.add(method + " " + path + (range == null ? "" : " Range: " + range));
            byte[] body = readAll(exchange.getRequestBody());
            if ("GET".equals(method) && path.startsWith(FILES)) {
                sendFile(exchange, path.substring(FILES.length()), range);
                return;
            }
            String key = method + " " + path;
            JsonElement answer = answer(key, path, body, exchange.getRequestHeaders().getFirst("Content-Type"));
            if (answer == null) {
                send(exchange, 404, "{\"code\":\"404\",\"desc\":\"no such path\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private JsonElement answer(String key, String path, byte[] body, String contentType) {
        Object value = find(raw, key);
        if (value != null) {
            return gson.toJsonTree(value);
        }
        switch (key) {
            case "POST /base-service/config/aimodel/fetch": {
                JsonArray found = new JsonArray();
                for (JsonElement asked : parse(body).getAsJsonArray()) {
                    JsonObject model = models.get(asked.getAsJsonObject().get("name").getAsString());
                    if (model != null) {
                        found.add(model);
                    }
                }
                return envelope(found);
            }
            case "POST /camera-service/file/upload/token": {
                JsonArray tokens = new JsonArray();
                for (JsonElement asked : parse(body).getAsJsonArray()) {
                    // The file is stored under the key the watch asked for, as the check's answer names it.
                    JsonElement sourceKey = asked.getAsJsonObject().get("sourceKey");
                    JsonObject token = new JsonObject();
                    token.addProperty("sourceKey", sourceKey == null || sourceKey.isJsonNull()
                            ? "nsfw/" + UUID.randomUUID() : sourceKey.getAsString());
                    token.addProperty("uploadToken", newToken());
                    token.addProperty("uploadTokenDeadLine", System.currentTimeMillis() + 3600_000L);
                    tokens.add(token);
                }
                return envelope(tokens);
            }
            case "POST /operation-service/token/video/transfer": {
                JsonObject token = new JsonObject();
                token.addProperty("sourceKey", "vlog/" + UUID.randomUUID() + ".mp4");
                token.addProperty("uploadToken", newToken());
                token.addProperty("iconSourceKey", "vlog/" + UUID.randomUUID() + ".webp");
                token.addProperty("iconUploadToken", newToken());
                return envelope(token);
            }
            case "GET /icloud/token/upload":
                return envelope(newToken());
            case "POST /icloud/token/download": {
                JsonArray signed = new JsonArray();
                for (JsonElement url : parse(body).getAsJsonObject().getAsJsonArray("urls")) {
                    String plain = url.getAsString();
                    signed.add(plain + (plain.contains("?") ? "&" : "?") + "token=" + newToken());
                }
                return envelope(signed);
            }
            case "POST /":
                return upload(body, contentType);
            default:
                break;
        }
        value = find(data, key);
        if (value != null) {
            return envelope(value == JsonNullHolder.NULL ? null : value);
        }
        return null;
    }

    /** Qiniu form upload: multipart fields token, key and file. */
    private JsonElement upload(byte[] body, String contentType) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        // Unlike Qiniu, the token field is never checked, and the hash given back is the file's
        // MD5 rather than Qiniu's own etag hash. A missing key also falls back to that MD5.
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String uploadKey = null;
        byte[] file = null;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            if (headers.contains("name=\"key\"")) {
                uploadKey = content;
            } else if (headers.contains("name=\"file\"")) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        if (file == null) {
            return null;
        }
        if (uploadKey == null) {
            uploadKey = md5(file);
        }
        uploads.put(uploadKey, file);
        JsonObject result = new JsonObject();
        result.addProperty("hash", md5(file));
        result.addProperty("key", uploadKey);
        return result;
    }

    private void sendFile(HttpExchange exchange, String name, String range) throws IOException {
        byte[] file = files.get(name);
        if (file == null) {
            send(exchange, 404, new byte[0]);
            return;
        }
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            // Only the start of the range is read. The end is ignored and the rest of the file is
            // sent. A suffix range such as bytes=-500 starts at 0 here, where HTTP means the last
            // 500 bytes.
            String start = range.substring(6, range.indexOf('-'));
            from = start.isEmpty() ? 0 : Integer.parseInt(start);
            if (from >= file.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
                send(exchange, 416, new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range",
                    "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        byte[] part = new byte[file.length - from];
        System.arraycopy(file, from, part, 0, part.length);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        send(exchange, range == null ? 200 : 206, part);
    }

    private static Object find(Map<String, Object> map, String key) {
        Object value = map.get(key);
        if (value != null) {
            return value;
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getKey().endsWith("/") && key.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    private JsonObject envelope(Object value) {
        JsonObject result = new JsonObject();
        result.addProperty("code", CODE_SUCCESS);
        result.addProperty("desc", "success");
        result.add("data", value == null ? null : gson.toJsonTree(value));
        return result;
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static JsonElement parse(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /** A token in Qiniu's form (access key, signature, put policy), so the Qiniu SDK takes it. */
    private static String newToken() {
        String policy = "{\"scope\":\"local\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        java.util.Base64.Encoder encoder = java.util.Base64.getUrlEncoder();
        return "local:" + encoder.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8))
                + ":" + encoder.encodeToString(policy.getBytes(StandardCharsets.UTF_8));
    }

    /** A token for the Qiniu SDK's form upload to this server. */
    public String getUploadToken() {
        return newToken();
    }

    public static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Marks a path whose data is null. */
    private enum JsonNullHolder { NULL }
}

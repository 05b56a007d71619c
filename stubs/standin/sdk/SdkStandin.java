/*
 * Stand-in for the SDK's REST backend (com.ralrano.java): auth, object storage and queries, files,
 * cloud code, leaderboards and events. A small in-memory HTTP server on 127.0.0.1, written from the
 * SDK's client code; every answer is computed from the state it keeps.
 */
package standin.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Paths: auth/, object-storage/, cloud-code/, game/ under the base URL, and the file storage under
 * base URL + "storage/". The ids and keys that clients must send are the constants below.
 */
public class SdkStandin implements HttpHandler {
    public static final String AUTH_ID = "standin-auth-id";
    public static final String AUTH_KEY = "standin-auth-key";
    public static final String OBJECT_STORAGE_ID = "standin-object-storage";
    public static final String STORAGE_ID = "standin-storage";
    public static final String CLOUD_CODE_ID = "standin-cloud-code";
    public static final String GAME_ID = "standin-game";
    static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000;
    static final int DEFAULT_LIMIT = 100;

    private static final List<SdkStandin> servers = new CopyOnWriteArrayList<>();
    private static final Gson gson = new Gson();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Object[]> accessTokens = new HashMap<>(); // token -> {userId, expiry}
    private final Map<String, String> refreshTokens = new HashMap<>(); // token -> userId
    private final Map<String, Map<String, JsonObject>> classes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Map<String, int[]>> boards = new HashMap<>(); // event -> user -> best
    private String baseUrl;

    /**
     * Starts a server with empty state on a free port and returns its base URL (ending with '/').
     */
    public static String start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        SdkStandin standin = new SdkStandin();
        standin.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", standin);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "sdk-standin");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        servers.add(standin);
        return standin.baseUrl;
    }

    /**
     * Ends the lifetime of every access token issued so far, and with revokeRefresh also makes
     * every refresh token unknown.
     */
    public static void expireTokens(boolean revokeRefresh) {
        for (SdkStandin standin : servers) {
            synchronized (standin) {
                for (Object[] token : standin.accessTokens.values()) token[1] = 0L;
                if (revokeRefresh) standin.refreshTokens.clear();
            }
        }
    }

    static class User {
        String id = UUID.randomUUID().toString();
        String username;
        String password;
        boolean guest;
        final Map<String, String> fields = new LinkedHashMap<>();

        JsonObject toJson(boolean withPassword) {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("username", username);
            if (withPassword) json.addProperty("password", password);
            for (Map.Entry<String, String> field : fields.entrySet())
                json.addProperty(field.getKey(), field.getValue());
            // the SDK reads every value as a string
            json.addProperty("guest", String.valueOf(guest));
            json.addProperty("active", "true");
            return json;
        }
    }

    static class HttpError extends Exception {
        final int code;
        final JsonObject body = new JsonObject();

        HttpError(int code, String message) {
            super(message);
            this.code = code;
            body.addProperty("exception", "HttpError" + code);
            body.addProperty("message", message);
        }

        static HttpError oauth(int code, String error, String description) {
            HttpError e = new HttpError(code, description);
            e.body.remove("exception");
            e.body.remove("message");
            e.body.addProperty("error", error);
            e.body.addProperty("error_description", description);
            return e;
        }
    }

    static class Reply {
        final int code;
        final String contentType;
        final byte[] body;

        Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int code, JsonElement json) {
            return new Reply(code, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                reply = route(ex, ex.getRequestURI().getPath().substring(1).split("/"), body);
            }
        } catch (HttpError e) {
            reply = Reply.json(e.code, e.body);
        } catch (RuntimeException e) {
            reply = Reply.json(400, new HttpError(400, String.valueOf(e)).body);
        }
        if (reply.contentType != null) ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.code, reply.body == null ? -1 : reply.body.length);
        if (reply.body != null) ex.getResponseBody().write(reply.body);
        ex.close();
    }

    private Reply route(HttpExchange ex, String[] p, byte[] body) throws HttpError {
        String method = ex.getRequestMethod();
        switch (p[0]) {
            case "auth":
                requireHeader(ex, "X-Ralrano-Authentication-Id", AUTH_ID);
                return auth(ex, method, p.length > 1 ? join(p, 1) : "", body);
            case "object-storage":
                requireHeader(ex, "X-Ralrano-Object-Storage-Id", OBJECT_STORAGE_ID);
                return objects(method, p, json(body), userOf(ex), query(ex));
            case "storage":
                if (p.length < 2 || !p[1].equals("files")) throw new HttpError(404, "No such endpoint");
                if (method.equals("GET")) return download(join(p, 2));
                requireHeader(ex, "X-Ralrano-Storage-Id", STORAGE_ID);
                userOf(ex);
                return storage(ex, p.length > 2 ? p[2] : "files", body);
            case "cloud-code":
                return cloudCode(ex, p, body);
            case "game":
                requireHeader(ex, "X-Ralrano-Game-Id", GAME_ID);
                return game(method, p, body, userOf(ex), query(ex));
            default:
                throw new HttpError(404, "No such endpoint");
        }
    }

    // ---- auth ----

    private Reply auth(HttpExchange ex, String method, String path, byte[] body) throws HttpError {
        switch (method + " " + path) {
            case "POST guest-users": {
                User user = new User();
                user.username = "guest-" + user.id.substring(0, 8);
                user.password = UUID.randomUUID().toString();
                user.guest = true;
                users.put(user.id, user);
                return Reply.json(200, user.toJson(true));
            }
            case "POST users": {
                JsonObject params = json(body).getAsJsonObject();
                String username = string(params, "username");
                String password = string(params, "password");
                if (username == null || password == null)
                    throw new HttpError(400, "username and password are required");
                if (byName(username) != null) throw new HttpError(409, "Username already exists");
                User user = new User();
                user.username = username;
                user.password = password;
                setFields(user, params);
                users.put(user.id, user);
                return Reply.json(200, user.toJson(false));
            }
            case "POST login": {
                requireHeader(ex, "X-Ralrano-Authentication-Key", AUTH_KEY);
                Map<String, Part> parts = multipart(ex, body);
                String userId;
                if ("1".equals(ex.getRequestHeaders().getFirst("X-Ralrano-Authentication-Refresh"))) {
                    userId = refreshTokens.remove(text(parts, "refresh_token"));
                    if (userId == null) throw HttpError.oauth(401, "invalid_grant", "Invalid refresh token");
                } else {
                    User user = byName(text(parts, "username"));
                    if (user == null || !user.password.equals(text(parts, "password")))
                        throw HttpError.oauth(401, "invalid_grant", "Bad credentials");
                    userId = user.id;
                }
                String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
                accessTokens.put(access, new Object[]{userId, System.currentTimeMillis() + TOKEN_LIFETIME_MS});
                refreshTokens.put(refresh, userId);
                JsonObject tokens = new JsonObject();
                tokens.addProperty("access_token", access);
                tokens.addProperty("refresh_token", refresh);
                tokens.addProperty("token_type", "bearer");
                tokens.addProperty("expires_in", TOKEN_LIFETIME_MS / 1000);
                return Reply.json(200, tokens);
            }
            case "DELETE logout": {
                requireHeader(ex, "X-Ralrano-Authentication-Key", AUTH_KEY);
                String userId = refreshTokens.remove(query(ex).get("refresh-token"));
                if (userId == null) throw HttpError.oauth(400, "invalid_request", "Unknown refresh token");
                accessTokens.values().removeIf(t -> t[0].equals(userId));
                return new Reply(200, null, null);
            }
            case "POST forgot-password": {
                // stands for the reset mail: the user must exist
                if (byName(query(ex).get("username")) == null) throw new HttpError(404, "No such user");
                return new Reply(200, null, null);
            }
            case "GET users/me":
                return Reply.json(200, userOf(ex).toJson(false));
            case "PUT users/me": {
                User user = userOf(ex);
                JsonObject params = json(body).getAsJsonObject();
                String username = string(params, "username");
                if (username != null && !username.equals(user.username)) {
                    if (byName(username) != null) throw new HttpError(409, "Username already exists");
                    user.username = username;
                }
                setFields(user, params);
                return Reply.json(200, user.toJson(false));
            }
            case "POST change-password": {
                User user = userOf(ex);
                JsonObject params = json(body).getAsJsonObject();
                if (!user.password.equals(string(params, "lastPassword")))
                    throw new HttpError(400, "Last password is wrong");
                user.password = string(params, "newPassword");
                return new Reply(200, null, null);
            }
            case "POST guest-users/complete-registration": {
                User user = userOf(ex);
                JsonObject params = json(body).getAsJsonObject();
                if (!user.guest) throw new HttpError(400, "User is not a guest");
                if (!user.password.equals(string(params, "lastPassword")))
                    throw new HttpError(400, "Last password is wrong");
                String username = string(params, "newUsername");
                if (username == null || byName(username) != null)
                    throw new HttpError(409, "Username is missing or already exists");
                user.username = username;
                user.password = string(params, "newPassword");
                user.guest = false;
                setFields(user, params);
                return Reply.json(200, user.toJson(false));
            }
            default:
                throw new HttpError(404, "No such endpoint");
        }
    }

    private void setFields(User user, JsonObject params) {
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            String key = e.getKey();
            if (e.getValue().isJsonNull() || key.matches("username|password|id|userId|guest|active|lastPassword|new.*"))
                continue;
            user.fields.put(key, e.getValue().getAsString());
        }
    }

    private User byName(String username) {
        for (User user : users.values()) if (user.username.equals(username)) return user;
        return null;
    }

    private User userOf(HttpExchange ex) throws HttpError {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        Object[] token = header == null ? null : accessTokens.get(header.replaceFirst("^Bearer ", ""));
        if (token == null || (Long) token[1] < System.currentTimeMillis())
            throw HttpError.oauth(401, "invalid_token", "Access token is missing, invalid or expired");
        return users.get((String) token[0]);
    }

    // ---- object storage ----

    private Reply objects(String method, String[] p, JsonElement body, User user, Map<String, String> q)
            throws HttpError {
        if (p.length < 3 || !p[1].equals("classes")) throw new HttpError(404, "No such endpoint");
        if (method.equals("POST") && p[2].equals("query") && p.length == 4)
            return query(table(p[3]), body.getAsJsonObject(), q);
        if (method.equals("POST") && p.length == 3) {
            JsonObject object = new JsonObject();
            object.addProperty("_id", UUID.randomUUID().toString().replace("-", ""));
            object.addProperty("createdAt", Instant.now().toString());
            applyFields(object, body.getAsJsonObject());
            classes.computeIfAbsent(p[2], k -> new LinkedHashMap<>()).put(object.get("_id").getAsString(), object);
            return Reply.json(200, meta(object));
        }
        if (p.length != 4) throw new HttpError(404, "No such endpoint");
        JsonObject object = table(p[2]).get(p[3]);
        if (object == null) throw new HttpError(404, "No object " + p[3] + " in " + p[2]);
        switch (method) {
            case "GET":
                return Reply.json(200, object);
            case "PUT":
                applyFields(object, body.getAsJsonObject());
                object.addProperty("updatedAt", Instant.now().toString());
                return Reply.json(200, meta(object));
            case "DELETE":
                table(p[2]).remove(p[3]);
                return new Reply(200, null, null);
            default:
                throw new HttpError(405, "Method not allowed");
        }
    }

    private Map<String, JsonObject> table(String name) throws HttpError {
        Map<String, JsonObject> table = classes.get(name);
        if (table == null) throw new HttpError(404, "Class " + name + " not found");
        return table;
    }

    private static JsonObject meta(JsonObject object) {
        JsonObject meta = new JsonObject();
        for (String key : new String[]{"_id", "createdAt", "updatedAt"})
            if (object.has(key)) meta.add(key, object.get(key));
        return meta;
    }

    /**
     * A plain value sets the field; {"__op": ...} applies Add, AddUnique, Remove, Increment or Delete.
     */
    private static void applyFields(JsonObject object, JsonObject fields) {
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
            String key = e.getKey();
            if (key.equals("_id") || key.equals("createdAt") || key.equals("updatedAt")) continue;
            JsonElement value = e.getValue();
            if (!value.isJsonObject() || !value.getAsJsonObject().has("__op")) {
                object.add(key, value.deepCopy());
                continue;
            }
            JsonObject op = value.getAsJsonObject();
            JsonElement old = object.get(key);
            JsonArray list = old != null && old.isJsonArray() ? old.getAsJsonArray() : new JsonArray();
            switch (op.get("__op").getAsString()) {
                case "Delete":
                    object.remove(key);
                    break;
                case "Increment":
                    object.add(key, add(old == null ? new JsonPrimitive(0) : old.getAsJsonPrimitive(),
                            op.getAsJsonPrimitive("amount")));
                    break;
                case "Add":
                    list.addAll(op.getAsJsonArray("objects"));
                    object.add(key, list);
                    break;
                case "AddUnique":
                    for (JsonElement item : op.getAsJsonArray("objects")) if (!list.contains(item)) list.add(item);
                    object.add(key, list);
                    break;
                case "Remove":
                    for (JsonElement item : op.getAsJsonArray("objects")) while (list.remove(item)) ;
                    object.add(key, list);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown operation " + op.get("__op"));
            }
        }
    }

    private static JsonPrimitive add(JsonPrimitive a, JsonPrimitive b) {
        if (isIntegral(a) && isIntegral(b)) return new JsonPrimitive(a.getAsLong() + b.getAsLong());
        return new JsonPrimitive(a.getAsDouble() + b.getAsDouble());
    }

    private static boolean isIntegral(JsonPrimitive p) {
        return p.isNumber() && p.getAsDouble() == Math.rint(p.getAsDouble());
    }

    private Reply query(Map<String, JsonObject> table, JsonObject where, Map<String, String> q) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject object : table.values()) if (matches(object, where)) found.add(object);
        if (q.containsKey("order")) found.sort(order(q.get("order").split(",")));
        JsonObject reply = new JsonObject();
        if ("1".equals(q.get("count"))) reply.addProperty("count", found.size());
        if (q.containsKey("sample")) {
            Collections.shuffle(found);
            found = found.subList(0, Math.min(found.size(), Integer.parseInt(q.get("sample"))));
        } else {
            int skip = Math.min(found.size(), q.containsKey("skip") ? Integer.parseInt(q.get("skip")) : 0);
            int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : DEFAULT_LIMIT;
            found = found.subList(skip, Math.min(found.size(), skip + limit));
        }
        JsonArray results = new JsonArray();
        for (JsonObject object : found) {
            if (!q.containsKey("keys")) {
                results.add(object);
                continue;
            }
            JsonObject selected = meta(object);
            for (String key : q.get("keys").split(",")) if (object.has(key)) selected.add(key, object.get(key));
            results.add(selected);
        }
        reply.add("results", results);
        return Reply.json(200, reply);
    }

    private static boolean matches(JsonObject object, JsonObject where) {
        for (Map.Entry<String, JsonElement> e : where.entrySet()) {
            if (e.getKey().equals("$or")) {
                boolean any = false;
                for (JsonElement sub : e.getValue().getAsJsonArray()) any |= matches(object, sub.getAsJsonObject());
                if (!any) return false;
                continue;
            }
            JsonElement field = object.get(e.getKey());
            JsonElement condition = e.getValue();
            if (condition.isJsonObject() && isOperatorMap(condition.getAsJsonObject())) {
                JsonObject ops = condition.getAsJsonObject();
                for (Map.Entry<String, JsonElement> op : ops.entrySet())
                    if (!test(field, op.getKey(), op.getValue(), ops)) return false;
            } else if (!equal(field, condition)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isOperatorMap(JsonObject json) {
        for (String key : json.keySet()) if (!key.startsWith("$")) return false;
        return json.size() > 0;
    }

    private static boolean test(JsonElement field, String op, JsonElement value, JsonObject ops) {
        switch (op) {
            case "$exists":
                return (field != null && !field.isJsonNull()) == value.getAsBoolean();
            case "$ne":
                return !equal(field, value);
            case "$in":
                for (JsonElement v : value.getAsJsonArray()) if (equal(field, v)) return true;
                return false;
            case "$nin":
                for (JsonElement v : value.getAsJsonArray()) if (equal(field, v)) return false;
                return true;
            case "$all":
                if (field == null || !field.isJsonArray()) return false;
                for (JsonElement v : value.getAsJsonArray()) if (!field.getAsJsonArray().contains(v)) return false;
                return true;
            case "$gt":
                return comparable(field, value) && compare(field, value) > 0;
            case "$gte":
                return comparable(field, value) && compare(field, value) >= 0;
            case "$lt":
                return comparable(field, value) && compare(field, value) < 0;
            case "$lte":
                return comparable(field, value) && compare(field, value) <= 0;
            case "$regex":
                String options = ops.has("$options") ? ops.get("$options").getAsString() : "";
                return field != null && field.isJsonPrimitive() && field.getAsJsonPrimitive().isString()
                        && Pattern.compile(value.getAsString(), options.contains("i") ? Pattern.CASE_INSENSITIVE : 0)
                        .matcher(field.getAsString()).find();
            case "$options":
                return true;
            default:
                throw new IllegalArgumentException("Unknown query operator " + op);
        }
    }

    /**
     * A list field equals a single value when it contains it.
     */
    private static boolean equal(JsonElement field, JsonElement value) {
        if (field == null) return value.isJsonNull();
        if (field.isJsonArray() && !value.isJsonArray()) return field.getAsJsonArray().contains(value);
        return field.equals(value);
    }

    private static boolean comparable(JsonElement a, JsonElement b) {
        if (a == null || !a.isJsonPrimitive() || !b.isJsonPrimitive()) return false;
        return a.getAsJsonPrimitive().isNumber() == b.getAsJsonPrimitive().isNumber()
                && a.getAsJsonPrimitive().isString() == b.getAsJsonPrimitive().isString();
    }

    private static int compare(JsonElement a, JsonElement b) {
        if (a == null || a.isJsonNull()) return b == null || b.isJsonNull() ? 0 : -1;
        if (b == null || b.isJsonNull()) return 1;
        if (a.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber() && b.isJsonPrimitive() && b.getAsJsonPrimitive().isNumber())
            return Double.compare(a.getAsDouble(), b.getAsDouble());
        return a.toString().compareTo(b.toString());
    }

    private static Comparator<JsonObject> order(String[] keys) {
        return (x, y) -> {
            for (String key : keys) {
                boolean descending = key.startsWith("-");
                String name = descending ? key.substring(1) : key;
                int c = compare(x.get(name), y.get(name));
                if (c != 0) return descending ? -c : c;
            }
            return 0;
        };
    }

    // ---- files ----

    private Reply storage(HttpExchange ex, String action, byte[] body) throws HttpError {
        switch (action) {
            case "files": {
                Map<String, Part> parts = multipart(ex, body);
                JsonArray urls = new JsonArray();
                for (int i = 0; parts.containsKey("fileItems[" + i + "].fileToUpload"); i++) {
                    Part file = parts.get("fileItems[" + i + "].fileToUpload");
                    String dir = text(parts, "fileItems[" + i + "].path");
                    String path = (dir.endsWith("/") ? dir : dir + "/") + file.filename;
                    if (!path.startsWith("/")) path = "/" + path;
                    if (files.containsKey(path) && !"true".equals(text(parts, "fileItems[" + i + "].replacing")))
                        throw new HttpError(409, "File " + path + " already exists");
                    files.put(path, file.data);
                    urls.add(baseUrl + "storage/files" + path);
                }
                JsonObject reply = new JsonObject();
                reply.add("savedFilesUrls", urls);
                return Reply.json(200, reply);
            }
            case "rename": {
                JsonArray newPaths = new JsonArray();
                for (JsonElement item : json(body).getAsJsonObject().getAsJsonArray("items")) {
                    String path = localPath(string(item.getAsJsonObject(), "pathToRename"));
                    if (!files.containsKey(path)) throw new HttpError(404, "No file " + path);
                    String newPath = path.substring(0, path.lastIndexOf('/') + 1) + string(item.getAsJsonObject(), "newFileName");
                    files.put(newPath, files.remove(path));
                    newPaths.add(newPath);
                }
                JsonObject reply = new JsonObject();
                reply.add("newPaths", newPaths);
                return Reply.json(200, reply);
            }
            case "delete": {
                JsonObject request = json(body).getAsJsonObject();
                JsonArray urls = request.getAsJsonArray("urls"), forced = request.getAsJsonArray("forced");
                for (int i = 0; i < urls.size(); i++) {
                    String path = localPath(urls.get(i).getAsString());
                    boolean removed = files.remove(path) != null;
                    if (forced.get(i).getAsBoolean()) {
                        String dir = path.endsWith("/") ? path : path + "/";
                        for (Iterator<String> it = files.keySet().iterator(); it.hasNext(); )
                            if (it.next().startsWith(dir)) {
                                it.remove();
                                removed = true;
                            }
                    }
                    if (!removed) throw new HttpError(404, "No file " + path);
                }
                return new Reply(200, null, null);
            }
            default:
                throw new HttpError(404, "No such endpoint");
        }
    }

    private String localPath(String urlOrPath) {
        String prefix = baseUrl + "storage/files";
        String path = urlOrPath.startsWith(prefix) ? urlOrPath.substring(prefix.length()) : urlOrPath;
        return path.startsWith("/") ? path : "/" + path;
    }

    private Reply download(String path) throws HttpError {
        byte[] data = files.get(localPath(path));
        if (data == null) throw new HttpError(404, "No file " + path);
        return new Reply(200, "application/octet-stream", data);
    }

    // ---- cloud code ----

    /**
     * The functions this backend defines: "echo" answers the body it gets, "countObjects" takes
     * {"className": name} and answers {"count": n}.
     */
    private Reply cloudCode(HttpExchange ex, String[] p, byte[] body) throws HttpError {
        if (p.length != 3 || !p[1].equals(CLOUD_CODE_ID)) throw new HttpError(404, "No such cloud code instance");
        if (ex.getRequestHeaders().getFirst("Authorization") != null) userOf(ex);
        switch (p[2]) {
            case "echo":
                return new Reply(200, "text/plain", body);
            case "countObjects": {
                Map<String, JsonObject> table = classes.get(string(json(body).getAsJsonObject(), "className"));
                JsonObject reply = new JsonObject();
                reply.addProperty("count", table == null ? 0 : table.size());
                return Reply.json(200, reply);
            }
            default:
                throw new HttpError(404, "No cloud function " + p[2]);
        }
    }

    // ---- game: events and the leaderboards they make (a board per event name) ----

    private Reply game(String method, String[] p, byte[] body, User user, Map<String, String> q) throws HttpError {
        if (method.equals("POST") && p.length == 2 && p[1].equals("events")) {
            JsonObject event = json(body).getAsJsonObject();
            String name = string(event, "eventName");
            if (name == null) throw new HttpError(400, "eventName is required");
            JsonArray values = event.has("fieldsAndValues") && event.get("fieldsAndValues").isJsonArray()
                    ? event.getAsJsonArray("fieldsAndValues") : new JsonArray();
            int[] scores = new int[values.size()];
            for (int i = 0; i < scores.length; i++) scores[i] = values.get(i).getAsJsonObject().get("value").getAsInt();
            Map<String, int[]> board = boards.computeIfAbsent(name, k -> new HashMap<>());
            int[] best = board.get(user.id);
            if (best == null || compareScores(scores, best) > 0) board.put(user.id, scores);
            return new Reply(200, null, null);
        }
        if (!method.equals("GET") || p.length < 3 || !p[1].equals("leaderboards"))
            throw new HttpError(404, "No such endpoint");
        String boardId = p[p.length - 1];
        Map<String, int[]> board = boards.get(boardId);
        if (board == null) throw new HttpError(404, "No leaderboard " + boardId);
        List<String> ranking = new ArrayList<>(board.keySet());
        ranking.sort((a, b) -> compareScores(board.get(b), board.get(a)));
        int me = ranking.indexOf(user.id);
        if (p.length == 3) {
            if (me < 0) throw new HttpError(404, "No score in " + boardId);
            JsonObject rank = new JsonObject();
            rank.addProperty("rank", me + 1);
            rank.add("scores", gson.toJsonTree(board.get(user.id)));
            return Reply.json(200, rank);
        }
        int count = Integer.parseInt(q.get("count"));
        int from = 0, to = Math.min(count, ranking.size());
        if (p[2].equals("around-me")) {
            if (me < 0) throw new HttpError(404, "No score in " + boardId);
            from = Math.max(0, me - count);
            to = Math.min(ranking.size(), me + count + 1);
        } else if (!p[2].equals("top")) {
            throw new HttpError(404, "No such endpoint");
        }
        JsonArray profiles = new JsonArray();
        for (String userId : ranking.subList(from, to)) {
            User player = users.get(userId);
            JsonObject brief = new JsonObject();
            brief.addProperty("firstName", player.fields.get("firstName"));
            brief.addProperty("userId", player.id);
            brief.addProperty("userName", player.username);
            JsonObject profile = new JsonObject();
            profile.add("scores", gson.toJsonTree(board.get(userId)));
            profile.add("userBriefProfile", brief);
            profiles.add(profile);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("message", boardId);
        reply.add("usersProfile", profiles);
        return Reply.json(200, reply);
    }

    private static int compareScores(int[] a, int[] b) {
        for (int i = 0; i < Math.min(a.length, b.length); i++) if (a[i] != b[i]) return Integer.compare(a[i], b[i]);
        return Integer.compare(a.length, b.length);
    }

    // ---- plumbing ----

    static class Part {
        String filename;
        byte[] data;
    }

    /**
     * Splits a multipart/form-data body into its parts by name.
     */
    private static Map<String, Part> multipart(HttpExchange ex, byte[] body) throws HttpError {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) throw new HttpError(400, "multipart body expected");
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int next = indexOf(body, boundary, headersStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            Part part = new Part();
            part.data = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            java.util.regex.Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (filename.find()) part.filename = filename.group(1);
            if (name.find()) parts.put(name.group(1), part);
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String text(Map<String, Part> parts, String name) {
        Part part = parts.get(name);
        return part == null ? null : new String(part.data, StandardCharsets.UTF_8);
    }

    private static void requireHeader(HttpExchange ex, String name, String expected) throws HttpError {
        if (!expected.equals(ex.getRequestHeaders().getFirst(name)))
            throw HttpError.oauth(403, "invalid_client", "Wrong or missing " + name);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return params;
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }

    private static JsonElement json(byte[] body) {
        return body.length == 0 ? JsonNull.INSTANCE : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private static String join(String[] parts, int from) {
        return String.join("/", java.util.Arrays.copyOfRange(parts, Math.min(from, parts.length), parts.length));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}

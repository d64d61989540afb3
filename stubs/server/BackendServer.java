/*
 * Stand-in for the app's REST backend, which cannot be had: a small HTTP server (the JDK's
 * com.sun.net.httpserver with Gson) that serves every endpoint of api.ApiService from the seed
 * data in stubs/server/data/seed.json and the files in stubs/server/data/files, doing each call's
 * work on that data in memory (a restart starts from the seed again). It listens on loopback only.
 *
 * Start: java -cp target/classes:<gson jar> server.BackendServer [port, 0 = a free one] [data dir]
 *    or: mvn -q -B -o compile exec:java -Dexec.mainClass=server.BackendServer -Dexec.arguments=8080
 * In tests: BackendServer server = BackendServer.start(0); Config.setBaseUrl(server.getBaseUrl());
 * ... server.stop();
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class BackendServer {
    /** Items per page of every paged list. */
    public static final int PAGE_SIZE = 8;
    private static final String[][] COUNTERS = {{"download", "downloads"}, {"view", "views"},
            {"share", "shares"}, {"apply", "applies"}, {"save", "saves"}};

    private final HttpServer http;
    private final Path files;
    private final JsonObject db;

    private BackendServer(int port, Path dataDir) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataDir.resolve("seed.json"))) {
            db = JsonParser.parseReader(reader).getAsJsonObject();
        }
        files = dataDir.resolve("files");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the port (0 = a free one) with the data in stubs/server/data of the working directory. */
    public static BackendServer start(int port) throws IOException {
        return start(port, Paths.get("stubs", "server", "data"));
    }

    public static BackendServer start(int port, Path dataDir) throws IOException {
        return new BackendServer(port, dataDir);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL for Config.setBaseUrl, ending with "/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The live store (seed plus every change since the start), for tests to look at. */
    public JsonObject getData() {
        return db;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("Backend stand-in listening at " + server.getBaseUrl());
    }

    private static final class Reply {
        final int status;
        final JsonElement body;

        Reply(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            if (path.length == 2 && path[0].equals("files")) {
                sendFile(exchange, path[1]);
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/";
            Reply reply;
            synchronized (db) {
                reply = route(exchange.getRequestMethod(), path, params, base);
            }
            send(exchange, reply.status, reply.body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (RuntimeException e) {
            Reply reply = result(400, "Bad request: " + e.getMessage());
            send(exchange, reply.status, reply.body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }
    }

    private Reply route(String method, String[] path, Map<String, String> p, String base) {
        boolean get = method.equals("GET");
        String first = path[0];
        int n = path.length;
        int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 0;
        if (get && n == 1 && first.equals("categories")) {
            JsonArray out = new JsonArray();
            for (JsonElement c : db.getAsJsonArray("categories")) {
                out.add(category(c.getAsJsonObject(), base));
            }
            return ok(out);
        }
        if (get && n == 2 && first.equals("categories") && path[1].equals("wallpapers")) {
            int id = Integer.parseInt(p.get("category"));
            return ok(page(wallpapers(w -> w.get("category").getAsInt() == id, true, base), page));
        }
        if (get && n == 1 && first.equals("home")) {
            return ok(home(base));
        }
        if (get && n == 1 && first.equals("wallpapers")) {
            return ok(page(wallpapers(w -> true, "created".equals(p.get("order")), base), page));
        }
        if (get && n == 2 && first.equals("packs") && path[1].equals("wallpapers")) {
            JsonObject pack = byId("packs", Integer.parseInt(p.get("pack")));
            if (pack == null) {
                return result(404, "pack does not exist");
            }
            JsonArray items = new JsonArray();
            for (JsonElement id : pack.getAsJsonArray("wallpapers")) {
                items.add(wallpaper(byId("wallpapers", id.getAsInt()), base));
            }
            return ok(page(items, page));
        }
        if (method.equals("POST") && n == 3 && first.equals("count")) {
            return count(path[1], Integer.parseInt(path[2]));
        }
        if (get && n == 2 && first.equals("stickers") && path[1].equals("search")) {
            String query = p.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
            return ok(page(stickerPacks(pack -> matches(pack, query), base), page));
        }
        if (get && n == 2 && first.equals("stickers")) {
            JsonObject pack = byId("stickerPacks", Integer.parseInt(path[1]));
            return pack == null ? result(404, "pack does not exist") : ok(stickerPack(pack, base));
        }
        if (first.equals("rates") && n == 1) {
            return get ? rates(p) : addRate(p);
        }
        if (get && n == 2 && first.equals("follow") && path[1].equals("check")) {
            boolean follows = follows(Integer.parseInt(p.get("follower")), Integer.parseInt(p.get("user")));
            return result(200, follows ? "Following" : "Not following", "follow", String.valueOf(follows));
        }
        if (!get && first.equals("follow")) {
            return follow(p, n == 2 && path[1].equals("toggle"));
        }
        if (get && n == 1 && first.equals("summary")) {
            JsonArray out = new JsonArray();
            for (String kind : new String[]{"categories", "wallpapers", "packs", "stickerPacks", "users"}) {
                JsonObject entry = new JsonObject();
                entry.addProperty("name", kind);
                entry.addProperty("count", db.getAsJsonArray(kind).size());
                out.add(entry);
            }
            return ok(out);
        }
        if (first.equals("users") && n >= 2) {
            return users(method, path, p, page, base);
        }
        if (!get && n == 1 && first.equals("login")) {
            return login(p, base);
        }
        if (!get && n == 1 && first.equals("support")) {
            String message = p.getOrDefault("message", "").trim();
            if (message.isEmpty()) {
                return result(400, "Please write your message");
            }
            JsonObject stored = new JsonObject();
            stored.addProperty("message", message);
            stored.addProperty("created", LocalDateTime.now().withNano(0).toString());
            db.getAsJsonArray("messages").add(stored);
            return result(200, "Your message has been sent");
        }
        if (get && n == 1 && first.equals("settings")) {
            Reply reply = result(200, "Settings");
            JsonArray values = reply.body.getAsJsonObject().getAsJsonArray("values");
            for (Map.Entry<String, JsonElement> setting : db.getAsJsonObject("settings").entrySet()) {
                values.add(value(setting.getKey(), setting.getValue().getAsString()));
            }
            return reply;
        }
        return result(404, "No such endpoint: " + method + " /" + String.join("/", path));
    }

    // Wallpapers

    private JsonObject home(String base) {
        JsonObject home = new JsonObject();
        JsonArray categories = new JsonArray();
        for (JsonElement c : db.getAsJsonArray("categories")) {
            categories.add(category(c.getAsJsonObject(), base));
        }
        home.add("categories", categories);
        JsonArray slides = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("slides")) {
            JsonObject slide = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.addProperty("title", Base64.getEncoder().encodeToString(
                    slide.get("title").getAsString().getBytes(StandardCharsets.UTF_8)));
            out.addProperty("type", slide.get("type").getAsString());
            if (slide.has("wallpaper")) {
                JsonObject wallpaper = wallpaper(byId("wallpapers", slide.get("wallpaper").getAsInt()), base);
                out.add("wallpaper", wallpaper);
                out.addProperty("image", wallpaper.get("thumbnail").getAsString());
            }
            if (slide.has("category")) {
                JsonObject category = category(byId("categories", slide.get("category").getAsInt()), base);
                out.add("category", category);
                out.addProperty("image", category.get("image").getAsString());
            }
            if (slide.has("url")) {
                out.addProperty("url", slide.get("url").getAsString());
            }
            slides.add(out);
        }
        home.add("wallpapers", slides);
        home.add("packs", page(wallpapers(w -> true, true, base), 0));
        JsonArray banners = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("packs")) {
            JsonObject pack = e.getAsJsonObject();
            JsonObject banner = new JsonObject();
            banner.addProperty("id", pack.get("id").getAsInt());
            banner.addProperty("title", pack.get("title").getAsString());
            JsonArray images = new JsonArray();
            JsonArray ids = pack.getAsJsonArray("wallpapers");
            for (int i = 0; i < Math.min(3, ids.size()); i++) {
                images.add(url(base, byId("wallpapers", ids.get(i).getAsInt()).get("thumbnail").getAsString()));
            }
            banner.add("images", images);
            banners.add(banner);
        }
        home.add("banners", banners);
        return home;
    }

    private JsonArray wallpapers(Predicate<JsonObject> filter, boolean newestFirst, String base) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("wallpapers")) {
            if (filter.test(e.getAsJsonObject())) {
                list.add(e.getAsJsonObject());
            }
        }
        if (newestFirst) {
            list.sort(Comparator.comparing((JsonObject w) -> w.get("created").getAsString())
                    .thenComparing(w -> w.get("id").getAsInt()).reversed());
        }
        JsonArray out = new JsonArray();
        for (JsonObject w : list) {
            out.add(wallpaper(w, base));
        }
        return out;
    }

    private JsonObject wallpaper(JsonObject stored, String base) {
        JsonObject out = stored.deepCopy();
        for (String key : new String[]{"thumbnail", "original", "videoUrl"}) {
            out.addProperty(key, url(base, stored.get(key).getAsString()));
        }
        return out;
    }

    private JsonObject category(JsonObject stored, String base) {
        JsonObject out = stored.deepCopy();
        out.addProperty("image", url(base, stored.get("image").getAsString()));
        return out;
    }

    /** Adds one to the wallpaper's or sticker pack's counter of that kind; returns the new count. */
    private Reply count(String kind, int id) {
        String key = null;
        for (String[] counter : COUNTERS) {
            if (counter[0].equals(kind)) {
                key = counter[1];
            }
        }
        JsonObject item = byId("wallpapers", id);
        if (item == null) {
            item = byId("stickerPacks", id);
        }
        if (key == null || item == null) {
            return result(404, "Nothing to count");
        }
        int count = (item.has(key) ? item.get(key).getAsInt() : 0) + 1;
        item.addProperty(key, count);
        return ok(new JsonPrimitive(count));
    }

    // Sticker packs

    private boolean matches(JsonObject pack, String query) {
        if (query.isEmpty() || pack.get("name").getAsString().toLowerCase(Locale.ROOT).contains(query)
                || pack.get("publisher").getAsString().toLowerCase(Locale.ROOT).contains(query)) {
            return true;
        }
        for (JsonElement tag : pack.getAsJsonArray("tags")) {
            if (tag.getAsString().toLowerCase(Locale.ROOT).contains(query)) {
                return true;
            }
        }
        return false;
    }

    private JsonArray stickerPacks(Predicate<JsonObject> filter, String base) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("stickerPacks")) {
            if (filter.test(e.getAsJsonObject())) {
                out.add(stickerPack(e.getAsJsonObject(), base));
            }
        }
        return out;
    }

    private JsonObject stickerPack(JsonObject stored, String base) {
        JsonObject out = stored.deepCopy();
        out.addProperty("trayImage", url(base, stored.get("trayImage").getAsString()));
        JsonArray tags = new JsonArray();
        for (JsonElement tag : stored.getAsJsonArray("tags")) {
            JsonObject t = new JsonObject();
            t.add("name", tag);
            tags.add(t);
        }
        out.add("tags", tags);
        for (JsonElement sticker : out.getAsJsonArray("stickers")) {
            JsonObject s = sticker.getAsJsonObject();
            s.addProperty("image", url(base, s.get("image").getAsString()));
        }
        JsonObject user = byId("users", stored.get("userId").getAsInt());
        if (user != null) {
            out.addProperty("user", user.get("name").getAsString());
            out.addProperty("userImage", url(base, user.get("image").getAsString()));
            out.addProperty("trusted", String.valueOf(user.get("trusted").getAsBoolean()));
        }
        return out;
    }

    /** 200 with the user's rating as message, or 202 when the user has not rated; the 1..5 counts and the average. */
    private Reply rates(Map<String, String> p) {
        int pack = Integer.parseInt(p.get("pack"));
        if (byId("stickerPacks", pack) == null) {
            return result(404, "pack does not exist");
        }
        int user = Integer.parseInt(p.getOrDefault("user", "0"));
        int[] counts = new int[6];
        int sum = 0;
        int own = 0;
        for (JsonElement e : db.getAsJsonArray("rates")) {
            JsonObject rate = e.getAsJsonObject();
            if (rate.get("pack").getAsInt() == pack) {
                int value = rate.get("value").getAsInt();
                counts[value]++;
                sum += value;
                if (rate.get("user").getAsInt() == user) {
                    own = value;
                }
            }
        }
        Reply reply = own > 0 ? result(200, String.valueOf(own)) : result(202, "Not rated yet");
        JsonArray values = reply.body.getAsJsonObject().getAsJsonArray("values");
        int total = 0;
        for (int i = 1; i <= 5; i++) {
            values.add(value(String.valueOf(i), String.valueOf(counts[i])));
            total += counts[i];
        }
        values.add(value("rate", total == 0 ? "0" : String.format(Locale.ROOT, "%.1f", (float) sum / total)));
        return reply;
    }

    /** Stores the user's rating of the pack (1..5 stars), replacing an earlier one. */
    private Reply addRate(Map<String, String> p) {
        int user = Integer.parseInt(p.get("user"));
        int pack = Integer.parseInt(p.get("pack"));
        int value = Math.round(Float.parseFloat(p.get("value")));
        if (byId("users", user) == null || byId("stickerPacks", pack) == null) {
            return result(404, "No such user or pack");
        }
        if (value < 1 || value > 5) {
            return result(400, "Choose from 1 to 5 stars");
        }
        for (JsonElement e : db.getAsJsonArray("rates")) {
            JsonObject rate = e.getAsJsonObject();
            if (rate.get("pack").getAsInt() == pack && rate.get("user").getAsInt() == user) {
                rate.addProperty("value", value);
                return result(200, "Your rating has been updated");
            }
        }
        JsonObject rate = new JsonObject();
        rate.addProperty("user", user);
        rate.addProperty("pack", pack);
        rate.addProperty("value", value);
        db.getAsJsonArray("rates").add(rate);
        return result(200, "Thank you for your rating");
    }

    // Users

    private boolean follows(int follower, int user) {
        JsonObject f = byId("users", follower);
        return f != null && f.getAsJsonArray("follows").contains(new JsonPrimitive(user));
    }

    /** Follows or unfollows user for follower, whose token must be given as key: 200 followed, 202 unfollowed. */
    private Reply follow(Map<String, String> p, boolean asProfile) {
        int userId = Integer.parseInt(p.get("user"));
        JsonObject follower = byId("users", Integer.parseInt(p.get("follower")));
        if (follower == null || !follower.get("token").getAsString().equals(p.get("key"))) {
            return result(403, "Please sign in again");
        }
        if (byId("users", userId) == null) {
            return result(404, "No such user");
        }
        JsonArray list = follower.getAsJsonArray("follows");
        JsonPrimitive id = new JsonPrimitive(userId);
        boolean followed = !list.contains(id);
        if (followed) {
            list.add(id);
        } else {
            list.remove(id);
        }
        int status = followed ? 200 : 202;
        String followers = String.valueOf(followers(userId).size());
        if (!asProfile) {
            return result(status, followed ? "Followed" : "Unfollowed", "followers", followers);
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("status", status);
        JsonArray fields = new JsonArray();
        fields.add(field("followers", followers));
        profile.add("fields", fields);
        return new Reply(status, profile);
    }

    private List<JsonObject> followers(int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("users")) {
            if (e.getAsJsonObject().getAsJsonArray("follows").contains(new JsonPrimitive(userId))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    private Reply users(String method, String[] path, Map<String, String> p, int page, String base) {
        int id = Integer.parseInt(path[1]);
        JsonObject user = byId("users", id);
        if (user == null) {
            return result(404, "No such user");
        }
        if (method.equals("POST") && path.length == 3 && path[2].equals("edit")) {
            if (!user.get("token").getAsString().equals(p.get("key"))) {
                return result(403, "Please sign in again");
            }
            String name = p.getOrDefault("name", "").trim();
            if (name.isEmpty()) {
                return result(400, "Please enter a name");
            }
            user.addProperty("name", name);
            return result(200, "Your profile has been updated", "name", name);
        }
        if (path.length == 2) {
            int viewer = Integer.parseInt(p.getOrDefault("viewer", "-1"));
            int packs = 0;
            for (JsonElement e : db.getAsJsonArray("stickerPacks")) {
                packs += e.getAsJsonObject().get("userId").getAsInt() == id ? 1 : 0;
            }
            JsonObject profile = new JsonObject();
            profile.addProperty("status", 200);
            JsonArray fields = new JsonArray();
            fields.add(field("followers", String.valueOf(followers(id).size())));
            fields.add(field("followings", String.valueOf(user.getAsJsonArray("follows").size())));
            fields.add(field("packs", String.valueOf(packs)));
            for (String key : new String[]{"facebook", "twitter", "instagram", "email"}) {
                fields.add(field(key, user.get(key).getAsString()));
            }
            fields.add(field("follow", String.valueOf(follows(viewer, id))));
            fields.add(field("trusted", String.valueOf(user.get("trusted").getAsBoolean())));
            profile.add("fields", fields);
            return ok(profile);
        }
        switch (path[2]) {
            case "followers": {
                JsonArray out = new JsonArray();
                for (JsonObject f : followers(id)) {
                    out.add(userItem(f, base));
                }
                return ok(out);
            }
            case "followings": {
                JsonArray out = new JsonArray();
                for (JsonElement f : user.getAsJsonArray("follows")) {
                    out.add(userItem(byId("users", f.getAsInt()), base));
                }
                return ok(out);
            }
            case "packs":
                return ok(page(stickerPacks(pack -> pack.get("userId").getAsInt() == id, base), page));
            default:
                return result(404, "No such endpoint");
        }
    }

    private JsonObject userItem(JsonObject user, String base) {
        JsonObject out = new JsonObject();
        out.addProperty("id", user.get("id").getAsInt());
        out.addProperty("name", user.get("name").getAsString());
        out.addProperty("image", url(base, user.get("image").getAsString()));
        out.addProperty("trusted", user.get("trusted").getAsBoolean());
        return out;
    }

    /** Finds the user by email, whose password must match, or creates one; gives id, token, name and image. */
    private Reply login(Map<String, String> p, String base) {
        String email = p.getOrDefault("email", "").trim();
        String password = p.getOrDefault("password", "");
        if (!email.contains("@") || password.isEmpty()) {
            return result(400, "Please enter your email and password");
        }
        JsonObject user = null;
        int lastId = 0;
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            lastId = Math.max(lastId, u.get("id").getAsInt());
            if (u.get("email").getAsString().equalsIgnoreCase(email)) {
                user = u;
            }
        }
        if (user != null && !user.get("password").getAsString().equals(password)) {
            return result(403, "Wrong password");
        }
        if (user == null) {
            String name = p.getOrDefault("name", "").trim();
            user = new JsonObject();
            user.addProperty("id", lastId + 1);
            user.addProperty("name", name.isEmpty() ? email.substring(0, email.indexOf('@')) : name);
            user.addProperty("email", email);
            user.addProperty("password", password);
            user.addProperty("token", UUID.randomUUID().toString());
            user.addProperty("image", "image.png");
            user.addProperty("trusted", false);
            for (String key : new String[]{"facebook", "twitter", "instagram"}) {
                user.addProperty(key, "");
            }
            user.add("follows", new JsonArray());
            db.getAsJsonArray("users").add(user);
        }
        Reply reply = result(200, "Welcome " + user.get("name").getAsString(),
                "id", user.get("id").getAsString(), "token", user.get("token").getAsString(),
                "name", user.get("name").getAsString());
        reply.body.getAsJsonObject().getAsJsonArray("values").add(value("image", url(base, user.get("image").getAsString())));
        return reply;
    }

    // Helpers

    private JsonObject byId(String table, int id) {
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray page(JsonArray all, int page) {
        JsonArray out = new JsonArray();
        for (int i = page * PAGE_SIZE; i >= 0 && i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** A file name of the data folder as a URL on this server; full URLs and "" stay as they are. */
    private static String url(String base, String name) {
        return name.isEmpty() || name.startsWith("http") ? name : base + "files/" + name;
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    /** An ApiResult {code, message, values: [{name, value}]} sent with the code as HTTP status. */
    private static Reply result(int code, String message, String... namesAndValues) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        JsonArray values = new JsonArray();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            values.add(value(namesAndValues[i], namesAndValues[i + 1]));
        }
        body.add("values", values);
        return new Reply(code, body);
    }

    private static JsonObject value(String name, String value) {
        JsonObject v = new JsonObject();
        v.addProperty("name", name);
        v.addProperty("value", value);
        return v;
    }

    private static JsonObject field(String key, String value) {
        JsonObject f = new JsonObject();
        f.addProperty("key", key);
        f.addProperty("value", value);
        return f;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void sendFile(HttpExchange exchange, String name) throws IOException {
        Path file = files.resolve(name);
        if (!name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") || !Files.isRegularFile(file)) {
            send(exchange, 404, result(404, "No such file").body.toString().getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif"
                : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(exchange, 200, Files.readAllBytes(file), type);
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

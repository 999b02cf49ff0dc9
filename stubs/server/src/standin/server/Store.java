/*
 * Part of the stand-in for the app's backend server: the in-memory store behind every ServerApi endpoint, seeded
 * from seed.json (entities kept as JSON objects with the contract's key names).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Store {
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status) {
            super(null, null, false, false);
            this.status = status;
        }
    }

    private static final int PAGE = 20;
    private static final List<JsonObject> NONE = List.of();
    private static final Comparator<JsonObject> NEWEST =
            Comparator.comparing((JsonObject o) -> str(o, "date")).thenComparing(o -> num(o, "id")).reversed();

    private final Path images;
    private final JsonObject db;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();

    Store(Path dataDir) throws IOException {
        images = dataDir.resolve("images");
        db = new JsonParser().parse(new String(Files.readAllBytes(dataDir.resolve("seed.json")), UTF_8)).getAsJsonObject();
        for (String kind : List.of("users", "shops", "posts", "quizzes", "banners", "cars", "parts", "publications", "chats")) {
            if (!db.has(kind)) db.add(kind, new JsonArray());
            for (JsonObject o : items(kind)) {
                see(kind, o);
                sub(o, "comments").forEach(c -> see("comments", c));
                sub(o, "messages").forEach(m -> see("messages", m));
                for (JsonObject p : sub(o, "products")) {
                    see("products", p);
                    sub(p, "comments").forEach(c -> see("comments", c));
                }
            }
        }
    }

    JsonObject handle(String path, Map<String, String> p, List<byte[]> files) {
        switch (path) {
            case "main":
                return ok("banners", all("banners"), "posts", page(posts(), 0, PAGE), "shops", all("shops"),
                        "quizzes", items("quizzes").stream().map(q -> quiz(q, 0)).toList());
            case "banners":
                return ok("banners", all("banners"), "posts", NONE, "shops", NONE, "quizzes", NONE);
            case "post/load":
                return ok("banners", NONE, "posts", page(posts(), opt(p, "offset", 0), PAGE), "shops", NONE, "quizzes", NONE);
            case "posts":
                return ok("posts", page(posts(), opt(p, "offset", 0), PAGE));
            case "post": {
                JsonObject post = find(all("posts"), req(p, "postid"));
                if (post == null) return answer(0, "post", null);
                add(post, "view");
                return ok("post", post);
            }
            case "like":
            case "view":
                add(found(find(all("posts"), req(p, "id"))), path.equals("like") ? "likes" : "view");
                return ok();
            case "addcomment":
                return addComment(p);
            case "quiz": {
                JsonObject quiz = find(all("quizzes"), req(p, "quizid"));
                return quiz == null ? answer(0, "quiz", null) : ok("quiz", quiz(quiz, req(p, "userid")));
            }
            case "vote":
                return vote(req(p, "userid"), req(p, "optionid"), req(p, "quizid"));
            case "login":
            case "registration":
            case "usercheck":
            case "phonecheck":
                return account(path, text(p, "phone").trim(), path.equals("phonecheck") ? "" : text(p, "name").trim());
            case "shops": {
                int wholesale = req(p, "wholesale");
                return ok("shops", list(all("shops"), s -> num(s, "wholesale") == wholesale, null));
            }
            case "shop": {
                JsonObject shop = find(all("shops"), req(p, "shopid"));
                return shop == null ? answer(0, "shop", null) : ok("shop", shop);
            }
            case "shop/products": {
                JsonObject shop = find(all("shops"), req(p, "shopid"));
                if (shop == null) return answer(0, "products", NONE);
                return ok("products", page(list(array(shop, "products"), o -> true, NEWEST), opt(p, "offset", 0), opt(p, "limit", PAGE)));
            }
            case "product": {
                JsonObject product = product(req(p, "productid"));
                if (product == null) return answer(0, "product", null);
                add(product, "view");
                return ok("product", product);
            }
            case "product/like":
                add(found(product(req(p, "id"))), "likes");
                return ok();
            case "products/search":
            case "products/searches":
                return searchProducts(word(p), opt(p, "category", -1), req(p, "wholesale"));
            case "chat":
                return ok("chat", chat(req(p, "userid")));
            case "messageadd": {
                int chatId = req(p, "chatid");
                String text = text(p, "text");
                if (text.isEmpty()) throw new Fail(400);
                JsonObject message = new JsonObject();
                message.addProperty("id", next("messages"));
                message.addProperty("text", text);
                message.addProperty("admin", opt(p, "role", 0) == 1 ? 1 : 0);
                array(found(find(all("chats"), chatId)), "messages").add(message);
                return ok();
            }
            case "cars":
            case "parts":
                return ok(path, page(list(all(path), Store::active, NEWEST), opt(p, "offset", 0), PAGE));
            case "publications": {
                int type = req(p, "type"), category = opt(p, "category", 0);
                return ok("publications", page(list(all(path), o -> active(o) && num(o, "type") == type
                        && (category <= 0 || num(o, "category") == category), NEWEST), opt(p, "offset", 0), PAGE));
            }
            case "cars/filter":
                return filtered("cars", list(all("cars"), o -> active(o) && matches(o, p, "mark", "model", "year", "body",
                        "color", "gearbox", "location", "credit", "obmen")
                        && (!p.containsKey("engine") || p.get("engine").equals(str(o, "engine"))), NEWEST));
            case "parts/filter":
                return filtered("parts", list(all("parts"), o -> active(o) && matches(o, p, "mark", "model", "location"), NEWEST));
            case "publications/filter": {
                Integer category = number(p.get("category"));
                return filtered("pubs", list(all("publications"), o -> active(o) && matches(o, p, "type", "location")
                        && (category == null || category <= 0 || num(o, "category") == category), NEWEST));
            }
            case "cars/create":
                return create("cars", p, files, "id", new String[]{"mark", "model", "year", "body", "color", "gearbox",
                        "location", "credit", "obmen", "vip", "price"}, "engine", "description", "phone");
            case "parts/create":
                return create("parts", p, files, "id", new String[]{"mark", "model", "location", "vip", "price"},
                        "name", "description", "phone");
            case "publications/create":
                return create("publications", p, files, "userid", new String[]{"type", "category", "location", "vip", "price"},
                        "title", "description", "phone");
            case "cars/views":
            case "parts/views":
            case "publications/views": {
                JsonObject item = found(find(all(path.substring(0, path.indexOf('/'))), req(p, "id")));
                add(item, "views");
                return ok("views", num(item, "views"));
            }
            case "cars/remove":
            case "parts/remove":
            case "publications/remove": {
                JsonArray items = all(path.substring(0, path.indexOf('/')));
                items.remove(found(find(items, req(p, "id"))));
                return ok();
            }
            case "user/publications": {
                int user = req(p, "userid");
                Predicate<JsonObject> own = o -> num(o, "userid") == user;
                return ok("cars", list(all("cars"), own, NEWEST), "parts", list(all("parts"), own, NEWEST),
                        "jobs", list(all("publications"), own.and(o -> num(o, "type") == 2), NEWEST),
                        "other", list(all("publications"), own.and(o -> num(o, "type") == 1), NEWEST));
            }
            default:
                if (path.endsWith("/search")) return search(path.substring(0, path.length() - 7), word(p));
                throw new Fail(404);
        }
    }

    byte[] image(String path) {
        if (path.contains("..") || path.startsWith("/")) throw new Fail(400);
        byte[] bytes = uploads.get(path);
        if (bytes != null) return bytes;
        Path file = images.resolve(path);
        if (!Files.isRegularFile(file)) throw new Fail(404);
        try {
            return Files.readAllBytes(file);
        } catch (IOException e) {
            throw new Fail(404);
        }
    }

    private List<JsonObject> posts() {
        return list(all("posts"), o -> num(o, "type") >= 1 && num(o, "type") <= 3, NEWEST);
    }

    private JsonObject product(int id) {
        for (JsonObject shop : items("shops")) {
            JsonObject product = find(array(shop, "products"), id);
            if (product != null) return product;
        }
        return null;
    }

    private JsonObject addComment(Map<String, String> p) {
        String text = text(p, "text");
        int userId = req(p, "userid");
        if (text.isEmpty()) throw new Fail(400);
        JsonObject target;
        if (p.containsKey("quizid")) target = find(all("quizzes"), req(p, "quizid"));
        else {
            int type = req(p, "type"), id = req(p, "postid");
            if (type != 1 && type != 2) throw new Fail(400);
            target = type == 1 ? find(all("posts"), id) : product(id);
        }
        found(target);
        JsonObject user = find(all("users"), userId);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", userId);
            user.addProperty("name", "");
            user.addProperty("phone", "");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", next("comments"));
        comment.addProperty("text", text);
        comment.addProperty("admin", opt(p, "role", 0) == 1 ? 1 : 0);
        comment.add("user", user.deepCopy());
        comment.add("shop", JsonNull.INSTANCE);
        array(target, "comments").add(comment);
        return ok();
    }

    /** The quiz as sent: without the stored votes and comments, with the option this user voted for. */
    private JsonObject quiz(JsonObject stored, int userId) {
        JsonObject quiz = stored.deepCopy();
        quiz.remove("votes");
        quiz.remove("comments");
        JsonElement voted = object(stored, "votes").get(String.valueOf(userId));
        quiz.addProperty("voted", voted == null ? 0 : voted.getAsInt());
        return quiz;
    }

    private JsonObject vote(int userId, int optionId, int quizId) {
        if (userId <= 0) throw new Fail(400);
        JsonObject quiz = found(find(all("quizzes"), quizId));
        JsonObject option = found(find(array(quiz, "options"), optionId));
        JsonObject votes = object(quiz, "votes");
        JsonElement old = votes.get(String.valueOf(userId));
        if (old != null) {
            JsonObject previous = find(array(quiz, "options"), old.getAsInt());
            if (previous != null) previous.addProperty("votes", num(previous, "votes") - 1);
        }
        add(option, "votes");
        votes.addProperty(String.valueOf(userId), optionId);
        return ok("quiz", quiz(quiz, userId));
    }

    private JsonObject account(String path, String phone, String name) {
        JsonObject user = null;
        for (JsonObject u : items("users")) if (str(u, "phone").trim().equals(phone)) user = u;
        switch (path) {
            case "usercheck":
                return answer(user == null ? 0 : str(user, "name").trim().equals(name) ? 1 : 2);
            case "phonecheck":
                return answer(user == null ? 0 : 1);
            case "login":
                return user == null ? answer(0, "user", null) : ok("user", user);
            default:
                if (user != null) return answer(0, "user", null);
                user = new JsonObject();
                user.addProperty("id", next("users"));
                user.addProperty("name", name);
                user.addProperty("phone", phone);
                all("users").add(user);
                return ok("user", user);
        }
    }

    private JsonObject chat(int userId) {
        for (JsonObject chat : items("chats")) if (num(chat, "userid") == userId) return chat;
        JsonObject chat = new JsonObject();
        chat.addProperty("id", next("chats"));
        chat.addProperty("userid", userId);
        chat.add("messages", new JsonArray());
        all("chats").add(chat);
        return chat;
    }

    private JsonObject searchProducts(String word, int category, int wholesale) {
        List<JsonObject> products = new ArrayList<>();
        for (JsonObject shop : items("shops"))
            if (num(shop, "wholesale") == wholesale && (category < 0 || num(shop, "category") == category))
                products.addAll(list(array(shop, "products"), o -> contains(word, o, "title", "text"), null));
        products.sort(NEWEST);
        return filterAnswer(NONE, NONE, NONE, products);
    }

    private JsonObject search(String type, String word) {
        switch (type) {
            case "cars":
                return filtered("cars", list(all("cars"), o -> active(o) && contains(word, o, "description"), NEWEST));
            case "parts":
                return filtered("parts", list(all("parts"), o -> active(o) && contains(word, o, "name", "description"), NEWEST));
            case "other":
            case "profession":
                int kind = type.equals("other") ? 1 : 2;
                return filtered("pubs", list(all("publications"), o -> active(o) && num(o, "type") == kind
                        && contains(word, o, "title", "description"), NEWEST));
            default:
                throw new Fail(404);
        }
    }

    private JsonObject create(String kind, Map<String, String> p, List<byte[]> files, String owner, String[] ints, String... texts) {
        JsonObject item = new JsonObject();
        item.addProperty("id", 0);
        for (String key : ints) item.addProperty(key, req(p, key));
        for (String key : texts) item.addProperty(key, text(p, key));
        item.addProperty("userid", req(p, owner));
        if (kind.equals("publications")) {
            item.addProperty("category", num(item, "category") - 1);
            if (num(item, "category") < 1) throw new Fail(400);
        }
        if (files.isEmpty()) throw new Fail(400);
        int id = next(kind);
        item.addProperty("id", id);
        JsonArray photos = new JsonArray();
        for (int n = 0; n < files.size(); n++) {
            String path = "uploads/" + kind + "/" + id + "_" + n + ".jpg";
            uploads.put(path, files.get(n));
            JsonObject image = new JsonObject();
            image.addProperty("path", path);
            photos.add(image);
        }
        item.add("cover", photos.get(0).deepCopy());
        item.add("photos", photos);
        item.addProperty("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        item.addProperty("active", 0);
        item.addProperty("views", 0);
        all(kind).add(item);
        return ok();
    }

    private static boolean matches(JsonObject o, Map<String, String> p, String... equal) {
        for (String key : equal) {
            Integer value = number(p.get(key));
            if (value != null && num(o, key) != value) return false;
        }
        return within(num(o, "price"), p, "price_min", "price_max") && within(num(o, "location"), p, "cities_min", "cities_max");
    }

    private static boolean within(int value, Map<String, String> p, String min, String max) {
        Integer low = number(p.get(min)), high = number(p.get(max));
        return (low == null || value >= low) && (high == null || value <= high);
    }

    private static boolean contains(String word, JsonObject o, String... keys) {
        String w = word.toLowerCase(Locale.ROOT);
        for (String key : keys) if (str(o, key).toLowerCase(Locale.ROOT).contains(w)) return true;
        return w.isEmpty();
    }

    private static boolean active(JsonObject o) {
        return num(o, "active") == 1;
    }

    // ---- answers ----

    private static JsonObject ok(Object... keysAndValues) {
        return answer(1, keysAndValues);
    }

    private static JsonObject answer(int code, Object... keysAndValues) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            JsonElement e;
            if (v instanceof List) {
                JsonArray a = new JsonArray();
                for (Object item : (List<?>) v) a.add((JsonElement) item);
                e = a;
            } else e = v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive((Number) v);
            o.add((String) keysAndValues[i], e);
        }
        return o;
    }

    private static JsonObject filtered(String key, List<JsonObject> items) {
        return filterAnswer(key.equals("cars") ? items : NONE, key.equals("parts") ? items : NONE, key.equals("pubs") ? items : NONE, NONE);
    }

    private static JsonObject filterAnswer(List<JsonObject> cars, List<JsonObject> parts, List<JsonObject> pubs, List<JsonObject> products) {
        return ok("cars", cars, "parts", parts, "pubs", pubs, "products", products);
    }

    // ---- JSON and parameter helpers ----

    private JsonArray all(String kind) {
        return db.getAsJsonArray(kind);
    }

    private List<JsonObject> items(String kind) {
        return sub(db, kind);
    }

    private static List<JsonObject> sub(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? list(o.getAsJsonArray(key), x -> true, null) : NONE;
    }

    private static List<JsonObject> list(JsonArray a, Predicate<JsonObject> keep, Comparator<JsonObject> order) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) if (keep.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        if (order != null) out.sort(order);
        return out;
    }

    private static List<JsonObject> page(List<JsonObject> items, int offset, int size) {
        int from = Math.min(Math.max(offset, 0), items.size());
        return items.subList(from, Math.min(items.size(), from + Math.max(size, 0)));
    }

    private static JsonObject find(JsonArray items, int id) {
        for (JsonElement e : items) if (num(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    private static JsonObject found(JsonObject o) {
        if (o == null) throw new Fail(404);
        return o;
    }

    private static JsonArray array(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    private static JsonObject object(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) o.add(key, new JsonObject());
        return o.getAsJsonObject(key);
    }

    private static void add(JsonObject o, String key) {
        o.addProperty(key, num(o, key) + 1);
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private void see(String kind, JsonObject o) {
        seq.merge(kind, num(o, "id"), Math::max);
    }

    private int next(String kind) {
        return seq.merge(kind, 1, Integer::sum);
    }

    private static Integer number(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int req(Map<String, String> p, String key) {
        Integer v = number(p.get(key));
        if (v == null) throw new Fail(400);
        return v;
    }

    private static int opt(Map<String, String> p, String key, int fallback) {
        Integer v = number(p.get(key));
        return v == null ? fallback : v;
    }

    private static String text(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null) throw new Fail(400);
        return v;
    }

    private static String word(Map<String, String> p) {
        return p.getOrDefault("word", "");
    }
}

// Stands in for the shop's server: its in-memory state (seeded from seed.json) and one handler per
// NetWorkVolley method, each named after the method.
package com.evtalin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The shop: catalogue, sales, users, tokens, carts, checkout, orders, returns, messages, points
 * and coupons. Replies are the envelope {"code","message","msg":[title,content],"response"}.
 */
class Shop {
    private static final long USER_TOKEN_TTL = 2 * 60 * 60 * 1000L;
    private static final long PAY_WINDOW = 30 * 60 * 1000L;
    /** Callable with no token at all. */
    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("postRefreshResouceToken", "postCheckCode",
            "postConsigneeAddressArea", "postGoodsDetailStartWirteLog", "postGoodsDetailCloseWirteLog"));
    /** Need a known token, guest or user. */
    private static final Set<String> SESSION = new HashSet<>(Arrays.asList("postRegister",
            "postLogin", "postUserExit", "postForgetPassWordCheckCode", "postCheckOutCode", "postForgetResetPassWord",
            "postFeedBackInfo"));

    static class Fail extends RuntimeException {
        final String code;
        final String[] msg;
        final JsonElement response;

        Fail(String code, String message) {
            this(code, message, null, null);
        }

        Fail(String code, String message, String[] msg, JsonElement response) {
            super(message);
            this.code = code;
            this.msg = msg;
            this.response = response;
        }
    }

    static class Session {
        String token;
        User user;
        long expires;
        String verifiedPhone;
    }

    static class User {
        String phone, password, nickname, sex, birthday, head_image, member_code, recom_member_code;
        int points;
        boolean invited;
        List<JsonObject> addresses = new ArrayList<>(), cart = new ArrayList<>(), orders = new ArrayList<>(),
                returns = new ArrayList<>(), coupons = new ArrayList<>(), unclaimed = new ArrayList<>(),
                messages = new ArrayList<>(), integral_log = new ArrayList<>(), notices = new ArrayList<>();
        List<String> favorites = new ArrayList<>(), cash_sel = new ArrayList<>(), coupon_sel = new ArrayList<>();
        String addr_id, delivery_id;
    }

    static class Req {
        final Map<String, String> p;
        final String ip;
        Session session;
        User user;

        Req(Map<String, String> p, String ip) {
            this.p = p;
            this.ip = ip;
        }

        String s(String key) {
            String value = p.get(key);
            return value == null ? "" : value.trim();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** Sums of a cart (all rows, or the checked ones at checkout). */
    static class Totals {
        JsonArray goodsItems = new JsonArray(), giftItems = new JsonArray(), orderGifts = new JsonArray(),
                discount = new JsonArray(), unuse = new JsonArray();
        double goods, minus;
        int gain, consume;
        List<JsonObject> rows = new ArrayList<>();
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject seed;
    private final long started = System.currentTimeMillis();
    private final Random random = new Random();
    private final Map<String, Session> sessions = new HashMap<>();
    /** The sessions of clients that send no token, by their push device token (um_token). */
    private final Map<String, Session> devices = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> checkCodes = new HashMap<>();
    private final Map<String, JsonObject> goods = new LinkedHashMap<>();
    private final Map<String, JsonObject> sales = new LinkedHashMap<>();
    private final Map<String, JsonObject> regions = new LinkedHashMap<>();
    private final Map<String, JsonArray> logistics = new HashMap<>();
    private final Map<String, JsonObject> goodsLogs = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private String base;
    private int serial = 1000;

    Shop(String seedPath) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            goods.put(str(e, "goods_id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("sales")) {
            sales.put(str(e, "sale_id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("regions")) {
            regions.put(str(e, "region_id"), e.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("logistics").entrySet()) {
            logistics.put(e.getKey(), e.getValue().getAsJsonArray());
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User user = gson.fromJson(e, User.class);
            for (JsonObject order : user.orders) {
                for (String key : new String[]{"comments", "discounts"}) {
                    if (!order.has(key)) {
                        order.add(key, new JsonObject());
                    }
                }
                if (!order.has("coupons")) {
                    order.add("coupons", new JsonArray());
                }
            }
            users.put(user.phone, user);
        }
    }

    // ------------------------------------------------------------------ dispatch

    String call(String path, Map<String, String> params, String base, String ip) {
        Method method;
        if (!path.startsWith("get") && !path.startsWith("post")) {
            return null;
        }
        try {
            method = Shop.class.getDeclaredMethod(path, Req.class);
        } catch (NoSuchMethodException e) {
            return null;
        }
        this.base = base;
        Req r = new Req(params, ip);
        JsonObject reply;
        try {
            access(path, r);
            reply = envelope("0", "成功", null, (JsonElement) method.invoke(this, r));
        } catch (InvocationTargetException e) {
            if (!(e.getCause() instanceof Fail)) {
                throw new RuntimeException(e.getCause());
            }
            Fail f = (Fail) e.getCause();
            reply = envelope(f.code, f.getMessage(), f.msg, f.response);
        } catch (Fail f) {
            reply = envelope(f.code, f.getMessage(), f.msg, f.response);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return gson.toJson(reply);
    }

    private JsonObject envelope(String code, String message, String[] msg, JsonElement response) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        JsonArray texts = new JsonArray();
        for (String text : msg != null ? msg : new String[]{"提示", message}) {
            texts.add(text);
        }
        reply.add("msg", texts);
        reply.add("response", response == null ? JsonNull.INSTANCE : response);
        return reply;
    }

    private void access(String path, Req r) {
        Session session = sessions.get(r.s("token"));
        if (session == null && r.s("token").isEmpty()) {
            // A client that holds no token yet (a fresh install) is known by its push device token;
            // its first account call (log in, register, reset password) opens its session.
            session = devices.get(r.s("um_token"));
            if (session == null && devices.containsKey("")) {
                // the device's push token came after its first session: the session moves to it
                session = devices.remove("");
                devices.put(r.s("um_token"), session);
            }
            if (session == null && SESSION.contains(path)) {
                session = newSession(null);
                devices.put(r.s("um_token"), session);
            }
        }
        boolean valid = session != null && (session.user == null || session.expires > System.currentTimeMillis());
        if (valid) {
            r.session = session;
            r.user = session.user;
        }
        if (path.startsWith("get") || PUBLIC.contains(path)) {
            return;
        }
        if (!valid) {
            throw new Fail("400007", "登录信息已过期");
        }
        if (r.user == null && !SESSION.contains(path)) {
            throw new Fail("400008", "请先登录");
        }
    }

    void expireTokens() {
        for (Session session : sessions.values()) {
            if (session.user != null) {
                session.expires = 0;
            }
        }
    }

    // ------------------------------------------------------------------ small helpers

    private static String str(JsonElement o, String key) {
        JsonElement value = o.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static double num(JsonElement o, String key) {
        String value = str(o, key);
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            String key = (String) keyValues[i];
            if (value instanceof JsonElement) {
                o.add(key, (JsonElement) value);
            } else if (value instanceof Collection) {
                o.add(key, arr((Collection<?>) value));
            } else if (value != null) {
                o.addProperty(key, String.valueOf(value));
            }
        }
        return o;
    }

    private static JsonArray arr(Collection<?> items) {
        JsonArray array = new JsonArray();
        for (Object item : items) {
            array.add(item instanceof JsonElement ? (JsonElement) item : new JsonPrimitive(String.valueOf(item)));
        }
        return array;
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static long parseTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String url(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : base + path;
    }

    private String nextId(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + (++serial);
    }

    private static <T> List<T> page(List<T> items, Req r, int defaultSize) {
        int page = Math.max(1, r.i("page", 1));
        int size = Math.max(1, r.i("size", defaultSize));
        int from = Math.min(items.size(), (page - 1) * size);
        return items.subList(from, Math.min(items.size(), from + size));
    }

    private static JsonArray parseArray(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JsonArray();
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            throw new Fail("1", "参数格式错误");
        }
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : array) {
            items.add(e.getAsJsonObject());
        }
        return items;
    }

    private static <T> List<T> reversed(List<T> items) {
        List<T> copy = new ArrayList<>(items);
        Collections.reverse(copy);
        return copy;
    }

    private void message(User user, String text, String url) {
        user.messages.add(obj("message_id", "M" + (++serial), "display_type", "2", "text", text, "url", url,
                "add_time", time(System.currentTimeMillis()), "is_read", "1"));
    }

    private void points(User user, int delta, String explain) {
        user.points += delta;
        user.integral_log.add(obj("integral", (delta > 0 ? "+" : "") + delta, "explain", explain,
                "create_time", time(System.currentTimeMillis())));
    }

    private static void require(boolean condition, String message) {
        if (!condition) {
            throw new Fail("1", message);
        }
    }

    // ------------------------------------------------------------------ catalogue

    private JsonObject goods(String id) {
        JsonObject g = goods.get(id);
        if (g == null) {
            throw new Fail("1", "商品不存在");
        }
        return g;
    }

    private static JsonObject product(JsonObject g, String productId) {
        for (JsonElement p : g.getAsJsonArray("products")) {
            if (str(p, "product_id").equals(productId)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject firstProduct(JsonObject g) {
        return g.getAsJsonArray("products").get(0).getAsJsonObject();
    }

    private static int store(JsonObject g) {
        int store = 0;
        for (JsonElement p : g.getAsJsonArray("products")) {
            store += p.getAsJsonObject().get("store").getAsInt();
        }
        return store;
    }

    /** 0 not started, 1 running, 2 over. */
    private int saleState(JsonObject sale) {
        long now = System.currentTimeMillis();
        if (now < saleStart(sale)) {
            return 0;
        }
        return now < saleEnd(sale) ? 1 : 2;
    }

    private long saleStart(JsonObject sale) {
        return started + (long) (num(sale, "start_hours") * 3600000);
    }

    private long saleEnd(JsonObject sale) {
        return started + (long) (num(sale, "end_hours") * 3600000);
    }

    /** The lowest rate of the running sales that hold the goods; 1 without one. */
    private double rate(String goodsId) {
        double rate = 1;
        for (JsonObject sale : sales.values()) {
            if (saleState(sale) == 1 && sale.getAsJsonArray("goods").contains(new JsonPrimitive(goodsId))) {
                rate = Math.min(rate, num(sale, "rate"));
            }
        }
        return rate;
    }

    private double price(JsonObject g, JsonObject product) {
        return Math.round(num(product, "price") * rate(str(g, "goods_id")) * 100) / 100.0;
    }

    private String discount(double price, double mktprice) {
        return mktprice <= 0 ? "0" : String.format("%.1f", price / mktprice * 10);
    }

    /** A goods row of the lists (search, sales, home, today). */
    private JsonObject listItem(JsonObject g) {
        JsonObject p = firstProduct(g);
        double price = price(g, p);
        return obj("goods_id", str(g, "goods_id"), "id", str(g, "goods_id"), "name", str(g, "name"),
                "title", str(g, "name"), "image", url(g.getAsJsonArray("images").get(0).getAsString()),
                "price", money(price), "sale_price", str(p, "mktprice"), "discount", discount(price, num(p, "mktprice")),
                "people_buy", str(g, "buy_count"), "store", store(g), "list_label", str(g, "list_label"),
                "list_label_color", str(g, "list_label_color"), "type", "6", "expand", str(g, "goods_id"));
    }

    private boolean inCategory(JsonObject g, String catId) {
        for (String cat = str(g, "cat_id"); !cat.isEmpty() && !cat.equals("0"); ) {
            if (cat.equals(catId)) {
                return true;
            }
            JsonObject c = category(cat);
            cat = c == null ? "" : str(c, "parent");
        }
        return false;
    }

    private JsonObject category(String catId) {
        for (JsonElement c : seed.getAsJsonArray("categories")) {
            if (str(c, "cat_id").equals(catId)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> categories(String parent) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement c : seed.getAsJsonArray("categories")) {
            if (str(c, "parent").equals(parent)) {
                result.add(c.getAsJsonObject());
            }
        }
        return result;
    }

    private String brandName(String brandId) {
        for (JsonElement b : seed.getAsJsonArray("brands")) {
            if (str(b, "brand_id").equals(brandId)) {
                return str(b, "brand_name");
            }
        }
        return "";
    }

    private static boolean isGift(JsonObject g) {
        return g.has("gift_ref");
    }

    /**
     * The goods matching keyword, open id (a collection or a category), brand, category, effect
     * and the search screen's filters (ids 1 category, 2 brand, 3 effect, 4 price "p1-p2", 5
     * default: 1 in stock, 2 on sale), sorted 1 default, 2 price up, 3 price down, 4 sales.
     */
    private List<JsonObject> search(String keyword, String openId, String brandId, String catId, String effectId,
                                    JsonArray filters, int sort) {
        List<JsonObject> result = new ArrayList<>();
        JsonElement collection = seed.getAsJsonObject("collections").get(openId);
        for (JsonObject g : goods.values()) {
            if (isGift(g)) {
                continue;
            }
            String id = str(g, "goods_id");
            if (!keyword.isEmpty()) {
                JsonObject c = category(str(g, "cat_id"));
                String text = str(g, "name") + str(g, "brief") + str(g, "keywords") + brandName(str(g, "brand_id"))
                        + (c == null ? "" : str(c, "cat_name"));
                if (!text.toLowerCase().contains(keyword.toLowerCase())) {
                    continue;
                }
            }
            if (!openId.isEmpty() && (collection != null ? !collection.getAsJsonArray().contains(new JsonPrimitive(id))
                    : !inCategory(g, openId))) {
                continue;
            }
            if (!brandId.isEmpty() && !brandId.equals(str(g, "brand_id")) || !catId.isEmpty() && !inCategory(g, catId)
                    || !effectId.isEmpty() && !g.getAsJsonArray("effects").contains(new JsonPrimitive(effectId))) {
                continue;
            }
            boolean keep = true;
            for (JsonElement f : filters) {
                String inner = str(f, "inner_id");
                if (inner.isEmpty()) {
                    continue;
                }
                String kind = str(f, "id");
                double price = price(g, firstProduct(g));
                if (kind.equals("1")) {
                    keep &= inCategory(g, inner);
                } else if (kind.equals("2")) {
                    keep &= inner.equals(str(g, "brand_id"));
                } else if (kind.equals("3")) {
                    keep &= g.getAsJsonArray("effects").contains(new JsonPrimitive(inner));
                } else if (kind.equals("4")) {
                    String[] range = (str(f, "inner_name") + " ").split("-");
                    double low = range[0].trim().isEmpty() ? 0 : Double.parseDouble(range[0].trim());
                    double high = range.length < 2 || range[1].trim().isEmpty() ? Double.MAX_VALUE : Double.parseDouble(range[1].trim());
                    keep &= price >= low && price <= high;
                } else if (kind.equals("5")) {
                    keep &= inner.equals("1") ? store(g) > 0 : rate(id) < 1;
                }
            }
            if (keep) {
                result.add(g);
            }
        }
        if (sort == 2 || sort == 3) {
            Collections.sort(result, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Double.compare(price(a, firstProduct(a)), price(b, firstProduct(b)));
                }
            });
            if (sort == 3) {
                Collections.reverse(result);
            }
        } else if (sort == 4) {
            Collections.sort(result, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return b.get("buy_count").getAsInt() - a.get("buy_count").getAsInt();
                }
            });
        }
        return result;
    }

    private JsonObject searchReply(List<JsonObject> found, Req r) {
        JsonArray items = new JsonArray();
        for (JsonObject g : page(found, r, 10)) {
            items.add(listItem(g));
        }
        return obj("total", found.size(), "goods_list", items);
    }

    private JsonObject getSearchResultList(Req r) {
        return searchReply(search(r.s("keyword"), r.s("open_id"), "", "", "", parseArray(r.p.get("filters")), r.i("sort", 1)), r);
    }

    private JsonObject getHotSearchResult(Req r) {
        return searchReply(search(r.s("keyword"), "", r.s("brand_id"), r.s("cat_id"), r.s("efficacy"), new JsonArray(),
                r.i("sort", 1)), r);
    }

    private JsonObject getHotSearchKey(Req r) {
        return obj("hot_search", seed.get("hot_search"));
    }

    /** The filter groups, each option list limited to what the goods matching the keyword, open id and picks hold. */
    private JsonObject getFilterList(Req r) {
        List<JsonObject> found = search(r.s("keyword"), r.s("open_id"), "", "", "", parseArray(r.p.get("filters")), 1);
        Set<String> cats = new HashSet<>(), brands = new HashSet<>(), effects = new HashSet<>();
        for (JsonObject g : found) {
            brands.add(str(g, "brand_id"));
            for (JsonElement e : g.getAsJsonArray("effects")) {
                effects.add(e.getAsString());
            }
            for (JsonObject c : categoriesAll()) {
                if (inCategory(g, str(c, "cat_id"))) {
                    cats.add(str(c, "cat_id"));
                }
            }
        }
        JsonArray catList = new JsonArray();
        for (JsonObject top : categories("0")) {
            JsonArray child = new JsonArray();
            for (JsonObject second : categories(str(top, "cat_id"))) {
                if (cats.contains(str(second, "cat_id"))) {
                    child.add(obj("cat_id", str(second, "cat_id"), "cat_name", str(second, "cat_name"), "step", "2"));
                }
            }
            if (child.size() > 0) {
                catList.add(obj("cat_name", str(top, "cat_name"), "child", child));
            }
        }
        JsonArray brandList = new JsonArray();
        for (JsonElement b : seed.getAsJsonArray("brands")) {
            if (brands.contains(str(b, "brand_id"))) {
                brandList.add(b);
            }
        }
        JsonArray effectList = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("effects")) {
            if (effects.contains(str(e, "effect_id"))) {
                effectList.add(e);
            }
        }
        JsonArray defaults = new JsonArray();
        defaults.add(obj("id", "1", "name", "仅看有货"));
        defaults.add(obj("id", "2", "name", "促销商品"));
        JsonArray all = new JsonArray();
        all.add(filter("1", "品类", "cat", catList));
        all.add(filter("2", "品牌", "brand", brandList));
        all.add(filter("3", "功效", "effect", effectList));
        all.add(filter("4", "价格", "price", seed.getAsJsonArray("prices")));
        all.add(filter("5", "服务", "default", defaults));
        return obj("all_filter", all);
    }

    private List<JsonObject> categoriesAll() {
        return list(seed.getAsJsonArray("categories"));
    }

    private JsonObject filter(String id, String name, String key, JsonArray options) {
        try {
            return obj("id", id, "name", name, "key", key, "list", URLEncoder.encode(gson.toJson(options), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject getClassBrandEff(Req r) {
        JsonArray classes = new JsonArray();
        for (JsonObject c : categories("0")) {
            classes.add(obj("cat_id", str(c, "cat_id"), "cat_name", str(c, "cat_name")));
        }
        return obj("brand", seed.get("brands"), "classes", classes, "tag", seed.get("effects"));
    }

    /** The three-level category tree with each top category's brands, and all brands (read as MClassifyData and as MCategodyData). */
    private JsonObject getClassBrandList(Req r) {
        JsonArray classes = new JsonArray();
        for (JsonObject top : categories("0")) {
            JsonArray child = new JsonArray();
            for (JsonObject second : categories(str(top, "cat_id"))) {
                JsonArray third = new JsonArray();
                for (JsonObject c : categories(str(second, "cat_id"))) {
                    third.add(obj("cat_id", str(c, "cat_id"), "cat_name", str(c, "cat_name"), "image", url(str(c, "image"))));
                }
                child.add(obj("cat_id", str(second, "cat_id"), "cat_name", str(second, "cat_name"), "step", "2", "child", third));
            }
            Set<String> brandIds = new HashSet<>();
            for (JsonObject g : goods.values()) {
                if (inCategory(g, str(top, "cat_id"))) {
                    brandIds.add(str(g, "brand_id"));
                }
            }
            JsonArray brands = new JsonArray();
            for (JsonElement b : seed.getAsJsonArray("brands")) {
                if (brandIds.contains(str(b, "brand_id"))) {
                    brands.add(obj("brand_id", str(b, "brand_id"), "brand_name", str(b, "brand_name")));
                }
            }
            classes.add(obj("cat_id", str(top, "cat_id"), "cat_name", str(top, "cat_name"), "image", url(str(top, "image")), "um_label", str(top, "cat_name"),
                    "banner", obj("type", "3", "expand", str(top, "cat_id")), "child", child, "brands", brands));
        }
        return obj("classes", classes, "brand", seed.get("brands"));
    }

    private JsonObject getGoodsDetailInfo(Req r) {
        JsonObject g = goods(r.s("goods_id"));
        String goodsId = str(g, "goods_id");
        JsonObject first = firstProduct(g);
        JsonObject products = new JsonObject();
        JsonArray values = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            String valueId = "sv" + str(p, "product_id");
            double price = price(g, p);
            products.add(md5(valueId), obj("goods_id", goodsId, "product_id", str(p, "product_id"), "price", money(price),
                    "mktprice", str(p, "mktprice"), "discount", discount(price, num(p, "mktprice")), "store", str(p, "store"),
                    "limit", "0", "limit_words", "", "private_spec", valueId));
            String image = url(str(p, "image").isEmpty() ? g.getAsJsonArray("images").get(0).getAsString() : str(p, "image"));
            values.add(obj("spec_value", str(p, "spec"), "goods_images", image, "spec_goods_images", image,
                    "store", str(p, "store"), "private_spec_value_id", valueId, "spec_color_image", image,
                    "is_mad_tag", new JsonPrimitive(0)));
        }
        JsonArray images = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("images")) {
            images.add(url(e.getAsString()));
        }
        JsonArray orderPromotions = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("promotions")) {
            orderPromotions.add(obj("tag", str(e, "tag"), "name", str(e, "name")));
        }
        JsonArray goodsPromotions = new JsonArray();
        if (rate(goodsId) < 1) {
            goodsPromotions.add(obj("tag", "特卖", "name", "限时特卖 " + discount(rate(goodsId), 1) + "折"));
        }
        List<JsonObject> comments = list(g.getAsJsonArray("comments"));
        int stars = 0;
        for (JsonObject c : comments) {
            stars += (int) num(c, "goods_point");
        }
        double price = price(g, first);
        JsonObject reply = obj("goods_id", goodsId, "name", str(g, "name"), "brief", str(g, "brief"), "price", money(price),
                "mktprice", str(first, "mktprice"), "is_dye", str(g, "is_dye"),
                "fav", r.user != null && r.user.favorites.contains(goodsId) ? "1" : "0",
                "discount", discount(price, num(first, "mktprice")), "buy_count", str(g, "buy_count"), "all_store", store(g),
                "is_single", g.getAsJsonArray("products").size() == 1 ? "1" : "0", "list_label", str(g, "list_label"),
                "list_label_color", str(g, "list_label_color"), "images", images, "intro", new JsonArray(),
                "intro_url", base + "page/goods?id=" + goodsId, "promotion", obj("goods", goodsPromotions, "order", orderPromotions),
                "comment", new JsonObject(), "product_id", str(first, "product_id"), "products", products,
                "goods_spec_list", arrOf(obj("name", str(g, "spec_name"), "value", values)), "gift", new JsonArray(),
                "star", comments.isEmpty() ? "5" : String.valueOf(Math.round((float) stars / comments.size())),
                "comments", comments.size());
        if (isGift(g)) {
            reply.add("gift_ref", g.get("gift_ref"));
        }
        return reply;
    }

    private static JsonArray arrOf(JsonElement... items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        return array;
    }

    private JsonObject getGoodsCommentInfoList(Req r) {
        List<JsonObject> comments = reversed(list(goods(r.s("goods_id")).getAsJsonArray("comments")));
        return obj("total", comments.size(), "comment_list", page(comments, r, 10));
    }

    // ------------------------------------------------------------------ sales, home, today

    private JsonObject saleSummary(JsonObject sale) {
        int state = saleState(sale);
        long now = System.currentTimeMillis();
        String id = str(sale, "sale_id");
        return obj("sale_id", id, "id", id, "title", str(sale, "title"), "name", str(sale, "title"), "s_title", str(sale, "s_title"),
                "image", url(str(sale, "image")), "is_expired", state, "discount", String.format("%.1f", num(sale, "rate") * 10),
                "discount_str", str(sale, "discount_str"), "start_sec", Math.max(0, (saleStart(sale) - now) / 1000),
                "last_sec", Math.max(0, ((state == 0 ? saleStart(sale) : saleEnd(sale)) - now) / 1000),
                "start_time", time(saleStart(sale)), "last_time", time(saleEnd(sale)),
                "type", str(sale, "kind").equals("vplaza") ? "4" : "8", "expand", id);
    }

    private List<JsonObject> salesOf(String kind, Req r) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject sale : sales.values()) {
            if (str(sale, "kind").equals(kind) && saleState(sale) != 2
                    && (r.s("open_id").isEmpty() || r.s("open_id").equals(str(sale, "open_id")))
                    && (r.s("tag").isEmpty() || r.s("tag").equals(str(sale, "tag")))) {
                result.add(saleSummary(sale));
            }
        }
        return result;
    }

    private JsonObject getVplazaInfo(Req r) {
        List<JsonObject> found = salesOf("vplaza", r);
        return obj("total", found.size(), "saleFamous", page(found, r, 10));
    }

    private JsonObject getNoSaleList(Req r) {
        List<JsonObject> found = salesOf("nosale", r);
        return obj("total", found.size(), "saleFamous", page(found, r, 10));
    }

    private JsonObject saleDetail(Req r) {
        JsonObject sale = sales.get(r.s("sale_id"));
        require(sale != null, "活动不存在");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement id : sale.getAsJsonArray("goods")) {
            items.add(listItem(goods(id.getAsString())));
        }
        JsonObject reply = saleSummary(sale);
        JsonArray pageItems = arr(page(items, r, 10));
        reply.addProperty("total", items.size());
        reply.add("items", pageItems);
        reply.add("sale_items", pageItems);
        reply.addProperty("share_url", base + "page/sale?id=" + str(sale, "sale_id"));
        return reply;
    }

    private JsonObject getVplazaOrderInfoList(Req r) {
        return saleDetail(r);
    }

    private JsonObject getVplazaNoOrderInfoList(Req r) {
        return saleDetail(r);
    }

    /** Today's deals: the goods of the "today" sales; status 0 on sale, 1 tomorrow, 2 sold out. */
    private JsonObject getTodayPurchase(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject sale : sales.values()) {
            int state = saleState(sale);
            if (!str(sale, "kind").equals("today") || state == 2) {
                continue;
            }
            for (JsonElement id : sale.getAsJsonArray("goods")) {
                JsonObject g = goods(id.getAsString());
                JsonObject item = listItem(g);
                item.addProperty("title", state == 0 ? "明日预告" : str(sale, "title"));
                item.addProperty("sale_amount", "已售" + str(g, "buy_count") + "件");
                item.addProperty("status", state == 0 ? "1" : store(g) > 0 ? "0" : "2");
                items.add(item);
            }
        }
        final int sort = r.i("sort", 1);
        if (sort > 1) {
            Collections.sort(items, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return sort == 2 ? Double.compare(num(a, "price"), num(b, "price"))
                            : sort == 3 ? Double.compare(num(b, "price"), num(a, "price"))
                            : Integer.parseInt(str(b, "people_buy")) - Integer.parseInt(str(a, "people_buy"));
                }
            });
        }
        return obj("total", items.size(), "items", page(items, r, 10));
    }

    /**
     * The home modules of a tab (api_type 2-6); with mdl_id, the next page of that goods-list
     * module. Items name a goods ("goods"), a sale ("sale"), a brand ("brand") or are pictures
     * with a link.
     */
    private JsonObject getHomeInfo(Req r) {
        JsonObject home = seed.getAsJsonObject("home");
        if (!r.s("mdl_id").isEmpty()) {
            for (Map.Entry<String, JsonElement> tab : home.entrySet()) {
                for (JsonElement m : tab.getValue().getAsJsonArray()) {
                    if (str(m, "mdl_id").equals(r.s("mdl_id"))) {
                        List<JsonObject> found = moduleGoods(m.getAsJsonObject());
                        JsonArray items = new JsonArray();
                        for (JsonObject g : page(found, r, 10)) {
                            items.add(listItem(g));
                        }
                        return obj("total", found.size(), "list", items);
                    }
                }
            }
            throw new Fail("1", "模块不存在");
        }
        JsonElement tab = home.get(r.s("api_type"));
        JsonArray modules = new JsonArray();
        for (JsonElement e : tab == null ? new JsonArray() : tab.getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            JsonArray content = new JsonArray();
            JsonObject module = obj("mdl_type", str(m, "mdl_type"), "title", str(m, "title"), "mdl_id", str(m, "mdl_id"),
                    "extra", m.has("extra") ? m.get("extra") : new JsonObject());
            if (m.has("query")) {
                List<JsonObject> found = moduleGoods(m);
                for (JsonObject g : page(found, new Req(new HashMap<String, String>(), null), 10)) {
                    content.add(listItem(g));
                }
                module.addProperty("total", String.valueOf(found.size()));
                module.addProperty("total_page", String.valueOf((found.size() + 9) / 10));
            } else if (m.has("items")) {
                for (JsonElement item : m.getAsJsonArray("items")) {
                    content.add(homeItem(item.getAsJsonObject()));
                }
            }
            module.add("mdl_content", content);
            modules.add(module);
        }
        return obj("modules", modules);
    }

    private List<JsonObject> moduleGoods(JsonObject module) {
        JsonObject q = module.getAsJsonObject("query");
        return search(q.has("keyword") ? str(q, "keyword") : "", "", q.has("brand_id") ? str(q, "brand_id") : "",
                q.has("cat_id") ? str(q, "cat_id") : "", "", new JsonArray(), q.has("sort") ? q.get("sort").getAsInt() : 1);
    }

    private JsonObject homeItem(JsonObject item) {
        if (item.has("goods")) {
            JsonObject row = listItem(goods(str(item, "goods")));
            row.addProperty("image", url(item.has("image") ? str(item, "image") : str(row, "image")));
            return row;
        }
        if (item.has("sale")) {
            return saleSummary(sales.get(str(item, "sale")));
        }
        for (JsonElement b : seed.getAsJsonArray("brands")) {
            if (str(b, "brand_id").equals(str(item, "brand"))) {
                return obj("id", str(b, "brand_id"), "name", str(b, "brand_name"), "title", str(b, "brand_name"),
                        "image", url(str(b, "logo")));
            }
        }
        JsonObject row = item.deepCopy();
        row.addProperty("image", url(str(item, "image")));
        if (str(item, "type").equals("1")) {
            row.addProperty("expand", url(str(item, "expand")));
        }
        return row;
    }

    // ------------------------------------------------------------------ fixed information

    private JsonObject getCustomerPhone(Req r) {
        return obj("telephone", str(seed, "telephone"));
    }

    private JsonObject getAboutUSInfo(Req r) {
        return obj("html", base + "page/about");
    }

    private JsonObject getRegisterProtocal(Req r) {
        return obj("html", base + "page/protocol");
    }

    private JsonObject getSaleAfterProtocal(Req r) {
        return obj("html", base + "page/aftersale");
    }

    /** Provinces for the delivery region. */
    private JsonObject getLocationAddress(Req r) {
        JsonArray items = new JsonArray();
        for (JsonObject region : regions.values()) {
            if (str(region, "parent").equals("0")) {
                items.add(obj("id", str(region, "region_id"), "name", str(region, "local_name"), "s_name", str(region, "s_name"),
                        "initial", str(region, "initial")));
            }
        }
        return obj("location_list", items);
    }

    private JsonObject postConsigneeAddressArea(Req r) {
        String parent = r.s("level").equals("1") ? "0" : r.s("region_id");
        JsonArray items = new JsonArray();
        for (JsonObject region : regions.values()) {
            if (str(region, "parent").equals(parent)) {
                items.add(obj("region_id", str(region, "region_id"), "local_name", str(region, "local_name")));
            }
        }
        return obj("region", items);
    }

    /** The HTML pages the app loads by URL: about, protocol, aftersale, points, invite, goods, sale. */
    String page(String name, Map<String, String> params, String base) {
        this.base = base;
        String title;
        String body;
        if (name.equals("goods") && goods.containsKey(params.get("id"))) {
            JsonObject g = goods.get(params.get("id"));
            title = str(g, "name");
            StringBuilder html = new StringBuilder("<p>" + str(g, "brief") + "</p>");
            for (JsonElement image : g.getAsJsonArray("images")) {
                html.append("<img style=\"width:100%\" src=\"").append(url(image.getAsString())).append("\"/>");
            }
            body = html.toString();
        } else if (name.equals("sale") && sales.containsKey(params.get("id"))) {
            title = str(sales.get(params.get("id")), "title");
            body = "<p>" + str(sales.get(params.get("id")), "s_title") + "</p>";
        } else if (seed.getAsJsonObject("pages").has(name)) {
            JsonObject page = seed.getAsJsonObject("pages").getAsJsonObject(name);
            title = str(page, "title");
            body = str(page, "body");
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
    }

    byte[] avatar(String name) {
        return avatars.get(name);
    }

    // ------------------------------------------------------------------ tokens and account

    private Session newSession(User user) {
        Session session = new Session();
        session.token = md5(System.nanoTime() + ":" + random.nextLong());
        session.user = user;
        session.expires = System.currentTimeMillis() + USER_TOKEN_TTL;
        sessions.put(session.token, session);
        return session;
    }

    private JsonObject getResouceToken(Req r) {
        return obj("token", newSession(null).token);
    }

    /**
     * A known token, even run out, gives a fresh one for the same user (no token at all: the
     * device session's user); an unknown one a guest token.
     */
    private JsonObject postRefreshResouceToken(Req r) {
        Session old = sessions.remove(r.s("token"));
        if (old == null && r.s("token").isEmpty()) {
            old = devices.remove(r.s("um_token"));
        }
        return obj("token", newSession(old == null ? null : old.user).token);
    }

    private String newCheckCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        checkCodes.put(phone, code);
        System.out.println("[backend] check code for " + phone + ": " + code);
        return code;
    }

    /** The last check code made for the phone and not yet used, or null. */
    String sentCheckCode(String phone) {
        return checkCodes.get(phone);
    }

    private static void checkPhone(String phone) {
        require(phone.matches("1\\d{10}"), "请输入正确的手机号");
    }

    private JsonObject postCheckCode(Req r) {
        checkPhone(r.s("phone"));
        require(!users.containsKey(r.s("phone")), "该手机号已注册");
        newCheckCode(r.s("phone"));
        return null;
    }

    private void checkCode(String phone, String code) {
        require(!code.isEmpty() && code.equals(checkCodes.get(phone)), "验证码错误");
        checkCodes.remove(phone);
    }

    private JsonObject postRegister(Req r) {
        String phone = r.s("phone");
        checkPhone(phone);
        require(!users.containsKey(phone), "该手机号已注册");
        require(r.s("password").length() >= 6, "密码至少6位");
        checkCode(phone, r.s("code"));
        User user = new User();
        user.phone = phone;
        user.password = r.s("password");
        user.nickname = "";
        user.sex = "";
        user.birthday = "";
        user.head_image = "";
        user.member_code = "MG" + (++serial);
        users.put(phone, user);
        login(r, user);
        if (!r.s("invite_code").isEmpty() && inviter(user, r.s("invite_code")) != null) {
            invite(user, r.s("invite_code"));
        }
        return null;
    }

    private void login(Req r, User user) {
        r.session.user = user;
        r.session.expires = System.currentTimeMillis() + USER_TOKEN_TTL;
    }

    private JsonObject postLogin(Req r) {
        User user = users.get(r.s("phone"));
        require(user != null && user.password.equals(r.s("password")), "用户名或密码错误");
        login(r, user);
        return null;
    }

    private JsonObject postUserExit(Req r) {
        sessions.remove(r.session.token);
        devices.values().remove(r.session);
        return null;
    }

    private JsonObject postForgetPassWordCheckCode(Req r) {
        checkPhone(r.s("phone"));
        require(users.containsKey(r.s("phone")), "该手机号未注册");
        newCheckCode(r.s("phone"));
        return null;
    }

    private JsonObject postCheckOutCode(Req r) {
        require(users.containsKey(r.s("phone")), "该手机号未注册");
        checkCode(r.s("phone"), r.s("code"));
        r.session.verifiedPhone = r.s("phone");
        return null;
    }

    private JsonObject postForgetResetPassWord(Req r) {
        require(r.session.verifiedPhone != null, "请先验证手机号");
        require(r.s("password").length() >= 6, "密码至少6位");
        require(r.s("password").equals(r.s("re_password")), "两次输入的密码不一致");
        users.get(r.session.verifiedPhone).password = r.s("password");
        r.session.verifiedPhone = null;
        return null;
    }

    private JsonObject postReLoginPassword(Req r) {
        require(r.user.password.equals(r.s("old_password")), "原密码错误");
        require(r.s("password").length() >= 6, "密码至少6位");
        require(r.s("password").equals(r.s("re_password")), "两次输入的密码不一致");
        r.user.password = r.s("password");
        return null;
    }

    private User inviter(User user, String code) {
        for (User other : users.values()) {
            if (other != user && code.equalsIgnoreCase(other.member_code)) {
                return other;
            }
        }
        return null;
    }

    /** A valid invite code (another member's code, once per member) earns points and coupons. */
    private JsonObject invite(User user, String code) {
        User inviter = inviter(user, code);
        if (inviter == null || user.invited) {
            throw new Fail("500026", user.invited ? "您已使用过邀请码" : "邀请码无效");
        }
        user.invited = true;
        user.recom_member_code = inviter.member_code;
        JsonObject reward = seed.getAsJsonObject("invite_reward");
        points(user, reward.get("integral").getAsInt(), "使用邀请码奖励");
        points(inviter, reward.get("integral").getAsInt(), "邀请好友奖励");
        addCoupon(user, reward.getAsJsonObject("coupon"));
        addCoupon(user, reward.getAsJsonObject("cash_coupon"));
        message(user, "邀请码使用成功，奖励已发放到您的账户", "?um_t=member_coupon");
        return obj("reward", obj("integral", reward.get("integral").getAsInt(), "coupon", str(reward.getAsJsonObject("coupon"), "name"),
                "cash_coupon", str(reward.getAsJsonObject("cash_coupon"), "name")));
    }

    private JsonObject postInviteCode(Req r) {
        return invite(r.user, r.s("code"));
    }

    private JsonObject postGetMemberDetailInfo(Req r) {
        return obj("sex", r.user.sex, "birthday", r.user.birthday, "nickname", r.user.nickname, "head_image", url(r.user.head_image));
    }

    /** Changes the fields sent: head_image (Base64 picture), nickname, birthday, sex (1 male, else female). */
    private JsonObject postUpdateMemberInfo(Req r) {
        if (r.p.containsKey("head_image")) {
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(r.s("head_image"));
            } catch (IllegalArgumentException e) {
                throw new Fail("1", "头像格式错误");
            }
            String name = r.user.phone + "-" + (++serial) + ".png";
            avatars.put(name, image);
            r.user.head_image = "avatar/" + name;
        }
        if (r.p.containsKey("nickname")) {
            require(!r.s("nickname").isEmpty(), "昵称不能为空");
            r.user.nickname = r.s("nickname");
        }
        if (r.p.containsKey("birthday")) {
            r.user.birthday = r.s("birthday");
        }
        if (r.p.containsKey("sex")) {
            r.user.sex = r.s("sex").equals("1") ? "男" : "女";
        }
        return null;
    }

    private JsonObject postUserHomeInfo(Req r) {
        User u = r.user;
        int unpaid = 0, uncommented = 0, cash = 0, coupons = 0;
        for (JsonObject order : orders(u)) {
            unpaid += str(order, "status").equals("1") ? 1 : 0;
            uncommented += commentStatus(order).equals("1") ? 1 : 0;
        }
        for (JsonObject c : u.coupons) {
            if (couponStatus(c).equals("1")) {
                cash += str(c, "type").equals("1") ? 1 : 0;
                coupons += str(c, "type").equals("2") ? 1 : 0;
            }
        }
        JsonObject share = obj("title", "一起来逛美发美妆好货", "content", "注册时填写我的邀请码 " + u.member_code + " 得积分和优惠券",
                "link", base + "page/invite?code=" + u.member_code, "image", base + "img/share.png");
        return obj("nickname", u.nickname.isEmpty() ? u.phone : u.nickname, "telephone", str(seed, "telephone"), "head_image", url(u.head_image),
                "unpaid_num", unpaid, "collect_num", u.favorites.size(), "evaluate_the_num", uncommented, "integral", u.points,
                "cash_coupon_num", cash, "coupon_num", coupons, "win_benefits_url", base + "page/invite?code=" + u.member_code,
                "help_url", base + "page/points", "member_code", u.member_code, "recom_member_code", u.recom_member_code == null ? "" : u.recom_member_code,
                "share", obj("wx", share, "wb", share));
    }

    private JsonObject postFeedBackInfo(Req r) {
        require(!r.s("content").isEmpty(), "请输入反馈内容");
        feedback.add(obj("type", r.s("type"), "content", r.s("content"), "contact", r.s("contact"),
                "phone", r.user == null ? "" : r.user.phone, "time", time(System.currentTimeMillis())));
        return null;
    }

    // ------------------------------------------------------------------ favourites, notices, logs

    private JsonObject postGoodsCollect(Req r) {
        goods(r.s("goods_id"));
        if (!r.user.favorites.contains(r.s("goods_id"))) {
            r.user.favorites.add(r.s("goods_id"));
        }
        return null;
    }

    private JsonObject postGoodsCancleCollect(Req r) {
        r.user.favorites.remove(r.s("goods_id"));
        return null;
    }

    private JsonObject postSeeCollectInfo(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (String id : reversed(r.user.favorites)) {
            JsonObject g = goods(id);
            JsonObject p = firstProduct(g);
            items.add(obj("goods_id", id, "product_id", str(p, "product_id"), "name", str(g, "name"),
                    "image_src", url(g.getAsJsonArray("images").get(0).getAsString()), "price", money(price(g, p)), "store", store(g)));
        }
        return obj("total", items.size(), "favorite_list", page(items, r, 10));
    }

    private JsonObject postGoodsNotify(Req r) {
        JsonObject g = goods(r.s("goods_id"));
        for (JsonObject n : r.user.notices) {
            require(!str(n, "product_id").equals(r.s("product_id")), "您已设置过到货提醒");
        }
        r.user.notices.add(obj("goods_id", str(g, "goods_id"), "product_id", r.s("product_id")));
        return null;
    }

    private JsonObject postMineArriveNotice(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject n : reversed(r.user.notices)) {
            JsonObject g = goods(str(n, "goods_id"));
            JsonObject p = product(g, str(n, "product_id"));
            items.add(obj("goods_id", str(g, "goods_id"), "product_id", str(n, "product_id"), "name", str(g, "name"),
                    "image_src", url(g.getAsJsonArray("images").get(0).getAsString()),
                    "store", p == null ? store(g) : p.get("store").getAsInt(), "people_buy", str(g, "buy_count")));
        }
        return obj("total", items.size(), "goods_list", page(items, r, 10));
    }

    private JsonObject postGoodsDetailStartWirteLog(Req r) {
        String logId = "L" + (++serial);
        goodsLogs.put(logId, obj("goods_id", r.s("goods_id"), "type", r.s("type"), "um_token", r.s("um_token"),
                "start", time(System.currentTimeMillis())));
        return obj("log_id", logId);
    }

    private JsonObject postGoodsDetailCloseWirteLog(Req r) {
        JsonObject log = goodsLogs.get(r.s("log_id"));
        require(log != null, "日志不存在");
        log.addProperty("seconds", r.s("seconds"));
        return null;
    }

    // ------------------------------------------------------------------ cart

    private static String rowName(JsonObject row) {
        return str(row, "type") + "_" + str(row, "goods_id") + "_" + str(row, "product_id");
    }

    private static JsonObject row(User u, String name) {
        for (JsonObject row : u.cart) {
            if (rowName(row).equals(name)) {
                return row;
            }
        }
        return null;
    }

    /** Adds num of a product to the cart (a new row is checked), within its stock. */
    private void addToCart(User u, String type, String goodsId, String productId, int num) {
        JsonObject g = goods(goodsId);
        JsonObject p = product(g, productId);
        require(p != null, "商品规格不存在");
        require(num > 0, "数量错误");
        require(!type.equals("gift") || isGift(g), "该商品不能兑换");
        JsonObject row = row(u, type + "_" + goodsId + "_" + productId);
        int total = num + (row == null ? 0 : row.get("num").getAsInt());
        require(total <= p.get("store").getAsInt(), "库存不足");
        if (type.equals("gift")) {
            require(total <= Integer.parseInt(str(g.getAsJsonObject("gift_ref"), "max_buy_store")), "超过限购数量");
        }
        if (row == null) {
            row = obj("type", type, "goods_id", goodsId, "product_id", productId, "checked", "1", "fresh", "1");
            u.cart.add(row);
        }
        row.addProperty("num", total);
    }

    private static int cartNumber(User u) {
        int count = 0;
        for (JsonObject row : u.cart) {
            count += row.get("num").getAsInt();
        }
        return count;
    }

    private JsonObject postAddGoodsPurchaseCar(Req r) {
        addToCart(r.user, r.s("type").equals("gift") ? "gift" : "goods", r.s("goods_id"), r.s("product_id"), r.i("num", 1));
        return obj("number", cartNumber(r.user));
    }

    /** Several specs at once; any short of stock gives 7000101 with the errors and the rows that fit. */
    private JsonObject postCartAddList(Req r) {
        JsonArray errors = new JsonArray(), fit = new JsonArray();
        List<JsonObject> items = list(parseArray(r.p.get("items")));
        require(!items.isEmpty(), "请先选择规格");
        for (JsonObject item : items) {
            JsonObject g = goods(str(item, "goods_id"));
            JsonObject p = product(g, str(item, "product_id"));
            require(p != null, "商品规格不存在");
            JsonObject row = row(r.user, "goods_" + str(item, "goods_id") + "_" + str(item, "product_id"));
            int store = p.get("store").getAsInt() - (row == null ? 0 : row.get("num").getAsInt());
            int num = (int) num(item, "num");
            if (num > store) {
                JsonObject error = item.deepCopy();
                error.addProperty("spec_value", str(p, "spec"));
                error.addProperty("spec_color_image", url(str(p, "image").isEmpty() ? g.getAsJsonArray("images").get(0).getAsString() : str(p, "image")));
                error.addProperty("error", store > 0 ? "库存仅剩" + store + "件" : "已售罄");
                error.addProperty("real_store", String.valueOf(Math.max(0, store)));
                errors.add(error);
                if (store > 0) {
                    fit.add(obj("goods_id", str(item, "goods_id"), "product_id", str(item, "product_id"), "num", store));
                }
            } else {
                fit.add(item);
            }
        }
        if (errors.size() > 0) {
            throw new Fail("7000101", "部分规格库存不足", null, obj("error", errors, "real_set", fit));
        }
        for (JsonObject item : items) {
            addToCart(r.user, "goods", str(item, "goods_id"), str(item, "product_id"), (int) num(item, "num"));
        }
        Totals t = totals(r.user, false);
        return obj("count", items.size(), "number", cartNumber(r.user), "total_price", money(t.goods - t.minus));
    }

    /**
     * Merges the local rows sent in items, applies the selection (names of the checked rows; rows
     * added since the last cart reply stay checked), and answers the cart.
     */
    private JsonObject postSeeCarInfo(Req r) {
        for (JsonObject item : list(parseArray(r.p.get("items")))) {
            try {
                addToCart(r.user, "goods", str(item, "goods_id"), str(item, "product_id"), Math.max(1, (int) num(item, "num")));
                row(r.user, "goods_" + str(item, "goods_id") + "_" + str(item, "product_id")).remove("fresh");
            } catch (Fail f) {
                // a local row that no longer fits is dropped
            }
        }
        if (r.p.containsKey("selected") && !r.s("selected").isEmpty()) {
            Set<String> selected = new HashSet<>();
            for (JsonElement name : parseArray(r.s("selected"))) {
                selected.add(name.getAsString());
            }
            for (JsonObject row : r.user.cart) {
                if (!row.has("fresh")) {
                    row.addProperty("checked", selected.contains(rowName(row)) ? "1" : "2");
                }
            }
        }
        return cartReply(r.user);
    }

    /** The cart; cart_number is the quantity of the checked rows (the count the cart settles). */
    private JsonObject cartReply(User u) {
        Totals t = totals(u, false);
        for (JsonObject row : u.cart) {
            row.remove("fresh");
        }
        if (u.cart.isEmpty()) {
            return null;
        }
        int checked = 0;
        for (JsonObject row : t.rows) {
            checked += row.get("num").getAsInt();
        }
        return obj("total_price", money(t.goods - t.minus), "discount_amount_order", money(t.minus),
                "subtotal_gain_score", t.gain, "subtotal_consume_score", t.consume, "goods_items", t.goodsItems,
                "gift_items", t.giftItems, "order_gift_items", t.orderGifts, "discount", t.discount, "not_in", new JsonArray(),
                "unuse_rule", t.unuse, "cart_number", checked);
    }

    private JsonObject postUpdateCarInfo(Req r) {
        JsonObject row = row(r.user, r.s("name"));
        require(row != null, "购物车中没有该商品");
        int num = r.i("num", 0);
        require(num > 0, "数量错误");
        JsonObject g = goods(str(row, "goods_id"));
        require(num <= product(g, str(row, "product_id")).get("store").getAsInt(), "库存不足");
        if (str(row, "type").equals("gift")) {
            require(num <= Integer.parseInt(str(g.getAsJsonObject("gift_ref"), "max_buy_store")), "超过限购数量");
        }
        row.addProperty("num", num);
        return cartReply(r.user);
    }

    private JsonObject postRemoveCarItem(Req r) {
        JsonObject row = row(r.user, r.s("name"));
        require(row != null, "购物车中没有该商品");
        r.user.cart.remove(row);
        return cartReply(r.user);
    }

    private JsonArray spec(JsonObject g, JsonObject p) {
        return arrOf(obj("label", str(g, "spec_name"), "value", str(p, "spec")));
    }

    /** The cart rows with prices, order promotions (minus and gift) and points. */
    private Totals totals(User u, boolean checkedOnly) {
        Totals t = new Totals();
        for (JsonObject row : u.cart) {
            boolean checked = str(row, "checked").equals("1");
            if (checkedOnly && !checked) {
                continue;
            }
            JsonObject g = goods(str(row, "goods_id"));
            JsonObject p = product(g, str(row, "product_id"));
            int num = row.get("num").getAsInt();
            JsonObject item = obj("goods_id", str(g, "goods_id"), "product_id", str(p, "product_id"), "name", str(g, "name"),
                    "image_src", url(g.getAsJsonArray("images").get(0).getAsString()), "store", str(p, "store"), "nums", num,
                    "checked", checked ? "1" : "2", "spec", spec(g, p));
            if (str(row, "type").equals("gift")) {
                int score = Integer.parseInt(str(g.getAsJsonObject("gift_ref"), "consume_score"));
                item.addProperty("price", "0.00");
                item.addProperty("consume_score", String.valueOf(score));
                t.giftItems.add(item);
                t.consume += checked ? score * num : 0;
            } else {
                double price = price(g, p);
                item.addProperty("price", money(price));
                item.addProperty("buy_price", str(p, "mktprice"));
                item.addProperty("type", "goods");
                item.add("discount", rate(str(g, "goods_id")) < 1 ? arrOf(obj("desc_tag", "特卖", "name", "限时特卖价")) : new JsonArray());
                item.add("gift", new JsonArray());
                t.goodsItems.add(item);
                t.goods += checked ? price * num : 0;
            }
            if (checked) {
                t.rows.add(row);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("promotions")) {
            JsonObject promo = e.getAsJsonObject();
            double threshold = num(promo, "threshold");
            if (t.goods >= threshold) {
                t.discount.add(obj("desc_tag", str(promo, "tag"), "name", str(promo, "name")));
                if (str(promo, "type").equals("minus")) {
                    t.minus += num(promo, "minus");
                } else {
                    JsonObject g = goods(str(promo, "gift"));
                    JsonObject p = firstProduct(g);
                    t.orderGifts.add(obj("goods_id", str(g, "goods_id"), "product_id", str(p, "product_id"), "name", str(g, "name"),
                            "image_src", url(g.getAsJsonArray("images").get(0).getAsString()), "price", "0.00", "nums", "1",
                            "store", str(p, "store"), "checked", "1", "consume_score", "0", "spec", spec(g, p)));
                }
            } else if (t.goods > 0) {
                t.unuse.add(obj("desc_tag", str(promo, "tag"), "name", "再买" + money(threshold - t.goods) + "元可享" + str(promo, "name")));
            }
        }
        t.gain = (int) (t.goods - t.minus);
        return t;
    }

    // ------------------------------------------------------------------ addresses

    private JsonObject address(User u, String addrId) {
        for (JsonObject a : u.addresses) {
            if (str(a, "addr_id").equals(addrId)) {
                return a;
            }
        }
        return null;
    }

    /** The address chosen for checkout, else the default one, else the first. */
    private JsonObject checkoutAddress(User u) {
        JsonObject chosen = address(u, u.addr_id);
        for (JsonObject a : u.addresses) {
            if (chosen == null && str(a, "def_addr").equals("1")) {
                chosen = a;
            }
        }
        return chosen != null || u.addresses.isEmpty() ? chosen : u.addresses.get(0);
    }

    /** The addresses, the default one first: the app marks row 0 as the default. */
    private JsonArray addressList(User u) {
        JsonObject chosen = checkoutAddress(u);
        List<JsonObject> listed = new ArrayList<>(u.addresses);
        listed.sort(Comparator.comparing(a -> !str(a, "def_addr").equals("1")));
        JsonArray items = new JsonArray();
        for (JsonObject a : listed) {
            JsonObject item = a.deepCopy();
            item.addProperty("checked", a == chosen ? "1" : "0");
            items.add(item);
        }
        return items;
    }

    private JsonObject postConsigneeAddress(Req r) {
        return obj("consignee_info", addressList(r.user), "address_list", addressList(r.user));
    }

    private JsonObject postSelectedConsigneeAddress(Req r) {
        return obj("address_list", addressList(r.user), "consignee_info", addressList(r.user));
    }

    private JsonObject postConfirmPostAddress(Req r) {
        require(address(r.user, r.s("addr_id")) != null, "地址不存在");
        r.user.addr_id = r.s("addr_id");
        return null;
    }

    private void saveAddress(Req r, JsonObject a) {
        for (String key : new String[]{"name", "mobile", "province", "city", "address"}) {
            require(!r.s(key).isEmpty(), "请填写完整的收货信息");
        }
        for (String key : new String[]{"name", "address", "province", "city", "county", "county_id", "mobile"}) {
            a.addProperty(key, r.s(key));
        }
        boolean makeDefault = r.s("def_addr").equals("1") || r.user.addresses.size() <= 1;
        for (JsonObject other : r.user.addresses) {
            if (makeDefault) {
                other.addProperty("def_addr", other == a ? "1" : "0");
            }
        }
        if (!a.has("def_addr")) {
            a.addProperty("def_addr", "0");
        }
    }

    private JsonObject postConsigneeAddAddress(Req r) {
        JsonObject a = obj("addr_id", "A" + (++serial));
        r.user.addresses.add(a);
        try {
            saveAddress(r, a);
        } catch (Fail f) {
            r.user.addresses.remove(a);
            throw f;
        }
        return null;
    }

    private JsonObject postConsigneeUpdateAddress(Req r) {
        JsonObject a = address(r.user, r.s("addr_id"));
        require(a != null, "地址不存在");
        saveAddress(r, a);
        return null;
    }

    private JsonObject postConsigneeDeleteAddress(Req r) {
        JsonObject a = address(r.user, r.s("addr_id"));
        require(a != null, "地址不存在");
        r.user.addresses.remove(a);
        if (str(a, "def_addr").equals("1") && !r.user.addresses.isEmpty()) {
            r.user.addresses.get(0).addProperty("def_addr", "1");
        }
        return null;
    }

    // ------------------------------------------------------------------ checkout

    /** The chosen delivery, else the first; none when the chosen one is 门店自提 and no checked row is sold in store. */
    private JsonObject delivery(User u) {
        JsonArray all = seed.getAsJsonArray("deliveries");
        for (JsonElement d : all) {
            if (str(d, "id").equals(u.delivery_id)) {
                return d.getAsJsonObject().has("in_store") && !inStore(u) ? null : d.getAsJsonObject();
            }
        }
        return all.get(0).getAsJsonObject();
    }

    private boolean inStore(User u) {
        for (JsonObject row : u.cart) {
            if (str(row, "checked").equals("1") && goods(str(row, "goods_id")).has("in_store")) {
                return true;
            }
        }
        return false;
    }

    private double freight(JsonObject delivery, double goods) {
        return delivery.has("free_over") && goods >= num(delivery, "free_over") ? 0 : num(delivery, "money");
    }

    private JsonObject postDelievryInfo(Req r) {
        JsonArray items = new JsonArray();
        JsonObject chosen = delivery(r.user);
        for (JsonElement e : seed.getAsJsonArray("deliveries")) {
            JsonArray store = new JsonArray(), express = new JsonArray();
            if (e.getAsJsonObject().has("in_store")) {
                for (JsonObject row : totals(r.user, true).rows) {
                    JsonObject g = goods(str(row, "goods_id"));
                    JsonObject p = product(g, str(row, "product_id"));
                    JsonObject item = obj("name", str(g, "name"), "spec_info", str(p, "spec"), "price", money(price(g, p)),
                            "quantity", str(row, "num"), "explain", str(row, "type").equals("gift") ? "赠品" : "",
                            "image", url(g.getAsJsonArray("images").get(0).getAsString()));
                    (g.has("in_store") ? store : express).add(item);
                }
            }
            items.add(obj("id", str(e, "id"), "name", str(e, "name"), "checked", e == chosen ? "1" : "0",
                    "store_products", store, "all_products", express));
        }
        return obj("delivery_list", items);
    }

    private JsonObject postConfirmDelivery(Req r) {
        for (JsonElement d : seed.getAsJsonArray("deliveries")) {
            if (str(d, "id").equals(r.s("delivery_id"))) {
                r.user.delivery_id = r.s("delivery_id");
                return null;
            }
        }
        throw new Fail("1", "配送方式不存在");
    }

    private static String couponStatus(JsonObject c) {
        if (str(c, "status").equals("0")) {
            return "0";
        }
        return parseTime(str(c, "to_time") + " 23:59:59") < System.currentTimeMillis() ? "2" : "1";
    }

    private JsonObject coupon(User u, String code) {
        for (JsonObject c : u.coupons) {
            if (str(c, "coupon").equals(code)) {
                return c;
            }
        }
        return null;
    }

    private void addCoupon(User u, JsonObject def) {
        long now = System.currentTimeMillis();
        u.coupons.add(obj("coupon", "CP" + (++serial), "type", str(def, "type"), "name", str(def, "name"), "price", str(def, "price"),
                "tag", str(def, "tag"), "min", str(def, "min"), "status", "1", "from_time", time(now).substring(0, 10),
                "to_time", time(now + (long) num(def, "days") * 86400000L).substring(0, 10)));
    }

    /** The coupons of a type usable on the checked cart (goods after promotions reach their minimum). */
    private List<JsonObject> usableCoupons(User u, String type, double amount) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject c : u.coupons) {
            if (str(c, "type").equals(type) && couponStatus(c).equals("1") && amount >= num(c, "min")) {
                result.add(c);
            }
        }
        return result;
    }

    private List<String> selection(User u, String type) {
        return type.equals("1") ? u.cash_sel : u.coupon_sel;
    }

    /** The chosen coupons still usable, and their value. */
    private double couponValue(User u, double amount, JsonArray cash, JsonArray discount) {
        double value = 0;
        for (String type : new String[]{"1", "2"}) {
            List<JsonObject> usable = usableCoupons(u, type, amount);
            for (String code : selection(u, type)) {
                JsonObject c = coupon(u, code);
                if (c != null && usable.contains(c)) {
                    value += num(c, "price");
                    (type.equals("1") ? cash : discount).add(obj("coupon", code, "name", str(c, "name")));
                }
            }
        }
        return value;
    }

    private JsonObject couponList(Req r, String type) {
        Totals t = totals(r.user, true);
        JsonArray items = new JsonArray();
        for (JsonObject c : usableCoupons(r.user, type, t.goods - t.minus)) {
            JsonObject item = c.deepCopy();
            item.addProperty("status", couponStatus(c));
            item.addProperty("checked", selection(r.user, type).contains(str(c, "coupon")) ? "1" : "0");
            items.add(item);
        }
        return obj("total", items.size(), "coupon_list", items);
    }

    private JsonObject postCashCouPonInfo(Req r) {
        return couponList(r, "1");
    }

    private JsonObject postCouPonInfo(Req r) {
        return couponList(r, "2");
    }

    /** Action 1 chooses a coupon (one discount coupon at a time), 0 drops it. */
    private JsonObject postSelectSingleCoupon(Req r) {
        String type = r.s("type");
        List<String> chosen = selection(r.user, type);
        JsonObject c = coupon(r.user, r.s("coupon"));
        require(c != null && str(c, "type").equals(type), "优惠券不存在");
        chosen.remove(r.s("coupon"));
        if (r.s("action").equals("1")) {
            if (type.equals("2")) {
                chosen.clear();
            }
            chosen.add(r.s("coupon"));
        }
        return couponList(r, type);
    }

    /** Saves the choice; flg 1 warns (7000400) when the coupons exceed what is to be paid. */
    private JsonObject postConfirmCoupon(Req r) {
        String type = r.s("type");
        List<String> codes = new ArrayList<>();
        for (String code : r.s("coupons").split(",")) {
            if (!code.trim().isEmpty()) {
                codes.add(code.trim());
            }
        }
        require(!type.equals("2") || codes.size() <= 1, "每单只能使用一张优惠券");
        List<String> chosen = selection(r.user, type);
        List<String> before = new ArrayList<>(chosen);
        chosen.clear();
        chosen.addAll(codes);
        Totals t = totals(r.user, true);
        double value = couponValue(r.user, t.goods - t.minus, new JsonArray(), new JsonArray());
        if (r.s("flg").equals("1") && value > t.goods - t.minus) {
            chosen.clear();
            chosen.addAll(before);
            throw new Fail("7000400", "优惠金额超过订单金额", new String[]{"温馨提示",
                    "所选券的金额超过订单应付金额，超出部分不予退还，确定使用吗？"}, null);
        }
        return null;
    }

    private JsonObject exchange(User u, String code) {
        JsonObject def = seed.getAsJsonObject("exchange_codes").getAsJsonObject(code.toUpperCase());
        require(def != null, "兑换码无效");
        for (JsonObject c : u.coupons) {
            require(!code.equalsIgnoreCase(str(c, "from_code")), "该兑换码已使用");
        }
        addCoupon(u, def);
        JsonObject c = u.coupons.get(u.coupons.size() - 1);
        c.addProperty("from_code", code.toUpperCase());
        // the scan result screen reads type "1" cash coupon, "0" discount coupon
        return obj("type", str(c, "type").equals("1") ? "1" : "0", "price", str(c, "price"), "tag", str(c, "tag"),
                "name", str(c, "name"), "from_time", str(c, "from_time"), "to_time", str(c, "to_time"));
    }

    private JsonObject postSettleCouponExchange(Req r) {
        return exchange(r.user, r.s("code"));
    }

    private JsonObject postExchangeCoupon(Req r) {
        return exchange(r.user, r.s("code"));
    }

    /** The checkout of the checked rows with address, delivery, coupons and totals. */
    private JsonObject checkout(User u) {
        Totals t = totals(u, true);
        require(!t.rows.isEmpty(), "您还没有选择宝贝哦!");
        JsonObject address = checkoutAddress(u);
        JsonObject delivery = delivery(u);
        JsonArray cash = new JsonArray(), discount = new JsonArray();
        double payable = t.goods - t.minus;
        double coupons = Math.min(payable, couponValue(u, payable, cash, discount));
        double freight = delivery == null ? 0 : freight(delivery, payable);
        double total = Math.max(0, payable - coupons + freight);
        JsonObject c = obj("total_price", money(total), "discount_amount_order", money(t.minus + coupons),
                "subtotal_gain_score", t.gain, "subtotal_consume_score", t.consume, "goods_items", t.goodsItems,
                "gift_items", t.giftItems, "order_gift_items", t.orderGifts, "discount", t.discount,
                "cash_coupon_list", cash, "coupon_list", discount, "payment", seed.get("payments"),
                "delivery", delivery == null ? null : obj("id", str(delivery, "id"), "name", str(delivery, "name"), "money", money(freight)),
                "consignee_info", address == null ? null : obj("id", str(address, "addr_id"), "name", str(address, "name"),
                        "mobile", str(address, "mobile"), "province", str(address, "province"), "city", str(address, "city"),
                        "county", str(address, "county"), "address", str(address, "address")));
        c.addProperty("md5_cart_info", md5(gson.toJson(c)));
        return c;
    }

    private JsonObject postSettleCart(Req r) {
        return checkout(r.user);
    }

    private String provinceId(String provinceName) {
        for (JsonObject region : regions.values()) {
            if (str(region, "parent").equals("0") && str(region, "local_name").equals(provinceName)) {
                return str(region, "region_id");
            }
        }
        return "";
    }

    /**
     * Makes an unpaid order of the checked rows when the cart still matches md5_cart_info; rows
     * short of stock or not sold in the address's province give 7000102.
     */
    private JsonObject postCreateOrder(Req r) {
        User u = r.user;
        JsonObject c = checkout(u);
        require(c.has("consignee_info") && str(c.getAsJsonObject("consignee_info"), "id").equals(r.s("addr_id")), "请先选择配送地址");
        require(c.has("delivery") && str(c.getAsJsonObject("delivery"), "id").equals(r.s("shipping_id")), "请先选择配送方式");
        require(str(c, "md5_cart_info").equals(r.s("md5_cart_info")), "购物车信息已变化，请重新确认订单");
        Totals t = totals(u, true);
        JsonArray stockErrors = new JsonArray(), areaErrors = new JsonArray();
        String province = provinceId(str(c.getAsJsonObject("consignee_info"), "province"));
        for (int i = 0; i < t.rows.size(); i++) {
            JsonObject row = t.rows.get(i);
            JsonObject g = goods(str(row, "goods_id"));
            JsonObject p = product(g, str(row, "product_id"));
            JsonObject item = listItemOfRow(g, p, row);
            if (row.get("num").getAsInt() > p.get("store").getAsInt()) {
                item.addProperty("reason", "库存不足，仅剩" + str(p, "store") + "件");
                stockErrors.add(item);
            } else if (g.has("provinces") && !g.getAsJsonArray("provinces").contains(new JsonPrimitive(province))) {
                item.addProperty("reason", "该地区暂不支持配送");
                areaErrors.add(item);
            }
        }
        if (stockErrors.size() > 0 || areaErrors.size() > 0) {
            throw new Fail("7000102", "部分商品无法购买", null, obj("error", stockErrors.size() > 0 ? stockErrors : areaErrors,
                    "nostore", stockErrors.size() > 0 ? "1" : "0"));
        }
        require(t.consume <= u.points, "积分不足");
        JsonArray items = new JsonArray();
        int nums = 0;
        for (JsonObject row : t.rows) {
            JsonObject g = goods(str(row, "goods_id"));
            JsonObject p = product(g, str(row, "product_id"));
            int num = row.get("num").getAsInt();
            p.addProperty("store", p.get("store").getAsInt() - num);
            g.addProperty("buy_count", g.get("buy_count").getAsInt() + num);
            boolean gift = str(row, "type").equals("gift");
            items.add(obj("goods_id", str(g, "goods_id"), "product_id", str(p, "product_id"), "name", str(g, "name"),
                    "image", g.getAsJsonArray("images").get(0).getAsString(), "price", gift ? "0.00" : money(price(g, p)),
                    "nums", num, "item_type", gift ? "gift" : "goods", "spec", str(p, "spec"), "spec_name", str(g, "spec_name")));
            nums += num;
            u.cart.remove(row);
        }
        for (JsonElement gift : t.orderGifts) {
            JsonObject g = goods(str(gift, "goods_id"));
            JsonObject p = firstProduct(g);
            if (p.get("store").getAsInt() > 0) {
                p.addProperty("store", p.get("store").getAsInt() - 1);
                g.addProperty("buy_count", g.get("buy_count").getAsInt() + 1);
                items.add(obj("goods_id", str(g, "goods_id"), "product_id", str(p, "product_id"), "name", str(g, "name"),
                        "image", g.getAsJsonArray("images").get(0).getAsString(), "price", "0.00", "nums", 1,
                        "item_type", "gift", "spec", str(p, "spec"), "spec_name", str(g, "spec_name")));
            }
        }
        List<String> used = new ArrayList<>();
        for (JsonElement e : c.getAsJsonArray("cash_coupon_list")) {
            used.add(str(e, "coupon"));
        }
        for (JsonElement e : c.getAsJsonArray("coupon_list")) {
            used.add(str(e, "coupon"));
        }
        for (String code : used) {
            coupon(u, code).addProperty("status", "0");
        }
        u.cash_sel.clear();
        u.coupon_sel.clear();
        if (t.consume > 0) {
            points(u, -t.consume, "兑换礼品");
        }
        JsonObject a = c.getAsJsonObject("consignee_info");
        String orderId = nextId("");
        JsonObject discounts = new JsonObject();
        for (JsonElement d : t.discount) {
            discounts.addProperty(str(d, "desc_tag"), str(d, "name"));
        }
        JsonObject order = obj("order_id", orderId, "status", "1", "create_time", time(System.currentTimeMillis()),
                "deadline", System.currentTimeMillis() + PAY_WINDOW, "items", items, "all_nums", nums,
                "cost_item", money(t.goods), "cost_freight", str(c.getAsJsonObject("delivery"), "money"),
                "pmt_order", str(c, "discount_amount_order"), "total_amount", str(c, "total_price"), "consume_score", t.consume,
                "gain_score", t.gain, "coupons", used, "discounts", discounts, "memo", r.s("memo"), "pay_app_id", r.s("pay_app_id"),
                "delivery", str(c.getAsJsonObject("delivery"), "name"),
                "consignee", obj("name", str(a, "name"), "mobile", str(a, "mobile"),
                        "address", str(a, "province") + str(a, "city") + str(a, "county") + str(a, "address")),
                "comments", new JsonObject());
        u.orders.add(order);
        message(u, "您的订单" + orderId + "已提交，请在30分钟内完成支付", "?um_t=order_info&id=" + orderId);
        return obj("order_id", orderId, "total_price", str(order, "total_amount"), "last_time", PAY_WINDOW / 1000,
                "content", payContent(order), "wx_content", payContent(order), "consignee_info", order.get("consignee"));
    }

    private JsonObject listItemOfRow(JsonObject g, JsonObject p, JsonObject row) {
        return obj("goods_id", str(g, "goods_id"), "product_id", str(p, "product_id"), "name", str(g, "name"),
                "image_src", url(g.getAsJsonArray("images").get(0).getAsString()), "price", money(price(g, p)),
                "store", str(p, "store"), "nums", str(row, "num"), "checked", "1", "spec", spec(g, p));
    }

    private static String payContent(JsonObject order) {
        return "订单" + str(order, "order_id") + " 共" + str(order, "all_nums") + "件商品";
    }

    // ------------------------------------------------------------------ orders

    /** The user's orders, newest first; unpaid ones past the payment window are closed first. */
    private List<JsonObject> orders(User u) {
        for (JsonObject order : u.orders) {
            if (str(order, "status").equals("1") && order.get("deadline").getAsLong() < System.currentTimeMillis()) {
                close(u, order);
            }
        }
        return reversed(u.orders);
    }

    private JsonObject order(User u, String orderId) {
        for (JsonObject order : orders(u)) {
            if (str(order, "order_id").equals(orderId)) {
                return order;
            }
        }
        throw new Fail("1", "订单不存在");
    }

    /** Closes an unpaid order: stock, coupons and points go back. */
    private void close(User u, JsonObject order) {
        order.addProperty("status", "4");
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject g = goods(str(e, "goods_id"));
            JsonObject p = product(g, str(e, "product_id"));
            int num = e.getAsJsonObject().get("nums").getAsInt();
            p.addProperty("store", p.get("store").getAsInt() + num);
            g.addProperty("buy_count", g.get("buy_count").getAsInt() - num);
        }
        for (JsonElement code : order.getAsJsonArray("coupons")) {
            coupon(u, code.getAsString()).addProperty("status", "1");
        }
        if (num(order, "consume_score") > 0) {
            points(u, (int) num(order, "consume_score"), "取消订单返还积分");
        }
    }

    /** 0 none, 1 to comment (a completed order with goods not commented), 2 commented. */
    private static String commentStatus(JsonObject order) {
        if (!str(order, "status").equals("3")) {
            return "0";
        }
        for (JsonElement e : order.getAsJsonArray("items")) {
            if (str(e, "item_type").equals("goods") && !order.getAsJsonObject("comments").has(str(e, "product_id"))) {
                return "1";
            }
        }
        return "2";
    }

    /** How many of a product of the order can still be returned. */
    private static int returnable(User u, JsonObject order, String productId) {
        int left = 0;
        for (JsonElement e : order.getAsJsonArray("items")) {
            if (str(e, "product_id").equals(productId) && str(e, "item_type").equals("goods")) {
                left += e.getAsJsonObject().get("nums").getAsInt();
            }
        }
        for (JsonObject ret : u.returns) {
            if (str(ret, "order_id").equals(str(order, "order_id"))) {
                for (JsonElement e : ret.getAsJsonArray("items")) {
                    left -= str(e, "product_id").equals(productId) ? e.getAsJsonObject().get("num").getAsInt() : 0;
                }
            }
        }
        return left;
    }

    /** 0 no after-sale, 1 may apply, 2 applied and may apply more, 3 all applied. */
    private static String afterSales(User u, JsonObject order) {
        if (!str(order, "status").equals("3")) {
            return "0";
        }
        boolean applied = false, more = false;
        for (JsonObject ret : u.returns) {
            applied |= str(ret, "order_id").equals(str(order, "order_id"));
        }
        for (JsonElement e : order.getAsJsonArray("items")) {
            more |= returnable(u, order, str(e, "product_id")) > 0;
        }
        return !applied ? "1" : more ? "2" : "3";
    }

    private JsonArray orderItems(JsonObject order, boolean withDiscount) {
        JsonArray items = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject item = obj("goods_id", str(e, "goods_id"), "product_id", str(e, "product_id"), "name", str(e, "name"),
                    "image_src", url(str(e, "image")), "price", str(e, "price"), "nums", str(e, "nums"),
                    "item_type", str(e, "item_type"), "spec", arrOf(obj("label", str(e, "spec_name"), "value", str(e, "spec"))));
            if (withDiscount) {
                item.add("discount", new JsonArray());
            }
            items.add(item);
        }
        return items;
    }

    /** Status 0 all, 1 unpaid, 2 paid or shipped, 5 completed, 4 closed. */
    private JsonObject postMineOrderInfo(Req r) {
        String status = r.s("status");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : orders(r.user)) {
            String s = str(order, "status");
            if (status.equals("0") || status.isEmpty() || status.equals(s) && !s.equals("5")
                    || status.equals("2") && s.equals("5") || status.equals("5") && s.equals("3")) {
                found.add(order);
            }
        }
        JsonArray items = new JsonArray();
        for (JsonObject order : page(found, r, 10)) {
            items.add(obj("order_id", str(order, "order_id"), "status", str(order, "status"), "comment_status", commentStatus(order),
                    "all_nums", str(order, "all_nums"), "total_amount", str(order, "total_amount"), "content", payContent(order),
                    "wx_content", payContent(order), "items", orderItems(order, false)));
        }
        return obj("count", found.size(), "order_list", items);
    }

    private JsonObject postMineOrderDetailInfo(Req r) {
        JsonObject order = order(r.user, r.s("order_id"));
        JsonArray discount = new JsonArray();
        for (Map.Entry<String, JsonElement> e : order.getAsJsonObject("discounts").entrySet()) {
            discount.add(obj("pmt_tag", e.getKey(), "pmt_memo", e.getValue().getAsString()));
        }
        long left = str(order, "status").equals("1") ? (order.get("deadline").getAsLong() - System.currentTimeMillis()) / 1000 : 0;
        // shown as it is under the status line
        String surplus = left > 0 ? "剩余" + left / 3600 + "小时" + left % 3600 / 60 + "分钟" : "";
        return obj("consignee", order.get("consignee"), "items", orderItems(order, true), "discount", discount,
                "order_id", str(order, "order_id"), "create_time", str(order, "create_time"), "status", str(order, "status"),
                "content", payContent(order), "wx_content", payContent(order), "total_amount", str(order, "total_amount"),
                "surplus_time", surplus, "logi_no", str(order, "logi_no"), "logi_name", str(order, "logi_name"),
                "logi_time", str(order, "logi_time"), "cost_item", str(order, "cost_item"), "cost_freight", str(order, "cost_freight"),
                "pmt_order", str(order, "pmt_order"), "aftersales", afterSales(r.user, order), "goods_comment", commentStatus(order));
    }

    private JsonObject postMineOrderCancle(Req r) {
        JsonObject order = order(r.user, r.s("order_id"));
        require(str(order, "status").equals("1"), "该订单不能取消");
        close(r.user, order);
        return null;
    }

    /** Puts the order's goods (not its gifts) back into the cart. */
    private JsonObject postMineOrderAddPurchaseCar(Req r) {
        JsonObject order = order(r.user, r.s("order_id"));
        int added = 0;
        for (JsonElement e : order.getAsJsonArray("items")) {
            if (str(e, "item_type").equals("goods")) {
                try {
                    addToCart(r.user, "goods", str(e, "goods_id"), str(e, "product_id"), e.getAsJsonObject().get("nums").getAsInt());
                    added++;
                } catch (Fail f) {
                    // a product out of stock is left out
                }
            }
        }
        require(added > 0, "商品库存不足");
        return obj("number", cartNumber(r.user));
    }

    /** Check before paying: the order must still be unpaid. */
    private JsonObject postCheckOrder(Req r) {
        JsonObject order = order(r.user, r.s("order_id"));
        require(str(order, "status").equals("1"), str(order, "status").equals("4") ? "订单已关闭" : "订单已支付");
        JsonObject a = order.getAsJsonObject("consignee");
        return obj("ip", r.ip, "order_id", str(order, "order_id"), "total_price", str(order, "total_amount"),
                "wx_total_price", String.valueOf(Math.round(num(order, "total_amount") * 100)), "name", str(a, "name"),
                "mobile", str(a, "mobile"), "address", str(a, "address"));
    }

    private JsonObject postGetLogisticsInfo(Req r) {
        JsonArray track = logistics.get(r.s("logi_no"));
        return obj("logi_list", track == null ? new JsonArray() : arr(reversed(list(track))));
    }

    // ------------------------------------------------------------------ comments

    private JsonObject postNoCommentInfoGoodsList(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject order : orders(r.user)) {
            if (!str(order, "status").equals("3")) {
                continue;
            }
            for (JsonElement e : order.getAsJsonArray("items")) {
                if (str(e, "item_type").equals("goods") && !order.getAsJsonObject("comments").has(str(e, "product_id"))) {
                    items.add(obj("order_id", str(order, "order_id"), "goods_id", str(e, "goods_id"), "product_id", str(e, "product_id"),
                            "name", str(e, "name"), "image_src", url(str(e, "image")), "create_time", str(order, "create_time")));
                }
            }
        }
        return obj("total", items.size(), "comment", page(items, r, 10));
    }

    private void comment(User u, JsonObject order, String goodsId, String productId, String content, String star, boolean anonymous) {
        require(commentStatus(order).equals("1"), "该订单不能评价");
        require(!content.isEmpty(), "请填写评价内容");
        boolean bought = false;
        for (JsonElement e : order.getAsJsonArray("items")) {
            bought |= str(e, "product_id").equals(productId) && str(e, "goods_id").equals(goodsId);
        }
        require(bought && !order.getAsJsonObject("comments").has(productId), "该商品不能评价");
        String stars = star.matches("[1-5]") ? star : "5";
        String now = time(System.currentTimeMillis());
        order.getAsJsonObject("comments").add(productId, obj("comment", content, "star", stars, "create_time", now));
        goods(goodsId).getAsJsonArray("comments").add(obj("author", anonymous ? "匿名用户" : u.nickname.isEmpty() ? u.phone.substring(0, 3)
                + "****" + u.phone.substring(7) : u.nickname, "head_image", url(u.head_image), "goods_point", stars, "comment", content,
                "create_time", now, "reply", new JsonArray()));
    }

    private JsonObject postCommentJson(Req r) {
        JsonObject order = order(r.user, r.s("order_id"));
        List<JsonObject> comments = list(parseArray(r.p.get("comments")));
        require(!comments.isEmpty(), "请填写评价内容");
        for (JsonObject c : comments) {
            comment(r.user, order, str(c, "goods_id"), str(c, "product_id"), str(c, "comment"), str(c, "star"), str(c, "is_anonymous").equals("1"));
        }
        return null;
    }

    private JsonObject postSubmitCommentInfo(Req r) {
        comment(r.user, order(r.user, r.s("order_id")), r.s("goods_id"), r.s("product_id"), r.s("content"), r.s("star"),
                r.s("is_anonymous").equals("1"));
        return null;
    }

    private JsonObject postSeeMineComments(Req r) {
        JsonObject order = order(r.user, r.s("order_id"));
        JsonArray items = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonElement c = order.getAsJsonObject("comments").get(str(e, "product_id"));
            if (c != null) {
                items.add(obj("name", str(e, "name"), "image_src", url(str(e, "image")), "comment", str(c, "comment"),
                        "star", str(c, "star"), "create_time", str(c, "create_time"), "reply", new JsonArray()));
            }
        }
        return obj("comment", items);
    }

    // ------------------------------------------------------------------ after-sale

    private JsonObject postReturnList(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject order : orders(r.user)) {
            if (!str(order, "status").equals("3")) {
                continue;
            }
            JsonArray goodsItems = new JsonArray();
            for (JsonElement e : order.getAsJsonArray("items")) {
                goodsItems.add(obj("name", str(e, "name"), "image", url(str(e, "image")), "nums", str(e, "nums"),
                        "spec", arrOf(obj("label", str(e, "spec_name"), "value", str(e, "spec")))));
            }
            String state = afterSales(r.user, order);
            items.add(obj("order_id", str(order, "order_id"), "create_time", str(order, "create_time"), "all_nums", str(order, "all_nums"),
                    "payed", str(order, "total_amount"), "cost_freight", str(order, "cost_freight"),
                    "is_return", state.equals("1") || state.equals("2") ? "1" : "0", "items", goodsItems));
        }
        return obj("total", items.size(), "list", page(items, r, 10));
    }

    private JsonObject postReturnAddDetail(Req r) {
        JsonObject order = order(r.user, r.s("order_id"));
        JsonArray items = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("items")) {
            int left = returnable(r.user, order, str(e, "product_id"));
            if (str(e, "item_type").equals("goods") && left > 0) {
                items.add(obj("product_id", str(e, "product_id"), "name", str(e, "name"), "image", url(str(e, "image")),
                        "price", str(e, "price"), "num", left));
            }
        }
        return obj("order_item", items);
    }

    private void returnLog(JsonObject ret, String status, String logStatus, String context, String logiNo) {
        ret.getAsJsonArray("logs").add(obj("create_time", time(System.currentTimeMillis()), "context", context,
                "log_status", logStatus, "status", status, "logi_no", logiNo));
        ret.addProperty("status", status);
        ret.addProperty("status_text", logStatus);
    }

    /** Type 1 return, 2 exchange; the stand-in reviews at once and asks for the parcel back. */
    private JsonObject postReturnConfirm(Req r) {
        JsonObject order = order(r.user, r.s("order_id"));
        require(afterSales(r.user, order).equals("1") || afterSales(r.user, order).equals("2"), "该订单不能申请售后");
        require(!r.s("reason").isEmpty(), "请输入退换货理由");
        JsonArray items = new JsonArray();
        for (JsonObject p : list(parseArray(r.p.get("products")))) {
            int num = (int) num(p, "num");
            if (num <= 0) {
                continue;
            }
            require(num <= returnable(r.user, order, str(p, "product_id")), "退换数量超过可退数量");
            for (JsonElement e : order.getAsJsonArray("items")) {
                if (str(e, "product_id").equals(str(p, "product_id"))) {
                    items.add(obj("product_id", str(p, "product_id"), "name", str(e, "name"), "image", str(e, "image"), "num", num,
                            "spec", str(e, "spec"), "spec_name", str(e, "spec_name")));
                    break;
                }
            }
        }
        require(items.size() > 0, "请选择退换商品");
        String returnId = nextId("R");
        JsonObject ret = obj("return_id", returnId, "order_id", str(order, "order_id"), "type", r.s("type"), "reason", r.s("reason"),
                "images", parseArray(r.p.get("images")).size(), "items", items, "create_time", time(System.currentTimeMillis()),
                "logs", new JsonArray());
        returnLog(ret, "1", "提交申请", "您的" + (r.s("type").equals("2") ? "换货" : "退货") + "申请已提交，等待审核", "");
        returnLog(ret, "3", "审核通过", "审核通过，请将商品寄回并填写物流单号", "");
        r.user.returns.add(ret);
        message(r.user, "您的售后申请" + returnId + "已审核通过，请寄回商品", "?um_t=order_info&id=" + str(order, "order_id"));
        return null;
    }

    private JsonObject returnRecord(User u, String returnId) {
        for (JsonObject ret : u.returns) {
            if (str(ret, "return_id").equals(returnId)) {
                return ret;
            }
        }
        throw new Fail("1", "售后记录不存在");
    }

    private JsonObject postReturnRecordList(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject ret : reversed(r.user.returns)) {
            if (!r.s("order_id").isEmpty() && !r.s("order_id").equals(str(ret, "order_id"))) {
                continue;
            }
            JsonArray goodsItems = new JsonArray();
            for (JsonElement e : ret.getAsJsonArray("items")) {
                goodsItems.add(obj("name", str(e, "name"), "image", url(str(e, "image")), "num", str(e, "num"),
                        "spec", arrOf(obj("label", str(e, "spec_name"), "value", str(e, "spec")))));
            }
            items.add(obj("return_id", str(ret, "return_id"), "order_id", str(ret, "order_id"), "status", str(ret, "status_text"),
                    "items", goodsItems));
        }
        return obj("total", items.size(), "return_list", page(items, r, 10));
    }

    private JsonObject postSeeAfterSaleSchedule(Req r) {
        JsonObject ret = returnRecord(r.user, r.s("return_id"));
        return obj("return_id", str(ret, "return_id"), "com_list", seed.get("couriers"), "order_id", str(ret, "order_id"),
                "status", str(ret, "status_text"), "create_time", str(ret, "create_time"),
                "log_list", arr(reversed(list(ret.getAsJsonArray("logs")))));
    }

    private JsonObject postAddLogisticsInfo(Req r) {
        JsonObject ret = returnRecord(r.user, r.s("return_id"));
        require(str(ret, "status").equals("3"), "当前状态不能填写物流信息");
        require(!r.s("company").isEmpty() && !r.s("logi_no").isEmpty(), "请填写物流公司和单号");
        returnLog(ret, "4", "已寄回，待收货", "物流公司：" + r.s("company") + "，运单号：" + r.s("logi_no"), r.s("logi_no"));
        JsonArray track = new JsonArray();
        track.add(obj("time", time(System.currentTimeMillis()), "desc", r.s("company") + " 已揽收"));
        logistics.put(r.s("logi_no"), track);
        return null;
    }

    // ------------------------------------------------------------------ messages, points, coupons

    private JsonObject messageOf(User u, String id) {
        for (JsonObject m : u.messages) {
            if (str(m, "message_id").equals(id)) {
                return m;
            }
        }
        throw new Fail("1", "消息不存在");
    }

    private JsonObject postMessageCount(Req r) {
        int count = 0;
        for (JsonObject m : r.user.messages) {
            count += str(m, "is_read").equals("1") ? 1 : 0;
        }
        return obj("count", count);
    }

    private JsonObject postMessageListInfo(Req r) {
        List<JsonObject> items = reversed(r.user.messages);
        return obj("total", items.size(), "message_list", page(items, r, 10));
    }

    private JsonObject postMessageSetRead(Req r) {
        messageOf(r.user, r.s("message_id")).addProperty("is_read", "2");
        return null;
    }

    private JsonObject postMessageDelete(Req r) {
        r.user.messages.remove(messageOf(r.user, r.s("message_id")));
        return null;
    }

    private JsonObject postMineIntegralInfo(Req r) {
        JsonArray gifts = new JsonArray();
        for (JsonObject g : goods.values()) {
            if (isGift(g)) {
                JsonObject p = firstProduct(g);
                gifts.add(obj("goods_id", str(g, "goods_id"), "product_id", str(p, "product_id"), "name", str(g, "name"),
                        "image_url", url(g.getAsJsonArray("images").get(0).getAsString()),
                        "consume_score", str(g.getAsJsonObject("gift_ref"), "consume_score"),
                        "status", store(g) > 0 ? "1" : "0", "integralDef", "1"));
            }
        }
        int delayed = 0;
        for (JsonObject order : orders(r.user)) {
            delayed += str(order, "status").equals("2") || str(order, "status").equals("5") ? (int) num(order, "gain_score") : 0;
        }
        return obj("help_url", base + "page/points", "member_code", r.user.member_code, "point", r.user.points,
                "delay_score", delayed, "gift_list", gifts);
    }

    private JsonObject postMineIntegralList(Req r) {
        List<JsonObject> items = reversed(r.user.integral_log);
        return obj("total", items.size(), "integral_list", page(items, r, 10));
    }

    /** Type 1 cash coupons, 2 discount coupons; all states, usable first. */
    private JsonObject postCouponList(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : reversed(r.user.coupons)) {
            if (str(c, "type").equals(r.s("type"))) {
                JsonObject item = c.deepCopy();
                item.addProperty("status", couponStatus(c));
                item.addProperty("checked", "0");
                items.add(item);
            }
        }
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return (str(b, "status").equals("1") ? 1 : 0) - (str(a, "status").equals("1") ? 1 : 0);
            }
        });
        return obj("total", items.size(), "coupon_list", page(items, r, 10));
    }

    /** The rewards not yet claimed: type 1 cash coupons, 0 discount coupons. */
    private JsonObject postUnGetCoupon(Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject c : reversed(r.user.unclaimed)) {
            if (str(c, "type").equals(r.s("type"))) {
                items.add(c);
            }
        }
        return obj("total", items.size(), "list", page(items, r, 10));
    }
}

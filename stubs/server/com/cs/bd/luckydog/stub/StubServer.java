// Stands in for the project's servers: the API server (/api/v1/*), the upload server (/upload)
// and the statistics server (/DR). None of them can be reached here. In-memory state, rules from
// seed.json; listens on 127.0.0.1 only.
package com.cs.bd.luckydog.stub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HTTP server built on the JDK's com.sun.net.httpserver, with one handler that routes every path
 * itself. All mutable state belongs to the instance monitor: the synchronized public methods take
 * it, and so do synchronized blocks in the handlers, which run on a cached thread pool.
 */
public final class StubServer {
    /**
     * ISO-8859-1 maps each byte to exactly one char and back, so upload can split a multipart body
     * as a string and still recover the exact file bytes.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8"), RAW = Charset.forName("ISO-8859-1");
    private static final Gson GSON = new Gson();
    /**
     * A settle with count 3 adds 3000 points.
     */
    private static final int POINTS_PER_SETTLEMENT = 1000;

    private final Map<String, String> apiKeys = new HashMap<>(), uploadKeys = new HashMap<>();
    /**
     * Kept in seed order, which matters because slot/raffle takes the first event whose group is
     * 5.
     */
    private final Map<Integer, JsonObject> events = new LinkedHashMap<>();
    private final Map<Integer, Goods> goods = new LinkedHashMap<>();
    /**
     * Keyed by the client's device_id; an entry is created on the first API call or upload that
     * names it.
     */
    private final Map<String, Device> devices = new HashMap<>();
    /**
     * Uploaded bytes keyed by "<id>-<name>", served back under /files/.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String> stats = new ArrayList<>();
    private final Random random = new Random();
    private final JsonObject currency, ab;
    private final String symbol;
    /**
     * One counter issues play ids, redeem record ids, generated order ids and upload key prefixes,
     * each time under the lock, so no two issued values repeat; the first issued is 1001.
     */
    private long nextId = 1000;
    /**
     * Set only by main; when set, every request is logged along with its JSON answer or its byte
     * count.
     */
    private boolean verbose;
    private HttpServer server;
    private ExecutorService pool;

    /** Loads seed.json (from the class path, else from stubs/server/... under the working dir). */
    public StubServer() throws IOException {
        JsonObject seed;
        // A class-path lookup relative to this class's package; the file path below resolves only
        // from the directory that holds stubs/.
        InputStream in = StubServer.class.getResourceAsStream("seed.json");
        if (in == null) in = new FileInputStream("stubs/server/com/cs/bd/luckydog/stub/seed.json");
        try (InputStreamReader r = new InputStreamReader(in, UTF8)) {
            seed = GSON.fromJson(r, JsonObject.class);
        }
        currency = seed.getAsJsonObject("currency");
        symbol = currency.get("symbol").getAsString();
        ab = seed.getAsJsonObject("ab");
        for (JsonElement e : seed.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject();
            int id = ev.get("id").getAsInt();
            // Each award is stamped with its event id as lottery_id, and raffle copies that into
            // the award it returns.
            for (JsonElement a : ev.getAsJsonArray("awards")) a.getAsJsonObject().addProperty("lottery_id", id);
            events.put(id, ev);
        }
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            Goods g = GSON.fromJson(e, Goods.class);
            // With restock_ms 0, restockAt equals now, so the first API call after startup already
            // refills this item.
            if (g.stock <= 0) g.restockAt = now + g.restock_ms;
            goods.put(g.id, g);
        }
    }

    /**
     * The secret lookup in signed takes the same lock, so keys may also be added after start.
     */
    public synchronized StubServer apiKey(String key, String secret) {
        apiKeys.put(key, secret);
        return this;
    }

    public synchronized StubServer uploadKey(String key, String secret) {
        uploadKeys.put(key, secret);
        return this;
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public synchronized StubServer start(int port) throws IOException {
        // Bound to the loopback address only; a backlog of 0 lets the system pick its default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool();
        server.setExecutor(pool);
        // A single context at "/" sends every path to handle, which does its own routing.
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public static StubServer start(int port, String apiKey, String apiSecret, String uploadKey,
            String uploadSecret) throws IOException {
        return new StubServer().apiKey(apiKey, apiSecret).uploadKey(uploadKey, uploadSecret).start(port);
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        // Server and pool are dropped, but the in-memory data is kept, so start can be called
        // again on the same instance.
        if (pool != null) pool.shutdownNow();
        server = null;
        pool = null;
    }

    public synchronized int getPort() {
        // Valid only while started, because stop sets server to null.
        return server.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:18080 */
    public String getBaseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort();
    }

    /** Every statistics line received on /DR so far, in order. */
    public synchronized List<String> getStatLines() {
        return new ArrayList<>(stats);
    }

    public synchronized void clearStatLines() {
        stats.clear();
    }

    /** Usage: StubServer [port] apiKey apiSecret uploadKey uploadSecret (port defaults to 18080). */
    public static void main(String[] args) throws IOException {
        // Offset of the four key arguments: with "18081 k s uk us", the port is 18081 and the keys
        // are args[1] through args[4].
        int o = args.length == 5 ? 1 : 0;
        if (args.length != 4 && args.length != 5) {
            System.err.println("usage: StubServer [port] apiKey apiSecret uploadKey uploadSecret");
            System.exit(2);
        }
        StubServer s = start(o == 1 ? Integer.parseInt(args[0]) : 18080, args[o], args[o + 1], args[o + 2], args[o + 3]);
        // main returns after this, but the server and pool threads keep the JVM running.
        s.verbose = true;
        System.out.println("stub server on " + s.getBaseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            // The whole body is read first, so the signature check and the endpoint both see the
            // same bytes.
            byte[] body = readAll(ex.getRequestBody());
            // Path and query stay undecoded because the signature covers their raw forms.
            String path = ex.getRequestURI().getRawPath(), rq = ex.getRequestURI().getRawQuery();
            Map<String, String> p = form(rq);
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            // /DR, /stats and /files/ answer without a signature.
            if (path.equals("/DR")) {
                out = json(statistics(body));
            } else if (path.equals("/stats")) {
                out = json(GSON.toJsonTree(getStatLines()));
            } else if (path.startsWith("/files/")) {
                synchronized (this) {
                    out = files.get(path.substring(7));
                }
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                }
                type = "application/octet-stream";
            } else if (path.equals("/upload")) {
                JsonObject r = new JsonObject();
                // For uploads, api_key is read from the query string only; the body is not parsed
                // as a form.
                if (!signed(ex, uploadKeys, p.get("api_key"), path, rq, body)) {
                    r.addProperty("code", 401);
                    r.addProperty("msg", "bad signature");
                } else {
                    r.addProperty("url", upload(p.get("device_id"), ct, body));
                }
                out = json(r);
            } else if (path.startsWith("/api/v1/")) {
                // Form-body fields overwrite query fields of the same name, including api_key,
                // before the signature key is looked up.
                if (ct != null && ct.contains("x-www-form-urlencoded")) p.putAll(form(new String(body, UTF8)));
                out = api(ex, path, rq, p, body);
            } else {
                status = 404;
                out = json(envelope(404, "not found", null, null));
            }
        } catch (Exception e) {
            status = 500;
            out = json(envelope(500, String.valueOf(e), null, null));
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + " "
                + (type.startsWith("application/json") ? new String(out, UTF8) : out.length + " bytes"));
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body; an empty stored file is also answered
        // this way.
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** hex HMAC-SHA256(secret, METHOD + rawPath + rawQuery + body), secret looked up by api_key. */
    private boolean signed(HttpExchange ex, Map<String, String> keys, String key, String path, String rq,
            byte[] body) throws Exception {
        String secret, sig = ex.getRequestHeaders().getFirst("X-Signature");
        synchronized (this) {
            secret = key == null ? null : keys.get(key);
        }
        if (secret == null || sig == null) return false;
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(UTF8), "HmacSHA256"));
        // The MAC input is the method, raw path and raw query with no separators, then the body:
        // POST /api/v1/user?api_key=k with body {} signs "POST/api/v1/userapi_key=k" followed by
        // "{}".
        mac.update((ex.getRequestMethod() + path + (rq == null ? "" : rq)).getBytes(UTF8));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(body)) hex.append(String.format("%02x", b));
        // The header is trimmed and lowercased, so uppercase hex is also accepted; a length
        // mismatch compares false.
        return MessageDigest.isEqual(hex.toString().getBytes(UTF8), sig.trim().toLowerCase(Locale.ROOT).getBytes(UTF8));
    }

    /** Answers are serialized under the lock, as they may share state (records). */
    private byte[] api(HttpExchange ex, String path, String rq, Map<String, String> p, byte[] body)
            throws Exception {
        // Refusals from api, such as this 401, travel inside the envelope with HTTP status 200.
        if (!signed(ex, apiKeys, p.get("api_key"), path, rq, body)) return json(envelope(401, "bad signature", null, null));
        String id = p.get("device_id");
        if (id == null || id.isEmpty()) return json(envelope(400, "device_id missing", null, null));
        synchronized (this) {
            Device d = devices.get(id);
            // Device ids are numbered by map size, so the first device becomes stub-did-1; upload
            // creates devices the same way and shares this numbering.
            if (d == null) devices.put(id, d = new Device("stub-did-" + (devices.size() + 1)));
            // Runs before the endpoint, so the per-event daily counts reset on the first call of a
            // new local date.
            d.rollDay();
            try {
                // substring(8) removes "/api/v1/", so "/api/v1/slot/raffle" dispatches as
                // "slot/raffle".
                return json(envelope(0, "ok", d.did, endpoint(path.substring(8), p, body, d)));
            } catch (Refuse r) {
                return json(envelope(r.code, r.getMessage(), d.did, null));
            }
        }
    }

    /**
     * code, msg, timestamp and currency_symbol are always present; did appears only once a device
     * is known, and data only on success.
     */
    private JsonObject envelope(int code, String msg, String did, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("timestamp", System.currentTimeMillis());
        if (did != null) o.addProperty("did", did);
        o.addProperty("currency_symbol", symbol);
        if (data != null) o.add("data", data);
        return o;
    }

    // ---- endpoints (called under the lock) ----

    private JsonElement endpoint(String ep, Map<String, String> p, byte[] body, Device d) throws Refuse {
        long now = System.currentTimeMillis();
        // Before any dispatch, goods whose restock time has passed are refilled to restock_stock;
        // a restockAt of 0 means no refill is pending.
        for (Goods g : goods.values()) {
            if (g.stock <= 0 && g.restockAt > 0 && now >= g.restockAt) {
                g.stock = g.restock_stock;
                g.restockAt = 0;
            }
        }
        switch (ep) {
            case "events": {
                JsonArray a = new JsonArray();
                for (JsonObject e : events.values()) a.add(e);
                return a;
            }
            case "raffle":
                // Settling at once happens only when settle equals "true", ignoring case;
                // otherwise the play waits for claim.
                return raffle(d, p.get("event_ids"), "true".equalsIgnoreCase(p.get("settle")));
            case "slot/raffle":
                for (JsonObject e : events.values()) {
                    if (e.get("group").getAsInt() == 5) return raffle(d, e.get("id").getAsString(), false);
                }
                throw new Refuse(10001, "no slot event");
            case "claim": {
                // A missing play_id parses as 0, which is never issued, so it is answered with
                // unknown play_id.
                Play play = d.plays.get(parseLong(p.get("play_id")));
                if (play == null) throw new Refuse(10008, "unknown play_id");
                JsonObject r = new JsonObject();
                r.addProperty("point", credit(d, play));
                r.addProperty("force_use_point", false);
                return r;
            }
            case "settle": {
                long n = parseLong(p.get("count"));
                // A missing count parses as 0, which adds nothing but still returns the user.
                if (n < 0 || n > 1000) throw new Refuse(400, "bad count");
                d.point += POINTS_PER_SETTLEMENT * n;
                return user(d);
            }
            case "user":
                return user(d);
            case "currency":
                return currency;
            case "goods": {
                JsonArray a = new JsonArray();
                for (Goods g : goods.values()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", g.id);
                    o.addProperty("name", g.name);
                    o.addProperty("price", g.price);
                    o.addProperty("stock", g.stock);
                    o.addProperty("redeem_way", g.redeem_way);
                    a.add(o);
                }
                return a;
            }
            case "goods/recovery": {
                long wait = 0;
                for (Goods g : goods.values()) {
                    // Takes the smallest remaining wait among goods waiting to refill: items due
                    // in 5000 and 2000 ms give 2000. It stays 0 when none are waiting; due items
                    // were already refilled above.
                    if (g.stock <= 0 && g.restockAt > 0) wait = wait == 0 ? g.restockAt - now : Math.min(wait, g.restockAt - now);
                }
                JsonObject r = new JsonObject();
                r.addProperty("recovery_time", Math.max(0, wait));
                return r;
            }
            case "redeem":
                return redeem(d, body(body), now);
            case "redeem/records":
                // Returned live; api serializes it before it leaves the lock.
                return d.records;
            case "consume":
                return consume(d, body(body));
            case "ab":
                return ab;
            case "health": {
                JsonObject r = new JsonObject();
                r.addProperty("code", 0);
                return r;
            }
            default:
                throw new Refuse(404, "unknown endpoint " + ep);
        }
    }

    private JsonObject raffle(Device d, String ids, boolean settle) throws Refuse {
        Map<Integer, JsonObject> picked = new LinkedHashMap<>();
        // Any run of non-digits separates ids, so "1, 2;3" yields 1, 2 and 3. A leading separator
        // gives an empty token, and a repeated id collapses into one map entry and one draw.
        for (String s : (ids == null ? "" : ids).split("[^0-9]+")) {
            if (s.isEmpty()) continue;
            JsonObject e = events.get(Integer.parseInt(s));
            // One unknown id refuses the whole request.
            if (e == null) throw new Refuse(10001, "event set changed: " + s);
            picked.put(Integer.parseInt(s), e);
        }
        if (picked.isEmpty()) throw new Refuse(10001, "no event_ids");
        // Every limit is checked before any count is raised, so a refusal leaves all counts
        // unchanged; a missing count means no plays today.
        for (Map.Entry<Integer, JsonObject> e : picked.entrySet()) {
            Integer n = d.counts.get(e.getKey());
            if (n != null && n >= e.getValue().get("max_lottery_count_per_day").getAsInt()) {
                throw new Refuse(10002, "daily limit reached for event " + e.getKey());
            }
        }
        Play play = new Play(++nextId);
        JsonArray evs = new JsonArray(), eventIds = new JsonArray();
        for (Map.Entry<Integer, JsonObject> e : picked.entrySet()) {
            Integer n = d.counts.get(e.getKey());
            d.counts.put(e.getKey(), n == null ? 1 : n + 1);
            JsonArray awards = e.getValue().getAsJsonArray("awards");
            // Each picked event draws one award uniformly at random, and only four of its fields
            // are copied into the play.
            JsonObject a = awards.get(random.nextInt(awards.size())).getAsJsonObject(), w = new JsonObject();
            for (String k : new String[] {"id", "lottery_id", "content", "type"}) w.add(k, a.get(k));
            play.awards.add(w);
            evs.add(e.getValue());
            eventIds.add(e.getKey());
        }
        // The play is stored before it is credited, so a later claim of a settled play gets 10003.
        d.plays.put(play.id, play);
        if (settle) credit(d, play);
        JsonObject r = new JsonObject();
        r.addProperty("play_id", play.id);
        r.add("awards", play.awards);
        r.add("events", evs);
        r.add("eventIds", eventIds);
        return r;
    }

    /** Credits a play once; returns the tokens credited. */
    private int credit(Device d, Play play) throws Refuse {
        if (play.claimed) throw new Refuse(10003, "play already claimed");
        int tokens = 0;
        for (JsonElement e : play.awards) {
            JsonObject a = e.getAsJsonObject();
            int t = a.get("type").getAsInt();
            // Awards [type 5 "20", type 1 "0.5"] add 20 points and 0.5 cash and return 20. Other
            // types credit nothing, but the play is still marked claimed.
            if (t == 5) tokens += Integer.parseInt(a.get("content").getAsString());
            if (t == 1) d.cash = d.cash.add(new BigDecimal(a.get("content").getAsString()));
        }
        d.point += tokens;
        play.claimed = true;
        return tokens;
    }

    private JsonObject redeem(Device d, JsonObject in, long now) throws Refuse {
        // Field names are accepted in camelCase or snake_case, and camelCase wins when both are
        // present; a missing goodsId parses as 0.
        Goods g = goods.get((int) parseLong(str(in, "goodsId", "goods_id")));
        if (g == null) throw new Refuse(10010, "unknown goods");
        int cost = (int) parseLong(str(in, "costType", "cost_type"));
        // cost must be 0 (tokens) or 1 (cash); redeem_way 1 refuses cash, redeem_way 2 refuses
        // tokens, and any other value allows both.
        if ((cost == 1 && g.redeem_way == 1) || (cost == 0 && g.redeem_way == 2) || cost < 0 || cost > 1) {
            throw new Refuse(10005, "goods cannot be redeemed with cost type " + cost);
        }
        if (g.stock <= 0) throw new Refuse(10013, "out of stock");
        // Paid in tokens, a price of "9.5" costs 10, because pay rounds up.
        BigDecimal price = new BigDecimal(g.price);
        pay(d, cost, price);
        // Stock drops only after payment succeeds; when it reaches 0 with restock_ms 0, restockAt
        // stays 0 and the item is never refilled.
        if (--g.stock <= 0 && g.restock_ms > 0) g.restockAt = now + g.restock_ms;
        // Stored under the snake_case name and echoed by user; a missing or null field keeps the
        // previous value.
        for (String[] k : new String[][] {{"nickName", "nick_name"}, {"email", "email"}, {"gender", "gender"}, {"country", "country"}}) {
            JsonElement v = in.has(k[0]) ? in.get(k[0]) : in.get(k[1]);
            if (v != null && !v.isJsonNull()) d.profile.put(k[1], v);
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("id", ++nextId);
        rec.addProperty("goods_id", g.id);
        rec.addProperty("goods_name", g.name);
        rec.addProperty("price", g.price);
        rec.addProperty("cost_type", cost);
        // Every record starts with status 0, and nothing here changes it.
        rec.addProperty("status", 0);
        rec.addProperty("remark", str(in, "remark", "remark"));
        rec.addProperty("pay_account", str(in, "payAccount", "pay_account"));
        rec.add("redeem_image", in.has("redeemImage") ? in.get("redeemImage") : in.get("redeem_image"));
        rec.addProperty("create_time", now);
        d.records.add(rec);
        JsonObject r = new JsonObject();
        r.addProperty("cash", cash(d.cash));
        r.addProperty("point", d.point);
        return r;
    }

    private JsonObject consume(Device d, JsonObject in) throws Refuse {
        long order = parseLong(str(in, "mOrderId", "order_id"));
        if (order == 0 || !d.orders.containsKey(order)) { // a known order id is answered again, not charged twice
            // 0 pays in tokens and 1 in cash, as pay decides.
            int type = (int) parseLong(str(in, "mPriceType", "price_type"));
            if (type != 0 && type != 1) throw new Refuse(400, "bad price type");
            String price = str(in, "mPrice", "price");
            BigDecimal amount;
            try {
                // A missing price becomes "", which BigDecimal rejects, so it ends as bad price.
                amount = new BigDecimal(price == null ? "" : price.trim());
            } catch (NumberFormatException e) {
                throw new Refuse(400, "bad price");
            }
            // Zero is accepted and charges nothing.
            if (amount.signum() < 0) throw new Refuse(400, "bad price");
            pay(d, type, amount);
            // A missing order id gets a fresh one each time, so such requests are charged every
            // time they are sent.
            if (order == 0) order = ++nextId;
            // The request object is stored; a client-supplied id is kept exactly as sent.
            d.orders.put(order, in);
        }
        JsonObject r = new JsonObject();
        r.addProperty("order_id", order);
        return r;
    }

    /** type 1 pays cash, 0 pays tokens (rounded up); code 10004 when the balance is too low. */
    private void pay(Device d, int type, BigDecimal amount) throws Refuse {
        if (type == 1) {
            // compareTo ignores scale, so 5 and 5.00 count as equal.
            if (d.cash.compareTo(amount) < 0) throw new Refuse(10004, "not enough cash");
            d.cash = d.cash.subtract(amount);
        } else {
            // The ceiling of 2.01 is 3 tokens, and 0 costs nothing.
            long tokens = amount.setScale(0, RoundingMode.CEILING).longValue();
            if (d.point < tokens) throw new Refuse(10004, "not enough tokens");
            d.point -= tokens;
        }
    }

    private JsonObject user(Device d) {
        JsonObject r = new JsonObject();
        r.addProperty("cash", cash(d.cash));
        r.addProperty("point", d.point);
        r.addProperty("currency", currency.get("currency").getAsString());
        r.addProperty("ignore_local_settlement", false);
        // Profile fields saved by redeem follow the fixed fields.
        for (Map.Entry<String, JsonElement> e : d.profile.entrySet()) r.add(e.getKey(), e.getValue());
        return r;
    }

    private JsonObject statistics(byte[] body) throws IOException {
        // Gzip is detected by its magic bytes 1f 8b, not by any header; anything else is read as
        // plain text.
        if (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        int n = 0;
        synchronized (this) {
            // Lines split on LF or CRLF; blank lines are neither stored nor counted in received.
            for (String line : new String(body, UTF8).split("\r?\n")) {
                if (!line.trim().isEmpty()) {
                    stats.add(line);
                    n++;
                }
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.addProperty("received", n);
        return r;
    }

    /** Multipart: the first part (preferably one with a filename); otherwise the raw body. */
    private String upload(String device, String ct, byte[] body) {
        byte[] data = body;
        String name = "file";
        int b = ct == null ? -1 : ct.indexOf("boundary=");
        if (b >= 0) {
            // Quotes and anything after ';' are dropped: boundary="abc" becomes the delimiter
            // "--abc".
            String boundary = "--" + ct.substring(b + 9).split(";")[0].replace("\"", "").trim();
            String raw = new String(body, RAW), part = null;
            // The preamble and the closing "--" piece have no blank-line header separator, so they
            // are skipped. The first real part is the fallback, and the first part with a filename
            // replaces it and ends the search.
            for (String s : raw.split(Pattern.quote(boundary))) {
                int h = s.indexOf("\r\n\r\n");
                if (h < 0) continue;
                if (part == null || s.substring(0, h).contains("filename=")) part = s;
                if (s.substring(0, h).contains("filename=")) break;
            }
            if (part != null) {
                int h = part.indexOf("\r\n\r\n");
                String head = part.substring(0, h), content = part.substring(h + 4);
                // Drops the CRLF that comes before the next delimiter.
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                data = content.getBytes(RAW);
                int f = head.indexOf("filename=\"");
                // Characters other than letters, digits, '.', '_' and '-' become '_', so "my
                // photo.png" is stored as "my_photo.png".
                if (f >= 0) name = head.substring(f + 10, head.indexOf('"', f + 10)).replaceAll("[^A-Za-z0-9._-]", "_");
            }
        }
        synchronized (this) {
            // The nextId prefix keeps uploads with the same name apart, e.g. "1001-file" and
            // "1002-file".
            String key = (++nextId) + "-" + name;
            files.put(key, data);
            String url = getBaseUrl() + "/files/" + key;
            // device_id is optional; when given, an unknown device is created just as api would
            // create it.
            if (device != null && !device.isEmpty()) {
                Device d = devices.get(device);
                if (d == null) devices.put(device, d = new Device("stub-did-" + (devices.size() + 1)));
                d.files.add(url);
            }
            return url;
        }
    }

    // ---- helpers and state ----

    private static JsonObject body(byte[] body) throws Refuse {
        try {
            // Gson gives null for an empty body and throws on non-object JSON; both cases end in
            // the refusal below.
            JsonObject o = GSON.fromJson(new String(body, UTF8), JsonObject.class);
            if (o != null) return o;
        } catch (RuntimeException ignored) {
            // falls through to the refusal
        }
        throw new Refuse(400, "body is not a JSON object");
    }

    private static String str(JsonObject o, String name, String alt) {
        JsonElement e = o.has(name) ? o.get(name) : o.get(alt);
        // getAsString turns a JSON number into text, so both 5 and "5" pass through parseLong.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long parseLong(String s) throws Refuse {
        try {
            // A null input gives 0, which callers treat as "missing".
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw new Refuse(400, "not a number: " + s);
        }
    }

    private static String cash(BigDecimal v) {
        // 1.005 becomes "1.01", and zero becomes "0.00".
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            // A pair with no '=' maps to ""; a repeated key keeps its last value, and URLDecoder
            // turns '+' into a space.
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static byte[] json(JsonElement e) {
        return GSON.toJson(e).getBytes(UTF8);
    }

    private static final class Refuse extends Exception {
        private static final long serialVersionUID = 1L;
        /**
         * Becomes the envelope code, while the HTTP status stays 200.
         */
        final int code;

        Refuse(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static final class Goods {
        /**
         * Filled by Gson from the seed's field names; redeem_way is read by redeem.
         */
        int id, stock, redeem_way, restock_stock;
        String name, price;
        long restock_ms;
        /**
         * transient, so Gson neither reads nor writes it; it is computed at load and on sell-out.
         */
        transient long restockAt;
    }

    private static final class Play {
        final long id;
        final JsonArray awards = new JsonArray();
        /**
         * Set by credit, which refuses a play already claimed.
         */
        boolean claimed;

        Play(long id) {
            this.id = id;
        }
    }

    private static final class Device {
        final String did;
        int point;
        BigDecimal cash = BigDecimal.ZERO;
        LocalDate day = LocalDate.now();
        final Map<Long, Play> plays = new HashMap<>();
        /**
         * Plays today per event id, compared against max_lottery_count_per_day and cleared by
         * rollDay.
         */
        final Map<Integer, Integer> counts = new HashMap<>();
        final JsonArray records = new JsonArray();
        /**
         * Keyed by order id, which lets consume answer a repeated order without charging again.
         */
        final Map<Long, JsonObject> orders = new HashMap<>();
        final List<String> files = new ArrayList<>();
        final Map<String, JsonElement> profile = new LinkedHashMap<>();

        Device(String did) {
            this.did = did;
        }

        void rollDay() {
            // LocalDate.now() uses the JVM's default time zone.
            if (!LocalDate.now().equals(day)) {
                day = LocalDate.now();
                counts.clear();
            }
        }
    }
}

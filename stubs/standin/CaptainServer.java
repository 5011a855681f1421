// Stand-in for the captain web server: the app's endpoints over in-memory state seeded from a JSON file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the captain app's HTTP endpoints on a loopback port (port 0 picks a free one) over
 * in-memory maps of JSON objects, which load fills from a seed JSON text before the server starts.
 * A pool of four daemon threads reads and parses each request, then takes the instance lock to
 * find or create the sid-cookie session and route the call, so the handlers never run
 * concurrently. API POSTs, apart from the push ack, must echo the session's CSRF token, and most
 * endpoints require a captain signed in through request-otp followed by login. The public
 * synchronized accessors let a caller inspect state, and they return JSON copies so the caller
 * cannot alter it.
 */
public final class CaptainServer {
    public static final String CUSTOM_KEY = "custom";
    private static final Set<String> ACTIVE = Set.of("OPEN", "BOARDING", "IN_PROGRESS");
    private static final Set<String> PAGES = Set.of("dashboard", "trips", "boats", "account", "onboarding", "activity", "create-trip");
    private static final Pattern REQUEST = Pattern.compile("/api/captain/requests/(\\d+)/respond");
    private static final Pattern TRIP = Pattern.compile("/api/captain/trips/(\\d+)/(board|status)");
    private static final Pattern BOOKING = Pattern.compile("/api/captain/bookings/(\\d+)/(contact|rating|payment|payment/report|messages)");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX").withZone(ZoneOffset.UTC);
    private static final long OTP_LIFETIME = 10 * 60_000L;

    private static final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> captains = new LinkedHashMap<>();
    private final Map<Long, JSONObject> boats = new LinkedHashMap<>();
    private final List<JSONObject> jetties = new ArrayList<>();
    private final Map<Long, JSONObject> trips = new LinkedHashMap<>();
    private final Map<Long, JSONObject> requests = new LinkedHashMap<>();
    private final Map<Long, JSONObject> payments = new LinkedHashMap<>();
    private final Map<Long, JSONObject> ratingPrompts = new LinkedHashMap<>();
    private final Map<Long, List<JSONObject>> messages = new HashMap<>();
    private final List<JSONObject> quickReplies = new ArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final List<JSONObject> locations = new ArrayList<>();
    private final List<JSONObject> acks = new ArrayList<>();
    private final List<JSONObject> pushes = new ArrayList<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, JSONObject> otps = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private long nextId = 1000;
    private HttpServer http;
    private ExecutorService pool;

    private static final class Session {
        final String id = randomToken(16), csrf = randomToken(20);
        String captain;
    }

    private static final class Reply {
        final int status;
        final String type, body;
        String location, cookie;

        Reply(int status, String type, String body) { this.status = status; this.type = type; this.body = body; }
    }

    private CaptainServer() { }

    public static CaptainServer start(Path seedJson) throws IOException { return start(Files.readString(seedJson), 0); }
    public static CaptainServer start(String seedJsonText) throws IOException { return start(seedJsonText, 0); }

    public static CaptainServer start(String seedJsonText, int port) throws IOException {
        CaptainServer server = new CaptainServer();
        try {
            server.load(new JSONObject(seedJsonText));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad seed: " + e.getMessage(), e);
        }
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "captain-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.pool);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Path seed = Path.of(args.length > 0 ? args[0] : "stubs/seed.json");
        CaptainServer server = start(Files.readString(seed), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.baseUrl());
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public synchronized void expireSessions() { sessions.clear(); }
    public synchronized JSONObject captain(String phone) { return copy(captains.get(phoneKey(phone))); }
    public synchronized JSONObject trip(long id) { return copy(trips.get(id)); }

    public synchronized JSONObject booking(long id) {
        JSONObject[] tb = findBooking(id);
        return tb == null ? null : copy(tb[1]);
    }

    public synchronized JSONObject request(long id) { return copy(requests.get(id)); }
    public synchronized JSONObject payment(long bookingId) { return copy(payments.get(bookingId)); }
    public synchronized JSONObject ratingPrompt(long bookingId) { return copy(ratingPrompts.get(bookingId)); }

    public synchronized String lastOtp(String phone) {
        JSONObject otp = otps.get(phoneKey(phone));
        return otp == null ? null : otp.optString("code");
    }

    public synchronized List<JSONObject> messages(long bookingId) { return copies(messages.getOrDefault(bookingId, Collections.emptyList())); }
    public synchronized List<JSONObject> locations() { return copies(locations); }
    public synchronized List<JSONObject> acks() { return copies(acks); }
    public synchronized List<JSONObject> pushes() { return copies(pushes); }
    public synchronized Map<String, String> tokens() { return new LinkedHashMap<>(tokens); }

    private static JSONObject copy(JSONObject o) {
        try {
            return o == null ? null : new JSONObject(o.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JSONObject> copies(List<JSONObject> list) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : list) out.add(copy(o));
        return out;
    }

    private static long now() { return Clock.systemUTC().millis(); }
    private static String iso(long millis) { return ISO.format(Instant.ofEpochMilli(millis)); }

    private static boolean today(long millis) {
        ZoneId zone = ZoneId.systemDefault();
        return Instant.ofEpochMilli(millis).atZone(zone).toLocalDate().equals(LocalDate.now(zone));
    }

    private static String phoneKey(String phone) {
        String digits = phone == null ? "" : phone.replaceAll("\\D", "");
        return digits.length() > 9 ? digits.substring(digits.length() - 9) : digits;
    }

    private static String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private long id() { return nextId++; }

    private static int intOr(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private long seen(long id) {
        nextId = Math.max(nextId, id + 1);
        return id;
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) out.add(o);
        }
        return out;
    }

    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject place(JSONObject src, String key) throws JSONException {
        return src.optJSONObject(key) != null ? src.getJSONObject(key) : obj("name", src.optString(key + "_name"));
    }

    private void load(JSONObject seed) throws JSONException {
        long t = now();
        for (JSONObject c : list(seed.optJSONArray("captains"))) {
            JSONObject x = obj("phone", c.getString("phone"), "name", c.optString("name"),
                    "approval_status", c.optString("approval_status", "APPROVED"), "status", c.optString("status", "OFFLINE"),
                    "ratings", c.optJSONArray("ratings") != null ? c.getJSONArray("ratings") : new JSONArray(),
                    "past_trips", c.optInt("past_trips", 0));
            captains.put(phoneKey(x.getString("phone")), x);
        }
        for (JSONObject b : list(seed.optJSONArray("boats"))) {
            boats.put(seen(b.getLong("id")), obj("id", b.getLong("id"), "captain", owner(b), "name", b.optString("name"),
                    "class", b.optString("class"), "capacity", b.optInt("capacity", 10), "active", b.optBoolean("active", true)));
        }
        for (JSONObject j : list(seed.optJSONArray("jetties"))) {
            jetties.add(obj("name", j.getString("name"), "lat", j.getDouble("lat"), "lng", j.getDouble("lng"),
                    "radius_m", j.optDouble("radius_m", 100)));
        }
        for (JSONObject tr : list(seed.optJSONArray("trips"))) {
            JSONObject boat = boats.get(tr.optLong("boat"));
            JSONArray bookings = new JSONArray();
            for (JSONObject b : list(tr.optJSONArray("bookings"))) bookings.put(newBooking(seen(b.getLong("id")), b));
            trips.put(seen(tr.getLong("id")), obj("id", tr.getLong("id"), "captain", owner(tr), "boat", tr.optLong("boat"),
                    "trip_type", tr.optString("trip_type", "TRANSPORT"), "availability_mode", tr.optString("availability_mode", "SHARED"),
                    "capacity", tr.optInt("capacity", boat == null ? 10 : boat.optInt("capacity")), "status", tr.optString("status", "OPEN"),
                    "pickup", place(tr, "pickup"), "destination", place(tr, "destination"),
                    "departs_at", t + tr.optLong("departs_in_minutes", 0) * 60_000L, "bookings", bookings));
        }
        for (JSONObject r : list(seed.optJSONArray("requests"))) {
            requests.put(seen(r.getLong("id")), obj("id", r.getLong("id"), "captain", owner(r), "passenger_name", r.optString("passenger_name"),
                    "phone", r.optString("phone"), "pickup", place(r, "pickup"), "destination", place(r, "destination"),
                    "passenger_count", r.optInt("passenger_count", 1), "travel_type", r.optString("travel_type"), "boat", r.optLong("boat"),
                    "fare", r.isNull("fare") ? null : r.optDouble("fare"), "payment_method", r.optString("payment_method", "CASH"),
                    "expires_at", t + r.optLong("expires_in_seconds", 120) * 1000L, "status", "PENDING"));
        }
        for (JSONObject p : list(seed.optJSONArray("payments"))) {
            JSONObject[] tb = findBooking(p.getLong("booking_id"));
            if (tb == null) throw new JSONException("payment for unknown booking " + p.getLong("booking_id"));
            payments.put(p.getLong("booking_id"), obj("booking_id", p.getLong("booking_id"),
                    "amount", p.optDouble("amount", tb[1].optDouble("fare", 0)), "method", p.optString("method", tb[1].optString("payment_method")),
                    "status", p.optString("status", "PENDING"), "reported", p.optBoolean("reported", false), "note", p.optString("note"),
                    "paid_at", "PAID".equals(p.optString("status")) ? t : null));
        }
        for (JSONObject r : list(seed.optJSONArray("ratings"))) {
            JSONObject[] tb = findBooking(r.getLong("booking_id"));
            if (tb == null) throw new JSONException("rating for unknown booking " + r.getLong("booking_id"));
            ratingPrompts.put(r.getLong("booking_id"), obj("booking_id", r.getLong("booking_id"),
                    "passenger_rating", r.optJSONObject("passenger_rating") != null ? r.getJSONObject("passenger_rating") : passengerRating(tb[1])));
        }
        for (JSONObject m : list(seed.optJSONArray("messages"))) {
            messages.computeIfAbsent(m.getLong("booking_id"), k -> new ArrayList<>())
                    .add(obj("id", m.has("id") ? seen(m.getLong("id")) : id(), "mine", "captain".equals(m.optString("from")),
                            "text", m.optString("text"), "at", t));
        }
        for (JSONObject q : list(seed.optJSONArray("quick_replies"))) quickReplies.add(obj("key", q.getString("key"), "label", q.getString("label")));
        for (JSONObject e : list(seed.optJSONArray("activity"))) {
            events.add(obj("captain", owner(e), "title", e.optString("title"), "detail", e.optString("detail"),
                    "at", t - e.optLong("minutes_ago", 0) * 60_000L, "amount", e.has("amount") ? e.getDouble("amount") : null,
                    "stars", e.has("stars") ? e.getInt("stars") : null));
        }
        events.sort((a, b) -> Long.compare(a.optLong("at"), b.optLong("at")));
        nextId += 1000 - nextId % 1000;
    }

    private String owner(JSONObject o) throws JSONException {
        JSONObject c = captains.get(phoneKey(o.optString("captain")));
        if (c == null) throw new JSONException("unknown captain " + o.optString("captain"));
        return c.getString("phone");
    }

    private static JSONObject newBooking(long id, JSONObject b) throws JSONException {
        return obj("id", id, "passenger_name", b.optString("passenger_name"), "passenger_count", b.optInt("passenger_count", 1),
                "status", b.optString("status", "CONFIRMED"), "phone", b.optString("phone"), "for_someone_else", b.optBoolean("for_someone_else", false),
                "fare", b.optDouble("fare", 0), "payment_method", b.optString("payment_method", "CASH"), "paid", b.optBoolean("paid", false),
                "passenger_rating", b.optJSONObject("passenger_rating"));
    }

    private static JSONObject passengerRating(JSONObject booking) throws JSONException {
        JSONObject r = booking.optJSONObject("passenger_rating");
        return r != null ? r : obj("label", "", "count", 0, "show", false);
    }

    private JSONObject[] findBooking(long id) {
        for (JSONObject trip : trips.values()) {
            for (JSONObject b : list(trip.optJSONArray("bookings"))) if (b.optLong("id") == id) return new JSONObject[] {trip, b};
        }
        return null;
    }

    private JSONObject[] ownBooking(JSONObject c, long id) throws JSONException {
        JSONObject[] tb = findBooking(id);
        return tb != null && tb[0].getString("captain").equals(c.getString("phone")) ? tb : null;
    }

    private List<JSONObject> ownTrips(JSONObject c) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : trips.values()) if (t.getString("captain").equals(c.getString("phone"))) out.add(t);
        return out;
    }

    private static String routeName(JSONObject t) throws JSONException {
        return t.getJSONObject("pickup").optString("name") + " \u2192 " + t.getJSONObject("destination").optString("name");
    }

    private void event(JSONObject c, String title, String detail, Double amount, Integer stars) throws JSONException {
        events.add(obj("captain", c.getString("phone"), "title", title, "detail", detail, "at", now(), "amount", amount, "stars", stars));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            URI uri = ex.getRequestURI();
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
            Map<String, List<String>> query = parseForm(uri.getRawQuery());
            Map<String, List<String>> form = type.contains("x-www-form-urlencoded") ? parseForm(text) : new HashMap<>();
            JSONObject json = type.contains("json") && !text.isBlank() ? new JSONObject(text) : new JSONObject();
            String sid = cookie(ex.getRequestHeaders().get("Cookie"));
            synchronized (this) {
                Session s = sid == null ? null : sessions.get(sid);
                boolean fresh = s == null;
                if (fresh) s = newSession();
                reply = route(method, uri.getPath(), query, form, json, s, ex.getRequestHeaders().getFirst("X-CSRF-Token"));
                if (fresh && reply.cookie == null) reply.cookie = s.id;
            }
        } catch (JSONException e) {
            reply = failSafe(400, "Malformed request: " + e.getMessage());
        } catch (Exception e) {
            reply = failSafe(500, "Server error: " + e);
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.getResponseHeaders().set("Date", DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(now()).atZone(ZoneOffset.UTC)));
        if (reply.cookie != null) ex.getResponseHeaders().add("Set-Cookie", "sid=" + reply.cookie + "; Path=/; HttpOnly");
        if (reply.location != null) ex.getResponseHeaders().set("Location", reply.location);
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String cookie(List<String> headers) {
        if (headers == null) return null;
        for (String h : headers) {
            for (String part : h.split(";")) {
                String p = part.trim();
                if (p.startsWith("sid=")) return p.substring(4);
            }
        }
        return null;
    }

    private static Map<String, List<String>> parseForm(String raw) {
        Map<String, List<String>> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    private static String param(Map<String, List<String>> form, JSONObject json, String name) {
        List<String> v = form.get(name);
        if (v != null && !v.isEmpty()) return v.get(0).trim();
        return json.isNull(name) ? "" : json.optString(name).trim();
    }

    private Session newSession() {
        Session s = new Session();
        sessions.put(s.id, s);
        return s;
    }

    private static Reply ok(JSONObject body, String message) throws JSONException {
        if (!body.has("success")) body.put("success", true);
        if (!body.has("message")) body.put("message", message);
        return new Reply(200, "application/json; charset=utf-8", body.toString());
    }

    private static Reply fail(int status, String message) throws JSONException {
        return new Reply(status, "application/json; charset=utf-8", obj("success", false, "message", message).toString());
    }

    private static Reply failSafe(int status, String message) {
        try {
            return fail(status, message);
        } catch (JSONException e) {
            return new Reply(status, "application/json; charset=utf-8", "{\"success\":false}");
        }
    }

    private static Reply html(int status, String title, String body) {
        String esc = title.replace("&", "&amp;").replace("<", "&lt;");
        return new Reply(status, "text/html; charset=utf-8", "<!doctype html><html><head><meta charset=\"utf-8\"><title>" + esc
                + "</title></head><body><h1>" + esc + "</h1>" + body + "</body></html>");
    }

    private static Reply redirect(String location) {
        Reply r = new Reply(302, "text/html; charset=utf-8", "");
        r.location = location;
        return r;
    }

    private Reply route(String method, String path, Map<String, List<String>> query, Map<String, List<String>> form,
            JSONObject json, Session s, String csrf) throws Exception {
        boolean post = method.equals("POST");
        if (path.equals("/api/push/ack")) return post ? ack(json) : fail(405, "Method not allowed");
        if (path.startsWith("/api/")) {
            if (post && !s.csrf.equals(csrf)) return fail(419, "Your session expired. Please try again.");
            switch (method + " " + path) {
                case "GET /api/captain/app/session":
                    JSONObject c = s.captain == null ? null : captains.get(s.captain);
                    return ok(obj("csrf_token", s.csrf, "authenticated", c != null, "captain", c == null ? null
                            : obj("name", c.optString("name"), "phone", c.optString("phone"), "approval_status", c.optString("approval_status"))), "OK");
                case "POST /api/captain/request-otp":
                    return requestOtp(param(form, json, "phone_number"));
                case "POST /api/captain/login":
                    return login(s, param(form, json, "phone_number"), param(form, json, "otp_code"));
                default:
                    break;
            }
            JSONObject c = s.captain == null ? null : captains.get(s.captain);
            if (c == null) return fail(401, "Please sign in.");
            return api(method, path, query, form, json, c);
        }
        return page(method, path, s);
    }

    private Reply page(String method, String path, Session s) throws JSONException {
        if (!method.equals("GET")) return html(405, "Method not allowed", "");
        if (path.equals("/") || path.equals("/captain") || path.equals("/captain/")) return redirect("/captain/dashboard");
        if (path.equals("/captain/logout")) {
            sessions.remove(s.id);
            Reply r = redirect("/captain/login");
            r.cookie = newSession().id;
            return r;
        }
        if (path.equals("/captain/login")) return html(200, "Captain sign in", "<p>Sign in with your phone number.</p>");
        String name = path.startsWith("/captain/") ? path.substring("/captain/".length()) : "";
        if (!PAGES.contains(name)) return html(404, "Page not found", "");
        JSONObject c = s.captain == null ? null : captains.get(s.captain);
        if (c == null) return redirect("/captain/login");
        String title = Character.toUpperCase(name.charAt(0)) + name.substring(1).replace('-', ' ');
        return html(200, title, "<p>" + c.optString("name").replace("<", "&lt;") + "</p><a href=\"/captain/logout\">Log out</a>");
    }

    private Reply requestOtp(String phone) throws JSONException {
        if (phone.isEmpty()) return fail(422, "Enter your phone number.");
        JSONObject c = captains.get(phoneKey(phone));
        if (c == null) return fail(404, "No captain account uses this number.");
        String code = String.format("%06d", random.nextInt(1_000_000));
        otps.put(phoneKey(phone), obj("code", code, "issued_at", now(), "attempts", 0));
        return ok(obj("resend_in", 30, "dev_mode", true, "dev_test_code", code), "Sign-in code sent. Test code:");
    }

    private Reply login(Session s, String phone, String code) throws JSONException {
        if (phone.isEmpty() || code.isEmpty()) return fail(422, "Enter your phone number and the code.");
        String key = phoneKey(phone);
        JSONObject c = captains.get(key);
        if (c == null) return fail(404, "No captain account uses this number.");
        JSONObject otp = otps.get(key);
        if (otp == null || now() - otp.getLong("issued_at") > OTP_LIFETIME) {
            otps.remove(key);
            return fail(422, "The code has expired. Request a new one.");
        }
        if (!otp.getString("code").equals(code)) {
            otp.put("attempts", otp.getInt("attempts") + 1);
            if (otp.getInt("attempts") >= 5) otps.remove(key);
            return fail(422, "Wrong code.");
        }
        otps.remove(key);
        sessions.remove(s.id);
        Session fresh = newSession();
        fresh.captain = key;
        Reply r = ok(obj("captain", obj("name", c.optString("name"), "approval_status", c.optString("approval_status"))), "Signed in.");
        r.cookie = fresh.id;
        return r;
    }

    private Reply api(String method, String path, Map<String, List<String>> query, Map<String, List<String>> form,
            JSONObject json, JSONObject c) throws Exception {
        switch (method + " " + path) {
            case "GET /api/captain/status":
                return ok(obj("status", c.getString("status"), "has_active_trip", hasActiveTrip(c)), "OK");
            case "POST /api/captain/status":
                return setStatus(c, param(form, json, "status").toUpperCase(Locale.ROOT));
            case "GET /api/captain/requests":
                return openRequests(c);
            case "GET /api/captain/active-ride":
                return activeRides(c);
            case "GET /api/captain/dashboard-stats":
                return stats(c);
            case "GET /api/captain/reputation":
                return reputation(c);
            case "GET /api/captain/payments/pending":
                return pendingPayments(c);
            case "GET /api/captain/ratings/pending":
                return pendingRatings(c);
            case "GET /api/captain/activity":
                return activity(c, param(query, new JSONObject(), "limit"));
            case "GET /api/captain/trips":
                return tripList(c, param(query, new JSONObject(), "type"));
            case "GET /api/captain/app/jetty":
                return jetty(c);
            case "POST /api/captain/location":
                return location(c, param(form, json, "latitude"), param(form, json, "longitude"), param(form, json, "accuracy"));
            case "POST /api/captain/app/fcm-token":
                return storeToken(c, param(form, json, "token"), param(form, json, "device_label"), param(form, json, "app_version"));
            case "POST /api/captain/app/fcm-token/delete":
                return deleteToken(c, param(form, json, "token"));
            case "POST /api/captain/app/fcm-test":
                return fcmTest(c);
            default:
                break;
        }
        boolean post = method.equals("POST");
        Matcher m;
        if ((m = REQUEST.matcher(path)).matches() && post) return respond(c, Long.parseLong(m.group(1)), param(form, json, "action"));
        if ((m = TRIP.matcher(path)).matches() && post) {
            long id = Long.parseLong(m.group(1));
            return m.group(2).equals("board") ? board(c, id, form.getOrDefault("absent[]", Collections.emptyList()))
                    : tripStatus(c, id, param(form, json, "status").toUpperCase(Locale.ROOT));
        }
        if ((m = BOOKING.matcher(path)).matches()) {
            JSONObject[] tb = ownBooking(c, Long.parseLong(m.group(1)));
            String what = m.group(2);
            if (!post && !what.equals("messages")) return fail(405, "Method not allowed");
            if (tb == null) return fail(404, "Booking not found.");
            switch (what) {
                case "contact":
                    return tb[1].optString("phone").isBlank() ? fail(422, "No phone number for this passenger.")
                            : ok(obj("phone", tb[1].getString("phone")), "OK");
                case "rating":
                    return rate(c, tb, param(form, json, "stars"));
                case "payment":
                    return pay(c, tb, param(form, json, "action").toUpperCase(Locale.ROOT));
                case "payment/report":
                    return report(c, tb);
                default:
                    return post ? sendMessage(tb, param(form, json, "key"), param(form, json, "text")) : chat(tb);
            }
        }
        return fail(404, "Not found.");
    }

    private boolean hasActiveTrip(JSONObject c) throws JSONException {
        for (JSONObject t : ownTrips(c)) {
            String st = t.getString("status");
            if (st.equals("IN_PROGRESS") || st.equals("BOARDING")) return true;
        }
        return false;
    }

    private Reply setStatus(JSONObject c, String status) throws JSONException {
        if (!status.equals("ONLINE") && !status.equals("OFFLINE")) return fail(422, "Status must be ONLINE or OFFLINE.");
        if (status.equals("ONLINE") && !"APPROVED".equalsIgnoreCase(c.optString("approval_status"))) {
            return fail(403, "Your account is not approved yet.");
        }
        if (status.equals("OFFLINE") && hasActiveTrip(c)) return fail(409, "Finish your active trip before going offline.");
        c.put("status", status);
        return ok(obj("status", status), status.equals("ONLINE") ? "You are online." : "You are offline.");
    }

    private Reply openRequests(JSONObject c) throws JSONException {
        JSONArray data = new JSONArray();
        long t = now();
        for (JSONObject r : requests.values()) {
            if (!r.getString("captain").equals(c.getString("phone")) || !r.getString("status").equals("PENDING")) continue;
            if (r.getLong("expires_at") <= t) {
                r.put("status", "EXPIRED");
                continue;
            }
            JSONObject boat = boats.get(r.optLong("boat"));
            data.put(obj("id", r.getLong("id"), "pickup_name", r.getJSONObject("pickup").optString("name"),
                    "destination_name", r.getJSONObject("destination").optString("name"), "passenger_count", r.getInt("passenger_count"),
                    "travel_type", r.optString("travel_type"), "boat_name", boat == null ? "" : boat.optString("name"),
                    "boat_class", boat == null ? "" : boat.optString("class"), "fare", r.has("fare") ? r.get("fare") : JSONObject.NULL,
                    "expires_at", iso(r.getLong("expires_at"))));
        }
        return ok(obj("data", data), "OK");
    }

    private Reply respond(JSONObject c, long id, String action) throws JSONException {
        JSONObject r = requests.get(id);
        if (r == null || !r.getString("captain").equals(c.getString("phone"))) return fail(404, "Request not found.");
        action = action.toUpperCase(Locale.ROOT);
        if (!action.equals("ACCEPT") && !action.equals("DECLINE")) return fail(422, "Action must be ACCEPT or DECLINE.");
        if (r.getString("status").equals("PENDING") && r.getLong("expires_at") <= now()) r.put("status", "EXPIRED");
        if (r.getString("status").equals("EXPIRED")) return fail(410, "This request has expired.");
        if (!r.getString("status").equals("PENDING")) return fail(409, "This request was already answered.");
        if (action.equals("DECLINE")) {
            r.put("status", "DECLINED");
            return ok(new JSONObject(), "Request declined.");
        }
        JSONObject boat = boats.get(r.optLong("boat"));
        long tripId = id();
        JSONObject booking = newBooking(id(), obj("passenger_name", r.optString("passenger_name"), "passenger_count", r.getInt("passenger_count"),
                "phone", r.optString("phone"), "fare", r.has("fare") ? r.getDouble("fare") : 0.0, "payment_method", r.optString("payment_method")));
        trips.put(tripId, obj("id", tripId, "captain", c.getString("phone"), "boat", r.optLong("boat"), "trip_type", "TRANSPORT",
                "availability_mode", "PRIVATE".equalsIgnoreCase(r.optString("travel_type")) ? "PRIVATE" : "SHARED",
                "capacity", boat == null ? r.getInt("passenger_count") : boat.optInt("capacity"), "status", "OPEN",
                "pickup", r.getJSONObject("pickup"), "destination", r.getJSONObject("destination"), "departs_at", now(),
                "bookings", new JSONArray().put(booking)));
        r.put("status", "ACCEPTED");
        r.put("trip_id", tripId);
        event(c, "Ride accepted", routeName(trips.get(tripId)), null, null);
        return ok(obj("trip_id", tripId, "booking_id", booking.getLong("id")), "Request accepted.");
    }

    private static boolean live(JSONObject booking) {
        String st = booking.optString("status");
        return !st.equals("CANCELLED") && !st.equals("ABSENT");
    }

    private JSONObject tripJson(JSONObject t) throws JSONException {
        JSONObject boat = boats.get(t.optLong("boat"));
        int booked = 0;
        for (JSONObject b : list(t.getJSONArray("bookings"))) if (live(b)) booked += b.getInt("passenger_count");
        return obj("id", t.getLong("id"), "trip_type", t.getString("trip_type"), "status", t.getString("status"),
                "pickup_name", t.getJSONObject("pickup").optString("name"), "destination_name", t.getJSONObject("destination").optString("name"),
                "boat_name", boat == null ? "" : boat.optString("name"), "availability_mode", t.getString("availability_mode"),
                "capacity", t.getInt("capacity"), "booked_passengers", booked, "departs_at", iso(t.getLong("departs_at")));
    }

    private Reply activeRides(JSONObject c) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject t : ownTrips(c)) {
            String st = t.getString("status");
            JSONArray bookings = new JSONArray();
            for (JSONObject b : list(t.getJSONArray("bookings"))) {
                if (live(b)) bookings.put(obj("booking_id", b.getLong("id"), "passenger_name", b.optString("passenger_name"),
                        "passenger_count", b.getInt("passenger_count"), "status", b.getString("status"), "for_someone_else", b.optBoolean("for_someone_else")));
            }
            if (!ACTIVE.contains(st) || bookings.length() == 0) continue;
            JSONObject boat = boats.get(t.optLong("boat"));
            JSONObject from = t.getJSONObject("pickup");
            JSONObject to = t.getJSONObject("destination");
            data.put(obj("trip_id", t.getLong("id"), "trip_status", st, "pickup_name", from.optString("name"), "destination_name", to.optString("name"),
                    "boat_name", boat == null ? "" : boat.optString("name"), "boat_class", boat == null ? "" : boat.optString("class"),
                    "route", obj("from", from.has("lat") ? obj("lat", from.getDouble("lat"), "lng", from.getDouble("lng")) : null,
                            "to", to.has("lat") ? obj("lat", to.getDouble("lat"), "lng", to.getDouble("lng")) : null),
                    "bookings", bookings, "can_start", !st.equals("IN_PROGRESS"), "can_complete", st.equals("IN_PROGRESS"),
                    "availability_mode", t.getString("availability_mode"), "capacity", t.getInt("capacity")));
        }
        return ok(obj("data", data), "OK");
    }

    private Reply tripList(JSONObject c, String type) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject t : ownTrips(c)) if (type.isEmpty() || type.equalsIgnoreCase(t.getString("trip_type"))) data.put(tripJson(t));
        return ok(obj("data", data), "OK");
    }

    private Reply board(JSONObject c, long id, List<String> absentIds) throws JSONException {
        Set<String> absent = new HashSet<>();
        for (String a : absentIds) absent.add(a.trim());
        JSONObject t = trips.get(id);
        if (t == null || !t.getString("captain").equals(c.getString("phone"))) return fail(404, "Trip not found.");
        if (!t.getString("status").equals("OPEN") && !t.getString("status").equals("BOARDING")) return fail(409, "This trip cannot start now.");
        List<JSONObject> bookings = list(t.getJSONArray("bookings"));
        for (String a : absent) {
            boolean known = false;
            for (JSONObject b : bookings) known |= String.valueOf(b.getLong("id")).equals(a) && live(b);
            if (!known) return fail(422, "Unknown booking " + a + " on this trip.");
        }
        int boarded = 0;
        for (JSONObject b : bookings) {
            if (!live(b)) continue;
            boolean isAbsent = absent.contains(String.valueOf(b.getLong("id")));
            b.put("status", isAbsent ? "ABSENT" : "BOARDED");
            if (!isAbsent) boarded += b.getInt("passenger_count");
        }
        t.put("status", "IN_PROGRESS");
        return ok(obj("boarded", boarded, "absent", absent.size()), "Passengers boarded.");
    }

    private Reply tripStatus(JSONObject c, long id, String status) throws JSONException {
        JSONObject t = trips.get(id);
        if (t == null || !t.getString("captain").equals(c.getString("phone"))) return fail(404, "Trip not found.");
        String st = t.getString("status");
        List<JSONObject> bookings = list(t.getJSONArray("bookings"));
        switch (status) {
            case "IN_PROGRESS":
                if (!ACTIVE.contains(st)) return fail(409, "This trip cannot start now.");
                for (JSONObject b : bookings) if (b.getString("status").equals("CONFIRMED")) b.put("status", "BOARDED");
                t.put("status", "IN_PROGRESS");
                return ok(new JSONObject(), "Trip started.");
            case "COMPLETED": {
                if (!st.equals("IN_PROGRESS")) return fail(409, "Start the trip before completing it.");
                double earned = 0;
                for (JSONObject b : bookings) {
                    if (!b.getString("status").equals("BOARDED")) continue;
                    b.put("status", "COMPLETED");
                    long bid = b.getLong("id");
                    ratingPrompts.put(bid, obj("booking_id", bid, "passenger_rating", passengerRating(b)));
                    double fare = b.optDouble("fare", 0);
                    if (fare > 0) {
                        boolean paid = b.optBoolean("paid");
                        payments.put(bid, obj("booking_id", bid, "amount", fare, "method", b.optString("payment_method"),
                                "status", paid ? "PAID" : "PENDING", "reported", false, "note", "", "paid_at", paid ? now() : null));
                        earned += fare;
                    }
                }
                t.put("status", "COMPLETED");
                event(c, "Trip completed", routeName(t), earned > 0 ? earned : null, null);
                return ok(new JSONObject(), "Trip completed.");
            }
            case "CANCELLED":
                if (!st.equals("OPEN") && !st.equals("BOARDING")) return fail(409, "This trip can no longer be cancelled.");
                for (JSONObject b : bookings) if (live(b)) b.put("status", "CANCELLED");
                t.put("status", "CANCELLED");
                event(c, "Trip cancelled", routeName(t), null, null);
                return ok(new JSONObject(), "Trip cancelled.");
            default:
                return fail(422, "Unknown trip status.");
        }
    }

    private Reply rate(JSONObject c, JSONObject[] tb, String stars) throws JSONException {
        int n = intOr(stars, 0);
        if (n < 1 || n > 5) return fail(422, "Choose between 1 and 5 stars.");
        long bid = tb[1].getLong("id");
        if (ratingPrompts.remove(bid) == null) return fail(409, "This passenger has already been rated.");
        tb[1].put("captain_rating", n);
        c.getJSONArray("ratings").put(n);
        event(c, "Passenger rated", tb[1].optString("passenger_name"), null, n);
        return ok(new JSONObject(), "Thanks for rating.");
    }

    private Reply pay(JSONObject c, JSONObject[] tb, String action) throws JSONException {
        JSONObject p = payments.get(tb[1].getLong("id"));
        if (p == null) return fail(404, "No payment for this booking.");
        if (!action.equals("PAID") && !action.equals("UNPAID")) return fail(422, "Action must be PAID or UNPAID.");
        if (p.getString("status").equals("PAID")) return fail(409, "This payment is already settled.");
        if (action.equals("PAID")) {
            p.put("status", "PAID");
            p.put("paid_at", now());
            event(c, "Payment received", tb[1].optString("passenger_name"), p.getDouble("amount"), null);
            return ok(new JSONObject(), "Payment marked as paid.");
        }
        p.put("status", "UNPAID");
        p.put("note", "Marked as not paid");
        return ok(new JSONObject(), "Payment marked as not paid.");
    }

    private Reply report(JSONObject c, JSONObject[] tb) throws JSONException {
        JSONObject p = payments.get(tb[1].getLong("id"));
        if (p == null) return fail(404, "No payment for this booking.");
        if (p.getString("status").equals("PAID")) return fail(409, "This payment is already settled.");
        if (p.optBoolean("reported")) return fail(409, "Cash for this booking was already reported.");
        p.put("reported", true);
        p.put("method", "CASH");
        p.put("note", "Cash reported by captain");
        event(c, "Cash reported", tb[1].optString("passenger_name"), p.getDouble("amount"), null);
        return ok(new JSONObject(), "Cash payment reported.");
    }

    private Reply chat(JSONObject[] tb) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject m : messages.getOrDefault(tb[1].getLong("id"), Collections.emptyList())) {
            data.put(obj("id", m.getLong("id"), "mine", m.getBoolean("mine"), "text", m.getString("text"), "at", iso(m.getLong("at"))));
        }
        JSONArray replies = new JSONArray();
        for (JSONObject q : quickReplies) replies.put(obj("key", q.getString("key"), "label", q.getString("label")));
        return ok(obj("data", data, "quick_replies", replies), "OK");
    }

    private Reply sendMessage(JSONObject[] tb, String key, String text) throws JSONException {
        String body = null;
        if (key.equals(CUSTOM_KEY)) {
            if (text.isEmpty()) return fail(422, "Type a message first.");
            if (text.length() > 500) return fail(422, "Messages are limited to 500 characters.");
            body = text;
        } else {
            for (JSONObject q : quickReplies) if (q.getString("key").equals(key)) body = q.getString("label");
            if (body == null) return fail(422, "Unknown quick reply.");
        }
        long id = id();
        messages.computeIfAbsent(tb[1].getLong("id"), k -> new ArrayList<>()).add(obj("id", id, "mine", true, "text", body, "at", now()));
        return ok(obj("id", id), "Sent.");
    }

    private Reply location(JSONObject c, String lat, String lng, String acc) throws JSONException {
        double la, lo, ac;
        try {
            la = Double.parseDouble(lat);
            lo = Double.parseDouble(lng);
            ac = acc.isEmpty() ? 0 : Double.parseDouble(acc);
        } catch (NumberFormatException e) {
            return fail(422, "Latitude and longitude are required.");
        }
        if (Math.abs(la) > 90 || Math.abs(lo) > 180 || Double.isNaN(la) || Double.isNaN(lo)) return fail(422, "Position out of range.");
        locations.add(obj("captain", c.getString("phone"), "latitude", la, "longitude", lo, "accuracy", Double.isNaN(ac) ? 0.0 : ac, "at", now()));
        return ok(new JSONObject(), "Location saved.");
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Reply jetty(JSONObject c) throws JSONException {
        JSONObject fix = null;
        for (JSONObject l : locations) if (l.getString("captain").equals(c.getString("phone"))) fix = l;
        if (fix == null) return ok(obj("located", false), "No position yet.");
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JSONObject j : jetties) {
            double d = meters(fix.getDouble("latitude"), fix.getDouble("longitude"), j.getDouble("lat"), j.getDouble("lng"));
            if (d < bestDistance) {
                bestDistance = d;
                best = j;
            }
        }
        if (best == null) return ok(obj("located", true), "No jetties known.");
        return ok(obj("located", true, "jetty", obj("name", best.getString("name"), "distance_meters", (int) Math.round(bestDistance),
                "within", bestDistance <= best.getDouble("radius_m"))), "OK");
    }

    private Reply stats(JSONObject c) throws JSONException {
        int todayTrips = 0, upcoming = 0, passengers = 0, freeBoats = 0;
        double earnings = 0;
        Set<Long> busyBoats = new HashSet<>();
        for (JSONObject t : ownTrips(c)) {
            String st = t.getString("status");
            if (st.equals("IN_PROGRESS") || st.equals("BOARDING")) busyBoats.add(t.optLong("boat"));
            if (st.equals("OPEN") || st.equals("BOARDING")) upcoming++;
            if (st.equals("CANCELLED") || !today(t.getLong("departs_at"))) continue;
            todayTrips++;
            for (JSONObject b : list(t.getJSONArray("bookings"))) {
                if (b.getString("status").equals("BOARDED") || b.getString("status").equals("COMPLETED")) passengers += b.getInt("passenger_count");
            }
        }
        for (JSONObject b : boats.values()) {
            if (b.getString("captain").equals(c.getString("phone")) && b.optBoolean("active") && !busyBoats.contains(b.getLong("id"))) freeBoats++;
        }
        for (JSONObject p : payments.values()) {
            JSONObject[] tb = ownBooking(c, p.getLong("booking_id"));
            if (tb != null && p.getString("status").equals("PAID") && p.has("paid_at") && today(p.getLong("paid_at"))) earnings += p.getDouble("amount");
        }
        return ok(obj("data", obj("today_trips", todayTrips, "upcoming_trips", upcoming, "total_passengers", passengers,
                "available_boats", freeBoats, "today_earnings", earnings)), "OK");
    }

    private Reply reputation(JSONObject c) throws JSONException {
        JSONArray ratings = c.getJSONArray("ratings");
        double sum = 0;
        for (int i = 0; i < ratings.length(); i++) sum += ratings.getDouble(i);
        int count = ratings.length();
        double avg = count == 0 ? 0 : sum / count;
        int completed = c.optInt("past_trips");
        for (JSONObject t : ownTrips(c)) if (t.getString("status").equals("COMPLETED")) completed++;
        return ok(obj("data", obj("show", count >= 3, "label", count == 0 ? "" : String.format(Locale.US, "%.1f", avg), "count", count,
                "trips", completed, "badge", count >= 5 && avg >= 4.5 ? obj("label", "Top rated") : null)), "OK");
    }

    private Reply pendingPayments(JSONObject c) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject p : payments.values()) {
            JSONObject[] tb = ownBooking(c, p.getLong("booking_id"));
            if (tb == null || p.getString("status").equals("PAID")) continue;
            data.put(obj("booking_id", p.getLong("booking_id"), "passenger_name", tb[1].optString("passenger_name"), "route", routeName(tb[0]),
                    "amount", p.getDouble("amount"), "method", p.optString("method"), "status", p.getString("status"),
                    "reported", p.optBoolean("reported"), "note", p.optString("note")));
        }
        return ok(obj("data", data), "OK");
    }

    private Reply pendingRatings(JSONObject c) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject r : ratingPrompts.values()) {
            JSONObject[] tb = ownBooking(c, r.getLong("booking_id"));
            if (tb == null) continue;
            data.put(obj("booking_id", r.getLong("booking_id"), "passenger_name", tb[1].optString("passenger_name"),
                    "pickup_name", tb[0].getJSONObject("pickup").optString("name"), "destination_name", tb[0].getJSONObject("destination").optString("name"),
                    "passenger_rating", r.getJSONObject("passenger_rating")));
        }
        return ok(obj("data", data), "OK");
    }

    private Reply activity(JSONObject c, String limitText) throws JSONException {
        int limit = Math.max(0, intOr(limitText, 20));
        JSONArray out = new JSONArray();
        for (int i = events.size() - 1; i >= 0 && out.length() < limit; i--) {
            JSONObject e = events.get(i);
            if (!e.getString("captain").equals(c.getString("phone"))) continue;
            out.put(obj("title", e.getString("title"), "detail", e.optString("detail"), "at", iso(e.getLong("at")),
                    "amount", e.has("amount") ? e.getDouble("amount") : null, "stars", e.has("stars") ? e.getInt("stars") : null));
        }
        return ok(obj("events", out), "OK");
    }

    private Reply storeToken(JSONObject c, String token, String label, String version) throws JSONException {
        if (token.isEmpty()) return fail(422, "Token is required.");
        tokens.put(token, c.getString("phone"));
        return ok(obj("device_label", label, "app_version", version), "Device registered for alerts.");
    }

    private Reply deleteToken(JSONObject c, String token) throws JSONException {
        boolean removed = !token.isEmpty() && c.getString("phone").equals(tokens.get(token)) && tokens.remove(token) != null;
        return ok(obj("removed", removed), removed ? "Device removed." : "Device was not registered.");
    }

    private Reply fcmTest(JSONObject c) throws JSONException {
        if (!tokens.containsValue(c.getString("phone"))) return ok(obj("code", "NO_TOKEN", "reason", "no_token"), "No device is registered for alerts.");
        for (Map.Entry<String, String> e : tokens.entrySet()) {
            if (!e.getValue().equals(c.getString("phone"))) continue;
            pushes.add(obj("token", e.getKey(), "type", "test", "title", "Test alert", "message", "Alerts are working on this phone.",
                    "id", String.valueOf(id()), "ack_token", randomToken(12)));
        }
        return ok(obj("code", "OK"), "Test alert sent.");
    }

    private Reply ack(JSONObject json) throws JSONException {
        if (!json.has("id") || json.optString("t").isEmpty()) return fail(422, "id and t are required.");
        long id = json.optLong("id");
        boolean known = false;
        for (JSONObject p : pushes) known |= p.getString("id").equals(String.valueOf(id)) && p.getString("ack_token").equals(json.getString("t"));
        acks.add(obj("id", id, "t", json.getString("t"), "known", known, "at", now()));
        return ok(obj("known", known), "Acknowledged.");
    }
}

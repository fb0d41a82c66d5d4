/*
 * Stand-in for the app's three servers (queue API, site, postal API) and the wait-time service,
 * for running and testing the app without the real ones. Not part of the app.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stub.server.StubData.Address;
import stub.server.StubData.Banner;
import stub.server.StubData.Branch;
import stub.server.StubData.Item;
import stub.server.StubData.TempHours;

import static stub.server.StubData.ISO;
import static stub.server.StubData.map;

/**
 * Stand-in for the app's three servers (queue API, site, postal API) and the wait-time service,
 * on 127.0.0.1. It dispatches on the request path (the app's setting dortavo.server replaces the
 * host of every URL), answers from the data in StubData and keeps its state (issued tokens, users,
 * bound phones, calendars, visits) in memory.
 *
 * Postal API calls (zip/, branches/, ItemTrace/) need the "Authorization: Bearer <token>" line
 * issued by auth/GetToken and answer 401 without a valid one; queue API calls need the user token
 * of CentralAPI/UserCreateAnonymous in the "Token" header (see QueueApi). Site, currency and
 * wait-time calls are open.
 */
public class PostalStubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** The postal API paths; they need the bearer line. */
    private static final List<String> API_PATHS = Arrays.asList("/zip/getcities", "/zip/getstreets", "/zip/searchzip",
            "/zip/searchaddress", "/itemtrace/getitemtrace", "/branches/getbranchesjson", "/branches/getservices",
            "/branches/getserviceslistapp");

    /** Android version offered by the version call; a test may raise it and force the upgrade. */
    public volatile int androidVersion = 1;
    public volatile boolean androidForceUpgrade = false;
    /** False leaves android out of the version call's answer (only the other platform's entry). */
    public volatile boolean androidListed = true;
    /** The account auth/GetToken accepts (the app's AppCredentials). */
    public volatile String username = "placeholder-user";
    public volatile String password = "placeholder-password";
    /** How long an access token of auth/GetToken stays valid. */
    public volatile long tokenLifetimeMillis = 60 * 60 * 1000L;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final Map<String, Integer> calls = new HashMap<>();
    private final QueueApi queue = new QueueApi();
    /** Mid rates by currency name, from StubData.RATES; a test may move one. */
    private final Map<String, Double> midRates = new HashMap<>();
    /** Paths (lower case) that answer 500, so a test can take the app's failure paths. */
    private final Set<String> failingPaths = new HashSet<>();
    /** The events of each traced item, StubData's to start with; addEvent appends to them. */
    private final Map<String, List<String[]>> itemEvents = new HashMap<>();

    static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private PostalStubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        for (Object[] r : StubData.RATES) {
            midRates.put((String) r[0], (Double) r[2]);
        }
        server.createContext("/", this::exchange);
        server.setExecutor(executor);
        server.start();
    }

    public static PostalStubServer start(int port) {
        try {
            return new PostalStubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public synchronized void setAndroidVersion(int version, boolean forceUpgrade) {
        androidVersion = version;
        androidForceUpgrade = forceUpgrade;
    }

    /** Every access token issued so far stops being valid (as after a restart of the postal API). */
    public synchronized void revokeTokens() {
        accessTokens.clear();
    }

    public synchronized void setRate(String name, double mid) {
        midRates.put(name, mid);
    }

    /** From now on the path (e.g. "/postcurrency.nsf/CurrencyDynJSON_app") answers 500. */
    public synchronized void failPath(String path) {
        failingPaths.add(path.toLowerCase(Locale.ROOT));
    }

    /** How many requests came to a path, in lower case (e.g. "/zip/searchzip"). */
    public synchronized int calls(String path) {
        return calls.getOrDefault(path, 0);
    }

    /** A new event of a traced item, happening now: the next trace of the item shows it first. */
    public synchronized void addEvent(String code, String unit, String city, String description) {
        events(item(code)).add(new String[]{"0", unit, city, description});
    }

    private List<String[]> events(Item item) {
        return itemEvents.computeIfAbsent(item.code, code -> new ArrayList<>(item.events));
    }

    public static void main(String[] args) {
        PostalStubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("PostalStubServer on http://127.0.0.1:" + s.getPort());
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            JsonObject body = new JsonObject();
            String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                JsonElement parsed = JsonParser.parseString(text);
                body = parsed.isJsonObject() ? parsed.getAsJsonObject() : body;
            }
            synchronized (this) {
                reply = dispatch(ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()),
                        body, ex.getRequestHeaders().getFirst("Authorization"), ex.getRequestHeaders().getFirst("Token"));
            }
        } catch (RuntimeException e) {
            reply = new Reply(400, map("Message", "Bad request: " + e.getMessage()));
        }
        byte[] out = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** One dispatcher for every path ApiUrls builds (matched without case, as the real servers do). */
    private Reply dispatch(String rawPath, Map<String, String> q, JsonObject body, String authorization, String userToken) {
        String path = rawPath.toLowerCase(Locale.ROOT);
        calls.merge(path, 1, Integer::sum);
        if (failingPaths.contains(path)) {
            return new Reply(500, map("Message", "Server error at " + rawPath));
        }
        if (path.startsWith("/centralapi/")) {
            return queue.handle(path.substring("/centralapi/".length()), q, userToken);
        }
        switch (path) {
            case "/auth/gettoken": return auth(body);
            case "/mobileapps.nsf/getmobileversions": return ok(versions());
            case "/modiin.nsf/getbannernotifications": return ok(banners("modiin", 0));
            case "/mobileapps.nsf/modiinapi_v2": return ok(banners("modiin", QueueApi.intParam(q, "masadnum")));
            case "/postcurrency.nsf/getbannernotifications": return ok(banners("currency", 0));
            case "/postcurrency.nsf/currencydynjson_app": return ok(currencies());
            case "/displaywaitingtimeapi/api/service/getservicestimes": return ok(waitTimes());
            default: break;
        }
        if (!API_PATHS.contains(path)) {
            return new Reply(404, map("Message", "No resource at " + rawPath));
        }
        if (!validBearer(authorization)) {
            return new Reply(401, map("Message", "Authorization has been denied for this request."));
        }
        switch (path) {
            case "/zip/getcities": return ok(cities(body));
            case "/zip/getstreets": return ok(streets(body));
            case "/zip/searchzip": return ok(searchZip(body));
            case "/zip/searchaddress": return ok(searchAddress(body));
            case "/itemtrace/getitemtrace": return ok(itemTrace(body));
            case "/branches/getbranchesjson": return ok(branches());
            case "/branches/getservices": return ok(catalog(StubData.SERVICES, "Description"));
            case "/branches/getserviceslistapp": return ok(catalog(StubData.UNIT_TYPES, "datavalues"));
            default: return new Reply(404, map("Message", "No resource at " + rawPath));
        }
    }

    // ---- auth ----

    private Reply auth(JsonObject body) {
        if (!username.equals(str(body, "Username")) || !password.equals(str(body, "Password"))) {
            return new Reply(401, map("Message", "Wrong user name or password"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(token, System.currentTimeMillis() + tokenLifetimeMillis);
        return ok(map("AccessToken", token, "AccessTokenType", "Bearer"));
    }

    private boolean validBearer(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return false;
        }
        Long expiry = accessTokens.get(authorization.substring(7).trim());
        return expiry != null && expiry > System.currentTimeMillis();
    }

    // ---- site: version, banners, currencies; wait times ----

    private Object versions() {
        Object ios = map("version", "14", "os", "ios", "forceUpgrade", "0");
        return map("lastversions", !androidListed ? new Object[]{ios} : new Object[]{ios,
                map("version", String.valueOf(androidVersion), "os", "android", "forceUpgrade", androidForceUpgrade ? "1" : "0")});
    }

    /** Texts of the banners of a site shown today; masad 0 gives the general ones, else those of that branch. */
    private List<String> banners(String site, int masad) {
        LocalDate today = LocalDate.now();
        List<String> texts = new ArrayList<>();
        for (Banner b : StubData.BANNERS) {
            if (b.site.equals(site) && b.masad == masad && !today.isBefore(StubData.BASE_DAY.plusDays(b.fromDays))
                    && !today.isAfter(StubData.BASE_DAY.plusDays(b.toDays))) {
                texts.add(b.text);
            }
        }
        return texts;
    }

    /** Rates from the mid rates: travellers' cheques at 2%, cash tiers at 4.5/4/3.5% (the pound one cash rate at 4%). */
    private Object currencies() {
        List<Object> rates = new ArrayList<>();
        for (Object[] r : StubData.RATES) {
            double mid = midRates.get((String) r[0]);
            Object cashBuy = round(mid * 0.96), cashSell = round(mid * 1.04);
            if (!"POUND".equals(r[0])) {
                cashBuy = map("bellow800", round(mid * 0.955), "bellow1000", round(mid * 0.96), "above1000", round(mid * 0.965));
                cashSell = map("bellow800", round(mid * 1.045), "bellow1000", round(mid * 1.04), "above1000", round(mid * 1.035));
            }
            rates.add(map("Name", r[0], "Caption", r[1],
                    "TravelCheck", map("buy", round(mid * 0.98), "sell", round(mid * 1.02)),
                    "cash", map("buy", cashBuy, "sell", cashSell)));
        }
        return map("updTime", StubData.TRACE_TIME.format(StubData.BASE_TIME), "Rates", rates);
    }

    private static double round(double value) {
        return Math.round(value * 10000) / 10000.0;
    }

    private Object waitTimes() {
        List<Object> units = new ArrayList<>();
        for (Branch b : StubData.BRANCHES) {
            if (b.waitCode > 0) {
                units.add(map("UnitId", b.waitCode, "MaxUnitTime", queue.waitSeconds(b)));
            }
        }
        return map("Success", true, "ErrorMSG", "", "Date", ISO.format(LocalDateTime.now()), "ResultObject", units);
    }

    // ---- postal API: zip ----

    private static Map<String, Object> result(Object result) {
        return map("ReturnCode", 0, "ErrorMessage", "", "Result", result);
    }

    private static Map<String, Object> error(int code, String message) {
        return map("ReturnCode", code, "ErrorMessage", message, "Result", null);
    }

    private Object cities(JsonObject body) {
        String prefix = str(body, "CityStartsWith");
        TreeSet<String> names = new TreeSet<>();
        for (Address a : StubData.ADDRESSES) {
            if (startsWith(a.city, prefix)) {
                names.add(a.city);
            }
        }
        return result(named(names));
    }

    private Object streets(JsonObject body) {
        String city = str(body, "CityName"), typed = str(body, "StartsWith");
        boolean prefixMode = str(body, "SearchMode").endsWith("StartsWith");
        TreeSet<String> names = new TreeSet<>();
        for (Address a : StubData.ADDRESSES) {
            boolean match = prefixMode ? startsWith(a.street, typed)
                    : a.street.toLowerCase(Locale.ROOT).contains(typed.toLowerCase(Locale.ROOT));
            if (a.city.equalsIgnoreCase(city.trim()) && !a.street.isEmpty() && match) {
                names.add(a.street);
            }
        }
        return result(named(names));
    }

    /** Address to zip: city and PO box, or city, street, house and entrance (an address without one matches too). */
    private Object searchZip(JsonObject body) {
        String city = str(body, "City").trim(), pob = str(body, "POB").trim();
        if (city.isEmpty()) {
            return error(1, "City is required");
        }
        String street = str(body, "Street").trim(), house = str(body, "House").trim(), entry = str(body, "Entry").trim();
        Address found = null;
        for (Address a : StubData.ADDRESSES) {
            if (!a.city.equalsIgnoreCase(city)) {
                continue;
            }
            if (!pob.isEmpty()) {
                found = a.pob.equals(pob) ? a : found;
            } else if (!a.street.isEmpty() && a.street.equalsIgnoreCase(street) && a.house.equals(house)) {
                if (a.entry.equalsIgnoreCase(entry)) {
                    found = a;
                    break;
                }
                found = a.entry.isEmpty() && found == null ? a : found;
            }
        }
        if (found == null) {
            return result(map("messageResult", "No zip code was found for this address", "zip", ""));
        }
        return result(map("messageResult", "Zip code of " + describe(found) + ": " + found.zip, "zip", found.zip));
    }

    /** Zip to address: the entry of the address book with that zip. */
    private Object searchAddress(JsonObject body) {
        String zip = str(body, "Zipcode").trim();
        if (!zip.matches("\\d{7}")) {
            return error(2, "A zip code has 7 digits");
        }
        for (Address a : StubData.ADDRESSES) {
            if (a.zip.equals(zip)) {
                return result(map("city", a.city, "street", a.street, "housenumber", a.house + a.entry,
                        "messageResult", "Address of zip code " + zip + ": " + describe(a),
                        "msgtype", a.pob.isEmpty() ? "street" : "pob"));
            }
        }
        return result(map("city", "", "street", "", "housenumber", "",
                "messageResult", "No address was found for zip code " + zip, "msgtype", "notfound"));
    }

    private static String describe(Address a) {
        return a.pob.isEmpty() ? a.street + " " + a.house + a.entry + ", " + a.city : "PO Box " + a.pob + ", " + a.city;
    }

    private static List<Object> named(Iterable<String> names) {
        List<Object> list = new ArrayList<>();
        for (String n : names) {
            list.add(map("n", n));
        }
        return list;
    }

    // ---- postal API: item trace ----

    /**
     * One code: its trace, rows newest first, as many columns as the item type has; an unknown code
     * answers data_type ERROR06 with one text column. Several comma-separated codes (the status
     * query of the tracked list): one row per code in their order, the latest event of each in four
     * columns (time, unit, city, description).
     */
    private Object itemTrace(JsonObject body) {
        String[] codes = str(body, "Barcode").split(",");
        if (codes.length > 1) {
            List<Object> lines = new ArrayList<>();
            for (String code : codes) {
                Item item = item(code);
                String[] last = item == null ? new String[]{"", "", "", "No information was found for item " + code.trim()}
                        : events(item).get(events(item).size() - 1);
                lines.add(new String[]{item == null ? "" : time(last[0]), last[1], last[2], last[3]});
            }
            return result(map("itemcodeinfo", map("ColCount", 4, "InfoLines", lines)));
        }
        Item item = item(codes[0]);
        if (item != null) {
            return result(map("data_type", item.type, "itemcodeinfo", trace(item)));
        }
        List<Object> lines = Collections.<Object>singletonList(
                Collections.singletonList("No information was found for item " + codes[0].trim()));
        return result(map("data_type", "ERROR06", "itemcodeinfo", map("ColCount", 1, "InfoLines", lines)));
    }

    private static Item item(String code) {
        for (Item item : StubData.ITEMS) {
            if (item.code.equalsIgnoreCase(code.trim())) {
                return item;
            }
        }
        return null;
    }

    private static String time(String hoursAgo) {
        return StubData.TRACE_TIME.format(StubData.BASE_TIME.minusHours(Integer.parseInt(hoursAgo)));
    }

    private Object trace(Item item) {
        List<Object> lines = new ArrayList<>();
        for (String[] e : events(item)) {
            String time = time(e[0]);
            String[] row = item.columns() == 2 ? new String[]{time, e[3]}
                    : item.columns() == 3 ? new String[]{time, e[2], e[3]} : new String[]{time, e[1], e[2], e[3]};
            lines.add(0, row);
        }
        return map("ColCount", item.columns(), "InfoLines", lines);
    }

    // ---- postal API: branches ----

    private Object branches() {
        LocalDate today = StubData.BASE_DAY;
        List<Object> units = new ArrayList<>();
        for (Branch b : StubData.BRANCHES) {
            List<Object> hours = new ArrayList<>();
            for (int day = 1; day <= 7; day++) {
                List<String> t = b.week.get(day);
                if (t != null) {
                    hours.add(map("dayofweek", day, "openhour1", t.get(0), "closehour1", t.get(1),
                            "openhour2", t.size() > 2 ? t.get(2) : null, "closehour2", t.size() > 3 ? t.get(3) : null));
                }
            }
            List<Object> temp = new ArrayList<>();
            List<Object> messages = new ArrayList<>();
            for (TempHours t : b.temp) {
                LocalDate date = today.plusDays(t.dayOffset);
                temp.add(map("dayofweek", StubData.dayNumber(date), "openhour1", t.open, "closehour1", t.close,
                        "openhour2", null, "closehour2", null, "messageid", t.messageId, "description", t.text,
                        "validdate", ISO.format(date.atStartOfDay())));
                messages.add(map("id", t.messageId, "title", t.title, "text", t.text,
                        "validfromdate", ISO.format(today.atStartOfDay()), "validtodate", ISO.format(date.atStartOfDay()),
                        "displayfromdate", ISO.format(today.atStartOfDay()), "displaytodate", ISO.format(date.atStartOfDay())));
            }
            List<Object> access = new ArrayList<>();
            for (String[] a : b.accessibility) {
                access.add(map("accessiblitytypeid", a[0], "value", a[1]));
            }
            units.add(map("branchnumber", b.number, "branchname", b.name, "branchtype", b.type, "city", b.city,
                    "street", b.street, "house", b.house, "telephone", b.phone, "geocode_latitude", b.lat,
                    "geocode_longitude", b.lng, "qnomycode", b.locationId, "qnomyWaitTimeCode", b.waitCode,
                    "Services", b.services, "hours", hours, "temphours", temp, "messages", messages,
                    "accessibility", access, "generalMessageTitle", b.generalTitle,
                    "generalMessageDescription", b.generalText, "isMakeAppointment", b.locationId > 0));
        }
        return map("Result", units);
    }

    /** Services or unit types: {"id" (a number as text), "name", and the description under its key}. */
    private Object catalog(Map<Integer, String[]> entries, String descriptionKey) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, String[]> e : entries.entrySet()) {
            list.add(map("id", String.valueOf(e.getKey()), "name", e.getValue()[0], descriptionKey, e.getValue()[1]));
        }
        return map("Result", list);
    }

    // ---- helpers ----

    private static Reply ok(Object body) {
        return new Reply(200, body);
    }

    private static String str(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean startsWith(String value, String prefix) {
        return value.toLowerCase(Locale.ROOT).startsWith(prefix.trim().toLowerCase(Locale.ROOT));
    }

    /** Query parameters, names in lower case (the servers read them without case), values URL-decoded. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            q.put(decode(name).toLowerCase(Locale.ROOT), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

/*
 * Stand-in for the vendor's market / account / alert server that the RTI Business app talks to
 * (Application1.baseUrl, accountsUrl, fallbackUrl and paymentUrl all point here: http://localhost:8765).
 * It is NOT the real service: it holds a small made-up data set (market-data.txt beside this file) and
 * computes every answer from that data and from the request. Sessions, device ids, watchlists, alerts,
 * FCM tokens and accepted terms are kept in memory. A subscription check answers "subscribed" only for an account
 * whose store purchase was verified (purchase_email_go.jsp with the store's purchase token); nothing else makes one.
 *
 * JDK only (com.sun.net.httpserver). Start:  java stubs/server/MarketServer.java [port]   (default 8765)
 * In-process (tests):  MarketServer s = MarketServer.start(port); ... s.stop();
 * The data file is looked up at -Dmarket.data, ./stubs/server/market-data.txt, ./market-data.txt.
 * Paths named by string resources are read from src/main/res/values/urls.xml (value = path) when it is found.
 *
 * Binary answers are written in exactly the order the client's DataInputStream parsers read them; a list
 * record starts with marker byte 1 and the list ends with byte 2. Number formats are sent as DecimalFormat
 * patterns ("#,##0", "0.00", "#,##0.00 B" = pattern + unit). Prices of a scaled quote are ints (value x scale,
 * the scale short 100 turns into the client pattern "0.00"). Colour flags: 0 up, 1 down, 2 unchanged.
 * Text fields that the client decodes with NumberFormatter.readText/readField/readValue(id, in, type) are sent
 * with type byte 0 followed by a plain writeUTF string.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MarketServer {
    static final String[] PERF_PERIODS = {"1W", "1M", "3M", "6M", "YTD", "1Y", "3Y", "5Y"};
    static final String[] HL_PERIODS = {"1W", "1M", "3M", "6M", "1Y"};
    /** The performance and high-low rows MarketPanel shows (market overview, stock Analytics tab; 52W is its default row). */
    static final String[] OVERVIEW_PERIODS = {"1W", "1M", "3M", "6M", "YTD", "1Y", "3Y", "5Y", "52W"};
    static final String PCT = "0.00";

    final HttpServer http;
    final Data d;
    final Map<String, Function<Req, Resp>> routes = new HashMap<>();
    // in-memory state
    final Map<String, String[]> sessions = new HashMap<>();          // reference -> {userid, deviceId, state(A/K)}
    final Map<String, String> activeRef = new HashMap<>();           // userid -> newest reference
    final Set<String> deviceIds = new LinkedHashSet<>();
    final Map<String, LinkedHashMap<String, List<String>>> watchlists = new HashMap<>();
    final Map<String, Integer> wlVersion = new HashMap<>();
    final Map<String, Integer> wlSeen = new HashMap<>();              // userid|device -> version seen
    final List<Alert> alerts = new ArrayList<>();
    final Map<String, String> fcmTokens = new HashMap<>();           // userid|deviceId -> token
    final Map<String, Integer> acceptedTerms = new HashMap<>();      // userid or deviceId -> terms id
    final Map<String, String[]> subscriptions = new HashMap<>();     // email -> {expiry date, renewal amount}
    final List<String> activityLog = new ArrayList<>();
    int nextAlertId = 1, nextDevice = 1;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        MarketServer s = start(port);
        System.out.println("MarketServer listening on http://localhost:" + s.port() + " (" + s.routes.size() + " paths)");
    }

    public static MarketServer start(int port) throws IOException { return new MarketServer(port); }

    public void stop() { http.stop(0); }

    public int port() { return http.getAddress().getPort(); }

    MarketServer(int port) throws IOException {
        d = new Data(findFile(System.getProperty("market.data"), "stubs/server/market-data.txt", "market-data.txt", "../stubs/server/market-data.txt"));
        for (String[] w : d.rows("WATCHLIST")) {
            watchlists.computeIfAbsent(w[1].toLowerCase(), k -> new LinkedHashMap<>()).put(w[2], new ArrayList<>(Arrays.asList(w[3].split(","))));
        }
        Map<String, String> urls = readUrls(findFile(System.getProperty("market.urls"), "src/main/res/values/urls.xml", "../src/main/res/values/urls.xml", "../../src/main/res/values/urls.xml"));
        Function<String, String> res = name -> urls.getOrDefault(name, name + ".jsp");
        // fixed paths (hard-coded in the client)
        route("isRun6.jsp", this::isRun);
        route("checkTermCond.jsp", this::checkTerms);
        route("accept_terms.jsp", this::acceptTerms);
        route("get_id.jsp", this::getId);
        route("login3.jsp", this::login3);
        route("login_check5.jsp", this::loginCheck);
        route("resend_email.jsp", this::resendEmail);
        route("blkemul.jsp", this::logRequest);
        route("check_rating_android2.jsp", this::ratingPrompt);
        route("rtibusiness/check_rating_android2.jsp", this::ratingPrompt);
        route("check_subscribe2.jsp", this::checkSubscribe);
        route("subscription_list2.jsp", this::subscriptionList);
        route("rti_payment.jsp", this::rtiPayment);
        route("purchase_email_go.jsp", this::purchaseVerify);
        route("save_fcm_token.jsp", this::saveFcm);
        route("get_fcm_token.jsp", this::getFcm);
        route("idx_30days_diary2.jsp", this::diary);
        route("stk_30days_diary2.jsp", this::diary);
        route("rtibusiness/idx_30days_diary.jsp", this::diary);
        route("rtibusiness/stk_30days_diary.jsp", this::diary);
        route("rtibusiness/tell_friend.txt", r -> Resp.text("Follow the Indonesian market with RTI Business: prices, news and alerts. Get it on Google Play."));
        route("ol_trade_broker_back.txt", r -> Resp.text("Back to RTI Business"));
        route("popup_config.jsp", r -> { String[] p = d.rows("POPUP").get(0); return Resp.json(js(m("url", p[1], "timerClose", Integer.parseInt(p[2])))); });
        route("alert_onoff.jsp", this::alertOnOff);
        route("alert_delete.jsp", this::alertDelete);
        for (String[] p : new String[][]{
                {"terms.html", "Terms and Conditions"}, {"ol_trade_broker.jsp", "Online Trading"}, {"ol_trade_broker.html", "Online Trading"},
                {"tview_chart7.jsp", "Technical Chart"}, {"rtibusiness/tview_chart.jsp", "Technical Chart"}, {"disclaimer.html", "Disclaimer"},
                {"privacyPolicy.html", "Privacy Policy"}, {"forgot_pwd.html", "Forgot Password"}, {"my_profile.jsp", "My Profile"},
                {"change_pwd.jsp", "Change Password"}, {"my_subscription.jsp", "My Subscription"}, {"delete_account.jsp", "Delete Account"},
                {"payment.jsp", "Payment"}, {"register.html", "Register"}, {"personal_details.html", "Personal Details"}, {"register.jsp", "Register"}, {"personal_details.jsp", "Personal Details"}, {"promo.html", "Promotion"}, {"terms_conditions.jsp", "Terms and Conditions"}}) {
            route(p[0], r -> page(p[1], r));
        }
        // paths named by string resources (src/main/res/values/urls.xml)
        route(res.apply("stock_list"), this::codeNames);
        route(res.apply("serverCodeName_rti"), this::codeNames);
        route(res.apply("login"), this::registerSession);
        route(res.apply("login_huawei"), this::registerSession);
        route(res.apply("logout"), this::logout);
        route(res.apply("app_propty_title"), this::sessionPoll);
        route(res.apply("login_control"), this::sessionPoll);
        route(res.apply("log_activity"), this::logRequest);
        route(res.apply("log_stock_view"), this::logRequest);
        route(res.apply("regGcm"), this::saveFcm);
        route(res.apply("reg_token"), this::getFcm);
        route(res.apply("save_location"), this::logRequest);
        route(res.apply("feedback"), this::logRequest);
        route(res.apply("market"), this::marketOverview);
        route(res.apply("LISTINDEX_URL"), this::marketWatch);
        route(res.apply("movers"), this::ranking);
        route(res.apply("prev_close_url"), this::watchlistQuotes);
        route(res.apply("watchlist_api_url"), this::watchlistSync);
        route(res.apply("watchlist_table"), this::watchlistSync);
        route(res.apply("trend_imf_iep"), this::forexOverview);
        route(res.apply("FileChartForex"), this::forexDetail);
        route(res.apply("FileChartIndices"), this::indexDetail);
        route(res.apply("serverMetal"), this::metalOverview);
        route(res.apply("url_chart"), this::metalDetail);
        route(res.apply("calendarrequest"), this::calendar);
        route(res.apply("file_ipo_book"), this::ipoList);
        route(res.apply("eipo_detail"), this::ipoDetail);
        route(res.apply("post_search_url"), this::stockSearch);
        route(res.apply("trend_add"), this::newsList);
        route(res.apply("trend_search"), this::newsList);
        route(res.apply("news_category"), this::newsList);
        route(res.apply("stock_news"), this::newsList);
        route(res.apply("news_html_single_url"), this::newsStory);
        route(res.apply("news_html_help_url"), this::newsStory);
        route(res.apply("stock_last"), this::stockHeader);
        route(res.apply("stock_overview"), this::stockOverview);
        route(res.apply("stock_analytics"), this::stockAnalytics);
        route(res.apply("stock_financial"), this::stockFinancial);
        route(res.apply("stock_keystats"), this::keyStats);
        route(res.apply("stock_corp_action"), this::stockCorpAction);
        route(res.apply("stock_profile"), this::companyProfile);
        route(res.apply("tr_chart"), this::stockChart);
        route(res.apply("alert_save"), this::alertSave);
        route(res.apply("URL_VIEW_SUMMARY_ALERTS"), r -> alertList(r, 0));
        route(res.apply("URL_VIEW_SUMMARY_EXECUTED_ALERTS"), r -> alertList(r, 1));

        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "market-server"); t.setDaemon(true); return t; }));
        http.start();
    }

    void route(String path, Function<Req, Resp> h) { routes.put(path.startsWith("/") ? path.substring(1) : path, h); }

    static Path findFile(String... candidates) {
        for (String c : candidates) if (c != null && Files.isRegularFile(Paths.get(c))) return Paths.get(c);
        return null;
    }

    static Map<String, String> readUrls(Path p) {
        Map<String, String> m = new HashMap<>();
        if (p == null) return m;
        try {
            Matcher mt = Pattern.compile("<string\\s+name=\"([^\"]+)\"[^>]*>([^<]*)</string>").matcher(Files.readString(p));
            while (mt.find()) m.put(mt.group(1), mt.group(2).trim());
        } catch (IOException e) { /* defaults apply */ }
        return m;
    }

    // ------------------------------------------------------------------ transport

    static final class Req {
        String path, suffix = "", method;
        final Map<String, String> p = new HashMap<>();
        final Map<String, String> h = new HashMap<>();
        String get(String k, String def) { String v = p.get(k); return v == null ? def : v; }
        String get(String k) { return get(k, ""); }
        boolean realtime() { return "0".equals(h.get("st")); }
        String user() { String u = get("userid", get("email", h.getOrDefault("userid", ""))); return u == null ? "" : u.toLowerCase(); }
    }

    static final class Resp {
        int status = 200; String type; byte[] body;
        static Resp of(String type, byte[] b) { Resp r = new Resp(); r.type = type; r.body = b; return r; }
        static Resp text(String s) { return of("text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }
        static Resp json(String s) { return of("application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }
        static Resp html(String s) { return of("text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }
        static Resp bin(Bin b) { return of("application/octet-stream", b.bytes()); }
    }

    void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) { r.suffix = q; parseForm(q, r.p); }
            try (InputStream in = ex.getRequestBody()) { parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), r.p); }
            ex.getRequestHeaders().forEach((k, v) -> r.h.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
            Function<Req, Resp> h = routes.get(URLDecoder.decode(r.path, StandardCharsets.UTF_8));
            if (h == null) { resp = Resp.text("Not found: /" + r.path); resp.status = 404; }
            else resp = h.apply(r);
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = Resp.text("error: " + e); resp.status = 500;
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        if (resp.body.length > 0) ex.getResponseBody().write(resp.body);
        ex.close();
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
            into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** DataOutputStream with the helpers the client formats need. */
    static final class Bin {
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        final DataOutputStream o = new DataOutputStream(buf);
        Bin b(int v) { try { o.writeByte(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
        Bin s(int v) { try { o.writeShort(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
        Bin i(long v) { try { o.writeInt((int) v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
        Bin l(long v) { try { o.writeLong(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
        Bin d(double v) { try { o.writeDouble(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
        Bin c(char v) { try { o.writeChar(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
        Bin u(String v) { try { o.writeUTF(v == null ? "" : v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
        Bin rec() { return b(1); }
        Bin end() { return b(2); }
        Bin text(String v) { return u(v); }                         // value of a readText/readField/readValue whose type byte is 0
        /** pattern + short: "#,##0" with the value, or "0.00 M" with value/unit*100. */
        Bin fmtShort(double v) {
            String[] units = {"", " K", " M", " B", " T"};
            double a = Math.abs(v), unit = 1;
            for (int k = 0; k < units.length; k++, unit *= 1000) {
                if (k == 0 && a < 32000) return u("#,##0").s((int) Math.round(v));
                if (k > 0 && a / unit * 100 < 32000) return u("0.00" + units[k]).s((int) Math.round(v / unit * 100));
            }
            return u("0.00 T").s(32000);
        }
        /** pattern (with an optional unit after a space) + double. */
        Bin fmtDouble(double v) { String[] pu = unit(v); return u(pu[0]).d(Double.parseDouble(pu[1])); }
        static String[] unit(double v) {
            double a = Math.abs(v);
            if (a >= 1e12) return new String[]{"#,##0.00 T", "" + v / 1e12};
            if (a >= 1e9) return new String[]{"#,##0.00 B", "" + v / 1e9};
            if (a >= 1e6) return new String[]{"#,##0.00 M", "" + v / 1e6};
            return new String[]{"#,##0", "" + v};
        }
        byte[] bytes() { try { o.flush(); } catch (IOException e) { throw new RuntimeException(e); } return buf.toByteArray(); }
    }

    // ------------------------------------------------------------------ data

    static final class Sec {
        String kind, code, name, sector = "", subsector = "", board = "", group = "", base = "";
        int dec;                                   // decimals of the price; scale = 10^dec
        double prev, open, high, low, last, vol, val, bid, bidLots, offer, offerLots;
        long freq, shares; int up, down, unch;
        double[] close; int[] date;                // daily history, oldest first, last element = today
        int scale() { return (int) Math.pow(10, dec); }
        int sc(double v) { return (int) Math.round(v * scale()); }
        double chg() { return last - prev; }
        double pct() { return prev == 0 ? 0 : (last - prev) / prev * 100; }
        int c(double v, double ref) { return v > ref + 1e-9 ? 0 : v < ref - 1e-9 ? 1 : 2; }
        int lastC() { return c(last, prev); }
        String sign() { return chg() > 1e-9 ? "+" : ""; }
    }

    static final class Alert { int id; String email, symbol, type, value, note, date; boolean active = true, executed; }

    static final class Data {
        final List<String[]> all = new ArrayList<>();
        final LinkedHashMap<String, Sec> secs = new LinkedHashMap<>();
        LocalDate today = LocalDate.of(2024, 6, 14);
        Data(Path file) {
            if (file == null) throw new IllegalStateException("market-data.txt not found (set -Dmarket.data=...)");
            try {
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    if (line.isBlank() || line.startsWith("#")) continue;
                    all.add(line.split("\\|", -1));
                }
            } catch (IOException e) { throw new RuntimeException(e); }
            for (String[] r : rows("DATE")) today = LocalDate.parse(r[1]);
            for (String[] r : all) {
                Sec s = new Sec(); s.kind = r[0];
                switch (r[0]) {
                    case "STOCK":
                        s.code = r[1]; s.name = r[2]; s.sector = r[3]; s.subsector = r[4]; s.board = r[5];
                        prices(s, r, 6); s.vol = num(r[11]); s.val = num(r[12]); s.freq = (long) num(r[13]); s.shares = (long) num(r[14]);
                        s.bid = num(r[15]); s.bidLots = num(r[16]); s.offer = num(r[17]); s.offerLots = num(r[18]);
                        break;
                    case "INDEX":
                        s.code = r[1]; s.name = r[2]; s.group = r[3]; s.dec = 2; prices(s, r, 4);
                        s.vol = num(r[9]); s.val = num(r[10]); s.freq = (long) num(r[11]); s.up = (int) num(r[12]); s.down = (int) num(r[13]); s.unch = (int) num(r[14]);
                        break;
                    case "FOREX":
                        s.code = r[1]; s.name = r[2]; s.group = r[3]; s.base = r[4]; s.dec = Integer.parseInt(r[5]); prices(s, r, 6);
                        break;
                    case "METAL":
                        s.code = r[1]; s.name = r[2]; s.dec = Integer.parseInt(r[3]); prices(s, r, 4);
                        break;
                    default: continue;
                }
                history(s);
                secs.put(s.code, s);
            }
        }
        static void prices(Sec s, String[] r, int i) { s.prev = num(r[i]); s.open = num(r[i + 1]); s.high = num(r[i + 2]); s.low = num(r[i + 3]); s.last = num(r[i + 4]); }
        static double num(String s) { return s.isBlank() ? 0 : Double.parseDouble(s.trim()); }
        List<String[]> rows(String kind) { List<String[]> l = new ArrayList<>(); for (String[] r : all) if (r[0].equals(kind)) l.add(r); return l; }
        List<Sec> of(String kind) { List<Sec> l = new ArrayList<>(); for (Sec s : secs.values()) if (s.kind.equals(kind)) l.add(s); return l; }
        Sec get(String code) { return code == null ? null : secs.get(code.trim().toUpperCase()); }

        /** About five years of trading days, generated from a seed per code; ends at prev (yesterday) and last (today). */
        void history(Sec s) {
            int n = 1300;
            s.close = new double[n]; s.date = new int[n];
            LocalDate day = today;
            for (int k = n - 1; k >= 0; k--) {
                s.date[k] = day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth();
                do { day = day.minusDays(1); } while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY);
            }
            Random rnd = new Random(s.code.hashCode());
            double vol = s.kind.equals("STOCK") ? 0.018 : s.kind.equals("FOREX") ? 0.004 : 0.009;
            s.close[n - 1] = s.last; s.close[n - 2] = s.prev;
            for (int k = n - 3; k >= 0; k--) s.close[k] = round(s, s.close[k + 1] / (1 + rnd.nextGaussian() * vol + 0.0002));
        }
        static double round(Sec s, double v) {
            if (!s.kind.equals("STOCK")) { double f = Math.pow(10, s.dec); return Math.max(1 / f, Math.round(v * f) / f); }
            int tick = v < 200 ? 1 : v < 500 ? 2 : v < 2000 ? 5 : v < 5000 ? 10 : 25;
            return Math.max(1, Math.round(v / tick) * tick);
        }
    }

    /** Intraday points of today: times HHmm and values, from open to last inside [low, high]. */
    static Object[] intraday(Sec s) {
        List<Integer> times = new ArrayList<>();
        for (int t = 900; t <= 1600; t += 5) { if (t % 100 == 60) t += 40; if (s.kind.equals("STOCK") && t > 1150 && t < 1330) continue; times.add(t); }
        int n = times.size();
        double[] v = new double[n];
        Random rnd = new Random(s.code.hashCode() * 31L);
        double walk = 0;
        for (int k = 0; k < n; k++) {
            walk += rnd.nextGaussian();
            double f = (double) k / (n - 1);
            v[k] = s.open + (s.last - s.open) * f + walk * (s.high - s.low) * 0.08 * Math.sin(Math.PI * f);
            v[k] = Math.min(s.high, Math.max(s.low, Data.round(s, v[k])));
        }
        v[0] = s.open; v[n - 1] = s.last;
        v[Math.max(1, n / 3)] = s.high; v[Math.min(n - 2, 2 * n / 3)] = s.low;
        int[] t = new int[n]; for (int k = 0; k < n; k++) t[k] = times.get(k);
        return new Object[]{t, v};
    }

    static String normPeriod(String p) { p = p == null ? "" : p.replace(" ", "").toUpperCase(); return p.isEmpty() ? "1D" : p; }

    static int periodDays(String p) {
        switch (p) {
            case "1W": return 5; case "1M": return 22; case "3M": return 65; case "6M": return 130; case "1Y": return 245;
            case "2Y": return 490; case "3Y": return 735; case "5Y": return 1225;
            case "YTD": return -1;
            default:
                Matcher m = Pattern.compile("(\\d+)([DWMY])").matcher(p);
                if (m.matches()) { int k = Integer.parseInt(m.group(1)); return k * Map.of("D", 1, "W", 5, "M", 22, "Y", 245).get(m.group(2)); }
                return 22;
        }
    }

    /** Indices into s.close for a history period, sampled to at most ~250 points. */
    int[] window(Sec s, String p) {
        int n = s.close.length, days = periodDays(p);
        if (days < 0) { int y = d.today.getYear() * 10000; days = 0; for (int k = n - 1; k >= 0 && s.date[k] > y; k--) days++; }
        days = Math.max(2, Math.min(n, days + 1));
        int step = Math.max(1, (int) Math.ceil(days / 250.0));
        List<Integer> l = new ArrayList<>();
        for (int k = n - 1; k >= n - days; k -= step) l.add(0, k);
        return l.stream().mapToInt(Integer::intValue).toArray();
    }

    /** W of a history point: its day of the week (1 Monday .. 5 Friday); the 1M charts label a point whose W is not above the one before. */
    static int mark(Sec s, int k) {
        int a = s.date[k];
        return LocalDate.of(a / 10000, a / 100 % 100, a % 100).getDayOfWeek().getValue();
    }

    double perf(Sec s, String p) {
        int[] w = window(s, p);
        double base = s.close[w[0]];
        return base == 0 ? 0 : (s.last - base) / base * 100;
    }

    double[] range(Sec s, String p) {
        int[] w = window(s, p);
        double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
        for (int k = w[0]; k < s.close.length; k++) { lo = Math.min(lo, s.close[k]); hi = Math.max(hi, s.close[k]); }
        return new double[]{Math.min(lo, s.low), Math.max(hi, s.high)};
    }

    /** Five trading days, eight points a day: {yyyyMMddHHmm, value}. */
    List<double[]> week(Sec s) {
        List<double[]> l = new ArrayList<>();
        int n = s.close.length;
        Random rnd = new Random(s.code.hashCode() * 7L);
        for (int k = n - 5; k < n; k++) {
            double from = s.close[k - 1], to = s.close[k];
            for (int h = 0; h < 8; h++) {
                double v = from + (to - from) * (h + 1) / 8.0 + (h == 7 ? 0 : rnd.nextGaussian() * Math.abs(to - from) * 0.3);
                l.add(new double[]{s.date[k] * 10000L + (9 + h) * 100, Data.round(s, v)});
            }
        }
        return l;
    }

    double[] flow(String code, Sec s) {
        for (String[] r : d.rows("FLOW")) if (r[1].equals(code)) return new double[]{Data.num(r[2]), Data.num(r[3]), Data.num(r[4]), Data.num(r[5])};
        Random rnd = new Random(code.hashCode() * 13L);
        double v = s.val, fb = v * (0.2 + rnd.nextDouble() * 0.25), fs = v * (0.2 + rnd.nextDouble() * 0.25);
        return new double[]{fb, fs, v - fb, v - fs};
    }

    List<String[]> brokerSummary(String code, Sec s) {
        List<String[]> l = new ArrayList<>();
        for (String[] r : d.rows("BRKSUM")) if (r[1].equals(code)) l.add(new String[]{r[2], r[3], r[4]});
        if (l.isEmpty()) {
            Random rnd = new Random(code.hashCode() * 17L);
            List<String[]> brokers = d.rows("BROKER");
            for (int k = 0; k < 5; k++) {
                String b = brokers.get((k * 3 + Math.abs(code.hashCode())) % brokers.size())[1];
                if (l.stream().anyMatch(x -> x[0].equals(b))) continue;
                l.add(new String[]{b, "" + (long) (s.val * (0.05 + rnd.nextDouble() * 0.1)), "" + (long) (s.val * (0.05 + rnd.nextDouble() * 0.1))});
            }
        }
        return l;
    }

    // ------------------------------------------------------------------ JSON

    static Map<String, Object> m(Object... kv) { Map<String, Object> m = new LinkedHashMap<>(); for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]); return m; }

    static String js(Object o) {
        if (o == null) return "null";
        if (o instanceof String) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : ((String) o).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            return b.append('"').toString();
        }
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            ((Map<?, ?>) o).forEach((k, v) -> j.add(js(k.toString()) + ":" + js(v)));
            return j.toString();
        }
        if (o instanceof Collection) { StringJoiner j = new StringJoiner(",", "[", "]"); for (Object x : (Collection<?>) o) j.add(js(x)); return j.toString(); }
        if (o instanceof int[]) { List<Object> l = new ArrayList<>(); for (int x : (int[]) o) l.add(x); return js(l); }
        return js(o.toString());
    }

    /** Minimal JSON reader for the watchlist upload (objects, arrays, strings, numbers, literals). */
    static Object parseJson(String s) { int[] pos = {0}; return readJson(s, pos); }

    static Object readJson(String s, int[] p) {
        while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++;
        char c = s.charAt(p[0]);
        if (c == '{' || c == '[') {
            boolean obj = c == '{'; p[0]++;
            Map<String, Object> m = new LinkedHashMap<>(); List<Object> l = new ArrayList<>();
            while (true) {
                while (Character.isWhitespace(s.charAt(p[0])) || s.charAt(p[0]) == ',') p[0]++;
                if (s.charAt(p[0]) == (obj ? '}' : ']')) { p[0]++; return obj ? m : l; }
                if (obj) {
                    String k = (String) readJson(s, p);
                    while (s.charAt(p[0]) != ':') p[0]++;
                    p[0]++;
                    m.put(k, readJson(s, p));
                } else l.add(readJson(s, p));
            }
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder(); p[0]++;
            while (s.charAt(p[0]) != '"') {
                char x = s.charAt(p[0]++);
                if (x == '\\') { x = s.charAt(p[0]++); if (x == 'u') { x = (char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16); p[0] += 4; } else if (x == 'n') x = '\n'; else if (x == 't') x = '\t'; }
                b.append(x);
            }
            p[0]++;
            return b.toString();
        }
        int st = p[0];
        while (p[0] < s.length() && ",}] \n\r\t".indexOf(s.charAt(p[0])) < 0) p[0]++;
        String t = s.substring(st, p[0]);
        if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
        if (t.equals("null")) return null;
        return t.contains(".") ? (Object) Double.parseDouble(t) : (Object) Long.parseLong(t);
    }

    // ------------------------------------------------------------------ start-up, session, account

    Resp isRun(Req r) {
        List<Object> s = new ArrayList<>();
        for (Sec x : d.of("STOCK")) s.add(m("CODE", x.code, "NAME", x.name));
        return Resp.json(js(m("p", 1, "s", s)));           // p=1: the premium gate is enabled
    }

    Resp codeNames(Req r) {
        List<Object> s = new ArrayList<>();
        for (Sec x : d.of("STOCK")) s.add(m("CODE", x.code, "NAME", x.name));
        return Resp.json(js(s));
    }

    Resp checkTerms(Req r) {
        String[] t = d.rows("TERMS").get(0);
        return Resp.json(js(m("id", Integer.parseInt(t[1]), "url", t[2], "text", t[3], "button", t[4])));
    }

    synchronized Resp acceptTerms(Req r) {
        String who = r.user().isEmpty() ? r.get("deviceId", r.get("di")) : r.user();
        acceptedTerms.put(who, Integer.parseInt(r.get("id", d.rows("TERMS").get(0)[1])));
        return Resp.text("Y");
    }

    synchronized Resp getId(Req r) {
        String id = String.format("SRV%06d%s", nextDevice++, Integer.toHexString(Objects.hash(r.suffix, System.nanoTime())).toUpperCase());
        deviceIds.add(id);
        return Resp.text(id);
    }

    String[] user(String email) {
        for (String[] u : d.rows("USER")) if (u[1].equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    Resp login3(Req r) {
        String email = r.get("email").trim(), pwd = r.get("password");
        String[] u = user(email);
        if (email.isEmpty() || pwd.isEmpty() || u == null || !u[2].equals(pwd))
            return Resp.json(js(m("status", "fail", "message", "Invalid e-mail or password.", "msg2", "")));
        if (!u[4].equals("Y"))
            return Resp.json(js(m("status", "resend", "message", "Your account " + u[1] + " is not activated yet. Resend the activation e-mail?", "msg2", "")));
        return Resp.json(js(m("status", "ok", "message", "Welcome, " + u[3] + ".", "msg2", "Please wait <n> minutes before logging in again.")));
    }

    Resp loginCheck(Req r) {
        String[] u = user(r.get("email"));
        if (u == null) return Resp.json(js(m("status", "fail", "fail", "email")));
        if (!u[2].equals(r.get("password"))) return Resp.json(js(m("status", "fail", "fail", "password")));
        return Resp.json(js(m("status", "success")));
    }

    Resp resendEmail(Req r) {
        String[] u = user(r.get("email"));
        if (u == null) return Resp.json(js(m("status", "fail", "message", "Unknown e-mail address.", "msg2", "")));
        return Resp.json(js(m("status", "sent", "message", "An activation e-mail has been sent to " + u[1] + ".", "msg2", "")));
    }

    /** S6: register the device session; a newer session of the same user ends the older one. */
    synchronized Resp registerSession(Req r) {
        String userid = r.user(), ref = "R" + Long.toHexString(System.nanoTime()).toUpperCase();
        String prev = activeRef.put(userid, ref);
        if (prev != null && sessions.containsKey(prev)) sessions.get(prev)[2] = "K";
        sessions.put(ref, new String[]{userid, r.get("deviceId"), "A"});
        String[] app = d.rows("APP").get(0);
        for (String[] a : d.rows("APP")) if (a.length > 4 && a[4].equals(r.get("store"))) app = a;   // a store's own release
        boolean blocked = r.get("rkq").equals("1");
        if (r.p.containsKey("appVer") && r.get("appVer").startsWith("4.")) return Resp.text(app[1] + "|N|" + ref + "|T");  // old client: version|cancel|reference|T
        return Resp.text(app[1] + "|" + app[2] + "|" + app[3] + "|" + ref + "|" + blocked);
    }

    /** S9 "?O": poll interval in seconds; S10 "?C" (and old login_control): Y when logged out elsewhere, else N. */
    synchronized Resp sessionPoll(Req r) {
        String action = r.get("action", r.suffix.startsWith("O") ? "O" : "C");
        if (action.equals("O")) return Resp.text("60");
        String[] s = sessions.get(r.get("reference"));
        if (s == null) return Resp.text("N");
        return Resp.text(s[2].equals("K") ? "Y" : "N");
    }

    synchronized Resp logout(Req r) {
        String[] s = sessions.remove(r.get("reference"));
        if (s != null && r.get("reference").equals(activeRef.get(s[0]))) activeRef.remove(s[0]);
        return Resp.text("OK");
    }

    /** J31: the rating prompt "message|version" while the data file runs one, else " " (no prompt). */
    Resp ratingPrompt(Req r) {
        List<String[]> l = d.rows("RATING");
        return Resp.text(l.isEmpty() ? " " : l.get(0)[1] + "|" + l.get(0)[2]);
    }

    synchronized Resp logRequest(Req r) { activityLog.add(r.path + " " + new TreeMap<>(r.p)); return Resp.text("OK"); }

    synchronized Resp saveFcm(Req r) {
        fcmTokens.put(r.user() + "|" + r.get("deviceId"), r.get("Gcmid", r.get("token")));
        return Resp.text("OK");
    }

    synchronized Resp getFcm(Req r) {
        String t = fcmTokens.get(r.user() + "|" + r.get("deviceId"));
        return Resp.text(t == null || t.isEmpty() ? "EMPTY" : t);
    }

    /** A store purchase (token pT) of a plan the server sells (base plan id p) for account e: the plan's months from today. */
    synchronized Resp purchaseVerify(Req r) {
        for (String[] p : d.rows("PLAN")) {
            if (p[7].equals(r.get("p")) && !r.get("pT").isEmpty() && !r.get("e").isEmpty()) {
                subscriptions.put(r.get("e").toLowerCase(), new String[]{d.today.plusMonths(Integer.parseInt(p[1])).toString(), r.get("a", p[3])});
                return Resp.text("s-act");
            }
        }
        return Resp.text("fail");
    }

    /** Subscribed while a verified purchase runs; the reminder comes in its last 30 days. */
    synchronized Resp checkSubscribe(Req r) {
        String[] s = subscriptions.get(r.get("email").toLowerCase());
        long remaining = s == null ? 0 : java.time.temporal.ChronoUnit.DAYS.between(d.today, LocalDate.parse(s[0]));
        boolean sub = s != null && remaining >= 0;
        String[] u = user(r.get("email"));
        return Resp.json(js(m("p", sub ? 1 : 0, "updprfl", u != null && u[5].equals("Y"), "cst", false, "paid", sub, "expire", s != null && !sub, "reminder", sub && remaining <= 30,
                "remaining", remaining, "exp_dt", s == null ? "" : LocalDate.parse(s[0]).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US)), "amount", s == null ? "0" : s[1],
                "msg1_en", "Your subscription ends on <dt>. Renew now for Rp<amt>.", "msg1_id", "Langganan Anda berakhir pada <dt>. Perpanjang sekarang Rp<amt>.",
                "msg2_en", "Your subscription has ended. Renew now for Rp<amt>.", "msg2_id", "Langganan Anda telah berakhir. Perpanjang sekarang Rp<amt>.")));
    }

    Resp subscriptionList(Req r) {
        List<Object> plans = new ArrayList<>(), ids = new ArrayList<>();
        String product = r.get("productid").split(",")[0].replace("'", "");   // the app's store product; plans are its base plans
        for (String[] p : d.rows("PLAN")) {
            plans.add(m("period", Integer.parseInt(p[1]), "name", p[2], "totprice", Integer.parseInt(p[3]), "disc", Integer.parseInt(p[4]),
                    "discnm", p[5], "net", Integer.parseInt(p[6]), "productId", product, "basePlanId", p[7]));
            ids.add(p[7]);
        }
        String store = r.get("store", "Google");
        return Resp.json(js(Arrays.asList(store, plans, "Choose a plan. Prices include VAT.", ids)));
    }

    Resp rtiPayment(Req r) {
        String email = r.get("email"), period = r.get("period"), price = r.get("price");
        return Resp.text("email=" + email + "&period=" + period + "&price=" + price + "&order=ORD" + Math.abs(Objects.hash(email, period, price)));
    }

    Resp page(String title, Req r) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>")
                .append(title).append("</title></head><body><h2>").append(title).append("</h2>");
        String who = r.get("email", r.h.getOrDefault("userid", ""));
        if (!who.isEmpty()) b.append("<p>Account: ").append(who.replace("<", "&lt;")).append("</p>");
        if (!r.get("code").isEmpty()) b.append("<p>Symbol: ").append(r.get("code").replace("<", "&lt;")).append("</p>");
        if (title.startsWith("Terms")) for (int k = 1; k <= 12; k++) b.append("<p>").append(k).append(". These are sample terms of the stand-in server.</p>");
        else b.append("<p>This page is served by the stand-in server.</p>");
        return Resp.html(b.append("</body></html>").toString());
    }

    // ------------------------------------------------------------------ market overview (MarketPanel.parseBinaryStream)

    Resp marketOverview(Req r) {
        Sec s = d.get(r.get("code", "COMPOSITE"));
        if (s == null) s = d.get("COMPOSITE");
        String period = normPeriod(r.get("period"));
        Bin b = new Bin();
        b.b(1).s(r.realtime() ? 3000 : 10000).s(s.scale());
        if (r.get("chart").equals("Y")) {   // full-screen chart (QuoteParser kind 0): quote, then the period's chart
            b.b(s.lastC()).i(s.sc(s.last)).i(s.sc(s.prev)).i(s.sc(s.high)).b(s.c(s.high, s.prev)).b(s.c(s.low, s.prev)).i(s.sc(s.low));
            b.u(s.sign()).u("%").u(PCT).d(s.pct()).i(s.sc(s.chg()));
            chartSeries(b, s, period, "I");
            return Resp.bin(b);
        }
        b.b(s.lastC()).i(s.sc(s.last)).i(s.sc(s.prev)).b(s.c(s.open, s.prev)).i(s.sc(s.open)).i(s.sc(s.high)).b(s.c(s.high, s.prev)).b(s.c(s.low, s.prev)).i(s.sc(s.low));
        b.u(s.sign()).u("%").u(PCT).d(s.pct()).i(s.sc(s.chg()));
        b.fmtDouble(s.vol).u("#,##0").i(s.freq).fmtDouble(s.val).s(s.up).s(s.unch).s(s.down);
        double cap = 0; for (Sec x : d.of("STOCK")) cap += x.last * x.shares;
        b.fmtDouble(cap);
        chartSeries(b, s, period, "I");
        performance(b, s);
        for (String p : OVERVIEW_PERIODS) { double[] hl = range(s, p); b.rec().i(s.sc(hl[0])).u(p).i(s.sc(hl[1])); }
        b.end();
        investor(b, s, normPeriod(r.get("invPrd", "1D")), r.get("market", "ALL"));
        return Resp.bin(b);
    }

    /** PERIOD then the chart list the MarketPanel / QuoteParser(0) layout reads. */
    void chartSeries(Bin b, Sec s, String period, String ignored) {
        b.u(period);
        if (period.equals("1D")) {
            Object[] id = intraday(s); int[] t = (int[]) id[0]; double[] v = (double[]) id[1];
            b.u("%4d");
            for (int k = 0; k < t.length; k++) b.rec().i(s.sc(v[k])).s(t[k]);
            b.end();
        } else if (period.equals("1W")) {
            b.b(3).i(8).i(s.sc(s.close[s.close.length - 6]));
            for (double[] p : week(s)) b.rec().i(s.sc(p[1])).l((long) p[0]);
            b.end();
        } else {
            for (int k : window(s, period)) b.rec().i(s.sc(s.close[k])).b(mark(s, k)).i(s.date[k]);
            b.end();
        }
    }

    void performance(Bin b, Sec s) {
        for (String p : OVERVIEW_PERIODS) { double v = perf(s, p); b.rec().u(PCT).u(p).b(v > 0 ? 0 : v < 0 ? 1 : 2).d(v); }
        b.end();
    }

    /** Investor block: foreign/domestic buy/sell for a market (ALL, RG, NG/TN) over invPrd. */
    void investor(Bin b, Sec s, String invPrd, String market) {
        double[] f = flow(s.code, s);
        double k = invPrd.equals("1D") ? 1 : Math.max(1, periodDays(invPrd) * 0.9);
        double mk = market.toUpperCase().startsWith("RG") ? 0.88 : market.toUpperCase().startsWith("N") || market.toUpperCase().startsWith("T") ? 0.12 : 1;
        double fb = f[0] * k * mk, fs = f[1] * k * mk, db = f[2] * k * mk, ds = f[3] * k * mk, val = fb + db;
        double avgPrice = s.kind.equals("STOCK") ? s.last : Math.max(1, s.val / Math.max(1, s.vol));
        double fbV = fb / avgPrice, fsV = fs / avgPrice, dbV = db / avgPrice, dsV = ds / avgPrice, vol = fbV + dbV;
        long freq = (long) (s.freq * k * mk); if (freq == 0) freq = 1000;
        long fbF = (long) (freq * fb / Math.max(1, val)), fsF = (long) (freq * fs / Math.max(1, val)), dbF = freq - fbF, dsF = freq - fsF;
        double all = (f[0] - f[1]) * k, rg = all * 0.88, nrg = all - rg;
        b.u(invPrd).u(d.today.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)) + " 16:15");
        b.fmtDouble(nrg).fmtDouble(all).b(all >= 0 ? 0 : 1).b(rg >= 0 ? 0 : 1).b(nrg >= 0 ? 0 : 1).fmtDouble(rg);
        b.i(dsF).i(freq).i(fsF).i(fbF).i(dbF);
        b.fmtDouble(fbV).fmtDouble(vol).fmtDouble(dbV).fmtDouble(fsV).fmtDouble(dsV);
        b.fmtDouble(db).fmtDouble(fb).fmtDouble(fs).fmtDouble(ds).fmtDouble(val);
        double tf = Math.max(1, 2.0 * freq), tv = Math.max(1, 2 * vol), tval = Math.max(1, 2 * val);   // buy and sell side together: the four shares add up to 100%
        b.d(fbF * 100.0 / tf).d(dsF * 100.0 / tf).d(fsF * 100.0 / tf).d(dbF * 100.0 / tf);
        b.d(dbV * 100 / tv).d(fbV * 100 / tv).d(dsV * 100 / tv).d(fsV * 100 / tv);
        b.d(db * 100 / tval).d(ds * 100 / tval).d(fb * 100 / tval).d(fs * 100 / tval);
    }

    // ------------------------------------------------------------------ lists of quotes

    /** J6 market watch (QuoteParseTask.parseIndexList): top gainers, top losers, most active, IDX indices (StockListLoader's group order). */
    Resp marketWatch(Req r) {
        List<Sec> stocks = d.of("STOCK");
        List<Sec> idx = new ArrayList<>(); for (Sec s : d.of("INDEX")) if (!s.group.equals("WORLD")) idx.add(s);
        List<Sec> gain = new ArrayList<>(stocks); gain.sort((a, c) -> Double.compare(c.pct(), a.pct()));
        List<Sec> lose = new ArrayList<>(stocks); lose.sort(Comparator.comparingDouble(Sec::pct));
        List<Sec> act = new ArrayList<>(stocks); act.sort((a, c) -> Double.compare(c.val, a.val));
        int sc = 100;
        Bin b = new Bin().s(sc);
        for (Sec s : gain.subList(0, 5)) b.rec().u(s.name).u(s.code).b(s.lastC()).i(Math.round(s.last * sc)).u(s.sign()).u("%").u(PCT).i(Math.round(s.chg() * sc)).d(s.pct());
        b.end();
        for (Sec s : lose.subList(0, 5)) b.rec().b(s.lastC()).i(Math.round(s.last * sc)).u(s.name).u(s.code).u(s.sign()).u("%").u(PCT).d(s.pct()).i(Math.round(s.chg() * sc));
        b.end();
        for (Sec s : act.subList(0, 5)) b.rec().u(s.code).u(s.name).i(Math.round(s.last * sc)).b(s.lastC()).u(s.sign()).u("%").u(PCT).d(s.pct()).i(Math.round(s.chg() * sc));
        b.end();
        for (Sec s : idx) b.rec().i(Math.round(s.last * sc)).b(s.lastC()).u(s.name).u(s.code).u(s.sign()).u("%").i(Math.round(s.chg() * sc)).u(PCT).d(s.pct());
        b.end();
        return Resp.bin(b);
    }

    /** J7 ranking (QuoteParser kind 2): type = sort field (prefix H = historical over period), period. */
    Resp ranking(Req r) {
        String type = r.get("type", "GAINER").toUpperCase(), period = normPeriod(r.get("period", "1D"));
        boolean hist = type.startsWith("H") && !type.equals("HIGH");
        if (hist) type = type.substring(1);
        String t = type;
        final String per = period;
        Comparator<Sec> cmp;
        Function<Sec, Double> pctOf = s -> hist && !per.equals("1D") ? perf(s, per) : s.pct();
        if (t.contains("LOS") || t.contains("LOSE") || t.equals("DOWN")) cmp = Comparator.comparingDouble(pctOf::apply);
        else if (t.contains("VAL")) cmp = (a, c) -> Double.compare(c.val, a.val);
        else if (t.contains("VOL")) cmp = (a, c) -> Double.compare(c.vol, a.vol);
        else if (t.contains("FREQ")) cmp = (a, c) -> Long.compare(c.freq, a.freq);
        else if (t.contains("FOREIGN") || t.contains("NFB") || t.contains("NFS") || t.equals("FNB") || t.equals("FNS")) {
            boolean sell = t.contains("SELL") || t.contains("NFS") || t.equals("FNS");
            cmp = (a, c) -> { double x = nfbs(a), y = nfbs(c); return sell ? Double.compare(x, y) : Double.compare(y, x); };
        } else cmp = (a, c) -> Double.compare(pctOf.apply(c), pctOf.apply(a));
        List<Sec> l = new ArrayList<>(d.of("STOCK")); l.sort(cmp);
        Bin b = new Bin().b(1).s(r.realtime() ? 3000 : 15000);
        for (Sec s : l.subList(0, Math.min(20, l.size()))) {
            double pct = pctOf.apply(s), base = hist && !per.equals("1D") ? s.close[window(s, per)[0]] : s.prev;
            b.rec().i(Math.round(s.last)).b(s.c(s.last, base)).u(s.code).fmtShort(s.vol / 100).u("#,##0").i(s.freq).fmtShort(s.val);
            b.u(pct > 0 ? "+" : "").u("%").i(Math.round(s.last - base)).u(PCT).d(pct);
            b.fmtShort(nfbs(s));
            b.b(5).b(s.c(s.bid, s.prev)).b(s.c(s.offer, s.prev)).i(Math.round(s.bid)).i(Math.round(s.offerLots)).i(Math.round(s.bidLots)).i(Math.round(s.offer));
            iep(b, s);
        }
        b.end().u(d.today.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)));
        return Resp.bin(b);
    }

    double nfbs(Sec s) { double[] f = flow(s.code, s); return f[0] - f[1]; }

    /** Pre-opening labels: IEPV_label, IEPV_label_c, IEV_c, IEP_c, IEP, IEV (blank outside the pre-opening session; the colours stay parseable). */
    static void iep(Bin b, Sec s) { b.u("").u("#000000").u("#000000").u("#000000").i(0).i(0); }

    /** J8 watchlist quotes (QuoteParser.parseRows): code = JSON array of symbols, sort = field, order = ASC/DESC. */
    Resp watchlistQuotes(Req r) {
        List<Sec> l = new ArrayList<>();
        String codes = r.get("code");
        Object parsed = codes.trim().startsWith("[") ? parseJson(codes) : Arrays.asList(codes.split(","));
        for (Object c : (List<?>) parsed) { Sec s = d.get(String.valueOf(c)); if (s != null && s.kind.equals("STOCK")) l.add(s); }
        String sort = r.get("sort").toUpperCase();
        Comparator<Sec> cmp = null;
        if (sort.contains("CODE")) cmp = Comparator.comparing(s -> s.code);
        else if (sort.contains("PCT") || sort.contains("CHG")) cmp = Comparator.comparingDouble(Sec::pct);
        else if (sort.contains("LAST")) cmp = Comparator.comparingDouble(s -> s.last);
        else if (sort.contains("VAL")) cmp = Comparator.comparingDouble(s -> s.val);
        else if (sort.contains("VOL")) cmp = Comparator.comparingDouble(s -> s.vol);
        else if (sort.contains("FREQ")) cmp = Comparator.comparingLong(s -> s.freq);
        if (cmp != null) { l.sort(cmp); if (r.get("order").toUpperCase().startsWith("D")) Collections.reverse(l); }
        Bin b = new Bin().b(1).s(r.realtime() ? 3000 : 15000);
        for (Sec s : l) {
            b.rec().fmtShort(s.val).b(s.c(s.bid, s.prev)).b(s.c(s.offer, s.prev)).i(Math.round(s.bid)).i(Math.round(s.bidLots));
            b.fmtShort(s.vol / 100).i(Math.round(s.offerLots)).i(Math.round(s.offer)).u(s.code).u("#,##0").i(s.freq);
            b.i(Math.round(s.last)).b(s.lastC()).u("%").u(s.sign()).i(Math.round(s.chg())).u(PCT).d(s.pct());
            b.fmtShort(nfbs(s));
            b.u("").u("").u("#000000").u("").i(0).i(0); // IEV_c also colours the bid/offer lots (ForexRateAdapter)
        }
        b.end();
        return Resp.bin(b);
    }

    // ------------------------------------------------------------------ forex, indices, metals

    /** Major/minor/other groups (QuoteParseTask.parseWatchlist): each group a code list then a quote list. */
    Resp forexOverview(Req r) {
        Bin b = new Bin();
        String[] groups = {"major", "minor", "other"};
        for (int g = 0; g < 3; g++) {
            List<Sec> l = new ArrayList<>(); for (Sec s : d.of("FOREX")) if (s.group.equals(groups[g])) l.add(s);
            for (Sec s : l) b.rec().u(s.code);
            b.end();
            for (Sec s : l) {
                b.rec();
                if (g == 0) b.u(s.name).u(s.code).s(s.scale()).i(s.sc(s.last)).b(s.lastC()).u(s.sign()).u("%").i(s.sc(s.chg())).u(PCT).d(s.pct());
                else if (g == 1) b.u(s.name).u(s.code).s(s.scale()).b(s.lastC()).i(s.sc(s.last)).u(s.sign()).u("%").u(PCT).i(s.sc(s.chg())).d(s.pct());
                else b.u(s.code).u(s.name).s(s.scale()).b(s.lastC()).i(s.sc(s.last)).u("%").u(s.sign()).u(PCT).d(s.pct()).i(s.sc(s.chg()));
            }
            b.end();
        }
        return Resp.bin(b);
    }

    /** Currency detail "?D" (parseQuote), chart "?C" / chart=Y (parseFinancialSummary), list menu=2 (kind 1). */
    Resp forexDetail(Req r) {
        String code = r.get("code");
        boolean reverse = false;
        if (code.length() > 6 && (code.endsWith("a") || code.endsWith("b"))) { reverse = code.endsWith("b"); code = code.substring(0, code.length() - 1); }
        if (r.get("menu").equals("2") || d.get(code) == null && !code.isEmpty()) return currencyList(r.get("code"));
        Sec s = d.get(code.isEmpty() ? "USDIDR" : code);
        boolean chart = r.suffix.startsWith("C") || r.get("chart").equals("Y");
        String period = normPeriod(r.get("period"));
        Bin b = new Bin().i(tradeDate()).b(reverse ? 1 : 0).s(s.scale()).i(s.sc(s.prev)).b(s.lastC()).i(s.sc(s.last));
        if (!chart) b.b(s.c(s.open, s.prev)).i(s.sc(s.open));
        b.b(s.c(s.high, s.prev)).i(s.sc(s.high)).b(s.c(s.low, s.prev)).i(s.sc(s.low));
        b.u("%").u(s.sign()).u(PCT).d(s.pct()).i(s.sc(s.chg())).i(1);   // TOGMT: the 1D times are NY times, on daylight time (+1)
        b.u(period);
        if (period.equals("1D")) {
            Object[] id = intraday(s); int[] t = (int[]) id[0]; double[] v = (double[]) id[1];
            b.u("%4d");
            for (int k = 0; k < t.length; k++) b.rec().i(s.sc(v[k])).i(0).s(t[k]);
        } else for (int k : window(s, period)) b.rec().i(s.sc(s.close[k])).i(s.date[k]).b(mark(s, k));
        b.end();
        if (!chart) {
            for (String p : PERF_PERIODS) { double v = perf(s, p); b.rec().u(PCT).b(v > 0 ? 0 : v < 0 ? 1 : 2).u(p).d(v); }
            b.end();
            for (String p : HL_PERIODS) { double[] hl = range(s, p); b.rec().i(s.sc(hl[0])).u(p).i(s.sc(hl[1])); }
            b.end();
        }
        return Resp.bin(b);
    }

    /** Currency table for a base (QuoteParseTask kind 1): code USD, IDR, Cross or a group name. */
    Resp currencyList(String base) {
        Bin b = new Bin();
        for (Sec s : d.of("FOREX")) {
            if (!base.isEmpty() && !s.base.equalsIgnoreCase(base) && !s.group.equalsIgnoreCase(base) && !base.equalsIgnoreCase("ALL")) continue;
            b.rec().u(s.code).u(s.name).s(s.scale()).b(s.lastC()).i(s.sc(s.last)).u("%").u(s.sign()).u(PCT).i(s.sc(s.chg())).d(s.pct());
        }
        return Resp.bin(b.end());
    }

    int tradeDate() { return d.today.getYear() * 10000 + d.today.getMonthValue() * 100 + d.today.getDayOfMonth(); }

    /** Index detail "?D" (parseDetailQuoteExtended) and chart "?C" (parseDetailQuote). */
    Resp indexDetail(Req r) {
        Sec s = d.get(r.get("code", "COMPOSITE"));
        if (s == null) s = d.get("COMPOSITE");
        boolean chart = r.suffix.startsWith("C") || r.get("chart").equals("Y");
        String period = normPeriod(r.get("period"));
        boolean world = s.group.equals("WORLD");
        Bin b = new Bin().i(tradeDate()).s(s.scale()).i(s.sc(s.last)).b(s.lastC()).i(s.sc(s.prev));
        if (!chart) b.i(s.sc(s.open)).b(s.c(s.open, s.prev));
        b.b(s.c(s.high, s.prev)).i(s.sc(s.high)).b(s.c(s.low, s.prev)).i(s.sc(s.low));
        b.u("%").u(s.sign()).i(s.sc(s.chg())).u(PCT).d(s.pct());
        b.i(0).i(world ? 2130 : 900).i(12).i(world ? 400 : 1600);          // DAYLIGHT, OPENTIME, TOGMT (Jakarta: NY standard time + 12), CLOSETIME
        b.u(period);
        if (period.equals("1D")) {
            Object[] id = intraday(s); int[] t = (int[]) id[0]; double[] v = (double[]) id[1];
            b.u("%4d");
            for (int k = 0; k < t.length; k++) b.rec().i(s.sc(v[k])).i(0).s(t[k]);
        } else for (int k : window(s, period)) b.rec().b(mark(s, k)).i(s.sc(s.close[k])).i(s.date[k]);
        b.end();
        if (!chart) {
            for (String p : PERF_PERIODS) { double v = perf(s, p); b.rec().b(v > 0 ? 0 : v < 0 ? 1 : 2).u(PCT).u(p).d(v); }
            b.end();
            for (String p : HL_PERIODS) { double[] hl = range(s, p); b.rec().u(p).i(s.sc(hl[0])).i(s.sc(hl[1])); }
            b.end();
        }
        return Resp.bin(b);
    }

    /** Metals and world indices (QuoteParseTask.parseChartSeries). */
    Resp metalOverview(Req r) {
        Bin b = new Bin().s(100);
        for (Sec s : d.of("METAL")) b.rec().u(s.code).u(s.name).b(s.lastC()).i(Math.round(s.last * 100)).u("%").u(s.sign()).i(Math.round(s.chg() * 100)).u(PCT).d(s.pct());
        b.end().s(100);
        for (Sec s : d.of("INDEX")) if (s.group.equals("WORLD")) b.rec().b(s.lastC()).i(s.sc(s.last)).u(s.name).u(s.code).u(s.sign()).u("%").i(s.sc(s.chg())).u(PCT).d(s.pct());
        return Resp.bin(b.end());
    }

    /** Metal detail "?D" (parseOverviewExtended) and chart "?C" (parseOverview). */
    Resp metalDetail(Req r) {
        Sec s = d.get(r.get("code", "GOLD"));
        if (s == null || !s.kind.equals("METAL") && !s.kind.equals("INDEX")) s = d.get("GOLD");
        boolean chart = r.suffix.startsWith("C") || r.get("chart").equals("Y");
        String period = normPeriod(r.get("period"));
        Bin b = new Bin().i(tradeDate()).s(s.scale()).i(s.sc(s.prev)).i(s.sc(s.last)).b(s.lastC());
        if (!chart) b.b(s.c(s.open, s.prev)).i(s.sc(s.open));
        b.i(s.sc(s.high)).b(s.c(s.high, s.prev)).b(s.c(s.low, s.prev)).i(s.sc(s.low));
        b.u(s.sign()).u("%").u(PCT).i(s.sc(s.chg())).d(s.pct()).i(1);   // TOGMT: the 1D times are NY times, on daylight time (+1)
        b.u(period);
        if (period.equals("1D")) {
            Object[] id = intraday(s); int[] t = (int[]) id[0]; double[] v = (double[]) id[1];
            b.u("%4d");
            for (int k = 0; k < t.length; k++) b.rec().i(s.sc(v[k])).s(t[k]).i(0);
        } else for (int k : window(s, period)) b.rec().i(s.sc(s.close[k])).b(mark(s, k)).i(s.date[k]);
        b.end();
        if (!chart) {
            for (String p : PERF_PERIODS) { double v = perf(s, p); b.rec().u(PCT).d(v).u(p).b(v > 0 ? 0 : v < 0 ? 1 : 2); }
            b.end();
            for (String p : HL_PERIODS) { double[] hl = range(s, p); b.rec().i(s.sc(hl[1])).i(s.sc(hl[0])).u(p); }
            b.end();
        }
        return Resp.bin(b);
    }

    // ------------------------------------------------------------------ corporate actions

    /** Per type: number of type bytes, mark chars (fields) in read order, value keys in read order ("Code" = a plain readUTF). */
    static final Map<String, String[]> CAL = new LinkedHashMap<>(), BYNAME = new LinkedHashMap<>();
    static {
        CAL.put("Dividend", new String[]{"7", "Cum,Ex,Rec,Pay", "Ex,Price,Rec,Code,Cum,Pay,Year,Type"});
        CAL.put("Bonus", new String[]{"5", "Cum,Ex,Rec,Pay", "Cum,Code,Ratio,Pay,Ex,Rec"});
        CAL.put("RightIssue", new String[]{"9", "Cum,Ex,Rec,TradeS,TradeE,Subs", "Price,Code,Ratio,Rec,Cum,TradeE,Ex,TradeS,Subs,Ref"});
        CAL.put("Warrant", new String[]{"8", "TradeS,TradeE,SubsS,SubsE,Maturity", "Maturity,TradeE,Ratio,Price,TradeS,Code,SubsS,SubsE,Ref"});
        CAL.put("StockSplit", new String[]{"5", "Cum,Ex,Rec,Trade", "Code,Rec,Cum,Trade,Ex,Ratio"});
        CAL.put("ReverseStock", new String[]{"5", "Cum,Ex,Rec,Trade", "Code,Rec,Cum,Ex,Ratio,Trade"});
        CAL.put("TenderOffer", new String[]{"7", "OfferS,OfferE,Pay", "Company,Price,Code,Percent,Shares,OfferE,Pay,OfferS"});
        CAL.put("RUPS", new String[]{"4", "Date", "Type,Code,Date,Time,Venue"});
        CAL.put("IPO", new String[]{"8", "OfferS,OfferE,Allotment,Refund,Listing", "Code,Refund,Price,Shares,OfferE,Percent,OfferS,Allotment,Listing"});
        BYNAME.put("Dividend", new String[]{"7", "Cum,Ex,Rec,Pay", "Rec,Ex,Price,Cum,Pay,Year,Type"});
        BYNAME.put("Bonus", new String[]{"5", "Cum,Ex,Rec,Pay", "Cum,Pay,Rec,Ratio,Ex"});
        BYNAME.put("RightIssue", new String[]{"9", "Cum,Ex,Rec,TradeS,TradeE,Subs", "Cum,Subs,Ex,Price,Rec,Ref,TradeS,Ratio,TradeE"});
        BYNAME.put("Warrant", new String[]{"8", "TradeS,TradeE,SubsS,SubsE,Maturity", "TradeS,Ref,Maturity,Ratio,SubsS,Price,SubsE,TradeE"});
        BYNAME.put("StockSplit", new String[]{"5", "Cum,Ex,Rec,Trade", "Rec,Ratio,Cum,Trade,Ex"});
        BYNAME.put("ReverseStock", new String[]{"5", "Cum,Ex,Rec,Trade", "Ex,Cum,Trade,Ratio,Rec"});
        BYNAME.put("TenderOffer", new String[]{"7", "OfferS,OfferE,Pay", "Shares,Company,Pay,Percent,Price,OfferE,OfferS"});
        BYNAME.put("RUPS", new String[]{"4", "Date", "Type,Date,Venue,Time"});
    }

    /** All corporate-action rows as field maps: CA lines, dividends (DIV) and IPOs. */
    List<Map<String, String>> corpActions(String type) {
        List<Map<String, String>> l = new ArrayList<>();
        for (String[] r : d.rows("CA")) {
            if (!r[1].equalsIgnoreCase(type)) continue;
            Map<String, String> f = new HashMap<>(); f.put("Code", r[2]);
            for (String kv : r[3].split(";")) { int i = kv.indexOf('='); f.put(kv.substring(0, i), kv.substring(i + 1)); }
            l.add(f);
        }
        if (type.equalsIgnoreCase("Dividend"))
            for (String[] r : d.rows("DIV")) l.add(new HashMap<>(Map.of("Code", r[1], "Year", r[2], "Type", r[3], "Price", r[4], "Cum", r[5], "Ex", r[6], "Rec", r[7], "Pay", r[8])));
        if (type.equalsIgnoreCase("IPO"))
            for (String[] r : d.rows("IPO")) l.add(new HashMap<>(Map.of("Code", r[1], "Price", r[8], "Shares", String.format("%,d", (long) Data.num(r[9])), "Percent", r[10],
                    "OfferS", r[11], "OfferE", r[12], "Allotment", r[13], "Refund", r[14], "Listing", r[15])));
        l.sort(Comparator.comparing((Map<String, String> x) -> x.getOrDefault("Cum", x.getOrDefault("Date", x.getOrDefault("OfferS", x.getOrDefault("TradeS", ""))))));
        return l;
    }

    /** Dates before today get mark '*' (past), others ' '. */
    char markOf(String date) { return date != null && date.matches("\\d{4}-\\d\\d-\\d\\d") && LocalDate.parse(date).isBefore(d.today) ? '*' : ' '; }

    void writeCa(Bin b, String type, String[] spec, List<Map<String, String>> rows) {
        b.u(type).i(2);
        int nt = Integer.parseInt(spec[0]);
        String[] keys = spec[2].split(","), markKeys = spec[1].split(",");
        for (int k = 0; k < nt; k++) b.b(0);
        b.u("");
        for (Map<String, String> f : rows) {
            b.rec();
            for (String k : markKeys) b.c(markOf(f.get(k)));
            for (String k : keys) b.u(f.getOrDefault(k, "-"));
        }
        b.end();
    }

    /** J15 calendar: type = spinner item without spaces (UpcomingEvents, Dividend, Bonus, ...). */
    Resp calendar(Req r) {
        String type = canonType(r.get("type", "UpcomingEvents"));
        Bin b = new Bin();
        if (CAL.containsKey(type)) { writeCa(b, type, CAL.get(type), corpActions(type)); return Resp.bin(b); }
        // UpcomingEvents: every event from today on, by date
        b.u("UpcomingEvents").i(2).b(0);
        List<String[]> ev = new ArrayList<>();
        for (String t : CAL.keySet()) for (Map<String, String> f : corpActions(t)) {
            String key = f.containsKey("Cum") ? "Cum" : f.containsKey("Date") ? "Date" : f.containsKey("OfferS") ? "OfferS" : "TradeS", date = f.getOrDefault(key, "");
            String what = Map.of("Cum", "cum date", "Date", f.getOrDefault("Type", "") + " at " + f.getOrDefault("Time", ""), "OfferS", "offer starts", "TradeS", "trading starts").get(key);
            if (date.compareTo(d.today.toString()) >= 0) ev.add(new String[]{date, t.replaceAll("([a-z])([A-Z])", "$1 $2"), f.get("Code"), what});
        }
        ev.sort(Comparator.comparing(x -> x[0]));
        for (String[] e : ev) b.rec().u(e[1]).u(e[0]).u(e[2]).text(e[3]);
        return Resp.bin(b.end());
    }

    String canonType(String t) {
        String n = t.replace(" ", "").replace("-", "").toLowerCase();
        for (String k : CAL.keySet()) if (k.toLowerCase().equals(n)) return k;
        if (n.startsWith("right")) return "RightIssue";
        if (n.startsWith("reverse")) return "ReverseStock";
        if (n.startsWith("tender")) return "TenderOffer";
        if (n.startsWith("split") || n.startsWith("stocksplit")) return "StockSplit";
        if (n.startsWith("agm") || n.startsWith("rups") || n.startsWith("egm")) return "RUPS";
        return "UpcomingEvents";
    }

    /** J18 tab8: type=Category lists the categories this stock has; otherwise the events of one category. */
    Resp stockCorpAction(Req r) {
        String code = r.get("code").toUpperCase();
        Bin b = new Bin();
        if (r.get("type").equalsIgnoreCase("Category")) {
            for (String t : BYNAME.keySet()) if (corpActions(t).stream().anyMatch(f -> code.equals(f.get("Code")))) b.rec().u(t.replaceAll("([a-z])([A-Z])", "$1 $2"));
            return Resp.bin(b.end());
        }
        String type = canonType(r.get("type"));
        if (!BYNAME.containsKey(type)) type = "Dividend";
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> f : corpActions(type)) if (code.equals(f.get("Code"))) rows.add(f);
        writeCa(b, type, BYNAME.get(type), rows);
        return Resp.bin(b);
    }

    // ------------------------------------------------------------------ IPO and stock search (JSON)

    Resp ipoList(Req r) {
        String key = r.get("key", r.get("search")).toLowerCase(), type = r.get("type", "All");
        List<Object> l = new ArrayList<>();
        for (String[] i : d.rows("IPO")) {
            if (!key.isEmpty() && !(i[1] + " " + i[2]).toLowerCase().contains(key)) continue;
            if (!type.equals("All") && !type.equalsIgnoreCase(i[3])) continue;
            // the card the IPO tab's reader (app.response.ResponseHandler kind 9) fills
            l.add(m("code", i[1], "name", i[2], "status", i[3], "status_c", i[3].equals("Listed") ? "#2E7D32" : "#1565C0", "board", i[4], "sector", i[5],
                    "subsector", i[6], "business", i[7], "share", String.format("%,d", (long) Data.num(i[9])), "percent", i[10] + "%", "ipo_price", "Rp " + i[8],
                    "underwriter", i[16], "offer_label", "Offering", "offer", i[11] + " - " + i[12], "allotment_label", "Allotment", "allotment", i[13],
                    "refund_label", "Refund", "refund", i[14], "listing_label", "Listing", "listing", i[15],
                    "link_label", i[3].equals("Listed") ? "" : "e-IPO", "link_c", "#1565C0", "link", "https://www.e-ipo.co.id/en/ipo/" + i[1].toLowerCase()));
        }
        return Resp.json(js(l));
    }

    Resp ipoDetail(Req r) {
        for (String[] i : d.rows("IPO")) {
            if (!i[1].equalsIgnoreCase(r.get("code"))) continue;
            String status = i[3];
            double price = Data.num(i[8]), shares = Data.num(i[9]);
            // every key EIPODetailActivity reads; an empty value hides its row (no warrant, no book building data in the row)
            return Resp.json(js(Collections.singletonList(m("name", i[2], "code", i[1], "status", status, "status_c", status.equals("Listed") ? "#2E7D32" : "#1565C0",
                    "board_label", "Board", "board", i[4], "board2", "", "sector_label", "Sector", "sector", i[5], "subsector_label", "Subsector", "subsector", i[6],
                    "business_label", "Business", "business", i[7], "share_label", "Shares Offered", "share", String.format("%,d", (long) shares),
                    "percent_label", "Percent", "percent", i[10] + "%", "ipo_price_label", "IPO Price", "ipo_price", "Rp " + i[8],
                    "ipo_amount_label", "IPO Amount", "ipo_amount", String.format("Rp %,d", (long) (price * shares)),
                    "waran_ratio_label", "Warrant Ratio", "waran_ratio", "", "waran_price_label", "Warrant Price", "waran_price", "",
                    "book_date_label", "Book Building", "book_date", "", "book_price_label", "Book Price", "book_price", "",
                    "offer_date_label", "Offering", "offer_date", i[11] + " - " + i[12], "allot_label", "Allotment", "allot", i[13],
                    "distrib_label", "Refund", "distrib", i[14], "list_label", "Listing", "list", i[15],
                    "pros_label", "Prospectus", "pros_link", "", "pros_sum_link", "",
                    "underwriter_label", "Underwriter", "underwriter", i[16], "participant_label", "Registrar", "participant", i[17],
                    "address_label", "Address", "address", "-", "website_label", "Website", "website", "https://www.e-ipo.co.id/en/ipo/" + i[1].toLowerCase(),
                    "overview_label", "Overview", "overview", i[2] + ": " + i[7] + " (" + i[5] + ", " + i[6] + ")"))));
        }
        return Resp.json("[]");
    }

    Resp stockSearch(Req r) {
        String key = r.get("key", r.get("search", r.get("code"))).toLowerCase();
        if (key.isEmpty()) return specialNotations();
        List<Object> l = new ArrayList<>();
        for (Sec s : d.of("STOCK")) {
            if (!key.isEmpty() && !s.code.toLowerCase().startsWith(key) && !s.name.toLowerCase().contains(key)) continue;
            l.add(m("CODE", s.code, "NAME", s.name, "LAST", Math.round(s.last), "LASTc", s.lastC(), "CHG", s.sign() + Math.round(s.chg()),
                    "PCT", s.sign() + String.format(Locale.US, "%.2f", s.pct()) + "%", "SECTOR", s.sector, "BOARD", s.board));
        }
        return Resp.json(js(l));
    }

    /** J17 special-notation tab (no parameters): the notation table and the stocks that carry notations. */
    Resp specialNotations() {
        List<Object> notations = new ArrayList<>(), rows = new ArrayList<>();
        for (String[] n : d.rows("NOTATION")) notations.add(m("CODE", n[1], "DESC", n[2], "DESC_ID", n[3], "COLOR", Integer.parseInt(n[4]), "CATEGORY", n[5]));
        for (String[] n : d.rows("NOTED"))
            for (Sec x : d.of("STOCK")) if (x.code.equals(n[1])) rows.add(m("CODE", x.code, "NAME", x.name, "NOTATION", Arrays.asList(n[2].split(","))));
        return Resp.json(js(m("NOTATION", notations, "DATA", rows)));
    }

    // ------------------------------------------------------------------ news

    static final class News { int no; long date; String cat, src, code, vw, head, story; }

    List<News> news() {
        List<News> l = new ArrayList<>();
        for (String[] r : d.rows("NEWS")) {
            News n = new News(); n.no = Integer.parseInt(r[1]);
            n.date = LocalDateTime.parse(r[2], DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")).toInstant(ZoneOffset.ofHours(7)).toEpochMilli();
            n.cat = r[3]; n.src = r[4]; n.code = r[5]; n.vw = r[6]; n.head = r[7]; n.story = r[8];
            l.add(n);
        }
        l.sort((a, b) -> b.no - a.no);
        return l;
    }

    /** N1/N2/J18 news lists: filter by type / code / key, page by lno (+more=Y: older than lno) and fno. */
    Resp newsList(Req r) {
        String type = r.get("type", "ALL").toUpperCase(), key = r.get("key").toLowerCase(), code = r.get("code").toUpperCase();
        boolean stock = !code.isEmpty(), category = r.suffix.startsWith("T");
        List<News> l = new ArrayList<>();
        for (News n : news()) {
            if (stock && !n.code.equals(code)) continue;
            if (!key.isEmpty() && !(n.head + " " + n.story + " " + n.code).toLowerCase().contains(key)) continue;
            if (!type.equals("ALL") && key.isEmpty() && !n.cat.equals(type) && !(type.equals("RTI") && n.src.equals("IDX"))) continue;
            l.add(n);
        }
        boolean older = r.get("more").equals("Y") && !r.get("lno").isBlank();
        if (older) { int lno = Integer.parseInt(r.get("lno").trim()); l.removeIf(n -> n.no >= lno); }
        int page = 8;
        List<News> out = l.subList(0, Math.min(page, l.size()));
        Bin b = new Bin().u(older ? "Y" : "N").b(0).b(0).i(out.isEmpty() ? 0 : out.get(0).no);
        for (News n : out) {
            b.rec();
            if (stock && !category) b.u(n.head).i(n.no).l(n.date).text(n.vw).text(n.src);
            else b.i(n.no).text(n.src).text(n.vw).l(n.date).u(n.head);
        }
        return Resp.bin(b.end());
    }

    /** N4 story: no, type, pos, vw ... (app/task/TaskRunnable case 3). */
    Resp newsStory(Req r) {
        String no = r.get("no").trim();
        for (News n : news()) {
            if (!no.equals("" + n.no)) continue;
            String story = n.story;
            if (n.vw.equals("HTML")) story = "<html><body style=\"background-color:" + r.get("color", "#FFFFFF") + ";font-size:" + r.get("size", "14") + "px;line-height:" + r.get("spacing", "1.4") + "\">" + story
                    + "<script>function set_text_size(n){document.body.style.fontSize=n+'px';}function set_line_spacing(x){document.body.style.lineHeight=x;}</script></body></html>";   // NewsWebViewClient / the text menu call these
            Bin b = new Bin().b(0).b(0).b(0).i(n.no).i(Integer.parseInt(r.get("pos", "0").trim().isEmpty() ? "0" : r.get("pos").trim()));
            b.text(n.vw).u(n.head).l(n.date).text(n.src).u(story).text(" ");
            return Resp.bin(b);
        }
        Resp x = Resp.text("no such story"); x.status = 404; return x;
    }

    // ------------------------------------------------------------------ stock detail

    Sec stock(Req r) {
        Sec s = d.get(r.get("code", r.get("kode")));
        return s == null ? d.get("BBCA") : s;
    }

    /** J18 header quote (app/ui/TaskRunnable case 14). */
    Resp stockHeader(Req r) {
        Sec s = stock(r);
        Bin b = new Bin().b(1).s(r.realtime() ? 3000 : 15000).b(s.lastC()).i(Math.round(s.last)).u("%").u(s.sign()).u(PCT).d(s.pct()).i(Math.round(s.chg()));
        b.fmtDouble(s.vol / 100).i(s.freq).fmtDouble(s.val);
        return Resp.bin(b);
    }

    /**
     * J18 tab1 overview, read by app.stock.ui.StockDetailUpdater.readStockDetail (not in the tree; this layout is the stand-in's):
     * byte ready, short refresh; UTF NAME, int PREV, int LAST, byte LASTc, UTF sign, int CHG, UTF pctPattern, double PCT, UTF suffix,
     * int OPEN, byte OPENc, int HIGH, byte HIGHc, int LOW, byte LOWc, int AVG, byte AVGc, UTF volFmt + double VOL (lots),
     * UTF valFmt + double VAL, int FREQ, UTF perPattern + double PER, UTF capFmt + double MKTCap;
     * order book rows {int BID, byte BIDc, long BIDVol, int BIDFreq, int ASK, byte ASKc, long ASKVol, int ASKFreq} until 2;
     * price rows {int PRICE, byte PRICEc, long VOL, int FREQ} until 2; trade rows {UTF TIME, int PRICE, byte PRICEc, long VOL} until 2;
     * then the chart of the period (periodChart).
     */
    Resp stockOverview(Req r) {
        Sec s = stock(r);
        if (r.get("ns_chart").equals("Y")) return holderChart(r, s);
        double avg = Data.round(s, s.val / Math.max(1, s.vol)), eps = eps(s);
        Bin b = new Bin().b(1).s(r.realtime() ? 3000 : 15000);
        b.u(s.name).i(Math.round(s.prev)).i(Math.round(s.last)).b(s.lastC()).u(s.sign()).i(Math.round(s.chg())).u(PCT).d(s.pct()).u("%");
        b.i(Math.round(s.open)).b(s.c(s.open, s.prev)).i(Math.round(s.high)).b(s.c(s.high, s.prev)).i(Math.round(s.low)).b(s.c(s.low, s.prev)).i(Math.round(avg)).b(s.c(avg, s.prev));
        b.fmtDouble(s.vol / 100).fmtDouble(s.val).i(s.freq).u("#,##0.00").d(eps == 0 ? 0 : s.last / eps).fmtDouble(s.last * s.shares);
        Random rnd = new Random(s.code.hashCode() * 5L);
        double tick = Math.max(1, Data.round(s, s.last * 1.01) - s.last);
        for (int k = 0; k < 10; k++) {
            double bid = s.bid - k * tick, ask = s.offer + k * tick;
            b.rec().i(Math.round(bid)).b(s.c(bid, s.prev)).l(k == 0 ? (long) s.bidLots : 500 + rnd.nextInt(20000)).i(5 + rnd.nextInt(200));
            b.i(Math.round(ask)).b(s.c(ask, s.prev)).l(k == 0 ? (long) s.offerLots : 500 + rnd.nextInt(20000)).i(5 + rnd.nextInt(200));
        }
        b.end();
        for (double p = s.high; p >= s.low - 1e-9; p -= tick) b.rec().i(Math.round(p)).b(s.c(p, s.prev)).l((long) (s.vol / 100 / Math.max(1, (s.high - s.low) / tick + 1))).i((int) (s.freq / Math.max(1, (s.high - s.low) / tick + 1)));
        b.end();
        Object[] id = intraday(s); int[] t = (int[]) id[0]; double[] v = (double[]) id[1];
        for (int k = t.length - 1; k >= Math.max(0, t.length - 20); k--) b.rec().u(String.format("%02d:%02d:%02d", t[k] / 100, t[k] % 100, k % 60)).i(Math.round(v[k])).b(s.c(v[k], s.prev)).l(1 + rnd.nextInt(500));
        Bin c = periodChart(b.end(), s, normPeriod(r.get("period")));
        for (String[] n : d.rows("NOTED")) if (n[1].equals(s.code)) for (String key : n[2].split(","))   // special notations
            for (String[] x : d.rows("NOTATION")) if (x[1].equals(key)) c.rec().u(key).u(x[2]).u(x[3]);
        return Resp.bin(holderSeries(c.end(), s, normPeriod(r.get("ns_period", "1Y"))));
    }

    /** J18 tab2 analytics (QuoteParseTask.parseCompanyDetail): performance, high-low, investors for period/market, brokers for brkPrd. */
    Resp stockAnalytics(Req r) {
        Sec s = stock(r);
        String invPrd = normPeriod(r.get("period", "1D")), market = r.get("market", "ALL"), brkPrd = normPeriod(r.get("brkPrd", "1D"));
        Bin b = new Bin().i(tradeDate()).b(s.lastC()).i(Math.round(s.last));
        for (String p : OVERVIEW_PERIODS) { double v = perf(s, p); b.rec().b(v > 0 ? 0 : v < 0 ? 1 : 2).u(PCT).d(v).u(p); }
        b.end();
        for (String p : OVERVIEW_PERIODS) { double[] hl = range(s, p); b.rec().i(Math.round(hl[0])).u(p).i(Math.round(hl[1])); }
        b.end();
        double[] f = flow(s.code, s);
        double k = invPrd.equals("1D") ? 1 : Math.max(1, periodDays(invPrd) * 0.9);
        double mk = market.toUpperCase().startsWith("RG") ? 0.9 : market.toUpperCase().startsWith("N") || market.toUpperCase().startsWith("T") ? 0.1 : 1;
        double fb = f[0] * k * mk, fs = f[1] * k * mk, db = f[2] * k * mk, ds = f[3] * k * mk, val = fb + db, all = (f[0] - f[1]) * k;
        double fbV = fb / s.last, fsV = fs / s.last, dbV = db / s.last, dsV = ds / s.last, vol = fbV + dbV;
        long freq = Math.max(1, (long) (s.freq * k * mk)), fbF = (long) (freq * fb / val), fsF = (long) (freq * fs / val), dbF = freq - fbF, dsF = freq - fsF;
        b.u(invPrd).u(d.today.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)) + " 16:15");
        b.b(all >= 0 ? 0 : 1).fmtDouble(all).b(all >= 0 ? 0 : 1).fmtDouble(all * 0.9).b(all >= 0 ? 0 : 1).fmtDouble(all * 0.1);
        b.i(fsF).i(fbF).i(freq).i(dsF).i(dbF);
        b.fmtDouble(fbV).fmtDouble(fsV).fmtDouble(dbV).fmtDouble(dsV).fmtDouble(vol);
        b.fmtDouble(ds).fmtDouble(db).fmtDouble(val).fmtDouble(fs).fmtDouble(fb);
        double tf = 2.0 * freq, tv = 2 * vol, tval = 2 * val;   // buy and sell side together: the four shares add up to 100%
        b.d(fbF * 100.0 / tf).d(fsF * 100.0 / tf).d(dbF * 100.0 / tf).d(dsF * 100.0 / tf);
        b.d(fbV * 100 / tv).d(fsV * 100 / tv).d(dbV * 100 / tv).d(dsV * 100 / tv);
        b.d(fb * 100 / tval).d(fs * 100 / tval).d(db * 100 / tval).d(ds * 100 / tval);
        b.u(brkPrd);
        double bk = brkPrd.equals("1D") ? 1 : Math.max(1, periodDays(brkPrd) * 0.9);
        List<String[]> bs = brokerSummary(s.code, s);
        List<String[]> byBuy = new ArrayList<>(bs); byBuy.sort((x, y) -> Double.compare(Data.num(y[1]), Data.num(x[1])));
        List<String[]> bySell = new ArrayList<>(bs); bySell.sort((x, y) -> Double.compare(Data.num(y[2]), Data.num(x[2])));
        List<String[]> byNet = new ArrayList<>(bs); byNet.sort((x, y) -> Double.compare(Data.num(y[1]) - Data.num(y[2]), Data.num(x[1]) - Data.num(x[2])));
        for (String[] x : byBuy) b.rec().l((long) (Data.num(x[2]) * bk)).l((long) (Data.num(x[1]) * bk)).u(x[0]);
        b.end();
        for (String[] x : bySell) b.rec().l((long) (Data.num(x[2]) * bk)).u(x[0]).l((long) (Data.num(x[1]) * bk));
        b.end();
        for (String[] x : byNet) if (Data.num(x[1]) >= Data.num(x[2])) b.rec().l((long) ((Data.num(x[1]) - Data.num(x[2])) * bk)).u(x[0]);
        b.end();
        for (int k2 = byNet.size() - 1; k2 >= 0; k2--) { String[] x = byNet.get(k2); if (Data.num(x[1]) < Data.num(x[2])) b.rec().u(x[0]).l((long) ((Data.num(x[1]) - Data.num(x[2])) * bk)); }
        return Resp.bin(b.end());
    }

    /** J18b stock chart "?C" (QuoteParser.parseSummary). */
    Resp stockChart(Req r) {
        Sec s = stock(r);
        String period = normPeriod(r.get("period"));
        Bin b = new Bin().b(1).s(r.realtime() ? 3000 : 15000).i(Math.round(s.prev)).u(s.name).u("%").u(s.sign()).u(PCT).d(s.pct()).i(Math.round(s.chg())).b(s.lastC()).i(Math.round(s.last));
        return Resp.bin(periodChart(b, s, period));
    }

    /** UTF period, then the 1D candles, the 1W points or the history points of the period (QuoteParser.parseSummary). */
    Bin periodChart(Bin b, Sec s, String period) {
        b.u(period);
        if (period.equals("1D")) {
            Object[] id = intraday(s); int[] t = (int[]) id[0]; double[] v = (double[]) id[1];
            b.u("%4d");
            for (int k = 0; k < t.length; k += 3) {
                double o = k == 0 ? s.open : v[k - 1], c = v[Math.min(t.length - 1, k + 2)], h = Math.max(o, c), l = Math.min(o, c);
                for (int j = k; j < Math.min(t.length, k + 3); j++) { h = Math.max(h, v[j]); l = Math.min(l, v[j]); }
                b.rec().i(Math.round(h)).i(Math.round(o)).s(t[k]).i(Math.round(c)).i(Math.round(l));
            }
            b.end();
        } else if (period.equals("1W")) {
            b.b(3).i(8).i(Math.round(s.close[s.close.length - 6]));
            for (double[] p : week(s)) b.rec().i(Math.round(p[1])).l((long) p[0]);
            b.end();
        } else {
            for (int k : window(s, period)) b.rec().b(mark(s, k)).i(s.date[k]).i(Math.round(s.close[k]));
            b.end();
        }
        return b;
    }

    /** Shareholder-count chart on stock_overview ns_chart=Y (parseBrokerSummary): quote, period, prices {byte W, int close, int date}, then counts newest first {int count, int change, int date}. */
    Resp holderChart(Req r, Sec s) {
        Bin b = new Bin().b(1).s(60000).i(Math.round(s.prev)).u(s.name).u("%").u(s.sign()).u(PCT).d(s.pct()).i(Math.round(s.chg())).b(s.lastC()).i(Math.round(s.last));
        return Resp.bin(holderSeries(b, s, normPeriod(r.get("ns_period", "6M"))));
    }

    /** Prices and shareholder counts of the period (also the stock overview's small chart). */
    Bin holderSeries(Bin b, Sec s, String period) {
        List<int[]> pts = new ArrayList<>();
        for (String[] h : d.rows("HOLDERCOUNT")) if (h[1].equals(s.code)) pts.add(new int[]{Integer.parseInt(h[2]), Integer.parseInt(h[3])});
        if (pts.isEmpty()) {
            Random rnd = new Random(s.code.hashCode() * 3L); int n = 40000 + rnd.nextInt(200000);
            for (int k = s.close.length - 6 * 21; k < s.close.length; k += 21) { n += rnd.nextInt(6000) - 1500; pts.add(new int[]{s.date[k], n}); }
        }
        int from = s.date[window(s, period.equals("1D") ? "6M" : period)[0]];
        pts.removeIf(p -> p[0] < from && pts.size() > 2);
        b.u(period);
        for (int k : window(s, period)) b.rec().b(mark(s, k)).i(Math.round(s.close[k])).i(s.date[k]);
        b.end();
        for (int k = pts.size() - 1; k >= 0; k--) b.rec().i(pts.get(k)[1]).i(k == 0 ? 0 : pts.get(k)[1] - pts.get(k - 1)[1]).i(pts.get(k)[0]);
        return b.end();
    }

    List<String[]> fin(String code) { List<String[]> l = new ArrayList<>(); for (String[] f : d.rows("FIN")) if (f[1].equals(code)) l.add(f); return l; }

    /** Annual net income (IDR million) of the latest full year, or an estimate. */
    double eps(Sec s) {
        List<String[]> l = fin(s.code);
        for (int k = l.size() - 1; k >= 0; k--) if (l.get(k)[3].equals("4")) return Data.num(l.get(k)[5]) * 1e6 / Math.max(1, s.shares);
        return s.last / 15;
    }

    /**
     * J18 tab3 financial statements (QuoteParseTask.parseFinancialStatements). The period code the client branches on is
     * echoed first; the client's string literals were lost in decompiling, so the stand-in uses: Q (quarterly, full rows),
     * Y (annual, full rows + ratios), IS (income), BS (balance sheet), CF (cash flow), RATIO, MARGIN, G... (growth).
     */
    Resp stockFinancial(Req r) {
        Sec s = stock(r);
        String p = r.get("period", r.get("type", "Q")).toUpperCase();
        List<String[]> rows = fin(s.code);
        if (rows.isEmpty()) {   // derive a plausible statement from the market value
            double rev = s.last * s.shares / 1e6 / 3, ni = rev * 0.15;
            for (int y = d.today.getYear() - 2; y < d.today.getYear(); y++)
                rows.add(new String[]{"FIN", s.code, "" + y, "4", "" + (long) rev, "" + (long) ni, "" + (long) (rev * 4), "" + (long) (rev * 2), "" + (long) (rev * 2), "" + (long) (ni * 1.3), "" + (long) (-ni * 0.5), "" + (long) (-ni * 0.4), "" + (long) (ni * 2)});
        }
        Bin b = new Bin().u(p);
        String curr = "IDR million";
        if (p.equals("Q")) {
            b.u(curr);
            for (String[] f : rows) b.rec().u(f[2]).u("Q" + f[3]).l(L(f[4])).l(L(f[9])).l(L(f[5])).l(L(f[11])).d(pct(f[5], f[4])).l(L(f[12])).l(L(f[6])).l(L(f[9]) + L(f[10]) + L(f[11])).l(L(f[7])).l(L(f[8])).l(L(f[10])).d(pct(f[7], f[8]));
            b.end();
        } else if (p.equals("IS")) {
            b.u(curr);
            for (String[] f : rows) b.rec().u(f[2]).u("Q" + f[3]).d(pct(f[5], f[4])).l(L(f[5])).l(L(f[4]));
            b.end().u(curr);
            for (String[] f : annual(rows)) b.rec().u(f[2]).l(L(f[5])).l(L(f[4])).d(pct(f[5], f[4]));
            b.end();
        } else if (p.equals("BS")) {
            b.u(curr);
            for (String[] f : rows) b.rec().u(f[2]).u("Q" + f[3]).l(L(f[7])).d(pct(f[7], f[8])).l(L(f[6])).l(L(f[8]));
            b.end().u(curr);
            for (String[] f : annual(rows)) b.rec().u(f[2]).d(pct(f[7], f[8])).l(L(f[7])).l(L(f[6])).l(L(f[8]));
            b.end();
        } else if (p.equals("CF")) {
            b.u(curr);
            for (String[] f : rows) b.rec().u(f[2]).u("Q" + f[3]).l(L(f[11])).l(L(f[9])).l(L(f[12])).l(L(f[10])).l(L(f[9]) + L(f[10]) + L(f[11]));
            b.end().u(curr);
            for (String[] f : annual(rows)) b.rec().u(f[2]).l(L(f[12])).l(L(f[9])).l(L(f[11])).l(L(f[10])).l(L(f[9]) + L(f[10]) + L(f[11]));
            b.end();
        } else if (p.equals("RATIO")) {
            b.u("%");
            for (String[] f : annual(rows)) b.rec().u(f[2]).d(pct(f[5], f[8])).d(pct(f[5], f[6])).d(pct(f[7], f[8]));
            b.end();
        } else if (p.equals("MARGIN")) {
            for (String[] f : annual(rows)) b.rec().u(f[2]).d(pct(f[5], f[4])).d(pct(f[9], f[4])).d(pct(f[12], f[6]));
            b.end();
            for (String[] f : rows) b.rec().u(f[2] + " Q" + f[3]).d(pct(f[5], f[4])).d(pct(f[9], f[4])).d(pct(f[12], f[6]));
            b.end();
        } else if (p.startsWith("G")) {   // G1..G4: a quarter (4: the year) against the same one a year before; G5: a quarter alone against the one before
            List<String[]> a = annual(rows);
            for (int k = 1; k < a.size(); k++) b.rec().u(a.get(k)[2]).d(growth(a.get(k)[5], a.get(k - 1)[5])).d(growth(a.get(k)[4], a.get(k - 1)[4]));
            b.end();
            for (int k = 1; k < a.size(); k++) b.rec().u(a.get(k)[2]).d(growth(a.get(k)[5], a.get(k - 1)[5])).d(growth(dps(s.code, a.get(k)[2]), dps(s.code, a.get(k - 1)[2])));   // EPS grows as net income (one share count)
            b.end();
            Function<String[], double[]> v = p.equals("G5") ? f -> alone(rows, f) : f -> new double[]{Data.num(f[4]), Data.num(f[5])};
            List<String[][]> like = new ArrayList<>();   // a row and the like period it is compared with
            for (String[] f : rows) {
                int y = Integer.parseInt(f[2]), q = Integer.parseInt(f[3]);
                String[] g = p.equals("G5") ? finRow(rows, q == 1 ? y - 1 : y, q == 1 ? 4 : q - 1) : p.equals("G" + q) ? finRow(rows, y - 1, q) : null;
                if (g != null && v.apply(f) != null && v.apply(g) != null) like.add(new String[][]{f, g});
            }
            for (String[][] fg : like.subList(Math.max(0, like.size() - 5), like.size())) {   // the newest five, which the client adds up
                String[] f = fg[0], g = fg[1];
                double[] now = v.apply(f), before = v.apply(g);
                b.rec().u(f[2]).u(p.substring(1));
                if (p.equals("G5")) b.u("Q" + f[3]);
                b.d(growth(now[1], before[1])).d(growth(now[0], before[0]));
                if (p.equals("G4")) b.d(growth(now[1], before[1])).d(growth(dps(s.code, f[2]), dps(s.code, g[2])));
            }
            b.end();
        } else {   // Y: annual full rows, then ratios
            b.u(curr);
            for (String[] f : annual(rows)) b.rec().u(f[2]).l(L(f[7])).d(pct(f[5], f[4])).l(L(f[4])).l(L(f[5])).l(L(f[6])).l(L(f[10])).l(L(f[8])).d(pct(f[7], f[8])).l(L(f[9])).l(L(f[12])).l(L(f[11])).l(L(f[9]) + L(f[10]) + L(f[11]));
            b.end().u("%");
            for (String[] f : annual(rows)) b.rec().u(f[2]).d(pct(f[5], f[8])).d(pct(f[5], f[6])).d(pct(f[7], f[8]));
            b.end();
        }
        return Resp.bin(b);
    }

    static long L(String v) { return (long) Data.num(v); }
    static double pct(String a, String b) { double y = Data.num(b); return y == 0 ? 0 : Math.round(Data.num(a) / y * 10000) / 100.0; }
    static double growth(String now, String before) { return growth(Data.num(now), Data.num(before)); }
    static double growth(double now, double y) { return y == 0 ? 0 : Math.round((now - y) / Math.abs(y) * 10000) / 100.0; }
    static List<String[]> annual(List<String[]> rows) { List<String[]> l = new ArrayList<>(); for (String[] f : rows) if (f[3].equals("4")) l.add(f); return l; }
    static String[] finRow(List<String[]> rows, int year, int q) { for (String[] f : rows) if (f[2].equals("" + year) && f[3].equals("" + q)) return f; return null; }
    /** Revenue and net income of a row's quarter alone (quarter rows run from the start of the year), or null without the quarter before. */
    static double[] alone(List<String[]> rows, String[] f) {
        if (f[3].equals("1")) return new double[]{Data.num(f[4]), Data.num(f[5])};
        String[] e = finRow(rows, Integer.parseInt(f[2]), Integer.parseInt(f[3]) - 1);
        return e == null ? null : new double[]{Data.num(f[4]) - Data.num(e[4]), Data.num(f[5]) - Data.num(e[5])};
    }
    double dps(String code, String year) { double v = 0; for (String[] dv : d.rows("DIV")) if (dv[1].equals(code) && dv[2].equals(year)) v += Data.num(dv[4]); return v; }

    /** J18 tab7 key statistics (MessengerIpcClient.readFinancials). */
    Resp keyStats(Req r) {
        Sec s = stock(r);
        List<String[]> rows = fin(s.code), a = annual(rows);
        String[] f = !a.isEmpty() ? a.get(a.size() - 1) : null;
        double rev = f != null ? Data.num(f[4]) : s.last * s.shares / 3e6, ni = f != null ? Data.num(f[5]) : rev * 0.15;
        double asset = f != null ? Data.num(f[6]) : rev * 4, liab = f != null ? Data.num(f[7]) : rev * 2, eq = f != null ? Data.num(f[8]) : rev * 2;
        double opCf = f != null ? Data.num(f[9]) : ni * 1.3, netCf = f != null ? Data.num(f[9]) + Data.num(f[10]) + Data.num(f[11]) : ni * 0.4;
        double sh = Math.max(1, s.shares), eps = ni * 1e6 / sh, bvps = eq * 1e6 / sh, rps = rev * 1e6 / sh, cfps = opCf * 1e6 / sh;
        double dps = dps(s.code, "" + (d.today.getYear() - 1));
        Bin b = new Bin().b(0).b(0).b(0).i(2);
        // summary table: header row, labelled rows of numbers
        List<String> years = new ArrayList<>(); for (String[] x : a) years.add(x[2]);
        if (years.isEmpty()) years.add("" + (d.today.getYear() - 1));
        b.u("Year"); for (String y : years) b.rec().u(y); b.end();
        String[][] lines = {{"Revenue", "4"}, {"Net Income", "5"}, {"Total Assets", "6"}, {"Total Liabilities", "7"}, {"Equity", "8"}};
        for (String[] line : lines) {
            b.rec().u(line[0]);
            if (a.isEmpty()) b.rec().u(" "); else for (String[] x : a) b.rec().u("#,##0").d(Data.num(x[Integer.parseInt(line[1])]));
            b.end();
        }
        b.end();
        b.u("ROE (%)"); if (a.isEmpty()) b.rec().u(" "); else for (String[] x : a) b.rec().u("0.00").d(pct(x[5], x[8])); b.end();
        b.u("ROA (%)"); if (a.isEmpty()) b.rec().u(" "); else for (String[] x : a) b.rec().u("0.00").d(pct(x[5], x[6])); b.end();
        b.u("NPM").u("%"); if (a.isEmpty()) b.rec().u(" "); else for (String[] x : a) b.rec().u("0.00").d(pct(x[5], x[4])); b.end();
        b.u("").u("#,##0").u("##").u("");
        b.l((long) eq).l((long) (ni * 1.25)).l((long) asset).u(f != null ? f[2] + "-12-31" : "-").l((long) ni).u("December").l((long) liab);
        b.l((long) (s.last * s.shares / 1e6)).l((long) rev).l(s.shares).l((long) netCf).l((long) opCf).l((long) (rev * 0.6)).l((long) (rev * 0.08));
        b.u("#,##0").u("00").d(d.get("COMPOSITE").last);
        b.u("").u("#,##0.00").u("");
        b.d(bvps).d(eps).d(rps).d(bvps * 0.97).d(eps * 1.2).d(cfps);
        b.u("0").u("00").u("x").u("%");
        b.c('Y').d(s.last / Math.max(0.01, cfps)).c(eps > 0 ? 'Y' : ' ');
        if (eps > 0) b.d(s.last / eps);
        b.c('Y').d(s.last / Math.max(0.01, bvps)).c('Y').d(s.last / Math.max(0.01, rps));
        b.d(asset / Math.max(1, liab) * 100).d(35).d(ni / Math.max(1, rev) * 125).d(ni / Math.max(1, eq) * 100).d(asset / Math.max(1, liab) * 80);
        b.d(ni / Math.max(1, rev) * 100).d(12).d(ni / Math.max(1, rev) * 140).d(ni / Math.max(1, asset) * 100).d(liab / Math.max(1, eq) * 100);
        if (dps > 0) b.c('Y').u("0").u("00").d(dps / s.last * 100).c('Y').u("#,##0").u("##").d(dps).c('Y').u("0").u("00").d(dps / Math.max(0.01, eps) * 100);
        else b.c(' ').c(' ').c(' ');
        b.u(dps > 0 ? "" : "No dividend in the last years");
        for (String[] dv : d.rows("DIV")) if (dv[1].equals(s.code)) b.rec().text(dv[6]).i(Integer.parseInt(dv[2])).text(dv[8]).text(dv[4]).u(markOf(dv[6]) == '*' ? "" : "1565C0").u(markOf(dv[8]) == '*' ? "" : "1565C0");
        return Resp.bin(b.end());
    }

    /** J18 tab6 company profile (QuoteParseTask default case). */
    Resp companyProfile(Req r) {
        Sec s = stock(r);
        Bin b = new Bin();
        for (int k = 0; k < 9; k++) b.b(0);
        b.i(2);
        boolean dev = s.board.startsWith("Dev");
        b.u(dev ? "FFF3E0" : "E3F2FD").u(dev ? "E65100" : "0D47A1").u(s.board).u("");
        b.u(s.sector).u(s.subsector).text(s.subsector).text(s.name + " operates in " + s.subsector.toLowerCase() + " (" + s.sector + ").");
        Random rnd = new Random(s.code.hashCode() * 11L);
        int y = 1989 + rnd.nextInt(25);
        b.u("").u(y + "-0" + (1 + rnd.nextInt(9)) + "-1" + rnd.nextInt(9)).u(y + "-1" + rnd.nextInt(3) + "-2" + rnd.nextInt(9)).u("#,##0");
        b.i(Math.max(100, Math.round(s.close[0] / 3))).i(100);
        b.fmtDouble(s.shares * 0.2 * Math.max(100, s.close[0] / 3)).fmtDouble(s.shares * 0.2);
        b.u("PT Mandiri Sekuritas").u("PT Datindo Entrycom");
        List<String[]> holders = new ArrayList<>(); for (String[] h : d.rows("HOLDER")) if (h[1].equals(s.code)) holders.add(h);
        if (holders.isEmpty()) holders.add(new String[]{"HOLDER", s.code, "Public (below 5%)", "100.00", "" + s.shares});
        b.b(10).u("#,##0").u("Total").u(PCT).d(100).l(s.shares).u("Shareholders");
        for (String[] h : holders) b.rec().u(PCT).d(Data.num(h[3])).text(h[2]).l(L(h[4]));
        b.end();
        List<String[]> off = new ArrayList<>(); for (String[] o : d.rows("OFFICER")) if (o[1].equals(s.code)) off.add(o);
        b.b(9).u("#,##0").u("Directors' shareholding");
        for (String[] o : off) b.rec().u(PCT).d(0.01).text(o[2]).text(o[3]).l(s.shares / 10000);
        b.end();
        b.b(8).u("#,##0").u("Shareholder count");
        List<String[]> hc = new ArrayList<>(); for (String[] h : d.rows("HOLDERCOUNT")) if (h[1].equals(s.code)) hc.add(h);
        for (int k = hc.size() - 1; k >= 0; k--) {
            int now = Integer.parseInt(hc.get(k)[3]), before = k > 0 ? Integer.parseInt(hc.get(k - 1)[3]) : now;
            b.rec().u(now >= before ? "+" : "").i(now - before).u(hc.get(k)[2]).i(now);
        }
        b.end();
        b.u("Source: made-up data of the stand-in server.");
        b.b(7).u("Board of directors");
        for (String[] o : off) b.rec().text(o[2]).text(o[3]);
        b.end();
        b.u("");
        b.u("#,##0");
        String[] subs = {"Finance", "Property", "Services"};
        for (int k = 0; k < 2; k++) b.rec().text("PT " + s.name.split(" ")[0] + " " + subs[k]).u(PCT).d(99.9 - k * 30).text(subs[k]).l((long) (s.last * s.shares / 1e6 / (5 + k)));
        b.end();
        b.u("").u("million").u("IDR");
        b.c('S');
        return Resp.bin(b);
    }

    // ------------------------------------------------------------------ diary (JSON)

    Resp diary(Req r) {
        Sec s = d.get(r.get("kode", "COMPOSITE"));
        if (s == null) s = d.get("COMPOSITE");
        boolean idx = s.kind.equals("INDEX");
        int n = s.close.length, days = 30;
        List<Object> dates = new ArrayList<>(), prices = new ArrayList<>(), changes = new ArrayList<>(), pcts = new ArrayList<>(), colors = new ArrayList<>(),
                months = new ArrayList<>(), weeks = new ArrayList<>(), vol = new ArrayList<>(), val = new ArrayList<>(), freq = new ArrayList<>(), tipI = new ArrayList<>(), tipT = new ArrayList<>();
        int up = 0, down = 0; double upT = 0, downT = 0;
        Random rnd = new Random(s.code.hashCode() * 23L);
        String upC = "#2E7D32", downC = "#C62828", unC = "#F9A825";
        int lastMonth = -1, weekCount = 0, lastWeek = -1;
        for (int k = n - days; k < n; k++) {
            double c = s.close[k], ch = c - s.close[k - 1];
            LocalDate dt = LocalDate.of(s.date[k] / 10000, s.date[k] / 100 % 100, s.date[k] % 100);
            if (dt.getMonthValue() != lastMonth) {
                if (lastMonth >= 0) weeks.add(weekCount);
                months.add(dt.getMonth().getDisplayName(java.time.format.TextStyle.SHORT, Locale.ENGLISH));
                lastMonth = dt.getMonthValue(); weekCount = 0; lastWeek = -1;
            }
            int wk = dt.get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR);
            if (wk != lastWeek) { weekCount++; lastWeek = wk; }
            dates.add(dt.getDayOfMonth());
            prices.add(idx ? (Object) (Math.round(c * 100) / 100.0) : (Object) Math.round(c));
            changes.add(idx ? (Object) (Math.round(ch * 100) / 100.0) : (Object) Math.round(ch));
            pcts.add(Math.round(ch / s.close[k - 1] * 10000) / 100.0);
            colors.add(ch > 0 ? upC : ch < 0 ? downC : unC);
            if (ch > 0) { up++; upT += ch; } else if (ch < 0) { down++; downT += ch; }
            double dv = s.vol * (0.6 + rnd.nextDouble() * 0.8);
            vol.add(Math.round(dv)); val.add(Math.round(dv * c)); freq.add(Math.round(s.freq * (0.6 + rnd.nextDouble() * 0.8)));
            if (Math.abs(ch / s.close[k - 1]) > 0.02) { tipI.add(k - (n - days)); tipT.add(String.format(Locale.US, "%s: %+.2f%%", dt, ch / s.close[k - 1] * 100)); }
        }
        weeks.add(weekCount);
        double base = s.close[n - days - 1], cum = s.last - base;
        Map<String, Object> res = m("code", s.code, "dates", dates, "months", months, "week_counts", weeks, "prices", prices, "changes", changes, "chg_pct", pcts,
                "date_color", colors, "tooltip_index", tipI, "tooltip_text", tipT, "up_days", up, "down_days", down,
                "up_total", idx ? (Object) (Math.round(upT * 100) / 100.0) : (Object) Math.round(upT), "down_total", idx ? (Object) (Math.round(downT * 100) / 100.0) : (Object) Math.round(downT),
                "up_pct", Math.round(up * 10000.0 / days) / 100.0, "down_pct", Math.round(down * 10000.0 / days) / 100.0,
                "cumulative", idx ? (Object) (Math.round(cum * 100) / 100.0) : (Object) Math.round(cum), "cum_pct", Math.round(cum / base * 10000) / 100.0,
                "realtime_index", days - 1, "up_color", upC, "down_color", downC, "unchg_color", unC, "vol", vol, "val", val, "freq", freq);
        return Resp.json(js(m("results", res)));
    }

    // ------------------------------------------------------------------ watchlist sync

    /** J9: action QUERY (server copy as JSON), ADDEDIT (replace the server copy), CHECK ("Y" when changed by another device). */
    synchronized Resp watchlistSync(Req r) {
        String user = r.user(), dev = r.get("device"), action = r.get("action", "QUERY").toUpperCase();
        LinkedHashMap<String, List<String>> wl = watchlists.computeIfAbsent(user, k -> new LinkedHashMap<>());
        int ver = wlVersion.getOrDefault(user, 0);
        switch (action) {
            case "ADDEDIT": {
                Map<Long, String> names = new LinkedHashMap<>();
                for (Object o : (List<?>) parseJson(r.get("category", "[]"))) { Map<?, ?> c = (Map<?, ?>) o; names.put(((Number) c.get("CATEGORY_ID")).longValue(), String.valueOf(c.get("CATEGORY_NAME"))); }
                LinkedHashMap<String, List<String>> fresh = new LinkedHashMap<>();
                for (String nm : names.values()) fresh.put(nm, new ArrayList<>());
                for (Object o : (List<?>) parseJson(r.get("symbol", "[]"))) {
                    Map<?, ?> c = (Map<?, ?>) o;
                    String nm = names.get(((Number) c.get("CATEGORY_ID")).longValue());
                    if (nm == null) continue;
                    List<Map<?, ?>> syms = new ArrayList<>(); for (Object x : (List<?>) c.get("SYMBOL")) syms.add((Map<?, ?>) x);
                    syms.sort(Comparator.comparingLong(x -> x.get("SYMBOL_POS") instanceof Number ? ((Number) x.get("SYMBOL_POS")).longValue() : 0));
                    for (Map<?, ?> x : syms) fresh.get(nm).add(String.valueOf(x.get("SYMBOL_CODE")));
                }
                wl.clear(); wl.putAll(fresh);
                wlVersion.put(user, ver + 1);
                wlSeen.put(user + "|" + dev, ver + 1);
                return Resp.text("Y");
            }
            case "CHECK":
                return Resp.text(wlSeen.getOrDefault(user + "|" + dev, -1) < ver ? "Y" : "N");
            default: {
                wlSeen.put(user + "|" + dev, ver);
                List<Object> out = new ArrayList<>();
                wl.forEach((nm, codes) -> { List<Object> syms = new ArrayList<>(); for (String c : codes) syms.add(m("SYMBOL_CODE", c)); out.add(m("CATEGORY_NAME", nm, "SYMBOL", syms)); });
                return Resp.json(js(out));
            }
        }
    }

    // ------------------------------------------------------------------ alerts

    boolean met(Alert a) {
        Sec s = d.get(a.symbol);
        if (s == null) return false;
        double v;
        try { v = Double.parseDouble(a.value.replace(",", "")); } catch (NumberFormatException e) { return false; }
        String t = a.type.toLowerCase();
        if (t.contains("%") || t.contains("pct") || t.contains("percent")) return t.contains("down") || t.contains("<") ? s.pct() <= -Math.abs(v) : s.pct() >= Math.abs(v);
        if (t.contains("down") || t.contains("below") || t.contains("<") || t.contains("low") || t.contains("less")) return s.last <= v;
        return s.last >= v;
    }

    /** A2: viewType, mode (Create/Edit), email, symbol, type, value, note, uniqueid. */
    synchronized Resp alertSave(Req r) {
        String email = r.user();
        if (email.isEmpty() || d.get(r.get("symbol")) == null) return Resp.text("FAILED");
        Alert a = null;
        if (r.get("mode").equalsIgnoreCase("Edit")) for (Alert x : alerts) if (String.valueOf(x.id).equals(r.get("uniqueid", r.get("id"))) && x.email.equals(email)) a = x;
        if (a == null) {
            long active = alerts.stream().filter(x -> x.email.equals(email) && x.active && !x.executed).count();
            if (active >= 20) return Resp.text("MAXIMUM 20 active alerts reached. Delete an alert first.");
            a = new Alert(); a.id = nextAlertId++; a.email = email;
        }
        a.symbol = r.get("symbol").toUpperCase(); a.type = r.get("type"); a.value = r.get("value"); a.note = r.get("note");
        a.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        if (met(a)) { alerts.remove(a); return Resp.text("TRIGGERED: " + a.symbol + " is already at " + Math.round(d.get(a.symbol).last) + "."); }
        if (!alerts.contains(a)) alerts.add(a);
        return Resp.text("Y");
    }

    synchronized Resp alertList(Req r, int type) {
        String email = r.user();
        for (Alert a : alerts) if (a.active && !a.executed && met(a)) a.executed = true;
        List<Object> l = new ArrayList<>();
        for (Alert a : alerts)
            if (a.email.equals(email) && a.executed == (type == 1))
                l.add(m("SYMBOL", a.symbol, "TYPE", a.type, "VALUE", a.value, "NOTE", a.note, "DATE", a.date, "ACTIVE", a.active ? "1" : "0", "ID", "" + a.id));
        return Resp.json(js(m("TYPE", type, "DATA", l)));
    }

    /** Toggle: email, id, position -> {"MODE":"onoff","RESULT":"Y","POSITION":n}. */
    synchronized Resp alertOnOff(Req r) {
        for (Alert a : alerts)
            if (String.valueOf(a.id).equals(r.get("id")) && a.email.equals(r.user())) {
                a.active = !a.active;
                return Resp.json(js(m("MODE", "onoff", "RESULT", "Y", "POSITION", Integer.parseInt(r.get("position", "0")))));
            }
        return Resp.json(js(m("MODE", "onoff", "RESULT", "Alert not found.", "POSITION", Integer.parseInt(r.get("position", "0")))));
    }

    /** Delete: email, id (comma separated) -> {"MODE":"delete","RESULT":"Y"}. */
    synchronized Resp alertDelete(Req r) {
        Set<String> ids = new HashSet<>(Arrays.asList(r.get("id").split(",")));
        boolean any = alerts.removeIf(a -> ids.contains(String.valueOf(a.id)) && a.email.equals(r.user()));
        return Resp.json(js(m("MODE", "delete", "RESULT", any ? "Y" : "Alert not found.")));
    }
}

// Stand-in for the company's ERP server, which can't be had here: a plain JDK HttpServer that answers the app's calls.
package erpserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The ERP server stand-in. Master data (company, users, sites, ...) comes from erp-data.json; everything the app posts
 * is kept in memory per kind and can be read back with {@link #records(String)}.
 *
 * To add an endpoint: write a method {@code void name(Req r) throws IOException} and register it in {@link #routes()}
 * with the app's exact path. The token check is already done when the method runs ({@code r.user} is the signed-in user).
 */
public class ErpServer {

    /** An endpoint: gets the request (token already checked) and answers it through the Req helpers. */
    public interface Handler {
        void handle(Req r) throws IOException;
    }

    static final String UTF8 = "UTF-8";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final JsonObject data;
    private final Map<String, JsonObject> tokens = new HashMap<String, JsonObject>();
    private final Map<String, List<Map<String, String>>> records = new HashMap<String, List<Map<String, String>>>();
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private int nextId = 1;
    private HttpServer http;
    private ExecutorService pool;

    public ErpServer(JsonObject data) {
        this.data = data;
        routes();
    }

    /** path (exactly as the app names it, typos included) → handler. */
    private void routes() {
        routes.put("/token", this::token);
        routes.put("/API/CheckIns/MarkLogin", this::markLogin);
        routes.put("/API/ManageUser/GetUserDetails", this::getUserDetails);
        routes.put("/API/ManageUser/GetCompanyAssignModulle", this::getCompanyAssignModule);

        // issue 3

        // issue 4

        // issue 5
        routes.put("/API/Duty/MarkSelfieAttendance", this::markSelfieAttendance);
        routes.put("/API/Duty/GetSelfieAttendance", this::getSelfieAttendance);
        routes.put("/API/Duty/GetLastSelfieAttendance", this::getLastSelfieAttendance);
        routes.put("/API/CheckIns/MarkCheckin", this::markCheckin);
        routes.put("/API/CheckIns/GetCheckinList", this::getCheckinList);
        routes.put("/API/CheckIns/MarkAutoCheckin", this::markAutoCheckin);

        // issue 6

        // issue 7

        // issue 8

        // issue 9

        // issue 10

        // issue 11

        // issue 12

        // issue 13
    }

    // ---------------------------------------------------------------------------------------------------------- endpoints

    /** OAuth password grant: username = "CompCode/UserName". */
    void token(Req r) throws IOException {
        String username = r.param("username");
        String password = r.param("password");
        JsonObject user = null;
        if ("password".equals(r.param("grant_type")) && username != null && username.indexOf('/') > 0) {
            String comp = username.substring(0, username.indexOf('/'));
            String name = username.substring(username.indexOf('/') + 1);
            if (comp.equalsIgnoreCase(str(company(), "compCode"))) {
                for (JsonObject u : users()) {
                    if (name.equals(str(u, "userName")) && str(u, "password").equals(password)) {
                        user = u;
                    }
                }
            }
        }
        if (user == null) {
            Map<String, Object> err = new LinkedHashMap<String, Object>();
            err.put("error", "invalid_grant");
            err.put("error_description", "The user name or password is incorrect.");
            r.replyJson(400, err);
            return;
        }
        String token = UUID.randomUUID().toString();
        synchronized (tokens) {
            tokens.put(token, user);
        }
        Map<String, Object> ok = new LinkedHashMap<String, Object>();
        ok.put("access_token", token);
        ok.put("token_type", "bearer");
        ok.put("expires_in", 86399);
        r.replyJson(ok);
    }

    /** LOGIN / LOGOUT punch with location and device details. */
    void markLogin(Req r) throws IOException {
        r.store("login");
        r.reply("success");
    }

    void getUserDetails(Req r) throws IOException {
        JsonObject u = r.user;
        JsonObject c = company();
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("userId", str(u, "userId"));
        m.put("userName", str(u, "userName"));
        m.put("name", str(u, "name"));
        m.put("email", str(u, "email"));
        m.put("role", str(u, "role"));
        m.put("compId", str(c, "compId"));
        m.put("compCode", str(c, "compCode"));
        m.put("access", str(u, "access"));
        m.put("designationName", str(u, "designationName"));
        m.put("employeeCode", str(u, "employeeCode"));
        m.put("compName", str(c, "compName"));
        m.put("userLoginRole", str(u, "userLoginRole"));
        m.put("userProfilePic", str(u, "userProfilePic"));
        m.put("isAutoCheckIn", str(u, "isAutoCheckIn"));
        m.put("interval", str(u, "interval"));
        m.put("checkInT", str(u, "checkInT"));
        m.put("checkOutT", str(u, "checkOutT"));
        r.replyJson(m);
    }

    /** Action=1: the modules assigned to the user, as {"table1":[{"moduleCode":"<prefix>_<Module>"}]}. */
    void getCompanyAssignModule(Req r) throws IOException {
        if (!"1".equals(r.param("Action"))) {
            r.replyMessage("Unknown Action.");
            return;
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        JsonArray modules = r.user.getAsJsonArray("modules");
        if (modules != null) {
            for (JsonElement m : modules) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("moduleCode", str(data, "modulePrefix") + "_" + m.getAsString());
                rows.add(row);
            }
        }
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("table1", rows);
        r.replyJson(body);
    }

    // --- issue 3 endpoints

    // --- issue 4 endpoints

    // --- issue 5 endpoints

    /** Duty IN or OUT with a selfie (punchaction). An IN opens a duty of the user's day, an OUT closes the open one. */
    void markSelfieAttendance(Req r) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>(r.params());
        String action = form.get("punchaction");
        Map<String, String> open = null;
        for (Map<String, String>[] duty : duties(r.userId())) {
            if (duty[1] == null && day(duty[0].get("time")).equals(day(form.get("time")))) {
                open = duty[0];
            }
        }
        if ("IN".equals(action) && open != null) {
            r.replyMessage("IN is already marked for " + day(form.get("time")) + ".");
        } else if ("OUT".equals(action) && open == null) {
            r.replyMessage("Please mark IN first.");
        } else if ("IN".equals(action) || "OUT".equals(action)) {
            form.put("userPhoto", imagePath("Duty", r.userId(), form.get("userPhoto")));
            store("duty", r.userId(), form);
            r.reply("Duty " + action + " marked successfully");
        } else {
            r.replyMessage("Unknown punchaction.");
        }
    }

    /** The user's duties, newest first: IN and OUT side by side. */
    void getSelfieAttendance(Req r) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, String>[] duty : duties(r.userId())) {
            Map<String, String> in = duty[0];
            Map<String, String> out = duty[1] == null ? new HashMap<String, String>() : duty[1];
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("dateTimeIn", in.get("time"));
            row.put("dateTimeOut", out.get("time"));
            row.put("totalHours", hours(in.get("time"), out.get("time")));
            row.put("location", in.get("LatLong"));
            row.put("outLocation", out.get("LatLong"));
            row.put("inPhoto", in.get("userPhoto"));
            row.put("inRemarks", in.get("remark"));
            row.put("outPhoto", out.get("userPhoto"));
            row.put("outRemarks", out.get("remark"));
            row.put("inKmsDriven", in.get("kmsDriven"));
            row.put("outKmsDriven", out.get("kmsDriven"));
            rows.add(0, row);
        }
        replyWithNulls(r, rows);
    }

    /** The user's last duty; dateTimeOut is "-" while it is open. */
    void getLastSelfieAttendance(Req r) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        List<Map<String, String>[]> duties = duties(r.userId());
        if (!duties.isEmpty()) {
            Map<String, String>[] duty = duties.get(duties.size() - 1);
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("dateTimeIn", duty[0].get("time"));
            row.put("dateTimeOut", duty[1] == null ? "-" : duty[1].get("time"));
            row.put("inKmsDriven", duty[0].get("kmsDriven"));
            row.put("outKmsDriven", duty[1] == null ? "-" : duty[1].get("kmsDriven"));
            row.put("uniqueId", duty[0].get("_id"));
            row.put("checkinId", duty[0].get("_id"));
            rows.add(row);
        }
        r.replyTable(rows);
    }

    /** Field check-in with a photo and remarks. */
    void markCheckin(Req r) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>(r.params());
        form.put("userPhoto", imagePath("CheckIns", r.userId(), form.get("userPhoto")));
        store("checkin", r.userId(), form);
        r.reply("Check-in marked successfully");
    }

    /** The user's check-ins, newest first. */
    void getCheckinList(Req r) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, String> c : records("checkin", r.userId())) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("dateTimeIn", c.get("time"));
            row.put("location", c.get("LatLong"));
            row.put("inPhoto", c.get("userPhoto"));
            row.put("checkInRemarks", c.get("remark"));
            rows.add(0, row);
        }
        replyWithNulls(r, rows);
    }

    /** Periodic automatic check-in (location only). */
    void markAutoCheckin(Req r) throws IOException {
        r.store("autoCheckin");
        r.reply("Auto check-in marked successfully");
    }

    /** The user's duty marks paired in order: [IN, OUT or null]; an OUT closes the open IN of its day. */
    @SuppressWarnings("unchecked")
    private List<Map<String, String>[]> duties(String userId) {
        List<Map<String, String>[]> duties = new ArrayList<Map<String, String>[]>();
        for (Map<String, String> mark : records("duty", userId)) {
            if ("IN".equals(mark.get("punchaction"))) {
                duties.add(new Map[]{mark, null});
            } else {
                for (Map<String, String>[] duty : duties) {
                    if (duty[1] == null && day(duty[0].get("time")).equals(day(mark.get("time")))) {
                        duty[1] = mark;
                    }
                }
            }
        }
        return duties;
    }

    /** The date part of the app's time ("dd MMM yy HH:mm"). */
    private static String day(String time) {
        return time == null || time.lastIndexOf(' ') < 0 ? "" : time.substring(0, time.lastIndexOf(' '));
    }

    /** Where the server keeps a posted base64 photo, as the app's image paths look ("~/Images/..."); "" when none. */
    private static String imagePath(String folder, String userId, String base64) {
        return base64 == null || base64.isEmpty() ? "" : "~/Images/" + folder + "/" + userId + "_" + Math.abs(base64.hashCode()) + ".png";
    }

    /** Hours between IN and OUT as H:mm; null while the duty is open or a time can't be read. */
    private static String hours(String in, String out) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("dd MMM yy HH:mm", java.util.Locale.ENGLISH);
            long minutes = (f.parse(out).getTime() - f.parse(in).getTime()) / 60000;
            return String.format("%d:%02d", minutes / 60, minutes % 60);
        } catch (Exception e) {
            return null;
        }
    }

    /** {"table":[...]} with absent values as JSON null, as the server sends them. */
    private static void replyWithNulls(Req r, Object rows) throws IOException {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("table", rows);
        r.send(200, "application/json; charset=utf-8", new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(body));
    }

    // --- issue 6 endpoints

    // --- issue 7 endpoints

    // --- issue 8 endpoints

    // --- issue 9 endpoints

    // --- issue 10 endpoints

    // --- issue 11 endpoints

    // --- issue 12 endpoints

    // --- issue 13 endpoints

    // -------------------------------------------------------------------------------------------------------- master data

    public JsonObject company() {
        return data.getAsJsonObject("company");
    }

    public List<JsonObject> users() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("users")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    public JsonObject user(String userId) {
        for (JsonObject u : users()) {
            if (str(u, "userId").equals(userId)) {
                return u;
            }
        }
        return null;
    }

    /** Users whose reportingManager is the given user's userId. */
    public List<JsonObject> reportees(JsonObject manager) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject u : users()) {
            if (str(u, "reportingManager").equals(str(manager, "userId"))) {
                list.add(u);
            }
        }
        return list;
    }

    /** A copy of a master-data list of the data file ("sites", "designations", "activities", "cities", ...). */
    public JsonArray data(String name) {
        JsonArray a = data.getAsJsonArray(name);
        return a == null ? new JsonArray() : a.deepCopy();
    }

    /** A string member of a JSON object, "" when absent or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // ------------------------------------------------------------------------------------------------------------ records

    /** Stores a posted form under a kind, with _id, _userId (the sender) and _time (yyyy-MM-dd HH:mm:ss) added. */
    public Map<String, String> store(String kind, String userId, Map<String, String> form) {
        Map<String, String> rec = new LinkedHashMap<String, String>(form);
        synchronized (records) {
            rec.put("_id", String.valueOf(nextId++));
            rec.put("_userId", userId);
            rec.put("_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            List<Map<String, String>> list = records.get(kind);
            if (list == null) {
                list = new ArrayList<Map<String, String>>();
                records.put(kind, list);
            }
            list.add(rec);
        }
        return rec;
    }

    /** What has been stored under a kind so far (a copy; empty if nothing). */
    public List<Map<String, String>> records(String kind) {
        synchronized (records) {
            List<Map<String, String>> list = records.get(kind);
            return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
        }
    }

    /** Records of a kind sent by one user. */
    public List<Map<String, String>> records(String kind, String userId) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> rec : records(kind)) {
            if (userId.equals(rec.get("_userId"))) {
                list.add(rec);
            }
        }
        return list;
    }

    // ------------------------------------------------------------------------------------------------------------ request

    /** One request: the signed-in user, the parameters, and the ways to answer. */
    public class Req {
        public final HttpExchange ex;
        /** The token's user; null only for /token. */
        public final JsonObject user;
        private Map<String, String> params;

        Req(HttpExchange ex, JsonObject user) {
            this.ex = ex;
            this.user = user;
        }

        public String userId() {
            return str(user, "userId");
        }

        /** Query parameters and the form-encoded body together (body wins). */
        public Map<String, String> params() throws IOException {
            if (params == null) {
                params = new LinkedHashMap<String, String>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                parseForm(new String(readAll(ex.getRequestBody()), UTF8), params);
            }
            return params;
        }

        public String param(String name) throws IOException {
            return params().get(name);
        }

        /** Stores the parameters under a kind, with the sender's user id. */
        public Map<String, String> store(String kind) throws IOException {
            return ErpServer.this.store(kind, userId(), params());
        }

        public void reply(String text) throws IOException {
            send(200, "text/plain; charset=utf-8", text);
        }

        public void replyJson(Object body) throws IOException {
            replyJson(200, body);
        }

        public void replyJson(int status, Object body) throws IOException {
            send(status, "application/json; charset=utf-8", GSON.toJson(body));
        }

        /** A list answered as {"table":[...]}. */
        public void replyTable(Object rows) throws IOException {
            Map<String, Object> body = new LinkedHashMap<String, Object>();
            body.put("table", rows);
            replyJson(body);
        }

        /** A server error as the app knows it: {"Message":"..."} (the app toasts bodies containing "Message"). */
        public void replyMessage(String message) throws IOException {
            Map<String, Object> body = new LinkedHashMap<String, Object>();
            body.put("Message", message);
            replyJson(body);
        }

        void send(int status, String type, String body) throws IOException {
            byte[] bytes = body.getBytes(UTF8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Handler h = routes.get(path);
            JsonObject user = null;
            if (!"/token".equals(path)) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
                synchronized (tokens) {
                    user = token == null ? null : tokens.get(token);
                }
                if (user == null) {
                    new Req(ex, null).reply("tokenexpired");
                    return;
                }
            }
            Req r = new Req(ex, user);
            if (h == null) {
                Map<String, Object> body = new LinkedHashMap<String, Object>();
                body.put("Message", "No HTTP resource was found that matches the request URI '" + path + "'.");
                r.replyJson(404, body);
                return;
            }
            h.handle(r);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Map<String, Object> body = new LinkedHashMap<String, Object>();
                body.put("Message", "An error has occurred.");
                new Req(ex, null).replyJson(500, body);
            } catch (Exception ignored) {
                // the answer had already begun
            }
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------------------------------------------------- lifecycle

    /** Starts on 127.0.0.1 with a free port, master data from {@link #dataFile()}. */
    public static ErpServer start() throws IOException {
        return start(0);
    }

    public static ErpServer start(int port) throws IOException {
        ErpServer s = new ErpServer(loadData(dataFile()));
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable run) {
                Thread t = new Thread(run, "erp-server");
                t.setDaemon(true);
                return t;
            }
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::dispatch);
        s.http.start();
        return s;
    }

    /** "http://127.0.0.1:<port>/" */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** System property erp.data, else stubs/server/erp-data.json under the working directory (the project root). */
    public static File dataFile() {
        String p = System.getProperty("erp.data");
        if (p != null && p.length() > 0) {
            return new File(p);
        }
        File f = new File("stubs/server/erp-data.json");
        return f.exists() ? f : new File("erp-data.json");
    }

    public static JsonObject loadData(File file) throws IOException {
        Reader in = new InputStreamReader(new FileInputStream(file), UTF8);
        try {
            return GSON.fromJson(in, JsonObject.class);
        } finally {
            in.close();
        }
    }

    static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.length() == 0) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, UTF8), URLDecoder.decode(v, UTF8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the stand-in on a port (default 8089) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        ErpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("ERP server stand-in at " + s.url() + " (data " + dataFile().getAbsolutePath() + ")");
    }
}

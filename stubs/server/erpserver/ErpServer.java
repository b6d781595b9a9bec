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
        routes.put("/API/Duty/GetActiveSiteListApp", this::getActiveSiteList);
        routes.put("/API/Duty/CheckMonthlySiteAttendanceExisitApp", this::checkMonthlySiteAttendance);
        routes.put("/API/Duty/MarkMonthlySiteAttendanceApp", this::markMonthlySiteAttendance);
        routes.put("/API/Duty/GetMonthlySiteAttendanceApp", this::getMonthlySiteAttendance);
        routes.put("/API/Duty/GetMonthlySiteAttendanceBySiteApp", this::getMonthlySiteAttendanceBySite);
        routes.put("/API/Duty/GetMonthlySiteAttendanceReportApp", this::getMonthlySiteAttendanceReport);
        routes.put("/API/Duty/GetEmployeeDetailsByCodeApp", this::getEmployeeDetailsByCode);
        routes.put("/API/Duty/AddFineFromMobileApp", this::addFine);
        routes.put("/API/Duty/GetFineDetailsFromMobileApp", this::getFineDetails);
        routes.put("/API/ManageUser/CreateEmployeeApp", this::createEmployee);
        routes.put("/API/ManageUser/GetPreRecruitmentListApp", this::getPreRecruitmentList);
        routes.put("/API/ManageUser/GetPreRecruitmentByIdApp", this::getPreRecruitmentById);

        // issue 5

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

    /** Sites of the data file as [{value,text,address,zone,strength}]; SearchText (when posted) filters on the name. */
    void getActiveSiteList(Req r) throws IOException {
        String search = r.param("SearchText");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (JsonElement e : data("sites")) {
            JsonObject site = e.getAsJsonObject();
            if (search != null && !str(site, "unitName").toLowerCase().contains(search.toLowerCase())) {
                continue;
            }
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("value", str(site, "siteId"));
            row.put("text", str(site, "unitName"));
            row.put("address", str(site, "address"));
            row.put("zone", str(site, "zone"));
            row.put("strength", str(site, "strength"));
            rows.add(row);
        }
        r.replyJson(rows);
    }

    /** Whether a shift of a site has been marked on a day (by anyone): the app refuses the shift when the text has "Exist". */
    void checkMonthlySiteAttendance(Req r) throws IOException {
        boolean marked = siteAttendance(r.param("SiteId"), r.param("ShiftType"), r.param("AttendDate")) != null;
        r.reply(marked ? "Site Attendance Already Exist" : "Not Marked");
    }

    /** Site attendance of a shift; the images (base64 joined by *siteImg*) are kept and their paths stored as attImgs. */
    void markMonthlySiteAttendance(Req r) throws IOException {
        if (siteAttendance(r.param("SiteId"), r.param("ShiftType"), r.param("AttendDate")) != null) {
            r.reply("Site Attendance Already Marked");
            return;
        }
        r.params().put("attImgs", keepImages("SiteAttendance", r.param("SiteImage"), "\\*siteImg\\*"));
        r.store("siteAttendance");
        r.reply("Success");
    }

    /** The signed-in user's site attendance of a day (AttendDate), of one site or (SiteId "") all. */
    void getMonthlySiteAttendance(Req r) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> rec : records("siteAttendance", r.userId())) {
            if (sameDay(rec.get("AttendDate"), r.param("AttendDate")) && matches(rec.get("SiteId"), r.param("SiteId"))) {
                Map<String, String> row = siteAttendanceRow(rec);
                row.put("siteId", rec.get("SiteId"));
                row.put("shiftType", rec.get("ShiftType"));
                row.put("tStaffCount", row.remove("tsCount"));
                row.remove("attImgs");
                rows.add(row);
            }
        }
        r.replyTable(rows);
    }

    /** One shift's site attendance with its image paths. */
    void getMonthlySiteAttendanceBySite(Req r) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        Map<String, String> rec = siteAttendance(r.param("SiteId"), r.param("ShiftType"), r.param("AttendDate"));
        if (rec != null) {
            rows.add(siteAttendanceRow(rec));
        }
        r.replyTable(rows);
    }

    /** A site's month (MonthId, YearId) day by day: shifts marked, persons counted and visits (fines) reported, as table1. */
    void getMonthlySiteAttendanceReport(Req r) throws IOException {
        String siteId = r.param("SiteId");
        String month = String.format("%s-%02d", r.param("YearId"), Integer.parseInt(r.param("MonthId")));
        Map<String, Map<String, String>> days = new java.util.TreeMap<String, Map<String, String>>();
        for (Map<String, String> rec : records("siteAttendance")) {
            String day = day(rec.get("AttendDate"));
            if (!siteId.equals(rec.get("SiteId")) || !day.startsWith(month)) {
                continue;
            }
            Map<String, String> row = days.get(day);
            if (row == null) {
                row = new LinkedHashMap<String, String>();
                row.put("dateTime", rec.get("AttendDate"));
                row.put("strength", str(site(siteId), "strength"));
                row.put("noOfDuty", "0");
                row.put("noOfPerson", "0");
                int visits = 0;
                for (Map<String, String> fine : records("fine")) {
                    if (siteId.equals(fine.get("SiteId")) && day.equals(day(fine.get("DateTime")))) {
                        visits++;
                    }
                }
                row.put("fieldOfficerReport", String.valueOf(visits));
                days.put(day, row);
            }
            row.put("noOfDuty", String.valueOf(Integer.parseInt(row.get("noOfDuty")) + 1));
            row.put("noOfPerson", String.valueOf(Integer.parseInt(row.get("noOfPerson")) + staff(rec)));
        }
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("table1", new ArrayList<Map<String, String>>(days.values()));
        r.replyJson(body);
    }

    /** The user of the data file with that employee code, as {"table":[{userId,employeeCode,fullName}]} (empty if none). */
    void getEmployeeDetailsByCode(Req r) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (JsonObject u : users()) {
            if (str(u, "employeeCode").equalsIgnoreCase(String.valueOf(r.param("EmployeeCode")).trim())) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("userId", str(u, "userId"));
                row.put("employeeCode", str(u, "employeeCode"));
                row.put("fullName", str(u, "name"));
                rows.add(row);
            }
        }
        r.replyTable(rows);
    }

    /** A fine (visit report); its image (base64 ended by *fineImg*) is kept and its path stored as fineImgs. */
    void addFine(Req r) throws IOException {
        r.params().put("fineImgs", keepImages("Fine", r.param("FineImage"), "\\*fineImg\\*"));
        r.store("fine");
        r.reply("Success");
    }

    /** The signed-in user's fines of a day (EntryDate), of one site or (SiteId "") all. */
    void getFineDetails(Req r) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> rec : records("fine", r.userId())) {
            if (sameDay(rec.get("DateTime"), r.param("EntryDate")) && matches(rec.get("SiteId"), r.param("SiteId"))) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("siteName", str(site(rec.get("SiteId")), "unitName"));
                row.put("dateTime", rec.get("DateTime"));
                row.put("reason", rec.get("Reason"));
                row.put("fine", rec.get("FineAmount"));
                row.put("employeeName", rec.get("EmployeeName"));
                row.put("employeeId", rec.get("EmployeeCode"));
                rows.add(row);
            }
        }
        r.replyTable(rows);
    }

    /** A new joiner (AoneRecruitmentPart2Activity), stored as "employee"; the profile photo is kept. */
    void createEmployee(Req r) throws IOException {
        r.params().put("_image", keepImage("Recruitment", r.param("ProfilPhoto")));
        r.store("employee");
        r.reply("success");
    }

    /** The signed-in user's recruitments, new joiners ("employee") and pre-recruitments ("preRecruitment"). */
    void getPreRecruitmentList(Req r) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (String kind : new String[]{"employee", "preRecruitment"}) {
            for (Map<String, String> rec : records(kind, r.userId())) {
                Map<String, String> details = recruitment(kind, rec);
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("userId", rec.get("_id"));
                row.put("fullName", "employee".equals(kind) ? rec.get("FullName")
                        : (details.get("firstName") + " " + details.get("lastName")).trim());
                for (String key : new String[]{"mobilePIN", "image", "createDate", "designationName", "siteName"}) {
                    row.put(key, details.get(key));
                }
                rows.add(row);
            }
        }
        r.replyTable(rows);
    }

    /** One recruitment by the id the list answers (UserId), with the fields of a pre-recruitment. */
    void getPreRecruitmentById(Req r) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (String kind : new String[]{"employee", "preRecruitment"}) {
            for (Map<String, String> rec : records(kind)) {
                if (rec.get("_id").equals(r.param("UserId"))) {
                    rows.add(recruitment(kind, rec));
                }
            }
        }
        r.replyTable(rows);
    }

    /** For tests: the server forgets a token it issued, as when a session expires. */
    public void dropToken(String token) {
        synchronized (tokens) {
            tokens.remove(token);
        }
    }

    /** Uploaded images by path (relative to the image root, the server address), served without a token. */
    private final Map<String, byte[]> images = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();

    /** Keeps the base64 images of a field split on a separator; their paths joined by '#' ("" when none). */
    String keepImages(String folder, String field, String separator) {
        StringBuilder paths = new StringBuilder();
        for (String base64 : field == null ? new String[0] : field.split(separator)) {
            String path = keepImage(folder, base64);
            if (path.length() > 0) {
                paths.append(paths.length() > 0 ? "#" : "").append(path);
            }
        }
        return paths.toString();
    }

    /** Keeps one base64 image; its path ("" when there is none). */
    String keepImage(String folder, String base64) {
        if (base64 == null || base64.trim().length() == 0) {
            return "";
        }
        String path = "Images/" + folder + "/" + UUID.randomUUID() + ".png";
        images.put(path, java.util.Base64.getMimeDecoder().decode(base64.trim()));
        return path;
    }

    /** Answers a kept image (path without the leading '/'); false if there is none. */
    boolean serveImage(HttpExchange ex, String path) throws IOException {
        byte[] bytes = images.get(path);
        if (bytes == null) {
            return false;
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
        return true;
    }

    JsonObject site(String siteId) {
        for (JsonElement e : data("sites")) {
            if (str(e.getAsJsonObject(), "siteId").equals(siteId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The marked attendance of a site's shift on a day, or null. */
    Map<String, String> siteAttendance(String siteId, String shiftType, String date) {
        for (Map<String, String> rec : records("siteAttendance")) {
            if (rec.get("SiteId").equals(siteId) && rec.get("ShiftType").equals(shiftType) && sameDay(rec.get("AttendDate"), date)) {
                return rec;
            }
        }
        return null;
    }

    Map<String, String> siteAttendanceRow(Map<String, String> rec) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("siteName", str(site(rec.get("SiteId")), "unitName"));
        row.put("attendanceDate", rec.get("AttendDate"));
        String shiftName = "";
        for (JsonElement e : data("shifts")) {
            if (str(e.getAsJsonObject(), "shiftId").equals(rec.get("ShiftType"))) {
                shiftName = str(e.getAsJsonObject(), "shiftName");
            }
        }
        row.put("shiftName", shiftName);
        row.put("svCount", rec.get("SvCount"));
        row.put("msCount", rec.get("MsCount"));
        row.put("fsCount", rec.get("FsCount"));
        row.put("tsCount", String.valueOf(staff(rec)));
        row.put("attImgs", rec.get("attImgs"));
        return row;
    }

    static int staff(Map<String, String> rec) {
        int total = 0;
        for (String key : new String[]{"SvCount", "MsCount", "FsCount"}) {
            try {
                total += Integer.parseInt(rec.get(key).trim());
            } catch (Exception notANumber) {
                // counted as 0
            }
        }
        return total;
    }

    /** A recruitment with the fields GetPreRecruitmentByIdApp answers ("null" where nothing was given, as the app expects). */
    Map<String, String> recruitment(String kind, Map<String, String> rec) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (String key : new String[]{"employeeCode", "firstName", "fatherName", "lastName", "mobilePIN", "dob", "doj",
                "gender", "email", "image", "currentAddress", "permanentAddress", "createDate", "designationName", "spouseName",
                "spouseAge", "bloodGroup", "emergencyName1", "emergencyContactDetails1", "aadharNum", "pan", "pfNo", "esicNo",
                "uanNo", "bankName", "accntNo", "ifscCode", "siteName"}) {
            String value = rec.get(key);
            row.put(key, value == null || value.length() == 0 ? "null" : value);
        }
        if ("employee".equals(kind)) {
            row.put("firstName", rec.get("FullName"));
            row.put("lastName", "");
            row.put("mobilePIN", rec.get("MobileNo"));
            row.put("doj", rec.get("DateOfJoining"));
            row.put("gender", rec.get("Gender"));
            row.put("siteName", str(site(rec.get("SiteId")), "unitName"));
        } else {
            row.put("siteName", str(site(rec.get("siteId")), "unitName"));
            for (JsonElement e : data("designations")) {
                if (str(e.getAsJsonObject(), "designationId").equals(rec.get("designationId"))) {
                    row.put("designationName", str(e.getAsJsonObject(), "designationName"));
                }
            }
            if (!rec.containsKey("_image")) {
                rec.put("_image", keepImage("Recruitment", rec.get("image")));
            }
        }
        row.put("image", rec.get("_image").length() == 0 ? "" : "/" + rec.get("_image"));
        row.put("createDate", rec.get("_time"));
        return row;
    }

    /** yyyy-MM-dd of a date as the app sends it (dd-MM-yyyy, dd/MM/yyyy, dd-M-yyyy hh:mm:ss); "" if unreadable. */
    static String day(String date) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("d-M-yyyy");
            in.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd").format(in.parse(date.trim().replace('/', '-')));
        } catch (Exception e) {
            return "";
        }
    }

    static boolean sameDay(String a, String b) {
        return day(a).length() > 0 && day(a).equals(day(b));
    }

    /** An optional filter: matches when none ("" or absent) is given. */
    static boolean matches(String value, String filter) {
        return filter == null || filter.length() == 0 || filter.equals(value);
    }

    // --- issue 5 endpoints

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
            if (serveImage(ex, path.substring(1))) {
                return;
            }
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

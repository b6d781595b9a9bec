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
        // leads the server already holds (stored as posted, with their _userId and _time)
        for (JsonElement e : data("leads")) {
            Map<String, String> lead = new LinkedHashMap<String, String>();
            for (String key : e.getAsJsonObject().keySet()) {
                lead.put(key, str(e.getAsJsonObject(), key));
            }
            store("lead", lead.get("_userId"), lead).putAll(lead);
        }
    }

    /** path (exactly as the app names it, typos included) → handler. */
    private void routes() {
        routes.put("/token", this::token);
        routes.put("/API/CheckIns/MarkLogin", this::markLogin);
        routes.put("/API/ManageUser/GetUserDetails", this::getUserDetails);
        routes.put("/API/ManageUser/GetCompanyAssignModulle", this::getCompanyAssignModule);
        routes.put("/API/ManageUser/ChangeUserPhoto", this::changeUserPhoto);

        // recruitment
        routes.put("/API/SiteVisit/GetAssignSitesList", this::getAssignSitesList);
        routes.put("/API/ManageUser/GetDesignationListApp", this::getDesignationListApp);
        routes.put("/API/ManageUser/GetBranchListApp", this::getBranchListApp);
        routes.put("/API/ManageUser/GetEntityListApp", this::getEntityListApp);
        routes.put("/API/ManageUser/InsertPreRecruitmentApp", this::insertPreRecruitmentApp);

        // sites, fines and new joiners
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

        // duty and check-ins
        routes.put("/API/Duty/MarkSelfieAttendance", this::markSelfieAttendance);
        routes.put("/API/Duty/GetSelfieAttendance", this::getSelfieAttendance);
        routes.put("/API/Duty/GetLastSelfieAttendance", this::getLastSelfieAttendance);
        routes.put("/API/CheckIns/MarkCheckin", this::markCheckin);
        routes.put("/API/CheckIns/GetCheckinList", this::getCheckinList);
        routes.put("/API/CheckIns/MarkAutoCheckin", this::markAutoCheckin);

        // background events
        routes.put("/API/CheckIns/MarkEventCheckin", this::markEventCheckin);

        // site reporting
        routes.put("/API/Unit/GetSiteSchedulingByUserId", this::getSiteSchedulingByUserId);
        routes.put("/API/SiteVisit/GetActivityQuestionsListApp", this::getActivityQuestionsList);
        routes.put("/API/SiteVisit/MarkSiteVisit", this::markSiteVisit);
        routes.put("/API/SiteVisit/GetSiteVisitList", this::getSiteVisitList);

        // visitors
        routes.put("/API/Visitors/CreateVisitor", this::createVisitor);
        routes.put("/API/Visitors/GetVisitorListApp", this::getVisitorListApp);

        // sales CRM: leads and follow-ups
        routes.put("/API/SystemMasters/GetAllLeadStatusDropdwnApp", r -> r.replyTable(data("leadStatuses")));
        routes.put("/API/SystemMasters/GetAllLeadSourceDropdwnApp", r -> r.replyTable(data("leadSources")));
        routes.put("/API/SystemMasters/GetAllLeadCityDropdwnApp", r -> r.replyTable(data("cities")));
        routes.put("/API/SystemMasters/GetAllIndustryTypeDropdwnApp", r -> r.replyTable(data("industryTypes")));
        routes.put("/API/ManageUser/GetEmployees1Active", this::getEmployeesActive);
        routes.put("/API/SystemMasters/CreateLead", this::createLead);
        routes.put("/API/SystemMasters/GetLeadListApp", this::getLeadList);
        routes.put("/API/SystemMasters/GetMissedListApp", this::getMissedLeadList);
        routes.put("/API/SystemMasters/GetAllActionDropdwnApp", r -> r.replyTable(data("followUpActions")));
        routes.put("/API/SystemMasters/CreateFollowUp", this::createFollowUp);
        routes.put("/API/SystemMasters/GetFollowUpListApp", this::getFollowUpList);
        routes.put("/API/SystemMasters/GetTodayUpcomngFollowup", this::getTodayUpcomingFollowUps);
        routes.put("/API/SystemMasters/CreateTakeAction", this::createTakeAction);

        // sales CRM: opportunities, enquiries, closed leads
        routes.put("/API/SystemMasters/GetAllLeadStageDropdwnApp", r -> r.replyTable(data("leadStages")));
        routes.put("/API/SystemMasters/GetDashboardCounts", this::getDashboardCounts);
        routes.put("/API/SystemMasters/GetOpportunityPipeLineOverDueAll", this::getOpportunityList);
        routes.put("/API/SystemMasters/UpdateLeadApp", this::updateLead);
        routes.put("/API/SystemMasters/GetLeadClosure", this::getLeadClosure);
        routes.put("/API/SystemMasters/CreateEnquiry", this::createEnquiry);
        routes.put("/API/SystemMasters/UpdateEnquiry", this::updateEnquiry);
        routes.put("/API/SystemMasters/GetEnquiryListApp", this::getEnquiryList);
        routes.put("/API/SystemMasters/GetEnquiryByIdApp", this::getEnquiryById);
        routes.put("/API/SystemMasters/ConvertToLead", this::convertToLead);

        // Team View: the reportees' duty, check-ins, sites, visitors, reports, recruitments
        routes.put("/API/ManageUser/GetReportingEmployees", this::getReportingEmployees);
        routes.put("/API/Duty/GetSelfieAttendanceMgr", r -> getSelfieAttendance(asReportee(r)));
        routes.put("/API/CheckIns/GetCheckinListMgr", r -> getCheckinList(asReportee(r)));
        routes.put("/API/SiteVisit/GetSiteVisitListMgr", r -> getSiteVisitList(asReportee(r)));
        routes.put("/API/Visitors/GetVisitorListMgr", r -> getVisitorListApp(asReportee(r)));
        routes.put("/API/ManageUser/GetReportingEmpRecruitmentApp", r -> getPreRecruitmentList(asReportee(r)));
        routes.put("/API/SiteVisit/GetSiteActivityDetailsWeb", this::getSiteActivityDetails);
        routes.put("/API/SiteVisit/Question_Report_Site_AsstAndUserImageWeb", this::getSiteReportImages);
        routes.put("/API/CheckIns/GetLastLocationById", this::getLastLocationById);
        routes.put("/API/Duty/GetMonthlySiteAttendanceReportAppMgr", this::getSiteAttendanceReportMgr);
        routes.put("/API/Duty/GetFineDetailsFromMobileAppMgr", this::getFineDetailsMgr);
        routes.put("/API/Duty/TeamViewDashBoardCount", this::teamViewDashBoardCount);
        routes.put("/API/Duty/TeamViewDashBoardFieldCount", r -> teamViewReportingCount(r, "checkin", "employeefieldvisitcount", "employeefieldnotvisitcount"));
        routes.put("/API/Duty/TeamViewDashBoardSiteCount", r -> teamViewReportingCount(r, "siteVisit", "employeesitevisitcount", "employeesitenotvisitcount"));
        routes.put("/API/Duty/TeamViewDashBoardAttendacnceDeetailsCount", this::teamViewAttendanceDetails);
        routes.put("/API/Duty/TeamViewDashBoardFieldDeetailsCount", r -> teamViewReportingDetails(r, "checkin"));
        routes.put("/API/Duty/TeamViewDashBoardSiteDeetailsCount", r -> teamViewReportingDetails(r, "siteVisit"));

        // Team View: the reportees' sales CRM
        routes.put("/API/SystemMasters/GetDashboardCountsMgr", r -> getDashboardCounts(asReportee(r)));
        routes.put("/API/SystemMasters/GetLeadListMgrApp", r -> getLeadList(asReportee(r)));
        routes.put("/API/SystemMasters/GetMissedListAppMgr", r -> getMissedLeadList(asReportee(r)));
        routes.put("/API/SystemMasters/GetOpportunityPipeLineOverDueAllMgr", r -> getOpportunityList(asReportee(r)));
        routes.put("/API/SystemMasters/GetTodayUpcomngFollowupMgr", r -> getFollowUpsMgr(asReportee(r)));
        routes.put("/API/SystemMasters/GetLeadClosureMgr", r -> getLeadClosure(asReportee(r)));
        routes.put("/API/SystemMasters/GetEnquiryListMgrApp", r -> getEnquiryList(asReportee(r)));
    }

    // ---------------------------------------------------------------------------------------------------------- endpoints

    /** OAuth password grant: username = "CompCode/UserName". */
    void token(Req r) throws IOException {
        // Parameters come from the query string as well as the form body, and the request method
        // is never checked, whereas an OAuth token endpoint takes them only from a POST body.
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
        // The token stays valid until dropToken removes it or the process ends: this stub only
        // reports the 86399-second lifetime and never enforces it, while under OAuth expires_in is
        // the token's actual lifetime.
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
        m.put("userName", str(u, "name")); // the app reads it as the full name (userFullName) and shows it on the home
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

    /** The user's new photo (base64 userPhoto) is kept and becomes the picture GetUserDetails names. */
    void changeUserPhoto(Req r) throws IOException {
        r.user.addProperty("userProfilePic", keepImage("Users", r.param("userPhoto")));
        r.reply("success");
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

    // --- recruitment

    /** The sites assigned to the signed-in user: table[siteId, unitName, fulfillmentdate, ...]. */
    void getAssignSitesList(Req r) throws IOException {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : data("sites")) {
            JsonObject site = e.getAsJsonObject();
            if (("," + str(site, "assignedTo") + ",").contains("," + r.userId() + ",")) {
                site.addProperty("fulfillmentdate", str(site, "fulfillmentdate"));
                rows.add(site);
            }
        }
        r.replyTable(rows);
    }

    /** table[designationId, designationName, designationCode] */
    void getDesignationListApp(Req r) throws IOException {
        r.replyTable(data("designations"));
    }

    /** table[branchId, branchName] */
    void getBranchListApp(Req r) throws IOException {
        r.replyTable(data("branches"));
    }

    /** table[entityId, entityName] */
    void getEntityListApp(Req r) throws IOException {
        r.replyTable(data("entities"));
    }

    /**
     * A pre-recruitment (self-registration or the three steps), stored as kind "preRecruitment" with the form's
     * fields; the repeated idProofs/addressProofs/otherDocs fields are kept together, comma-separated.
     */
    void insertPreRecruitmentApp(Req r) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        String body = new String(readAll(r.ex.getRequestBody()), UTF8);
        for (String pair : body.split("&")) {
            if (pair.length() > 0) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF8);
                String v = URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), UTF8);
                form.put(k, form.containsKey(k) ? form.get(k) + "," + v : v);
            }
        }
        store("preRecruitment", r.userId(), form);
        r.reply("success");
    }

    // --- sites, fines and new joiners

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

    // --- duty and check-ins

    /** Duty IN or OUT with a selfie (punchaction). An IN opens a duty of the user's day, an OUT closes the open one. */
    void markSelfieAttendance(Req r) throws IOException {
        Map<String, String> form = new LinkedHashMap<String, String>(r.params());
        String action = form.get("punchaction");
        Map<String, String> open = null;
        for (Map<String, String>[] duty : duties(r.userId())) {
            if (duty[1] == null && dutyDay(duty[0].get("time")).equals(dutyDay(form.get("time")))) {
                open = duty[0];
            }
        }
        if ("IN".equals(action) && open != null) {
            r.replyMessage("IN is already marked for " + dutyDay(form.get("time")) + ".");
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
                    if (duty[1] == null && dutyDay(duty[0].get("time")).equals(dutyDay(mark.get("time")))) {
                        duty[1] = mark;
                    }
                }
            }
        }
        return duties;
    }

    /** The date part of the app's time ("dd MMM yy HH:mm"). */
    private static String dutyDay(String time) {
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

    // --- background events

    /** Device events from the background (punchaction DON/DOF data on/off, LON/LOF location on/off). */
    void markEventCheckin(Req r) throws IOException {
        r.store("event");
        r.reply("Event " + r.param("punchaction") + " marked successfully");
    }

    // --- site reporting

    /** Date=yyyy-MM-dd: the user's sites scheduled on that weekday, "Visited" once a report names the site and date. */
    void getSiteSchedulingByUserId(Req r) throws IOException {
        String date = r.param("Date");
        String weekDay;
        try {
            weekDay = new SimpleDateFormat("EEE", java.util.Locale.ENGLISH).format(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (Exception e) {
            r.replyMessage("Invalid Date.");
            return;
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (JsonElement e : data("siteSchedules")) {
            JsonObject sch = e.getAsJsonObject();
            if (!str(sch, "userId").equals(r.userId()) || !java.util.Arrays.asList(str(sch, "weekDays").split(",")).contains(weekDay)) {
                continue;
            }
            boolean visited = false;
            for (Map<String, String> visit : records("siteVisit", r.userId())) {
                visited |= str(sch, "siteId").equals(visit.get("ClientSiteId")) && date.equals(visit.get("ScheduleDate"));
            }
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("siteId", str(sch, "siteId"));
            row.put("unitName", str(siteById(str(sch, "siteId")), "unitName"));
            row.put("statusText", visited ? "Visited" : "Pending");
            row.put("remarks", str(sch, "remarks"));
            row.put("scheduleDate", date);
            row.put("createdBy", str(user(str(sch, "createdBy")), "name"));
            row.put("isActive", visited ? "0" : "1");
            rows.add(row);
        }
        r.replyTable(rows);
    }

    /** Every activity's questions, one row per question. */
    void getActivityQuestionsList(Req r) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (JsonElement a : data("activities")) {
            JsonObject activity = a.getAsJsonObject();
            for (JsonElement q : activity.getAsJsonArray("questions")) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("activityId", str(activity, "activityId"));
                row.put("activityName", str(activity, "activityName"));
                row.put("questionId", str(q.getAsJsonObject(), "questionId"));
                row.put("questionName", str(q.getAsJsonObject(), "questionName"));
                rows.add(row);
            }
        }
        r.replyTable(rows);
    }

    /** A site report: checklist answers, selfie and asset photos for a known site and activity. */
    void markSiteVisit(Req r) throws IOException {
        if (siteById(r.param("ClientSiteId")) == null || activityById(r.param("ReasonId")) == null) {
            r.reply("Invalid site or activity");
            return;
        }
        r.store("siteVisit");
        r.reply("Site activity submitted successfully");
    }

    /** The user's site reports, newest first. */
    void getSiteVisitList(Req r) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> visit : records("siteVisit", r.userId())) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("checkinId", visit.get("_id"));
            row.put("checkinTypeName", str(activityById(visit.get("ReasonId")), "activityName"));
            row.put("unitName", str(siteById(visit.get("ClientSiteId")), "unitName"));
            row.put("dateTimeIn", visit.get("time") == null ? visit.get("_time") : visit.get("time"));
            row.put("inRemarks", visit.get("remarks"));
            rows.add(0, row);
        }
        r.replyTable(rows);
    }

    JsonObject siteById(String siteId) {
        return byKey(data("sites"), "siteId", siteId);
    }

    JsonObject activityById(String activityId) {
        return byKey(data("activities"), "activityId", activityId);
    }

    static JsonObject byKey(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // --- visitors

    /** A visitor registered at a site: the form with its selfie and ID-proof photos (Base64) and the time. */
    void createVisitor(Req r) throws IOException {
        r.store("visitor");
        r.reply("Visitor added successfully");
    }

    /** The signed-in user's visitors, with the site's name from the data file and the in-time as the app sent it. */
    void getVisitorListApp(Req r) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, String> v : records("visitor", r.userId())) {
            String siteName = "";
            for (JsonElement e : data("sites")) {
                if (str(e.getAsJsonObject(), "siteId").equals(v.get("clientSiteId"))) {
                    siteName = str(e.getAsJsonObject(), "unitName");
                }
            }
            // the app's time is "dd MMM yy HH:mm": date before the last space, time after it
            String time = v.get("time") == null || v.get("time").trim().isEmpty() ? v.get("_time") : v.get("time").trim();
            int cut = time.lastIndexOf(' ');
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("visitorId", Integer.valueOf(v.get("_id")));
            row.put("visitorName", v.get("visitorName"));
            row.put("visitorAdd", v.get("visitorAdd"));
            row.put("visitorMobileNum", v.get("visitorMobileNum"));
            row.put("clientSiteId", v.get("clientSiteId"));
            row.put("clientSiteName", siteName);
            row.put("whomToVisit", v.get("whomToVisit"));
            row.put("visitInDate", cut < 0 ? time : time.substring(0, cut));
            row.put("visitInTime", cut < 0 ? "" : time.substring(cut + 1));
            row.put("visitOutDate", "");
            row.put("visitOutTime", "");
            row.put("remarks", v.get("remarks"));
            row.put("flatNumber", v.get("flatNumber"));
            rows.add(row);
        }
        r.replyTable(rows);
    }

    // --- sales CRM: leads and follow-ups

    /** Lead and follow-up rows carry null for what was never given, as the server's nullable columns do. */
    static final Gson GSON_NULLS = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    static final java.time.format.DateTimeFormatter STORED = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Follow-up dates as the app sends them. */
    static final java.time.format.DateTimeFormatter DAY = java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /** The company's users, bare [{value, text}]. */
    void getEmployeesActive(Req r) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (JsonObject u : users()) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("value", str(u, "userId"));
            row.put("text", str(u, "name"));
            rows.add(row);
        }
        r.replyJson(rows);
    }

    void createLead(Req r) throws IOException {
        r.store("lead");
        r.reply("Lead added successfully");
    }

    /** Action 3: the user's leads of the last 7 days; 4: all the user's leads (newest first). */
    void getLeadList(Req r) throws IOException {
        String action = r.param("Action");
        if (!"3".equals(action) && !"4".equals(action)) {
            r.replyMessage("Unknown Action.");
            return;
        }
        java.time.LocalDateTime since = java.time.LocalDateTime.now().minusDays(7);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, String> lead : leadsOf(r.userId())) {
            if ("4".equals(action) || java.time.LocalDateTime.parse(lead.get("_time"), STORED).isAfter(since)) {
                rows.add(0, leadRow(lead));
            }
        }
        replyTableNulls(r, rows);
    }

    /** The user's leads with a missed follow-up (dated before today, no action taken); the contact goes as contactNo. */
    void getMissedLeadList(Req r) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, String> lead : leadsOf(r.userId())) {
            for (Map<String, String> f : records("followup")) {
                if (f.get("LeadId").equals(lead.get("_id")) && "missed".equals(when(f))) {
                    Map<String, Object> row = leadRow(lead);
                    row.put("contactNo", lead.get("contactPerson"));
                    rows.add(row);
                    break;
                }
            }
        }
        replyTableNulls(r, rows);
    }

    /** LeadId, ddlActionType, FollowupDate (dd-MM-yyyy), FollowupTime, ActionAgenda. */
    void createFollowUp(Req r) throws IOException {
        if (lead(r.param("LeadId")) == null) {
            r.replyMessage("Lead not found.");
            return;
        }
        try {
            java.time.LocalDate.parse(String.valueOf(r.param("FollowupDate")), DAY);
        } catch (java.time.format.DateTimeParseException e) {
            r.replyMessage("Invalid follow-up date.");
            return;
        }
        r.store("followup");
        r.reply("Follow up added successfully");
    }

    /** The follow-ups of one lead (LeadId). */
    void getFollowUpList(Req r) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, String> f : records("followup")) {
            if (f.get("LeadId").equals(r.param("LeadId"))) {
                rows.add(followUpRow(f));
            }
        }
        replyTableNulls(r, rows);
    }

    /** TodayUpcomng = today | upcoming | missed: the follow-ups of the user's leads, by their date and action state. */
    void getTodayUpcomingFollowUps(Req r) throws IOException {
        List<String> mine = new ArrayList<String>();
        for (Map<String, String> lead : leadsOf(r.userId())) {
            mine.add(lead.get("_id"));
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, String> f : records("followup")) {
            if (mine.contains(f.get("LeadId")) && when(f).equals(r.param("TodayUpcomng"))) {
                rows.add(followUpRow(f));
            }
        }
        replyTableNulls(r, rows);
    }

    /** FollowupId, ddlFollowupStatus (1 Pending, 2 Cancelled, 3 Postponed, 8 Completed), ActionRemark. */
    void createTakeAction(Req r) throws IOException {
        if (followUp(r.param("FollowupId")) == null) {
            r.replyMessage("Follow up not found.");
            return;
        }
        r.store("followupaction");
        r.reply("Action taken successfully");
    }

    /** Leads the user created or was assigned. */
    List<Map<String, String>> leadsOf(String userId) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> lead : records("lead")) {
            if (userId.equals(lead.get("_userId")) || userId.equals(lead.get("assingTo"))) {
                list.add(lead);
            }
        }
        return list;
    }

    Map<String, String> lead(String leadId) {
        for (Map<String, String> lead : records("lead")) {
            if (lead.get("_id").equals(leadId)) {
                return lead;
            }
        }
        return null;
    }

    Map<String, String> followUp(String followUpId) {
        for (Map<String, String> f : records("followup")) {
            if (f.get("_id").equals(followUpId)) {
                return f;
            }
        }
        return null;
    }

    /** The last action taken on a follow-up, or null. */
    Map<String, String> lastAction(Map<String, String> followUp) {
        Map<String, String> last = null;
        for (Map<String, String> a : records("followupaction")) {
            if (a.get("FollowupId").equals(followUp.get("_id"))) {
                last = a;
            }
        }
        return last;
    }

    /** "today", "upcoming", "missed" (before today, no action taken) or "" (before today, acted on). */
    String when(Map<String, String> followUp) {
        java.time.LocalDate today = java.time.LocalDate.now();
        java.time.LocalDate day = java.time.LocalDate.parse(followUp.get("FollowupDate"), DAY);
        if (day.equals(today)) {
            return "today";
        }
        if (day.isAfter(today)) {
            return "upcoming";
        }
        return lastAction(followUp) == null ? "missed" : "";
    }

    Map<String, Object> followUpRow(Map<String, String> f) {
        Map<String, String> action = lastAction(f);
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("actionName", named(data("followUpActions"), "actionTypeId", f.get("ddlActionType"), "actionName"));
        row.put("followupDate", f.get("FollowupDate"));
        row.put("actionAgenda", f.get("ActionAgenda"));
        row.put("followUpId", f.get("_id"));
        row.put("followupStatusName", action == null ? "Pending" : statusName(action.get("ddlFollowupStatus")));
        row.put("leadId", f.get("LeadId"));
        row.put("actionTypeId", f.get("ddlActionType"));
        row.put("followupTime", f.get("FollowupTime"));
        Map<String, String> lead = lead(f.get("LeadId"));
        row.put("clientName", lead == null ? null : lead.get("clientName"));
        row.put("actionTaken", String.valueOf(action != null));
        return row;
    }

    static String statusName(String id) {
        if ("2".equals(id)) {
            return "Cancelled";
        } else if ("3".equals(id)) {
            return "Postponed";
        } else if ("8".equals(id)) {
            return "Completed";
        }
        return "Pending";
    }

    /** A lead as the lead lists answer it; names looked up from the master data. */
    Map<String, Object> leadRow(Map<String, String> lead) {
        JsonObject creator = user(lead.get("_userId"));
        JsonObject assignee = user(String.valueOf(lead.get("assingTo")));
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("leadId", lead.get("_id"));
        row.put("clientName", lead.get("clientName"));
        row.put("contactPerson", lead.get("contactPerson"));
        row.put("leadStatusName", named(data("leadStatuses"), "leadStatusId", lead.get("leadStatusId"), "leadStatusName"));
        row.put("leadStatusId", lead.get("leadStatusId"));
        row.put("employeeCode", creator == null ? null : str(creator, "employeeCode"));
        row.put("proposalDate", lead.get("proposalDate"));
        row.put("createdAt", lead.get("_time"));
        row.put("area", lead.get("area"));
        row.put("businessAmount", lead.get("businessAmount"));
        row.put("mobile", lead.get("mobile"));
        row.put("designation", lead.get("designation"));
        row.put("telephone", lead.get("telephone"));
        row.put("leadSourceName", named(data("leadSources"), "leadSourceId", lead.get("leadSourceId"), "leadSourceName"));
        row.put("leadSourceId", lead.get("leadSourceId"));
        row.put("leadStageName", named(data("leadStages"), "leadStageId", lead.get("leadStageId"), "leadStageName"));
        row.put("leadStageId", lead.get("leadStageId"));
        row.put("address", lead.get("address"));
        row.put("pincode", lead.get("pincode"));
        row.put("cityName", named(data("cities"), "cityId", lead.get("cityId"), "cityName"));
        row.put("cityId", lead.get("cityId"));
        row.put("renewalDate", lead.get("renewalDate"));
        row.put("companySize", lead.get("companySize"));
        row.put("industryName", named(data("industryTypes"), "industryId", lead.get("industryTypeId"), "nameIndustry"));
        row.put("industryTypeId", lead.get("industryTypeId"));
        row.put("website", lead.get("website"));
        row.put("buddyAccompanied", lead.get("buddyAccompanied"));
        row.put("currentVendor", lead.get("currentVendor"));
        row.put("remark", lead.get("remark"));
        row.put("companyProfileDate", lead.get("companyProfileDate"));
        row.put("expectedClosureDate", lead.get("expectedClosureDate"));
        row.put("assignName", assignee == null ? null : str(assignee, "name"));
        row.put("assingTo", lead.get("assingTo"));
        row.put("email", lead.get("email"));
        return row;
    }

    /** The name field of the master-data item whose id field is id, or null. */
    static String named(JsonArray items, String idKey, String id, String nameKey) {
        for (JsonElement e : items) {
            if (str(e.getAsJsonObject(), idKey).equals(id)) {
                return str(e.getAsJsonObject(), nameKey);
            }
        }
        return null;
    }

    static void replyTableNulls(Req r, Object rows) throws IOException {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("table", rows);
        r.send(200, "application/json; charset=utf-8", GSON_NULLS.toJson(body));
    }

    // --- sales CRM: opportunities, enquiries, closed leads

    /** Lead statuses that close a lead. */
    static final List<String> CLOSED_STATUSES = java.util.Arrays.asList("Won", "Lost");

    boolean isClosed(Map<String, String> lead) {
        return CLOSED_STATUSES.contains(named(data("leadStatuses"), "leadStatusId", lead.get("leadStatusId"), "leadStatusName"));
    }

    /** A lead is an opportunity once it has been made one (isOpportunity "true"); closed ones are no longer open. */
    List<Map<String, String>> openOpportunitiesOf(String userId) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> lead : leadsOf(userId)) {
            if ("true".equals(lead.get("isOpportunity")) && !isClosed(lead)) {
                list.add(lead);
            }
        }
        return list;
    }

    /** Past its expected closure date (dd-MM-yyyy); no date is not overdue. */
    static boolean isOverdue(Map<String, String> lead) {
        try {
            return java.time.LocalDate.parse(String.valueOf(lead.get("expectedClosureDate")), DAY).isBefore(java.time.LocalDate.now());
        } catch (java.time.format.DateTimeParseException e) {
            return false;
        }
    }

    /** The CRM home's counts: today's and missed follow-ups, leads, open opportunities, closed leads, open enquiries. */
    void getDashboardCounts(Req r) throws IOException {
        int today = 0, missed = 0, closed = 0, enquiries = 0;
        List<Map<String, String>> leads = leadsOf(r.userId());
        for (Map<String, String> lead : leads) {
            for (Map<String, String> f : records("followup")) {
                if (f.get("LeadId").equals(lead.get("_id"))) {
                    today += "today".equals(when(f)) ? 1 : 0;
                    missed += "missed".equals(when(f)) ? 1 : 0;
                }
            }
            closed += isClosed(lead) ? 1 : 0;
        }
        for (Map<String, String> e : enquiriesOf(r.userId())) {
            enquiries += "1".equals(e.get("ddlStatus")) && !"true".equals(e.get("isConvetedToLoad")) ? 1 : 0;
        }
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        row.put("tdTask", today);
        row.put("msdTask", missed);
        row.put("ldCount", leads.size());
        row.put("optCount", openOpportunitiesOf(r.userId()).size());
        row.put("clCount", closed);
        row.put("tdEnquiry", enquiries);
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        rows.add(row);
        r.replyTable(rows);
    }

    /** ACTION = ALL (open opportunities), OVERDUE (past their closure date), PIPELNED (not yet due). */
    void getOpportunityList(Req r) throws IOException {
        String action = r.param("ACTION");
        if (!"ALL".equals(action) && !"OVERDUE".equals(action) && !"PIPELNED".equals(action)) {
            r.replyMessage("Unknown ACTION.");
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, String> lead : openOpportunitiesOf(r.userId())) {
            if ("ALL".equals(action) || isOverdue(lead) == "OVERDUE".equals(action)) {
                rows.add(opportunityRow(lead));
            }
        }
        replyTableNulls(r, rows);
    }

    Map<String, Object> opportunityRow(Map<String, String> lead) {
        Map<String, Object> row = leadRow(lead);
        row.put("contactNo", lead.get("contactPerson"));
        row.put("compId", str(company(), "compId"));
        row.put("userId", lead.get("_userId"));
        row.put("createdBy", lead.get("_userId"));
        row.put("modifiedAt", lead.get("_modifiedAt"));
        row.put("modifiedBy", lead.get("_modifiedBy"));
        row.put("opportunityValue", lead.get("opportunityValue"));
        row.put("opportunityName", lead.get("opportunityName"));
        row.put("isOpportunity", String.valueOf("true".equals(lead.get("isOpportunity"))));
        return row;
    }

    /** LeadId and the fields edited, under the names the lead rows carry. */
    void updateLead(Req r) throws IOException {
        Map<String, String> lead = lead(r.param("LeadId"));
        if (lead == null) {
            r.replyMessage("Lead not found.");
            return;
        }
        synchronized (lead) {
            for (Map.Entry<String, String> e : r.params().entrySet()) {
                if (!"LeadId".equals(e.getKey())) {
                    lead.put(e.getKey(), e.getValue());
                }
            }
            lead.put("_modifiedAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            lead.put("_modifiedBy", r.userId());
        }
        r.reply("Lead updated successfully");
    }

    /** The user's closed leads; the contact goes as contactNo. */
    void getLeadClosure(Req r) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, String> lead : leadsOf(r.userId())) {
            if (isClosed(lead)) {
                Map<String, Object> row = leadRow(lead);
                row.put("contactNo", lead.get("contactPerson"));
                rows.add(row);
            }
        }
        replyTableNulls(r, rows);
    }

    /** txtContactName, txtCompanyName, txtDesignation, txtMobile, txtEMail, txtArea, ddlAssignTo, txtRemark, ddlStatus, Source, ClosureDate, EnquiryDate. */
    void createEnquiry(Req r) throws IOException {
        r.store("enquiry");
        r.reply("Enquiry added successfully");
    }

    void updateEnquiry(Req r) throws IOException {
        Map<String, String> enquiry = enquiry(r.param("EnquiryId"));
        if (enquiry == null) {
            r.replyMessage("Enquiry not found.");
            return;
        }
        synchronized (enquiry) {
            enquiry.putAll(r.params());
            enquiry.remove("EnquiryId");
        }
        r.reply("Enquiry updated successfully");
    }

    void getEnquiryList(Req r) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, String> e : enquiriesOf(r.userId())) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("enquiryId", e.get("_id"));
            row.put("contactName", e.get("txtContactName"));
            row.put("companyName", e.get("txtCompanyName"));
            row.put("location", e.get("txtArea"));
            row.put("statusId", e.get("ddlStatus"));
            row.put("enquiryDate", e.get("EnquiryDate"));
            row.put("closureDate", e.get("ClosureDate"));
            row.put("isConvetedToLoad", String.valueOf("true".equals(e.get("isConvetedToLoad"))));
            rows.add(0, row);
        }
        replyTableNulls(r, rows);
    }

    void getEnquiryById(Req r) throws IOException {
        Map<String, String> e = enquiry(r.param("EnquiryId"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        if (e != null) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("companyName", e.get("txtCompanyName"));
            row.put("contactName", e.get("txtContactName"));
            row.put("designation", e.get("txtDesignation"));
            row.put("email", e.get("txtEMail"));
            row.put("mobile", e.get("txtMobile"));
            row.put("location", e.get("txtArea"));
            row.put("remarks", e.get("txtRemark"));
            row.put("assignTo", e.get("ddlAssignTo"));
            row.put("statusId", e.get("ddlStatus"));
            row.put("sourceId", e.get("Source"));
            row.put("enquiryDate", e.get("EnquiryDate"));
            row.put("closureDate", e.get("ClosureDate"));
            row.put("isConvetedToLoad", String.valueOf("true".equals(e.get("isConvetedToLoad"))));
            rows.add(row);
        }
        replyTableNulls(r, rows);
    }

    /** The enquiry becomes an open lead of its sender, with its company, contact and source. */
    void convertToLead(Req r) throws IOException {
        Map<String, String> e = enquiry(r.param("EnquiryId"));
        if (e == null || "true".equals(e.get("isConvetedToLoad"))) {
            r.replyMessage(e == null ? "Enquiry not found." : "Enquiry already converted to lead.");
            return;
        }
        Map<String, String> lead = new LinkedHashMap<String, String>();
        lead.put("clientName", e.get("txtCompanyName"));
        lead.put("contactPerson", e.get("txtContactName"));
        lead.put("designation", e.get("txtDesignation"));
        lead.put("mobile", e.get("txtMobile"));
        lead.put("email", e.get("txtEMail"));
        lead.put("area", e.get("txtArea"));
        lead.put("remark", e.get("txtRemark"));
        lead.put("leadSourceId", e.get("Source"));
        lead.put("assingTo", e.get("ddlAssignTo"));
        lead.put("leadStatusId", data("leadStatuses").get(0).getAsJsonObject().get("leadStatusId").getAsString());
        store("lead", e.get("_userId"), lead);
        e.put("isConvetedToLoad", "true");
        r.reply("Success");
    }

    /** Enquiries the user made or was assigned. */
    List<Map<String, String>> enquiriesOf(String userId) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> e : records("enquiry")) {
            if (userId.equals(e.get("_userId")) || userId.equals(e.get("ddlAssignTo"))) {
                list.add(e);
            }
        }
        return list;
    }

    Map<String, String> enquiry(String enquiryId) {
        for (Map<String, String> e : records("enquiry")) {
            if (e.get("_id").equals(enquiryId)) {
                return e;
            }
        }
        return null;
    }

    // --- Team View: the reportees' duty, check-ins, sites, visitors, reports, recruitments

    /** The signed-in manager's reportees: table[userId, fullName]. */
    void getReportingEmployees(Req r) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (JsonObject u : reportees(r.user)) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("userId", str(u, "userId"));
            row.put("fullName", str(u, "name"));
            rows.add(row);
        }
        r.replyTable(rows);
    }

    /**
     * The request as the reportee named by ReportingUserId would have sent it (same parameters), for the manager's
     * views of a reportee's lists; a user who does not report to the caller has no records.
     */
    Req asReportee(Req r) throws IOException {
        JsonObject reportee = new JsonObject();
        for (JsonObject u : reportees(r.user)) {
            if (str(u, "userId").equals(r.param("ReportingUserId"))) {
                reportee = u;
            }
        }
        Req as = new Req(r.ex, reportee);
        as.params = r.params();
        return as;
    }

    /** The site report (CheckinId) of the caller or of a reportee, or null. */
    Map<String, String> siteReport(Req r) throws IOException {
        for (Map<String, String> visit : records("siteVisit")) {
            if (visit.get("_id").equals(r.param("CheckinId"))
                    && (visit.get("_userId").equals(r.userId()) || reportees(r.user).contains(user(visit.get("_userId"))))) {
                return visit;
            }
        }
        return null;
    }

    /** One site report: table[unitName, activityName, dateTimeIn, inRemarks], table1[questionName, checkListRes, checkListComments]. */
    void getSiteActivityDetails(Req r) throws IOException {
        Map<String, String> visit = siteReport(r);
        List<Map<String, String>> report = new ArrayList<Map<String, String>>();
        List<Map<String, String>> answers = new ArrayList<Map<String, String>>();
        if (visit != null) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("unitName", str(siteById(visit.get("ClientSiteId")), "unitName"));
            row.put("activityName", str(activityById(visit.get("ReasonId")), "activityName"));
            row.put("dateTimeIn", visit.get("time") == null ? visit.get("_time") : visit.get("time"));
            row.put("inRemarks", visit.get("remarks"));
            report.add(row);
            // the app joins each list with a trailing ','
            String[] ids = String.valueOf(visit.get("checkListQusId")).split(",");
            String[] res = String.valueOf(visit.get("checkListRes")).split(",", -1);
            String[] comments = String.valueOf(visit.get("checkListComments")).split(",", -1);
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].trim().isEmpty()) {
                    continue;
                }
                String question = "";
                for (JsonElement q : activityById(visit.get("ReasonId")).getAsJsonArray("questions")) {
                    if (str(q.getAsJsonObject(), "questionId").equals(ids[i].trim())) {
                        question = str(q.getAsJsonObject(), "questionName");
                    }
                }
                Map<String, String> answer = new LinkedHashMap<String, String>();
                answer.put("questionName", question);
                answer.put("checkListRes", i < res.length ? res[i] : "");
                answer.put("checkListComments", i < comments.length ? comments[i] : "");
                answers.add(answer);
            }
        }
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("table", report);
        body.put("table1", answers);
        r.replyJson(body);
    }

    /** A site report's photos, kept when first asked for: table[imageType (User / Asset), imagePath ("~/Images/...")]. */
    void getSiteReportImages(Req r) throws IOException {
        Map<String, String> visit = siteReport(r);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        if (visit != null) {
            synchronized (visit) {
                if (!visit.containsKey("_userImage")) {
                    visit.put("_userImage", keepImage("SiteVisit", visit.get("userImage")));
                    visit.put("_assetImgs", keepImages("SiteVisit", visit.get("assetImg"), "\\*assetImg\\*"));
                }
            }
            List<String[]> images = new ArrayList<String[]>();
            images.add(new String[]{"User", visit.get("_userImage")});
            for (String path : visit.get("_assetImgs").split("#")) {
                images.add(new String[]{"Asset", path});
            }
            for (String[] image : images) {
                if (image[1].length() > 0) {
                    Map<String, String> row = new LinkedHashMap<String, String>();
                    row.put("imageType", image[0]);
                    row.put("imagePath", "~/" + image[1]);
                    rows.add(row);
                }
            }
        }
        r.replyTable(rows);
    }

    /** The reportee's last location of a duty mark, check-in or auto check-in: table[fullName, mobilePin, batterystatus, latlong, dateTimeIn, location]. */
    void getLastLocationById(Req r) throws IOException {
        Req as = asReportee(r);
        Map<String, String> last = null;
        for (String kind : new String[]{"duty", "checkin", "autoCheckin"}) {
            for (Map<String, String> rec : records(kind, as.userId())) {
                if (rec.get("LatLong") != null && rec.get("LatLong").contains(",")
                        && (last == null || Integer.parseInt(rec.get("_id")) > Integer.parseInt(last.get("_id")))) {
                    last = rec;
                }
            }
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        if (last != null) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("fullName", str(as.user, "name"));
            row.put("mobilePin", str(as.user, "mobilePin"));
            row.put("batterystatus", last.get("_batteryStatus"));
            row.put("latlong", last.get("LatLong"));
            row.put("dateTimeIn", last.get("time"));
            String address = last.get("addresss");
            row.put("location", address == null || address.isEmpty() ? last.get("LatLong") : address);
            rows.add(row);
        }
        r.replyTable(rows);
    }

    /** The reportee's site attendance marked on a day (AttendDate): table[rounderName, attendanceCount] (empty when none). */
    void getSiteAttendanceReportMgr(Req r) throws IOException {
        Req as = asReportee(r);
        int count = 0;
        for (Map<String, String> rec : records("siteAttendance", as.userId())) {
            if (sameDay(rec.get("AttendDate"), r.param("AttendDate"))) {
                count++;
            }
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        if (count > 0) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("rounderName", str(as.user, "name"));
            row.put("attendanceCount", String.valueOf(count));
            rows.add(row);
        }
        r.replyTable(rows);
    }

    /** The reportee's fines of a day (EntryDate): table[fineCount, fineTotal] (empty when none). */
    void getFineDetailsMgr(Req r) throws IOException {
        int count = 0;
        double total = 0;
        for (Map<String, String> rec : records("fine", asReportee(r).userId())) {
            if (sameDay(rec.get("DateTime"), r.param("EntryDate"))) {
                count++;
                try {
                    total += Double.parseDouble(rec.get("FineAmount").trim());
                } catch (Exception notANumber) {
                    // counted as 0
                }
            }
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        if (count > 0) {
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("fineCount", String.valueOf(count));
            row.put("fineTotal", total == Math.rint(total) ? String.valueOf((long) total) : String.valueOf(total));
            rows.add(row);
        }
        r.replyTable(rows);
    }

    /** The team of the manager named by ReportingUserId (the counts screens send the manager's own id). */
    List<JsonObject> team(Req r) throws IOException {
        JsonObject manager = user(r.param("ReportingUserId"));
        return manager == null ? new ArrayList<JsonObject>() : reportees(manager);
    }

    /** When a record was made: its "time" as the app sends it (dd MMM yy HH:mm), else when it arrived. */
    static java.time.LocalDateTime madeAt(Map<String, String> rec) {
        try {
            return java.time.LocalDateTime.parse(rec.get("time"), java.time.format.DateTimeFormatter.ofPattern("dd MMM yy HH:mm", java.util.Locale.ENGLISH));
        } catch (Exception e) {
            return java.time.LocalDateTime.parse(rec.get("_time"), STORED);
        }
    }

    /** A user's records of a kind made today (of duty marks, the IN and OUT punches). */
    List<Map<String, String>> today(String kind, String userId, String punch) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> rec : records(kind, userId)) {
            if (madeAt(rec).toLocalDate().equals(java.time.LocalDate.now()) && (punch == null || punch.equals(rec.get("punchaction")))) {
                list.add(rec);
            }
        }
        return list;
    }

    /** Today's attendance status of a reportee: Present (IN by the user's checkInT), Late-Present or Absent. */
    String attendanceStatus(JsonObject u) {
        List<Map<String, String>> in = today("duty", str(u, "userId"), "IN");
        if (in.isEmpty()) {
            return "Absent";
        }
        return madeAt(in.get(0)).toLocalTime().isAfter(java.time.LocalTime.parse(str(u, "checkInT"))) ? "Late-Present" : "Present";
    }

    /** table[employeecount, presentemployeecount, lateemployeecount, absentemployeecount] of today. */
    void teamViewDashBoardCount(Req r) throws IOException {
        int present = 0, late = 0, absent = 0;
        List<JsonObject> team = team(r);
        for (JsonObject u : team) {
            String status = attendanceStatus(u);
            present += "Present".equals(status) ? 1 : 0;
            late += "Late-Present".equals(status) ? 1 : 0;
            absent += "Absent".equals(status) ? 1 : 0;
        }
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("employeecount", String.valueOf(team.size()));
        row.put("presentemployeecount", String.valueOf(present));
        row.put("lateemployeecount", String.valueOf(late));
        row.put("absentemployeecount", String.valueOf(absent));
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        rows.add(row);
        r.replyTable(rows);
    }

    /** table[employeecount, <done>, <not done>]: reportees who checked in (checkin) or reported on a site (siteVisit) today. */
    void teamViewReportingCount(Req r, String kind, String doneKey, String notDoneKey) throws IOException {
        int done = 0;
        List<JsonObject> team = team(r);
        for (JsonObject u : team) {
            done += today(kind, str(u, "userId"), null).isEmpty() ? 0 : 1;
        }
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("employeecount", String.valueOf(team.size()));
        row.put(doneKey, String.valueOf(done));
        row.put(notDoneKey, String.valueOf(team.size() - done));
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        rows.add(row);
        r.replyTable(rows);
    }

    static final java.time.format.DateTimeFormatter ISO = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    /** Each reportee's duty of today: table[userId, fullName, dateTimeIn, dateTimeOut (yyyy-MM-ddTHH:mm:ss or null), status]. */
    void teamViewAttendanceDetails(Req r) throws IOException {
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (JsonObject u : team(r)) {
            List<Map<String, String>> in = today("duty", str(u, "userId"), "IN");
            List<Map<String, String>> out = today("duty", str(u, "userId"), "OUT");
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("userId", str(u, "userId"));
            row.put("fullName", str(u, "name"));
            row.put("dateTimeIn", in.isEmpty() ? null : madeAt(in.get(0)).format(ISO));
            row.put("dateTimeOut", out.isEmpty() ? null : madeAt(out.get(out.size() - 1)).format(ISO));
            row.put("status", attendanceStatus(u));
            rows.add(row);
        }
        replyTableNulls(r, rows);
    }

    /** Each reportee's check-ins (checkin) or site reports (siteVisit) of today: table[userId, fullName, status, counts]. */
    void teamViewReportingDetails(Req r, String kind) throws IOException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (JsonObject u : team(r)) {
            int count = today(kind, str(u, "userId"), null).size();
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("userId", str(u, "userId"));
            row.put("fullName", str(u, "name"));
            row.put("status", count > 0 ? "Visited" : "Not Visited");
            row.put("counts", String.valueOf(count));
            rows.add(row);
        }
        r.replyTable(rows);
    }

    // --- Team View: the reportees' sales CRM

    /** TodayUpcomng = today | upcoming | missed as for the employee, or complete: the follow-ups last marked Completed. */
    void getFollowUpsMgr(Req r) throws IOException {
        if (!"complete".equals(r.param("TodayUpcomng"))) {
            getTodayUpcomingFollowUps(r);
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Map<String, String> lead : leadsOf(r.userId())) {
            for (Map<String, String> f : records("followup")) {
                Map<String, String> action = lastAction(f);
                if (f.get("LeadId").equals(lead.get("_id")) && action != null && "8".equals(action.get("ddlFollowupStatus"))) {
                    rows.add(followUpRow(f));
                }
            }
        }
        replyTableNulls(r, rows);
    }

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
            if ("HEAD".equals(ex.getRequestMethod())) {
                // headers only (the app reads the server's Date)
                ex.sendResponseHeaders(200, -1);
                return;
            }
            JsonObject user = null;
            if (!"/token".equals(path)) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                // Only the exact prefix "Bearer " is recognised, so "bearer " or "BEARER " counts
                // as no token, although HTTP treats the authentication scheme name as
                // case-insensitive.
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

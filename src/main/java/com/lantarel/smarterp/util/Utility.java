/*
 * Every public method gathers its arguments into a form body through add and addAll in a fixed
 * field order, then hands it to post, or passes url and token straight to get. Both paths open the
 * connection through open, which sets the timeouts and the optional bearer header. They read the
 * answer through readAnswer, which picks the normal or error stream by status code. No fields are
 * kept between calls, so each request stands alone and calls never depend on the order they are
 * made in.
 */
package com.lantarel.smarterp.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Blocking HTTP calls to the ERP server, made from AsyncTask.doInBackground.
 * Each call returns the body of the answer (also of an error answer), or null when the server can't be reached.
 * POST bodies are form-encoded; the token, when given, goes in an "Authorization: Bearer" header.
 */
public class Utility {

    /**
     * Used for both the connect and the read timeout, in milliseconds; the read limit applies to
     * each wait for data, so a slow but steady answer can take longer than 30 seconds in total.
     */
    private static final int TIMEOUT = 30000;

    public Utility(Context context) {
    }

    /* Sign in: OAuth password grant, username = "Company/User" */
    public String ValidateUser(String url, String userName, String password) {
        // The body reads grant_type, username, password in that order; a user name "Co/User A" is
        // sent as username=Co%2FUser+A, because add encodes the slash and the space.
        StringBuilder body = new StringBuilder();
        add(body, "grant_type", "password");
        add(body, "username", userName);
        add(body, "password", password);
        // A null token makes open leave out the Authorization header, since sign-in is the call
        // that obtains a token.
        return post(url, null, body);
    }

    /* GET with the token */
    public String getHttpResponse(String url, String token) {
        // An error status still yields the server's text here, and only an IOException gives null,
        // so callers must inspect the content of a non-null answer.
        return get(url, token);
    }

    /**
     * This and the following GET wrappers differ only in name; each forwards url and token
     * unchanged to get, so the endpoint is chosen entirely by the url the caller builds.
     */
    public String getDesignationListResponse(String url, String token) {
        return get(url, token);
    }

    public String getEmpListResponse(String url, String token) {
        return get(url, token);
    }

    public String getMgrEmpCheckInNameList(String url, String token) {
        return get(url, token);
    }

    public String getLeadAssignedTo(String url, String token) {
        return get(url, token);
    }

    public String getleadsourcespinner(String url, String token) {
        return get(url, token);
    }

    public String getleadstagespinner(String url, String token) {
        return get(url, token);
    }

    public String getleadstatus(String url, String token) {
        return get(url, token);
    }

    public String getMissedLeadResponse(String url, String token) {
        return get(url, token);
    }

    public String getPreRecruitedEmpList(String url, String token) {
        return get(url, token);
    }

    /* POST of one field */
    public String getHttpResponse1(String url, String token, String activityId) {
        // The single-field POSTs below share this pattern: one encoded name=value pair, then post
        // with the token; a null argument is sent as an empty value, giving ActivityId= in the
        // body.
        StringBuilder body = new StringBuilder();
        add(body, "ActivityId", activityId);
        return post(url, token, body);
    }

    public String getDutyDetailsMgr(String url, String token, String reportingUserId) {
        StringBuilder body = new StringBuilder();
        add(body, "ReportingUserId", reportingUserId);
        return post(url, token, body);
    }

    public String getRecruitedEmpDetails(String url, String token, String userId) {
        StringBuilder body = new StringBuilder();
        add(body, "UserId", userId);
        return post(url, token, body);
    }

    public String getLeadResponse(String url, String token, String action) {
        StringBuilder body = new StringBuilder();
        add(body, "Action", action);
        return post(url, token, body);
    }

    public String getProfilePic(String url, String token, String userPhoto) {
        StringBuilder body = new StringBuilder();
        add(body, "userPhoto", userPhoto);
        return post(url, token, body);
    }

    /* CheckIns/MarkLogin */
    public String MarkLogin(String url, String token, String latLong, String locationDetails, String time,
                            String batteryStatus, String dataStatus, String punchAction, String version,
                            String deviceDetails) {
        // The names, including the leading underscores on the battery and data fields and the
        // lower-case punchaction, are sent exactly as written, so editing a name changes the form
        // the server receives.
        StringBuilder body = new StringBuilder();
        add(body, "LatLong", latLong);
        add(body, "locationDetails", locationDetails);
        add(body, "time", time);
        add(body, "_batteryStatus", batteryStatus);
        add(body, "_dataStatus", dataStatus);
        add(body, "punchaction", punchAction);
        add(body, "version", version);
        add(body, "deviceDetails", deviceDetails);
        return post(url, token, body);
    }

    /* Duty/MarkSelfieAttendance */
    public String MarkSelfieAtten(String url, String token, String latLong, String remark, String kmsDriven,
                                  String locationDetails, String userPhoto, String time, String batteryStatus,
                                  String dataStatus, String punchAction, String version, String deviceDetails,
                                  String checkInId, String isOffline, String locationStatus) {
        // Unlike the two check-in calls below, this one carries kmsDriven and checkInId and has no
        // address field.
        StringBuilder body = new StringBuilder();
        add(body, "time", time);
        add(body, "LatLong", latLong);
        add(body, "locationDetails", locationDetails);
        add(body, "remark", remark);
        add(body, "kmsDriven", kmsDriven);
        add(body, "userPhoto", userPhoto);
        add(body, "_batteryStatus", batteryStatus);
        add(body, "_dataStatus", dataStatus);
        add(body, "punchaction", punchAction);
        add(body, "version", version);
        add(body, "deviceDetails", deviceDetails);
        add(body, "checkInId", checkInId);
        add(body, "IsOffline", isOffline);
        add(body, "LocationStatus", locationStatus);
        return post(url, token, body);
    }

    /* CheckIns/MarkCheckin */
    public String MarkSelfieAtten1(String url, String token, String latLong, String address, String remark,
                                   String locationDetails, String userPhoto, String time, String batteryStatus,
                                   String dataStatus, String punchAction, String version, String deviceDetails,
                                   String isOffline, String locationStatus) {
        // Same fields as markAutoCheckin except that this one also sends userPhoto; in both, the
        // address goes under the key addresss.
        StringBuilder body = new StringBuilder();
        add(body, "time", time);
        add(body, "LatLong", latLong);
        add(body, "addresss", address);
        add(body, "locationDetails", locationDetails);
        add(body, "remark", remark);
        add(body, "userPhoto", userPhoto);
        add(body, "_batteryStatus", batteryStatus);
        add(body, "_dataStatus", dataStatus);
        add(body, "punchaction", punchAction);
        add(body, "version", version);
        add(body, "deviceDetails", deviceDetails);
        add(body, "IsOffline", isOffline);
        add(body, "LocationStatus", locationStatus);
        return post(url, token, body);
    }

    /* CheckIns/MarkAutoCheckin */
    public String markAutoCheckin(String url, String token, String latLong, String address, String remark,
                                  String locationDetails, String time, String batteryStatus, String dataStatus,
                                  String punchAction, String version, String deviceDetails, String isOffline,
                                  String locationStatus) {
        // No photo field is sent for this call; the remaining fields keep the same names and order
        // as MarkSelfieAtten1.
        StringBuilder body = new StringBuilder();
        add(body, "time", time);
        add(body, "LatLong", latLong);
        add(body, "addresss", address);
        add(body, "locationDetails", locationDetails);
        add(body, "remark", remark);
        add(body, "_batteryStatus", batteryStatus);
        add(body, "_dataStatus", dataStatus);
        add(body, "punchaction", punchAction);
        add(body, "version", version);
        add(body, "deviceDetails", deviceDetails);
        add(body, "IsOffline", isOffline);
        add(body, "LocationStatus", locationStatus);
        return post(url, token, body);
    }

    /* Duty/MarkMonthlySiteAttendanceApp */
    public String MarkSiteAttendance(String url, String token, String siteId, String attendDate, String monthId,
                                     String yearId, String shiftType, String svCount, String msCount,
                                     String fsCount, String siteImage, String createdAt) {
        StringBuilder body = new StringBuilder();
        add(body, "SiteId", siteId);
        add(body, "MonthId", monthId);
        add(body, "YearId", yearId);
        add(body, "AttendDate", attendDate);
        add(body, "ShiftType", shiftType);
        // ServCatId is sent as 0 on every call, whatever the arguments.
        add(body, "ServCatId", "0");
        add(body, "SvCount", svCount);
        add(body, "MsCount", msCount);
        add(body, "FsCount", fsCount);
        add(body, "SiteImage", siteImage);
        add(body, "CreatedAt", createdAt);
        return post(url, token, body);
    }

    /* SiteVisit/MarkSiteVisit; "equipment" carries the schedule date, as in the offline re-sender */
    public String GetCallHttpApi1(String url, String token, String checkinTypeId, String reasonId,
                                  String clientSiteId, String latLong, String checkListQusId, String checkListRes,
                                  String checkListComments, String remarks, String equipment,
                                  String locationDetails, String userImage, String assetImg, String time,
                                  String version, String batteryStatus, String dataUsage, String deviceDetails,
                                  String isOffline, String locationStatus) {
        StringBuilder body = new StringBuilder();
        add(body, "checkintypeid", checkinTypeId);
        add(body, "ClientSiteId", clientSiteId);
        add(body, "ScheduleDate", equipment);
        add(body, "LatLong", latLong);
        add(body, "checkListQusId", checkListQusId);
        add(body, "checkListRes", checkListRes);
        add(body, "checkListComments", checkListComments);
        add(body, "remarks", remarks);
        // The equipment field itself always goes empty, because its argument has already been
        // placed under ScheduleDate.
        add(body, "equipment", "");
        add(body, "locationDetails", locationDetails);
        add(body, "userImage", userImage);
        add(body, "time", time);
        add(body, "version", version);
        add(body, "batteryStatus", batteryStatus);
        add(body, "dataUsage", dataUsage);
        add(body, "deviceDetails", deviceDetails);
        add(body, "ReasonId", reasonId);
        add(body, "assetImg", assetImg);
        add(body, "IsOffline", isOffline);
        add(body, "LocationStatus", locationStatus);
        return post(url, token, body);
    }

    /* Visitors/CreateVisitor; field names as Visitors/GetVisitorList* answer them */
    public String GetCallHttpApiVisit(String url, String token, String clientSiteId, String visitorName,
                                      String visitorAdd, String visitorMobileNum, String whomToVisit,
                                      String flatNumber, String remarks, String userImage, String time,
                                      String idProof1, String idProof2, String isOffline, String locationStatus) {
        // Visitor fields use lower camel case except IsOffline and LocationStatus, which keep the
        // spelling used by the check-in calls.
        StringBuilder body = new StringBuilder();
        add(body, "clientSiteId", clientSiteId);
        add(body, "visitorName", visitorName);
        add(body, "visitorAdd", visitorAdd);
        add(body, "visitorMobileNum", visitorMobileNum);
        add(body, "whomToVisit", whomToVisit);
        add(body, "flatNumber", flatNumber);
        add(body, "remarks", remarks);
        add(body, "userImage", userImage);
        add(body, "time", time);
        add(body, "idProof1", idProof1);
        add(body, "idProof2", idProof2);
        add(body, "IsOffline", isOffline);
        add(body, "LocationStatus", locationStatus);
        return post(url, token, body);
    }

    /* SystemMasters/CreateLead; field names as the lead lists answer them */
    public String sendLeadsData(String url, String token, String clientName, String leadStatusId,
                                String contactPerson, String mobile, String email, String designation,
                                String telephone, String leadSourceId, String address, String area,
                                String pincode, String cityId, String renewalDate, String companySize,
                                String industryTypeId, String website, String currentVendor, String remark,
                                String proposalDate, String companyProfileDate, String assingTo) {
        StringBuilder body = new StringBuilder();
        add(body, "clientName", clientName);
        add(body, "leadStatusId", leadStatusId);
        add(body, "contactPerson", contactPerson);
        add(body, "mobile", mobile);
        add(body, "email", email);
        add(body, "designation", designation);
        add(body, "telephone", telephone);
        add(body, "leadSourceId", leadSourceId);
        add(body, "address", address);
        add(body, "area", area);
        add(body, "pincode", pincode);
        add(body, "cityId", cityId);
        add(body, "renewalDate", renewalDate);
        add(body, "companySize", companySize);
        add(body, "industryTypeId", industryTypeId);
        add(body, "website", website);
        add(body, "currentVendor", currentVendor);
        add(body, "remark", remark);
        add(body, "proposalDate", proposalDate);
        add(body, "companyProfileDate", companyProfileDate);
        // assingTo is sent under exactly this key, matching the parameter.
        add(body, "assingTo", assingTo);
        return post(url, token, body);
    }

    /* ManageUser/InsertPreRecruitmentApp; field names as ManageUser/GetPreRecruitmentByIdApp answers them;
       the proof images go as repeated fields */
    public String sendRecruitmentData(String url, String token, String image, String firstName, String fatherName,
                                      String lastName, String mobilePIN, String currentAddress, String gender,
                                      String siteId, String designationId, String branchId, String entityId,
                                      String aadharNum, String pan, String doj, String uanNo, String esicNo,
                                      String pfNo, String spouseName, String spouseAge, String previousCompanyName,
                                      String previousDesignation, String previousYearOfExperience, String email,
                                      String dob, String bloodGroup, String permanentAddress, String emergencyName1,
                                      String emergencyContactDetails1, String bankName, String accntHolderName,
                                      String accntNo, String bankBranchName, String ifscCode, String maritalStatus,
                                      ArrayList<String> idProofs, ArrayList<String> addressProofs,
                                      ArrayList<String> otherDocs, String signature) {
        // Scalar fields go first, then each proof list is expanded by addAll, then signature; with
        // two id proof images the body holds idProofs=... twice in a row before any addressProofs.
        StringBuilder body = new StringBuilder();
        add(body, "image", image);
        add(body, "firstName", firstName);
        add(body, "fatherName", fatherName);
        add(body, "lastName", lastName);
        add(body, "mobilePIN", mobilePIN);
        add(body, "currentAddress", currentAddress);
        add(body, "gender", gender);
        add(body, "siteId", siteId);
        add(body, "designationId", designationId);
        add(body, "branchId", branchId);
        add(body, "entityId", entityId);
        add(body, "aadharNum", aadharNum);
        add(body, "pan", pan);
        add(body, "doj", doj);
        add(body, "uanNo", uanNo);
        add(body, "esicNo", esicNo);
        add(body, "pfNo", pfNo);
        add(body, "spouseName", spouseName);
        add(body, "spouseAge", spouseAge);
        add(body, "previousCompanyName", previousCompanyName);
        add(body, "previousDesignation", previousDesignation);
        add(body, "previousYearOfExperience", previousYearOfExperience);
        add(body, "email", email);
        add(body, "dob", dob);
        add(body, "bloodGroup", bloodGroup);
        add(body, "permanentAddress", permanentAddress);
        add(body, "emergencyName1", emergencyName1);
        add(body, "emergencyContactDetails1", emergencyContactDetails1);
        add(body, "bankName", bankName);
        add(body, "accntHolderName", accntHolderName);
        add(body, "accntNo", accntNo);
        add(body, "bankBranchName", bankBranchName);
        add(body, "ifscCode", ifscCode);
        add(body, "maritalStatus", maritalStatus);
        addAll(body, "idProofs", idProofs);
        addAll(body, "addressProofs", addressProofs);
        addAll(body, "otherDocs", otherDocs);
        add(body, "signature", signature);
        return post(url, token, body);
    }

    /* Form encoding: a null value goes as an empty one */
    private static void add(StringBuilder body, String name, String value) {
        // Appends one pair, inserting & only when the body already has content, so the first pair
        // has no leading separator: on an empty builder the result is a=1, and a second call makes
        // it a=1&b=2.
        try {
            if (body.length() > 0) {
                body.append('&');
            }
            // URLEncoder turns a space into + and reserved signs such as &, = and / into percent
            // escapes, so no value can split or merge pairs.
            body.append(URLEncoder.encode(name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run; wrapping keeps add free of a checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A null list and an empty list both add nothing; a null element inside a list becomes an
     * empty value through add.
     */
    private static void addAll(StringBuilder body, String name, ArrayList<String> values) {
        if (values != null) {
            for (String value : values) {
                add(body, name, value);
            }
        }
    }

    /**
     * Any IOException from open, the request or the read is logged and turned into null, and
     * disconnect runs in every case once a connection object exists.
     */
    private String get(String url, String token) {
        HttpURLConnection connection = null;
        try {
            connection = open(url, token);
            connection.setRequestMethod("GET");
            return readAnswer(connection);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String post(String url, String token, StringBuilder body) {
        HttpURLConnection connection = null;
        try {
            // The body is converted before opening so its exact byte length is known for
            // fixed-length streaming; the encoded form is plain ASCII, so bytes and characters
            // match one to one.
            byte[] bytes = body.toString().getBytes("UTF-8");
            connection = open(url, token);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode sends a Content-Length header and streams the body without
            // buffering it; it must be set before getOutputStream, and writing more or fewer bytes
            // than declared makes the request fail.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                // The stream is closed even if write throws, and always before readAnswer asks for
                // the status.
                out.close();
            }
            return readAnswer(connection);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Opening only configures the connection; no network traffic happens until the output stream
     * or the response code is requested.
     */
    private static HttpURLConnection open(String url, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // A null or empty token sends no Authorization header; any other value goes as Bearer
        // followed by the token text.
        if (token != null && !token.isEmpty()) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        return connection;
    }

    private static String readAnswer(HttpURLConnection connection) throws IOException {
        // getResponseCode sends the request if it has not been sent yet and may throw an
        // IOException, which get and post turn into null.
        int code = connection.getResponseCode();
        // For a non-2xx code getInputStream would throw, so the error stream is read instead,
        // letting the caller see the server's error text.
        InputStream in = (code >= 200 && code < 300) ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            // getErrorStream can be null when an error has no body; the empty string returned then
            // differs from the null that means the request failed.
            return "";
        }
        try {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until end of stream; the bytes are collected raw and decoded
            // once at the end, so a multi-byte UTF-8 character split across two reads still
            // decodes correctly.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                answer.write(buffer, 0, n);
            }
            return answer.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}

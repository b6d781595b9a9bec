/*
 * Keeps the app's login session and assorted settings as key/value pairs in one private
 * SharedPreferences file. The constructor opens that file and one editor that every setter shares.
 * Each setter writes its values with that editor and commits them together, so a multi-value
 * setter lands all its keys or none. Each getter reads the keys back into a fresh HashMap keyed by
 * the same constant, with null for any string key not yet stored. logoutUser wipes the whole file,
 * so every stored value goes with the session, not only the login keys.
 */
package com.lantarel.smarterp.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class sessionManager1 {


    /**
     * Set once in the constructor and read by every getter; stays null if opening the preferences
     * file threw.
     */
    private SharedPreferences pref = null;
    /**
     * One editor shared by every setter; pending edits are flushed only by commit, which each
     * setter calls before returning.
     */
    private SharedPreferences.Editor editor = null;

    private Context _context = null;
    /**
     * Stored as a boolean, not a string, so it must be read with getBoolean as isLoggedIn does;
     * getString on it would throw ClassCastException.
     */
    private static final String IS_LOGIN = "IsLoggedIn";
    //Shared Preference Name
    private static final String PREF_NAME = "tna";
    //Token
    public static final String REMINDER_JOB_TAG = "Access_token";
    /**
     * Holds the same string as REMINDER_JOB_TAG, so both constants name one entry in the
     * preferences file.
     */
    public static final String ACCESS_TOKEN = "Access_token";

    //IMEI
    public static final String IMEI = "imei";
    public static final String KEY_IS_FCM_TOKEN_SENT= "fcm_token_sent";
    //Login session
    public static final String KEY_COMPANY_NAME = "ComName";
    public static final String KEY_UserId = "UserID";
    public static final String KEY_DATA_USED ="DataUsed";
    public static final String KEY_EmpID = "EmpId";
    public static final String KEY_EmpName = "EmpName";
    public static final String KEY_ROLE = "Role";
    //Permissions
    public static final String KEY_PERMISSION_CAMERA = "cameraPermission";


    /**
     * Read by getUserDetailsForOtherApp but not written by any setter in this class, so it yields
     * null unless something else stores it.
     */
    public static final String KEY_Pass = "UserPass";

    //User Profile
    public static final String KEY_USER_TYPE = "user_type";
    public static final String KEY_DESIGNATION_ID = "desig_id";
    public static final String KEY_DESIGNATION_NAME = "design_name";

    /**
     * Written as a boolean, unlike most keys here, and turned into text only when read back.
     */
    public static final String KEY_GEOFENCE_STATUS = "geofnce_status";
    public static final String KEY_GEOFENCE_SITE = "geofnce_site";
    public static final String KEY_MOCK_NOTIFCN_ALERT = "geofnce_mock_locatn";
    public static final String KEY_GEO_ATTEN_MARKED = "geofnce_atten";

    public static final String IS_TERMS_ACCEPTED = "isTermsAccepted";

    //Site Reporting
    public static final String KEY_SITE = "site";
    public static final String KEY_STATE = "state";
    public static final String KEY_USER_STATE = "stateId";

    //Monthly Attendance
    public static final String KEY_DOC_TYPE = "doc_type";
    public static final String KEY_SHIFT = "shift";
    public static final String KEY_DESIGNATION = "designation";
    public static final String KEY_EMP_TYPE = "emp_type";

    //GetEmp
    public static final String KEY_GET_EMP = "getEmp";
    public static final String KEY_MOT = "mot";

    //Visitors
    public static final String KEY_REASON = "reason";

    //Manager View
    public static final String KEY_RECRUITMENT = "recruitment";
    public static final String KEY_MGR_VIEW = "mgr_view";
    public static final String KEY_ATTENDANCE = "attendance";
    public static final String KEY_SHIFT_DES_VIEW = "atten_setting";
    public static final String KEY_SITELIST = "site_list";

    //Auto Checkin
    public static final String KEY_AUTOCHECKIN_STATUS = "auto_checkin_status";
    public static final String KEY_AUTOCHECKIN_INTERVAL = "auto_checkin_interval";
    public static final String KEY_AUTOCHECKIN_START_TIME="auto_checkin_startTime";
    public static final String KEY_AUTOCHECKIN_END_TIME = "auto_checkin_endTime";

    //Geo Settings
    public static final String KEY_GEO_IN_NOTIFICN_TIME = "geo_in_notfcn_time";
    public static final String KEY_GEO_IN_RADIUS = "geo_in_radius";
    public static final String KEY_GEO_OUT_NOTIFICN_TIME = "geo_out_notfcn_time";
    public static final String KEY_GEO_OUT_RADIUS = "geo_out_radius";


    public static final String KEY_PUNCH_IN_TIME = "punchInTime";
    public static final String KEY_PUNCH_OUT_TIME = "punchOutTime";

    /**
     * The auto check-in pair and the LAST_*_GEO pair below use different key strings, so the last
     * auto check-in and the last geofence check-in are kept apart.
     */
    public static final String LAST_LATLONG_AUTOCHCKN="lat_lng";
    public static final String LAST_AUTO_CHKN_TIME="chckin_time";
    public static final String GPS_STATUS="gps_status";

    public static final String LAST_LATLONG_GEO="lat_lng_geo";
    public static final String LAST_GEO_CHKN_TIME="last_geo_time";

    // Constructor
    public sessionManager1(Context context){
        try {
            this._context = context;
            // MODE_PRIVATE keeps the file readable only by this app's user ID; the name PREF_NAME
            // makes every instance share the same file.
            pref = _context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            editor = pref.edit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //store Token
    public void setAccessToken(String token)
    {
        editor.putString(ACCESS_TOKEN,token);
        // commit writes synchronously before returning, so a getAccessToken call made right after
        // sees the new token; its boolean success result is not checked.
        editor.commit();
    }
    //Get Token
    public HashMap<String, String> getAccessToken()
    {

        HashMap<String, String> user = new HashMap<String, String>();
        // Wrapped in a one-entry map keyed by ACCESS_TOKEN; callers read it with
        // map.get(ACCESS_TOKEN), and the value is null before any token is stored.
        user.put(ACCESS_TOKEN,pref.getString(ACCESS_TOKEN, null));

        return user;
    }

    //store IMEI
    public void storeIMEI(String imei)
    {
        editor.putString(IMEI,imei);
        editor.commit();
    }
    //Get IMEI
    public HashMap<String, String> getIMEI()
    {

        HashMap<String, String> user = new HashMap<String, String>();
        user.put(IMEI,pref.getString(IMEI, null));

        return user;
    }

    /**
     * Create login session
     * */

    public void createLoginSession(String ComName, String UserID, String EmpId, String EmpName, String Role)
    {
        editor.putString(KEY_COMPANY_NAME,ComName);
        editor.putString(KEY_UserId,UserID);
        editor.putString(KEY_EmpID,EmpId);
        editor.putString(KEY_EmpName,EmpName);
        editor.putString(KEY_ROLE,Role);
        // The login flag is set in the same commit as the identity fields, so isLoggedIn can only
        // turn true together with them.
        editor.putBoolean(IS_LOGIN,true);
        editor.commit();
    }

    //Profile Details
    public void setUserProfile(String user_type,String designation_id,String designation_name)
    {
        editor.putString(KEY_USER_TYPE,user_type);
        editor.putString(KEY_DESIGNATION_ID,designation_id);
        editor.putString(KEY_DESIGNATION_NAME,designation_name);
        editor.commit();
    }

    /**
     * Builds a three-entry map; a field never set through setUserProfile maps to null rather than
     * being left out.
     */
    public HashMap<String, String> getUserProfile()
    {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_USER_TYPE, pref.getString(KEY_USER_TYPE, null));
        user.put(KEY_DESIGNATION_ID, pref.getString(KEY_DESIGNATION_ID, null));
        user.put(KEY_DESIGNATION_NAME, pref.getString(KEY_DESIGNATION_NAME, null));

        return user;
    }

    public void setUserRole(String role)
    {
        // Writes to the same KEY_ROLE entry that createLoginSession fills, so it replaces the role
        // returned by getUserDetails and getUserRole.
        editor.putString(KEY_ROLE,role);
        editor.commit();
    }

    public HashMap<String, String> getUserRole()
    {

        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_ROLE,pref.getString(KEY_ROLE, null));

        return user;
    }

    /// Is terms accepted
    public void setTermsStatus(String data)
    {
        // Stored as text, not a boolean, so callers compare strings when they read it back.
        editor.putString(IS_TERMS_ACCEPTED,data);
        editor.commit();
    }

    //FCM
    void isFcmSent(String data)
    {
        editor.putString(KEY_IS_FCM_TOKEN_SENT,data);
        editor.commit();
    }

    HashMap<String, String> getFcmStatus()
    {

        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_IS_FCM_TOKEN_SENT,pref.getString(KEY_IS_FCM_TOKEN_SENT, null));

        return user;
    }

    //Geofence
    public void setGeofenceData(boolean status, String site)
    {
        // Both values go out in one commit, so a reader never sees a new status paired with an old
        // site.
        editor.putBoolean(KEY_GEOFENCE_STATUS,status);
        editor.putString(KEY_GEOFENCE_SITE, site);
        editor.commit();
    }

    public HashMap<String, String> getGeofenceData()
    {
        HashMap<String, String> user = new HashMap<String, String>();

        // The boolean is converted to text, so a status never stored comes back as "false" rather
        // than null; setGeofenceData(true, "A") reads back as {"true", "A"}.
        user.put(KEY_GEOFENCE_STATUS,String.valueOf(pref.getBoolean(KEY_GEOFENCE_STATUS, false)));
        user.put(KEY_GEOFENCE_SITE,pref.getString(KEY_GEOFENCE_SITE, null));

        return user;
    }

    //Mock Location Alert
    public void setNotfcnAlert(boolean status, String site)
    {
        // Only the boolean is stored; the site argument is not written anywhere.
        editor.putBoolean(KEY_MOCK_NOTIFCN_ALERT,status);
        editor.commit();
    }

    public HashMap<String, String> getNotfcnAlert()
    {
        HashMap<String, String> user = new HashMap<String, String>();

        // Defaults to false when never set, giving "false" in the map.
        user.put(KEY_MOCK_NOTIFCN_ALERT,String.valueOf(pref.getBoolean(KEY_MOCK_NOTIFCN_ALERT, false)));

        return user;
    }

    /// Reason
    public void setReason(String data)
    {
        editor.putString(KEY_REASON,data);
        editor.commit();
    }

    public HashMap<String, String> getReason()
    {

        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_REASON,pref.getString(KEY_REASON, null));

        return user;
    }

    //Attendance
    public void setAttendance(String data)
    {
        editor.putString(KEY_ATTENDANCE,data);
        editor.commit();
    }

    public HashMap<String, String> getAttendance()
    {

        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_ATTENDANCE,pref.getString(KEY_ATTENDANCE, null));

        return user;
    }

    //Recruitment
    public void setRecruitment(String data)
    {
        editor.putString(KEY_RECRUITMENT,data);
        editor.commit();
    }

    public HashMap<String, String> getRecruitment()
    {

        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_RECRUITMENT,pref.getString(KEY_RECRUITMENT, null));

        return user;
    }

    //State
    public void setState(String data)
    {
        editor.putString(KEY_STATE,data);
        editor.commit();
    }

    public HashMap<String, String> getState()
    {

        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_STATE,pref.getString(KEY_STATE, null));

        return user;
    }

    //Site
    public void setSite(String data)
    {
        editor.putString(KEY_SITE,data);
        editor.commit();
    }

    public HashMap<String, String> getSite()
    {

        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_SITE,pref.getString(KEY_SITE, null));

        return user;
    }

    /**
     * Pairs with the package-private getDocType below, so the document type can be written from
     * anywhere but read back only within this package.
     */
    public void setDocType(String docType) {
        editor.putString(KEY_DOC_TYPE,docType);
        editor.commit();

    }

    //Document Type
    HashMap<String, String> getDocType()
    {

        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_DOC_TYPE,pref.getString(KEY_DOC_TYPE, null));

        return user;
    }

    //Shift
    public void setShift(String data)
    {
        editor.putString(KEY_SHIFT,data);
        editor.commit();
    }

    //Shift
    public HashMap<String, String> getShift()
    {

        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_SHIFT,pref.getString(KEY_SHIFT, null));

        return user;
    }

    //Designation
    public void setDesig(String des)
    {
        editor.putString(KEY_DESIGNATION,des);
        editor.commit();
    }

    //Designation
    public HashMap<String, String> getDesig()
    {

        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_DESIGNATION,pref.getString(KEY_DESIGNATION, null));

        return user;
    }

    //Emp Type
    public void setEmpType(String data)
    {
        editor.putString(KEY_EMP_TYPE,data);
        editor.commit();
    }

    //Emp Type
    public HashMap<String, String> getEmpType()
    {

        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_EMP_TYPE,pref.getString(KEY_EMP_TYPE, null));

        return user;
    }

    //getEmp
    public void setEmployees(String data)
    {
        editor.putString(KEY_GET_EMP,data);
        editor.commit();
    }

    //getEmp
    public HashMap<String, String> getEmployees()
    {

        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_GET_EMP,pref.getString(KEY_GET_EMP, null));

        return user;
    }

    //mot
    public void setModeOfTransport(String data)
    {
        editor.putString(KEY_MOT,data);
        editor.commit();
    }

    //Mot
    public HashMap<String, String> getModeOfTransport()
    {

        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_MOT,pref.getString(KEY_MOT, null));

        return user;
    }

    //User details
    HashMap<String, String> getUserDetailsForOtherApp()
    {
        // Builds a different set of entries from getUserDetails: company name, user ID and the
        // KEY_Pass value, with no employee ID, name or role.
        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_COMPANY_NAME,pref.getString(KEY_COMPANY_NAME, null));
        user.put(KEY_UserId, pref.getString(KEY_UserId, null));
        // Yields null unless a value was stored under KEY_Pass, since no setter here writes it.
        user.put(KEY_Pass, pref.getString(KEY_Pass, null));

        return user;
    }

    /**
     * Writes KEY_USER_STATE ("stateId"), a separate entry from KEY_STATE written by setState.
     */
    void storeStateId(String data)
    {
        editor.putString(KEY_USER_STATE,data);
        editor.commit();
    }

    /**
     * Package-private writer; getDataDetails reads the same KEY_DATA_USED entry back.
     */
    void storeDataUsesDetails(String data)
    {
        editor.putString(KEY_DATA_USED,data);
        editor.commit();
    }

    public HashMap<String, String> getDataDetails() {
        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_DATA_USED,pref.getString(KEY_DATA_USED, null));

        return user;

    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getUserDetails()
    {

        // Every key filled by createLoginSession except the login flag; the role may since have
        // been replaced by setUserRole.
        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_COMPANY_NAME,pref.getString(KEY_COMPANY_NAME, null));
        user.put(KEY_UserId, pref.getString(KEY_UserId, null));
        user.put(KEY_EmpID, pref.getString(KEY_EmpID, null));
        user.put(KEY_EmpName, pref.getString(KEY_EmpName, null));
        user.put(KEY_ROLE,pref.getString(KEY_ROLE, null));
        return user;
    }

    public void logoutUser()
    {
        // clear removes every key in the file, including the token, IMEI, terms status and
        // geofence settings, not only the login fields; after the commit isLoggedIn returns false
        // and string getters return null.
        editor.clear();
        editor.commit();
    }

    boolean isLoggedIn()
    {
        // Defaults to false when the flag is absent, which covers a fresh install and the state
        // after logoutUser.
        return pref.getBoolean(IS_LOGIN,false);
    }
    // Camera
    public void setCameraPermission(String data)
    {
        editor.putString(KEY_PERMISSION_CAMERA,data);
        editor.commit();
    }

    //Auto Checkin
    void setAutoSyncTimeNew(String status, String interval, String startTime, String endTime)
    {
        // All four auto check-in values are stored as strings and committed together; any parsing
        // of the interval or times is left to the caller.
        editor.putString(KEY_AUTOCHECKIN_STATUS,status);
        editor.putString(KEY_AUTOCHECKIN_INTERVAL,interval);
        editor.putString(KEY_AUTOCHECKIN_START_TIME,startTime);
        editor.putString(KEY_AUTOCHECKIN_END_TIME,endTime);
        editor.commit();
    }

    public HashMap<String, String> getAutoSyncTimeNew()
    {

        HashMap<String, String> user = new HashMap<String, String>();

        // Each entry is null until setAutoSyncTimeNew has run once, since no default is supplied.
        user.put(KEY_AUTOCHECKIN_STATUS,pref.getString(KEY_AUTOCHECKIN_STATUS, null));
        user.put(KEY_AUTOCHECKIN_INTERVAL,pref.getString(KEY_AUTOCHECKIN_INTERVAL, null));
        user.put(KEY_AUTOCHECKIN_START_TIME,pref.getString(KEY_AUTOCHECKIN_START_TIME, null));
        user.put(KEY_AUTOCHECKIN_END_TIME,pref.getString(KEY_AUTOCHECKIN_END_TIME, null));


        return user;
    }

    //Company Parameter
    void setCompanyParameter(String data)
    {
        // Stored under KEY_SITELIST ("site_list") despite the method name; getCompanyParameter
        // reads the same entry.
        editor.putString(KEY_SITELIST,data);
        editor.commit();
    }

    //Company Parameter
    HashMap<String, String> getCompanyParameter()
    {

        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_SITELIST,pref.getString(KEY_SITELIST, null));

        return user;
    }

    //Geo Settings
    void setGeoSettingsData(String in_notfcn_time, String in_radius,String out_notfcn_time, String out_radius)
    {
        // The order of puts differs from the parameter order, which has no effect because all four
        // are applied together in one commit.
        editor.putString(KEY_GEO_IN_RADIUS,in_radius);
        editor.putString(KEY_GEO_OUT_RADIUS, out_radius);
        editor.putString(KEY_GEO_IN_NOTIFICN_TIME,in_notfcn_time);
        editor.putString(KEY_GEO_OUT_NOTIFICN_TIME, out_notfcn_time);
        editor.commit();
    }

    public HashMap<String, String> getGeoSettingsData()
    {
        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_GEO_IN_RADIUS,pref.getString(KEY_GEO_IN_RADIUS, null));
        user.put(KEY_GEO_OUT_RADIUS,pref.getString(KEY_GEO_OUT_RADIUS, null));
        user.put(KEY_GEO_IN_NOTIFICN_TIME,pref.getString(KEY_GEO_IN_NOTIFICN_TIME, null));
        user.put(KEY_GEO_OUT_NOTIFICN_TIME,pref.getString(KEY_GEO_OUT_NOTIFICN_TIME, null));

        return user;
    }

    /// Punch In Out Time
    void setPunchInTime(String punchInTime)
    {
        // In and out times are kept under separate keys and set by separate calls, so getPunchTime
        // can return a new in time alongside the out time from an earlier punch.
        editor.putString(KEY_PUNCH_IN_TIME,punchInTime);
        editor.commit();
    }

    void setPunchOutTime(String punchOutTime)
    {
        editor.putString(KEY_PUNCH_OUT_TIME,punchOutTime);
        editor.commit();
    }

    HashMap<String, String> getPunchTime()
    {

        HashMap<String, String> user = new HashMap<String, String>();

        user.put(KEY_PUNCH_IN_TIME,pref.getString(KEY_PUNCH_IN_TIME, null));
        user.put(KEY_PUNCH_OUT_TIME,pref.getString(KEY_PUNCH_OUT_TIME, null));

        return user;
    }

    //GPS Status
    public void set_gps_status(String data)
    {
        // Stored as free text; no particular set of status values is enforced here.
        editor.putString(GPS_STATUS,data);
        editor.commit();
    }

    public HashMap<String, String> get_gps_status()
    {

        HashMap<String, String> user = new HashMap<String, String>();

        user.put(GPS_STATUS,pref.getString(GPS_STATUS, null));

        return user;
    }

    //Last Auto Checkin
    public void setLastAutoChkn(String lat_lng, String time)
    {
        // The position and its time go into one commit, so the pair read by getLastAutoChkn always
        // comes from the same call.
        editor.putString(LAST_LATLONG_AUTOCHCKN,lat_lng);
        editor.putString(LAST_AUTO_CHKN_TIME,time);
        editor.commit();
    }

    public HashMap<String, String> getLastAutoChkn()
    {

        HashMap<String, String> user = new HashMap<String, String>();

        user.put(LAST_LATLONG_AUTOCHCKN,pref.getString(LAST_LATLONG_AUTOCHCKN, null));
        user.put(LAST_AUTO_CHKN_TIME,pref.getString(LAST_AUTO_CHKN_TIME, null));

        return user;
    }

    //Last Geofencing
    public void setLastGeoChkn(String lat_lng, String time)
    {
        // Same pattern as setLastAutoChkn but under the geofence keys, so the two "last check-in"
        // records never overwrite each other.
        editor.putString(LAST_LATLONG_GEO,lat_lng);
        editor.putString(LAST_GEO_CHKN_TIME,time);
        editor.commit();
    }

    public HashMap<String, String> getLastGeoChkn()
    {

        HashMap<String, String> user = new HashMap<String, String>();

        user.put(LAST_LATLONG_GEO,pref.getString(LAST_LATLONG_GEO, null));
        user.put(LAST_GEO_CHKN_TIME,pref.getString(LAST_GEO_CHKN_TIME, null));

        return user;
    }

}

/*
 * Keeps the signed-in user's session in the private SharedPreferences file SmartERP.
 * createLoginSession stores the bearer token, storeUserDetails stores the profile fields, and the
 * set methods store the last attendance times and kilometres. Each write goes through one shared
 * editor and is committed at once. getUserInfo and getInOutTime read values back into maps keyed
 * by the same key strings, and logoutUser wipes the whole file. Every value is kept as a string,
 * so callers receive flags and numbers as text.
 */
package com.lantarel.smarterp.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {

    /**
     * Created once in the constructor and reused by every write method; each method ends with
     * commit, so its puts land together as one write.
     */
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    //Shared Preference Name
    private static final String PREF_NAME = "SmartERP";

    //Token
    private static final String KEY_TOKEN = "token";

    //User details (from ManageUser/GetUserDetails)
    private static final String KEY_UserId = "UserID";
    /**
     * Each key string here is also the key of getUserInfo's map, so renaming one changes both
     * storage and lookup; for example the company id is read with user.get("ComID").
     */
    private static final String KEY_EmpName = "EmpName";
    private static final String KEY_EmpPhoto = "EmpPhoto";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_ROLE = "role";
    private static final String KEY_USER_ROLE = "userRole";
    private static final String KEY_COMP_ID = "ComID";
    private static final String KEY_COMP_CODE = "CompCode";
    private static final String KEY_ACCESS = "access";
    private static final String KEY_DESIGNATION = "designation";
    private static final String KEY_EMP_CODE = "empcode";
    private static final String KEY_COMP_NAME = "compName";
    private static final String KEY_IS_AUTO_CHECKIN = "isAutoCheckIn";
    private static final String KEY_INTERVAL = "interval";
    private static final String KEY_CHECKIN_TIME = "checkInT";
    private static final String KEY_CHECKOUT_TIME = "checkOutT";

    //Data usage
    private static final String KEY_DATA_USED = "DataUsed";

    //Last attendance
    private static final String KEY_IN_TIME = "InTime";
    private static final String KEY_OUT_TIME = "OutTime";
    private static final String KEY_IN_KMS = "InKMS";
    private static final String KEY_OUT_KMS = "OutKMS";

    // Constructor
    public SessionManager(Context context) {
        // MODE_PRIVATE limits the file to this app; SessionManager instances built from any
        // context read and write the same stored values.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    /**
     * Create login session
     */
    public void createLoginSession(String token) {
        editor.putString(KEY_TOKEN, token);
        // commit writes synchronously on the calling thread, so the token is in storage when this
        // returns; its boolean result is ignored.
        editor.commit();
    }

    public void storeUserDetails(String userId, String userName, String userPic, String email, String role,
                                 String userRole, String compId, String compCode, String access, String designation,
                                 String empCode, String compName, String isAutoCheckIn, String interval,
                                 String checkInT, String checkOutT) {
        // All sixteen values are stored exactly as given; a null passed to putString removes that
        // key, so a later getUserInfo reports null for it.
        editor.putString(KEY_UserId, userId);
        editor.putString(KEY_EmpName, userName);
        editor.putString(KEY_EmpPhoto, userPic);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_ROLE, role);
        editor.putString(KEY_USER_ROLE, userRole);
        editor.putString(KEY_COMP_ID, compId);
        editor.putString(KEY_COMP_CODE, compCode);
        editor.putString(KEY_ACCESS, access);
        editor.putString(KEY_DESIGNATION, designation);
        editor.putString(KEY_EMP_CODE, empCode);
        editor.putString(KEY_COMP_NAME, compName);
        editor.putString(KEY_IS_AUTO_CHECKIN, isAutoCheckIn);
        editor.putString(KEY_INTERVAL, interval);
        editor.putString(KEY_CHECKIN_TIME, checkInT);
        editor.putString(KEY_CHECKOUT_TIME, checkOutT);
        editor.commit();
    }

    //Data used by the app, in KB
    public void storeUserDetails(String dataUsed) {
        // This overload writes only DataUsed and leaves every profile field and the token
        // untouched.
        editor.putString(KEY_DATA_USED, dataUsed);
        editor.commit();
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserInfo() {
        // A missing entry comes back as null rather than being left out, so the map always holds
        // these seventeen keys; DataUsed and the kilometre values are not included.
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_TOKEN, pref.getString(KEY_TOKEN, null));
        user.put(KEY_UserId, pref.getString(KEY_UserId, null));
        user.put(KEY_EmpName, pref.getString(KEY_EmpName, null));
        user.put(KEY_EmpPhoto, pref.getString(KEY_EmpPhoto, null));
        user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
        user.put(KEY_ROLE, pref.getString(KEY_ROLE, null));
        user.put(KEY_USER_ROLE, pref.getString(KEY_USER_ROLE, null));
        user.put(KEY_COMP_ID, pref.getString(KEY_COMP_ID, null));
        user.put(KEY_COMP_CODE, pref.getString(KEY_COMP_CODE, null));
        user.put(KEY_ACCESS, pref.getString(KEY_ACCESS, null));
        user.put(KEY_DESIGNATION, pref.getString(KEY_DESIGNATION, null));
        user.put(KEY_EMP_CODE, pref.getString(KEY_EMP_CODE, null));
        user.put(KEY_COMP_NAME, pref.getString(KEY_COMP_NAME, null));
        user.put(KEY_IS_AUTO_CHECKIN, pref.getString(KEY_IS_AUTO_CHECKIN, null));
        user.put(KEY_INTERVAL, pref.getString(KEY_INTERVAL, null));
        user.put(KEY_CHECKIN_TIME, pref.getString(KEY_CHECKIN_TIME, null));
        user.put(KEY_CHECKOUT_TIME, pref.getString(KEY_CHECKOUT_TIME, null));
        return user;
    }

    /**
     * Each of these four setters writes one value and commits at once, independent of the others.
     */
    public void setInTime(String inTime) {
        editor.putString(KEY_IN_TIME, inTime);
        editor.commit();
    }

    public void setOutTime(String outTime) {
        editor.putString(KEY_OUT_TIME, outTime);
        editor.commit();
    }

    public void setInKMS(String inKms) {
        editor.putString(KEY_IN_KMS, inKms);
        editor.commit();
    }

    public void setOutKMS(String outKms) {
        editor.putString(KEY_OUT_KMS, outKms);
        editor.commit();
    }

    public HashMap<String, String> getInOutTime() {
        HashMap<String, String> inOut = new HashMap<String, String>();
        // Only the two times are returned; the values stored by setInKMS and setOutKMS are not
        // part of this map.
        inOut.put(KEY_IN_TIME, pref.getString(KEY_IN_TIME, null));
        inOut.put(KEY_OUT_TIME, pref.getString(KEY_OUT_TIME, null));
        return inOut;
    }

    /**
     * Clear session details
     */
    public void logoutUser() {
        // clear removes every key in the file, not only the token, so the last attendance values
        // and data usage go as well; commit applies the clear before any puts in the same edit.
        editor.clear();
        editor.commit();
    }
}

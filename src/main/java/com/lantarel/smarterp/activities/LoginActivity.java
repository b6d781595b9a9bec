/*
 * Runs the login screen: it validates the company, user and password fields, trades them for a
 * bearer token in a background task, then fires authenticated Volley requests for the assigned
 * modules, the login and device report and, 2 seconds later, the user profile. The profile reply
 * decides access: only an access value of "2" or "3" sets the "logged" flag, stores the profile in
 * the session, schedules daily IN and OUT punch reminder alarms and opens the home screen. A
 * Google API client feeds fused location fixes into static fields that the login report reads,
 * together with device details from the telephony and Wi-Fi services and a Firebase instance
 * token. Fields such as token, pDialog and the profile strings are shared state between the async
 * task, the Volley callbacks and the alarm scheduling.
 */
package com.lantarel.smarterp.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.TrafficStats;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.ArrayMap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.iobeam.api.client.Iobeam;
import com.iobeam.api.resource.DataStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import services.BroadCast_In_Time;

public class LoginActivity extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {


    /**
     * Set only when the matching validator passes; AsynLogin reads them to build the credentials.
     */
    String str_cmpny, str_user, str_passwd;
    EditText etCmpnyName, etUserId, etPassswd;
    private TextInputLayout inputLayoutCmpny, inputLayoutUser, inputLayoutPasswd;
    Button btnLogin;
    TextView tv_forgtLinkView, tv_sign_up;
    /**
     * Null until the first AsynLogin starts, which creates and shows it; the Volley and task
     * callbacks dismiss it on every outcome they handle.
     */
    ProgressDialog pDialog = null;
    // all strings
    String token, data_Status, userId, userFullName, email, role,
            compId, compCode, deviceDetails, shortname, EmpCode,
            CompanyName, UserRole, userPic, time, locationDetails, LoginAction, access_val, designation,
            battery_Status, firebaseToken, isAutoCheckIn, interval, checkInT, checkOutT;

    /**
     * utility and util are two separate Utility instances, one built from this and one from
     * activity; AsynLogin and getUserDetail use utility, the sendDeviceDetails task uses util.
     */
    Utility utility;
    UrlClass urlClass;
    Utility util;
    int level;
    Location location;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Static, so the last fix outlives this activity instance; onLocationChanged writes them and
     * the login report sends them as "accuracy/speed".
     */
    public static double accuracy, Speed;
    private Location location1;
    /**
     * Holds "latitude,longitude" from the last fix; sendDeviceDetails turns null into "" so the
     * request always has a value.
     */
    public static String Latlng, UserPhoto;
    SessionManager session;
    SharedPreferences sharedPreferences;

    TextView login_app_version;
    /**
     * Same file name as the hard-coded "Login" lookups; its "logged" key drives the auto-login
     * check in onCreate.
     */
    public static final String PREFS_NAME = "Login";
    /**
     * Preference file and keys written by getDeviceDetails: the ANDROID_ID key holds the whole
     * composite device string, IMEI_NO the raw device id.
     */
    public final static String MOBILE_DETAILS = "DeviceDetails";
    public final static String ANDROID_ID = "androidID";
    public static final String IMEI_NO = "Imei";

    /**
     * Passed to the Iobeam builder in onCreate; any exception from building the client is caught
     * there so login still works.
     */
    private static final long PROJECT_ID = -1L;
    private static final String PROJECT_TOKEN = null;
    private static final String DEVICE_ID = null;
    private Iobeam iobeam;
    private DataStore store;
    private int batteryLevel = -1;
    /**
     * Process uid, filled in onCreate and used by mRunnable to read this app's traffic counters.
     */
    int uid = 0;

    long totalBytes;


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_login);
        // The light status bar flag exists only from API 23, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        urlClass = new UrlClass(activity);
        utility = new Utility(this);
        util = new Utility(activity);
        session = new SessionManager(LoginActivity.this);

        inputLayoutCmpny = findViewById(R.id.til_Cmpny);
        inputLayoutUser = findViewById(R.id.til_User);
        inputLayoutPasswd = findViewById(R.id.til_Pass);

        etCmpnyName = findViewById(R.id.et_cmpny_id);
        etUserId = findViewById(R.id.et_user);
        etPassswd = findViewById(R.id.et_password);
        btnLogin = findViewById(R.id.btn_login);
        login_app_version = findViewById(R.id.tv_login_app_version);
        tv_sign_up = findViewById(R.id.tv_sign_up);
        tv_sign_up.setVisibility(View.GONE);

        // Add listener methods for Edit Text
        etCmpnyName.addTextChangedListener(new MyTextWatcher(etCmpnyName));
        // Each watcher re-runs its field's validator on every edit, so the blank error appears or
        // clears while typing and the str_ fields track the latest text.
        etUserId.addTextChangedListener(new MyTextWatcher(etUserId));
        etPassswd.addTextChangedListener(new MyTextWatcher(etPassswd));
        // Built once here; onStart builds it again only if it is still null, then connects it.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        // getDeviceDetails returns early on API 23+ without READ_PHONE_STATE, so on a first run
        // before the grant deviceDetails stays null and is later sent as "".
        checkLoginPermission(this);
        getDeviceDetails();

        // Sets up an Iobeam client and a three-column data store; every failure is swallowed so
        // the rest of onCreate still runs.
        try {
            String ioBeamStorageDir = getFilesDir().getAbsolutePath();
            iobeam = new Iobeam.Builder(PROJECT_ID, PROJECT_TOKEN)
                    .saveIdToPath(ioBeamStorageDir)
                    .setDeviceId(DEVICE_ID)
                    .build();
            String columnBtry = "battery_level";
            String columnTemp = "temperature";
            String columnVoltage = "voltage";
            store = iobeam.createDataStore(columnBtry, columnTemp, columnVoltage);
            final ApplicationInfo app = getApplication().getApplicationInfo();
            uid = app.uid;
            uid = android.os.Process.myUid();
        }
        catch (Exception exc) {
            exc.fillInStackTrace();
        }

        // The GO key only hides the keyboard and returns true to consume the action; it does not
        // start a login.
        etPassswd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    handled = true;
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
                return handled;
            }
        });

        // Login is attempted only when isInternetWorking reports a connection; otherwise a toast
        // asks the user to enable it.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInternetWorking()) {
                    validate();

                } else {
                    Toast.makeText(LoginActivity.this, "Please Turn ON Internet to Login", Toast.LENGTH_SHORT).show();

                }

            }
        });


        // Auto-login: the flag is written only after a successful access check, and the "" default
        // makes requireNonNull pass for a fresh install.
        String userLogin = this.getSharedPreferences("Login", Context.MODE_PRIVATE).getString("logged", "");

        // Both the flag and a stored UserID are needed to skip the form; finish() drops this
        // screen from the back stack, but the rest of onCreate still runs afterwards.
        if (Objects.requireNonNull(userLogin).equals("logged")) {


            HashMap<String, String> user = session.getUserInfo();


            String userdetail = user.get("UserID");
            if (userdetail != null) {

                Intent i = new Intent(LoginActivity.this, LeadActivityHome_new.class);
                startActivity(i);
                finish();
            }

        }

        // The version is a fixed literal here, both in the log and in the label, rather than read
        // from the package.
        Log.i("VersionCode", " " + 21);
        Log.i("VersionName", " " + "3.8");
        login_app_version.setText("v" + "3.8");

        // The battery level is captured once, at creation, and sent later as _batteryStatus.
        battery_Status = String.valueOf(MyApplication.getBatteryPercentage());

        tv_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);
                startActivity(intent);
            }
        });
        // The token arrives asynchronously; until onComplete succeeds firebaseToken stays null, so
        // a login that finishes first sends fcmToken without it.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {

                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // On failure the listener returns early and leaves firebaseToken
                        // unchanged.
                        if (!task.isSuccessful()) {
                            Log.i("LogInFire ", "getInstanceId failed", task.getException());
                            return;
                        }
                        if (task.getResult() != null) {
                            // Get new Instance ID token
                            firebaseToken = task.getResult().getToken();
                        }
                        Log.i("LogInFire", getString(R.string.msg_token_fmt, firebaseToken));
                        Log.i("firebaseToken ", firebaseToken);

                    }
                });
    }

    public void getDeviceDetails() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The permission check comes first, so without the grant neither branch runs and
        // deviceDetails keeps its previous value.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            String deviceid = null;

            if (telephonyManager != null) {
                deviceid = telephonyManager.getDeviceId();
            }
            String ipAddress = null;
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            if (wm != null) {
                ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            }
            deviceDetails = Build.MODEL + "/" + Build.MANUFACTURER + "/" + Build.BRAND +
                    "/" + Build.VERSION.SDK_INT + "/" + Build.VERSION.RELEASE + "/" + deviceid + "/" + ipAddress;
            sharedPreferences = getSharedPreferences(MOBILE_DETAILS, 0);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(ANDROID_ID, deviceDetails);
            editor.putString(IMEI_NO, deviceid);
            editor.apply();
        }
        else {
            SharedPreferences getImei = getSharedPreferences("PrefUUID", Context.MODE_PRIVATE); // 0 - for private mode
            deviceDetails = getImei.getString("AndroidID", "");
        }
    }

    /**
     * Checks company, then user, then password and stops at the first failure, so focus lands on
     * the first blank field; only when all three pass does AsynLogin start.
     */
    private void validate() {
        if (!validateCmpny()) {
            return;
        }
        if (!validateUser()) {
            return;
        }
        if (!validatePassword()) {
            return;
        }

        new AsynLogin().execute();
    }

    /**
     * Blank means empty after trimming; the error goes on the inner EditText, which then takes
     * focus.
     */
    private boolean validateCmpny() {
        if (etCmpnyName.getText().toString().trim().isEmpty()) {
            if (inputLayoutCmpny.getEditText() != null) {
                inputLayoutCmpny.getEditText().setError("can't be blank");
                requestFocus(etCmpnyName);
            }
            return false;
        }
        else {
            inputLayoutCmpny.setErrorEnabled(false);
            if (etCmpnyName.getText() != null) {
                // The company is stored as typed, untrimmed, while the user id and password are
                // stored trimmed.
                str_cmpny = etCmpnyName.getText().toString();
            }
        }

        return true;
    }

    private boolean validateUser() {

        if (etUserId.getText().toString().trim().isEmpty()) {
            if (inputLayoutUser.getEditText() != null) {
                inputLayoutUser.getEditText().setError("can't be blank");
                requestFocus(etUserId);
            }
            return false;
        }
        else {
            inputLayoutUser.setErrorEnabled(false);
            str_user = etUserId.getText().toString().trim();
        }

        return true;
    }

    private boolean validatePassword() {
        if (etPassswd.getText().toString().trim().isEmpty()) {
            if (inputLayoutPasswd.getEditText() != null) {
                inputLayoutPasswd.getEditText().setError("can't be blank");
                requestFocus(etPassswd);
            }
            return false;
        }
        else {
            inputLayoutPasswd.setErrorEnabled(false);
            str_passwd = etPassswd.getText().toString().trim();
        }
        return true;
    }

    /**
     * The keyboard is forced visible only if the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    // Custom Listeners
    private class MyTextWatcher implements TextWatcher {
        /**
         * The field this watcher was attached to; afterTextChanged switches on its id.
         */
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Dispatches on the watched view's id to its validator; ids outside the three cases do
         * nothing.
         */
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.et_user:
                    validateUser();
                    break;
                case R.id.et_password:
                    validatePassword();
                    break;
                case R.id.et_cmpny_id:
                    validateCmpny();
                    break;
            }
        }
    }

    /**
     * Starts the home launcher as a new task before super finishes this activity, so Back leaves
     * the app instead of returning to an earlier screen.
     */
    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        super.onBackPressed();
    }

    /**
     * GETs the profile with the bearer token that AsynLogin stored through createLoginSession. A
     * body without "Message" and not equal to "null" is parsed; any missing key makes getString
     * throw, and the JSONException path shows the failure toast.
     */
    public void getUserDetails() {
        HashMap<String, String> user = session.getUserInfo();
        final String token = user.get("token");

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, urlClass.GetUserDetail,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.i("VolleyUserDetails ", " Response" + response);
                        try {
                            if (response != null) {
                                // The "Message" test is a substring match on the whole body, so
                                // any reply containing that word takes the error branch and is
                                // shown raw.
                                if (!response.contains("Message") && !response.equals("null")) {
                                    if (pDialog.isShowing()) {
                                        pDialog.dismiss();
                                    }
                                    JSONObject jsonobject = new JSONObject(response);
                                    userId = jsonobject.getString("userId");
                                    userFullName = jsonobject.getString("userName");
                                    shortname = jsonobject.getString("name");
                                    email = jsonobject.getString("email");
                                    role = jsonobject.getString("role");
                                    compId = jsonobject.getString("compId");
                                    compCode = jsonobject.getString("compCode");
                                    access_val = jsonobject.getString("access");
                                    designation = jsonobject.getString("designationName");
                                    EmpCode = jsonobject.getString("employeeCode");
                                    CompanyName = jsonobject.getString("compName");
                                    UserRole = jsonobject.getString("userLoginRole");
                                    userPic = jsonobject.getString("userProfilePic");

                                    isAutoCheckIn = jsonobject.getString("isAutoCheckIn");
                                    interval = jsonobject.getString("interval");
                                    checkInT = jsonobject.getString("checkInT");
                                    checkOutT = jsonobject.getString("checkOutT");

                                    // The profile picture is saved to its own preference file
                                    // before the access check, so it is written even when access
                                    // is refused.
                                    SharedPreferences.Editor et2 = getSharedPreferences("profilePicPrefs", MODE_PRIVATE).edit();
                                    et2.putString("userPhoto", userPic);
                                    et2.apply();

                                    // Only access "2" or "3", after trimming, logs the user in;
                                    // any other value shows the "No Access" dialog and the user
                                    // stays on this screen.
                                    if (access_val != null && (access_val.toString().trim().equals("2") || access_val.toString().trim().equals("3"))) {
                                        SharedPreferences.Editor et = getSharedPreferences("Login", MODE_PRIVATE).edit();
                                        et.putString("logged", "logged");
                                        et.apply();
                                        session.storeUserDetails(userId, userFullName, userPic, email, role, UserRole, compId, compCode,
                                                access_val, designation, EmpCode, CompanyName, isAutoCheckIn, interval, checkInT, checkOutT);
                                        // Request codes 1 and 2 keep the IN and OUT alarms as
                                        // separate PendingIntents; logging in again reuses the
                                        // same codes and replaces both.
                                        schedulePunchReminder("IN", checkInT, 1);
                                        schedulePunchReminder("OUT", checkOutT, 2);
                                        Intent i = new Intent(activity, LeadActivityHome_new.class);
                                        i.putExtra("firstlogin", "yes");
                                        i.putExtra("UserRole", UserRole);
                                        i.putExtra("userPic", userPic);
                                        startActivity(i);
                                        overridePendingTransition(R.anim.right_in, R.anim.left_out);

                                        // AutoStart Permission Manager
                                        checkAutoStart(LoginActivity.this);
                                        // Called after the home screen is started so this screen
                                        // leaves the back stack.
                                        finish();
                                    }
                                    else {

                                        // The click listener is empty, so the dialog button only
                                        // closes it.
                                        showToast("No Access granted !!", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });

                                    }

                                }
                                else if (response.contains("Message") && !response.equals("null")) {
                                    showToast(response.toString());
                                    if (pDialog != null && pDialog.isShowing()) {
                                        pDialog.dismiss();
                                    }
                                }
                                else {
                                    showToast(response.toString());
                                    if (pDialog != null && pDialog.isShowing()) {
                                        pDialog.dismiss();
                                    }
                                }
                            }
                            else {
                                if (pDialog != null && pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                                // A null body is treated as a connection failure.
                                showToast("Connection Error,please login after sometime");

                            }
                        }
                        catch (JSONException e) {
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                            showToast("Failed to load user detail,contact administration");
                            e.printStackTrace();
                        }
                        catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only log and close the dialog; the user gets no message.
                Log.i("ErrorUserDetails ", "Response" + error);
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap();
                // Every request here sends the session token as "Bearer <token>".
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

        };
        // Adding request to request queue
        VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(jsonObjectRequest);
    }

    // daily reminder to mark duty IN or OUT at the shift's time (HH:mm): BroadCast_In_Time posts it
    private void schedulePunchReminder(String punchAction, String shiftTime, int requestCode) {
        // Expects "HH:mm"; "09:30" sets 9 and 30 minutes on today's date, while "9" has no second
        // part and "ab:cd" fails to parse, and both just log and schedule nothing.
        String[] hourMinute = shiftTime.split(":");
        Calendar at = Calendar.getInstance();
        try {
            at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0].trim()));
            at.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1].trim()));
        }
        catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            Log.i("PunchReminder", "Invalid shift time " + shiftTime);
            return;
        }
        at.set(Calendar.SECOND, 0);
        // A time already passed today moves to tomorrow: at 10:00 with "09:30" the first alarm is
        // tomorrow 09:30, then repeating every INTERVAL_DAY.
        if (at.before(Calendar.getInstance())) {
            at.add(Calendar.DATE, 1);
        }
        // The PunchAction extra ("IN" or "OUT") tells the receiver which reminder fired.
        Intent reminder = new Intent(activity, BroadCast_In_Time.class).putExtra("PunchAction", punchAction);
        // FLAG_UPDATE_CURRENT keeps an existing PendingIntent for this request code but swaps in
        // the new extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, requestCode, reminder, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, at.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * POSTs Action=1 and stores the module names from the reply. "table1" holds a JSON array as a
     * string, so it is parsed a second time; each moduleCode keeps only its second "_" part, so
     * "AB_Sales" becomes "Sales".
     */
    public void getAssignedModule() {
        HashMap<String, String> user = session.getUserInfo();
        final String token = user.get("token");

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, urlClass.GetAssignedModule,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.i("getAssignedModule ", " Response" + response);
                        if (response != null) {
                            try {
                                if (!response.contains("Message") && !response.equals("null")) {
                                    JSONObject jsonobject = new JSONObject(response);
                                    String table1 = jsonobject.getString("table1");
                                    JSONArray jsonArray = new JSONArray(table1);
                                    List<String> moduleList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject json = jsonArray.getJSONObject(i);
                                        Log.i("Module ", " " + json.getString("moduleCode"));
                                        String moduleCode = json.getString("moduleCode");
                                        String[] part = moduleCode.split("_");
                                        String mhd = part[0];
                                        String mname = part[1];
                                        // Names are added in reply order and duplicates are kept
                                        // in the saved list.
                                        moduleList.add(mname);
                                    }
                                    Set<String> hashSet = new LinkedHashSet<>(moduleList);
                                    Gson gson = new Gson();
                                    String json = gson.toJson(moduleList);
                                    SharedPreferences.Editor et = getSharedPreferences("ModuleManagement", MODE_PRIVATE).edit();
                                    // clear() runs before the put, so after apply the
                                    // ModuleManagement file holds only the new ModuleList.
                                    et.clear();
                                    et.putString("ModuleList", json);
                                    et.apply();
                                }
                                else if (response.contains("Message") && !response.equals("null")) {
                                    showToast(response.toString());
                                }
                                else {
                                    showToast(response.toString());
                                }
                            }
                            catch (JSONException e) {
                                showToast("Failed to load user detail,contact administration");
                                e.printStackTrace();
                            }
                            catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the module list in preferences is left unchanged.
                Log.i("ErrorUserDetails ", "Response" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Add your Parameters here
                Map<String, String> params = new ArrayMap<String, String>();
                params.put("Action", "1");
                return params;
            }
        };
        // Adding request to request queue
        VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Fills the shared fields first, turning nulls into "" and falling back from internet time to
     * device time; getParams reads these fields when Volley builds the body, so any value changed
     * in between is what gets sent.
     */
    public void sendDeviceDetails() {
        try {
            LoginAction = "LOGIN";
            if (Latlng == null) {
                Latlng = "";
            }
            time = getInternetTime();
            if (time == null) {
                time = getDeviceTime();
            }
            String date = getInternetTodayDate();
            if (date == null) {
                date = getDeviceTodayDate();
            }
            // Joins the static fix values, for example 12.5 accuracy and 0.0 speed give
            // "12.5/0.0"; with no fix both are 0.0.
            locationDetails = accuracy + "/" + Speed;
            Boolean locationStatus = checkLocationEnable();
            if (battery_Status == null) {
                battery_Status = "";
            }
            if (data_Status == null) {
                data_Status = "";
            }
            if (deviceDetails == null) {
                deviceDetails = "";
            }
        }
        catch (Exception e) {
            // Any exception while preparing the fields is swallowed, and the request is still
            // queued.
            e.getLocalizedMessage();
        }
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, urlClass.Marklogin,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.i("VolleyDeviceDetails ", " Response" + response);
                        try {
                            // A reply containing "success", in any case, is only logged; no branch
                            // reacts to other replies.
                            if (response.toLowerCase().contains("success")) {
                                Log.i("SendDevice ", "Details##" + response);
                            }
                        }
                        catch (Exception e) {
                            e.getLocalizedMessage();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ErrorDeviceDetails ", "Response" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap();
                // Uses the token field set by AsynLogin, not a fresh read of the session.
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("LatLong", Latlng);
                params.put("locationDetails", locationDetails);
                params.put("time", time);
                params.put("_batteryStatus", battery_Status);
                params.put("_dataStatus", data_Status);
                params.put("punchaction", LoginAction);
                // The version sent here comes from GetVersionName, while the label in onCreate
                // shows the fixed literal.
                String mVersionNumber = GetVersionName();
                params.put("version", mVersionNumber);
                params.put("deviceDetails", deviceDetails);
                // Null until the Firebase listener in onCreate has completed.
                params.put("fcmToken", firebaseToken);
                Log.i("MarkLogin ", "deviceDetails " + deviceDetails);

                return params;
            }
        };
        // Adding request to request queue
        VolleySingleton.getInstance(LoginActivity.this).addToRequestQueue(jsonObjectRequest);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(activity).addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
        }
        // Connects on every start; onConnected then registers for location updates.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onDestroy() {
        try {
            // Any exception from super.onDestroy is printed rather than rethrown.
            super.onDestroy();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            // Updates are removed and the client disconnected only when it is connected;
            // exceptions are printed so the activity still stops.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                mGoogleApiClient.disconnect();
            }
            super.onStop();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Asks for high-accuracy fixes every 4000 ms.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(4000);
        // Without either location permission, onConnected returns and no updates are requested;
        // Latlng then stays at its previous value or "".
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The last known fix seeds Latlng right away, before the first update arrives.
        location = LocationServices.FusedLocationApi
                .getLastLocation(mGoogleApiClient);
        if (location != null) {
            Latlng = location.getLatitude() + "," + location.getLongitude();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix overwrites the static accuracy, Speed and Latlng that the login report reads.
        this.location = location;
        if (location != null) {
            try {
                accuracy = location.getAccuracy();
                Speed = location.getSpeed();
                Latlng = location.getLatitude() + "," + location.getLongitude();
                location1 = location;
            }
            catch (Exception e) {
                Log.d("LogIn", "onLocationChanged", e);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class AsynLogin extends AsyncTask<Void, String, Void> {
        private String Status = null;
        String url = urlClass.getToken;
        JSONObject jsonObj = null;

        @Override
        protected void onPreExecute() {
            try {
                // The dialog is assigned to the outer pDialog so the later Volley callbacks can
                // dismiss it.
                pDialog = new ProgressDialog(LoginActivity.this.activity);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
                super.onPreExecute();
            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The server receives "company/user" as the user name, for example "acme/jdoe",
                // with the password separately.
                String cmp = str_cmpny + "/" + str_user;
                // Any exception leaves Status null, and onPostExecute then only closes the dialog,
                // with no message.
                Status = utility.ValidateUser(url, cmp, str_passwd);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            if (Status != null) {
                try {
                    // A reply containing "access_token" is success; any other reply is shown to
                    // the user as is.
                    if (Status.contains("access_token")) {
                        jsonObj = new JSONObject(Status);
                        if (jsonObj != null) {
                            if (jsonObj.getString("access_token") != null) {
                                token = jsonObj.getString("access_token");
                                // The token must be in the session before the follow-up requests
                                // run, since getAssignedModule and getUserDetails read it from
                                // there.
                                session.createLoginSession(token);
                                getAssignedModule();
                                sendDeviceDetails();
                                // The Handler is created in onPostExecute, on the main thread, so
                                // getUserDetails runs there 2000 ms after the module and
                                // login-report requests were queued.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getUserDetails();
                                    }
                                }, 2000);

                            }
                        }
                    }
                    else {
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }

                        showToast(Status);

                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                }

            }
            else {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }

            }
        }

    }

    /**
     * Sends the same login report as sendDeviceDetails(), but synchronously through util.MarkLogin
     * on a background thread behind a cancelable spinner.
     */
    public class sendDeviceDetails extends AsyncTask<String, String, Void> {

        ProgressDialog progress;
        /**
         * These fields shadow the activity's time and locationDetails, so this task leaves those
         * activity fields unchanged; Latlng, battery_Status, data_Status and LoginAction are still
         * the shared ones.
         */
        String _status, time, todayDate, locationStatus, locationDetails;

        @Override
        protected void onPreExecute() {
            try {

                progress = new ProgressDialog(activity);
                progress.setMessage("Please Wait... ");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(true);
                progress.show();
            }
            catch (Exception e) {
                e.getLocalizedMessage();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                LoginAction = "LOGIN";
                if (Latlng == null) {
                    Latlng = "";
                }
                time = getInternetTime();
                if (time == null) {
                    time = getDeviceTime();
                }
                todayDate = getInternetTodayDate();
                if (todayDate == null) {
                    todayDate = getDeviceTodayDate();
                }
                locationDetails = accuracy + "/" + Speed;
                Boolean checkLocationGPS = checkLocationEnable();
                // A GPS-enabled result gives "1", otherwise "0".
                if (checkLocationGPS) {
                    locationStatus = "1";
                }
                else {
                    locationStatus = "0";
                }
                if (battery_Status == null) {
                    battery_Status = "";
                }
                if (data_Status == null) {
                    data_Status = "";
                }

                _status = util.MarkLogin(urlClass.Marklogin, token,
                        Latlng, locationDetails, time, battery_Status,
                        data_Status, LoginAction, GetVersionName(), deviceDetails);

            }
            catch (Exception e) {
                e.getLocalizedMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // A null _status throws here and is swallowed by the catch, after the spinner has
                // already been dismissed.
                if (_status.toLowerCase().contains("success")) {
                    Log.i("SendDevice", "Details##" + _status);
                }
            }
            catch (Exception e) {
                e.getLocalizedMessage();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Only logs, then defers to the default implementation.
            Log.i("LoginPage", "onProgressUpdate");
            super.onProgressUpdate(progress);
        }
    }


    // Tracking Data Usage of Application
    private Handler mHandler = new Handler();
    /**
     * Sums this uid's sent and received bytes and keeps whole kilobytes by integer division: 5000
     * bytes gives "4", anything under 1024 gives "0". Each run saves the value to a new
     * SessionManager, which replaces the session field, and reposts itself after 1000 ms, so once
     * posted it repeats until removed from mHandler.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            long total = TrafficStats.getUidTxBytes(uid) + TrafficStats.getUidRxBytes(uid);
            totalBytes = total;
            if (totalBytes >= 1024) {
                data_Status = Long.toString(totalBytes / 1024);
            }
            else {
                data_Status = Long.toString(0); // less than 1 KB counts as 0
            }
            session = new SessionManager(LoginActivity.this.activity);
            session.storeUserDetails(data_Status);
            mHandler.postDelayed(mRunnable, 1000);
        }
    };


    /**
     * Fetches the profile on a background thread with the session token and applies the same
     * parsing and access rule as getUserDetails, except that it schedules no punch reminders,
     * skips checkAutoStart and does not finish this screen.
     */
    @SuppressLint("StaticFieldLeak")
    private class getUserDetail extends AsyncTask<Void, String, Void> {
        String url = urlClass.GetUserDetail;
        private String Status;

        @Override
        protected void onPreExecute() {
            Log.i("LoginPage", "onPreExecute");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            HashMap<String, String> user = session.getUserInfo();
            final String token = user.get("token");
            try {
                // Any exception leaves Status null, which onPostExecute reports as a connection
                // error.
                Status = utility.getHttpResponse(url, token);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.i("LoginPage", "onPostExecute");
            try {
                if (Status != null) {
                    if (!Status.contains("Message") && !Status.equals("null")) {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        // getString throws on any missing key; the catch below closes the dialog
                        // and shows the failure toast.
                        JSONObject jsonobject = new JSONObject(Status);
                        userId = jsonobject.getString("userId");
                        userFullName = jsonobject.getString("userName");
                        shortname = jsonobject.getString("name");
                        email = jsonobject.getString("email");
                        role = jsonobject.getString("role");
                        compId = jsonobject.getString("compId");
                        compCode = jsonobject.getString("compCode");
                        access_val = jsonobject.getString("access");
                        designation = jsonobject.getString("designationName");
                        EmpCode = jsonobject.getString("employeeCode");
                        CompanyName = jsonobject.getString("compName");
                        UserRole = jsonobject.getString("userLoginRole");
                        userPic = jsonobject.getString("userProfilePic");

                        isAutoCheckIn = jsonobject.getString("isAutoCheckIn");
                        interval = jsonobject.getString("interval");
                        checkInT = jsonobject.getString("checkInT");
                        checkOutT = jsonobject.getString("checkOutT");
                        SharedPreferences.Editor et2 = getSharedPreferences("profilePicPrefs", MODE_PRIVATE).edit();
                        et2.putString("userPhoto", userPic);
                        et2.apply();

                        // Same gate as getUserDetails: only access "2" or "3", after trimming,
                        // sets the flag and opens the home screen.
                        if (access_val != null && (access_val.toString().trim().equals("2") || access_val.toString().trim().equals("3"))) {
                            SharedPreferences.Editor et = getSharedPreferences("Login", MODE_PRIVATE).edit();
                            et.putString("logged", "logged");
                            et.apply();
                            session.storeUserDetails(userId, userFullName, userPic, email, role, UserRole, compId, compCode,
                                    access_val, designation, EmpCode, CompanyName, isAutoCheckIn, interval, checkInT, checkOutT);
                            Intent i = new Intent(activity, LeadActivityHome_new.class);
                            i.putExtra("firstlogin", "yes");
                            i.putExtra("UserRole", UserRole);
                            i.putExtra("userPic", userPic);
                            startActivity(i);
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }
                        else {

                            showToast("No Access granted !!", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });

                        }

                    }
                    else if (Status.contains("Message") && !Status.equals("null")) {
                        showToast(Status.toString());
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                    else {
                        showToast(Status.toString());
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                    }
                }
                else {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    showToast("Connection Error,please login after sometime");

                }
            }
            catch (JSONException e) {
                pDialog.dismiss();
                showToast("Failed to load user detail,contact administration");
                e.printStackTrace();
            }
        }

    }

}

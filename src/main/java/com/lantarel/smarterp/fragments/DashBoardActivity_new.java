/*
 * Drives the dashboard screen: it builds the toolbar, fills the header from the session, and opens
 * most module screens only when their code is in a JSON list stored under "ModuleManagement".
 * Offline records sit in several local databases; their counts feed the toolbar badge and menu
 * title, and the nested AsyncTask classes upload them row by row, deleting each row the server
 * accepts. Volley requests refresh user details, modules, reasons and the last attendance, each
 * sending a bearer token. A picked photo is compressed, Base64-encoded, uploaded and stored
 * locally; logout clears local state only after the server reports success.
 */
package com.lantarel.smarterp.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.android.imagecompressor.Compressor;
import com.lantarel.android.imagecompressor.FileUtil;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.AoneRecruitmentActivity;
import com.lantarel.smarterp.activities.CheckInActivity;
import com.lantarel.smarterp.activities.DateUtils;
import com.lantarel.smarterp.activities.DutyActivity;
import com.lantarel.smarterp.activities.LeadActivityHome;
import com.lantarel.smarterp.activities.LeadActivityHome_new;
import com.lantarel.smarterp.activities.LoginActivity;
import com.lantarel.smarterp.activities.MyApplication;
import com.lantarel.smarterp.activities.OperationsOfflineDashboardActivity;
import com.lantarel.smarterp.activities.RecruitmentActivity;
import com.lantarel.smarterp.activities.ScheduleReportingActivity;
import com.lantarel.smarterp.activities.Settings_activity;
import com.lantarel.smarterp.activities.ReportingTabActivity;
import com.lantarel.smarterp.activities.TeamViewDashboard;
import com.lantarel.smarterp.activities.VisitorActivity;
import com.lantarel.smarterp.activities.VolleySingleton;
import com.lantarel.smarterp.adapters.ModuleManagementAdapter;
import com.lantarel.smarterp.databases.AutoCheckinOfflineDatabase;
import com.lantarel.smarterp.databases.CheckinOfflineDatabase;
import com.lantarel.smarterp.databases.DutyOfflineDatabase;
import com.lantarel.smarterp.databases.FineReportingOfflineDatabase;
import com.lantarel.smarterp.databases.ProfilePicture;
import com.lantarel.smarterp.databases.ReasonsDatabase;
import com.lantarel.smarterp.databases.SiteAttendanceOfflineDatabase;
import com.lantarel.smarterp.databases.SiteDetailsDatabase;
import com.lantarel.smarterp.databases.SiteVisitOfflineDatabase;
import com.lantarel.smarterp.databases.VisitorOfflineDatabase;
import com.lantarel.smarterp.models.CheckinDBModel;
import com.lantarel.smarterp.models.DutyDBModel;
import com.lantarel.smarterp.models.LastMarkedAttendance;
import com.lantarel.smarterp.models.ModuleModel;
import com.lantarel.smarterp.models.Questions;
import com.lantarel.smarterp.models.SiteAttendanceModel;
import com.lantarel.smarterp.models.SiteDetails;
import com.lantarel.smarterp.models.SiteVisitDBModel;
import com.lantarel.smarterp.models.VisitorDBModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.GPSHelper;
import com.lantarel.smarterp.util.ServicePreference;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iobeam.api.ApiException;
import com.iobeam.api.client.Iobeam;
import com.iobeam.api.resource.DataStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import services.AutoCheckInHelperWorker;
import services.AutoCheckInService;

/**
 * The fragment acts as its own Google API client callbacks and location listener, but those
 * callback bodies are empty, so connection state and location updates never change a field. Its
 * View.OnClickListener method is empty as well; every card click goes through an anonymous
 * listener set in onCreateView. Several fields, notably token, session and compressedImage, are
 * written both by main-thread callbacks and by AsyncTask background bodies, with no locking
 * between them.
 */
public class DashBoardActivity_new extends Fragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, LocationListener, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Log tag used by updateMenuTitle and by the site attendance upload when it logs how many rows
     * a delete removed.
     */
    private static final String TAG = "DashBoardActivity";
    /**
     * Request code for the multi-permission request in checkAndRequestPermissions. It shares the
     * value 1 with PICK_IMAGE_REQUEST; the two never meet because permission results and activity
     * results arrive through different callbacks.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Request code passed together with the host activity to startResolutionForResult, so the
     * result of the location settings dialog is delivered to that activity's onActivityResult
     * rather than to this fragment's.
     */
    private static final int REQUEST_LOCATION = 1002;
    /**
     * Login preferences file; on logout only its "logged" and "role" keys are removed and every
     * other key stays.
     */
    private static final String PREFS_NAME = "LoginPrefs";
    /**
     * Built once, in onCreateView or in onStart if still null, and connected on every onStart;
     * checkLocationRequest hands it to the location settings API.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code for the calendar permission check that onCreateView runs through
     * checkPermission.
     */
    final int callbackId = 42;
    /**
     * Header and label views looked up in onCreateView; userName, designation and tv_company_name
     * get their text from SessionManager().
     */
    TextView designation, employCode, userName, tv_markDuty, tv_visitor, tv_leadManagement,
            tv_teamView, tv_siteReporting, tv_FieldReporting, tv_recruitment, tv_company_name;
    /**
     * One progress dialog shared by lastAttendance, ReasonList and userProfilePic. Each request's
     * callbacks dismiss it when showing, so the first request to finish hides the spinner even
     * while another is still running.
     */
    ProgressDialog progressDialog;
    Context mActivity;
    /**
     * Context taken from the inflater in onCreateView. The upload tasks cast it to
     * LeadActivityHome_new to reach runOnUiThread, and checkBackRun replaces it with its own
     * argument.
     */
    Context context;
    /**
     * CompanyName, checkInT and checkOutT are filled by getUserDetails and passed on to
     * session.storeUserDetails. isAutoCheckInEnable comes from the session and must equal the
     * exact text "true" before startServiceDemo starts anything.
     */
    String CompanyName, checkInT, checkOutT, isAutoCheckInEnable;
    /**
     * Static, so the value survives across fragment instances for the life of the process. It
     * holds "lat,lng" text; when logout finds no location, the value from an earlier logout is
     * reused, and only a value never set becomes empty text.
     */
    public static String Latlng;
    /**
     * LoginAction is sent as the "punchaction" parameter; deviceDetails caches the last string
     * built or read by getDeviceDetails; interval is read from the user details response and
     * stored with the session.
     */
    String LoginAction, deviceDetails, interval;
    /**
     * Latest battery percentage seen by batteryInfoReceiver, compared with batteryLevel to decide
     * whether a new sample is sent.
     */
    int level;
    /**
     * Preferences file and keys that getDeviceDetails writes on Android 9 and below: the composed
     * device string under ANDROID_ID and the device id under IMEI_NO.
     */
    public static final String MOBILE_DETAILS = "DeviceDetails";
    public static final String ANDROID_ID = "androidID";
    public static final String IMEI_NO = "Imei";
    /**
     * Static speed and accuracy that sendDeviceDetailsLogout joins as "accuracy/speed" in
     * locationDetails. This class only reads them, so if no other code assigns them the text sent
     * is "0.0/0.0".
     */
    public static double Speed;
    public static double accuracy;
    /**
     * Strings shared across methods. token is the bearer value placed in Authorization headers;
     * several methods reload it from the session and BaseAsynLogin replaces it after a relogin.
     * battery_Status and data_Status default to empty text at logout when nothing has filled them.
     */
    String time, token, userId, userFullName, shortname, role, compId, compCode,
            access_val, desig, email, EmpCode, UserRole, UserR, INTime, OUTTime,
            userpic, battery_Status, data_Status, isAutoCheckIn, locationDetails;
    /**
     * SMARTER ERP APIs
     */
    UrlClass urlClass;
    /**
     * General Classes
     */
    SessionManager session;
    /**
     * Helper whose blocking HTTP methods (MarkSelfieAtten, markAutoCheckin, GetCallHttpApi1,
     * MarkSiteAttendance and others) the upload tasks call from their background threads.
     */
    Utility util;
    /**
     * Shared Preference
     */
    SharedPreferences sharedPreferences;
    /**
     * Models
     */
    ArrayList<SiteDetails> siteList;
    /**
     * Re-login dialog
     **/
    AlertDialog reLoginAlert;
    /**
     * reLoginPassword holds whatever was typed into the relogin dialog when its login button was
     * pressed and is handed to BaseAsynLogin.
     */
    String reLoginCompCode, reLoginUserId, reLoginPassword;
    GridLayout mainGrid;
    private View parentView;
    /**
     * These two codes tell the gallery result from the camera result in onActivityResult.
     */
    private static final int PICK_IMAGE_REQUEST = 1;
    private static final int CAPTURE_IMAGE_REQUEST = 2;
    /**
     * Tapping this image opens the camera or gallery chooser built in capturePhoto.
     */
    ImageView edit_img;
    /**
     * Employee photo value read from the session in onCreateView.
     */
    String userPic;
    SharedPreferences sfProfilePic;
    ImageView imgUser;
    /**
     * actualImage is the source file read from the picked or captured URI; compressedImage is the
     * compressor output. resizeImagebyHeight also overwrites compressedImage from the upload
     * tasks, so its value depends on which of them ran last.
     */
    private File actualImage;
    private File compressedImage;
    /**
     * Static so the camera output URI is still reachable if the fragment object is recreated while
     * the camera app is in front, as long as the process survives. onActivityResult reads it
     * because a camera writing to EXTRA_OUTPUT may return a null intent.
     */
    private static Uri uriCaptureImg = null;
    /**
     * Base64 text of the newest profile photo, set in setCompressedImage before userProfilePic
     * sends it as the "userPhoto" parameter.
     */
    private String base64imgUserPhoto;
    /**
     * Mirrors the "profileVar" flag in the "dbPic" preferences; it becomes true once a photo has
     * been compressed and stored there.
     */
    boolean isProfileSet = false;
    /**
     * Authority handed to FileProvider.getUriForFile; it has to match a provider declared for the
     * app, otherwise getUriForFile throws IllegalArgumentException.
     */
    private String authority = "com.lantarel.smarterp.fileprovider";
    /**
     * Local table for the profile picture; setCompressedImage opens it, clears it, adds the new
     * image and closes it again.
     */
    ProfilePicture profilePictureDB;
    ReasonsDatabase questionsDatabase;
    SiteDetailsDatabase mySiteDetailsDB;
    /**
     * Replaced by a fresh list on every lastAttendance response; the nested getLastAttendance task
     * keeps its own list under the same name.
     */
    ArrayList<LastMarkedAttendance> lastMarkedAttendanceArrayList = null;
    /**
     * Battery samples are added to store and pushed through the iobeam client by
     * batteryInfoReceiver.
     */
    private Iobeam iobeam;
    private DataStore store;
    /**
     * Progress dialog of the logout request, kept apart from progressDialog; it is dismissed on
     * the logout response, on a network error, or when gathering the values throws.
     */
    ProgressDialog pDialog = null;
    /**
     * Preferences file and keys where lastAttendance and getLastAttendance save the most recent
     * attendance's in time, out time and id.
     */
    private static String LAST_CHECKIN_ID = "LastAttendanceCheckInId";
    private static String LAST_DATETIMEIN = "dateTimeIn";
    private static String LAST_DATETIMEOUT = "dateTimeOut";
    private static String CHECKIN_ID = "CheckInId";
    /**
     * Preferences file that clearDataAfterLogout wipes completely.
     */
    private static final String check = "autopref";
    Toolbar toolbar;
    TextView appBar_title;
    /*Get Battery Level*/
    private int batteryLevel = -1;
    /*Get data usage*/
    int uid = 0;
    /**
     * Latest sent plus received byte total computed by mRunnable, kept only as the source of
     * data_Status.
     */
    long totalBytes;
    /**
     * Created on the thread that constructs the fragment, so mRunnable's reposts run on that
     * thread's looper.
     */
    private Handler mHandler = new Handler();
    /*Double back press to exit*/
    boolean doubleBackToExitPressedOnce = false;
    ProgressDialog offlineProgress;

    /**
     * Module list shown through ModuleManagementAdapter, which receives moduleList and a flag
     * telling whether an in-punch is open.
     */
    RecyclerView rv_module_list;
    ArrayList<ModuleModel> moduleModelList;
    ModuleManagementAdapter adapter;

    /*Card layouts*/
    CardView attendance_card, recruitment_card, teamview_card, sitevisit_card, checkin_cardview, lead_cardview,
            settings_card, visitor_cardview;

    /* Offline Dialog*/
    TextView tv_markDuty_count, tv_field_reporting_count, tv_site_reporting_count, tv_auto_checkIn_count, tv_site_attendance_count;

    /**
     * Toolbar badge with the pending offline count, first set at the end of onCreateView and
     * refreshed by updateMenuTitle.
     */
    TextView tvAppBarOfflineCount;

    RelativeLayout rl_dashboard_parent;

    /**
     * Builds the screen in a fixed order: toolbar, view lookups, permission and location prompts,
     * session values into the header, the lists, the module list, then card listeners.
     * SessionManager() must follow the header lookups because it writes their text, and the lists
     * must exist before setUpRecyclerView hands moduleList to the adapter. The method ends by
     * restarting the auto check-in service when needed, prompting about battery optimization and
     * filling the offline badge.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Activity the fragment is attached to when its view is created.
        mActivity = getActivity();
        // getting layout objects
        parentView = inflater.inflate(R.layout.dashboard_new, container, false);
        // Context used for toasts, dialogs, preferences and the upload tasks' runOnUiThread cast.
        context = inflater.getContext();
        // Setup Toolbar
        toolbar = (Toolbar) parentView.findViewById(R.id.app_bar);
        // White background with a black title; a few lines down the toolbar is installed as the
        // action bar, which needs an AppCompatActivity host, and requireNonNull throws at once if
        // the fragment is not attached.
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        ((AppCompatActivity) Objects.requireNonNull(getActivity())).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_darkpink_24dp);
        // Makes the offline badge visible; its number is written at the end of onCreateView.
        if (toolbar != null) {
            tvAppBarOfflineCount = (TextView) toolbar.findViewById(R.id.appBar_offline_count);
            tvAppBarOfflineCount.setVisibility(View.VISIBLE);
        }
        // Repeats the badge lookup and also writes a fixed version label into the title view; the
        // label is a literal, not read from the package information.
        if (toolbar != null) {
            tvAppBarOfflineCount = (TextView) toolbar.findViewById(R.id.appBar_offline_count);
            appBar_title = (TextView) toolbar.findViewById(R.id.appBar_title);
            tvAppBarOfflineCount.setVisibility(View.VISIBLE);
            Log.i("VersionCode", " " + 21);
            Log.i("VersionName", " " + "3.8");
            appBar_title.setText(" v" + "3.8");
        }
        // The light status bar flag exists from Android 6.0 (API 23); it darkens the status icons
        // to suit the white toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // onStart carries the same null guard, so the client is built once per fragment instance
        // whichever of the two runs first.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        }

        /* Card Layouts */
        attendance_card = (CardView) parentView.findViewById(R.id.attn_cardview);
        recruitment_card = (CardView) parentView.findViewById(R.id.recruit_cardview);
        sitevisit_card = (CardView) parentView.findViewById(R.id.site_cardview);
        lead_cardview = (CardView) parentView.findViewById(R.id.lead_cardview);
        teamview_card = (CardView) parentView.findViewById(R.id.team_cardview);
        checkin_cardview = (CardView) parentView.findViewById(R.id.checkin_cardview);
        visitor_cardview = (CardView) parentView.findViewById(R.id.visitor_cardview);
        settings_card = (CardView) parentView.findViewById(R.id.card_settings);
        /*RecyclerView*/
        rv_module_list = parentView.findViewById(R.id.rv_module_list);

        // Root layout of the dashboard.
        rl_dashboard_parent = (RelativeLayout) parentView.findViewById(R.id.rl_dashboard_parent);
        tv_markDuty = (TextView) parentView.findViewById(R.id.tv_markDuty);
        tv_FieldReporting = (TextView) parentView.findViewById(R.id.tv_FieldReporting);
        tv_siteReporting = (TextView) parentView.findViewById(R.id.tv_siteReporting);
        tv_teamView = (TextView) parentView.findViewById(R.id.tv_teamView);
        tv_recruitment = (TextView) parentView.findViewById(R.id.tv_recruitment);
        tv_visitor = (TextView) parentView.findViewById(R.id.tv_visitor);
        tv_leadManagement = (TextView) parentView.findViewById(R.id.tv_leadManagement);

        userName = (TextView) parentView.findViewById(R.id.userName);
        designation = (TextView) parentView.findViewById(R.id.designation);
        tv_company_name = (TextView) parentView.findViewById(R.id.tv_company_name);
        edit_img = (ImageView) parentView.findViewById(R.id.edit_img);
        // The edit image opens the photo source chooser; the chosen image flows through
        // onActivityResult, compressImage and setCompressedImage.
        edit_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capturePhoto();
            }
        });
        // Card grid found in the layout.
        mainGrid = (GridLayout) parentView.findViewById(R.id.mainGrid);

        // Utility bound to the host activity; the upload tasks use it for their blocking HTTP
        // calls.
        util = new Utility(getActivity());
        // Requests the missing permissions asynchronously; the returned flag is ignored and the
        // rest of onCreateView runs before the user answers.
        checkAndRequestPermissions();
        // Both the network and GPS providers must be on; if either is off, the Play services
        // settings check is started to ask for a change.
        boolean locationEnable = checkLocationEnable();
        if (!locationEnable) {
            checkLocationRequest();
        }
        // Requests both calendar permissions together, under callbackId, when either of them is
        // not granted.
        checkPermission(callbackId, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);

        // Database helpers are created here without being opened; each user opens and closes them
        // around its own calls.
        profilePictureDB = new ProfilePicture(getActivity());
        mySiteDetailsDB = new SiteDetailsDatabase(getActivity());
        questionsDatabase = new ReasonsDatabase(getActivity());
        urlClass = new UrlClass(getActivity());

        // Loads header text plus the in and out times, auto check-in flag, role and token; it must
        // run after the header views are found and before startServiceDemo, which reads INTime and
        // OUTTime.
        SessionManager();
        // progressDialog is created here and reused by every Volley request method, so those
        // methods expect onCreateView to have run.
        progressDialog = new ProgressDialog(getActivity());
        offlineProgress = new ProgressDialog(getActivity());
        // These lists must exist before setUpRecyclerView and setColorToNotAssignedModule, which
        // both work on moduleList, and moduleNewList.
        siteList = new ArrayList();
        reasonList = new ArrayList<>();
        moduleList = new ArrayList<>();
        moduleNewList = new ArrayList<>();
        // Only a launch whose intent carries a "firstlogin" extra fetches the last attendance
        // here; other launches rely on the values already in the session.
        Intent intent = getActivity().getIntent();
        HashMap<String, String> userDetails = new SessionManager(getActivity()).getUserInfo();
        userPic = userDetails.get("EmpPhoto");
        UserRole = userDetails.get("userRole");
        if (intent.getStringExtra("firstlogin") != null) {
            lastAttendance();
        }
        String profilePicPrefs = getActivity().getSharedPreferences("profilePicPrefs", 0).getString("userPhoto", "Picture not found");
        UrlClass urlClass = new UrlClass(getActivity());
        String basePathProfilePic = urlClass.ImageUrl;

        // setCompressedImage sets "profileVar" in "dbPic" once a photo has been processed, and
        // "profileDP" then holds that photo's PNG bytes as Base64 text.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("dbPic", Context.MODE_PRIVATE);
        isProfileSet = sharedPreferences.getBoolean("profileVar", false);
        Log.i("DP", "boolean" + isProfileSet);
        // When a photo was stored, its Base64 text is decoded back into bytes and then into a
        // bitmap.
        if (isProfileSet) {
            String dp = Objects.requireNonNull(getActivity().getSharedPreferences("dbPic", Context.MODE_PRIVATE).getString("profileDP", ""));
            byte[] thumbByte = Base64.decode(dp);
            Bitmap profile = BitmapFactory.decodeByteArray(thumbByte, 0, thumbByte.length);
        } else {
            if (userPic != null && !userPic.contains("null") && userPic.length() != 0) {
                userPic.substring(2);
            }
        }

        /*Set Module List*/
        setUpRecyclerView();
        // Runs after setUpRecyclerView has given moduleList to the adapter; it clears and refills
        // that same list from preferences, adding the three fixed entries.
        setColorToNotAssignedModule();

        // Duty marking needs a network in the CONNECTED state and the "DutyManagement" code.
        // Without a network an alert offers the wireless settings; with a network but no code, the
        // not-assigned toast appears.
        attendance_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (isInternetWorking()) {
                        // Codes in moduleList are the text after the first underscore of each
                        // server "moduleCode", so a server value like "Prefix_DutyManagement"
                        // matches here.
                        if (moduleList.contains("DutyManagement")) {
                            Intent intent = new Intent(getActivity(), DutyActivity.class);
                            startActivity(intent);
                            if (getActivity() != null) {
                                // The slide animation applies to the activity just started;
                                // getActivity returns null if the fragment has detached by the
                                // time the click runs.
                                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        } else {
                            Toast.makeText(context, getString(R.string.module_not_assigned_text), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The alert cannot be closed with the back button; only its Settings or
                        // Cancel buttons close it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Please turn on mobile network or Wi-Fi in Settings.")
                                .setTitle("Alert!!")
                                .setCancelable(false)
                                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Show wireless settings when the user acknowledges the alert dialog
                                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Recruitment opens without a network check; only the "Recruitment" code is required, and
        // an exception from starting the activity is printed and ignored.
        recruitment_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (moduleList.contains("Recruitment")) {
                        Intent intent = new Intent(getActivity(), AoneRecruitmentActivity.class);
                        startActivity(intent);
                        if (getActivity() != null) {
                            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.module_not_assigned_text), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same gate as the other cards, with the "LeadManagement" code opening LeadActivityHome.
        lead_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (moduleList.contains("LeadManagement")) {
                        Intent intent = new Intent(getActivity(), LeadActivityHome.class);
                        startActivity(intent);
                        if (getActivity() != null) {
                            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.module_not_assigned_text), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Site reporting opens ReportingTabActivity when "SiteReportManagement" is assigned.
        sitevisit_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (moduleList.contains("SiteReportManagement")) {
                        Intent intent = new Intent(getActivity(), ReportingTabActivity.class);
                        startActivity(intent);
                        if (getActivity() != null) {
                            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.module_not_assigned_text), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Field reporting is gated on the "FieldReporting" code and opens CheckInActivity.
        checkin_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (moduleList.contains("FieldReporting")) {
                        Intent intent = new Intent(getActivity(), CheckInActivity.class);
                        startActivity(intent);
                        if (getActivity() != null) {
                            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.module_not_assigned_text), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The visitor screen needs "VisitorManagement" in the module list.
        visitor_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (moduleList.contains("VisitorManagement")) {
                        Intent intent = new Intent(getActivity(), VisitorActivity.class);
                        startActivity(intent);
                        if (getActivity() != null) {
                            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.module_not_assigned_text), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Team view is gated on the login role from the session rather than on the module list: an
        // empty role shows the no-reportees toast, and a null role ignores the click.
        teamview_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserRole != null) {
                    if (UserRole.length() > 0) {
                        try {
                            Intent intent = new Intent(getActivity(), TeamViewDashboard.class);
                            startActivity(intent);
                            if (getActivity() != null) {
                                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getActivity(), "No Reportees Found", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Settings always open, with no module check and no transition animation.
        settings_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Settings_activity.class);
                startActivity(intent);
            }
        });
        /* Auto check-in service */
        sharedPreferences = getActivity().getSharedPreferences("isIN&LogOutOffline", Context.MODE_PRIVATE);
        boolean isINOffline = sharedPreferences.getBoolean("isINDoneOffline", false);
        boolean isLogOutOffline = sharedPreferences.getBoolean("isLogOutDoneOffline", false);
        // The service is restarted only when the system does not list it as running while
        // ServicePreference still records it as running. If it is already running, or the
        // preference says it was stopped, only a log line is written.
        boolean isRunning = isMyServiceRunning(AutoCheckInService.class);
        ServicePreference servicePreference = new ServicePreference(getActivity());
        boolean isServiceRunning = servicePreference.getIsRunning();
        if (!isRunning) {
            if (isServiceRunning) {
                startServiceDemo();
            } else {
                Log.i(" Service not started ", " by Duty ");
            }
        } else {
            Log.i("StartService ", " Dashboard its running");
        }
        /*Ask to ignore battery optimization*/
        checkOptimization(context);


        /*DashBoard Offline Data values*/
        DutyOfflineDatabase dutyOfflineDatabase = new DutyOfflineDatabase(getActivity());
        CheckinOfflineDatabase checkinOfflineDatabase = new CheckinOfflineDatabase(getActivity());
        SiteVisitOfflineDatabase siteVisitOfflineDatabase = new SiteVisitOfflineDatabase(getActivity());
        AutoCheckinOfflineDatabase autoCheckinOfflineDatabase = new AutoCheckinOfflineDatabase(getActivity());
        SiteAttendanceOfflineDatabase siteAttendanceOfflineDatabase = new SiteAttendanceOfflineDatabase(getActivity());
        FineReportingOfflineDatabase fineReportingOfflineDatabase = new FineReportingOfflineDatabase(getActivity());
        // Each table is opened, counted and closed in turn, so no database stays open after
        // onCreateView.
        dutyOfflineDatabase.open();
        long dutyCount = dutyOfflineDatabase.QueryNumEntries();
        dutyOfflineDatabase.close();
        checkinOfflineDatabase.open();
        long field = checkinOfflineDatabase.QueryNumEntries();
        checkinOfflineDatabase.close();
        siteVisitOfflineDatabase.open();
        long site = siteVisitOfflineDatabase.QueryNumEntries();
        siteVisitOfflineDatabase.close();
        autoCheckinOfflineDatabase.open();
        long auto = autoCheckinOfflineDatabase.QueryNumEntries();
        autoCheckinOfflineDatabase.close();
        siteAttendanceOfflineDatabase.open();
        long site_a = siteAttendanceOfflineDatabase.QueryNumEntries();
        siteAttendanceOfflineDatabase.close();
        fineReportingOfflineDatabase.open();
        long fineReportingCount = fineReportingOfflineDatabase.QueryNumEntries();
        fineReportingOfflineDatabase.close();

        MyApplication.getInstance().getLastLaunchDate();
        // The badge sums the duty, auto check-in, site attendance and fine reporting tables: with
        // 2, 0, 1 and 0 pending rows it shows 3. Field and site visit rows do not take part in
        // this sum.
        if ((dutyCount > 0) || (auto > 0) || (site_a > 0) || (fineReportingCount > 0)) {
            int sessionCount = (int) (dutyCount + auto + site_a + fineReportingCount);
            tvAppBarOfflineCount.setText(sessionCount + "");
        } else {
            // Reached only when those four are all zero. "0" is replaced at once by the numeric
            // sum of duty, field, site and auto, because Java adds the longs before appending the
            // empty string; with duty and auto at zero, 3 field rows and 2 site rows show "5".
            tvAppBarOfflineCount.setText("0");
            tvAppBarOfflineCount.setText(dutyCount + field + site + auto + "");
        }
        return parentView;
    }

    /**
     * Shows one count and one sync button per offline table. Callers must pass the counts in
     * parameter order duty, field, auto, site, site attendance. The count views are stored in
     * fields so running upload tasks can refresh them through runOnUiThread, and the fields keep
     * pointing at these views after the dialog closes.
     */
    public void displayOfflineDataDialog(long dutyCount, long field, long auto, long site, long site_a) {
        // Custom layout with no title bar; the platform requires requestWindowFeature before
        // setContentView.
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back button closes the dialog, and the frmNo frame set up below dismisses it too.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.offline_data_dialog_layout);

        try {
            Log.i("Dialog 1", "show");
        } catch (NullPointerException e) {
            Log.i("Dialog ", "error");
            e.printStackTrace();
        }

        // Stored in fields, not locals, so the upload tasks can write new counts into them.
        tv_markDuty_count = dialog.findViewById(R.id.tv_markDuty_count);
        tv_field_reporting_count = dialog.findViewById(R.id.tv_field_reporting_count);
        tv_site_reporting_count = dialog.findViewById(R.id.tv_site_reporting_count);
        tv_auto_checkIn_count = dialog.findViewById(R.id.tv_auto_checkIn_count);
        tv_site_attendance_count = dialog.findViewById(R.id.tv_site_attendance_count);

        Button btn_duty_sync = dialog.findViewById(R.id.btn_duty_sync);
        Button btn_field_sync = dialog.findViewById(R.id.btn_field_sync);
        Button btn_site_sync = dialog.findViewById(R.id.btn_site_sync);
        Button btn_auto_checkIn_sync = dialog.findViewById(R.id.btn_auto_checkIn_sync);
        Button btn_site_attendance_sync = dialog.findViewById(R.id.btn_site_attendance_sync);

        tv_markDuty_count.setText(dutyCount + "");
        tv_field_reporting_count.setText(field + "");
        tv_site_reporting_count.setText(site + "");
        tv_auto_checkIn_count.setText(auto + "");
        tv_site_attendance_count.setText(site_a + "");

        // Tapping this frame only dismisses the dialog; any upload already started keeps running.
        FrameLayout frm_close_offline_dialog = dialog.findViewById(R.id.frmNo);
        frm_close_offline_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Each click creates a new task because an AsyncTask instance can be executed only once;
        // without a CONNECTED network only a toast appears.
        btn_duty_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInternetWorking()) {
                    new dutyOfflineDataSync().execute();
                } else
                    Toast.makeText(context, "Please turn on internet!", Toast.LENGTH_SHORT).show();
            }
        });
        btn_field_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInternetWorking()) {
                    new checkinOfflineDataSync().execute();
                } else
                    Toast.makeText(context, "Please turn on internet!", Toast.LENGTH_SHORT).show();
            }
        });
        btn_auto_checkIn_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInternetWorking()) {
                    new autoCheckinOfflineDataSync().execute();
                } else
                    Toast.makeText(context, "Please turn on internet!", Toast.LENGTH_SHORT).show();
            }
        });
        btn_site_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInternetWorking()) {
                    new siteVisitOfflineDataSync().execute();
                } else
                    Toast.makeText(context, "Please turn on internet!", Toast.LENGTH_SHORT).show();
            }
        });
        btn_site_attendance_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isInternetWorking()) {
                    new siteAttendanceOfflineDataSync().execute();
                } else
                    Toast.makeText(context, "Please turn on internet!", Toast.LENGTH_SHORT).show();
            }
        });
        // The dialog is shown after every view and listener is ready.
        dialog.show();
        Log.i("Dialog", "show");
    }

    /**
     * Works out whether an in-punch is open from the session times and builds the adapter with
     * that flag. Here the flag is true only when InTime is non-empty and OutTime is empty or null:
     * InTime "09:00" with OutTime "" gives true, while any OutTime text, "-" included, gives
     * false.
     */
    private void setUpRecyclerView() {
        // session is created by SessionManager(), which onCreateView calls earlier; without it
        // this call fails.
        HashMap<String, String> inOutTime = session.getInOutTime();
        String inTime = inOutTime.get("InTime");
        String outTime = inOutTime.get("OutTime");
        boolean isINMarked = false;
        if (!TextUtils.isEmpty(inTime) && TextUtils.isEmpty(outTime)) {
            isINMarked = true;
        }
        rv_module_list.setLayoutManager(
                new LinearLayoutManager(context)
        );
        // The adapter receives the moduleList object itself, which setColorToNotAssignedModule
        // refills afterwards.
        adapter = new ModuleManagementAdapter(context, moduleList, isINMarked);
        rv_module_list.setAdapter(adapter);
        // Plays the RecyclerView's layout animation on its next layout pass.
        rv_module_list.scheduleLayoutAnimation();
    }

    private void addModule() {
        moduleModelList = new ArrayList<>();
        ModuleModel module = new ModuleModel();
        module.setModuleTitle("MarkDuty");
        module.setModuleIcon(R.drawable.attendance_new);
        module.setModuleAssigned(true);
        moduleModelList.add(module);

        ModuleModel module2 = new ModuleModel();
        module2.setModuleTitle("Field Reporting");
        module2.setModuleIcon(R.drawable.checklatest);
        module2.setModuleAssigned(true);
        moduleModelList.add(module2);

        ModuleModel module3 = new ModuleModel();
        module3.setModuleTitle("Site Reporting");
        module3.setModuleIcon(R.drawable.visit_new);
        module3.setModuleAssigned(true);
        moduleModelList.add(module3);
    }

    /**
     * Replaces moduleList with the stored codes plus three fixed entries inserted at positions 1,
     * 2 and 3, each index capped at the current size. Stored ["DutyManagement"] becomes
     * DutyManagement, Site Attendance, Attendance Report, Visit Reporting; an empty stored list
     * becomes Site Attendance, Attendance Report, Visit Reporting. When nothing is stored,
     * moduleList is left as it was.
     */
    private void setColorToNotAssignedModule() {

        ArrayList<String> tempModuleList = getModuleList();
        if (tempModuleList != null) {
            // Cleared and refilled in place, keeping the same object that setUpRecyclerView passed
            // to the adapter.
            moduleList.clear();
            moduleList.addAll(tempModuleList);
            // Math.min caps each index at the list size, so add never throws
            // IndexOutOfBoundsException on a short list.
            moduleList.add(Math.min(1, moduleList.size()), "Site Attendance");
            moduleList.add(Math.min(2, moduleList.size()), "Attendance Report");
            moduleList.add(Math.min(3, moduleList.size()), "Visit Reporting");
            // Appends to moduleNewList, in moduleList order, only the six card codes tested below;
            // the three fixed entries never match.
            for (String s : moduleList) {
                if (s.equals("DutyManagement")) {
                    moduleNewList.add(s);
                }
                if (s.equals("FieldReporting")) {
                    moduleNewList.add(s);
                }
                if (s.equals("SiteReportManagement")) {
                    moduleNewList.add(s);
                }
                if (s.equals("Recruitment")) {
                    moduleNewList.add(s);
                }
                if (s.equals("VisitorManagement")) {
                    moduleNewList.add(s);
                }
                if (s.equals("LeadManagement")) {
                    moduleNewList.add(s);
                }
            }
        }
    }

    /**
     * Reads the JSON array that getAssignedModule saved and decodes it with Gson. When the key is
     * absent the JSON is null and Gson returns null, which setColorToNotAssignedModule treats as
     * nothing stored.
     */
    public ArrayList<String> getModuleList() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ModuleManagement", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        ArrayList<String> moduleList;
        String json = sharedPreferences.getString("ModuleList", null);
        // An anonymous TypeToken subclass keeps ArrayList<String> available at run time; type
        // erasure would otherwise leave Gson without the element type.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        moduleList = gson.fromJson(json, type);
        return moduleList;
    }

    /**
     * Matches by fully qualified class name against the running services list. From Android 8.0
     * that list holds only the caller's own services, which covers this check because the service
     * belongs to this app. A null manager gives false.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens a power-management screen chosen by Build.MANUFACTURER: two manufacturers get explicit
     * component names and every other device gets a third. The intent is started only when the
     * package manager resolves it, so on devices lacking that component nothing happens, and any
     * exception is printed. It also replaces the context field with its argument.
     */
    public void checkBackRun(Context context) {
        this.context = context;
        try {
            Intent intent = new Intent();
            String manufacturer = Build.MANUFACTURER;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setClassName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity");
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setClassName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity");
            } else {
                intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
            }
            if (this.context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From Android 6.0, asks the system to exempt the app from battery optimizations whenever it
     * is not yet exempt, so the prompt returns on each view creation until the user allows it. If
     * the request screen cannot be found, it falls back to the general optimization settings list,
     * and if that is missing as well it shows a toast.
     */
    public void checkOptimization(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Intent intent = new Intent();
            String packageName = context.getPackageName();
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            try {
                if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    // The request action needs the app's own package as a "package:" data URI.
                    intent.setData(Uri.parse("package:" + packageName));
                    context.startActivity(intent);
                }
            } catch (ActivityNotFoundException e) {
                try {
                    startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
                } catch (ActivityNotFoundException e1) {
                    Toast.makeText(this.context, "Couldn't find battery optimization settings", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void setSingleEvent(GridLayout mainGrid) {
        //Loop all child item of Main Grid
        for (int i = 0; i < mainGrid.getChildCount(); i++) {
            //All child items are CardViews
            final CardView cardView = (CardView) mainGrid.getChildAt(i);
            final int finalI = i;
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (finalI) {
                        case 0:
                            try {

                                if (isInternetWorking()) {
                                    Intent intent = new Intent(getActivity(), DutyActivity.class);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage("Please turn on mobile network or Wi-Fi in Settings.")
                                            .setTitle("Alert!!")
                                            .setCancelable(false)
                                            .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // Show wireless settings when the user acknowledges the alert dialog
                                                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                                    startActivity(intent);
                                                }
                                            })
                                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 1:
                            try {
                                Intent intent = new Intent(getActivity(), RecruitmentActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 2:
                            try {
                                Intent intent = new Intent(getActivity(), ReportingTabActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            try {
                                Intent intent = new Intent(getActivity(), LeadActivityHome.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }

                }

            });
        }
    }

    /**
     * A plain public method, not a Fragment override, so the host activity has to forward back
     * presses to it. The first press sets doubleBackToExitPressedOnce and shows the hint; a second
     * press while the flag is set starts the home screen. The toast and the delayed reset run on
     * every press, including the one that leaves.
     */
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            Intent in = new Intent(Intent.ACTION_MAIN);
            in.addCategory(Intent.CATEGORY_HOME);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(getActivity(), "Please double click to exit", Toast.LENGTH_SHORT).show();

        // Clears the flag 2000 ms later, so only two presses within that window send the app home.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Connects the location client on every start; with the same null guard as onCreateView,
     * whichever runs first builds it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(Objects.requireNonNull(getActivity()))
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
        }
        mGoogleApiClient.connect();
    }


    /**
     * True only when both providers are enabled: GPS on with network location off gives false,
     * which makes onCreateView request a settings change. requireNonNull throws if the fragment is
     * detached.
     */
    public boolean checkLocationEnable() {
        LocationManager lm = (LocationManager) Objects.requireNonNull(getActivity()).getSystemService(Context.LOCATION_SERVICE);
        boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return network_enabled && gps_enabled;
    }

    /**
     * Asks Play services whether current settings satisfy a high-accuracy request with a 30-second
     * interval and a 5-second fastest interval. setAlwaysShow(true) hides the dialog's "never"
     * choice. Only RESOLUTION_REQUIRED acts, by showing the system dialog; SUCCESS and
     * SETTINGS_CHANGE_UNAVAILABLE do nothing, and an exception while building the request is
     * printed.
     */
    public void checkLocationRequest() {
        try {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied.
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // The resolution result goes to the host activity under
                            // REQUEST_LOCATION; a failure to send the intent only fills in the
                            // stack trace.
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                                status.startResolutionForResult(getActivity(), REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {

                                e.fillInStackTrace();
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Google API client and location callbacks below are required by the implemented
     * interfaces and have empty bodies, so connection results and location updates do not affect
     * this screen.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }


    /**
     * Shows a two-row chooser. Row 0 starts the camera, writing to a new file exposed through
     * FileProvider; row 1 opens a picker for any image type. Results return to onActivityResult
     * under CAPTURE_IMAGE_REQUEST or PICK_IMAGE_REQUEST.
     */
    public void capturePhoto() {
        String[] items = new String[]{"Take Photo", "Choose from Gallery"};
        int[] icons = new int[]{R.drawable.ic_camera, R.drawable.ic_gallery};

        // items and icons are parallel arrays indexed by the same position, so they must keep
        // equal length and matching order.
        ListAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.list_item_with_img, items) {
            ViewHolder holder;

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflates a row only when no recycled view exists and caches its two child views
                // in a holder stored as the view tag; recycled rows reuse that holder instead of
                // searching the view again.
                if (convertView == null) {
                    convertView = inflater.inflate(
                            R.layout.list_item_with_img, null);

                    holder = new ViewHolder();

                    holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
                    holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.tvTitle.setText(items[position]);
                holder.imgIcon.setImageResource(icons[position]);

                return convertView;
            }

            class ViewHolder {
                ImageView imgIcon;
                TextView tvTitle;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row: 0 for the camera, 1 for the gallery.
                if (which == 0) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // When no camera app can handle the intent, choosing row 0 does nothing.
                    if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        try {
                            // An IOException leaves photoFile null, so the camera is not started
                            // and no message appears.
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            uriCaptureImg = FileProvider.getUriForFile(getActivity(), authority, photoFile);
                            takePictureIntent.putExtra("return-data", true);
                            // With EXTRA_OUTPUT the camera writes the full image to that URI,
                            // which is why the capture branch of onActivityResult reads
                            // uriCaptureImg rather than the returned intent.
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriCaptureImg);
                            startActivityForResult(takePictureIntent, CAPTURE_IMAGE_REQUEST);
                        }
                    }
                } else if (which == 1) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, PICK_IMAGE_REQUEST);
                }
            }
        });
        builder.show();
    }

    /**
     * Creates an empty file named JPEG_ plus a yyyyMMdd_HHmmss timestamp, an underscore, random
     * digits and ".jpg" in the app's external pictures directory. createTempFile adds the digits,
     * so two captures within the same second still get distinct names. If getExternalFilesDir
     * returns null, createTempFile uses the system temporary directory instead.
     */
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    /**
     * Both branches turn the source into actualImage through FileUtil.from and then compress it. A
     * gallery result without an intent shows an error; a camera result uses the stored URI.
     * Cancelled results and other request codes pass through without action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Gallery branch: the picked item's content URI comes from data.getData().
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                showToast("Failed to open picture!");
                return;
            }
            try {
                // FileUtil.from turns the content URI into a File so the compressor can read it;
                // an IOException shows a toast and stops the flow.
                actualImage = FileUtil.from(context, data.getData());
                compressImage();
            } catch (IOException e) {
                showToast("Failed to read picture data!");
                e.printStackTrace();
            }
        }
        // Camera branch: the image was written to uriCaptureImg, so the returned intent is not
        // needed.
        if (requestCode == CAPTURE_IMAGE_REQUEST && resultCode == Activity.RESULT_OK) {
            if (uriCaptureImg == null) {
                showToast("Failed to capture image!");
                return;
            }
            try {
                actualImage = FileUtil.from(context, uriCaptureImg);
                compressImage();
            } catch (IOException e) {
                showToast("Failed to read picture data!");
                e.printStackTrace();
            }
        }
    }

    /**
     * With no source file it only shows a toast. Otherwise the compressor runs on an IO scheduler
     * and its result arrives on the main thread, where setCompressedImage updates preferences,
     * uploads and stores the photo; an error shows the throwable's message as a toast.
     */
    public void compressImage() {
        if (actualImage == null) {
            showToast("Please choose an image!");
        } else {
            // Compress image using RxJava in background thread
            Compressor.getDefault(getActivity())
                    .compressToFileAsObservable(actualImage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<File>() {
                        @Override
                        public void call(File file) {
                            // compressedImage is assigned before setCompressedImage runs, because
                            // that method later reads the field's path for the local table.
                            compressedImage = file;
                            setCompressedImage(compressedImage);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            showToast(throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * Records the compressed file's path, re-encodes the image as PNG into Base64, stores it under
     * "profileDP" together with the flag, uploads it, then saves PNG bytes plus the path to the
     * profile picture table. base64imgUserPhoto must be assigned before userProfilePic runs,
     * because that request's getParams reads the field when the body is built.
     */
    private void setCompressedImage(File compresseFile) {
        Log.d("Compressor", "Compressed image save in " + compresseFile.getPath());
        // The path is saved only while attached; the later getActivity calls in this method assume
        // attachment as well.
        if (getActivity() != null) {
            SharedPreferences prefs = getActivity().getSharedPreferences("ProfilePicPref", Context.MODE_PRIVATE);
            SharedPreferences.Editor profilePicPref = prefs.edit();
            profilePicPref.putString("ProfilePic", compresseFile.getAbsolutePath());
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            profilePicPref.apply();
        }
        Bitmap bitmapImg = BitmapFactory.decodeFile(compresseFile.getAbsolutePath());

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores both this quality value and the quality 100
        // used for the table copy further down.
        bitmapImg.compress(Bitmap.CompressFormat.PNG, 50, baos);
        byte[] byteArrayImgUserPhoto = baos.toByteArray();
        // This Base64 text is both stored locally under "profileDP" and sent by userProfilePic.
        base64imgUserPhoto = Base64.encode(byteArrayImgUserPhoto);

        sfProfilePic = getActivity().getSharedPreferences("dbPic", 0);

        SharedPreferences.Editor editProfilePic = sfProfilePic.edit();
        editProfilePic.putString("profileDP", base64imgUserPhoto);
        isProfileSet = true;
        // Setting the flag together with the image lets onCreateView know that "profileDP" holds a
        // processed photo.
        editProfilePic.putBoolean("profileVar", isProfileSet);
        editProfilePic.apply();
        if (bitmapImg.toString().length() != 0) {
            userProfilePic();
        }
        ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
        bitmapImg.compress(Bitmap.CompressFormat.PNG, 100, baos2);
        byte[] imgByte = baos2.toByteArray();
        profilePictureDB.open();
        profilePictureDB.clearAll();
        // The stored path is read from the compressedImage field, which compressImage set to this
        // same file just before calling here.
        profilePictureDB.addEntry(imgByte, compressedImage.getPath());
        profilePictureDB.close();
    }

    /**
     * Creates the session field and copies user info into the header views and into INTime,
     * OUTTime, isAutoCheckInEnable, UserRole and token. Any exception is swallowed, so fields not
     * yet assigned stay null.
     */
    private void SessionManager() {
        try {
            session = new SessionManager(getActivity());
            HashMap<String, String> userDetails = session.getUserInfo();

            // A null map leaves the header blank and every copied field unchanged.
            if (userDetails != null) {
                userName.setText(userDetails.get("EmpName"));
                designation.setText(userDetails.get("designation"));
                tv_company_name.setText(userDetails.get("compName"));
                INTime = userDetails.get("checkInT");
                OUTTime = userDetails.get("checkOutT");
                isAutoCheckInEnable = userDetails.get("isAutoCheckIn");

                UserRole = userDetails.get("userRole");
                token = userDetails.get("token");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Starts AutoCheckInService only when DateUtils.checkInterval places the current hour inside
     * the INTime to OUTTime window, the service is not already listed as running, and the session
     * flag is exactly "true". It then records the running state and enqueues
     * AutoCheckInHelperWorker as unique work.
     */
    public void startServiceDemo() {
        String time = DateUtils.getCurrentHour();
        System.out.println(time + " between " + INTime + "-" + OUTTime + "?");
        // INTime and OUTTime come from SessionManager(), so this method depends on that call
        // having run first.
        boolean isInBetween = DateUtils.checkInterval(time, INTime, OUTTime);
        Log.i("", time + " between " + INTime + "-" + OUTTime + "?");
        Log.i("INOUT ", " isInBetween " + isInBetween);
        boolean isServiceRunning = isMyServiceRunning(AutoCheckInService.class);

        if (isInBetween && !isServiceRunning) {
            if (isAutoCheckInEnable != null) {
                // The comparison is exact and case-sensitive: "True" or "1" does not start the
                // service.
                if (isAutoCheckInEnable.equals("true")) {
                    // From Android 8.0 a background app must use startForegroundService, and the
                    // service then has to call startForeground promptly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(getActivity(), AutoCheckInService.class));
                    } else {
                        context.startService(new Intent(getActivity(), AutoCheckInService.class));
                    }

                    /*
                     * Update Service Status in Preference
                     * */
                    ServicePreference servicePreference = new ServicePreference(context);
                    // The stored flag lets onCreateView restart the service later if the system
                    // stops it.
                    servicePreference.setIsRunning(true);
                    // REPLACE with a fixed unique name cancels any pending helper of the same
                    // name, so only the newest request remains.
                    WorkManager.getInstance(context).enqueueUniqueWork("AutoCheckInHelperWorker", ExistingWorkPolicy.REPLACE, new OneTimeWorkRequest.Builder(AutoCheckInHelperWorker.class).build());
                    Log.i("Service ", " is Running True");
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }

    /**
     * Titles the offline item with the sum of five tables: duty, field check-in, site visit, auto
     * check-in and site attendance. With 1, 2, 0, 0 and 3 pending rows it reads "Manual Sync Data
     * 6". updateMenuTitle later rewrites the same item with a different label and a four-table
     * sum.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu, menu);
        DutyOfflineDatabase dutyOfflineDatabase = new DutyOfflineDatabase(getActivity());
        CheckinOfflineDatabase checkinOfflineDatabase = new CheckinOfflineDatabase(getActivity());
        SiteVisitOfflineDatabase siteVisitOfflineDatabase = new SiteVisitOfflineDatabase(getActivity());
        AutoCheckinOfflineDatabase autoCheckinOfflineDatabase = new AutoCheckinOfflineDatabase(getActivity());
        SiteAttendanceOfflineDatabase siteAttendanceOfflineDatabase = new SiteAttendanceOfflineDatabase(getActivity());

        dutyOfflineDatabase.open();
        long dutyCount = dutyOfflineDatabase.QueryNumEntries();
        dutyOfflineDatabase.close();

        checkinOfflineDatabase.open();
        long fieldReportingCount = checkinOfflineDatabase.QueryNumEntries();
        checkinOfflineDatabase.close();

        siteVisitOfflineDatabase.open();
        long siteVisitCount = siteVisitOfflineDatabase.QueryNumEntries();
        siteVisitOfflineDatabase.close();

        autoCheckinOfflineDatabase.open();
        long autoCheckinCount = autoCheckinOfflineDatabase.QueryNumEntries();
        autoCheckinOfflineDatabase.close();

        siteAttendanceOfflineDatabase.open();
        long siteAttendanceCount = siteAttendanceOfflineDatabase.QueryNumEntries();
        siteAttendanceOfflineDatabase.close();

        // The item has to exist in the inflated menu resource; findItem returns null otherwise.
        MenuItem menuItem = menu.findItem(R.id.action_sync_offline);
        String title = "Manual Sync Data      " + (dutyCount + fieldReportingCount + siteVisitCount + autoCheckinCount + siteAttendanceCount);
        menuItem.setTitle(title);


    }

    /**
     * Counts five tables on every menu click, whichever item was chosen. The server item fires
     * three independent Volley requests. The sync-all item starts a task only for each non-empty
     * table; every task's onPreExecute runs immediately inside execute, while their background
     * work runs one after another on AsyncTask's default serial executor. The offline item opens
     * the offline dashboard, and logout asks for confirmation first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        DutyOfflineDatabase dutyOfflineDatabase = new DutyOfflineDatabase(getActivity());
        CheckinOfflineDatabase checkinOfflineDatabase = new CheckinOfflineDatabase(getActivity());
        SiteVisitOfflineDatabase siteVisitOfflineDatabase = new SiteVisitOfflineDatabase(getActivity());
        AutoCheckinOfflineDatabase autoCheckinOfflineDatabase = new AutoCheckinOfflineDatabase(getActivity());
        VisitorOfflineDatabase visitorOfflineDatabase = new VisitorOfflineDatabase(getActivity());

        dutyOfflineDatabase.open();
        long dutyCount = dutyOfflineDatabase.QueryNumEntries();
        dutyOfflineDatabase.close();

        checkinOfflineDatabase.open();
        long fieldReportingCount = checkinOfflineDatabase.QueryNumEntries();
        checkinOfflineDatabase.close();

        siteVisitOfflineDatabase.open();
        long siteVisitCount = siteVisitOfflineDatabase.QueryNumEntries();
        siteVisitOfflineDatabase.close();

        autoCheckinOfflineDatabase.open();
        long autoCheckinCount = autoCheckinOfflineDatabase.QueryNumEntries();
        autoCheckinOfflineDatabase.close();

        visitorOfflineDatabase.open();
        long visitorCount = visitorOfflineDatabase.QueryNumEntries();
        visitorOfflineDatabase.close();

        // The three responses can arrive in any order; getAssignedModule refreshes moduleList
        // whenever its response lands.
        if (id == R.id.action_sync_Server) {
            getUserDetails();
            lastAttendance();
            getAssignedModule();
        } else if (id == R.id.action_sync_all) {
            // Connectivity is checked once here; each started task does not check it again.
            if (isInternetWorking()) {
                // The toast appears only when all five are zero; visitor rows count here, site
                // attendance rows do not.
                if ((dutyCount == 0) && (fieldReportingCount == 0) && (autoCheckinCount == 0) && (siteVisitCount == 0) && (visitorCount == 0)) {
                    Toast.makeText(getActivity(), "No Data to Sync..", Toast.LENGTH_SHORT).show();
                } else {
                    // Each table gets its own task, so one table's failure does not prevent the
                    // others from being sent.
                    if (dutyCount > 0)
                        new dutyOfflineDataSync().execute();
                    if (fieldReportingCount > 0)
                        new checkinOfflineDataSync().execute();
                    if (siteVisitCount > 0)
                        new siteVisitOfflineDataSync().execute();
                    if (autoCheckinCount > 0)
                        new autoCheckinOfflineDataSync().execute();
                    if (visitorCount > 0)
                        new visitorOfflineDataSync().execute();
                }
            } else {
                showToast("Please Turn ON Internet to Sync Data..!!");
            }
        } else if (id == R.id.action_sync_offline) {
            Intent intent = new Intent(context, OperationsOfflineDashboardActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_logout) {
            logOutAlert();
        }

        // The base Fragment implementation returns false, so the click is not reported as
        // consumed.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The confirmation cannot be cancelled with the back button; only "Yes" sends the logout
     * request, whose success path clears local data.
     */
    private void logOutAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Are you sure you want to logout?");
        builder.setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sendDeviceDetailsLogout();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Deletes the cache directory and every entry in the app's databases directory except one
     * named "lib"; any exception ends the work silently.
     */
    public void clearAllRecords() {
        try {
            File cache = getActivity().getCacheDir();
            if (cache != null && cache.isDirectory()) {
                deleteDir(cache);
            }
            String packagePath = "/data/data/" + getActivity().getPackageName() + "/databases";
            File fileOrDirectory = getActivity().getDatabasePath("" + packagePath);
            final File filesDir = getActivity().getFilesDir();
            if (fileOrDirectory.exists()) {
                // Each child other than "lib" is deleted recursively through deleteDir and logged
                // by name.
                for (String child : fileOrDirectory.list()) {
                    if (!child.equals("lib")) {
                        deleteDir(new File(fileOrDirectory, child));
                        Log.i("TAG", "Delete Database" + child + "Deleted");
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth first: children go before their directory, and the first child that fails
     * returns false and leaves the remaining entries. A plain file skips the loop and is deleted
     * directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // For a directory this succeeds only once it is empty, which the loop above arranges.
        return dir.delete();
    }

    /**
     * Recomputes the open-punch flag on each resume, pushes it to the adapter, then refreshes the
     * menu title and badge. The adapter must already exist, so this relies on onCreateView having
     * run.
     */
    @Override
    public void onResume() {
        super.onResume();
        HashMap<String, String> inOutTime = session.getInOutTime();
        String inTime = inOutTime.get("InTime");
        String outTime = inOutTime.get("OutTime");
        boolean isINMarked = false;
        // When either time is null the adapter keeps its previous flag.
        if (inTime != null && outTime != null) {
            // && binds tighter than ||: InTime "09:00" with OutTime "-" gives true, OutTime "null"
            // gives true whatever InTime holds, and OutTime "18:00" gives false.
            if ((!TextUtils.isEmpty(inTime) && outTime.equals("-")) || outTime.equals("null")) {
                isINMarked = true;
            }
            adapter.setIsInMarked(isINMarked);
        }
        /* Set Offline Data in Menu*/
        updateMenuTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reasons parsed by ReasonList; each response replaces the list before rows are added.
     */
    ArrayList<Questions> reasonList;

    /**
     * GET of the user profile with the session token. Bodies containing "Message" or equal to
     * "null" are ignored. Otherwise each field is read with getString, which throws on a missing
     * key, so parsing stops there and nothing reaches the session. The session is updated only
     * when "access", trimmed, equals "2" or "3".
     */
    public void getUserDetails() {
        // The local token read here is what getHeaders captures, not the field of the same name.
        String token = (String) session.getUserInfo().get("token");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlClass.GetUserDetail,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("VolleyUserDetails ", " Response" + response);
                        try {
                            if (response != null) {
                                if (response.contains("Message") || response.equals("null")) {
                                    if (response.contains("Message")) {
                                        String message = response;
                                    }
                                } else {
                                    // The fields filled below are class fields, so a failed parse
                                    // can leave some of them updated and the rest unchanged.
                                    final JSONObject json = new JSONObject(response);
                                    userId = json.getString("userId");
                                    userFullName = json.getString("userName");
                                    shortname = json.getString("name");
                                    email = json.getString("email");
                                    role = json.getString("role");
                                    compId = json.getString("compId");
                                    compCode = json.getString("compCode");
                                    access_val = json.getString("access");
                                    desig = json.getString("designationName");
                                    EmpCode = json.getString("employeeCode");
                                    CompanyName = json.getString("compName");
                                    UserRole = json.getString("userLoginRole");
                                    userpic = json.getString("userProfilePic");
                                    isAutoCheckIn = json.getString("isAutoCheckIn");
                                    interval = json.getString("interval");
                                    checkInT = json.getString("checkInT");
                                    checkOutT = json.getString("checkOutT");

                                    SharedPreferences.Editor editor = context.getSharedPreferences("profilePicPrefs", Context.MODE_PRIVATE).edit();
                                    editor.putString("userPhoto", userPic);
                                    editor.apply();

                                    if (access_val != null) {
                                        // Trimming means " 2 " also passes; any other value leaves
                                        // the stored session untouched.
                                        if ((access_val.toString().trim().equals("2")) || (access_val.toString().trim().equals("3"))) {
                                            session.storeUserDetails(userId, userFullName, userpic, email, role, UserRole, compId, compCode, access_val, desig, EmpCode, CompanyName, isAutoCheckIn, interval, checkInT, checkOutT);
                                        }
                                    }
                                }
                            }
                        } catch (final JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ErrorUserDetails ", "Response" + error);
            }
        }) {

            // Every request here authenticates with "Bearer " followed by the token.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * POSTs Action=1 with the bearer token and turns each row's "moduleCode" into the text after
     * its first underscore: "AB_Recruitment" gives "Recruitment" and "A_B_C" gives "B". The list
     * is saved as JSON under "ModuleList" and setColorToNotAssignedModule reloads moduleList from
     * it. "Message" and "null" bodies are only shown as toasts, leaving the stored list unchanged.
     */
    public void getAssignedModule() {
        String token = (String) session.getUserInfo().get("token");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.GetAssignedModule,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("getAssignedModule ", " Response" + response);
                        try {
                            if (response != null) {
                                if (response.contains("Message") || response.equals("null")) {
                                    if (response.contains("Message")) {
                                        String message = response;
                                        showToast(message.toString());
                                    } else if (response.equals("null")) {
                                        showToast(response.toString());
                                    }
                                } else {
                                    final JSONObject json = new JSONObject(response);
                                    // The rows sit in a JSON array under the "table1" key.
                                    String tableData = json.getString("table1");
                                    JSONArray tableArray = new JSONArray(tableData);
                                    ArrayList<String> moduleList = new ArrayList<>();
                                    for (int i = 0; i < tableArray.length(); i++) {
                                        JSONObject row1 = tableArray.getJSONObject(i);
                                        Log.i("Module ", " " + row1.getString("moduleCode"));
                                        // split("_") cuts at every underscore; index 1 is the
                                        // second piece.
                                        String[] moduleArray = row1.getString("moduleCode").split("_");
                                        String moduleClass = moduleArray[0];
                                        moduleList.add(moduleArray[1]);
                                    }
                                    Gson gson = new Gson();
                                    String moduleListJson = gson.toJson(moduleList);
                                    SharedPreferences sharedPreferences = Objects.requireNonNull(getActivity()).getSharedPreferences("ModuleManagement", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                                    // clear() empties the whole "ModuleManagement" file before the
                                    // single key is written, in the same apply.
                                    sharedPreferencesEditor.clear();
                                    sharedPreferencesEditor.putString("ModuleList", moduleListJson);
                                    sharedPreferencesEditor.apply();
                                    // Refreshes moduleList so the card gates use the new codes at
                                    // once.
                                    setColorToNotAssignedModule();
                                }
                            }
                        } catch (final JSONException e) {
                            showToast("Failed to load user detail,contact administration");
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ErrorUserDetails ", "Response" + error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these values as form-encoded body fields.
                Map<String, String> parameters = new ArrayMap<>();
                parameters.put("Action", "1");
                return parameters;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }


    /**
     * Refreshes visit reasons and questions when a network is CONNECTED; otherwise it does
     * nothing. The body is checked in order: "expired" opens the relogin dialog, "Message" without
     * "expired" becomes a toast, "null" is ignored, and anything else is parsed as a JSON "table"
     * whose rows replace every record in the reasons database. The progress dialog is dismissed on
     * success, on parse failure and on network error.
     */
    public void ReasonList() {
        UrlClass urlClass = new UrlClass(getActivity());
        ReasonsDatabase questionsDatabase = new ReasonsDatabase(getActivity());
        if (isInternetWorking()) {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The token field is reloaded from the session before the request is built, because
            // getHeaders reads the field.
            try {
                HashMap<String, String> userDetails = new SessionManager(getActivity()).getUserInfo();
                token = userDetails.get("token");
            } catch (Exception e) {
                e.fillInStackTrace();
            }

            StringRequest stringRequest = new StringRequest(Request.Method.GET, urlClass.getReasons,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("VolleyReasonList ", "Response" + response);
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (response != null) {
                                    reasonList = new ArrayList<>();
                                    // A body containing "expired" goes to the relogin branch even
                                    // if it also contains "Message".
                                    if (response.contains("Message") || response.equals("null") || response.contains("expired")) {
                                        if (response.contains("Message") && !response.contains("expired")) {
                                            String message = response;
                                            showToast(message);
                                        } else if (response.contains("expired")) {
                                            HashMap<String, String> userDetails = new SessionManager(getActivity()).getUserInfo();
                                            String empCode = userDetails.get("empcode");
                                            String CompCode = userDetails.get("CompCode");
                                            // The relogin dialog sends the typed password to
                                            // BaseAsynLogin, which adds the stored employee and
                                            // company codes; the dialog cannot be closed with the
                                            // back button.
                                            View view = getLayoutInflater().inflate(R.layout.relogin_layout, null, false);
                                            final EditText etPASS = (EditText) view.findViewById(R.id.et_relogin_password);
                                            final TextInputLayout inputLayout = (TextInputLayout) view.findViewById(R.id.til_relogin_Pass);
                                            Button btnLogin = (Button) view.findViewById(R.id.btn_relogin_login);
                                            reLoginAlert = new AlertDialog.Builder(getActivity()).create();
                                            btnLogin.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    reLoginPassword = etPASS.getText().toString();
                                                    if (reLoginPassword.isEmpty()) {
                                                        if (inputLayout.getEditText() != null) {
                                                            inputLayout.getEditText().setError("can't be blank");
                                                            requestFocus(etPASS);
                                                        }
                                                    }
                                                    new BaseAsynLogin(getActivity(), reLoginPassword).execute();
                                                }
                                            });
                                            reLoginAlert.setView(view);
                                            reLoginAlert.setCancelable(false);
                                            reLoginAlert.show();
                                        }
                                    } else {
                                        final JSONObject json = new JSONObject(response);
                                        String tableData = json.getString("table");
                                        JSONArray tableArray = new JSONArray(tableData);
                                        // Each row becomes one Questions entry with activity and
                                        // question ids and names; a missing key throws before the
                                        // database is touched, so the stored reasons remain.
                                        for (int i = 0; i < tableArray.length(); i++) {
                                            JSONObject row1 = tableArray.getJSONObject(i);
                                            Questions list = new Questions();
                                            list.setReasonId(row1.getString("activityId"));
                                            list.setReasonName(row1.getString("activityName"));
                                            list.setQuestionId(row1.getString("questionId"));
                                            list.setQuestionName(row1.getString("questionName"));
                                            reasonList.add(list);
                                        }
                                        // The table is emptied and refilled only after every row
                                        // has parsed.
                                        questionsDatabase.open();
                                        questionsDatabase.deleteAllRecords();
                                        questionsDatabase.insertRecord(reasonList);
                                        questionsDatabase.close();
                                        showToast("data synchronized successfully!!");
                                    }
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("VolleyErrorReasonList ", "Response" + error);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Bearer " + token);
                    return headers;
                }
            };
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
        }
    }

    /**
     * Fetches the latest attendance, writing in and out times, kilometres and the record id to the
     * session and the last-check-in preferences, then recomputes the open-punch flag with the
     * onResume rule and gives it to the adapter. Without a CONNECTED network no request is made.
     * Expired, message and "null" bodies are handled as in ReasonList.
     */
    public void lastAttendance() {
        UrlClass urlClass = new UrlClass(getActivity());

        try {
            HashMap<String, String> userDetails = new SessionManager(getActivity()).getUserInfo();
            token = userDetails.get("token");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // The token field is reloaded first because getHeaders reads it when the request is sent.
        if (isInternetWorking()) {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            StringRequest stringRequest = new StringRequest(Request.Method.GET, urlClass.getLastSelfieAttendance,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("VolleylastAttendance ", "Response" + response);
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (response != null) {
                                    lastMarkedAttendanceArrayList = new ArrayList<>();
                                    if (response.contains("Message") || response.equals("null") || response.contains("expired")) {
                                        if (response.contains("Message") && !response.contains("expired")) {
                                            String message = response;
                                            showToast(message);
                                        } else if (response.contains("expired")) {
                                            HashMap<String, String> userDetails = new SessionManager(getActivity()).getUserInfo();
                                            String empCode = userDetails.get("empcode");
                                            String CompCode = userDetails.get("CompCode");
                                            View view = getLayoutInflater().inflate(R.layout.relogin_layout, null, false);
                                            final EditText etPASS = (EditText) view.findViewById(R.id.et_relogin_password);
                                            final TextInputLayout inputLayout = (TextInputLayout) view.findViewById(R.id.til_relogin_Pass);
                                            Button btnLogin = (Button) view.findViewById(R.id.btn_relogin_login);
                                            reLoginAlert = new AlertDialog.Builder(getActivity()).create();
                                            btnLogin.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    reLoginPassword = etPASS.getText().toString();
                                                    if (reLoginPassword.isEmpty()) {
                                                        if (inputLayout.getEditText() != null) {
                                                            inputLayout.getEditText().setError("can't be blank");
                                                            requestFocus(etPASS);
                                                        }
                                                    }
                                                    new BaseAsynLogin(getActivity(), reLoginPassword).execute();
                                                }
                                            });
                                            reLoginAlert.setView(view);
                                            reLoginAlert.setCancelable(false);
                                            reLoginAlert.show();
                                        }
                                    } else {
                                        LastMarkedAttendance list = new LastMarkedAttendance();
                                        final JSONObject json = new JSONObject(response);
                                        String tableData = json.getString("table");
                                        JSONArray tableArray = new JSONArray(tableData);
                                        // Every row overwrites the same session values and
                                        // preference keys, so with several rows the last one's
                                        // values remain; an empty table leaves earlier values in
                                        // place.
                                        for (int i = 0; i < tableArray.length(); i++) {
                                            JSONObject row1 = tableArray.getJSONObject(i);
                                            list.setDateTimeIn(row1.getString("dateTimeIn"));
                                            list.setDateTimeOut(row1.getString("dateTimeOut"));
                                            session.setInTime(row1.getString("dateTimeIn"));
                                            session.setOutTime(row1.getString("dateTimeOut"));
                                            session.setInKMS(row1.getString("inKmsDriven"));
                                            session.setOutKMS(row1.getString("outKmsDriven"));
                                            SharedPreferences.Editor editor = getActivity().getSharedPreferences(LAST_CHECKIN_ID, Context.MODE_PRIVATE).edit();
                                            editor.putString(LAST_DATETIMEIN, row1.getString("dateTimeIn"));
                                            editor.putString(LAST_DATETIMEOUT, row1.getString("dateTimeOut"));
                                            // Here the row's "uniqueId" is saved as the check-in
                                            // id.
                                            editor.putString(CHECKIN_ID, row1.getString("uniqueId"));
                                            editor.apply();
                                        }
                                        HashMap<String, String> inOutTime = session.getInOutTime();
                                        String inTime = inOutTime.get("InTime");
                                        String outTime = inOutTime.get("OutTime");
                                        boolean isINMarked = false;
                                        if (inTime != null && outTime != null) {
                                            // Same rule as onResume: InTime set with OutTime "-",
                                            // or OutTime "null", counts as an open punch.
                                            if ((!TextUtils.isEmpty(inTime) && outTime.equals("-")) || outTime.equals("null")) {
                                                isINMarked = true;
                                            }
                                            adapter.setIsInMarked(isINMarked);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("ErrorlastAttendance", "Response" + error);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Bearer " + token);
                    return headers;
                }
            };
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
        }
    }

    /**
     * moduleList holds the codes the cards check against; moduleNewList collects only the six
     * recognised card codes.
     */
    ArrayList<String> moduleList;
    ArrayList<String> moduleNewList;

    /**
     * POSTs base64imgUserPhoto as "userPhoto" with the token field; a response containing
     * "success" in any letter case counts as success. Without a CONNECTED network nothing is sent
     * and no message appears.
     */
    public void userProfilePic() {
        if (isInternetWorking()) {
            progressDialog.setMessage("Please Wait... ");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.setUserProfilePicture,
                    new com.android.volley.Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                            Log.i("VolleyUserProfilePic ", "Response" + response);
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (response != null) {
                                    String _status = response;

                                    // Lower-casing first makes "Success" and "SUCCESS" match as
                                    // well.
                                    if (_status.toLowerCase().contains("success")) {
                                        showToast("Profile Picture Updated Successfully!!");
                                    } else {
                                        showToast("Server Error, Please try after sometime");
                                    }
                                } else {
                                    showToast("Server Error, Please try after sometime");
                                }
                            } catch (Exception e) {
                                e.getLocalizedMessage();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i("ErrorUserProfilePic", "Response" + error);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Authorization", "Bearer " + token);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> parameters = new HashMap<String, String>();
                    parameters.put("userPhoto", base64imgUserPhoto);
                    return parameters;
                }
            };
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
        }
    }

    /**
     * Blocking variant of lastAttendance: onPreExecute shows its own dialog, doInBackground reads
     * the token and calls Utility.getHttpResponse, and onPostExecute parses rows on the main
     * thread. Only the exact body "tokenexpired" sends the user to LoginActivity and finishes the
     * host. Rows save in time, out time and "checkinId" in the same preferences, the last row
     * winning.
     */
    public class getLastAttendance extends AsyncTask<Void, String, Void> {
        UrlClass urlClass = new UrlClass(getActivity());
        ProgressDialog pDialog;
        ArrayList<LastMarkedAttendance> lastMarkedAttendanceArrayList = null;

        String status;

        @Override
        protected void onPreExecute() {
            try {
                Log.i("LNC", "onPreExecute");
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
                super.onPreExecute();
            } catch (Exception e) {

            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // doInBackground writes the outer token field from the background thread.
                HashMap<String, String> userDetails = new SessionManager(getActivity()).getUserInfo();
                token = userDetails.get("token");

            } catch (Exception e) {
                e.fillInStackTrace();
            }
            try {
                Utility utility = new Utility(getActivity());
                status = utility.getHttpResponse(urlClass.getLastSelfieAttendance, token);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // pDialog stays null if onPreExecute threw; the resulting exception here is caught
                // by the outer handler.
                if (pDialog.isShowing())
                    pDialog.cancel();

                if (status != null) {
                    lastMarkedAttendanceArrayList = new ArrayList<>();
                    if (status.contains("Message") || status.equals("null") || status.equals("tokenexpired")) {
                        if (status.contains("Message")) {
                            String message = status;
                            showToast(message);
                        } else if (status.equals("tokenexpired")) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    } else {
                        LastMarkedAttendance list = new LastMarkedAttendance();
                        final JSONObject json = new JSONObject(status);
                        String tableData = json.getString("table");
                        JSONArray tableArray = new JSONArray(tableData);
                        for (int i = 0; i < tableArray.length(); i++) {
                            JSONObject row1 = tableArray.getJSONObject(i);
                            list.setDateTimeIn(row1.getString("dateTimeIn"));
                            list.setDateTimeOut(row1.getString("dateTimeOut"));

                            SharedPreferences.Editor editor = getActivity().getSharedPreferences(LAST_CHECKIN_ID, Context.MODE_PRIVATE).edit();
                            editor.putString(LAST_DATETIMEIN, row1.getString("dateTimeIn"));
                            editor.putString(LAST_DATETIMEOUT, row1.getString("dateTimeOut"));
                            editor.putString(CHECKIN_ID, row1.getString("checkinId"));
                            editor.apply();
                        }
                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }

    /**
     * Blocking variant of ReasonList with the same row mapping; here only the exact body
     * "tokenexpired" redirects to LoginActivity instead of opening the relogin dialog.
     */
    public class getQues_ReasonList extends AsyncTask<Void, String, Void> {
        UrlClass urlClass = new UrlClass(getActivity());
        ProgressDialog pDialog;
        ArrayList<Questions> reasonList = null;

        ReasonsDatabase questionsDatabase = new ReasonsDatabase(getActivity());
        String status;

        @Override
        protected void onPreExecute() {
            try {
                Log.i("LNC", "onPreExecute");
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
                super.onPreExecute();
            } catch (Exception e) {

            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                HashMap<String, String> userDetails = new SessionManager(getActivity()).getUserInfo();
                token = userDetails.get("token");

            } catch (Exception e) {
                e.fillInStackTrace();
            }

            try {
                Utility utility = new Utility(getActivity());
                status = utility.getHttpResponse(urlClass.getReasons, token);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (pDialog.isShowing())
                    pDialog.cancel();
                Log.d("reson", status);
                if (status != null) {
                    reasonList = new ArrayList<>();

                    // "Message" is tested before "tokenexpired", so a body containing both shows a
                    // toast.
                    if (status.contains("Message") || status.equals("null") || status.equals("tokenexpired")) {
                        if (status.contains("Message")) {
                            String message = status;
                            showToast(message);
                        } else if (status.equals("tokenexpired")) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    } else {
                        final JSONObject json = new JSONObject(status);
                        String tableData = json.getString("table");
                        JSONArray tableArray = new JSONArray(tableData);
                        for (int i = 0; i < tableArray.length(); i++) {
                            JSONObject row1 = tableArray.getJSONObject(i);
                            Questions list = new Questions();
                            list.setReasonId(row1.getString("activityId"));
                            list.setReasonName(row1.getString("activityName"));
                            list.setQuestionId(row1.getString("questionId"));
                            list.setQuestionName(row1.getString("questionName"));
                            reasonList.add(list);

                        }
                        // Old records are removed only after every row has parsed.
                        questionsDatabase.open();
                        questionsDatabase.deleteAllRecords();
                        questionsDatabase.insertRecord(reasonList);
                        questionsDatabase.close();
                        showToast("data synchronized successfully");
                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }

    /**
     * Fetches the site list with a blocking call and stores site id, unit name and fulfilment date
     * rows in the site details database.
     */
    public class GetSiteList extends AsyncTask<Void, String, Void> {
        UrlClass urlClass = new UrlClass(getActivity());
        ProgressDialog pDialog;
        ArrayList<SiteDetails> siteList = null;

        SiteDetailsDatabase mySiteDetailsDB = new SiteDetailsDatabase(getActivity());
        String status;

        @Override
        protected void onPreExecute() {
            try {
                Log.i("LNC", "onPreExecute");
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
                super.onPreExecute();
            } catch (Exception e) {

            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                HashMap<String, String> userDetails = new SessionManager(getActivity()).getUserInfo();
                token = userDetails.get("token");

            } catch (Exception e) {
                e.fillInStackTrace();
            }

            try {
                Utility utility = new Utility(getActivity());
                new ArrayList<>();
                status = utility.getHttpResponse(urlClass.getSiteList, token);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (pDialog.isShowing())
                    pDialog.cancel();

                if (status != null) {
                    // A fresh list per response, so sites from earlier runs are not carried over
                    // in memory.
                    siteList = new ArrayList<>();
                    if (status.contains("Message") || status.equals("null") || status.equals("tokenexpired")) {
                        if (status.contains("Message")) {
                            String message = status;
                            showToast(message);
                        } else if (status.equals("tokenexpired")) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    } else {
                        final JSONObject json = new JSONObject(status);
                        String tableData = json.getString("table");
                        JSONArray tableArray = new JSONArray(tableData);

                        for (int i = 0; i < tableArray.length(); i++) {
                            JSONObject row1 = tableArray.getJSONObject(i);
                            SiteDetails list = new SiteDetails();
                            list.setSiteId(row1.getString("siteId"));
                            list.setSiteName(row1.getString("unitName"));
                            list.setFulfilmentDate(row1.getString("fulfillmentdate"));
                            siteList.add(list);
                            // The table is cleared and the growing list re-inserted on every row,
                            // so three rows cause three rewrites that end with all three; an empty
                            // table leaves the stored sites untouched.
                            mySiteDetailsDB.open();
                            mySiteDetailsDB.deleteAllRecords();
                            mySiteDetailsDB.insertRecord(siteList);
                            mySiteDetailsDB.close();
                        }
                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }

    }

    /**
     * Uploads pending field check-ins. Field initialisers run when the task is constructed, on the
     * caller's thread, so session must already exist. doInBackground runs as many passes as
     * getAllrow returned rows, sending each fetched row through MarkSelfieAtten1 and deleting it
     * on a "success" response. The host context must be LeadActivityHome_new for the per-pass
     * refresh.
     */
    public class checkinOfflineDataSync extends AsyncTask<String, String, Void> {
        HashMap<String, String> user = session.getUserInfo();
        String empName = user.get("EmpName");
        CheckinOfflineDatabase checkinDB = new CheckinOfflineDatabase(getActivity());
        String _statusCheckin;
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            try {
                progress = new ProgressDialog(getActivity());
                progress.setMessage("Please Wait... ");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(true);
                progress.show();
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // An empty table skips the network entirely and reports the "No Data to Sync"
                // sentinel.
                if (checkinDB.QueryNumEntries() > 0) {
                    checkinDB.open();
                    ArrayList<CheckinDBModel> singlerow = checkinDB.getAllrow();
                    int count = singlerow.size();
                    for (int i = 0; i < count; i++) {
                        checkinDB.open();
                        ArrayList<CheckinDBModel> singlerow2 = checkinDB.getonerow();

                        for (int i6 = 0; i6 < singlerow2.size(); i6++) {
                            _statusCheckin = util.MarkSelfieAtten1(urlClass.markSelfieAtten1,
                                    token,
                                    singlerow2.get(i6).getLatlong(),
                                    "",
                                    singlerow2.get(i6).getStatusremarks(),
                                    singlerow2.get(i6).getlocationDetails(),
                                    singlerow2.get(i6).getbase64imgUserPhoto(),
                                    singlerow2.get(i6).gettime(),
                                    singlerow2.get(i6).get_batteryStatus(),
                                    singlerow2.get(i6).get_dataStatus(),
                                    singlerow2.get(i6).getpunchaction(),
                                    singlerow2.get(i6).getGetVersionName(),
                                    singlerow2.get(i6).getdeviceDetails(),
                                    singlerow2.get(i6).getIsOffline(),
                                    singlerow2.get(i6).getLocationStatus());
                            // Only a response containing "success", in any letter case, removes
                            // the row.
                            if (_statusCheckin.toLowerCase().contains("success")) {
                                checkinDB.singledelet();
                                singlerow2.clear();
                            }
                        }
                        ((LeadActivityHome_new) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread after each pass, refreshing the menu
                                // title, badge and, if the offline dialog was opened, its field
                                // count.
                                updateMenuTitle();
                                if (tv_field_reporting_count != null) {
                                    tv_field_reporting_count.setText(checkinDB.QueryNumEntries() + "");
                                }
                            }
                        });
                    }
                    // Closed once after all passes.
                    checkinDB.close();
                } else {
                    // This sentinel lets onPostExecute tell an empty table from a failed upload.
                    _statusCheckin = "No Data to Sync";
                }
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // _statusCheckin keeps only the last response, so with three rows where the last
                // fails the user sees the server error toast even though earlier rows may already
                // have been uploaded.
                if (_statusCheckin != null) {
                    if (_statusCheckin.toLowerCase().contains("success")) {
                        showToast("Data Synced Successfully!!");
                        Log.i("_statusDuty ", " " + _statusCheckin);
                    } else if (_statusCheckin.equals("No Data to Sync")) {
                        Toast.makeText(getActivity(), "No Data to Sync", Toast.LENGTH_SHORT).show();
                    } else {
                        showToast("Server Error, Please try after sometime");
                    }
                } else {
                    showToast("Server Error, Please try after sometime");
                }
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Same flow as the field upload, using markAutoCheckin and the auto check-in table; unlike it,
     * a final "expired" response opens the relogin dialog.
     */
    public class autoCheckinOfflineDataSync extends AsyncTask<String, String, Void> {
        HashMap<String, String> user = session.getUserInfo();
        String empName = user.get("EmpName");
        AutoCheckinOfflineDatabase AutoCheckindb = new AutoCheckinOfflineDatabase(getActivity());
        String _statusAutoCheckin;
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            try {
                progress = new ProgressDialog(getActivity());
                progress.setMessage("Please Wait... ");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(true);
                progress.show();
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                if (AutoCheckindb.QueryNumEntries() > 0) {
                    AutoCheckindb.open();
                    ArrayList<CheckinDBModel> singlerow = AutoCheckindb.getAllrow();
                    int count = singlerow.size();
                    // Counts calls across all passes for logging only.
                    int apiCallCount = 0;
                    for (int i = 0; i < count; i++) {
                        AutoCheckindb.open();
                        ArrayList<CheckinDBModel> signlerow2 = AutoCheckindb.getonerow();

                        for (int i6 = 0; i6 < signlerow2.size(); i6++) {
                            _statusAutoCheckin = util.markAutoCheckin(urlClass.autoCheckin,
                                    token,
                                    signlerow2.get(i6).getLatlong(),
                                    "",
                                    signlerow2.get(i6).getStatusremarks(),
                                    signlerow2.get(i6).getlocationDetails(),
                                    signlerow2.get(i6).gettime(),
                                    signlerow2.get(i6).get_batteryStatus(),
                                    signlerow2.get(i6).get_dataStatus(),
                                    signlerow2.get(i6).getpunchaction(),
                                    signlerow2.get(i6).getGetVersionName(),
                                    signlerow2.get(i6).getdeviceDetails(),
                                    signlerow2.get(i6).getIsOffline(),
                                    signlerow2.get(i6).getLocationStatus());
                            // Only a "success" response deletes the row; the log shows how many
                            // calls came before it.
                            if (_statusAutoCheckin.toLowerCase().contains("success")) {
                                Log.i("AutoCheckin", "APICallCount" + apiCallCount);
                                AutoCheckindb.singledelet();
                                signlerow2.clear();
                            }
                            apiCallCount++;
                        }
                        ((LeadActivityHome_new) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateMenuTitle();
                                if (tv_auto_checkIn_count != null) {
                                    tv_auto_checkIn_count.setText(AutoCheckindb.QueryNumEntries() + "");
                                }
                            }
                        });
                    }
                    AutoCheckindb.close();
                } else {
                    _statusAutoCheckin = "No Data to Sync";
                }
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // As in the other uploads, only the last response decides which message is shown.
                if (_statusAutoCheckin != null) {
                    if (_statusAutoCheckin.toLowerCase().contains("success")) {
                        showToast("Data Synced Successfully!!");
                        Log.i("_statusDuty ", " " + _statusAutoCheckin);
                    } else if (_statusAutoCheckin.equals("No Data to Sync")) {
                        Toast.makeText(getActivity(), "No Data to Sync", Toast.LENGTH_SHORT).show();
                    } else if (_statusAutoCheckin.contains("expired")) {
                        // Same relogin dialog as ReasonList: the typed password starts
                        // BaseAsynLogin.
                        HashMap<String, String> userDetails = new SessionManager(getActivity()).getUserInfo();
                        String empCode = userDetails.get("empcode");
                        String CompCode = userDetails.get("CompCode");
                        View view = getLayoutInflater().inflate(R.layout.relogin_layout, null, false);
                        final EditText etPASS = (EditText) view.findViewById(R.id.et_relogin_password);
                        final TextInputLayout inputLayout = (TextInputLayout) view.findViewById(R.id.til_relogin_Pass);
                        Button btnLogin = (Button) view.findViewById(R.id.btn_relogin_login);
                        reLoginAlert = new AlertDialog.Builder(getActivity()).create();
                        btnLogin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reLoginPassword = etPASS.getText().toString();
                                if (reLoginPassword.isEmpty()) {
                                    if (inputLayout.getEditText() != null) {
                                        inputLayout.getEditText().setError("can't be blank");
                                        requestFocus(etPASS);
                                    }
                                }
                                new BaseAsynLogin(getActivity(), reLoginPassword).execute();
                            }
                        });
                        reLoginAlert.setView(view);
                        reLoginAlert.setCancelable(false);
                        reLoginAlert.show();
                    } else {
                        showToast("Server Error, Please try after sometime");
                    }
                } else {
                    showToast("Server Error, Please try after sometime");
                }
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Obtains a new access token using the stored company and employee codes plus the typed
     * password. On a response containing "access_token", the token goes into the outer token field
     * and the session and the callback receives "Token Refreshed"; any other non-null response is
     * shown as a toast, and a null response only closes the dialog.
     */
    public class BaseAsynLogin extends AsyncTask<Void, String, Void> {
        private String Status = null;
        JSONObject jsonObj = null;
        private BaseActivity.OnTaskCompleted taskCompleted;
        String eCode, compCode;
        SessionManager sessionManager;
        Utility util;
        UrlClass urlClass;
        String url, password;
        ProgressDialog pDialog;

        /**
         * The activity must implement BaseActivity.OnTaskCompleted; otherwise this cast throws
         * before the task starts.
         */
        public BaseAsynLogin(Activity activity, String Password) {
            password = Password;
            taskCompleted = (BaseActivity.OnTaskCompleted) activity;
        }

        @Override
        protected void onPreExecute() {
            try {
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
                sessionManager = new SessionManager(getActivity());
                HashMap<String, String> userDetails = sessionManager.getUserInfo();
                eCode = userDetails.get("empcode");
                compCode = userDetails.get("CompCode");
                util = new Utility(getActivity());
                urlClass = new UrlClass(getActivity());
                // The login URL and helpers are prepared on the main thread so doInBackground only
                // makes the call.
                url = urlClass.getToken;
                super.onPreExecute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The login name is "company/employee": company code C1 with employee code E42
                // gives "C1/E42".
                String loginCred = compCode + "/" + eCode;
                Status = util.ValidateUser(url, loginCred, password);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (Status != null) {
                try {
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    if (Status.contains("access_token")) {
                        jsonObj = new JSONObject(Status);
                        if (jsonObj != null && jsonObj.getString("access_token") != null) {
                            // The new token replaces the outer field used by later Volley headers
                            // and upload tasks and is saved through createLoginSession.
                            token = jsonObj.getString("access_token");
                            sessionManager.createLoginSession(token);
                            taskCompleted.onTaskCompleted("Token Refreshed");
                        }

                    } else {
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        // Any body without "access_token", such as an error message, is shown to
                        // the user as it is.
                        showToast(Status);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }
    }

    /**
     * Uploads pending duty punches. Each pass takes one pending row and the photo rows, turns the
     * photo path into a stamped, downscaled PNG in Base64 and sends it with the row through
     * MarkSelfieAtten; a "success" response deletes the row. The last response decides the toast,
     * and "expired" opens the relogin dialog.
     */
    public class dutyOfflineDataSync extends AsyncTask<String, String, Void> {
        HashMap<String, String> user = session.getUserInfo();
        String empName = user.get("EmpName");
        DutyOfflineDatabase dutyDB = new DutyOfflineDatabase(getActivity());
        String _statusDuty;
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            try {
                progress = new ProgressDialog(getActivity());
                progress.setMessage("Please Wait... ");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(true);
                progress.show();
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // An empty table skips the network and reports the "No Data to Sync" sentinel.
                if (dutyDB.QueryNumEntries() > 0) {
                    dutyDB.open();
                    ArrayList<DutyDBModel> singlerow = dutyDB.GetrowAll();
                    int count = singlerow.size();
                    for (int i = 0; i < count; i++) {
                        ArrayList<DutyDBModel> singlerow2 = dutyDB.getonerow();
                        ArrayList<DutyDBModel> photoRow = dutyDB.selectPhoto();
                        String profileImg = "";
                        for (int i6 = 0; i6 < singlerow2.size(); i6++) {
                            if (photoRow != null && photoRow.size() > 0) {
                                for (int i2 = 0; i2 < photoRow.size(); i2++) {
                                    Uri uri = Uri.parse(photoRow.get(i6).getBase64imgUserPhoto());
                                    // resizeImagebyHeight first compresses to at most 350 by 350
                                    // and stamps the date, before this further scaling.
                                    Bitmap bitmap = resizeImagebyHeight(uri.toString());
                                    // The factor fits the longer side to 1024 and the halving
                                    // brings it to 512: a 350 by 263 bitmap gets 1024/350, about
                                    // 2.93, and becomes 512 by 385, keeping the aspect ratio.
                                    float newWidth = Math.min(1024 / (float) bitmap.getWidth(), 1024 / (float) bitmap.getHeight());
                                    Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * newWidth / 2), Math.round(bitmap.getHeight() * newWidth / 2), true);
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    // PNG ignores the quality value, so the image is encoded
                                    // losslessly.
                                    resizedBitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                                    byte[] imageBytes = baos.toByteArray();
                                    profileImg = Base64.encode(imageBytes);
                                    File file = new File(uri.getPath());
                                }
                            }
                            if (profileImg == null) {
                                profileImg = "";
                            }
                            // Sends every stored punch field plus the encoded photo; profileImg
                            // stays empty when there are no photo rows.
                            _statusDuty = util.MarkSelfieAtten(urlClass.markSelfieAtten,
                                    token,
                                    singlerow2.get(i6).getLatlong(),
                                    singlerow2.get(i6).getStatusremarks(),
                                    singlerow2.get(i6).getKmsDriven(),
                                    singlerow2.get(i6).getLocationDetails(),
                                    profileImg,
                                    singlerow2.get(i6).getTime(),
                                    singlerow2.get(i6).get_batteryStatus(),
                                    singlerow2.get(i6).get_dataStatus(),
                                    singlerow2.get(i6).getPunchaction(),
                                    singlerow2.get(i6).getGetVersionName(),
                                    singlerow2.get(i6).getDeviceDetails(),
                                    singlerow2.get(i6).getLastCheckInId(),
                                    singlerow2.get(i6).getIsOffline(),
                                    singlerow2.get(i6).getLocationStatus());
                            if (_statusDuty.toLowerCase().contains("success")) {
                                dutyDB.singledelet();
                                singlerow2.clear();
                            }
                        }
                        ((LeadActivityHome_new) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread after each pass so the menu, badge and
                                // dialog count follow the upload.
                                updateMenuTitle();
                                if (tv_markDuty_count != null) {
                                    tv_markDuty_count.setText(dutyDB.QueryNumEntries() + "");
                                }
                            }
                        });
                    }
                    dutyDB.close();
                } else {
                    _statusDuty = "No Data to Sync";
                }
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // Only the last response is examined, so earlier accepted rows are not reported
                // separately.
                if (_statusDuty != null) {
                    if (_statusDuty.toLowerCase().contains("success")) {
                        showToast("Data Synced Successfully!!");
                        Log.i("_statusDuty ", " " + _statusDuty);
                    } else if (_statusDuty.equals("No Data to Sync")) {
                        Toast.makeText(getActivity(), "No Data to Sync", Toast.LENGTH_SHORT).show();
                    } else if (_statusDuty.contains("expired")) {
                        HashMap<String, String> userDetails = new SessionManager(getActivity()).getUserInfo();
                        String empCode = userDetails.get("empcode");
                        String CompCode = userDetails.get("CompCode");
                        View view = getLayoutInflater().inflate(R.layout.relogin_layout, null, false);
                        final EditText etPASS = (EditText) view.findViewById(R.id.et_relogin_password);
                        final TextInputLayout inputLayout = (TextInputLayout) view.findViewById(R.id.til_relogin_Pass);
                        Button btnLogin = (Button) view.findViewById(R.id.btn_relogin_login);
                        reLoginAlert = new AlertDialog.Builder(getActivity()).create();
                        btnLogin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reLoginPassword = etPASS.getText().toString();
                                if (reLoginPassword.isEmpty()) {
                                    if (inputLayout.getEditText() != null) {
                                        inputLayout.getEditText().setError("can't be blank");
                                        requestFocus(etPASS);
                                    }
                                }
                                new BaseAsynLogin(getActivity(), reLoginPassword).execute();
                            }
                        });
                        reLoginAlert.setView(view);
                        reLoginAlert.setCancelable(false);
                        reLoginAlert.show();
                    } else {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        showToast("Server Error, Please try after sometime");
                    }
                } else {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    showToast("Server Error, Please try after sometime");
                }
            } catch (Exception e) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                e.getLocalizedMessage();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Uploads visitor entries with up to two ID proof images. Each image present is stamped and
     * compressed by resizeImagebyHeight and sent as Base64; an absent one is sent as empty text.
     * On a "success" response the row and both image files are deleted. The database is closed at
     * the end of each pass and reopened at the start of the next, and this task refreshes no count
     * view.
     */
    public class visitorOfflineDataSync extends AsyncTask<String, String, Void> {
        HashMap<String, String> user = session.getUserInfo();
        String empName = user.get("EmpName");
        VisitorOfflineDatabase visitorDB = new VisitorOfflineDatabase(getActivity());
        String _statusVisitor;
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            try {
                progress = new ProgressDialog(getActivity());
                progress.setMessage("Please Wait... ");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(true);
                progress.show();
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                if (visitorDB.QueryNumEntries() > 0) {
                    visitorDB.open();
                    ArrayList<VisitorDBModel> singlerow = visitorDB.getallData();
                    int count = singlerow.size();
                    for (int i = 0; i < count; i++) {
                        visitorDB.open();
                        ArrayList<VisitorDBModel> singlerow2 = visitorDB.getSinglerow();
                        ArrayList<VisitorDBModel> photoSelect = visitorDB.selectPhoto();
                        String image1 = null;
                        String image2 = null;
                        File file1 = null;
                        File file2 = null;

                        for (int i6 = 0; i6 < singlerow2.size(); i6++) {
                            if (photoSelect != null && photoSelect.size() > 0) {
                                for (int i2 = 0; i2 < photoSelect.size(); i2++) {
                                    // A null proof path sends empty text instead of an image.
                                    if (photoSelect.get(i6).getIdProof1() != null) {
                                        Uri uri = Uri.parse(photoSelect.get(i6).getIdProof1());
                                        Bitmap bitmap = resizeImagebyHeight(uri.toString());
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                                        image1 = Base64.encode(baos.toByteArray());
                                        Log.i("IDProof ", " URI1 " + photoSelect.get(i6).getIdProof1());
                                        file1 = new File(uri.getPath());
                                    } else {
                                        image1 = "";
                                    }
                                    if (photoSelect.get(i6).getIdProof2() != null) {
                                        Uri uri = Uri.parse(photoSelect.get(i6).getIdProof2());
                                        Bitmap bitmap = resizeImagebyHeight(uri.toString());
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                                        image2 = Base64.encode(baos.toByteArray());
                                        Log.i("IDProof2 ", " URI2 " + photoSelect.get(i6).getIdProof2());
                                        file2 = new File(uri.getPath());
                                    } else {
                                        image2 = "";
                                    }
                                }
                            }
                            // Both proofs go with the visitor fields in one call.
                            _statusVisitor = util.GetCallHttpApiVisit(urlClass.addvisiter,
                                    token,
                                    singlerow2.get(i6).getClientSiteId(),
                                    singlerow2.get(i6).getVisitername(),
                                    singlerow2.get(i6).getVisiteradd(),
                                    singlerow2.get(i6).getMobilenum(),
                                    singlerow2.get(i6).getWhomtomeet(),
                                    singlerow2.get(i6).getFlatno(),
                                    singlerow2.get(i6).getRemarks(),
                                    singlerow2.get(i6).getUserImage(),
                                    singlerow2.get(i6).getTime(),
                                    image1,
                                    image2,
                                    singlerow2.get(i6).getIsOffline(),
                                    singlerow2.get(i6).getLocationStatus());
                            if (_statusVisitor.toLowerCase().contains("success")) {
                                visitorDB.singledelet();
                                singlerow2.clear();
                                // deleteImage ignores null, so a visitor without that proof skips
                                // the delete.
                                deleteImage(file1);
                                deleteImage(file2);
                            }
                        }
                        visitorDB.close();
                    }
                } else {
                    _statusVisitor = "No Data to Sync";
                }
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (_statusVisitor != null) {
                    if (_statusVisitor.toLowerCase().contains("success")) {
                        showToast("Data Synced Successfully!!");
                        Log.i("_statusDuty ", " " + _statusVisitor);
                    } else if (_statusVisitor.equals("No Data to Sync")) {
                        Toast.makeText(getActivity(), "No Data to Sync", Toast.LENGTH_SHORT).show();
                    } else {
                        showToast("Server Error, Please try after sometime");
                    }
                } else {
                    showToast("Server Error, Please try after sometime");
                }
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Uploads pending site visits with the user photo, up to four asset images per photo row, and
     * the checklist fields through GetCallHttpApi1. On "success" the row and its asset files are
     * deleted, and the count view, menu and badge are refreshed after each pass.
     */
    public class siteVisitOfflineDataSync extends AsyncTask<String, String, Void> {
        HashMap<String, String> user = session.getUserInfo();
        String empName = user.get("EmpName");
        SiteVisitOfflineDatabase siteVisitDB = new SiteVisitOfflineDatabase(getActivity());
        String _statusVisit;
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            try {
                progress = new ProgressDialog(getActivity());
                progress.setMessage("Please Wait... ");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(true);
                progress.show();
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                if (siteVisitDB.QueryNumEntries() > 0) {
                    Log.i("siteV", "" + siteVisitDB.QueryNumEntries());
                    siteVisitDB.open();
                    ArrayList<SiteVisitDBModel> singlerow = siteVisitDB.getallrow();
                    int count = singlerow.size();
                    for (int i = 0; i < count; i++) {
                        siteVisitDB.open();
                        ArrayList<SiteVisitDBModel> singlerow2 = siteVisitDB.selectsingle();
                        ArrayList<SiteVisitDBModel> photoRow = siteVisitDB.selectPhoto();
                        String base64AssetImg1 = null;
                        String base64AssetImg2 = null;
                        String base64AssetImg3 = null;
                        String base64AssetImg4 = null;
                        String assetImage = null;
                        File file1 = null;
                        File file2 = null;
                        File file3 = null;
                        File file4 = null;

                        for (int i6 = 0; i6 < singlerow2.size(); i6++) {
                            if (photoRow != null && photoRow.size() > 0) {
                                // One buffer per pending row collects every encoded asset, each
                                // followed by "*assetImg*": images A and B give
                                // "A*assetImg*B*assetImg*", trailing separator included. With no
                                // photo rows assetImage stays null and is sent as null.
                                StringBuffer sb = new StringBuffer();
                                for (int i2 = 0; i2 < photoRow.size(); i2++) {
                                    if (photoRow.get(i2).getBase64imgAsset1() != null) {
                                        Uri uri = Uri.parse(photoRow.get(i2).getBase64imgAsset1());
                                        Bitmap bitmap = resizeImagebyHeight(uri.toString());
                                        // Same scaling as the duty upload: the longer side ends at
                                        // 512 pixels.
                                        float newWidth = Math.min(1024 / (float) bitmap.getWidth(), 1024 / (float) bitmap.getHeight());
                                        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * newWidth / 2), Math.round(bitmap.getHeight() * newWidth / 2), true);
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        resizedBitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                                        byte[] imageBytes = baos.toByteArray();
                                        base64AssetImg1 = Base64.encode(imageBytes);
                                        sb.append(base64AssetImg1 + "*assetImg*");
                                        Log.i("Asset1 ", "ImageURI1 " + photoRow.get(i2).getBase64imgAsset1());
                                        file1 = new File(uri.getPath());
                                    }

                                    if (photoRow.get(i2).getBase64imgAsset2() != null) {
                                        Uri uri = Uri.parse(photoRow.get(i2).getBase64imgAsset2());
                                        Bitmap bitmap = resizeImagebyHeight(uri.toString());
                                        float newWidth = Math.min(1024 / (float) bitmap.getWidth(), 1024 / (float) bitmap.getHeight());
                                        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * newWidth / 2), Math.round(bitmap.getHeight() * newWidth / 2), true);
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        resizedBitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                                        byte[] imageBytes = baos.toByteArray();
                                        base64AssetImg2 = Base64.encode(imageBytes);
                                        sb.append(base64AssetImg2 + "*assetImg*");
                                        Log.i("Asset2 ", "ImageURI2 " + photoRow.get(i2).getBase64imgAsset2());
                                        file2 = new File(uri.getPath());
                                    }

                                    if (photoRow.get(i2).getBase64imgAsset3() != null) {
                                        Uri uri = Uri.parse(photoRow.get(i2).getBase64imgAsset3());
                                        Bitmap bitmap = resizeImagebyHeight(uri.toString());
                                        float newWidth = Math.min(1024 / (float) bitmap.getWidth(), 1024 / (float) bitmap.getHeight());
                                        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * newWidth / 2), Math.round(bitmap.getHeight() * newWidth / 2), true);
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        resizedBitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                                        byte[] imageBytes = baos.toByteArray();
                                        base64AssetImg3 = Base64.encode(imageBytes);
                                        sb.append(base64AssetImg3 + "*assetImg*");
                                        Log.i("Asset3 ", "ImageURI3 " + photoRow.get(i2).getBase64imgAsset3());
                                        file3 = new File(uri.getPath());
                                    }

                                    if (photoRow.get(i2).getBase64imgAsset4() != null) {
                                        Uri uri = Uri.parse(photoRow.get(i2).getBase64imgAsset4());
                                        Bitmap bitmap = resizeImagebyHeight(uri.toString());
                                        float newWidth = Math.min(1024 / (float) bitmap.getWidth(), 1024 / (float) bitmap.getHeight());
                                        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * newWidth / 2), Math.round(bitmap.getHeight() * newWidth / 2), true);
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        resizedBitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                                        byte[] imageBytes = baos.toByteArray();
                                        base64AssetImg4 = Base64.encode(imageBytes);
                                        sb.append(base64AssetImg4 + "*assetImg*");
                                        Log.i("Asset4 ", " ImageURI4" + photoRow.get(i2).getBase64imgAsset4());
                                        file4 = new File(uri.getPath());
                                    }
                                    // Updated after each photo row, so it always holds everything
                                    // appended so far.
                                    assetImage = sb.toString();
                                }
                            }

                            _statusVisit = util.GetCallHttpApi1(urlClass.markAudit,
                                    token,
                                    singlerow2.get(i6).getCheckintype(),
                                    singlerow2.get(i6).getReasonId(),
                                    singlerow2.get(i6).getClientSiteId(),
                                    singlerow2.get(i6).getmLatLong(),
                                    singlerow2.get(i6).getCheckListQusId(),
                                    singlerow2.get(i6).getCheckListRes(),
                                    singlerow2.get(i6).getNoReason(),
                                    singlerow2.get(i6).getEtRemarks(),
                                    singlerow2.get(i6).getEquipment(),
                                    singlerow2.get(i6).getLocationDetails(),
                                    singlerow2.get(i6).getBase64imgUserPhoto(),
                                    assetImage,
                                    singlerow2.get(i6).getTime(),
                                    singlerow2.get(i6).getGetVersionName(),
                                    singlerow2.get(i6).getBatteryStatus(),
                                    singlerow2.get(i6).getDataStatus(),
                                    singlerow2.get(i6).getDeviceDetails(),
                                    singlerow2.get(i6).getIsOffline(),
                                    singlerow2.get(i6).getLocationStatus());
                            // Asset files are deleted only after the server accepts the visit, so
                            // a failed upload keeps them for the next try.
                            if (_statusVisit.toLowerCase().contains("success")) {
                                siteVisitDB.singledelet();
                                singlerow2.clear();
                                deleteImage(file1);
                                deleteImage(file2);
                                deleteImage(file3);
                                deleteImage(file4);
                            }
                        }
                        ((LeadActivityHome_new) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateMenuTitle();
                                if (tv_site_reporting_count != null) {
                                    tv_site_reporting_count.setText(siteVisitDB.QueryNumEntries() + "");
                                }
                            }
                        });
                    }
                    siteVisitDB.close();
                } else {
                    _statusVisit = "No Data to Sync";
                }
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (_statusVisit != null) {
                    if (_statusVisit.toLowerCase().contains("success")) {
                        showToast("Data Synced Successfully!!");
                        Log.i("_statusDuty ", " " + _statusVisit);
                    } else if (_statusVisit.equals("No Data to Sync")) {
                        Toast.makeText(getActivity(), "No Data to Sync", Toast.LENGTH_SHORT).show();
                    } else if (_statusVisit.contains("expired")) {
                        HashMap<String, String> userDetails = new SessionManager(getActivity()).getUserInfo();
                        String empCode = userDetails.get("empcode");
                        String CompCode = userDetails.get("CompCode");
                        View view = getLayoutInflater().inflate(R.layout.relogin_layout, null, false);
                        final EditText etPASS = (EditText) view.findViewById(R.id.et_relogin_password);
                        final TextInputLayout inputLayout = (TextInputLayout) view.findViewById(R.id.til_relogin_Pass);
                        Button btnLogin = (Button) view.findViewById(R.id.btn_relogin_login);
                        reLoginAlert = new AlertDialog.Builder(getActivity()).create();
                        btnLogin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reLoginPassword = etPASS.getText().toString();
                                if (reLoginPassword.isEmpty()) {
                                    if (inputLayout.getEditText() != null) {
                                        inputLayout.getEditText().setError("can't be blank");
                                        requestFocus(etPASS);
                                    }
                                }
                                new BaseAsynLogin(getActivity(), reLoginPassword).execute();
                            }
                        });
                        reLoginAlert.setView(view);
                        reLoginAlert.setCancelable(false);
                        reLoginAlert.show();
                    } else {
                        showToast("Server Error, Please try after sometime");
                    }
                } else {
                    showToast("Server Error, Please try after sometime");
                }
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Uploads monthly site attendance rows through MarkSiteAttendance. A response containing
     * "success" or "marked" deletes the row by its _id. onPostExecute shows "Attendance Already
     * Marked" when the last response contains "marked" but not "success".
     */
    public class siteAttendanceOfflineDataSync extends AsyncTask<String, String, Void> {
        HashMap<String, String> user = session.getUserInfo();
        String empName = user.get("EmpName");
        SiteAttendanceOfflineDatabase siteAttendanceDB = new SiteAttendanceOfflineDatabase(getActivity());
        String _statusDuty;
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            try {
                progress = new ProgressDialog(getActivity());
                progress.setMessage("Please Wait... ");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(true);
                progress.show();
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                if (siteAttendanceDB.QueryNumEntries() > 0) {
                    siteAttendanceDB.open();
                    ArrayList<SiteAttendanceModel> singlerow = siteAttendanceDB.GetrowAll();
                    int count = singlerow.size();
                    for (int i = 0; i < count; i++) {
                        ArrayList<SiteAttendanceModel> singlerow2 = siteAttendanceDB.getonerow();
                        siteAttendanceDB.selectPhoto();

                        for (int i6 = 0; i6 < singlerow2.size(); i6++) {
                            _statusDuty = util.MarkSiteAttendance(urlClass.MarkMonthlySiteAttendanceApp,
                                    token,
                                    singlerow2.get(i6).getSiteId(),
                                    singlerow2.get(i6).getAttendanceDate(),
                                    singlerow2.get(i6).getSelectedMonth(),
                                    singlerow2.get(i6).getSelectedYear(),
                                    singlerow2.get(i6).getShiftType(),
                                    singlerow2.get(i6).getSvCount(),
                                    singlerow2.get(i6).getMsCount(),
                                    singlerow2.get(i6).getFsCount(),
                                    singlerow2.get(i6).getAttImgs(),
                                    singlerow2.get(i6).getCreatedAt()
                            );

                            // Rows are deleted by their own id, and the number of rows removed is
                            // logged.
                            if (_statusDuty.toLowerCase().contains("success") || _statusDuty.toLowerCase().contains("marked")) {
                                String id = singlerow2.get(i6).get_id();
                                int rowsAffected = siteAttendanceDB.singleDelete(id);
                                singlerow2.clear();
                                Log.e(TAG, "row(s) affected " + rowsAffected);
                            }
                        }
                        ((LeadActivityHome_new) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateMenuTitle();
                                if (tv_site_attendance_count != null) {
                                    tv_site_attendance_count.setText(siteAttendanceDB.QueryNumEntries() + "");
                                }
                            }
                        });
                    }
                    siteAttendanceDB.close();
                } else {
                    _statusDuty = "No Data to Sync";
                }
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (_statusDuty != null) {
                    // "success" is tested before "marked", so a response containing both is
                    // reported as synced.
                    if (_statusDuty.toLowerCase().contains("success")) {
                        showToast("Data Synced Successfully!!");
                        Log.i("_statusDuty ", " " + _statusDuty);
                    } else if (_statusDuty.toLowerCase().contains("marked")) {
                        showToast("Attendance Already Marked!!");
                        Log.i("_statusDuty ", " " + _statusDuty);
                    } else if (_statusDuty.equals("No Data to Sync")) {
                        Toast.makeText(getActivity(), "No Data to Sync", Toast.LENGTH_SHORT).show();
                    } else if (_statusDuty.contains("expired")) {
                        HashMap<String, String> userDetails = new SessionManager(getActivity()).getUserInfo();
                        String empCode = userDetails.get("empcode");
                        String CompCode = userDetails.get("CompCode");
                        View view = getLayoutInflater().inflate(R.layout.relogin_layout, null, false);
                        final EditText etPASS = (EditText) view.findViewById(R.id.et_relogin_password);
                        final TextInputLayout inputLayout = (TextInputLayout) view.findViewById(R.id.til_relogin_Pass);
                        Button btnLogin = (Button) view.findViewById(R.id.btn_relogin_login);
                        reLoginAlert = new AlertDialog.Builder(getActivity()).create();
                        btnLogin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reLoginPassword = etPASS.getText().toString();
                                if (reLoginPassword.isEmpty()) {
                                    if (inputLayout.getEditText() != null) {
                                        inputLayout.getEditText().setError("can't be blank");
                                        requestFocus(etPASS);
                                    }
                                }
                                new BaseAsynLogin(getActivity(), reLoginPassword).execute();
                            }
                        });
                        reLoginAlert.setView(view);
                        reLoginAlert.setCancelable(false);
                        reLoginAlert.show();
                    } else {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        showToast("Server Error, Please try after sometime");
                    }
                } else {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    showToast("Server Error, Please try after sometime");
                }
            } catch (Exception e) {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                e.getLocalizedMessage();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Task - setUserProfilePic
     */
    public class setUserProfilePic extends AsyncTask<String, String, Void> {
        /**
         * Blocking variant of userProfilePic: sends base64imgUserPhoto with the token through
         * Utility.getProfilePic and toasts the outcome.
         */
        HashMap<String, String> user = session.getUserInfo();
        String empName = user.get("EmpName");
        String _status, locationDetails, todayDate, time, locationStatus;
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            try {
                progress = new ProgressDialog(getActivity());
                progress.setMessage("Please Wait... ");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(true);
                progress.show();
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                _status = util.getProfilePic(urlClass.setUserProfilePicture,
                        token,
                        base64imgUserPhoto
                );
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }

                // Any response containing "success" in any case counts as success; null or
                // anything else shows the server error toast.
                if (_status != null) {
                    if (_status.toLowerCase().contains("success")) {
                        showToast("Profile Picture Updated Successfully!!");
                    } else {
                        showToast("Server Error, Please try after sometime");
                    }
                } else {
                    showToast("Server Error, Please try after sometime");
                }
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            Log.i("CheckinPage", "onProgressUpdate");
            super.onProgressUpdate(values);
        }
    }

    /**
     * Sends the logout punch: gathers location, time, battery, data usage and device details, then
     * POSTs them with punchaction "LOGOUT". Local data is cleared and the auto check-in service
     * stopped only after a response containing "success"; an error or any other body just hides
     * the dialog and leaves the user logged in.
     */
    public void sendDeviceDetailsLogout() {

        // A BaseActivity object is created only to reach its time and version helpers.
        final BaseActivity baseActivity = new BaseActivity();
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        GPSHelper gpsHelper = new GPSHelper();
        Location location = gpsHelper.getCurrentLocation(getActivity());

        // Without a current fix the static Latlng from an earlier attempt is reused, or empty text
        // if none was ever set.
        if (location != null) {
            Log.d("DashBoardActivity", "onCreateView: " + location.getLatitude() + ", " + location.getLongitude());
            String lat = String.valueOf(location.getLatitude());
            String lng = String.valueOf(location.getLongitude());
            Latlng = lat + "," + lng;
        }

        try {
            LoginAction = "LOGOUT";
            if (Latlng == null) {
                Latlng = "";
            }
            // Internet time is preferred, and the device clock is used when it is unavailable.
            time = baseActivity.getInternetTime();
            if (time == null) {
                time = baseActivity.getDeviceTime();
            }
            if (baseActivity.getInternetTodayDate() == null) {
                baseActivity.getDeviceTodayDate();
            }

            // Joins the static accuracy and speed, so 12.5 and 0.0 give "12.5/0.0".
            locationDetails = accuracy + "/" + Speed;
            boolean isLocationEnabled = checkLocationEnable();
            // Empty text replaces null because these values go into the request parameters.
            if (battery_Status == null) {
                battery_Status = "";
            }
            if (data_Status == null) {
                data_Status = "";
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.Marklogin,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("VolleyDeviceDetails ", " Response" + response);

                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        try {
                            // Order matters: clearDataAfterLogout starts LoginActivity and
                            // finishes the host, then stopServiceDemo stops the service and clears
                            // its running flag.
                            if (response.contains("success")) {
                                Log.i("SendDevice ", "Details##" + response);
                                // clear all data after successful logout
                                clearDataAfterLogout();
                                // stop the auto check-in service
                                stopServiceDemo();
                            }
                        } catch (Exception e) {
                            e.getLocalizedMessage();
                            if (pDialog != null && pDialog.isShowing()) {
                                pDialog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ErrorDeviceDetails ", "Response" + String.valueOf(error));
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            // Volley calls getParams when it builds the request body, so field values at send time
            // are used and getDeviceDetails runs at that point too.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> stringHashMap = new HashMap<>();
                stringHashMap.put("LatLong", Latlng);
                stringHashMap.put("locationDetails", locationDetails);
                stringHashMap.put("time", time);
                stringHashMap.put("_batteryStatus", battery_Status);
                stringHashMap.put("_dataStatus", data_Status);
                stringHashMap.put("punchaction", LoginAction);
                stringHashMap.put("version", baseActivity.GetVersionName());
                if (getDeviceDetails() == null) {
                    stringHashMap.put("deviceDetails", "");
                } else {
                    stringHashMap.put("deviceDetails", getDeviceDetails());
                }
                Log.i("Volley ", "MarkLogin API Executed");
                return stringHashMap;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * Returns empty text from Android 6.0 when READ_PHONE_STATE is not granted. Up to Android 9 it
     * builds "model/manufacturer/brand/SDK level/release/IP/device id" and saves it with the
     * device id in the DeviceDetails preferences; from Android 10 it returns the "AndroidID" value
     * stored in "PrefUUID", or empty text when absent.
     */
    public String getDeviceDetails() {
        final TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            String imeiNumber = null;
            if (tm != null) {
                imeiNumber = tm.getDeviceId();
            }
            WifiManager wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String ip = null;
            if (wifiManager != null) {
                ip = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
            }
            // A null IP or device id appears as the text "null", since string concatenation
            // converts null that way.
            deviceDetails = (android.os.Build.MODEL + "/" + android.os.Build.MANUFACTURER + "/" + android.os.Build.BRAND + "/" + android.os.Build.VERSION.SDK_INT + "/"
                    + android.os.Build.VERSION.RELEASE + "/" + ip + "/" + imeiNumber);
            sharedPreferences = context.getSharedPreferences(MOBILE_DETAILS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(ANDROID_ID, deviceDetails);
            editor.putString(IMEI_NO, imeiNumber);
            editor.apply();
        } else {
            deviceDetails = context.getSharedPreferences("PrefUUID", Context.MODE_PRIVATE).getString("AndroidID", "");
        }
        return deviceDetails;
    }

    /**
     * Clears the "autopref" and "showOfflineDialog" files entirely, removes only "logged" and
     * "role" from the login file, logs the session out, then opens LoginActivity with
     * FLAG_ACTIVITY_CLEAR_TOP and finishes the host with a slide animation.
     */
    public void clearDataAfterLogout() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences prefs = context.getSharedPreferences(check, Context.MODE_PRIVATE);
        SharedPreferences prefsOffline = context.getSharedPreferences("showOfflineDialog", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1 = prefs.edit();
        SharedPreferences.Editor editor = settings.edit(); // login shared preferences
        SharedPreferences.Editor prefsOfflineEditor = prefsOffline.edit(); // offline dialog shared preferences
        editor1.clear();
        editor1.apply();
        /*
         * Clear Offline Dialog Status
         * */
        prefsOfflineEditor.clear();
        prefsOfflineEditor.apply();
        /*
         * Clear role status of login
         * */
        String roleKey = "role";
        String loginkey = "logged";
        editor.remove(loginkey);
        editor.remove(roleKey);
        editor.apply();

        // Runs after the preference edits, so the session is ended last before the screen changes.
        this.session.logoutUser();
        Toast.makeText(getActivity(), "Log Out Successful.", Toast.LENGTH_LONG).show();
        // After logout redirect user to Login Activity
        Intent i = new Intent(getActivity(), LoginActivity.class);
        // Closing all the Activities
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            getActivity().finish();
        }
    }

    /**
     * Stops the service and stores false only when the service is listed as running; if it is
     * already stopped, the stored running flag is left as it was.
     */
    public void stopServiceDemo() {
        boolean isServiceRunning = isMyServiceRunning(AutoCheckInService.class);
        if (isServiceRunning) {
            Log.i("Service", " isRunning " + isServiceRunning);

            context.stopService(new Intent(getActivity(), AutoCheckInService.class));
            if (getActivity() != null) {
                ServicePreference servicePreference = new ServicePreference(getActivity());
                servicePreference.setIsRunning(false);
            }
            Log.i("Service", " is RunningPref False");

        }
    }

    /**
     * result stays true only while every permission is granted; any missing one requests the whole
     * array again, already granted ones included. With no arguments nothing is requested.
     */
    private void checkPermission(int requestCode, String... permissions) {
        boolean result = true;
        for (String permission : permissions) {
            result = result && ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (!result) {
            ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
        }
    }

    /**
     * Ignores a null or missing file and logs only when the deletion succeeds.
     */
    private void deleteImage(File file) {
        if (file != null) {
            if (file.exists()) {
                if (file.delete()) {
                    Log.i("AssetImage ", "File Deleted " + file);
                }
            }
        }
    }

    /**
     * When the view takes focus, the soft keyboard is forced visible for the host window.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Collects the ungranted ones among phone state, camera, external storage read and calendar
     * write, requests them in one dialog and returns false; returns true only when all four are
     * already granted. The result reflects the state before the user answers.
     */
    public boolean checkAndRequestPermissions() {
        int gps = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        int camera = ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA);
        int storage = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeCalendar = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR);
        final List<String> listPermissionsNeeded = new ArrayList<>();

        if (gps != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.READ_PHONE_STATE);
        }
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.CAMERA);
        }
        if (storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writeCalendar != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_CALENDAR);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /* Connection Handler */
    public boolean isInternetWorking() {
        // True when any network reports the CONNECTED state; no request is made, so a connected
        // network without internet access still counts.
        boolean success = false;
        if (isconnected()) {
            success = true;
        }
        return success;
    }

    /**
     * Returns false when the fragment is detached or no network information is available.
     */
    boolean isconnected() {
        if (getActivity() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
                if (networkInfos != null) {
                    for (NetworkInfo networkInfo : networkInfos) {
                        // The first CONNECTED network ends the loop.
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses getActivity as the toast context, so it expects the fragment to be attached.
     */
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sums pending duty, auto check-in, site attendance and fine reporting rows, for example 1, 0,
     * 2 and 0 make 3, and writes the total into the sync menu item and the toolbar badge. When the
     * item is not in the toolbar menu only a log line is written and the badge keeps its old
     * value. It runs on the main thread, from onResume or from the upload tasks through
     * runOnUiThread.
     */
    public void updateMenuTitle() {
        Menu menu = toolbar.getMenu();
        DutyOfflineDatabase dutyOfflineDatabase = new DutyOfflineDatabase(getActivity());
        AutoCheckinOfflineDatabase autoCheckinOfflineDatabase = new AutoCheckinOfflineDatabase(getActivity());
        SiteAttendanceOfflineDatabase siteAttendanceOfflineDatabase = new SiteAttendanceOfflineDatabase(getActivity());
        FineReportingOfflineDatabase fineReportingOfflineDatabase = new FineReportingOfflineDatabase(getActivity());

        dutyOfflineDatabase.open();
        final long dutyCount = dutyOfflineDatabase.QueryNumEntries();
        dutyOfflineDatabase.close();

        autoCheckinOfflineDatabase.open();
        long autoCheckinCount = autoCheckinOfflineDatabase.QueryNumEntries();
        autoCheckinOfflineDatabase.close();

        siteAttendanceOfflineDatabase.open();
        long siteAttendanceCount = siteAttendanceOfflineDatabase.QueryNumEntries();
        siteAttendanceOfflineDatabase.close();

        fineReportingOfflineDatabase.open();
        long fineReportingCount = fineReportingOfflineDatabase.QueryNumEntries();
        fineReportingOfflineDatabase.close();

        MenuItem menuItem = menu.findItem(R.id.action_sync_offline);
        // The int cast keeps the label short; totals are taken from four table counts.
        int offlineCount = (int) (dutyCount + autoCheckinCount + siteAttendanceCount + fineReportingCount);
        if (menuItem != null) {
            // these lines update the name of the menu Item
            String title = "Sync Offline Data       " + offlineCount;
            menuItem.setTitle(title);
            tvAppBarOfflineCount.setText(offlineCount + "");
        } else Log.i(TAG, "onResume: menu null");
    }

    /**
     * Required by View.OnClickListener; the cards use their own listeners.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Sends a sample on the first reading, while batteryLevel is still -1, or when the level
     * differs from the last sent one, since ">= 1" on integers means any change: 57 after 57 is
     * skipped, 56 is sent. The level is also kept as battery_Status for the logout request.
     */
    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // Temperature arrives in tenths of a degree Celsius, so 312 becomes 31.2 in the
                // sample below.
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

                //Only update if level changed by at least 1%
                boolean levelChanged = Math.abs(level - batteryLevel) >= 1;

                if (batteryLevel == -1 || levelChanged) {
                    batteryLevel = level;

                    Map<String, Object> data = new HashMap<>();
                    data.put("battery_level", batteryLevel);
                    data.put("temperature", temperature / 10.);
                    data.put("voltage", voltage);

                    store.add(data);

                    try {
                        // A send failure is printed, and battery_Status is still updated
                        // afterwards.
                        iobeam.sendAsync();
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                    battery_Status = String.valueOf(level);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Each tick adds sent and received bytes for uid, converts the total to whole kilobytes and
     * stores the text in the session: 5000 bytes give "4", and anything under 1024 gives "0". It
     * reposts itself every 1000 ms on mHandler until its callbacks are removed.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            long KB;
            long total = TrafficStats.getUidTxBytes(uid) + TrafficStats.getUidRxBytes(uid);
            totalBytes = total;
            if (totalBytes >= 1024) {
                KB = totalBytes / 1024;
                data_Status = Long.toString(KB);
            } else {
                data_Status = Long.toString(0);
            }
            // A new SessionManager replaces the session field on every tick.
            session = new SessionManager(getActivity());
            session.storeUserDetails(data_Status);

            mHandler.postDelayed(mRunnable, 1000);
        }

    };

    /**
     * Compresses the photo to at most 350 by 350 pixels as WEBP at quality 85, falling back to the
     * original file on IOException, then stamps the current date and time in yellow near the
     * bottom right. The stamp is the ordinal day from suffixes followed by the " MMM,yyyy
     * HH:mm:ss" pattern. compressedImage is overwritten as a side effect.
     */
    public Bitmap resizeImagebyHeight(String photoPath) {

        File file = new File(photoPath);
        try {
            compressedImage = new id.zelory.compressor.Compressor(getActivity()).setMaxWidth(350).setMaxHeight(350).setQuality(85).setCompressFormat(Bitmap.CompressFormat.WEBP).compressToFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            compressedImage = file;
        }
        Bitmap image = BitmapFactory.decodeFile(compressedImage.getAbsolutePath());
        // Decoded bitmaps are immutable, and Canvas needs a mutable one, so the image is copied as
        // ARGB_8888 first.
        Bitmap alteredBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(alteredBitmap);
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_MONTH runs from 1 to 31, so index 0 of suffixes is never used and day 21 gives
        // "21st".
        String suffix = suffixes[dayOfMonth];

        SimpleDateFormat sdf = new SimpleDateFormat(" MMM,yyyy HH:mm:ss");
        String formattedDate = sdf.format(new Date());
        Paint paint = new Paint();
        // Fragment.getResources throws IllegalStateException when the fragment is not attached,
        // and this method runs on the upload tasks' background threads.
        paint.setColor(getResources().getColor(R.color.yellow));
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        Rect bounds = new Rect();
        paint.getTextBounds(suffix + formattedDate, 0, formattedDate.length(), bounds);
        int y = (alteredBitmap.getHeight() - bounds.height());
        // Text size 10 is set after the first measurement, so y uses bounds measured at the
        // paint's default size, while the width below is measured at size 10.
        paint.setTextSize(10f);
        paint.setStrokeWidth(8);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
        paint.setXfermode(porterDuffXfermode);
        int x = (alteredBitmap.getWidth() - bounds.width()) / 2;
        paint.getTextBounds(suffix + formattedDate, 0, suffix.length() + formattedDate.length(), bounds);
        int width = bounds.width();
        width += 5;
        paint.setTextAlign(Paint.Align.LEFT);
        // The text starts at the canvas width minus the measured width minus 5: on a
        // 350-pixel-wide image with 120-pixel text it starts at x = 225.
        canvas.drawText(suffix + formattedDate, canvas.getWidth() - width, y + 10, paint);
        return alteredBitmap;
    }

    /**
     * Ordinal labels indexed by day of month; the array needs 32 entries so day 31 is a valid
     * index.
     */
    public String[] suffixes =
            //    0     1     2     3     4     5     6     7     8     9
            {"0th", "1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th", "9th",
                    //    10    11    12    13    14    15    16    17    18    19
                    "10th", "11th", "12th", "13th", "14th", "15th", "16th", "17th", "18th", "19th",
                    //    20    21    22    23    24    25    26    27    28    29
                    "20th", "21st", "22nd", "23rd", "24th", "25th", "26th", "27th", "28th", "29th",
                    //    30    31
                    "30th", "31st"
            };
}

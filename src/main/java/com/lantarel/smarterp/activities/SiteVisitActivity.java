/*
 * Runs a site-report screen. The user picks a site and an activity from lists stored on the
 * device, answers that activity's radio-button questions, and takes up to four asset photos plus
 * one user photo; the user photo's result is what starts the upload. Control runs from
 * btnTakePhoto through validation and checkin to showDialog, then from the dialog's submit button
 * to the camera, then onActivityResult, then markSiteVisit. markSiteVisit posts the report with
 * Volley, or stores it in SiteVisitOfflineDatabase when there is no connection. Location, battery
 * level and app traffic are gathered in the background into fields that markSiteVisit reads when
 * it builds the request. All camera launches share currentImagePath, so only one capture can be
 * outstanding at a time.
 */
package com.lantarel.smarterp.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.adapters.ReasonsQuestionsAdapter;
import com.lantarel.smarterp.databases.ReasonsDatabase;
import com.lantarel.smarterp.databases.SiteDetailsDatabase;
import com.lantarel.smarterp.databases.SiteVisitOfflineDatabase;
import com.lantarel.smarterp.models.Questions;
import com.lantarel.smarterp.models.SiteDetails;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.ExpandableHeightListView;
import com.lantarel.smarterp.util.HelperListView;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.textfield.TextInputLayout;
import com.iobeam.api.ApiException;
import com.iobeam.api.client.Iobeam;
import com.iobeam.api.resource.DataStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

/**
 * Acts as its own click handler, Play services connection and failure callback, fused-location
 * listener and BaseActivity task callback. The activity reference and helpers used throughout,
 * such as isInternetWorking, showToast, checkLocationEnable and resizeImagebyHeight, are inherited
 * from BaseActivity.
 */
public class SiteVisitActivity extends BaseActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        BaseActivity.OnTaskCompleted {

    /**
     * These fields are static, so the latest fix values are shared by every instance of this
     * class. onLocationChanged writes them, and markSiteVisit formats accuracy and Speed into
     * locationDetails.
     */
    public static double Bearing, accuracy, Speed;
    /**
     * These values are passed unchanged to the iobeam builder in onCreate. That builder runs
     * inside a try block, so if it throws, iobeam and store stay null and the battery receiver's
     * RuntimeException catch absorbs the later store.add call.
     */
    private static final String DEVICE_ID = null;
    private static final String PROJECT_TOKEN = null;
    private static final long PROJECT_ID = -1;
    /**
     * Holds the last fix as "latitude,longitude", for example "12.5,77.1". markSiteVisit replaces
     * null with "" so the LatLong parameter always has a value.
     */
    public static String mLatLong;
    /**
     * Filled by checkin with one Questions entry per answered row, carrying the question id, the
     * chosen radio text and the comment text. markSiteVisit flattens it into the comma-joined
     * checklist strings.
     */
    ArrayList<Questions> QuestionArraylist;
    AutoCompleteTextView actv_site;
    AutoCompleteTextView actv_reason;
    Button btnSubmit;
    Button btnTakePhoto;
    View nextChild;
    EditText etRemarks;
    ImageView ivImage;
    ImageView ivImageRemove;
    TextView tv_asset1, tv_asset2, tv_asset3, tv_asset4;
    LinearLayout main_layout, img_layout, ll_userPhoto, ll_clickUserPhoto, ll_clickAssetPhoto;
    HorizontalScrollView scrollLeft;
    Location myLocation;
    ReasonsQuestionsAdapter questionsAdapter;
    ArrayList<Questions> getNoReason;
    /**
     * Rebuilt on every markSiteVisit call. The Volley getParams override reads them when the
     * request body is built, not when the request is created.
     */
    StringBuilder checkListQusId, checkListRes, noReason;
    /**
     * currentImagePath is the absolute path of the file last created by getImageFile, and every
     * photo branch of onActivityResult parses it. reasonId starts empty and is set only by the
     * activity dropdown, then sent as ReasonId.
     */
    String currentImagePath, UserPicURI, userID, token, reasonId = "";
    ArrayList<Questions> getReasons;
    String _batteryStatus, _dataStatus;
    ArrayList<Questions> getQuestions;
    /**
     * Sum of sent and received bytes for this uid, refreshed each second by mRunnable.
     */
    long totalBytes;
    ReasonsDatabase questionsDatabase;
    Toolbar toolbar;
    Utility util;
    UrlClass urlClass;
    SessionManager session;
    ProgressDialog progress;
    String time, locationDetails, locationStatus;
    private String base64imgUserPhoto = "";
    /**
     * Encoded asset photos in slot order. markSiteVisit clears it and refills it from the slots
     * whose isDefaultShowAsset flag is false, then joins it into AssestImg.
     */
    ArrayList<String> base64imgAssetPhotoList;
    int childcount = 0;
    private ImageView imgUserPhoto;
    /**
     * Request codes that onActivityResult branches on. REQUEST_TAKE_PHOTO is the user photo that
     * triggers submission. REQUEST_TAKE_PHOTO_ASSET is a free photo added to img_layout.
     * IMAGE_REQ1 to IMAGE_REQ4 are the dialog's four asset slots. The values must stay distinct or
     * two branches would collide.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_TAKE_PHOTO_ASSET = 2;
    private static final int IMAGE_REQ1 = 101;
    private static final int IMAGE_REQ2 = 102;
    private static final int IMAGE_REQ3 = 103;
    private static final int IMAGE_REQ4 = 104;
    /**
     * Passed to startResolutionForResult when the location settings need the user to switch
     * location on.
     */
    private static final int REQUEST_LOCATION = 1001;
    String reLoginPassword;
    AlertDialog reLoginAlert;
    private GoogleApiClient mGoogleApiClient;
    private LocationManager mLocationManager = null;
    /**
     * String copies of the coordinates. initializeLocationManager overwrites both with a marker
     * text when an HTTP proxy system property is set.
     */
    String lat = null, lng = null;
    /**
     * Appended to the remarks on every submission. It is private and nothing after this
     * initializer assigns it, so the remarks keep their typed text unchanged.
     */
    private String alertMockLocation = "";
    private SiteDetailsDatabase newSiteDB;
    /**
     * -1 means no battery broadcast has been seen yet, so the first broadcast always records a
     * data point.
     */
    private int currentBatteryLevel = -1;
    /**
     * AssestImg holds the asset photos joined with the "*assetImg*" separator. clientSiteId is set
     * when a site is picked from the dropdown and stays empty until then.
     */
    private String AssestImg, clientSiteId = "";
    private String Assest1, Assest2, Assest3, Assest4;
    private String asset1Base64, asset2Base64, asset3Base64, asset4Base64;
    private String Assest1URI, Assest2URI, Assest3URI, Assest4URI;
    private Iobeam iobeam;
    long txApp = 0;
    long rxApp = 0;
    /**
     * uid is this app's Linux user id, which mRunnable passes to TrafficStats.
     */
    int uid = 0;
    private DataStore store;
    private Location location1;
    ImageView iv_asset1, iv_asset2, iv_asset3, iv_asset4;
    ImageView iv_showasset1, iv_showasset2, iv_showasset3, iv_showasset4;
    /**
     * Site list loaded by setSite. The dropdown's touch and click listeners read it to map a
     * chosen name back to its id.
     */
    ArrayList<SiteDetails> sites = null;
    /**
     * A true flag means the slot shows its placeholder and holds no photo. A captured slot photo
     * sets its flag to false. Deleting that photo, or finishing a submission after the user photo,
     * sets it back to true. markSiteVisit uploads only slots whose flag is false.
     */
    public boolean isDefaultShowAsset1 = true, isDefaultShowAsset2 = true, isDefaultShowAsset3 = true, isDefaultShowAsset4 = true;
    File imageFile;
    /**
     * Must equal the authority of a FileProvider declared for the app, or
     * FileProvider.getUriForFile throws IllegalArgumentException. Every caller catches that, so
     * the camera simply never opens.
     */
    private String authority = "com.lantarel.smarterp.fileprovider";

    /**
     * Builds the toolbar, the Play services client, the databases and the views, then fills both
     * dropdowns and starts telemetry. It also asks for location to be switched on when it is off.
     * The client is only built here; connecting it happens in onStart, which runs after this
     * method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.site_visit_test);

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView toolbarTitle = toolbar.findViewById(R.id.appBar_title);
        toolbarTitle.setText("Site Reporting");

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 (M) onward, hence the version check;
        // the flag makes the status-bar icons dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Registers this activity for connection callbacks. onConnected then starts location
        // updates.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        util = new Utility(activity);
        urlClass = new UrlClass(activity);
        newSiteDB = new SiteDetailsDatabase(activity);
        questionsDatabase = new ReasonsDatabase(activity);

        actv_site = findViewById(R.id.actv_site);
        actv_reason = findViewById(R.id.actv_reasons);
        ll_clickUserPhoto = findViewById(R.id.ll_clickUserPhoto);
        ll_clickAssetPhoto = findViewById(R.id.ll_clickAssetPhoto);
        ll_userPhoto = findViewById(R.id.ll_userPhoto);
        main_layout = findViewById(R.id.main_ll_audit);
        img_layout = findViewById(R.id.img_layout);
        scrollLeft = findViewById(R.id.scrollLeft);
        btnTakePhoto = findViewById(R.id.btnTakePhoto);
        imgUserPhoto = findViewById(R.id.imgUserPhoto);
        etRemarks = findViewById(R.id.etRemarks);
        lvQuestion = findViewById(R.id.lvQuestion);
        lvQuestion.setExpanded(true);
        progress = new ProgressDialog(activity);

        ll_clickUserPhoto.setOnClickListener(this);
        ll_clickAssetPhoto.setOnClickListener(this);
        btnTakePhoto.setOnClickListener(this);
        // Created before any submission, because markSiteVisit calls clear() on it without a null
        // check.
        base64imgAssetPhotoList = new ArrayList<>();

        // Both dropdowns are filled from local databases, so they are usable without a network.
        setReasons();
        setSite();

        try {
            String storagePath = getFilesDir().getAbsolutePath();
            // The data store declares the three columns that batteryInfoReceiver fills under the
            // same keys. saveIdToPath keeps the device id under the app's private files directory.
            iobeam = new Iobeam.Builder(PROJECT_ID, PROJECT_TOKEN)
                    .saveIdToPath(storagePath)
                    .setDeviceId(DEVICE_ID)
                    .build();
            store = iobeam.createDataStore("battery_level", "temperature", "voltage");
            uid = getApplication().getApplicationInfo().uid;
            // Overrides the value from the line above; myUid() is the uid used by TrafficStats
            // from here on.
            uid = android.os.Process.myUid();
            if (rxApp == TrafficStats.UNSUPPORTED || txApp == TrafficStats.UNSUPPORTED) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Uh Oh!");
                builder.setMessage("Your device does not support traffic stat monitoring.");
                builder.show();
            } else {
                // Takes baseline counter readings, then schedules mRunnable to sample every second
                // on mHandler.
                txApp = TrafficStats.getUidTxBytes(uid);
                rxApp = TrafficStats.getUidRxBytes(uid);
                mHandler.postDelayed(mRunnable, 1000);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // When location is reported as off, checkLocationRequest asks Play services to show its
        // enable-location dialog.
        if (!checkLocationEnable()) {
            checkLocationRequest();
        }
    }

    /**
     * Loads sites from SiteDetailsDatabase into actv_site. An empty table disables the field and
     * shows a placeholder. A non-empty one gets an autocomplete adapter of site names and a click
     * handler that maps the chosen name to clientSiteId. A null list leaves the field as the
     * layout set it.
     */
    private void setSite() {
        try {
            newSiteDB.open();
            sites = newSiteDB.getSites();
            if (sites != null) {
                if (sites.size() == 0) {
                    actv_site.setText(R.string.no_site_available);
                    actv_site.setEnabled(false);
                }
            }

            if (sites != null && sites.size() > 0) {
                actv_site.setText(R.string.select_site);
                ArrayList<String> spinnersData = new ArrayList<>();
                for (SiteDetails siteDetails : sites) {
                    spinnersData.add(siteDetails.getSiteName());
                }

                final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinner_layout, spinnersData);

                actv_site.setThreshold(1);//will start working from first character
                actv_site.setAdapter(adapter);
                // Calling filter(null) clears any typed filter, so tapping a field that already
                // holds text still lists every site. Returning false lets the view handle the
                // touch as usual, such as placing the cursor.
                actv_site.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (sites.size() > 0) {
                            if (!actv_site.getText().toString().equals("")) {
                                adapter.getFilter().filter(null);
                            }
                            actv_site.showDropDown();
                        }
                        return false;
                    }
                });

                actv_site.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        String siteName = adapter.getItem(i);
                        for (SiteDetails siteItem : sites) {
                            if (siteItem.getSiteName().equals(siteName)) {
                                clientSiteId = siteItem.getSiteId().trim();
                                break;
                            }
                        }
                    }
                });
            }
            newSiteDB.close();
        } catch (RuntimeException ignored) {
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * Loads activity reasons from ReasonsDatabase into actv_reason, following the same empty and
     * non-empty handling as setSite. Choosing a reason sets reasonId and loads that reason's
     * questions into lvQuestion.
     */
    private void setReasons() {
        try {
            questionsDatabase.open();
            getReasons = questionsDatabase.getAllReasons();

            if (getReasons != null) {
                if (getReasons.size() == 0) {
                    actv_reason.setText(R.string.no_activity_available);
                    actv_reason.setEnabled(false);
                }
            }
            ArrayList<String> questionList;
            if (getReasons != null && getReasons.size() > 0) {
                actv_reason.setText(R.string.select_Activity);
                questionList = new ArrayList<>();
                for (Questions questions : getReasons) {
                    questionList.add(questions.getReasonName());
                }
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinner_layout, questionList);
                actv_reason.setThreshold(1);//will start working from first character
                actv_reason.setAdapter(adapter);
                actv_reason.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if ((getReasons != null) && (getReasons.size() > 0)) {
                            if (!actv_reason.getText().toString().equals("")) {
                                adapter.getFilter().filter(null);
                            }
                            actv_reason.showDropDown();
                        }
                        return false;
                    }
                });
                actv_reason.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Finds the id by name; with duplicate names the first match wins. If no
                        // name matches, reasonId keeps its previous value and that reason's
                        // questions are loaded.
                        String reasonName = adapter.getItem(i);
                        for (Questions reasonItem : getReasons) {
                            if (reasonItem.getReasonName().equals(reasonName)) {
                                reasonId = reasonItem.getReasonId().trim();
                                break;
                            }
                        }
                        setQuestionsFrom(reasonId);
                        if (questionsAdapter != null) {
                            questionsAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            questionsDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ExpandableHeightListView lvQuestion;

    ArrayList<String> questionArray;

    /**
     * Replaces getQuestions with the questions stored for reasonId and binds a new adapter to
     * lvQuestion. With no questions, getQuestions is an empty list, so checkin has nothing to
     * verify, and the list is cleared. HelperListView.getListViewSize runs after setAdapter so it
     * measures the new rows.
     */
    private void setQuestionsFrom(String reasonId) {
        questionsDatabase.open();
        getQuestions = new ArrayList<>();
        questionArray = new ArrayList<>();
        ArrayList<Questions> questions = questionsDatabase.getRecordFrom(reasonId);
        if (questions != null && questions.size() > 0) {
            getQuestions = questions;
            questionArray = new ArrayList<>();
            for (Questions question : questions) {
                questionArray.add(question.getQuestionName());
            }
            questionsAdapter = new ReasonsQuestionsAdapter(activity, getQuestions);
            lvQuestion.setAdapter(questionsAdapter);
            HelperListView.getListViewSize(lvQuestion);
            questionsAdapter.notifyDataSetChanged();
        } else {
            showToast("Question list not found");
            lvQuestion.setAdapter(null);
        }
        questionsDatabase.close();
    }

    /**
     * Connects the location client, loads the session credentials and registers the battery
     * receiver. ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
     * battery state right away.
     */
    @Override
    protected void onStart() {
        try {
            super.onStart();
            if (mGoogleApiClient == null) {
                mGoogleApiClient = new GoogleApiClient.Builder(activity)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
            }
            mGoogleApiClient.connect();
            // Assigns session, userID and token. mRunnable calls session.storeUserDetails, and the
            // upload sends token as the bearer, so this must run before either is used.
            SessionManager();
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryInfoReceiver, ifilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the traffic sampler and location updates. removeLocationUpdates needs a connected
     * client, hence the isConnected check.
     */
    @Override
    protected void onDestroy() {
        try {
            mHandler.removeCallbacks(mRunnable);
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            super.onDestroy();
            unregisterReceiver(batteryInfoReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int level;
    private Handler mHandler = new Handler();
    // Publishes this app's total traffic in KB every second
    private final Runnable mRunnable = new Runnable() {
        // TrafficStats counts bytes since boot for the uid, not since this screen opened. For
        // example, 5000 bytes gives 5000 / 1024 = 4 KB by integer division, and anything under
        // 1024 gives "0". The value goes to the session store and to _dataStatus, which is sent as
        // dataUsage.
        public void run() {
            long newTxApp = TrafficStats.getUidTxBytes(uid);
            long newRxApp = TrafficStats.getUidRxBytes(uid);
            totalBytes = newTxApp + newRxApp;
            if (totalBytes >= 1024) {
                long toKiloBytes = totalBytes / 1024;
                _dataStatus = Long.toString(toKiloBytes);
            } else {
                _dataStatus = Long.toString(0);
            }
            session.storeUserDetails(_dataStatus);
            // Re-posts itself, so sampling continues until onDestroy removes the callback.
            mHandler.postDelayed(mRunnable, 1000);
        }
    };
    /**
     * Turns battery broadcasts into iobeam data points and keeps _batteryStatus current for the
     * report.
     */
    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {


                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

                // Levels are ints, so ">= 1" means any change from the last recorded level. The
                // starting value -1 lets the first broadcast through.
                if (currentBatteryLevel == -1 || Math.abs(level - currentBatteryLevel) >= 1) {
                    currentBatteryLevel = level;
                    //add data point
                    final Map<String, Object> map = new HashMap<>();
                    map.put("battery_level", currentBatteryLevel);
                    // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 312 becomes 31.2.
                    map.put("temperature", temperature / 10.0);
                    map.put("voltage", voltage);
                    store.add(map);
                    //send data point
                    try {
                        // Sends the queued points without blocking the receiver. A failure is only
                        // logged and does not stop _batteryStatus from updating.
                        iobeam.sendAsync();
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                    // Updated only when a point is recorded. It holds the level as text and is
                    // sent as batteryStatus.
                    _batteryStatus = String.valueOf(level);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called by the fused provider and directly by onConnected and initializeLocationManager. It
     * copies bearing, accuracy and speed into the static fields and rebuilds mLatLong, for example
     * "12.5,77.1". A null location leaves every field unchanged.
     */
    @Override
    public void onLocationChanged(Location location) {
        myLocation = location;
        if (myLocation != null) {
            try {
                Bearing = myLocation.getBearing();
                accuracy = myLocation.getAccuracy();
                Speed = myLocation.getSpeed();
                mLatLong = location.getLatitude() + "," + location.getLongitude();
                location1 = location;
            } catch (Exception e) {
                Log.d("JD", "onLocationChanged", e);
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Requests high-accuracy updates every 4 s when either location permission is granted. It then
     * seeds the fields from the last known fix and, if there is none, falls back to the platform
     * LocationManager.
     */
    @Override
    public void onConnected(Bundle bundle) {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(4000);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
        myLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (myLocation != null) {
            mLatLong = String.valueOf(myLocation.getLatitude()) + "," + String.valueOf(myLocation.getLongitude());
            // Splits mLatLong back into lat and lng; for example, "12.5,77.1" gives "12.5" and
            // "77.1".
            lat = mLatLong.split(",")[0];
            lng = mLatLong.split(",")[1];
            onLocationChanged(myLocation);
        } else {
            initializeLocationManager();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Runs its body only once, because mLocationManager stays set afterward. It tries the GPS
     * provider's last fix first and the network provider's second. Without either location
     * permission it returns after setting mLocationManager, so a later call does nothing.
     */
    private void initializeLocationManager() {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location location = null;
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                lat = String.valueOf(location.getLatitude());
                lng = String.valueOf(location.getLongitude());
                onLocationChanged(location);
                // onLocationChanged has already stored the real coordinates in mLatLong, so only
                // lat and lng receive the marker text.
                if (null != System.getProperty("http.proxyHost") && !System.getProperty("http.proxyHost").equals("")) {
                    lat = "proxy found!!";
                    lng = "proxy found!!";
                }
            } else {
                location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    lng = String.valueOf(location.getLongitude());
                    lat = String.valueOf(location.getLatitude());
                    onLocationChanged(location);
                    if (null != System.getProperty("http.proxyHost") && !System.getProperty("http.proxyHost").equals("")) {
                        lat = "proxy found!!";
                        lng = "proxy found!!";
                    }
                }
            }
        }
    }

    /**
     * Handles the layout buttons. The asset area opens the camera for a free photo. btnTakePhoto
     * starts the submission flow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_clickAssetPhoto:
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        imageFile = null;
                        try {
                            imageFile = getImageFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (imageFile != null) {
                            // The camera app writes the full-size image into imageFile through
                            // this content URI. onActivityResult then reads it back by
                            // currentImagePath, because the result intent carries no image when
                            // EXTRA_OUTPUT is set.
                            Uri imageuri = FileProvider.getUriForFile(this, authority, imageFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
                            startActivityForResult(intent, REQUEST_TAKE_PHOTO_ASSET);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnTakePhoto:
                // Checks the selections first, then requires every question to be answered, and
                // only then opens the photo dialog. The actual upload waits for the user photo
                // taken from that dialog.
                if (validation()) {
                    if (checkin()) {
                        showDialog(this, "", "");
                    }
                }
                break;
        }
    }

    /**
     * Rejects the placeholder texts. The literals must match the strings that setSite and
     * setReasons put into the fields, or an unselected dropdown would pass. The check looks at the
     * field text, not at clientSiteId or reasonId.
     */
    private boolean validation() {
        if (actv_site.getText().toString().contentEquals("---Select location---") || actv_site.getText().toString().contentEquals("---No location available---")) {
            Toast.makeText(this, "Please select location", Toast.LENGTH_SHORT).show();
            return false;
        } else if (actv_reason.getText().toString().equals("---Select Activity---") || actv_reason.getText().toString().equals("---No Activity Available--")) {
            Toast.makeText(this, "Please select Activity", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Creates an empty .jpg in the app's external Pictures directory, named like
     * "jpg_<timestamp>_<random digits>.jpg". createTempFile adds the digits, so two captures in
     * the same second still get distinct files. Setting currentImagePath here is what lets
     * onActivityResult find the photo.
     */
    private File getImageFile() throws IOException {
        String timestamp = new SimpleDateFormat("yyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "jpg_" + timestamp + "_";
        File imagePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", imagePath);
        currentImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Asks Play services whether the current settings satisfy a high-accuracy request.
     * setAlwaysShow(true) shows the enable dialog without a "never" option. Only
     * RESOLUTION_REQUIRED is acted on; every other status returns silently.
     */
    public void checkLocationRequest() {
        try {
            LocationRequest mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(30 * 1000);
            mLocationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                                status.startResolutionForResult(activity, REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {
                                e.fillInStackTrace();
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the signed-in user's id and bearer token from SessionManager. A failure leaves them
     * unset, and the upload then sends "Bearer null".
     */
    private void SessionManager() {
        try {
            session = new SessionManager(activity);
            HashMap<String, String> user = session.getUserInfo();
            userID = user.get("UserID");
            token = user.get("token");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Routes every camera result by request code. Each photo is decoded through
     * resizeImagebyHeight, scaled so its longer side becomes 512 px, PNG-encoded and
     * Base64-encoded. A cancelled capture (resultCode not RESULT_OK) matches no branch and changes
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            ll_userPhoto.setVisibility(View.GONE);
            Uri uri = Uri.parse(currentImagePath);
            Bitmap bitmap = null;
            try {
                bitmap = resizeImagebyHeight(uri.toString());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            Bitmap resized = null;
            if (bitmap != null) {
                try {
                    float width = 1024;
                    float height = 1024;
                    // ratio fits the bitmap into 1024 x 1024 and the division by 2 halves it
                    // again. For example, 2000 x 1500 gives ratio = min(0.512, 0.683) = 0.512, so
                    // the result is 512 x 384. A smaller bitmap such as 800 x 600 is scaled up to
                    // the same 512 x 384.
                    float ratioBitmap = width / bitmap.getWidth();
                    float ratioMax = height / bitmap.getHeight();
                    float ratio = Math.min(ratioBitmap, ratioMax);
                    resized = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio / 2), Math.round(bitmap.getHeight() * ratio / 2), true);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            imgUserPhoto.setImageBitmap(resized);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (resized != null) {
                try {
                    // PNG is lossless, so the quality argument 20 has no effect on the output.
                    resized.compress(Bitmap.CompressFormat.PNG, 20, baos);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            byte[] b = baos.toByteArray();
            // An empty stream, when decoding or scaling failed, encodes to an empty string. That
            // string is then sent as userImage.
            base64imgUserPhoto = Base64.encode(b);
            UserPicURI = uri.toString();

            // Reruns checkin so QuestionArraylist reflects the rows as they are now, and
            // validation gates the upload. The flags are reset after markSiteVisit has already
            // read them, so the next report starts with empty slots.
            if (checkin()) {
                if (validation()) {
                    markSiteVisit();
                }
                isDefaultShowAsset1 = true;
                isDefaultShowAsset2 = true;
                isDefaultShowAsset3 = true;
                isDefaultShowAsset4 = true;
            }

            // The file is deleted only when online. Offline, markSiteVisit stores the asset paths
            // (URI1 to URI4) in the offline record, so the local files are kept. The media scan
            // updates the media index for the removed path.
            File imgFile = new File(uri.getPath());
            try {
                if (imgFile.exists()) {
                    if (isInternetWorking()) {
                        imgFile.delete();
                        MediaScannerConnection.scanFile(activity, new String[]{imgFile.getPath()}, null, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO_ASSET && resultCode == RESULT_OK) {

            // Free photos are shown as removable thumbnails in img_layout but are not encoded or
            // added to the report.
            ll_userPhoto.setVisibility(View.GONE);
            scrollLeft.setVisibility(View.GONE);
            Bitmap bitmap = null;
            Uri uri = Uri.parse(currentImagePath);
            bitmap = resizeImagebyHeight(uri.toString());
            float width = 1024;
            float height = 1024;
            float ratioBitmap = width / bitmap.getWidth();
            float ratioMax = height / bitmap.getHeight();
            float ratio = Math.min(ratioBitmap, ratioMax);
            Bitmap resized = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio / 2), Math.round(bitmap.getHeight() * ratio / 2), true);
            final View view1 = LayoutInflater.from(activity).inflate(R.layout.image_with_button, null);
            ivImage = view1.findViewById(R.id.imgFiles);
            ivImageRemove = view1.findViewById(R.id.imgRemove);
            // Removes only this thumbnail's view from its parent layout.
            ivImageRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((LinearLayout) view1.getParent()).removeView(view1);
                }
            });
            ivImage.setImageBitmap(resized);
            img_layout.addView(view1);
        } else if (requestCode == IMAGE_REQ1 && resultCode == RESULT_OK) {
            Uri uri = Uri.parse(currentImagePath);
            if (uri != null) {
                // getImageFile always uses the ".jpg" suffix, so this check passes for paths it
                // created.
                if (uri.toString().contains(".jpg")) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = resizeImagebyHeight(uri.toString());
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    Bitmap resized = null;
                    if (bitmap != null) {
                        try {
                            float width = 1024;
                            float height = 1024;
                            float ratioBitmap = width / bitmap.getWidth();
                            float ratioMax = height / bitmap.getHeight();
                            float ratio = Math.min(ratioBitmap, ratioMax);
                            resized = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio / 2), Math.round(bitmap.getHeight() * ratio / 2), true);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    if (resized != null) {
                        try {
                            resized.compress(Bitmap.CompressFormat.PNG, 20, baos);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }

                    byte[] b = baos.toByteArray();
                    asset1Base64 = Base64.encode(b);
                    Assest1URI = uri.toString();
                    isDefaultShowAsset1 = false;
                    iv_asset1.setVisibility(View.GONE);
                    iv_showasset1.setVisibility(View.VISIBLE);
                    iv_showasset1.setImageBitmap(resized);
                    btnSubmit.setEnabled(true);
                    btnSubmit.setBackgroundColor(getResources().getColor(R.color.green_new));

                    File imgFile = new File(Objects.requireNonNull(uri.getPath()));
                    try {
                        if (imgFile.exists()) {
                            if (isInternetWorking()) {
                                imgFile.delete();
                                MediaScannerConnection.scanFile(activity, new String[]{imgFile.getPath()}, null, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == IMAGE_REQ2 && resultCode == RESULT_OK) {
            // Slot 2 follows the same steps as slot 1, except that btnSubmit's state is left
            // unchanged.
            Uri uri = Uri.parse(currentImagePath);
            Bitmap bitmap = null;
            try {
                bitmap = resizeImagebyHeight(uri.toString());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            Bitmap resized = null;
            if (bitmap != null) {
                try {
                    float width = 1024;
                    float height = 1024;
                    float ratioBitmap = width / bitmap.getWidth();
                    float ratioMax = height / bitmap.getHeight();
                    float ratio = Math.min(ratioBitmap, ratioMax);
                    resized = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio / 2), Math.round(bitmap.getHeight() * ratio / 2), true);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (resized != null) {
                try {
                    resized.compress(Bitmap.CompressFormat.PNG, 20, baos);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            byte[] b = baos.toByteArray();
            asset2Base64 = Base64.encode(b);
            Assest2URI = uri.toString();
            isDefaultShowAsset2 = false;
            iv_asset2.setVisibility(View.GONE);
            iv_showasset2.setVisibility(View.VISIBLE);
            iv_showasset2.setImageBitmap(resized);

            File imgFile = new File(uri.getPath());
            try {
                if (imgFile.exists()) {
                    if (isInternetWorking()) {
                        imgFile.delete();
                        MediaScannerConnection.scanFile(activity, new String[]{imgFile.getPath()}, null, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == IMAGE_REQ3 && resultCode == RESULT_OK) {
            // Slot 3 follows the same steps as slot 2.
            Uri uri = Uri.parse(currentImagePath);
            Bitmap bitmap = null;
            try {
                bitmap = resizeImagebyHeight(uri.toString());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            Bitmap resized = null;
            if (bitmap != null) {
                try {
                    float width = 1024;
                    float height = 1024;
                    float ratioBitmap = width / bitmap.getWidth();
                    float ratioMax = height / bitmap.getHeight();
                    float ratio = Math.min(ratioBitmap, ratioMax);
                    resized = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio / 2), Math.round(bitmap.getHeight() * ratio / 2), true);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (resized != null) {
                try {
                    resized.compress(Bitmap.CompressFormat.PNG, 20, baos);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            byte[] b = baos.toByteArray();
            asset3Base64 = Base64.encode(b);
            Assest3URI = uri.toString();
            isDefaultShowAsset3 = false;
            iv_asset3.setVisibility(View.GONE);
            iv_showasset3.setVisibility(View.VISIBLE);
            iv_showasset3.setImageBitmap(resized);

            File imgFile = new File(uri.getPath());
            try {
                if (imgFile.exists()) {
                    if (isInternetWorking()) {
                        imgFile.delete();
                        MediaScannerConnection.scanFile(activity, new String[]{imgFile.getPath()}, null, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == IMAGE_REQ4 && resultCode == RESULT_OK) {
            // Slot 4 follows the same steps as slot 2.
            Uri uri = Uri.parse(currentImagePath);
            Bitmap bitmap = null;
            try {
                bitmap = resizeImagebyHeight(uri.toString());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            Bitmap resized = null;
            if (bitmap != null) {
                try {
                    float width = 1024;
                    float height = 1024;
                    float ratioBitmap = width / bitmap.getWidth();
                    float ratioMax = height / bitmap.getHeight();
                    float ratio = Math.min(ratioBitmap, ratioMax);
                    resized = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio / 2), Math.round(bitmap.getHeight() * ratio / 2), true);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (resized != null) {
                try {
                    resized.compress(Bitmap.CompressFormat.PNG, 20, baos);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            byte[] b = baos.toByteArray();
            asset4Base64 = Base64.encode(b);
            Assest4URI = uri.toString();
            isDefaultShowAsset4 = false;
            iv_asset4.setVisibility(View.GONE);
            iv_showasset4.setVisibility(View.VISIBLE);
            iv_showasset4.setImageBitmap(resized);

            File imgFile = new File(uri.getPath());
            try {
                if (imgFile.exists()) {
                    if (isInternetWorking()) {
                        imgFile.delete();
                        MediaScannerConnection.scanFile(activity, new String[]{imgFile.getPath()}, null, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads each question row's answer from lvQuestion's child views by position and fills
     * QuestionArraylist. It returns false with a toast at the first row whose radio group has no
     * selection. A row with no child view, or whose checked button has empty text, is skipped
     * without failing. With no questions loaded it returns true.
     */
    private boolean checkin() {
        int index;
        QuestionArraylist = new ArrayList<>();
        Questions questions;
        if (getQuestions != null) {
            for (index = 0; index < getQuestions.size(); index++) {
                View view = lvQuestion.getChildAt(index);
                if (view != null) {
                    RadioGroup rgans = view.findViewById(R.id.rgAns);

                    RadioButton radioButton = view.findViewById(rgans.getCheckedRadioButtonId());
                    EditText editText = view.findViewById(R.id.etNoReason);

                    if (radioButton == null) {
                        showToast("Please answer all questions");
                        return false;
                    } else if (!radioButton.getText().equals("")) {
                        questions = new Questions();
                        questions.setQuestionId(getQuestions.get(index).getQuestionId());
                        questions.setReasonId(reasonId);
                        questions.setType(radioButton.getText().toString());
                        questions.setNoReason(editText.getText().toString());
                        QuestionArraylist.add(questions);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Shows a non-cancelable result dialog. A title of "Success" is green, and its OK button
     * finishes the activity. Any other title is red and re-enables btnSubmit, which relies on
     * showDialog having assigned it. OK on "Alert" resubmits; any other title just closes the
     * dialog.
     */
    public void audit_alert(String title, String status) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.alert_success_audit, null);
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

        /*------------------------START ALERT DIALOG COMPONENT--------------------------*/
        TextView tv_title = layout.findViewById(R.id.tv_title);
        TextView tv_msg = layout.findViewById(R.id.tv_msg);
        TextView btnOk = layout.findViewById(R.id.btn_ok);
        if (title.equals("Success")) {
            btnOk.setBackgroundColor(getResources().getColor(R.color.green_color));
        } else {
            tv_title.setTextColor(getResources().getColor(R.color.red_color));
            btnOk.setBackgroundColor(getResources().getColor(R.color.red_color));
            btnSubmit.setEnabled(true);
        }

        tv_title.setText(title);
        tv_msg.setText(status);
        /*------------------------END ALERT DIALOG COMPONENT--------------------------*/


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (title.equals("Success")) {
                        alertDialog.cancel();
                        finish();
                    } else {
                        alertDialog.cancel();
                        if (title.equals("Alert")) {
                            // Disabled before resubmitting so a second tap cannot queue a
                            // duplicate request.
                            btnSubmit.setEnabled(false);
                            markSiteVisit();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialog.setView(layout);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Calling setReasons restores the activity placeholder text. The remarks, user photo and
     * free-photo thumbnails are also cleared, while the site selection and the asset slot fields
     * are left as they are.
     */
    void clearAllData() {
        setReasons();
        etRemarks.setText("");
        imgUserPhoto.setImageBitmap(null);
        ll_userPhoto.setVisibility(View.GONE);
        scrollLeft.setVisibility(View.GONE);

        if (img_layout.getChildCount() > 0)
            img_layout.removeAllViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_audit, menu);
        return true;
    }

    /**
     * Opens the list of earlier site visits with a slide transition, handling the item here. Other
     * items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_viewAudit) {
            try {
                Intent i = new Intent(activity, Previous_site_visit_activity.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects everything the report needs and sends it. It gathers the chosen asset photos, joins
     * the answers, and picks a timestamp, location, battery and data values. When online it posts
     * a Volley request whose listener classifies the reply. Offline it hands the same values, with
     * asset file paths in place of images, to siteVisitOfflineThread. The progress dialog is
     * dismissed on each outcome.
     */
    public void markSiteVisit() {
        String URI1 = null, URI2 = null, URI3 = null, URI4 = null;
        try {
            try {
                progress.setMessage("Please Wait... ");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(true);
                progress.show();
                // Cleared first so photos from an earlier attempt are not sent again.
                base64imgAssetPhotoList.clear();
                if (!isDefaultShowAsset1) {
                    base64imgAssetPhotoList.add(asset1Base64);
                    Assest1 = asset1Base64;
                    URI1 = Assest1URI;
                    Log.i("asset1Base64", "uploaded");
                } else {
                    URI1 = null;
                    Log.i("asset1Base64", "not uploaded");
                }
                if (!isDefaultShowAsset2) {
                    base64imgAssetPhotoList.add(asset2Base64);
                    Assest2 = asset2Base64;
                    URI2 = Assest2URI;
                    Log.i("asset2Base64", "uploaded");
                } else {
                    URI2 = null;
                    Log.i("asset2Base64", "not uploaded");
                }
                if (!isDefaultShowAsset3) {
                    base64imgAssetPhotoList.add(asset3Base64);
                    Assest3 = asset3Base64;
                    URI3 = Assest3URI;
                    Log.i("asset3Base64", "uploaded");
                } else {
                    URI3 = null;
                    Log.i("asset3Base64", "not uploaded");
                }
                if (!isDefaultShowAsset4) {
                    base64imgAssetPhotoList.add(asset4Base64);
                    Assest4 = asset4Base64;
                    URI4 = Assest4URI;
                    Log.i("asset4Base64", "uploaded");
                } else {
                    URI4 = null;
                    Log.i("asset4Base64", "not uploaded");
                }
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            try {
                if (mLatLong == null) {
                    mLatLong = "";
                }
                checkListQusId = new StringBuilder();
                checkListRes = new StringBuilder();
                noReason = new StringBuilder();
                // Each list gets a trailing comma; for example, questions "3" and "7" answered
                // "Yes" and "No" give "3,7," and "Yes,No,". Empty comments still add a comma,
                // keeping the three lists aligned by position.
                if (QuestionArraylist != null && QuestionArraylist.size() > 0) {
                    for (Questions questions : QuestionArraylist) {
                        checkListQusId.append(questions.getQuestionId()).append(",");
                        checkListRes.append(questions.getType()).append(",");
                        noReason.append(questions.getNoReason()).append(",");
                        Log.i("NoReason ", " " + "SiteActivity " + questions.getNoReason());
                    }
                }

                // Uses the internet time when available and the device clock otherwise.
                time = getInternetTime();
                if (time == null) {
                    time = getDeviceTime();
                }

                if (getInternetTodayDate() == null) {
                    getDeviceTodayDate();
                }

                // Formats the accuracy and speed doubles, for example 12.0 and 0.5 give
                // "12.0/0.5". Both stay 0.0 until a fix arrives.
                locationDetails = accuracy + "/" + Speed;

                if (checkLocationEnable()) {
                    locationStatus = "true";
                } else {
                    locationStatus = "false";
                }
                if (_batteryStatus == null) {
                    _batteryStatus = "";
                }
                if (_dataStatus == null) {
                    _dataStatus = "";
                }

                // The Android id is read from the "DeviceDetails" preferences, where something
                // else stores it under "androidID"; it defaults to "".
                SharedPreferences preferences = getSharedPreferences("DeviceDetails", Context.MODE_PRIVATE);
                String deviceDetails = preferences.getString("androidID", "");
                //ANDROID_ID

                if (base64imgAssetPhotoList != null && base64imgAssetPhotoList.size() > 0) {
                    // Photos "A" and "B" give "A*assetImg*B*assetImg*", always with a trailing
                    // separator. With no photos, AssestImg keeps whatever value it already held.
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < base64imgAssetPhotoList.size(); i++) {
                        buffer.append(base64imgAssetPhotoList.get(i).toString() + "*assetImg*");
                        AssestImg = buffer.toString();
                    }
                }


                final String finalDeviceDetails = deviceDetails;
                // Chooses between the live upload and local storage. Only the live path sends the
                // encoded asset images; the offline path stores their file paths instead.
                if (isInternetWorking()) {
                    StringRequest mainRequest = new StringRequest(Request.Method.POST, urlClass.markAudit, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("VolleyMarkSiteVisit ", "Response" + response);
                            try {
                                if (progress != null && progress.isShowing()) {
                                    progress.dismiss();
                                }
                                if (response != null) {
                                    // Any reply containing "success", in any case, counts as
                                    // success. Otherwise a reply containing "expired" opens the
                                    // re-login dialog, and anything else is shown as a failure
                                    // with the raw reply.
                                    if (response.toLowerCase().contains("success")) {
                                        audit_alert("Success", response);
                                    } else if (response.contains("expired")) {
                                        SessionManager sessionManager = new SessionManager(activity);
                                        HashMap<String, String> user = sessionManager.getUserInfo();
                                        String userempcode = user.get("empcode");
                                        String userCompanyCode = user.get("CompCode");

                                        // Re-login dialog: the entered password goes to
                                        // BaseAsynLogin. onTaskCompleted closes this dialog when
                                        // the task reports "Token Refreshed". The report itself is
                                        // not resent from here.
                                        final View deleteDialogView = getLayoutInflater().inflate(R.layout.relogin_layout, null, false);

                                        final EditText etPASS = deleteDialogView.findViewById(R.id.et_relogin_password);
                                        final TextInputLayout textInputLayout = deleteDialogView.findViewById(R.id.til_relogin_Pass);
                                        Button btnLOGIN = deleteDialogView.findViewById(R.id.btn_relogin_login);

                                        reLoginAlert = new AlertDialog.Builder(activity).create();
                                        btnLOGIN.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                reLoginPassword = etPASS.getText().toString();
                                                if (reLoginPassword.isEmpty()) {
                                                    if (textInputLayout.getEditText() != null) {
                                                        textInputLayout.getEditText().setError("can't be blank");
                                                        requestFocus(etPASS);
                                                    }
                                                }

                                                // The task receives this activity, which implements
                                                // BaseActivity.OnTaskCompleted and so can receive
                                                // the task's result message.
                                                new BaseAsynLogin(SiteVisitActivity.this, reLoginPassword).execute();
                                            }
                                        });

                                        reLoginAlert.setView(deleteDialogView);
                                        reLoginAlert.setCancelable(false);
                                        reLoginAlert.show();
                                    } else {
                                        audit_alert("Failure", response);
                                    }
                                } else {
                                    audit_alert("Failure", "Server Error, Please try again");
                                    btnSubmit.setEnabled(true);
                                }
                            } catch (Exception e) {
                                e.getLocalizedMessage();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("ErrorMarkSiteVisit", "Response" + error);
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                            audit_alert("Failure", "Server Error, Please try again");
                        }
                    }) {
                        // The server authenticates the request with the session token, sent as a
                        // bearer token.
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<>();
                            headers.put("Authorization", "Bearer " + token);
                            return headers;
                        }

                        // Volley calls this when it builds the form body, so the fields are read
                        // at send time. Parameter names must match what the markAudit endpoint
                        // expects.
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("checkintypeid", "8");//8 for site reporting
                            params.put("ClientSiteId", clientSiteId);
                            params.put("LatLong", mLatLong);
                            params.put("checkListQusId", checkListQusId.toString());
                            params.put("checkListRes", checkListRes.toString());
                            params.put("checkListComments", noReason.toString());
                            params.put("remarks", etRemarks.getText().toString().trim() + alertMockLocation);
                            params.put("equipment", "");
                            params.put("locationDetails", locationDetails);
                            params.put("userImage", base64imgUserPhoto);
                            params.put("time", time);
                            params.put("version", GetVersionName());
                            params.put("batteryStatus", _batteryStatus);
                            params.put("dataUsage", _dataStatus);
                            params.put("deviceDetails", finalDeviceDetails);
                            params.put("ReasonId", reasonId);
                            params.put("assetImg", AssestImg);
                            params.put("IsOffline", "false");
                            params.put("LocationStatus", locationStatus);
                            return params;
                        }
                    };

                    // The timeout is 10 s with zero retries, so a slow server goes straight to
                    // onErrorResponse and a single failure shows the error alert.
                    VolleySingleton.getInstance(this).addToRequestQueue(mainRequest);
                    mainRequest.setRetryPolicy(new DefaultRetryPolicy(
                            10000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                } else {

                    // Offline submission: IsOffline is "true", and URI1 to URI4 are null for slots
                    // that had no photo.
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    //internet not available insert Db
                    siteVisitOfflineThread("8", reasonId, clientSiteId,
                            mLatLong, checkListQusId.toString(), checkListRes.toString(),
                            noReason.toString(), etRemarks.getText().toString().trim() + alertMockLocation,
                            "", locationDetails, base64imgUserPhoto, URI1, URI2,
                            URI3, URI4, time, GetVersionName(),
                            _batteryStatus, _dataStatus, deviceDetails, "true", locationStatus);
                }
            } catch (Exception ex) {
                ex.getLocalizedMessage();
            }

        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * Inserts the report into SiteVisitOfflineDatabase on a worker thread, keeping database I/O
     * off the UI thread. It then posts the success alert back with runOnUiThread, because dialogs
     * must be shown from the UI thread.
     */
    public void siteVisitOfflineThread(final String checkinTypeID, final String reasonId, final String ClientSiteId,
                                       final String latLong, final String checkListQusId, final String checkListRes,
                                       final String checkListComments, final String remark, final String Equipment,
                                       final String LocationDetails, final String UserImage, final String Asset1, final String Asset2,
                                       final String Asset3, final String Asset4, final String DateTime, final String AppVersion,
                                       final String BatteryLevel, final String DataUsage, final String DeviceDetails,
                                       final String IsOffline, final String LocationStatus) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                SiteVisitOfflineDatabase siteVisitOfflineDatabase;
                siteVisitOfflineDatabase = new SiteVisitOfflineDatabase(SiteVisitActivity.this);
                siteVisitOfflineDatabase.open();
                siteVisitOfflineDatabase.insertRecord(checkinTypeID, reasonId, ClientSiteId, latLong,
                        checkListQusId, checkListRes, checkListComments, remark, Equipment, LocationDetails,
                        UserImage, Asset1, Asset2, Asset3, Asset4, DateTime, AppVersion, BatteryLevel,
                        DataUsage, DeviceDetails, IsOffline, LocationStatus);

                siteVisitOfflineDatabase.close();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        audit_alert("Success", "Site activity submitted successfully.");
                    }
                });

                Log.i("SiteVisitThread ", "executed");
            }
        }.start();
    }

    /**
     * A second submission path. It collects the same values as markSiteVisit but posts them
     * synchronously in doInBackground through Utility.GetCallHttpApi1, or stores them offline, and
     * then reacts to the reply text in onPostExecute.
     */
    public class AsyncCheckin extends AsyncTask<String, String, Void> {
        String _status, URI1 = null, URI2 = null, URI3 = null, URI4 = null;
        String time, todayDate, locationDetails, locationStatus;

        /**
         * Runs on the UI thread before the background work: it shows the progress dialog and
         * appends the chosen slot photos to base64imgAssetPhotoList.
         */
        @Override
        protected void onPreExecute() {
            try {
                progress.setMessage("Please Wait... ");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(true);
                progress.show();
                try {
                    if (!isDefaultShowAsset1) {
                        base64imgAssetPhotoList.add(asset1Base64);
                        Assest1 = asset1Base64;
                        URI1 = Assest1URI;
                        Log.i("asset1Base64", "uploaded");
                    } else {
                        Log.i("asset1Base64", "not uploaded");
                    }
                    if (!isDefaultShowAsset2) {
                        base64imgAssetPhotoList.add(asset2Base64);
                        Assest2 = asset2Base64;
                        URI2 = Assest2URI;
                        Log.i("asset2Base64", "uploaded");
                    } else {
                        Log.i("asset2Base64", "not uploaded");
                    }
                    if (!isDefaultShowAsset3) {
                        base64imgAssetPhotoList.add(asset3Base64);
                        URI3 = Assest3URI;
                        Assest3 = asset3Base64;
                        Log.i("asset3Base64", "uploaded");
                    } else {
                        Log.i("asset3Base64", "not uploaded");
                    }
                    if (!isDefaultShowAsset4) {
                        base64imgAssetPhotoList.add(asset4Base64);
                        URI4 = Assest4URI;
                        Assest4 = asset4Base64;
                        Log.i("asset4Base64", "uploaded");
                    } else {
                        Log.i("asset4Base64", "not uploaded");
                    }
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }

            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {

            // Builds the same comma-joined checklist strings and fallbacks as markSiteVisit. It
            // also keeps the internet date, or the device date, in todayDate.
            try {
                if (mLatLong == null) {
                    mLatLong = "";
                }
                StringBuilder checkListQusId = new StringBuilder();
                StringBuilder checkListRes = new StringBuilder();
                StringBuilder noReason = new StringBuilder();
                if (QuestionArraylist != null && QuestionArraylist.size() > 0) {
                    for (Questions questions : QuestionArraylist) {
                        checkListQusId.append(questions.getQuestionId()).append(",");
                        checkListRes.append(questions.getType()).append(",");
                        noReason.append(questions.getNoReason()).append(",");
                        Log.i("NoReason ", " " + "SiteActivity " + questions.getNoReason());
                    }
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

                if (checkLocationEnable()) {
                    locationStatus = "true";
                } else {
                    locationStatus = "false";
                }

                if (_batteryStatus == null) {
                    _batteryStatus = "";
                }
                if (_dataStatus == null) {
                    _dataStatus = "";
                }

                SharedPreferences preferences = getSharedPreferences("DeviceDetails", Context.MODE_PRIVATE);
                String deviceDetails = preferences.getString("androidID", "");

                if (base64imgAssetPhotoList != null && base64imgAssetPhotoList.size() > 0) {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < base64imgAssetPhotoList.size(); i++) {
                        buffer.append(base64imgAssetPhotoList.get(i).toString() + "*assetImg*");
                        AssestImg = buffer.toString();
                    }
                }

                final String finalLocationDetails = locationDetails;
                final String finalDeviceDetails = deviceDetails;
                // Blocks this background thread until the server replies. _status keeps the reply
                // text, or stays null if the call throws.
                if (isInternetWorking()) {
                    _status = util.GetCallHttpApi1(urlClass.markAudit, token, "8", reasonId, clientSiteId, mLatLong, checkListQusId.toString(),
                            checkListRes.toString(), noReason.toString(), etRemarks.getText().toString().trim() + alertMockLocation, "", finalLocationDetails,
                            base64imgUserPhoto, AssestImg, time, GetVersionName(), _batteryStatus,
                            _dataStatus, finalDeviceDetails, "false", locationStatus);
                } else {
                    //internet not available insert Db
                    SiteVisitOfflineDatabase siteVisitOfflineDatabase = new SiteVisitOfflineDatabase(SiteVisitActivity.this);
                    siteVisitOfflineDatabase.open();
                    siteVisitOfflineDatabase.insertRecord("8", reasonId, clientSiteId, mLatLong,
                            checkListQusId.toString(), checkListRes.toString(), noReason.toString(), etRemarks.getText().toString().trim() + alertMockLocation,
                            "", locationDetails, base64imgUserPhoto, URI1, URI2, URI3, URI4, time, GetVersionName(),
                            _batteryStatus, _dataStatus, deviceDetails, "true", locationStatus);
                    siteVisitOfflineDatabase.close();
                    // Offline storage counts as success, and the text contains "success", so
                    // onPostExecute shows the success alert.
                    _status = "Site activity submitted successfully.";
                }

            } catch (Exception ex) {
                ex.getLocalizedMessage();
            }
            return null;
        }

        /**
         * Classifies _status the same way as markSiteVisit's Volley listener. A null status, when
         * nothing was returned, shows a server error and re-enables btnSubmit.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (_status != null) {
                    if (_status.toLowerCase().contains("success")) {
                        audit_alert("Success", _status);
                    } else if (_status.contains("expired")) {
                        SessionManager sessionManager = new SessionManager(activity);
                        HashMap<String, String> user = sessionManager.getUserInfo();
                        String userempcode = user.get("empcode");

                        String userCompanyCode = user.get("CompCode");

                        final View deleteDialogView = getLayoutInflater().inflate(R.layout.relogin_layout, null, false);

                        final EditText etPASS = deleteDialogView.findViewById(R.id.et_relogin_password);
                        final TextInputLayout textInputLayout = deleteDialogView.findViewById(R.id.til_relogin_Pass);
                        Button btnLOGIN = deleteDialogView.findViewById(R.id.btn_relogin_login);

                        reLoginAlert = new AlertDialog.Builder(activity).create();
                        btnLOGIN.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                reLoginPassword = etPASS.getText().toString();
                                if (reLoginPassword.isEmpty()) {
                                    if (textInputLayout.getEditText() != null) {
                                        textInputLayout.getEditText().setError("can't be blank");
                                        requestFocus(etPASS);
                                    }
                                }


                                new BaseAsynLogin(SiteVisitActivity.this, reLoginPassword).execute();
                            }
                        });

                        reLoginAlert.setView(deleteDialogView);
                        reLoginAlert.setCancelable(false);
                        reLoginAlert.show();
                    } else {
                        audit_alert("Failure", _status);
                    }

                } else {
                    audit_alert("Failure", "Server Error, Please try again");
                    btnSubmit.setEnabled(true);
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
     * Builds the non-cancelable photo dialog and binds its views to the activity's asset fields,
     * which onActivityResult later updates. Each slot image opens the camera with its own request
     * code. Each slot label offers to delete that slot's photo. Submit opens the camera for the
     * user photo. The msg and complaint arguments are not read.
     */
    public void showDialog(Activity activity, String msg, String complaint) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.site_visit_image_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
        Button btnCANCEL = (Button) dialog.findViewById(R.id.btn_Cancel);

        iv_asset1 = (ImageView) dialog.findViewById(R.id.iv_asset1);
        iv_showasset1 = (ImageView) dialog.findViewById(R.id.iv_showasset1);
        iv_asset2 = (ImageView) dialog.findViewById(R.id.iv_asset2);
        iv_showasset2 = (ImageView) dialog.findViewById(R.id.iv_showasset2);
        iv_asset3 = (ImageView) dialog.findViewById(R.id.iv_asset3);
        iv_showasset3 = (ImageView) dialog.findViewById(R.id.iv_showasset3);
        iv_asset4 = (ImageView) dialog.findViewById(R.id.iv_asset4);
        iv_showasset4 = (ImageView) dialog.findViewById(R.id.iv_showasset4);

        tv_asset1 = (TextView) dialog.findViewById(R.id.tv_asset1);
        tv_asset2 = (TextView) dialog.findViewById(R.id.tv_asset2);
        tv_asset3 = (TextView) dialog.findViewById(R.id.tv_asset3);
        tv_asset4 = (TextView) dialog.findViewById(R.id.tv_asset4);

        // Stays disabled until a slot 1 photo arrives in onActivityResult.
        btnSubmit.setEnabled(false);
        btnSubmit.setBackgroundColor(getResources().getColor(R.color.greyColor));

        // Opens the camera for slot 1. The result comes back as IMAGE_REQ1, and the photo file
        // path is kept in currentImagePath by getImageFile.
        iv_asset1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        imageFile = null;
                        try {
                            imageFile = getImageFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (imageFile != null) {
                            Uri imageuri = FileProvider.getUriForFile(SiteVisitActivity.this, authority, imageFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
                            startActivityForResult(intent, IMAGE_REQ1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same as slot 1, returning as IMAGE_REQ2.
        iv_asset2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        imageFile = null;
                        try {
                            imageFile = getImageFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (imageFile != null) {
                            Uri imageuri = FileProvider.getUriForFile(SiteVisitActivity.this, authority, imageFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
                            startActivityForResult(intent, IMAGE_REQ2);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same as slot 1, returning as IMAGE_REQ3.
        iv_asset3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        imageFile = null;
                        try {
                            imageFile = getImageFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (imageFile != null) {
                            Uri imageuri = FileProvider.getUriForFile(SiteVisitActivity.this, authority, imageFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
                            startActivityForResult(intent, IMAGE_REQ3);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Same as slot 1, returning as IMAGE_REQ4.
        iv_asset4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        imageFile = null;
                        try {
                            imageFile = getImageFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (imageFile != null) {
                            Uri imageuri = FileProvider.getUriForFile(SiteVisitActivity.this, authority, imageFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
                            startActivityForResult(intent, IMAGE_REQ4);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Works only when slot 1 holds a photo. Confirming restores the placeholder and sets the
        // flag back to true, so markSiteVisit skips this slot. It also disables submit again,
        // because slot 1 is what enables it.
        tv_asset1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isDefaultShowAsset1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SiteVisitActivity.this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.drawable.ic_logo_new);
                    builder.setMessage("Are you sure? you want to delete photo!!");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            iv_showasset1.setImageBitmap(null);
                            iv_showasset1.setVisibility(View.GONE);
                            iv_asset1.setVisibility(View.VISIBLE);
                            isDefaultShowAsset1 = true;
                            btnSubmit.setEnabled(false);
                            btnSubmit.setBackgroundColor(getResources().getColor(R.color.greyColor));
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        // Slot 2 deletion: same as slot 1 but leaves btnSubmit's state unchanged. The encoded
        // string stays in its field but is no longer sent, because the flag decides.
        tv_asset2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isDefaultShowAsset2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SiteVisitActivity.this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.drawable.ic_logo_new);
                    builder.setMessage("Are you sure? you want to delete photo!!");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            iv_showasset2.setImageBitmap(null);
                            iv_showasset2.setVisibility(View.GONE);
                            iv_asset2.setVisibility(View.VISIBLE);
                            isDefaultShowAsset2 = true;
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        // Slot 3 deletion, as for slot 2.
        tv_asset3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isDefaultShowAsset3) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SiteVisitActivity.this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.drawable.ic_logo_new);
                    builder.setMessage("Are you sure? you want to delete photo!!");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            iv_showasset3.setImageBitmap(null);
                            iv_showasset3.setVisibility(View.GONE);
                            iv_asset3.setVisibility(View.VISIBLE);
                            isDefaultShowAsset3 = true;
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        // Slot 4 deletion, as for slot 2.
        tv_asset4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isDefaultShowAsset4) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SiteVisitActivity.this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.drawable.ic_logo_new);
                    builder.setMessage("Are you sure? you want to delete photo!!");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            iv_showasset4.setImageBitmap(null);
                            iv_showasset4.setVisibility(View.GONE);
                            iv_asset4.setVisibility(View.VISIBLE);
                            isDefaultShowAsset4 = true;
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        });

        btnCANCEL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Starts the user-photo capture whose REQUEST_TAKE_PHOTO result runs checkin, validation
        // and markSiteVisit. The dialog closes whether or not the camera opened. The next
        // showDialog call builds a new dialog and rebinds all slot fields.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    hideKeyboard(v);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        imageFile = null;
                        try {
                            imageFile = getImageFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (imageFile != null) {
                            Uri imageuri = FileProvider.getUriForFile(SiteVisitActivity.this, authority, imageFile);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageuri);
                            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Called through BaseActivity.OnTaskCompleted. Only "Token Refreshed" closes the re-login
     * dialog; other messages are only logged. reLoginAlert is set only when an "expired" reply was
     * handled.
     */
    @Override
    public void onTaskCompleted(String message) {
        Log.i("Aysnc ", " SiteVisit Callback" + message);
        if (message.equals("Token Refreshed")) {
            if (reLoginAlert.isShowing()) {
                reLoginAlert.dismiss();
                Log.i("reLoginAlert ", " SiteVisit " + "dismissed");
            }
        }
    }

    /**
     * Downloads the questions for the current reasonId and replaces every stored record in
     * ReasonsDatabase with them, under a non-cancelable progress dialog. "tokenexpired" sends the
     * user to LoginActivity and closes this screen.
     */
    public class Async_send_Id1 extends AsyncTask<Void, String, Void> {
        ProgressDialog pDialog;
        String status;
        UrlClass urlClass = new UrlClass(activity);
        ReasonsDatabase questionsDatabase = new ReasonsDatabase(activity);
        ArrayList<Questions> questList = null;

        @Override
        protected void onPreExecute() {
            try {
                pDialog = new ProgressDialog(SiteVisitActivity.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
                super.onPreExecute();
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "Ooops..!! Something went wrong.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                HashMap<String, String> user;
                SessionManager session = new SessionManager(activity);
                user = session.getUserInfo();
                // get Token
                token = user.get("token");
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            try {
                status = new Utility(activity).getHttpResponse1(urlClass.SetQuetionsbyId, token, reasonId);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (status != null) {
                    questList = new ArrayList<>();
                    // Any reply other than "null" or "tokenexpired" is parsed as JSON with a
                    // "table" array. A reply that is not JSON throws, and the catch below only
                    // dismisses the dialog.
                    if (!status.equals("null") && !status.equals("tokenexpired")) {
                        JSONObject jsonObject1 = new JSONObject(status);
                        String data = jsonObject1.getString("table");
                        JSONArray array = new JSONArray(data);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            Questions obj = new Questions();
                            obj.setQuestionId(json.getString("questionId"));
                            obj.setQuestionName(json.getString("questinName"));
                            questList.add(obj);
                        }
                        questionsDatabase.open();
                        // Deletes before inserting, so the table holds only this download's
                        // questions; an empty array leaves it empty.
                        questionsDatabase.deleteAllRecords();
                        questionsDatabase.insertRecord(questList);
                        questionsDatabase.close();
                        if (pDialog.isShowing())
                            pDialog.cancel();
                        showToast("data synchronized successfully");
                    } else if (status.contains("Message") && !status.equals("null")) {
                        showToast(status);
                        if (pDialog.isShowing())
                            pDialog.cancel();

                    } else if (status.toString().equals("tokenexpired")) {
                        if (pDialog.isShowing())
                            pDialog.cancel();
                        Intent login = new Intent(activity, LoginActivity.class);
                        startActivity(login);
                        finish();
                    } else {
                        if (pDialog.isShowing())
                            pDialog.cancel();
                    }
                }
            } catch (Exception e) {
                e.fillInStackTrace();
                if (pDialog.isShowing())
                    pDialog.cancel();
            }
        }
    }

    /**
     * Keeps the soft keyboard shown when focus moves to the view, so the user can type the
     * password straight away.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}

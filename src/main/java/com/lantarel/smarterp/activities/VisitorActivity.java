/*
 * Collects a visitor's details, photo and up to two ID-proof pictures, then submits them for a
 * chosen site, either through a server call or, when isInternetWorking() reports no connection,
 * into a local offline table. onCreate wires the views, fills the site picker from
 * SiteDetailsDatabase and starts a once-a-second traffic counter. onStart connects the Google
 * location client and loads the user ID and token from the session. Camera captures share one
 * temporary file path, so onActivityResult decodes whichever capture just returned and keeps it as
 * Base64 text, along with flags saying whether each picture is still the placeholder. Pressing
 * submit runs validation(), then submitvisiter()'s site, photo and mock-location checks, then
 * AsyncCheckin, whose outcome is shown through audit_alert.
 */
package com.lantarel.smarterp.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.databases.ReasonsDatabase_old_bckup;
import com.lantarel.smarterp.databases.SiteDetailsDatabase;
import com.lantarel.smarterp.databases.VisitorOfflineDatabase;
import com.lantarel.smarterp.models.Questions;
import com.lantarel.smarterp.models.SiteDetails;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.ExpandableHeightListView;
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
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class VisitorActivity extends BaseActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult. Each
     * capture kind needs its own value so that the returned picture lands in the right branch and
     * the right ImageView.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_TAKE_PHOTO_ASSET = 2;
    private static final int ID_PROOF1_REQ = 11;
    private static final int ID_PROOF2_REQ = 12;
    /**
     * Passed to startResolutionForResult when the location settings need changing.
     * onActivityResult has no branch for this value, so that result goes straight to the
     * superclass.
     */
    private static final int REQUEST_LOCATION = 101;

    LinearLayout main_layout, img_layout;
    Button reg_Sunmit;
    ImageView ivImage, ivImageRemove, imgUserPhoto, ivIdProof1, ivIdProof2;

    LinearLayout ll_clickUserPhoto, ll_clickAssetPhoto, ll_userPhoto;
    TextView tvRemoveUserPic, tvRemoveIdProof1, tvRemoveIdProof2;

    /**
     * Base64 of the captured visitor photo. submitvisiter treats the empty string as "no photo
     * taken", and AsyncCheckin blanks it again when isDefaultUserPhoto is set.
     */
    private String base64imgUserPhoto = "";

    int childcount = 0;
    View nextChild;
    HorizontalScrollView scrollLeft;
    /**
     * Absolute path of the most recent file made by getImageFile(). onActivityResult reads it for
     * every capture kind, so it only describes the latest capture that was started.
     */
    String currentImagePath;

    File imageFile;

    ArrayList<String> base64imgAssetPhotoList;
    Utility util;
    UrlClass urlClass;

    SessionManager session;
    Toolbar toolbar;

    EditText etRemarks, VisiterName, userAdd, mobile_no, whomtomeet, flatno;
    TextInputLayout input_visitorFN, input_visitorAdd, input_visitorMobNo;
    private GoogleApiClient mGoogleApiClient;
    private LocationManager mLocationManager = null;

    /**
     * token and userID are read from the stored login by SessionManager(); token is sent with the
     * online visit call and may be replaced by Async_send_Id1.
     */
    String token = null, userID, userName;

    /**
     * Coordinates as text. onConnected fills them from the fused last location, or
     * initializeLocationManager fills them from GPS or the network provider; the latter may set
     * both to a proxy marker string instead of numbers.
     */
    String lat = null;
    String lng = null;
    /*---ioTeam---*/
    private final static String DEVICE_ID = null;
    /**
     * Identifiers handed to the Iobeam builder in onCreate. Any exception while building is caught
     * there, and that same catch also skips the traffic-stat setup.
     */
    private final static long PROJECT_ID = -1L;
    private final static String PROJECT_TOKEN = null;
    int level;  // variable to hold battery level in % form
    private int currentBatteryLevel = -1;
    private DataStore store;
    private Iobeam iobeam;
    String _batteryStatus;
    /*-/.ioBeam-/*/
    private String IDPROOF1URI, IDPROOF2URI, idProof1Base64, idProof2Base64;
    AutoCompleteTextView actv_site;
    private SiteDetailsDatabase newSiteDB;

    /**
     * Last fix passed to onLocationChanged; submitvisiter asks it isFromMockProvider() before
     * sending and skips that check while it is null.
     */
    private Location location1;
    Location myLocation;
    private ExpandableHeightListView lvQuestion;

    /**
     * Static, so these last-fix values are shared by every instance of this activity and outlive
     * it. onLocationChanged writes them, and AsyncCheckin reads mLatLong, accuracy and Speed.
     */
    public static String mLatLong;
    public static double accuracy;
    public static double Speed;
    public static double Bearing;
    /*---data-traffic----*/
    long txApp = 0;
    /**
     * Byte counters for this app's UID. onCreate seeds txApp and rxApp from TrafficStats, and
     * mRunnable later reads fresh totals for the same uid.
     */
    long rxApp = 0;
    int uid = 0;
    String _dataStatus;
    long totalBytes;
    /*-/.data-traffic-/*/
    ArrayList<SiteDetails> sites = null;
    /**
     * Site ID picked in the auto-complete list. It stays the empty string until an item is
     * clicked, and submitvisiter uses that to ask the user to select a location.
     */
    private String clientSiteId = "";
    /**
     * Must match the authority of the FileProvider declared for the app; otherwise getUriForFile
     * throws, the catch in onClick absorbs it, and the camera is not started.
     */
    private String authority = "com.lantarel.smarterp.fileprovider";
    /**
     * Each flag is true while its ImageView still shows the placeholder. A successful capture sets
     * it false, and a confirmed removal sets it back to true. AsyncCheckin reads the flags to
     * blank out pictures that should not be sent.
     */
    public boolean isDefaultUserPhoto = true, isDefaultIdProof1 = true, isDefaultIdProof2 = true;
    /**
     * Created with the thread that builds the activity, the main thread, and used to repeat
     * mRunnable once a second.
     */
    private Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            /*---back button---*/
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));//for setting color to back button
        TextView title = (TextView) toolbar.findViewById(R.id.appBar_title);
        title.setText(R.string.visitor_activity_title);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility
                    (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Built here, and in onStart only if it is still null. connect() is called in onStart,
        // after which onConnected reads the last known location.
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
        actv_site = (AutoCompleteTextView) findViewById(R.id.actv_site);

        ll_clickUserPhoto = (LinearLayout) findViewById(R.id.ll_clickUserPhoto);
        ll_clickAssetPhoto = (LinearLayout) findViewById(R.id.ll_clickAssetPhoto);
        ll_userPhoto = (LinearLayout) findViewById(R.id.ll_userPhoto);
        main_layout = (LinearLayout) findViewById(R.id.main_ll_audit);
        img_layout = (LinearLayout) findViewById(R.id.img_layout);
        scrollLeft = (HorizontalScrollView) findViewById(R.id.scrollLeft);
        reg_Sunmit = (Button) findViewById(R.id.reg_Sunmit);
        imgUserPhoto = (ImageView) findViewById(R.id.img_profile);
        /*---idProof 1,2---*/
        ivIdProof1 = (ImageView) findViewById(R.id.iv_id_proof_1);
        ivIdProof2 = (ImageView) findViewById(R.id.iv_id_proof_2);
        /*---removePic---*/
        tvRemoveUserPic = (TextView) findViewById(R.id.tv_remove_userPic_visitor);
        tvRemoveIdProof1 = (TextView) findViewById(R.id.tv_remove_idProof_1_visitor);
        tvRemoveIdProof2 = (TextView) findViewById(R.id.tv_remove_idProof_2_visitor);

        etRemarks = (EditText) findViewById(R.id.etRemarks);
        VisiterName = (EditText) findViewById(R.id.VisiterName);
        userAdd = (EditText) findViewById(R.id.userAdd);
        mobile_no = (EditText) findViewById(R.id.mobile_no);
        whomtomeet = (EditText) findViewById(R.id.whomtomeet);
        flatno = (EditText) findViewById(R.id.flatno);
        //TextInput layouts
        input_visitorFN = (TextInputLayout) findViewById(R.id.input_visitor_name);
        input_visitorAdd = (TextInputLayout) findViewById(R.id.input_visitor_add);
        input_visitorMobNo = (TextInputLayout) findViewById(R.id.input_visitor_mobNo);

        //set click listener to ImageViews
        /*---Proof,IDs---*/
        ivIdProof1.setOnClickListener(this);
        ivIdProof2.setOnClickListener(this);

        //reg_Sunmit button disable
        reg_Sunmit.setEnabled(false);
        // Submit starts disabled and grey. onActivityResult enables it after a visitor photo is
        // captured, and removing that photo disables it again.
        reg_Sunmit.setBackgroundColor(getResources().getColor(R.color.greyColor));//disabled
        reg_Sunmit.setOnClickListener(this);
        imgUserPhoto.setOnClickListener(this);
        tvRemoveUserPic.setOnClickListener(this);
        tvRemoveIdProof1.setOnClickListener(this);
        tvRemoveIdProof2.setOnClickListener(this);

        // Fills the site picker before the Iobeam and traffic setup, reading SiteDetailsDatabase
        // on the main thread.
        setSite();

        try {
            // Iobeam saves its device ID under the app's private files directory, and the store
            // created below declares three series names. An exception anywhere in this block also
            // skips the traffic-stat setup that follows.
            final String saveIdPath = getFilesDir().getAbsolutePath();
            iobeam = new Iobeam.Builder(PROJECT_ID, PROJECT_TOKEN)
                    .saveIdToPath(saveIdPath)
                    .setDeviceId(DEVICE_ID)
                    .build();
            store = iobeam.createDataStore("battery_level",
                    "temperature", "voltage");

            // uid ends up as android.os.Process.myUid(), which is the UID that TrafficStats counts
            // this app's traffic under.
            uid = getApplication().getApplicationInfo().uid;
            //OR
            uid = android.os.Process.myUid();
            if (rxApp != TrafficStats.UNSUPPORTED && txApp != TrafficStats.UNSUPPORTED) {
                txApp = TrafficStats.getUidTxBytes(uid);
                rxApp = TrafficStats.getUidRxBytes(uid);
                // Starts the once-a-second traffic sampling. onDestroy removes the callback so
                // that the sampling stops.
                mHandler.postDelayed(mRunnable, 1000);
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setTitle("Uh Oh!");
                alert.setMessage("Your device does not support traffic stat monitoring.");
                alert.show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // When location is not enabled, asks the Google settings API to show the enable-location
        // dialog.
        if (checkLocationEnable()) {

        } else {
            checkLocationRequest();
        }

        // Name and whom-to-meet fields only accept letters and spaces; see getEditTextFilter.
        VisiterName.setFilters(new InputFilter[]{getEditTextFilter()});
        whomtomeet.setFilters(new InputFilter[]{getEditTextFilter()});

        // Battery level is read once at creation and kept as text.
        _batteryStatus = String.valueOf(MyApplication.getBatteryPercentage());
    }

    /*---InputFilter for EditText: only letters and spaces allowed---*/
    public static InputFilter getEditTextFilter() {
        // Returns null, which tells Android to keep the inserted text unchanged, when every
        // character passes. Otherwise it returns only the allowed characters. For example, typing
        // or pasting "Ann3 B" yields "Ann B", while "Ann B" on its own is accepted as is.
        return new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Collects the characters that pass. setFlag records whether any character was
                // dropped, which decides between returning null and returning the filtered text.
                StringBuilder builder = new StringBuilder(end - start);
                boolean setFlag = true;

                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isCharAllowed(c))
                        builder.append(c);
                    else
                        setFlag = false;
                }

                if (!setFlag) {
                    // Spanned input is rebuilt as a SpannableString so that styling spans from the
                    // source are carried onto the filtered text, instead of being lost with a
                    // plain StringBuilder.
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(builder);
                        TextUtils.copySpansFrom((Spanned) source, start, builder.length(), null, sp, 0);
                        return sp;
                    } else
                        return builder;
                }
                return null;
            }

            private boolean isCharAllowed(char c) {
                // Tests one character at a time against A–Z, a–z and the space, so digits,
                // punctuation and accented letters are all rejected. The pattern is compiled again
                // on every call.
                return Pattern.compile("^[a-zA-Z ]+$").matcher(String.valueOf(c)).matches();
            }
        };
    }

    /*---EditText edit check empty---*/
    public static boolean IsEmpty(EditText et_fname, TextInputLayout input_fname, String msg) {
        // Whitespace-only input counts as empty because of trim(). On empty input the error is set
        // on the EditText and enabled on its layout; both are cleared when text is present, so a
        // later call removes a stale error.
        if (et_fname.getText().toString().trim().length() == 0) {
            input_fname.setErrorEnabled(true);
            et_fname.setError(msg);
            return true;
        } else {
            input_fname.setErrorEnabled(false);
            et_fname.setError(null);
            return false;
        }
    }

    private void setSite() {
        try {
            // A null result leaves the field untouched, an empty list disables it with a notice,
            // and a non-empty list builds the suggestions.
            newSiteDB.open();
            sites = newSiteDB.getSites();
            if (sites != null) {
                if (sites.size() == 0) {
                    actv_site.setText(R.string.no_site_available);
                    actv_site.setEnabled(false);
                }
            }
            if (sites != null) {
                if (sites.size() > 0) {
                    // name is kept parallel to sites, index for index, so that a picked name can
                    // be mapped back to its SiteDetails entry.
                    final ArrayList<String> name = new ArrayList<String>();
                    for (int loop = 0; loop < sites.size(); loop++) {
                        SiteDetails site = sites.get(loop);
                        String obj = site.getSiteName();
                        name.add(obj);
                    }

                    final ArrayAdapter adapter = new ArrayAdapter(activity, R.layout.spinner_layout, name);
                    // Suggestions appear after the first typed character.
                    actv_site.setThreshold(1); //will start working from first character
                    actv_site.setAdapter(adapter);

                    // Touching the field clears any earlier filter and opens the full list, so a
                    // site can be picked without typing. Returning false lets normal touch
                    // handling continue, including placing the cursor.
                    actv_site.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (sites.size() > 0) {
                                if (!actv_site.getText().toString().equals(""))
                                    adapter.getFilter().filter(null);
                                actv_site.showDropDown();
                            }
                            return false;
                        }
                    });

                    actv_site.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // adapter.getItem(position) is the name in the possibly filtered list,
                            // and indexOf finds it in the unfiltered name list to recover the
                            // site. If two sites share a name, the first one wins. The ID is
                            // stored as an int in this activity's private preferences under
                            // "SiteId", so it has to be numeric text.
                            clientSiteId = sites.get(name.indexOf(adapter.getItem(position))).getSiteId().trim();
                            SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
                            editor.putInt("SiteId", Integer.valueOf(clientSiteId));
                            editor.apply();
                        }
                    });
                }
            }
            // Reached only on the normal path; an exception thrown while reading or building is
            // absorbed by the catches below.
            newSiteDB.close();
        } catch (RuntimeException re) {
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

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
            // Connecting leads to onConnected, which fetches the last known location. The
            // SessionManager() call that follows loads userID and token, and that session is the
            // one mRunnable writes into.
            mGoogleApiClient.connect();
            /*---Get values from login Id capture Local sharedpreference---*/
            SessionManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Stops mRunnable from reposting itself and writing to the session after the activity
            // is gone.
            mHandler.removeCallbacks(mRunnable);
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Each non-null fix refreshes the static bearing, accuracy, speed and "lat,lng" string,
        // and sets location1 for the mock-provider check. onConnected also calls this directly
        // with the last known location.
        myLocation = location;
        if (myLocation != null) {
            try {
                Bearing = location.getBearing();
                accuracy = location.getAccuracy();
                Speed = location.getSpeed();
                mLatLong = location.getLatitude() + "," + location.getLongitude();
                location1 = location;
            } catch (Exception ex) {
                Log.d("JD", "onLocationChanged", ex);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnected(Bundle connectionHint) {

        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(4000);

        // Uses the fused provider's cached fix. If there is none, falls back to the platform
        // LocationManager's last known GPS or network location.
        myLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (myLocation != null) {
            mLatLong = String.valueOf(myLocation.getLatitude()) + ","
                    + String.valueOf(myLocation.getLongitude());

            // Example: a fix at 12.5, 77.25 gives mLatLong "12.5,77.25", so lat becomes "12.5" and
            // lng becomes "77.25".
            lat = mLatLong.split(",")[0];
            lng = mLatLong.split(",")[1];
            onLocationChanged(myLocation);
        } else {
            initializeLocationManager();
        }

    }

    private void initializeLocationManager() {

        // The lookup runs only the first time. Once mLocationManager is set, later calls do
        // nothing and lat and lng keep their values.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Without either fine or coarse permission it returns with lat and lng unchanged,
            // since getLastKnownLocation would otherwise throw a SecurityException.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // GPS is tried first, and the network provider is used only when GPS has no cached
            // fix. When neither has one, lat and lng stay as they were.
            Location gpsLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (gpsLocation != null)
            {
                lat = String.valueOf(gpsLocation.getLatitude());
                lng = String.valueOf(gpsLocation.getLongitude());
                // When a JVM HTTP proxy host is set, both coordinates are replaced by the text
                // marker instead of numbers.
                String proxyAddress = System.getProperty("http.proxyHost");
                if (proxyAddress != null && !proxyAddress.equals("")) {

                    lat = "proxy found!!";
                    lng = "proxy found!!";
                }
            } else {
                Location networkLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (networkLocation != null)
                {
                    lng = String.valueOf(networkLocation.getLongitude());
                    lat = String.valueOf(networkLocation.getLatitude());
                    String proxyAddress = System.getProperty("http.proxyHost");
                    if (proxyAddress != null && !proxyAddress.equals("")) {

                        lat = "proxy found!!";
                        lng = "proxy found!!";
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        // The three capture cases differ only in their request code. Each makes a new file through
        // getImageFile(), which also updates currentImagePath, and gives the camera a FileProvider
        // content URI so it writes the full-size picture there.
        switch (v.getId()) {
            case R.id.img_profile:
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // resolveActivity returns null when no camera app can handle the intent, in
                    // which case the tap does nothing.
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go
                        imageFile = null;
                        try {
                            imageFile = getImageFile();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        // When file creation failed, imageFile stays null and the camera is not
                        // launched.
                        if (imageFile != null) {
                            Uri photoURI = FileProvider.getUriForFile(this, authority, imageFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_id_proof_1:
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go
                        imageFile = null;
                        try {
                            imageFile = getImageFile();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        if (imageFile != null) {
                            Uri photoURI = FileProvider.getUriForFile(this, authority, imageFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, ID_PROOF1_REQ);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_id_proof_2:
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go
                        imageFile = null;
                        try {
                            imageFile = getImageFile();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        if (imageFile != null) {
                            Uri photoURI = FileProvider.getUriForFile(this, authority, imageFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, ID_PROOF2_REQ);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.reg_Sunmit:
                // validation() checks the text fields first; submitvisiter() then checks the site,
                // the photo and the location before anything is sent.
                if (validation()) {
                    submitvisiter();
                }
                break;

            case R.id.tv_remove_userPic_visitor:
                // Only a real photo can be removed. The dialog is not cancelable, so the user has
                // to answer Yes or No.
                if (!isDefaultUserPhoto) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VisitorActivity.this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.drawable.ic_logo_new);
                    builder.setMessage("Are you sure? you want to delete photo!!");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Resetting the flag makes AsyncCheckin send an empty photo, and
                            // submit is disabled because a visitor photo is required before
                            // sending.
                            imgUserPhoto.setImageBitmap(null);
                            imgUserPhoto.setImageResource(R.drawable.user);
                            isDefaultUserPhoto = true;
                            /*---reg_Sunmit---*/
                            reg_Sunmit.setEnabled(false);
                            reg_Sunmit.setBackgroundColor(getResources().getColor(R.color.greyColor));
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
                break;

            case R.id.tv_remove_idProof_1_visitor:
                if (!isDefaultIdProof1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VisitorActivity.this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.drawable.ic_logo_new);
                    builder.setMessage("Are you sure? you want to delete photo!!");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ID proofs are optional, so removing one leaves the submit button as
                            // it is. AsyncCheckin then sends an empty string and leaves its path
                            // null.
                            ivIdProof1.setImageBitmap(null);
                            ivIdProof1.setImageResource(R.drawable.id_proof_photo);
                            isDefaultIdProof1 = true;
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
                break;

            case R.id.tv_remove_idProof_2_visitor:
                if (!isDefaultIdProof2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(VisitorActivity.this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.drawable.ic_logo_new);
                    builder.setMessage("Are you sure? you want to delete photo!!");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ivIdProof2.setImageBitmap(null);
                            ivIdProof2.setImageResource(R.drawable.id_proof_photo);
                            isDefaultIdProof2 = true;
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
                break;

            default:
                break;
        }
    }

    private boolean validation() {
        // Checks name, address and mobile number in that order and stops at the first empty one,
        // focusing its field. Whom-to-meet, flat number and remarks may be blank, and the mobile
        // number's format is not checked here.
        if (IsEmpty(VisiterName, input_visitorFN, "Please enter Full Name")) {
            input_visitorFN.requestFocus();
            return false;
        } else if (IsEmpty(userAdd, input_visitorAdd, "Please enter Address")) {
            input_visitorAdd.requestFocus();
            return false;
        } else if (IsEmpty(mobile_no, input_visitorMobNo, "Please enter Mobile No")) {
            input_visitorMobNo.requestFocus();
            return false;
        }
        return true;
    }

    private File getImageFile() throws IOException {
        // The name starts with "jpg_", a timestamp and an underscore. createTempFile adds a unique
        // part and ".jpg", so two captures in the same second still get distinct files in the
        // app's own external Pictures directory. If that directory is null, Java's default temp
        // directory is used. currentImagePath is updated as a side effect.
        String time = new SimpleDateFormat("yyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String fileName = "jpg_" + time + "_";
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = File.createTempFile(fileName, ".jpg", dir);
        currentImagePath = file.getAbsolutePath();
        return file;
    }

    /*---Gps Enable Request dialog---*/
    public void checkLocationRequest() {
        try {
            // Intervals are in milliseconds, 30 s normal and 5 s fastest. setAlwaysShow(true)
            // marks location as required, which changes how the settings dialog is presented.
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
                        case LocationSettingsStatusCodes.SUCCESS:
                            break;
                        // Only this case shows the system dialog, and its answer comes back to
                        // onActivityResult with REQUEST_LOCATION. SUCCESS and
                        // SETTINGS_CHANGE_UNAVAILABLE do nothing.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED://GPS Disabled
                            // Location Request
                            try {
                                status.startResolutionForResult(activity, REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {
                                e.fillInStackTrace();
                            }

                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void SessionManager() {
        try {
            // Reads UserID and token from the stored login, and a missing key leaves the field
            // null. This session object is also what mRunnable writes the traffic figure into.
            session = new SessionManager(activity);
            // get user data from session
            HashMap<String, String> user = session.getUserInfo();
            userID = user.get("UserID");
            token = user.get("token");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch reads currentImagePath rather than the returned Intent, because the camera
        // wrote to the file passed as EXTRA_OUTPUT and may return no data. A cancelled capture,
        // where resultCode is not RESULT_OK, changes nothing.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            Uri contentUri = Uri.parse(currentImagePath);
            // resizeImagebyHeight receives the plain file path. The bitmap is shown, and then
            // PNG-encoded into Base64, which is what AsyncCheckin sends and stores offline.
            Bitmap img = resizeImagebyHeight(contentUri.toString());
            imgUserPhoto.setImageBitmap(img);
            isDefaultUserPhoto = false;
            // Submit becomes usable only once a visitor photo exists.
            reg_Sunmit.setEnabled(true);
            reg_Sunmit.setBackgroundResource(R.drawable.roundshap_submit_btn);

            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            img.compress(Bitmap.CompressFormat.PNG, 50, ba);
            byte[] bytess = ba.toByteArray();
            base64imgUserPhoto = Base64.encode(bytess);

            File file = new File(contentUri.getPath());
            try {
                // The temporary file is removed once its Base64 copy exists, and the media scanner
                // is given the path so the media store's view of it is refreshed.
                if (file.exists())
                    file.delete();
                MediaScannerConnection.scanFile(activity, new String[]{file.getPath()}, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_TAKE_PHOTO_ASSET && resultCode == RESULT_OK) {

            // Adds a thumbnail with its own remove button to img_layout. The remove handler
            // detaches that exact inflated view from whichever LinearLayout holds it.
            Uri contentUri = Uri.parse(currentImagePath);
            Bitmap img = resizeImagebyHeight(contentUri.toString());
            final View view = LayoutInflater.from(activity).inflate(R.layout.image_with_button, null);
            ivImage = (ImageView) view.findViewById(R.id.imgFiles);
            ivImageRemove = (ImageView) view.findViewById(R.id.imgRemove);
            ivImageRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout vv = (LinearLayout) view.getParent();
                    vv.removeView(view);
                }
            });
            ivImage.setImageBitmap(img);
            img_layout.addView(view);

            File file = new File(contentUri.getPath());
            try {
                if (file.exists())
                    file.delete();
                MediaScannerConnection.scanFile(activity, new String[]{file.getPath()}, null, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // These are separate if statements rather than else-if, but the request codes are
        // distinct, so at most one branch runs for a given result.
        if (requestCode == VisitorActivity.ID_PROOF1_REQ && resultCode == RESULT_OK) {

            Uri contentUri = Uri.parse(currentImagePath);
            Bitmap img = resizeImagebyHeight(contentUri.toString());
            ivIdProof1.setImageBitmap(img);
            isDefaultIdProof1 = false;
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            img.compress(Bitmap.CompressFormat.PNG, 50, ba);
            byte[] bytess = ba.toByteArray();
            idProof1Base64 = Base64.encode(bytess);
            // IDPROOF1URI keeps the file path. AsyncCheckin copies it into URI1 for the offline
            // record, which stores paths for the ID proofs instead of Base64.
            IDPROOF1URI = contentUri.toString();

            File file = new File(contentUri.getPath());
            try {
                // The file is deleted only when isInternetWorking() returns true. Otherwise it is
                // kept, so the saved path still names an existing picture for the offline record.
                if (file.exists() && isInternetWorking())
                    file.delete();
                MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        // Same steps as the first ID proof, filling idProof2Base64 and IDPROOF2URI, with the same
        // rule that the file is kept while offline.
        if (requestCode == VisitorActivity.ID_PROOF2_REQ && resultCode == RESULT_OK) {

            Uri contentUri = Uri.parse(currentImagePath);
            Bitmap img = resizeImagebyHeight(contentUri.toString());
            ivIdProof2.setImageBitmap(img);
            isDefaultIdProof2 = false;
            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            img.compress(Bitmap.CompressFormat.PNG, 50, ba);
            byte[] bytess = ba.toByteArray();
            idProof2Base64 = Base64.encode(bytess);
            IDPROOF2URI = contentUri.toString();

            File file = new File(contentUri.getPath());
            try {
                if (file.exists() && isInternetWorking())
                    file.delete();
                MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    void submitvisiter() {
        // Checks, in order: a site was picked, a photo exists, IsSnoofing(activity) does not
        // return "1", and the last fix is not from a mock provider. A mock result does not block
        // sending, because the "Alert" dialog's OK button starts AsyncCheckin itself.
        if (clientSiteId != null && clientSiteId.equals("")) {
            showToast("Please select location");
        } else if (base64imgUserPhoto != null && base64imgUserPhoto.equals("")) {
            showToast("Please click your photo");
        } else if (IsSnoofing(activity).equals("1")) {
            audit_alert("Alert", "Mock Location Detected, it will reflect on server!!");
        } else if (location1 != null && location1.isFromMockProvider()) {
            audit_alert("Alert", "Mock Location Detected, it will reflect on server!!");
        } else {
            // Disabled before starting so that a second tap cannot queue another upload;
            // audit_alert re-enables it for any title other than "Success".
            reg_Sunmit.setEnabled(false);
            new AsyncCheckin().execute();
        }
    }

    /**
     * Sends one visit. onPreExecute decides what to send from the photo flags, doInBackground
     * posts it online or writes it to VisitorOfflineDatabase, and onPostExecute reports the result
     * through audit_alert. Each run needs a new instance, since an AsyncTask executes only once.
     */
    public class AsyncCheckin extends AsyncTask<String, String, Void> {

        /**
         * _status stays null if doInBackground throws before setting it, and onPostExecute then
         * reports a server error. URI1 and URI2 stay null for proofs that were not captured.
         */
        String _status, URI1, URI2;
        ProgressDialog progress;
        String locationStatus, locationDetails;
        String time;
        String todayDate;

        @Override
        protected void onPreExecute() {
            try {
                Log.i("CheckinPage ", "onPreExecute");
                progress = new ProgressDialog(activity);
                progress.setMessage("Please Wait... ");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(true);
                progress.show();

                // Pictures that were removed or never taken are sent as empty strings with null
                // paths, so data left over from an earlier capture is not uploaded.
                if (isDefaultUserPhoto) {
                    base64imgUserPhoto = "";
                }
                if (isDefaultIdProof1) {
                    idProof1Base64 = "";
                }
                if (!isDefaultIdProof1) {
                    URI1 = IDPROOF1URI;
                }
                if (isDefaultIdProof2) {
                    idProof2Base64 = "";
                }
                if (!isDefaultIdProof2) {
                    URI2 = IDPROOF2URI;
                }

            } catch (Exception ex) {
                ex.getLocalizedMessage();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... values) {
            Log.e("CheckinPage", "Checking done");
            try {

                // mLatLong becomes empty when no fix has arrived yet.
                if (mLatLong == null) {
                    mLatLong = "";
                }

                // Time and date come from getInternetTime and getInternetTodayDate when those
                // return non-null values; otherwise the device clock is used.
                time = getInternetTime();
                if (time == null) {
                    time = getDeviceTime();
                }

                todayDate = getInternetTodayDate();
                if (todayDate == null) {
                    todayDate = getDeviceTodayDate();
                }

                // Example: accuracy 8.0 and speed 1.5 give "8.0/1.5".
                locationDetails = "" + accuracy + "" + "/" + "" + Speed;

                // locationStatus is the text "true" or "false" for whether location is currently
                // enabled, and it is passed to both the online and the offline branch.
                if (checkLocationEnable()) {
                    locationStatus = "true";
                } else {
                    locationStatus = "false";
                }

                // Online, the Base64 photos are sent with the flag "false". Offline, the photo
                // Base64 is stored but only the file paths for the ID proofs, with the flag
                // "true", and the result counts as success so the user sees the Success dialog.
                if (isInternetWorking()) {
                    _status = util.GetCallHttpApiVisit(urlClass.addvisiter, token, clientSiteId, VisiterName.getText().toString().trim(), userAdd.getText().toString().trim(), mobile_no.getText().toString().trim(), whomtomeet.getText().toString().trim(), flatno.getText().toString().trim(), etRemarks.getText().toString().trim(), base64imgUserPhoto, time, idProof1Base64, idProof2Base64, "false", locationStatus);
                } else {
                    /*---Sqlite DB VisitorOfflineDatabase---*/
                    VisitorOfflineDatabase visitorOfflineDatabase = new VisitorOfflineDatabase(VisitorActivity.this);
                    visitorOfflineDatabase.open();
                    visitorOfflineDatabase.insertRecord(clientSiteId, VisiterName.getText().toString().trim(), userAdd.getText().toString().trim(), mobile_no.getText().toString().trim(), whomtomeet.getText().toString().trim(), flatno.getText().toString().trim(), etRemarks.getText().toString().trim(), base64imgUserPhoto, time, URI1, URI2, "true", locationStatus);
                    visitorOfflineDatabase.close();
                    _status = "success";
                }

            } catch (Exception ex) {
                ex.getLocalizedMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
                // Any reply containing "success" in any letter case counts as success. The raw
                // server text is shown as the dialog message either way.
                if (_status != null) {
                    if (_status.toLowerCase().contains("success")) {
                        audit_alert("Success", _status);
                    } else {
                        audit_alert("Failure", _status);
                    }
                } else {
                    audit_alert("Failure", "Server Error, Please try again");
                    // Lets the user retry after a null result, in addition to what audit_alert
                    // does for a non-"Success" title.
                    reg_Sunmit.setEnabled(true);
                }

            } catch (Exception ex) {
                ex.getLocalizedMessage();
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            Log.i("CheckinPage", "onProgressUpdate");
            super.onProgressUpdate(values);
        }

    }


    public void audit_alert(final String title, String msg) {
        final View dialogView = activity.getLayoutInflater().inflate(R.layout.alert_success_audit, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView tv_msg = (TextView) dialogView.findViewById(R.id.tv_msg);
        TextView btn_ok = (TextView) dialogView.findViewById(R.id.btn_ok);

        // The title picks the behaviour. "Success" shows green, and its OK closes the activity.
        // Any other title shows red and re-enables submit. For "Alert", the mock-location warning,
        // OK starts a new AsyncCheckin; for "Failure", OK only closes the dialog.
        if (title.equals("Success")) {
            tv_title.setTextColor(getResources().getColor(R.color.green_color));
            btn_ok.setBackgroundColor(getResources().getColor(R.color.green_color));
        } else {
            tv_title.setTextColor(getResources().getColor(R.color.red_color));
            btn_ok.setBackgroundColor(getResources().getColor(R.color.red_color));
            reg_Sunmit.setEnabled(true);
        }

        tv_title.setText(title);
        tv_msg.setText(msg);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (title.equals("Success")) {
                        alertDialog.cancel();
                        finish();
                    } else {
                        alertDialog.cancel();
                        if (title.equals("Alert")) {
                            reg_Sunmit.setEnabled(false);
                            new AsyncCheckin().execute();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        alertDialog.setView(dialogView);
        // Not cancelable, so the dialog can only be closed with OK, which runs the action chosen
        // for the title.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    void clearAllData() {
        // Resets the remarks, the photo view and the extra-image strip. The name, address and
        // ID-proof fields, and their flags, are left as they are.
        etRemarks.setText("");
        imgUserPhoto.setImageBitmap(null);
        ll_userPhoto.setVisibility(View.GONE);
        scrollLeft.setVisibility(View.GONE);
        if (img_layout.getChildCount() > 0)
            img_layout.removeAllViews();
    }

    /**
     * Reloads the token from the session in the background and, when status holds a question list,
     * replaces the question rows in ReasonsDatabase_old_bckup and shows a toast.
     */
    public class Async_send_Id1 extends AsyncTask<Void, String, Void> {
        String status;
        ProgressDialog pDialog;
        ArrayList<Questions> questList = null;
        UrlClass urlClass = new UrlClass(activity);
        ReasonsDatabase_old_bckup questionsDatabase = new ReasonsDatabase_old_bckup(activity);

        @Override
        protected void onPreExecute() {
            try {
                Log.i("LNC", "onPreExecute");
                pDialog = new ProgressDialog(VisitorActivity.this.getApplicationContext());
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
                super.onPreExecute();
            } catch (Exception ex) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                /*----Get values from login----*/
                SessionManager session = new SessionManager(activity);
                HashMap<String, String> user = session.getUserInfo();
                // Overwrites the activity's token field, which the online visit call reads.
                token = user.get("token");

            } catch (Exception e) {
                try {
                    e.fillInStackTrace();
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (pDialog.isShowing()) {
                    pDialog.cancel();
                }
                Log.d("checkstat2", status);
                if (status != null) {
                    questList = new ArrayList<Questions>();
                    // The replies "null" and "tokenexpired" are handled specially; any other text
                    // is parsed as an object whose "table" value holds the question array.
                    if (!status.equals("null") && !status.equals("tokenexpired")) {

                        JSONObject jsonResponse = new JSONObject(status);
                        // getString works whether "table" holds a nested array or a string
                        // containing array text, because the result is then parsed by new
                        // JSONArray either way.
                        String jsonResonseList = jsonResponse.getString("table");
                        JSONArray jsonMainNode1 = new JSONArray(jsonResonseList);
                        for (int i = 0; i < jsonMainNode1.length(); i++) {
                            JSONObject jo = jsonMainNode1.getJSONObject(i);
                            Questions que = new Questions();
                            que.setQuestionId(jo.getString("questionId"));
                            que.setQuestionName(jo.getString("questinName"));
                            questList.add(que);
                        }
                        questionsDatabase.open();
                        questionsDatabase.deleteAllRecords1();
                        questionsDatabase.insertRecord_questions(questList);
                        questionsDatabase.close();

                        showToast("data synchronized successfully 12");

                    } else if (status.contains("Message") && !status.equals("null")) {
                        showToast(status);
                    } else if (status.toString().equals("tokenexpired")) {
                        // An expired token sends the user to the login screen and closes this one.
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
    }

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            long txBytes = TrafficStats.getUidTxBytes(uid);
            long rxBytes = TrafficStats.getUidRxBytes(uid);

            // Totals count this UID's sent plus received bytes since the device booted, not since
            // this screen opened. They are stored in whole kilobytes by integer division: 5,000
            // bytes gives "4", and anything under 1024 bytes gives "0".
            totalBytes = txBytes + rxBytes;
            if (totalBytes >= 1024) {
                _dataStatus = Long.toString((totalBytes) / 1024);
            } else {
                _dataStatus = Long.toString(0);
            }
            // Uses the session created by SessionManager() in onStart.
            session.storeUserDetails(_dataStatus);

            // Reposts itself every 1000 ms until onDestroy removes the callback.
            mHandler.postDelayed(mRunnable, 1000);
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        getMenuInflater().inflate(R.menu.view_attendance, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The only handled item opens the previous-visitors list with a slide transition; other
        // items go to the default handling.
        int id = item.getItemId();

        if (id == R.id.menu_viewAttendance) {
            try {

                Intent i = new Intent(activity, Previous_visitor_activity.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

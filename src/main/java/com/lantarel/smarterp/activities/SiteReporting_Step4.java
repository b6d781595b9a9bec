/*
 * Runs the last step of a site report. The user takes a selfie and up to four equipment photos,
 * adds remarks, and submits a site visit along with the check-list answers, reason and schedule
 * date passed in the launching intent. Each camera launch writes to a temp file whose path is kept
 * in currentImagePath. onActivityResult scales that file, shows a thumbnail, keeps a Base64 copy
 * and flips the slot's isDefault and validation flags, which gate the submit button. markSiteVisit
 * posts the visit with Volley when the connection works; otherwise, or when no reply comes within
 * six seconds, it writes the visit to the offline database on a background thread. It reads
 * mLatLong, accuracy, Speed, _batteryStatus and _dataStatus, which the fused location callbacks,
 * the battery receiver and a self-rescheduling traffic counter fill in.
 */
package com.lantarel.smarterp.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lantarel.smarterp.databases.SiteDetailsDatabase;
import com.lantarel.smarterp.databases.SiteVisitOfflineDatabase;
import com.lantarel.smarterp.models.SiteDetails;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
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

import org.kobjects.base64.Base64;

/**
 * Implements the Google API client and location callbacks so that location fixes land in static
 * fields, and OnTaskCompleted so the re-login task can report back. The interface onClick(View) is
 * empty; each view gets its own listener in onCreate.
 */
public class SiteReporting_Step4 extends BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, BaseActivity.OnTaskCompleted {

    Button btnTakePhoto, btnSubmit, site_reporting_submit;
    ImageView ivImage, ivImageRemove,iv_asset1,iv_asset2,iv_asset3,iv_asset4,iv_showProfilePic,iv_showasset1,iv_showasset2,iv_showasset3,iv_showasset4;
    String currentImagePath;
    HorizontalScrollView scrollLeft;
    LinearLayout img_layout,main_layout,ll_clickUserPhoto,ll_clickAssetPhoto,ll_userPhoto;
    ProgressDialog progress;
    private ImageView imgUserPhoto;
    EditText etRemarks;
    /**
     * Holds "latitude,longitude" text from the latest fix. It is static, so all instances share
     * it. markSiteVisit swaps null for an empty string, so a submit made before any fix sends an
     * empty LatLong.
     */
    public static String mLatLong;
    SessionManager session;
    /**
     * siteId, reasonId, the check-list values and ScheduledDate come from the intent extras in
     * onCreate. time, locationDetails and locationStatus are computed in markSiteVisit.
     * reLoginPassword is filled from the re-login dialog.
     */
    String token, userID, userName, siteId, reasonId, checkListQusId, checkListRes, noReason, time, locationDetails, locationStatus, reLoginPassword, ScheduledDate;
    private String equipment;
    AlertDialog reLoginAlert;
    /**
     * Request codes for equipment slots 1 to 4. They differ from REQUEST_TAKE_PHOTO (selfie) and
     * REQUEST_LOCATION, so onActivityResult can tell which slot a returned photo belongs to.
     */
    private static final int IMAGE_REQ1 = 101;
    private static final int IMAGE_REQ2 = 102;
    private static final int IMAGE_REQ3 = 103;
    private static final int IMAGE_REQ4 = 104;
    /**
     * A flag is true while its slot shows the placeholder and holds no photo. onActivityResult
     * sets it to false, the delete dialog sets it back to true, and markSiteVisit uploads only the
     * slots whose flag is false.
     */
    public boolean isDefaultShowAsset1=true,isDefaultShowAsset2=true,isDefaultShowAsset3=true,isDefaultShowAsset4=true,isDefaultProfilePic=true;
    File imageFile;
    /**
     * asset1Base64..asset4Base64 and base64imgUserPhoto hold the scaled PNG of each slot, and the
     * ...URI fields hold the temp-file paths. Assest1..4 and AssestImg are copied or built from
     * these in markSiteVisit.
     */
    private String base64imgUserPhoto = "",asset1Base64,asset2Base64,asset3Base64,asset4Base64,Assest1,Assest2,Assest3,Assest4,AssestImg,UserPicURI,Assest1URI,Assest2URI,Assest3URI,Assest4URI;
    /**
     * FileProvider.getUriForFile resolves temp files through the provider registered under this
     * authority. That yields a content URI the camera app is allowed to write to.
     */
    private String authority = "com.lantarel.smarterp.fileprovider";
    Location myLocation;
    /**
     * Filled by onLocationChanged. accuracy and Speed are joined into the locationDetails
     * parameter at submit time.
     */
    public static double accuracy, Speed, Bearing;
    private LocationManager mLocationManager  = null;
    /**
     * Set by onConnected and initializeLocationManager. They are not part of the submitted
     * parameters; mLatLong is sent instead.
     */
    String lat = null, lng = null;
    private static final String DEVICE_ID   = null;
    private static final  long PROJECT_ID   = -1;
    private static final  String PROJECT_TOKEN = null;
    private Iobeam iobeam;
    /**
     * -1 means no battery broadcast has arrived yet. The receiver treats that as "always record
     * the first reading".
     */
    private int currentBatteryLevel = -1;
    int level;
    String _batteryStatus, _dataStatus;
    long totalBytes, txApp = 0, rxApp = 0;
    int uid = 0;
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_TAKE_PHOTO_ASSET =2;
    TextView tv_asset1,tv_asset2,tv_asset3,tv_asset4,tv_profile_delete;
    private Handler mHandler = new Handler();
    Toolbar toolbar;
    ArrayList<SiteDetails> sites = null;
    private static final int REQUEST_LOCATION = 1001;
    private GoogleApiClient mGoogleApiClient;
    private String clientSiteId = "";
    /**
     * true means that photo is still missing. The submit listener calls markSiteVisit only when
     * both are false.
     */
    boolean validationAssetPic = true ,validationProfilePic = true;
    UrlClass urlClass;
    Utility util;
    String isOffline ;
    private DataStore store;
    private SiteDetailsDatabase newSiteDB;
    /**
     * Temp-file paths of the uploaded asset slots, copied in markSiteVisit. The offline record
     * stores these paths rather than the asset images' Base64.
     */
    String URI1 = null , URI2 = null ,URI3 = null,URI4 = null;
    /**
     * Rebuilt on every submit from the slots that currently hold a photo, in slot order 1 to 4.
     */
    ArrayList<String> base64imgAssetPhotoList;

    // stores the app's sent + received traffic in KB every second
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: 3000 bytes sent plus 2500 received gives 5500 bytes, stored as "5" because
            // of integer division by 1024. Any total under 1024 is stored as "0".
            long txBytes = TrafficStats.getUidTxBytes(uid);
            long rxBytes = TrafficStats.getUidRxBytes(uid);
            totalBytes = txBytes + rxBytes;
            if (totalBytes >= 1024) {
                _dataStatus = Long.toString(totalBytes / 1024);
            } else {
                _dataStatus = Long.toString(0);
            }
            // Saves the count through SessionManager and also keeps it in _dataStatus, which
            // markSiteVisit sends as dataUsage.
            session.storeUserDetails(_dataStatus);
            // Re-posts itself on the same handler, so once started the count repeats every 1000 ms
            // until the callbacks are removed.
            mHandler.postDelayed(mRunnable, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_reporting__step4);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));


        TextView title = (TextView) toolbar.findViewById(R.id.appBar_title);
        title.setText("Site Reporting");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }


        // Builds the client here; onStart guards with the same null check, then connects. Location
        // callbacks start arriving only after that connect succeeds.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(activity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        util = new Utility(activity);
        urlClass = new UrlClass(activity);
        imgUserPhoto = (ImageView) findViewById(R.id.imgUserPhoto);
        iv_showProfilePic = (ImageView) findViewById(R.id.iv_showProfile);
        iv_asset1 = (ImageView) findViewById(R.id.iv_asset1);
        iv_showasset1 = (ImageView) findViewById(R.id.iv_showasset1);
        iv_asset2 = (ImageView) findViewById(R.id.iv_asset2);
        iv_showasset2 = (ImageView) findViewById(R.id.iv_showasset2);
        iv_asset3 = (ImageView) findViewById(R.id.iv_asset3);
        iv_showasset3 = (ImageView) findViewById(R.id.iv_showasset3);
        iv_asset4 = (ImageView) findViewById(R.id.iv_asset4);
        iv_showasset4 = (ImageView) findViewById(R.id.iv_showasset4);
        tv_asset1 = (TextView) findViewById(R.id.tv_asset1);
        tv_asset2 = (TextView) findViewById(R.id.tv_asset2);
        tv_asset3 = (TextView) findViewById(R.id.tv_asset3);
        tv_asset4 = (TextView) findViewById(R.id.tv_asset4);
        tv_profile_delete = (TextView) findViewById(R.id.tv_profile_delete);
        site_reporting_submit = (Button) findViewById(R.id.btn_site_reporting_submit);
        etRemarks = (EditText) findViewById(R.id.etRemarks);
        base64imgAssetPhotoList = new ArrayList<>();
        progress = new ProgressDialog(activity);

        // Without extras these fields stay null. A null ScheduledDate is later sent as the literal
        // text "null".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ScheduledDate = extras.getString("ScheduledDate");
            siteId = extras.getString("SiteId");
            reasonId = extras.getString("ReasonId");
            checkListQusId = extras.getString("checkListQusId");
            checkListRes = extras.getString("checkListRes");
            noReason = extras.getString("checkListComments");
        }

        // Submit starts disabled and grey. The selfie branch and the asset-1 branch of
        // onActivityResult are what turn it green and enabled.
        site_reporting_submit.setEnabled(false);
        site_reporting_submit.setBackgroundColor(getResources().getColor(R.color.greyColor));

        /* START - UserPhoto */
        imgUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    SiteReporting_Step4.this.hideKeyboard(view);

                    // The selfie flow creates a temp file (which also overwrites currentImagePath)
                    // and hands its content URI to the camera as EXTRA_OUTPUT. The camera writes
                    // the full image to that file, and onActivityResult reads it back from
                    // currentImagePath rather than from the result intent.
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // resolveActivity returns null when no app can handle
                        // ACTION_IMAGE_CAPTURE; in that case the click does nothing.
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            imageFile = null;
                            try {
                                imageFile = getImageFile();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                            if (imageFile != null) {
                                Uri photoURI = FileProvider.getUriForFile(SiteReporting_Step4.this,
                                        authority, imageFile);

                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                            }
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorToast(SiteReporting_Step4.this, e.getLocalizedMessage());
                }
            }
        });
        /* END - UserPhoto */

        iv_asset1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        imageFile = null;
                        try {
                            imageFile = getImageFile();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        // File.createTempFile creates the empty file on disk, so the exists()
                        // check passes whenever getImageFile returned normally.
                        if (imageFile != null && imageFile.exists() ) {
                            Uri photoURI = FileProvider.getUriForFile(SiteReporting_Step4.this,
                                    authority, imageFile);

                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, IMAGE_REQ1);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorToast(SiteReporting_Step4.this, e.getLocalizedMessage());
                }
            }
        });

        iv_asset2.setOnClickListener(v -> {

            try {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    imageFile = null;
                    try {
                        imageFile = getImageFile();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    if (imageFile != null ) {
                        // getImageFile always uses the ".jpg" suffix, so this check passes for any
                        // file it created.
                        if(imageFile.toString().contains(".jpg")){
                            Uri photoURI = FileProvider.getUriForFile(this, authority, imageFile);

                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, IMAGE_REQ2);
                        }


                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorToast(this, e.getLocalizedMessage());
            }

        });

        iv_asset3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        imageFile = null;
                        try {
                            imageFile = getImageFile();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        if (imageFile != null) {
                            Uri photoURI = FileProvider.getUriForFile(SiteReporting_Step4.this,
                                    authority, imageFile);

                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, IMAGE_REQ3);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorToast(SiteReporting_Step4.this, e.getLocalizedMessage());
                }
            }
        });

        iv_asset4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        imageFile = null;
                        try {
                            imageFile = getImageFile();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        if (imageFile != null ) {
                            Uri photoURI = FileProvider.getUriForFile(SiteReporting_Step4.this,
                                    authority, imageFile);

                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, IMAGE_REQ4);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorToast(SiteReporting_Step4.this, e.getLocalizedMessage());
                }
            }
        });


        tv_profile_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion is offered only while a selfie is shown. An empty slot ignores the
                // click.
                if(!isDefaultProfilePic){

                    AlertDialog.Builder bld = new AlertDialog.Builder(SiteReporting_Step4.this);

                    bld.setTitle("Alert!!!");
                    bld.setIcon(R.drawable.ic_logo_new);
                    bld.setMessage("Are you sure? you want to delete photo!!");
                    bld.setPositiveButton("Yes", (dialog, which) -> {
                        iv_showProfilePic.setImageBitmap(null);
                        iv_showProfilePic.setVisibility(View.GONE);
                        imgUserPhoto.setVisibility(View.VISIBLE);
                        // Resetting both the flag and validationProfilePic, and disabling submit,
                        // means a new selfie must be taken even if equipment photos are still
                        // present.
                        isDefaultProfilePic =true;

                        site_reporting_submit.setEnabled(false);
                        site_reporting_submit.setBackgroundColor(getResources().getColor(R.color.greyColor));
                        validationProfilePic = true;

                    });

                    bld.setNegativeButton("No", (dialog, which) -> dialog.cancel());
                    bld.setCancelable(false);

                    bld.show();

                }
            }
        });

        tv_asset1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deleting asset 1 recomputes validationAssetPic from the other three slots.
                if(!isDefaultShowAsset1){

                    AlertDialog.Builder bld = new AlertDialog.Builder(SiteReporting_Step4.this);

                    bld.setTitle("Alert!!!");
                    bld.setIcon(R.drawable.ic_logo_new);
                    bld.setMessage("Are you sure? you want to delete photo!!");
                    bld.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            iv_showasset1.setImageBitmap(null);
                            iv_showasset1.setVisibility(View.GONE);
                            iv_asset1.setVisibility(View.VISIBLE);
                            isDefaultShowAsset1 =true;
                            // Example: slots 1 and 3 hold photos. After deleting slot 1,
                            // isDefaultShowAsset3 is false, so validationAssetPic stays false and
                            // submit stays enabled. If slot 1 was the only photo, the result is
                            // true and submit turns grey.
                            validationAssetPic = isDefaultShowAsset2 && isDefaultShowAsset3 && isDefaultShowAsset4;
                            if (validationAssetPic) {
                                site_reporting_submit.setEnabled(false);
                                site_reporting_submit.setBackgroundColor(getResources().getColor(R.color.greyColor));
                            }
                        }
                    });

                    bld.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    bld.setCancelable(false);

                    bld.show();

                }
            }
        });


        tv_asset2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isDefaultShowAsset2){

                    AlertDialog.Builder bld = new AlertDialog.Builder(SiteReporting_Step4.this);

                    bld.setTitle("Alert!!!");
                    bld.setIcon(R.drawable.ic_logo_new);
                    bld.setMessage("Are you sure? you want to delete photo!!");
                    bld.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            iv_showasset2.setImageBitmap(null);
                            iv_showasset2.setVisibility(View.GONE);
                            iv_asset2.setVisibility(View.VISIBLE);
                            // This branch resets the slot flag only. validationAssetPic and the
                            // submit button keep their current state, and the same holds for slots
                            // 3 and 4 below.
                            isDefaultShowAsset2 =true;
                        }
                    });

                    bld.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    bld.setCancelable(false);

                    bld.show();

                }
            }
        });


        tv_asset3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isDefaultShowAsset3){

                    AlertDialog.Builder bld = new AlertDialog.Builder(SiteReporting_Step4.this);

                    bld.setTitle("Alert!!!");
                    bld.setIcon(R.drawable.ic_logo_new);
                    bld.setMessage("Are you sure? you want to delete photo!!");
                    bld.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            iv_showasset3.setImageBitmap(null);
                            iv_showasset3.setVisibility(View.GONE);
                            iv_asset3.setVisibility(View.VISIBLE);
                            isDefaultShowAsset3 =true;
                        }
                    });

                    bld.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    bld.setCancelable(false);

                    bld.show();

                }
            }
        });

        tv_asset4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isDefaultShowAsset4){

                    AlertDialog.Builder bld = new AlertDialog.Builder(SiteReporting_Step4.this);

                    bld.setTitle("Alert!!!");
                    bld.setIcon(R.drawable.ic_logo_new);
                    bld.setMessage("Are you sure? you want to delete photo!!");
                    bld.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            iv_showasset4.setImageBitmap(null);
                            iv_showasset4.setVisibility(View.GONE);
                            iv_asset4.setVisibility(View.VISIBLE);
                            isDefaultShowAsset4 =true;
                        }
                    });

                    bld.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    bld.setCancelable(false);

                    bld.show();

                }



            }
        });



        site_reporting_submit.setOnClickListener(v -> {




                // Both flags must be false: a selfie and at least one equipment photo. Example:
                // with a selfie but no equipment photo, validationProfilePic is false and
                // validationAssetPic is true, so the second toast appears. The selfie message
                // takes priority when both are missing.
                if(!validationAssetPic && !validationProfilePic){
                    markSiteVisit();
                }else {

                    if(validationProfilePic){
                        Toast.makeText(this,"Please take Selfie..!!",Toast.LENGTH_SHORT).show();
                    }  else if(validationAssetPic){
                        Toast.makeText(this,"Please add minimum 1 equipment photo..!!",Toast.LENGTH_SHORT).show();
                    }

                }

        });




    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The result intent is not read. The photo is located through currentImagePath, which the
        // last getImageFile call set. A cancelled capture (resultCode not RESULT_OK) matches no
        // branch and leaves every slot unchanged.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK)
        {

            // display image
            Uri uri = Uri.parse(currentImagePath);
            Bitmap thePic = null;
            Bitmap resized = null;
            // resizeImagebyHeight comes from BaseActivity. A NullPointerException there leaves
            // thePic null, and the later steps then work with a null bitmap.
            try { thePic = resizeImagebyHeight(uri.toString()); }
            catch (NullPointerException e) { e.printStackTrace(); }

            if (thePic != null) {
                try {
                    // Scales the image so its longer side becomes 512 px. Example: 2048x1536 gives
                    // ratio min(0.5, 0.667) = 0.5, so the width is round(2048*0.5/2) = 512 and the
                    // height is round(1536*0.5/2) = 384.
                    float ratio = Math.min(1024 / (float) thePic.getWidth(), 1024 / (float) thePic.getHeight());
                    int width = Math.round(thePic.getWidth() * ratio / 2);
                    int height = Math.round(thePic.getHeight() * ratio / 2);
                    resized = Bitmap.createScaledBitmap(thePic, width, height, true);
                } catch (NullPointerException e) { e.printStackTrace(); showErrorToast(this, e.getLocalizedMessage());}
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // PNG is lossless, so the quality value 20 does not shrink the data. The size
            // reduction comes from the scaling above. If resized is null, nothing is written and
            // the stream stays empty.
            if (resized != null)
                try { resized.compress(Bitmap.CompressFormat.PNG, 20, byteArrayOutputStream);}
                catch (NullPointerException e) { e.printStackTrace(); showErrorToast(this, e.getLocalizedMessage());}
            byte[] imageBy = byteArrayOutputStream.toByteArray();

            // This Base64 text is sent as the userImage parameter online and stored in the offline
            // record.
            base64imgUserPhoto = Base64.encode(imageBy);

            UserPicURI = uri.toString();
            isDefaultProfilePic = false;
            imgUserPhoto.setVisibility(View.GONE);
            iv_showProfilePic.setVisibility(View.VISIBLE);
            iv_showProfilePic.setImageBitmap(resized);

            // Enables submit right away, but the submit listener still refuses to proceed until an
            // equipment photo has also been taken.
            validationProfilePic = false;
            site_reporting_submit.setEnabled(true);
            site_reporting_submit.setBackgroundColor(getResources().getColor(R.color.green_new));

            // The media scanner is asked to index the file only when it exists and
            // isInternetWorking() reports a working connection.
            File f = new File(uri.getPath());
            try {
                if (f.exists() && isInternetWorking()) {

                    MediaScannerConnection.scanFile(activity,
                            new String[]{f.getPath()}, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == IMAGE_REQ1 && resultCode == RESULT_OK) {


            // display image
            Uri uri = Uri.parse(currentImagePath);
            if(uri != null){
                // The temp-file path always ends in ".jpg", so this branch runs for photos taken
                // through getImageFile.
                if(uri.toString().contains(".jpg")){
                    Bitmap thePic = null;
                    Bitmap resized = null;
                    try { thePic = resizeImagebyHeight(uri.toString()); }
                    catch (NullPointerException e) { e.printStackTrace(); }

                    if (thePic != null) {
                        try {
                            float ratio = Math.min(1024 / (float) thePic.getWidth(), 1024 / (float) thePic.getHeight());
                            int width = Math.round(thePic.getWidth() * ratio / 2);
                            int height = Math.round(thePic.getHeight() * ratio / 2);
                            resized = Bitmap.createScaledBitmap(thePic, width, height, true);
                        } catch (NullPointerException e) { e.printStackTrace(); showErrorToast(this, e.getLocalizedMessage());}
                    }
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                    if (resized != null)
                        try { resized.compress(Bitmap.CompressFormat.PNG, 20, byteArrayOutputStream);}
                        catch (NullPointerException e) { e.printStackTrace(); }
                    byte[] imageBy = byteArrayOutputStream.toByteArray();
                    asset1Base64 = Base64.encode(imageBy);
                    Assest1URI = uri.toString();
                    isDefaultShowAsset1 =false;
                    iv_asset1.setVisibility(View.GONE);
                    iv_showasset1.setVisibility(View.VISIBLE);
                    iv_showasset1.setImageBitmap(resized);
                    // Asset 1 also enables and greens the submit button. The asset 2 to 4 branches
                    // below set validationAssetPic but leave the button's state alone.
                    validationAssetPic = false;
                    site_reporting_submit.setEnabled(true);
                    site_reporting_submit.setBackgroundColor(getResources().getColor(R.color.green_new));
                    File f = new File(Objects.requireNonNull(uri.getPath()));
                    try {
                        if (f.exists() && isInternetWorking()) {
                            MediaScannerConnection.scanFile(activity,
                                    new String[]{f.getPath()}, null, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorToast(this, e.getLocalizedMessage());
                    }
                }


            }
        }else if (requestCode == IMAGE_REQ2 && resultCode == RESULT_OK) {


            // display image
            Uri uri = Uri.parse(currentImagePath);
            Bitmap thePic = null;
            Bitmap resized = null;
            try { thePic = resizeImagebyHeight(uri.toString()); }
            catch (NullPointerException e) { e.printStackTrace(); }

            if (thePic != null) {
                try {
                    float ratio = Math.min(1024 / (float) thePic.getWidth(), 1024 / (float) thePic.getHeight());
                    int width = Math.round(thePic.getWidth() * ratio / 2);
                    int height = Math.round(thePic.getHeight() * ratio / 2);
                    resized = Bitmap.createScaledBitmap(thePic, width, height, true);
                } catch (NullPointerException e) { e.printStackTrace(); showErrorToast(this, e.getLocalizedMessage());}
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            if (resized != null)
                try { resized.compress(Bitmap.CompressFormat.PNG, 20, byteArrayOutputStream);}
                catch (NullPointerException e) { e.printStackTrace(); showErrorToast(this, e.getLocalizedMessage());}
            byte[] imageBy = byteArrayOutputStream.toByteArray();
            asset2Base64 = Base64.encode(imageBy);
            Assest2URI = uri.toString();
            isDefaultShowAsset2 =false;
            // Marks at least one equipment photo as present, which satisfies the asset half of the
            // submit check.
            validationAssetPic = false;
            iv_asset2.setVisibility(View.GONE);
            iv_showasset2.setVisibility(View.VISIBLE);
            iv_showasset2.setImageBitmap(resized);

            File f = new File(uri.getPath());
            try {
                if (f.exists() && isInternetWorking()) {
                    MediaScannerConnection.scanFile(activity,
                            new String[]{f.getPath()}, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == IMAGE_REQ3 && resultCode == RESULT_OK) {


            // display image
            Uri uri = Uri.parse(currentImagePath);
            Bitmap thePic = null;
            Bitmap resized = null;
             try { thePic = resizeImagebyHeight(uri.toString()); }
             catch (NullPointerException e) { e.printStackTrace(); }

            if (thePic != null) {
                try {
                    float ratio = Math.min(1024 / (float) thePic.getWidth(), 1024 / (float) thePic.getHeight());
                    int width = Math.round(thePic.getWidth() * ratio / 2);
                    int height = Math.round(thePic.getHeight() * ratio / 2);
                    resized = Bitmap.createScaledBitmap(thePic, width, height, true);
                } catch (NullPointerException e) { e.printStackTrace(); showErrorToast(this, e.getLocalizedMessage());}
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            if (resized != null)
                try { resized.compress(Bitmap.CompressFormat.PNG, 20, byteArrayOutputStream);}
                catch (NullPointerException e) { e.printStackTrace(); showErrorToast(this, e.getLocalizedMessage());}
            byte[] imageBy = byteArrayOutputStream.toByteArray();
            asset3Base64 = Base64.encode(imageBy);
            Assest3URI = uri.toString();
            isDefaultShowAsset3 =false;
            validationAssetPic = false;
            iv_asset3.setVisibility(View.GONE);
            iv_showasset3.setVisibility(View.VISIBLE);
            iv_showasset3.setImageBitmap(resized);

            File f = new File(uri.getPath());
            try {
                if (f.exists() && isInternetWorking()) {
                    MediaScannerConnection.scanFile(activity,
                            new String[]{f.getPath()}, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (requestCode == IMAGE_REQ4 && resultCode == RESULT_OK) {


            // display image
            Uri uri = Uri.parse(currentImagePath);
            Bitmap thePic = null;
            Bitmap resized = null;

            try { thePic = resizeImagebyHeight(uri.toString()); }
            catch (NullPointerException e) { e.printStackTrace(); showErrorToast(this, e.getLocalizedMessage());}

            if (thePic != null) {
                try {
                    float ratio = Math.min(1024 / (float) thePic.getWidth(), 1024 / (float) thePic.getHeight());
                    int width = Math.round(thePic.getWidth() * ratio / 2);
                    int height = Math.round(thePic.getHeight() * ratio / 2);
                    resized = Bitmap.createScaledBitmap(thePic, width, height, true);
                } catch (NullPointerException e) { e.printStackTrace(); showErrorToast(this, e.getLocalizedMessage());}
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            if (resized != null)
                try { resized.compress(Bitmap.CompressFormat.PNG, 20, byteArrayOutputStream);}
                catch (NullPointerException e) { e.printStackTrace(); showErrorToast(this, e.getLocalizedMessage());}
            byte[] imageBy = byteArrayOutputStream.toByteArray();
            asset4Base64 = Base64.encode(imageBy);
            Assest4URI = uri.toString();
            isDefaultShowAsset4 =false;
            validationAssetPic = false;
            iv_asset4.setVisibility(View.GONE);
            iv_showasset4.setVisibility(View.VISIBLE);
            iv_showasset4.setImageBitmap(resized);

            File f = new File(uri.getPath());
            try {
                if (f.exists() && isInternetWorking()) {
                    MediaScannerConnection.scanFile(activity,
                            new String[]{f.getPath()}, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Other codes, including REQUEST_LOCATION from checkLocationRequest, go straight to the
        // superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Collects the photos and device metrics, then picks a path. If the connection works, it sends
     * a Volley POST, with a six-second watchdog that falls back to the offline save. Otherwise it
     * saves the visit offline at once. Exceptions in either phase are caught, and the second phase
     * shows them as a toast.
     */
    public void markSiteVisit() {

        try{

            progress.setMessage("Please Wait... ");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(true);
            // The progress dialog doubles as the "request still pending" marker. The response,
            // error and watchdog code all test isShowing() before acting.
            progress.show();


            // Cleared first so that repeated submits do not append the same images twice.
            base64imgAssetPhotoList.clear();
            if(isDefaultShowAsset1 == false){
                base64imgAssetPhotoList.add(asset1Base64);
                Assest1 = asset1Base64;
                URI1 = Assest1URI;
                Log.i("asset1Base64","uploaded");
            }else{
                Log.i("asset1Base64","not uploaded");
            }
            if(isDefaultShowAsset2 == false){
                base64imgAssetPhotoList.add(asset2Base64);
                Assest2 = asset2Base64;
                URI2 = Assest2URI;
                Log.i("asset2Base64","uploaded");
            }else{
                Log.i("asset2Base64","not uploaded");
            }
            if(isDefaultShowAsset3 == false){
                base64imgAssetPhotoList.add(asset3Base64);
                Assest3 = asset3Base64;
                URI3 = Assest3URI;
                Log.i("asset3Base64","uploaded");
            }else{
                Log.i("asset3Base64","not uploaded");

            }if(isDefaultShowAsset4 == false){
                base64imgAssetPhotoList.add(asset4Base64);
                Assest4 = asset4Base64;
                URI4 = Assest4URI;
                Log.i("asset4Base64","uploaded");
            }else{

                Log.i("asset4Base64","not uploaded");

            }


        }catch (Exception e){e.getLocalizedMessage();}

        try {

            // A submit made before any location fix sends an empty string rather than null.
            if (mLatLong == null)
                mLatLong = "";

            // getInternetTime and getDeviceTime come from BaseActivity. Device time is used when
            // the network time is unavailable.
            time = getInternetTime();
            if (time == null)
                time = getDeviceTime();

            String InternetTodayDate = getInternetTodayDate();
            if (InternetTodayDate == null)
                InternetTodayDate = getDeviceTodayDate();

            // Example: accuracy 12.5 and Speed 0.0 give "12.5/0.0".
            locationDetails = accuracy + "/" + Speed;

            // checkLocationEnable comes from BaseActivity. Its result is sent as the text "true"
            // or "false".
            if (checkLocationEnable())
                locationStatus = "true";
            else
                locationStatus = "false";

            if (_batteryStatus == null)
                _batteryStatus = "";
            if (_dataStatus == null)
                _dataStatus = "";

            // prefs and androidId are reassigned in the offline branch below to the "PrefUUID"
            // store. That way the offline record carries the same id that the online request sends
            // as deviceDetails.
            SharedPreferences prefs = getSharedPreferences("DeviceDetails", MODE_PRIVATE);
            String androidId = prefs.getString("androidID", "");

            // Joins the images with a trailing separator after each one. Example: two photos A and
            // B give "A*assetImg*B*assetImg*".
            if (base64imgAssetPhotoList != null && base64imgAssetPhotoList.size() > 0) {


                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < base64imgAssetPhotoList.size(); i++) {

                    sb.append(base64imgAssetPhotoList.get(i).toString());
                    sb.append("*assetImg*");

                    AssestImg = sb.toString();

                }

            }

            if (isInternetWorking()) {

                isOffline = "false";
                // Posts the visit to urlClass.markAudit. The listeners below run on the main
                // thread and dismiss the progress dialog, which also stops the watchdog from
                // saving a duplicate offline copy.
                StringRequest volley = new StringRequest(Request.Method.POST, urlClass.markAudit,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.i("VolleyMarkSiteVisit ", "Response" + response);

                                try {

                                    if (progress != null && progress.isShowing())
                                        progress.dismiss();


                                    if (response != null) {

                                        // The success check is a case-insensitive substring match,
                                        // so any reply containing "success" anywhere counts.
                                        if (response.toLowerCase().contains("success")) {

                                        audit_alert("Success", response);

                                            // Returns every slot to the "no photo" state. The
                                            // success dialog's OK button then finishes this
                                            // screen.
                                            isDefaultShowAsset1 = true;
                                            isDefaultShowAsset2 = true;
                                            isDefaultShowAsset3 = true;
                                            isDefaultShowAsset4 = true;
                                            isDefaultProfilePic = true;

                                        } else {

                                            // The "expired" check is case-sensitive. Such a reply
                                            // opens a re-login dialog instead of a failure alert.
                                            if (response.contains("expired")) {

                                                HashMap<String, String> user = new SessionManager(activity).getUserInfo();

                                                final String Empcode = user.get("empcode");
                                                final String Compcode = user.get("CompCode");

                                                LayoutInflater inflater = (LayoutInflater)
                                                        getLayoutInflater();

                                                View dialogLayout = inflater.inflate(R.layout.relogin_layout, null, false);

                                                final EditText etPassword = (EditText) dialogLayout.findViewById(R.id.et_relogin_password);
                                                final TextInputLayout tilPassword = (TextInputLayout) dialogLayout.findViewById(R.id.til_relogin_Pass);
                                                final Button btnLogin = (Button) dialogLayout.findViewById(R.id.btn_relogin_login);
                                                reLoginAlert = new AlertDialog.Builder(activity).create();

                                                // The Login button starts BaseAsynLogin with the
                                                // typed password and this activity as the callback.
                                                // Its result arrives in onTaskCompleted, which
                                                // closes the dialog on "Token Refreshed".
                                                btnLogin.setOnClickListener(v -> {

                                                    reLoginPassword = etPassword.getText().toString();

                                                    if (reLoginPassword.isEmpty() && tilPassword.getEditText() != null) {
                                                        tilPassword.getEditText().setError("can't be blank");
                                                        requestFocus(etPassword);
                                                    }
                                                    new BaseAsynLogin(SiteReporting_Step4.this, reLoginPassword).execute();

                                                });


                                                reLoginAlert.setView(dialogLayout);
                                                reLoginAlert.setCancelable(false);
                                                reLoginAlert.show();

                                            } else {
                                                // Any reply that contains neither "success" nor
                                                // "expired" is shown as a failure. audit_alert
                                                // re-enables submit for non-success titles.
                                                audit_alert("Failure", response);

                                                if (progress != null && progress.isShowing())
                                                    progress.dismiss();
                                            }
                                        }

                                    } else {

                                        audit_alert("Failure", "Server Error, Please try again");

                                        site_reporting_submit.setEnabled(true);

                                    }

                                } catch (Exception e) {
                                    e.getLocalizedMessage();

                                    if (progress != null && progress.isShowing())
                                        progress.dismiss();

                                    showErrorToast(SiteReporting_Step4.this, e.getLocalizedMessage());
                                }

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A Volley error dismisses the progress dialog, so the watchdog
                                // will not save this visit offline. The user must submit again.
                                Log.i("ErrorMarkSiteVisit", "Response" + error);

                                if (progress != null && progress.isShowing())
                                    progress.dismiss();

                                showErrorToast(SiteReporting_Step4.this, error.getLocalizedMessage());
                            }
                        }
                ) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Reads the token field when Volley asks for headers. A token loaded in
                        // onStart is therefore used, not one captured at construction.
                        final Map<String, String> headers = new HashMap<>();

                        headers.put("Authorization", "Bearer " + token);

                        return headers;
                    }

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {

                        Map<String, String> params = new HashMap<>();
                        // Fixed check-in type value. The offline record uses the same "8" as its
                        // checkinType.
                        params.put("checkintypeid", "8");
                        params.put("ClientSiteId", siteId);
                        if (ScheduledDate != null) {
                            params.put("ScheduleDate", ScheduledDate);
                        } else {
                            // Without a schedule date the literal text "null" is sent, not an
                            // absent parameter.
                            params.put("ScheduleDate", "null");
                        }
                        params.put("LatLong", mLatLong);
                            Log.i("Reporting "," " +mLatLong);
                             params.put("checkListQusId", checkListQusId);
                             params.put("checkListRes", checkListRes);
                             params.put("checkListComments", noReason);
                             params.put("remarks", etRemarks.getText().toString().trim());
                             // Sent empty online. The offline record puts the schedule date in its
                             // equipment column instead.
                             params.put("equipment", "");
                             params.put("locationDetails", locationDetails);
                             params.put("userImage", base64imgUserPhoto);
                             params.put("time", time);
                             params.put("version", GetVersionName());
                             params.put("batteryStatus", _batteryStatus);
                             params.put("dataUsage", _dataStatus);
                             // Read from the "PrefUUID" store, the same key the offline branch
                             // uses for deviceDetails.
                             params.put("deviceDetails", getSharedPreferences("PrefUUID", Context.MODE_PRIVATE).getString("AndroidID", ""));
                             params.put("ReasonId", reasonId);
                             params.put("assetImg", AssestImg);
                             params.put("IsOffline", isOffline);
                             params.put("LocationStatus", locationStatus);

                        return params;
                    }

                };

                /* SEND VOLLEY REQUEST */
                VolleySingleton.getInstance(SiteReporting_Step4.this).addToRequestQueue(volley);

                // Ten-second socket timeout, no retries, backoff multiplier 1. The six-second
                // watchdog below therefore fires before Volley would time out on its own.
                volley.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 1)); //Time in miliseconds

                // no response after 6 seconds: save the visit offline
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is still showing only when neither Volley callback has run
                        // within six seconds. Cancelling prevents a late reply from reaching the
                        // listeners after the offline save.
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                            volley.cancel();

                            isOffline = "true";

                            SharedPreferences prefs = getSharedPreferences("PrefUUID", Context.MODE_PRIVATE);
                            String androidId = prefs.getString("AndroidID", "");

                            // The offline record's equipment column carries the schedule date, or
                            // the text "null" when none was passed in.
                            if (ScheduledDate != null)
                                equipment = ScheduledDate;
                            else
                                equipment = "null";

                            // The selfie goes in as Base64 and the asset photos as their file
                            // paths URI1 to URI4. A slot that was never uploaded keeps a null
                            // path.
                            siteVisitOfflineThread("8", reasonId, siteId, mLatLong, checkListQusId, checkListRes, noReason,
                                    etRemarks.getText().toString().trim(), equipment, locationDetails, base64imgUserPhoto,URI1,URI2,URI3,URI4,
                                    time, GetVersionName(), _batteryStatus, _dataStatus, androidId, isOffline, locationStatus);
                        }
                    }
                }, 6000);

            } else {

                if (progress != null && progress.isShowing())
                    progress.dismiss();

                isOffline = "true";

                // Reuses the prefs and androidId locals declared above and points them at the
                // "PrefUUID" store, matching the online deviceDetails value.
                prefs = getSharedPreferences("PrefUUID", Context.MODE_PRIVATE);
                androidId = prefs.getString("AndroidID", "");

                if (ScheduledDate != null)
                    equipment = ScheduledDate;
                else
                    equipment = "null";

                siteVisitOfflineThread("8", reasonId, siteId, mLatLong, checkListQusId, checkListRes, noReason,
                        etRemarks.getText().toString().trim(), equipment, locationDetails, base64imgUserPhoto,URI1,URI2,URI3,URI4,
                        time, GetVersionName(), _batteryStatus, _dataStatus, androidId, isOffline, locationStatus);

            }
        }catch (Exception e){e.getLocalizedMessage(); showErrorToast(SiteReporting_Step4.this, e.getLocalizedMessage());}


    }

    /**
     * Writes one visit row to SiteVisitOfflineDatabase on a new thread, keeping database work off
     * the main thread. It then shows the success alert on the main thread, whose OK button returns
     * to the home screen.
     */
    public void siteVisitOfflineThread(final String checkinType, final String reasonId, final String clientSiteId_, final String mLatLong,
                                        final String checkListQusId, final String checkListRes, final String noReason,
                                        final String remarks, final String equipment, final String locationDetails,
                                        final String base64imgUserPhoto, final String URI1, final String URI2,
                                        final String URI3, final String URI4,
                                        final String time, final String version, final String batteryStatus, final String dataUsage,
                                        final String deviceDetails, final String isOffline, final String locationStatus) {


        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                SiteVisitOfflineDatabase sd = new SiteVisitOfflineDatabase(SiteReporting_Step4.this);
                // The database must be opened before insertRecord and is closed right after, so
                // each call uses its own short-lived connection.
                sd.open();
                sd.insertRecord(checkinType, reasonId, clientSiteId_, mLatLong, checkListQusId, checkListRes, noReason,
                        remarks, equipment, locationDetails, base64imgUserPhoto, URI1, URI2, URI3,
                        URI4, time, version, batteryStatus, dataUsage, deviceDetails, isOffline, locationStatus);
                sd.close();

                // The dialog touches views, so it is posted back to the UI thread instead of being
                // shown from the worker thread.
                SiteReporting_Step4.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SiteReporting_Step4.this.audit_alert("Success", "Site activity submitted successfully Offline..!");

                    }
                });

                Log.i("SiteVisitThread ", "executed");
            }
        };
        thread.start();
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();

            // onCreate normally builds the client already. This guard only rebuilds it when the
            // field is null.
            if (mGoogleApiClient == null) {

            mGoogleApiClient = new GoogleApiClient.Builder(activity)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            }

            mGoogleApiClient.connect();
            // Loads userID and the bearer token. This must happen before any submit, because
            // getHeaders reads token.
            SessionManager();

            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // battery state at once and fills _batteryStatus early.
            registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the "UserID" and "token" entries from the stored session. Any exception is swallowed,
     * which leaves token null.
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

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();

            // Stops battery updates and, while connected, fused location updates to this listener.
            // This detaches the activity from both callback sources before it goes away.
            unregisterReceiver(this.batteryInfoReceiver);

            if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

            if (progress != null && progress.isShowing())
                progress.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates a unique empty .jpg in the app's external Pictures folder. createTempFile adds
     * random digits between the "jpg_<timestamp>_" prefix and the suffix, and "yyy" prints the
     * full year. It records the absolute path in currentImagePath, which onActivityResult relies
     * on.
     */
    private File getImageFile() throws IOException {
        String imageFileName = "jpg_" + new SimpleDateFormat("yyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        currentImagePath = image.getAbsolutePath();

        return image;
    }

    /**
     * Shows a non-cancelable result dialog. "Success" gets a green button whose OK returns to the
     * home screen. Any other title gets red styling, re-enables submit, and just closes on OK.
     */
    public void audit_alert(String title, final String message){


        LayoutInflater adbInflater = activity.getLayoutInflater();
        View eulaLayout = adbInflater.inflate(R.layout.alert_success_audit, null);
        final AlertDialog adb = new AlertDialog.Builder(activity).create();

        TextView tv_title = (TextView) eulaLayout.findViewById(R.id.tv_title);
        TextView tv_msg = (TextView) eulaLayout.findViewById(R.id.tv_msg);
        TextView btn_ok = (TextView) eulaLayout.findViewById(R.id.btn_ok);

        if(title.equals("Success"))
            btn_ok.setBackgroundColor(getResources().getColor(R.color.green_color));
        else{
            tv_title.setTextColor(getResources().getColor(R.color.red_color));
            btn_ok.setBackgroundColor(getResources().getColor(R.color.red_color));
            // Re-enabling submit on a failure lets the user try again without retaking photos.
            site_reporting_submit.setEnabled(true);
        }


        tv_title.setText(title);
        tv_msg.setText(message);

        btn_ok.setOnClickListener(view -> {

            try {
                if(!title.equals("Success")){
                    adb.cancel();
                    // A title of "Alert" additionally disables submit when acknowledged.
                    if(title.equals("Alert")){
                        site_reporting_submit.setEnabled(false);
                    }
                }else {
                    adb.cancel();

                    // Returns to the home screen and finishes this step, so Back does not return
                    // to a submitted report.
                    Intent i = new Intent(SiteReporting_Step4.this, LeadActivityHome_new.class);
                    // clear the activities above the home screen
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        adb.setView(eulaLayout);
        adb.setCancelable(false);
        adb.show();
    }


    public void showDialog(Activity activity, String msg, final String status) {

    }

    /**
     * Starts high-accuracy updates every 4000 ms, then seeds the fields from the last known fused
     * location. When that is null, it falls back to the platform LocationManager's cached fixes.
     */
    @Override
    public void onConnected(Bundle bundle) {

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(4000);
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);

            myLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if (myLocation != null) {
                // Example: latitude 12.97 and longitude 77.59 give "12.97,77.59", split back into
                // lat "12.97" and lng "77.59".
                mLatLong = String.valueOf(myLocation.getLatitude()) + "," + String.valueOf(myLocation.getLongitude());
                lat = mLatLong.split(",")[0];
                lng = mLatLong.split(",")[1];
                onLocationChanged(myLocation);
            } else {
                initializeLocationManager();
            }


    }
    /**
     * Runs once per activity, because mLocationManager is set before the permission check. It
     * tries the cached GPS fix first, then the network fix, and passes whichever exists to
     * onLocationChanged.
     */
    private void initializeLocationManager() {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            // Without fine or coarse location permission, it returns with no cached location read.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

                Location l = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (l != null) {

                        lat = String.valueOf(l.getLatitude());
                        lng = String.valueOf(l.getLongitude());

                        // When a JVM HTTP proxy host is set, lat and lng are replaced with marker
                        // text. onLocationChanged below still sets mLatLong from the raw
                        // coordinates.
                        if (System.getProperty("http.proxyHost") != null && !System.getProperty("http.proxyHost").equals("")) {

                            lat = "proxy found!!";
                            lng = "proxy found!!";

                        }

                } else {
                    l = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (l != null) {
                            lng = String.valueOf(l.getLongitude());
                            lat = String.valueOf(l.getLatitude());
                            if (System.getProperty("http.proxyHost") != null && !System.getProperty("http.proxyHost").equals("")) {

                                lat = "proxy found!!";
                                lng = "proxy found!!";

                            }

                    }
                }
                // Feeds the cached fix through the same path as live updates, so mLatLong,
                // accuracy and Speed are set from it.
                if (l != null) onLocationChanged(l);

        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public void onTaskCompleted(String result) {
        Log.i("Aysnc ", " SiteVisit Callback" + result);
        // Closes the re-login dialog only when the task reports exactly "Token Refreshed" while
        // the dialog is showing. Any other result leaves the dialog open for another try.
        if (result.equals("Token Refreshed") && reLoginAlert.isShowing()) {

            reLoginAlert.dismiss();
            Log.i("reLoginAlert ", " SiteVisit dismissed");
        }

    }
    /**
     * If the view takes focus, it asks the window to keep the soft keyboard visible so the user
     * can retype the password.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /**
     * Each fused or cached fix overwrites the static location fields. markSiteVisit reads whatever
     * values are current at submit time.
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
                } catch (Exception e) {
                    Log.d("JD", "onLocationChanged", e);
                }
            }

    }
    /**
     * Asks the Settings API whether high-accuracy location is available (30 s interval, 5 s
     * fastest). When resolution is required, it shows the system dialog with REQUEST_LOCATION.
     * Every other status code is ignored.
     */
    public void checkLocationRequest() {

        try {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
            com.google.android.gms.common.api.PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final com.google.android.gms.common.api.Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                status.startResolutionForResult(activity, REQUEST_LOCATION);
                            } catch (IntentSender.SendIntentException e) {
                                e.fillInStackTrace();
                            }
                            break;
                    }
                }
            });

        }catch (Exception e){e.printStackTrace(); }
    }
    /**
     * Records the battery level for the batteryStatus parameter and adds level, temperature and
     * voltage to the iobeam store. It then sends them asynchronously. Runtime exceptions are
     * caught, so a failing send does not reach the broadcast dispatcher.
     */
    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                // Levels are integers, so this records the first reading and then any change at
                // all.
                if (currentBatteryLevel == -1 || Math.abs(level - currentBatteryLevel) >= 1) {
                    currentBatteryLevel = level;
                    _batteryStatus = String.valueOf(level);


                    Map<String, Object> map = new HashMap<>();
                    map.put("battery_level", currentBatteryLevel);
                    // EXTRA_TEMPERATURE is in tenths of a degree Celsius. Example: 325 becomes
                    // 32.5.
                    map.put("temperature", (double) temp/10.0);
                    map.put("voltage", voltage);
                    store.add(map);


                    try {
                        iobeam.sendAsync();
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    };
}

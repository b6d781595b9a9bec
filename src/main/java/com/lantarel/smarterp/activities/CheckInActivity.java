/*
 * Records a field check-in made from a camera photo, typed remarks and the last known location. A
 * button tap opens the camera, and onActivityResult scales the photo so its longer side is 512 px,
 * then Base64-encodes it and starts MarkCheckIn. MarkCheckIn shows a progress dialog and reads the
 * remarks and location on the UI thread. In the background it gathers time, battery, data usage
 * and device ID, then either posts them through Utility with the session token or stores them in
 * CheckinOfflineDatabase. The returned status decides whether remarks are cleared, the user is
 * sent to login, or the text is simply shown.
 */
package com.lantarel.smarterp.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.databases.CheckinOfflineDatabase;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.kobjects.base64.Base64;

// Field Reporting: a check-in with a photo and remarks; kept in CheckinDB when there is no network
public class CheckInActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onActivityResult acts only on this request code together with RESULT_OK.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    Toolbar toolbar;
    EditText et_remarks;
    ImageView iv_checkin_photo;
    Button btn_checkin;
    Utility util;
    UrlClass urlClass;
    ProgressDialog progress;
    /**
     * base64imgUserPhoto starts empty and is replaced by each new capture. currentImagePath is set
     * by getImageFile before the camera starts.
     */
    String token, currentImagePath, base64imgUserPhoto = "";
    /**
     * mLatLong stays "" and accuracy and Speed stay 0 until initializeLocationManager finds a
     * cached fix; a later lookup that finds nothing keeps the previous values.
     */
    String mLatLong = "";
    double accuracy, Speed;
    File imageFile;
    private String authority = "com.lantarel.smarterp.fileprovider";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView toolbar_title = toolbar.findViewById(R.id.appBar_title);
        toolbar_title.setText("Field Reporting");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        et_remarks = findViewById(R.id.et_remarks);
        iv_checkin_photo = findViewById(R.id.iv_checkin_photo);
        btn_checkin = findViewById(R.id.btn_checkin);
        btn_checkin.setOnClickListener(this);

        util = new Utility(activity);
        urlClass = new UrlClass(activity);
        progress = new ProgressDialog(activity);
        // The token is read once here and is sent only with online check-ins; the offline record
        // is stored without it.
        token = new SessionManager(activity).getUserInfo().get("token");
    }

    /**
     * Only btn_checkin uses this listener, so any click starts the camera. No check-in is sent
     * from here; it follows from onActivityResult once a photo is taken.
     */
    @Override
    public void onClick(View v) {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                imageFile = null;
                try {
                    imageFile = getImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If the file could not be created, the camera is not opened and no message is
                // shown.
                if (imageFile != null) {
                    Uri photoURI = FileProvider.getUriForFile(this, authority, imageFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showErrorToast(activity, e.getLocalizedMessage());
        }
    }

    private File getImageFile() throws IOException {
        String timestamp = new SimpleDateFormat("yyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File image = File.createTempFile("jpg_" + timestamp + "_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        currentImagePath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            try {
                Bitmap bitmap = resizeImagebyHeight(currentImagePath);
                // The ratio scales the longer side to 1024, and halving then makes it 512, keeping
                // the aspect ratio and enlarging smaller images too. For example, a 2048x1536
                // bitmap gives ratio min(0.5, 0.667) = 0.5 and a 512x384 result.
                float ratio = Math.min(1024 / (float) bitmap.getWidth(), 1024 / (float) bitmap.getHeight());
                Bitmap resized = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio / 2), Math.round(bitmap.getHeight() * ratio / 2), true);
                iv_checkin_photo.setImageBitmap(resized);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                resized.compress(Bitmap.CompressFormat.PNG, 20, baos);
                base64imgUserPhoto = Base64.encode(baos.toByteArray());
                // Submission starts as soon as the photo is encoded, using whatever remarks are
                // typed at that moment.
                new MarkCheckIn().execute();
            } catch (Exception e) {
                e.printStackTrace();
                showErrorToast(activity, e.getLocalizedMessage());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initializeLocationManager() {
        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Because && binds tighter than ||, this returns when there is no LocationManager or when
        // both fine and coarse location are denied; either permission alone is enough to continue.
        if (mLocationManager == null || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Only cached fixes are read, GPS first and then network. No new fix is requested, so the
        // values can be stale or absent.
        Location location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            mLatLong = location.getLatitude() + "," + location.getLongitude();
            accuracy = location.getAccuracy();
            Speed = location.getSpeed();
        }
    }

    public class MarkCheckIn extends AsyncTask<String, String, Void> {
        String _status, remarks;

        @Override
        protected void onPreExecute() {
            progress.setMessage("Please Wait... ");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
            // Remarks and location are taken on the UI thread here, before doInBackground reads
            // them.
            remarks = et_remarks.getText().toString().trim();
            initializeLocationManager();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // getInternetTime returning null falls back to the device clock.
                String time = getInternetTime();
                if (time == null) {
                    time = getDeviceTime();
                }
                // For example, accuracy 12.5 and speed 0 give "12.5/0.0".
                String locationDetails = accuracy + "/" + Speed;
                String locationStatus = checkLocationEnable() ? "true" : "false";
                String batteryStatus = String.valueOf(MyApplication.getBatteryPercentage());
                // TrafficStats reports UNSUPPORTED (-1) per counter where it has no data, so that
                // case and any total under 1024 bytes are sent as "0". Otherwise the value is
                // whole kilobytes, so 5000 bytes gives "4".
                long totalBytes = TrafficStats.getUidTxBytes(android.os.Process.myUid()) + TrafficStats.getUidRxBytes(android.os.Process.myUid());
                String dataStatus = Long.toString(totalBytes >= 1024 ? totalBytes / 1024 : 0);
                String deviceDetails = getSharedPreferences("DeviceDetails", Context.MODE_PRIVATE).getString("androidID", "");

                // Both branches record the same values with type "IN". The online call also passes
                // the URL and token, and it sends the literal "false" where the offline record
                // stores "true".
                if (isInternetWorking()) {
                    _status = util.MarkSelfieAtten1(urlClass.markSelfieAtten1, token, mLatLong, "", remarks, locationDetails,
                            base64imgUserPhoto, time, batteryStatus, dataStatus, "IN", GetVersionName(), deviceDetails,
                            "false", locationStatus);
                } else {
                    //internet not available insert Db
                    CheckinOfflineDatabase checkinOfflineDatabase = new CheckinOfflineDatabase(CheckInActivity.this);
                    checkinOfflineDatabase.open();
                    checkinOfflineDatabase.insertRecord(mLatLong, "", remarks, locationDetails, base64imgUserPhoto, time,
                            batteryStatus, dataStatus, "IN", GetVersionName(), deviceDetails, "true", locationStatus);
                    checkinOfflineDatabase.close();
                    // This text contains "success", so onPostExecute clears the remarks just as
                    // for an online success.
                    _status = "Check-in saved offline successfully";
                }
            } catch (Exception e) {
                // Any exception leaves _status null, which onPostExecute reports as a server
                // error.
                Log.i("MarkCheckIn ", "" + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            // null shows an error toast, and any text containing "success" in any case clears the
            // remarks. Exactly "tokenexpired" opens login and closes this screen, and anything
            // else is shown as it is.
            if (_status == null) {
                showToast("Server Error, Please try again");
            } else if (_status.toLowerCase().contains("success")) {
                et_remarks.setText("");
                showToast(_status);
            } else if (_status.equals("tokenexpired")) {
                startActivity(new Intent(activity, LoginActivity.class));
                finish();
            } else {
                showToast(_status);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_attendance, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_viewAttendance) {
            // Opens the earlier check-ins with a slide animation and consumes the click.
            startActivity(new Intent(activity, PreviousCheckInsActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

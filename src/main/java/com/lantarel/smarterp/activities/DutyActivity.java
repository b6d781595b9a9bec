/*
 * Marks a duty IN or OUT for the signed-in user. A button press takes a camera selfie, and the
 * photo is shrunk and Base64-encoded. A background task then sends it to the server with remarks,
 * kms, last known location, battery and data usage, or stores it in the offline duty database when
 * the internet check fails. The session's InTime and OutTime values drive both the screen labels
 * and the check that an OUT needs an open IN. A successful IN saves the new check-in id, may start
 * the auto check-in service and schedules an auto check-out worker for the shift end; a successful
 * OUT stops both. The steps run in the order onClick, camera, onActivityResult, then MarkDuty.
 */
package com.lantarel.smarterp.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.databases.DutyOfflineDatabase;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.ServicePreference;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;
import com.lantarel.smarterp.worker.AutoCheckOutWorker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

import services.AutoCheckInService;

// Mark Duty: duty IN or OUT with a selfie, remarks and kms driven; kept in DutyDB when there is no network
public class DutyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that ties the camera result in onActivityResult back to the launch in onClick.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * This is the name of a preferences file, not a key; it holds the latest check-in's times and
     * id, which MarkDuty reads for each mark and rewrites after an online IN.
     */
    private static final String LAST_CHECKIN_ID = "LastAttendanceCheckInId";
    private static final String LAST_DATETIMEIN = "dateTimeIn";
    private static final String LAST_DATETIMEOUT = "dateTimeOut";
    private static final String CHECKIN_ID = "CheckInId";
    Toolbar toolbar;
    TextView tv_in_time, tv_out_time;
    EditText et_remarks, et_kms;
    ImageView iv_selfie;
    Button btn_in, btn_out;
    SessionManager session;
    Utility util;
    UrlClass urlClass;
    ProgressDialog progress;
    /**
     * token is read once in onCreate. punchAction is set by the button before the camera opens and
     * read later by MarkDuty. currentImagePath is the camera's output file, and base64imgUserPhoto
     * is the encoded selfie for the online call.
     */
    String token, punchAction, currentImagePath, base64imgUserPhoto = "";
    /**
     * Stays empty until a last known location is found, and keeps its previous value if a later
     * lookup finds none.
     */
    String mLatLong = "";
    double accuracy, Speed;
    File imageFile;
    /**
     * Must match the authority of the app's FileProvider, or getUriForFile throws and onClick
     * shows the error toast.
     */
    private String authority = "com.lantarel.smarterp.fileprovider";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duty);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView toolbar_title = toolbar.findViewById(R.id.appBar_title);
        toolbar_title.setText("Mark Duty");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        tv_in_time = findViewById(R.id.tv_in_time);
        tv_out_time = findViewById(R.id.tv_out_time);
        et_remarks = findViewById(R.id.et_remarks);
        et_kms = findViewById(R.id.et_kms);
        iv_selfie = findViewById(R.id.iv_selfie);
        btn_in = findViewById(R.id.btn_in);
        btn_out = findViewById(R.id.btn_out);
        btn_in.setOnClickListener(this);
        btn_out.setOnClickListener(this);

        util = new Utility(activity);
        urlClass = new UrlClass(activity);
        progress = new ProgressDialog(activity);
        session = new SessionManager(activity);
        token = session.getUserInfo().get("token");
        // The labels come from the session only, so they show the last IN and OUT stored on this
        // device.
        showInOutTime();
    }

    private void showInOutTime() {
        HashMap<String, String> inOutTime = session.getInOutTime();
        String inTime = inOutTime.get("InTime");
        String outTime = inOutTime.get("OutTime");
        // A missing value shows as "-"; stored "-" or "null" strings display as they are.
        tv_in_time.setText("IN - " + (inTime == null ? "-" : inTime));
        tv_out_time.setText("OUT - " + (outTime == null ? "-" : outTime));
    }

    // IN marked and not yet OUT, read as the background workers read the session
    private boolean isINMarked() {
        HashMap<String, String> inOutTime = session.getInOutTime();
        String inTime = inOutTime.get("InTime");
        String outTime = inOutTime.get("OutTime");
        // Example: InTime "09:05" with OutTime "-" gives true. After an OUT, OutTime holds a time
        // and this gives false. An absent (null) OutTime also gives false.
        return inTime != null && !inTime.equals("null") && !inTime.equals("-")
                && ("-".equals(outTime) || "null".equals(outTime));
    }

    @Override
    public void onClick(View v) {
        // OUT is refused before any camera launch, so no photo file is created for it.
        if (v.getId() == R.id.btn_out && !isINMarked()) {
            showToast("Please Mark In");
            return;
        }
        // Set before the camera opens because the action is only read later, when MarkDuty runs
        // after the photo returns.
        punchAction = v.getId() == R.id.btn_in ? "IN" : "OUT";
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With no camera app, or when the file can't be created, nothing happens and no toast
            // is shown.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                imageFile = null;
                try {
                    imageFile = getImageFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (imageFile != null) {
                    // The camera writes the full-size photo into imageFile through this content
                    // URI, so the result intent carries no image data.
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
        // createTempFile adds a unique number to the prefix, so two presses within one second
        // still get different files.
        File image = File.createTempFile("jpg_" + timestamp + "_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        // Remembered because onActivityResult receives no path, and the offline row stores this
        // path instead of the encoded image.
        currentImagePath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera returns no RESULT_OK, so no duty is marked and the empty temp file
        // stays.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            try {
                Bitmap image = resizeImagebyHeight(currentImagePath);
                // Fits the image inside 1024 by 1024, and the next line halves that. For example,
                // a 768x1024 bitmap gives scale min(1.33, 1) = 1 and a 384x512 result.
                float scale = Math.min(1024 / (float) image.getWidth(), 1024 / (float) image.getHeight());
                Bitmap resized = Bitmap.createScaledBitmap(image, Math.round(scale * image.getWidth() / 2), Math.round(scale * image.getHeight() / 2), true);
                iv_selfie.setImageBitmap(resized);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 50 does not change the bytes.
                resized.compress(Bitmap.CompressFormat.PNG, 50, baos);
                base64imgUserPhoto = Base64.encode(baos.toByteArray());
                // The upload starts only here, once the selfie is encoded.
                new MarkDuty().execute();
            } catch (Exception e) {
                e.printStackTrace();
                showErrorToast(activity, e.getLocalizedMessage());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initializeLocationManager() {
        LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Because && binds tighter than ||, this returns when the manager is missing or when
        // neither fine nor coarse location is granted; either permission alone is enough.
        if (mLocationManager == null || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Only cached fixes are read, so no new position is requested; GPS is preferred, with the
        // network fix as the fallback.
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

    /**
     * Sends or stores one duty mark. onPreExecute reads the inputs and location on the UI thread,
     * doInBackground does the network and database work, and onPostExecute updates the session,
     * services and scheduled work from _status.
     */
    public class MarkDuty extends AsyncTask<String, String, Void> {
        String _status, time, remarks, kmsDriven, locationDetails, locationStatus;
        /**
         * True only when an online IN succeeded and the follow-up fetch returned at least one row;
         * it gates the auto check-out worker.
         */
        boolean checkInIdFresh;

        @Override
        protected void onPreExecute() {
            progress.setMessage("Please Wait... ");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
            remarks = et_remarks.getText().toString().trim();
            kmsDriven = et_kms.getText().toString().trim();
            // Location is read here on the UI thread, so doInBackground finds mLatLong, accuracy
            // and Speed already set.
            initializeLocationManager();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // Falls back to device time when the internet time can't be fetched.
                time = getInternetTime();
                if (time == null) {
                    time = getDeviceTime();
                }
                // Written as accuracy/speed, e.g. "12.5/0.0"; both parts are 0.0 if no location
                // was ever found.
                locationDetails = accuracy + "/" + Speed;
                locationStatus = checkLocationEnable() ? "true" : "false";
                String batteryStatus = String.valueOf(MyApplication.getBatteryPercentage());
                long totalBytes = TrafficStats.getUidTxBytes(android.os.Process.myUid()) + TrafficStats.getUidRxBytes(android.os.Process.myUid());
                // This is the app's total sent plus received bytes in whole KiB. For example, 5000
                // bytes gives "4", and anything under 1024 gives "0".
                String dataStatus = Long.toString(totalBytes >= 1024 ? totalBytes / 1024 : 0);
                String deviceDetails = getSharedPreferences("DeviceDetails", Context.MODE_PRIVATE).getString("androidID", "");
                SharedPreferences lastCheckIn = getSharedPreferences(LAST_CHECKIN_ID, Context.MODE_PRIVATE);
                // The stored check-in id goes with every mark; it is empty when none is stored.
                String checkInId = lastCheckIn.getString(CHECKIN_ID, "");

                if (isInternetWorking()) {
                    // The online call passes "false" and the offline row passes "true" in the same
                    // argument position. The image goes as Base64 here, but only as a file path in
                    // the offline row.
                    _status = util.MarkSelfieAtten(urlClass.markSelfieAtten, token, mLatLong, remarks, kmsDriven,
                            locationDetails, base64imgUserPhoto, time, batteryStatus, dataStatus, punchAction,
                            GetVersionName(), deviceDetails, checkInId, "false", locationStatus);
                    if (_status != null && _status.contains("success") && punchAction.equals("IN")) {
                        // the new duty's check-in id, as the dashboard keeps it from GetLastSelfieAttendance
                        String last = util.getHttpResponse(urlClass.getLastSelfieAttendance, token);
                        // Every row overwrites the same three keys, so the last row's values are
                        // the ones kept.
                        JSONArray table = new JSONObject(last).getJSONArray("table");
                        for (int i = 0; i < table.length(); i++) {
                            JSONObject row = table.getJSONObject(i);
                            lastCheckIn.edit().putString(LAST_DATETIMEIN, row.getString("dateTimeIn"))
                                    .putString(LAST_DATETIMEOUT, row.getString("dateTimeOut"))
                                    .putString(CHECKIN_ID, row.getString("uniqueId")).apply();
                        }
                        // If this fetch or its parsing throws, _status still holds the success
                        // reply, so onPostExecute updates the session but schedules no check-out.
                        checkInIdFresh = table.length() > 0;
                    }
                } else {
                    //internet not available insert Db
                    DutyOfflineDatabase dutyOfflineDatabase = new DutyOfflineDatabase(DutyActivity.this);
                    dutyOfflineDatabase.open();
                    dutyOfflineDatabase.insertRecord(mLatLong, remarks, kmsDriven, locationDetails, currentImagePath, time,
                            batteryStatus, dataStatus, punchAction, GetVersionName(), deviceDetails, checkInId,
                            "true", locationStatus);
                    dutyOfflineDatabase.close();
                    // This text contains "success", so onPostExecute treats an offline mark like
                    // an online one, except that checkInIdFresh stays false and no check-out is
                    // scheduled.
                    _status = "Duty " + punchAction + " saved offline successfully";
                }
            } catch (Exception e) {
                // Any failure before _status is set leaves it null, which leads to the server
                // error toast.
                Log.i("MarkDuty ", "" + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
            if (_status == null) {
                showToast("Server Error, Please try again");
            } else if (_status.contains("success")) {
                if (punchAction.equals("IN")) {
                    // InTime set with OutTime reset to "-" is exactly what isINMarked looks for,
                    // which allows the next OUT.
                    session.setInTime(time);
                    session.setOutTime("-");
                    session.setInKMS(kmsDriven);
                    // the next location or data change on duty is reported once, within the shift (Bootcompleted_receiver)
                    getSharedPreferences("RunOnlyOnce", Context.MODE_PRIVATE).edit().putBoolean("RunOnce", true).apply();
                    // auto check-in while on duty, auto check-out at the end of the shift (checkOutT)
                    if ("true".equals(session.getUserInfo().get("isAutoCheckIn"))) {
                        ContextCompat.startForegroundService(activity, new Intent(activity, AutoCheckInService.class).setAction("START"));
                        new ServicePreference(activity).setIsRunning(true);
                    }
                    // checkOutT is read as "HH:mm"; seconds and milliseconds stay those of the
                    // current time.
                    String[] checkOutT = session.getUserInfo().get("checkOutT").split(":");
                    Calendar shiftEnd = Calendar.getInstance();
                    try {
                        shiftEnd.set(Calendar.HOUR_OF_DAY, Integer.parseInt(checkOutT[0].trim()));
                        shiftEnd.set(Calendar.MINUTE, Integer.parseInt(checkOutT[1].trim()));
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        Log.i("AutoCheckOut", "Invalid shift time " + session.getUserInfo().get("checkOutT"));
                        // A value such as "1830" has no second part, and "6pm" is not a number;
                        // either way no check-out is scheduled.
                        shiftEnd = null;
                    }
                    // A shift end that has already passed today moves to tomorrow. IN at 19:00
                    // with checkOutT "18:30" schedules the check-out for 18:30 the next day, about
                    // 23.5 hours later.
                    if (shiftEnd != null && shiftEnd.before(Calendar.getInstance())) {
                        shiftEnd.add(Calendar.DATE, 1);
                    }
                    if (checkInIdFresh && shiftEnd != null) {
                        // The worker gets the token and the check-in id just stored by
                        // doInBackground, and carries the tag that an OUT cancels.
                        WorkManager.getInstance(activity).enqueue(new OneTimeWorkRequest.Builder(AutoCheckOutWorker.class)
                                .addTag("AutoCheckOutWork")
                                .setInitialDelay(shiftEnd.getTimeInMillis() - System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                                .setInputData(new Data.Builder().putString("token", token)
                                        .putString("checkInId", getSharedPreferences(LAST_CHECKIN_ID, Context.MODE_PRIVATE).getString(CHECKIN_ID, ""))
                                        .build())
                                .build());
                    }
                } else {
                    // OUT closes the duty, so isINMarked now returns false; the auto check-in
                    // service and any pending auto check-out are stopped.
                    session.setOutTime(time);
                    session.setOutKMS(kmsDriven);
                    stopService(new Intent(activity, AutoCheckInService.class));
                    new ServicePreference(activity).setIsRunning(false);
                    // Cancels by the same tag that the IN added when it enqueued the worker.
                    WorkManager.getInstance(activity).cancelAllWorkByTag("AutoCheckOutWork");
                }
                showInOutTime();
                et_remarks.setText("");
                et_kms.setText("");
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
            // Opens the list of previous duties with a slide-in transition.
            startActivity(new Intent(activity, PreviousDutyDetailsActivity.class));
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

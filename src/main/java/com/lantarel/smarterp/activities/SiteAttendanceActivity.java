/*
 * Records attendance for one site: the user picks a date and shift, enters supervisor, male and
 * female counts, attaches up to four photos and confirms. Confirming only writes a row to the
 * local SiteAttendanceOfflineDatabase on a worker thread. Rows reach the server when back is
 * pressed while online and the user accepts the sync prompt; each row is posted with Volley and
 * deleted locally once the server reply is accepted. Choosing a shift first checks the stored rows
 * for the same site, date and shift and, when online, also asks the server. Photos come from the
 * camera, written through a FileProvider file, or from the gallery; their paths are kept joined by
 * '#' and re-encoded at sync into Base64 joined by "*siteImg*". Counts, shift, month, year and
 * image values live in activity fields that all these flows read and write, so the order in which
 * the flows run decides what gets stored and sent.
 */
package com.lantarel.smarterp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.android.imagecompressor.FileUtil;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.databases.SiteAttendanceOfflineDatabase;
import com.lantarel.smarterp.models.DesignationModel;
import com.lantarel.smarterp.models.SiteAttendanceModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;
import com.lantarel.smarterp.viewmodel.SiteViewModel;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

/**
 * Holds the whole form state in instance fields. The camera, gallery, date picker, confirmation
 * and sync flows all read and write the same fields, so what one flow leaves behind is what the
 * next one sees.
 */
public class SiteAttendanceActivity extends BaseActivity {

    /**
     * currentImagePath is set by getImageFile before the camera starts and is read back in
     * onActivityResult. The three count strings are refreshed by the total listener, then shown in
     * the confirmation dialog and stored with the record.
     */
    String currentImagePath, formatedDate, superVisorCount, femaleCount, maleCount;
    /**
     * Passed to FileProvider.getUriForFile in capturePhoto; FileProvider only resolves files for
     * an authority that the app declares for its provider.
     */
    private static final String AUTHORITY = "com.lantarel.smarterp.fileprovider";
    /**
     * Base64 of each picked photo, or null while the slot is empty; validation() rejects submit
     * when all four are null. submitSiteAttendanceData reuses image1Base64 to hold the joined
     * upload payload.
     */
    private String userImageBase64, image1Base64, image2Base64, image3Base64, image4Base64;
    private File compressedImage;
    /**
     * Set when the user answers No to the sync prompt, so the follow-up onBackPressed call skips
     * the prompt and leaves the screen.
     */
    private boolean alertNo = false;
    /**
     * These request codes tell onActivityResult which of the four image slots a camera or gallery
     * result belongs to.
     */
    private static final int iv_site_image_1_REQ = 111;
    private static final int iv_site_image_2_REQ = 112;
    private static final int iv_site_image_3_REQ = 113;
    private static final int iv_site_image_4_REQ = 114;
    /**
     * Holds "Camera" or "Gallery", set in the capturePhoto chooser. onActivityResult uses it to
     * decide whether to read the photo from currentImagePath or from the returned Intent.
     */
    private String currentSelection;
    File imageFile;
    /**
     * True while a slot shows its placeholder picture; the remove actions in onClick only prompt
     * when the flag is false.
     */
    public boolean isDefaultImage1Pic = true;
    public boolean isDefaultImage2Pic = true;
    public boolean isDefaultImage3Pic = true;
    public boolean isDefaultImage4Pic = true;
    private Spinner spinner_category, spinner_shift;
    private ArrayAdapter designationAdapter, shiftAdapter;
    /**
     * Each name list runs parallel to its id list: the spinner position indexes both, so entries
     * must be added in pairs.
     */
    private List<String> designationList, designationIDLIST, shiftList, shiftIDLIST;
    /**
     * Current shift and designation choice. Shift id "0" with the placeholder name means no real
     * shift is chosen.
     */
    String shiftId = "", shiftName = "", designationId = "", designationName = "";
    private ProgressDialog progress;
    private Button btn_site_attendance_submit, btn_dynamic_total;
    private ImageView iv_site_image_1, iv_site_image_2, iv_site_image_3, iv_site_image_4;
    private TextView tv_short_attendance_date, tv_site_name, tv_site_attendance_total_count;
    private EditText et_site_attendance_supervisor_count, et_site_attendance_male_staff_count, et_site_attendance_female_staff_count;
    SessionManager session;
    Date dob_date, doj_date;
    Calendar c_date;
    /**
     * strDOB is written as yyyy-MM-dd when a date is confirmed. While it is non-empty the picker
     * reopens on c_date instead of today.
     */
    String strDOB = null;
    String strDOJ = null;
    String token;
    String userID;
    SiteAttendanceOfflineDatabase siteDB;
    SiteViewModel siteViewModel;
    /**
     * File path strings of the four photos. On confirm, image1URI is overwritten with all four
     * joined by '#'; that joined form is what gets stored offline and split again at sync.
     */
    private String image1URI, image2URI, image3URI, image4URI;
    Toolbar toolbar;
    UrlClass urlClass;
    /**
     * Site id and name come from the launching Intent. selectedMonth (1-based) and selectedYear
     * are set by the date picker and saved with each offline record.
     */
    private String intentSiteId, intentSiteName, selectedMonth, selectedYear;
    private static final String TAG = SiteAttendanceActivity.class.getSimpleName();

    /**
     * Builds the form: wires the views, reads the site from the Intent, fills the shift spinner
     * and registers the listeners that drive duplicate checks, totals and submission.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_attendance);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView toolbarTitle = toolbar.findViewById(R.id.appBar_title);
        toolbarTitle.setText("Site Attendance");
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        //Init Views
        spinner_shift = findViewById(R.id.spinner_shift);
        spinner_category = findViewById(R.id.spinner_category);
        iv_site_image_1 = findViewById(R.id.iv_site_image_1);
        iv_site_image_2 = findViewById(R.id.iv_site_image_2);
        iv_site_image_3 = findViewById(R.id.iv_site_image_3);
        iv_site_image_4 = findViewById(R.id.iv_site_image_4);
        tv_short_attendance_date = findViewById(R.id.tv_short_attendance_date);
        tv_site_name = findViewById(R.id.tv_site_name);
        tv_site_attendance_total_count = findViewById(R.id.tv_site_attendance_total_count);
        et_site_attendance_supervisor_count = findViewById(R.id.et_site_attendance_supervisor_count);
        et_site_attendance_male_staff_count = findViewById(R.id.et_site_attendance_male_staff_count);
        et_site_attendance_female_staff_count = findViewById(R.id.et_site_attendance_female_staff_count);
        btn_site_attendance_submit = findViewById(R.id.btn_site_attendance_submit);
        // siteDB is opened and closed around each use on the UI thread rather than held open for
        // the activity's lifetime.
        siteDB = new SiteAttendanceOfflineDatabase(this);

        //initialising objects
        progress = new ProgressDialog(activity);
        urlClass = new UrlClass(this);
        // A Button created only in code. The text watchers call performClick on it, which runs the
        // listener that calculateTotal registers, so the total is recomputed without any visible
        // button.
        btn_dynamic_total = new Button(this);
        siteViewModel = new ViewModelProvider(this).get(SiteViewModel.class);

        //Fetch siteName
        Bundle bundle = getIntent().getExtras();
        // Without extras, intentSiteId and intentSiteName stay null, and those nulls are what the
        // duplicate checks and the stored record receive.
        if (bundle != null) {
            intentSiteId = bundle.getString("SiteId");
            intentSiteName = bundle.getString("SiteName");
            tv_site_name.setText(intentSiteName);
        }
        /*
         * LOADING SHIFT FOR SPINNER
         * */
        shiftList = new ArrayList<>();
        // Shift names and ids are positional. Position 0 is the placeholder with id "0"; "Day
        // Shift" at position 1 has id "1", and so on up to "General Shift" with id "6".
        shiftIDLIST = new ArrayList<>();
        shiftList.add("---Select Shift---");
        shiftList.add("Day Shift");
        shiftList.add("Night Shift");
        shiftList.add("1st Shift");
        shiftList.add("2nd Shift");
        shiftList.add("3rd Shift");
        shiftList.add("General Shift");
        shiftIDLIST.add("0");
        shiftIDLIST.add("1");
        shiftIDLIST.add("2");
        shiftIDLIST.add("3");
        shiftIDLIST.add("4");
        shiftIDLIST.add("5");
        shiftIDLIST.add("6");
        shiftAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, shiftList);
        spinner_shift.setAdapter(shiftAdapter);
        spinner_shift.setSelection(0, false);

        // Picking a shift is where duplicate detection happens, before any counts are entered.
        spinner_shift.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The body runs only when a date has been chosen and a real shift is selected;
                // otherwise validationForCheckSiteAttendanceAPI shows its toast and nothing else
                // happens.
                if (validationForCheckSiteAttendanceAPI()) {
                    shiftId = shiftIDLIST.get(position);
                    shiftName = shiftList.get(position);
                    siteDB.open();
                    // Offline storage is capped. With 20 or more stored rows, the user is sent to
                    // the offline data screen to sync and this activity finishes. siteDB is closed
                    // first because this path returns before the close further down.
                    long count = siteDB.QueryNumEntries();
                    if (count >= 20) {
                        siteDB.close();
                        showErrorToast(SiteAttendanceActivity.this, "Maximum offline data reached..Please sync offline data");
                        startActivity(new Intent(SiteAttendanceActivity.this, ShowSiteAttendanceOfflineDataActivity.class));
                        finish();
                        return;
                    }
                    // Online, a stored row for the same site, date and shift stops the flow with a
                    // toast; otherwise the server is asked through checkSiteAttendanceExist. For
                    // example, with 3 stored rows and one of them already for this site, date and
                    // shift, no request is sent.
                    if (isInternetWorking()) {
                        if (count > 0) {
                            if (siteDB.siteExists(intentSiteId, tv_short_attendance_date.getText().toString(), shiftId)) {
                                showToast("Site Attendance Already Marked");
                            } else {
                                checkSiteAttendanceExist();
                            }
                        } else {
                            checkSiteAttendanceExist();
                        }
                    } else {
                        // Offline, only the stored rows can be checked. A match resets the date
                        // and shift to their placeholders, so the form has to be filled in again
                        // before it can pass validation.
                        if (count > 0 && siteDB.siteExists(intentSiteId, tv_short_attendance_date.getText().toString(), shiftId)) {
                            resetSiteData();
                            showToast("Site Attendance Already Marked");
                        }
                    }
                    // Closes the database on both the online and the offline paths.
                    siteDB.close();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        /*
         * LOADING DESIGNATION FOR SPINNER
         * */
        designationList = new ArrayList<>();
        designationIDLIST = new ArrayList<>();
        // The position indexes the parallel designation lists, so both lists must already hold an
        // entry at every position the spinner can show.
        spinner_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                designationId = designationIDLIST.get(position);
                designationName = designationList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        /*
         * Calculate total using buttonClick Event
         * */
        calculateTotal();
        //Text Change Listeners on supervisor,male and female count
        et_site_attendance_supervisor_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Each keystroke in any of the three count fields recomputes the total through
            // btn_dynamic_total. The listener that does the work was installed by the
            // calculateTotal call just before these watchers were added.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                btn_dynamic_total.performClick();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_site_attendance_male_staff_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                btn_dynamic_total.performClick();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_site_attendance_female_staff_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                btn_dynamic_total.performClick();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //Submit Attendance Button
        btn_site_attendance_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is stored here: a valid form only opens the confirmation dialog, and it
                // is that dialog's OK button that saves the record.
                if (validation()) {
                    confirmationAlertDialog();
                }
            }
        });
    }

    /*
     * VALIDATION MAIN PAGE
     * */
    private boolean validation() {
        // A date label still reading "Attendance Date" means no date was picked. The checks run in
        // this order, and the first one that fails shows its toast and returns false.
        if (tv_short_attendance_date.getText().toString().equals("Attendance Date")) {
            Toast.makeText(this, "Please select date", Toast.LENGTH_LONG).show();
            return false;
        } else if (spinner_shift.getSelectedItem().equals("---Select Shift---")) {
            Toast.makeText(this, "Please select shift", Toast.LENGTH_LONG).show();
            return false;
        } else if (tv_site_attendance_total_count.getText().toString().equals("0")) {
            // A total of "0" covers the case where all three counts are empty or zero.
            tv_site_attendance_total_count.requestFocus();
            Toast.makeText(this, "Please fill the details properly", Toast.LENGTH_LONG).show();
            return false;
        }else if (image1Base64 == null && image2Base64 == null && image3Base64 == null && image4Base64 == null) {
            // At least one slot must hold a photo. Removing a photo sets its field back to null,
            // so a removed photo no longer counts here.
            iv_site_image_1.requestFocus();
            Toast.makeText(this, "At least one site image is required!", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /*
     * VALIDATION to check site exist or not API
     * */
    private boolean validationForCheckSiteAttendanceAPI() {
        // A lighter check used by the shift listener: it needs only a date and a non-placeholder
        // shift. Without a date, it also puts the shift spinner and the shift fields back to the
        // placeholder.
        Log.i(TAG, "validationForCheckSiteAttendanceAPI: called");
        if (tv_short_attendance_date.getText().toString().equals("Attendance Date")) {
            Toast.makeText(this, "Please select date", Toast.LENGTH_LONG).show();
            shiftId = shiftIDLIST.get(0);
            shiftName = shiftList.get(0);
            spinner_shift.setSelection(0);
            return false;
        } else if (spinner_shift.getSelectedItem().equals("---Select Shift---")) {
            Toast.makeText(this, "Please select shift", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /*
     * Calculate Total using Secret CLickButton
     * */
    private void calculateTotal() {
        // Empty fields count as 0, so supervisor "2", male "" and female "5" give a total of "7".
        // Integer.parseInt throws on text that is not a plain int, such as a value above
        // Integer.MAX_VALUE.
        btn_dynamic_total.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                superVisorCount = et_site_attendance_supervisor_count.getText().toString();
                maleCount = et_site_attendance_male_staff_count.getText().toString();
                femaleCount = et_site_attendance_female_staff_count.getText().toString();
                if (superVisorCount.isEmpty()) {
                    superVisorCount = "0";
                }
                if (maleCount.isEmpty()) {
                    maleCount = "0";
                }
                if (femaleCount.isEmpty()) {
                    femaleCount = "0";
                }
                int sup_count = Integer.parseInt(superVisorCount);
                int male_count = Integer.parseInt(maleCount);
                int female_count = Integer.parseInt(femaleCount);
                int total_sum = sup_count + male_count + female_count;
                // The total is written as text; validation() and the confirmation dialog read it
                // back from this TextView.
                tv_site_attendance_total_count.setText(total_sum + "");
            }
        });
    }

    /*
     * ALERT DIALOG FOR CONFIRMATION
     * */
    public void confirmationAlertDialog() {
        // Shows the values about to be stored. The counts come from the fields last set by the
        // total listener and the shift comes from shiftName, so both reflect the form as it was
        // when the total was last computed and the shift last chosen.
        View dialogView = getLayoutInflater().inflate(R.layout.aone_site_attendance_submit_dialog, null);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        final android.app.AlertDialog alertDialog = builder.create();
        TextView tv_attendance_date = dialogView.findViewById(R.id.tv_site_attendance_date_submit_dialog);
        TextView tv_site_name = dialogView.findViewById(R.id.tv_site_attendance_site_submit_dialog);
        TextView tv_shift_name = dialogView.findViewById(R.id.tv_site_attendance_shift_submit_dialog);
        TextView tv_supervisor_count = dialogView.findViewById(R.id.tv_site_attendance_supervisor_submit_dialog);
        TextView tv_male_count = dialogView.findViewById(R.id.tv_site_attendance_male_staff_submit_dialog);
        TextView tv_female_count = dialogView.findViewById(R.id.tv_site_attendance_female_staff_submit_dialog);
        TextView tv_total_count = dialogView.findViewById(R.id.tv_site_attendance_totalC_submit_dialog);
        tv_attendance_date.setText("Date :- " + tv_short_attendance_date.getText().toString());
        tv_site_name.setText("Site Name :- " + this.tv_site_name.getText().toString());
        tv_shift_name.setText("Shift Name :- " + shiftName);
        tv_supervisor_count.setText("SuperVisor :- " + superVisorCount);
        tv_male_count.setText("Male Staff :- " + maleCount);
        tv_female_count.setText("Female Staff :- " + femaleCount);
        tv_total_count.setText("Total Count :- " + tv_site_attendance_total_count.getText().toString());
        Button btnOK = dialogView.findViewById(R.id.btn_ok);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(view);
                // Empty slots become "" so that the join below keeps four positions.
                if(image1URI == null) {
                    image1URI = "";
                }if(image2URI == null) {
                    image2URI = "";
                }if(image3URI == null) {
                    image3URI = "";
                }if(image4URI == null) {
                    image4URI = "";
                }
                    // Joins the four paths with '#'. With photos only in slots 1 and 3 this gives
                    // "p1##p3#". String.split later drops the trailing empty part and returns
                    // three entries.
                    image1URI = image1URI + "#" + image2URI + "#" + image3URI + "#" + image4URI;
                String date = tv_short_attendance_date.getText().toString();
                if (date.equals("Attendance Date")) {
                    Toast.makeText(SiteAttendanceActivity.this, "Please select date", Toast.LENGTH_LONG).show();
                    return;
                }
                /*
                 * THREAD FOR DUTY TODAY
                 * */
                {
                    // Saves the record on a worker thread. The dialog is dismissed right after the
                    // thread starts, and the progress dialog stays up while the insert runs.
                    dutyOfflineThread(intentSiteId, intentSiteName, date, shiftId, shiftName, superVisorCount,
                            maleCount, femaleCount, tv_site_attendance_total_count.getText().toString(), image1URI,getInternetTime());
                }
                alertDialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Inserts one attendance record into the offline database off the UI thread. Dialog work is
     * posted back with runOnUiThread because views may only be touched on the UI thread.
     * selectedMonth and selectedYear are read from the activity fields, not passed in, and
     * insertRecord also receives getDeviceTime(). On success the progress dialog is dismissed and
     * a Success alert is shown; its OK button recreates the activity.
     */
    public void dutyOfflineThread(String siteId, String siteName, String attendanceDate,
                                  String shiftId, String shiftName,
                                  String superVisorCount, String maleStaffCount, String femaleStaffCount,
                                  String totalStaffCount, String siteImages,String createdAt) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.setMessage("Please Wait... ");
                            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progress.setCancelable(false);
                            progress.show();
                        }
                    });
                    // A separate database instance from siteDB, opened and closed entirely within
                    // this worker thread.
                    SiteAttendanceOfflineDatabase siteDatabase = new SiteAttendanceOfflineDatabase(SiteAttendanceActivity.this);
                    siteDatabase.open();
                    siteDatabase.insertRecord(siteId, siteName,
                            attendanceDate, selectedMonth, selectedYear, shiftId, shiftName,
                            superVisorCount, maleStaffCount,
                            femaleStaffCount, totalStaffCount, siteImages, getDeviceTime());
                    // The row count is only logged here.
                    long records = siteDatabase.QueryNumEntries();
                    Log.i("SiteAttendanceRow", "count" + "$$" + records);
                    siteDatabase.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            audit_alert("Success", "Attendance Marked Successfully!");
                        }
                    });
                } catch (Exception e) {
                    showErrorToast(SiteAttendanceActivity.this, e.getLocalizedMessage());
                    e.getLocalizedMessage();
                }
                Log.i("SiteAttendanceThread ", "executed");
            }
        };
        thread.start();
    }

    /*
     * SYNC SITE ATTENDANCE OFFLINE DATA
     * */
    private void syncOfflineData() {
        // Sends every stored row to the server, one submitSiteAttendanceData call per row. Volley
        // queues the requests and answers them later, and SystemClock.sleep pauses the calling
        // thread for one second after each one is queued. Each accepted response deletes its row
        // and calls this method again while rows remain, so the next pass re-reads whatever is
        // left. Without internet nothing is sent and the user is asked to turn it on.
        if (isInternetWorking()) {
            try {
                siteDB.open();
                // siteDB is closed before the loop so that the response handlers can open it
                // themselves.
                ArrayList<SiteAttendanceModel> arrayList_sites = siteDB.getonerow();
                siteDB.close();
                for (int j = 0; j < arrayList_sites.size(); j++) {
                    submitSiteAttendanceData(arrayList_sites.get(j).get_id(),arrayList_sites.get(j).getSiteId(),arrayList_sites.get(j).getSiteName(),
                            arrayList_sites.get(j).getAttendanceDate(),arrayList_sites.get(j).getSelectedMonth(),arrayList_sites.get(j).getSelectedYear(),
                            arrayList_sites.get(j).getShiftType(),arrayList_sites.get(j).getShiftName(),arrayList_sites.get(j).getSvCount(),
                            arrayList_sites.get(j).getMsCount(),arrayList_sites.get(j).getFsCount(),arrayList_sites.get(j).getTStaffCount(),arrayList_sites.get(j).getAttImgs()
                            ,arrayList_sites.get(j).getCreatedAt());
                    Log.e(TAG, "syncOfflineData: sleep");
                    SystemClock.sleep(1000);
                    Log.e(TAG, "syncOfflineData: wake up");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorToast(this, e.getLocalizedMessage());
            }
        } else {
            Toast.makeText(this, "Please turn on Internet", Toast.LENGTH_SHORT).show();
        }
    }


    /*
     * VOLLEY API CALL FOR SUBMITTING ATTENDANCE
     * */
    private void submitSiteAttendanceData(final String _id, final String _siteId,final String _siteName, final String _attendanceDate,
                                          final String _selectedMonth, final String _selectedYear, final String _shiftId, final String _shiftName,
                                          final String _superVisorCount, final String _maleStaffCount,
                                          final String _femaleStaffCount, final String _totalStaffCount, final String _attImgs, final String _createdAt) {
        // Posts one stored record to the server. _id is the local row id, which is deleted once
        // the server accepts the record.
        progress.setMessage("Please Wait... ");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();
        if (_attImgs != null) {
            // Clears slots 2 to 4 first, so Base64 left over from an earlier row or from the form
            // does not carry into this record.
            image2Base64 = image3Base64 = image4Base64 = null;
            String path = _attImgs;
            // Splitting on '#' drops trailing empty entries, so the entry count tells how many
            // leading slots to decode; the branches below handle counts of one to four.
            String str[] = path.split("#");
            if (str.length == 1) {
                image1URI = str[0];
                image1Base64 = convert_URI_TO_Images(image1URI);
            }
            if (str.length == 2) {
                image1URI = str[0];
                image2URI = str[1];
                image1Base64 = convert_URI_TO_Images(image1URI);
                image2Base64 = convert_URI_TO_Images(image2URI);
            }
            if (str.length == 3) {
                image1URI = str[0];
                image2URI = str[1];
                image3URI = str[2];
                image1Base64 = convert_URI_TO_Images(image1URI);
                image2Base64 = convert_URI_TO_Images(image2URI);
                image3Base64 = convert_URI_TO_Images(image3URI);
            }
            if (str.length == 4) {
                image1URI = str[0];
                image2URI = str[1];
                image3URI = str[2];
                image4URI = str[3];
                image1Base64 = convert_URI_TO_Images(image1URI);
                image2Base64 = convert_URI_TO_Images(image2URI);
                image3Base64 = convert_URI_TO_Images(image3URI);
                image4Base64 = convert_URI_TO_Images(image4URI);
            }
            Log.e(TAG, "image1URI: " + image1URI + "image2URI " + image2URI + "image3URI " + image3URI + "image4URI " + image4URI);
            // Missing slots become "" so that the joined payload has four parts.
            if (image1Base64 == null) {
                image1Base64 = "";
            }if (image2Base64 == null) {
                image2Base64 = "";
            }if (image3Base64 == null) {
                image3Base64 = "";
            }if (image4Base64 == null) {
                image4Base64 = "";
            }
                // image1Base64 now holds all four images joined with "*siteImg*". For a stored
                // "p1#p2" the payload is "B1*siteImg*B2*siteImg**siteImg*", where B1 and B2 are
                // the encoded images.
                image1Base64 = image1Base64 + "*siteImg*" + image2Base64 + "*siteImg*" + image3Base64 + "*siteImg*" + image4Base64;
            Log.e(TAG, "image1Base64: " + image1Base64 + "image2Base64 " + image2Base64 + "image3Base64 " + image3Base64 + "image4Base64 " + image4Base64);
        }
        // POSTs form fields. The response is matched as plain text, not parsed.
        StringRequest request = new StringRequest(Request.Method.POST, urlClass.MarkMonthlySiteAttendanceApp,
                response -> {
                    Log.i(TAG, "onResponse: " + response);
                    try {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The substring checks are case-sensitive. A reply containing "Success" or
                    // "Marked" counts as handled by the server: the local row is deleted and the
                    // form's shift and counts are reset. Only "Success" shows the success alert.
                    if (response.contains("Success") || response.contains("Marked")) {
                        if (response.contains("Success")) {
                            audit_alert("Success", "Data synced successfully!");
                        } else {
                            showToast("Attendance Already Marked!!");
                        }
                        femaleCount = "";
                        maleCount = "";
                        superVisorCount = "";
                        shiftId = shiftIDLIST.get(0);
                        shiftName = shiftList.get(0);
                        spinner_shift.setSelection(0);
                            // The row is deleted before syncOfflineData is called again, so the
                            // next pass does not send it a second time; the count of remaining
                            // rows decides whether to continue.
                            siteDB.open();
                            int delete = siteDB.singleDelete(_id);
                            long count_record = siteDB.QueryNumEntries();
                            Log.e(TAG, "row deleted ID: " + _id + " count " + delete);
                            if (count_record > 0) {
                                syncOfflineData();
                            } else {
                                Log.e(TAG, "DB is empty syncOfflineData not called");
                            }
                            siteDB.close();
                    } else if (response.contains("exist")) {
                        // An "exist" reply is shown in the success style but leaves the row
                        // stored. Any other text is shown as a failure, and that row also stays
                        // for a later sync.
                        audit_alert("Success", response);
                    }else {
                        audit_alert("Failure", response);
                    }
                }, error -> {
            // On a network or server error, the row stays in the database and the error text is
            // shown both as a toast and as a failure alert.
            showErrorToast(this,error.getLocalizedMessage());
            Log.i(TAG, "onErrorResponse: " + error);
            audit_alert("Failure", error.getLocalizedMessage());
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Uses the bearer token loaded by sessionManager in onStart; it is null if the
                // session map had no "token" entry.
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // ServCatId is always sent as "0". SiteImage reads the image1Base64 field when
                // Volley builds the body, not the value the field held when this method was
                // called.
                Map<String, String> params = new ArrayMap<>();
                params.put("SiteId", _siteId);
                params.put("MonthId", _selectedMonth);
                params.put("YearId", _selectedYear);
                params.put("AttendDate",_attendanceDate);
                params.put("ShiftType", _shiftId);
                params.put("ServCatId", "0");
                params.put("SvCount", _superVisorCount);
                params.put("MsCount", _maleStaffCount);
                params.put("FsCount", _femaleStaffCount);
                params.put("SiteImage", image1Base64);
                params.put("CreatedAt",_createdAt);
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(request);
        // A 10-second timeout with zero retries, so a slow server fails once rather than having
        // the same POST sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    /*
     * CHECK SITE EXIST OR NOT API
     * */
    private void checkSiteAttendanceExist() {
        // Asks the server whether attendance already exists for this site, shift and date. The
        // parameters are read from the current fields and the date label when Volley builds the
        // body.
        progress.setMessage("Please Wait... ");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();
        StringRequest request = new StringRequest(Request.Method.POST, urlClass.checkMonthlySiteAttendance,
                response -> {
                    Log.i(TAG, "onResponse: " + response);
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    // Only a reply containing "Exist" is acted on: it is shown, and a
                    // SiteDataReset built with the activity runs 3000 ms later through a Handler
                    // on the calling thread. Any other reply just closes the progress dialog.
                    if (response.contains("Exist")) {
                        showToast(response);
                        new Handler().postDelayed(new SiteDataReset(this), 3000);
                    }
                }, error -> {
            showErrorToast(this,error.getLocalizedMessage());
            Log.i(TAG, "onErrorResponse: " + error);
            audit_alert("Failure", error.getLocalizedMessage());
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new ArrayMap<>();
                params.put("SiteId", intentSiteId);
                params.put("ShiftType", shiftId);
                params.put("AttendDate", tv_short_attendance_date.getText().toString());
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(request);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public void onBackPressed() {
        // Leaving the screen while online with stored rows first offers a sync; with 3 rows the
        // prompt reads "Sync 3 Site Attendance offline Data!!". Yes starts syncOfflineData and
        // keeps the activity open. No sets alertNo and calls onBackPressed again, which then falls
        // through to super and closes. When offline, or when there are no rows, back closes at
        // once.
        if (isInternetWorking()) {
            long count = 0;
            siteDB.open();
            count = siteDB.QueryNumEntries();
            siteDB.close();
            if (count > 0 && !alertNo) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SiteAttendanceActivity.this);
                builder.setTitle("Alert!!");
                builder.setIcon(R.drawable.aone_logo);
                builder.setMessage("Sync " + count + " Site Attendance offline Data!!");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        syncOfflineData();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        alertNo = true;
                        onBackPressed();
                    }
                });
                builder.setCancelable(false);
                builder.show();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        // The session is reloaded on each start so that token is set before any request built in
        // this activity.
        super.onStart();
        sessionManager();
    }

    /**
     * Reads token and UserID from the stored session. If an exception is thrown, it is swallowed
     * and neither field is updated.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(this);
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
            userID = user.get("UserID");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Handles camera and gallery results for the four slots. The request code selects the slot,
     * and each slot runs the same steps on its own view, flag and fields. A result other than
     * RESULT_OK leaves the slot as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap bitmap = null;
        if ((requestCode == iv_site_image_1_REQ) && (resultCode == RESULT_OK)) {
            if (currentSelection != null) {
                // The camera app wrote its output to the file at currentImagePath.
                // resizeImagebyHeight shrinks and time-stamps it; if that returns null, the
                // compress call throws and the catch shows the failure toast. PNG ignores the
                // quality argument of 50.
                if (currentSelection.equalsIgnoreCase("Camera")) {
                    try {
                        //Get Current Uri in String Format.
                        Uri selectedImage = Uri.parse(currentImagePath);
                        //Resizing and stamp current time.
                        bitmap = resizeImagebyHeight(selectedImage.toString());
                        iv_site_image_1.setImageBitmap(bitmap);
                        isDefaultImage1Pic = false;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        image1Base64 = Base64.encode(stream.toByteArray());
                        // Stores the path string; this is what the offline record keeps and what
                        // sync reads back.
                        image1URI = selectedImage.toString();
                        File file = new File(selectedImage.getPath());
                        try {
                            // Asks the media scanner to index the file; a failure here does not
                            // affect the slot.
                            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    } catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
                if (currentSelection.equalsIgnoreCase("Gallery")) {
                    // ACTION_GET_CONTENT returns the picked item in the Intent, so a null Intent
                    // means nothing usable came back.
                    if (data == null) {
                        showToast("Failed to open picture!");
                        return;
                    }
                    // Gallery images are decoded at full size and are not time-stamped here.
                    // Shrinking and stamping happen at sync, in convert_URI_TO_Images.
                    try {
                        //Uri to File for local use.
                        File file = (com.lantarel.android.imagecompressor.FileUtil.from(this, data.getData()));
                        //image bitmap
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        image1Base64 = Base64.encode(stream.toByteArray());
                        // For gallery picks, the stored path is the local file, not the content
                        // Uri.
                        image1URI = file.toString();
                        if (bitmap.toString().length() != 0) {
                            iv_site_image_1.setImageBitmap(null);
                            iv_site_image_1.setImageBitmap(bitmap);
                            isDefaultImage1Pic = false;
                        }
                        try {
                            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    } catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
            }
        } else if ((requestCode == iv_site_image_2_REQ) && (resultCode == RESULT_OK)) {
            // Slot 2 repeats slot 1's camera and gallery steps with its own view, flag and fields.
            if (currentSelection != null) {
                if (currentSelection.equalsIgnoreCase("Camera")) {
                    try {
                        //Get Current Uri in String Format.
                        Uri selectedImage = Uri.parse(currentImagePath);
                        //Resizing and stamp current time.
                        bitmap = resizeImagebyHeight(selectedImage.toString());
                        iv_site_image_2.setImageBitmap(bitmap);
                        isDefaultImage2Pic = false;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        image2Base64 = Base64.encode(stream.toByteArray());
                        image2URI = selectedImage.toString();
                        File file = new File(selectedImage.getPath());
                        try {
                            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    } catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
                if (currentSelection.equalsIgnoreCase("Gallery")) {
                    if (data == null) {
                        showToast("Failed to open picture!");
                        return;
                    }
                    try {
                        //Uri to File for local use.
                        File file = (com.lantarel.android.imagecompressor.FileUtil.from(this, data.getData()));
                        //image bitmap
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        image2Base64 = Base64.encode(stream.toByteArray());
                        image2URI = file.toString();

                        if (bitmap.toString().length() != 0) {
                            iv_site_image_2.setImageBitmap(null);
                            iv_site_image_2.setImageBitmap(bitmap);
                            isDefaultImage2Pic = false;
                        }
                        try {
                            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    } catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
            }
        } else if ((requestCode == iv_site_image_3_REQ) && (resultCode == RESULT_OK)) {
            // Slot 3 repeats the same steps with its own view, flag and fields.
            if (currentSelection != null) {
                if (currentSelection.equalsIgnoreCase("Camera")) {
                    try {
                        //Get Current Uri in String Format.
                        Uri selectedImage = Uri.parse(currentImagePath);
                        //Resizing and stamp current time.
                        bitmap = resizeImagebyHeight(selectedImage.toString());
                        iv_site_image_3.setImageBitmap(bitmap);
                        isDefaultImage3Pic = false;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        image3Base64 = Base64.encode(stream.toByteArray());
                        image3URI = selectedImage.toString();
                        File file = new File(selectedImage.getPath());
                        try {
                            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    } catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
                if (currentSelection.equalsIgnoreCase("Gallery")) {
                    if (data == null) {
                        showToast("Failed to open picture!");
                        return;
                    }
                    try {
                        //Uri to File for local use.
                        File file = (com.lantarel.android.imagecompressor.FileUtil.from(this, data.getData()));
                        //image bitmap
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        image3Base64 = Base64.encode(stream.toByteArray());
                        image3URI = file.toString();

                        if (bitmap.toString().length() != 0) {
                            iv_site_image_3.setImageBitmap(null);
                            iv_site_image_3.setImageBitmap(bitmap);
                            isDefaultImage3Pic = false;
                        }
                        try {
                            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    } catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
            }
        } else if ((requestCode == iv_site_image_4_REQ) && (resultCode == RESULT_OK)) {
            // Slot 4 repeats the same steps with its own view, flag and fields.
            if (currentSelection != null) {
                if (currentSelection.equalsIgnoreCase("Camera")) {
                    try {
                        //Get Current Uri in String Format.
                        Uri selectedImage = Uri.parse(currentImagePath);
                        //Resizing and stamp current time.
                        bitmap = resizeImagebyHeight(selectedImage.toString());
                        iv_site_image_4.setImageBitmap(bitmap);
                        isDefaultImage4Pic = false;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        image4Base64 = Base64.encode(stream.toByteArray());
                        image4URI = selectedImage.toString();
                        File file = new File(selectedImage.getPath());
                        try {
                            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    } catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
                if (currentSelection.equalsIgnoreCase("Gallery")) {
                    if (data == null) {
                        showToast("Failed to open picture!");
                        return;
                    }
                    try {
                        //Uri to File for local use.
                        File file = (com.lantarel.android.imagecompressor.FileUtil.from(this, data.getData()));
                        //image bitmap
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        image4Base64 = Base64.encode(stream.toByteArray());
                        image4URI = file.toString();

                        if (bitmap.toString().length() != 0) {
                            iv_site_image_4.setImageBitmap(null);
                            iv_site_image_4.setImageBitmap(bitmap);
                            isDefaultImage4Pic = false;
                        }
                        try {
                            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
                        } catch (Exception ignored) {
                            ignored.printStackTrace();
                        }
                    } catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns the date and shift to their placeholders, so validation() and the shift listener
     * treat the form as having neither until both are picked again.
     */
    final void resetSiteData() {
        tv_short_attendance_date.setText("Attendance Date");
        shiftId = shiftIDLIST.get(0);
        shiftName = shiftList.get(0);
        spinner_shift.setSelection(0);
    }

    //ALERT DIALOG SUCCESS AND FAILURE
    public void audit_alert(String title, String msg) {
        // Shows a result dialog. "Success" gets a green button; every other title gets a red title
        // and a red button.
        View dialogView = getLayoutInflater().inflate(R.layout.alert_success_audit, null);
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
        final android.app.AlertDialog alertDialog = dialog.create();
        TextView tv_dTitle = dialogView.findViewById(R.id.tv_title);
        TextView tv_Msg = dialogView.findViewById(R.id.tv_msg);
        TextView btnOK = dialogView.findViewById(R.id.btn_ok);
        if (title.equals("Success")) {
            btnOK.setBackgroundColor(getResources().getColor(R.color.green_color));
        } else {
            tv_dTitle.setTextColor(getResources().getColor(R.color.red_color));
            btnOK.setBackgroundColor(getResources().getColor(R.color.red_color));
        }
        tv_dTitle.setText(title);
        tv_Msg.setText(msg);
        btnOK.setOnClickListener(view -> {
            try {
                // On Success, the form is rebuilt with recreate() and the counts, total and image
                // fields are cleared. Any other title only closes the dialog, and "Alert" is
                // handled the same way as the rest.
                if (title.equals("Success")) {
                    alertDialog.cancel();
                    recreate();
                    et_site_attendance_supervisor_count.setText("");
                    et_site_attendance_male_staff_count.setText("");
                    et_site_attendance_female_staff_count.setText("");
                    tv_site_attendance_total_count.setText("0");
                    image1Base64 = "";
                    image2Base64 = "";
                    image3Base64 = "";
                    image4Base64 = "";
                    image1URI = "";
                    image2URI = "";
                    image3URI = "";
                    image4URI = "";
                } else if (title.equals("Alert")) {
                    alertDialog.cancel();
                } else {
                    alertDialog.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        alertDialog.setView(dialogView);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /*
     * CAPTURE PHOTO
     * */
    public void capturePhoto(final int clickedView, int request_code, final String uriString, final File imageFile,
                             int imgType) {
        // Opens a two-item chooser for camera or gallery. The request code later tells
        // onActivityResult which slot to fill, and uriString is the FileProvider authority used
        // for the camera file.
        String[] menuArql = new String[]{"Take Photo", "Choose from Gallery"};
        final Integer[] images = {R.drawable.ic_camera, R.drawable.ic_gallery};
        // The adapter draws each chooser row with its icon. menuArql and images are parallel
        // arrays, so the row position indexes both; the ViewHolder caches the two child views on a
        // recycled row.
        ListAdapter adapter = new ArrayAdapter<String>(SiteAttendanceActivity.this, R.layout.list_item_with_img, menuArql) {
            ViewHolder holder;

            class ViewHolder {
                ImageView imgIcon;
                TextView tvTitle;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater)
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_item_with_img, null);
                    holder = new ViewHolder();
                    holder.imgIcon = (ImageView)
                            convertView.findViewById(R.id.imgIcon);
                    holder.tvTitle = (TextView)
                            convertView.findViewById(R.id.tvTitle);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tvTitle.setText(menuArql[position]);
                holder.imgIcon.setImageResource(images[position]);
                return convertView;
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                File photofile = null;
                // currentSelection is shared by all slots, so it holds the last chooser choice
                // when onActivityResult runs.
                currentSelection = null;
                if (i == 0) {
                    currentSelection = "Camera";
                    try {
                        Intent intentPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // If no app handles ACTION_IMAGE_CAPTURE, or the temp file cannot be
                        // created, no activity starts and no result arrives.
                        if (intentPicture.resolveActivity(getPackageManager()) != null) {
                            try {
                                photofile = getImageFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (photofile != null) {
                                // The camera writes the full image into photofile through
                                // EXTRA_OUTPUT. The result handler reads it from currentImagePath,
                                // which getImageFile has already set.
                                Uri photoUri = FileProvider.getUriForFile(SiteAttendanceActivity.this, uriString, photofile);
                                intentPicture.putExtra("return-data", true);
                                intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                                startActivityForResult(intentPicture, request_code);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (i == 1) {
                    currentSelection = "Gallery";
                    // Accepts any image type; the result Intent carries a content Uri.
                    Intent pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
                    pickPhoto.setType("image/*");
                    startActivityForResult(pickPhoto, request_code);
                }
            }
        });
        builder.show();
    }

    /**
     * Creates an empty, uniquely named .jpg in the app's external Pictures folder; createTempFile
     * adds random digits after the "jpg_<timestamp>_" prefix. The absolute path is saved in
     * currentImagePath because the result handler locates the photo from that field, not from the
     * returned Intent.
     */
    private File getImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "jpg_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        currentImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Compresses the file at path to WEBP at most 350 by 350 pixels with quality 85, then draws a
     * yellow date-time stamp near the bottom-right of a mutable copy. Returns null if compression
     * throws IOException, which convert_URI_TO_Images checks for.
     */
    @Override
    public Bitmap resizeImagebyHeight(String path) {
        File file = new File(path);
        try {
            compressedImage = new Compressor(this)
                    .setMaxWidth(350)
                    .setMaxHeight(350)
                    .setQuality(85)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .compressToFile(file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Bitmap myBitmap = BitmapFactory.decodeFile(compressedImage.getAbsolutePath());
        // decodeFile returns an immutable bitmap and a Canvas needs a mutable one, hence the
        // ARGB_8888 copy.
        Bitmap alteredBitmap = myBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(alteredBitmap);
        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        int date = calendar.get(Calendar.DATE);
        // suffixes is indexed by the day of month, 1 to 31, so it must have at least 32 entries.
        // The chosen entry is placed before the " MMM,yyyy HH:mm:ss" text.
        String dateSufix = suffixes[date];
        SimpleDateFormat sdf = new SimpleDateFormat(" MMM,yyyy HH:mm:ss", Locale.getDefault());
        String currentDateTime = sdf.format(new Date());
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.yellow));
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        Rect rectText1 = new Rect();
        String fulldate1 = dateSufix + currentDateTime;
        // These bounds are measured at the paint's default text size, before setTextSize(10), and
        // only their height feeds y1.
        paint.getTextBounds(fulldate1, 0, currentDateTime.length(), rectText1);
        int x1 = (alteredBitmap.getWidth() - rectText1.width()) / 2;
        int y1 = alteredBitmap.getHeight() - rectText1.height();

        paint.setTextSize(10);
        paint.setStrokeWidth(8);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        String fulldate = dateSufix + currentDateTime;
        Rect rectText = new Rect();
        // The width of the full stamp at size 10 sets the right margin. For a 350-pixel-wide image
        // and text 120 pixels wide, drawing starts at x = 350 - (120 + 5) = 225.
        paint.getTextBounds(fulldate, 0, fulldate.length(), rectText);

        int a1 = rectText.width();
        int rightMarginVal = a1 + 5;
        paint.setTextAlign(Paint.Align.LEFT);

        // The baseline sits 10 pixels below y1. For example, an image height of 350 with a
        // measured text height of 12 gives y1 = 338 and a baseline at 348.
        canvas.drawText(dateSufix + currentDateTime, canvas.getWidth() - rightMarginVal, y1 + 10, paint);
        return alteredBitmap;
    }

    /**
     * Click handler for the image slots, their remove links and the date row, dispatched by view
     * id. Each slot passes its own request code so that the result reaches the right slot.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_site_image_1:
                capturePhoto(R.id.iv_site_image_1, iv_site_image_1_REQ, AUTHORITY, imageFile, 0);
                break;
            case R.id.iv_site_image_2:
                capturePhoto(R.id.iv_site_image_2, iv_site_image_2_REQ, AUTHORITY, imageFile, 0);
                break;
            case R.id.iv_site_image_3:
                capturePhoto(R.id.iv_site_image_3, iv_site_image_3_REQ, AUTHORITY, imageFile, 0);
                break;
            case R.id.iv_site_image_4:
                capturePhoto(R.id.iv_site_image_4, iv_site_image_4_REQ, AUTHORITY, imageFile, 0);
                break;
            case R.id.li_attendance_date:
                // false selects the dialog path of alertDatePicker.
                alertDatePicker(view, false);
                break;
            case R.id.tv_site_remove_image_1:
                // Remove only prompts when the slot holds a photo. Yes restores the placeholder
                // and sets the slot's Base64 and path to null, so validation and the '#' join
                // treat the slot as empty.
                if (!isDefaultImage1Pic) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SiteAttendanceActivity.this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.drawable.aone_logo);
                    builder.setMessage("Are you sure? you want to remove photo!!");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            iv_site_image_1.setImageBitmap(null);
                            iv_site_image_1.setImageResource(R.drawable.ic_add_pic);
                            isDefaultImage1Pic = true;
                            image1Base64 = null;
                            image1URI = null;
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
            case R.id.tv_site_remove_image_2:
                // Same removal steps as slot 1, for slot 2.
                if (!isDefaultImage2Pic) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SiteAttendanceActivity.this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.drawable.aone_logo);
                    builder.setMessage("Are you sure? you want to remove photo!!");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            iv_site_image_2.setImageBitmap(null);
                            iv_site_image_2.setImageResource(R.drawable.ic_add_pic);
                            isDefaultImage2Pic = true;
                            image2Base64 = null;
                            image2URI = null;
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
            case R.id.tv_site_remove_image_3:
                // Same removal steps as slot 1, for slot 3.
                if (!isDefaultImage3Pic) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SiteAttendanceActivity.this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.drawable.aone_logo);
                    builder.setMessage("Are you sure? you want to remove photo!!");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            iv_site_image_3.setImageBitmap(null);
                            iv_site_image_3.setImageResource(R.drawable.ic_add_pic);
                            isDefaultImage3Pic = true;
                            image3Base64 = null;
                            image3URI = null;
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
            case R.id.tv_site_remove_image_4:
                // Same removal steps as slot 1, for slot 4.
                if (!isDefaultImage4Pic) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SiteAttendanceActivity.this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.drawable.aone_logo);
                    builder.setMessage("Are you sure? you want to remove photo!!");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            iv_site_image_4.setImageBitmap(null);
                            iv_site_image_4.setImageResource(R.drawable.ic_add_pic);
                            isDefaultImage4Pic = true;
                            image4Base64 = null;
                            image4URI = null;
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
        }
    }

    /*
     * ALERT DATE PICKER
     * */
    public void alertDatePicker(final View view, boolean enable) {
        // Lets the user pick the attendance date; setMaxDate means it can never be later than now.
        // With enable true, the picker's initial date (today) is applied at once without a dialog.
        // Otherwise a dialog is shown and the date is applied when the user presses Ok.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = layoutInflater.inflate(R.layout.datepicker, null, false);
        final DatePicker myDatePicker = dialogView.findViewById(R.id.myDatePicker);
        myDatePicker.setCalendarViewShown(false);
        myDatePicker.setMaxDate(System.currentTimeMillis());
        if (enable) {
            c_date = Calendar.getInstance();
            c_date.set(Calendar.DAY_OF_MONTH, myDatePicker.getDayOfMonth());
            c_date.set(Calendar.MONTH, myDatePicker.getMonth());
            c_date.set(Calendar.YEAR, myDatePicker.getYear());
            SimpleDateFormat dateFormatter = new SimpleDateFormat(
                    "yyyy-MM-dd", Locale.US);
            SimpleDateFormat dateFormatter2 = new SimpleDateFormat(
                    "dd-MM-yyyy", Locale.US);
            selectedMonth = String.valueOf(myDatePicker.getMonth() + 1);
            selectedYear = String.valueOf(myDatePicker.getYear());
            formatedDate = dateFormatter2.format(c_date.getTime());
            tv_short_attendance_date.setText(formatedDate);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (view.getId() == R.id.li_attendance_date) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Reopen on the previously chosen date, otherwise on today
                if (strDOB == null || strDOB.equals("")) {
                    myDatePicker.init(year, month, day, null);
                } else {
                    myDatePicker.init(c_date.get(Calendar.YEAR), c_date.get(Calendar.MONTH), c_date.get(Calendar.DAY_OF_MONTH), null);
                }
            }
            AlertDialog dialog = builder.setView(dialogView)
                    .setTitle("Set Date")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            // c_date starts from today, and its day, month and year are replaced
                            // with the picked ones.
                            c_date = Calendar.getInstance();
                            c_date.set(Calendar.DAY_OF_MONTH, myDatePicker.getDayOfMonth());
                            c_date.set(Calendar.MONTH, myDatePicker.getMonth());
                            c_date.set(Calendar.YEAR, myDatePicker.getYear());
                            SimpleDateFormat dateFormatter = new SimpleDateFormat(
                                    "yyyy-MM-dd", Locale.US);
                            SimpleDateFormat dateFormatter2 = new SimpleDateFormat(
                                    "dd-MM-yyyy", Locale.US);
                            // DatePicker months are 0-based, so a picker month of 2 is stored as
                            // selectedMonth "3"; the year is stored as it is.
                            selectedMonth = String.valueOf(myDatePicker.getMonth() + 1);
                            selectedYear = String.valueOf(myDatePicker.getYear());
                            // The label shows dd-MM-yyyy, and that label text is the date the
                            // duplicate checks, the offline record and the server receive. strDOB
                            // keeps the yyyy-MM-dd form only for reopening the picker.
                            formatedDate = dateFormatter2.format(c_date.getTime());
                            if (view.getId() == R.id.li_attendance_date) {
                                tv_short_attendance_date.setText(formatedDate);
                                strDOB = dateFormatter.format(c_date.getTime());
                                try {
                                    dob_date = dateFormatter.parse(strDOB);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();
        }
    }

    /**
     * Turns a stored path into the Base64 PNG sent at sync. It first runs resizeImagebyHeight, so
     * the file is compressed and stamped with the time of the sync; a null from that step gives
     * null here. The bitmap is then scaled to half of what fits in 1024 by 1024: a 350 by 263
     * image gets scale min(1024/350, 1024/263), about 2.926, and becomes 512 by 385.
     */
    private String convert_URI_TO_Images(String attachURL) {
        Uri uri = Uri.parse(attachURL);
        Bitmap bitmap = resizeImagebyHeight(uri.toString());
        if (bitmap == null) {
            return null;
        }
        Bitmap out = null;
        final int MAX_IMAGE_DIMENSION = 1024;
        final float scale = Math.min((float) MAX_IMAGE_DIMENSION / bitmap.getWidth(), (float) MAX_IMAGE_DIMENSION / bitmap.getHeight());
        int rWidth = Math.round(bitmap.getWidth() * scale / 2);
        int rHeight = Math.round(bitmap.getHeight() * scale / 2);
        out = Bitmap.createScaledBitmap(bitmap, rWidth, rHeight, true);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        out.compress(Bitmap.CompressFormat.PNG, 50, stream);
        String url = Base64.encode(stream.toByteArray());
        return url;
    }

    /**
     * Loads designations for spinner_category. doInBackground resets both lists to the
     * "---Designation---" placeholder with id "0", attaches an adapter over them on the UI thread
     * and fetches the response text using the session token. onPostExecute then parses that text
     * on the UI thread.
     */
    public class designationSpinnerAsync extends AsyncTask<String, String, String> {
        UrlClass urlClass = new UrlClass(SiteAttendanceActivity.this);
        String status;

        @Override
        protected String doInBackground(String... params) {
            designationList = new ArrayList<>();
            designationIDLIST = new ArrayList<>();
            designationList.add("---Designation---");
            designationIDLIST.add("0");
            designationAdapter = new ArrayAdapter<>(SiteAttendanceActivity.this.activity, android.R.layout.simple_list_item_1, designationList);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    spinner_category.setAdapter(designationAdapter);
                }
            });
            try {
                SessionManager sessionManager = new SessionManager(SiteAttendanceActivity.this.activity);
                HashMap<String, String> user = sessionManager.getUserInfo();
                token = user.get("token");
                Utility utility = new Utility(SiteAttendanceActivity.this.activity);
                ArrayList<DesignationModel> CitiesList = new ArrayList<>();
                status = utility.getDesignationListResponse(urlClass.getDesignationList, token);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("Recruitment##", "Status" + "$$" + status);
            try {
                if (status != null) {
                    // Any text containing "Message", or equal to the literal "null" or
                    // "tokenexpired", is treated as a non-list reply. A list reply is a JSON
                    // object whose "table" string holds an array of objects with designationId and
                    // designationName, appended in order to the parallel lists.
                    if (!status.contains("Message") && !status.equals("null") && !status.equals("tokenexpired")) {
                        JSONObject root = new JSONObject(status);
                        String itemBeanString = root.getString("table");
                        JSONArray jValues = new JSONArray(itemBeanString);
                        for (int i = 0; i < jValues.length(); i++) {
                            JSONObject jResponse = jValues.getJSONObject(i);
                            DesignationModel designationModel = new DesignationModel();
                            // These writes reuse the activity's designationId and designationName
                            // fields, which end up holding the last item parsed.
                            designationId = jResponse.getString("designationId");
                            designationName = jResponse.getString("designationName");
                            designationList.add(designationName);
                            designationIDLIST.add(designationId);
                        }
                    } else if (status.contains("Message") && !status.equals("null")) {
                        // A reply containing "Message" is shown as a toast as it stands.
                        Toast.makeText(SiteAttendanceActivity.this.activity, "" + status, Toast.LENGTH_SHORT).show();
                    } else if (status.toString().equals("tokenexpired")) {
                        // An expired token sends the user to LoginActivity and closes this screen.
                        Intent intent = new Intent(SiteAttendanceActivity.this.activity, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    designationAdapter = new ArrayAdapter<>(SiteAttendanceActivity.this.activity, android.R.layout.simple_list_item_1, designationList);
                    String deg = "";
                    if (!TextUtils.isEmpty(deg)) {
                        int spinnerPosition = designationAdapter.getPosition(deg);
                        spinner_category.setSelection(spinnerPosition);
                    }
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
    }
}

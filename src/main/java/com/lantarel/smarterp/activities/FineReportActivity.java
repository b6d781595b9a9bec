/*
 * Records a fine against an employee at a site and keeps it in a local offline database until it
 * is synced to the server. The user picks a date, takes or chooses a photo, looks up the
 * employee's name by code with a POST request, enters an amount and a reason, and confirms in a
 * summary dialog; the record is then inserted on a background thread. onCreate refuses to open the
 * form while 20 or more rows are stored and sends the user to the offline-data screen instead.
 * When the user presses back with internet available and rows stored, the activity offers to sync
 * them. Each stored photo is compressed, date-stamped, scaled and Base64-encoded, then posted with
 * the row; a successful response deletes that row and starts the sync again while rows remain. The
 * bearer token is reloaded in onStart, and the photo fields (currentSelection, currentImagePath,
 * image1URI, image1Base64, isDefaultImage1Pic) carry state from the chooser dialog through
 * onActivityResult to validation and saving.
 */
package com.lantarel.smarterp.activities;

import android.annotation.SuppressLint;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.android.imagecompressor.FileUtil;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.databases.FineReportingOfflineDatabase;
import com.lantarel.smarterp.models.FineReportingModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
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
 * Inherits from BaseActivity the helpers used below, such as showErrorToast, showToast,
 * isInternetWorking, hideKeyboard, the activity context, the suffixes array, and the
 * resizeImagebyHeight method that is overridden here.
 */
public class FineReportActivity extends BaseActivity {

    private static final String TAG = FineReportActivity.class.getSimpleName();

    /**
     * A single request code serves both the camera and the gallery intents, so onActivityResult
     * tells them apart by currentSelection rather than by code.
     */
    private static final int iv_site_image_1_REQ = 111;
    /**
     * FileProvider.getUriForFile throws if no provider is configured with this authority, so it
     * must match the provider entry the app declares.
     */
    private static final String AUTHORITY = "com.lantarel.smarterp.fileprovider";
    Toolbar toolbar;
    SessionManager session;
    String userID;
    String token;
    UrlClass urlClass;
    private ImageView iv_site_image_1;
    File imageFile;
    /**
     * Absolute path of the temp file the camera writes into. It is saved and restored with the
     * instance state because the activity can be destroyed while the camera app is in front.
     */
    String currentImagePath;
    /**
     * Holds "Camera" or "Gallery" from the last chooser pick and is reset to null each time the
     * chooser is used.
     */
    String currentSelection;
    String shiftId = "";
    String shiftName = "";
    /**
     * Stays true while the placeholder picture is shown. validation blocks submission while it is
     * true, and removing the photo sets it back.
     */
    public boolean isDefaultImage1Pic = true;
    /**
     * image1URI is the file path stored offline with the record. image1Base64 is refilled from
     * that path when each row is uploaded.
     */
    private String image1URI, image1Base64;
    /**
     * Each successful lookup appends its rows here, and nothing in this class removes them.
     */
    ArrayList<FineReportingModel> employeeDetailList = new ArrayList<>();

    private ImageView iv_search_employee;
    private EditText et_employee_code, et_employee_name, et_fine_amount, et_fine_reason;
    private TextView tv_site_remove_image_1, tv_site_name,
            tv_short_attendance_date;
    private String intentSiteId;
    private String intentSiteName;

    private Button btn_submit_fine;
    private FineReportingOfflineDatabase fineDB;
    private Spinner spinner_remarks;
    private List<String> remarkList;
    private List<String> remarkIDLIST;
    private ArrayAdapter<String> remarkAdapter;
    private String selectedYear, selectedMonth;
    String formatedDate, strDOB = null, strDOJ = null;
    Date dob_date, doj_date;
    Calendar c_date;
    /**
     * Set when the user declines the sync prompt, so that the repeated onBackPressed call skips
     * the prompt and leaves.
     */
    private boolean alertNo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fine_report);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView tv_toolbar_title = toolbar.findViewById(R.id.appBar_title);
        tv_toolbar_title.setText("Visit Reporting");
        // A light status bar with dark icons is only available from API 23, so older devices keep
        // the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        urlClass = new UrlClass(FineReportActivity.this);

        iv_site_image_1 = findViewById(R.id.iv_site_image_1);
        iv_search_employee = findViewById(R.id.iv_search_employee);
        et_employee_code = findViewById(R.id.et_employee_code);
        et_employee_name = findViewById(R.id.et_employee_name);
        et_fine_amount = findViewById(R.id.et_fine_amount);
        et_fine_reason = findViewById(R.id.et_fine_reason);

        tv_site_remove_image_1 = findViewById(R.id.tv_site_remove_image_1);
        tv_site_name = findViewById(R.id.tv_site_name);

        tv_short_attendance_date = findViewById(R.id.tv_short_attendance_date);
        btn_submit_fine = findViewById(R.id.btn_submit_fine);
        fineDB = new FineReportingOfflineDatabase(FineReportActivity.this);

        // Checking whether the offline storage limit is reached
        fineDB.open();
        // Counts the rows already stored offline. The form is only usable below the cap checked
        // next.
        long count = fineDB.QueryNumEntries();

        // Cap of 20 stored rows. For example, 19 rows lets the form open and the 20th save go
        // through, while 20 rows redirects here. The return skips the listener wiring below
        // because the activity is finishing.
        if (count >= 20) {
            showErrorToast(FineReportActivity.this, "Maximum offline data reached..Please sync offline data");
            Intent intent = new Intent(FineReportActivity.this,
                    ShowFineReportingOfflineDataActivity.class);
            startActivity(intent);
            finish();
            return;
        } else {
            // The database is closed only on the path that continues into the form.
            fineDB.close();
        }
        // Site id and name come from the launching intent. Without extras both stay null and the
        // site label keeps its layout text.
        Bundle intentBundle = getIntent().getExtras();
        if (intentBundle != null) {
            intentSiteId = intentBundle.getString("SiteId");
            intentSiteName = intentBundle.getString("SiteName");
            tv_site_name.setText(intentSiteName);
        }
        iv_search_employee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A lookup needs a code to send, so an empty field only shows a toast.
                if (TextUtils.isEmpty(et_employee_code.getText().toString())) {
                    Toast.makeText(FineReportActivity.this, "Please enter employee code!", Toast.LENGTH_SHORT).show();
                } else {
                    getEmployeeNameByCode();
                }
            }
        });
        iv_site_image_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the camera/gallery chooser. The picked image comes back through
                // onActivityResult under iv_site_image_1_REQ.
                capturePhoto(R.id.iv_site_image_1, iv_site_image_1_REQ, AUTHORITY, imageFile, 0);
            }
        });
        tv_short_attendance_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen date is written into this label, which validation later compares
                // against its placeholder text.
                alertDatePicker(view, false);
            }
        });
        tv_site_remove_image_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removal is offered only when a real photo is shown. Confirming restores the
                // placeholder and the flag, so validation will ask for a new photo.
                if (isDefaultImage1Pic == false) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FineReportActivity.this);
                    builder.setTitle("Alert!!!");

                    builder.setIcon(R.drawable.aone_logo);
                    builder.setMessage("Are you sure? you want to remove photo!!");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            iv_site_image_1.setImageBitmap(null);
                            iv_site_image_1.setImageResource(R.drawable.ic_add_pic);
                            isDefaultImage1Pic = true;

                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();
                        }
                    });
                    builder.setCancelable(false);
                    // create and show the alert dialog
                    builder.show();
                }
            }
        });
        btn_submit_fine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These are the steps to submit form.
                if (validation() == true) {
                    // The record is saved only from the confirmation dialog's OK button, not here.
                    confirmationAlertDialog();
                    //Successfully validated form.
                }
            }
        });
    }

    /**
     * Runs the checks in order and stops at the first failure with a toast, so only one problem is
     * reported per tap.
     */
    private boolean validation() {

        // A label that still reads "Date" means no date has been picked in alertDatePicker.
        if (tv_short_attendance_date.getText().equals("Date")) {
            Toast.makeText(FineReportActivity.this, "Please select date!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (isDefaultImage1Pic == true) {
            Toast.makeText(FineReportActivity.this, "Please enter or select employee photo!", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The amount is only checked for being non-empty here.
        if (TextUtils.isEmpty(et_employee_code.getText().toString())) {
            Toast.makeText(FineReportActivity.this, "Please enter employee code!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(et_employee_name.getText().toString())) {
            Toast.makeText(FineReportActivity.this, "Please enter name!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(et_fine_amount.getText().toString())) {
            Toast.makeText(FineReportActivity.this, "Please enter amount!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(et_fine_reason.getText().toString())) {
            Toast.makeText(FineReportActivity.this, "Please enter reason!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Sends the typed code as the form field EmployeeCode with the bearer token. The reply is
     * expected to be a JSON object whose "table" field holds an array of rows with userId,
     * employeeCode and fullName.
     */
    private void getEmployeeNameByCode() {
        final ProgressDialog progress = new ProgressDialog(FineReportActivity.this);
        progress.setMessage("Please Wait... ");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.getEmployeeNameByCode, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "getEmployeeNameByCode: " + response);
                try {
                    // The spinner is dismissed before parsing, so a parse failure below still
                    // leaves the screen usable.
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }

                    if (response != null) {

                        // A literal "null" body is shown to the user as-is instead of being
                        // parsed.
                        if (!response.equals("null")) {

                            // Creating a json object of the response string
                            JSONObject jsonObject = new JSONObject(response);
                            // getString turns the "table" value into text whether it is a nested
                            // array or a string holding one, and the JSONArray constructor parses
                            // either form.
                            String responseJson = jsonObject.getString("table");
                            JSONArray jsonArray = new JSONArray(responseJson);
                            // An empty array clears any name left from an earlier lookup and
                            // reports no match.
                            if (jsonArray.toString().equals("[]")) {
                                et_employee_name.setText("");
                                Toast.makeText(FineReportActivity.this, "No Employee Found!", Toast.LENGTH_SHORT).show();
                            } else {
                                // Every row is appended to the list, but the name field is
                                // overwritten each time. With two matching rows, the second row's
                                // fullName is the one left showing.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    employeeDetailList.add(new FineReportingModel(jsonObject1.getString("userId"), jsonObject1.getString("employeeCode"), jsonObject1.getString("fullName")));
                                    et_employee_name.setText(jsonObject1.getString("fullName"));
                                }
                            }
                        } else {
                            Toast.makeText(FineReportActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts only toast and dismiss the spinner, and the name
                // field stays as it was.
                showErrorToast(FineReportActivity.this, error.getLocalizedMessage());
                Log.i(TAG, "onErrorResponse: " + error);
                if (progress.isShowing()) {
                    progress.dismiss();
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // token is filled by sessionManager in onStart, before any click can reach this
                // request.
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new ArrayMap<>();
                params.put("EmployeeCode", et_employee_code.getText().toString());
                return params;
            }
        };

        VolleySingleton.getInstance(FineReportActivity.this).addToRequestQueue(stringRequest);
        // 10-second socket timeout with zero retries, so a slow server produces one error callback
        // instead of repeated posts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Shows a summary of the form values. Only the OK button goes on to save the record offline.
     */
    public void confirmationAlertDialog() {
        LayoutInflater li = getLayoutInflater();
        View vx = li.inflate(R.layout.aone_fine_reporting_submit_dialog, null);

        // Uses the inherited activity field as the dialog's context.
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        TextView tv_fine_date_submit_dialog = vx.findViewById(R.id.tv_fine_date_submit_dialog);
        TextView tv_fine_site_submit_dialog = vx.findViewById(R.id.tv_fine_site_submit_dialog);
        TextView tv_fine_emp_code_submit_dialog = vx.findViewById(R.id.tv_fine_emp_code_submit_dialog);
        TextView tv_fine_emp_name_submit_dialog = vx.findViewById(R.id.tv_fine_emp_name_submit_dialog);
        TextView tv_fine_amount_submit_dialog = vx.findViewById(R.id.tv_fine_amount_submit_dialog);
        TextView tv_fine_reason_submit_dialog = vx.findViewById(R.id.tv_fine_reason_submit_dialog);

        tv_fine_date_submit_dialog.setText("Date :- " + tv_short_attendance_date.getText().toString());
        tv_fine_site_submit_dialog.setText("Site Name :- " + tv_site_name.getText().toString());
        tv_fine_emp_code_submit_dialog.setText("Employee Code :- " + et_employee_code.getText().toString());
        tv_fine_emp_name_submit_dialog.setText("Name :- " + et_employee_name.getText().toString());
        tv_fine_amount_submit_dialog.setText("Amount :- " + et_fine_amount.getText().toString() + " rs.");
        tv_fine_reason_submit_dialog.setText("Reason :- " + et_fine_reason.getText().toString());

        Button btn_ok = (Button) vx.findViewById(R.id.btn_ok);
        Button btn_cancel = (Button) vx.findViewById(R.id.btn_cancel);

        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideKeyboard(v);

                // insertRecord is given an empty string rather than null when no photo path was
                // recorded.
                if (image1URI == null) {
                    image1URI = "";
                }

                String dateTime = tv_short_attendance_date.getText().toString();
                // The date is checked again because this dialog reads the label directly.
                if (dateTime.equals("Date")) {
                    Toast.makeText(FineReportActivity.this, "Please select date", Toast.LENGTH_LONG).show();
                } else {
                    // The site id and name come from the launching intent, not from the on-screen
                    // label.
                    fineOfflineThread(intentSiteId, intentSiteName, dateTime, et_employee_code.getText().toString(), et_employee_name.getText().toString(), et_fine_amount.getText().toString(), et_fine_reason.getText().toString(), image1URI);
                    dialog.dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setView(vx);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Saves one record on a new worker thread so the database insert stays off the UI thread. The
     * UI-side results are posted back with runOnUiThread.
     */
    public void fineOfflineThread(final String intentSiteId, final String intentSiteName, final String tv_short_attendance_date, final String et_employee_code, final String et_employee_name, final String et_fine_amount, final String et_fine_reason, final String image1URI) {
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                // Gives this worker thread its own message queue, which is needed to construct the
                // ProgressDialog here.
                Looper.prepare();
                try {
                    final ProgressDialog progress = new ProgressDialog(FineReportActivity.this);
                    progress.setMessage("Please Wait... ");
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setCancelable(false);
                    progress.show();

                    // Uses a separate database instance from the fineDB field, so opening and
                    // closing it here leaves the field's connection alone.
                    FineReportingOfflineDatabase fineDB = new FineReportingOfflineDatabase(FineReportActivity.this);
                    try {
                        fineDB.open();
                        fineDB.insertRecord(intentSiteId, intentSiteName, tv_short_attendance_date, et_employee_code, et_employee_name, et_fine_amount, et_fine_reason, image1URI);
                        Log.i("fineRow", "count$$" + fineDB.QueryNumEntries());
                    } catch (Exception e) {
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                        // Rethrown so the outer catch reports the failure on the UI thread. The
                        // finally block still closes the database first.
                        throw e;
                    } finally {
                        fineDB.close();
                    }
                    // A fixed two-second pause keeps the spinner visible before the success dialog
                    // appears.
                    SystemClock.sleep(2000);
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The success dialog's OK button recreates the activity, which clears
                            // the form and reruns the 20-row check.
                            audit_alert("Success", "Offline Visit Reported Successfully!");
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showErrorToast(FineReportActivity.this, e.getLocalizedMessage());
                        }
                    });

                    String d = e.getLocalizedMessage();
                }
                Log.i("fineThread ", "executed");
            }
        };
        t.start();
    }


    /**
     * Needs internet. It reads the rows returned by getonerow and submits each one, pausing one
     * second on the calling thread between submissions. Each successful response calls this method
     * again while rows remain, so syncing continues until the table is empty or a request fails.
     */
    private void syncOfflineData() {
        if (isInternetWorking()) {
            try {
                fineDB.open();
                ArrayList<FineReportingModel> fineProductModelArrayList = fineDB.getonerow();
                // The database is closed before the network calls, because each success callback
                // reopens it to delete its row.
                fineDB.close();
                for (int j = 0; j < fineProductModelArrayList.size(); j++) {
                    submitFineReport(fineProductModelArrayList.get(j).get_id(), fineProductModelArrayList.get(j).getSiteId(), fineProductModelArrayList.get(j).getDateTime(), fineProductModelArrayList.get(j).getEmployeeCode(), fineProductModelArrayList.get(j).getEmployeeName(), fineProductModelArrayList.get(j).getFineAmount(), fineProductModelArrayList.get(j).getFineReason(), fineProductModelArrayList.get(j).getEmployeeImage());
                    Log.e(TAG, "syncOfflineData: sleep");
                    SystemClock.sleep(1000);
                    Log.e(TAG, "syncOfflineData: wake up");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorToast(FineReportActivity.this, e.getLocalizedMessage());
            }
        } else {
            Toast.makeText(FineReportActivity.this, "Please turn on Internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads one stored row and deletes it by _id once the server replies with anything other
     * than "null". A failed request leaves the row in place, so the next sync retries it.
     */
    private void submitFineReport(String _id, String siteId, String dateTime, String employeeCode, String employeeName, String fineAmount,
                                  String fineReason, String employeeImage) {
        final ProgressDialog progress = new ProgressDialog(FineReportActivity.this);
        progress.setMessage("Please Wait... ");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();
        /// encode the stored image as Base64
        image1Base64 = convert_URI_TO_Images(employeeImage);
        if (image1Base64 == null) {
            image1Base64 = "";
        }
        // The marker is appended after the Base64 text, so FineImage always ends with it, even
        // when the image string is empty.
        String empImgAdded = "*fineImg*";
        image1Base64 += empImgAdded;
        Log.e(TAG, "image1Base64: " + image1Base64);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.submitFineReport, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "getEmployeeNameByCode: " + response);
                try {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }

                    if (response != null) {

                        // Any reply other than the literal "null" counts as success.
                        if (!response.equals("null")) {

                            Toast.makeText(FineReportActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                            fineDB.open();
                            // Removes the uploaded row so it is not sent again.
                            int _index = fineDB.singleDelete(_id);
                            long __count = fineDB.QueryNumEntries();

                            Log.e(TAG, "row deleted ID: " + _id + " count " + _index);
                            // Continues the sync chain. For example, with 3 rows stored, the first
                            // success leaves 2, which triggers another syncOfflineData, and so on
                            // down to 0.
                            if (__count > 0) {
                                syncOfflineData();
                            } else {
                                Log.e(TAG, "DB is empty syncOfflineData not called");
                            }
                            fineDB.close();

                        } else {
                            Toast.makeText(FineReportActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the row stays stored and only the spinner and a toast are handled.
                showErrorToast(FineReportActivity.this, error.getLocalizedMessage());
                Log.i(TAG, "onErrorResponse: " + error);
                if (progress.isShowing()) {
                    progress.dismiss();
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new ArrayMap<>();
                params.put("SiteId", siteId);
                params.put("DateTime", dateTime);
                params.put("FineImage", image1Base64);
                params.put("EmployeeCode", employeeCode);
                params.put("EmployeeName", employeeName);
                params.put("FineAmount", fineAmount);
                params.put("Reason", fineReason);
                return params;
            }
        };

        VolleySingleton.getInstance(FineReportActivity.this).addToRequestQueue(stringRequest);
        // Same single-attempt, 10-second policy as the lookup, so one row is never posted twice by
        // a Volley retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Turns a stored file path into Base64 PNG text. Uri.parse(...).toString() hands the same path
     * string to resizeImagebyHeight, which reads it as a file.
     */
    private String convert_URI_TO_Images(String uri) {
        Bitmap b = resizeImagebyHeight(Uri.parse(uri).toString());

        int maxHeight = 1024;
        int maxWidth = 1024;
        // Scale is min(1024/width, 1024/height), and the next line halves it. For example, a
        // 350x263 bitmap gets scale about 2.926, giving 512x385, so the longer side ends up at 512
        // px.
        float scale = Math.min(((float) maxHeight / b.getWidth()), ((float) maxWidth / b.getHeight()));

        Bitmap selectedImage = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * scale / 2), Math.round(b.getHeight() * scale / 2), true);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value 50 for this format.
        selectedImage.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        String imageString = Base64.encode(byteArray);
        return imageString;
    }

    /**
     * Shows a result dialog. A "Success" title gets a green button, and any other title gets a red
     * title and button.
     */
    public void audit_alert(final String title, String msg) {
        LayoutInflater li = getLayoutInflater();
        View vx = li.inflate(R.layout.alert_success_audit, null);

        AlertDialog dialog = new AlertDialog.Builder(this).create();
        TextView tv_title = (TextView) vx.findViewById(R.id.tv_title);
        TextView tv_msg = (TextView) vx.findViewById(R.id.tv_msg);
        TextView btn_ok = vx.findViewById(R.id.btn_ok);
        if (title.equals("Success")) {
            btn_ok.setBackgroundColor(getResources().getColor(R.color.green_color));
        } else {
            tv_title.setTextColor(getResources().getColor(R.color.red_color));
            btn_ok.setBackgroundColor(getResources().getColor(R.color.red_color));
        }
        tv_title.setText(title);
        tv_msg.setText(msg);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (title.equals("Success")) {
                        dialog.cancel();
                        // recreate rebuilds the activity, so the form comes back empty and
                        // onCreate checks the offline row cap again before new input.
                        recreate();
                        et_employee_code.setText("");
                        et_employee_name.setText("");
                        et_fine_amount.setText("");
                        et_fine_reason.setText("");
                        image1Base64 = "";
                        image1URI = "";
                    } else if (title.equals("Warning")) {
                        dialog.cancel();
                    } else {
                        dialog.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.setView(vx);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Shows a two-item chooser (camera or gallery). Both items launch an activity for the result
     * code reqCode. The camera path first creates a temp file through getImageFile so the
     * full-size photo lands at currentImagePath.
     */
    public void capturePhoto(int imageId, int reqCode, String authority, File imageFile, int iflegalPhoto) {
        final String[] items = {"Take Photo", "Choose from Gallery"};
        Integer[] imgid = {R.drawable.ic_camera, R.drawable.ic_gallery};
        // items and imgid are parallel arrays, so each list position takes its label and icon from
        // the same index.
        ListAdapter adapter = new ArrayAdapter<String>(this, R.layout.list_item_with_img, items) {
            ViewHolder holder;

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                LayoutInflater inflater = (LayoutInflater) FineReportActivity.this
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Recycled rows reuse the holder stored in their tag instead of looking the child
                // views up again.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.list_item_with_img, null);
                    holder = new ViewHolder();
                    holder.imgIcon = convertView.findViewById(R.id.imgIcon);
                    holder.tvTitle = convertView.findViewById(R.id.tvTitle);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tvTitle.setText(items[position]);
                holder.imgIcon.setImageResource(imgid[position]);
                return convertView;
            }

            class ViewHolder {
                ImageView imgIcon;
                TextView tvTitle;
            }
        };

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(FineReportActivity.this);
        builder.setAdapter(adapter,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int item) {
                        File photoFile = null;

                        // Cleared first so a stale choice cannot steer onActivityResult.
                        currentSelection = null;
                        if (item == 0) {

                            currentSelection = "Camera";
                            try {
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Nothing happens if no app can handle image capture.
                                if (intent.resolveActivity(FineReportActivity.this.getPackageManager()) != null) {
                                    try {
                                        photoFile = getImageFile();
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                    }
                                    // If the temp file could not be created, the camera is not
                                    // launched.
                                    if (photoFile != null) {
                                        // getting a Uri reference for the image file
                                        Uri imageUri = FileProvider.getUriForFile(FineReportActivity.this, authority, photoFile);
                                        // Adding the Uri object as an extra in the Intent
                                        intent.putExtra("return-data", true);
                                        // With EXTRA_OUTPUT the camera writes the full image into
                                        // the file, and the result is read from currentImagePath,
                                        // not from the returned intent.
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                                        startActivityForResult(intent, reqCode);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (item == 1) {
                            currentSelection = "Gallery";

                            // Asks any content picker for an image. The chosen content Uri comes
                            // back in the result intent's data.
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            startActivityForResult(intent, reqCode);

                        }


                    }
                });
        builder.show();
    }


    /**
     * Creates a uniquely named empty .jpg in the app's external Pictures directory. createTempFile
     * adds random digits after the timestamped prefix, so two calls within the same second still
     * get different files.
     */
    private File getImageFile() throws IOException {
        @SuppressLint("SimpleDateFormat") String imageFileName = "jpg_" + new SimpleDateFormat("yyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Recorded so onActivityResult can find the photo the camera writes here.
        currentImagePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Holds the file produced by the most recent compression in resizeImagebyHeight.
     */
    private File compressedImage;

    /**
     * Compresses the file to at most 350x350 WEBP at quality 85. It then decodes a mutable copy
     * and draws a yellow date/time stamp near its bottom-right corner.
     */
    @Override
    public Bitmap resizeImagebyHeight(String realPath) {

        File actualImage = new File(realPath);
        try {
            compressedImage = new Compressor(FineReportActivity.this)
                    .setMaxWidth(350)
                    .setMaxHeight(350)
                    .setQuality(85)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .compressToFile(actualImage);

        } catch (IOException e) {
            e.printStackTrace();
        }
        //Compressed Image, copied so it can be drawn on
        Bitmap bitmap = BitmapFactory.decodeFile(compressedImage.getAbsolutePath()).copy(Bitmap.Config.ARGB_8888, true);
        Canvas cs = new Canvas(bitmap);
        java.util.Date date = new java.util.Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Day of month runs from 1 to 31 and indexes suffixes directly, so that array needs at
        // least 32 entries.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        @SuppressLint("SimpleDateFormat") DateFormat dateFormat = new SimpleDateFormat(" MMM,yyyy HH:mm:ss", Locale.getDefault());
        String formattedDate = dateFormat.format(new java.util.Date());
        Paint tPaint = new Paint();   //    create Paint object add color and style
        tPaint.setColor(getResources().getColor(R.color.yellow));
        tPaint.setAntiAlias(true);
        tPaint.setSubpixelText(true);
        tPaint.setStyle(Paint.Style.FILL);
        tPaint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
        //    use Rect to calculate pixel height of the Paint
        Rect rectText = new Rect();
        // This first measurement, taken at the default text size, only supplies the height used
        // for Ypos.
        tPaint.getTextBounds(suffixes[day] + formattedDate, 0, formattedDate.length(), rectText);
        int Xpos = (bitmap.getWidth() - rectText.width()) / 2;  //   determine x,y of text bounds
        int Ypos = bitmap.getHeight() - rectText.height();
        // Text size is set to 10 before the full stamp string is measured again for its width.
        tPaint.setTextSize(10);
        tPaint.setStrokeWidth(8);
        tPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        tPaint.getTextBounds(suffixes[day] + formattedDate, 0, suffixes[day].length() + formattedDate.length(), rectText);
        int textWidth = rectText.width();
        textWidth = textWidth + 5;
        tPaint.setTextAlign(Paint.Align.LEFT);
        // The text is right-aligned with a 5 px margin. For example, a 350 px wide bitmap and 95
        // px of text give x = 350 - 100 = 250, and the baseline sits 10 px below Ypos.
        cs.drawText(suffixes[day] + formattedDate, cs.getWidth() - textWidth, Ypos + 10, tPaint);

        return bitmap;
    }

    /**
     * With internet and stored rows, back first offers to sync. Yes starts syncOfflineData and
     * keeps the screen open, while No sets alertNo and calls back in, so the second call reaches
     * the default behaviour.
     */
    @Override
    public void onBackPressed() {
        if (isInternetWorking()) {
            fineDB.open();
            long count = fineDB.QueryNumEntries();
            fineDB.close();
            // alertNo stops the prompt from reappearing after the user has declined once.
            if (count > 0 && !alertNo) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(FineReportActivity.this);
                builder.setTitle("Alert!!");
                builder.setIcon(R.drawable.aone_logo);
                builder.setMessage("Sync " + count + " Visit Reporting offline Data!!");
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
                // create and show the alert dialog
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
        super.onStart();
        // Reloads the token and user id on every start so requests use the current session.
        sessionManager();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera's target path across activity recreation, for example when the camera
        // app causes this activity to be destroyed.
        outState.putString("file_uri", currentImagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the path onActivityResult needs after recreation.
        currentImagePath = savedInstanceState.getString("file_uri");

    }


    /**
     * Reads token and UserID from the stored session. Any exception is swallowed, leaving the
     * previous values (null on first run).
     */
    private void sessionManager() {
        try {
            session = new SessionManager(FineReportActivity.this);
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
            userID = user.get("UserID");

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Shows a spinner-style date picker limited to today or earlier. On OK it writes the chosen
     * date into the attendance label and keeps a yyyy-MM-dd copy in strDOB and dob_date.
     */
    public void alertDatePicker(View view, final boolean isOjBJDate) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View datePickerView = inflater.inflate(R.layout.datepicker, null, false);


        final DatePicker myDatePicker = (DatePicker) datePickerView.findViewById(R.id.myDatePicker);
        myDatePicker.setCalendarViewShown(false);

        // Sets the latest allowed date to the current moment, so future dates cannot be picked.
        myDatePicker.setMaxDate(System.currentTimeMillis());
        if (view.getId() == R.id.li_attendance_date) {

            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR); // current year
            int mMonth = c.get(Calendar.MONTH); // current month
            int mDay = c.get(Calendar.DAY_OF_WEEK); // current day of week
            // On the first use the picker opens at today. After a date has been picked it reopens
            // at the saved c_date.
            if ((strDOB == null) || (strDOB.equals(""))) {
                myDatePicker.init(mYear, mMonth, c.get(Calendar.DAY_OF_MONTH), null);
            } else {
                myDatePicker.init(c_date.get(Calendar.YEAR), c_date.get(Calendar.MONTH), c_date.get(Calendar.DAY_OF_MONTH), null);
            }
        }
        new AlertDialog.Builder(this).setView(datePickerView).setTitle("Set Date")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts from the current moment and replaces only day, month and year, so
                        // the stored time of day is the time OK was pressed.
                        c_date = Calendar.getInstance();
                        c_date.set(Calendar.DAY_OF_MONTH, myDatePicker.getDayOfMonth());
                        c_date.set(Calendar.MONTH, myDatePicker.getMonth());
                        c_date.set(Calendar.YEAR, myDatePicker.getYear());
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        // M prints the month without padding and hh is a 12-hour clock with no
                        // AM/PM marker. For example, month 3 prints as 3 and 14:07 prints as
                        // 02:07.
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormatNew = new SimpleDateFormat("dd-M-yyyy hh:mm:ss", Locale.US);
                        // DatePicker months are zero-based, so 1 is added to get the calendar
                        // month number.
                        selectedMonth = String.valueOf(myDatePicker.getMonth() + 1);
                        selectedYear = String.valueOf(myDatePicker.getYear());
                        formatedDate = dateFormatNew.format(c_date.getTime());
                        Log.e(TAG, "onClick: " + formatedDate);
                        // Only the attendance label is updated. The formatted text becomes both
                        // the displayed value and the DateTime stored with the record.
                        if (view.getId() == R.id.tv_short_attendance_date) {
                            tv_short_attendance_date.setText(formatedDate);
                            strDOB = dateFormat.format(c_date.getTime());
                            try {
                                SimpleDateFormat formatterNew = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                dob_date = formatterNew.parse(strDOB);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        dialog.cancel();
                    }

                })

                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                }).show();
    }

    /**
     * Handles the chooser result. The camera branch loads the photo from currentImagePath and
     * shows the stamped, compressed version. The gallery branch decodes the returned image as it
     * is. Both record the path in image1URI and clear isDefaultImage1Pic. A cancelled result
     * changes nothing.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case iv_site_image_1_REQ:

                if (resultCode == RESULT_OK) {
                    if (currentSelection != null) {
                        if (currentSelection.equalsIgnoreCase("Camera")) {

                            try {

                                // currentImagePath is a plain file path, so the parsed Uri's
                                // string is the same path that resizeImagebyHeight reads as a
                                // file.
                                Uri imgUri = Uri.parse(currentImagePath);

                                /// display the data from Uri
                                Bitmap b = resizeImagebyHeight(imgUri.toString());
                                iv_site_image_1.setImageBitmap(b);
                                isDefaultImage1Pic = false;

                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                b.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
                                byte[] byteArray = byteArrayOutputStream.toByteArray();
                                image1Base64 = Base64.encode(byteArray);
                                // The stored path points at the original camera file, which is
                                // compressed and stamped again when the row is uploaded.
                                image1URI = imgUri.toString();
                                File photofile = new File(imgUri.getPath());
                                try {
                                    // Asks the media scanner to index the file so other apps can
                                    // see it.
                                    MediaScannerConnection.scanFile(FineReportActivity.this, new String[]{photofile.getPath()}, null, null);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                showToast("Failed to read picture data!");
                                e.printStackTrace();
                            }
                        }

                        if (currentSelection.equalsIgnoreCase("Gallery")) {

                            // A gallery pick needs the returned intent to locate the image.
                            if (data == null) {
                                showToast("Failed to open picture!");
                                return;
                            }
                            try {
                                // Turns the returned content Uri into a File so it can be decoded
                                // by path and its path stored for upload.
                                File sourceFile = FileUtil.from(FineReportActivity.this, data.getData());
                                /// display the data from Uri
                                Bitmap b;
                                b = BitmapFactory.decodeFile(sourceFile.getAbsolutePath());
                                // A file that does not decode as an image leaves the placeholder
                                // and flag unchanged.
                                if (b == null) {
                                    showToast("Failed to read picture data!");
                                    return;
                                }

                                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                b.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);

                                byte[] byteArray = byteArrayOutputStream.toByteArray();
                                image1Base64 = Base64.encode(byteArray);
                                // This path is what gets saved offline, and it is compressed and
                                // stamped only at upload time.
                                image1URI = sourceFile.toString();
                                if (b.toString().length() != 0) {
                                    iv_site_image_1.setImageBitmap(null);
                                    iv_site_image_1.setImageBitmap(b);
                                    isDefaultImage1Pic = false;
                                }
                                try {
                                    MediaScannerConnection.scanFile(FineReportActivity.this, new String[]{sourceFile.getPath()}, null, null);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (IOException e) {
                                showToast("Failed to read picture data!");
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
        }
    }
}

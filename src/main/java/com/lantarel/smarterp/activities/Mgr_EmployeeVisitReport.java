/*
 * Shows a manager a dated report for one reporting user: the screen takes that user's id from the
 * launching intent and the bearer token from the session, sets today as the default date, and
 * posts both to the server. The response is sorted three ways: a body containing "Message" is
 * shown as a toast, the exact text "null" opens a password prompt to log in again, and anything
 * else is parsed as JSON rows into list items. Tapping the date label opens a picker dialog.
 * Confirming a date there stores it in formatedDate and requests the report again, so formatedDate
 * must always be set before getVisitReport runs.
 */
package com.lantarel.smarterp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.adapters.MgrCheckInAdapter;
import com.lantarel.smarterp.adapters.MgrVisitReportAdapter;
import com.lantarel.smarterp.models.FineReportPreviousDetailModel;
import com.lantarel.smarterp.models.ViewPreviousCheckinModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mgr_EmployeeVisitReport extends BaseActivity {
    Toolbar toolbar;
    RecyclerView rv_list;
    /**
     * Id of the user whose report is requested, taken from the "UserId" intent extra and sent as
     * the ReportingUserId parameter.
     */
    String ReportingUserId;
    SessionManager session;
    /**
     * Bearer token read once by sessionManager(); it stays null if reading the session failed.
     */
    String token;
    ProgressDialog progress;
    AlertDialog reLoginAlert;
    String reLoginPassword;
    EditText search;
    /**
     * Last confirmed date as yyyy-MM-dd; once non-empty, the picker can reopen on c_date instead
     * of today.
     */
    String strDOB = null;
    Date dob_date;
    String strDOJ = null;
    Date doj_date;
    ViewPreviousCheckinModel dutyDetailsModel;
    ArrayList<ViewPreviousCheckinModel> dutyList;
    MgrVisitReportAdapter mgrVisitReportAdapter;
    int month, year;
    private String selectedMonth;
    private String selectedYear;
    private static final String TAG = "Mgr_EmployeeVisitReport";
    TextView tv_short_attendance_date;
    /**
     * Calendar holding the most recently chosen date, rebuilt on each confirmation from the
     * picker's day, month and year.
     */
    Calendar c_date;
    ArrayList<FineReportPreviousDetailModel> dataList;

    /**
     * Chosen date as dd-MM-yyyy, shown on the date label and read by getParams when the request
     * body is built.
     */
    String  formatedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr_employee_visit_report);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView textView = toolbar.findViewById(R.id.appBar_title);
        String title = "Visit Report List";
        textView.setText(title);
        // A light status bar, with dark icons, exists only from API 23, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        rv_list = findViewById(R.id.rv_team_view_visit_report_list);
        search = findViewById(R.id.etSearch_checkin_mgr);
        tv_short_attendance_date = findViewById(R.id.tv_short_attendance_date);
        progress = new ProgressDialog(activity);
        // Loads the token before any request is built, because getHeaders reads it.
        sessionManager();
        Intent intent = getIntent();
        ReportingUserId = intent.getStringExtra("UserId");
        if (isInternetWorking()) {
            // Seeds c_date, formatedDate and the label with today's date without showing a dialog;
            // this must happen before getVisitReport, or EntryDate would be null.
            alertDatePicker(null,true);
            // A throwaway picker supplies the current month, which is 0-based and hence the +1,
            // and the current year; here these values are only logged.
            DatePicker picker = new DatePicker(this);
            month = picker.getMonth() + 1;
            year = picker.getYear();
            String newMonth = month + "";
            String newYear = year + "";
            Log.e(TAG, "onCreate: "+ newMonth+" Year "+ newYear);
            getVisitReport();
            tv_short_attendance_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDatePicker(v,false);
                }
            });
        } else {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        }
    }

    /**
     * Re-checks connectivity on every resume and warns if it is gone; it does not reload the
     * report.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isInternetWorking()) {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        }
    }

    /**
     * Any exception while reading the session is swallowed, so the screen still opens but requests
     * go out with a null token.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(activity);
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * With flagCurrentDate true it copies the picker's initial date, which is today, straight into
     * the fields without a dialog, and v is never read, so null is allowed. With false it shows an
     * OK/CANCEL dialog and needs a non-null v.
     */
    public void alertDatePicker(final View v,boolean flagCurrentDate) {
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dateView = li.inflate(R.layout.datepicker, null, false);
        final DatePicker myDatePicker = dateView.findViewById(R.id.myDatePicker);
        myDatePicker.setCalendarViewShown(false);
        // Caps the picker at the current moment so a future date cannot be chosen.
        myDatePicker.setMaxDate((System.currentTimeMillis()));

        if (flagCurrentDate){
            c_date = Calendar.getInstance();
            c_date.set(c_date.DATE, myDatePicker.getDayOfMonth());
            c_date.set(c_date.MONTH, myDatePicker.getMonth());
            c_date.set(c_date.YEAR, myDatePicker.getYear());
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            // The picker's month is 0-based, so month index 2 gives selectedMonth "3", and the
            // "MM" pattern formats the same date as "03".
            selectedMonth = String.valueOf(myDatePicker.getMonth() + 1);
            selectedYear = String.valueOf(myDatePicker.getYear());
            formatedDate = output.format(c_date.getTime());
            tv_short_attendance_date.setText(formatedDate);
        }else{

            // The picker is seeded only when the clicked view has id li_attendance_date. After a
            // date was confirmed, strDOB is set and the picker starts at c_date; otherwise it
            // starts at today.
            if (v.getId() == R.id.li_attendance_date) {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                // Day-of-week is read but not used; seeding uses DAY_OF_MONTH.
                int day = c.get(Calendar.DAY_OF_WEEK);
                if (strDOB != null && !strDOB.equals("")) {
                    myDatePicker.init(c_date.get(Calendar.YEAR), c_date.get(Calendar.MONTH), c_date.get(Calendar.DAY_OF_MONTH), null);
                } else {
                    myDatePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
                }
            }
            new AlertDialog.Builder(Mgr_EmployeeVisitReport.this).setView(dateView)
                    .setTitle("Set Date")
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // A fresh Calendar is set field by field from the picker, so
                                    // only the date changes and the time of day stays the current
                                    // time, which the dd-MM-yyyy output ignores.
                                    c_date = Calendar.getInstance();
                                    c_date.set(c_date.DATE, myDatePicker.getDayOfMonth());
                                    c_date.set(c_date.MONTH, myDatePicker.getMonth());
                                    c_date.set(c_date.YEAR, myDatePicker.getYear());

                                    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                    SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                                    selectedMonth = String.valueOf(myDatePicker.getMonth() + 1);
                                    selectedYear = String.valueOf(myDatePicker.getYear());
                                     formatedDate = output.format(c_date.getTime());
                                    // The label update and the reload happen only for clicks from
                                    // tv_short_attendance_date. getVisitReport may run before
                                    // strDOB is set because the request reads formatedDate, which
                                    // is already updated.
                                    if (v.getId() == R.id.tv_short_attendance_date) {
                                        tv_short_attendance_date.setText(formatedDate);
                                        getVisitReport();
                                        strDOB = format1.format(c_date.getTime());
                                        try {
                                            dob_date = format1.parse(strDOB);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    dialog.cancel();
                                }
                            }).setNegativeButton("CANCEL",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
        }

    }

    /**
     * Shows a non-cancellable spinner, then queues a POST with the bearer header and the
     * EntryDate/ReportingUserId form fields. The listener replaces the list on success, clears it
     * on an empty result or an error, and handles the "Message" and "null" bodies specially.
     */
    public void getVisitReport() {
        progress.setMessage("Please Wait....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();
        Utility utility = new Utility(activity);
        final UrlClass urlClass = new UrlClass(activity);

        StringRequest request = new StringRequest(Request.Method.POST,
                urlClass.getFineReportByDateMgr, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i("AttendanceReportMgr ", " Response" + response);
                try {
                    // Dismissed before parsing, so the spinner is gone whatever branch follows.
                    if (progress != null && progress.isShowing()) progress.dismiss();
                    if (response != null) {
                        // Rebuilt on every response, so rows from an earlier date never mix with
                        // the new ones.
                        dataList = new ArrayList<>();
                        // The order matters: an exact "null" body goes to re-login, and any body
                        // containing "Message" is shown raw as a toast without JSON parsing.
                        if (response.contains("Message") || response.equals("null")) {
                            if (response.contains("Message") && !response.equals("null")) {
                                String responseMsg = "";
                                responseMsg = response;
                                showToast(responseMsg);
                            } else {

                                if (response.equals("null")) {
                                    // a "null" body means the session expired: ask for the password again
                                    SessionManager session = new SessionManager(activity);
                                    HashMap<String, String> user = session.getUserInfo();
                                    String empcode = user.get("empcode");
                                    String CompCode = user.get("CompCode");
                                    LayoutInflater layoutInflater = getLayoutInflater();
                                    View dialogView = layoutInflater.inflate(R.layout.relogin_layout, null, false);
                                    final EditText etPASS = dialogView.findViewById(R.id.et_relogin_password);
                                    final TextInputLayout til = dialogView.findViewById(R.id.til_relogin_Pass);
                                    Button btnLogin = dialogView.findViewById(R.id.btn_relogin_login);
                                    reLoginAlert = new AlertDialog.Builder(activity).create();
                                    btnLogin.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            reLoginPassword = etPASS.getText().toString();
                                            // An empty password marks the field with an error and
                                            // keeps focus there; no login is attempted.
                                            if (reLoginPassword.isEmpty()) {
                                                if (til.getEditText() != null) {
                                                    til.getEditText().setError("can't be blank");
                                                    requestFocus(etPASS);
                                                }
                                                return;
                                            }
                                            // Hands the entered password to BaseAsynLogin; the
                                            // dialog cannot be cancelled, so it stays until
                                            // something dismisses it.
                                            new BaseAsynLogin(Mgr_EmployeeVisitReport.this, reLoginPassword).execute();
                                        }
                                    });
                                    reLoginAlert.setView(dialogView);
                                    reLoginAlert.setCancelable(false);
                                    reLoginAlert.show();
                                }
                            }
                        } else {
                            // Expects an object whose "table" value is a JSON array as text. Each
                            // element must have fineCount and fineTotal; a missing key throws, the
                            // catch below only dismisses the spinner, and whatever list was on
                            // screen stays.
                            JSONObject jo = new JSONObject(response);
                            String arrayData = jo.getString("table");
                            JSONArray JObj = new JSONArray(arrayData);
                            for (int i = 0; i < JObj.length(); i++) {

                                JSONObject subObj = JObj.getJSONObject(i);
                                FineReportPreviousDetailModel dm = new FineReportPreviousDetailModel();

                                dm.setFineCount(subObj.getString("fineCount"));
                                dm.setFineTotal(subObj.getString("fineTotal"));

                                dataList.add(dm);

                            }

                            // Each non-empty result gets a new adapter and layout manager instead
                            // of updating the old adapter.
                            if (dataList.size() > 0) {
                                mgrVisitReportAdapter = new MgrVisitReportAdapter(activity, dataList);
                                rv_list.setAdapter(mgrVisitReportAdapter);
                                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                                rv_list.setHasFixedSize(true);
                                mgrVisitReportAdapter.notifyDataSetChanged();

                            } else {
                                // An empty table clears the list so rows from the previous date do
                                // not stay visible.
                                rv_list.setAdapter(null);
                                Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                            }
                        }

                    } else {
                        rv_list.setAdapter(null);
                        ShowAlertDialog(activity, "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);
                    }


                } catch (Exception e) {
                    e.fillInStackTrace();
                    if (progress != null && progress.isShowing()) progress.dismiss();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached on any Volley failure, including the 10-second timeout set
                        // below, and the list is cleared.
                        Log.i("ErrorSelfieAttendance ", "Response" + error);
                        if (progress != null && progress.isShowing()) progress.dismiss();
                        rv_list.setAdapter(null);
                        Toast.makeText(activity, "Unable to load records, please try again !!", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerParams = new HashMap<>();
                String authorizeHeader = "Authorization";
                // Sends whatever token sessionManager loaded, prefixed with "Bearer ".
                String tokenHeader = "Bearer " + token;
                headerParams.put(authorizeHeader, tokenHeader);
                return headerParams;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new ArrayMap<>();
                // Read when Volley builds the body, so a date changed after queueing but before
                // sending would be the one used.
                param.put("EntryDate",formatedDate);
                param.put("ReportingUserId", ReportingUserId);
                Log.e(TAG, "EntryDate: "+formatedDate +" reportingID "  +ReportingUserId);
                return param;
            }
        };

        VolleySingleton.getInstance(this).addToRequestQueue(request);
        // Allows 10 seconds per attempt and zero retries, so one timeout goes straight to the
        // error listener.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private void requestFocus(View view) {
        // Forces the soft keyboard open only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Attaches a case-insensitive filter on check-in remarks or location to the search box. On
     * each keystroke it builds a new MgrCheckInAdapter holding only the matches.
     */
    private void addTextListener(final ArrayList<ViewPreviousCheckinModel> duty_list) {

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {

                // Lower-casing both the query and the fields makes matching case-insensitive; an
                // empty query matches every item, because contains("") is true.
                query = query.toString().toLowerCase();

                final ArrayList<ViewPreviousCheckinModel> filteredList = new ArrayList<>();

                for (int i = 0; i < duty_list.size(); i++) {

                    final String text0 = duty_list.get(i).getCheckInRemarks().toLowerCase();
                    final String text1 = duty_list.get(i).getlocation().toLowerCase();


                    // else-if adds an item once even when both remarks and location match.
                    if (text0.contains(query)) {
                        filteredList.add(duty_list.get(i));
                    } else if (text1.contains(query)) {
                        filteredList.add(duty_list.get(i));

                    }

                }

                MgrCheckInAdapter mgrCheckInAdapter = new MgrCheckInAdapter(activity, filteredList);
                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                rv_list.setAdapter(mgrCheckInAdapter);
                mgrCheckInAdapter.notifyDataSetChanged();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
    }

}

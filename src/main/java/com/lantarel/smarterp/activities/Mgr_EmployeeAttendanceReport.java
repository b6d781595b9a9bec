/*
 * Shows a manager an attendance list for one chosen date, one row per employee with that
 * employee's attendance count, for the reporting user whose id arrives in the "UserId" intent
 * extra. On start the screen loads the session token, sets the date to today through
 * alertDatePicker and fetches the report at once. Tapping the date text opens a picker dialog
 * whose Ok button stores the new date and fetches again. getAttendanceReport posts the shared
 * fields formatedDate and ReportingUserId with a bearer token. It then turns the JSON "table" into
 * list rows, shows a server message as a toast, or opens a re-login dialog when the body is the
 * literal text null.
 */
package com.lantarel.smarterp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.lantarel.smarterp.adapters.MgrAttendanceReportAdapter;
import com.lantarel.smarterp.adapters.MgrCheckInAdapter;
import com.lantarel.smarterp.models.AttendanceReportModel;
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

public class Mgr_EmployeeAttendanceReport extends BaseActivity {

    private final static String TAG = "Mgr_AttendanceReport";
    /**
     * Only dob_date is ever assigned, and only after the user confirms a date on the date text;
     * doj_date is not assigned in this class.
     */
    Date dob_date, doj_date;
    /**
     * Filled in onCreate from a freshly built DatePicker, so they hold the current month (1-based)
     * and year; they are only logged.
     */
    int year, month;
    /**
     * formatedDate is the selected date as dd-MM-yyyy and is what the report request sends;
     * reLoginPassword holds the text typed into the re-login dialog.
     */
    String formatedDate, reLoginPassword;
    /**
     * Holds the most recently chosen date and is reused to preset the picker once strDOB has been
     * set.
     */
    Calendar c_date;
    Toolbar toolbar;

    SessionManager session;
    /**
     * token comes from the stored session and goes into the Authorization header; ReportingUserId
     * comes from the intent and is sent as a request parameter.
     */
    String token, ReportingUserId;
    RecyclerView rv_list;
    ArrayList<ViewPreviousCheckinModel> dutyList;
    /**
     * Rebuilt from scratch for each successful response, so rows from an earlier date never mix
     * with the new ones.
     */
    ArrayList<AttendanceReportModel> dataList;
    ViewPreviousCheckinModel dutyDetailsModel;
    MgrAttendanceReportAdapter mgrAttendanceReportAdapter;
    ProgressDialog progress;
    AlertDialog reLoginAlert;
    EditText search;

    /**
     * strDOB is the confirmed date as yyyy-MM-dd; while it is null or empty the picker opens on
     * today instead of on c_date.
     */
    String strDOB = null, strDOJ = null;
    private String selectedMonth, selectedYear;
    TextView tv_short_attendance_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr_employee_attendance_report);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.appBar_title);
        toolbar_title.setText("Attendance Report List");

        if (android.os.Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        rv_list = (RecyclerView) findViewById(R.id.rv_team_view_attendance_report_list);
        search = findViewById(R.id.etSearch_checkin_mgr);
        tv_short_attendance_date = findViewById(R.id.tv_short_attendance_date);
        // The progress dialog is created once here and reused by every report request.
        progress = new ProgressDialog(activity);

        sessionManager();

        // Read before any request is built, because getParams sends this value as ReportingUserId.
        ReportingUserId = getIntent().getStringExtra("UserId");

        // When offline, the screen shows only the alert: no date is set, no request is sent and
        // the date text gets no click listener.
        if (!isInternetWorking()) {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        } else {
            // Must run before getAttendanceReport, since this call fills formatedDate with today's
            // date, which the request sends as AttendDate.
            alertDatePicker(null, true);

            DatePicker datePicker = new DatePicker(this);
            month = datePicker.getMonth() + 1;
            year = datePicker.getYear();
            Log.e(TAG, "onCreate: " + month + " Year " + year);
            getAttendanceReport();

            // The listener passes the tapped view, whose id matches the tv_short_attendance_date
            // case in the dialog's Ok handler, so confirming a date there also refreshes the
            // report.
            tv_short_attendance_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDatePicker(v, false);
                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs each time the screen returns to the foreground; it only warns and does not fetch
        // again.
        if (!isInternetWorking()) {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        }
    }

    /**
     * Reads the "token" entry from the stored user info. If anything throws, the exception is
     * swallowed and token stays unset, so the header is built from a null value.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(activity);
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }


    /**
     * For the li_attendance_date view the Ok handler updates c_date and formatedDate, but its
     * switch has no case for that id, so the label is not changed and no fetch starts.
     */
    public void onClick(View view) {

        if (view.getId() == R.id.li_attendance_date) {
            alertDatePicker(view, false);
        }

    }

    /**
     * With isFirst true no dialog is shown: the freshly inflated picker, which starts on today,
     * seeds c_date, the month and year strings and the label, and view is not read. Otherwise a
     * dialog is built around the picker and stored back on Ok.
     */
    public void alertDatePicker(View view, boolean isFirst) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.datepicker, null, false);

        DatePicker myDatePicker = (DatePicker) dialogView.findViewById(R.id.myDatePicker);

        myDatePicker.setCalendarViewShown(false);
        // Dates after the current moment cannot be picked.
        myDatePicker.setMaxDate(System.currentTimeMillis());

        if (isFirst) {
            c_date = Calendar.getInstance();
            c_date.set(Calendar.DAY_OF_MONTH, myDatePicker.getDayOfMonth());
            c_date.set(Calendar.MONTH, myDatePicker.getMonth());
            c_date.set(Calendar.YEAR, myDatePicker.getYear());

            SimpleDateFormat toBeDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat originalDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

            // DatePicker months are zero-based, so index 0 becomes "1" here.
            selectedMonth = String.valueOf(myDatePicker.getMonth() + 1);
            selectedYear = String.valueOf(myDatePicker.getYear());

            // The dd-MM-yyyy pattern pads day and month to two digits; for example a day of 7 is
            // written as "07".
            formatedDate = originalDateFormat.format(c_date.getTime());

            tv_short_attendance_date.setText(formatedDate);

        } else {

            // Presetting the picker happens only for li_attendance_date; for other views it keeps
            // the today value it was inflated with.
            if (view.getId() == R.id.li_attendance_date) {

                Calendar calendar = Calendar.getInstance();
                int cur_year = calendar.get(Calendar.YEAR);
                int cur_month = calendar.get(Calendar.MONTH);
                int cur_day = calendar.get(Calendar.DAY_OF_WEEK);

                // Once a date has been confirmed on the date text, strDOB is non-empty and the
                // picker reopens on the stored c_date; until then it opens on today.
                if (!(strDOB == null || strDOB.equals(""))) {
                    myDatePicker.init(c_date.get(Calendar.YEAR), c_date.get(Calendar.MONTH), c_date.get(Calendar.DAY_OF_MONTH), null);
                } else {
                    myDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), null);
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(dialogView).setTitle("Set Date")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A fresh Calendar is taken, so the time of day is the moment Ok is
                            // pressed; only day, month and year come from the picker.
                            c_date = Calendar.getInstance();
                            c_date.set(Calendar.DAY_OF_MONTH, myDatePicker.getDayOfMonth());
                            c_date.set(Calendar.MONTH, myDatePicker.getMonth());
                            c_date.set(Calendar.YEAR, myDatePicker.getYear());

                            SimpleDateFormat toBeDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            SimpleDateFormat originalDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            selectedMonth = String.valueOf(myDatePicker.getMonth() + 1);
                            selectedYear = String.valueOf(myDatePicker.getYear());

                            formatedDate = originalDateFormat.format(c_date.getTime());
                            switch (view.getId()) {
                                case R.id.tv_short_attendance_date:
                                    tv_short_attendance_date.setText(formatedDate);
                                    // The request reads formatedDate when Volley builds the body,
                                    // so the value just set above is the one sent.
                                    getAttendanceReport();
                                    // The yyyy-MM-dd copy is kept in strDOB so that later dialogs
                                    // can reopen on this date.
                                    strDOB = toBeDate.format(c_date.getTime());
                                    try {
                                        dob_date = toBeDate.parse(strDOB);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                            dialog.cancel();
                        }
                    }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Shows a non-cancelable spinner, then queues a POST to the monthly attendance endpoint. The
     * success, parse-failure and network-error paths each dismiss the spinner when it is showing.
     */
    public void getAttendanceReport() {
        progress.setMessage("Please Wait....");
        progress.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();

        Utility utility = new Utility(activity);

        UrlClass attendance = new UrlClass(activity);
        StringRequest attendanceRequest = new StringRequest(Request.Method.POST, attendance.getMonthlyAttendanceReportMgr,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("AttendanceReportMgr ", " Response" + response);
                        try {
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }

                            // A Java null body falls through to the final else branch, which
                            // clears the list and shows the connection alert.
                            if (response != null) {
                                dataList = new ArrayList<>();
                                // Only a body that neither contains the substring "Message" nor
                                // equals "null" is parsed. The match is on the raw text, so any
                                // body containing that word takes the toast branch instead.
                                if (!(response.contains("Message")) && !response.equals("null")) {
                                    JSONObject obj = new JSONObject(response);
                                    // The "table" value is read as a string and parsed again as a
                                    // JSON array. Each element must hold "attendanceCount" and
                                    // "rounderName", or getString throws and the catch below only
                                    // dismisses the spinner.
                                    String tblResult = obj.getString("table");
                                    JSONArray objUFSInfoArray = new JSONArray(tblResult);
                                    for (int i = 0; i < objUFSInfoArray.length(); i++) {
                                        JSONObject jsonObject = objUFSInfoArray.getJSONObject(i);


                                        AttendanceReportModel attendanceReportModel = new AttendanceReportModel();
                                        attendanceReportModel.setAttendanceCount(jsonObject.getString("attendanceCount"));
                                        attendanceReportModel.setEmployeeName(jsonObject.getString("rounderName"));
                                        dataList.add(attendanceReportModel);
                                    }

                                    // An empty table removes the adapter, so the list shows
                                    // nothing rather than rows from the previous date.
                                    if (dataList.size() > 0) {
                                        mgrAttendanceReportAdapter = new MgrAttendanceReportAdapter(activity, dataList);
                                        rv_list.setAdapter(mgrAttendanceReportAdapter);
                                        // A new adapter and layout manager are attached on each
                                        // response, replacing the ones from the previous fetch.
                                        rv_list.setLayoutManager(new LinearLayoutManager(activity));
                                        rv_list.setHasFixedSize(true);
                                        mgrAttendanceReportAdapter.notifyDataSetChanged();
                                    } else {
                                        rv_list.setAdapter(null);
                                        Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (response.contains("Message") && !response.equals("null")) {
                                    showToast(response);
                                } else if (response.equals("null")) {
                                    SessionManager sessionManager = new SessionManager(activity);
                                    HashMap<String, String> user = sessionManager.getUserInfo();
                                    String empCode = user.get("empcode");
                                    String compCode = user.get("CompCode");

                                    LayoutInflater inflater = getLayoutInflater();
                                    View alertLayout = inflater.inflate(R.layout.relogin_layout, null, false);

                                    final EditText etPASS = (EditText) alertLayout.findViewById(R.id.et_relogin_password);
                                    final TextInputLayout tilPASS = (TextInputLayout) alertLayout.findViewById(R.id.til_relogin_Pass);
                                    Button btnLogin = (Button) alertLayout.findViewById(R.id.btn_relogin_login);

                                    reLoginAlert = new AlertDialog.Builder(activity).create();

                                    btnLogin.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            reLoginPassword = etPASS.getText().toString();
                                            // A blank password puts an error on the field and
                                            // moves focus to it; the login task below then runs
                                            // with the text as entered.
                                            if (reLoginPassword.isEmpty()) {
                                                if (tilPASS.getEditText() != null) {
                                                    tilPASS.getEditText().setError("can't be blank");
                                                    requestFocus(etPASS);
                                                }
                                            }

                                            // The login task receives this activity and the typed
                                            // password; what happens after it finishes is handled
                                            // by that task.
                                            new BaseAsynLogin(Mgr_EmployeeAttendanceReport.this, reLoginPassword).execute();
                                        }
                                    });

                                    reLoginAlert.setView(alertLayout);
                                    reLoginAlert.setCancelable(false);
                                    reLoginAlert.show();
                                }
                            } else {
                                rv_list.setAdapter(null);
                                ShowAlertDialog(activity, "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);
                            }
                        } catch (Exception e) {
                            // Parse failures are not reported to the user; the spinner is
                            // dismissed so the screen does not stay blocked.
                            e.fillInStackTrace();
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged, and the list keeps whatever it showed
                // before.
                Log.i("ErrorSelfieAttendance ", "Response" + error);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // The token read in sessionManager is sent on each report request as a bearer
                // credential.
                params.put("Authorization", "Bearer " + token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Both values are read at send time, so a later date change affects only later
                // requests.
                Map<String, String> params = new ArrayMap<>();
                params.put("AttendDate", formatedDate);
                params.put("ReportingUserId", ReportingUserId);
                Log.e(TAG, "AttendDate: " + formatedDate + " reportingID " + ReportingUserId);
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(attendanceRequest);
        // Ten-second timeout, zero retries and a backoff multiplier of 1, so a slow server
        // produces a single failed attempt.
        attendanceRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually takes focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Filters the given check-in list against the search box on every keystroke and shows the
     * matches through a new MgrCheckInAdapter. Matching is case-insensitive on remarks first, then
     * location, and each model is added at most once; an empty query matches every item because
     * any string contains the empty string.
     */
    private void addTextListener(final ArrayList<ViewPreviousCheckinModel> filteredList) {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = s.toString().toLowerCase();
                final ArrayList<ViewPreviousCheckinModel> filteredList1 = new ArrayList<>();
                for (ViewPreviousCheckinModel model : filteredList) {
                    final String text = model.getCheckInRemarks().toLowerCase();
                    final String text1 = model.getlocation().toLowerCase();
                    if (text.contains(query)) {
                        filteredList1.add(model);
                    } else if (text1.contains(query)) {
                        filteredList1.add(model);
                    }

                }

                MgrCheckInAdapter adapter = new MgrCheckInAdapter(activity, filteredList1);
                // A new layout manager and adapter are attached on each keystroke, replacing the
                // attendance adapter while the search text changes.
                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                rv_list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}

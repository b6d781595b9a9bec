/*
 * Shows a site's monthly attendance report. The screen takes a site id and name from its launching
 * intent and lets the user choose a month and one of the last three years in two spinners. It
 * posts the site, month and year ids with the session's bearer token to the monthly attendance
 * endpoint, and the rows in the reply's table1 array become AttendanceReportModel items in a
 * RecyclerView. The monthId and yearId fields are shared state: onCreate, the spinner listeners
 * and the date-picker dialog write them, and the request reads them only when Volley builds its
 * parameters. The isFirstCall flag stops spinner events from fetching until the first response or
 * error has arrived.
 */
package com.lantarel.smarterp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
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
import com.lantarel.smarterp.adapters.AttendanceReportAdapter;
import com.lantarel.smarterp.models.AttendanceReportModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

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

public class AttendanceReportActivity extends BaseActivity {


    private static final String TAG = AttendanceReportActivity.class.getSimpleName();
    /**
     * Set only by the date dialog's OK button for the year spinner, in yyyy-MM-dd form. Once it is
     * non-empty, the month-spinner dialog starts from c_date's month and day.
     */
    String strDOB = null;
    String strDOJ = null;
    /**
     * Last date taken from a date picker. It is rebuilt from Calendar.getInstance() each time, so
     * its time of day is the moment of picking.
     */
    Calendar c_date;
    Date doj_date;
    Date dob_date;
    ArrayList<AttendanceReportModel> dataList;
    SessionManager session;
    AlertDialog reLoginAlert;
    String token;
    Toolbar toolbar;
    private RecyclerView rv_attendance_report;
    private Spinner spinner_attendance_report_month, spinner_attendance_report_year;
    private List<String> monthIDLIST;
    private List<String> monthList;
    private ArrayAdapter monthAdapter;
    private List<String> yearIDLIST;
    private List<String> yearList;
    private ArrayAdapter yearAdapter;
    private ArrayList<AttendanceReportModel> reportList;
    private AttendanceReportAdapter reportAdapter;
    /**
     * True until the first report request answers or fails. While it is true, spinner selections
     * only record ids and never fetch or reset the other spinner.
     */
    private boolean isFirstCall = true;
    String reLoginPassword;
    /**
     * Values sent as MonthId and YearId. Month ids run 1 to 12, year ids are full years, and "0"
     * means the placeholder entry.
     */
    String monthId = "";
    String monthName = "";
    String yearId = "";
    String yearName = "";
    int month;
    int year;
    private TextView tv_site_name, tv_short_attendance_date;
    private String intentSiteId;
    private String intentSiteName;
    ProgressDialog progress;
    /**
     * Month (1 to 12) and year picked in the date dialog, kept separate from monthId and yearId.
     */
    private String selectedMonth;
    private String selectedYear;
    /**
     * Text of the last picked date. Its pattern depends on the path: dd/MM/yyyy for the immediate
     * read, dd-M-yyyy hh:mm:ss after OK.
     */
    String formatedDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_report);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon( getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView title = toolbar.findViewById(R.id.appBar_title);
        title.setText("Attendance Report");

        if(android.os.Build.VERSION.SDK_INT>=23)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Loads the bearer token before any request is built; getHeaders reads it later.
        sessionManager();

        rv_attendance_report = findViewById(R.id.rv_attendance_report);
        tv_site_name = findViewById(R.id.tv_site_name);
        spinner_attendance_report_month = findViewById(R.id.spinner_attendance_report_month);
        spinner_attendance_report_year = findViewById(R.id.spinner_attendance_report_year);
        reportList = new ArrayList<>();
        progress = new ProgressDialog(activity);


        // SiteId becomes the request's SiteId parameter. If there are no extras, both site fields
        // stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intentSiteId = bundle.getString("SiteId");
            intentSiteName = bundle.getString("SiteName");
            tv_site_name.setText(intentSiteName);

        }
        // Without a connection only the alert is shown: the spinners get no adapters and no
        // request is sent.
        if (!isInternetWorking()) {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        } else {

            monthList = new ArrayList<>();
            monthIDLIST = new ArrayList<>();

            monthList.add("--- Select Month ---");
            monthList.add("January");
            monthList.add("February");
            monthList.add("March");
            monthList.add("April");
            monthList.add("May");
            monthList.add("June");
            monthList.add("July");
            monthList.add("August");
            monthList.add("September");
            monthList.add("October");
            monthList.add("November");
            monthList.add("December");

            // Ids line up with monthList by index, so position 3 gives "3" and "March". Position 0
            // is the placeholder with id "0".
            monthIDLIST.add("0");
            monthIDLIST.add("1");
            monthIDLIST.add("2");
            monthIDLIST.add("3");
            monthIDLIST.add("4");
            monthIDLIST.add("5");
            monthIDLIST.add("6");
            monthIDLIST.add("7");
            monthIDLIST.add("8");
            monthIDLIST.add("9");
            monthIDLIST.add("10");
            monthIDLIST.add("11");
            monthIDLIST.add("12");

            monthAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, monthList);
            spinner_attendance_report_month.setAdapter(monthAdapter);
            spinner_attendance_report_month.setSelection(0, false);

            spinner_attendance_report_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                    monthId = monthIDLIST.get(position);
                    monthName = monthList.get(position);
                    // Selections made before the first response, including the ones onCreate
                    // posts, only update monthId and monthName.
                    if (!isFirstCall) {

                    // A month needs a year. With the year still on its placeholder, the month is
                    // pushed back to position 0 so no request goes out.
                    if (spinner_attendance_report_year.getSelectedItemPosition() == 0) {
                        Toast.makeText(AttendanceReportActivity.this, "Please select year first", Toast.LENGTH_SHORT).show();
                        spinner_attendance_report_month.setSelection(0);
                    } else if (position != 0) {
                        getFineReportListData();
                    }
                }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            yearList = new ArrayList<>();
            yearIDLIST = new ArrayList<>();

            int nowYear = 0;
            // A fresh DatePicker starts at today's date, so these defaults are the current month
            // (0-based, hence the + 1) and year. They feed the first request at the end of
            // onCreate.
            DatePicker datePicker = new DatePicker(this);
            monthId = String.valueOf(datePicker.getMonth() + 1);
            yearId = String.valueOf(datePicker.getYear());
            int year = datePicker.getYear();
            Log.e(TAG, "onCreate: "+month + " Year "+this.year );
            // Builds four entries: the placeholder with id "0", then the current year Y, then Y-1
            // and Y-2. For real years the label and the id are the same string.
            for (int b = 0; b < 4; b++) {
                if (b == 0) {
                    yearList.add("--- Select Year ---");
                    yearIDLIST.add(String.valueOf(b));

                }
                if (b == 1) {
                    yearList.add(String.valueOf(year));
                    yearIDLIST.add(String.valueOf(year));
                    nowYear = year;
                }

                if (b == 2) {
                    nowYear--;
                    yearList.add(String.valueOf(nowYear));
                    yearIDLIST.add(String.valueOf(nowYear));
                }

                if (b == 3) {
                    nowYear--;
                    yearList.add(String.valueOf(nowYear));
                    yearIDLIST.add(String.valueOf(nowYear));
                }


            }

            yearAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, yearList);
            spinner_attendance_report_year.setAdapter(yearAdapter);
            spinner_attendance_report_year.setSelection(0, false);

            spinner_attendance_report_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                    yearId = yearIDLIST.get(position);
                    yearName = yearList.get(position);
                    if (!isFirstCall) {

                        // A changed year resets the month so the user has to pick it again
                        if (spinner_attendance_report_month.getSelectedItemPosition() != 0) {
                            // The month listener then runs with position 0. If the year just
                            // chosen is the placeholder, it also shows the select-year toast.
                            spinner_attendance_report_month.setSelection(0);
                        }

                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            Calendar cal = Calendar.getInstance();
            int currentYear = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);

            int intMonth = monthList.indexOf(monthId);
            // The leading placeholder makes each monthList index equal its month number, so
            // monthId "5" maps to "May".
            String strMonth = monthList.get(Integer.parseInt(monthId));
            Calendar calender = Calendar.getInstance();
            // Current month's full name, looked up by text in monthAdapter to find its spinner
            // position.
            String currentmonth = new SimpleDateFormat("MMMM").format(calender.getTime());

            int spinnerPosition = monthAdapter.getPosition(currentmonth);
            // Runs the selection later on the UI thread. While isFirstCall is still true, the
            // listener only records the id and name.
            spinner_attendance_report_month.post(new Runnable() {
                public void run() {
                    spinner_attendance_report_month.setSelection(spinnerPosition, true);
                }
            });

            // Position of the current year, which is 1 given how yearList was built.
            int spinnerPosition1 = yearAdapter.getPosition(String.valueOf(currentYear));
            spinner_attendance_report_year.post(new Runnable() {
                public void run() {
                    spinner_attendance_report_year.setSelection(spinnerPosition1, true);
                }
            });

            // The first load uses the DatePicker defaults for monthId and yearId, because no
            // spinner event can fetch while isFirstCall is true.
            getFineReportListData();


        }
    }

    /**
     * Builds a spinner-style date picker limited to the four years up to now. With istrue, the
     * picker's starting date (today) is read at once into c_date, monthId, yearId and
     * formatedDate, and no dialog appears. Otherwise a Set Date dialog is shown, and its OK button
     * stores the chosen date and reloads when anchor is the year spinner.
     */
    public void alertDatePicker(final View anchor, boolean istrue) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view2 = inflater.inflate(R.layout.datepicker, null, false);
        final DatePicker myDatePicker = (DatePicker) view2.findViewById(R.id.myDatePicker);

        myDatePicker.setCalendarViewShown(false);
        myDatePicker.setSpinnersShown(true);

        myDatePicker.setMaxDate(System.currentTimeMillis());

        // The minimum is four years before now. The zero-valued MONTH and DAY_OF_WEEK adds leave
        // the date unchanged.
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.YEAR, -4);
        minDate.add(Calendar.MONTH, 0);
        minDate.add(Calendar.DAY_OF_WEEK, 0);

        myDatePicker.setMinDate(minDate.getTimeInMillis());

        if (istrue) {
            c_date = Calendar.getInstance();
            c_date.set(Calendar.DAY_OF_MONTH, myDatePicker.getDayOfMonth());
            c_date.set(Calendar.MONTH, myDatePicker.getMonth());
            c_date.set(Calendar.YEAR, myDatePicker.getYear());
            SimpleDateFormat apiDateSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

            monthId = String.valueOf(myDatePicker.getMonth() + 1);
            yearId = String.valueOf(myDatePicker.getYear());

            formatedDate = sdf.format(c_date.getTime());

        } else {
            // For the month-spinner anchor, a stored strDOB makes the picker start at the current
            // year with c_date's month and day; otherwise it starts at today.
            if (anchor.getId() == R.id.spinner_attendance_report_month) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_WEEK);
                if (strDOB != null && !strDOB.equals("")) {
                    myDatePicker.init(year, c_date.get(Calendar.MONTH), c_date.get(Calendar.DAY_OF_MONTH), null);

                } else {
                    myDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);

                }
            }


            AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view2).setTitle("Set Date").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    c_date = Calendar.getInstance();

                    c_date.set(Calendar.DAY_OF_MONTH, myDatePicker.getDayOfMonth());
                    c_date.set(Calendar.MONTH, myDatePicker.getMonth());
                    c_date.set(Calendar.YEAR, myDatePicker.getYear());

                    SimpleDateFormat apiDateSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy hh:mm:ss", Locale.US);
                    // Picker months are 0-based, so + 1 gives 1 to 12; for example March is 2 + 1
                    // = 3.
                    selectedMonth = String.valueOf(myDatePicker.getMonth() + 1);
                    selectedYear = String.valueOf(myDatePicker.getYear());
                    formatedDate = sdf.format(c_date.getTime());

                    Log.e(TAG, "onClick: " + formatedDate);

                    // Only the year-spinner anchor reloads. The request reads monthId and yearId,
                    // which this dialog leaves unchanged.
                    if (anchor.getId() == R.id.spinner_attendance_report_year) {

                        getFineReportListData();
                        // strDOB and dob_date are set after the request is queued. A parse failure
                        // is only printed and leaves dob_date as it was.
                        strDOB = apiDateSdf.format(c_date.getTime());
                        try {
                            dob_date = apiDateSdf.parse(strDOB);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }


                    dialog.cancel();
                }
            }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            }).show();
        }
    }

    /**
     * Shows a blocking progress dialog, then queues a POST with the bearer token in its headers
     * and SiteId, MonthId and YearId as form parameters. On any reply or error, the dialog closes
     * and isFirstCall becomes false. Table1 rows replace the list; an empty array or a network
     * error clears the list with a toast. A reply containing Message is shown as a toast, and a
     * parse failure only closes the dialog.
     */
    public void getFineReportListData() {

        progress.setMessage("Please Wait....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the screen waits until onResponse or onErrorResponse dismisses it.
        progress.setCancelable(false);
        progress.show();

        Utility util = new Utility(activity);


        UrlClass url = new UrlClass(activity);
        String URL = url.getMonthlyAttendanceReport;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("SitePreAttendance ", " Response" + response);

                try {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }

                    // Cleared before parsing, so spinner changes start fetching even when this
                    // reply fails to parse.
                    isFirstCall = false;

                    if ((response != null)) {

                        dataList = new ArrayList<>();
                        // Any reply containing the text Message, or the literal text null, is
                        // shown as a toast as is rather than parsed.
                        if (!response.contains("Message") && !response.equals("null")) {

                            JSONObject js = new JSONObject(response);
                            // table1 is read as a string and parsed again. This accepts either an
                            // array value or an array written as JSON text.
                            String table1Data = js.getString("table1");


                            org.json.JSONArray table1Array = new org.json.JSONArray(table1Data);

                            for (int i = 0; i < table1Array.length(); i++) {

                                // Each row needs all five keys. A missing key throws and sends the
                                // whole reply to the catch block, so none of its rows are shown.
                                JSONObject jsonObject = table1Array.getJSONObject(i);
                                AttendanceReportModel attendanceReportModel = new AttendanceReportModel();
                                attendanceReportModel.setDate(jsonObject.getString("dateTime"));
                                attendanceReportModel.setStrength(jsonObject.getString("strength"));
                                attendanceReportModel.setNoOfDuty(jsonObject.getString("noOfDuty"));
                                attendanceReportModel.setNoOfPerson(jsonObject.getString("noOfPerson"));

                                attendanceReportModel.setFieldOfficerReport(jsonObject.getString("fieldOfficerReport"));


                                dataList.add(attendanceReportModel);

                            }

                            if (dataList.size() > 0) {

                                // A new adapter and layout manager are set on every successful
                                // load instead of updating the old adapter.
                                reportAdapter = new AttendanceReportAdapter(activity, dataList);
                                rv_attendance_report.setAdapter(reportAdapter);
                                rv_attendance_report.setLayoutManager(new LinearLayoutManager(activity));
                                rv_attendance_report.setHasFixedSize(true);
                                reportAdapter.notifyDataSetChanged();
                            } else {
                                rv_attendance_report.setAdapter(null);
                                Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(AttendanceReportActivity.this, "" + response, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        rv_attendance_report.setAdapter(null);
                        ShowAlertDialog(activity, "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);
                    }

                } catch (Exception e) {
                    // Nothing is logged or shown, and the recycler keeps whatever it displayed
                    // before.
                    e.fillInStackTrace();

                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ErrorSelfieAttendance ", "Response" + error);
                isFirstCall = false;
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                rv_attendance_report.setAdapter(null);
                Toast.makeText(activity, "Unable to load records, please try again !!", Toast.LENGTH_SHORT).show();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // The token is whatever sessionManager loaded in onCreate.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it sends the request, so the ids are the ones current at
                // send time, not when getFineReportListData was called.
                Map<String, String> params = new ArrayMap<String, String>();
                params.put("SiteId", intentSiteId);
                params.put("MonthId", monthId);
                params.put("YearId", yearId);


                Log.e(TAG, "MonthId: " + monthId + " YearId: " + yearId);

                return params;
            }
        };

        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
        // A 10-second timeout with zero retries, so a slow server ends in onErrorResponse after a
        // single try.
        stringRequest
                .setRetryPolicy(
                        new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private void sessionManager() {
        try {

            // If SessionManager or the lookup throws, token stays null and the failure is not
            // logged.
            session = new SessionManager(activity);
            HashMap<String, String> hashMapuserInfo = session.getUserInfo();
            token = hashMapuserInfo.get("token");
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    /**
     * Forces the soft keyboard visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


}

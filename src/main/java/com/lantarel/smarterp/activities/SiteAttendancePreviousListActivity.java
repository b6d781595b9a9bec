/*
 * Shows site attendance records for one chosen date. On creation it reads the bearer token from
 * the session, checks connectivity, seeds the date label with the device's current date through
 * alertDatePicker(null, true), and then posts that date to the monthly site attendance endpoint in
 * getSelfieAttendance. Tapping the date label opens a picker dialog; confirming it stores the new
 * date in formattedDate and reloads the list. The response handler fills the RecyclerView, shows a
 * server message, or, on a literal "null" body, opens a re-login dialog whose result comes back
 * through onTaskCompleted. The token and formattedDate fields are the shared state the request
 * reads for its header and body.
 */
package com.lantarel.smarterp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.lantarel.smarterp.adapters.SiteAttendanceListAdapter;
import com.lantarel.smarterp.adapters.ViewPreviousDutyAdapter;
import com.lantarel.smarterp.models.SiteAttendanceModel;
import com.lantarel.smarterp.models.ViewPreviousDutyModel;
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

/**
 * Implements OnTaskCompleted so the activity can act as the callback of the token-refresh flow
 * started from the re-login dialog; onTaskCompleted handles the outcome.
 */
public class SiteAttendancePreviousListActivity extends BaseActivity
        implements BaseActivity.OnTaskCompleted {
    private static final String TAG = SiteAttendancePreviousListActivity.class.getSimpleName();
    RecyclerView rv_list;
    TextView tv_daily_attendance_date;
    /**
     * Date sent as AttendDate, always in dd/MM/yyyy form; for example, a picker at day 7, month
     * index 0 gives "07/01/" followed by the four-digit year.
     */
    String formattedDate;
    SessionManager session;
    /**
     * Read from the session profile under "token"; it stays null if reading the session throws,
     * and the header then carries "Bearer null".
     */
    String token;
    ViewPreviousDutyModel previousDutyModel;
    ProgressDialog progress;
    SiteAttendanceListAdapter siteAttendanceListAdapter;
    ArrayList<SiteAttendanceModel> dataList;
    Toolbar toolbar;
    /**
     * Holds the last date set by either branch of alertDatePicker, built from the picker's day,
     * month and year.
     */
    Calendar cDate;
    Date dobDate, dojDate;
    /**
     * yyyy-MM-dd form of the last confirmed date; it stays null until the first confirmation, and
     * while it is null or empty the picker opens at today rather than at cDate.
     */
    String strDOB = null, strDOJ = null;
    EditText search;
    /**
     * Filled in onCreate from a fresh DatePicker, with the month shifted from 0-based to 1-based.
     */
    int month, year;
    String reLoginPassword;
    /**
     * Created only when the server answers with the literal body "null"; onTaskCompleted dismisses
     * it.
     */
    AlertDialog reLoginAlert;
    private String selectedMonth;
    private String selectedYear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sciss_daily_attendance_list);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView tv = toolbar.findViewById(R.id.appBar_title);
        tv.setText("Site Attendance List");
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older devices keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        rv_list = findViewById(R.id.rv_selfieAtten);
        tv_daily_attendance_date = findViewById(R.id.tv_daily_attendance_date);
        // One dialog instance is reused by every request; each response or error path dismisses
        // it.
        progress = new ProgressDialog(activity);
        // Must run before any request, because getHeaders reads the token field it sets.
        sessionManager();
        // Without a connection only the alert is shown: no date is set, nothing is loaded and the
        // date label gets no click listener.
        if (!isInternetWorking()) {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        } else {
            // The initial mode sets cDate, formattedDate and the label without showing a dialog;
            // it has to come before getSelfieAttendance because getParams reads formattedDate.
            alertDatePicker(null, true);
            DatePicker datePicker = new DatePicker(this);
            // DatePicker months are 0-based, so index 0 becomes 1 here.
            month = datePicker.getMonth() + 1;
            year = datePicker.getYear();
            Log.e(TAG, "onCreate: "+month +" Year "+year);
            getSelfieAttendance();
            // The clicked view is passed on, and the confirm handler checks its id before it
            // reloads.
            tv_daily_attendance_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDatePicker(view, false);
                }
            });

        }
    }

    /**
     * Any exception while reading the profile is swallowed; fillInStackTrace logs nothing, so a
     * failure shows up only as a null token.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(activity);
            HashMap<String, String> profile = session.getUserInfo();
            token = profile.get("token");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Runs in two modes. With isInitial true, it copies the picker's default date into cDate and
     * the label and shows no dialog; view may then be null. Otherwise it builds an Ok/Cancel
     * dialog around the picker, and Ok writes the chosen date back into cDate, formattedDate and
     * the month and year fields.
     */
    public void alertDatePicker(View view, final boolean isInitial) {
        LayoutInflater factory = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dateNoticePickerView = factory.inflate(R.layout.datepicker, null, false);
        final DatePicker myDatePicker = dateNoticePickerView.findViewById(R.id.myDatePicker);
        // Hides the calendar pane so only the spinner wheels show.
        myDatePicker.setCalendarViewShown(false);
        if (isInitial) {
            cDate = Calendar.getInstance();
            cDate.set(Calendar.DAY_OF_MONTH,
                    myDatePicker.getDayOfMonth());
            cDate.set(Calendar.MONTH,
                    myDatePicker.getMonth());
            cDate.set(Calendar.YEAR, myDatePicker.getYear());
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            selectedMonth = sdf.format(cDate.getTime());
            selectedYear = String.valueOf(myDatePicker.getYear());
            formattedDate = sdf.format(cDate.getTime());
            tv_daily_attendance_date.setText(formattedDate);

        } else {
            // The cap at the current time and the preset date apply only when the view's id is
            // li_attendance_date; otherwise the picker keeps its own default date and has no
            // maximum.
            if (view.getId() == R.id.li_attendance_date) {
                myDatePicker.setMaxDate(System.currentTimeMillis());
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                // Reopens at the previously confirmed date when one exists, and at today
                // otherwise.
                if (strDOB != null && !strDOB.equals("")) {
                    myDatePicker.init(cDate.get(Calendar.YEAR),
                            cDate.get(Calendar.MONTH),
                            cDate.get(Calendar.DAY_OF_MONTH), null);
                } else {
                    myDatePicker.init(year, month, day, null);
                }
            }
            new AlertDialog.Builder(this)
                    .setView(dateNoticePickerView)
                    .setTitle("Set Date")
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Calendar and DatePicker both count months from 0, so the
                                    // picker's month can be copied directly.
                                    cDate = Calendar.getInstance();
                                    cDate.set(Calendar.DAY_OF_MONTH,
                                            myDatePicker.getDayOfMonth());
                                    cDate.set(Calendar.MONTH,
                                            myDatePicker.getMonth());
                                    cDate.set(Calendar.YEAR, myDatePicker.getYear());
                                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                                    // Stored 1-based, so picker month 2 gives "3".
                                    selectedMonth = String.valueOf(myDatePicker.getMonth() + 1);
                                    selectedYear = String.valueOf(myDatePicker.getYear());
                                    // Updated before the reload below, so the request sends the
                                    // newly chosen date.
                                    formattedDate = sdf.format(cDate.getTime());
                                    // Only a dialog opened from the date label refreshes the list
                                    // and records strDOB.
                                    if (view.getId() == R.id.tv_daily_attendance_date) {
                                        tv_daily_attendance_date.setText(formattedDate);
                                        getSelfieAttendance();
                                        // Records the confirmed date so that the picker branch
                                        // above can reopen at it.
                                        strDOB = sdfDate.format(cDate.getTime());
                                        try {
                                            // Parses back the string just formatted with the same
                                            // pattern; a failure only prints the stack trace.
                                            dobDate = sdfDate.parse(strDOB);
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
     * Shows a blocking spinner and queues a POST with the bearer token and formattedDate. The
     * response is sorted by its text: a body containing "Message" is shown as a toast, the exact
     * body "null" opens the re-login dialog, and anything else is parsed as JSON rows for the
     * list.
     */
    public void getSelfieAttendance() {

        progress.setMessage("Please Wait....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the screen stays blocked until a response or an error dismisses it.
        progress.setCancelable(false);
        progress.show();
        Utility utility = new Utility(activity);
        final UrlClass uc = new UrlClass(activity);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, uc.GetMonthlySiteAttendanceApp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("SitePreAttendance ", " Response" + response);
                        try {
                            // The spinner is dismissed before any branching, so it closes whatever
                            // the body holds.
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                            if (response != null) {

                                // A fresh list for every response, so rows from an earlier date
                                // never pile up.
                                dataList = new ArrayList<>();
                                // The "null" check is on the exact text, while "Message" matches
                                // anywhere in the body, including inside a normal JSON payload.
                                if (!response.contains("Message") && !response.equals("null")) {
                                    JSONObject js = new JSONObject(response);
                                    // The "table" value is read as a string and parsed again as a
                                    // JSON array.
                                    String table = js.getString("table");
                                    JSONArray jsonArray = new JSONArray(table);
                                    // Walks indices 0 to length minus 1; an empty array adds
                                    // nothing and leads to the "No record found" branch.
                                    for (int i = 0; i <= jsonArray.length() - 1; i++) {
                                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                                        SiteAttendanceModel temp = new SiteAttendanceModel();
                                        // getString throws if a key is missing; the outer catch
                                        // then ends parsing and the RecyclerView keeps whatever
                                        // adapter it had.
                                        temp.setSiteName(jsonObj.getString("siteName"));
                                        temp.setSiteId(jsonObj.getString("siteId"));
                                        temp.setAttendanceDate(jsonObj.getString("attendanceDate"));
                                        temp.setShiftType(jsonObj.getString("shiftType"));
                                        temp.setShiftName(jsonObj.getString("shiftName"));
                                        temp.setSvCount(jsonObj.getString("svCount"));
                                        temp.setMsCount(jsonObj.getString("msCount"));
                                        temp.setFsCount(jsonObj.getString("fsCount"));
                                        temp.setTStaffCount(jsonObj.getString("tStaffCount"));
                                        dataList.add(temp);
                                    }
                                    if (dataList.size() > 0) {
                                        // A new adapter and layout manager are attached on every
                                        // successful load rather than updating the old adapter.
                                        siteAttendanceListAdapter = new SiteAttendanceListAdapter(activity, dataList);
                                        rv_list.setAdapter(siteAttendanceListAdapter);
                                        rv_list.setLayoutManager(new LinearLayoutManager(activity));
                                        rv_list.setHasFixedSize(true);
                                        siteAttendanceListAdapter.notifyDataSetChanged();
                                    } else {
                                        // Clearing the adapter keeps rows from a previous date off
                                        // screen when the new date has none.
                                        rv_list.setAdapter(null);
                                        Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();

                                    }
                                } else if (response.contains("Message") && !response.equals("null")) {
                                    // The whole raw response body is shown as the toast text.
                                    showToast(response);
                                } else if (response.equals("null")) {
                                    SessionManager session = new SessionManager(activity);
                                    HashMap<String, String> profile = session.getUserInfo();
                                    String empCode = profile.get("empcode");
                                    String compCode = profile.get("CompCode");
                                    View dialogView;
                                    Button btn_relogin;
                                    final EditText etPASS;
                                    final TextInputLayout til_Pass;
                                    LayoutInflater inflater = getLayoutInflater();
                                    // The re-login view is inflated anew each time this branch
                                    // runs, and the dialog is stored in reLoginAlert for
                                    // onTaskCompleted.
                                    dialogView = inflater.inflate(R.layout.relogin_layout, null, false);
                                    etPASS = dialogView.findViewById(R.id.et_relogin_password);
                                    til_Pass = dialogView.findViewById(R.id.til_relogin_Pass);
                                    btn_relogin = dialogView.findViewById(R.id.btn_relogin_login);
                                    reLoginAlert = new AlertDialog.Builder(activity).create();
                                    btn_relogin.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            reLoginPassword = etPASS.getText().toString();
                                            // A blank password marks the field with an error and
                                            // moves focus to it.
                                            if (reLoginPassword.isEmpty() && til_Pass.getEditText() != null) {
                                                til_Pass.getEditText().setError("can't be blank");
                                                requestFocus(etPASS);
                                            }
                                             // Starts the base re-login task with this activity
                                             // and the typed password.
                                             new BaseAsynLogin(SiteAttendancePreviousListActivity.this, reLoginPassword).execute();
                                        }
                                    });
                                    reLoginAlert.setView(dialogView);
                                    // The dialog cannot be closed with back or an outside tap;
                                    // onTaskCompleted closes it.
                                    reLoginAlert.setCancelable(false);
                                    reLoginAlert.show();

                                }
                            } else {
                                // A null body clears the list and shows a connection alert.
                                rv_list.setAdapter(null);
                                ShowAlertDialog(activity, "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);

                            }

                        } catch (Exception e) {
                            // Only the spinner is handled here; a parse failure leaves the list as
                            // it was and shows no message.
                            e.fillInStackTrace();
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error or timeout is only logged; the user sees the spinner close and
                // the list unchanged.
                Log.i("ErrorSelfieAttendance ", "Response" + error);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }) {

            /**
             * Passing some request headers
             * */

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The token is read when Volley builds the request, so a token stored before
                // sending is the one used.
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                ArrayMap<String, String> param = new ArrayMap<>();
                param.put("SiteId", "");
                // formattedDate is read when the body is built, which is why the confirm handler
                // sets it before calling this method.
                param.put("AttendDate", formattedDate);
                Log.e(TAG, "AttendDate: "+formattedDate );
                return param;
            }


        };
        // The request goes onto the app-wide Volley queue held by VolleySingleton.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
        // 10000 ms timeout, 0 retries and a backoff multiplier of 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
    }


    /**
     * Installs a watcher on the search field that filters the given list on every keystroke. Each
     * entry is kept at most once, when the query appears in its in-remark, out-remark or location,
     * with case ignored; the matches are shown through a new ViewPreviousDutyAdapter.
     */
    private void addTextListener(final ArrayList<ViewPreviousDutyModel> filteredList) {

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {

                // The query and each field are both lower-cased, so matching ignores case; an
                // empty query matches every entry.
                query = query.toString().toLowerCase();

                final ArrayList<ViewPreviousDutyModel> list = new ArrayList<>();

                for (ViewPreviousDutyModel event : filteredList) {

                    final String text = event.getInremark().toLowerCase();
                    final String text2 = event.getOutremark().toLowerCase();
                    final String text3 = event.getLocation().toLowerCase();
                    if (text.contains(query)) {
                        list.add(event);
                    } else if (text2.contains(query)) {
                        list.add(event);
                    } else if (text3.contains(query)) {
                        list.add(event);
                    }
                }

                // Each keystroke replaces the adapter and layout manager instead of updating the
                // existing adapter.
                ViewPreviousDutyAdapter adapter1 = new ViewPreviousDutyAdapter(activity, list);
                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                rv_list.setAdapter(adapter1);
                adapter1.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * The soft keyboard is forced visible only when the view actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    /*              TOKEN REFRESH LISTENER CALLBACK                     */

    @Override
    public void onTaskCompleted(String completed) {
        Log.i("Aysnc ", " PreviousDuty Callback" + completed);
        // The re-login dialog is dismissed only on the exact result "Token Refreshed"; any other
        // result leaves it open.
        if (completed.equals("Token Refreshed")) {
            if (reLoginAlert.isShowing()) {
                reLoginAlert.dismiss();
                Log.i("reLoginAlert ", " PreviousDuty dismissed");
            }
        }
        // Runs whatever the result, so the screen navigates back after every re-login attempt.
        onBackPressed();
    }
}

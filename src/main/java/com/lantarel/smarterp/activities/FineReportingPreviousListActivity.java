/*
 * Shows the fine entries recorded for one chosen date as a list fetched from the server. onCreate
 * loads the bearer token from the session, fills the date label with today's date and posts that
 * date to the fine-report endpoint. Tapping the label opens a picker whose Ok button updates the
 * date and posts again. The reply selects what is shown: JSON rows go to a list adapter, a body
 * containing "Message" becomes a toast, and the literal text "null" opens a re-login dialog whose
 * async login answers through onTaskCompleted. formatedDate and token are the state that the
 * picker, the request body and the headers share.
 */
package com.lantarel.smarterp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.adapters.FineReportingListAdapter;
import com.lantarel.smarterp.adapters.ViewPreviousDutyAdapter;
import com.lantarel.smarterp.models.FineReportPreviousDetailModel;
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

public class FineReportingPreviousListActivity extends BaseActivity implements BaseActivity.OnTaskCompleted {

    SessionManager session;
    RecyclerView rv_list;
    TextView tv_daily_attendance_date;
    ArrayList<FineReportPreviousDetailModel> dataList;
    ProgressDialog  progress;
    /**
     * formatedDate holds the dd/MM/yyyy text shown in the date label and sent as EntryDate, so it
     * must be set before any request is sent.
     */
    String token, formatedDate;
    /**
     * c_date holds the last date taken from a picker, and later pickers can open on it.
     */
    Calendar c_date;
    ViewPreviousDutyModel previousDutyModel;
    EditText search;
    Toolbar toolbar;
    private static final String TAG = FineReportingPreviousListActivity.class.getSimpleName();
    FineReportingListAdapter fineReportingListAdapter;
    private String selectedMonth, selectedYear;

    //Relogin from session details
    String reLoginPassword;
    /**
     * reLoginAlert is created only when the server answers "null", and onTaskCompleted dismisses
     * it after a token refresh.
     */
    AlertDialog reLoginAlert;

    Date doj_date, dob_date;
    /**
     * strDOB stays null until a date is confirmed from the label, and once set it makes the picker
     * open on c_date instead of today.
     */
    String strDOB = null, strDOJ = null;

    /**
     * month and year are read from a new, untouched DatePicker, so they hold the current month and
     * year and are only logged.
     */
    int month,  year;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sciss_daily_attendance_list);
        toolbar = (Toolbar)findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView title = (TextView)toolbar.findViewById(R.id.appBar_title);
        title.setText("Visit Reporting List");
        if (android.os.Build.VERSION.SDK_INT >= 23){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        rv_list = findViewById(R.id.rv_selfieAtten);
        tv_daily_attendance_date = findViewById(R.id.tv_daily_attendance_date);
        // One dialog is created here and reused by every request, so each load shows it and each
        // outcome dismisses it.
        progress = new ProgressDialog(activity);

        // The token must be loaded before getFineReportListData, because getHeaders reads it when
        // the request is sent.
        sessionManager();

        // When offline, only the alert appears: no date is set, nothing is loaded and the label
        // gets no click handler.
        if (!isInternetWorking()) {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription) , false);
        } else{
            // This seeds formatedDate with today's date without showing a dialog, because
            // getParams reads it for the first request.
            alertDatePicker(null, true);

            DatePicker simpleDatePicker = new DatePicker(this); // initiate a date picker
            // DatePicker months start at 0, so the third month reads as 2 and is stored as 3.
            month = simpleDatePicker.getMonth() + 1; // get current month (Jan maps to 0, which is why it require + 1)
            year = simpleDatePicker.getYear(); // get current year
            Log.e(TAG, "onCreate: "+month+" Year "+year);

            getFineReportListData();

            tv_daily_attendance_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDatePicker(v, false);
                }
            });
        }
    }


    /**
     * Any failure here is swallowed and token stays null, so the header is then sent as "Bearer
     * null".
     */
    private void sessionManager(){
        try {

            session = new SessionManager(activity);
            token     = session.getUserInfo().get("token");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    //Date Picker dialog
    public void alertDatePicker(final View v, boolean isInitialDate) {

        // With isInitialDate true, the picker's default date (today) is copied into c_date,
        // formatedDate and the label with no dialog shown. Otherwise a dialog is shown, and v must
        // be non-null because its id is read.
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.datepicker, null, false);

        final DatePicker myDatePicker = (DatePicker)promptsView.findViewById(R.id.myDatePicker);
        // Hiding the calendar view leaves only the spinner fields in the dialog.
        myDatePicker.setCalendarViewShown(false);

        if(isInitialDate){
            // getInstance starts at the current time, and then day, month and year are overwritten
            // from the picker. Day 5 of month index 2 formats as 05/03 followed by the four-digit
            // year.
            c_date = Calendar.getInstance();

            c_date.set(Calendar.DAY_OF_MONTH, myDatePicker.getDayOfMonth());
            c_date.set(Calendar.MONTH, myDatePicker.getMonth());
            c_date.set(Calendar.YEAR, myDatePicker.getYear());

            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

            // On this path selectedMonth receives the whole dd/MM/yyyy text, while the Ok path
            // stores only the month number.
            selectedMonth = formatDate.format(c_date.getTime());

            selectedYear = String.valueOf(myDatePicker.getYear());

            formatedDate    = formatDate.format(c_date.getTime());
            tv_daily_attendance_date.setText(formatedDate);

        }else {

            // Only a view with id li_attendance_date gets the future dates blocked and an explicit
            // starting date. Any other view opens on the picker's default date.
            if (v.getId() == R.id.li_attendance_date) {
                myDatePicker.setMaxDate(System.currentTimeMillis());

                Calendar currentDate = Calendar.getInstance();
                int year    = currentDate.get(Calendar.YEAR);
                int month   = currentDate.get(Calendar.MONTH);
                int day     = currentDate.get(Calendar.DAY_OF_WEEK);

                // Before a date has been confirmed the picker opens on today. After that it
                // reopens on the date last picked.
                if ((strDOB == null) || (strDOB.equals(""))) {
                    myDatePicker.init(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                            currentDate.get(Calendar.DAY_OF_MONTH), null);
                } else {
                    myDatePicker.init(c_date.get(Calendar.YEAR), c_date.get(Calendar.MONTH),
                            c_date.get(Calendar.DAY_OF_MONTH), null);
                }
            }


            new AlertDialog.Builder(this)
                    .setView(promptsView)
                    .setTitle("Set Date")
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // c_date is rebuilt from scratch so that no part of the
                                    // previous choice stays in it.
                                    c_date = Calendar.getInstance();
                                    c_date.set(Calendar.DAY_OF_MONTH, myDatePicker.getDayOfMonth());
                                    c_date.set(Calendar.MONTH, myDatePicker.getMonth());
                                    c_date.set(Calendar.YEAR, myDatePicker.getYear());

                                    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                    SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                                    // The month number is 0-based in the picker, so 1 is added to
                                    // get a calendar month.
                                    selectedMonth = String.valueOf((myDatePicker.getMonth()+1));
                                    selectedYear = String.valueOf(myDatePicker.getYear());

                                    // formatedDate is updated before the reload below, so the new
                                    // request posts the date just picked.
                                    formatedDate    = formatDate.format(c_date.getTime());

                                    // Only a dialog opened from the date label updates the label
                                    // and reloads the list.
                                    if (v.getId() == R.id.tv_daily_attendance_date) {
                                        tv_daily_attendance_date.setText(formatedDate);
                                        getFineReportListData();
                                        // strDOB keeps the pick in yyyy-MM-dd form, which marks
                                        // that a date has been chosen, and dob_date holds its
                                        // parsed value.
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
                    .setNegativeButton("CANCEL",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();
        }
    }


    /**
     * Shows a blocking spinner and posts SiteId and EntryDate as form fields with a bearer header.
     * Volley then calls one of the listeners below with the reply.
     */
    public void getFineReportListData() {

        progress.setMessage("Please Wait....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();

        Utility utilityObj = new Utility(activity);
        UrlClass urlClass = new UrlClass(activity);

        StringRequest request = new StringRequest(Request.Method.POST, urlClass.getFineReportByDate,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("SitePreAttendance ", " Response" + response);
                        try {

                            // The spinner is dismissed before parsing, so each branch below starts
                            // with it closed.
                            if (progress != null && progress.isShowing()) progress.dismiss();

                            if (response != null) {

                                // A new list is made for each reply, so rows from an earlier date
                                // are never kept.
                                dataList = new ArrayList<>();

                                // Any body containing "Message" is treated as a server notice, and
                                // the exact text "null" as an expired session. Anything else must
                                // be an object whose "table" value is a JSON array, for example
                                // {"table":[{...}]}.
                                if (!response.contains("Message") && !response.equals("null")) {

                                    JSONObject jsonObj = new JSONObject(response);
                                    String jArray = jsonObj.getString("table");
                                    JSONArray array = new JSONArray(jArray);

                                    // Each row must have all six keys. A missing key throws, and
                                    // the catch below drops the whole reply without changing the
                                    // list on screen.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jObj = array.getJSONObject(i);
                                        FineReportPreviousDetailModel reportPreviousDetailModel = new FineReportPreviousDetailModel();

                                        reportPreviousDetailModel.setSiteName(jObj.getString("siteName"));
                                        reportPreviousDetailModel.setDateTime(jObj.getString("dateTime"));
                                        reportPreviousDetailModel.setReason(jObj.getString("reason"));
                                        reportPreviousDetailModel.setFine(jObj.getString("fine"));
                                        reportPreviousDetailModel.setEmployeeName(jObj.getString("employeeName"));
                                        reportPreviousDetailModel.setEmployeeId(jObj.getString("employeeId"));

                                        dataList.add(reportPreviousDetailModel);
                                    }

                                    // An empty table clears the list and shows a toast instead of
                                    // an empty adapter.
                                    if (dataList.size() > 0) {

                                        fineReportingListAdapter = new FineReportingListAdapter(activity, dataList);
                                        rv_list.setAdapter(fineReportingListAdapter);
                                        rv_list.setLayoutManager(new LinearLayoutManager(activity));
                                        rv_list.setHasFixedSize(true);
                                        fineReportingListAdapter.notifyDataSetChanged();

                                    } else {
                                        rv_list.setAdapter(null);
                                        Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                                    }

                                } else {

                                    // A body that contains "Message" ends up here even if it is
                                    // also valid JSON.
                                    if (response.contains("Message") && !response.equals("null")) {

                                        showToast(response);

                                    } else if (response.equals("null")) {

                                        SessionManager session = new SessionManager(activity);

                                        HashMap<String, String> data = session.getUserInfo();
                                        String empCode = data.get("empcode");
                                        String empCompCode = data.get("CompCode");

                                        // The re-login form is inflated from its own layout, and
                                        // the dialog built around it stays open until the login
                                        // callback dismisses it.
                                        LayoutInflater li = getLayoutInflater();
                                        View promptsView = li.inflate(R.layout.relogin_layout, null, false);

                                        final EditText etPassword   = (EditText)promptsView.findViewById(R.id.et_relogin_password);
                                        final TextInputLayout pass  = (TextInputLayout)promptsView.findViewById(R.id.til_relogin_Pass);
                                        final Button btn_login      = (Button)promptsView.findViewById(R.id.btn_relogin_login);

                                        // The dialog is kept in a field so that onTaskCompleted
                                        // can dismiss it later.
                                        reLoginAlert = new AlertDialog.Builder(activity).create();

                                        btn_login.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                reLoginPassword = etPassword.getText().toString();

                                                // A blank password shows an error on the field,
                                                // moves focus there and sends no login.
                                                if (reLoginPassword.isEmpty()) {
                                                    if (pass.getEditText() != null) {
                                                        pass.getEditText().setError("can't be blank");
                                                        requestFocus(etPassword);
                                                    }
                                                    return;
                                                }
                                                // The activity is passed along and implements
                                                // OnTaskCompleted, which is where the login result
                                                // comes back.
                                                new BaseAsynLogin(FineReportingPreviousListActivity.this, reLoginPassword).execute();
                                            }
                                        });

                                        reLoginAlert.setView(promptsView);
                                        // The dialog cannot be cancelled, so the user can leave it
                                        // only by logging in.
                                        reLoginAlert.setCancelable(false);
                                        reLoginAlert.show();
                                    }
                                }
                            } else {
                                rv_list.setAdapter(null);
                                ShowAlertDialog(activity, "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);
                            }

                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                            if (progress != null && progress.isShowing()) progress.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        // Network errors and timeouts only close the spinner, so the previous list
                        // stays on screen and no message is shown.
                        Log.i("ErrorSelfieAttendance ", "Response" + error);
                        if (progress != null && progress.isShowing()) progress.dismiss();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();

                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // The parameters are read when Volley builds the body, so they use formatedDate as
                // it is at send time.
                Map<String, String> params = new ArrayMap<>();

                params.put("SiteId", "");
                params.put("EntryDate", formatedDate);

                Log.e(TAG, "AttendDate: " + formatedDate);
                return params;
            }
        };


        VolleySingleton.getInstance(this).addToRequestQueue(request);
        // With a 10-second timeout and 0 retries, a slow server goes straight to onErrorResponse
        // once.
        int socketTimeout = 10000;// 10 seconds, no retries
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
    }

    /**
     * Filters the given list case-insensitively on in-remark, out-remark or location, and attaches
     * a new adapter on every keystroke. search must be set before this is called. An empty query
     * matches every model, because contains("") is true.
     */
    private void addTextListener(final ArrayList<ViewPreviousDutyModel> filteredList) {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString().toLowerCase();
                ArrayList<ViewPreviousDutyModel> newList = new ArrayList<>();
                // The else-if chain adds a model at most once, even when more than one field
                // matches.
                for (ViewPreviousDutyModel model :filteredList) {
                    if (model.getInremark().toLowerCase().contains(text)) {
                        newList.add(model);
                    } else if (model.getOutremark().toLowerCase().contains(text)) {
                        newList.add(model);
                    }else if (model.getLocation().toLowerCase().contains(text)) {
                        newList.add(model);
                    }
                }

                ViewPreviousDutyAdapter viewPreviousDutyAdapter = new ViewPreviousDutyAdapter(activity, newList);
                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                rv_list.setAdapter(viewPreviousDutyAdapter);
                viewPreviousDutyAdapter.notifyDataSetChanged();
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



    @Override
    public void onTaskCompleted(String response) {
        Log.i("Aysnc ", " PreviousDuty Callback" + response);
        if (response.equals("Token Refreshed")) {
            if (reLoginAlert.isShowing()) {
                reLoginAlert.dismiss();
                Log.i("reLoginAlert ", " PreviousDuty dismissed");
            }
        }
        onBackPressed();
    }

}

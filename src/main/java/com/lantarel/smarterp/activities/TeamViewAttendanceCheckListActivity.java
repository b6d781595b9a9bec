/*
 * Shows the team's attendance for the day, fetched from the server with an authenticated Volley
 * POST. The list can be narrowed either by a status spinner or by typed text matched against the
 * status, and a pie chart with fixed counts is shown alongside. onCreate reads the session first,
 * because the request's header and parameters use the stored token and user id. It then sets up
 * the spinner and chart and fires the request last. onResponse appends the parsed rows to the
 * shared list field, shows them and attaches the text watcher. filterByStatus and the text watcher
 * both read that shared list.
 */
package com.lantarel.smarterp.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.lantarel.smarterp.adapters.TeamViewAttendanceCheckListAdapter;
import com.lantarel.smarterp.models.TeamViewAttendanceCheckListModel;
import com.lantarel.smarterp.models.TodaysAttendanceListTeamViewModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamViewAttendanceCheckListActivity extends BaseActivity {
    Toolbar toolbar;
    RecyclerView rv_list;
    EditText search;
    /**
     * These fields are filled by sessionManager. userID goes out as the ReportingUserId parameter
     * and token as the bearer header; they stay null if reading the session fails.
     */
    String compShortName, userName, userID, token;
    ProgressDialog progress;
    SessionManager session;

    Spinner status_spinner;
    ArrayList<String> arrayList_atten_status;

    /**
     * This list is shared by the spinner filter, the text filter and the response handler. Rows
     * are only ever appended to it, in onResponse.
     */
    ArrayList<TodaysAttendanceListTeamViewModel> list;
    TeamViewAttendanceCheckListAdapter adapter;
    TeamViewAttendanceCheckListModel attendanceCheckListModel;
    /**
     * Holds the spinner's last chosen label; filterByStatus compares row statuses against it.
     */
    private String attendanceStatus = "";

    private static final String TAG = "TeamViewAttendanceCheck";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_view_attendance_check_list);

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));

            TextView toolbar_title = toolbar.findViewById(R.id.appBar_title);

            // The subtitle is the device's current date from BaseActivity, not a date taken from
            // the server data.
            String todaysDate = getDeviceTodayDate();
            toolbar.setTitle("Attendance List");
            toolbar.setSubtitle(todaysDate);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }


        rv_list = findViewById(R.id.rv_team_view_attendance_list);
        status_spinner=findViewById(R.id.spin_status);
        search = findViewById(R.id.etSearch_teamView);
        progress = new ProgressDialog(activity);
        list = new ArrayList<>();

        // This must run before gettodaysAttendanceList, because getHeaders and getParams read
        // token and userID when Volley builds the request.
        sessionManager();
        arrayList_atten_status=new ArrayList<>();

        // The first entry is a placeholder that filterByStatus treats as "show everything". The
        // other labels must equal the server's status strings exactly, because that comparison is
        // case-sensitive.
        arrayList_atten_status.add("-Attendance Status-");
        arrayList_atten_status.add("Present");
        arrayList_atten_status.add("Late-Present");
        arrayList_atten_status.add("Absent");
        ArrayAdapter<String> adapter_entry = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayList_atten_status);
        adapter_entry.setDropDownViewResource(android.R.layout.simple_list_item_1);
        status_spinner.setAdapter(adapter_entry);
        status_spinner.setSelection(Integer.MIN_VALUE, true);
        status_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes arrayList_atten_status directly, because the spinner's
                // adapter was built from that same list in the same order.
                attendanceStatus = arrayList_atten_status.get(position);
                Log.i("attendance status ", attendanceStatus + " check");

                // This can fire before the server response arrives, while list is still empty, in
                // which case the filter installs an empty adapter.
                filterByStatus(attendanceStatus);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
//attendance graph

        PieChart pieChart = findViewById(R.id.pieChart);

        // The slice values 16, 2 and 2 are fixed numbers and are not derived from the fetched
        // attendance rows.
        ArrayList<PieEntry> NoOfEmp = new ArrayList<>();

        NoOfEmp.add(new PieEntry(16f, "PRESENT"));
        NoOfEmp.add(new PieEntry(2f, "LATE"));

        NoOfEmp.add(new PieEntry(2f, "ABSENT"));

        // slice colors for the pie data set
        ArrayList<Integer> Coloursforpie = new ArrayList<>();
        // The colours pair with the entries by order: dark green for PRESENT, gray for LATE, red
        // for ABSENT.
        Coloursforpie.add(getResources().getColor(R.color.dark_green_color));
        Coloursforpie.add(Color.GRAY);
        Coloursforpie.add(Color.RED);


        // assigning data to the PieDataSet using ArrayList<PieEntry>
        PieDataSet myPieData = new PieDataSet(NoOfEmp, "Attendance Status");
        myPieData.setSliceSpace(2f);
        myPieData.setValueTextSize(16f);
        myPieData.setValueTextColor(Color.BLACK);
        myPieData.setColors(Coloursforpie);
        // Both the labels and the values are placed outside the slices, and entry labels are
        // turned off below, so only the numbers appear next to the chart.
        myPieData.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        myPieData.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);


        // wrapping myPieData in the pie data
        PieData pie_Data = new PieData(myPieData);
        pie_Data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Casting to int drops the fraction, so 16.0 is shown as "16" and 2.7 would show
                // as "2".
                return "" + (int)value;
            }
        });

        //assigning the pie data to pie chart
        pieChart.setData(pie_Data);

        pieChart.setDrawEntryLabels(false);

        // hiding the chart description
        pieChart.getDescription().setEnabled(false);
        // An alpha of 0 makes the ring drawn around the hole fully invisible.
        pieChart.setTransparentCircleAlpha(0);

        // disabling the percentage values in pie chart
        pieChart.setUsePercentValues(false);

        // setting animation
        pieChart.animateXY(5000, 5000);

        // redraw the chart
        pieChart.invalidate();


        // The request is started last, after the session fields it needs have been filled.
        gettodaysAttendanceList();

    }


    /**
     * The matching rows are always collected, but for the placeholder label they are discarded and
     * the full list is shown. For example, "Late-Present" matches only that exact string, not
     * "late-present".
     */
    private void filterByStatus(String attendanceStatus) {

        ArrayList<TodaysAttendanceListTeamViewModel> arrayList_status = new ArrayList<>();

        for (TodaysAttendanceListTeamViewModel model : list) {

            if (model.getStatus().equals(attendanceStatus)) {
                arrayList_status.add(model);

                Log.i("Attendance ", "filterByStatus: " + model.getStatus());
            }
        }

        //setting adapter
        if (attendanceStatus.equals("-Attendance Status-")) {
            adapter = new TeamViewAttendanceCheckListAdapter(TeamViewAttendanceCheckListActivity.this, list);
        } else {
            adapter = new TeamViewAttendanceCheckListAdapter(TeamViewAttendanceCheckListActivity.this, arrayList_status);
        }

        // A new adapter replaces the old one on every selection instead of updating its data.
        rv_list.setAdapter(adapter);
        rv_list.setLayoutManager(new LinearLayoutManager(TeamViewAttendanceCheckListActivity.this));
        rv_list.setHasFixedSize(true);
        adapter.notifyDataSetChanged();
    }


    /**
     * The text filter matches on status, not on name, and lowercases both sides: "present" matches
     * both "Present" and "Late-Present". It always searches the full list and ignores the
     * spinner's current choice.
     */
    private void addTextListener(final ArrayList<TodaysAttendanceListTeamViewModel> filteredList) {

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {

                query = query.toString().toLowerCase();

                final ArrayList<TodaysAttendanceListTeamViewModel> filteredList_Search = new ArrayList<>();

                for (int i = 0; i < filteredList.size(); i++) {

                    final String text = filteredList.get(i).getStatus().toLowerCase();
                    if (text.contains(query)) {

                        filteredList_Search.add(filteredList.get(i));
                    }
                }

                // This is a local variable, so the adapter field keeps the last adapter set by the
                // spinner or the response.
                TeamViewAttendanceCheckListAdapter adapter = new TeamViewAttendanceCheckListAdapter(TeamViewAttendanceCheckListActivity.this, filteredList_Search);
                rv_list.setLayoutManager(new LinearLayoutManager(TeamViewAttendanceCheckListActivity.this));
                rv_list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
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
     * A non-cancelable spinner dialog blocks the screen until the success, parse-failure or error
     * path dismisses it.
     */
    public void gettodaysAttendanceList() {
        UrlClass uc = new UrlClass(TeamViewAttendanceCheckListActivity.this);

        progress.setMessage("Please Wait....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();


        StringRequest volleyRequest = new StringRequest(Request.Method.POST, uc.getTeamViewDashBoardAttendanceDetailsList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, " Response" + response);
                        try {
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }

                            // A null response shows an alert dialog instead of the list.
                            if (response != null) {
                                JSONObject jsonObject = new JSONObject(response);
                                // The "table" value is read as text and parsed again as a JSON
                                // array. Each element must carry all five keys, because getString
                                // throws on a missing key.
                                String resultArray = jsonObject.getString("table");

                                JSONArray resultSet = new JSONArray(resultArray);
                                for (int k = 0; k < resultSet.length(); k++) {

                                    JSONObject c = resultSet.getJSONObject(k);
                                    TodaysAttendanceListTeamViewModel attendanceListDashBoard = new TodaysAttendanceListTeamViewModel();
                                    // If any getString throws, the rest of the parse is abandoned.
                                    // Rows already added stay in list, and the catch below only
                                    // dismisses the dialog without telling the user.
                                    attendanceListDashBoard.setUserId((c.getString("userId")));
                                    attendanceListDashBoard.setFullName((c.getString("fullName")));
                                    attendanceListDashBoard.setDateTimeIn((c.getString("dateTimeIn")));
                                    attendanceListDashBoard.setDateTimeOut((c.getString("dateTimeOut")));
                                    attendanceListDashBoard.setStatus((c.getString("status")));

                                    list.add(attendanceListDashBoard);
                                    Log.i(TAG, "name list: " + list.get(k).getFullName());

                                }

                                if (list.size() > 0) {
                                    adapter = new TeamViewAttendanceCheckListAdapter(TeamViewAttendanceCheckListActivity.this, list);
                                    rv_list.setAdapter(adapter);
                                    rv_list.setLayoutManager(new LinearLayoutManager(TeamViewAttendanceCheckListActivity.this));
                                    rv_list.setHasFixedSize(true);
                                    adapter.notifyDataSetChanged();

                                    // The text watcher is attached only after rows arrive, so
                                    // typing before then or after an empty response filters
                                    // nothing.
                                    addTextListener(list);

                                } else {
                                    showToast("No Record Found");
                                }

                            } else {
                                ShowAlertDialog(activity, "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);
                            }

                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged; the user sees the dialog close with
                // no message.
                Log.i(TAG, " Response" + error);

                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }

            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // A null token still produces the header "Bearer null" through string
                // concatenation.
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }


            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                HashMap<String, String> param = new HashMap<>();

                // The user id is sent as a form parameter of the POST body.
                param.put("ReportingUserId", userID);

                return param;
            }
        };


        VolleySingleton.getInstance(TeamViewAttendanceCheckListActivity.this)
                .addToRequestQueue(volleyRequest);
        // The policy sets a 10,000 ms timeout, zero retries and a backoff multiplier of 1, so a
        // single slow attempt fails straight to onErrorResponse.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));

    }


    /**
     * Reads ComID, UserID and token from the session map. userName joins the first two with a
     * slash, e.g. ComID "ABC" and UserID "42" give "ABC/42". Any exception is swallowed, leaving
     * these fields null.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(activity);
            HashMap<String, String> user = this.session.getUserInfo();
            compShortName = user.get("ComID");
            userID = user.get("UserID");
            userName = compShortName + "/" + userID;

            token = user.get("token");
        } catch (final Exception e) {
            e.fillInStackTrace();
        }
    }

}

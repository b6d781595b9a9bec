/*
 * Shows a manager's team dashboard as a fragment, with three counter blocks for attendance, field
 * reporting and site reporting, and a pie chart of present, late and absent staff. onCreateView
 * binds the views, loads the user ID and bearer token from the session, then fires three
 * independent POST requests whose callbacks write the returned counts into the text views and, for
 * attendance, into the chart's three slices. One progress dialog and one swipeToRefresh flag are
 * shared by all three requests, so whichever callback finishes first dismisses the dialog or stops
 * the refresh spinner for all of them. The session must be read before the requests run, since
 * their headers and parameters read the token and user ID fields. Three links open separate
 * checklist activities.
 */
package com.lantarel.smarterp.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.TeamViewDashboardAttendanceCount;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Fragment, so every context-dependent call (dialogs, session, URLs, request queue) goes through
 * getActivity(), which returns null whenever the fragment is not attached to an activity.
 */
@SuppressWarnings("SpellCheckingInspection")
public class ManagerDashBoardCountActivity extends Fragment {

    /**
     * A single spinner dialog shared by the three fetches: each fetch shows it when not
     * refreshing, and each callback dismisses it if still showing, so the first reply hides it
     * even while the other two are pending.
     */
    ProgressDialog progress;
    SessionManager session;
    /**
     * Filled by sessionManager(). The token goes into the Authorization header and userID into the
     * ReportingUserId form field; both stay null if the session read throws before they are set.
     */
    String compShortName, userID, userName, token;
    TextView tv_all_emp,tv_present_emp,tv_late_emp,tv_absent_emp,
            tv_site_all_emp, tv_site_done, tv_site_not_done,
            tv_field_all_emp, tv_field_done, tv_field_not_done,
            tv_attendance_check_list, tv_field_check_list, tv_site_check_list;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Replaced by every response callback, so after all three replies it holds whichever list was
     * built last; only its first element is ever read.
     */
    ArrayList<TeamViewDashboardAttendanceCount> attendanceList;
    /**
     * Built in onCreateView with three placeholder slices, which the attendance callback later
     * overwrites in place by index.
     */
    PieChart pieChart;
    /**
     * True only during a pull-to-refresh. It suppresses the progress dialog and tells callbacks to
     * stop the refresh indicator; the first callback to finish resets it to false.
     */
    boolean swipeToRefresh = false;

    /**
     * Binds views, prepares the dialog, loads the session, starts the three fetches, wires
     * navigation and refresh, and draws the chart with placeholder values until the attendance
     * reply arrives.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_manager_dash_board_count, container, false);

        // CHANGE THE FONT COLOR OF STATUS BAR
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light-status-bar flag (API 23 and later) makes the status bar icons dark;
            // setSystemUiVisibility replaces any other visibility flags already set on the decor
            // view.
            if (getActivity() != null) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        // Each lookup uses an ID from the inflated layout; an ID not present in it yields null,
        // which fails later when text is set.
        tv_all_emp = (TextView) view.findViewById(R.id.tv_teamView_all_emp);
        tv_present_emp = (TextView) view.findViewById(R.id.tv_teamView_present_emp);
        tv_late_emp = (TextView) view.findViewById(R.id.tv_teamView_late_emp);
        tv_absent_emp = (TextView) view.findViewById(R.id.tv_teamView_absent_emp);

        tv_site_all_emp = (TextView) view.findViewById(R.id.tv_teamView_site_all_emp);
        tv_site_done = (TextView) view.findViewById(R.id.tv_teamView_site_done_emp);
        tv_site_not_done = (TextView) view.findViewById(R.id.tv_teamView_site_not_done_emp);

        tv_field_all_emp = (TextView) view.findViewById(R.id.tv_teamView_field_all_emp);
        tv_field_done = (TextView) view.findViewById(R.id.tv_teamView_field_done_emp);
        tv_field_not_done = (TextView) view.findViewById(R.id.tv_teamView_field_not_done_emp);

        tv_attendance_check_list = (TextView) view.findViewById(R.id.tv_teamView_attendance_check_list);
        tv_field_check_list = (TextView) view.findViewById(R.id.tv_teamView_field_reporting_check_list);
        tv_site_check_list = (TextView) view.findViewById(R.id.tv_teamView_site_reporting_check_list);

        // Declaration of SwipeRefresh
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_view_dashboard_count);

        // Created with the host activity as context; its message, style and cancelability are
        // applied in each fetch right before show().
        progress = new ProgressDialog(getActivity());

        // Session Manager
        sessionManager();

        // The requests run asynchronously and Volley delivers replies on the main thread, so no
        // callback can run before this method finishes setting up the pie chart below, which the
        // attendance callback reads.
        getDashBoardCount();
        getDashBoardFieldCount();
        getDashBoardSiteCount();

        // Each of the three links only starts its checklist activity; no extras are added to the
        // Intent.
        tv_attendance_check_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TeamViewAttendanceCheckListActivity.class));
            }
        });

        tv_field_check_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TeamViewFieldReportingCheckListActivity.class));
            }
        });

        tv_site_check_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TeamViewSiteReportingCheckListActivity.class));
            }
        });

        // =============================== PIE CHART =================================

        pieChart = (PieChart) view.findViewById(R.id.pieChart_attendance);
        // A placeholder value of 2 for each slice draws three equal slices until real counts
        // arrive. The order PRESENT, LATE, ABSENT must match the colors below and the indexes 0 to
        // 2 that the attendance callback writes.
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry((float) 2, "PRESENT"));
        entries.add(new PieEntry((float) 2, "LATE"));
        entries.add(new PieEntry((float) 2, "ABSENT"));

        // Colors are applied to the entries by position: green for present, gray for late, red for
        // absent.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(getResources().getColor(R.color.dark_green_color));
        colors.add(Color.GRAY);
        colors.add(Color.RED);

        PieDataSet pieDataSet = new PieDataSet(entries, "Attendance Status");
        pieDataSet.setSliceSpace(2);
        pieDataSet.setValueTextSize(16);
        pieDataSet.setValueTextColor(Color.BLACK);
        pieDataSet.setColors(colors);
        // With values placed outside the slices and entry labels turned off below, only the
        // numbers are drawn beside each slice.
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        PieData pieData = new PieData(pieDataSet);
        // show values as whole numbers
        pieData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Casting truncates toward zero, so 5.0 prints as 5 and 2.9 as 2.
                return  "" + (int) value;
            }
        });

        pieChart.setData(pieData);

        // Slice names are not drawn on the slices themselves.
        pieChart.setDrawEntryLabels(false);

        Description description = pieChart.getDescription();
        description.setEnabled(false);

        // An alpha of 0 makes the translucent ring around the hole invisible.
        pieChart.setTransparentCircleAlpha(0);
        // Raw counts are shown instead of percentages, which is why the formatter prints whole
        // numbers.
        pieChart.setUsePercentValues(false);

        // Animates both axes over 5000 ms, that is five seconds.
        pieChart.animateXY(5000, 5000);
        pieChart.invalidate();

        // Pull-to-refresh repeats all three fetches; the flag is set first so they skip the modal
        // dialog, because the swipe spinner already shows activity.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                Log.i("SwipeRefresh ", " executed");
                swipeToRefresh = true;
                getDashBoardCount();
                getDashBoardFieldCount();
                getDashBoardSiteCount();
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);

        return view;
    }

    /**
     * Posts the reporting user's ID to the attendance-count endpoint and, on success, writes
     * total, present, late and absent counts into the first block and the pie chart. Failures only
     * hide the progress indicators, and the previous values stay on screen.
     */
    public void getDashBoardCount() {
        UrlClass urlObj = new UrlClass(getActivity());

        // During pull-to-refresh the swipe spinner is the indicator, so the modal dialog is
        // skipped.
        if(!swipeToRefresh) {
            progress.setMessage("Please Wait....");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
        }

        // The request and its listeners are anonymous inner classes holding this fragment, so the
        // callbacks update its views and fields directly.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                urlObj.getTeamViewDashBoardCount, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("VolleyDutyEmpList ", " Response"+response);
                try {
                    // Dismissed before parsing, so the dialog goes away whether the parsing below
                    // succeeds or throws.
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }

                    // A null body takes the else branch and shows an alert; any non-null body,
                    // even one with no records, stops the refresh spinner below.
                    if(response != null){
                        // return with records
                        // clean arrayList
                        attendanceList = new ArrayList<>();
                        // A body containing the text Message, or equal to the literal null, is
                        // treated as no data: nothing is parsed and the counters keep their
                        // current text.
                        if (!response.contains("Message") && !response.equals("null")) {
                            // extract json object
                            JSONObject jsonObject = new JSONObject(response);
                            // getString returns the table value as text whether it holds a JSON
                            // array or a string containing one, and that text is then parsed as an
                            // array; a missing key throws and lands in the catch.
                            String json = jsonObject.getString("table");
                            // One object is reused for every row, so each list element refers to
                            // it and holds the last row's values; with a one-row table, get(0) is
                            // simply that row.
                            TeamViewDashboardAttendanceCount dashboardCount = new TeamViewDashboardAttendanceCount();
                            // JSON Array
                            JSONArray jsonarray = new JSONArray(json);
                            // looping through All Positions
                            for (int i = 0; i < jsonarray.length(); i++) {
                                jsonObject = jsonarray.getJSONObject(i);
                                dashboardCount.setEmployeeCount(jsonObject.getString("employeecount"));
                                dashboardCount.setPresentEmployeeCount(jsonObject.getString("presentemployeecount"));
                                dashboardCount.setLateEmployeeCount(jsonObject.getString("lateemployeecount"));
                                dashboardCount.setAbsentEmployeeCount(jsonObject.getString("absentemployeecount"));
                                attendanceList.add(dashboardCount);
                            }

                            // An empty table leaves both the counters and the chart unchanged.
                            if(attendanceList.size() > 0) {
                                // update data
                                tv_all_emp.setText(attendanceList.get(0).getEmployeeCount());
                                tv_present_emp.setText(attendanceList.get(0).getPresentEmployeeCount());
                                tv_late_emp.setText(attendanceList.get(0).getLateEmployeeCount());
                                tv_absent_emp.setText(attendanceList.get(0).getAbsentEmployeeCount());
                                // the chart shows the same counts
                                List<PieEntry> entries = ((PieDataSet) pieChart.getData().getDataSet()).getEntries();
                                // Counts are parsed as floats for the slices. For example, present
                                // 12, late 3 and absent 5 give slices of 12, 3 and 5. A
                                // non-numeric count throws NumberFormatException after the text
                                // views are already updated, and the catch leaves the chart with
                                // its old slices.
                                entries.set(0, new PieEntry(Float.parseFloat(attendanceList.get(0).getPresentEmployeeCount()), "PRESENT"));
                                entries.set(1, new PieEntry(Float.parseFloat(attendanceList.get(0).getLateEmployeeCount()), "LATE"));
                                entries.set(2, new PieEntry(Float.parseFloat(attendanceList.get(0).getAbsentEmployeeCount()), "ABSENT"));
                                // The entries were replaced directly in the data set's list, so
                                // the chart must recompute its data before it redraws.
                                pieChart.notifyDataSetChanged();
                                pieChart.invalidate();
                            }
                        }

                        // The first callback of a refresh round stops the spinner and clears the
                        // flag on behalf of all three fetches.
                        if(swipeToRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh = false;
                        }
                    } else {
                        // unable to load records
                        ShowAlertDialog(getActivity(), "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);

                        if (swipeToRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh = false;
                        }
                    }
                } catch (Exception ex) {
                    // The exception is discarded and only the indicators are reset, so any
                    // counters updated before the failure stay visible.
                    ex.fillInStackTrace();
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    if(swipeToRefresh) {
                        swipeRefreshLayout.setRefreshing(false);
                        swipeToRefresh = false;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ErrorDutyEmpList ", " Response"+error);

                // Network errors, timeouts and HTTP error statuses arrive here; no message is
                // shown to the user.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }

                if (swipeToRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeToRefresh = false;
                }
            }
        }) {
            // Volley calls this when it runs the request, so the token field is read at that
            // moment, not when the request is built.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // Sent form-encoded in the POST body; it is the only parameter the endpoint
                // receives.
                params.put("ReportingUserId", userID);
                return params;
            }
        };
        //Adding request to request Queue
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(strReq);
        // Sets a 10000 ms timeout and zero retries on the request.
        strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Same flow as getDashBoardCount against the field-count endpoint: fills the field block with
     * total, visited and not-visited counts, and leaves the chart untouched.
     */
    public void getDashBoardFieldCount() {
        UrlClass urlObj = new UrlClass(getActivity());

        if(!swipeToRefresh) {
            progress.setMessage("Please Wait....");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
        }

        StringRequest strReq = new StringRequest(Request.Method.POST,
                urlObj.getTeamViewDashBoardFieldCount, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("VolleyDutyEmpList ", " Response"+response);
                try {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }

                    if(response != null){
                        // return with records
                        // clean arrayList
                        attendanceList = new ArrayList<>();
                        // Same no-data rule: a body containing Message or equal to null leaves the
                        // field counters as they are.
                        if (!response.contains("Message") && !response.equals("null")) {
                            // extract json object
                            JSONObject jsonObject = new JSONObject(response);
                            String json = jsonObject.getString("table");
                            // Reused for every row as in the attendance fetch, so get(0) shows the
                            // last row's values; only the field setters are filled.
                            TeamViewDashboardAttendanceCount dashboardCount = new TeamViewDashboardAttendanceCount();
                            // JSON Array
                            JSONArray jsonarray = new JSONArray(json);
                            // looping through All Positions
                            for (int i = 0; i < jsonarray.length(); i++) {
                                jsonObject = jsonarray.getJSONObject(i);
                                dashboardCount.setEmployeeCountField(jsonObject.getString("employeecount"));
                                dashboardCount.setFieldVisitCount(jsonObject.getString("employeefieldvisitcount"));
                                dashboardCount.setFieldNotVisitEmployeeCount(jsonObject.getString("employeefieldnotvisitcount"));
                                attendanceList.add(dashboardCount);
                            }

                            // An empty table leaves the field counters unchanged.
                            if(attendanceList.size() > 0) {
                                // update data
                                tv_field_all_emp.setText(attendanceList.get(0).getEmployeeCountField());
                                tv_field_done.setText(attendanceList.get(0).getFieldVisitCount());
                                tv_field_not_done.setText(attendanceList.get(0).getFieldNotVisitEmployeeCount());
                            }
                        }

                        if(swipeToRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh = false;
                        }
                    } else {
                        // unable to load records
                        ShowAlertDialog(getActivity(), "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);

                        if (swipeToRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh = false;
                        }
                    }
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    if(swipeToRefresh) {
                        swipeRefreshLayout.setRefreshing(false);
                        swipeToRefresh = false;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ErrorDutyEmpList ", " Response"+error);

                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }

                if (swipeToRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeToRefresh = false;
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ReportingUserId", userID);
                return params;
            }
        };
        //Adding request to request Queue
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(strReq);
        strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Same flow against the site-count endpoint, filling the site block with total, visited and
     * not-visited counts.
     */
    public void getDashBoardSiteCount() {
        UrlClass urlObj = new UrlClass(getActivity());

        if(!swipeToRefresh) {
            progress.setMessage("Please Wait....");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
        }

        StringRequest strReq = new StringRequest(Request.Method.POST,
                urlObj.getTeamViewDashBoardSiteCount, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("VolleyDutyEmpList ", " Response"+response);
                try {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }

                    if(response != null){
                        // return with records
                        // clean arrayList
                        attendanceList = new ArrayList<>();
                        // Same no-data rule as the other two fetches, applied to the site
                        // counters.
                        if (!response.contains("Message") && !response.equals("null")) {
                            // extract json object
                            JSONObject jsonObject = new JSONObject(response);
                            String json = jsonObject.getString("table");
                            // Reused for every row, so get(0) carries the last row's site values.
                            TeamViewDashboardAttendanceCount dashboardCount = new TeamViewDashboardAttendanceCount();
                            // JSON Array
                            JSONArray jsonarray = new JSONArray(json);
                            // looping through All Positions
                            for (int i = 0; i < jsonarray.length(); i++) {
                                jsonObject = jsonarray.getJSONObject(i);
                                dashboardCount.setEmployeeCountSite(jsonObject.getString("employeecount"));
                                dashboardCount.setSiteVisitCount(jsonObject.getString("employeesitevisitcount"));
                                dashboardCount.setSiteNotVisitEmployeeCount(jsonObject.getString("employeesitenotvisitcount"));
                                attendanceList.add(dashboardCount);
                            }

                            if(attendanceList.size() > 0) {
                                // update data
                                tv_site_all_emp.setText(attendanceList.get(0).getEmployeeCountSite());
                                tv_site_done.setText(attendanceList.get(0).getSiteVisitCount());
                                tv_site_not_done.setText(attendanceList.get(0).getSiteNotVisitEmployeeCount());
                            }
                        }

                        if(swipeToRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh = false;
                        }
                    } else {
                        // unable to load records
                        ShowAlertDialog(getActivity(), "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);

                        if (swipeToRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh = false;
                        }
                    }
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    if(swipeToRefresh) {
                        swipeRefreshLayout.setRefreshing(false);
                        swipeToRefresh = false;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ErrorDutyEmpList ", " Response"+error);

                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }

                if (swipeToRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeToRefresh = false;
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ReportingUserId", userID);
                return params;
            }
        };
        //Adding request to request Queue
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(strReq);
        strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Re-reads the session each time the fragment starts, so the next refresh uses the current
     * token and user. The first fetches rely on the earlier call in onCreateView, which runs
     * before onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        sessionManager(); // call session manager
    }

    // Session Manager
    private void sessionManager() {
        // Reads ComID, UserID and token from the stored user map. Any exception is swallowed,
        // leaving the fields with their previous values, or null on the first call.
        try{
            session = new SessionManager(getActivity());
            HashMap<String, String> user = session.getUserInfo();

            // FETCH the Shared values from session
            compShortName = user.get("ComID");
            userID = user.get("UserID");
            // Joined as company slash user, so ComID ABC and UserID 17 give ABC/17.
            userName = compShortName+"/"+userID;
            token = user.get("token");
            // END-FETCH

        } catch(Exception ex){
            ex.fillInStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public String getDeviceTodayDate() {
        String todayDate;
        // Two-digit day, abbreviated month and four-digit year, with the month name taken from the
        // device's default locale.
        SimpleDateFormat ft = new SimpleDateFormat ("dd MMM yyyy", Locale.getDefault());
        todayDate = ft.format(new Date());
        return todayDate;
    }

    /**
     * Shows an alert with one button. A status of true picks the success icon, false the fail icon
     * and null no icon; the callers in this fragment pass false.
     */
    public void ShowAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        // Setting Dialog Title
        alertDialog.setTitle(title);
        // Setting Dialog Message
        alertDialog.setMessage(message);

        // Setting alert dialog icon
        if(status != null)
            alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            // Empty handler, because pressing the button closes the dialog by itself.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }
}

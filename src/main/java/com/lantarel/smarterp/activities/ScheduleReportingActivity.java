/*
 * Shows the sites scheduled for a chosen day, fetched from the server for that date. onCreateView
 * reads the session token, sets up a horizontal calendar, shows today's date and loads today's
 * sites. Picking a calendar day converts its dd-MM-yyyy text into a display form and a server
 * form, then fetches again. getScheduledReportingSites posts the date with a bearer token through
 * a shared Volley queue behind a blocking spinner, and rebuilds the list or shows an empty
 * message. The token, the site list and the dialog are fields shared by all of these callbacks.
 */
package com.lantarel.smarterp.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.adapters.ScheduledSiteAdapter;
import com.lantarel.smarterp.models.ScheduledSiteModel;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;

import in.akshit.horizontalcalendar.HorizontalCalendarView;
import in.akshit.horizontalcalendar.Tools;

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

public class ScheduleReportingActivity extends Fragment {

    RecyclerView rv_scheduled_site_list;
    TextView tv_no_data_site_reporting, tv_schedule_date;
    /**
     * Reused for every request: cleared at the start of each parsed response and on error, and
     * handed to each newly created adapter.
     */
    ArrayList<ScheduledSiteModel> scheduledSiteArrayList;
    Toolbar toolbar;
    /**
     * Read from the session in sessionManager; stays null if reading fails, which makes the header
     * the literal text "Bearer null".
     */
    String token;
    SessionManager session;
    private static final String TAG = "ReportingActivity";
    /**
     * One dialog shared by every request; either response listener dismisses it.
     */
    ProgressDialog progress;
    ScheduledSiteAdapter scheduledSiteAdapter;
    FragmentActivity context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_reporting, container, false);
        // Runs before the first request so that getHeaders, called when Volley sends the request,
        // has a token to read.
        sessionManager();
        setHasOptionsMenu(true);
        rv_scheduled_site_list = rootView.findViewById(R.id.rv_scheduled_site_list);
        tv_schedule_date = rootView.findViewById(R.id.tv_schedule_date);
        tv_no_data_site_reporting = rootView.findViewById(R.id.tv_no_data_site_reporting);
        // Must exist before getScheduledReportingSites runs, since that method calls
        // progress.show() unconditionally.
        progress = new ProgressDialog(getActivity());
        scheduledSiteArrayList = new ArrayList<>();
        HorizontalCalendarView otherCalendarView = rootView.findViewById(R.id.datePickerTimeline);
        // calendar range: six months back and ahead
        Calendar startCalendar = Calendar.getInstance();
        // The selectable range spans twelve months, from six months before the current month to
        // six months after, on the current day of the month.
        startCalendar.add(Calendar.MONTH, -6);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.add(Calendar.MONTH, 6);
        ArrayList<String> preSelectedDates = new ArrayList<>();
        // Marks today as the preselected day in the calendar widget.
        preSelectedDates.add(Tools.getFormattedDateToday());
        otherCalendarView.setUpCalendar(startCalendar.getTimeInMillis(), endCalendar.getTimeInMillis(), preSelectedDates, new HorizontalCalendarView.OnCalendarListener() {
            @Override
            public void onDateSelected(String date) {
                try {
                    String finalDate;
                    String dateForServer;
                    Log.i(TAG, "onDateSelected:" + formatDateForServer(date));
                    finalDate = formatDateMonth(date);
                    tv_schedule_date.setText(finalDate);
                    dateForServer = formatDateForServer(date);
                    // If parsing fails, formatDateForServer returns "-" and that value is still
                    // posted as the date.
                    getScheduledReportingSites(dateForServer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //set current date
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String format = sdf.format(new Date());
        Log.i(TAG, "onCreate:" + format);
        try {
            //show current date in dd-MMM-yyyy format
            SimpleDateFormat spf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            // Parses today's string back so it can be re-rendered in the same dd-MMM-yyyy form
            // that formatDateMonth produces.
            Date newDate = sdf.parse(format);
            tv_schedule_date.setText(spf.format(newDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //get scheduled site
        getScheduledReportingSites(format);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The refresh item is only hidden if the menu already contains it; findItem returns null
        // otherwise, hence the check.
        MenuItem item = menu.findItem(R.id.menu_refresh_site);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // Only logs when the fragment becomes visible while attached; no data is reloaded here.
        if (visible && isAdded()) {
            Log.e("Schedule ", "setUserVisibleHint: called");

        }
    }

    private String formatDateMonth(String date) {
        // Returned unchanged when parsing fails or the input is null, because every exception is
        // caught.
        String finalDate = "-";
        try {
            //convert dd-MM-yyyy date to dd-MMM-yyyy format
            @SuppressLint("SimpleDateFormat") SimpleDateFormat spf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            SimpleDateFormat spfOne = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            Date newDate = spf.parse(date);
            finalDate = spfOne.format(newDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalDate;
    }

    private String formatDateForServer(String date) {
        String finalDate = "-";
        try {
            //convert dd-MM-yyyy date to yyyy-MM-dd format
            @SuppressLint("SimpleDateFormat") SimpleDateFormat spf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            SimpleDateFormat spfOne = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date newDate = spf.parse(date);
            finalDate = spfOne.format(newDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalDate;
    }

    /**
     * Posts the date as the form field "Date"; the response fully replaces the list shown for any
     * earlier date.
     */
    private void getScheduledReportingSites(final String date) {
        progress.setMessage("Please Wait....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();
        UrlClass urlClass = new UrlClass(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.getScheduledReportingSites, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "onResponse: " + response);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (response != null) {
                    try {
                        // Cleared first so that sites from the previously selected date are not
                        // mixed with the new ones.
                        scheduledSiteArrayList.clear();
                        JSONObject object = new JSONObject(response);
                        // getString returns the text of "table" whether it holds a JSON string or
                        // a nested array, and that text is parsed again as an array.
                        String table = object.getString("table");
                        JSONArray array = new JSONArray(table);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject data = array.getJSONObject(i);
                            // Every key is read with getString, so a missing key throws, stops the
                            // loop and skips the view update below.
                            ScheduledSiteModel siteModel = new ScheduledSiteModel(data.getString("siteId"),
                                    data.getString("unitName"),
                                    data.getString("statusText"),
                                    data.getString("remarks"),
                                    data.getString("scheduleDate"),
                                    data.getString("createdBy"),//pass creator id
                                    data.getString("isActive"));
                            scheduledSiteArrayList.add(siteModel);
                        }
                        if (scheduledSiteArrayList.size() > 0) {
                            tv_no_data_site_reporting.setVisibility(View.GONE);
                            // A new adapter is built on each non-empty response instead of
                            // updating an existing one.
                            scheduledSiteAdapter = new ScheduledSiteAdapter(getActivity(), scheduledSiteArrayList);
                            rv_scheduled_site_list.setAdapter(scheduledSiteAdapter);
                            rv_scheduled_site_list.setLayoutManager(new LinearLayoutManager(getActivity()));
                            rv_scheduled_site_list.setHasFixedSize(true);
                            scheduledSiteAdapter.notifyDataSetChanged();
                        } else {
                            // Clearing the adapter hides rows left over from the previous date
                            // while the empty message is shown.
                            rv_scheduled_site_list.setAdapter(null);
                            tv_no_data_site_reporting.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "onErrorResponse: " + error);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // The same empty state as a zero-row response, so a failed request never leaves
                // the previous date's sites on screen.
                scheduledSiteArrayList.clear();
                rv_scheduled_site_list.setAdapter(null);
                tv_no_data_site_reporting.setVisibility(View.VISIBLE);
                // getActivity() is null once the fragment is detached, so the toast is shown only
                // while the fragment is attached.
                if (isAdded()) {
                    Toast.makeText(getActivity(), "Unable to load scheduled sites", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Built when Volley sends the request, so it uses whatever token the field holds
                // at that moment.
                headers.put("Authorization", "Bearer " + token);
                Log.i(TAG, "schedule site token set");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes these parameters into the POST body of the StringRequest.
                Map<String, String> params = new ArrayMap<>();
                params.put("Date", date);
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
        // The timeout is 10000 ms with zero retries, so each fetch makes a single attempt; the
        // backoff multiplier only matters when retries are allowed.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    private void sessionManager() {
        try {
            session = new SessionManager(getActivity());
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
        } catch (Exception e) {
            // Failures are silently dropped: nothing is logged and token keeps its previous value.
            e.fillInStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reads the token again on every start, so requests made after returning to the fragment
        // use the token currently stored in the session.
        sessionManager();
    }
}

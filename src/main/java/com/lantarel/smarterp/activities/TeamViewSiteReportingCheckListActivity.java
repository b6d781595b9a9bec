/*
 * Fetches, for the signed-in user id, a list of people each with a status and a count, and shows
 * them in a list. onCreate reads the user id and token from the session and then calls
 * getTodaysSiteReportingList. That method shows a spinner and posts the id as ReportingUserId with
 * a bearer header. Each row of the reply's "table" becomes a model bound through
 * TeamViewFieldCheckListAdapter. The request has a 10-second timeout and no retries, and a network
 * error or a bad reply only dismisses the spinner.
 */
package com.lantarel.smarterp.activities;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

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
import com.lantarel.smarterp.adapters.TeamViewFieldCheckListAdapter;
import com.lantarel.smarterp.models.TodaysAttendanceListTeamViewModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Today's site reporting of the manager's team: each reportee with whether and how many sites they reported on. */
public class TeamViewSiteReportingCheckListActivity extends BaseActivity {
    Toolbar toolbar;
    RecyclerView rv_list;
    String userID, token;
    ProgressDialog progress;
    SessionManager session;

    /**
     * Created once in onCreate and only appended to, so every call to getTodaysSiteReportingList
     * adds its rows to those already present.
     */
    ArrayList<TodaysAttendanceListTeamViewModel> list;
    TeamViewFieldCheckListAdapter adapter;

    private static final String TAG = "TeamViewSiteCheck";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_view_reporting_check_list);

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
            toolbar.setTitle("Site Reporting List");
            // The subtitle is the device's own date, not a date sent by the server.
            toolbar.setSubtitle(getDeviceTodayDate());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        rv_list = findViewById(R.id.rv_team_view_reporting_list);
        // One dialog reused by every load; the listeners dismiss it on success, on a parse error
        // and on a network error.
        progress = new ProgressDialog(activity);
        list = new ArrayList<>();

        // Must run before the request, whose getHeaders and getParams read userID and token when
        // Volley sends it.
        sessionManager();
        getTodaysSiteReportingList();
    }

    /**
     * Builds and queues the POST. The response listener parses rows, binds the list or reports an
     * empty result, and the error listener only closes the spinner.
     */
    public void getTodaysSiteReportingList() {
        UrlClass uc = new UrlClass(activity);

        progress.setMessage("Please Wait....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();

        StringRequest volleyRequest = new StringRequest(Request.Method.POST, uc.getTeamViewDashBoardSiteDetailsList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, " Response" + response);
                        try {
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }

                            if (response != null) {
                                // "table" is read as a string and parsed again as an array; a
                                // missing key or a non-array value throws into the catch. That
                                // catch only closes the spinner, so the user sees an empty list
                                // with no message.
                                JSONArray resultSet = new JSONArray(new JSONObject(response).getString("table"));
                                for (int k = 0; k < resultSet.length(); k++) {
                                    JSONObject c = resultSet.getJSONObject(k);
                                    TodaysAttendanceListTeamViewModel model = new TodaysAttendanceListTeamViewModel();
                                    model.setUserId(c.getString("userId"));
                                    model.setFullName(c.getString("fullName"));
                                    model.setStatus(c.getString("status"));
                                    // The count is kept as the string the server sent; it is not
                                    // parsed as a number here.
                                    model.setCounts(c.getString("counts"));
                                    list.add(model);
                                }

                                // An empty table shows a toast and sets no adapter.
                                if (list.size() > 0) {
                                    adapter = new TeamViewFieldCheckListAdapter(activity, list);
                                    rv_list.setAdapter(adapter);
                                    rv_list.setLayoutManager(new LinearLayoutManager(activity));
                                    rv_list.setHasFixedSize(true);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    showToast("No Record Found");
                                }
                            } else {
                                ShowAlertDialog(activity, "Site Reporting", "Unable to load records, please check your internet connection !!", false);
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
                // Network errors and timeouts are only logged and close the spinner; nothing is
                // shown to the user.
                Log.i(TAG, " Response" + error);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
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
                HashMap<String, String> param = new HashMap<>();
                // Sent as form parameters in the POST body, keyed by the signed-in user's id.
                param.put("ReportingUserId", userID);
                return param;
            }
        };

        VolleySingleton.getInstance(activity).addToRequestQueue(volleyRequest);
        // Timeout is 10000 ms, with 0 retries and a backoff multiplier of 1, so the request is
        // attempted once.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
    }

    /**
     * Reads "UserID" and "token" from the stored user info; an exception is swallowed, and both
     * stay null for the request.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(activity);
            HashMap<String, String> user = session.getUserInfo();
            userID = user.get("UserID");
            token = user.get("token");
        } catch (final Exception e) {
            e.fillInStackTrace();
        }
    }
}

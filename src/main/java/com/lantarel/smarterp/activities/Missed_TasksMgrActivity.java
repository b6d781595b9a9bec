/*
 * Shows a manager the missed follow-up tasks of one reporting user. onCreate sets up the toolbar,
 * the status bar and the views, reads the "UserId" extra, and then calls getFollowUpList. That
 * method shows a spinner that cannot be cancelled and posts a form request carrying a bearer token
 * and the "missed" filter. A successful response is parsed into FollowUp objects, which are bound
 * to the RecyclerView through FollowUpMgrAdapter, or an empty result reveals the no-data text.
 * Success, a parse failure and a network error each dismiss the spinner.
 */
package com.lantarel.smarterp.activities;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.adapters.FollowUpMgrAdapter;
import com.lantarel.smarterp.models.FollowUp;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Missed_TasksMgrActivity extends AppCompatActivity {

    /**
     * ReportingUserId comes from the "UserId" intent extra and is sent as a form parameter; it
     * stays null when the intent has no extras.
     */
    String leadId2, ReportingUserId;
    Toolbar toolbar;
    FrameLayout frameLayout;
    static String leadId;
    FollowUpMgrAdapter followUpAdapter;
    RecyclerView rv_follow_ups;
    FloatingActionButton fabSubmit;
    /**
     * Created once in onCreate; getFollowUpList appends to it without clearing, so each call adds
     * to the entries already held.
     */
    ArrayList<FollowUp> followUpArrayList;
    ProgressDialog progress;
    UrlClass urlClass;
    /**
     * Filled from the session in getFollowUpList, then read by getHeaders and handed to the
     * adapter.
     */
    String  token;
    SessionManager session;
    TextView tv_missed_task_no_data;

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.missed_tasks_activity);

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        // getting the Action Bar and setting it up
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView appBarTitle = toolbar.findViewById(R.id.appBar_title);
        appBarTitle.setText(R.string.missed_task_title);

        //dark status bar icons for a light status bar
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        rv_follow_ups = findViewById(R.id.rv_follow_ups);
        urlClass = new UrlClass(Missed_TasksMgrActivity.this);
        session = new SessionManager(Missed_TasksMgrActivity.this);
        followUpArrayList = new ArrayList<>();
        frameLayout = findViewById(R.id.follow_container);
        tv_missed_task_no_data = findViewById(R.id.tv_missed_task_no_data);
        progress = new ProgressDialog(Missed_TasksMgrActivity.this);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ReportingUserId = extras.getString("UserId");
        }
        // Runs after progress, session, urlClass and the views are assigned, because
        // getFollowUpList and its callbacks use all of them.
        getFollowUpList();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                onBackPressed();
            }
        });
    }

    public void getFollowUpList() {
        progress.setMessage("Please Wait....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The user cannot dismiss the dialog, so only the response and error callbacks below hide
        // it.
        progress.setCancelable(false);
        progress.show();

        HashMap<String, String> users = session.getUserInfo();
        // The token is read before the request is built, so getHeaders and the adapter see the
        // current session value.
        token = users.get("token");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.GetFollowUpListTodayUpcomingMgr,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse (String response) {
                        Log.i("MissedFollowUp ", " List " + response);
                        try {
                            // The dialog is dismissed first, so later parsing or UI work runs
                            // without the spinner in front.
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                            if (response != null) {
                                JSONObject mainObject = new JSONObject(response);
                                // The "table" value is read as text and parsed a second time into
                                // the array of rows.
                                String table = mainObject.getString("table");
                                JSONArray tableArray = new JSONArray(table);

                                for (int i = 0; i < tableArray.length(); i++) {
                                    JSONObject jsonObject = tableArray.getJSONObject(i);
                                    // Each of the nine keys is required; a missing one makes
                                    // getString throw JSONException, which skips the rest of the
                                    // loop and the adapter setup below, so nothing is shown.
                                    followUpArrayList.add(new FollowUp(jsonObject.getString("actionName"), jsonObject.getString("followupDate"), jsonObject.getString("actionAgenda"), jsonObject.getString("followUpId"),
                                            jsonObject.getString("followupStatusName"), jsonObject.getString("leadId"), jsonObject.getString("actionTypeId"),jsonObject.getString("followupTime"),
                                            jsonObject.getString("clientName")));
                                }
                                // For example, a "table" of [] adds no rows, the size stays 0 and
                                // only the no-data text becomes visible.
                                if(followUpArrayList.size()>0) {
                                    tv_missed_task_no_data.setVisibility(View.GONE);
                                    followUpAdapter = new FollowUpMgrAdapter(Missed_TasksMgrActivity.this, followUpArrayList, token);
                                    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(Missed_TasksMgrActivity.this);
                                    rv_follow_ups.setLayoutManager(layoutManager);
                                    rv_follow_ups.setItemAnimator(new DefaultItemAnimator());
                                    rv_follow_ups.setAdapter(followUpAdapter);
                                }
                                else {
                                    tv_missed_task_no_data.setVisibility(View.VISIBLE);
                                }
                            }
                            else {
                                // With no response body the list is cleared by removing its
                                // adapter.
                                rv_follow_ups.setAdapter(null);
                                if (progress != null && progress.isShowing()) {
                                    progress.dismiss();
                                }
                            }
                        }
                        catch (JSONException e) {
                            // On a parse failure no message is shown; the stack trace is printed
                            // and the spinner is closed.
                            e.printStackTrace();
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse (VolleyError error) {
                // Network and server errors are only logged; the list and the no-data text keep
                // their current state.
                Log.i("FollowUp ", " List Error" + error);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders () throws AuthFailureError {
                // Each request is sent with the session token as a bearer Authorization header.
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("ReportingUserId", ReportingUserId);
                // The value "missed" is sent under the "TodayUpcomng" key, which makes the same
                // endpoint return missed tasks for this screen.
                params.put("TodayUpcomng","missed");
                return params;
            }
        };
        VolleySingleton.getInstance(Missed_TasksMgrActivity.this).addToRequestQueue(stringRequest);
        // The policy allows a 10000 ms timeout with 0 retries and a backoff multiplier of 1.0, so
        // a slow server ends in onErrorResponse after one attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
    }
}

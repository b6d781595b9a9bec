/*
 * Shows the follow-ups for one lead in a RecyclerView and lets the user open a screen to add
 * another. onCreateView builds the views, reads the lead id and client name from the fragment
 * arguments and starts getFollowUpList, which POSTs the lead id with a bearer token through Volley
 * and fills the list from the response's "table" array. A pull-to-refresh runs the same request
 * again, and the swipeToRefresh flag tells each response path whether it must stop the spinner.
 * The add button launches AddFollowUp_fragment as an activity, passing the lead id and client name
 * as extras.
 */
package com.lantarel.smarterp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.VolleySingleton;
import com.lantarel.smarterp.adapters.FollowUpAdapter;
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

public class FollowUp_test extends Fragment {

    SessionManager session;

    UrlClass urlClass;
    /**
     * Backing list for the adapter; getFollowUpList clears it at the start of every fetch and
     * appends one entry per JSON row.
     */
    ArrayList<FollowUp> followUpArrayList;
    FollowUpAdapter followUpAdapter;
    RecyclerView rv_follow_ups;
    /**
     * Read from the session on every fetch; used both in the Authorization header and handed to
     * each new adapter.
     */
    String token;
    FrameLayout frameLayout;
    /**
     * Static, so all instances share the value from the latest newInstance call; the request
     * itself sends leadId2, read from the arguments.
     */
    static String leadId;
    String leadId2, clientName;
    FloatingActionButton fabSubmit;

    SwipeRefreshLayout swipeRefreshLayout;

    // newInstance constructor for creating fragment with arguments
    public static FollowUp_test newInstance(String leadid) {
        FollowUp_test followUpFragment = new FollowUp_test();
        // Only the "Lead" key is put into the arguments here, so "clientName" later defaults to ""
        // unless a caller adds it to the bundle.
        leadId = leadid;
        Bundle args = new Bundle();
        args.putString("Lead", leadid);
        followUpFragment.setArguments(args);
        return followUpFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Set true only by the refresh listener; each response and error path checks it, hides the
     * spinner and resets it, so the first load never touches the spinner state.
     */
    boolean swipeToRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow_up_test,
                container, false);

        fabSubmit = view.findViewById(R.id.fabAddFollowUp);
        rv_follow_ups = view.findViewById(R.id.rv_follow_ups);

        urlClass = new UrlClass(getActivity());
        session = new SessionManager(getActivity());
        followUpArrayList = new ArrayList<>();
        frameLayout = view.findViewById(R.id.follow_container);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_follow_up);

        getFollowUpList();

        // Reuses getFollowUpList, which empties the list first, so a refresh replaces the rows
        // rather than appending duplicates.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(true);
            Log.i("SwipeRefresh ", " executed");
            swipeToRefresh = true;
            getFollowUpList();
        });

        // Configure the refreshing colors
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        // getString with a default returns "" when a key is absent, so leadId2 and clientName are
        // empty rather than null whenever arguments exist.
        Bundle intent = this.getArguments();

        if (intent != null) {
            leadId2 = intent.getString("Lead", "");
            clientName = intent.getString("clientName", "");
        }

        fabSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                args.putString("Lead", leadId2);

                // AddFollowUp_fragment is started as an Activity through an Intent, so the lead id
                // and client name travel as Intent extras.
                Intent newFragment = new Intent(getActivity(), AddFollowUp_fragment.class);
                newFragment.putExtra("Lead", leadId2);
                newFragment.putExtra("clientName", clientName);
                startActivity(newFragment);
                Log.i("AddFollow ", " Up Clicked");

            }
        });

        return view;
    }

    public void getFollowUpList() {
        HashMap<String, String> user = session.getUserInfo();

        token = user.get("token");

        // Emptying the list and notifying any attached adapter clears the old rows right away; if
        // the request then fails, the list stays empty.
        followUpArrayList.clear();
        if (followUpAdapter != null) {
            followUpAdapter.notifyDataSetChanged();
        }

        StringRequest request = new StringRequest(Request.Method.POST, //GET, POST, PUT, DELETE
                urlClass.getFollowUpList, //URL
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String table_obj = null;

                        Log.i("FollowUp ", " List " + response);
                        if (response != null) {
                            try {
                                // The response is expected to be a JSON object whose "table" value
                                // is read as a string and parsed again as an array.
                                JSONObject jsonObject = new JSONObject(response);

                                table_obj = jsonObject.getString("table");

                                JSONArray jsonArray = new JSONArray(table_obj);

                                // Each row must contain all ten keys; a missing key makes
                                // getString throw, skipping to the catch with any earlier rows
                                // already added but no adapter set.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jObj = jsonArray.getJSONObject(i);
                                    followUpArrayList.add(new FollowUp(jObj.getString("actionName"),
                                            jObj.getString("followupDate"),
                                            jObj.getString("actionAgenda"),
                                            jObj.getString("followUpId"),
                                            jObj.getString("followupStatusName"),
                                            jObj.getString("leadId"),
                                            jObj.getString("actionTypeId"),
                                            jObj.getString("followupTime"),
                                            jObj.getString("clientName"),
                                            jObj.getString("actionTaken")));
                                }

                                // With an empty table no adapter is created, and the previous
                                // adapter, already notified after the clear, stays attached and
                                // shows nothing.
                                if (followUpArrayList.size() > 0) {
                                    // A new adapter and layout manager are attached on every
                                    // non-empty load instead of updating the old adapter.
                                    followUpAdapter = new FollowUpAdapter(getActivity(), followUpArrayList, token);
                                    rv_follow_ups.setAdapter(followUpAdapter);
                                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                    rv_follow_ups.setLayoutManager(layoutManager);
                                    rv_follow_ups.setItemAnimator(new DefaultItemAnimator());
                                    rv_follow_ups.setHasFixedSize(true);
                                    followUpAdapter.notifyDataSetChanged();

                                    if (swipeToRefresh) {
                                        swipeRefreshLayout.setRefreshing(false);
                                        swipeToRefresh = false;
                                    }
                                }

                                // Covers the empty-table case; after a non-empty load the flag is
                                // already false here, so the spinner is not reset twice.
                                if (swipeToRefresh) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh = false;
                                }

                            } catch (JSONException jsonException) {
                                // Parse failures are only logged; the spinner is still stopped so
                                // a refresh does not spin indefinitely.
                                jsonException.printStackTrace();
                                if (swipeToRefresh) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh = false;
                                }
                            }
                        } else {
                            // A null body is treated like an empty result: nothing is shown and
                            // only the spinner is reset.
                            if (swipeToRefresh) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh = false;
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Network or HTTP errors leave the list as it was just cleared and only
                        // stop the spinner.
                        Log.i("FollowUp ", " List Error" + error);
                        if (swipeToRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh = false;
                        }
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // Sent as a form parameter named "LeadId" in the POST body.
                params.put("LeadId", leadId2);

                return params;
            }

        };

        // Requests go through the shared queue from VolleySingleton, obtained with the hosting
        // activity.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
        // 10000 ms timeout with 0 retries, so each fetch makes a single attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000, // no retries
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
    }


}

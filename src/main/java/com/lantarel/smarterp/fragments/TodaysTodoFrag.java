/*
 * Shows a list of today's follow-ups fetched from the server inside a fragment layout. Each time
 * the view is created, a fresh list is made and a Volley POST is queued with the session's bearer
 * token and a "today" filter. The response's "table" array is turned into FollowUp objects,
 * reversed, and handed to a FollowUpAdapter on a vertical RecyclerView. If no rows come back, a
 * no-data label is shown instead.
 */
package com.lantarel.smarterp.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.lantarel.smarterp.activities.VolleySingleton;
import com.lantarel.smarterp.adapters.FollowUpAdapter;
import com.lantarel.smarterp.models.FollowUp;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodaysTodoFrag extends Fragment{
FrameLayout frameLayout;
    UrlClass urlClass;
    /**
     * Set from the session in getFollowUpList; read later by getHeaders when the request is sent,
     * and passed to the adapter.
     */
    String token;
    SessionManager session;
    RecyclerView rv_follow_ups;
    TextView tv_today_todo_no_data;
    /**
     * Recreated in onCreateView before each request, so rows appended by one response do not pile
     * onto those of an earlier view.
     */
    ArrayList<FollowUp> followUpArrayList;
    FollowUpAdapter followUpAdapter;
    /**
     * Holds the "Lead" argument, or "" when the argument bundle has the bundle but not the key.
     */
    String leadId2;
    FloatingActionButton fabSubmit;

    /**
     * Stores the id in the static field shared by every instance, then returns a new fragment with
     * no arguments bundle.
     */
    public static TodaysTodoFrag newInstance(String leadId) {
        TodaysTodoFrag.leadId = leadId;
        return new TodaysTodoFrag();
    }
    static String leadId;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_todaystodo, container, false);
        rv_follow_ups=(RecyclerView) rootView.findViewById(R.id.rv_follow_ups);
        urlClass = new UrlClass(getActivity());
        session = new SessionManager(getActivity());
        // Must exist before getFollowUpList runs, because the response callback appends to it.
        followUpArrayList= new ArrayList<>();

        frameLayout =(FrameLayout) rootView.findViewById(R.id.follow_container);
        tv_today_todo_no_data=(TextView) rootView.findViewById(R.id.tv_today_todo_no_data);
        // Only queues the request; the list and views are filled later in the response callback.
        getFollowUpList();
        Bundle bundle = getArguments();
        if(bundle != null){
            leadId2 = bundle.getString("Lead", "");
        }

        return rootView;
    }


    public void getFollowUpList() {
        HashMap<String, String> userInfo = session.getUserInfo();
        token = userInfo.get("token");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.getFollowUpListTodayUpcoming, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("FollowUp ", " List " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The value is read as text and then parsed as a JSON array.
                    String string = jsonObject.getString("table");
                    JSONArray jsonArray = new JSONArray(string);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject allLeadsObject = jsonArray.getJSONObject(i);

                        // Any missing key throws JSONException, which skips the rest of the loop,
                        // the reverse and the display step. Rows already added stay in the list.
                        followUpArrayList.add(new FollowUp(
                                allLeadsObject.getString("actionName"),
                                allLeadsObject.getString("followupDate"),
                                allLeadsObject.getString("actionAgenda"),
                                allLeadsObject.getString("followUpId"),
                                allLeadsObject.getString("followupStatusName"),
                                allLeadsObject.getString("leadId"),
                                allLeadsObject.getString("actionTypeId"),
                                allLeadsObject.getString("followupTime"),
                                allLeadsObject.getString("clientName"),
                                allLeadsObject.getString("actionTaken")
                        ));

                    }
                    // Flips the server order, so a response of A, B, C is shown as C, B, A.
                    Collections.reverse(followUpArrayList);

                    // The adapter and layout manager are only attached when rows exist. Otherwise
                    // the RecyclerView stays empty and the label explains why.
                    if (followUpArrayList.size() > 0) {
                        tv_today_todo_no_data.setVisibility(View.GONE);
                        followUpAdapter = new FollowUpAdapter(getActivity(), followUpArrayList, token);
                        RecyclerView.LayoutManager layoutMangr = new LinearLayoutManager(getActivity());
                        rv_follow_ups.setLayoutManager(layoutMangr);
                        rv_follow_ups.setItemAnimator(new DefaultItemAnimator());
                        rv_follow_ups.setAdapter(followUpAdapter);
                    } else {
                        tv_today_todo_no_data.setVisibility(View.VISIBLE);
                    }


                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Failures are only logged, so the screen keeps its inflated initial state.
                Log.i("FollowUp ", " List Error" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // Uses the token value at the time Volley builds the headers.
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Selects today's items; the same endpoint is named for both today and upcoming
                // lists.
                params.put("TodayUpcomng", "today");
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);

               // A 10 second timeout, zero retries and a backoff multiplier of 1.
               stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
    }


}

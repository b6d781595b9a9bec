/*
 * Lists a manager's upcoming follow-ups for one reportee. onCreateView binds the views, builds a
 * fresh list and calls getFollowUpList. That method POSTs the reportee id and an "upcoming" flag
 * with the session's bearer token through the shared Volley queue. The JSON rows become FollowUp
 * entries in a recycler, or the no-data label is shown when there are none.
 */
package com.lantarel.smarterp.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class UpcomingTodoMgrFragment  extends Fragment {

    RecyclerView rv_follow_ups;
    FollowUpMgrAdapter followUpAdapter;
    /**
     * Filled by each response. Only onCreateView replaces it with an empty list, so a second
     * getFollowUpList call on the same view appends its rows after the first ones.
     */
    ArrayList<FollowUp> followUpArrayList;
    UrlClass urlClass;
    SessionManager session;
    static String leadId;
    String token;
    FloatingActionButton fabSubmit;
    FrameLayout frameLayout;
    String leadId2;
    TextView tv_upcoming_todo_no_data;
    /**
     * Sent as the ReportingUserId form parameter. It is set by the one-argument constructor and
     * restored from the arguments bundle in onCreate.
     */
    String ReportingUserId;

    // the system recreates the fragment with this one; onCreate reads the reportee back from the arguments
    public UpcomingTodoMgrFragment() {
    }

    /**
     * Keeps the id in the field and in the arguments bundle. onCreate overwrites the field from
     * the bundle, so the bundle's copy is the one a request uses.
     */
    public UpcomingTodoMgrFragment(String ReportingUserId)
    {
        this.ReportingUserId = ReportingUserId;
        Bundle arguments = new Bundle();
        arguments.putString("ReportingUserId", ReportingUserId);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReportingUserId = getArguments().getString("ReportingUserId");

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each time the view is created the list is reset and a new request is sent, so returning
        // to this fragment reloads from the server.
        View view = inflater.inflate(R.layout.fragment_upcomingtodo,container,false);
        rv_follow_ups = view.findViewById(R.id.rv_follow_ups);
        urlClass = new UrlClass(getActivity());
        session = new SessionManager(getActivity());
        followUpArrayList = new ArrayList<>();
        frameLayout = view.findViewById(R.id.follow_container);
        tv_upcoming_todo_no_data = (TextView) view.findViewById(R.id.tv_upcoming_todo_no_data);

        getFollowUpList();

        return view;
    }



    public void getFollowUpList(){
        // The token is read when the request is built; getHeaders uses this field when Volley
        // sends the request.
        token = (String) session.getUserInfo().get("token");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.GetFollowUpListTodayUpcomingMgr ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("FollowUp "," List "+response);
                        try {

                            // The "table" value is read as text and parsed again as an array. A
                            // key missing from any row throws JSONException, which skips the
                            // adapter and label updates below.
                            String table = new JSONObject(response).getString("table");
                            JSONArray jsonArray=new JSONArray(table);
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject=jsonArray.getJSONObject(i);
                                followUpArrayList.add(new FollowUp(jsonObject.getString("actionName"),
                                        jsonObject.getString("followupDate"),
                                        jsonObject.getString("actionAgenda"),
                                        jsonObject.getString("followUpId"),
                                        jsonObject.getString("followupStatusName"),
                                        jsonObject.getString("leadId"),
                                        jsonObject.getString("actionTypeId"),
                                        jsonObject.getString("followupTime"),
                                        jsonObject.getString("clientName")));
                            }

                            // An empty table, for example "[]", leaves the recycler without an
                            // adapter and shows only the no-data label.
                            if (followUpArrayList.size() >0){
                                tv_upcoming_todo_no_data.setVisibility(View.GONE);
                                followUpAdapter = new FollowUpMgrAdapter(getActivity(), followUpArrayList, token);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                rv_follow_ups.setLayoutManager(layoutManager);
                                rv_follow_ups.setItemAnimator(new DefaultItemAnimator());
                                rv_follow_ups.setAdapter(followUpAdapter);
                            }
                            else {
                                tv_upcoming_todo_no_data.setVisibility(View.VISIBLE);
                            }


                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure is only logged; the recycler and the no-data label
                // stay as they were.
                Log.i("FollowUp ", " List Error"+error);
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer "+token);
                return params;
            }

            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> info = new HashMap<>();
                // The server receives the list type and reportee as form fields; getHeaders
                // carries the bearer token.
                info.put("TodayUpcomng","upcoming");
                info.put("ReportingUserId",ReportingUserId);
                return info;
            }
        };
        // Adding request to request queue
          VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
        // Volley's policy arguments here mean a 10000 ms timeout, zero retries and a backoff
        // multiplier of 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1.0f));

    }


}

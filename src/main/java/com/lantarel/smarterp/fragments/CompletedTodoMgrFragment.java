/*
 * Shows a manager the completed follow-ups of one reporting user in a list. The reportee id comes
 * in through the constructor, is stored in the fragment arguments and read back in onCreate.
 * onCreateView then inflates the layout, builds the session and URL helpers and starts one POST
 * per view creation through the shared Volley queue. The response callback parses the JSON table
 * into FollowUp objects and either attaches a FollowUpMgrAdapter to the RecyclerView or shows the
 * no-data text. The bearer token read from the session is used both in the request header and by
 * the adapter.
 */
package com.lantarel.smarterp.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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

public  class CompletedTodoMgrFragment extends Fragment {

    SessionManager session;
    // the system recreates the fragment with this one; onCreate reads the reportee back from the arguments
    public CompletedTodoMgrFragment() {
    }

    /**
     * Keeps the reportee id both in the field and in the arguments Bundle, so onCreate can read
     * the same value back after the fragment is recreated.
     */
    public CompletedTodoMgrFragment(String ReportingUserID)
    {
        ReportingUserId=ReportingUserID;
        Bundle arguments = new Bundle();
        arguments.putString("ReportingUserId", ReportingUserID);
        setArguments(arguments);
    }
    UrlClass urlClass;
    ArrayList<FollowUp> followUpArrayList;
    FollowUpMgrAdapter followUpAdapter;
    RecyclerView rv_follow_ups;
    String token;
    FrameLayout frameLayout;
    static String leadId;
    String leadId2;
   String ReportingUserId;
    FloatingActionButton fabSubmit;
    TextView tv_upcoming_todo_no_data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the key written by the one-argument constructor, so every later use of
        // ReportingUserId, including the request parameter, goes through this value.
        ReportingUserId = getArguments().getString("ReportingUserId");

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upcomingtodo,
                container, false);

        rv_follow_ups =  view.findViewById(R.id.rv_follow_ups);

        urlClass = new UrlClass(getActivity());
        session = new SessionManager(getActivity());
        // The list is created fresh for each view, so a recreated view starts with no rows before
        // the new response is added.
        followUpArrayList = new ArrayList<>();
        frameLayout=view.findViewById(R.id.follow_container);
        tv_upcoming_todo_no_data=view.findViewById(R.id.tv_upcoming_todo_no_data);

        getFollowUpList();

        return view;
    }

    public void getFollowUpList() {
        HashMap<String, String> user = session.getUserInfo();

        // Sets the token before the request is queued, because getHeaders and the adapter read
        // this same field later.
        token= user.get("token");

        StringRequest request = new StringRequest(Request.Method.POST, //GET, POST, PUT, DELETE
                urlClass.GetFollowUpListTodayUpcomingMgr, //URL
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String table_obj= null;

                        Log.i("FollowUp ", " List "+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // The reply must be an object whose "table" value holds JSON array
                            // text, for example {"table":"[{...}]"}. It is parsed a second time on
                            // the next line.
                            table_obj = jsonObject.getString("table");

                            JSONArray jsonArray = new JSONArray(table_obj);

                            // Each element must contain all nine keys. A missing key throws
                            // JSONException, which stops the loop, so neither the adapter nor the
                            // no-data text is set.
                            for(int i=0; i<jsonArray.length();i++)
                            {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                followUpArrayList.add(new FollowUp(jObj.getString("actionName"),
                                        jObj.getString("followupDate"),
                                        jObj.getString("actionAgenda"),
                                        jObj.getString("followUpId"),
                                        jObj.getString("followupStatusName"),
                                        jObj.getString("leadId"),
                                        jObj.getString("actionTypeId"),
                                        jObj.getString("followupTime"),
                                        jObj.getString("clientName")));
                            }

                            // An empty table, such as "[]", shows the no-data text and leaves the
                            // RecyclerView without an adapter.
                            if(followUpArrayList.size()>0)
                            {
                                tv_upcoming_todo_no_data.setVisibility(View.GONE);
                                // The adapter gets the same list instance and the token, so it can
                                // act on rows with the user's credentials.
                                followUpAdapter = new FollowUpMgrAdapter(getActivity(), followUpArrayList,token);
                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                rv_follow_ups.setLayoutManager(layoutManager);
                                rv_follow_ups.setItemAnimator(new DefaultItemAnimator());
                                rv_follow_ups.setAdapter(followUpAdapter);

                            }
                            else
                            {
                                tv_upcoming_todo_no_data.setVisibility(View.VISIBLE);
                            }

                        }
                        catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Failures are only logged, so the list stays empty and the no-data text
                        // keeps whatever visibility the layout gives it.
                        Log.i("FollowUp ", " List Error"+error);
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Builds the header from the token field at the moment Volley asks for headers.
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // Sent as form fields in the POST body; the value "complete" selects completed
                // items instead of today's or upcoming ones.
                params.put("TodayUpcomng",  "complete");
                params.put("ReportingUserId", ReportingUserId);

                return params;
            }

        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
        // Sets a 10000 ms initial timeout with the default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000, // no retries
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
    }


}

/*
 * Shows a manager the follow-ups due today for one reporting user, whose id arrives in the
 * fragment arguments. Creating the view binds the list views and then posts a Volley request that
 * carries the session's bearer token, the reportee id and a "today" filter. Each row of the
 * response's "table" array becomes a FollowUp. The rows are reversed and handed to
 * FollowUpMgrAdapter, and an empty result shows the no-data text instead. The views must be bound
 * before the request is sent, because the response callback writes to them.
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
import com.lantarel.smarterp.adapters.FollowUpMgrAdapter;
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

public class TodaysTodoMgrFragment extends Fragment {


    RecyclerView rv_follow_ups;

    FollowUpMgrAdapter followUpAdapter;

    ArrayList<FollowUp> followUpArrayList;

    FrameLayout frameLayout;
    static String leadId;
    FloatingActionButton fabSubmit;
    String leadId2;
    SessionManager session;
    UrlClass urlClass;
    String token;
    TextView tv_today_todo_no_data;

    /**
     * The reportee whose follow-ups are requested. It is sent as the ReportingUserId form field.
     */
    String ReportingUserId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is read back from the arguments so that it is still set after the system rebuilds
        // the fragment through the empty constructor.
        ReportingUserId = getArguments().getString("ReportingUserId");

    }


    // the system recreates the fragment with this one; onCreate reads the reportee back from the arguments
    public TodaysTodoMgrFragment() {
    }

    /**
     * The id is stored both in the field and in the arguments bundle, because only the bundle
     * survives recreation.
     */
    public TodaysTodoMgrFragment(String ReportingUserId) {
        this.ReportingUserId = ReportingUserId;
        Bundle arguments = new Bundle();
        arguments.putString("ReportingUserId", ReportingUserId);
        setArguments(arguments);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_todaystodo, container, false);
        rv_follow_ups = (RecyclerView) view.findViewById(R.id.rv_follow_ups);
        urlClass = new UrlClass(getActivity());
        session = new SessionManager(getActivity());
        // Each view gets a fresh list, so rows from an earlier view are not shown again. Every
        // response appends to this list.
        followUpArrayList = new ArrayList<>();
        frameLayout = (FrameLayout) view.findViewById(R.id.follow_container);
        tv_today_todo_no_data = view.findViewById(R.id.tv_today_todo_no_data);


        // Called last so that the RecyclerView and the no-data text are already found when the
        // response arrives.
        getFollowUpList();


        return view;
    }

    public void getFollowUpList() {

       // Kept in a field because getHeaders runs later, when Volley sends the request, and the
       // adapter also receives the token.
       token = (String) session.getUserInfo().get("token");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.GetFollowUpListTodayUpcomingMgr, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("FollowUp ", " List " + response);


                try {
                    JSONObject Jobject = new JSONObject(response);
                    // The "table" value is taken as text and parsed again, which accepts either a
                    // nested array or an array encoded as a string.
                    String jsonArrString = Jobject.getString("table");
                    JSONArray jrry = new JSONArray(jsonArrString);

                    for (int i = 0; i < jrry.length(); i++) {

                        JSONObject table_object = jrry.getJSONObject(i);

                        // Every key is read with getString, so a row lacking any of them throws
                        // JSONException. That ends the loop and skips the display step below, and
                        // control goes to the catch.
                        followUpArrayList.add(new FollowUp(table_object.getString("actionName"), table_object.getString("followupDate"),
                                table_object.getString("actionAgenda"), table_object.getString("followUpId"), table_object.getString("followupStatusName"), table_object.getString("leadId"), table_object.getString("actionTypeId"),
                                table_object.getString("followupTime"), table_object.getString("clientName")));
                    }


                    if (followUpArrayList.size() > 0) {
                        tv_today_todo_no_data.setVisibility(View.GONE);
                        // Reverses the server's order, so rows A, B, C are listed as C, B, A.
                        Collections.reverse(followUpArrayList);

                        followUpAdapter = new FollowUpMgrAdapter(getActivity(), followUpArrayList, token);
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                        rv_follow_ups.setLayoutManager(mLayoutManager);
                        rv_follow_ups.setItemAnimator(new DefaultItemAnimator());
                        rv_follow_ups.setAdapter(followUpAdapter);

                    }else{
                        tv_today_todo_no_data.setVisibility(View.VISIBLE);
                    }




                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged. The list stays empty and the no-data text keeps the
                // visibility the layout gave it.
                Log.i("FollowUp ", " List Error" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls this when it sends the request, so it uses the token read at the
                // start of getFollowUpList.
                params.put("Authorization", "Bearer " + token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Both entries go out as form fields of the POST body.
                params.put("TodayUpcomng", "today");
                params.put("ReportingUserId", ReportingUserId);

                return params;
            }


        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
        // Allows 10000 ms per attempt with zero retries, so a single timeout ends in
        // onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

}

/*
 * Fetches the signed-in user's previous site visits with an authenticated Volley GET and lists
 * them in a RecyclerView. onCreate reads the session token directly and starts the request only
 * when a connection is available. The success listener maps each row of the JSON table to a
 * ViewPreviousSiteVisitModel and sets a new adapter. When there are no rows, it clears the list
 * and shows a toast. The error listener only closes the progress dialog.
 */
package com.lantarel.smarterp.activities;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lantarel.smarterp.adapters.ViewPreviousSiteVisitAdapter;
import com.lantarel.smarterp.models.ViewPreviousSiteVisitModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** The user's previous site visits (the employee twin of Mgr_EmployeeSiteVisit). */
public class Previous_site_visit_activity extends BaseActivity {

    String token;
    ProgressDialog progress;
    Toolbar toolbar;
    ArrayList<ViewPreviousSiteVisitModel> siteVisitList;
    RecyclerView rv_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_site_visit);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView mTitle = toolbar.findViewById(R.id.appBar_title);
        mTitle.setText("Site Reporting Details");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        rv_list = findViewById(R.id.rv_previous_site_visit);
        progress = new ProgressDialog(activity);
        // The token is read here, before the request is built, since getHeaders uses it.
        HashMap<String, String> user = new SessionManager(activity).getUserInfo();
        token = user.get("token");
        if (!isInternetWorking()) {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        } else {
            getSiteVisitDetails();
        }
    }

    public void getSiteVisitDetails() {
        progress.setMessage("Please Wait....");
        progress.setCancelable(false);
        // Not cancelable; both listeners dismiss it.
        progress.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, new UrlClass(activity).getAllSiteDets, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("VolleySiteVisitDetails ", " Response" + response);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                try {
                    // A body containing "Message" is a server notice: it is toasted and parsing is
                    // skipped.
                    if (response.contains("Message")) {
                        showToast(response);
                        return;
                    }
                    siteVisitList = new ArrayList<>();
                    // getJSONArray needs "table" to be an actual array; a string, a missing key or
                    // a non-JSON body throws and lands in the catch, leaving the list as it was.
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("table");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        ViewPreviousSiteVisitModel model = new ViewPreviousSiteVisitModel();
                        // checkinTypeName fills both the reason and the activity name of the row.
                        model.setReason(jsonObject.getString("checkinTypeName"));
                        model.setSite(jsonObject.getString("unitName"));
                        model.setDate(jsonObject.getString("dateTimeIn"));
                        model.setRemark(jsonObject.getString("inRemarks"));
                        // Each of these keys must be present; one missing key ends the loop in the
                        // catch and nothing is shown.
                        model.setCheckinId(jsonObject.getString("checkinId"));
                        model.setActivityName(jsonObject.getString("checkinTypeName"));
                        siteVisitList.add(model);
                    }
                    // Example: two rows produce a two-item list; an empty table clears the adapter
                    // and shows "No record found !!".
                    if (siteVisitList.size() > 0) {
                        rv_list.setLayoutManager(new LinearLayoutManager(activity));
                        rv_list.setAdapter(new ViewPreviousSiteVisitAdapter(activity, siteVisitList));
                    } else {
                        rv_list.setAdapter(null);
                        Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only close the dialog; the user gets no message and the list stays as it
                // was.
                Log.i("ErrorSiteVisitDetails ", " Response" + error);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // A null token becomes the literal text "Bearer null".
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
        // A 10-second timeout with no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}

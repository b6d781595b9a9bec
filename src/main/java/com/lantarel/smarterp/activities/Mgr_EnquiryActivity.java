/*
 * Shows one reportee's enquiries, fetched with an authenticated Volley POST. onCreate only
 * prepares views, the shared progress dialog, the URL holder and the reportee id. The actual load
 * happens in getEnquiryList, which onResume calls each time the screen becomes visible while a
 * connection is available. The response listener turns the JSON table into EnquiryListModels,
 * replaces the adapter and toggles a no-data label. The error listener only dismisses the dialog
 * and shows a toast.
 */
package com.lantarel.smarterp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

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
import com.lantarel.smarterp.adapters.EnquiryListAdapter;
import com.lantarel.smarterp.models.EnquiryListModels;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** A reportee's enquiries (extra UserId) for the manager, from SystemMasters/GetEnquiryListMgrApp. */
public class Mgr_EnquiryActivity extends BaseActivity {
    RecyclerView rv_enquiry_list;
    TextView tv_enquiry_no_data;
    /**
     * Created once and reused by every load, so repeated onResume calls show the same dialog.
     */
    ProgressDialog progress;
    String token;
    UrlClass urlClass;
    Toolbar toolbar;
    /**
     * Null when the activity is started without extras; sent as the ReportingUserId form
     * parameter.
     */
    String ReportingUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_enquiry_activity);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView txtview_title = toolbar.findViewById(R.id.appBar_title);
        txtview_title.setText("Enquiry");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        rv_enquiry_list = findViewById(R.id.rv_enquiry_list);
        tv_enquiry_no_data = findViewById(R.id.tv_enquiry_no_data);
        progress = new ProgressDialog(Mgr_EnquiryActivity.this);
        urlClass = new UrlClass(Mgr_EnquiryActivity.this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ReportingUserId = extras.getString("UserId");
        }
        // The back arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /** (Re)loads the list. */
    @Override
    protected void onResume() {
        super.onResume();
        // Without a connection only the alert is shown, and whatever list was loaded before stays
        // on screen.
        if (!isInternetWorking()) {
            ShowAlertDialog(Mgr_EnquiryActivity.this, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        } else {
            getEnquiryList();
        }
    }

    public void getEnquiryList() {
        try {
            // The token is reread on every load, so a session updated elsewhere is picked up; if
            // reading fails it keeps its previous value, null on the first load.
            token = new SessionManager(Mgr_EnquiryActivity.this).getUserInfo().get("token");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        progress.setMessage("Please Wait....");
        progress.setCancelable(false);
        // Not cancelable; both listeners dismiss it.
        progress.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.GetEnquiryListMgr,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("Enquiry ", " success " + response);
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        try {
                            // Checked first: an expired token opens the login screen and closes
                            // this one before any parsing.
                            if (response.equals("tokenexpired")) {
                                startActivity(new Intent(Mgr_EnquiryActivity.this, LoginActivity.class));
                                finish();
                            } else if (response.contains("Message") || response.equals("null")) {
                                showToast(response);
                            } else {
                                // The table value is read as text and reparsed, so it may be an
                                // array or a string holding array JSON.
                                JSONArray array = new JSONArray(new JSONObject(response).getString("table"));
                                ArrayList<EnquiryListModels> dataList = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    // Each row must carry all eight keys read here; one missing
                                    // key throws and the catch skips the update, leaving the
                                    // previous list on screen.
                                    EnquiryListModels enquiry = new EnquiryListModels(jsonObject.getString("enquiryId"),
                                            jsonObject.getString("contactName"), jsonObject.getString("companyName"),
                                            jsonObject.getString("location"), jsonObject.getString("statusId"),
                                            jsonObject.getString("enquiryDate"), jsonObject.getString("closureDate"));
                                    enquiry.setIsConvetedToLoad(jsonObject.getString("isConvetedToLoad"));
                                    dataList.add(enquiry);
                                }
                                // Example: zero rows show the no-data label over an empty adapter;
                                // three rows hide the label and show three items.
                                tv_enquiry_no_data.setVisibility(dataList.size() > 0 ? View.GONE : View.VISIBLE);
                                rv_enquiry_list.setLayoutManager(new LinearLayoutManager(Mgr_EnquiryActivity.this));
                                rv_enquiry_list.setAdapter(new EnquiryListAdapter(Mgr_EnquiryActivity.this, dataList, "TeamView"));
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Enquiry ", " error" + error);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                showToast("Server Error, Please Try Again sometimes..!!");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> head = new HashMap<>();
                // Sent on every request; a null token becomes the literal text "Bearer null".
                head.put("Authorization", "Bearer " + token);
                return head;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form parameters that Volley encodes into the POST body.
                Map<String, String> params = new HashMap<>();
                params.put("ReportingUserId", ReportingUserId);
                return params;
            }
        };
        VolleySingleton.getInstance(Mgr_EnquiryActivity.this).addToRequestQueue(stringRequest);
        // A 10-second timeout with zero retries, so a slow server reaches the error toast after
        // one attempt.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}

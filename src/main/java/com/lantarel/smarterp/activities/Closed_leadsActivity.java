/*
 * Loads the signed-in user's closed leads from the server and lists them with a search box.
 * closureLead sends a Volley POST that getHeaders authorizes with the bearer token read by
 * sessionManager. A good response carries a "table" whose rows become RecentleadModel objects
 * shown through closedleadAdapter. Responses that contain "Message", that equal "tokenexpired" or
 * that equal "null" are routed to a toast, the login screen or nothing. After a non-empty load,
 * addTextListener filters the loaded rows on every keystroke.
 */
package com.lantarel.smarterp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.lantarel.smarterp.adapters.closedleadAdapter;
import com.lantarel.smarterp.models.RecentleadModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** The employee's closed leads (employee twin of Closed_leadsMgrActivity). */
public class Closed_leadsActivity extends BaseActivity {
    RecyclerView closedleadrecycler;
    SessionManager session;
    closedleadAdapter closedleadadapter;
    ArrayList li = new ArrayList();

    EditText etSearch;
    EditText search;
    TextView tv_closure_no_data;
    ProgressDialog progress;
    Utility util;
    String token;
    UrlClass urlClass;
    /**
     * dataList holds the rows of the latest response and is the list the search filter reads.
     */
    ArrayList<RecentleadModel> list, dataList;
    RecentleadModel recentleadModel;
    Toolbar toolbar;

    /**
     * The token must be read by sessionManager before closureLead, because getHeaders uses that
     * field.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.closed_leadsactivity);
        closedleadrecycler = (RecyclerView) findViewById(R.id.closedleadrecyclerview);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView txtview_title = toolbar.findViewById(R.id.appBar_title);
        txtview_title.setText(R.string.closed_leads_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // add LIGHT_STATUS_BAR to flag
        }
        progress = new ProgressDialog(Closed_leadsActivity.this);
        util = new Utility(Closed_leadsActivity.this);
        urlClass = new UrlClass(Closed_leadsActivity.this);
        search = findViewById(R.id.etSearch);
        tv_closure_no_data = (TextView) findViewById(R.id.tv_closure_no_data);

        sessionManager();
        list = new ArrayList<>();
        closureLead();
    }

    /**
     * Shows a non-cancelable spinner, then queues the request; the listeners below close it and
     * fill or clear the list.
     */
    public void closureLead() {
        progress.setMessage("Please Wait....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();
        // The POST carries no body; the user is identified only by the Authorization header.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.getClosedLeadList,
                new Response.Listener<String>() {
                    String table;
                    JSONObject main_object;
                    JSONArray array;
                    JSONObject jsonObject;

                    @Override
                    public void onResponse(String response) {
                        Log.i("closure ", " success " + response);
                        // The dialog is dismissed before parsing, so it closes even when parsing
                        // throws.
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        try {
                            if (response != null) {
                                dataList = new ArrayList<>();
                                recentleadModel = new RecentleadModel();
                                // Checks run in order. Text without "Message" that is neither
                                // "null" nor "tokenexpired" is parsed as the lead table. Text
                                // containing "Message" is shown raw, "tokenexpired" opens login,
                                // and "null" only closes progress.
                                if (!(response.contains("Message")) && !response.equals("null") && !response.equals("tokenexpired")) {
                                    main_object = new JSONObject(response);
                                    // "table" is read as a string and parsed again. This works
                                    // whether the server sends a JSON array or a string holding
                                    // one, because getString returns an array value as its text.
                                    table = main_object.getString("table");
                                    array = new JSONArray(table);
                                    Log.i("Closure", " #" + response);
                                    // Each getString throws JSONException when its key is missing,
                                    // which jumps to the catch, so one bad row leaves the whole
                                    // list unshown.
                                    for (int i = 0; i < array.length(); i++) {
                                        jsonObject = array.getJSONObject(i);
                                        RecentleadModel recentleadModel = new RecentleadModel();
                                        // The contact person field is given the contactNo value,
                                        // so the search filter matches that number.
                                        recentleadModel.setContactPerson(jsonObject.getString("contactNo"));
                                        recentleadModel.setleadstatus(jsonObject.getString("leadStatusName"));
                                        recentleadModel.setRecentClientName(jsonObject.getString("clientName"));
                                        recentleadModel.setProposalDate(jsonObject.getString("proposalDate"));
                                        recentleadModel.setLeadDate(jsonObject.getString("createdAt"));
                                        recentleadModel.setrecentleadloc(jsonObject.getString("area"));
                                        recentleadModel.setrecentleadamt(jsonObject.getString("businessAmount"));
                                        recentleadModel.setrecentleadphone(jsonObject.getString("mobile"));
                                        recentleadModel.setrecentleaddesignation(jsonObject.getString("designation"));
                                        recentleadModel.setrecentleadtelephone(jsonObject.getString("telephone"));
                                        recentleadModel.setrecentleadsourcevalue(jsonObject.getString("leadSourceName"));
                                        recentleadModel.setrecentleadsourceid(jsonObject.getString("leadSourceId"));
                                        recentleadModel.setrecentleadstagevalue(jsonObject.getString("leadStageName"));
                                        recentleadModel.setrecentleadstageid(jsonObject.getString("leadStageId"));
                                        recentleadModel.setrecentleadaddress(jsonObject.getString("address"));
                                        recentleadModel.setrecentleadpincode(jsonObject.getString("pincode"));
                                        recentleadModel.setrecentleadcityid(jsonObject.getString("cityId"));
                                        recentleadModel.setrecentleadrenewalDate(jsonObject.getString("renewalDate"));
                                        recentleadModel.setrecentleadcompanySize(jsonObject.getString("companySize"));
                                        recentleadModel.setrecentleadindustrytypeid(jsonObject.getString("industryTypeId"));
                                        recentleadModel.setrecentleadwebsite(jsonObject.getString("website"));
                                        recentleadModel.setrecentleadbuddyAccompanied(jsonObject.getString("buddyAccompanied"));
                                        recentleadModel.setrecentleadcurrentVendor(jsonObject.getString("currentVendor"));
                                        recentleadModel.setrecentleadremark(jsonObject.getString("remark"));
                                        recentleadModel.setrecentleadcompanyProfileDate(jsonObject.getString("companyProfileDate"));
                                        recentleadModel.setrecentleadexpectedClosureDate(jsonObject.getString("expectedClosureDate"));
                                        recentleadModel.setrecentleadassignedtoid(jsonObject.getString("assingTo"));
                                        recentleadModel.setrecentleadstatusid(jsonObject.getString("leadStatusId"));
                                        recentleadModel.setrecentleadid(jsonObject.getString("leadId"));
                                        recentleadModel.setrecentleademail(jsonObject.getString("email"));
                                        dataList.add(recentleadModel);
                                    }

                                    // A non-empty result builds a fresh adapter and attaches the
                                    // search filter to these rows. An empty one shows the no-data
                                    // text, clears the adapter and toasts.
                                    if (dataList.size() > 0) {
                                        tv_closure_no_data.setVisibility(View.GONE);
                                        closedleadadapter = new closedleadAdapter(Closed_leadsActivity.this, dataList);
                                        closedleadrecycler.setLayoutManager(new LinearLayoutManager(Closed_leadsActivity.this));
                                        closedleadrecycler.setAdapter(closedleadadapter);
                                        closedleadrecycler.setHasFixedSize(true);
                                        closedleadadapter.notifyDataSetChanged();
                                        progress.cancel();
                                        // The watcher keeps this full list, so each keystroke
                                        // filters all loaded rows rather than the previous
                                        // filtered result.
                                        addTextListener(dataList);
                                    } else {
                                        tv_closure_no_data.setVisibility(View.VISIBLE);
                                        closedleadrecycler.setAdapter(null);
                                        progress.cancel();
                                        Toast.makeText(Closed_leadsActivity.this, "No record found !!", Toast.LENGTH_SHORT).show();
                                    }

                                } else if ((response.contains("Message")) && !response.equals("null")) {
                                    progress.cancel();
                                    showToast(response);
                                } else if (response.toString().equals("tokenexpired")) {
                                    Intent intent = new Intent(Closed_leadsActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else if (response.equals("null")) {
                                    progress.cancel();
                                }
                            } else {
                                // A null response clears the list and shows an alert that blames
                                // the connection.
                                closedleadrecycler.setAdapter(null);
                                progress.cancel();
                                ShowAlertDialog(Closed_leadsActivity.this, "Lead Report", "Unable to load records, please check your internet connection !!", false);
                            }
                        } catch (Exception ex) {
                            // Parsing failures are not reported to the user; only the progress
                            // dialog is closed.
                            ex.fillInStackTrace();
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, network failures and HTTP errors are only logged; progress closes and
                // the list stays as it was.
                Log.i("closure ", " error" + error);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> head = new HashMap<>();
                head.put("Authorization", "Bearer " + token);
                return head;
            }
        };

        VolleySingleton.getInstance(Closed_leadsActivity.this).addToRequestQueue(stringRequest);
        // A 10-second timeout with zero retries sends each failure straight to the error listener,
        // so the backoff multiplier has no effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    @Override
    public void showToast(String message) {
        Toast.makeText(Closed_leadsActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void ShowAlertDialog(Context c, String title, String message, Boolean type) {
        AlertDialog alertDialog = new AlertDialog.Builder(c).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        if (type != null)
            alertDialog.setIcon(type ? R.drawable.success : R.drawable.fail);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    private void sessionManager() {
        // If reading the session throws, token keeps its previous value, which is null before the
        // first successful read.
        try {
            session = new SessionManager(Closed_leadsActivity.this);
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
            Log.i("ClosureA", " Token" + token);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Each keystroke keeps rows whose client name, contact number or address contains the query,
     * ignoring case. The else-if chain adds each row at most once, and an empty query matches
     * every row. A new adapter is built for every change.
     */
    private void addTextListener(ArrayList<RecentleadModel> dataList1) {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ArrayList<RecentleadModel> filteredlist = new ArrayList<>();
                String query = s.toString().toLowerCase();
                for (RecentleadModel item : dataList1) {
                    if (item.getRecentClientName().toLowerCase().contains(query)) {
                        filteredlist.add(item);
                    } else if (item.getContactPerson().toLowerCase().contains(query)) {
                        filteredlist.add(item);
                    } else if (item.getrecentleadaddress().toLowerCase().contains(query)) {
                        filteredlist.add(item);
                    }
                }
                closedleadAdapter closedleadadapter = new closedleadAdapter(Closed_leadsActivity.this, filteredlist);
                closedleadrecycler.setLayoutManager(new LinearLayoutManager(Closed_leadsActivity.this));
                closedleadrecycler.setAdapter(closedleadadapter);
                closedleadadapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onStart() {
        // The token is read again each time the screen becomes visible, so requests sent after
        // returning use the newest saved value.
        super.onStart();
        sessionManager();
    }
}

/*
 * Loads the user's recent leads from the server and shows them in a searchable, pull-to-refresh
 * list. On every resume the fragment checks that some network is connected, then POSTs Action=3
 * with a bearer token read from the session. The "table" JSON array in the reply is turned into
 * RecentleadModel rows, each row is written to the local lead database, and the rows are bound to
 * the RecyclerView. The swipeToRefresh flag is shared by the refresh gesture and every outcome
 * path: it hides the blocking progress dialog and is cleared when the spinner is stopped. A reply
 * containing "Message" is shown as a toast, and "tokenexpired" sends the user to the login screen.
 */
package com.lantarel.smarterp.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.LoginActivity;
import com.lantarel.smarterp.activities.VolleySingleton;
import com.lantarel.smarterp.adapters.RecentleadAdapter;
import com.lantarel.smarterp.databases.LeadDataOfflineDatabase;
import com.lantarel.smarterp.models.RecentleadModel;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class Recentlead_fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Rows from the latest parsed reply, rebuilt on each response and handed both to the adapter
     * and to the search filter.
     */
    ArrayList<RecentleadModel> dataList;
    RecentleadAdapter recentleadAdapter;
    ArrayList li = new ArrayList();
    RecyclerView recentleadrecycler;
    RecentleadModel recentleadModel;
    ArrayList<RecentleadModel> list;
    EditText search;

    EditText etSearch;
    SessionManager session;
    /**
     * Bearer token sent with each request; reloaded from the session in onCreateView and again in
     * onStart.
     */
    String token;
    TextView tv_recent_lead_no_data;

    /**
     * True while a pull-to-refresh fetch is in flight: it suppresses the progress dialog, and
     * every result path that sees it stops the swipe spinner and resets it to false.
     */
    boolean swipeToRefresh = false;
    SwipeRefreshLayout swipeRefreshLayout;

    public Recentlead_fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views and loads the token before the first fetch, which onResume starts since it
     * runs after this method and onStart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.recentlead_activity, container, false);

        recentleadrecycler = (RecyclerView) view.findViewById(R.id.recentleadrecyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        search = (EditText) view.findViewById(R.id.etSearch);
        tv_recent_lead_no_data = (TextView) view.findViewById(R.id.tv_recent_lead_no_data);

        list = new ArrayList<RecentleadModel>();

        sessionManager();

        // This anonymous listener, not the fragment's own onRefresh, is the one the layout calls.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                Log.i("SwipeRefresh ", " executed");
                // Must be set before getRecentLead runs, because getRecentLead reads it to decide
                // whether to show the progress dialog.
                swipeToRefresh = true;
                getRecentLead();
            }
        });

        // The swipe spinner cycles through these four colours while a refresh is running.
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        return view;
    }

    /**
     * Fetches on every resume, so coming back from another screen reloads the list; with no
     * connected network only an alert is shown and the current list stays.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!isInternetWorking()) {
            ShowAlertDialog(getActivity(), getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);

        } else {
            getRecentLead();
        }
    }

    /**
     * Sends one Volley POST and handles the reply in the listeners on the main thread. Each call
     * makes its own progress dialog and database helper, which the callbacks capture.
     */
    public void getRecentLead(){

        final Utility util = new Utility(getActivity());
        final UrlClass urlClass = new UrlClass(getActivity());
        final ProgressDialog progress = new ProgressDialog(getActivity());
        final LeadDataOfflineDatabase db=new LeadDataOfflineDatabase(getActivity());

        try {
            // The swipe layout shows its own spinner, so the modal dialog is only for loads not
            // started by a swipe; an exception from showing it is swallowed so the request is
            // still queued.
            if (!swipeToRefresh) {
                progress.setMessage("Please Wait....");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(false);
                progress.show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.getrecentLeads,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("VolleySelfieAttendance ", " Response" + response);
                        try {
                            // The dialog is dismissed first, so no later branch leaves it on
                            // screen.
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                            if (response != null) {
                                dataList = new ArrayList<RecentleadModel>();
                                recentleadModel = new RecentleadModel();

                                // Three special replies: any reply containing "Message" is toasted
                                // as it is, exactly "tokenexpired" opens login, and exactly "null"
                                // matches neither inner branch, so nothing is shown and the
                                // current list is kept. Any other reply is parsed as lead JSON.
                                if (response.contains("Message") || response.equals("null") || response.equals("tokenexpired")) {

                                    if (response.contains("Message") && !response.equals("null")) {

                                        if (swipeToRefresh) {
                                            swipeRefreshLayout.setRefreshing(false);
                                            swipeToRefresh = false;
                                        }
                                        showToast(response);

                                    } else if (response.toString().equals("tokenexpired")) {
                                        // The host activity is finished so that Back from login
                                        // does not return here; requireNonNull throws if the
                                        // fragment is detached, and the outer catch takes that.
                                        Intent i = new Intent(getActivity(), LoginActivity.class);
                                        startActivity(i);
                                        Objects.requireNonNull(getActivity()).finish();

                                    }

                                } else {

                                    // Expected shape is {"table": [...]}; getString turns a nested
                                    // array into its JSON text, so the value parses whether it is
                                    // an array or a string holding one.
                                    JSONObject jsonObject = new JSONObject(response);

                                    String table = jsonObject.getString("table");
                                    JSONArray arr = new JSONArray(table);

                                    for (int i = 0; i < arr.length(); i++) {

                                        // Every key below is read with getString, which throws if
                                        // the key is absent. One incomplete lead aborts the loop
                                        // into the catch: earlier leads are already written to the
                                        // database, but nothing new is bound to the list.
                                        JSONObject jsonObject2 = arr.getJSONObject(i);
                                        RecentleadModel rlm = new RecentleadModel();

                                        // Each value is stored as text, so a number such as 25000
                                        // becomes "25000" and a JSON null becomes "null".
                                        rlm.setContactPerson(jsonObject2.getString("contactPerson"));
                                        rlm.setleadstatus(jsonObject2.getString("leadStatusName"));
                                        rlm.setRecentClientName(jsonObject2.getString("clientName"));
                                        rlm.setEmployeeCode(jsonObject2.getString("employeeCode"));
                                        rlm.setProposalDate(jsonObject2.getString("proposalDate"));
                                        rlm.setLeadDate(jsonObject2.getString("createdAt"));

                                        rlm.setrecentleadloc(jsonObject2.getString("area"));
                                        rlm.setrecentleadamt(jsonObject2.getString("businessAmount"));
                                        rlm.setrecentleadphone(jsonObject2.getString("mobile"));
                                        rlm.setrecentleaddesignation(jsonObject2.getString("designation"));
                                        rlm.setrecentleadtelephone(jsonObject2.getString("telephone"));
                                        rlm.setrecentleadsourcevalue(jsonObject2.getString("leadSourceName"));
                                        rlm.setrecentleadsourceid(jsonObject2.getString("leadSourceId"));
                                        rlm.setrecentleadstagevalue(jsonObject2.getString("leadStageName"));
                                        rlm.setrecentleadstageid(jsonObject2.getString("leadStageId"));
                                        rlm.setrecentleadaddress(jsonObject2.getString("address"));
                                        rlm.setrecentleadpincode(jsonObject2.getString("pincode"));
                                        rlm.setrecentleadcityvalue(jsonObject2.getString("cityName"));
                                        rlm.setrecentleadcityid(jsonObject2.getString("cityId"));
                                        rlm.setrecentleadrenewalDate(jsonObject2.getString("renewalDate"));
                                        rlm.setrecentleadcompanySize(jsonObject2.getString("companySize"));
                                        rlm.setrecentleadindustryType(jsonObject2.getString("industryName"));
                                        rlm.setrecentleadindustrytypeid(jsonObject2.getString("industryTypeId"));
                                        rlm.setrecentleadwebsite(jsonObject2.getString("website"));


                                        rlm.setrecentleadbuddyAccompanied(jsonObject2.getString("buddyAccompanied"));
                                        rlm.setrecentleadcurrentVendor(jsonObject2.getString("currentVendor"));
                                        rlm.setrecentleadremark(jsonObject2.getString("remark"));
                                        rlm.setrecentleadcompanyProfileDate(jsonObject2.getString("companyProfileDate"));
                                        rlm.setrecentleadexpectedClosureDate(jsonObject2.getString("expectedClosureDate"));

                                        rlm.setrecentleadAssignedTo(jsonObject2.getString("assignName"));
                                        rlm.setrecentleadassignedtoid(jsonObject2.getString("assingTo"));
                                        rlm.setrecentleadstatusid(jsonObject2.getString("leadStatusId"));
                                        rlm.setrecentleadid(jsonObject2.getString("leadId"));

                                        rlm.setrecentleademail(jsonObject2.getString("email"));

                                        // cache the lead for its detail screen (followlead_fragment reads LeadDetailsDB)
                                        db.open();
                                        // Here the call with this lead's id comes just before each
                                        // insert, while the AsyncTask path instead calls
                                        // deleteAllRecords once before its loop. The database is
                                        // opened and closed around each lead.
                                        db.deleteRecord(rlm.getrecentleadid());
                                        // Arguments are positional and must match insertRecord's
                                        // order: area comes between address and pincode, amount
                                        // after website, and proposal date after remark. Employee
                                        // code and lead date are not passed.
                                        db.insertRecord(rlm.getrecentleadid(), rlm.getRecentClientName(), rlm.getleadstatus(), rlm.getrecentleadstatusid(), rlm.getContactPerson(), rlm.getrecentleadphone(), rlm.getrecentleademail(), rlm.getrecentleaddesignation(), rlm.getrecentleadtelephone(), rlm.getrecentleadsourcevalue(), rlm.getrecentleadsourceid(), rlm.getrecentleadstagevalue(), rlm.getrecentleadstageid(), rlm.getrecentleadaddress(), rlm.getrecentleadloc(), rlm.getrecentleadpincode(), rlm.getrecentleadcityvalue(), rlm.getrecentleadcityid(), rlm.getrecentleadrenewalDate(), rlm.getrecentleadcompanySize(), rlm.getrecentleadindustryType(), rlm.getrecentleadindustrytypeid(), rlm.getrecentleadwebsite(), rlm.getrecentleadamt(), rlm.getrecentleadbuddyAccompanied(), rlm.getrecentleadcurrentVendor(), rlm.getrecentleadremark(), rlm.getProposalDate(), rlm.getrecentleadcompanyProfileDate(), rlm.getrecentleadexpectedClosureDate(), rlm.getrecentleadAssignedTo(), rlm.getrecentleadassignedtoid());
                                        db.close();

                                        dataList.add(rlm);

                                    }

                                    // Logs how many rows the offline store now holds after this
                                    // reply.
                                    db.open();
                                    Log.i("LeadOffline#", " count" + db.QueryNumEntries());

                                    if (dataList.size() > 0) {

                                        // A non-empty reply hides the no-data label; a fresh
                                        // adapter is created over the new rows on each load.
                                        tv_recent_lead_no_data.setVisibility(View.GONE);

                                        recentleadAdapter = new RecentleadAdapter(getActivity(), dataList);
                                        recentleadrecycler.setAdapter(recentleadAdapter);
                                        recentleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        recentleadrecycler.setHasFixedSize(true);
                                        recentleadAdapter.notifyDataSetChanged();

                                        // The filter is attached only after binding and captures
                                        // this exact list, so searches run over the rows of this
                                        // reply.
                                        addTextListener(dataList);

                                        if (swipeToRefresh) {
                                            swipeRefreshLayout.setRefreshing(false);
                                            swipeToRefresh = false;
                                        }

                                    } else {

                                        // Reached for {"table": []}: the label is shown and a null
                                        // adapter clears any rows from an earlier load.
                                        tv_recent_lead_no_data.setVisibility(View.VISIBLE);
                                        recentleadrecycler.setAdapter(null);
                                        if (swipeToRefresh) {
                                            swipeRefreshLayout.setRefreshing(false);
                                            swipeToRefresh = false;
                                        }

                                        Toast.makeText(getActivity(), "No record found !!", Toast.LENGTH_SHORT).show();

                                    }

                                }
                            } else {
                                // A null reply is handled like a connection failure: the list is
                                // cleared and an alert is shown instead of a toast.
                                recentleadrecycler.setAdapter(null);
                                if (swipeToRefresh) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh = false;
                                }
                                ShowAlertDialog(getActivity(), "Lead Report", "Unable to load records, please check your internet connection !!", false);

                            }

                        } catch (Exception e) {
                            // Any JSON or view error lands here; only the dialog is dismissed, and
                            // the list keeps what it showed before.
                            e.fillInStackTrace();
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                        }

                    }

                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Called for timeouts, connection errors and HTTP error statuses; the list
                        // is left untouched and a toast is shown.
                        Log.i("ErrorSelfieAttendance ", "Response" + error);
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        if (swipeToRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh = false;
                        }
                        showToast("Unable to load records, please check your internet connection !!");

                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // If the session gave no token, the header is sent as "Bearer null".
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new ArrayMap<>();
                // The form body has a single field, Action=3; the AsyncTask path passes the same
                // "3" to getLeadResponse.
                params.put("Action", "3");
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
        // A 10000 ms timeout with zero retries means one attempt per fetch, after which the error
        // listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Same fetch done with an AsyncTask: getLeadResponse runs off the main thread and all view
     * work happens in onPostExecute. The field initializers run when the task is created and need
     * the fragment attached to an activity.
     */
    private class GetRecentLeads extends AsyncTask<String, String, Void> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible to the main thread.
         */
        String response;
        ProgressDialog progress;
        final Utility util = new Utility(getActivity());
        final UrlClass urlClass = new UrlClass(getActivity());
        LeadDataOfflineDatabase db=new LeadDataOfflineDatabase(getActivity());

        @Override
        protected void onPreExecute() {

            try {
                progress = new ProgressDialog(getActivity());

                // As in getRecentLead, the modal dialog is skipped when the swipe spinner is
                // already showing.
                if (!swipeToRefresh) {
                    progress.setMessage("Please Wait....");
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setCancelable(false);
                    progress.show();
                }

            } catch (Exception e) {
                e.fillInStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) throws NullPointerException {

            try {
                // Any exception leaves response null, which onPostExecute reports with the
                // connection alert.
                response = util.getLeadResponse(urlClass.getrecentLeads, token, "3");
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }

                if (response != null) {
                    dataList = new ArrayList<RecentleadModel>();
                    recentleadModel = new RecentleadModel();

                    if (response.contains("Message") || response.equals("null") || response.equals("tokenexpired")) {

                        if (response.contains("Message") && !response.equals("null")) {

                            if (swipeToRefresh) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh = false;
                            }
                            showToast(response);

                        } else if (response.toString().equals("tokenexpired")) {
                            Intent i = new Intent(getActivity(), LoginActivity.class);
                            startActivity(i);
                            Objects.requireNonNull(getActivity()).finish();
                        }

                    } else {

                        // The whole offline table is cleared once before parsing, so after a full
                        // parse it holds only the leads in this reply. If a lead fails to parse
                        // part way, only the leads before it remain.
                        db.open();
                        db.deleteAllRecords();
                        db.close();

                        JSONObject jsonObject = new JSONObject(response);

                        String table = jsonObject.getString("table");
                        JSONArray arr = new JSONArray(table);

                        for (int i = 0; i < arr.length(); i++) {

                            JSONObject jsonObject2 = arr.getJSONObject(i);
                            RecentleadModel rlm = new RecentleadModel();

                            rlm.setContactPerson(jsonObject2.getString("contactPerson"));
                            rlm.setleadstatus(jsonObject2.getString("leadStatusName"));
                            rlm.setRecentClientName(jsonObject2.getString("clientName"));
                            rlm.setEmployeeCode(jsonObject2.getString("employeeCode"));
                            rlm.setProposalDate(jsonObject2.getString("proposalDate"));
                            rlm.setLeadDate(jsonObject2.getString("createdAt"));

                            rlm.setrecentleadloc(jsonObject2.getString("area"));
                            rlm.setrecentleadamt(jsonObject2.getString("businessAmount"));
                            rlm.setrecentleadphone(jsonObject2.getString("mobile"));
                            rlm.setrecentleaddesignation(jsonObject2.getString("designation"));
                            rlm.setrecentleadtelephone(jsonObject2.getString("telephone"));
                            rlm.setrecentleadsourcevalue(jsonObject2.getString("leadSourceName"));
                            rlm.setrecentleadsourceid(jsonObject2.getString("leadSourceId"));
                            rlm.setrecentleadstagevalue(jsonObject2.getString("leadStageName"));
                            rlm.setrecentleadstageid(jsonObject2.getString("leadStageId"));
                            rlm.setrecentleadaddress(jsonObject2.getString("address"));
                            rlm.setrecentleadpincode(jsonObject2.getString("pincode"));
                            rlm.setrecentleadcityvalue(jsonObject2.getString("cityName"));
                            rlm.setrecentleadcityid(jsonObject2.getString("cityId"));
                            rlm.setrecentleadrenewalDate(jsonObject2.getString("renewalDate"));
                            rlm.setrecentleadcompanySize(jsonObject2.getString("companySize"));
                            rlm.setrecentleadindustryType(jsonObject2.getString("industryName"));
                            rlm.setrecentleadindustrytypeid(jsonObject2.getString("industryTypeId"));
                            rlm.setrecentleadwebsite(jsonObject2.getString("website"));


                            rlm.setrecentleadbuddyAccompanied(jsonObject2.getString("buddyAccompanied"));
                            rlm.setrecentleadcurrentVendor(jsonObject2.getString("currentVendor"));
                            rlm.setrecentleadremark(jsonObject2.getString("remark"));
                            rlm.setrecentleadcompanyProfileDate(jsonObject2.getString("companyProfileDate"));
                            rlm.setrecentleadexpectedClosureDate(jsonObject2.getString("expectedClosureDate"));

                            rlm.setrecentleadAssignedTo(jsonObject2.getString("assignName"));
                            rlm.setrecentleadassignedtoid(jsonObject2.getString("assingTo"));
                            rlm.setrecentleadstatusid(jsonObject2.getString("leadStatusId"));
                            rlm.setrecentleadid(jsonObject2.getString("leadId"));

                            rlm.setrecentleademail(jsonObject2.getString("email"));

                            db.open();
                            // Same positional order as in getRecentLead; the table was emptied
                            // above, so no delete is needed per lead.
                            db.insertRecord(rlm.getrecentleadid(), rlm.getRecentClientName(), rlm.getleadstatus(), rlm.getrecentleadstatusid(), rlm.getContactPerson(), rlm.getrecentleadphone(), rlm.getrecentleademail(), rlm.getrecentleaddesignation(), rlm.getrecentleadtelephone(), rlm.getrecentleadsourcevalue(), rlm.getrecentleadsourceid(), rlm.getrecentleadstagevalue(), rlm.getrecentleadstageid(), rlm.getrecentleadaddress(), rlm.getrecentleadloc(), rlm.getrecentleadpincode(), rlm.getrecentleadcityvalue(), rlm.getrecentleadcityid(), rlm.getrecentleadrenewalDate(), rlm.getrecentleadcompanySize(), rlm.getrecentleadindustryType(), rlm.getrecentleadindustrytypeid(), rlm.getrecentleadwebsite(), rlm.getrecentleadamt(), rlm.getrecentleadbuddyAccompanied(), rlm.getrecentleadcurrentVendor(), rlm.getrecentleadremark(), rlm.getProposalDate(), rlm.getrecentleadcompanyProfileDate(), rlm.getrecentleadexpectedClosureDate(), rlm.getrecentleadAssignedTo(), rlm.getrecentleadassignedtoid());
                            db.close();

                            dataList.add(rlm);

                        }

                        db.open();
                        Log.i("LeadOffline#", " count" + db.QueryNumEntries());

                        // Unlike getRecentLead, this path does not change the no-data label in
                        // either branch.
                        if (dataList.size() > 0) {

                            recentleadAdapter = new RecentleadAdapter(getActivity(), dataList);
                            recentleadrecycler.setAdapter(recentleadAdapter);
                            recentleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recentleadrecycler.setHasFixedSize(true);
                            recentleadAdapter.notifyDataSetChanged();

                            addTextListener(dataList);

                            if (swipeToRefresh) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh = false;
                            }

                        } else {
                            recentleadrecycler.setAdapter(null);
                            if (swipeToRefresh) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh = false;
                            }

                            Toast.makeText(getActivity(), "No record found !!", Toast.LENGTH_SHORT).show();

                        }

                    }
                } else {
                    recentleadrecycler.setAdapter(null);
                    if (swipeToRefresh) {
                        swipeRefreshLayout.setRefreshing(false);
                        swipeToRefresh = false;
                    }
                    ShowAlertDialog(getActivity(), "Lead Report", "Unable to load records, please check your internet connection !!", false);

                }

                super.onPostExecute(result);
            } catch (Exception e) {
                e.fillInStackTrace();
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }

    /**
     * On every keystroke, the text is lowercased and matched with contains against client name,
     * lead date and address. The else-if chain adds a row at most once even if several fields
     * match. Example: typing "Pune" searches for "pune" and keeps a row whose address holds "Pune"
     * but whose client is "Acme". Empty text matches every row, because contains("") is true, so
     * clearing the box brings back the full list.
     */
    private void addTextListener(ArrayList<RecentleadModel> filteredList) {
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                String text = s.toString().toLowerCase();

                // This local list shadows the field of the same name, and a new adapter is built
                // over it for each change.
                ArrayList<RecentleadModel> list = new ArrayList<RecentleadModel>();
                for (RecentleadModel rm : filteredList) {

                    if (rm.getRecentClientName().toLowerCase().contains(text)) {
                        list.add(rm);
                    }else if (rm.getLeadDate().toLowerCase().contains(text)) {
                        list.add(rm);
                    }else if (rm.getrecentleadaddress().toLowerCase().contains(text)) {
                        list.add(rm);
                    }
                }

                RecentleadAdapter dA = new RecentleadAdapter(getActivity(), list);

                recentleadrecycler.setLayoutManager(new LinearLayoutManager(
                        getActivity()));
                recentleadrecycler.setAdapter(dA);
                dA.notifyDataSetChanged();

            }

        });

    }

    /**
     * Reports only whether some network is in the connected state; the server itself is not
     * contacted.
     */
    public boolean isInternetWorking() {
        return isconnected();
    }

    /**
     * Goes through every network the manager reports and returns true at the first one that is
     * CONNECTED; a null manager or a null array gives false.
     */
    boolean isconnected() {
        ConnectivityManager connectivitymanager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivitymanager != null) {
            NetworkInfo[] info = connectivitymanager.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo networkinfo : info) {
                    if (networkinfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows a one-button alert. A null isSuccess shows no icon, true shows the success drawable
     * and false the fail drawable; the OK button only closes the dialog.
     */
    public void ShowAlertDialog(Context context, String title, String msg, Boolean isSuccess) {

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);

        if (isSuccess != null) {
            alertDialog.setIcon((isSuccess) ? R.drawable.success : R.drawable.fail);
        }

        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Reads "token" from the session's user info map; any exception is swallowed and leaves token
     * as it was, which is null before the first successful read.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(getActivity());
            token = (String) session.getUserInfo().get("token");

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Rereads the token on every start, so a token saved elsewhere is in place before onResume
     * sends the next request.
     */
    @Override
    public void onStart() {
        super.onStart();
        sessionManager();
    }

    /**
     * Short toast on the host activity, used for server "Message" replies and request errors.
     */
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

}

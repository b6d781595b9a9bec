/*
 * Shows the list of overdue opportunities. When the view is created, it reads the auth token from
 * the session, checks that some network is connected, and posts ACTION=OVERDUE to the opportunity
 * list URL through a shared Volley queue. The response handler parses the "table" JSON array into
 * allleadModel_opp items and replaces each item's row in the offline database. It then sorts the
 * items by opportunity name, binds them to the RecyclerView and attaches a search filter. The
 * swipeToRefresh flag is shared by the refresh listener, the request and every handler: it
 * suppresses the blocking progress dialog, and each exit path uses it to stop the refresh spinner
 * and reset it. A "tokenexpired" reply sends the user to LoginActivity and finishes the host
 * activity.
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

import androidx.fragment.app.Fragment;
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
import com.lantarel.smarterp.activities.LoginActivity;
import com.lantarel.smarterp.activities.VolleySingleton;
import com.lantarel.smarterp.adapters.AllleadAdapter_opp;
import com.lantarel.smarterp.databases.OpportunityDataOfflineDatabase;
import com.lantarel.smarterp.models.allleadModel;
import com.lantarel.smarterp.models.allleadModel_opp;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the view references, the bearer token and the last fetched list; all of them are filled in
 * onCreateView and in the network callbacks rather than in a constructor.
 */
public class Opportunity_overdue_fragment extends Fragment {
    UrlClass urlClass;
    RecyclerView allleadrecycler;
    allleadModel allleadmodel;
    AllleadAdapter_opp allleadadapter;
    ProgressDialog dialog;
    SessionManager session;
    /**
     * Bearer token from SessionManager, set by sessionManager() and read again in onStart, then
     * sent in the Authorization header of each request.
     */
    String token;
    EditText etSearch,search;
    /**
     * True while a swipe-triggered load is in flight; it makes getOpportunityList skip the modal
     * dialog, and each response path resets it after stopping the spinner.
     */
    boolean swipeToRefresh = false;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView tv_recent_lead_no_data;
    /**
     * Rebuilt from scratch on every parsed response, so a refresh replaces the old items instead
     * of appending to them.
     */
    ArrayList<allleadModel_opp> dataList;
    ArrayList<allleadModel> list;
    ArrayList li = new ArrayList();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pipelined_activity, container, false);
        allleadrecycler = (RecyclerView) view.findViewById(R.id.allleadrecyclerview);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_opp);
        dialog = new ProgressDialog(getActivity());
        search = (EditText)view.findViewById(R.id.etSearch);
        tv_recent_lead_no_data =(TextView)view.findViewById(R.id.tv_recent_lead_no_data);
        urlClass = new UrlClass(getActivity());
        list = new ArrayList<>();
        // Runs before the first request so the token field is already populated when Volley asks
        // for the headers.
        sessionManager();
        // With no connected network only an alert is shown and no request is sent; a later swipe
        // still calls getOpportunityList directly.
        if (!isInternetWorking()) {
            ShowAlertDialog(getActivity(), getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription),false);
        } else {
            getOpportunityList();
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                Log.i("SwipeRefresh ", " executed");
                // The flag must be set before the call so the modal progress dialog is not shown
                // on top of the swipe spinner.
                swipeToRefresh = true;
                getOpportunityList();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary
                , android.R.color.holo_green_dark
                , android.R.color.holo_orange_dark
                , android.R.color.holo_blue_dark);

        return view;
    }
    /**
     * Returns exactly what isconnected returns; it is only a wrapper.
     */
    public boolean isInternetWorking() {
        boolean success = false;
        if (isconnected()) {
            success = true;
        } else {
            success = false;
        }
        return success;
    }
    /**
     * Builds and queues the overdue-list POST request; all UI updates happen later in its
     * listeners, which Volley delivers on the main thread.
     */
    public void getOpportunityList() {
        // One database helper per load; each row below opens and closes it around its own delete
        // and insert.
        final OpportunityDataOfflineDatabase db = new OpportunityDataOfflineDatabase(getActivity());
        // Only a normal load shows the non-cancelable spinner dialog; a swipe load relies on the
        // SwipeRefreshLayout indicator instead.
        if (!swipeToRefresh){
            dialog.setMessage("Please Wait....");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.show();
        }
        final StringRequest request = new StringRequest(Request.Method.POST, urlClass.getOpportunityList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("OppOverDue ", "success " + response);
                try {
                    if (response!=null) {
                        // The dialog is closed before parsing, so a parse failure further down
                        // cannot leave it on screen.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }
                        dataList = new ArrayList<>();
                        allleadmodel = new allleadModel();
                        // The branches are tried in order: a JSON object with a "table" key is
                        // parsed, then any text containing "Message", then the exact text
                        // "tokenexpired". A reply like {"Message":"No access"} has no table and is
                        // shown raw as a toast. A reply matching no branch leaves the list as it
                        // was.
                        if (!response.equals("null") && hasTable(response)) {

                            JSONObject jsonObject = new JSONObject(response);
                            // getString returns the table's JSON text, which is parsed again into
                            // a JSONArray, so the key must hold an array or string form of one.
                            String table = jsonObject.getString("table");
                            JSONArray jsonTable = new JSONArray(table);
                            for (int i = 0; i < jsonTable.length(); i++) {
                                // Each getString below throws JSONException if its key is absent.
                                // That jumps to the catch, so one incomplete row drops the whole
                                // response, including rows already cached in this loop.
                                JSONObject object = jsonTable.getJSONObject(i);
                                // This local variable shadows the allleadmodel field, so only the
                                // new item is filled here.
                                allleadModel_opp allleadmodel = new allleadModel_opp();

                                allleadmodel.setLeadName(object.getString("contactNo"));
                                allleadmodel.setallleadcompany(object.getString("clientName"));
                                allleadmodel.setLeadAmount(object.getString("businessAmount"));
                                allleadmodel.setLeadStage(object.getString("leadStageName"));
                                allleadmodel.setallleaddate(object.getString("createdAt"));
                                allleadmodel.setallleadloc(object.getString("area"));
                                allleadmodel.setEmployeeCode(object.getString("employeeCode"));
                                allleadmodel.setallleadid(object.getString("leadId"));
                                allleadmodel.setallleadcompid(object.getString("compId"));
                                allleadmodel.setallleaduserid(object.getString("userId"));
                                allleadmodel.setallleadsourceid(object.getString("leadSourceId"));
                                allleadmodel.setallleadstatusid(object.getString("leadStatusId"));
                                allleadmodel.setallleadstageid(object.getString("leadStageId"));
                                allleadmodel.setallleadindustrytypeid(object.getString("industryTypeId"));
                                allleadmodel.setIndustryName(object.getString("industryName"));

                                allleadmodel.setallleaddesignation(object.getString("designation"));
                                allleadmodel.setallleademail(object.getString("email"));
                                allleadmodel.setallleadmobile(object.getString("mobile"));
                                allleadmodel.setallleadtelephone(object.getString("telephone"));
                                allleadmodel.setallleadaddress(object.getString("address"));
                                allleadmodel.setallleadpincode(object.getString("pincode"));
                                allleadmodel.setallleadcityid(object.getString("cityId"));
                                allleadmodel.setCityName(object.getString("cityName"));
                                allleadmodel.setallleadassignto(object.getString("assignName"));
                                allleadmodel.setallleadbuddyaccom(object.getString("buddyAccompanied"));
                                allleadmodel.setallleadcurrentvendor(object.getString("currentVendor"));
                                allleadmodel.setallleadcompsize(object.getString("companySize"));
                                allleadmodel.setallleadremark(object.getString("remark"));
                                allleadmodel.setallleadwebsite(object.getString("website"));
                                allleadmodel.setallleadrenewaldate(object.getString("renewalDate"));
                                allleadmodel.setallleadproposaldate(object.getString("proposalDate"));
                                allleadmodel.setallleadexptclosuredate(object.getString("expectedClosureDate"));
                                allleadmodel.setallleadcompprofile(object.getString("companyProfileDate"));
                                allleadmodel.setallleadcreatedby(object.getString("createdBy"));
                                allleadmodel.setallleadmodifiedat(object.getString("modifiedAt"));
                                allleadmodel.setallleadmodifiedby(object.getString("modifiedBy"));
                                allleadmodel.setallleadoppvalue(object.getString("opportunityValue"));
                                allleadmodel.setallleadoppname(object.getString("opportunityName"));
                                allleadmodel.setallleadisopp(object.getString("isOpportunity"));
                                allleadmodel.setallleadsourcename(object.getString("leadSourceName"));
                                allleadmodel.setallleadstatusname(object.getString("leadStatusName"));

                                // cache the opportunity for its detail screen (followlead_fragment reads OppDetailstbl)
                                db.open();
                                // Deleting by lead id before inserting keeps a single cached row
                                // per lead, even when the same opportunity arrives on every
                                // refresh.
                                db.deleteRecord(allleadmodel.getallleadid());
                                db.insertRecord(allleadmodel.getallleadid(), allleadmodel.getallleadcompany(), allleadmodel.getallleadstatusname(), allleadmodel.getallleadstatusid(), allleadmodel.getLeadName(), allleadmodel.getallleadmobile(), allleadmodel.getallleademail(), allleadmodel.getallleaddesignation(), allleadmodel.getallleadtelephone(), allleadmodel.getallleadsourcename(), allleadmodel.getallleadsourceid(), allleadmodel.getLeadStage(), allleadmodel.getallleadstageid(), allleadmodel.getallleadaddress(), allleadmodel.getallleadloc(), allleadmodel.getallleadpincode(), allleadmodel.getCityName(), allleadmodel.getallleadcityid(), allleadmodel.getallleadrenewaldate(), allleadmodel.getallleadcompsize(), allleadmodel.getIndustryName(), allleadmodel.getallleadindustrytypeid(), allleadmodel.getallleadwebsite(), allleadmodel.getLeadAmount(), allleadmodel.getallleadbuddyaccom(), allleadmodel.getallleadcurrentvendor(), allleadmodel.getallleadremark(), allleadmodel.getallleadproposaldate(), allleadmodel.getallleadcompprofile(), allleadmodel.getallleadexptclosuredate(), allleadmodel.getallleadassignedto(), allleadmodel.getallleadassignedto());
                                db.close();

                                dataList.add(allleadmodel);
                            }
                            // An empty "table" array takes the else branch, which clears the list
                            // and shows the no-data text.
                            if (dataList.size() > 0) {
                                tv_recent_lead_no_data.setVisibility(View.GONE);

                                // Case-insensitive ordering by opportunity name; for example
                                // "beta", "Alpha" and "Gamma" end up as "Alpha", "beta", "Gamma".
                                Collections.sort(dataList, new Comparator<allleadModel_opp>() {
                                    @Override
                                    public int compare(allleadModel_opp data1, allleadModel_opp data2) {
                                        return data1.getallleadoppname().compareToIgnoreCase(data2.getallleadoppname());
                                    }
                                });

                                // A new adapter is created for every load rather than the existing
                                // one being updated.
                                allleadadapter = new AllleadAdapter_opp(getActivity(), dataList);
                                allleadrecycler.setAdapter(allleadadapter);
                                allleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                                allleadrecycler.setHasFixedSize(true);
                                allleadadapter.notifyDataSetChanged();
                                // The filter is given the sorted list, so search results keep the
                                // alphabetical order.
                                addTextListener(dataList);
                                if (swipeToRefresh) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh = false;
                                }
                            } else {
                                tv_recent_lead_no_data.setVisibility(View.VISIBLE);
                                // Setting a null adapter removes stale rows from a previous load
                                // when the new result is empty.
                                allleadrecycler.setAdapter(null);
                                if (swipeToRefresh) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh = false;
                                }
                                Toast.makeText(getActivity(), "No record found !!", Toast.LENGTH_SHORT).show();
                            }
                        } else if (response.contains("Message") && !response.equals("null")) {
                            if (swipeToRefresh) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh = false;
                            }
                            showToast(response);
                        } else if (response.toString().equals("tokenexpired")) {
                            if (swipeToRefresh) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh = false;
                            }
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            // If the fragment has been detached, getActivity returns null and
                            // requireNonNull throws; the catch below absorbs that.
                            Objects.requireNonNull(getActivity()).finish();
                        }
                    }
                    else {
                        // A null body takes this branch: the dialog is closed, the list is emptied
                        // and an alert is shown instead of a toast.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }
                        allleadrecycler.setAdapter(null);
                        if (swipeToRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh = false;
                        }
                        ShowAlertDialog(getActivity(),"Attendance Report","Unable to load records, please check your internet connection !!",false);
                    }

                } catch (Exception e) {
                    // Only refreshes the exception's stack trace; nothing is logged or shown, and
                    // the catch closes the dialog but leaves any swipe spinner as it is.
                    e.fillInStackTrace();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, connection failures and HTTP error statuses arrive here instead of in
                // onResponse.
                Log.i("OppOverdue ", "error " + error);
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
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
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + token);
                return params;

            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ACTION","OVERDUE");
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
        // no retries
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    /**
     * An AsyncTask alternative that fetches the same URL through Utility.getHttpResponse with the
     * token. It parses only client name, amount and stage, and it neither sorts, caches nor
     * attaches the search filter.
     */
    private class GetRecentLeads extends AsyncTask<String, String, Void> {
        ProgressDialog progress;
        /**
         * Built when the task object is created, so the fragment must be attached at that point
         * for getActivity to return a context.
         */
        final Utility util = new Utility(getActivity());
        String response;

        @Override
        protected void onPreExecute() {
            try {
                progress = new ProgressDialog(getActivity());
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
        protected Void doInBackground(String... strings) throws NullPointerException {
            try {
                response = util.getHttpResponse(urlClass.getOpportunityList, token);
            }
            catch (Exception e){

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                // progress is always created in onPreExecute, so it is non-null here even when it
                // was never shown.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                if (response!=null) {
                    dataList = new ArrayList<>();
                    allleadmodel = new allleadModel();
                    // All three special replies are excluded before parsing, so only other
                    // non-null text is treated as JSON with a "table" key.
                    if (!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")) {

                        JSONObject jsonObject = new JSONObject(response);
                        String table = jsonObject.getString("table");
                        JSONArray jsonTable = new JSONArray(table);
                        for (int i = 0; i < jsonTable.length(); i++) {
                            JSONObject object = jsonTable.getJSONObject(i);
                            allleadModel_opp allleadmodel = new allleadModel_opp();

                            // Here the client name goes into the lead-name slot, which is the
                            // field the adapter receives for each row.
                            allleadmodel.setLeadName(object.getString("clientName"));
                            allleadmodel.setLeadAmount(object.getString("businessAmount"));
                            allleadmodel.setLeadStage(object.getString("leadStageName"));
                            dataList.add(allleadmodel);
                        }
                        if (dataList.size() > 0) {
                            allleadadapter = new AllleadAdapter_opp(getActivity(), dataList);
                            allleadrecycler.setAdapter(allleadadapter);
                            allleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                            allleadrecycler.setHasFixedSize(true);
                            allleadadapter.notifyDataSetChanged();
                            if (swipeToRefresh) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh = false;

                            }
                        } else {

                            allleadrecycler.setAdapter(null);
                            if (swipeToRefresh) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh = false;

                            }
                            Toast.makeText(getActivity(), "No record found !!", Toast.LENGTH_SHORT).show();
                        }
                    } else if (response.contains("Message") && !response.equals("null")) {
                        if (swipeToRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh = false;

                        }
                        showToast(response);
                    } else if (response.toString().equals("tokenexpired")) {
                        if (swipeToRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh = false;

                        }
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }
                else {
                    allleadrecycler.setAdapter(null);
                    if (swipeToRefresh) {
                        swipeRefreshLayout.setRefreshing(false);
                        swipeToRefresh = false;
                    }
                    ShowAlertDialog(getActivity(),"Attendance Report","Unable to load records, please check your internet connection !!",false);
                }

                super.onPostExecute(result);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }
    /**
     * Attaches a watcher that rebuilds the visible list on every keystroke from the list passed
     * in. A row is kept when its company or date contains the query, ignoring case; for example,
     * "acme" matches company "ACME Ltd". An empty query matches every row, because contains("") is
     * true, which restores the full list.
     */
    private void addTextListener(ArrayList<allleadModel_opp> filteredList) {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = s.toString().toLowerCase();
                ArrayList<allleadModel_opp> filterlist = new ArrayList<allleadModel_opp>();
                for(allleadModel_opp search :filteredList){
                    // The else-if keeps a row from being added twice when both its company and its
                    // date match.
                    if(search.getallleadcompany().toLowerCase().contains(query)){
                        filterlist.add(search);
                    }
                    else if(search.getallleaddate().toLowerCase().contains(query)){
                        filterlist.add(search);
                    }
                }
                // A fresh adapter is bound for every keystroke instead of the main adapter being
                // filtered.
                AllleadAdapter_opp searchadapter = new AllleadAdapter_opp(getActivity(),filterlist);
                allleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                allleadrecycler.setAdapter(searchadapter);
                searchadapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    /**
     * Returns true as soon as any network reported by ConnectivityManager is in the CONNECTED
     * state; a null manager or a null info array yields false.
     */
    boolean isconnected()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                        return true;
        }
        return false;

    }

    /**
     * Shows a one-button alert; a null success shows no icon, true shows the success icon and
     * false shows the fail icon.
     */
    public void ShowAlertDialog(Context context, String Title, String Message, Boolean success) {
        // create an alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog is created first and then configured directly, so the builder itself carries
        // no settings.
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(Title);
        alertDialog.setMessage(Message);
        if (success != null) {
            alertDialog.setIcon((success) ? R.drawable.success : R.drawable.fail);
        }
        // The click handler is empty; pressing OK only closes the dialog.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // show alert
        alertDialog.show();
    }
    /**
     * Loads the token from the stored user info; if reading the session throws, the token keeps
     * its previous value, which is null on the first call.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(getActivity());
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    /**
     * Reads the token again each time the fragment starts, so later requests pick up a token
     * stored after the view was first created.
     */
    public void onStart() {
        super.onStart();
        sessionManager();
    }
    /**
     * Short toast used both for raw server "Message" replies and for the network error text.
     */
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
    /**
     * Any parse failure returns false, so plain-text replies such as "tokenexpired" or "null" fall
     * through to the later branches instead of throwing.
     */
    private boolean hasTable(String response) {
        try {
            return new JSONObject(response).has("table");
        } catch (Exception e) {
            return false;
        }
    }
}

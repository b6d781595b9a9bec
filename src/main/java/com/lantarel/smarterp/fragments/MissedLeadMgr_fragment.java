/*
 * Loads the missed leads of one reporting user from the server and shows them in a searchable,
 * swipe-refreshable list. A load starts when the fragment becomes visible to the user:
 * setUserVisibleHint handles it once the fragment is added, and onViewCreated covers a hint that
 * arrived earlier. getMissedLead POSTs ReportingUserId with a bearer token through the shared
 * Volley queue. The response handler sorts the body into a lead table, a "Message" text, the
 * literal "null" or "tokenexpired", then fills the RecyclerView or reacts. The swipeToRefresh flag
 * is shared by the swipe listener and both Volley callbacks, and decides whether the blocking
 * dialog or the swipe spinner marks a load.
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

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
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
import com.lantarel.smarterp.adapters.RecentleadMgrAdapter;
import com.lantarel.smarterp.databases.MissedLeadDataOfflineDatabase;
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

/**
 * The listener that actually reloads on swipe is the anonymous one registered in onCreateView;
 * this class's own onRefresh override is empty.
 */
public class MissedLeadMgr_fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecentleadMgrAdapter recentleadAdapter;
    RecentleadModel recentleadModel;
    /**
     * Replaced with a new list on each parsed response; a search watcher keeps a reference to the
     * list it was given, not to this field.
     */
    ArrayList<RecentleadModel> dataList;
    RecyclerView recentleadrecycler;
    SessionManager session;
    SwipeRefreshLayout swipeRefreshLayout;
    ArrayList<RecentleadModel> list;
    UrlClass urlClass;
    /**
     * Bearer token taken from the session's user info under the key "token"; getHeaders reads it
     * when Volley builds the request, so the value held at send time is the one used.
     */
    String token;
    EditText search;
    TextView tv_recent_lead_no_data;
    /**
     * Sent as the only POST parameter; set by the one-argument constructor and read back from the
     * arguments in onCreate.
     */
    String ReportingUserId;

    // the system recreates the fragment with this one; onCreate reads the reportee back from the arguments
    public MissedLeadMgr_fragment() {
    }

    /**
     * Stores the id both in the field and in the arguments bundle, so an instance built later from
     * the bundle still gets it.
     */
    public MissedLeadMgr_fragment(String reportingUserId) {
        ReportingUserId = reportingUserId;
        Bundle arguments = new Bundle();
        arguments.putString("ReportingUserId", reportingUserId);
        setArguments(arguments);
    }

    /**
     * Blocking spinner for loads not started by a swipe; it is created in onCreateView, so
     * getMissedLead needs the view to exist first.
     */
    ProgressDialog progress;

    ArrayList li = new ArrayList();
    /**
     * True while a swipe-started load is running: it keeps the progress dialog hidden, and the
     * response and error handlers stop the swipe spinner and clear it.
     */
    boolean swipeToRefresh = false;
    /**
     * Set once a visibility-triggered load has started, so onViewCreated does not start a second
     * one.
     */
    private boolean isLoaded = false;

    @Override
    public void onCreate(Bundle savedInstaceState) {
        super.onCreate(savedInstaceState);
        // getArguments() is null when no arguments were set, which would throw here, so every
        // instance needs the bundle that the one-argument constructor builds.
        ReportingUserId = getArguments().getString("ReportingUserId");


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.viewalllead_activity, container, false);
        recentleadrecycler = rootView.findViewById(R.id.allleadrecyclerview);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_view_all_refresh);
        search = rootView.findViewById(R.id.etSearch);
        tv_recent_lead_no_data = rootView.findViewById(R.id.tv_recent_lead_no_data);
        // urlClass, progress and the token loaded by sessionManager() below are all used by
        // getMissedLead, so they must be ready before any load.
        urlClass = new UrlClass(getActivity());
        progress = new ProgressDialog(getActivity());
        list = new ArrayList<>();
        sessionManager();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before the call so that getMissedLead skips the progress dialog
                // and lets the swipe spinner mark the load.
                swipeRefreshLayout.setRefreshing(true);
                Log.i("SwipeRefresh ", " executed");
                swipeToRefresh = true;
                getMissedLead();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reads the token again from the session each time the fragment starts, so later requests
        // carry the token stored at that point.
        sessionManager();

    }

    /**
     * Queues a POST to urlClass.GetMissedLeadListMgr; the result arrives later on the main thread
     * in onResponse or onErrorResponse, not when this method returns.
     */
    public void getMissedLead() {
        new MissedLeadDataOfflineDatabase(getActivity());
        // Only one indicator is shown at a time: the dialog for visibility-triggered loads, the
        // swipe spinner for swipe loads.
        if (!swipeToRefresh) {
            progress.setMessage("Please Wait....");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.GetMissedLeadListMgr, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("MissedLead ", " success volley " + response);
                try {
                    // The dialog is closed before parsing, so every branch below starts with it
                    // gone.
                    if (progress != null && progress.isShowing()){
                        progress.dismiss();
                    }
                    if (response != null) {
                        String tabledata;
                        dataList = new ArrayList<RecentleadModel>();
                        recentleadModel = new RecentleadModel();
                        // Only a body that contains no "Message" anywhere and is neither "null"
                        // nor "tokenexpired" is parsed, and it must be a JSON object whose "table"
                        // entry holds the lead array, e.g. {"table":[{...},{...}]} gives two rows.
                        if (!response.contains("Message") && !(response.equals("null")) && !response.equals("tokenexpired")) {
                            progress.cancel();
                            JSONObject jsonObject = new JSONObject(response);
                            // getString returns the array's JSON text whether "table" holds a
                            // nested array or a string containing one, and the next line parses
                            // that text either way.
                            tabledata = jsonObject.getString("table");
                            JSONArray jsonArray = new JSONArray(tabledata);
                            // Each key is read with getString, which throws JSONException when a
                            // key is missing; the catch below then runs and the list already on
                            // screen stays unchanged.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                RecentleadModel recentleadModel2 = new RecentleadModel();
                                recentleadModel2.setContactPerson(jsonObject.getString("contactNo"));
                                recentleadModel2.setleadstatus(jsonObject.getString("leadStatusName"));
                                recentleadModel2.setRecentClientName(jsonObject.getString("clientName"));
                                recentleadModel2.setEmployeeCode(jsonObject.getString("employeeCode"));
                                recentleadModel2.setLeadDate(jsonObject.getString("createdAt"));
                                recentleadModel2.setProposalDate(jsonObject.getString("proposalDate"));
                                recentleadModel2.setrecentleadloc(jsonObject.getString("area"));
                                recentleadModel2.setrecentleadamt(jsonObject.getString("businessAmount"));
                                recentleadModel2.setrecentleadphone(jsonObject.getString("mobile"));
                                recentleadModel2.setrecentleaddesignation(jsonObject.getString("designation"));
                                recentleadModel2.setrecentleadtelephone(jsonObject.getString("telephone"));
                                recentleadModel2.setrecentleadsourcevalue(jsonObject.getString("leadSourceName"));
                                recentleadModel2.setrecentleadsourceid(jsonObject.getString("leadSourceId"));
                                recentleadModel2.setrecentleadstagevalue(jsonObject.getString("leadStageName"));
                                recentleadModel2.setrecentleadstageid(jsonObject.getString("leadStageId"));
                                recentleadModel2.setrecentleadaddress(jsonObject.getString("address"));
                                recentleadModel2.setrecentleadpincode(jsonObject.getString("pincode"));
                                recentleadModel2.setrecentleadcityvalue(jsonObject.getString("cityName"));
                                recentleadModel2.setrecentleadcityid(jsonObject.getString("cityId"));
                                recentleadModel2.setrecentleadrenewalDate(jsonObject.getString("renewalDate"));
                                recentleadModel2.setrecentleadcompanySize(jsonObject.getString("companySize"));
                                recentleadModel2.setrecentleadindustryType(jsonObject.getString("industryName"));
                                recentleadModel2.setrecentleadindustrytypeid(jsonObject.getString("industryTypeId"));
                                recentleadModel2.setrecentleadwebsite(jsonObject.getString("website"));
                                recentleadModel2.setrecentleadbuddyAccompanied(jsonObject.getString("buddyAccompanied"));
                                recentleadModel2.setrecentleadcurrentVendor(jsonObject.getString("currentVendor"));
                                recentleadModel2.setrecentleadremark(jsonObject.getString("remark"));
                                recentleadModel2.setrecentleadcompanyProfileDate(jsonObject.getString("companyProfileDate"));
                                recentleadModel2.setrecentleadexpectedClosureDate(jsonObject.getString("expectedClosureDate"));
                                recentleadModel2.setrecentleadAssignedTo(jsonObject.getString("assignName"));
                                recentleadModel2.setrecentleadassignedtoid(jsonObject.getString("assingTo"));
                                recentleadModel2.setrecentleadstatusid(jsonObject.getString("leadStatusId"));
                                recentleadModel2.setrecentleadid(jsonObject.getString("leadId"));
                                recentleadModel2.setrecentleademail(jsonObject.getString("email"));
                                dataList.add(recentleadModel2);
                            }
                            // A non-empty table replaces the adapter with one tagged "Missed" and
                            // attaches a search filter over the new rows.
                            if (dataList.size() > 0) {
                                tv_recent_lead_no_data.setVisibility(View.GONE);
                                recentleadAdapter = new RecentleadMgrAdapter(getActivity(), dataList, "Missed");
                                recentleadrecycler.setAdapter(recentleadAdapter);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                                recentleadrecycler.setLayoutManager(linearLayoutManager);
                                recentleadrecycler.setHasFixedSize(true);
                                recentleadAdapter.notifyDataSetChanged();
                                // Each call adds another watcher to the search box; watchers added
                                // by earlier loads stay attached and filter the lists they were
                                // given.
                                addTextListener(dataList);
                                if (swipeToRefresh) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh = false;
                                }
                            } else {

                                // An empty table clears the list, shows the no-data label and
                                // tells the user with a toast.
                                tv_recent_lead_no_data.setVisibility(View.VISIBLE);
                                recentleadrecycler.setAdapter(null);
                                if (progress != null && progress.isShowing()){
                                    progress.dismiss();
                                }
                                if (swipeToRefresh) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh = false;
                                }
                                Toast.makeText(getActivity(), "No record found in Missed Lead!!", Toast.LENGTH_SHORT).show();
                            }

                        } else if (response.contains("Message") && !(response.equals("null"))) {

                            // For a server message the whole raw response text is shown as the
                            // toast.
                            if (swipeToRefresh) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh = false;
                            }
                            showToast(response);


                        } else if (response.toString().equals("tokenexpired")) {
                            if(progress != null && progress.isShowing()){
                                progress.dismiss();
                            }
                            if (swipeToRefresh) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh = false;
                            }
                            // An expired token sends the user to LoginActivity and finishes the
                            // host activity; requireNonNull throws if the fragment is no longer
                            // attached.
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            Objects.requireNonNull(getActivity()).finish();

                        } else if (response.equals("null")){
                            if(progress != null && progress.isShowing()){
                                progress.dismiss();
                            }
                        }
                    } else {
                        // Reached when no body came back: the list is cleared and an alert asks
                        // the user to check the connection.
                        recentleadrecycler.setAdapter(null);
                        if(progress != null && progress.isShowing()){
                            progress.dismiss();
                        }
                        if (swipeToRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh = false;
                        }
                        ShowAlertDialog(getActivity(), "Attendance Report", "Unable to load records, please check your internet connection !!", false);
                    }

                } catch (Exception e) {
                    // fillInStackTrace only records the trace and prints nothing, so a parse
                    // failure is silent here apart from closing the dialog.
                    e.fillInStackTrace();
                    if(progress != null && progress.isShowing()){
                        progress.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, timeout and HTTP errors only reset the indicators; the user gets no
                // message and the current list stays.
                Log.i("volleyMissed "," Lead Error " + error);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (swipeToRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeToRefresh = false;
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Built on each call from the current token field, so the header matches whatever
                // sessionManager last stored.
                final Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these parameters form-encoded in the POST body.
                Map<String, String> params = new ArrayMap<String, String>();
                params.put("ReportingUserId",ReportingUserId);
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
        // 10000 ms timeout with zero retries; with no retries the backoff multiplier of 1 has no
        // effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));

    }

    /**
     * Used as the gate before every visibility-triggered load.
     */
    public boolean isInternetWorking() {
        return isconnected();
    }

    /**
     * Returns true as soon as any network reports CONNECTED; this tells only whether a link is up,
     * not whether the server can be reached.
     */
    boolean isconnected() {
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connec != null) {
            NetworkInfo[] allNetworkInfo = connec.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (NetworkInfo netInfo : allNetworkInfo) {
                    if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Stored so that onViewCreated can tell whether the fragment was already visible before its
     * view existed.
     */
    private boolean isVisibleToUser;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Unlike onViewCreated this does not check isLoaded, so each time the page becomes visible
        // again the list is fetched again.
        if (isVisibleToUser && isAdded()) {
            if (!isInternetWorking()) {
                ShowAlertDialog(getActivity(), getString(R.string.NoInternetTitle),
                        getString(R.string.NoInternetDescription), false);
            } else {
                getMissedLead();
                isLoaded = true;
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Covers a hint that came while the fragment was not yet added: the load runs once the
        // view exists, unless one already started.
        if (isVisibleToUser && !isLoaded) {
            if (!isInternetWorking()) {
                ShowAlertDialog(getActivity(), getString(R.string.NoInternetTitle),
                        getString(R.string.NoInternetDescription), false);
            } else {
                getMissedLead();
                isLoaded = true;
            }

        }
    }

    /**
     * A null status shows no icon, true shows the success drawable and false the fail drawable;
     * all callers here pass false.
     */
    public void ShowAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        if (status != null)
            alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

        // The listener does nothing; pressing OK just dismisses the dialog.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.show();
    }

    /**
     * Any exception while reading the session is swallowed, so token keeps its previous value,
     * which is null on first use.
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
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Fetches through Utility.getMissedLeadResponse on a background thread, using
     * urlClass.getMissedLeadList and the token but not ReportingUserId, and fills the same list
     * fields as getMissedLead.
     */
    private class GetMissedLeads extends AsyncTask<String, String, Void> {
        final Utility util = new Utility(getActivity());
        final UrlClass urlClass = new UrlClass(getActivity());
        String response;
        /**
         * Its own dialog, which hides the fragment's progress field inside this class.
         */
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            try {
                progress = new ProgressDialog(getActivity());
                progress.setMessage("Please Wait....");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(false);
                progress.show();
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) throws NullPointerException {
            try {
                // Any exception leaves response null, which onPostExecute handles as a connection
                // failure.
                response = util.getMissedLeadResponse(urlClass.getMissedLeadList, token);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                if (response != null) {
                    String tabledata;
                    dataList = new ArrayList<RecentleadModel>();
                    recentleadModel = new RecentleadModel();
                    // Uses the same order of checks as getMissedLead: "Message", "null" and
                    // "tokenexpired" bodies are not parsed as a table.
                    if (!response.contains("Message") && !(response.equals("null")) && !response.equals("tokenexpired")) {
                        JSONObject jsonObject = new JSONObject(response);
                        tabledata = jsonObject.getString("table");
                        JSONArray jsonArray = new JSONArray(tabledata);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            RecentleadModel recentleadModel2 = new RecentleadModel();
                            // Here the contact person comes from the "contactPerson" key.
                            recentleadModel2.setContactPerson(jsonObject.getString("contactPerson"));
                            recentleadModel2.setleadstatus(jsonObject.getString("leadStatusName"));
                            recentleadModel2.setRecentClientName(jsonObject.getString("clientName"));
                            recentleadModel2.setEmployeeCode(jsonObject.getString("employeeCode"));
                            recentleadModel2.setProposalDate(jsonObject.getString("proposalDate"));
                            recentleadModel2.setLeadDate(jsonObject.getString("createdAt"));
                            recentleadModel2.setrecentleadloc(jsonObject.getString("area"));
                            recentleadModel2.setrecentleadamt(jsonObject.getString("businessAmount"));
                            recentleadModel2.setrecentleadphone(jsonObject.getString("mobile"));
                            recentleadModel2.setrecentleaddesignation(jsonObject.getString("designation"));
                            recentleadModel2.setrecentleadtelephone(jsonObject.getString("telephone"));
                            recentleadModel2.setrecentleadsourcevalue(jsonObject.getString("leadSourceName"));
                            recentleadModel2.setrecentleadsourceid(jsonObject.getString("leadSourceId"));
                            recentleadModel2.setrecentleadstagevalue(jsonObject.getString("leadStageName"));
                            recentleadModel2.setrecentleadstageid(jsonObject.getString("leadStageId"));
                            recentleadModel2.setrecentleadaddress(jsonObject.getString("address"));
                            recentleadModel2.setrecentleadpincode(jsonObject.getString("pincode"));
                            recentleadModel2.setrecentleadcityvalue(jsonObject.getString("cityName"));
                            recentleadModel2.setrecentleadcityid(jsonObject.getString("cityId"));
                            recentleadModel2.setrecentleadrenewalDate(jsonObject.getString("renewalDate"));
                            recentleadModel2.setrecentleadcompanySize(jsonObject.getString("companySize"));
                            recentleadModel2.setrecentleadindustryType(jsonObject.getString("industryName"));
                            recentleadModel2.setrecentleadindustrytypeid(jsonObject.getString("industryTypeId"));
                            recentleadModel2.setrecentleadwebsite(jsonObject.getString("website"));
                            recentleadModel2.setrecentleadbuddyAccompanied(jsonObject.getString("buddyAccompanied"));
                            recentleadModel2.setrecentleadcurrentVendor(jsonObject.getString("currentVendor"));
                            recentleadModel2.setrecentleadremark(jsonObject.getString("remark"));
                            recentleadModel2.setrecentleadcompanyProfileDate(jsonObject.getString("companyProfileDate"));
                            recentleadModel2.setrecentleadexpectedClosureDate(jsonObject.getString("expectedClosureDate"));
                            recentleadModel2.setrecentleadAssignedTo(jsonObject.getString("assignName"));
                            recentleadModel2.setrecentleadassignedtoid(jsonObject.getString("assingTo"));
                            recentleadModel2.setrecentleadstatusid(jsonObject.getString("leadStatusId"));
                            recentleadModel2.setrecentleadid(jsonObject.getString("leadId"));
                            recentleadModel2.setrecentleademail(jsonObject.getString("email"));
                            dataList.add(recentleadModel2);
                        }
                        if (dataList.size() > 0) {
                            // Uses the two-argument adapter constructor and attaches no search
                            // watcher.
                            recentleadAdapter = new RecentleadMgrAdapter(getActivity(), dataList);
                            recentleadrecycler.setAdapter(recentleadAdapter);
                            recentleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recentleadrecycler.setHasFixedSize(true);
                            recentleadAdapter.notifyDataSetChanged();
                        } else {
                            recentleadrecycler.setAdapter(null);
                            Toast.makeText(getActivity(), "No record found !!", Toast.LENGTH_SHORT).show();
                        }

                    } else if (response.contains("Message") && !(response.equals("null"))) {
                        showToast(response);

                    } else if (response.toString().equals("tokenexpired")) {
                        // Same expired-token path as getMissedLead, but getActivity() is called
                        // directly here rather than through requireNonNull.
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();

                    }
                } else {
                    recentleadrecycler.setAdapter(null);
                    // A null response, including one left null by a caught exception in
                    // doInBackground, clears the list and shows this alert.
                    ShowAlertDialog(getActivity(), "Attendance Report", "Unable to load records, please check your internet connection !!", false);
                }
                super.onPostExecute(aVoid);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }


    /**
     * Filters on each keystroke by a case-insensitive substring of client name, lead date or
     * address; a row that matches one field is added once, so none appear twice. An empty query
     * matches every row, since contains("") is true.
     */
    private void addTextListener(ArrayList<RecentleadModel> dataList) {
        // The watcher keeps this reference, so it always filters the rows of the load that added
        // it.
        final ArrayList<RecentleadModel> filteredList = dataList;
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Both the query and the fields are lowercased, so typing "ABC" finds a client
                // named "xAbcy".
                String filterstring = charSequence.toString().toLowerCase();
                final ArrayList<RecentleadModel> filterdnames = new ArrayList<>();
                for (RecentleadModel recentleadModel : filteredList) {

                    if (recentleadModel.getRecentClientName().toLowerCase().contains(filterstring)) {
                        filterdnames.add(recentleadModel);
                    } else if (recentleadModel.getLeadDate().toLowerCase().contains(filterstring)) {
                        filterdnames.add(recentleadModel);
                    } else if(recentleadModel.getrecentleadaddress().toLowerCase().contains(filterstring)){
                        filterdnames.add(recentleadModel);
                    }


                }
                // A new adapter is built on every keystroke; it uses the two-argument constructor,
                // so filtered results lack the "Missed" tag the full list was built with.
                RecentleadMgrAdapter recentleadAdapter = new RecentleadMgrAdapter(getActivity(), filterdnames);
                recentleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                recentleadrecycler.setAdapter(recentleadAdapter);
                recentleadAdapter.notifyDataSetChanged();


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Swipe reloads are handled by the anonymous listener set in onCreateView, so this override is
     * left empty.
     */
    @Override
    public void onRefresh() {

    }
}

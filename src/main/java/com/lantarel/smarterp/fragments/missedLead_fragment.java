/*
 * Loads the list of missed leads from the server and shows it in a searchable, swipe-to-refresh
 * list. getMissedLead sends an authenticated GET through Volley and reads the "table" array of the
 * reply into RecentleadModel objects. It caches each lead in LeadDataOfflineDatabase, then binds
 * the list to the RecyclerView and a search filter. Loading starts when the page becomes visible,
 * through setUserVisibleHint or onViewCreated with isLoaded as a guard, or on a swipe. The token
 * read by sessionManager must be set before a request goes out. A nested AsyncTask parses the same
 * reply shape through Utility, without caching.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.lantarel.smarterp.adapters.RecentleadAdapter;
import com.lantarel.smarterp.databases.LeadDataOfflineDatabase;
import com.lantarel.smarterp.databases.MissedLeadDataOfflineDatabase;
import com.lantarel.smarterp.models.RecentleadModel;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class missedLead_fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Holds the endpoint used by getMissedLead; it is created in onCreateView, so a load must not
     * start before the view exists.
     */
    UrlClass urlClass;
    /**
     * Set by setUserVisibleHint and read by onViewCreated to decide whether the first load still
     * has to run.
     */
    private boolean isVisibleToUser;
    EditText search;
    SessionManager session;
    /**
     * Bearer token read from the session by sessionManager and placed in the Authorization header
     * of each request; it stays null until a session lookup succeeds.
     */
    String token;
    RecentleadModel recentleadModel;
    /**
     * Rebuilt on every successful reply and shared by the list adapter and the search watcher that
     * addTextListener binds to it.
     */
    ArrayList<RecentleadModel> dataList;
    RecyclerView recentleadrecycler;
    TextView tv_recent_lead_no_data;
    /**
     * One dialog reused by every non-swipe load; each reply path dismisses it only when it is
     * showing, so repeated dismiss calls are harmless.
     */
    ProgressDialog progress;
    ArrayList li = new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True while a swipe-started load is in flight; it hides the progress dialog for that load,
     * and each reply handler that sees it stops the swipe spinner and clears it.
     */
    boolean swipeToRefresh = false;
    ArrayList<RecentleadModel> list;
    RecentleadAdapter recentleadAdapter;
    /**
     * Becomes true once a load has been started from the visibility hooks, so onViewCreated does
     * not start a second load after setUserVisibleHint already did.
     */
    private boolean isLoaded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is shared with the all-leads screen; the ids below must exist in it, or the
        // casts give null views and later calls fail.
        View view = inflater.inflate(R.layout.viewalllead_activity, container, false);
        recentleadrecycler = (RecyclerView) view.findViewById(R.id.allleadrecyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_view_all_refresh);
        search = (EditText) view.findViewById(R.id.etSearch);
        tv_recent_lead_no_data = (TextView) view.findViewById(R.id.tv_recent_lead_no_data);

        urlClass = new UrlClass(getActivity());
        // getMissedLead shows and dismisses this dialog, and it reads urlClass, so both have to be
        // created before any load runs.
        progress = new ProgressDialog(getActivity());
        list = new ArrayList<RecentleadModel>();

        // Reads the token now so that a load started from onViewCreated, which runs right after
        // this method returns, already has it.
        sessionManager();

        // Swipes are served by this anonymous listener, not by the fragment's own onRefresh. The
        // flag is set before the call so that getMissedLead skips the dialog and shows the swipe
        // spinner instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                Log.i("SwipeRefresh ", " executed");
                swipeToRefresh = true;
                getMissedLead();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reads the token again on each start, so a token saved to the session while the fragment
        // was stopped is used by the next request.
        sessionManager();
    }

    /**
     * Starts one asynchronous fetch and returns at once; the list, the empty-state text, the
     * dialog and the swipe spinner are all updated later from the Volley callbacks on the main
     * thread.
     */
    public void getMissedLead() {
        MissedLeadDataOfflineDatabase missedLeadDataOfflineDatabase = new MissedLeadDataOfflineDatabase(getActivity());

        // A swipe-started load already shows the swipe spinner, so the blocking dialog appears
        // only for loads started by visibility.
        if (!swipeToRefresh) {
            progress.setMessage("Please Wait....");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(false);
            progress.show();
        }

            StringRequest stringRequest = new StringRequest(Request.Method.GET, urlClass.getMissedLeadList, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i("MissedLead ", " success volley " + response);
                    try {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        // The reply is sorted in this order. A body containing "Message" anywhere
                        // is shown as a toast. The literal "tokenexpired" leads to login. Any
                        // other body except the literal "null" is parsed as JSON, and "null" only
                        // closes the dialog.
                        if (response != null) {
                            dataList = new ArrayList<RecentleadModel>();
                            recentleadModel = new RecentleadModel();
                            if (response.contains("Message") && !response.equals("null")) {
                                if (swipeToRefresh == true) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh = false;
                                }
                                showToast(response);
                            } else if (response.toString().equals("tokenexpired")) {
                                if (progress != null && progress.isShowing()) {
                                    progress.dismiss();
                                }
                                if (swipeToRefresh == true) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh = false;
                                }
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            } else if (!response.contains("Message") && !response.equals("null")) {
                                progress.cancel();

                                // Expects an object such as {"table": [...]}; getString turns an
                                // array value into its JSON text, and new JSONArray parses it
                                // back, so a string holding an array works as well.
                                JSONObject jsonObject = new JSONObject(response);
                                String table = jsonObject.getString("table");
                                JSONArray tasks = new JSONArray(table);
                                // getString throws on any missing key. The exception then skips
                                // the rest of the loop and the adapter update, and the catch block
                                // only closes the dialog.
                                for (int i = 0; i < tasks.length(); i++) {
                                    JSONObject object = tasks.getJSONObject(i);
                                    RecentleadModel model = new RecentleadModel();

                                    // The server key "contactNo" is stored as the contact person
                                    // here, whereas the AsyncTask path reads "contactPerson" for
                                    // the same setter.
                                    model.setContactPerson(object.getString("contactNo"));
                                    model.setleadstatus(object.getString("leadStatusName"));
                                    model.setRecentClientName(object.getString("clientName"));
                                    model.setEmployeeCode(object.getString("employeeCode"));
                                    model.setLeadDate(object.getString("createdAt"));
                                    model.setProposalDate(object.getString("proposalDate"));
                                    model.setrecentleadloc(object.getString("area"));
                                    model.setrecentleadamt(object.getString("businessAmount"));
                                    model.setrecentleadphone(object.getString("mobile"));
                                    model.setrecentleaddesignation(object.getString("designation"));
                                    model.setrecentleadtelephone(object.getString("telephone"));
                                    model.setrecentleadsourcevalue(object.getString("leadSourceName"));
                                    model.setrecentleadsourceid(object.getString("leadSourceId"));
                                    model.setrecentleadstagevalue(object.getString("leadStageName"));
                                    model.setrecentleadstageid(object.getString("leadStageId"));
                                    model.setrecentleadaddress(object.getString("address"));
                                    model.setrecentleadpincode(object.getString("pincode"));
                                    model.setrecentleadcityvalue(object.getString("cityName"));
                                    model.setrecentleadcityid(object.getString("cityId"));
                                    model.setrecentleadrenewalDate(object.getString("renewalDate"));
                                    model.setrecentleadcompanySize(object.getString("companySize"));
                                    model.setrecentleadindustryType(object.getString("industryName"));
                                    model.setrecentleadindustrytypeid(object.getString("industryTypeId"));
                                    model.setrecentleadwebsite(object.getString("website"));
                                    model.setrecentleadbuddyAccompanied(object.getString("buddyAccompanied"));
                                    model.setrecentleadcurrentVendor(object.getString("currentVendor"));
                                    model.setrecentleadremark(object.getString("remark"));
                                    model.setrecentleadcompanyProfileDate(object.getString("companyProfileDate"));
                                    model.setrecentleadexpectedClosureDate(object.getString("expectedClosureDate"));
                                    model.setrecentleadAssignedTo(object.getString("assignName"));
                                    model.setrecentleadassignedtoid(object.getString("assingTo"));
                                    model.setrecentleadstatusid(object.getString("leadStatusId"));
                                    model.setrecentleadid(object.getString("leadId"));
                                    model.setrecentleademail(object.getString("email"));

                                    // cache the lead for its detail screen (followlead_fragment reads LeadDetailsDB for "Missed")
                                    RecentleadModel rlm = model;
                                    // The database is opened and closed once per lead. Deleting by
                                    // leadId before inserting means that a lead fetched again
                                    // replaces its row instead of adding a second one.
                                    LeadDataOfflineDatabase db = new LeadDataOfflineDatabase(getActivity());
                                    db.open();
                                    db.deleteRecord(rlm.getrecentleadid());
                                    db.insertRecord(rlm.getrecentleadid(), rlm.getRecentClientName(), rlm.getleadstatus(), rlm.getrecentleadstatusid(), rlm.getContactPerson(), rlm.getrecentleadphone(), rlm.getrecentleademail(), rlm.getrecentleaddesignation(), rlm.getrecentleadtelephone(), rlm.getrecentleadsourcevalue(), rlm.getrecentleadsourceid(), rlm.getrecentleadstagevalue(), rlm.getrecentleadstageid(), rlm.getrecentleadaddress(), rlm.getrecentleadloc(), rlm.getrecentleadpincode(), rlm.getrecentleadcityvalue(), rlm.getrecentleadcityid(), rlm.getrecentleadrenewalDate(), rlm.getrecentleadcompanySize(), rlm.getrecentleadindustryType(), rlm.getrecentleadindustrytypeid(), rlm.getrecentleadwebsite(), rlm.getrecentleadamt(), rlm.getrecentleadbuddyAccompanied(), rlm.getrecentleadcurrentVendor(), rlm.getrecentleadremark(), rlm.getProposalDate(), rlm.getrecentleadcompanyProfileDate(), rlm.getrecentleadexpectedClosureDate(), rlm.getrecentleadAssignedTo(), rlm.getrecentleadassignedtoid());
                                    db.close();

                                    dataList.add(model);
                                }

                                // A new adapter tagged "Missed" replaces any earlier one, so a
                                // refresh shows only the newly parsed leads.
                                if (dataList.size() > 0) {
                                    tv_recent_lead_no_data.setVisibility(View.GONE);
                                    recentleadAdapter = new RecentleadAdapter(getActivity(), dataList, "Missed");
                                    recentleadrecycler.setAdapter(recentleadAdapter);
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                                    recentleadrecycler.setLayoutManager(mLayoutManager);
                                    recentleadrecycler.setHasFixedSize(true);
                                    recentleadAdapter.notifyDataSetChanged();

                                    // Adds a watcher bound to this load's list; watchers from
                                    // earlier loads remain attached to the same EditText.
                                    addTextListener(dataList);

                                    if (swipeToRefresh == true) {
                                        swipeRefreshLayout.setRefreshing(false);
                                        swipeToRefresh = false;
                                    }
                                } else {
                                    // An empty "table" array clears the list, shows the no-data
                                    // text and resets both progress indicators.
                                    tv_recent_lead_no_data.setVisibility(View.VISIBLE);
                                    recentleadrecycler.setAdapter(null);

                                    if (progress != null && progress.isShowing()) {
                                        progress.dismiss();
                                    }

                                    if (swipeToRefresh == true) {
                                        swipeRefreshLayout.setRefreshing(false);
                                        swipeToRefresh = false;
                                    }

                                    Toast.makeText(getActivity(), "No record found in Missed Lead!!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A body that is exactly "null" only closes the dialog; the list,
                                // the swipe spinner and the flag are left as they were.
                                if (response.equals("null")) {
                                    if (progress != null && progress.isShowing()) {
                                        progress.dismiss();
                                    }
                                }
                            }
                        } else {
                            // A null body clears the list and shows an alert asking the user to
                            // check the connection.
                            recentleadrecycler.setAdapter(null);
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                            if (swipeToRefresh == true) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh = false;
                            }
                            ShowAlertDialog(getActivity(), "Attendance Report", "Unable to load records, please check your internet connection !!", false);
                        }
                    } catch (Exception e) {
                        // fillInStackTrace only refills the trace and does not log it, so a parse
                        // failure leaves no record beyond the closed dialog.
                        e.fillInStackTrace();
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error only the indicators are reset; the list already
                    // on screen stays as it was.
                    Log.i("volleyMissed ", " Lead Error " + error);
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    if (swipeToRefresh == true) {
                        swipeRefreshLayout.setRefreshing(false);
                        swipeToRefresh = false;
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    String auth = "Bearer " + token;
                    headers.put("Authorization", auth);
                    return headers;
                }
            };
            // The request goes on the app-wide queue from VolleySingleton.
            VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);

            // Sets a 10000 ms timeout with 0 retries, so each load makes a single attempt before
            // the error listener runs.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Required by the implemented interface but left empty; swipes are handled by the listener
     * registered in onCreateView.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Returns whatever isconnected reports, without any further check.
     */
    public boolean isInternetWorking() {
        boolean connected = false;
        connected = isconnected();
        return connected;
    }

    /**
     * Returns true as soon as any network reports CONNECTED. This reflects link state only, not
     * whether the server can be reached; a null service or a null array gives false.
     */
    boolean isconnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null) {
                for (NetworkInfo networkInfo : networkInfos) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        // if view is visible
        if (this.isVisibleToUser) {
            // if view is created already
            if (isAdded()) {
                // Without a connected network only an alert appears, and isLoaded stays false, so
                // onViewCreated can still try to load later.
                if (!isInternetWorking()) {
                    ShowAlertDialog(getActivity(), getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
                } else {
                    getMissedLead();
                    isLoaded = true;
                }
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // if view is visible and if not loaded yet
        if (this.isVisibleToUser && !isLoaded) {
            if (!isInternetWorking()) {
                ShowAlertDialog(getActivity(), getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
            } else {
                getMissedLead();
                isLoaded = true;
            }
        }
    }

    /**
     * A null status shows no icon, true shows the success icon and false the fail icon; the OK
     * handler does nothing beyond the dialog's default dismiss.
     */
    public void ShowAlertDialog(Context context, String Title, String Message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(Title);
        alertDialog.setMessage(Message);
        if (status != null) {
            alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
        }
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Any exception during the session lookup is swallowed, and token keeps its previous value.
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

    public void showToast(String strMessage) {
        Toast.makeText(getActivity(), strMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Watchers are added, not replaced. After several loads, each keystroke runs one filter per
     * load in the order the watchers were added, so the watcher from the latest load sets the
     * adapter last.
     */
    private void addTextListener(ArrayList<RecentleadModel> data) {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence query, int i, int i1, int i2) {
                // The match ignores case and looks for a substring. For example, the query "pune"
                // keeps a lead whose address is "Baner, Pune", and an empty query keeps every
                // lead, because any string contains "".
                query = query.toString().toLowerCase();
                final ArrayList<RecentleadModel> filteredList = new ArrayList<>();


                for (int j = 0; j < data.size(); j++) {
                    final String text = data.get(j).getRecentClientName().toLowerCase();
                    final String leadDate = data.get(j).getLeadDate().toLowerCase();
                    final String address = data.get(j).getrecentleadaddress().toLowerCase();

                    // The else-if chain adds a lead at most once, even when its name, date and
                    // address all match.
                    if (text.contains(query)) {
                        filteredList.add(data.get(j));
                    } else if (leadDate.contains(query)) {
                        filteredList.add(data.get(j));
                    } else if (address.contains(query)) {
                        filteredList.add(data.get(j));
                    }
                }

                // A new adapter with the same "Missed" tag is built on every keystroke, and a
                // fresh layout manager is set with it.
                RecentleadAdapter filteredAdapter = new RecentleadAdapter(getActivity(), filteredList, "Missed");
                recentleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                recentleadrecycler.setAdapter(filteredAdapter);
                filteredAdapter.notifyDataSetChanged();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Fetches the same list through Utility.getMissedLeadResponse on a background thread and
     * parses it on the UI thread. It uses its own dialog, reads "contactPerson", builds the
     * adapter without the "Missed" tag and caches nothing.
     */
    private class GetMissedLeads extends AsyncTask<String, String, Void> {
        final Utility util = new Utility(getActivity());
        final UrlClass urlClass = new UrlClass(getActivity());
        String response;
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            try {

                // This dialog shadows the fragment's progress field, so it is shown and dismissed
                // separately from the Volley path.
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
                // Any failure is swallowed and leaves response null, which onPostExecute turns
                // into the connection alert.
                response = util.getMissedLeadResponse(urlClass.getMissedLeadList, token);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            try {
                // If onPreExecute failed, progress is null here; the resulting exception is caught
                // below and the list is not updated.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                if (response != null) {
                    dataList = new ArrayList<RecentleadModel>();
                    recentleadModel = new RecentleadModel();
                    // Uses the same "Message" and "null" sorting as the Volley path, but without
                    // touching the swipe state.
                    if (response.contains("Message") && !response.equals("null")) {
                        showToast(response);
                    } else if (!response.contains("Message") && !response.equals("null")) {

                        JSONObject jsonObject = new JSONObject(response);
                        String table = jsonObject.getString("table");
                        JSONArray tasks = new JSONArray(table);
                        for (int i = 0; i < tasks.length(); i++) {
                            JSONObject object = tasks.getJSONObject(i);
                            RecentleadModel model = new RecentleadModel();

                            model.setContactPerson(object.getString("contactPerson"));
                            model.setleadstatus(object.getString("leadStatusName"));
                            model.setRecentClientName(object.getString("clientName"));
                            model.setEmployeeCode(object.getString("employeeCode"));
                            model.setProposalDate(object.getString("proposalDate"));
                            model.setLeadDate(object.getString("createdAt"));
                            model.setrecentleadloc(object.getString("area"));
                            model.setrecentleadamt(object.getString("businessAmount"));
                            model.setrecentleadphone(object.getString("mobile"));
                            model.setrecentleaddesignation(object.getString("designation"));
                            model.setrecentleadtelephone(object.getString("telephone"));
                            model.setrecentleadsourcevalue(object.getString("leadSourceName"));
                            model.setrecentleadsourceid(object.getString("leadSourceId"));
                            model.setrecentleadstagevalue(object.getString("leadStageName"));
                            model.setrecentleadstageid(object.getString("leadStageId"));
                            model.setrecentleadaddress(object.getString("address"));
                            model.setrecentleadpincode(object.getString("pincode"));
                            model.setrecentleadcityvalue(object.getString("cityName"));
                            model.setrecentleadcityid(object.getString("cityId"));
                            model.setrecentleadrenewalDate(object.getString("renewalDate"));
                            model.setrecentleadcompanySize(object.getString("companySize"));
                            model.setrecentleadindustryType(object.getString("industryName"));
                            model.setrecentleadindustrytypeid(object.getString("industryTypeId"));
                            model.setrecentleadwebsite(object.getString("website"));
                            model.setrecentleadbuddyAccompanied(object.getString("buddyAccompanied"));
                            model.setrecentleadcurrentVendor(object.getString("currentVendor"));
                            model.setrecentleadremark(object.getString("remark"));
                            model.setrecentleadcompanyProfileDate(object.getString("companyProfileDate"));
                            model.setrecentleadexpectedClosureDate(object.getString("expectedClosureDate"));
                            model.setrecentleadAssignedTo(object.getString("assignName"));
                            model.setrecentleadassignedtoid(object.getString("assingTo"));
                            model.setrecentleadstatusid(object.getString("leadStatusId"));
                            model.setrecentleadid(object.getString("leadId"));
                            model.setrecentleademail(object.getString("email"));

                            dataList.add(model);
                        }

                        // A non-empty list replaces the adapter; an empty one clears it and shows
                        // the no-data text with a toast.
                        if (dataList.size() > 0) {
                            tv_recent_lead_no_data.setVisibility(View.GONE);
                            recentleadAdapter = new RecentleadAdapter(getActivity(), dataList);
                            recentleadrecycler.setAdapter(recentleadAdapter);
                            recentleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recentleadrecycler.setHasFixedSize(true);
                            recentleadAdapter.notifyDataSetChanged();

                        } else {
                            tv_recent_lead_no_data.setVisibility(View.VISIBLE);
                            recentleadrecycler.setAdapter(null);
                            Toast.makeText(getActivity(), "No record found !!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (response.toString().equals("tokenexpired")) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                } else {
                    // A null response, whether from a failed fetch or a swallowed exception,
                    // clears the list and shows the connection alert.
                    recentleadrecycler.setAdapter(null);
                    ShowAlertDialog(getActivity(), "Attendance Report", "Unable to load records, please check your internet connection !!", false);
                }
                super.onPostExecute(s);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }
}

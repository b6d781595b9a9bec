/*
 * Loads the recent leads for one user id from the server and shows them in a searchable,
 * swipe-refreshable list. onCreateView reads the session token, checks connectivity and calls
 * getRecentLead, which POSTs the id with a bearer token and turns the JSON "table" array into
 * RecentleadModel rows for RecentleadMgrAdapter. A successful load also attaches a search watcher
 * that filters that loaded list as the user types. The swipeToRefresh flag is shared between the
 * refresh listener and the response callbacks: it suppresses the blocking progress dialog and
 * tells the callbacks to stop the swipe spinner.
 */
package com.lantarel.smarterp.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.LoginActivity;
import com.lantarel.smarterp.activities.VolleySingleton;
import com.lantarel.smarterp.adapters.RecentleadMgrAdapter;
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

/**
 * The fragment is the refresh listener by type, but the refresh work is done by the anonymous
 * listener registered in onCreateView.
 */
public class RecentleadMgr_fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recentleadrecycler;
    /**
     * dataList is replaced with a new list on every response that is not null, and it is the list
     * the adapter and the search watcher work on.
     */
    ArrayList<RecentleadModel> list, dataList;

    RecentleadMgrAdapter recentleadAdapter;

    EditText etSearch, search;
    ArrayList li = new ArrayList();
    RecentleadModel recentleadModel;

    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set true only by a swipe and set back to false in the response paths that stop the spinner,
     * so it is true only while a swipe-started request is pending.
     */
    boolean swipeToRefresh = false;
    TextView tv_recent_lead_no_data;

    /**
     * ReportingUserId is sent as a form parameter, and token is sent as the bearer credential on
     * each request.
     */
    String ReportingUserId, token;
    SessionManager session;

    // the system recreates the fragment with this one; onCreate reads the reportee back from the arguments
    public RecentleadMgr_fragment() {
    }

    /**
     * The id goes into the arguments Bundle as well as the field, so onCreate can restore it after
     * the system rebuilds the fragment through the no-argument constructor.
     */
    public RecentleadMgr_fragment(String ReportingUserId) {
        this.ReportingUserId = ReportingUserId;
        Bundle arguments = new Bundle();
        arguments.putString("ReportingUserId", ReportingUserId);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs on every creation, so arguments holding "ReportingUserId" must have been set,
        // or getArguments() returns null and this line throws.
        ReportingUserId = getArguments().getString("ReportingUserId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recentlead_activity, container, false);

        recentleadrecycler = rootView.findViewById(R.id.recentleadrecyclerview);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        search = rootView.findViewById(R.id.etSearch);
        tv_recent_lead_no_data = rootView.findViewById(R.id.tv_recent_lead_no_data);


        list = new ArrayList<>();

        // The token must be loaded before getRecentLead runs, because the request's header is
        // built from it.
        sessionManager();

        // When no network reports CONNECTED, no request is sent and the list stays empty; a swipe
        // can still start a load later because the refresh listener below is registered in either
        // case.
        if (!isInternetWorking()) {

            ShowAlertDialog(getActivity(), getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);

        } else {
            getRecentLead();
        }
        //////////////////----------------------------swipe to refresh---------------------------------------////////////////////
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                Log.i("SwipeRefresh ", " executed");
                // With the flag set, getRecentLead skips the modal progress dialog, since the
                // swipe spinner already shows that work is in progress.
                swipeToRefresh = true;
                getRecentLead();
            }
        });

        //---------------------------setting the refreshing color at the start of refreshing---------------------------//
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        return rootView;
    }

    /**
     * Nothing is done here because this instance is never passed to setOnRefreshListener.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Sends one POST to GetRecentLeadsMgr with Action "3" and the user id as form fields. The
     * single response callback then sorts the reply into four outcomes: lead rows, a server
     * message, an expired token, or a null body.
     */
    public void getRecentLead() {


        Utility utility = new Utility(getActivity());

        UrlClass ul = new UrlClass(getActivity());

        ProgressDialog progress = new ProgressDialog(getActivity());


        LeadDataOfflineDatabase ldob = new LeadDataOfflineDatabase(getActivity());

        try {
            // The dialog is not cancelable, so the user cannot touch the screen until a response
            // or error callback dismisses it.
            if (!swipeToRefresh) {
                progress.setMessage("Please Wait....");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(false);
                progress.show();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        StringRequest sr = new StringRequest(Request.Method.POST, ul.GetRecentLeadsMgr, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("VolleySelfieAttendance ", " Response" + response);
                try {
                    // The dialog is dismissed first so that it closes whichever branch follows.
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }

                    if (response != null) {

                        dataList = new ArrayList<>();
                        recentleadModel = new RecentleadModel();
                        // The order of checks matters: any body containing "Message" is treated as
                        // a server message and is never parsed as JSON, and the exact strings
                        // "null" and "tokenexpired" are kept out of parsing too. For example,
                        // {"table":"[{...}]"} reaches the parser, while a body with "Message"
                        // anywhere in it goes to the toast branch.
                        if (!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")) {

                            JSONObject mainobject = new JSONObject(response);

                            // The "table" value is read as a string and parsed again as a JSON
                            // array, so the table may arrive either as an array or as JSON text
                            // inside a string.
                            String table = mainobject.getString("table");

                            JSONArray jArray = new JSONArray(table);

                            for (int i = 0; i < jArray.length(); i++) {

                                JSONObject json = jArray.getJSONObject(i);

                                RecentleadModel rModel = new RecentleadModel();

                                // getString throws when a key is missing, so every one of these
                                // keys must be present in every row, or the whole response is
                                // dropped in the catch block below.
                                rModel.setContactPerson(json.getString("contactPerson"));
                                rModel.setleadstatus(json.getString("leadStatusName"));
                                rModel.setRecentClientName(json.getString("clientName"));
                                rModel.setEmployeeCode(json.getString("employeeCode"));
                                rModel.setProposalDate(json.getString("proposalDate"));
                                rModel.setLeadDate(json.getString("createdAt"));
                                rModel.setrecentleadloc(json.getString("area"));
                                rModel.setrecentleadamt(json.getString("businessAmount"));
                                rModel.setrecentleadphone(json.getString("mobile"));
                                rModel.setrecentleaddesignation(json.getString("designation"));
                                rModel.setrecentleadtelephone(json.getString("telephone"));
                                rModel.setrecentleadsourcevalue(json.getString("leadSourceName"));
                                rModel.setrecentleadsourceid(json.getString("leadSourceId"));
                                rModel.setrecentleadstagevalue(json.getString("leadStageName"));
                                rModel.setrecentleadstageid(json.getString("leadStageId"));
                                rModel.setrecentleadaddress(json.getString("address"));
                                rModel.setrecentleadpincode(json.getString("pincode"));
                                rModel.setrecentleadcityvalue(json.getString("cityName"));
                                rModel.setrecentleadcityid(json.getString("cityId"));
                                rModel.setrecentleadrenewalDate(json.getString("renewalDate"));
                                rModel.setrecentleadcompanySize(json.getString("companySize"));
                                rModel.setrecentleadindustryType(json.getString("industryName"));
                                rModel.setrecentleadindustrytypeid(json.getString("industryTypeId"));
                                rModel.setrecentleadwebsite(json.getString("website"));
                                rModel.setrecentleadbuddyAccompanied(json.getString("buddyAccompanied"));
                                rModel.setrecentleadcurrentVendor(json.getString("currentVendor"));
                                rModel.setrecentleadremark(json.getString("remark"));
                                rModel.setrecentleadcompanyProfileDate(json.getString("companyProfileDate"));
                                rModel.setrecentleadexpectedClosureDate(json.getString("expectedClosureDate"));
                                rModel.setrecentleadAssignedTo(json.getString("assignName"));
                                rModel.setrecentleadassignedtoid(json.getString("assingTo"));
                                rModel.setrecentleadstatusid(json.getString("leadStatusId"));
                                rModel.setrecentleadid(json.getString("leadId"));
                                rModel.setrecentleademail(json.getString("email"));

                                dataList.add(rModel);

                            }
                            // Each successful load builds a new adapter and layout manager instead
                            // of updating the old ones, so the list always shows exactly this
                            // response.
                            if (dataList.size() > 0) {
                                tv_recent_lead_no_data.setVisibility(View.GONE);
                                recentleadAdapter = new RecentleadMgrAdapter(getActivity(), dataList);
                                recentleadrecycler.setAdapter(recentleadAdapter);
                                recentleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                                recentleadrecycler.setHasFixedSize(true);
                                recentleadAdapter.notifyDataSetChanged();

                                // The search watcher holds this dataList, so typing filters the
                                // rows from this load.
                                addTextListener(dataList);

                                if (swipeToRefresh) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh = false;
                                }
                            } else {
                                // An empty table shows the no-data label and clears the adapter,
                                // so rows from a previous load do not remain visible.
                                tv_recent_lead_no_data.setVisibility(View.VISIBLE);
                                recentleadrecycler.setAdapter(null);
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
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            Objects.requireNonNull(getActivity()).finish();
                        }
                    } else {

                        // A null body clears the list and shows a dialog pointing to the
                        // connection.
                        recentleadrecycler.setAdapter(null);

                        if (swipeToRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh = false;
                        }

                        ShowAlertDialog(getActivity(), "Lead Report", "Unable to load records, please check your internet connection !!", false);
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ErrorSelfieAttendance ", "Response" + error);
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
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields are sent URL-encoded in the POST body, because getParams is
                // overridden and getBody is not.
                Map<String, String> ufd = new ArrayMap<>();
                ufd.put("Action", "3");
                ufd.put("ReportingUserId", ReportingUserId);
                return ufd;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(sr);
        // A timeout of 10000 ms with 0 retries means one slow or failed attempt goes straight to
        // onErrorResponse.
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    // Filters the loaded leads by client name, lead date or address as the user types
    private void addTextListener(final ArrayList<RecentleadModel> filteredList) {

        // Each call adds another watcher to the same EditText, so after several loads, more than
        // one watcher runs on each keystroke.
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {
                // Both sides are lower-cased, so matching ignores case. An empty query matches
                // every lead, because contains("") is true.
                query = query.toString().toLowerCase();
                final ArrayList<RecentleadModel> matchedList = new ArrayList<>();
                // The checks run in the order client name, lead date, address, and stop at the
                // first match, so a lead is added at most once. For example, the query "Pune"
                // becomes "pune" and matches a lead whose address contains "PUNE" even when its
                // name and date do not.
                for (RecentleadModel list : filteredList) {
                    final String text = list.getRecentClientName().toLowerCase();
                    if (text.contains(query)) {
                        matchedList.add(list);
                    } else {
                        final String date = list.getLeadDate().toLowerCase();
                        if (date.contains(query)) {
                            matchedList.add(list);
                        } else {
                            final String AssignTo = list.getrecentleadaddress().toLowerCase();
                            if (AssignTo.contains(query)) {
                                matchedList.add(list);
                            }
                        }
                    }
                }

                // Each keystroke shows the matches through a new adapter, and the full list passed
                // in stays unchanged, so deleting characters brings rows back.
                RecentleadMgrAdapter adapter = new RecentleadMgrAdapter(getActivity(), matchedList);
                recentleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                recentleadrecycler.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public boolean isInternetWorking() {
        return isconnected();
    }

    /**
     * Returns true as soon as any network reports CONNECTED. This only checks the device link, not
     * whether the server can be reached.
     */
    boolean isconnected() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo network : info) {
                    if (network.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A null State shows no icon, true shows the success icon and false the fail icon. The OK
     * button only closes the dialog.
     */
    public void ShowAlertDialog(Context context, String title, String msg, Boolean State) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        if (State != null) {
            alertDialog.setIcon((State) ? R.drawable.success : R.drawable.fail);
        }
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    /**
     * Any failure while reading the session is swallowed, so token keeps its earlier value, which
     * is null on the first call.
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
    public void onStart() {
        super.onStart();
        // Reading the token again here makes later requests use whatever token the session holds
        // when the fragment becomes visible again.
        sessionManager();
    }

    /**
     * Uses the host activity as the context, so this must be called while the fragment is
     * attached.
     */
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

}

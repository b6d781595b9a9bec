/*
 * Loads and displays a manager's list of overdue opportunities for one reporting user, fetched by
 * a form POST with ACTION=OVERDUE and a bearer token from the stored session. onCreateView reads
 * the token, checks connectivity and calls getOpportunityList; the response handler parses the
 * "table" array into allleadModel_opp rows, sorts them by opportunity name and binds them to the
 * RecyclerView. It also attaches a search watcher that rebuilds the adapter from a filtered copy.
 * Swipe-to-refresh reruns the same request. The shared swipeToRefresh flag decides whether the
 * blocking progress dialog or the swipe spinner shows the wait, and each handled outcome clears
 * it.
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
import com.lantarel.smarterp.adapters.AllleadAdapter_oppMgr;
import com.lantarel.smarterp.databases.OppOverDueDataOfflineDatabase;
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

public class Opportunity_Overdue_Mgr_fragment  extends Fragment{

    /**
     * Set only by the swipe listener. While true, loading shows the swipe spinner instead of the
     * progress dialog, and each handled response or error resets it so the next plain load shows
     * the dialog again.
     */
    boolean swipeToRefresh=false;
    /**
     * Bearer token read from the session in sessionManager(); it stays null if the session lookup
     * throws.
     */
    String token;
    SessionManager session;
    /**
     * Rows from the most recent successful parse; every response replaces it with a new list
     * rather than appending.
     */
    ArrayList<allleadModel_opp> dataList;
    UrlClass urlClass;
    RecyclerView allleadrecycler;
    allleadModel allleadmodel;
    ArrayList<allleadModel> list;
    AllleadAdapter_oppMgr allleadadapter;
    ProgressDialog dialog;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView tv_recent_lead_no_data;
    EditText search;
    ArrayList<String> li = new ArrayList<String>();
    EditText etSearch;
    /**
     * The reportee whose overdue opportunities are requested. It is sent as a POST parameter and
     * restored from the fragment arguments in onCreate.
     */
    String ReportingUserId;

    // the system recreates the fragment with this one; onCreate reads the reportee back from the arguments
    public Opportunity_Overdue_Mgr_fragment() {
    }

    /**
     * Stores the id both in the field and in the argument bundle, so onCreate can restore it after
     * the system recreates the fragment through the empty constructor.
     */
    public Opportunity_Overdue_Mgr_fragment(String ReportingUserId){

        this.ReportingUserId = ReportingUserId;
        Bundle arguments = new Bundle();
        arguments.putString("ReportingUserId", ReportingUserId);
        setArguments(arguments);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an arguments bundle to be present. A fragment built with the empty constructor and
        // given no arguments would make getArguments() return null here.
        ReportingUserId = getArguments().getString("ReportingUserId");

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All views used later by the request callbacks and the search watcher are looked up here.
        // getOpportunityList must therefore not run before this method.
        View mView=  inflater.inflate(R.layout.pipelined_activity, container, false);
        allleadrecycler=mView.findViewById(R.id.allleadrecyclerview);
        swipeRefreshLayout=mView.findViewById(R.id.swipe_refresh_opp);
        dialog = new  ProgressDialog(getActivity());
        search=mView.findViewById(R.id.etSearch);
        tv_recent_lead_no_data = mView.findViewById(R.id.tv_recent_lead_no_data);

        urlClass = new UrlClass(getActivity());
        list = new ArrayList<allleadModel>();
        // The token has to be loaded before getOpportunityList, because the request headers read
        // it when Volley sends the request.
        sessionManager();
        // With no connected network, only the alert is shown and no request is made. The list
        // stays empty until the user swipes to refresh.
        boolean ivi = isInternetWorking();
        if (!ivi) {
            ShowAlertDialog(getActivity(), getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        } else {

            getOpportunityList();

        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Sets the flag before the request starts so that getOpportunityList skips the
                // blocking dialog and the response handler knows to stop this spinner.
                swipeRefreshLayout.setRefreshing(true);
                Log.i("SwipeRefresh ", " executed");
                swipeToRefresh=true;
                getOpportunityList();

            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        return  mView;
    }

    /**
     * Just passes through the result of isconnected(); success is true exactly when some network
     * reports CONNECTED.
     */
    public boolean isInternetWorking() {
        boolean success = false;
        boolean isconnected = isconnected();
        if(isconnected)
            success = true;
        else
            success = false;
        return success;
    }

    /**
     * Sends one POST to the manager opportunity endpoint; all UI updates happen later in the
     * Volley listeners on the main thread. A cancelable=false dialog is shown only for non-swipe
     * loads, so the user cannot interact until a listener cancels it.
     */
    public void getOpportunityList() {
        new OppOverDueDataOfflineDatabase(getActivity());
        if(!swipeToRefresh){
            dialog.setMessage("Please Wait....");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.show();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.GetOpportunityListMgr,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("OppOverDue ","success "+response);
                        try {

                            // The dialog is cancelled first in every non-null branch, so the
                            // body-matching branches below only need to handle the swipe spinner.
                            if (response != null) {
                                if (dialog != null && dialog.isShowing())
                                {
                                    dialog.cancel();
                                }
                                dataList = new ArrayList<allleadModel_opp>();
                                allleadmodel = new allleadModel();
                                // Only a body free of the substring "Message" and not exactly
                                // "null" or "tokenexpired" is parsed as data. A body of exactly
                                // "null" matches none of the three branches, so only the dialog
                                // cancel above runs for it.
                                if(!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")){

                                    JSONObject Jobject = new JSONObject(response);
                                    // The rows arrive as a JSON array under the key "table".
                                    // getString returns its text, which is then parsed again as a
                                    // JSONArray.
                                    String data = Jobject.getString("table");

                                    JSONArray Jarray = new JSONArray(data);
                                    for (int i = 0; i < Jarray.length(); i++) {
                                        // Each row must carry every key read below. A missing key
                                        // makes getString throw JSONException, which the outer
                                        // catch handles by only cancelling the dialog, leaving the
                                        // previous adapter in place.
                                        JSONObject object = Jarray.getJSONObject(i);
                                        allleadModel_opp modal = new allleadModel_opp();

                                        modal.setLeadName(object.getString("contactNo"));
                                        modal.setallleadcompany(object.getString("clientName"));

                                        modal.setLeadAmount(object.getString("businessAmount"));
                                        modal.setLeadStage(object.getString("leadStageName"));
                                        modal.setallleaddate(object.getString("createdAt"));
                                        modal.setallleadloc(object.getString("area"));
                                        modal.setEmployeeCode(object.getString("employeeCode"));

                                        modal.setallleadid(object.getString("leadId"));
                                        modal.setallleadcompid(object.getString("compId"));
                                        modal.setallleaduserid(object.getString("userId"));
                                        modal.setallleadsourceid(object.getString("leadSourceId"));
                                        modal.setallleadstatusid(object.getString("leadStatusId"));
                                        modal.setallleadstageid(object.getString("leadStageId"));
                                        modal.setallleadindustrytypeid(object.getString("industryTypeId"));
                                        modal.setIndustryName(object.getString("industryName"));
                                        modal.setallleaddesignation(object.getString("designation"));

                                        modal.setallleademail(object.getString("email"));
                                        modal.setallleadmobile(object.getString("mobile"));
                                        modal.setallleadtelephone(object.getString("telephone"));
                                        modal.setallleadaddress(object.getString("address"));
                                        modal.setallleadpincode(object.getString("pincode"));
                                        modal.setallleadcityid(object.getString("cityId"));
                                        modal.setCityName(object.getString("cityName"));
                                        modal.setallleadassignto(object.getString("assignName"));
                                        modal.setallleadbuddyaccom(object.getString("buddyAccompanied"));

                                        modal.setallleadcurrentvendor(object.getString("currentVendor"));
                                        modal.setallleadcompsize(object.getString("companySize"));
                                        modal.setallleadremark(object.getString("remark"));
                                        modal.setallleadwebsite(object.getString("website"));
                                        modal.setallleadrenewaldate(object.getString("renewalDate"));
                                        modal.setallleadproposaldate(object.getString("proposalDate"));
                                        modal.setallleadexptclosuredate(object.getString("expectedClosureDate"));
                                        modal.setallleadcompprofile(object.getString("companyProfileDate"));
                                        modal.setallleadcreatedby(object.getString("createdBy"));
                                        modal.setallleadmodifiedat(object.getString("modifiedAt"));
                                        modal.setallleadmodifiedby(object.getString("modifiedBy"));
                                        modal.setallleadoppvalue(object.getString("opportunityValue"));
                                        modal.setallleadoppname(object.getString("opportunityName"));
                                        modal.setallleadisopp(object.getString("isOpportunity"));
                                        modal.setallleadsourcename(object.getString("leadSourceName"));
                                        modal.setallleadstatusname(object.getString("leadStatusName"));

                                        dataList.add(modal);
                                    }

                                    // An empty "table" array gives a zero-size list and takes the
                                    // else branch, which shows the no-data label and clears the
                                    // adapter.
                                    if (dataList != null && dataList.size() > 0) {

                                        tv_recent_lead_no_data.setVisibility(View.GONE);
                                        // Orders rows by opportunity name, ignoring case. For
                                        // example, "beta", "Alpha" and "delta" come out as
                                        // "Alpha", "beta", "delta". A row whose opportunityName is
                                        // null would make compareToIgnoreCase throw into the outer
                                        // catch.
                                        Collections.sort(dataList, new Comparator<allleadModel_opp>() {
                                            @Override
                                            public int compare(allleadModel_opp lhs, allleadModel_opp rhs) {
                                                return lhs.getallleadoppname().compareToIgnoreCase(rhs.getallleadoppname());
                                            }
                                        });

                                        // A fresh adapter is built over the sorted list on every
                                        // successful load, replacing whatever the search filter
                                        // last installed.
                                        allleadadapter = new AllleadAdapter_oppMgr(getActivity(), dataList);
                                        allleadrecycler.setAdapter(allleadadapter);
                                        allleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        allleadrecycler.setHasFixedSize(true);
                                        allleadadapter.notifyDataSetChanged();

                                        //Search Filter
                                        addTextListener(dataList);

                                        //Refresh loader
                                        if (swipeToRefresh) {
                                            swipeRefreshLayout.setRefreshing(false);
                                            swipeToRefresh=false;
                                        }

                                    } else {
                                        tv_recent_lead_no_data.setVisibility(View.VISIBLE);
                                        allleadrecycler.setAdapter(null);
                                        if (swipeToRefresh) {
                                            swipeRefreshLayout.setRefreshing(false);
                                            swipeToRefresh=false;
                                        }
                                        Toast.makeText(getActivity(), "No record found !!", Toast.LENGTH_SHORT).show();

                                    }

                                }
                                else if(response.contains("Message") && !response.equals("null")){
                                    if (swipeToRefresh) {
                                        swipeRefreshLayout.setRefreshing(false);
                                        swipeToRefresh=false;
                                    }
                                    showToast(response);
                                }else if (response.toString().equals("tokenexpired")) {
                                    if (swipeToRefresh) {
                                        swipeRefreshLayout.setRefreshing(false);
                                        swipeToRefresh=false;
                                    }
                                    Intent i = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(i);
                                    Objects.requireNonNull(getActivity()).finish();
                                }


                            } else {
                                // Reached only when the listener receives a null body. The list is
                                // cleared and a connection alert is shown.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.cancel();
                                }
                                allleadrecycler.setAdapter(null);
                                if (swipeToRefresh) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh=false;
                                }
                                ShowAlertDialog(getActivity(), "Attendance Report", "Unable to load records, please check your internet connection !!", false);
                            }
                        } catch (Exception e) {
                            // Parse or UI failures are swallowed here. Only the dialog is closed;
                            // the swipe spinner and the swipeToRefresh flag are left as they were.
                            e.fillInStackTrace();
                            if (dialog != null && dialog.isShowing()) {
                                dialog.cancel();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.i("OppOverdue ","error "+error);
                if (dialog != null && dialog.isShowing()) {
                    dialog.cancel();
                }
                if (swipeToRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeToRefresh = false;
                }
            }



        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Sent as "Bearer " plus the session token. If token is null, string concatenation
                // produces the literal text "Bearer null".
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes these for the POST body. The server selects overdue records
                // with ACTION=OVERDUE for the given reportee.
                Map<String, String> params = new HashMap<String, String>();
                params.put("ACTION", "OVERDUE");
                params.put("ReportingUserId", ReportingUserId);
                return params;

            }
        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
        // Timeout of 10000 ms, and 0 retries, so a single slow or failed attempt goes straight to
        // onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Filters only the list passed in, never the adapter's current contents, so each keystroke
     * starts again from the full loaded set.
     */
    private void addTextListener(ArrayList<allleadModel_opp> dataList) {

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {
                // Matching is case-insensitive because the query and both compared fields are
                // lowercased. An empty query matches every row, since contains("") is true, which
                // restores the full list.
                query = query.toString().toLowerCase();
                final ArrayList<allleadModel_opp> filteredList = new ArrayList<>();

                for (int i = 0; i < dataList.size(); i++) {

                    // Search covers only the company name and the created-at date. A getter
                    // returning null here would throw inside the watcher.
                    final String text = dataList.get(i).getallleadcompany().toLowerCase();
                    final String textDate = dataList.get(i).getallleaddate().toLowerCase();


                    // The else-if adds a row at most once even when both fields match. For
                    // example, the query "ac" matches company "Acme Ltd" and adds it a single
                    // time.
                    if (text.contains(query)) {

                        filteredList.add(dataList.get(i));
                    }else if(textDate.contains(query))
                    {
                        filteredList.add(dataList.get(i));
                    }
                }
                // Swaps in a new adapter for each change instead of updating the main adapter, so
                // allleadadapter keeps holding the full sorted list.
                AllleadAdapter_oppMgr claimalertadapter = new AllleadAdapter_oppMgr(getActivity(), filteredList);
                allleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                allleadrecycler.setAdapter(claimalertadapter);
                claimalertadapter.notifyDataSetChanged();  // data set changed
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Returns true as soon as any network entry from getAllNetworkInfo reports CONNECTED, and
     * false when the service or the array is null or no entry is connected.
     */
    boolean isconnected() {
        ConnectivityManager connec= (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connec != null) {
            NetworkInfo[] info = connec.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * status selects the icon: true shows the success drawable, false shows the fail drawable, and
     * null sets no icon.
     */
    public void ShowAlertDialog(Context context, String title, String message, Boolean status) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        if (status != null)
            alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);

        // The OK handler is empty; AlertDialog dismisses itself when a button is pressed, so that
        // alone closes it.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


            }
        });

        alertDialog.show();
    }

    /**
     * Reads the token from the stored user info map under the key "token". Any exception is
     * swallowed, and token keeps its earlier value.
     */
    private void sessionManager() {


        try {

            session = new SessionManager(getActivity());
            // get user data from session
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");


        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the token on every start, so a token saved while the fragment was stopped is
        // used by the next request.
        sessionManager();
    }

    public void showToast(String message) {

        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A background loader that runs Utility.getHttpResponse on the general opportunity-list URL
     * with the token. It applies the same response rules as the Volley path but maps only client
     * name, amount and stage into each row.
     */
    private class GetRecentLeads extends AsyncTask<String, String, Void> {
        final Utility util = new Utility(getActivity());
        String response;
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {

            try {
                // The dialog is always created but shown only for non-swipe loads, so
                // onPostExecute can safely call isShowing on it in both cases.
                progress = new ProgressDialog(getActivity());

                if(!swipeToRefresh){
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
        protected Void doInBackground(String... data) throws NullPointerException {


            try {

                // Runs off the main thread. Any exception is swallowed and leaves response null,
                // which onPostExecute turns into the connection alert.
                response = util.getHttpResponse(urlClass.getOpportunityList, token);

            } catch (Exception e) {
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                if (progress.isShowing()) {
                    progress.dismiss();
                }

                if (response != null) {
                    dataList = new ArrayList<allleadModel_opp>();
                    allleadmodel = new allleadModel();
                    // Uses the same body checks as the Volley listener: bodies containing
                    // "Message", or equal to "null" or "tokenexpired", are not parsed.
                    if(!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")){

                        JSONObject Jobject = new JSONObject(response);
                        String data = Jobject.getString("table");

                        JSONArray Jarray = new JSONArray(data);

                        for (int i = 0; i < Jarray.length(); i++) {
                            JSONObject object = Jarray.getJSONObject(i);
                            allleadModel_opp allleaddata = new allleadModel_opp();

                            // Here the lead name is filled from clientName, whereas the Volley
                            // path fills it from contactNo and puts clientName into the company
                            // field.
                            allleaddata.setLeadName(object.getString("clientName"));
                            allleaddata.setLeadAmount(object.getString("businessAmount"));


                            allleaddata.setLeadStage(object.getString("leadStageName"));

                            dataList.add(allleaddata);

                        }

                        // No sort and no search listener are applied on this path. Rows keep
                        // server order and the search box is not re-attached.
                        if (dataList != null && dataList.size() > 0) {


                            allleadadapter = new AllleadAdapter_oppMgr(getActivity(), dataList);
                            allleadrecycler.setAdapter(allleadadapter);
                            allleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                            allleadrecycler.setHasFixedSize(true);
                            allleadadapter.notifyDataSetChanged();
                            //Refresh loader
                            if (swipeToRefresh) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh=false;
                            }
                        } else {
                            allleadrecycler.setAdapter(null);
                            if (swipeToRefresh) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh=false;
                            }
                            Toast.makeText(getActivity(), "No record found !!", Toast.LENGTH_SHORT).show();

                        }

                    }
                    else if(response.contains("Message") && !response.equals("null")){
                        if (swipeToRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh=false;
                        }
                        showToast(response);
                    }
                    else if (response.toString().equals("tokenexpired")) {
                        if (swipeToRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh=false;
                        }
                        Intent i = new Intent(getActivity(), LoginActivity.class);
                        startActivity(i);
                        getActivity().finish();
                    }


                } else {
                    // A null response, including one caused by a swallowed network exception,
                    // clears the list and shows the connection alert.
                    allleadrecycler.setAdapter(null);
                    if (swipeToRefresh) {
                        swipeRefreshLayout.setRefreshing(false);
                        swipeToRefresh=false;
                    }
                    ShowAlertDialog(getActivity(), "Attendance Report", "Unable to load records, please check your internet connection !!", false);
                }

                super.onPostExecute(result);
            } catch (Exception e) {
                // Any failure during parsing or binding is swallowed after the progress dialog has
                // been handled, so the previous list stays visible.
                e.fillInStackTrace();

            }

        }

    }
}

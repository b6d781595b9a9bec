/*
 * Shows every sales opportunity in a list. Loading starts when the tab becomes visible and the
 * device reports a connected network. getOpportunityList sends an authenticated Volley POST and
 * parses the "table" array of the reply into allleadModel_opp objects. Each record is cached in
 * OpportunityDataOfflineDatabase, the list is sorted by company and shown in the RecyclerView, and
 * the search box filters it. Pull-to-refresh reuses the same request, with swipeToRefresh deciding
 * whether the blocking progress dialog or the swipe spinner marks the load. The bearer token comes
 * from SessionManager and is re-read in onCreateView and onStart.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class Opportunity_all_fragment extends Fragment {

    RecyclerView allleadrecycler;
    allleadModel allleadmodel;
    AllleadAdapter_opp allleadadapter;
    ProgressDialog dialog;
    /**
     * Replaced with a fresh list on every successful reply; the search watcher keeps the list it
     * was given when it was attached.
     */
    ArrayList<allleadModel_opp> dataList;
    ArrayList<allleadModel> list;
    /**
     * Last value passed to setUserVisibleHint, kept so onViewCreated can start the load if the
     * hint arrived before the view existed.
     */
    private boolean isVisibleToUser;
    UrlClass urlClass;
    SessionManager session;
    String token;
    TextView tv_recent_lead_no_data;
    ArrayList li = new ArrayList();
    EditText search, etSearch;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True only while a pull-to-refresh load is in flight. It suppresses the modal progress
     * dialog, and each reply branch uses it to stop the spinner and then clears it.
     */
    boolean swipeToRefresh = false;
    /**
     * Set once a load has been started, so onViewCreated does not start a second one;
     * setUserVisibleHint does not read it and reloads on every show.
     */
    private boolean isLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every view field looked up here is touched later by the reply handlers, so loads must
        // not run before this method has filled them.
        View v   =inflater.inflate(R.layout.pipelined_activity,container,false);
        allleadrecycler=(RecyclerView)v.findViewById(R.id.allleadrecyclerview);
        swipeRefreshLayout=(SwipeRefreshLayout)v.findViewById(R.id.swipe_refresh_opp);
        search=(EditText)v.findViewById(R.id.etSearch);
        tv_recent_lead_no_data = (TextView)v.findViewById(R.id.tv_recent_lead_no_data);
        // A single dialog serves every load; it is shown only for loads that are not
        // pull-to-refresh.
        dialog = new ProgressDialog(getActivity());
        urlClass = new UrlClass(getActivity());
        list = new ArrayList<>();
        // Reads the token now so a load started from the visibility callbacks already has the
        // Authorization value.
        sessionManager();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                Log.i("SwipeRefresh ", " executed");
                // The flag is set before the call so getOpportunityList skips the blocking dialog
                // and shows only the swipe spinner.
                swipeToRefresh = true;
                getOpportunityList();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);



        return v;
    }

    /**
     * Only checks that some network interface reports CONNECTED, not that the server can be
     * reached.
     */
    public boolean isInternetWorking() {
        return isconnected();
    }


    /**
     * Sends one POST with ACTION=ALL and a bearer header. The Volley listeners run on the main
     * thread and pick one outcome: fill the list, show a server "Message", send the user to login
     * on "tokenexpired", or show an alert when there is no reply.
     */
    public void getOpportunityList() {
        // The helper is opened and closed again around each record inside the parse loop below.
        final OpportunityDataOfflineDatabase db = new OpportunityDataOfflineDatabase(getActivity());

        // A pull-to-refresh already shows its own spinner, so the modal, non-cancelable dialog is
        // only used for first and tab-switch loads.
        if(!swipeToRefresh) {
            dialog.setMessage("Please Wait....");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.show();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.getOpportunityList,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {

                        Log.i("OppAll ", "success "+response);

                        try {

                            if (response != null) {
                                if(dialog != null && dialog.isShowing()){
                                    dialog.cancel();
                                }
                                dataList = new ArrayList<allleadModel_opp>();
                                allleadmodel = new allleadModel();
                                // The reply is plain text with sentinels. A body containing
                                // "Message" is a server notice, and "tokenexpired" means the
                                // session ended. A literal "null" body matches none of the
                                // branches, so the list on screen is left as it was.
                                if (!response.contains("Message") && !response.equals("null")
                                        && !response.equals("tokenexpired")) {

                                    // getString returns the text of the "table" value, so the
                                    // parse works whether the server sends a nested array or a
                                    // string holding one.
                                    String data = new JSONObject(response).getString("table");
                                    JSONArray table = new JSONArray(data);

                                    for (int i = 0; i < table.length(); i++) {

                                        // Every field is read with getString, which throws when a
                                        // key is absent. One incomplete row jumps to the catch,
                                        // and the whole reply is dropped with no adapter update.
                                        JSONObject object = table.getJSONObject(i);

                                        allleadModel_opp model = new allleadModel_opp();

                                        // In this list the leadName slot holds the contact number,
                                        // while the company is stored from clientName.
                                        model.setLeadName(object.getString("contactNo"));
                                        model.setallleadcompany(object.getString("clientName"));
                                        model.setLeadAmount(object.getString("businessAmount"));
                                        model.setLeadStage(object.getString("leadStageName"));
                                        model.setallleaddate(object.getString("createdAt"));
                                        model.setallleadloc(object.getString("area"));
                                        model.setEmployeeCode(object.getString("employeeCode"));
                                        model.setallleadid(object.getString("leadId"));
                                        model.setallleadcompid(object.getString("compId"));
                                        model.setallleaduserid(object.getString("userId"));
                                        model.setallleadsourceid(object.getString("leadSourceId"));
                                        model.setallleadstatusid(object.getString("leadStatusId"));
                                        model.setallleadstageid(object.getString("leadStageId"));
                                        model.setallleadindustrytypeid(object.getString("industryTypeId"));
                                        model.setIndustryName(object.getString("industryName"));
                                        model.setallleaddesignation(object.getString("designation"));
                                        model.setallleademail(object.getString("email"));
                                        model.setallleadmobile(object.getString("mobile"));
                                        model.setallleadtelephone(object.getString("telephone"));
                                        model.setallleadaddress(object.getString("address"));
                                        model.setallleadpincode(object.getString("pincode"));
                                        model.setallleadcityid(object.getString("cityId"));
                                        model.setCityName(object.getString("cityName"));
                                        model.setallleadassignto(object.getString("assignName"));
                                        model.setallleadbuddyaccom(object.getString("buddyAccompanied"));
                                        model.setallleadcurrentvendor(object.getString("currentVendor"));
                                        model.setallleadcompsize(object.getString("companySize"));
                                        model.setallleadremark(object.getString("remark"));
                                        model.setallleadwebsite(object.getString("website"));
                                        model.setallleadrenewaldate(object.getString("renewalDate"));
                                        model.setallleadproposaldate(object.getString("proposalDate"));
                                        model.setallleadexptclosuredate(object.getString("expectedClosureDate"));
                                        model.setallleadcompprofile(object.getString("companyProfileDate"));
                                        model.setallleadcreatedby(object.getString("createdBy"));
                                        model.setallleadmodifiedat(object.getString("modifiedAt"));
                                        model.setallleadmodifiedby(object.getString("modifiedBy"));
                                        model.setallleadoppvalue(object.getString("opportunityValue"));
                                        model.setallleadoppname(object.getString("opportunityName"));
                                        model.setallleadisopp(object.getString("isOpportunity"));
                                        model.setallleadsourcename(object.getString("leadSourceName"));
                                        model.setallleadstatusname(object.getString("leadStatusName"));

                                        // cache the opportunity for its detail screen (followlead_fragment reads OppDetailstbl)
                                        db.open();
                                        // Removes any cached row for this lead id before inserting
                                        // the new one, so reloading refreshes the offline copy.
                                        db.deleteRecord(model.getallleadid());
                                        db.insertRecord(model.getallleadid(), model.getallleadcompany(), model.getallleadstatusname(), model.getallleadstatusid(), model.getLeadName(), model.getallleadmobile(), model.getallleademail(), model.getallleaddesignation(), model.getallleadtelephone(), model.getallleadsourcename(), model.getallleadsourceid(), model.getLeadStage(), model.getallleadstageid(), model.getallleadaddress(), model.getallleadloc(), model.getallleadpincode(), model.getCityName(), model.getallleadcityid(), model.getallleadrenewaldate(), model.getallleadcompsize(), model.getIndustryName(), model.getallleadindustrytypeid(), model.getallleadwebsite(), model.getLeadAmount(), model.getallleadbuddyaccom(), model.getallleadcurrentvendor(), model.getallleadremark(), model.getallleadproposaldate(), model.getallleadcompprofile(), model.getallleadexptclosuredate(), model.getallleadassignedto(), model.getallleadassignedto());
                                        db.close();

                                        dataList.add(model);

                                    }

                                    // An empty "table" array goes to the else branch, which shows
                                    // the no-data label and clears the adapter.
                                    if (dataList.size() > 0) {

                                        tv_recent_lead_no_data.setVisibility(View.GONE);
                                        // Case-insensitive alphabetical order by company, e.g.
                                        // "acme" sorts before "Beta" because 'a' < 'b' once case
                                        // is ignored.
                                        Collections.sort(dataList,new Comparator<allleadModel_opp>(){
                                            @Override
                                            public int compare(allleadModel_opp obj1, allleadModel_opp obj2) {
                                                return obj1.getallleadcompany().compareToIgnoreCase(obj2.getallleadcompany());
                                            }
                                        });

                                        // A new adapter is built on each load, and the layout
                                        // manager is set on every call.
                                        allleadadapter = new AllleadAdapter_opp(getActivity(), dataList);
                                        allleadrecycler.setAdapter(allleadadapter);
                                        allleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        allleadrecycler.setHasFixedSize(true);

                                        allleadadapter.notifyDataSetChanged();

                                        // Passes the sorted list to the search box so typing
                                        // filters what was just loaded.
                                        addTextListener(dataList);

                                        // Only a pull-to-refresh started the spinner, so only then
                                        // is it stopped and the flag reset for the next gesture.
                                        if(swipeToRefresh){
                                            swipeRefreshLayout.setRefreshing(false);
                                            swipeToRefresh = false;
                                        }
                                    }
                                    else {
                                        // The empty state shows the no-data label, clears the list
                                        // and also shows a toast.
                                        tv_recent_lead_no_data.setVisibility(View.VISIBLE);
                                        allleadrecycler.setAdapter(null);
                                        if(swipeToRefresh){
                                            swipeRefreshLayout.setRefreshing(false);
                                            swipeToRefresh = false;
                                        }
                                        Toast.makeText(getActivity(), "No record found !!", Toast.LENGTH_SHORT).show();
                                    }

                                } else if (response.contains("Message") && !response.equals("null")) {
                                    if(swipeToRefresh){
                                        swipeRefreshLayout.setRefreshing(false);
                                        swipeToRefresh = false;
                                    }
                                    showToast(response);
                                } else if(response.toString().equals("tokenexpired") ) {
                                    if(swipeToRefresh){
                                        swipeRefreshLayout.setRefreshing(false);
                                        swipeToRefresh = false;
                                    }
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            } else {
                                if(dialog != null && dialog.isShowing()){
                                    dialog.cancel();
                                }
                                if(swipeToRefresh){
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh = false;
                                }
                                allleadrecycler.setAdapter(null);
                                if (swipeToRefresh) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh = false;
                                }
                                // Reached only when the reply string itself is null; both the
                                // dialog and the spinner are closed before the alert appears.
                                ShowAlertDialog(getActivity(),"Attendance Report","Unable to load records, please check your internet connection !!",false);
                            }
                        }
                        catch (Exception e){
                            e.fillInStackTrace();
                            if(dialog != null && dialog.isShowing()){
                                dialog.cancel();
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                         Log.i("OppAll ", "error "+error);
                        if(dialog != null && dialog.isShowing()){
                            dialog.cancel();
                        }
                        if(swipeToRefresh){
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh = false;
                        }
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                String auth = "Bearer " + token;
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", auth);

                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ACTION", "ALL");
                return params;
            }
        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
        // 10 000 ms timeout and zero retries, so one failed or slow attempt goes straight to
        // onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    // Filters the loaded list by company name or date as the user types.
    private void addTextListener(ArrayList<allleadModel_opp> arrayListall) {

        // Each keystroke rebuilds the matches from the full list captured here. A row matches on a
        // case-insensitive substring of the company or the date. The company is checked first, so
        // a row matching both is added once. Empty text matches every row, because contains("") is
        // true, which restores the full list.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString().toLowerCase();
                ArrayList<allleadModel_opp> al=new ArrayList<allleadModel_opp>();
                for (allleadModel_opp sada:arrayListall){

                    if(sada.getallleadcompany().toLowerCase().contains(text))
                    {

                        al.add(sada);
                    } else if (sada.getallleaddate().toLowerCase().contains(text)){
                        al.add(sada);
                    }
                }

                // A throwaway adapter is made per keystroke; the allleadadapter field still refers
                // to the unfiltered list.
                AllleadAdapter_opp ok=new AllleadAdapter_opp(getActivity(),al);
                allleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                allleadrecycler.setAdapter(ok);
                ok.notifyDataSetChanged();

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
     * Returns true as soon as any interface in getAllNetworkInfo is CONNECTED, and false when the
     * service or its list is null.
     */
    boolean isconnected() {
        ConnectivityManager connect = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connect != null) {
            NetworkInfo[] info = connect.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Stored so onViewCreated can act on a hint that arrived while the fragment was not yet
        // added.
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && isAdded()) {

            if (!isInternetWorking()) {
                ShowAlertDialog(getActivity(), getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
            } else {
                getOpportunityList();
                isLoaded = true;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (isVisibleToUser && !isLoaded) {
            if (!isInternetWorking()) {
                ShowAlertDialog(getActivity(), getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
            } else {
                getOpportunityList();
                isLoaded = true;
            }
        }
    }

    /**
     * pStatus chooses the success or fail icon, and null shows no icon. Every caller in this class
     * passes false, which gives the fail icon.
     */
    public void ShowAlertDialog(Context context, String pMessageTitle, String pMessageDescription, Boolean pStatus) {
        AlertDialog confirmAlertDialog = new AlertDialog.Builder(context).create();
        confirmAlertDialog.setTitle(pMessageTitle);
        confirmAlertDialog.setMessage(pMessageDescription);
        if (pStatus != null)
            confirmAlertDialog.setIcon((pStatus) ? R.drawable.success : R.drawable.fail);
        // The empty listener is enough, because an AlertDialog button closes the dialog itself
        // after the click.
        confirmAlertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        confirmAlertDialog.show();
    }

    /**
     * Reads the "token" entry from the session's user map. If that throws, the exception is
     * swallowed and token keeps its earlier value.
     */
    private void sessionManager(){
        try {
            session = new SessionManager(getActivity());
            HashMap user = session.getUserInfo();
            token = (String) user.get("token");
        } catch(Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Re-reads the token on every start, so a token saved after signing in again is used by later
     * requests.
     */
    @Override
    public void onStart() {
        super.onStart();
        sessionManager();
    }

    /**
     * Uses getActivity() as the context, so it needs the fragment to be attached.
     */
    public void showToast(String message){
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches the same endpoint through Utility.getHttpResponse on a background thread, then
     * builds a three-field list on the main thread. Unlike the Volley path it does no caching,
     * sorting or search wiring.
     */
    private class GetRecentLeads extends AsyncTask<String, String, Void> {
        ProgressDialog progress;
        final Utility util = new Utility(getActivity());
        String response;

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
        protected Void doInBackground(String... aurl) throws NullPointerException {
            try {
                // Passes the URL and the session token to the helper; the request method is
                // decided by Utility.
                response = util.getHttpResponse(urlClass.getOpportunityList,token);

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                if (progress.isShowing()) {
                    progress.dismiss();
                }

                if (response != null) {
                    dataList = new ArrayList<allleadModel_opp>();
                    allleadmodel = new allleadModel();
                    if (!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")) {

                        String data = new JSONObject(response).getString("table");
                        JSONArray table = new JSONArray(data);

                        for (int i = 0; i < table.length(); i++) {

                            JSONObject object = table.getJSONObject(i);

                            allleadModel_opp model = new allleadModel_opp();

                            // Here the leadName slot is filled from clientName, not from the
                            // contact number as in the Volley path.
                            model.setLeadName(object.getString("clientName"));
                            model.setLeadAmount(object.getString("businessAmount"));
                            model.setLeadStage(object.getString("leadStageName"));

                            dataList.add(model);

                        }

                        // A non-empty table replaces the adapter; an empty one clears the list and
                        // shows a toast.
                        if (dataList.size() > 0) {
                            allleadadapter = new AllleadAdapter_opp(getActivity(), dataList);
                            allleadrecycler.setAdapter(allleadadapter);
                            allleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                            allleadrecycler.setHasFixedSize(true);

                            allleadadapter.notifyDataSetChanged();

                        }
                        else {
                            allleadrecycler.setAdapter(null);
                            Toast.makeText(getActivity(), "No record found !!", Toast.LENGTH_SHORT).show();
                        }

                    } else if (response.contains("Message") && !response.equals("null")) {
                        showToast(response);
                    } else if(response.toString().equals("tokenexpired") ) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                } else {
                    allleadrecycler.setAdapter(null);
                    ShowAlertDialog(getActivity(),"Attendance Report","Unable to load records, please check your internet connection !!",false);
                }
                // Sits inside the try, so an exception above also skips this call.
                super.onPostExecute(unused);
            }
            catch (Exception e){
                e.fillInStackTrace();
            }
        }
    }

}

/*
 * Loads the opportunity records for one reporting user from the server and shows them as a
 * searchable list. getOpportunityList sends an authorised POST through the Volley queue. On a data
 * response it clears the local offline lead database, refills it row by row, sorts the rows by
 * company name and shows them. The fetch starts when the fragment becomes visible with a network,
 * from setUserVisibleHint or onViewCreated, and a swipe reissues it. The swipeToRefresh flag
 * decides whether the blocking progress dialog or the swipe spinner marks the load and must be
 * cleared afterwards. A nested AsyncTask holds a second fetch path that fills only three fields
 * and writes nothing to the database.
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
import com.lantarel.smarterp.adapters.AllleadAdapter_oppMgr;
import com.lantarel.smarterp.databases.LeadDataOfflineDatabase;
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

public class Opportunity_All_Mgr_fragment extends Fragment {
    /**
     * Bearer token filled by sessionManager() from the stored user info and read in getHeaders
     * when the request is sent.
     */
    String token;
    RecyclerView allleadrecycler;
    UrlClass urlClass;
    ArrayList<allleadModel> list;
    AllleadAdapter_oppMgr allleadadapter;
    allleadModel allleadmodel;
    ProgressDialog dialog;
    private boolean isVisibleToUser;
    SessionManager session;
    TextView tv_recent_lead_no_data;
    /**
     * Sent as the ReportingUserId form parameter, so it selects whose opportunities the server
     * returns.
     */
    String ReportingUserId;

    /**
     * Holds the parsed and sorted rows of the latest successful load; the search watcher filters
     * the list it was given, not this field.
     */
    ArrayList<allleadModel_opp> dataList;
    SwipeRefreshLayout swipeRefreshLayout;
    ArrayList li=new ArrayList();
    EditText search;
    EditText etSearch;
    /**
     * True only while a swipe-triggered load is in flight; it suppresses the progress dialog, and
     * every response path that sees it stops the spinner and resets it.
     */
    boolean swipeToRefresh=false;
    /**
     * Set once a fetch has been started, so onViewCreated does not start a second one after
     * setUserVisibleHint already did.
     */
    private boolean isLoaded = false;

    // the system recreates the fragment with this one; onCreate reads the reportee back from the arguments
    public Opportunity_All_Mgr_fragment() {
    }

    /**
     * Stores the reportee both in the field and in the arguments bundle, because onCreate
     * overwrites the field from the bundle.
     */
    public Opportunity_All_Mgr_fragment(String reportingUserId) {
        ReportingUserId = reportingUserId;
        Bundle arguments = new Bundle();
        arguments.putString("ReportingUserId", reportingUserId);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the value back from the arguments so it survives the system recreating the
        // fragment through the empty constructor.
        ReportingUserId = getArguments().getString("ReportingUserId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.pipelined_activity, container,false);
        allleadrecycler=(RecyclerView)view.findViewById(R.id.allleadrecyclerview);
        swipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_opp);
        search=view.findViewById(R.id.etSearch);
        tv_recent_lead_no_data=(TextView)view.findViewById(R.id.tv_recent_lead_no_data);

        dialog = new ProgressDialog(getActivity());
        urlClass = new UrlClass(getActivity());
        list = new ArrayList<>();
        // The token must be loaded before any request is built, since getHeaders reads the field
        // at send time.
        sessionManager();


        // Setting swipeToRefresh before the call makes getOpportunityList skip the modal dialog
        // and makes the response handlers stop this spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                Log.i("SwipeRefresh ", " executed");
                swipeToRefresh=true;
                getOpportunityList();
            }
        });
        // Scheme colors for animation
        swipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark
        );

        return view;
    }

    /**
     * Returns exactly what isconnected() reports.
     */
    public boolean isInternetWorking() {
        boolean success = false;
        success = isconnected();
        if (success) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The list and params are built only once the response arrives, so the last request to answer
     * decides what is shown and cached.
     */
    public void getOpportunityList(){

        final LeadDataOfflineDatabase db = new LeadDataOfflineDatabase(getActivity());

        // A swipe already shows its own spinner, so the modal dialog appears only for loads
        // started by visibility.
        if(!swipeToRefresh){
            dialog.setMessage("Please Wait....");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.show();
        }
        // Volley posts the form fields from getParams with the header from getHeaders and calls
        // one of the two listeners below on the main thread.
        StringRequest request=new StringRequest(Request.Method.POST, urlClass.GetOpportunityListMgr, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("OppAll ", "success " + response);

                try {
                    if(response!=null){
                        if(dialog!=null) {
                            if (dialog.isShowing())
                                dialog.cancel();
                        }
                        dataList = new ArrayList<>();
                        allleadmodel = new allleadModel();

                        // The body is sorted into three kinds: a "Message" text is shown as a
                        // toast, the literal "tokenexpired" sends the user to login, and anything
                        // else is parsed as data.
                        if(!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")) {

                            db.open();

                            // The cache is wiped before parsing so that it holds only this
                            // response's rows; an empty table leaves it empty.
                            db.deleteAllRecords();

                            db.close();

                            // The "table" value is read as text and then parsed a second time as a
                            // JSON array. A missing key or malformed JSON throws JSONException,
                            // which lands in the catch below after any rows before it were already
                            // inserted.
                            String table = new JSONObject(response).getString("table");
                            JSONArray jsonArray = new JSONArray(table);
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject o = jsonArray.getJSONObject(i);
                                allleadModel_opp model = new allleadModel_opp();
                                // In this path the lead-name field holds the contactNo value,
                                // while the company field holds clientName.
                                model.setLeadName(o.getString("contactNo"));
                                model.setallleadcompany(o.getString("clientName"));
                                model.setLeadAmount(o.getString("businessAmount"));
                                model.setLeadStage(o.getString("leadStageName"));
                                model.setallleaddate(o.getString("createdAt"));
                                model.setallleadloc(o.getString("area"));
                                model.setEmployeeCode(o.getString("employeeCode"));

                                model.setallleadid(o.getString("leadId"));
                                model.setallleadcompid(o.getString("compId"));
                                model.setallleaduserid(o.getString("userId"));
                                model.setallleadsourceid(o.getString("leadSourceId"));
                                model.setallleadstatusid(o.getString("leadStatusId"));
                                model.setallleadstageid(o.getString("leadStageId"));
                                model.setallleadindustrytypeid(o.getString("industryTypeId"));
                                model.setIndustryName(o.getString("industryName"));
                                model.setallleaddesignation(o.getString("designation"));
                                model.setallleademail(o.getString("email"));
                                model.setallleadmobile(o.getString("mobile"));
                                model.setallleadtelephone(o.getString("telephone"));
                                model.setallleadaddress(o.getString("address"));
                                model.setallleadpincode(o.getString("pincode"));
                                model.setallleadcityid(o.getString("cityId"));
                                model.setCityName(o.getString("cityName"));
                                model.setallleadassignto(o.getString("assignName"));
                                model.setallleadbuddyaccom(o.getString("buddyAccompanied"));
                                model.setallleadcurrentvendor(o.getString("currentVendor"));
                                model.setallleadcompsize(o.getString("companySize"));
                                model.setallleadremark(o.getString("remark"));
                                model.setallleadwebsite(o.getString("website"));
                                model.setallleadrenewaldate(o.getString("renewalDate"));
                                model.setallleadproposaldate(o.getString("proposalDate"));
                                model.setallleadexptclosuredate(o.getString("expectedClosureDate"));
                                model.setallleadcompprofile(o.getString("companyProfileDate"));
                                model.setallleadcreatedby(o.getString("createdBy"));
                                model.setallleadmodifiedat(o.getString("modifiedAt"));
                                model.setallleadmodifiedby(o.getString("modifiedBy"));
                                model.setallleadoppvalue(o.getString("opportunityValue"));
                                model.setallleadoppname(o.getString("opportunityName"));
                                model.setallleadisopp(o.getString("isOpportunity"));
                                model.setallleadsourcename(o.getString("leadSourceName"));
                                model.setallleadstatusname(o.getString("leadStatusName"));

                                // The database is opened and closed around each single insert, so
                                // one row costs one open/close pair.
                                db.open();

                                // Arguments are positional, so their order must match the
                                // parameter order of insertRecord exactly; a swap would store
                                // values under the wrong columns without any error.
                                db.insertRecord(model.getallleadid(),
                                        model.getallleadcompany(),
                                        model.getallleadstatusname(),
                                        model.getallleadstatusid(),
                                        model.getLeadName(),
                                        model.getallleadmobile(),
                                        model.getallleademail(),
                                        model.getallleaddesignation(),
                                        model.getallleadtelephone(),
                                        model.getallleadsourcename(),
                                        model.getallleadsourceid(),
                                        model.getLeadStage(),
                                        model.getallleadstageid(),
                                        model.getallleadaddress(),
                                        model.getallleadloc(),
                                        model.getallleadpincode(),
                                        model.getCityName(),
                                        model.getallleadcityid(),
                                        model.getallleadrenewaldate(),
                                        model.getallleadcompsize(),
                                        model.getIndustryName(),
                                        model.getallleadindustrytypeid(),
                                        model.getallleadwebsite(),
                                        model.getLeadAmount(),
                                        model.getallleadbuddyaccom(),
                                        model.getallleadcurrentvendor(),
                                        model.getallleadremark(),
                                        model.getallleadproposaldate(),
                                        model.getallleadcompprofile(),
                                        model.getallleadexptclosuredate(),
                                        model.getallleadassignedto(),
                                        model.getallleadassignedto()
                                );

                                db.close();

                                // Rows are added in server order; the sort below reorders them
                                // only for display.
                                dataList.add(model);
                            }

                            if (dataList.size() > 0) {

                                tv_recent_lead_no_data.setVisibility(View.GONE);

                                // Case-insensitive sort by company, so for "Beta", "acme" and
                                // "alpha" the list shows acme, alpha, Beta.
                                Collections.sort(dataList, new Comparator<allleadModel_opp>() {
                                    @Override
                                    public int compare(allleadModel_opp p1, allleadModel_opp p2) {
                                        return p1.getallleadcompany().compareToIgnoreCase(p2.getallleadcompany());
                                    }
                                });


                                // A new adapter and layout manager are created on every load
                                // rather than updating the existing adapter.
                                allleadadapter=new AllleadAdapter_oppMgr(getActivity(),dataList);
                                allleadrecycler.setAdapter(allleadadapter);
                                allleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                                allleadrecycler.setHasFixedSize(true);

                                allleadadapter.notifyDataSetChanged();
                                // Hooks the search box to this loaded list so typing filters it.
                                addTextListener(dataList);

                                if(swipeToRefresh) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh=false;
                                }

                            } else {
                                // An empty table shows the no-data label, removes the adapter and
                                // shows a toast.
                                tv_recent_lead_no_data.setVisibility(View.VISIBLE);
                                allleadrecycler.setAdapter(null);
                                if(swipeToRefresh) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh=false;
                                }
                                Toast.makeText(getActivity(), "No record found !!", Toast.LENGTH_SHORT).show();
                            }

                        }else if(response.contains("Message") && !response.equals("null")){

                            if(swipeToRefresh) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh=false;
                            }
                            // The raw server body is shown to the user as the toast text.
                            showToast(response);
                        }else if(response.toString().equals("tokenexpired")){

                            if(swipeToRefresh) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh=false;
                            }

                            // An expired token opens the login screen and finishes the host
                            // activity, so the user must sign in again before returning.
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }else{
                        if(dialog!=null) {
                            if (dialog.isShowing()) {
                                dialog.cancel();
                            }
                        }

                        if(swipeToRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh=false;
                        }
                        // Clears the list and reports a connection problem in a failure-icon
                        // alert.
                        allleadrecycler.setAdapter(null);
                        if(swipeToRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh=false;
                        }
                        ShowAlertDialog(getActivity(),"Attendance Report","Unable to load records, please check your internet connection !!",false);
                    }


                } catch (Exception e) {
                    // Any parsing or view failure only logs the stack and closes the modal dialog;
                    // the list keeps whatever it showed before.
                    e.fillInStackTrace();
                    if (dialog != null) {
                        if (dialog.isShowing())
                            dialog.cancel();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, network failures and error HTTP statuses arrive here; the user gets no
                // message, only the dialog and spinner are cleared.
                Log.i("OppAll ", "error " + error);
                if (dialog != null) {
                    if (dialog.isShowing())
                        dialog.cancel();
                }
                if (swipeToRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeToRefresh = false;
                }
            }
        })
        {
            // Sent on every attempt; with no stored token the header value becomes "Bearer null".
            public Map<String,String> getHeaders()throws AuthFailureError  {

                Map<String,String> headers= new HashMap<String, String>();
                String auth="Bearer "+token;
                headers.put("Authorization", auth);

                return headers;
            }
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // ACTION=ALL together with the reportee id are the only form fields in the POST
                // body.
                params.put("ACTION", "ALL");
                params.put("ReportingUserId", ReportingUserId);
                return params;
            }

        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(request);
        // A 10000 ms timeout with 0 retries means a single attempt; after ten seconds without an
        // answer the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * For each change of the search text it builds a new filtered list and a new adapter. A row
     * matches when its company or its date contains the typed text, ignoring case, so "ac" matches
     * "ACME Ltd". Because it always filters the full list passed in, deleting characters brings
     * rows back, and empty text matches every row since contains("") is true.
     */
    private void addTextListener(ArrayList<allleadModel_opp> filteredList) {
        search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                ArrayList<allleadModel_opp> filterdNames = new ArrayList();
                String value =s.toString();
                value =value.toLowerCase();
                //looping through existing elements
                for (allleadModel_opp list: filteredList) {
                    //if the existing elements contains the search input
                    if (list.getallleadcompany().toLowerCase().contains(value)) {
                        //adding the element to filtered list
                        filterdNames.add(list);
                    }else if (list.getallleaddate().toLowerCase().contains(value)) {
                        //adding the element to filtered list
                        filterdNames.add(list);
                    }
                }


                //showing the filtered list in a new adapter
                AllleadAdapter_oppMgr adp= new AllleadAdapter_oppMgr(getActivity(), filterdNames);
                // The layout manager is set again along with each new adapter.
                allleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                allleadrecycler.setAdapter(adp);
                adp.notifyDataSetChanged();

            }
        });
    }

    /**
     * Reports a connection when any network listed by ConnectivityManager is in the CONNECTED
     * state; no server reachability is tested.
     */
    boolean isconnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm!=null){
            NetworkInfo[] ni=cm.getAllNetworkInfo();
            if(ni!=null){
                for (NetworkInfo n:ni)
                    if(n.getState()== NetworkInfo.State.CONNECTED){
                        return true;}
            }
        }
        return false;
    }

    /**
     * Called by the pager when the page's visibility changes. isAdded() keeps it from touching the
     * activity before attachment. It fetches again every time the page becomes visible, regardless
     * of isLoaded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (this.isVisibleToUser && isAdded()) // fragment is visible and have created
        {

            boolean internet_connected = isInternetWorking();
            if (internet_connected == false) {
                String Title = getString(R.string.NoInternetTitle);
                String Message = getString(R.string.NoInternetDescription);
                // Without a network, no request is sent and an alert with the no-internet title
                // and text is shown instead.
                ShowAlertDialog(getActivity(), Title, Message, false);

            } else {
                getOpportunityList();
                isLoaded = true;
            }

        }
    }

    /**
     * Covers the case where the visibility hint arrived before the fragment was added; the
     * isLoaded check stops it repeating a fetch the hint already started.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (isVisibleToUser && !isLoaded) {
            boolean internet_connected = isInternetWorking();
            if (internet_connected == false) {
                String Title = getString(R.string.NoInternetTitle);
                String Message = getString(R.string.NoInternetDescription);
                ShowAlertDialog(getActivity(), Title, Message, false);

            } else {
                getOpportunityList();
                isLoaded = true;
            }
        }
    }

    /**
     * A null status shows no icon, true shows the success icon and false the fail icon. The OK
     * button's listener is empty, so pressing it only dismisses the dialog.
     */
    public void ShowAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        if (status != null)
            alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Reads the token from the session's user map; any exception is swallowed, leaving token at
     * its previous value, or null on first use.
     */
    private void sessionManager(){
        try{
            session=new SessionManager(getActivity());
            HashMap<String,String> user = session.getUserInfo();
            token=user.get("token");
        }catch(Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Re-reads the token on every start, so a token saved while the fragment was stopped is used
     * by the next request.
     */
    @Override
    public void onStart() {
        super.onStart();
        sessionManager();
    }

    public void showToast(String message){
        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
    }

    /**
     * AsyncTask variant of the fetch: it calls getHttpResponse with the token off the main thread,
     * parses only name, amount and stage, and neither caches, sorts nor wires the search box.
     */
    private class GetRecentLeads extends AsyncTask<String, String, Void> {
        /**
         * Built once when the task instance is created, using the activity it is attached to at
         * that moment.
         */
        final Utility util = new Utility(getActivity());
        String response;
        ProgressDialog progress;


        @Override
        protected void onPreExecute() {

            try {

                // Errors while creating or showing the dialog are swallowed, so the fetch still
                // runs without it.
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
        protected Void doInBackground(String... params) throws NullPointerException {

            try {

              // Any failure is ignored and leaves response null, which onPostExecute reports
              // through the connection alert.
              response = util.getHttpResponse(urlClass.getOpportunityList,token);
            } catch (Exception e) {
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            try{

                // The dialog is dismissed before the body is examined, so it closes on every
                // outcome that reaches this line.
                if(progress.isShowing()){
                    progress.dismiss();
                }

                if(response!=null){
                    dataList = new ArrayList<>();
                    allleadmodel = new allleadModel();

                    // Uses the same three-way classification of the body as getOpportunityList.
                    if(!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")) {
                        String table = new JSONObject(response).getString("table");
                        JSONArray jsonArray = new JSONArray(table);
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject o = jsonArray.getJSONObject(i);
                            allleadModel_opp model = new allleadModel_opp();
                            // Unlike the Volley path, here the lead-name field holds clientName.
                            model.setLeadName(o.getString("clientName"));
                            model.setLeadAmount(o.getString("businessAmount"));
                            model.setLeadStage(o.getString("leadStageName"));
                            dataList.add(model);
                        }

                        if (dataList.size() > 0) {

                            allleadadapter=new AllleadAdapter_oppMgr(getActivity(),dataList);
                            allleadrecycler.setAdapter(allleadadapter);
                            allleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                            allleadrecycler.setHasFixedSize(true);

                            allleadadapter.notifyDataSetChanged();
                        } else {
                            allleadrecycler.setAdapter(null);
                            Toast.makeText(getActivity(), "No record found !!", Toast.LENGTH_SHORT).show();
                        }

                    }else if(response.contains("Message") && !response.equals("null")){
                        showToast(response);
                    }else if(response.toString().equals("tokenexpired")){

                        // Same handling of an expired token as the Volley path: open login and
                        // finish the host activity.
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }else{
                    // A null response clears the list and shows the connection alert.
                    allleadrecycler.setAdapter(null);
                    ShowAlertDialog(getActivity(),"Attendance Report","Unable to load records, please check your internet connection !!",false);
                }
                super.onPostExecute(result);
            } catch(Exception e){
                e.fillInStackTrace();
            }
        }
    }
}

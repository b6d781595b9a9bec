/*
 * Shows a manager the opportunity pipeline of one reporting user. onCreateView loads the session
 * token, checks that a network is connected, and posts a Volley request; the response is parsed
 * into lead models and bound to a RecyclerView through AllleadAdapter_oppMgr. Pull-to-refresh
 * reruns the same request, and the swipeToRefresh flag, shared by the refresh listener and every
 * response path, skips the spinner dialog and clears the swipe indicator once a result arrives.
 * After each non-empty load, a text watcher on the search box filters the loaded rows and swaps in
 * a fresh adapter.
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
import com.lantarel.smarterp.databases.OpportunityDataOfflineDatabase;
import com.lantarel.smarterp.models.allleadModel_opp;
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
 * Its view fields are bound in onCreateView and then used by the Volley callbacks, which Volley
 * delivers on the main thread.
 */
public class PipelinedMgr_fragment extends Fragment {

    RecyclerView allleadrecycler;
    UrlClass urlClass;
    allleadModel_opp allleadmodel;
    /**
     * Holds the rows of the latest successful parse and is replaced by a new list on each
     * response, so a search watcher keeps the list it was handed rather than reading this field.
     */
    ArrayList<allleadModel_opp> dataList;
    AllleadAdapter_oppMgr allleadadapter;
    TextView tv_recent_lead_no_data;
    /**
     * Bearer token read from SessionManager and sent in the Authorization header of each list
     * request.
     */
    String token;
    SessionManager session;
    ArrayList<allleadModel_opp> list;
    EditText search;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * True from a pull gesture until its response is handled; it suppresses the progress dialog,
     * and each completion branch stops the swipe indicator and resets it.
     */
    boolean swipeToRefresh = false;

    ArrayList li = new ArrayList();

    EditText etSearch;
    ProgressDialog dialog;

    /**
     * Id of the user whose pipeline is listed, posted as the ReportingUserId form field.
     */
    String ReportingUserId;

    // the system recreates the fragment with this one; onCreate reads the reportee back from the arguments
    public PipelinedMgr_fragment() {
    }

    /**
     * Keeps the id in the field for immediate use and in the argument bundle so that a recreated
     * instance gets the same value.
     */
    public PipelinedMgr_fragment(String ReportingUserId) {
        this.ReportingUserId = ReportingUserId;
        Bundle arguments = new Bundle();
        arguments.putString("ReportingUserId", ReportingUserId);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Refills the field from the bundle on every creation, so a recreated fragment queries the
        // same reportee.
        ReportingUserId = getArguments().getString("ReportingUserId");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.pipelined_activity, container, false);

        allleadrecycler = view.findViewById(R.id.allleadrecyclerview);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_opp);
        search = view.findViewById(R.id.etSearch);

        tv_recent_lead_no_data = view.findViewById(R.id.tv_recent_lead_no_data);
        // Supplies the endpoint addresses used by getOpportunityList and by the task at the end of
        // the class.
        urlClass = new UrlClass(getActivity());
        list = new ArrayList<>();
        // The token must be loaded before the first request, because getHeaders reads the field
        // when Volley sends the request.
        sessionManager();
        // Fetches only when some network reports CONNECTED; otherwise the no-internet alert is
        // shown and the list stays empty until a pull.
        if (isInternetWorking())

            getOpportunityList();
        else
            ShowAlertDialog(getActivity(), getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Keeps the indicator spinning until one of the response branches clears it.
                swipeRefreshLayout.setRefreshing(true);

                Log.i("SwipeRefresh ", " executed");

                // Set before the call so that getOpportunityList skips its progress dialog for
                // this load.
                swipeToRefresh = true;

                // A pull does not recheck connectivity; with no network, the error listener below
                // stops the indicator.
                getOpportunityList();

            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);


        return view;
    }

    public boolean isInternetWorking() {

        return isconnected();
    }

    public void getOpportunityList() {
        // A new dialog is built on each call, and the callbacks cancel whichever dialog the field
        // holds when they run.
        dialog = new ProgressDialog(getActivity());

        new OpportunityDataOfflineDatabase(getActivity());

        // the loading dialog is skipped when the swipe indicator is already shown
        if (!swipeToRefresh) {
            dialog.setTitle("loading...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.show();
        }

        // POST to the manager list endpoint; the form fields come from getParams and the auth
        // header from getHeaders below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.GetOpportunityListMgr,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("OppPipelined ", "success " + response);

                        try {

                            if (response != null) {

                                // The dialog is closed before parsing, so it is already down if
                                // the JSON work below throws.
                                if ((dialog != null) && (dialog.isShowing())) {
                                    dialog.cancel();
                                }

                                dataList = new ArrayList<>();

                                allleadmodel = new allleadModel_opp();

                                JSONObject resJsonObj;

                                // Classifies the raw body by its text: a body that contains no
                                // Message and is neither the literal null nor tokenexpired is
                                // parsed as data, for example an object whose table entry holds
                                // the rows.
                                if (!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")) {

                                    resJsonObj = new JSONObject(response);

                                    // getString coerces the value to text, so the reparse below
                                    // works whether table holds a JSON array or a string that
                                    // contains one.
                                    String res = resJsonObj.getString("table");

                                    JSONArray data = new JSONArray(res);


                                    // Each element becomes one model. getString throws on any
                                    // absent key, which aborts the whole parse into the catch
                                    // below, so the recycler keeps what it showed before.
                                    for (int i = 0; i < data.length(); i++) {

                                        JSONObject leaddata = data.getJSONObject(i);

                                        allleadModel_opp allleadobj = new allleadModel_opp();

                                        // Here the lead name is filled from contactNo, while the
                                        // company is taken from clientName.
                                        allleadobj.setLeadName(leaddata.getString("contactNo"));
                                        allleadobj.setallleadcompany(leaddata.getString("clientName"));
                                        allleadobj.setLeadAmount(leaddata.getString("businessAmount"));
                                        allleadobj.setLeadStage(leaddata.getString("leadStageName"));
                                        allleadobj.setallleaddate(leaddata.getString("createdAt"));
                                        allleadobj.setallleadloc(leaddata.getString("area"));

                                        allleadobj.setEmployeeCode(leaddata.getString("employeeCode"));
                                        allleadobj.setallleadid(leaddata.getString("leadId"));
                                        allleadobj.setallleadcompid(leaddata.getString("compId"));
                                        allleadobj.setallleaduserid(leaddata.getString("userId"));
                                        allleadobj.setallleadsourceid(leaddata.getString("leadSourceId"));
                                        allleadobj.setallleadstatusid(leaddata.getString("leadStatusId"));
                                        allleadobj.setallleadstageid(leaddata.getString("leadStageId"));
                                        allleadobj.setallleadindustrytypeid(leaddata.getString("industryTypeId"));
                                        allleadobj.setIndustryName(leaddata.getString("industryName"));
                                        allleadobj.setallleaddesignation(leaddata.getString("designation"));
                                        allleadobj.setallleademail(leaddata.getString("email"));
                                        allleadobj.setallleadmobile(leaddata.getString("mobile"));
                                        allleadobj.setallleadtelephone(leaddata.getString("telephone"));
                                        allleadobj.setallleadaddress(leaddata.getString("address"));
                                        allleadobj.setallleadpincode(leaddata.getString("pincode"));
                                        allleadobj.setallleadcityid(leaddata.getString("cityId"));
                                        allleadobj.setCityName(leaddata.getString("cityName"));
                                        allleadobj.setallleadassignto(leaddata.getString("assignName"));
                                        allleadobj.setallleadbuddyaccom(leaddata.getString("buddyAccompanied"));
                                        allleadobj.setallleadcurrentvendor(leaddata.getString("currentVendor"));
                                        allleadobj.setallleadcompsize(leaddata.getString("companySize"));
                                        allleadobj.setallleadremark(leaddata.getString("remark"));
                                        allleadobj.setallleadwebsite(leaddata.getString("website"));
                                        allleadobj.setallleadrenewaldate(leaddata.getString("renewalDate"));
                                        allleadobj.setallleadproposaldate(leaddata.getString("proposalDate"));
                                        allleadobj.setallleadexptclosuredate(leaddata.getString("expectedClosureDate"));
                                        allleadobj.setallleadcompprofile(leaddata.getString("companyProfileDate"));
                                        allleadobj.setallleadcreatedby(leaddata.getString("createdBy"));
                                        allleadobj.setallleadmodifiedat(leaddata.getString("modifiedAt"));
                                        allleadobj.setallleadmodifiedby(leaddata.getString("modifiedBy"));
                                        allleadobj.setallleadoppvalue(leaddata.getString("opportunityValue"));
                                        allleadobj.setallleadoppname(leaddata.getString("opportunityName"));
                                        allleadobj.setallleadisopp(leaddata.getString("isOpportunity"));
                                        allleadobj.setallleadsourcename(leaddata.getString("leadSourceName"));
                                        allleadobj.setallleadstatusname(leaddata.getString("leadStatusName"));

                                        Log.d("pincode", leaddata.getString("pincode") + "pipeline");

                                        Log.i("Opportunity ", " Value$ " + allleadobj.getLeadAmount());

                                        dataList.add(allleadobj);
                                    }

                                    if (dataList.size() > 0) {

                                        tv_recent_lead_no_data.setVisibility(View.GONE);
                                        // Each load builds a new adapter bound to the fresh list
                                        // and also replaces the layout manager.
                                        allleadadapter = new AllleadAdapter_oppMgr(getActivity(), dataList);
                                        allleadrecycler.setAdapter(allleadadapter);
                                        allleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        allleadrecycler.setHasFixedSize(true);
                                        allleadadapter.notifyDataSetChanged();
                                        // The watcher filters this load's list, so searches cover
                                        // only the rows parsed in this response.
                                        addTextListener(dataList);




                                        // Clears the pull indicator only when this load came from
                                        // a pull, and resets the flag so that the next plain load
                                        // shows the dialog again.
                                        if (swipeToRefresh) {
                                            swipeRefreshLayout.setRefreshing(false);
                                            swipeToRefresh = false;
                                        }

                                    } else {

                                        // An empty table shows the no-data label, detaches the
                                        // adapter so no stale rows remain, and toasts that nothing
                                        // was found.
                                        tv_recent_lead_no_data.setVisibility(View.VISIBLE);
                                        allleadrecycler.setAdapter(null);

                                        if (swipeToRefresh) {
                                            swipeRefreshLayout.setRefreshing(false);
                                            swipeToRefresh = false;
                                        }

                                        Toast.makeText(getActivity(), "No record found !!", Toast.LENGTH_SHORT).show();
                                    }

                                } else if (response.contains("Message") && !response.equals("null")) {

                                    // Any body that contains the text Message anywhere ends up
                                    // here and is shown raw as a toast.
                                    showToast(response);

                                    if (swipeToRefresh) {
                                        swipeRefreshLayout.setRefreshing(false);
                                        swipeToRefresh = false;
                                    }

                                } else if (response.toString().equals("tokenexpired")) {
                                    // An expired token opens LoginActivity and finishes the host
                                    // activity, so pressing back does not return to this list.
                                    Intent i = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(i);
                                    Objects.requireNonNull(getActivity()).finish();
                                }

                            } else {

                                // A null body closes the dialog, empties the list and shows the
                                // connection alert.
                                if ((dialog != null) && (dialog.isShowing())) {
                                    dialog.cancel();
                                }

                                allleadrecycler.setAdapter(null);

                                if (swipeToRefresh) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh = false;
                                }

                                // The last argument, false, gives the alert the fail icon.
                                ShowAlertDialog(getActivity(), "Attendance Report", "Unable to load records, please check your internet connection !!", false);

                            }

                        } catch (Exception e) {
                            // A parse failure only closes the dialog; the swipe flag and the
                            // indicator stay as they were.
                            e.fillInStackTrace();

                            if ((dialog != null) && (dialog.isShowing())) {
                                dialog.cancel();
                            }
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors, including the 10-second timeout set below, only close
                // the dialog and stop the indicator; no message is shown.
                Log.i("OppPipelined ", "error " + error);
                if ((dialog != null) && (dialog.isShowing())) {
                    dialog.cancel();
                }
                if (swipeToRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeToRefresh = false;
                }
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The token is read at send time, so a value refreshed by onStart before sending
                // is used.
                params.put("Authorization", "Bearer " + token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Posted as the form fields ACTION and ReportingUserId, alongside the bearer
                // header.
                params.put("ACTION", "PIPELNED");

                params.put("ReportingUserId", ReportingUserId);
                return params;

            }
        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
        // A 10000 ms timeout with 0 retries gives a single attempt of up to 10 seconds before
        // onErrorResponse runs; with no retries, the backoff multiplier has no effect.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Attaches a watcher that rebuilds the visible list from the given rows on every keystroke and
     * never changes the source list.
     */
    private void addTextListener(final ArrayList<allleadModel_opp> filteredList) {

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both sides are lowercased, so matching ignores case; empty text matches every
                // row because contains with an empty string is true, so clearing the box restores
                // the full list.
                String text = s.toString().toLowerCase();
                ArrayList<allleadModel_opp> filteredListTemp = new ArrayList<>();
                for (allleadModel_opp model : filteredList) {

                    // The else-if chain adds a row at most once: typing pune when both company and
                    // address contain Pune still adds that row one time.
                    if (model.getallleadcompany().toLowerCase().contains(text)) {

                        filteredListTemp.add(model);

                    } else if (model.getallleadaddress().toLowerCase().contains(text)) {

                        filteredListTemp.add(model);

                    } else if (model.getallleaddate().toLowerCase().contains(text)) {


                        filteredListTemp.add(model);
                    }
                }

                // Each keystroke creates a new adapter over the filtered list and rebinds it.
                AllleadAdapter_oppMgr obj = new AllleadAdapter_oppMgr(getActivity(), filteredListTemp);
                allleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

                allleadrecycler.setAdapter(obj);
                obj.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Returns true as soon as any entry from getAllNetworkInfo reports CONNECTED; a null manager
     * or a null array yields false.
     */
    boolean isconnected() {   //internet connections

        ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);

        if (connManager != null) {

            final NetworkInfo[] networkInfos = connManager.getAllNetworkInfo();

            if (networkInfos != null)
                for (NetworkInfo networkInfo : networkInfos)
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
                        return true;
        }

        return false;

    }

    //<<<<<<<<<<<<< alert dialog >>>>>>>>>>>>>>>>>>>>>>>>>>
    public void ShowAlertDialog(Context context, String Title, String Message, Boolean Type) {

        // Builds a one-button alert from the given context.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(Title);
        alertDialog.setMessage(Message);
        // A null Type shows no icon; true shows the success icon and false shows the fail icon.
        if (Type != null)
            alertDialog.setIcon((Type) ? R.drawable.success : R.drawable.fail);
        // The listener is empty because the dialog button already dismisses the alert when
        // pressed.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog.show();

    }

    //<<<<<<<<<<<<<<<<< session manager>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>.
    private void sessionManager() {
        try {
            // Any failure is swallowed and the token keeps its previous value, which is null on
            // first use.
            session = new SessionManager(getActivity());
            HashMap<String, String> map = session.getUserInfo();
            token = map.get("token");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }




    @Override
    public void onStart() {
        super.onStart();
        // Rereads the token each time the fragment starts, so the next pull uses a token saved
        // while the fragment was stopped.
        sessionManager();

    }

    /**
     * Short toast on the host activity; used to show the raw server message.
     */
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    //<<<<<<<<<<<<<<<<aysnc >>>>>>>>>>>>>
    private class GetRecentLeads extends AsyncTask<String, String, Void> {

        /**
         * Built when the task is constructed, from the activity attached at that moment.
         */
        final Utility util = new Utility(getActivity());
        String response;
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            //progressbar simulation
            try {
                // A failure to create or show the dialog is swallowed so the task still runs.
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
        protected Void doInBackground(String... arg0) throws NullPointerException {
            try {
                // Runs off the main thread; a failed call leaves response null, and onPostExecute
                // treats that as a connection problem.
                response = util.getHttpResponse(urlClass.getOpportunityList, token);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Runs on the main thread after the fetch and closes the dialog before handling
                // the body.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                if (response != null) {
                    dataList = new ArrayList<>();
                    allleadmodel = new allleadModel_opp();
                    // Uses the same text classification as the Volley path: data, then a Message
                    // toast, then tokenexpired.
                    if (!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")) {
                        JSONObject resJsonObj = new JSONObject(response);

                        String res = resJsonObj.getString("table");
                        JSONArray data = new JSONArray(res);
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject leaddata = data.getJSONObject(i);
                            allleadModel_opp allleadobj = new allleadModel_opp();
                            // This path fills only three fields and takes the lead name from
                            // clientName, unlike the Volley parse, which uses contactNo.
                            allleadobj.setLeadName(leaddata.getString("clientName"));
                            allleadobj.setLeadAmount(leaddata.getString("businessAmount"));
                            allleadobj.setLeadStage(leaddata.getString("leadStageName"));
                            dataList.add(allleadobj);
                        }
                        if (dataList.size() > 0) {
                            allleadadapter = new AllleadAdapter_oppMgr(getActivity(), dataList);
                            allleadrecycler.setAdapter(allleadadapter);
                            allleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                            allleadrecycler.setHasFixedSize(true);
                            allleadadapter.notifyDataSetChanged();

                        } else {
                            // With no rows, the adapter is detached and a toast says nothing was
                            // found.
                            allleadrecycler.setAdapter(null);

                            Toast.makeText(getActivity(), "No record found !!", Toast.LENGTH_SHORT).show();
                        }

                    } else if (response.contains("Message") && !response.equals("null")) {

                        showToast(response);

                    } else if (response.toString().equals("tokenexpired")) {
                        // An expired token opens LoginActivity and finishes the host activity.
                        Intent i = new Intent(getActivity(), LoginActivity.class);
                        startActivity(i);
                        getActivity().finish();

                    }


                } else {

                    allleadrecycler.setAdapter(null);

                    // A null response shows the connection alert with the fail icon.
                    ShowAlertDialog(getActivity(), "Attendance Report", "Unable to load records, please check your internet connection !!", false);
                }

                super.onPostExecute(result);
            } catch (Exception e) {
                // Parse and view errors are swallowed; the dialog was already dismissed at the
                // start of this method.
                e.fillInStackTrace();

            }
        }
    }// async close
}

/*
 * Shows every lead for one reportee to a manager, with pull-to-refresh and a text search.
 * onCreateView loads the session token, checks for a connected network and calls getRecentLead.
 * That method POSTs the reportee id with a bearer token and turns the JSON rows into
 * RecentleadModel objects for a ViewAllLeadMgrAdapter. It also attaches a search watcher over
 * those rows. The swipeToRefresh flag ties the two entry points together: the first load shows a
 * blocking progress dialog, while a pull uses the swipe indicator, and every response or error
 * path that finishes a pull clears the flag. A server "Message" reply is shown as a toast, and
 * "tokenexpired" sends the user to LoginActivity.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import com.lantarel.smarterp.adapters.ViewAllLeadMgrAdapter;
import com.lantarel.smarterp.databases.LeadDataOfflineDatabase;
import com.lantarel.smarterp.models.RecentleadModel;
import com.lantarel.smarterp.models.allleadModel;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewAllLeadMgr_fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    EditText etSearch;
    RecyclerView recentleadrecycler;
    ViewAllLeadMgrAdapter viewallleadAdapter;

    /**
     * Rebuilt as a new list on every non-null response, so a refresh replaces the rows instead of
     * appending to them.
     */
    ArrayList<RecentleadModel> dataList;
    ArrayList<allleadModel> list;
    ArrayList<allleadModel> dataList1;
    ArrayList li = new ArrayList<>();
    RecentleadModel recentleadModel;
    SwipeRefreshLayout swipeRefreshLayout;
    EditText search;
    SessionManager session;
    /**
     * True only while a pull-to-refresh load is in flight. It suppresses the progress dialog, and
     * each response or error path that stops the swipe indicator resets it.
     */
    boolean swipeToRefresh = false;

    /**
     * The bearer token, set by sessionManager in onCreateView and onStart; getHeaders reads it
     * when the request is sent.
     */
    String token;
    TextView tv_recent_lead_no_data;
    String ReportingUserId;

    // the system recreates the fragment with this one; onCreate reads the reportee back from the arguments
    public ViewAllLeadMgr_fragment() {
    }

    /**
     * Stores the reportee id in the field and in the arguments bundle. onCreate then reloads the
     * field from the bundle.
     */
    public ViewAllLeadMgr_fragment(String ReportingUserId)
    {
        this.ReportingUserId = ReportingUserId;
        Bundle arguments = new Bundle();
        arguments.putString("ReportingUserId", ReportingUserId);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReportingUserId = getArguments().getString("ReportingUserId");

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recentlead_activity,container,false);
        recentleadrecycler = view.findViewById(R.id.recentleadrecyclerview);
        swipeRefreshLayout =(SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh);
        search = (EditText)view.findViewById(R.id.etSearch);
        tv_recent_lead_no_data = (TextView) view.findViewById(R.id.tv_recent_lead_no_data);
        list = new ArrayList<>();

        // The token must be loaded before getRecentLead builds its request, or the Authorization
        // header would carry "Bearer null".
        sessionManager();
        // With no connected network only a failure dialog appears; nothing is requested and the
        // recycler stays empty until a pull-to-refresh.
        if (!isInternetWorking()) {
            ShowAlertDialog(getActivity(), getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        }
        else {
            getRecentLead();
        }

        // This anonymous listener is the one registered for the pull gesture. Setting the flag
        // before getRecentLead keeps the progress dialog hidden for this load.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                Log.i("SwipeRefresh ", " executed");
                swipeToRefresh = true;
                getRecentLead();
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,android.R.color.holo_green_dark,android.R.color.holo_orange_dark,android.R.color.holo_blue_dark);

        return view;
    }

    /**
     * Returns exactly what isconnected reports. That is the device's network state, not a
     * successful round trip to the server.
     */
    public boolean isInternetWorking() {
        boolean success = false;
        if(isconnected()){
            success = true;
        }
        return success ;
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when the service or its
     * network array is null.
     */
    boolean isconnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            android.net.NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo networkInfo : info) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onRefresh() {

    }

    public void getRecentLead() {

        /*====================================================================
        This method is used to get the lead data for the reporting user
        ====================================================================*/

        Utility utility = new Utility(getActivity());
        UrlClass urlClass = new UrlClass(getActivity());
        final ProgressDialog progress = new ProgressDialog(getActivity());
        LeadDataOfflineDatabase leadDataOfflineDatabase = new LeadDataOfflineDatabase(getActivity());

        try {
            // The dialog is created on every call but shown only for a non-swipe load. Any
            // exception while showing it is swallowed so the request is still sent.
            if (!swipeToRefresh) {
                progress.setMessage("Please Wait....");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(false);
                progress.show();
            }

        }catch (Exception ex){ex.fillInStackTrace();}

        // The response listener runs on the main thread, so it can touch the views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,urlClass.GetRecentLeadsMgr,   //URL for data from server.
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("VolleySelfieAttendance ", " Response"+response);

                        try {
                            // The dialog is closed before any branch runs, so each outcome below
                            // starts with it gone.
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                            if (response != null) {
                                dataList = new ArrayList<>();
                                recentleadModel = new RecentleadModel();

                                // The branches are tested in order. A body containing "Message"
                                // goes to the toast branch and "tokenexpired" goes to login. A
                                // body of exactly "null" matches no branch and leaves the screen
                                // unchanged.
                                if (!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")) {

                                    // Every key below is read with getString, so one row missing
                                    // any field throws. The catch then closes the dialog and no
                                    // rows are shown from this response.
                                    String table = new JSONObject(response).getString("table");
                                    JSONArray jsonArray = new JSONArray(table);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        RecentleadModel rlm = new RecentleadModel();
                                        rlm.setContactPerson(jsonObject.getString("contactPerson"));
                                        rlm.setleadstatus(jsonObject.getString("leadStatusName"));
                                        rlm.setRecentClientName(jsonObject.getString("clientName"));
                                        rlm.setEmployeeCode(jsonObject.getString("employeeCode"));
                                        rlm.setProposalDate(jsonObject.getString("proposalDate"));
                                        rlm.setLeadDate(jsonObject.getString("createdAt"));
                                        rlm.setrecentleadloc(jsonObject.getString("area"));
                                        rlm.setrecentleadamt(jsonObject.getString("businessAmount"));
                                        rlm.setrecentleadphone(jsonObject.getString("mobile"));
                                        rlm.setrecentleaddesignation(jsonObject.getString("designation"));
                                        rlm.setrecentleadtelephone(jsonObject.getString("telephone"));
                                        rlm.setrecentleadsourcevalue(jsonObject.getString("leadSourceName"));
                                        rlm.setrecentleadsourceid(jsonObject.getString("leadSourceId"));
                                        rlm.setrecentleadstagevalue(jsonObject.getString("leadStageName"));
                                        rlm.setrecentleadstageid(jsonObject.getString("leadStageId"));
                                        rlm.setrecentleadaddress(jsonObject.getString("address"));
                                        rlm.setrecentleadpincode(jsonObject.getString("pincode"));
                                        rlm.setrecentleadcityvalue(jsonObject.getString("cityName"));
                                        rlm.setrecentleadcityid(jsonObject.getString("cityId"));
                                        rlm.setrecentleadrenewalDate(jsonObject.getString("renewalDate"));
                                        rlm.setrecentleadcompanySize(jsonObject.getString("companySize"));
                                        rlm.setrecentleadindustryType(jsonObject.getString("industryName"));
                                        rlm.setrecentleadindustrytypeid(jsonObject.getString("industryTypeId"));
                                        rlm.setrecentleadwebsite(jsonObject.getString("website"));
                                        rlm.setrecentleadbuddyAccompanied(jsonObject.getString("buddyAccompanied"));
                                        rlm.setrecentleadcurrentVendor(jsonObject.getString("currentVendor"));
                                        rlm.setrecentleadremark(jsonObject.getString("remark"));
                                        rlm.setrecentleadcompanyProfileDate(jsonObject.getString("companyProfileDate"));
                                        rlm.setrecentleadexpectedClosureDate(jsonObject.getString("expectedClosureDate"));
                                        rlm.setrecentleadAssignedTo(jsonObject.getString("assignName"));
                                        rlm.setrecentleadassignedtoid(jsonObject.getString("assingTo"));
                                        rlm.setrecentleadstatusid(jsonObject.getString("leadStatusId"));
                                        rlm.setrecentleadid(jsonObject.getString("leadId"));
                                        rlm.setrecentleademail(jsonObject.getString("email"));
                                        dataList.add(rlm);
                                    }
                                    // With at least one row, a new adapter replaces the old one
                                    // and the search watcher is attached over this load's rows.
                                    if(dataList.size()>0){
                                        tv_recent_lead_no_data.setVisibility(View.GONE);
                                        viewallleadAdapter = new ViewAllLeadMgrAdapter(getActivity(), dataList);
                                        recentleadrecycler.setAdapter(viewallleadAdapter);
                                        recentleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                                        recentleadrecycler.setHasFixedSize(true);
                                        viewallleadAdapter.notifyDataSetChanged();
                                        // Each successful load calls this, so the filter always
                                        // searches the full list from that load rather than an
                                        // earlier one.
                                        addTextListener(dataList);
                                        if (swipeToRefresh) {
                                            swipeRefreshLayout.setRefreshing(false);
                                            swipeToRefresh = false;
                                        }
                                    }
                                    else {
                                        // An empty table clears the adapter so rows from an
                                        // earlier load don't remain, shows the no-data label and
                                        // toasts.
                                        tv_recent_lead_no_data.setVisibility(View.VISIBLE);
                                        recentleadrecycler.setAdapter(null);
                                        if (swipeToRefresh) {
                                            swipeRefreshLayout.setRefreshing(false);
                                            swipeToRefresh = false;
                                        }
                                        Toast.makeText(getActivity(),"No record found !!",Toast.LENGTH_SHORT).show();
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
                                // A null response clears the list and reports a connection problem
                                // in the failure dialog.
                                recentleadrecycler.setAdapter(null);
                                if (swipeToRefresh) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh = false;
                                }
                                ShowAlertDialog(getActivity(), "Lead Report", "Unable to load records, please check your internet connection !!", false);
                            }
                        }catch (Exception ex){
                            // Only the dialog is closed here; the adapter, label and refresh flag
                            // are left as they were.
                            ex.fillInStackTrace();
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley error closes the dialog and the swipe indicator without telling the
                // user anything.
                Log.i("ErrorSelfieAttendance ", "Response"+error);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (swipeToRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeToRefresh = false;
                }
            }
        })
        {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The Action code and the reportee id go to the server as form fields.
                Map<String,String> map = new ArrayMap<>();
                map.put("Action","4");
                map.put("ReportingUserId",ReportingUserId);
                return map;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        // Adding request to request queue
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
        // Volley's policy arguments here mean a 10000 ms timeout, zero retries and a backoff
        // multiplier of 1.0.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                1.0f));

    }

    /**
     * On every keystroke the watcher filters the list it was given and installs a new adapter with
     * the matches. Clearing the text brings back every row, because contains("") is always true.
     */
    private void addTextListener(final ArrayList<RecentleadModel> filteredList) {
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {

                // Both sides are lowercased, so matching ignores case. For example, "PUNE" becomes
                // "pune" and matches the address "MG Road, Pune".
                query = query.toString().toLowerCase();
                final ArrayList<RecentleadModel> filteredList1 = new ArrayList<>();
                for (RecentleadModel newfiltered : (ArrayList<RecentleadModel>) filteredList) {
                    // The else-if chain checks client name, then lead date, then address. A row
                    // matching several fields is added only once.
                    if (newfiltered.getRecentClientName().toLowerCase().contains(query)) {
                        filteredList1.add(newfiltered);
                    }
                    else if (newfiltered.getLeadDate().toLowerCase().contains(query)){
                        filteredList1.add(newfiltered);
                    }
                    else if (newfiltered.getrecentleadaddress().toLowerCase().contains(query)){
                        filteredList1.add(newfiltered);
                    }

                }

                // A new adapter per keystroke means the recycler always reflects the current query
                // alone, not the result of the previous one.
                ViewAllLeadMgrAdapter adapter = new ViewAllLeadMgrAdapter(getActivity(), filteredList1);
                recentleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                recentleadrecycler.setAdapter(adapter);  // set adapter
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {}

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    public void ShowAlertDialog(Context mContext, String title, String message, Boolean status) {

        /*================================================================================
        This method is used as alert window/pop-up.
        * If status is null then this window will be shown without success/fail icon.
        * If status is true than window will be shown with success icon.
        * If status is false than window will be shown with fail icon.
        ===============================================================================*/

        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        if (status != null) {
            alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
        }

        // The OK listener does nothing itself; AlertDialog closes the dialog when the button is
        // pressed.
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();

        sessionManager();
    }

    /**
     * Any failure while reading the session is swallowed, leaving token at its previous value or
     * null.
     */
    private void sessionManager(){
        try{
            session = new SessionManager(getActivity());
            token = (String) session.getUserInfo().get("token");
        }
        catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Shows the message with the host activity as context.
     */
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}

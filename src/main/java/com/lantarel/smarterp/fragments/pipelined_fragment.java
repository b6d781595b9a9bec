/*
 * Loads the signed-in user's opportunity list from the server with a Volley POST and shows it in a
 * RecyclerView with a text filter and pull-to-refresh. onCreateView reads the session token,
 * checks connectivity and calls getOpportunityList. The response callback parses the "table" array
 * into allleadModel_opp objects and writes each one to OpportunityDataOfflineDatabase before
 * binding them to the adapter. The swipeToRefresh flag is shared by the refresh listener and every
 * callback branch: it chooses between the modal ProgressDialog and the swipe spinner, and it is
 * cleared once a load ends. A "tokenexpired" reply sends the user to LoginActivity, and
 * GetRecentLeads is a second loader built on AsyncTask.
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.LoginActivity;
import com.lantarel.smarterp.activities.VolleySingleton;
import com.lantarel.smarterp.adapters.AllleadAdapter_opp;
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

public class pipelined_fragment  extends Fragment {
    public pipelined_fragment() {}

    allleadModel_opp allleadmodel;
    TextView tv_no_record;
    RecyclerView allleadrecycler;
    EditText search, etSearch;
    AllleadAdapter_opp allleadadapter;
    /**
     * Replaced on every getOpportunityList call; it is only shown on loads that did not come from
     * a swipe, so the isShowing checks in the callbacks are false after a pull-to-refresh.
     */
    ProgressDialog dialog;
    SessionManager session;
    UrlClass urlClass;
    /**
     * Bearer token sent in the Authorization header; sessionManager sets it from onCreateView and
     * again from onStart.
     */
    String token;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * dataList holds the full unfiltered result of the latest successful load, and the search
     * filter always works from it.
     */
    ArrayList<allleadModel_opp> list, dataList;
    ArrayList li = new ArrayList();
    /**
     * True only while a pull-to-refresh load is in flight; each callback branch that stops the
     * swipe spinner also resets it to false.
     */
    boolean swipeToRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pipelined_activity, container, false);


        allleadrecycler = (RecyclerView) v.findViewById(R.id.allleadrecyclerview);
        swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_opp);
        search = (EditText) v.findViewById(R.id.etSearch);
        tv_no_record = (TextView) v.findViewById(R.id.tv_recent_lead_no_data);
        // Must exist before getOpportunityList runs, because the request reads its URL from
        // urlClass.
        urlClass = new UrlClass(getActivity());
        list = new ArrayList<>();

        // Loads the token before the first request is queued; getHeaders reads the field when
        // Volley sends the request.
        sessionManager();

        // When no network reports CONNECTED, only the alert is shown: no request is made and the
        // list stays empty until the user swipes.
        if (!isInternetWorking()) {
            ShowAlertDialog(getActivity(), getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        } else {
            getOpportunityList();
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);

                Log.i("SwipeRefresh ", " executed");

                // Set before the call so getOpportunityList skips the modal dialog, since the
                // swipe layout is already showing its own spinner.
                swipeToRefresh = true;
                getOpportunityList();
            }
        });

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        return v;
    }


    /**
     * Delegates to isconnected, which only checks the reported network state, not whether the
     * server can be reached.
     */
    public  boolean isInternetWorking() {
        return isconnected();
    }


    /**
     * Builds and queues one POST request; everything that happens to the UI happens later in the
     * listener or error listener, on the main thread.
     */
    public void getOpportunityList() {

        dialog = new ProgressDialog(getActivity());
        final OpportunityDataOfflineDatabase db = new OpportunityDataOfflineDatabase(getActivity());

        // A user-started or first load blocks the screen with a non-cancelable spinner, while a
        // swipe load relies on the swipe layout's indicator.
        if (!swipeToRefresh) {
            dialog.setTitle("loading...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.show();
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.getOpportunityList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("OppPipelined ", "success " + response);

                try {
                    if (response != null) {

                        // The dialog is closed before parsing, so it disappears on every non-null
                        // outcome, including the parse-failure path below.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }

                        dataList = new ArrayList<>();
                        allleadmodel = new allleadModel_opp();
                        // Only a full data reply takes this branch: for example, "tokenexpired"
                        // fails JSON parsing, isMessageResponse returns false, and the third check
                        // sends it to the login branch further down.
                        if (!isMessageResponse(response) && !response.equals("null") && !response.equals("tokenexpired")) {
                            JSONObject reader = new JSONObject(response);
                            // Android's getString returns the text form of any non-null value, so
                            // re-parsing it with JSONArray works whether "table" holds a nested
                            // array or a string that contains one.
                            String table = reader.getString("table");
                            JSONArray tableArray = new JSONArray(table);
                            // Any missing key in any record makes getString throw, so the whole
                            // load goes to the catch block, while the records before it have
                            // already been written to the database.
                            for (int i = 0; i < tableArray.length(); i++) {
                                JSONObject rec = tableArray.getJSONObject(i);
                                allleadModel_opp allleadmodel = new allleadModel_opp();
                                allleadmodel.setLeadName(rec.getString("contactNo"));
                                allleadmodel.setallleadcompany(rec.getString("clientName"));
                                allleadmodel.setLeadAmount(rec.getString("businessAmount"));
                                allleadmodel.setLeadStage(rec.getString("leadStageName"));
                                allleadmodel.setallleaddate(rec.getString("createdAt"));
                                allleadmodel.setallleadloc(rec.getString("area"));
                                allleadmodel.setEmployeeCode(rec.getString("employeeCode"));
                                allleadmodel.setallleadid(rec.getString("leadId"));
                                allleadmodel.setallleadcompid(rec.getString("compId"));
                                allleadmodel.setallleaduserid(rec.getString("userId"));
                                allleadmodel.setallleadsourceid(rec.getString("leadSourceId"));
                                allleadmodel.setallleadstatusid(rec.getString("leadStatusId"));
                                allleadmodel.setallleadstageid(rec.getString("leadStageId"));
                                allleadmodel.setallleadindustrytypeid(rec.getString("industryTypeId"));
                                allleadmodel.setIndustryName(rec.getString("industryName"));
                                allleadmodel.setallleaddesignation(rec.getString("designation"));
                                allleadmodel.setallleademail(rec.getString("email"));
                                allleadmodel.setallleadmobile(rec.getString("mobile"));
                                allleadmodel.setallleadtelephone(rec.getString("telephone"));
                                allleadmodel.setallleadaddress(rec.getString("address"));
                                allleadmodel.setallleadpincode(rec.getString("pincode"));
                                allleadmodel.setallleadcityid(rec.getString("cityId"));
                                allleadmodel.setCityName(rec.getString("cityName"));
                                allleadmodel.setallleadassignto(rec.getString("assignName"));
                                allleadmodel.setallleadbuddyaccom(rec.getString("buddyAccompanied"));
                                allleadmodel.setallleadcurrentvendor(rec.getString("currentVendor"));
                                allleadmodel.setallleadcompsize(rec.getString("companySize"));
                                allleadmodel.setallleadremark(rec.getString("remark"));
                                allleadmodel.setallleadwebsite(rec.getString("website"));
                                allleadmodel.setallleadrenewaldate(rec.getString("renewalDate"));
                                allleadmodel.setallleadproposaldate(rec.getString("proposalDate"));
                                allleadmodel.setallleadexptclosuredate(rec.getString("expectedClosureDate"));
                                allleadmodel.setallleadcompprofile(rec.getString("companyProfileDate"));
                                allleadmodel.setallleadcreatedby(rec.getString("createdBy"));
                                allleadmodel.setallleadmodifiedat(rec.getString("modifiedAt"));
                                allleadmodel.setallleadmodifiedby(rec.getString("modifiedBy"));
                                allleadmodel.setallleadoppvalue(rec.getString("opportunityValue"));
                                allleadmodel.setallleadoppname(rec.getString("opportunityName"));
                                allleadmodel.setallleadisopp(rec.getString("isOpportunity"));
                                allleadmodel.setallleadsourcename(rec.getString("leadSourceName"));
                                allleadmodel.setallleadstatusname(rec.getString("leadStatusName"));


                                Log.d("pincode", rec.getString("pincode") + "pipeline");
                                Log.i("Opportunity ", " Value$ " + allleadmodel.getLeadAmount());

                                // cache the opportunity for its detail screen (followlead_fragment reads OppDetailstbl)
                                db.open();
                                // Deleting by lead id before inserting keeps one cached row per
                                // opportunity across repeated loads; the database is opened and
                                // closed once per record.
                                db.deleteRecord(allleadmodel.getallleadid());
                                db.insertRecord(allleadmodel.getallleadid(), allleadmodel.getallleadcompany(), allleadmodel.getallleadstatusname(), allleadmodel.getallleadstatusid(), allleadmodel.getLeadName(), allleadmodel.getallleadmobile(), allleadmodel.getallleademail(), allleadmodel.getallleaddesignation(), allleadmodel.getallleadtelephone(), allleadmodel.getallleadsourcename(), allleadmodel.getallleadsourceid(), allleadmodel.getLeadStage(), allleadmodel.getallleadstageid(), allleadmodel.getallleadaddress(), allleadmodel.getallleadloc(), allleadmodel.getallleadpincode(), allleadmodel.getCityName(), allleadmodel.getallleadcityid(), allleadmodel.getallleadrenewaldate(), allleadmodel.getallleadcompsize(), allleadmodel.getIndustryName(), allleadmodel.getallleadindustrytypeid(), allleadmodel.getallleadwebsite(), allleadmodel.getLeadAmount(), allleadmodel.getallleadbuddyaccom(), allleadmodel.getallleadcurrentvendor(), allleadmodel.getallleadremark(), allleadmodel.getallleadproposaldate(), allleadmodel.getallleadcompprofile(), allleadmodel.getallleadexptclosuredate(), allleadmodel.getallleadassignedto(), allleadmodel.getallleadassignedto());
                                db.close();

                                dataList.add(allleadmodel);
                            }


                            // A fresh adapter is bound for each successful load, and the filter is
                            // attached to the same full list that the adapter shows.
                            if (dataList.size() > 0) {
                                tv_no_record.setVisibility(View.GONE);
                                allleadadapter = new AllleadAdapter_opp(getActivity(), dataList);
                                allleadrecycler.setAdapter(allleadadapter);
                                allleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                                allleadrecycler.setHasFixedSize(true);
                                allleadadapter.notifyDataSetChanged();
                                addTextListener(dataList);

                                if (swipeToRefresh) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh = false;
                                }
                            } else {
                                // An empty table clears the list and shows the no-record label as
                                // well as a toast.
                                tv_no_record.setVisibility(View.VISIBLE);
                                allleadrecycler.setAdapter(null);

                                if (swipeToRefresh) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh = false;
                                }
                                Toast.makeText(getActivity(), "No record found !!", Toast.LENGTH_SHORT).show();
                            }

                        } else if (isMessageResponse(response) && !response.equals("null")) {
                            // The raw reply text, not a parsed message field, is what the user
                            // sees.
                            showToast(response);
                            if (swipeToRefresh) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh = false;
                            }
                        } else if (response.toString().equals("tokenexpired")) {
                            // An expired token ends the hosting activity after opening the login
                            // screen; requireNonNull throws if the fragment is already detached.
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            Objects.requireNonNull(getActivity()).finish();
                        }

                    } else {

                        // A null reply is reported as a connection problem in an alert dialog.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.cancel();
                        }

                        allleadrecycler.setAdapter(null);
                        if (swipeToRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh = false;
                        }

                     ShowAlertDialog(getActivity(), "Attendance Report", "Unable to load records, please check your internet connection !!", false);
                    }

                } catch (Exception e) {
                    // JSON or view errors land here, which shuts down both progress indicators and
                    // shows a generic toast.
                    e.fillInStackTrace();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                    }
                    if (swipeToRefresh) {
                        swipeRefreshLayout.setRefreshing(false);
                        swipeToRefresh = false;
                    }
                    showToast("Unable to load records !!");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only stops the spinners; the list keeps whatever was
                // bound before, and no message is shown.
                Log.i("OppPipelined ", "error " + error);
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
                // Volley calls this when it sends the request, so a token refreshed in onStart
                // before then is used.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // The server selects the data set from this single form field.
                Map<String, String> params = new HashMap<>();
                params.put("ACTION", "PIPELNED");

                return params;
            }
        };

        // Adds the request to the shared app-wide queue from VolleySingleton.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
        int socketTimeout = 10000;
        // A timeout of 10000 ms with zero retries means one attempt, and the error listener fires
        // after about ten seconds without an answer.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

    }


    /**
     * Attaches a watcher that rebuilds the list on each keystroke from the full filteredList, so
     * deleting characters brings earlier matches back.
     */
    private void addTextListener(final ArrayList filteredList) {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                 // Lower-casing both sides makes the match case-insensitive; for example, typing
                 // "PUNE" matches an address containing "Pune Road".
                 String text = s.toString().toLowerCase();
                 ArrayList<allleadModel_opp> newList = new ArrayList<>();
                // An empty query matches every record, because contains("") is always true, so
                // clearing the box restores the full list.
                for (allleadModel_opp d : (ArrayList<allleadModel_opp>) filteredList) {
                    // The else-if chain adds each record at most once, even when company, address
                    // and date all match.
                    if (d.getallleadcompany().toLowerCase().contains(text)) {
                        newList.add(d);
                    } else if (d.getallleadaddress().toLowerCase().contains(text)) {
                        newList.add(d);
                    } else if (d.getallleaddate().toLowerCase().contains(text)) {
                        newList.add(d);
                    }
                }
               // A new adapter replaces the current one rather than updating it, so scroll
               // position resets on each keystroke.
               AllleadAdapter_opp adapter = new AllleadAdapter_opp(getActivity(), newList);
                allleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                allleadrecycler.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Returns true as soon as any network reports CONNECTED; a null ConnectivityManager or null
     * network array counts as offline.
     */
    boolean isconnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (NetworkInfo networkInfo : allNetworkInfo) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Builds a modal alert whose only button, OK, just dismisses it.
     */
    public void ShowAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // A null status shows no icon, true shows the success drawable and false shows the fail
        // drawable.
        if (status != null)
            alertDialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        alertDialog.show();
    }


    /**
     * Exceptions from reading the session are swallowed, so token keeps its previous value, which
     * is null before the first successful read.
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
     * Reloads the token each time the fragment becomes visible, so a token renewed elsewhere is
     * used by the next request.
     */
    @Override
    public void onStart() {
        super.onStart();
        sessionManager();
    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A JSON object with a "Message" key counts as a message; text that is not a JSON object falls
     * back to a substring test, so "tokenexpired" gives false and a plain error text containing
     * "Message" gives true.
     */
    private boolean isMessageResponse(String response) {
        try {
            return new JSONObject(response).has("Message");
        } catch (Exception e) {
            return response.contains("Message");
        }
    }


    /**
     * Loads the same URL with a blocking HTTP call on a background thread and fills only the name,
     * amount and stage of each model.
     */
    private class GetRecentLeads extends AsyncTask<String, String, Void> {

        String response;
        ProgressDialog progress;
        /**
         * Created together with the task, so the fragment must be attached when the task is
         * constructed.
         */
        final Utility util = new Utility(getActivity());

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

        /**
         * Any exception from the HTTP call is dropped and response stays null, which onPostExecute
         * treats as a connection failure.
         */
        protected Void doInBackground(final String... args) throws NullPointerException {

            try {
                response = util.getHttpResponse(urlClass.getOpportunityList,token);
            } catch (Exception ex) {

            }
            return null;
        }


        /**
         * Runs on the main thread after the background call and follows the same reply cases as
         * the Volley listener, without touching the swipe state or the database.
         */
        protected void onPostExecute(Void result) {
            try {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                if (response != null) {
                    dataList = new ArrayList<allleadModel_opp>();
                    allleadmodel = new allleadModel_opp();


                    // Unlike isMessageResponse, this is a plain substring test, so a data reply
                    // whose text contains "Message" anywhere is shown as a toast instead of being
                    // parsed.
                    if (!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")) {
                        JSONObject reader = new JSONObject(response);
                        String table = reader.getString("table");

                        JSONArray tableArray = new JSONArray(table);
                        for (int i = 0; i < tableArray.length(); i++) {

                            JSONObject rec = tableArray.getJSONObject(i);
                            allleadModel_opp allleadmodel = new allleadModel_opp();

                            // Here the lead name comes from clientName, whereas the Volley path
                            // fills it from contactNo.
                            allleadmodel.setLeadName(rec.getString("clientName"));
                            allleadmodel.setLeadAmount(rec.getString("businessAmount"));
                            allleadmodel.setLeadStage(rec.getString("leadStageName"));
                            dataList.add(allleadmodel);
                        }

                        if (dataList.size() > 0) {
                      allleadadapter = new AllleadAdapter_opp(getActivity(), dataList);
                            allleadrecycler.setAdapter(allleadadapter);
                            allleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                            allleadrecycler.setHasFixedSize(true);
                            allleadadapter.notifyDataSetChanged();
                        } else {
                            allleadrecycler.setAdapter(null);
                            Toast.makeText(getActivity(), "No record found !!", Toast.LENGTH_SHORT).show();
                        }

                    } else if (response.contains("Message") && !response.equals("null")) {
                        showToast(response);
                    } else if (response.toString().equals("tokenexpired")) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                } else {
                    // A null response, including one left by a swallowed exception in
                    // doInBackground, clears the list and shows the connection alert.
                    allleadrecycler.setAdapter(null);
                    ShowAlertDialog(getActivity(), "Attendance Report",
                            "Unable to load records, please check your internet connection !!", false);
                }
                super.onPostExecute(result);
            } catch (Exception e) {
                // Failures while parsing or binding are swallowed without a message, and the list
                // keeps whatever state it reached.
                e.fillInStackTrace();
            }
        }
    }

}

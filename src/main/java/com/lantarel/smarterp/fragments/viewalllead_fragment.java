/*
 * Shows the user's leads in a pull-to-refresh list with a text filter, and fetches them from the
 * server each time the fragment resumes or the list is pulled down. The session token is read in
 * onCreateView and again in onStart, so it is set before onResume starts GetRecentLeads. That task
 * sends the token to the recent-leads URL off the main thread. Back on the main thread it parses
 * the JSON table into RecentleadModel rows, writes each row to LeadDataOfflineDatabase, sorts the
 * rows by client name and binds them to the RecyclerView. The swipeToRefresh flag is shared by the
 * refresh listener and the task; it picks which spinner is shown, and it is cleared once the list,
 * the error toast or the alert appears.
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

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.LoginActivity;
import com.lantarel.smarterp.adapters.ViewAllLeadAdapter;
import com.lantarel.smarterp.databases.LeadDataOfflineDatabase;
import com.lantarel.smarterp.models.RecentleadModel;
import com.lantarel.smarterp.models.allleadModel;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class viewalllead_fragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecentleadModel recentleadModel;
    ViewAllLeadAdapter viewallleadAdapter;
    RecyclerView recentleadrecycler;
    /**
     * Holds the full, sorted result of the latest successful load; it is rebuilt from scratch on
     * every non-null response.
     */
    ArrayList<RecentleadModel> dataList;
    ArrayList<allleadModel> dataList1;
    ArrayList<allleadModel> list;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Session token sent with every lead request; sessionManager fills it in, and it stays null if
     * reading the session fails.
     */
    String token;
    SessionManager session;
    EditText etSearch, search;
    ArrayList li = new ArrayList();
    /**
     * True only while a load started by a pull-down is running. GetRecentLeads reads it to skip
     * its own dialog and to stop the swipe indicator when it finishes.
     */
    boolean swipeToRefresh = false;
    TextView tv_recent_lead_no_data;

    public viewalllead_fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.recentlead_activity, container, false);
        recentleadrecycler = view.findViewById(R.id.recentleadrecyclerview);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        search = view.findViewById(R.id.etSearch);
        tv_recent_lead_no_data = view.findViewById(R.id.tv_recent_lead_no_data);
        list = new ArrayList<>();

        // Reads the token here as well as in onStart, so it is available before the first load.
        sessionManager();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Keeps the swipe indicator spinning; GetRecentLeads turns it off when it handles
                // the result.
                swipeRefreshLayout.setRefreshing(true);
                Log.i("SwipeRefresh ", " executed");
                // Must be set before execute, because onPreExecute checks it to decide whether to
                // show the blocking dialog.
                swipeToRefresh = true;
                new GetRecentLeads().execute();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lead loading depends on the network, so with no connection the user gets the alert and
        // no request is made.
        if (!isInternetWorking()) {
            ShowAlertDialog(getActivity(), getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        } else {
            new GetRecentLeads().execute();
        }
    }
    public boolean isInternetWorking() {
        return isconnected();
    }
    /**
     * Returns true as soon as any network reported by the system is in the CONNECTED state. It
     * returns false if the service is unavailable or no network is connected.
     */
    boolean isconnected() {
        ConnectivityManager connectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }


    /**
     * Pull-downs are handled by the anonymous listener registered in onCreateView, so this
     * override does no work.
     */
    @Override
    public void onRefresh() {

    }


    /**
     * Loads the leads in three steps. onPreExecute shows progress, doInBackground makes the
     * request, and onPostExecute parses the response, caches it and updates the UI. A new instance
     * is created for each load.
     */
    private class GetRecentLeads extends AsyncTask<String, String, Void> {

        ProgressDialog progress;
        String response;
        /**
         * These helpers are built when the task is constructed on the main thread, using the
         * fragment's current activity as their context.
         */
        final Utility util = new Utility(getActivity());
        final UrlClass urlClass = new UrlClass(getActivity());
        LeadDataOfflineDatabase db = new LeadDataOfflineDatabase(getActivity());

        @Override
        protected void onPreExecute() {

            try {
                progress = new ProgressDialog(getActivity());
                // A pull-down already shows the swipe spinner, so the modal dialog appears only
                // for loads started from onResume.
                if (!swipeToRefresh) {
                    progress.setMessage("Please Wait....");
                    progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress.setCancelable(false);

                    progress.show();
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) throws NullPointerException {

            try {
                // If the request throws, response stays null, and onPostExecute treats that as a
                // connection failure and shows an alert.
                response = util.getLeadResponse(urlClass.getrecentLeads,token, "4");
                Log.d("inside doinbackground",response + "client");

            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The dialog may never have been shown after a pull-down, so it is dismissed only
                // if it is visible.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (response != null) {
                    dataList = new ArrayList<>();
                    recentleadModel = new RecentleadModel();
                    // The response is treated as lead JSON only when it contains no "Message" text
                    // and is neither the literal "null" nor "tokenexpired". Each of those other
                    // bodies is routed to one of the branches below.
                    if (!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")) {
                        JSONObject jsonObject = new JSONObject(response);
                        String table = jsonObject.getString("table");
                        // The "table" value is itself a JSON string, so it is parsed a second time
                        // into an array.
                        JSONArray array = new JSONArray(table);
                        for(int i=0;i<array.length();i++)
                        {
                            JSONObject childobject= array.getJSONObject(i);
                            RecentleadModel recentlead=new RecentleadModel();
                            // getString throws if any key is missing. The whole load then jumps to
                            // the outer catch, which only dismisses the dialog.
                            recentlead.setContactPerson(childobject.getString("contactPerson"));
                            recentlead.setleadstatus(childobject.getString("leadStatusName"));
                            recentlead.setRecentClientName(childobject.getString("clientName"));
                            recentlead.setEmployeeCode(childobject.getString("employeeCode"));
                            recentlead.setLeadDate(childobject.getString("createdAt"));
                            recentlead.setProposalDate(childobject.getString("proposalDate"));
                            recentlead.setrecentleadloc(childobject.getString("area"));
                            recentlead.setrecentleadamt(childobject.getString("businessAmount"));
                            recentlead.setrecentleadphone(childobject.getString("mobile"));
                            recentlead.setrecentleaddesignation(childobject.getString("designation"));
                            recentlead.setrecentleadtelephone(childobject.getString("telephone"));
                            recentlead.setrecentleadsourcevalue(childobject.getString("leadSourceName"));
                            recentlead.setrecentleadsourceid(childobject.getString("leadSourceId"));
                            recentlead.setrecentleadstagevalue(childobject.getString("leadStageName"));
                            recentlead.setrecentleadstageid(childobject.getString("leadStageId"));
                            recentlead.setrecentleadaddress(childobject.getString("address"));
                            recentlead.setrecentleadpincode(childobject.getString("pincode"));
                            recentlead.setrecentleadcityvalue(childobject.getString("cityName"));
                            recentlead.setrecentleadcityid(childobject.getString("cityId"));
                            recentlead.setrecentleadrenewalDate(childobject.getString("renewalDate"));
                            recentlead.setrecentleadcompanySize(childobject.getString("companySize"));
                            recentlead.setrecentleadindustryType(childobject.getString("industryName"));
                            recentlead.setrecentleadindustrytypeid(childobject.getString("industryTypeId"));
                            recentlead.setrecentleadwebsite(childobject.getString("website"));
                            recentlead.setrecentleadbuddyAccompanied(childobject.getString("buddyAccompanied"));
                            recentlead.setrecentleadcurrentVendor(childobject.getString("currentVendor"));
                            recentlead.setrecentleadremark(childobject.getString("remark"));
                            recentlead.setrecentleadcompanyProfileDate(childobject.getString("companyProfileDate"));
                            recentlead.setrecentleadexpectedClosureDate(childobject.getString("expectedClosureDate"));
                            recentlead.setrecentleadAssignedTo(childobject.getString("assignName"));
                            recentlead.setrecentleadassignedtoid(childobject.getString("assingTo"));
                            recentlead.setrecentleadstatusid(childobject.getString("leadStatusId"));
                            recentlead.setrecentleadid(childobject.getString("leadId"));
                            recentlead.setrecentleademail(childobject.getString("email"));
                            // cache the lead for its detail screen (followlead_fragment reads LeadDetailsDB)
                            RecentleadModel rlm = recentlead;
                            db.open();
                            // The same lead id is passed to deleteRecord and then insertRecord, so
                            // every load writes each lead's row again.
                            db.deleteRecord(rlm.getrecentleadid());
                            db.insertRecord(rlm.getrecentleadid(), rlm.getRecentClientName(), rlm.getleadstatus(), rlm.getrecentleadstatusid(), rlm.getContactPerson(), rlm.getrecentleadphone(), rlm.getrecentleademail(), rlm.getrecentleaddesignation(), rlm.getrecentleadtelephone(), rlm.getrecentleadsourcevalue(), rlm.getrecentleadsourceid(), rlm.getrecentleadstagevalue(), rlm.getrecentleadstageid(), rlm.getrecentleadaddress(), rlm.getrecentleadloc(), rlm.getrecentleadpincode(), rlm.getrecentleadcityvalue(), rlm.getrecentleadcityid(), rlm.getrecentleadrenewalDate(), rlm.getrecentleadcompanySize(), rlm.getrecentleadindustryType(), rlm.getrecentleadindustrytypeid(), rlm.getrecentleadwebsite(), rlm.getrecentleadamt(), rlm.getrecentleadbuddyAccompanied(), rlm.getrecentleadcurrentVendor(), rlm.getrecentleadremark(), rlm.getProposalDate(), rlm.getrecentleadcompanyProfileDate(), rlm.getrecentleadexpectedClosureDate(), rlm.getrecentleadAssignedTo(), rlm.getrecentleadassignedtoid());
                            db.close();
                            dataList.add(recentlead);

                        }

                        if (dataList.size() > 0) {
                            tv_recent_lead_no_data.setVisibility(View.GONE);
                            // Sorting is alphabetical by client name, ignoring case. For example,
                            // "acme" comes before "Beta", although a plain compareTo would put
                            // "Beta" first.
                            Collections.sort(dataList, new Comparator<RecentleadModel>() {
                                public int compare(RecentleadModel one, RecentleadModel two) {

                                    return  one.getRecentClientName().compareToIgnoreCase(two.getRecentClientName());
                                }
                            });
                            viewallleadAdapter = new ViewAllLeadAdapter(getActivity(), dataList);
                            recentleadrecycler.setAdapter(viewallleadAdapter);
                            recentleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                            recentleadrecycler.setHasFixedSize(true);
                            viewallleadAdapter.notifyDataSetChanged();
                            // The filter is built on the sorted list, so filtered results keep
                            // alphabetical order.
                            addTextListener(dataList);

                            if (swipeToRefresh) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh = false;
                            }

                        } else {
                            tv_recent_lead_no_data.setVisibility(View.VISIBLE);
                            // Clearing the adapter stops rows from an earlier load showing under
                            // the no-data label.
                            recentleadrecycler.setAdapter(null);
                            if (swipeToRefresh) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh = false;
                            }
                            Toast.makeText(getActivity(), "No record found !!", Toast.LENGTH_SHORT).show();
                        }


                    } else if ((response.contains("Message")) && !(response.equals("null"))) {


                        if (swipeToRefresh) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh = false;
                        }

                        showToast(response);
                    } else if (response.toString().equals("tokenexpired")) {
                        // An expired token sends the user to LoginActivity, and the host activity
                        // is finished.
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        Objects.requireNonNull(getActivity()).finish();
                    }
                } else {
                    // A null response means the request failed, so the list is cleared and an
                    // alert asks the user to check the connection.
                    recentleadrecycler.setAdapter(null);
                    if (swipeToRefresh) {
                        swipeRefreshLayout.setRefreshing(false);
                        swipeToRefresh = false;
                    }
                    ShowAlertDialog(getActivity(), "Lead Report", "Unable to load records, please check your internet connection !!", false);
                }
                 super.onPostExecute(result);

            } catch (Exception ex) {
                ex.fillInStackTrace();
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }
    /**
     * Rebuilds the adapter on every keystroke. It shows leads from filteredList whose client name,
     * creation date or address contains the typed text, ignoring case.
     */
    private void addTextListener(final ArrayList<RecentleadModel> filteredList) {


        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Both sides are lowercased, so a query like "PUNE" matches an address containing
                // "Pune Road". An empty query matches every lead, because contains("") is true.
                String query = s.toString().toLowerCase();

                ArrayList<RecentleadModel> filteredList1 = new ArrayList<RecentleadModel>();

                for (RecentleadModel product : filteredList) {

                    final String text = product.getRecentClientName().toLowerCase();
                    // The else chain checks the fields in order, so a lead is added at most once
                    // even when several fields match.
                    if (text.contains(query)) {

                        filteredList1.add(product);
                    } else {

                        final String text1 = product.getLeadDate().toLowerCase();
                        if (text1.contains(query)) {
                            filteredList1.add(product);
                        } else {

                            final String text2 = product.getrecentleadaddress().toLowerCase();
                            if (text2.contains(query)) {
                                filteredList1.add(product);
                            }
                        }
                    }
                }

                // A new adapter and layout manager replace the current ones instead of updating
                // the existing adapter.
                ViewAllLeadAdapter adapter = new ViewAllLeadAdapter(getActivity(), filteredList1);
                recentleadrecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                recentleadrecycler.setAdapter(adapter);
                adapter.notifyDataSetChanged();  // data set changed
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
     * messageType selects the icon: true shows success, false shows fail, and null shows no icon.
     * The OK button only closes the dialog.
     */
    public void ShowAlertDialog(Context context, String title, String message, Boolean messageType) {
        AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setTitle(title);
        alert.setMessage(message);
        if (messageType != null) {
            alert.setIcon((messageType) ? (R.drawable.success) : (R.drawable.fail));
        }

        alert.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alert.show();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, before onResume, so a load uses the token saved in the session at
        // that moment.
        sessionManager();
    }

    private void sessionManager() {
        try {

            session = new SessionManager(getActivity());
            // A missing session entry or a failed cast is caught below, which leaves token
            // unchanged.
            token = (String) session.getUserInfo().get("token");

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }
    /**
     * Shows the message as a short toast on the fragment's activity.
     */
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}

/*
 * A site-search tab hosted by ReportingTabActivity: as the user types, it posts the query to the
 * server and lists the matching sites. onCreateView builds the views and an empty adapter and
 * reads the bearer token from the session. onActivityCreated registers the fragment as the host's
 * click listener and attaches the debounced search listener to the search box. It also sends the
 * user to the offline-data screen once ten or more offline visits are stored. asyncThread
 * separately copies a full site table into SiteDetailsDatabase on a worker thread, and
 * BaseAsynLogin logs in again to replace the token that searchSites sends.
 */
package com.lantarel.smarterp.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.ReportingTabActivity;
import com.lantarel.smarterp.activities.ShowSiteReportingOfflineDataActivity;
import com.lantarel.smarterp.activities.VolleySingleton;
import com.lantarel.smarterp.adapters.SiteListAdapter;
import com.lantarel.smarterp.databases.SiteDetailsDatabase;
import com.lantarel.smarterp.databases.SiteVisitOfflineDatabase;
import com.lantarel.smarterp.models.SiteDetails;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.EditTextDebounce;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSiteOnlineFragment extends Fragment implements ReportingTabActivity.ClickListener {
    String reLoginPassword;
    Button btnNext;
    String token;
    ArrayList<SiteDetails> siteDetailsArrayList;
    ArrayList<SiteDetails> siteList;
    FragmentActivity context;
    ProgressBar pb_site_sync;
    TextView tv_site_attendance_total_site_count;
    Toolbar toolbar;
    RecyclerView rv_sites_list;
    SiteListAdapter siteListAdapter;
    EditText search;
    ProgressDialog progress;
    SessionManager session;
    /**
     * Local site table that asyncThread rewrites while it syncs; it is opened inside the sync loop
     * and never closed in this class.
     */
    private SiteDetailsDatabase newSiteDB;
    /**
     * Row count read back from newSiteDB after each insert in asyncThread; it drives the progress
     * bar and the "synced of" message.
     */
    long totalSiteSynced;
    AlertDialog reLoginAlert;
    /**
     * Static, so it is shared by every instance. It is true from the first inserted row of an
     * asyncThread sync until its loop ends, and a JSON error part-way leaves it true.
     */
    public static boolean isSiteSyncInProcess = false;
    BaseActivity baseActivity;
    TextView tv_site_attendance_empty_msg;
    ProgressDialog progressDialog;
    UrlClass urlClass;

    public SearchSiteOnlineFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_site_reporting, container, false);
        rv_sites_list = (RecyclerView) rootView.findViewById(R.id.rv_site_list);

        siteDetailsArrayList = new ArrayList<>();
        siteList = new ArrayList<>();
        newSiteDB = new SiteDetailsDatabase(getActivity());
        search = (EditText) rootView.findViewById(R.id.etSearch_sites_list);
        tv_site_attendance_total_site_count = (TextView) rootView.findViewById(R.id.tv_site_attendance_total_site_count);
        tv_site_attendance_empty_msg = (TextView) rootView.findViewById(R.id.tv_site_attendance_empty_msg);
        progressDialog = new ProgressDialog(getActivity());

        pb_site_sync = (ProgressBar) rootView.findViewById(R.id.pb_site_sync);
        baseActivity = new BaseActivity();
        urlClass = new UrlClass(getActivity());
        // Fills token before any search can run, because searchSites puts it in the Authorization
        // header.
        sessionManager();
        try {
            tv_site_attendance_empty_msg.setText("No Data found");
            tv_site_attendance_empty_msg.setVisibility(View.GONE);
            rv_sites_list.setVisibility(View.VISIBLE);
        } catch (SQLiteDatabaseLockedException e) {
            tv_site_attendance_empty_msg.setVisibility(View.VISIBLE);
            rv_sites_list.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts with an empty list; the first search response or showSiteList supplies the data.
        siteListAdapter = new SiteListAdapter(getActivity(), new ArrayList<SiteDetails>());
        rv_sites_list.setAdapter(siteListAdapter);
        rv_sites_list.setHasFixedSize(true);

        search.setHint("Search Sites Online");
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action hides it. Returning false leaves the event to
                // default handling, and the search itself is started by the debounce listener, not
                // here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                    hideKeyboard(v);  // hide keyboard
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context is set only here, so showToast, isConnected and the runOnUiThread calls in
        // asyncThread need this callback to have run first.
        context = getActivity();
        setHasOptionsMenu(true);
        // siteDetailsArrayList was created empty in onCreateView, so this branch shows a count
        // only if entries were added in between; otherwise the count label is hidden.
        if (siteDetailsArrayList.size() > 0) {
            tv_site_attendance_total_site_count.setVisibility(View.VISIBLE);
            tv_site_attendance_total_site_count.setText("Total Sites: " + siteDetailsArrayList.size());
            siteListAdapter.setUpdatedData(siteDetailsArrayList);

            addTextListener(siteDetailsArrayList);
        } else {
            tv_site_attendance_total_site_count.setVisibility(View.GONE);

        }
        ((ReportingTabActivity) context).setClickListener(this);
        ArrayList<SiteDetails> searchSiteDetailsArrayLists = new ArrayList<>();
        addTextListener(searchSiteDetailsArrayLists);
        try {
            SiteVisitOfflineDatabase siteVisitOfflineDatabase = new SiteVisitOfflineDatabase(context);
            siteVisitOfflineDatabase.open();
            long rowCount = siteVisitOfflineDatabase.QueryNumEntries();
            siteVisitOfflineDatabase.close();
            // With 10 stored offline visits the user gets an error toast,
            // ShowSiteReportingOfflineDataActivity is opened and the tab activity finishes. With 9
            // stored visits the fragment stays. Any exception from the database is only printed
            // and the fragment stays.
            if (rowCount >= 10) {
                ((ReportingTabActivity) context).showErrorToast(context, "Maximum offline data reached..Please sync offline data");
                Intent dutyIntent = new Intent(context, ShowSiteReportingOfflineDataActivity.class);
                startActivity(dutyIntent);
                ((ReportingTabActivity) context).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestFocus(View view) {
        if (view.requestFocus()) {
            // Forces the soft keyboard visible, but only when the view actually took focus.
            context.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Parses the "table" member of jsonObject on a new thread and mirrors it into the local site
     * table. UI updates are posted back with runOnUiThread, so context must already be set.
     */
    public void asyncThread(final JSONObject jsonObject) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String tbl = jsonObject.getString("table");
                    // getString returns the member as text, so "table" may hold a JSON array or a
                    // string of array JSON; either is parsed here.
                    JSONArray jsonArray = new JSONArray(tbl);
                    siteList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        SiteDetails siteDetails = new SiteDetails();
                        // Each element needs siteId and unitName. A missing key throws
                        // JSONException, which ends the whole sync, leaves the progress bar
                        // visible and leaves isSiteSyncInProcess true.
                        siteDetails.setSiteId(jsonObj.getString("siteId"));
                        siteDetails.setSiteName(jsonObj.getString("unitName"));
                        Log.i("check_data", "" + jsonObj);
                        siteList.add(siteDetails);

                        newSiteDB.open();
                        // Each pass empties the table and inserts the whole list built so far.
                        // After the third element, the table is rewritten with those three sites.
                        newSiteDB.deleteAllRecords();
                        newSiteDB.insertRecord(siteList);
                        isSiteSyncInProcess = true;
                        totalSiteSynced = newSiteDB.QueryNumEntries();
                        // Converts the long row count to int for setProgress; a count too large
                        // for an int would throw NumberFormatException, which the JSONException
                        // handler does not catch.
                        final int syncedCount = Integer.parseInt(String.valueOf(totalSiteSynced));
                        // For example, a count of 3 while parsing a 50-element array gives "3
                        // sites synced of 50 sites".
                        final String syncedMsg = String.valueOf(totalSiteSynced) + " sites synced of " + jsonArray.length() + " sites";
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pb_site_sync.setProgress(syncedCount);
                                tv_site_attendance_empty_msg.setText(syncedMsg);
                            }
                        });
                    }
                    Log.i("Thread ", "executed");
                    isSiteSyncInProcess = false;
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pb_site_sync.setVisibility(View.GONE);
                            // The list is copied on the UI thread after the loop, so
                            // siteDetailsArrayList, the list the display uses, changes only once
                            // per sync.
                            siteDetailsArrayList.clear();
                            siteDetailsArrayList.addAll(siteList);
                            showSiteList();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        thread.start();
    }

    /**
     * Shows the synced snapshot in siteDetailsArrayList: it updates the count label, gives the
     * data to the adapter and attaches the search listener again. An empty snapshot hides the
     * count and shows a "No Record found" toast instead.
     */
    private void showSiteList() {
        try {
            tv_site_attendance_empty_msg.setVisibility(View.GONE);
            rv_sites_list.setVisibility(View.VISIBLE);
        } catch (SQLiteDatabaseLockedException e) {
            tv_site_attendance_empty_msg.setVisibility(View.VISIBLE);
            rv_sites_list.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (siteDetailsArrayList.size() > 0) {
            tv_site_attendance_total_site_count.setVisibility(View.VISIBLE);
            tv_site_attendance_total_site_count.setText("Total Sites: " + siteDetailsArrayList.size());
            siteListAdapter.setUpdatedData(siteDetailsArrayList);

            addTextListener(siteDetailsArrayList);
        } else {
            tv_site_attendance_total_site_count.setVisibility(View.GONE);
            Toast.makeText(context, "No Record found..!!", Toast.LENGTH_SHORT).show();
        }
    }

    public void hideKeyboard(View view) {
        try {
            // Any failure, such as the fragment being detached so getActivity() returns null, is
            // caught and ignored, so the keyboard simply stays open.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The sites argument is not read. Each finished query is sent to searchSites, and 1000 is the
     * interval passed to EditTextDebounce.
     */
    private void addTextListener(final ArrayList<SiteDetails> sites) {
        EditTextDebounce.create(search).watch(new EditTextDebounce.DebounceCallback() {
            @Override
            public void onFinished(final String query) {
                Log.i(getClass().getSimpleName(), "onFinished: " + query);
                searchSites(query);


            }
        }, 1000);

    }

    /**
     * Posts the query as the form field SearchText with the session token as a bearer header.
     * Volley delivers both listeners on the main thread, so the views can be changed directly.
     */
    public void searchSites(final String query) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.getActiveSiteList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("site search ", "Response" + response);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // A null body or the literal text "null" shows the empty message and hides the
                // list.
                if (response != null && !response.equals("null")) {
                    try {
                        JSONArray siteArray = new JSONArray(response);
                        siteList.clear();
                        for (int i = 0; i < siteArray.length(); i++) {
                            JSONObject jsonObject = siteArray.getJSONObject(i);
                            SiteDetails siteDetails = new SiteDetails();
                            // Results come as objects with value (the site id) and text (the site
                            // name). A malformed element throws JSONException, so the adapter and
                            // the views keep their previous state.
                            siteDetails.setSiteId(jsonObject.getString("value"));
                            siteDetails.setSiteName(jsonObject.getString("text"));
                            Log.i("check_data", "" + jsonObject);
                            siteList.add(siteDetails);
                        }
                        // Each response gets a new adapter that is given siteList itself, which
                        // asyncThread and later searches also clear and refill.
                        siteListAdapter = new SiteListAdapter(getActivity(), siteList);
                        rv_sites_list.setAdapter(siteListAdapter);
                        rv_sites_list.setHasFixedSize(true);
                        tv_site_attendance_empty_msg.setVisibility(View.GONE);
                        rv_sites_list.setVisibility(View.VISIBLE);
                        Log.i("Thread ", "executed");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    tv_site_attendance_empty_msg.setVisibility(View.VISIBLE);
                    rv_sites_list.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Error site", "Response" + error);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                Toast.makeText(getActivity(), "Something went wrong..pls try again later..!!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("SearchText", query);
                Log.i("Search Site ", " " + query);
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(stringRequest);
        // Ten-second timeout, zero retries and a backoff multiplier of 1, so one timed-out attempt
        // goes straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1));
    }

    private void sessionManager() {
        try {
            session = new SessionManager(getActivity());
            HashMap<String, String> userInfo = session.getUserInfo();
            // If the session read throws, the exception is swallowed and token stays null, so
            // searches send the header "Bearer null".
            token = userInfo.get("token");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void itemClicked() {
        // Called by the host activity. It only warns when no network is connected and does nothing
        // otherwise.
        if (!isInternetWorking()) {
            showToast("Please turn ON internet..!!");
        }
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public boolean isInternetWorking() {
        boolean success = false;
        boolean connected = false;

        // The result is simply isConnected(); the extra flags change nothing.
        if (isConnected()) {

            connected = true;
        } else {
            connected = false;
        }
        success = connected;
        return success;
    }

    boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Returns true at the first network in any CONNECTED state; an empty array or a
            // missing ConnectivityManager gives false.
            final NetworkInfo[] allNetworks = connectivityManager.getAllNetworkInfo();
            for (NetworkInfo networkInfo : allNetworks) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater); // remove refresh menu
        // The refresh item may not be in the menu; it is hidden only when findItem finds it.
        MenuItem itemRefresh = menu.findItem(R.id.menu_refresh_site);
        if (itemRefresh != null) {
            itemRefresh.setVisible(false);

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs the connectivity check when this tab becomes visible and is attached to the
        // activity; its result is not used here.
        if (isVisibleToUser && isAdded()) {
            Log.e("Search ", "setUserVisibleHint: called");
            isInternetWorking();
        }
    }

    /**
     * Logs in again with the stored company and employee codes and a password given by the caller.
     * A successful reply replaces the token and notifies the activity; any other reply is shown as
     * a toast.
     */
    public class BaseAsynLogin extends AsyncTask<Void, String, Void> {
        ProgressDialog pDialog;
        private BaseActivity.OnTaskCompleted taskCompleted;
        private String status = null;
        String eCode, compCode;
        String str_passwd;
        Utility util;
        String url;
        UrlClass urlClass;
        SessionManager sessionManager;
        JSONObject jsonObj = null;

        public BaseAsynLogin(Activity activity, String passWord) {
            str_passwd = passWord;
            // The activity must implement BaseActivity.OnTaskCompleted, or this cast throws
            // ClassCastException.
            this.taskCompleted = (BaseActivity.OnTaskCompleted) activity;
        }

        @Override
        protected void onPreExecute() {
            try {
                // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(false);
                pDialog.show();
                sessionManager = new SessionManager(getActivity());
                HashMap<String, String> userInfo = sessionManager.getUserInfo();
                eCode = userInfo.get("empcode");
                compCode = userInfo.get("CompCode");
                util = new Utility(getActivity());
                urlClass = new UrlClass(getActivity());
                url = urlClass.getToken;
                super.onPreExecute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The login id joins the two codes with a slash: CompCode "C1" and empcode "E7"
                // give "C1/E7".
                String aLoginId = compCode + "/" + eCode;

                // If validation throws, status stays null and onPostExecute only dismisses the
                // dialog.
                status = util.ValidateUser(url, aLoginId, str_passwd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (status != null) {
                try {
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }

                    // A plain substring test comes first, so only replies that mention
                    // access_token are parsed as JSON; any other reply is shown as a toast.
                    if (status.contains("access_token")) {
                        jsonObj = new JSONObject(status);
                        if (jsonObj != null && jsonObj.getString("access_token") != null) {
                            // This class has no token field, so the new token goes into the
                            // enclosing fragment's token, which searchSites reads; it is also
                            // saved in the session before the activity is told the token was
                            // refreshed.
                            token = jsonObj.getString("access_token");
                            sessionManager.createLoginSession(token);
                            taskCompleted.onTaskCompleted("Token Refreshed");
                        }
                    } else {
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        showToast(status);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }

        }
    }
}

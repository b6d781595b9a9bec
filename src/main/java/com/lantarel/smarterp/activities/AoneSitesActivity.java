/*
 * Shows the list of work sites, reading them from the local SiteDetailsDatabase and, when that
 * store is empty or the user taps refresh, fetching them from the server and writing them into the
 * store on a worker thread. onCreate reads the store, and an empty result calls siteList(), whose
 * response goes to asyncThread; that thread fills the store, then calls showSiteList on the UI
 * thread to read it again. The static isSiteSyncInProcess flag is set while the thread writes
 * rows, and it blocks back navigation and a second refresh. A tap on a site opens a screen chosen
 * by the "From" extra, or returns the site to the caller as a result. An expired token opens a
 * password dialog, and the re-login reports back through onTaskCompleted, which reloads the token.
 */
package com.lantarel.smarterp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.adapters.AoneSitesListAdapter;
import com.lantarel.smarterp.databases.SiteDetailsDatabase;
import com.lantarel.smarterp.models.SiteDetails;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AoneSitesActivity extends BaseActivity implements AoneSitesListAdapter.OnSiteClickListener, BaseActivity.OnTaskCompleted {

    /**
     * Static, so every instance of this activity shares it. It is true only while asyncThread
     * writes parsed rows to the store, and the up arrow, the back key and the refresh item all
     * check it.
     */
    public static boolean isSiteSyncInProcess = false;
    RecyclerView rv_sites_list;
    AoneSitesListAdapter siteListAdapter;
    /**
     * Rows parsed from the latest server response. asyncThread and searchSites both clear and
     * refill it, so it only ever holds the last response.
     */
    ArrayList<SiteDetails> siteList;
    EditText search;
    SessionManager session;
    ProgressDialog progress;
    /**
     * Bearer token read from the session by sessionManager(). It goes into the Authorization
     * header of each request and is read again after a successful re-login.
     */
    String token;
    /**
     * Rows last read from the store. The count label and the search filter both work on this list.
     */
    ArrayList<SiteDetails> siteDetailsArrayList;
    private SiteDetailsDatabase newSiteDB;
    TextView tv_site_attendance_total_site_count, tv_site_attendance_empty_msg;
    ProgressDialog progressDialog;
    Button btnNext;
    BroadcastReceiver receiver;
    ProgressBar pb_site_sync;
    Toolbar toolbar;
    /**
     * Value of the "From" intent extra. It decides which screen a site tap opens and which menu
     * items are shown.
     */
    private String fromWhichActivity;
    UrlClass urlClass;
    AlertDialog reLoginAlert;
    String reLoginPassword;
    /**
     * Row count in the store after the latest insert, shown as sync progress.
     */
    long totalSiteSynced;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_reporting);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView toolbarTitle = toolbar.findViewById(R.id.appBar_title);
        toolbarTitle.setText("Sites List");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow is blocked during a sync by the same rule as onBackPressed.
                if (isSiteSyncInProcess){
                    Toast.makeText(activity, "Please wait site sync is in progress..!!", Toast.LENGTH_LONG).show();
                }else {
                    onBackPressed();
                }
            }
        });

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Runs before siteList() can be called below, so the token field is already set when
        // request headers are built.
        sessionManager();

        siteList = new ArrayList<SiteDetails>();
        rv_sites_list = findViewById(R.id.rv_site_list);
        siteDetailsArrayList = new ArrayList<>();
        newSiteDB = new SiteDetailsDatabase(this);
        search = findViewById(R.id.etSearch_sites_list);
        tv_site_attendance_total_site_count = findViewById(R.id.tv_site_attendance_total_site_count);
        tv_site_attendance_empty_msg = findViewById(R.id.tv_site_attendance_empty_msg);
        pb_site_sync = findViewById(R.id.pb_site_sync);
        urlClass = new UrlClass(activity);
        progress = new ProgressDialog(activity);
        progressDialog = new ProgressDialog(activity);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromWhichActivity = extras.getString("From");
        }

        // Cached sites are read first. A locked database shows the empty message and hides the
        // list; any other error is only logged and leaves the list empty, so a server fetch
        // follows.
        try {
            newSiteDB.open();
            siteDetailsArrayList = newSiteDB.getSites();
            newSiteDB.close();
            tv_site_attendance_empty_msg.setVisibility(View.GONE);
            rv_sites_list.setVisibility(View.VISIBLE);
        } catch (SQLiteDatabaseLockedException e) {
            tv_site_attendance_empty_msg.setVisibility(View.VISIBLE);
            rv_sites_list.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter starts with an empty list and is filled later through setUpdatedData, so
        // this one instance serves both the cached and the freshly synced data.
        siteListAdapter = new AoneSitesListAdapter(AoneSitesActivity.this, new ArrayList<SiteDetails>(), AoneSitesActivity.this, fromWhichActivity);
        rv_sites_list.setAdapter(siteListAdapter);
        rv_sites_list.setHasFixedSize(true);

        // With cached rows, they are shown and the search filter is attached to them. With none,
        // the sites are fetched from the server, and asyncThread and showSiteList fill the list
        // later.
        if (siteDetailsArrayList.size() > 0) {
            tv_site_attendance_total_site_count.setVisibility(View.VISIBLE);
            tv_site_attendance_total_site_count.setText("Total Sites: " + siteDetailsArrayList.size());
            siteListAdapter.setUpdatedData(siteDetailsArrayList);
            addTextListener(siteDetailsArrayList);
        } else {
            tv_site_attendance_total_site_count.setVisibility(View.GONE);
            siteList();
        }

        // The search key only hides the keyboard. Returning false lets the default handling go on,
        // and the filtering itself happens in the text watcher as the text changes.
        search.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard(textView);
            }
            return false;
        });

        // Any broadcast with the action "Finish_DailyAttendanceSites" closes this screen, so
        // another part of the app can dismiss it.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Finish_DailyAttendanceSites");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }

    @Override
    public void hideKeyboard(View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * On every text change, filters the given list by a case-insensitive substring match on name,
     * zone or address and gives the result to the adapter. Example: the query "north" with site A
     * in zone "North" and site B at "North Rd" keeps both and shows "Total Sites: 2".
     */
    private void addTextListener(ArrayList<SiteDetails> filteredList) {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The query is trimmed and lower-cased. An empty query matches every row that has
                // a non-null field, because contains("") is true.
                String query = charSequence.toString().trim().toLowerCase();
                final ArrayList<SiteDetails> filteredList1 = new ArrayList<>();

                // A site is added once if its name, zone or address matches the query
                for (SiteDetails siteDetail : filteredList) {
                    // These flags stop a site that matches on more than one field from being added
                    // twice.
                    boolean isFilteredOnName = false;
                    boolean isFilteredOnZoneName = false;
                    if (siteDetail.getSiteName() != null && siteDetail.getSiteName().toLowerCase().trim().contains(query)) {
                        filteredList1.add(siteDetail);
                        tv_site_attendance_total_site_count.setText("Total Sites: " + filteredList1.size());
                        isFilteredOnName = true;
                    }
                    if (siteDetail.getSiteZone() != null && siteDetail.getSiteZone().toLowerCase().trim().contains(query)) {
                        if (!isFilteredOnName) {
                            filteredList1.add(siteDetail);
                        }
                        tv_site_attendance_total_site_count.setText("Total Sites: " + filteredList1.size());
                        isFilteredOnZoneName = true;
                    }
                    if (siteDetail.getSiteAddress() != null && siteDetail.getSiteAddress().toLowerCase().trim().contains(query)) {
                        if (!isFilteredOnName && !isFilteredOnZoneName) {
                            filteredList1.add(siteDetail);
                        }
                        tv_site_attendance_total_site_count.setText("Total Sites: " + filteredList1.size());
                    }
                }

                // The label is only updated inside a match, so it must be set to 0 explicitly when
                // nothing matched.
                if (filteredList1.size() == 0) {
                    tv_site_attendance_total_site_count.setText("Total Sites: 0");
                }

                // An empty query resets the label to the size of the full list.
                if (query.toString().isEmpty()) {
                    tv_site_attendance_total_site_count.setText("Total Sites: " + filteredList.size());
                }
                siteListAdapter.setUpdatedData(filteredList1);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Three known "From" values each open their own screen with the SiteId and SiteName extras.
     * Any other value returns the site to the caller with result code 1222 and closes this screen;
     * the intent built for that case is used only as result data.
     */
    @Override
    public void onSiteClick(View view, int position, String id, String name, String from) {
        if (from.equals("SiteAttendance")) {
            Intent intent = new Intent(this, SiteAttendanceActivity.class);
            intent.putExtra("SiteId", id);
            intent.putExtra("SiteName", name);
            startActivity(intent);
        } else if (from.equals("VisitReporting")) {
            Intent intent = new Intent(this, FineReportActivity.class);
            intent.putExtra("SiteId", id);
            intent.putExtra("SiteName", name);
            startActivity(intent);
        } else if (from.equals("AttendanceReport")) {
            Intent intent = new Intent(this, AttendanceReportActivity.class);
            intent.putExtra("SiteId", id);
            intent.putExtra("SiteName", name);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, AoneRecruitmentActivity.class);
            intent.putExtra("SiteId", id);
            intent.putExtra("SiteName", name);
            setResult(1222, intent);
            finish();
        }

    }

    /**
     * The pre-recruitment item is hidden when the screen was opened for AttendanceReport.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recruitment, menu);
        if (fromWhichActivity.equals("AttendanceReport")) {
            menu.findItem(R.id.menu_preRecruitment).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only SiteAttendance and VisitReporting have a previous-list screen; for any other "From"
        // value this item does nothing.
        if (item.getItemId() == R.id.menu_preRecruitment) {
            if (fromWhichActivity.equals("SiteAttendance")) {
                startActivity(new Intent(this, SiteAttendancePreviousListActivity.class));
            }
            else if (fromWhichActivity.equals("VisitReporting")) {
                startActivity(new Intent(this, FineReportingPreviousListActivity.class));
            }
        }
        // Refresh fetches the sites again unless a sync is already running.
        if(item.getItemId() == R.id.menu_refresh_site){
            if (isSiteSyncInProcess){
                Toast.makeText(this, "Please wait site sync is in progress..!!", Toast.LENGTH_SHORT).show();
            }else {
                siteList();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts SearchText to the same active-site URL, parses the array into siteList and binds a new
     * adapter to it. Unlike siteList(), it never writes to the store. The request uses a 10000 ms
     * timeout with no retries.
     */
    public void searchSites(final String query) {
        StringRequest sRequest = new StringRequest(Request.Method.POST, urlClass.getActiveSiteList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("site search ", "Response" + response);
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        if (response != null) {
                            try {
                                // Each element needs the keys value, text, address, zone and
                                // strength. A missing key throws JSONException, which is only
                                // logged; siteList is then left partly filled and the adapter is
                                // not replaced.
                                JSONArray jArray = new JSONArray(response);

                                siteList.clear();

                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject oj = jArray.getJSONObject(i);
                                    SiteDetails sData = new SiteDetails();
                                    sData.setSiteId(oj.getString("value"));
                                    sData.setSiteName(oj.getString("text"));
                                    sData.setSiteAddress(oj.getString("address"));
                                    sData.setSiteZone(oj.getString("zone"));
                                    sData.setSiteStrength(oj.getString("strength"));
                                    Log.i("check_data", "" + oj);
                                    siteList.add(sData);
                                }
                                // A new adapter is created here instead of calling setUpdatedData,
                                // so it points at siteList itself.
                                siteListAdapter = new AoneSitesListAdapter(AoneSitesActivity.this, siteList, AoneSitesActivity.this, fromWhichActivity);
                                rv_sites_list.setAdapter(siteListAdapter);
                                rv_sites_list.setHasFixedSize(true);
                                Log.i("Thread ", "executed");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Error site", "Response" + error);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                Toast.makeText(AoneSitesActivity.this, "Something went wrong..pls try again later..!!", Toast.LENGTH_SHORT).show();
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
                Map<String, String> postParams = new HashMap<String, String>();
                postParams.put("SearchText", query);
                return postParams;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(sRequest);
        sRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Sends a GET for the active site list only when isInternetWorking() is true; otherwise
     * nothing happens and no message is shown. A non-cancelable dialog stays up until a response
     * or an error arrives.
     */
    public void siteList() {
        UrlClass uc = new UrlClass(AoneSitesActivity.this);
        if (isInternetWorking()) {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, uc.getActiveSiteList,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("VolleySiteList ", " Response" + response);
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (response != null) {
                                    // A body counts as site data only if it contains neither
                                    // "Message" nor "expired" and is not the literal text "null".
                                    // Site data shows the progress bar and hands the raw text to
                                    // asyncThread.
                                    if (!response.contains("Message") && !response.equals("null") && !response.contains("expired")) {
                                        pb_site_sync.setVisibility(View.VISIBLE);
                                        rv_sites_list.setVisibility(View.GONE);
                                        tv_site_attendance_empty_msg.setVisibility(View.VISIBLE);
                                        asyncThread(response);
                                    } else {
                                        // A body containing "Message" is shown as a toast, and one
                                        // containing "expired" opens the re-login dialog. The
                                        // literal "null" falls through both and does nothing.
                                        if (response.contains("Message") && !response.equals("null")) {
                                            showToast(response);
                                        } else if (response.contains("expired")) {
                                            SessionManager sessionManager = new SessionManager(AoneSitesActivity.this);
                                            HashMap<String, String> map = sessionManager.getUserInfo();
                                            String empCode = map.get("empcode");
                                            String compCode = map.get("CompCode");
                                            // The re-login dialog cannot be cancelled. It stays
                                            // open until onTaskCompleted dismisses it after "Token
                                            // Refreshed".
                                            View view = getLayoutInflater().inflate(R.layout.relogin_layout, null, false);
                                            EditText etPASS = view.findViewById(R.id.et_relogin_password);
                                            TextInputLayout inputLayout = view.findViewById(R.id.til_relogin_Pass);
                                            Button button = view.findViewById(R.id.btn_relogin_login);

                                            reLoginAlert = new AlertDialog.Builder(AoneSitesActivity.this).create();
                                            button.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    reLoginPassword = etPASS.getText().toString();
                                                    // A blank password shows an error and moves focus to
                                                    // the field, and no login is started.
                                                    if (reLoginPassword.isEmpty()) {
                                                        if (inputLayout.getEditText() != null) {
                                                            inputLayout.getEditText().setError("can't be blank");
                                                            requestFocus(etPASS);
                                                            return;
                                                        }
                                                    }
                                                    // This activity is passed in, and it implements
                                                    // BaseActivity.OnTaskCompleted, whose
                                                    // onTaskCompleted method handles the login result.
                                                    new BaseAsynLogin(AoneSitesActivity.this, reLoginPassword).execute();
                                                }
                                            });
                                            reLoginAlert.setView(view);
                                            reLoginAlert.setCancelable(false);
                                            reLoginAlert.show();
                                        }
                                    }

                                }
                                // A second dismissal check after all the branches, in case the
                                // dialog is still showing.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors are only logged here, with no toast, unlike in searchSites.
                    Log.i("VolleyErrorSiteList ", " Response" + error);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " + token);
                    return headers;
                }
            };
            VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
        }
    }


    /**
     * If the view takes focus, asks the window to keep the soft keyboard visible.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * Parses the response off the UI thread and writes it to the store. Label updates are posted
     * back with runOnUiThread, and once parsing ends the list is shown again from the store.
     */
    public void asyncThread(final String response) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    final JSONArray json = new JSONArray(response);

                    // Clears the previous response's rows so they are not stored again.
                    siteList.clear();
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject oj = json.getJSONObject(i);
                        SiteDetails sData = new SiteDetails();
                        sData.setSiteId(oj.getString("value"));
                        sData.setSiteName(oj.getString("text"));
                        sData.setSiteAddress(oj.getString("address"));
                        sData.setSiteZone(oj.getString("zone"));
                        sData.setSiteStrength(oj.getString("strength"));
                        Log.i("check_data", "" + oj);
                        siteList.add(sData);
                        // For each row, the store is opened, emptied and then given the whole
                        // siteList built so far, so after row i (counting from 0) it holds i+1
                        // rows. Example: a 3-row response gives stored counts 1, 2 and 3 and ends
                        // with "3 sites synced of 3 sites".
                        newSiteDB.open();
                        newSiteDB.deleteAllRecords();
                        newSiteDB.insertRecord(siteList);
                        // The flag is set only once the first row is parsed, so an empty array
                        // never sets it.
                        isSiteSyncInProcess = true;
                        totalSiteSynced = newSiteDB.QueryNumEntries();
                        // The long row count is turned into an int through its string form before
                        // being set as progress.
                        pb_site_sync.setProgress(Integer.parseInt(String.valueOf(totalSiteSynced)));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_site_attendance_empty_msg.setText(totalSiteSynced + " sites synced of " + json.length() + " sites");
                            }
                        });
                    }
                    Log.i("Thread ", "executed");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cleared whether or not parsing succeeded, so back navigation and refresh are
                // unblocked again.
                isSiteSyncInProcess = false;
                // Back on the UI thread, hides the progress bar and reads the store again to show
                // the result.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pb_site_sync.setVisibility(View.GONE);
                        showSiteList();
                    }
                });

            }
        }.start();
    }


    /**
     * Does the same store read as onCreate, but an empty result gives a toast instead of another
     * fetch, so an empty sync does not start a new request.
     */
    private void showSiteList() {
        try {
            newSiteDB.open();
            siteDetailsArrayList = newSiteDB.getSites();
            newSiteDB.close();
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
            Toast.makeText(AoneSitesActivity.this, "No Record found..!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads "token" from the session's user info. Any exception leaves the token as it was.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(activity);
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    /**
     * Only "Token Refreshed" is acted on: the re-login dialog is dismissed and the token is read
     * again. The site list is not fetched again here; the user has to tap refresh.
     */
    @Override
    public void onTaskCompleted(String result) {
        Log.i("Aysnc ", " Sites Callback" + result);
        if (result.equals("Token Refreshed")) {
            if (reLoginAlert.isShowing()) {
                reLoginAlert.dismiss();
                Log.i("reLoginAlert ", " dismissed");
            }
            sessionManager();
        }
    }

    /**
     * The back key is blocked while a sync runs, which keeps this activity alive until asyncThread
     * finishes writing the store.
     */
    @Override
    public void onBackPressed() {
        if (isSiteSyncInProcess){
            Toast.makeText(this, "Please wait site sync is in progress..!!", Toast.LENGTH_LONG).show();
        }else {
            super.onBackPressed();
        }
    }
}

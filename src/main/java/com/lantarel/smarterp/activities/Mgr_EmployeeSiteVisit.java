/*
 * Shows a manager the site-visit check-ins of one reporting user, whose id arrives in the intent
 * extra "UserId", and lets them filter that list from a search box. onCreate binds the views and
 * reads the session token, then each onResume checks connectivity and posts the user id to the
 * server with that token as a Bearer header. The reply's "table" array becomes one model per row,
 * shown through MgrSiteVisitAdapter, and a TextWatcher re-filters the rows on each keystroke. A
 * reply containing "Message" is shown as a toast, while a literal "null" reply opens a re-login
 * dialog whose BaseAsynLogin result comes back through onTaskCompleted. The inner AsyncTask holds
 * the same parsing for a blocking request made through Utility.
 */
package com.lantarel.smarterp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.adapters.MgrSiteVisitAdapter;
import com.lantarel.smarterp.models.ViewPreviousSiteVisitModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnTaskCompleted so that BaseAsynLogin, started from the re-login dialog with this
 * activity, can report its result back through onTaskCompleted.
 */
public class Mgr_EmployeeSiteVisit extends BaseActivity implements BaseActivity.OnTaskCompleted {

    /**
     * ReportingUserId is set from the intent on each resume, token is read once in sessionManager
     * and sent on every request, and reLoginPassword holds what was typed into the re-login
     * dialog.
     */
    String ReportingUserId, token, reLoginPassword;
    SessionManager session;
    ProgressDialog progress;
    Toolbar toolbar;
    /**
     * Rebuilt from scratch on each parsed reply; the same list object goes to the adapter and to
     * the search filter, so filtering always starts from the full set of rows.
     */
    ArrayList<ViewPreviousSiteVisitModel> dutyList;
    MgrSiteVisitAdapter mgrSiteVisitAdapter;
    RecyclerView rv_list;
    ViewPreviousSiteVisitModel previousSiteVisitModel;
    EditText search;
    /**
     * Built only when the server answers with the literal "null"; onTaskCompleted dismisses it
     * once the token is refreshed.
     */
    AlertDialog reLoginAlert;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr__employee_site_visit);
        //For custom ToolTitle
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView mTitle = toolbar.findViewById(R.id.appBar_title);
        mTitle.setText("Site Reporting Details");
        // The light status bar flag exists only from API 23, hence the version check; it makes
        // status bar icons dark over a light toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        rv_list = findViewById(R.id.rv_sitevisit_mgr);
        search = findViewById(R.id.etSearch_sitevisit_mgr);
        // Created once and shared by both loading paths, which show it before a request and
        // dismiss it in every result branch.
        progress = new ProgressDialog(activity);
        // The token has to be loaded before onResume starts the first request, because getHeaders
        // reads the field when the request is sent.
        sessionManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the list is fetched again each time; without
        // a connection only the alert is shown and no request is made.
        if (!isInternetWorking()) {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle),
                    getString(R.string.NoInternetDescription), false);
        } else {
            ReportingUserId = getIntent().getStringExtra("UserId");
            getSiteVisitDetails(ReportingUserId);
        }
    }


    /**
     * Any exception here is swallowed and token stays null, in which case the header becomes the
     * text "Bearer null".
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
     * Shows a non-cancelable spinner, then queues a Volley POST whose listeners parse the reply on
     * the main thread and fill rv_list.
     */
    public void getSiteVisitDetails(final String reportingUserId) {
        final UrlClass urlClass = new UrlClass(activity);
        progress.setMessage("Please Wait....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.getSiteVisitEmployeeList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.i("VolleySiteVisitDetails ", " Response" + response);
                try {
                    // The spinner is dismissed before parsing so it disappears even when parsing
                    // throws; the catch below dismisses it again for the same reason.
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    if (response != null) {

                        dutyList = new ArrayList<>();
                        previousSiteVisitModel = new ViewPreviousSiteVisitModel();

                        // The reply is sorted by plain text checks on the whole body: no "Message"
                        // and not "null" means data, any "Message" means a server message, and
                        // exactly "null" means the session has to be renewed.
                        if (!response.contains("Message") && !response.equals("null")) {
                            JSONObject jsonObject = null;
                            // getString returns the text of the "table" value, whether stored as a
                            // string or as an array, and JSONArray parses that text; a body like
                            // {"table":"[{...},{...}]"} gives two rows.
                            String table = new JSONObject(response).getString("table");
                            JSONArray jsonArray = new JSONArray(table);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                ViewPreviousSiteVisitModel model = new ViewPreviousSiteVisitModel();

                                // Each getString throws if a key is missing, and the outer catch
                                // then swallows the error, so one incomplete row leaves the list
                                // unchanged; reason and activity name both come from
                                // checkinTypeName.
                                model.setReason(jsonObject.getString("checkinTypeName"));
                                model.setSite(jsonObject.getString("unitName"));
                                model.setDate(jsonObject.getString("dateTimeIn"));
                                model.setRemark(jsonObject.getString("inRemarks"));
                                model.setCheckinId(jsonObject.getString("checkinId"));
                                model.setActivityName(jsonObject.getString("checkinTypeName"));
                                dutyList.add(model);
                            }
                            // An empty table clears the list and shows a toast instead of leaving
                            // the previous rows on screen.
                            if(dutyList.size() > 0) {
                                mgrSiteVisitAdapter = new MgrSiteVisitAdapter(activity, dutyList);
                                rv_list.setAdapter(mgrSiteVisitAdapter);
                                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                                rv_list.setHasFixedSize(true);
                                mgrSiteVisitAdapter.notifyDataSetChanged();
                                // The search box is given the full list so that each query filters
                                // the unfiltered rows.
                                addTextListener(dutyList);
                            }
                            else {
                                rv_list.setAdapter(null);
                                Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if (response.contains("Message") && !response.equals("null")){
                            showToast(response);
                        }
                        else if(response.equals("null")){
                            SessionManager session = new SessionManager(activity);
                            HashMap<String, String> userProfile = session.getUserInfo();
                            String employeeCode = userProfile.get("empcode");
                            String companyCode = userProfile.get("CompCode");
                            View view = getLayoutInflater().inflate(R.layout.relogin_layout, null, false);
                            final EditText etPASS = (EditText) view.findViewById(R.id.et_relogin_password);
                            TextInputLayout til_pass = (TextInputLayout) view.findViewById(R.id.til_relogin_Pass);
                            Button login = view.findViewById(R.id.btn_relogin_login);
                            // The dialog is made non-cancelable, so it goes away only through the
                            // dismissal in onTaskCompleted.
                            reLoginAlert = new AlertDialog.Builder(activity).create();
                            login.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    reLoginPassword = etPASS.getText().toString();
                                    if(reLoginPassword.isEmpty() && til_pass.getEditText() != null){
                                        til_pass.getEditText().setError("can't be blank");
                                        requestFocus(etPASS);
                                    }
                                    // Starts the login with this activity as the listener, so its
                                    // result arrives in onTaskCompleted.
                                    new BaseAsynLogin(Mgr_EmployeeSiteVisit.this, reLoginPassword).execute();
                                }
                            });
                            reLoginAlert.setView(view);
                            reLoginAlert.setCancelable(false);
                            reLoginAlert.show();
                        }
                    }
                    else {
                        // A null reply clears the list and shows the connection alert.
                        rv_list.setAdapter(null);
                        ShowAlertDialog(activity, "SiteVisit Report", "Unable to load records, please check your internet connection !!", false);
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
                Log.i("ErrorSiteVisitDetails ", " Response" + error);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("ReportingUserId", reportingUserId);
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
        // A 10000 ms timeout with 0 retries means one attempt, after which the error listener
        // runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Loads the same data through a blocking HTTP call in the background and repeats the
     * listener's parsing on the main thread; it reads the ReportingUserId field instead of a
     * parameter.
     */
    private class getSiteVisitDetails extends AsyncTask<String, String, Void> {
        final Utility util = new Utility(activity);
        final UrlClass urlClass = new UrlClass(activity);
        String response;

        @Override
        protected void onPreExecute() {
            try {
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
                // Any exception in the call is swallowed, leaving response null, which
                // onPostExecute reports with the connection alert.
                response = util.getDutyDetailsMgr(urlClass.getSiteVisitEmployeeList, token, ReportingUserId);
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
                // The branches below follow the same rules as the Volley listener: data rows, a
                // "Message" toast, or the re-login dialog for a "null" body.
                if (response != null) {

                    dutyList = new ArrayList<>();
                    previousSiteVisitModel = new ViewPreviousSiteVisitModel();

                    if (!response.contains("Message") && !response.equals("null")) {
                        JSONObject jsonObject = null;
                        String table = new JSONObject(response).getString("table");
                        JSONArray jsonArray = new JSONArray(table);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            ViewPreviousSiteVisitModel model = new ViewPreviousSiteVisitModel();

                            model.setReason(jsonObject.getString("checkinTypeName"));
                            model.setSite(jsonObject.getString("unitName"));
                            model.setDate(jsonObject.getString("dateTimeIn"));
                            model.setRemark(jsonObject.getString("inRemarks"));
                            model.setActivityName(jsonObject.getString("checkinTypeName"));
                            model.setCheckinId(jsonObject.getString("checkinId"));
                            dutyList.add(model);
                        }
                        if(dutyList.size() > 0) {
                            mgrSiteVisitAdapter = new MgrSiteVisitAdapter(activity, dutyList);
                            rv_list.setAdapter(mgrSiteVisitAdapter);
                            rv_list.setLayoutManager(new LinearLayoutManager(activity));
                            rv_list.setHasFixedSize(true);
                            mgrSiteVisitAdapter.notifyDataSetChanged();
                            addTextListener(dutyList);
                        }
                        else {
                            rv_list.setAdapter(null);
                            Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if (response.contains("Message") && !response.equals("null")){
                        showToast(response);
                    }
                    else if(response.equals("null")){
                        SessionManager session = new SessionManager(activity);
                        HashMap<String, String> userProfile = session.getUserInfo();
                        String employeeCode = userProfile.get("empcode");
                        String companyCode = userProfile.get("CompCode");
                        View view = getLayoutInflater().inflate(R.layout.relogin_layout, null, false);
                        final EditText etPASS = (EditText) view.findViewById(R.id.et_relogin_password);
                        TextInputLayout til_pass = (TextInputLayout) view.findViewById(R.id.til_relogin_Pass);
                        Button login = view.findViewById(R.id.btn_relogin_login);
                        reLoginAlert = new AlertDialog.Builder(activity).create();
                        login.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                reLoginPassword = etPASS.getText().toString();
                                if(reLoginPassword.isEmpty() && til_pass.getEditText() != null){
                                    til_pass.getEditText().setError("can't be blank");
                                    requestFocus(etPASS);
                                }
                                new BaseAsynLogin(Mgr_EmployeeSiteVisit.this, reLoginPassword).execute();
                            }
                        });
                        reLoginAlert.setView(view);
                        reLoginAlert.setCancelable(false);
                        reLoginAlert.show();
                    }
                }
                else {
                    rv_list.setAdapter(null);
                    ShowAlertDialog(activity, "SiteVisit Report", "Unable to load records, please check your internet connection !!", false);
                }
                super.onPostExecute(result);
            } catch (Exception e) {
                e.fillInStackTrace();

            }
        }
    }

    /**
     * Keeps a row when the lowercased query occurs in its date, reason, site or remark, checked in
     * that order; the else-if chain adds a row once even when several fields match. For example,
     * the query "gate" keeps a row whose site is "Main Gate" once, even if its remark also says
     * "gate". An empty query occurs in every string, so clearing the box shows all rows again.
     */
    private void addTextListener(final ArrayList<ViewPreviousSiteVisitModel> List) {

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String query = s.toString().toLowerCase();

                final ArrayList<ViewPreviousSiteVisitModel> filteredList = new ArrayList<>();

                for (ViewPreviousSiteVisitModel model : List) {

                    if (model.getDate().toLowerCase().contains(query)) {
                        filteredList.add(model);
                    }
                   else if (model.getReason().toLowerCase().contains(query)) {
                        filteredList.add(model);
                    }
                    else if (model.getSite().toLowerCase().contains(query)) {
                        filteredList.add(model);
                    }
                    else if (model.getRemark().toLowerCase().contains(query)) {
                        filteredList.add(model);
                    }
                }

                // A new adapter is built for each keystroke, so rv_list always shows exactly the
                // filtered rows.
                MgrSiteVisitAdapter adapter = new MgrSiteVisitAdapter(activity, filteredList);
                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                rv_list.setAdapter(adapter);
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

    /**
     * A "Token Refreshed" result closes the re-login dialog; whatever the result, onBackPressed
     * then runs and closes this screen.
     */
    @Override
    public void onTaskCompleted(String response) {
        Log.i("Aysnc ", " MgrSiteVisit Callback" + response);
        if(response.equals("Token Refreshed")){
            if(reLoginAlert.isShowing()) {
                reLoginAlert.dismiss();
                Log.i("reLoginAlert ", " MgrSiteVisit dismissed");
            }
        }
        onBackPressed();
    }

    /**
     * When the view accepts focus, the soft keyboard is forced visible so the user can type into
     * the highlighted field.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}

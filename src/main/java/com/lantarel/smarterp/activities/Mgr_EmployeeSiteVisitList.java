/*
 * Shows a manager a searchable list of employee names fetched from the server with the stored
 * bearer token. onCreate reads the token from the session and checks the connection; if it is up,
 * getEmployeeListSiteVisit sends a Volley GET while a modal spinner blocks the screen. The
 * response handler turns the "table" array into MgrEmpNamesModel rows, fills the RecyclerView and
 * hooks up a search box that refilters those rows on each keystroke. A body of exactly "null"
 * opens a password prompt that starts BaseAsynLogin, whose result is handled in onTaskCompleted.
 * GetEmployeeList does the same fetch and parsing through Utility on an AsyncTask.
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
import android.view.LayoutInflater;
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
import com.lantarel.smarterp.adapters.MgrSiteVisitListAdapter;
import com.lantarel.smarterp.models.MgrEmpNamesModel;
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
 * Implements OnTaskCompleted so this activity can be handed to BaseAsynLogin from the re-login
 * prompt and receive its result string in onTaskCompleted.
 */
public class Mgr_EmployeeSiteVisitList extends BaseActivity implements BaseActivity.OnTaskCompleted{

    Toolbar toolbar;
    RecyclerView rv_list ;
    /**
     * Holds the adapter built from the full list; the search filter builds its own local adapters,
     * so this field keeps pointing at the unfiltered one.
     */
    MgrSiteVisitListAdapter siteVisitListAdapter;
    EditText search;
    MgrEmpNamesModel empNamesModel;
    /**
     * Full parsed list, replaced by a new ArrayList on every handled response; the search watcher
     * filters against the instance it was given.
     */
    ArrayList<MgrEmpNamesModel> dataList ;
    /**
     * token is read once in sessionManager and sent in the Authorization header; reLoginPassword
     * keeps the last text typed into the re-login prompt.
     */
    String token,reLoginPassword;
    SessionManager session;
    /**
     * One spinner shared by the Volley request and GetEmployeeList; their success, error and
     * exception paths dismiss it.
     */
    ProgressDialog progress;
    /**
     * Assigned only when a "null" body builds the password prompt; onTaskCompleted dismisses it
     * after a refreshed token.
     */
    AlertDialog reLoginAlert;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr__employee_site_visit_list);

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        final TextView activityTitle = toolbar.findViewById(R.id.appBar_title);
        activityTitle.setText("Employee Names");

        // The light status bar flag exists only from API 23, so older versions keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        rv_list = findViewById(R.id.rv_visitlist_mgr);
        search = findViewById(R.id.etSearch_visitlist_mgr);
        // Created before any request because both fetch paths call show and dismiss on it.
        progress = new ProgressDialog(activity);
        // Must run before the fetch so token is set by the time getHeaders builds the
        // Authorization header.
        sessionManager();
        // When the check fails no request is sent; the alert is shown and the list stays empty.
        if(isInternetWorking() == false){
            ShowAlertDialog(activity,getString(R.string.NoInternetTitle),getString(R.string.NoInternetDescription),false);
        }
        else {
            getEmployeeListSiteVisit();
        }
    }

    /**
     * Reads the logged-in user's map from the session; if building the manager or the lookup
     * throws, the exception is swallowed and token stays null, so string concatenation later
     * yields the header "Bearer null".
     */
    private void sessionManager(){
        try {
            session = new SessionManager(activity);
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
        }
        catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    /**
     * Sends an authorised GET for the employee list and picks one of four outcomes from the raw
     * body: a parsed list, a server message, a re-login prompt, or a connection alert.
     */
    public void getEmployeeListSiteVisit(){
        UrlClass uc = new UrlClass(activity);
        progress.setMessage("Please Wait....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user cannot touch the list until a listener or the exception
        // handler dismisses it.
        progress.setCancelable(false);
        progress.show();

        StringRequest getSiteVisitEmpList = new StringRequest(Request.Method.GET,
                uc.getEmployeeList, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i("VolleyEmpListSiteVisit ", " Response" + response);
                try {
                    // Dismissed first so the spinner goes away on every branch below; the catch
                    // block repeats this for parse failures.
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    if (response != null) {
                        // A fresh list per response keeps repeated calls from piling up old rows.
                        dataList = new ArrayList<MgrEmpNamesModel>();
                        empNamesModel = new MgrEmpNamesModel();

                        // A body containing "Message" anywhere is shown as a server message, and
                        // exactly "null" triggers the re-login prompt; any other body is parsed.
                        // The "table" value is read with getString and parsed again as a
                        // JSONArray, so a body like
                        // {"table":"[{\"userId\":\"7\",\"fullName\":\"Alpha Beta\"}]"} gives one
                        // row.
                        if(!response.contains("Message") && !response.equals("null")){
                            String jsonString = new JSONObject(response).getString("table");
                            JSONArray jsonArray = new JSONArray(jsonString);

                            // getString throws JSONException when an element lacks userId or
                            // fullName, which jumps to the catch block with no message and leaves
                            // the screen as it was.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                MgrEmpNamesModel model = new MgrEmpNamesModel();
                                model.setUserId(jsonObject.getString("userId"));
                                model.setFullName(jsonObject.getString("fullName"));
                                dataList.add(model);
                            }

                            // An empty array clears the RecyclerView and shows a toast instead of
                            // an empty adapter.
                            if(dataList.size() > 0){
                                siteVisitListAdapter = new MgrSiteVisitListAdapter(activity, dataList);
                                rv_list.setAdapter(siteVisitListAdapter);
                                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                                rv_list.setHasFixedSize(true);
                                siteVisitListAdapter.notifyDataSetChanged();
                                // The search box is wired only once a non-empty list exists, and
                                // it filters this exact list.
                                addTextListener(dataList);
                            }
                            else {
                                rv_list.setAdapter(null);
                                Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else if(response.contains("Message") && !response.equals("null")){
                            // The whole raw body, JSON punctuation included, is passed to
                            // showToast.
                            showToast(response);
                        }
                        else if(response.equals("null")){
                            SessionManager session = new SessionManager(activity);
                            HashMap<String, String> user = session.getUserInfo();
                            String UserName = user.get("empcode");
                            String CompanyName = user.get("CompCode");
                            LayoutInflater li = getLayoutInflater();
                            View promptsView = li.inflate(R.layout.relogin_layout, null, false);
                            final EditText etPASS = promptsView.findViewById(R.id.et_relogin_password);
                            final TextInputLayout input_pass = promptsView.findViewById(R.id.til_relogin_Pass);
                            final Button btn_proceed = promptsView.findViewById(R.id.btn_relogin_login);
                            // The prompt is built without buttons of its own and made
                            // non-cancelable below, so it stays up until onTaskCompleted dismisses
                            // it.
                            reLoginAlert = new AlertDialog.Builder(activity).create();

                            btn_proceed.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    reLoginPassword = etPASS.getText().toString();
                                    // A blank password marks the field with an error and moves
                                    // focus there, which also forces the soft keyboard open
                                    // through requestFocus.
                                    if(reLoginPassword.isEmpty()){
                                        if (input_pass.getEditText() != null){
                                            input_pass.getEditText().setError("can't be blank");
                                            requestFocus(etPASS);
                                        }
                                    }
                                    // Passes this activity, as the OnTaskCompleted receiver,
                                    // together with the typed password.
                                    new BaseAsynLogin(Mgr_EmployeeSiteVisitList.this, reLoginPassword).execute();
                                }
                            });
                            reLoginAlert.setView(promptsView);
                            reLoginAlert.setCancelable(false);
                            reLoginAlert.show();
                        }
                    }
                    else {
                        // With no body at all the list is cleared and a connection alert is shown.
                        rv_list.setAdapter(null);
                        ShowAlertDialog(activity, "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);
                    }
                }
                catch (Exception ex){
                    // Any JSON or view error ends here; the spinner is dismissed and the list
                    // keeps its previous contents.
                    ex.fillInStackTrace();
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts are only logged; the spinner is dismissed but no
                // message is shown to the user.
                Log.i("ErrorEmpListSiteVisit ", " Response" + error );
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built when Volley sends the request, so they carry whatever token
                // holds at that moment.
                HashMap<String, String> map = new HashMap<>();
                String auth = "Bearer " +token;
                map.put("Authorization", auth);
                return map;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(getSiteVisitEmpList);
        // 10000 ms timeout with 0 retries, so a single timeout goes straight to the error
        // listener.
        getSiteVisitEmpList.setRetryPolicy(new DefaultRetryPolicy(10000, 0 , DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    // Filters the employee list by name as the search text changes
    private void addTextListener(final ArrayList<MgrEmpNamesModel> filteredList) {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {
                // Matching is a case-insensitive substring test on fullName: typing "PH" becomes
                // "ph", which matches "Alpha Beta".
                query = query.toString().toLowerCase();

                // Each keystroke filters the full list passed in, not the previous result, so
                // deleting characters widens the results again; an empty query matches every row
                // because contains("") is true.
                final ArrayList<MgrEmpNamesModel> filteredDataList = new ArrayList<>();

                for (MgrEmpNamesModel row : filteredList) {
                    final String Name = row.getFullName().toLowerCase();
                    if (Name.contains(query)) {
                        filteredDataList.add(row);
                    }
                }
                // A new local adapter is built per keystroke; the siteVisitListAdapter field still
                // refers to the unfiltered adapter.
                MgrSiteVisitListAdapter siteVisitListAdapter = new MgrSiteVisitListAdapter(activity, filteredDataList);
                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                rv_list.setAdapter(siteVisitListAdapter);
                siteVisitListAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable Edit) {
            }

            @Override
            public void beforeTextChanged(CharSequence chars, int start, int count,
                                          int after) {
            }
        });
    }

    /**
     * Runs the same employee-list fetch through Utility.getEmpListResponse on a background thread,
     * then parses and shows the result on the main thread in onPostExecute, using the same branch
     * rules as the Volley handler.
     */
    private class GetEmployeeList extends AsyncTask<String, String, Void> {

        /**
         * Built when the task object is constructed, so activity must already be set at that
         * point.
         */
        final Utility util = new Utility(activity);
        final UrlClass urlClass = new UrlClass(activity);
        String response ;

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread, so the spinner can be shown here before the
            // background call starts.
            try {
                progress.setMessage("Please Wait....");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(false);
                progress.show();
            }catch (Exception ex){
                ex.fillInStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) throws NullPointerException {

            try {
                // Exceptions are swallowed and response stays null, which onPostExecute reports
                // with the connection alert.
                response = util.getEmpListResponse(urlClass.getEmployeeList, token);
            }
            catch (Exception ex){

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // No null check here; progress is created in onCreate before any fetch can start.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                if (response != null) {
                    dataList = new ArrayList<MgrEmpNamesModel>();
                    empNamesModel = new MgrEmpNamesModel();

                    // Same rules as the Volley handler: "Message" anywhere means a server message,
                    // exact "null" means re-login, anything else is parsed from "table".
                    if(!response.contains("Message") && !response.equals("null")){
                        String jsonString = new JSONObject(response).getString("table");
                        JSONArray jsonArray = new JSONArray(jsonString);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            MgrEmpNamesModel model = new MgrEmpNamesModel();
                            model.setUserId(jsonObject.getString("userId"));
                            model.setFullName(jsonObject.getString("fullName"));
                            dataList.add(model);
                        }
                        if(dataList.size() > 0){
                            siteVisitListAdapter = new MgrSiteVisitListAdapter(activity, dataList);
                            rv_list.setAdapter(siteVisitListAdapter);
                            rv_list.setLayoutManager(new LinearLayoutManager(activity));
                            rv_list.setHasFixedSize(true);
                            siteVisitListAdapter.notifyDataSetChanged();
                            addTextListener(dataList);
                        }
                        else {
                            rv_list.setAdapter(null);
                            Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if(response.contains("Message") && !response.equals("null")){
                        showToast(response);
                    }
                    else if(response.equals("null")){
                        SessionManager session = new SessionManager(activity);
                        HashMap<String, String> user = session.getUserInfo();
                        String UserName = user.get("empcode");
                        String CompanyName = user.get("CompCode");
                        LayoutInflater li = getLayoutInflater();
                        View promptsView = li.inflate(R.layout.relogin_layout, null, false);
                        final EditText etPASS = promptsView.findViewById(R.id.et_relogin_password);
                        final TextInputLayout input_pass = promptsView.findViewById(R.id.til_relogin_Pass);
                        final Button btn_proceed = promptsView.findViewById(R.id.btn_relogin_login);
                        reLoginAlert = new AlertDialog.Builder(activity).create();

                        btn_proceed.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                reLoginPassword = etPASS.getText().toString();
                                if(reLoginPassword.isEmpty()){

                                    if (input_pass.getEditText() != null){
                                        input_pass.getEditText().setError("can't be blank");
                                        requestFocus(etPASS);
                                    }
                                }
                                // Same hand-off as the Volley path: this activity receives the
                                // login result in onTaskCompleted.
                                new BaseAsynLogin(Mgr_EmployeeSiteVisitList.this, reLoginPassword).execute();
                            }
                        });

                        reLoginAlert.setView(promptsView);
                        reLoginAlert.setCancelable(false);
                        reLoginAlert.show();
                    }
                }
                else {
                    rv_list.setAdapter(null);
                    ShowAlertDialog(activity, "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);
                }
                // Reached only when nothing above threw.
                super.onPostExecute(result);
            }
            catch (Exception ex){
                // Parse or view errors are swallowed; the spinner was already dismissed at the top
                // of the try.
                ex.fillInStackTrace();
            }
        }
    }

    @Override
    public void onTaskCompleted(String result) {
        // Receives the result string from the login task started by the re-login prompt.
        Log.i("Aysnc ", " MgrSiteVisitList Callback" +result);

        // Only the exact text "Token Refreshed" dismisses the prompt; any other result leaves it
        // open.
        if(result.equals("Token Refreshed")){
            if(reLoginAlert.isShowing()){
                reLoginAlert.dismiss();
                Log.i("reLoginAlert ", " MgrSiteVisitList dismissed");
            }
        }
        // Runs for every result, so this screen closes after any login callback, whether the token
        // was refreshed or not.
        onBackPressed();
    }
    /**
     * Forces the soft keyboard visible, but only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}

/*
 * Shows a manager a searchable list of employee names fetched from the server with the saved
 * bearer token. onCreate reads the token through sessionManager. If a connection is available,
 * getDutyEmployeeList then sends a GET request whose listener parses the reply into
 * MgrEmpNamesModel rows, binds them to the RecyclerView and attaches the search filter. A reply of
 * exactly null opens a password dialog that starts BaseAsynLogin, and onTaskCompleted handles the
 * message string that comes back. GetEmployeeList holds the same parsing logic driven by an
 * AsyncTask instead of Volley, and the progress dialog, list, token and re-login dialog are
 * activity fields shared by every path.
 */
package com.lantarel.smarterp.activities;

import android.annotation.SuppressLint;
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
import com.lantarel.smarterp.adapters.MgrDutyEmployeeListAdapter;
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
 * Implementing BaseActivity.OnTaskCompleted lets this activity be passed to BaseAsynLogin, and
 * onTaskCompleted handles the message string it receives.
 */
public class Mgr_EmployeeDutyList extends BaseActivity implements BaseActivity.OnTaskCompleted {
    Toolbar toolbar;
    EditText search;
    RecyclerView rv_list;
    ProgressDialog progress;
    /**
     * Replaced with a fresh list on every non-null reply; the search filter keeps a reference to
     * whichever list was current when that filter was attached.
     */
    ArrayList<MgrEmpNamesModel> dataList;
    /**
     * Reset on each reply, but the parsing loops declare a local of the same name that shadows it,
     * so rows are built in that local.
     */
    MgrEmpNamesModel empNamesModel;
    MgrDutyEmployeeListAdapter employeeListAdapter;
    SessionManager session;
    /**
     * token is read once by sessionManager and sent in the header of each request; reLoginPassword
     * holds the text typed into the re-login dialog.
     */
    String token, reLoginPassword;
    /**
     * Created only when a reply is the literal text null, and closed from onTaskCompleted.
     */
    AlertDialog reLoginAlert;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr__employee_duty_list);

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar()!=null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp) );
        TextView txtTitle = toolbar.findViewById(R.id.appBar_title);
        txtTitle.setText("Employee Names");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        rv_list = findViewById(R.id.rv_dutylist_mgr);
        search = findViewById(R.id.etSearch_dutylist_mgr);
        // Created once here and reused by every load, so each path shows and dismisses this same
        // dialog.
        progress = new ProgressDialog(activity);

        // Must run before any request is built, because getHeaders reads the token field set here.
        sessionManager();

        // With no connection only the alert is shown and no request is sent, so the list stays
        // empty.
        if (!isInternetWorking()) {
            ShowAlertDialog(this.activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        } else {
            getDutyEmployeeList();
        }
    }

    /**
     * Any exception here is swallowed and leaves token null, which the header then sends as the
     * text "Bearer null".
     */
    private void sessionManager() {
        try {
            session = new SessionManager(activity);
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * The spinner is not cancelable, so it blocks the screen until one of the listeners below
     * dismisses it.
     */
    public void getDutyEmployeeList(){
        UrlClass urlClass = new UrlClass(activity);
        progress.setMessage("Please Wait...." );
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();

        StringRequest sr = new StringRequest(Request.Method.GET, urlClass.getEmployeeList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers this on the main thread, so the views can be touched directly.
                Log.i("VolleyDutyEmpList ", " Response" + response);
                try {
                    if(progress!=null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    if (response != null) {
                        dataList = new ArrayList<>();
                        empNamesModel = new MgrEmpNamesModel();
                        // Classification works on the raw text before any parsing: a reply
                        // containing the substring Message goes to showToast, an exact "null"
                        // starts re-login, and everything else is parsed as JSON.
                        if (!response.contains("Message") && !response.equals("null")) {
                            JSONObject responseJson = new JSONObject(response);
                            // getString returns the text of the table value whether the server
                            // sends a JSON array or a string holding one, and JSONArray parses
                            // that text; e.g. {"table":"[{\"userId\":\"7\",\"fullName\":\"Ann
                            // Lee\"}]"} yields one row with userId 7 and fullName Ann Lee.
                            String table = responseJson.getString("table");
                            JSONArray jsonArray = new JSONArray(table);
                            // A row missing userId or fullName makes getString throw, which
                            // abandons the whole reply in the catch below with nothing shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                MgrEmpNamesModel empNamesModel = new MgrEmpNamesModel();
                                empNamesModel.setUserId(object.getString("userId"));
                                empNamesModel.setFullName(object.getString("fullName"));
                                dataList.add(empNamesModel);
                            }
                            // An empty table clears any earlier adapter so stale rows do not stay
                            // visible after a reload.
                            if (dataList.size() > 0) {
                                employeeListAdapter = new MgrDutyEmployeeListAdapter(activity, dataList);
                                rv_list.setAdapter(employeeListAdapter);
                                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                                rv_list.setHasFixedSize(true);
                                employeeListAdapter.notifyDataSetChanged();
                                // The filter is attached only after a successful, non-empty load,
                                // so typing in the search box before then changes nothing.
                                addTextListener(dataList);
                            } else {
                                rv_list.setAdapter(null);
                                Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                            }
                        } else if (response.contains("Message") && !response.equals("null")) {
                            showToast(response);
                        } else if (response.equals("null")) {
                            // This SessionManager is local to the branch and separate from the
                            // session field.
                            SessionManager session = new SessionManager(activity);
                            HashMap<String, String> user = session.getUserInfo();
                            String empCode = user.get("empcode");
                            String compCode = user.get("CompCode");

                            LayoutInflater inflater = Mgr_EmployeeDutyList.this.getLayoutInflater();
                            View view = inflater.inflate(R.layout.relogin_layout, null, false);
                            EditText etPASS = view.findViewById(R.id.et_relogin_password);
                            TextInputLayout inputLayout = view.findViewById(R.id.til_relogin_Pass);
                            Button btnLogin = view.findViewById(R.id.btn_relogin_login);
                            // The dialog is rebuilt on each null reply and stored in reLoginAlert
                            // so onTaskCompleted can close it.
                            reLoginAlert =new AlertDialog.Builder(activity).create();
                            btnLogin.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    reLoginPassword = etPASS.getText().toString();
                                    if (reLoginPassword.isEmpty()) {
                                        if (inputLayout.getEditText() != null) {
                                            inputLayout.getEditText().setError("can't be blank");
                                            requestFocus(etPASS);
                                        }
                                    }
                                    // The typed password goes to BaseAsynLogin together with this
                                    // activity, which implements OnTaskCompleted.
                                    new BaseAsynLogin(Mgr_EmployeeDutyList.this,reLoginPassword).execute();
                                }
                            });
                            reLoginAlert.setView(view);
                            // Not cancelable, so back presses and outside taps leave it open; it
                            // is closed through onTaskCompleted.
                            reLoginAlert.setCancelable(false);
                            reLoginAlert.show();
                        }
                    } else {
                        // A null reply object is reported as a connection problem and the list is
                        // cleared.
                        rv_list.setAdapter(null);
                        ShowAlertDialog(activity, "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                    if(progress!=null && progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts only log and dismiss the spinner; no message reaches
                // the user and the list is left unchanged.
                Log.i("ErrorDutyEmpList ", " Response" + error);
                if(progress!=null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(sr);
        // A 10000 ms timeout with 0 retries means a slow server ends in the error listener after
        // about ten seconds with no second attempt.
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Each call adds another watcher, and each watcher filters the list passed in at that time
     * rather than the previous search results.
     */
    private void addTextListener(ArrayList<MgrEmpNamesModel> filteredList) {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Matching is a case-insensitive substring test: typing "an" keeps "Ann Lee" and
                // "Dan Roy", and an empty box keeps every name because contains("") is true.
                String text = charSequence.toString().toLowerCase();
                ArrayList<MgrEmpNamesModel> searchResults = new ArrayList<>();
                // running a for loop to compare elements.
                for (MgrEmpNamesModel item : filteredList) {
                    // checking if the entered string matched with any item of our recycler view.
                    if (item.getFullName().toLowerCase().contains(text)) {
                        searchResults.add(item);
                    }
                }
                // A new adapter and layout manager are installed on every keystroke, replacing the
                // ones set by the loader.
                MgrDutyEmployeeListAdapter adapter = new MgrDutyEmployeeListAdapter(activity, searchResults);
                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                rv_list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onTaskCompleted(String Msg) {
        Log.i("Aysnc ", " MgrDuty Callback" + Msg);
        if (Msg.equals("Token Refreshed"))
        if (reLoginAlert.isShowing()) {
            reLoginAlert.dismiss();
            Log.i("reLoginAlert ", " MgrDuty dismissed" );
        }
            onBackPressed();
    }

    /**
     * The keyboard is forced visible only when the view actually takes focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Loads the same list as getDutyEmployeeList through an AsyncTask: onPreExecute shows the
     * shared spinner, doInBackground fetches the reply text with Utility off the main thread, and
     * onPostExecute parses and binds it on the main thread using the same branches.
     */
    private class GetEmployeeList extends AsyncTask<String, String, Void> {
        final Utility util = new Utility(activity);
        final UrlClass urlClass = new UrlClass(activity);
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask orders these two steps so
         * the value is visible on the main thread.
         */
        String response;

        @Override
        protected void onPreExecute() {
            // Any exception while showing the spinner is swallowed so the task still starts.
            try {
                progress.setMessage("Please Wait....");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(false);
                progress.show();
            }catch (Exception e){
                e.fillInStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) throws NullPointerException {
            // Any failure is swallowed and leaves response null, which onPostExecute reports as a
            // connection problem.
            try {
                response = util.getEmpListResponse(urlClass.getEmployeeList, token);
            } catch (Exception e) {
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (progress.isShowing())
                    progress.dismiss();
                if (response != null) {
                    dataList = new ArrayList<>();
                    empNamesModel = new MgrEmpNamesModel();
                    /////////////  now parse the json ///////////////
                    if (!response.contains("Message") && !response.equals("null")) {
                        JSONObject responseJson = new JSONObject(response);
                        String table = responseJson.getString("table");
                        JSONArray jsonArray = new JSONArray(table);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            MgrEmpNamesModel empNamesModel = new MgrEmpNamesModel();
                            empNamesModel.setUserId(object.getString("userId"));
                            empNamesModel.setFullName(object.getString("fullName"));
                            dataList.add(empNamesModel);
                        }
                        if (dataList.size() > 0) {
                            employeeListAdapter = new MgrDutyEmployeeListAdapter(activity, dataList);
                            rv_list.setAdapter(employeeListAdapter);
                            rv_list.setLayoutManager(new LinearLayoutManager(activity));
                            rv_list.setHasFixedSize(true);
                            employeeListAdapter.notifyDataSetChanged();
                            addTextListener(dataList);
                        } else {
                            rv_list.setAdapter(null);
                            Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                        }
                    } else if (response.contains("Message") && !response.equals("null")) {
                        showToast(response);
                    } else if (response.equals("null")) {
                        SessionManager session = new SessionManager(activity);
                        HashMap<String, String> user = session.getUserInfo();
                        String empCode = user.get("empcode");
                        String compCode = user.get("CompCode");

                        LayoutInflater inflater = Mgr_EmployeeDutyList.this.getLayoutInflater();
                        View view = inflater.inflate(R.layout.relogin_layout, null, false);
                        EditText etPASS = view.findViewById(R.id.et_relogin_password);
                        TextInputLayout inputLayout = view.findViewById(R.id.til_relogin_Pass);
                        Button btnLogin = view.findViewById(R.id.btn_relogin_login);
                        reLoginAlert =new AlertDialog.Builder(activity).create();
                        btnLogin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reLoginPassword = etPASS.getText().toString();
                                if (reLoginPassword.isEmpty()) {
                                    if (inputLayout.getEditText() != null) {
                                        inputLayout.getEditText().setError("can't be blank");
                                        requestFocus(etPASS);
                                    }
                                }
                                new BaseAsynLogin(Mgr_EmployeeDutyList.this,reLoginPassword).execute();
                            }
                        });
                        reLoginAlert.setView(view);
                        reLoginAlert.setCancelable(false);
                        reLoginAlert.show();
                    }
                } else {
                    rv_list.setAdapter(null);
                    ShowAlertDialog(activity, "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);
                }
                // Reached only when nothing above threw; a JSON error skips it and leaves the list
                // as it was.
                super.onPostExecute(aVoid);
            } catch (Exception e) {
                // The spinner was already closed at the top of this method, so a parsing error
                // needs no further cleanup here.
                e.fillInStackTrace();
            }
        }
    }
}

/*
 * Fetches the employee name list from the server with a bearer token, shows it in a RecyclerView
 * and narrows it by name as the user types. onCreate sets up the toolbar and views, reads the
 * token through sessionManager, and calls getDutyEmployeeList only if the network check passes.
 * The Volley response is parsed from its "table" array into MgrEmpNamesModel items, which feed
 * both the adapter and the search watcher. A body that is exactly "null" opens a password dialog
 * that runs BaseAsynLogin, and its result comes back through onTaskCompleted. GetEmployeeList
 * handles a response fetched through Utility with the same steps.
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.adapters.MgrDutyEmployeeListAdapter;
import com.lantarel.smarterp.adapters.MgrLeadEmployeeListAdapter;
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
 * Implements OnTaskCompleted so that BaseAsynLogin, started from the re-login dialog, can report
 * its result back to this screen.
 */
public class Mgr_EmployeeLeadList extends BaseActivity implements BaseActivity.OnTaskCompleted {
    RecyclerView rv_list;
    EditText search;
    /**
     * A single dialog shared by the Volley request and the AsyncTask; each of them shows it before
     * loading and dismisses it on every outcome.
     */
    ProgressDialog progress;
    /**
     * Rebuilt from scratch on each parsed response, so a reload replaces the old list rather than
     * appending to it.
     */
    ArrayList<MgrEmpNamesModel> dataList;
    /**
     * Reassigned to a fresh model on every response; the parsing loops declare a local of the same
     * name, so the rows never go through this field.
     */
    MgrEmpNamesModel empNamesModel;
    MgrLeadEmployeeListAdapter employeeListAdapter;

    SessionManager session;
    /**
     * Set once in sessionManager and read by getHeaders when Volley sends the request, so
     * sessionManager must run before getDutyEmployeeList.
     */
    String token;

    Toolbar toolbar;
    /**
     * Created only when the server answers "null"; onTaskCompleted reads it to close the dialog
     * after a successful re-login.
     */
    AlertDialog reLoginAlert;
    String reLoginPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr__employee_duty_list);

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));

        /*get the reference of TextView's*/
        TextView appBar_title = toolbar.findViewById(R.id.appBar_title);

        /*set the values to the fields*/
        appBar_title.setText("Employee Names");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }
        rv_list = findViewById(R.id.rv_dutylist_mgr);
        search = findViewById(R.id.etSearch_dutylist_mgr);

        // The dialog is created before the request starts because getDutyEmployeeList calls show()
        // on it straight away.
        progress = new ProgressDialog(activity);

        /*******************  Get data list from API  **********************/

        sessionManager();
        // Without a working connection only the alert is shown and no request is made, so the list
        // stays empty.
        if (!isInternetWorking()) {
            //display dialog
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        } else {
            getDutyEmployeeList();
        }
    }

    /**
     * Any exception here is swallowed and token stays null, in which case the header built later
     * reads "Bearer null".
     */
    private void sessionManager() {
        try {
            /* Getting authentication token from sharedPref to use in Http header:: Start*/
            session = new SessionManager(activity);
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
            /* Getting authentication token from sharedPref to use in Http header:: End*/
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    /**
     * Sends a GET to the employee list URL with the token header and sorts the string body into
     * one of four cases: a JSON table, a server message, the literal "null", or no body.
     */
    public void getDutyEmployeeList() {
        final UrlClass uc = new UrlClass(activity);

        progress.setMessage("Please Wait....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        // The spinner cannot be cancelled, so the screen stays blocked until one of the two
        // listeners dismisses it.
        progress.show();

        StringRequest jsObjRequest = new StringRequest(Request.Method.GET,
                uc.getEmployeeList,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("VolleyDutyEmpList ", " Response" + response);
                        try {
                            // Dismissing first means every branch below, including a parse
                            // failure, leaves the spinner closed.
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }

                            if (response != null) {
                                dataList = new ArrayList<>();
                                empNamesModel = new MgrEmpNamesModel();

                                // The body is classified by plain text tests. One that contains
                                // "Message" anywhere is shown as a toast, one that equals "null"
                                // asks for the password again, and anything else is parsed as
                                // JSON.
                                if (!response.contains("Message") && !response.equals("null")) {

                                    JSONObject obj = new JSONObject(response);
                                    // getString returns the text of the value whether "table"
                                    // holds a JSON string or an array, and JSONArray then parses
                                    // it. For example, {"table":[{"userId":"7","fullName":"Ana"}]}
                                    // yields one model with id 7 and name Ana.
                                    String tableData = obj.getString("table");
                                    JSONArray jsonArray = new JSONArray(tableData);

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject flpobj = jsonArray.getJSONObject(i);
                                        MgrEmpNamesModel empNamesModel = new MgrEmpNamesModel();
                                        // A row missing either key makes getString throw, which
                                        // jumps to the catch below and skips the adapter update
                                        // for the whole response.
                                        empNamesModel.setUserId(flpobj.getString("userId"));
                                        empNamesModel.setFullName(flpobj.getString("fullName"));
                                        dataList.add(empNamesModel);
                                    }
                                    // An empty table clears the adapter so that an earlier result
                                    // is not left on screen.
                                    if (dataList.size() > 0) {
                                        employeeListAdapter = new MgrLeadEmployeeListAdapter(activity, dataList);
                                        rv_list.setAdapter(employeeListAdapter);
                                        rv_list.setLayoutManager(new LinearLayoutManager(activity));
                                        rv_list.setHasFixedSize(true);
                                        employeeListAdapter.notifyDataSetChanged();
                                        // The search watcher is attached only after a non-empty
                                        // load. addTextChangedListener does not replace earlier
                                        // watchers, so each successful load adds one more.
                                        addTextListener(dataList);
                                    } else {
                                        rv_list.setAdapter(null);
                                        Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (response.contains("Message") && !response.equals("null")) {
                                    showToast(response);
                                } else if (response.equals("null")) {
                                    // Reads the stored employee and company codes from the
                                    // session.
                                    SessionManager session = new SessionManager(activity);
                                    HashMap<String, String> user = session.getUserInfo();

                                    final String empcode = user.get("empcode");
                                    final String CompCode = user.get("CompCode");

                                    View view1 = getLayoutInflater().inflate(R.layout.relogin_layout, null, false);
                                    final EditText etPASS = view1.findViewById(R.id.et_relogin_password);
                                    final TextInputLayout inputLayout = view1.findViewById(R.id.til_relogin_Pass);
                                    Button btnLogin = view1.findViewById(R.id.btn_relogin_login);

                                    reLoginAlert = new AlertDialog.Builder(activity).create();

                                    // Rejects an empty password with a field error and keeps the
                                    // dialog open; otherwise it starts the login task.
                                    View.OnClickListener clickListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            reLoginPassword = etPASS.getText().toString();
                                            if (reLoginPassword.isEmpty()) {
                                                if (inputLayout.getEditText() != null) {
                                                    inputLayout.getEditText().setError("can't be blank");
                                                    requestFocus(etPASS);
                                                }
                                                return;
                                            }

                                            // The task reports back through onTaskCompleted, which
                                            // closes this dialog only when the reply is "Token
                                            // Refreshed".
                                            new BaseAsynLogin(Mgr_EmployeeLeadList.this, reLoginPassword).execute();

                                        }
                                    };

                                    btnLogin.setOnClickListener(clickListener);

                                    reLoginAlert.setView(view1);
                                    // The dialog cannot be cancelled, so the user must log in
                                    // again before using the screen.
                                    reLoginAlert.setCancelable(false);
                                    reLoginAlert.show();
                                }
                            } else {
                                // A null body clears the list and shows a blocking alert instead
                                // of a toast.
                                rv_list.setAdapter(null);
                                ShowAlertDialog(activity, "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);
                            }
                        } catch (Exception e) {
                            // Dismisses the spinner again in case the exception was thrown before
                            // the first dismiss ran.
                            e.fillInStackTrace();
                            if (progress != null) {
                                if (progress.isShowing()) {
                                    progress.dismiss();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only logs and closes the spinner; the list keeps
                // whatever it last showed.
                Log.i("ErrorDutyEmpList ", " Response" + error);

                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                // The server expects the session token in the form "Bearer <token>".
                params.put("Authorization", "Bearer " + token);
                return params;
            }
        };

        // A 10000 ms timeout with a retry count of 0 gives one attempt that fails after about 10
        // seconds without a response.
        int socketTimeout = 10000;
        VolleySingleton.getInstance(Mgr_EmployeeLeadList.this).addToRequestQueue(jsObjRequest);
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
    }

    /**
     * Filters the given list by a case-insensitive substring of the full name on every keystroke.
     * For example, "an" matches both "Ana" and "Dan", and an empty query matches every row because
     * contains("") is always true.
     */
    private void addTextListener(final ArrayList<MgrEmpNamesModel> filteredList) {
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String query = s.toString().toLowerCase();
                // A new list is built for each change, so filteredList, the full loaded list, is
                // never modified and deleting characters widens the matches again.
                final ArrayList<MgrEmpNamesModel> SearchedList = new ArrayList<>();

                for (MgrEmpNamesModel mgrEmpNamesModel : filteredList) {

                    String text = mgrEmpNamesModel.getFullName().toLowerCase();
                    if (text.contains(query)) {
                        SearchedList.add(mgrEmpNamesModel);
                    }
                }

                // A fresh adapter is built for each keystroke instead of reusing
                // employeeListAdapter, so that field still holds the unfiltered list.
                MgrLeadEmployeeListAdapter lAdapter = new MgrLeadEmployeeListAdapter(activity, SearchedList);
                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                rv_list.setAdapter(lAdapter);
                lAdapter.notifyDataSetChanged();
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
     * Closes the re-login dialog only when the reply is "Token Refreshed", then goes back for any
     * reply, leaving this screen whether or not the login worked.
     */
    @Override
    public void onTaskCompleted(String response) {
        Log.i("Aysnc ", " MgrDuty Callback" + response);

        if (response.equals("Token Refreshed")) {
            if (reLoginAlert.isShowing()) {
                reLoginAlert.dismiss();
                Log.i("reLoginAlert ", " MgrDuty dismissed");
            }
        }

        onBackPressed();
    }

    /**
     * Shows the soft keyboard only if the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Loads the same list in the background through Utility. onPreExecute shows the spinner on the
     * UI thread, doInBackground stores the raw body in response, and onPostExecute parses it the
     * same way the Volley listener does.
     */
    private class GetEmployeeList extends AsyncTask<String, String, Void> {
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
                // An exception here leaves response null, which onPostExecute turns into the
                // "Unable to load records" alert.
                response = util.getEmpListResponse(urlClass.getEmployeeList, token);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Unlike the Volley path, progress is not checked for null, but the catch below
                // still absorbs any failure.
                if (progress.isShowing()) {
                    progress.dismiss();
                }

                if (response != null) {
                    dataList = new ArrayList<>();
                    empNamesModel = new MgrEmpNamesModel();

                    // Uses the same three tests as the Volley listener: a "Message" text becomes a
                    // toast, the literal "null" starts re-login, and anything else is parsed.
                    if (!response.contains("Message") && !response.equals("null")) {

                        JSONObject obj = new JSONObject(response);
                        String tableData = obj.getString("table");
                        JSONArray jsonArray = new JSONArray(tableData);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject flpobj = jsonArray.getJSONObject(i);
                            MgrEmpNamesModel empNamesModel = new MgrEmpNamesModel();
                            empNamesModel.setUserId(flpobj.getString("userId"));
                            empNamesModel.setFullName(flpobj.getString("fullName"));
                            dataList.add(empNamesModel);
                        }
                        // Non-empty results bind a new adapter and attach another search watcher;
                        // an empty table clears the list and shows a toast.
                        if (dataList.size() > 0) {
                            employeeListAdapter = new MgrLeadEmployeeListAdapter(activity, dataList);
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

                        final String empcode = user.get("empcode");
                        final String CompCode = user.get("CompCode");

                        View view1 = getLayoutInflater().inflate(R.layout.relogin_layout, null, false);
                        final EditText etPASS = view1.findViewById(R.id.et_relogin_password);
                        final TextInputLayout inputLayout = view1.findViewById(R.id.til_relogin_Pass);
                        Button btnLogin = view1.findViewById(R.id.btn_relogin_login);

                        // Replaces any earlier dialog reference, so onTaskCompleted acts on the
                        // most recent one.
                        reLoginAlert = new AlertDialog.Builder(activity).create();

                        View.OnClickListener clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reLoginPassword = etPASS.getText().toString();
                                if (reLoginPassword.isEmpty()) {
                                    if (inputLayout.getEditText() != null) {
                                        inputLayout.getEditText().setError("can't be blank");
                                        requestFocus(etPASS);
                                    }
                                    return;
                                }

                                // Starts the login task with this activity as the callback target,
                                // so its result arrives in onTaskCompleted.
                                new BaseAsynLogin(Mgr_EmployeeLeadList.this, reLoginPassword).execute();

                            }
                        };

                        btnLogin.setOnClickListener(clickListener);

                        reLoginAlert.setView(view1);
                        reLoginAlert.setCancelable(false);
                        reLoginAlert.show();
                    }
                } else {
                    // No body at all, for example after an exception in doInBackground, clears the
                    // list and shows the connection alert.
                    rv_list.setAdapter(null);
                    ShowAlertDialog(activity, "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);
                }
                super.onPostExecute(result);
            } catch (Exception e) {
                // A JSON error here leaves the spinner state as it was after the dismiss above and
                // the list unchanged.
                e.fillInStackTrace();
            }

        }
    }
}

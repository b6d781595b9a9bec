/*
 * Shows a manager a searchable list of employees fetched from the server with the session's bearer
 * token. onCreate sets up the toolbar and views, reads the token through sessionManager and, if
 * the connection check passes, calls getEmployeeListMapView, whose Volley response is parsed into
 * dataList and bound to the RecyclerView. The GetEmployeeList AsyncTask repeats the same
 * parse-and-display logic but fetches through Utility. A response that is exactly the text null
 * opens a password dialog that runs BaseAsynLogin, and its result arrives in onTaskCompleted. The
 * progress dialog, token, dataList and reLoginAlert are fields shared by all of these paths.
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.adapters.MgrMapViewEmployeeListAdapter;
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
 * Implements BaseActivity.OnTaskCompleted; this activity is passed as the first argument to
 * BaseAsynLogin, and onTaskCompleted reacts to the result string it receives.
 */
public class Mgr_EmployeeListMapView extends BaseActivity implements BaseActivity.OnTaskCompleted {
    /**
     * One dialog instance, created in onCreate, is shown and dismissed by both loading paths, so a
     * load must not start before onCreate has run.
     */
    ProgressDialog progress;
    Toolbar toolbar;
    RecyclerView rv_list;
    /**
     * Replaced with a new list on each successful response; the search filter works on the list
     * passed to addTextListener, not on later values of this field.
     */
    ArrayList<MgrEmpNamesModel> dataList;
    MgrEmpNamesModel empNamesModel;
    MgrMapViewEmployeeListAdapter employeeListAdapter;
    EditText search;
    //Session Manager Class
    SessionManager session;
    //Token
    String token;
    //ReLogin
    AlertDialog reLoginAlert;
    /**
     * Holds the last password typed into the re-login dialog; it is read when the dialog's button
     * is clicked and passed to BaseAsynLogin.
     */
    String reLoginPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr__employee_list_map_view);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView title = toolbar.findViewById(R.id.appBar_title);
        title.setText("Employee Names MapView");

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23, so older devices skip the dark
        // status bar icons.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        rv_list = findViewById(R.id.rv_maplist_mgr);
        search = findViewById(R.id.etSearch_maplist_mgr);

        // Must be created before getEmployeeListMapView, which calls progress.show() straight
        // away.
        progress = new ProgressDialog(activity);
        // Runs before the request is built, because getHeaders reads token when Volley sends the
        // request.
        sessionManager();

        // With no connection only an alert is shown and nothing is requested, leaving the list
        // empty.
        if (!isInternetWorking()) {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        } else {
            /*** Calling Volley method ***/
            getEmployeeListMapView();
        }
    }

    /*** SessionManager Method ***/
    private void sessionManager() {
        // Any exception here is swallowed, so token stays null and the request is still sent with
        // that value in its header.
        try {
            session = new SessionManager(activity);
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /*** Asynctask for getting the Employee List Map view ***/
    private class GetEmployeeList extends AsyncTask<String, String, Void> {
        /**
         * Written on the background thread in doInBackground and read in onPostExecute; AsyncTask
         * runs those two in that order, so the read sees the value.
         */
        String response;
        final Utility util = new Utility(activity);
        final UrlClass urlClass = new UrlClass(activity);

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
        protected Void doInBackground(final String... args) {
            try {
                // Any exception is ignored and response stays null, which onPostExecute reports as
                // an internet connection problem.
                response = util.getEmpListResponse(urlClass.getEmployeeList, token);
            } catch (Exception ignore) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            try {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                // A null response means the background fetch failed or returned nothing; that case
                // is handled at the final else branch below.
                if (response != null) {
                    dataList = new ArrayList<>();
                    empNamesModel = new MgrEmpNamesModel();

                    // Three outcomes come from the raw text: any body containing Message is
                    // treated as a server message, the exact text null as an expired session, and
                    // everything else as JSON with a table field.
                    if (!response.contains("Message") && !response.equals("null")) {
                        JSONObject obj = new JSONObject(response);
                        // getString returns the table value as text whether the server sends a
                        // JSON array or a string holding one, so both forms parse; for example
                        // table = [{"userId":"7","fullName":"Site Manager"}] yields one model with
                        // id 7.
                        String responseTable = obj.getString("table");
                        JSONArray employeeListArray = new JSONArray(responseTable);

                        // Each array element must have userId and fullName; getString throws if
                        // one is missing, the catch below swallows it, and nothing is bound to the
                        // list.
                        for (int i = 0; i < employeeListArray.length(); i++) {
                            JSONObject object1 = employeeListArray.getJSONObject(i);
                            MgrEmpNamesModel empNamesModel = new MgrEmpNamesModel();
                            empNamesModel.setUserId(object1.getString("userId"));
                            empNamesModel.setFullName(object1.getString("fullName"));
                            dataList.add(empNamesModel);
                        }
                        // An empty table clears the adapter and shows a toast instead of leaving a
                        // stale list on screen.
                        if (dataList.size() > 0) {
                            employeeListAdapter = new MgrMapViewEmployeeListAdapter(activity, dataList);
                            rv_list.setAdapter(employeeListAdapter);
                            rv_list.setLayoutManager(new LinearLayoutManager(activity));
                            rv_list.setHasFixedSize(true);
                            employeeListAdapter.notifyDataSetChanged();
                            // The filter is attached only after data exists, with the just-built
                            // list as its source.
                            addTextListener(dataList);
                        } else {
                            rv_list.setAdapter(null);
                            Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The whole raw response text is shown as the toast, not a field extracted
                        // from it.
                        if (response.contains("Message") && !response.equals("null")) {
                            showToast(response);
                        } else if (response.equals("null")) {
                            // Session expired: ask for the password again
                            SessionManager sessionManager = new SessionManager(activity);
                            HashMap<String, String> userInfo = sessionManager.getUserInfo();
                            String empCode = userInfo.get("empcode");
                            String compCode = userInfo.get("CompCode");

                            LayoutInflater li = getLayoutInflater();
                            // The prompt is inflated with a null parent because the AlertDialog
                            // below supplies its own container through setView.
                            View promptsView = li.inflate(R.layout.relogin_layout, null, false);
                            final EditText etPASS = promptsView.findViewById(R.id.et_relogin_password);
                            final TextInputLayout inputLayout = promptsView.findViewById(R.id.til_relogin_Pass);
                            Button button = promptsView.findViewById(R.id.btn_relogin_login);

                            // Stored in a field so onTaskCompleted can dismiss it after the login
                            // finishes.
                            reLoginAlert = new AlertDialog.Builder(activity).create();

                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // An empty password sets an error on the field and returns
                                    // without starting the login; if the layout has no EditText,
                                    // the login runs even with an empty password.
                                    reLoginPassword = etPASS.getText().toString();
                                    if (reLoginPassword.isEmpty()) {
                                        if (inputLayout.getEditText() != null) {
                                            inputLayout.getEditText().setError("can't be blank");
                                            requestFocus(etPASS);
                                            return;
                                        }
                                    }
                                    // A new BaseAsynLogin is executed on each click, so repeated
                                    // clicks start repeated login attempts.
                                    new BaseAsynLogin(Mgr_EmployeeListMapView.this, reLoginPassword).execute();
                                }
                            });
                            reLoginAlert.setView(promptsView);
                            // Not cancelable, so the dialog can only be closed through
                            // onTaskCompleted or by leaving the activity.
                            reLoginAlert.setCancelable(false);
                            reLoginAlert.show();
                        }
                    }
                } else {
                    // Clears any earlier list so the alert is not shown over stale rows.
                    rv_list.setAdapter(null);
                    ShowAlertDialog(activity, "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);
                }
                super.onPostExecute(v);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }

    /*** Volley request for getting the Employee List Map view ***/
    public void getEmployeeListMapView() {
        // Built per call to supply the getEmployeeList address used below.
        final UrlClass urlClass = new UrlClass(activity);
        progress.setMessage("Please Wait....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();

        // A GET with no body; Volley delivers onResponse and onErrorResponse on the main thread,
        // which is why they touch views directly.
        StringRequest request = new StringRequest(Request.Method.GET, urlClass.getEmployeeList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("VolleyEmpListMapView ", " Response" + response);
                try {
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    // The branches below mirror GetEmployeeList.onPostExecute so both fetch paths
                    // give the same screen states for the same text.
                    if (response != null) {
                        dataList = new ArrayList<>();
                        empNamesModel = new MgrEmpNamesModel();

                        if (!response.contains("Message") && !response.equals("null")) {
                            JSONObject obj = new JSONObject(response);
                            // As in the AsyncTask, the table value is read as text and parsed
                            // again into a JSONArray.
                            String responseTable = obj.getString("table");
                            JSONArray employeeListArray = new JSONArray(responseTable);

                            for (int i = 0; i < employeeListArray.length(); i++) {
                                JSONObject object1 = employeeListArray.getJSONObject(i);
                                MgrEmpNamesModel empNamesModel = new MgrEmpNamesModel();
                                empNamesModel.setUserId(object1.getString("userId"));
                                empNamesModel.setFullName(object1.getString("fullName"));
                                dataList.add(empNamesModel);
                            }
                            // Zero parsed rows clears the adapter and shows a toast rather than an
                            // empty list.
                            if (dataList.size() > 0) {
                                employeeListAdapter = new MgrMapViewEmployeeListAdapter(activity, dataList);
                                rv_list.setAdapter(employeeListAdapter);
                                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                                rv_list.setHasFixedSize(true);
                                employeeListAdapter.notifyDataSetChanged();
                                // Each successful load adds another TextWatcher to the same search
                                // field, and each watcher filters its own list snapshot.
                                addTextListener(dataList);
                            } else {
                                rv_list.setAdapter(null);
                                Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // A body containing Message is shown as-is in a toast and the list is
                            // left unchanged.
                            if (response.contains("Message") && !response.equals("null")) {
                                showToast(response);
                            } else if (response.equals("null")) {
                                // Session expired: ask for the password again
                                SessionManager sessionManager = new SessionManager(activity);
                                HashMap<String, String> userInfo = sessionManager.getUserInfo();
                                String empCode = userInfo.get("empcode");
                                String compCode = userInfo.get("CompCode");

                                LayoutInflater li = getLayoutInflater();
                                View promptsView = li.inflate(R.layout.relogin_layout, null, false);
                                final EditText etPASS = promptsView.findViewById(R.id.et_relogin_password);
                                final TextInputLayout inputLayout = promptsView.findViewById(R.id.til_relogin_Pass);
                                Button button = promptsView.findViewById(R.id.btn_relogin_login);

                                // Created fresh on each expired-session response and kept in the
                                // field read by onTaskCompleted.
                                reLoginAlert = new AlertDialog.Builder(activity).create();

                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The typed text is captured at click time, not when the
                                        // dialog opens.
                                        reLoginPassword = etPASS.getText().toString();
                                        if (reLoginPassword.isEmpty()) {
                                            if (inputLayout.getEditText() != null) {
                                                inputLayout.getEditText().setError("can't be blank");
                                                requestFocus(etPASS);
                                                return;
                                            }
                                        }
                                        // Passes this activity so the login result can reach
                                        // onTaskCompleted.
                                        new BaseAsynLogin(Mgr_EmployeeListMapView.this, reLoginPassword).execute();
                                    }
                                });
                                reLoginAlert.setView(promptsView);
                                reLoginAlert.setCancelable(false);
                                reLoginAlert.show();
                            }
                        }
                    } else {
                        // Same fallback as the AsyncTask path, reached when Volley hands over a
                        // null body.
                        rv_list.setAdapter(null);
                        ShowAlertDialog(activity, "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);
                    }

                } catch (Exception e) {
                    // Parsing errors are swallowed; only the progress dialog is dismissed, so the
                    // user sees no message.
                    e.fillInStackTrace();
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged and end the spinner; the list stays as
                // it was.
                Log.i("ErrorEmpListMapView ", " Response" + error);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Called by Volley when it sends the request, so it uses the value token holds at
                // that moment.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        // The request is queued through the shared VolleySingleton instead of a per-activity
        // queue.
        VolleySingleton.getInstance(Mgr_EmployeeListMapView.this).addToRequestQueue(request);
    }

    /*** Filter List ***/
    private void addTextListener(final ArrayList<MgrEmpNamesModel> list) {
        // Filtering happens on every keystroke and rebuilds the adapter from the captured list.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence c, int start, int before, int count) {
                // Both query and names are lowercased, so matching is case-insensitive substring
                // search; typing MAN becomes man and matches Site Manager through site manager.
                c = c.toString().toLowerCase();
                final ArrayList<MgrEmpNamesModel> filteredList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // An empty query is contained in every string, so clearing the field shows the
                    // full list again.
                    final String text = list.get(i).getFullName().toLowerCase();
                    if (text.contains(c)) {
                        filteredList.add(list.get(i));
                    }
                }
                // A new adapter and layout manager are set on each change instead of updating
                // employeeListAdapter, which still holds the unfiltered list.
                MgrMapViewEmployeeListAdapter adapter = new MgrMapViewEmployeeListAdapter(activity, filteredList);
                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                rv_list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    /**
     * The result is logged, and reLoginAlert is dismissed only for the exact text Token Refreshed
     * while it is showing.
     */
    @Override
    public void onTaskCompleted(String result) {
        Log.i("Aysnc ", " MgrListMap Callback" + result);
        // result must be non-null and reLoginAlert must already exist, because both are
        // dereferenced here.
        if (result.equals("Token Refreshed")) {
            if (reLoginAlert.isShowing()) {
                reLoginAlert.dismiss();
                Log.i("reLoginAlert ", " MgrListMap dismissed");
            }
        }
        // Runs for every result, including a failed login, so the activity goes back instead of
        // reloading the list with a new token.
        onBackPressed();
    }

    /*** Request Focus Method ***/
    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the view actually takes focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}

/*
 * Loads and lists the duty (punch-in and punch-out) records of one reporting employee, whose id
 * comes from the "UserId" intent extra, and lets the user filter them by text. On each resume it
 * reads the bearer token from the session and, if online, POSTs the id with Volley. The JSON
 * "table" array becomes MgrDutyDetailsModel rows in the RecyclerView, and the search box filters
 * those rows. A body of exactly "null" opens a password re-login dialog whose outcome returns
 * through onTaskCompleted. A private AsyncTask holds the same parse-and-display flow over a
 * Utility call, sharing the progress, list and dialog fields.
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
import com.lantarel.smarterp.adapters.MgrDutyAdapter;
import com.lantarel.smarterp.models.MgrDutyDetailsModel;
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
 * its result back to this activity.
 */
public class Mgr_EmployeeDuty extends BaseActivity implements BaseActivity.OnTaskCompleted {

    Toolbar toolbar;
    RecyclerView rv_list;
    SessionManager session;
    /**
     * token is filled by sessionManager() and read when each request is built. ReportingUserId
     * comes from the intent on each resume. reLoginPassword holds whatever was typed into the
     * re-login dialog.
     */
    String token, ReportingUserId, reLoginPassword;
    /**
     * One dialog instance, created in onCreate, is reused by both loaders; every response path
     * dismisses it.
     */
    ProgressDialog progress;
    /**
     * Only created when a "null" response arrives, so onTaskCompleted relies on that branch having
     * run before BaseAsynLogin reports back.
     */
    AlertDialog reLoginAlert;
    EditText search;
    MgrDutyAdapter mgrDutyAdapter;
    /**
     * Reassigned on every response, but the parse loops fill a local variable of the same name, so
     * the rows never pass through this field.
     */
    MgrDutyDetailsModel dutyDetailsModel;
    /**
     * Replaced with a fresh list on each response, so rows from an earlier load never mix with new
     * ones.
     */
    ArrayList<MgrDutyDetailsModel> dutyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr__employee_duty);

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView appbarTitle = toolbar.findViewById(R.id.appBar_title);
        appbarTitle.setText("Duty Details");
        // light status bar
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        rv_list = findViewById(R.id.rv_duty_mgr);
        search = findViewById(R.id.etSearch_duty_mgr);
        // Built once here so onResume and the AsyncTask can show and dismiss the same spinner.
        progress = new ProgressDialog(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the request so the Authorization header uses the token as stored at this
        // resume.
        sessionManager();
        if (!isInternetWorking()) {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        } else {
            // Read on every resume, so coming back from another screen reloads the list from the
            // server.
            ReportingUserId = getIntent().getStringExtra("UserId");
            getDutyDetails(ReportingUserId);
        }
    }

    /**
     * Any exception is swallowed, leaving token at its previous value, which is null on the first
     * resume.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(activity);
            token = session.getUserInfo().get("token");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * The parameter shadows the field, and this parameter is what getParams sends. The spinner is
     * non-cancelable, so the user waits until the response or error listener dismisses it.
     */
    public void getDutyDetails(final String ReportingUserId) {
        final UrlClass uc = new UrlClass(activity);
        progress.setMessage("Please Wait....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, uc.getMarkedSelfieList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("VolleyDutyDetails ", " Response" + response);
                try {
                    // Dismissing before branching leaves the spinner closed whatever the body
                    // holds.
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    if (response != null) {
                        dutyList = new ArrayList<>();
                        dutyDetailsModel = new MgrDutyDetailsModel();
                        // Branch order: a body containing "Message" anywhere is shown raw as a
                        // toast, an exact "null" opens re-login, and anything else is parsed. For
                        // example, {"table":[{…},{…}]} yields two rows.
                        if (!response.contains("Message") && !response.equals("null")) {
                            JSONObject obj = new JSONObject(response);
                            // The value is taken as a string and parsed again, which works whether
                            // "table" arrives as a nested array or as a string holding one.
                            String children = obj.getString("table");
                            JSONArray dutydetailsArray = new JSONArray(children);
                            for (int i = 0; i < dutydetailsArray.length(); i++) {
                                JSONObject JDutyDetails = dutydetailsArray.getJSONObject(i);
                                MgrDutyDetailsModel dutyDetailsModel = new MgrDutyDetailsModel();
                                // getString throws if any of these keys is missing. The catch
                                // block below then only dismisses the spinner, so the list keeps
                                // its previous adapter.
                                dutyDetailsModel.setPunch_in(JDutyDetails.getString("dateTimeIn"));
                                dutyDetailsModel.setPunch_out(JDutyDetails.getString("dateTimeOut"));
                                dutyDetailsModel.setTotal_time(JDutyDetails.getString("totalHours"));
                                dutyDetailsModel.setLocation(JDutyDetails.getString("location"));
                                dutyDetailsModel.setOutLocation(JDutyDetails.getString("outLocation"));
                                dutyDetailsModel.setInphoto(JDutyDetails.getString("inPhoto"));
                                dutyDetailsModel.setInremark(JDutyDetails.getString("inRemarks"));
                                dutyDetailsModel.setOutphoto(JDutyDetails.getString("outPhoto"));
                                dutyDetailsModel.setOutremark(JDutyDetails.getString("outRemarks"));
                                dutyDetailsModel.setInKmsDriven(JDutyDetails.getString("inKmsDriven"));
                                dutyDetailsModel.setOutKmsDriven(JDutyDetails.getString("outKmsDriven"));
                                dutyList.add(dutyDetailsModel);
                            }
                            // An empty "table" array clears the list and shows a "No record found"
                            // toast instead of an empty adapter.
                            if (dutyList.size() > 0) {
                                rv_list.invalidate();
                                mgrDutyAdapter = new MgrDutyAdapter(activity, dutyList);
                                rv_list.setAdapter(mgrDutyAdapter);
                                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                                rv_list.setHasFixedSize(true);
                                mgrDutyAdapter.notifyDataSetChanged();
                                // The search box filters this exact list. Each successful load
                                // registers another watcher over its own list.
                                addTextListener(dutyList);
                            } else {
                                rv_list.setAdapter(null);
                                Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                            }

                        } else if (response.contains("Message") && !response.equals("null")) {
                            showToast(response);
                        } else if (response.equals("null")) {
                            // The dialog cannot be cancelled, so it closes only through
                            // onTaskCompleted after the user submits a password.
                            SessionManager session = new SessionManager(activity);
                            HashMap<String, String> user = session.getUserInfo();
                            String empcode = user.get("empcode");
                            String compcode = user.get("CompCode");
                            View dialogView = getLayoutInflater().inflate(R.layout.relogin_layout, null, false);
                            final EditText etPASS = dialogView.findViewById(R.id.et_relogin_password);
                            final TextInputLayout inputLayout = dialogView.findViewById(R.id.til_relogin_Pass);
                            Button btnReLogin = dialogView.findViewById(R.id.btn_relogin_login);
                            reLoginAlert = new AlertDialog.Builder(activity).create();
                            btnReLogin.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    reLoginPassword = etPASS.getText().toString();
                                    // A blank password marks the field with an error and keeps
                                    // focus on it, and no login is started.
                                    if (reLoginPassword.isEmpty() && inputLayout.getEditText() != null) {
                                        inputLayout.getEditText().setError("can't be blank");
                                        requestFocus(etPASS);
                                        return;
                                    }
                                    // BaseAsynLogin receives this activity as its callback, so its
                                    // result lands in onTaskCompleted.
                                    new BaseAsynLogin(Mgr_EmployeeDuty.this, reLoginPassword).execute();
                                }
                            });
                            reLoginAlert.setView(dialogView);
                            reLoginAlert.setCancelable(false);
                            reLoginAlert.show();
                        }
                    } else {
                        // A null body clears the list and shows a blocking alert rather than a
                        // toast.
                        rv_list.setAdapter(null);
                        ShowAlertDialog(activity, "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);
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
                // A network or HTTP error only closes the spinner and leaves whatever list was
                // shown before.
                Log.i("ErrorDutyDetails ", " Response" + error);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + token);
                return params;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as a form field named ReportingUserId in the POST body.
                Map<String, String> params = new HashMap<>();
                params.put("ReportingUserId", ReportingUserId);
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(strReq);
        // A 10000 ms timeout with zero retries, so a slow server produces one error callback
        // instead of repeated posts.
        strReq.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * On every keystroke, rebuilds a filtered copy of the given list and swaps in a new adapter.
     * Matching is a case-insensitive substring test on in-remark, then out-remark, then location.
     * The else-if chain adds a record only once even if several fields match. An empty query
     * matches every record, because contains("") is true.
     */
    private void addTextListener(final ArrayList<MgrDutyDetailsModel> list) {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String query = charSequence.toString().toLowerCase();
                ArrayList<MgrDutyDetailsModel> md = new ArrayList<MgrDutyDetailsModel>();
                for (MgrDutyDetailsModel dm : list) {
                    // For example, the query "GATE" becomes "gate" and matches an in-remark of
                    // "Main Gate".
                    if (dm.getInremark().toLowerCase().contains(query)) {
                        md.add(dm);
                    } else if (dm.getOutremark().toLowerCase().contains(query)) {
                        md.add(dm);
                    } else if (dm.getLocation().toLowerCase().contains(query)) {
                        md.add(dm);
                    }
                }
                // A new adapter per keystroke means the full list is redrawn rather than updated
                // in place.
                MgrDutyAdapter adapter = new MgrDutyAdapter(activity, md);
                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                rv_list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * The re-login dialog is dismissed only when the result is exactly "Token Refreshed".
     * onBackPressed then runs for any result, so this screen is left whether or not the login
     * succeeded.
     */
    @Override
    public void onTaskCompleted(String responce) {
        Log.i("Aysnc ", " MgrDuty Callback" + responce);
        if (responce.equals("Token Refreshed")) {
            if (reLoginAlert.isShowing()) {
                reLoginAlert.dismiss();
                Log.i("reLoginAlert ", " MgrDuty dismissed");
            }
        }
        onBackPressed();
    }

    /**
     * Repeats the Volley flow on a background thread through Utility.getDutyDetailsMgr. The body
     * is kept in the response field for onPostExecute. Its parse reads the same keys except the
     * two kms fields.
     */
    private class getDutyDetails extends AsyncTask<String, String, Void> {
        final Utility util = new Utility(activity);
        final UrlClass urlClass = new UrlClass(activity);
        String response;

        @Override
        protected void onPreExecute() {
            // Failures while showing the spinner are swallowed so the background work still runs.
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
        protected Void doInBackground(String... voids) throws NullPointerException {
            try {
                // Any failure is ignored, leaving response null, which onPostExecute turns into
                // the "Unable to load records" alert.
                response = util.getDutyDetailsMgr(urlClass.getMarkedSelfieList, token, ReportingUserId);
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                // Same branching as the Volley listener: a "Message" body becomes a toast, an
                // exact "null" opens re-login, and anything else is parsed into rows.
                if (response != null) {
                    dutyList = new ArrayList<>();
                    dutyDetailsModel = new MgrDutyDetailsModel();
                    if (!response.contains("Message") && !response.equals("null")) {
                        JSONObject obj = new JSONObject(response);
                        String children = obj.getString("table");
                        JSONArray dutydetailsArray = new JSONArray(children);
                        for (int i = 0; i < dutydetailsArray.length(); i++) {
                            JSONObject JDutyDetails = dutydetailsArray.getJSONObject(i);
                            MgrDutyDetailsModel dutyDetailsModel = new MgrDutyDetailsModel();
                            dutyDetailsModel.setPunch_in(JDutyDetails.getString("dateTimeIn"));
                            dutyDetailsModel.setPunch_out(JDutyDetails.getString("dateTimeOut"));
                            dutyDetailsModel.setTotal_time(JDutyDetails.getString("totalHours"));
                            dutyDetailsModel.setLocation(JDutyDetails.getString("location"));
                            dutyDetailsModel.setOutLocation(JDutyDetails.getString("outLocation"));
                            dutyDetailsModel.setInphoto(JDutyDetails.getString("inPhoto"));
                            dutyDetailsModel.setInremark(JDutyDetails.getString("inRemarks"));
                            dutyDetailsModel.setOutphoto(JDutyDetails.getString("outPhoto"));
                            dutyDetailsModel.setOutremark(JDutyDetails.getString("outRemarks"));
                            dutyList.add(dutyDetailsModel);
                        }
                        // As in the Volley path, rows only replace the adapter when at least one
                        // arrived; otherwise the list is cleared with a toast.
                        if (dutyList.size() > 0) {
                            mgrDutyAdapter = new MgrDutyAdapter(activity, dutyList);
                            rv_list.setAdapter(mgrDutyAdapter);
                            rv_list.setLayoutManager(new LinearLayoutManager(activity));
                            rv_list.setHasFixedSize(true);
                            mgrDutyAdapter.notifyDataSetChanged();
                            addTextListener(dutyList);
                        } else {
                            rv_list.setAdapter(null);
                            Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                        }

                    } else if (response.contains("Message") && !response.equals("null")) {
                        showToast(response);
                    } else if (response.equals("null")) {
                        SessionManager session = new SessionManager(activity);
                        HashMap<String, String> user = session.getUserInfo();
                        String empcode = user.get("empcode");
                        String compcode = user.get("CompCode");
                        View dialogView = getLayoutInflater().inflate(R.layout.relogin_layout, null, false);
                        final EditText etPASS = dialogView.findViewById(R.id.et_relogin_password);
                        final TextInputLayout inputLayout = dialogView.findViewById(R.id.til_relogin_Pass);
                        Button btnReLogin = dialogView.findViewById(R.id.btn_relogin_login);
                        reLoginAlert = new AlertDialog.Builder(activity).create();
                        // Submitting here also starts BaseAsynLogin with this activity, so the
                        // outcome again comes through onTaskCompleted.
                        btnReLogin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reLoginPassword = etPASS.getText().toString();
                                if (reLoginPassword.isEmpty() && inputLayout.getEditText() != null) {
                                    inputLayout.getEditText().setError("can't be blank");
                                    requestFocus(etPASS);
                                    return;
                                }
                                new BaseAsynLogin(Mgr_EmployeeDuty.this, reLoginPassword).execute();
                            }
                        });
                        reLoginAlert.setView(dialogView);
                        reLoginAlert.setCancelable(false);
                        reLoginAlert.show();
                    }
                } else {
                    rv_list.setAdapter(null);
                    ShowAlertDialog(activity, "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);
                }
                super.onPostExecute(aVoid);
            } catch (Exception e) {
                // A parse error here skips the rest of onPostExecute, but the spinner was already
                // dismissed at the top of the try.
                e.fillInStackTrace();
            }
        }
    }

    /**
     * Asks the window to show the soft keyboard only when the view actually took focus, so the
     * user can correct the blank password at once.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}

/*
 * Fetches the signed-in user's previous duty records (punch in/out times, total hours, in and out
 * locations, photos, remarks and kms driven) from a server endpoint and lists them in a
 * RecyclerView with a free-text filter. onCreate reads the bearer token through SessionManager,
 * then calls getSelfieAttendance only if the connection check passes. getSelfieAttendance sends a
 * Volley GET with that token and sorts the reply into one of three cases: a JSON object whose
 * "table" array becomes the list, a body containing "Message" shown as a toast, or the literal
 * body "null", which opens a re-login dialog. That dialog starts BaseAsynLogin, whose outcome
 * comes back through onTaskCompleted. GetSelfieAtten holds the same parsing flow as an AsyncTask,
 * and both paths share token, dataList, the adapter and reLoginAlert.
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
import com.lantarel.smarterp.adapters.ViewPreviousDutyAdapter;
import com.lantarel.smarterp.models.ViewPreviousDutyModel;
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
 * Implements OnTaskCompleted so the re-login task can report back here; the activity reference
 * passed as context throughout is inherited from BaseActivity.
 */
public class PreviousDutyDetailsActivity extends BaseActivity implements BaseActivity.OnTaskCompleted{
    ViewPreviousDutyModel previousDutyModel;
    ViewPreviousDutyAdapter previousDutyAdapter;
    RecyclerView rv_list;
    ProgressDialog progress;
    /**
     * Rebuilt from scratch on every parsed response and handed to addTextListener as the full set
     * the search filters over.
     */
    ArrayList<ViewPreviousDutyModel> dataList;
    EditText search;
    Toolbar toolbar;
    /**
     * Set once by sessionManager and read by getHeaders when Volley sends the request, so
     * sessionManager has to run before getSelfieAttendance.
     */
    String token;
    SessionManager session;
    String reLoginPassword;
    /**
     * Created only when a response body is exactly "null", and dismissed by onTaskCompleted after
     * the token is refreshed.
     */
    AlertDialog reLoginAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_duty_details);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView toolbar_title = toolbar.findViewById(R.id.appBar_title);
        toolbar_title.setText(R.string.previous_duty_details_title);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // set status text dark
        }

        rv_list = findViewById(R.id.rv_selfieAtten);
        search = findViewById(R.id.etSearch);
        // Built before the fetch because getSelfieAttendance shows this dialog straight away.
        progress = new ProgressDialog(activity);
        // Must come before the fetch so the Authorization header carries the stored token.
        sessionManager();
        // When the connection check fails, only the alert is shown and no request is queued.
        if (!isInternetWorking()) {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        }else {
            getSelfieAttendance();
        }
    }
    /**
     * Reads the saved user map and keeps its "token" entry; if anything throws, the exception is
     * swallowed and token stays null.
     */
    private void sessionManager(){
        try{
            session=new SessionManager(activity);
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }
    /**
     * Shows a non-cancelable spinner, then queues a GET whose success and error listeners both
     * dismiss it, so the screen is not left blocked after either callback.
     */
    public void getSelfieAttendance(){
        progress.setMessage("Please Wait....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();
        Utility util = new Utility(activity);
        UrlClass urlClass = new UrlClass(activity);

        // The URL comes from the getSelfieAttendance field of UrlClass, built for this activity.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlClass.getSelfieAttendance, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("VolleySelfieAttendance ", " Response" + response);
                try {
                    // Dismissed before any branch runs, so the spinner goes away whether rows, a
                    // toast or a dialog follow.
                    if (progress != null && progress.isShowing())
                        progress.dismiss();
                    if (response != null) {
                        // A fresh list per response means a repeated fetch replaces the old rows
                        // instead of appending to them.
                        dataList = new ArrayList<>();
                        previousDutyModel = new ViewPreviousDutyModel();
                        // Order matters: any body containing "Message" goes to the toast branch
                        // even if it is JSON, and only the exact text "null" reaches the re-login
                        // branch. A body like {"table":[...]} takes this first branch.
                        if (!response.contains("Message") && !response.equals("null")) {
                            JSONObject obj = new JSONObject(response);
                            // The "table" value is read as text and then parsed again as an array,
                            // so every element must be an object holding all eleven keys below.
                            String record = obj.getString("table");
                            JSONArray jsonArray = new JSONArray(record);
                            // getString throws when a key is missing, which jumps to the catch
                            // block, so one incomplete record means no rows are shown at all.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                ViewPreviousDutyModel inModel = new ViewPreviousDutyModel();
                                inModel.setPunch_in(jsonObject.getString("dateTimeIn"));
                                inModel.setPunch_out(jsonObject.getString("dateTimeOut"));
                                inModel.setTotal_time(jsonObject.getString("totalHours"));
                                inModel.setLocation(jsonObject.getString("location"));
                                inModel.setOutLocation(jsonObject.getString("outLocation"));
                                inModel.setInphoto(jsonObject.getString("inPhoto"));
                                inModel.setInremark(jsonObject.getString("inRemarks"));
                                inModel.setOutphoto(jsonObject.getString("outPhoto"));
                                inModel.setOutremark(jsonObject.getString("outRemarks"));
                                inModel.setInKmsDriven(jsonObject.getString("inKmsDriven"));
                                inModel.setOutKmsDriven(jsonObject.getString("outKmsDriven"));
                                dataList.add(inModel);
                            }
                            // An empty "table" array clears the list and shows a toast instead of
                            // an empty adapter.
                            if (dataList.size() > 0) {
                                previousDutyAdapter = new ViewPreviousDutyAdapter(activity, dataList);
                                rv_list.setAdapter(previousDutyAdapter);
                                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                                rv_list.setHasFixedSize(true);
                                previousDutyAdapter.notifyDataSetChanged();
                                // The filter gets the complete parsed list so each search starts
                                // from all records, not from the last filtered result.
                                addTextListener(dataList);

                            } else {
                                rv_list.setAdapter(null);
                                Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                            }
                        }else if (response.contains("Message") && !response.equals("null")){
                            showToast(response);
                        }else if (response.equals("null")){
                            // a "null" body asks the user to log in again
                            HashMap<String, String> user = new SessionManager(activity).getUserInfo();
                            String empcode = user.get("empcode");
                            String CompCode = user.get("CompCode");
                            LayoutInflater li = getLayoutInflater();
                            final View view = li.inflate(R.layout.relogin_layout, null, false);
                            final EditText etPASS = view.findViewById(R.id.et_relogin_password);
                            final TextInputLayout users_pass_ti = view.findViewById(R.id.til_relogin_Pass);
                            Button loginBtn = view.findViewById(R.id.btn_relogin_login);

                            // Built empty and given the custom login layout below;
                            // setCancelable(false) leaves the login button as the only way
                            // forward.
                            reLoginAlert = new AlertDialog.Builder(activity).create();

                            loginBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    reLoginPassword = etPASS.getText().toString();
                                    // A blank password sets an error on the field and moves focus
                                    // to it, and no login task is started.
                                    if (reLoginPassword.isEmpty()) {
                                        if (users_pass_ti.getEditText() != null) {
                                            users_pass_ti.getEditText().setError("can't be blank");
                                            requestFocus(etPASS);
                                        }
                                        return;
                                    }
                                    // Passes this activity as the callback, so the login result
                                    // arrives in onTaskCompleted.
                                    new BaseAsynLogin(PreviousDutyDetailsActivity.this, reLoginPassword).execute();
                                }
                            });
                            reLoginAlert.setView(view);
                            reLoginAlert.setCancelable(false);
                            reLoginAlert.show();
                        }
                    } else {
                        // Reached only when Volley delivers a null body; the list is cleared and a
                        // connection alert is shown.
                        rv_list.setAdapter(null);
                        ShowAlertDialog(activity, "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);
                    }
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                    if (progress != null && progress.isShowing())
                        progress.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged; the user sees the spinner close with no
                // message.
                Log.i("ErrorSelfieAttendance ", "Response" + error);
                if (progress != null && progress.isShowing())
                    progress.dismiss();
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
        // Ten-second timeout with zero retries, so a slow server produces one error callback
        // rather than repeated requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    /**
     * Same fetch and parse as getSelfieAttendance, but the HTTP call goes through
     * Utility.getHttpResponse on a background thread and the UI is updated in onPostExecute.
     */
    private class GetSelfieAtten extends AsyncTask<String, String, Void> {
        /**
         * Its own spinner, separate from the activity's progress field of the same name.
         */
        ProgressDialog progress;
        String response;
        final Utility util = new Utility(activity);
        final UrlClass urlClass = new UrlClass(activity);

        @Override
        protected void onPreExecute() {
            try {
                progress = new ProgressDialog(activity);
                progress.setMessage("Please Wait....");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(false);
                progress.show();
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) throws NullPointerException {
            try {
                // Any exception is swallowed and leaves response null, which onPostExecute reports
                // as a connection problem.
                response = util.getHttpResponse(urlClass.getSelfieAttendance,token);
            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Dismissed first so the spinner closes before rows, a toast or a dialog appear.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                if (response != null) {
                    dataList = new ArrayList<>();
                    previousDutyModel = new ViewPreviousDutyModel();
                    // Same three-way split as the Volley listener: table data, a "Message" body,
                    // or the literal "null".
                    if (!response.contains("Message") && !response.equals("null")) {
                        JSONObject obj = new JSONObject(response);
                        String record = obj.getString("table");
                        JSONArray jsonArray = new JSONArray(record);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            ViewPreviousDutyModel inModel = new ViewPreviousDutyModel();
                            inModel.setPunch_in(jsonObject.getString("dateTimeIn"));
                            inModel.setPunch_out(jsonObject.getString("dateTimeOut"));
                            inModel.setTotal_time(jsonObject.getString("totalHours"));
                            inModel.setLocation(jsonObject.getString("location"));
                            inModel.setOutLocation(jsonObject.getString("outLocation"));
                            inModel.setInphoto(jsonObject.getString("inPhoto"));
                            inModel.setInremark(jsonObject.getString("inRemarks"));
                            inModel.setOutphoto(jsonObject.getString("outPhoto"));
                            inModel.setOutremark(jsonObject.getString("outRemarks"));
                            inModel.setInKmsDriven(jsonObject.getString("inKmsDriven"));
                            inModel.setOutKmsDriven(jsonObject.getString("outKmsDriven"));
                            dataList.add(inModel);
                        }
                        // As in the Volley path, an empty table clears the list and shows a toast.
                        if (dataList.size() > 0) {
                            previousDutyAdapter = new ViewPreviousDutyAdapter(activity, dataList);
                            rv_list.setAdapter(previousDutyAdapter);
                            rv_list.setLayoutManager(new LinearLayoutManager(activity));
                            rv_list.setHasFixedSize(true);
                            previousDutyAdapter.notifyDataSetChanged();
                            addTextListener(dataList);

                        } else {
                            rv_list.setAdapter(null);
                            Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                        }
                    }else if (response.contains("Message") && !response.equals("null")){
                        showToast(response);
                    }else if (response.equals("null")){
                        // A "null" body opens the same non-cancelable re-login dialog as the
                        // Volley path.
                        HashMap<String, String> user = new SessionManager(activity).getUserInfo();
                        String empcode = user.get("empcode");
                        String CompCode = user.get("CompCode");
                        LayoutInflater li = getLayoutInflater();
                        final View view = li.inflate(R.layout.relogin_layout, null, false);
                        final EditText etPASS = view.findViewById(R.id.et_relogin_password);
                        final TextInputLayout users_pass_ti = view.findViewById(R.id.til_relogin_Pass);
                        Button loginBtn = view.findViewById(R.id.btn_relogin_login);

                        reLoginAlert = new AlertDialog.Builder(activity).create();

                        loginBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reLoginPassword = etPASS.getText().toString();
                                if (reLoginPassword.isEmpty()) {
                                    if (users_pass_ti.getEditText() != null) {
                                        users_pass_ti.getEditText().setError("can't be blank");
                                        requestFocus(etPASS);
                                    }
                                    return;
                                }
                                new BaseAsynLogin(PreviousDutyDetailsActivity.this, reLoginPassword).execute();
                            }
                        });
                        reLoginAlert.setView(view);
                        reLoginAlert.setCancelable(false);
                        reLoginAlert.show();
                    }
                } else {
                    // A null response, including one left by an exception in doInBackground,
                    // clears the list and shows the connection alert.
                    rv_list.setAdapter(null);
                    ShowAlertDialog(activity, "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);
                }
                super.onPostExecute(result);
            } catch (Exception ex) {
                // Errors while parsing or updating views are swallowed here, and the spinner has
                // already been dismissed.
                ex.fillInStackTrace();
            }
        }
    }
    /**
     * On each text change, builds a new list of the records whose in remark, out remark or
     * location contains the query, ignoring case, and shows it through a new adapter. The else-if
     * chain adds a record at most once even if several fields match. Example: typing "Gate"
     * searches for "gate" and keeps a record with in remark "Main gate". An empty query matches
     * every record because every string contains "".
     */
    private void addTextListener(final ArrayList<ViewPreviousDutyModel> filteredList) {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {}
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
                String blogSearch = s.toString().toLowerCase();
                ArrayList<ViewPreviousDutyModel> itemEN = new ArrayList<>();
                for (ViewPreviousDutyModel itemObj : filteredList) {
                    // Each field is lowercased before the contains check, matching the lowercased
                    // query.
                    if (itemObj.getInremark().toLowerCase().contains(blogSearch)) {
                        itemEN.add(itemObj);
                    }else if (itemObj.getOutremark().toLowerCase().contains(blogSearch))
                    {
                        itemEN.add(itemObj);
                    }else if (itemObj.getLocation().toLowerCase().contains(blogSearch)){
                        itemEN.add(itemObj);
                    }
                }
                // A new adapter per keystroke replaces the full-list adapter; clearing the search
                // brings all records back because the empty query matches them all.
                ViewPreviousDutyAdapter adapter = new ViewPreviousDutyAdapter(activity, itemEN);
                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                rv_list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Forces the soft keyboard visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    @Override
    public void onTaskCompleted(String payload) {
        Log.i("Aysnc ", " PreviousDuty Callback" + payload);
        if (payload.equals("Token Refreshed")){
            if (reLoginAlert.isShowing()){
                reLoginAlert.dismiss();
                Log.i("reLoginAlert ", " PreviousDuty dismissed");
            }
        }
        onBackPressed();
    }
}

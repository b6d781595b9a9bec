/*
 * Loads the full details of recruited employees for the user id passed in the intent, shows them
 * in a RecyclerView and lets the user filter them by typing. onCreate sets up the toolbar and
 * reads the session token. Only when a connection is available does it read the "UserId" extra and
 * start the background task. The task sends the token and that id through Utility, then on the UI
 * thread turns the "table" array of the JSON reply into models and binds them. Only after a
 * non-empty load does it attach the search watcher over that same list. Error replies become a
 * toast, or a return to the login screen when the token has expired.
 */
package com.lantarel.smarterp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.adapters.RecruitedEmpDetailsAdapter;
import com.lantarel.smarterp.models.RecruitedEmpDetailsModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AoneRecruitedEmployeeDetails extends BaseActivity {

    Toolbar toolbar;
    EditText search;
    RecyclerView rv_list;
    SessionManager session;
    AoneRecruitedEmployeeDetails recruitedEmployeeDetails;
    RecruitedEmpDetailsAdapter recruitedEmpDetailsAdapter;
    ArrayList<RecruitedEmpDetailsModel> dutyList;
    /**
     * token is filled by sessionManager() before the task starts. ReportingUserId is read only in
     * the online branch of onCreate, so it stays null when the device is offline, and in that case
     * the task is never started.
     */
    String token, ReportingUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruited_employee_details);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 (M) on, so older devices skip this
        // step and keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));

        TextView textView = (TextView) toolbar.findViewById(R.id.appBar_title);
        textView.setText("Recruited Employee Details");

        rv_list = (RecyclerView) findViewById(R.id.rv_recruitedEmpDetails);
        search = (EditText) findViewById(R.id.etSearch_recruitedDetails);

        // Must run before the task starts, because doInBackground sends token. If reading the
        // session throws, token stays null and the request is still sent with it.
        sessionManager();

        // When offline, only the alert is shown: no fetch runs and no search watcher is attached,
        // so the list stays empty.
        if (!isInternetWorking()) {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        } else {

            ReportingUserId = getIntent().getStringExtra("UserId");

            new getDutyDetails().execute();

        }
    }

    /**
     * Reads the "token" entry of the stored user info into the token field. Any exception is
     * caught and only has its stack trace refilled, so token is left null.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(activity);
            // Get token data from session
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    }

    /**
     * Each call adds one more watcher to the search box. It is only called from onPostExecute
     * after a non-empty load, which runs once per onCreate. The watcher always filters the full
     * list it was given, never the last filtered result.
     */
    private void addTextListener(ArrayList<RecruitedEmpDetailsModel> dutyList) {

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {

                // Both the query and the fields are lower-cased, so matching ignores case: "RA"
                // matches first name "Ravi". An empty query is contained in every string, so
                // clearing the box shows every row again.
                query = query.toString().toLowerCase();

                final ArrayList<RecruitedEmpDetailsModel> filteredList = new ArrayList<>();

                // A row is kept when its first name, mobile PIN or gender contains the query. The
                // else-if chain adds a row once even if several fields match. For example, "ale"
                // matches both gender "Male" and "Female".
                for (int i = 0; i < dutyList.size(); i++) {

                    final String text = dutyList.get(i).getFirstName().toLowerCase();
                    final String text1 = dutyList.get(i).getMobilePIN().toLowerCase();
                    final String text2 = dutyList.get(i).getGender().toLowerCase();

                    if (text.contains(query)) {

                        filteredList.add(dutyList.get(i));

                    } else if (text1.contains(query)) {

                        filteredList.add(dutyList.get(i));

                    } else if (text2.contains(query)) {

                        filteredList.add(dutyList.get(i));

                    }
                }

                // A fresh adapter and layout manager are built on every keystroke. The
                // recruitedEmpDetailsAdapter field keeps pointing at the adapter over the full
                // list.
                RecruitedEmpDetailsAdapter recyclerAdapter = new RecruitedEmpDetailsAdapter(activity, filteredList);
                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                rv_list.setAdapter(recyclerAdapter);
                recyclerAdapter.notifyDataSetChanged();  // data set changed

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * onPreExecute shows a spinner, doInBackground performs the network call, and onPostExecute
     * parses the reply and updates views on the main thread. As an inner class, it reads token and
     * ReportingUserId from the activity and writes dutyList and the adapter back to it.
     */
    private class getDutyDetails extends AsyncTask<String, String, Void> {

        final Utility util = new Utility(activity);
        final UrlClass urlClass = new UrlClass(activity);

        String response;
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            try {
                progress = new ProgressDialog(activity);
                progress.setMessage("Please Wait....");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so the user cannot dismiss the spinner while the request is
                // pending. It is dismissed in onPostExecute on both the normal path and the
                // exception path.
                progress.setCancelable(false);
                progress.show();
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) throws NullPointerException {
            try {
                // Any exception here leaves response null. onPostExecute treats a null response as
                // a connection failure.
                response = util.getRecruitedEmpDetails(urlClass.getRecruitedEmpDetails, token, ReportingUserId);

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            try {
                // The spinner is dismissed before any branch runs, so it is gone whichever outcome
                // follows.
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }

                if (response != null) {
                    dutyList = new ArrayList<>();
                    recruitedEmployeeDetails = new AoneRecruitedEmployeeDetails();

                    // Three kinds of reply are treated as non-data: one containing "Message", the
                    // literal text "null", and "tokenexpired". A "Message" reply is shown raw as a
                    // toast. "null" shows nothing. "tokenexpired" opens LoginActivity, and
                    // finish() removes this screen so Back does not return to it.
                    if (response.contains("Message") || response.equals("null") || response.equals("tokenexpired")) {

                        if (response.contains("Message") && !response.equals("null")) {
                            showToast(response);
                        } else if (response.toString().equals("tokenexpired")) {
                            // Starting Login Activity
                            Intent i = new Intent(activity, LoginActivity.class);
                            startActivity(i);
                            finish();
                        }

                    } else {

                        // Expects an object whose "table" value is an array. getString yields its
                        // JSON text, which is parsed again as a JSONArray. A missing key throws
                        // JSONException, which lands in the catch below and leaves the list unset
                        // with no message.
                        JSONObject jsonObject_main = new JSONObject(response);
                        String data = jsonObject_main.getString("table");
                        JSONArray dataArray = new JSONArray(data);

                        for (int i = 0; i < dataArray.length(); i++) {

                            JSONObject jsonObject = dataArray.getJSONObject(i);

                            RecruitedEmpDetailsModel recruitedEmpDetailsModel = new RecruitedEmpDetailsModel();

                            // Every key is read with getString, so each must be present in every
                            // row. One missing key aborts parsing of the whole table.
                            recruitedEmpDetailsModel.setEmployeeCode(jsonObject.getString("employeeCode"));
                            recruitedEmpDetailsModel.setFirstName(jsonObject.getString("firstName"));
                            recruitedEmpDetailsModel.setFatherName(jsonObject.getString("fatherName"));
                            recruitedEmpDetailsModel.setLastName(jsonObject.getString("lastName"));
                            recruitedEmpDetailsModel.setMobilePIN(jsonObject.getString("mobilePIN"));
                            recruitedEmpDetailsModel.setDob(jsonObject.getString("dob"));
                            recruitedEmpDetailsModel.setDoj(jsonObject.getString("doj"));
                            recruitedEmpDetailsModel.setGender(jsonObject.getString("gender"));
                            recruitedEmpDetailsModel.setEmail(jsonObject.getString("email"));
                            recruitedEmpDetailsModel.setImage(jsonObject.getString("image"));
                            recruitedEmpDetailsModel.setCurrentAddress(jsonObject.getString("currentAddress"));
                            recruitedEmpDetailsModel.setPermanentAddress(jsonObject.getString("permanentAddress"));
                            recruitedEmpDetailsModel.setCreateDate(jsonObject.getString("createDate"));
                            recruitedEmpDetailsModel.setDesignationName(jsonObject.getString("designationName"));
                            // Keys and setters differ in name here: "spouseName" goes to
                            // setSpouseFirstName, and "spouseAge" goes to setSpouseDOB.
                            recruitedEmpDetailsModel.setSpouseFirstName(jsonObject.getString("spouseName"));
                            recruitedEmpDetailsModel.setSpouseDOB(jsonObject.getString("spouseAge"));

                            recruitedEmpDetailsModel.setBloodGroup(jsonObject.getString("bloodGroup"));
                            recruitedEmpDetailsModel.setEmergencyName(jsonObject.getString("emergencyName1"));
                            recruitedEmpDetailsModel.setEmergencyNumber(jsonObject.getString("emergencyContactDetails1"));
                            recruitedEmpDetailsModel.setAadharNo(jsonObject.getString("aadharNum"));
                            recruitedEmpDetailsModel.setPanNo(jsonObject.getString("pan"));

                            recruitedEmpDetailsModel.setPfNo(jsonObject.getString("pfNo"));
                            recruitedEmpDetailsModel.setEsicNo(jsonObject.getString("esicNo"));
                            recruitedEmpDetailsModel.setUanNo(jsonObject.getString("uanNo"));


                            recruitedEmpDetailsModel.setBankName(jsonObject.getString("bankName"));
                            recruitedEmpDetailsModel.setAccntNo(jsonObject.getString("accntNo"));
                            recruitedEmpDetailsModel.setIfscCode(jsonObject.getString("ifscCode"));

                            dutyList.add(recruitedEmpDetailsModel);

                        }

                        // The adapter and the search watcher are set up only for a non-empty
                        // table. An empty array clears the list and shows a toast instead.
                        if (dutyList.size() > 0) {
                            recruitedEmpDetailsAdapter = new RecruitedEmpDetailsAdapter(activity, dutyList);
                            rv_list.setAdapter(recruitedEmpDetailsAdapter);
                            rv_list.setLayoutManager(new LinearLayoutManager(activity));
                            rv_list.setHasFixedSize(true);
                            recruitedEmpDetailsAdapter.notifyDataSetChanged();
                            addTextListener(dutyList);

                        } else {
                            rv_list.setAdapter(null);
                            Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    // Reached when the fetch threw or returned null.
                    rv_list.setAdapter(null);
                    ShowAlertDialog(activity, "Attendance Report", "Unable to load records, please check your internet connection !!", false);
                }
                super.onPostExecute(args);
            } catch (Exception ex) {
                // The dismissal is repeated because the exception may have been thrown before the
                // first dismissal ran.
                ex.fillInStackTrace();
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }
        }
    }
}

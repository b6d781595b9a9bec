/*
 * Fetches the recruited employees for one reporting user and lists them with a live search filter.
 * onCreate reads the session token through sessionManager, then, if isInternetWorking allows,
 * takes the "UserId" extra and starts getDutyDetails. That task calls the server off the main
 * thread and, back on the main thread, parses the JSON "table" array into RecruitedEmpDetailsModel
 * items. When at least one row arrives, the list is shown and addTextListener attaches a filter
 * over that same list. The token and ReportingUserId fields must be set before the task runs,
 * since doInBackground reads them.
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

public class RecruitedEmployeeDetails extends BaseActivity {

    Toolbar toolbar;
    RecyclerView rv_list;
    /**
     * Holds every parsed row; the search filter keeps a reference to this list and builds filtered
     * copies from it without changing it.
     */
    ArrayList<RecruitedEmpDetailsModel> dutyList;
    RecruitedEmpDetailsAdapter recruitedEmpDetailsAdapter;
    RecruitedEmployeeDetails recruitedEmployeeDetails;
    String token, ReportingUserId;
    SessionManager session;

    EditText search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruited_employee_details);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView mytext = (TextView) toolbar.findViewById(R.id.appBar_title);
        mytext.setText("Recruited Employee Details");

        rv_list = findViewById(R.id.rv_recruitedEmpDetails);
        search=findViewById(R.id.etSearch_recruitedDetails);
        sessionManager();
        // isInternetWorking, ShowAlertDialog and activity come from BaseActivity; when the check
        // fails only the alert is shown, no request is made and the list stays empty.
        if (!isInternetWorking()) {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        } else {
            // The reporting user's id arrives as the "UserId" extra; a missing extra leaves it
            // null, and it is still sent with the request.
            ReportingUserId = getIntent().getStringExtra("UserId");
            new RecruitedEmployeeDetails.getDutyDetails().execute();
        }

    }

    //getting token from storage
    private void sessionManager() {
        // Any exception here is swallowed and leaves token null; the later request is still made
        // with that null value.
        try {
            session = new SessionManager(activity);
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    //generate data list
    private class getDutyDetails extends AsyncTask<String, String, Void> {
        /**
         * util makes the request in doInBackground and urlClass supplies its
         * getRecruitedEmpDetails address; both are created together with the task object.
         */
        final Utility util = new Utility(activity);
        final UrlClass urlClass = new UrlClass(activity);

        String response;
        RecruitedEmpDetailsModel recruitedEmpDetailsModel;
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            try {
                progress = new ProgressDialog(activity);
                progress.setMessage("Please Wait....");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The spinner cannot be cancelled by the user, so it stays up until onPostExecute
                // dismisses it, on both the normal path and the exception path.
                progress.setCancelable(false);
                progress.show();
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... voids) throws NullPointerException {
            try {
                // Runs on a background thread; any exception is swallowed and leaves response
                // null, which onPostExecute reports as a connection problem.
                response = util.getRecruitedEmpDetails(urlClass.getRecruitedEmpDetails, token, ReportingUserId);
            } catch (Exception ex) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }

                if (response != null) {
                    dutyList = new ArrayList<>();
                    recruitedEmployeeDetails = new RecruitedEmployeeDetails();
                    // Branch order: a body with none of the three markers is parsed as data; a
                    // body containing "Message" is shown as a toast; a body of exactly
                    // "tokenexpired" sends the user to LoginActivity and closes this screen. A
                    // body of exactly "null" matches no branch and leaves the screen as it was.
                    if (!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")) {
                            JSONObject jo = new JSONObject(response);
                            // The "table" value is read as a string and then parsed again as a
                            // JSON array; if it is absent, getString throws JSONException, and the
                            // outer catch only dismisses the spinner, so nothing is listed.
                            String table = jo.getString("table");

                            JSONArray ja1 = new JSONArray(table);
                            for (int i = 0; i < ja1.length(); i++) {
                                JSONObject Json_obj = ja1.getJSONObject(i);
                                recruitedEmpDetailsModel = new RecruitedEmpDetailsModel();
                                // Every field uses getString, so one row missing any listed key
                                // aborts the whole list. Keys and setters differ in places, for
                                // example "spouseAge" fills setSpouseDOB and "aadharNum" fills
                                // setAadharNo; renaming either side must keep these pairs in step.
                                recruitedEmpDetailsModel.setEmployeeCode(Json_obj.getString("employeeCode"));
                                recruitedEmpDetailsModel.setFirstName(Json_obj.getString("firstName"));
                                recruitedEmpDetailsModel.setFatherName(Json_obj.getString("fatherName"));
                                recruitedEmpDetailsModel.setLastName(Json_obj.getString("lastName"));
                                recruitedEmpDetailsModel.setMobilePIN(Json_obj.getString("mobilePIN"));
                                recruitedEmpDetailsModel.setDob(Json_obj.getString("dob"));
                                recruitedEmpDetailsModel.setDoj(Json_obj.getString("doj"));
                                recruitedEmpDetailsModel.setGender(Json_obj.getString("gender"));
                                recruitedEmpDetailsModel.setEmail(Json_obj.getString("email"));
                                recruitedEmpDetailsModel.setImage(Json_obj.getString("image"));
                                recruitedEmpDetailsModel.setCurrentAddress(Json_obj.getString("currentAddress"));
                                recruitedEmpDetailsModel.setPermanentAddress(Json_obj.getString("permanentAddress"));
                                recruitedEmpDetailsModel.setCreateDate(Json_obj.getString("createDate"));
                                recruitedEmpDetailsModel.setDesignationName(Json_obj.getString("designationName"));
                                recruitedEmpDetailsModel.setSpouseFirstName(Json_obj.getString("spouseName"));
                                recruitedEmpDetailsModel.setSpouseDOB(Json_obj.getString("spouseAge"));
                                recruitedEmpDetailsModel.setBloodGroup(Json_obj.getString("bloodGroup"));
                                recruitedEmpDetailsModel.setEmergencyName(Json_obj.getString("emergencyName1"));
                                recruitedEmpDetailsModel.setEmergencyNumber(Json_obj.getString("emergencyContactDetails1"));
                                recruitedEmpDetailsModel.setAadharNo(Json_obj.getString("aadharNum"));
                                recruitedEmpDetailsModel.setPanNo(Json_obj.getString("pan"));
                                recruitedEmpDetailsModel.setPfNo(Json_obj.getString("pfNo"));
                                recruitedEmpDetailsModel.setEsicNo(Json_obj.getString("esicNo"));
                                recruitedEmpDetailsModel.setUanNo(Json_obj.getString("uanNo"));
                                recruitedEmpDetailsModel.setBankName(Json_obj.getString("bankName"));
                                recruitedEmpDetailsModel.setAccntNo(Json_obj.getString("accntNo"));
                                recruitedEmpDetailsModel.setIfscCode(Json_obj.getString("ifscCode"));
                                recruitedEmpDetailsModel.setSiteName(Json_obj.getString("siteName"));
                                dutyList.add(recruitedEmpDetailsModel);
                            }

                            // The filter listener is attached only when at least one record
                            // arrived, so an empty result clears the list, shows a toast and
                            // leaves the search box without a filter.
                            if (dutyList.size() > 0) {
                                recruitedEmpDetailsAdapter = new RecruitedEmpDetailsAdapter(activity, dutyList);
                                rv_list.setAdapter(recruitedEmpDetailsAdapter);
                                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                                rv_list.setHasFixedSize(true);
                                recruitedEmpDetailsAdapter.notifyDataSetChanged();
                                addTextListener(dutyList);
                            }
                           else{
                                rv_list.setAdapter(null);
                                Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                                }
                    }
                    else if (response.contains("Message") && !response.equals("null")) {
                        showToast(response);
                    } else if (response.toString().equals("tokenexpired")) {
                        Intent login = new Intent(activity, LoginActivity.class);
                        startActivity(login);
                        finish();
                    }
                } else {
                    // A null response means doInBackground failed, so the list is cleared and an
                    // alert asks the user to check the connection.
                    rv_list.setAdapter(null);
                    ShowAlertDialog(activity, "Attendance Report", "Unable to load records, please check your internet connection !!", false);
                }
                super.onPostExecute(aVoid);
            } catch (Exception ex) {
                ex.fillInStackTrace();
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }

    //TextChanged Listener for search
    private void addTextListener(ArrayList<RecruitedEmpDetailsModel> firstNames) {

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {

                // Lower-casing both sides makes the match case insensitive: typing "Ma" becomes
                // "ma" and keeps a record whose gender reads "Female" even when its first name and
                // mobile PIN do not contain it.
                query = query.toString().toLowerCase();
                final ArrayList<RecruitedEmpDetailsModel> filteredList = new ArrayList<>();

                // An empty query is contained in every string, so clearing the box brings back the
                // full list; the else-if chain adds each record at most once even when several
                // fields match.
                for (int i = 0; i < firstNames.size(); i++) {

                    final String text = firstNames.get(i).getFirstName().toLowerCase();
                    final String text1 = firstNames.get(i).getMobilePIN().toLowerCase();
                    final String text2 = firstNames.get(i).getGender().toLowerCase();

                    if (text.contains(query)) {
                        filteredList.add(firstNames.get(i));
                    } else if (text1.contains(query)) {
                        filteredList.add(firstNames.get(i));

                    }else if (text2.contains(query)) {
                        filteredList.add(firstNames.get(i));

                    }
                }

                // Each keystroke builds a new adapter over the filtered copy rather than changing
                // the old one, so the full list passed in stays intact for the next query.
                RecruitedEmpDetailsAdapter adapter = new RecruitedEmpDetailsAdapter(activity,  filteredList);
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
}

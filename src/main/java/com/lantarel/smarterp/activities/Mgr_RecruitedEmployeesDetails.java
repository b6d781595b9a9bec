/*
 * Shows a searchable list of full personal, contact, statutory and bank details for employees tied
 * to the user whose id comes in the "UserId" intent extra. onCreate sets up the toolbar, reads the
 * session token, checks connectivity and then starts the background task. That task sends the
 * token and id through Utility to the recruited-details endpoint. It parses each row of the
 * "table" array into a details model and binds the list to the RecyclerView. After a non-empty
 * load, a text watcher filters by first name, mobile PIN or gender. ReportingUserId and token are
 * set on the main thread before the task starts and are read from its worker thread.
 */
package com.lantarel.smarterp.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class Mgr_RecruitedEmployeesDetails extends BaseActivity {

    /**
     * Adapter for the full list; the adapters built while searching replace it in the view without
     * being stored here.
     */
    RecruitedEmpDetailsAdapter recruitedEmpDetailsAdapter;
    RecruitedEmployeeDetails recruitedEmployeeDetails;
    /**
     * Rebuilt on each parsable response and passed to addTextListener as the search source.
     */
    ArrayList<RecruitedEmpDetailsModel> dutyList;
    RecyclerView rv_list;
    /**
     * Stays null when the device was offline at creation, since it is only read in the online
     * branch.
     */
    String ReportingUserId;
    EditText search;
    Toolbar toolbar;
    SessionManager session;
    /**
     * Null if the session lookup throws; it is still sent with the request.
     */
    String token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr__recruited_employees_details);

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView title=toolbar.findViewById(R.id.appBar_title);
        title.setText("Recruited Employee Details");
        // The light status bar flag needs API 23 or higher.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        rv_list=findViewById(R.id.rv_recruit_details__mgr);
        search=findViewById(R.id.etSearch_recruit_details_mgr);
        sessionManager();
        // When offline, only the alert is shown: no request runs and no search listener is
        // attached.
        if (!isInternetWorking()) {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        } else {
            // Must be set before execute() so doInBackground can use it.
            ReportingUserId = getIntent().getStringExtra("UserId");
            new getDutyDetails().execute();
        }
    }
    /**
     * Reads the "token" entry from the stored user info; any exception, such as a non-String
     * value, is swallowed and leaves token null.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(activity);
            token = (String) session.getUserInfo().get("token");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @SuppressLint("LongLogTag")
    private void addTextListener(final ArrayList<RecruitedEmpDetailsModel> mArrayList) {
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {

                query = query.toString().toLowerCase();

                final ArrayList<RecruitedEmpDetailsModel> filteredList = new ArrayList<>();

                for (int i = 0; i < mArrayList.size(); i++) {

                    // The first name is checked first; the PIN and gender are tried only if it
                    // does not match.
                    final String text = mArrayList.get(i).getFirstName().toLowerCase();


                    if (text.contains(query)) {

                        filteredList.add(mArrayList.get(i));
                    }
                    else if (mArrayList.get(i).getMobilePIN().toLowerCase().contains(query)) {

                        filteredList.add(mArrayList.get(i));
                    }

                    else if (mArrayList.get(i).getGender().toLowerCase().contains(query)) {

                        filteredList.add(mArrayList.get(i));
                    }
                }

                // A new adapter is built for every keystroke instead of updating the current one.
                RecruitedEmpDetailsAdapter adapter = new RecruitedEmpDetailsAdapter(activity, filteredList);

                rv_list.setLayoutManager(new LinearLayoutManager(activity));

                rv_list.setAdapter(adapter);

                adapter.notifyDataSetChanged();
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    @SuppressLint("StaticFieldLeak")
    private class getDutyDetails extends AsyncTask<String,String,Void>
    {
        ProgressDialog progress;
        String response;
        UrlClass urlClass=new UrlClass(activity);
        Utility util=new Utility(activity);


        @Override
        protected void onPreExecute() {

            try {
                progress = new ProgressDialog(activity);
                progress.setMessage("Please Wait....");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so the spinner blocks input until onPostExecute dismisses it on
                // either the normal or the exception path.
                progress.setCancelable(false);
                progress.show();
            }

            catch (Exception ex) {
                ex.fillInStackTrace();

            }
            super.onPreExecute();
        }

        @SuppressLint("LongLogTag")
        @Override
        protected Void doInBackground(String... strings) throws NullPointerException {

            try {

                // Any exception here leaves response null, which onPostExecute reports as a
                // connection problem.
                response=util.getRecruitedEmpDetails(urlClass.getRecruitedEmpDetails,token,ReportingUserId);
            }
            catch (Exception e) {
            }
            return null;

        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }

                // Order of cases: null gives the alert; text without "Message" that is neither
                // "null" nor "tokenexpired" is parsed; text containing "Message" is toasted as is;
                // exactly "tokenexpired" returns to login.
                if (response != null) {
                    dutyList = new ArrayList<RecruitedEmpDetailsModel>();
                    recruitedEmployeeDetails = new RecruitedEmployeeDetails();
                    if (!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")) {
                        // log only the size; the body holds personal and bank details
                        Log.i("Mgr_RecruitedEmployees ","onPostExecute: "+response.length());
                        JSONObject jsonroot = new JSONObject(response);
                        // The "table" value is read as a string and parsed again as an array.
                        String table = jsonroot.getString("table");
                        JSONArray table1 = new JSONArray(table);
                        for (int i = 0; i < table1.length(); i++) {
                            JSONObject jsonObject = table1.getJSONObject(i);
                            RecruitedEmpDetailsModel dutyDetailsModel = new RecruitedEmpDetailsModel();
                            // Every field is read with getString, so a single missing key in any
                            // row throws, skips the remaining rows and shows nothing.
                            dutyDetailsModel.setEmployeeCode(jsonObject.getString("employeeCode"));
                            dutyDetailsModel.setFirstName(jsonObject.getString("firstName"));
                            dutyDetailsModel.setFatherName(jsonObject.getString("fatherName"));
                            dutyDetailsModel.setLastName(jsonObject.getString("lastName"));
                            dutyDetailsModel.setMobilePIN(jsonObject.getString("mobilePIN"));
                            dutyDetailsModel.setDob(jsonObject.getString("dob"));
                            dutyDetailsModel.setDoj(jsonObject.getString("doj"));
                            dutyDetailsModel.setGender(jsonObject.getString("gender"));
                            dutyDetailsModel.setEmail(jsonObject.getString("email"));

                            dutyDetailsModel.setImage(jsonObject.getString("image"));
                            dutyDetailsModel.setCurrentAddress(jsonObject.getString("currentAddress"));
                            dutyDetailsModel.setPermanentAddress(jsonObject.getString("permanentAddress"));
                            dutyDetailsModel.setCreateDate(jsonObject.getString("createDate"));
                            dutyDetailsModel.setDesignationName(jsonObject.getString("designationName"));
                            // The JSON keys do not match the setter names: "spouseName" goes to
                            // spouse first name, "spouseAge" to spouse DOB, and the "…1" emergency
                            // keys fill the single emergency name and number.
                            dutyDetailsModel.setSpouseFirstName(jsonObject.getString("spouseName"));
                            dutyDetailsModel.setSpouseDOB(jsonObject.getString("spouseAge"));
                            dutyDetailsModel.setBloodGroup(jsonObject.getString("bloodGroup"));
                            dutyDetailsModel.setEmergencyName(jsonObject.getString("emergencyName1"));
                            dutyDetailsModel.setEmergencyNumber(jsonObject.getString("emergencyContactDetails1"));
                            dutyDetailsModel.setAadharNo(jsonObject.getString("aadharNum"));
                            dutyDetailsModel.setPanNo(jsonObject.getString("pan"));
                            dutyDetailsModel.setPfNo(jsonObject.getString("pfNo"));
                            dutyDetailsModel.setEsicNo(jsonObject.getString("esicNo"));
                            dutyDetailsModel.setUanNo(jsonObject.getString("uanNo"));
                            dutyDetailsModel.setBankName(jsonObject.getString("bankName"));
                            dutyDetailsModel.setAccntNo(jsonObject.getString("accntNo"));
                            dutyDetailsModel.setIfscCode(jsonObject.getString("ifscCode"));
                            dutyDetailsModel.setSiteName(jsonObject.getString("siteName"));

                            dutyList.add(dutyDetailsModel);
                        }
                        if (dutyList.size() > 0) {
                            recruitedEmpDetailsAdapter = new RecruitedEmpDetailsAdapter(activity,dutyList);
                            rv_list.setAdapter(recruitedEmpDetailsAdapter);
                            rv_list.setLayoutManager(new LinearLayoutManager(activity));
                            rv_list.setHasFixedSize(true);
                            recruitedEmpDetailsAdapter.notifyDataSetChanged();

                            // The search listener is attached only after a non-empty load.
                            addTextListener(dutyList);
                        } else {
                            rv_list.setAdapter(null);
                            Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                        }
                    } else if (response.contains("Message") && !response.equals("null")) {
                        showToast(response);
                    }
                    else if (response.toString().equals("tokenexpired")) {
                        // An expired token opens the login screen and closes this one.
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                else {
                    rv_list.setAdapter(null);
                    ShowAlertDialog(activity, "Attendance Report", "Unable to load records, please check your internet connection !!", false);
                }
                super.onPostExecute(aVoid);
            }

            catch (Exception ex) {
                // On a parse error the dialog is still dismissed and the list keeps its earlier
                // adapter.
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

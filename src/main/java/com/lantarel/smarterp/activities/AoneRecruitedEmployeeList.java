/*
 * Lists recruited employees fetched with the session token, shows them in a RecyclerView and
 * filters them by full name, mobile PIN or designation as the user types. onCreate prepares the
 * toolbar and reads the token. Only when online does it read the "UserId" extra and start the
 * background task. The request itself passes only the token and the URL. On the UI thread, the
 * "table" array of the JSON reply becomes models. Only after a non-empty load is the adapter bound
 * and the search watcher attached. Message replies become a toast, and "tokenexpired" returns to
 * the login screen.
 */
package com.lantarel.smarterp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.adapters.RecruitedEmployeeListAdapter;
import com.lantarel.smarterp.models.RecruitedEmpListModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AoneRecruitedEmployeeList extends BaseActivity {

    Toolbar toolbar;
    EditText search;
    RecyclerView rv_list;
    SessionManager session;
    /**
     * onPostExecute assigns an empty model to this field. The parsing loop declares a local with
     * the same name, so the models added to the list are the locals, not this field.
     */
    RecruitedEmpListModel recruitedEmpListModel;
    RecruitedEmployeeListAdapter recruitedEmployeeListAdapter;
    ArrayList<RecruitedEmpListModel> recruitedEmpList;
    /**
     * token comes from sessionManager(). ReportingUserId is read from the intent only when the
     * device is online.
     */
    String token, ReportingUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruited_employee_list);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));

        TextView textView = (TextView) toolbar.findViewById(R.id.appBar_title);
        textView.setText("Recruited Employee List");

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists from API 23 (M) on, so older devices skip this
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        rv_list = (RecyclerView) findViewById(R.id.rv_duty_mgr);
        search = (EditText) findViewById(R.id.etSearch_duty_mgr);

        // Must run before the task is started, because doInBackground sends token.
        sessionManager();

        // When offline, only the alert appears, and no fetch or search watcher is set up.
        if (!isInternetWorking()) {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        } else {

            ReportingUserId = getIntent().getStringExtra("UserId");

            new getDutyDetails().execute();

        }
    }

    /**
     * Reads the "token" entry of the stored user info. Any exception is caught, which leaves token
     * null.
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
     * Called only after a non-empty load, and it adds one watcher per call. Every keystroke
     * filters the full list passed in here.
     */
    private void addTextListener(ArrayList<RecruitedEmpListModel> dutyList) {

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {

                // Lower-casing both sides makes the match ignore case. An empty query matches
                // every row, so clearing the box restores the whole list.
                query = query.toString().toLowerCase();

                final ArrayList<RecruitedEmpListModel> filteredList = new ArrayList<>();

                // A row is kept when its full name, mobile PIN or designation contains the query,
                // and it is added only once. For example, "man" keeps a row with designation
                // "Manager" even when neither the name nor the PIN contains it.
                for (int i = 0; i < dutyList.size(); i++) {

                    final String text = dutyList.get(i).getFullName().toLowerCase();
                    final String text1 = dutyList.get(i).getMobilePIN().toLowerCase();
                    final String text2 = dutyList.get(i).getDesignationName().toLowerCase();


                    if (text.contains(query)) {

                        filteredList.add(dutyList.get(i));

                    } else if (text1.contains(query)) {

                        filteredList.add(dutyList.get(i));

                    } else if (text2.contains(query)) {

                        filteredList.add(dutyList.get(i));

                    }
                }

                // A new adapter and layout manager are built per keystroke.
                // recruitedEmployeeListAdapter still refers to the adapter over the full list.
                RecruitedEmployeeListAdapter recyclerAdapter = new RecruitedEmployeeListAdapter(activity, filteredList);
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
     * Spinner, network call and parsing run in the standard AsyncTask order. It reads token from
     * the activity and stores the parsed list and the adapter back into it.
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
                // The spinner cannot be dismissed by the user. onPostExecute dismisses it on both
                // the success path and the exception path.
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
                // Any exception here leaves response null, and onPostExecute reports that as a
                // connection failure.
                response = util.getPreRecruitedEmpList(urlClass.getRecruitedEmpList, token);

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            try {
                // The spinner is dismissed before the reply is examined, so it never outlives the
                // task.
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }

                if (response != null) {
                    recruitedEmpList = new ArrayList<>();
                    recruitedEmpListModel = new RecruitedEmpListModel();

                    // A reply containing "Message" is shown raw as a toast. The literal "null"
                    // shows nothing. "tokenexpired" opens LoginActivity and finishes this screen.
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

                        // Writes the whole raw reply to the log at error level before parsing.
                        Log.e("GetRecruitment", "onPostExecute: " + response);
                        // "table" must hold an array. Its text from getString is parsed again as a
                        // JSONArray, and a missing key jumps to the catch with no message shown.
                        JSONObject jsonObject_main = new JSONObject(response);
                        String data = jsonObject_main.getString("table");
                        JSONArray dataArray = new JSONArray(data);

                        for (int i = 0; i < dataArray.length(); i++) {

                            JSONObject jsonObject = dataArray.getJSONObject(i);

                            RecruitedEmpListModel recruitedEmpListModel = new RecruitedEmpListModel();

                            // Each of these keys must exist in every row. One missing key throws,
                            // and no rows are shown.
                            recruitedEmpListModel.setUserId(jsonObject.getString("userId"));
                            recruitedEmpListModel.setFullName(jsonObject.getString("fullName"));
                            recruitedEmpListModel.setMobilePIN(jsonObject.getString("mobilePIN"));
                            recruitedEmpListModel.setImage(jsonObject.getString("image"));
                            recruitedEmpListModel.setCreateDate(jsonObject.getString("createDate"));
                            recruitedEmpListModel.setDesignationName(jsonObject.getString("designationName"));

                            recruitedEmpList.add(recruitedEmpListModel);

                        }

                        // An empty table clears the adapter and shows a toast. No search watcher
                        // is attached in that case.
                        if (recruitedEmpList.size() > 0) {
                            recruitedEmployeeListAdapter = new RecruitedEmployeeListAdapter(activity, recruitedEmpList);
                            rv_list.setAdapter(recruitedEmployeeListAdapter);
                            rv_list.setLayoutManager(new LinearLayoutManager(activity));
                            rv_list.setHasFixedSize(true);
                            recruitedEmployeeListAdapter.notifyDataSetChanged();
                            addTextListener(recruitedEmpList);

                        } else {
                            rv_list.setAdapter(null);
                            Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    // Reached when the fetch failed and left response null.
                    rv_list.setAdapter(null);
                    ShowAlertDialog(activity, "Attendance Report", "Unable to load records, please check your internet connection !!", false);
                }
                super.onPostExecute(args);
            } catch (Exception ex) {
                // Dismisses the spinner again in case the exception was thrown before the first
                // dismissal ran.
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

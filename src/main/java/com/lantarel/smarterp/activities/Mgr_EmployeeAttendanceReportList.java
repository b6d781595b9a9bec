/*
 * Shows a searchable list of employee names fetched from the server. onCreate sets up the toolbar
 * and reads the session token into a field. If a connection is available, it then starts
 * GetEmployeeList. That task shows a blocking spinner and calls the employee-list endpoint with
 * the token off the UI thread. Back on the UI thread, it parses the "table" array into
 * MgrEmpNamesModel rows, binds them to the RecyclerView and attaches the search filter. Two kinds
 * of server reply are handled differently: a reply containing "Message" is shown as a toast, and
 * "tokenexpired" sends the user to LoginActivity.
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
import com.lantarel.smarterp.adapters.MgrAttendanceReportEmployeeListAdapter;
import com.lantarel.smarterp.models.MgrEmpNamesModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mgr_EmployeeAttendanceReportList extends BaseActivity {

    Toolbar toolbar;
    SessionManager session;
    /**
     * Filled by sessionManager() from the stored user info and read later by the background task;
     * it stays null if the session lookup throws.
     */
    String token;
    EditText search;
    RecyclerView rv_list;
    MgrAttendanceReportEmployeeListAdapter adapter;
    /**
     * Rebuilt on every non-null response, and also handed to the search listener as the unfiltered
     * source list.
     */
    ArrayList<MgrEmpNamesModel> dataList;
    MgrEmpNamesModel empNamesModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr__employee_checkin_list);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView txt_title = toolbar.findViewById(R.id.appBar_title);
        txt_title.setText("Employee Names");

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only takes effect from API 23 (M), so older devices skip
        // this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);  //set status bar text to dark
        }

        rv_list = findViewById(R.id.rv_checkinlist_mgr);
        search = findViewById(R.id.etSearch_checkinlist_mgr);

        // Must run before the task is started, because doInBackground reads the token field this
        // sets.
        sessionManager();

        if (isInternetWorking()) {
            //Call the method in AsyncTask
            new GetEmployeeList().execute();
        } else {
            // With no connection, no request is made and the list stays empty behind the alert.
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        }
    }

    private void sessionManager() {
        try {
            session = new SessionManager(activity);
            // Any exception here, including a missing session, is swallowed, so the request may go
            // out with a null token.
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Takes no parameters, publishes no progress and returns nothing; the server reply is passed
     * from the background thread to onPostExecute through the response field.
     */
    private class GetEmployeeList extends AsyncTask<String, String, Void> {
        final Utility util = new Utility(activity);
        final UrlClass urlClass = new UrlClass(activity);
        ProgressDialog progress;
        String response;

        @Override
        protected void onPreExecute() {

            try {
                progress = new ProgressDialog(activity);
                progress.setMessage("Please Wait....");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so the user cannot dismiss the spinner and interact before
                // onPostExecute removes it.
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

                // Any exception leaves response null, which onPostExecute reports as a connection
                // problem.
                response = util.getMgrEmpCheckInNameList(urlClass.getEmployeeList, token);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (response != null) {
                    dataList = new ArrayList<>();
                    empNamesModel = new MgrEmpNamesModel();

                    // A body of exactly "null" fails this test and both branches below, so the
                    // only visible effect is the dismissed spinner.
                    if (!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")) {

                        JSONObject jObject = new JSONObject(response);
                        // The "table" value is read as text and parsed again as a JSONArray, so
                        // each array element must be an object with "userId" and "fullName".
                        String jsonResponse = jObject.getString("table");
                        JSONArray jsonArray = new JSONArray(jsonResponse);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // If either key is missing, getString throws JSONException and the
                            // whole parse jumps to the catch block, so no rows are shown.
                            MgrEmpNamesModel empNamesModel = new MgrEmpNamesModel();

                            empNamesModel.setUserId(jsonObject.getString("userId"));
                            empNamesModel.setFullName(jsonObject.getString("fullName"));
                            dataList.add(empNamesModel);
                        }
                        // An empty "table" array clears any previous adapter and shows a toast
                        // instead.
                        if (dataList.size() > 0) {
                            adapter = new MgrAttendanceReportEmployeeListAdapter(activity, dataList);
                            rv_list.setAdapter(adapter);
                            rv_list.setLayoutManager(new LinearLayoutManager(activity));
                            rv_list.setHasFixedSize(true);
                            adapter.notifyDataSetChanged();
                            // Passes the complete list, so every search filters from all employees
                            // rather than from a previous result.
                            addTextListener(dataList); //Call this method to search the data
                        } else {
                            rv_list.setAdapter(null);
                            Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                        }
                    } else if (response.contains("Message") && !response.equals("null")) {
                        showToast(response);
                    } else if (response.toString().equals("tokenexpired")) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    rv_list.setAdapter(null);
                    ShowAlertDialog(activity, "Attendance Report", "Unable to load records, please check your internet connection !!", false);
                }
                super.onPostExecute(result);
            } catch (Exception e) {
                e.fillInStackTrace();
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }

    /**
     * Each keystroke rebuilds the visible list. It keeps employees whose full name contains the
     * typed text, compared case-insensitively, and binds them through a fresh adapter. For
     * example, typing "ANN" keeps "Joanna" and drops "Mark".
     */
    private void addTextListener(ArrayList<MgrEmpNamesModel> filterData) {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty query matches every name, because every string contains "", so clearing
                // the box restores the full list.
                String query = s.toString().toLowerCase();
                ArrayList<MgrEmpNamesModel> filteredList = new ArrayList<>();
                for (MgrEmpNamesModel item : filterData) {
                    if (item.getFullName().toLowerCase().contains(query)) {
                        filteredList.add(item);
                    }
                }

                MgrAttendanceReportEmployeeListAdapter adapter = new MgrAttendanceReportEmployeeListAdapter(activity, filteredList);
                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                rv_list.setAdapter(adapter);
                adapter.notifyDataSetChanged();  // data set changed
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}

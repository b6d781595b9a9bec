/*
 * Shows the recruited employees returned by the server for the logged-in user, with a search box
 * that filters them. onCreate reads the session token through sessionManager and, if the network
 * check passes, starts getDutyDetails. That task fetches the raw response off the main thread and
 * parses it back on the main thread in onPostExecute. The parsed rows are kept in
 * recruitedEmpList, bound to the RecyclerView and handed to addTextListener, which builds a
 * filtered adapter on each keystroke. The token must be read before the task starts, because
 * doInBackground sends it with the request.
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

public class RecruitedEmployeeList extends BaseActivity {

    Toolbar toolbar;
    RecyclerView rv_list;
    EditText search;
    /**
     * token is filled by sessionManager and sent with the list request.
     */
    String token, ReportingUserId;
    SessionManager session;
    /**
     * The full, unfiltered result, rebuilt on each successful response; the search filter always
     * reads from this list.
     */
    ArrayList<RecruitedEmpListModel> recruitedEmpList;
    RecruitedEmpListModel recruitedEmpListModel;
    RecruitedEmployeeListAdapter recruitedEmployeeListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruited_employee_list);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView title = (TextView) toolbar.findViewById(R.id.appBar_title);
        title.setText("Recruited Employee List");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            //dark status bar icons for a light status bar
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        rv_list = findViewById(R.id.rv_duty_mgr);
        search = findViewById(R.id.etSearch_duty_mgr);
        // Must run before the task is started so that token is already set when doInBackground
        // reads it.
        sessionManager();
        if (isInternetWorking()) {
            ReportingUserId = getIntent().getStringExtra("UserId");
            new getDutyDetails().execute();
        } else {
            // Offline, no request is made and the list stays empty.
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        }
    }

    /**
     * Shows a blocking spinner, calls the recruited-employee endpoint with the token in the
     * background, then sorts the response into rows, a server message, an expired session or a
     * failure.
     */
    private class getDutyDetails extends AsyncTask<String, String, Void> {
        final Utility util = new Utility(activity);
        final UrlClass urlClass = new UrlClass(activity);
        ProgressDialog progress;
        /**
         * Written on the background thread and read in onPostExecute; it stays null if the request
         * throws.
         */
        String response;

        @Override
        protected void onPreExecute() {
            try {
                progress = new ProgressDialog(activity);
                progress.setMessage("Please Wait....");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Non-cancelable, so the user cannot act on the screen until the response has been
                // handled.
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
                response = util.getPreRecruitedEmpList(urlClass.getRecruitedEmpList, token);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // dismiss it
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // A null response goes to the final else branch, which clears the list and shows
                // an alert.
                if (response != null) {
                    recruitedEmpList = new ArrayList<>();
                    recruitedEmpListModel = new RecruitedEmpListModel();
                    // Any text containing "Message" is shown as a toast, and the literal
                    // "tokenexpired" sends the user to login. Everything else except the literal
                    // "null" is parsed as JSON, and a "null" body matches no branch at all.
                    if (!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")) {
                        Log.e("GetRecruitment", "onPostExecute: " + response);
                        JSONObject object = new JSONObject(response);
                        // Rows come under the "table" key; the value is read as text and parsed
                        // again, which works whether it arrives as a nested array or as array
                        // text.
                        String table = object.getString("table");
                        JSONArray array = new JSONArray(table);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject data = array.getJSONObject(i);
                            // A fresh model is made for each row. getString throws if any of the
                            // six keys is missing, which jumps to the catch and leaves the list
                            // unbound.
                            RecruitedEmpListModel recruitedEmpListModel = new RecruitedEmpListModel();
                            recruitedEmpListModel.setUserId(data.getString("userId"));
                            recruitedEmpListModel.setFullName(data.getString("fullName"));
                            recruitedEmpListModel.setMobilePIN(data.getString("mobilePIN"));
                            recruitedEmpListModel.setImage(data.getString("image"));
                            recruitedEmpListModel.setCreateDate(data.getString("createDate"));
                            recruitedEmpListModel.setDesignationName(data.getString("designationName"));
                            recruitedEmpList.add(recruitedEmpListModel);
                        }
                        // The adapter is bound only when there is at least one row, and the search
                        // listener is attached only in that case.
                        if (recruitedEmpList.size() > 0) {
                            recruitedEmployeeListAdapter = new RecruitedEmployeeListAdapter(activity, recruitedEmpList);
                            rv_list.setAdapter(recruitedEmployeeListAdapter);
                            rv_list.setLayoutManager(new LinearLayoutManager(activity));
                            rv_list.setHasFixedSize(true);
                            recruitedEmployeeListAdapter.notifyDataSetChanged();
                            // The full list is passed in, so every search starts from all rows
                            // rather than from the previous filter result.
                            addTextListener(recruitedEmpList);
                        } else {
                            // Clears any adapter left from an earlier load.
                            rv_list.setAdapter(null);
                            Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                        }
                    } else if (response.contains("Message") && !response.equals("null")) {
                        showToast(response);
                    } else if (response.toString().equals("tokenexpired")) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                        // Finishing means Back from the login screen does not return to this list.
                        finish();
                    }
                } else {
                    rv_list.setAdapter(null);
                    ShowAlertDialog(activity, "Attendance Report", "Unable to load records, please check your internet connection !!", false);
                }
                super.onPostExecute(aVoid);
            } catch (Exception e) {
                e.fillInStackTrace();
                // dismiss it
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }

    /**
     * Reads the token from the stored user info; if that lookup throws, token stays null and the
     * request is sent without it.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(activity);
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * The watcher keeps the full list it is given, and each text change builds a new result from
     * it.
     */
    private void addTextListener(final ArrayList<RecruitedEmpListModel> filteredList) {
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {
                // Both the query and the fields are lowercased, so matching ignores case; "ram"
                // matches a full name such as "Ramesh".
                query = query.toString().toLowerCase();
                final ArrayList<RecruitedEmpListModel> filteredList1 = new ArrayList<>();

                for (RecruitedEmpListModel model : filteredList) {
                    final String name = model.getFullName().toLowerCase();

                    // The else-if chain adds each model at most once, even when its name, PIN and
                    // designation all match. An empty query matches every row, which restores the
                    // full list.
                    if (name.contains(query)) {
                        filteredList1.add(model);
                    } else if (model.getMobilePIN().toLowerCase().contains(query)) {
                        filteredList1.add(model);
                    } else if (model.getDesignationName().toLowerCase().contains(query)) {
                        filteredList1.add(model);
                    }
                }
                // Each keystroke creates a new adapter and layout manager instead of updating the
                // existing adapter.
                RecruitedEmployeeListAdapter filteredAdapter = new RecruitedEmployeeListAdapter(activity, filteredList1);
                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                rv_list.setAdapter(filteredAdapter);
                filteredAdapter.notifyDataSetChanged();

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

/*
 * Shows a manager the names of employees reporting to them in a searchable list. onCreate prepares
 * the toolbar and views, reads the session token, and runs GetEmployeeList once the connection
 * check passes. That task shows a blocking spinner and fetches the response off the main thread.
 * Back on the main thread it turns the response's "table" array into MgrEmpNamesModel items for
 * the RecyclerView adapter. The search box is wired up only after a non-empty list loads, and its
 * filter always works over that full loaded list.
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
import com.lantarel.smarterp.adapters.MgrRecruitedReportingEmployeeListAdapter;
import com.lantarel.smarterp.models.MgrEmpNamesModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mgr_RecruitedReportingEmployeeList extends BaseActivity {

    /**
     * Bearer token from the session; it stays null if reading the session fails, and
     * GetEmployeeList sends whatever value is here.
     */
    String token;
    SessionManager session;
    EditText search;
    /**
     * Full result of the last load. It is rebuilt on each non-null response and handed to the
     * search filter, which only reads it.
     */
    ArrayList<MgrEmpNamesModel> dataList;
    MgrRecruitedReportingEmployeeListAdapter employeeListAdapter;
    MgrEmpNamesModel empNamesModel;
    RecyclerView rv_list;

    Toolbar toolbar;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr__recruited_employee_list);

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // getting the Action Bar and setting it up
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView appBarTitle = toolbar.findViewById(R.id.appBar_title);
        appBarTitle.setText("Reporting Employee Names");

        //dark status bar icons for a light status bar
        if (Build.VERSION.SDK_INT >= 23) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        rv_list = findViewById(R.id.rv_recruitlist_mgr);
        search = findViewById(R.id.etSearch_recruitlist_mgr);

        // Must run before the task starts, because doInBackground reads the token field set here.
        sessionManager();

        // Without a connection only the alert shows; no request is made and the list stays empty.
        if (!isInternetWorking()) {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        }
        else {
            new GetEmployeeList().execute();
        }
    }

    /**
     * Takes the token from the map SessionManager returns, under the key "token"; any exception is
     * swallowed, leaving token null.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(activity);
            HashMap<String, String> users = session.getUserInfo();
            token = users.get("token");
        }
        catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * onPreExecute runs on the main thread, doInBackground on a worker thread, and onPostExecute
     * back on the main thread, so the response field is written by the worker and read afterwards
     * on the main thread.
     */
    private class GetEmployeeList extends AsyncTask<String, String, Void> {
        ProgressDialog progress;
        String response;
        final Utility util = new Utility(activity);
        final UrlClass urlClass = new UrlClass(activity);

        @Override
        protected void onPreExecute () {
            try {
                progress = new ProgressDialog(activity);
                progress.setMessage("Please Wait....");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so the user cannot dismiss the spinner and use the screen before
                // onPostExecute dismisses it.
                progress.setCancelable(false);
                progress.show();
            }
            catch (Exception e) {
                e.fillInStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground (String... strings) throws NullPointerException {
            try {
                // Any exception leaves response null, which onPostExecute treats as a connection
                // failure.
                response = util.getEmpListResponse(urlClass.getEmployeeList, token);
            }
            catch (Exception ignored) { }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if  (response != null) {
                    dataList = new ArrayList<>();
                    empNamesModel = new MgrEmpNamesModel();

                    String tag_json_obj = "table";
                    // The response is sorted into four cases: a normal JSON body; a body
                    // containing "Message", shown as a toast; the exact text "tokenexpired", which
                    // sends the user to login; and a null response, handled in the outer else. A
                    // body that is exactly "null" matches none of the inner branches, so nothing
                    // changes on screen.
                    if (!response.contains("Message") && (!response.equals("null")) && (!response.equals("tokenexpired"))) {
                        JSONObject mainObject = new JSONObject(response);
                        // getString returns the "table" array as text, which is then parsed again
                        // as a JSONArray. For {"table":[{"userId":"7","fullName":"A B"}]} this
                        // yields one model with user id "7" and full name "A B".
                        String table = mainObject.getString(tag_json_obj);
                        JSONArray tableArray = new JSONArray(table);

                        for (int i = 0; i < tableArray.length(); i++) {
                            JSONObject subObject = tableArray.getJSONObject(i);
                            MgrEmpNamesModel model = new MgrEmpNamesModel();
                            model.setUserId(subObject.getString("userId"));
                            model.setFullName(subObject.getString("fullName"));
                            dataList.add(model);
                        }

                        // The search listener is attached only here, so when no records come back
                        // the search box filters nothing.
                        if (dataList.size() > 0) {
                            employeeListAdapter = new MgrRecruitedReportingEmployeeListAdapter(activity, dataList);
                            rv_list.setAdapter(employeeListAdapter);
                            rv_list.setLayoutManager(new LinearLayoutManager(activity));
                            rv_list.setHasFixedSize(true);
                            employeeListAdapter.notifyDataSetChanged();
                            addTextListener(dataList);
                        }
                        else {
                            rv_list.setAdapter(null);
                            Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else if (response.contains("Message") && (!response.equals("null"))) {
                        showToast(response);
                    }
                    else if (response.toString().equals("tokenexpired")) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                        // finish removes this screen, so Back does not return to a list loaded
                        // with the expired token.
                        finish();
                    }
                }
                else {
                    rv_list.setAdapter(null);
                    ShowAlertDialog(activity, "Attendance Report", "Unable to load records, please check your internet connection !!",  false);
                }
                super.onPostExecute(result);
            }
            catch (Exception e) {
                e.fillInStackTrace();
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }

    /**
     * Each call adds another watcher to the search box; it is called once per successful non-empty
     * load.
     */
    private void addTextListener(ArrayList<MgrEmpNamesModel> dataList) {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged (CharSequence s, int start, int before, int count) {
                // Lowercasing both sides makes the match case-insensitive. Typing "AN" keeps every
                // name containing "an" in any case, and an empty query keeps all names because
                // every string contains the empty string.
                String query = s.toString().toLowerCase();

                ArrayList<MgrEmpNamesModel> filteredList = new ArrayList<>();

                // Filters the full list passed in, not the previous result, so deleting characters
                // widens the matches again.
                for (MgrEmpNamesModel model : dataList) {
                    final String text = model.getFullName().toLowerCase();
                    if (text.contains(query)) {
                        filteredList.add(model);
                    }
                }

                // A new adapter over the filtered list replaces the current one on every
                // keystroke.
                final MgrRecruitedReportingEmployeeListAdapter adapter = new MgrRecruitedReportingEmployeeListAdapter(activity, filteredList);
                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                rv_list.setAdapter(adapter);
                adapter.notifyDataSetChanged();     // data set changed
            }

            @Override
            public void afterTextChanged (Editable s) {

            }
        });
    }
}

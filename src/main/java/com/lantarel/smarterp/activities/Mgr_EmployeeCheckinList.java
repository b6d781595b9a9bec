/*
 * Loads the list of employee names from the server for a manager and shows it in a RecyclerView,
 * with a search box that filters the list by name. onCreate sets up the toolbar and views and
 * reads the session token. If the internet check passes, it then starts GetEmployeeList. That task
 * fetches the response string with the token and parses the "table" array into dataList. It then
 * binds the adapter, and only then attaches the search listener, so filtering works only after a
 * successful, non-empty load. A "tokenexpired" response sends the user to LoginActivity and closes
 * this screen.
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
import com.lantarel.smarterp.adapters.MgrCheckInEmployeeListAdapter;
import com.lantarel.smarterp.models.MgrEmpNamesModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mgr_EmployeeCheckinList extends BaseActivity {

    Toolbar toolbar;
    RecyclerView rv_list;
    EditText search;
    MgrCheckInEmployeeListAdapter empCheckinListAdapter;
    /**
     * Replaced with a fresh list on every response in onPostExecute, and the search listener
     * filters against the list it was given.
     */
    ArrayList<MgrEmpNamesModel> dataList;
    MgrEmpNamesModel empNamesModel;
    SessionManager session;
    /**
     * Set by sessionManager and sent with the employee-list request; it stays null if reading the
     * session fails.
     */
    String token;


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
        TextView mTitle = toolbar.findViewById(R.id.appBar_title);
        mTitle.setText("Employee Names");

        // The light status bar flag exists only from API 23 (M), so older devices keep the default
        // status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        rv_list = findViewById(R.id.rv_checkinlist_mgr);
        search = findViewById(R.id.etSearch_checkinlist_mgr);
        // Must run before GetEmployeeList starts, because the background request reads token.
        sessionManager();

        // Without internet, only the dialog appears: nothing is fetched, the list stays empty and
        // no search listener is attached.
        if (!isInternetWorking())
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        else
            new GetEmployeeList().execute();
    }

    /**
     * Reads the "token" entry from the session's user-info map. Any exception is caught, so the
     * screen still opens with token left null.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(activity);
            HashMap<String, String> getbio = session.getUserInfo();
            token = getbio.get("token");
        } catch (Exception el) {
            el.fillInStackTrace();
        }
    }

    /**
     * Filters case-insensitively by substring of the full name and builds a new adapter on every
     * keystroke. For example, "an" matches both "Anita" and "Ryan". Empty text matches everyone,
     * because contains("") is true.
     */
    private void addTextListener(ArrayList<MgrEmpNamesModel> dataList) {

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newText = s.toString().toLowerCase();
                ArrayList<MgrEmpNamesModel> newList = new ArrayList<>();

                // Always scans the complete loaded list rather than the last filtered one, so
                // deleting characters widens the results again.
                for (MgrEmpNamesModel empModel : dataList) {
                    String name = empModel.getFullName().toLowerCase();
                    if (name.contains(newText)) {
                        newList.add(empModel);
                    }
                }
                MgrCheckInEmployeeListAdapter adapter = new MgrCheckInEmployeeListAdapter(activity, newList);
                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                rv_list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    /**
     * onPreExecute shows a non-cancelable spinner on the UI thread, doInBackground performs the
     * request off the UI thread, and onPostExecute parses and binds on the UI thread.
     */
    private class GetEmployeeList extends AsyncTask<String, String, Void> {
        final Utility util = new Utility(activity);
        String response;
        ProgressDialog progress;
        final UrlClass urlClass = new UrlClass(activity);

        @Override
        protected void onPreExecute() {
            try {
                progress = new ProgressDialog(activity);
                progress.setMessage("Please Wait....");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(false);
                progress.show();
            } catch (Exception el) {
                el.fillInStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) throws NullPointerException {
            try {
                // Any exception leaves response null, which onPostExecute treats the same as a
                // connection failure.
                response = util.getMgrEmpCheckInNameList(urlClass.getEmployeeList, token);
            } catch (Exception ex) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (progress != null && progress.isShowing()) progress.dismiss();

                if (response != null) {
                    dataList = new ArrayList<>();
                    empNamesModel = new MgrEmpNamesModel();

                    // A response containing "Message" is shown as a toast. The exact strings
                    // "null" and "tokenexpired" go to the last branch, where only "tokenexpired"
                    // acts. For example, "null" fails both tests and then fails the equality
                    // check, so nothing is shown.
                    if (!response.contains("Message") && (!response.equals("null")) && (!response.equals("tokenexpired"))) {
                        // Expects a JSON object whose "table" value is an array of objects with
                        // "userId" and "fullName". A missing key throws JSONException, which is
                        // caught at the end of this method.
                        String string_dataList = new JSONObject(response).getString("table");
                        JSONArray jsonarray_dataList = new JSONArray(string_dataList);

                        for (int i = 0; i < jsonarray_dataList.length(); i++) {
                            JSONObject json_data = jsonarray_dataList.getJSONObject(i);
                            MgrEmpNamesModel list = new MgrEmpNamesModel();

                            list.setUserId(json_data.getString("userId"));
                            list.setFullName(json_data.getString("fullName"));
                            dataList.add(list);
                        }

                        // An empty array clears the adapter and shows a toast, and no search
                        // listener is attached.
                        if (dataList.size() > 0) {
                            empCheckinListAdapter = new MgrCheckInEmployeeListAdapter(activity, dataList);
                            rv_list.setAdapter(empCheckinListAdapter);
                            rv_list.setLayoutManager(new LinearLayoutManager(activity));
                            rv_list.setHasFixedSize(true);
                            empCheckinListAdapter.notifyDataSetChanged();
                            // A listener is added on each successful load, and each one captures
                            // that load's list.
                            addTextListener(dataList);
                        } else {
                            rv_list.setAdapter(null);
                            Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                        }
                    } else if (response.contains("Message") && (!response.equals("null"))) {
                        showToast(response);
                    } else {
                        // finish() removes this screen, so pressing back from login does not
                        // return to the stale list.
                        if (response.toString().equals("tokenexpired")) {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    // Reached both when the request failed and when it threw in doInBackground.
                    rv_list.setAdapter(null);
                    ShowAlertDialog(activity, "Attendance Report",
                            "Unable to load records, please check your internet connection !!", false);
                }
                super.onPostExecute(result);
            } catch (Exception el) {
                // Parse errors end here. The spinner is dismissed if it is still showing, and any
                // adapter bound before the error stays on screen.
                el.fillInStackTrace();
                if (progress != null && progress.isShowing()) progress.dismiss();
            }
        }


    }
}

/*
 * Shows the check-in records of one employee: the time in, location, photo and remarks. The
 * employee's id arrives in the "UserId" intent extra. onCreate sets up the toolbar and reads the
 * session token. onResume starts getCheckinDetails on every return to the foreground, so the
 * records are fetched again each time. The task sends the token and the employee id, parses the
 * "table" array into ViewPreviousCheckinModel rows, binds them and attaches a search that matches
 * on remarks or location. Server replies containing "Message" become toasts, and "tokenexpired"
 * sends the user to LoginActivity.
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
import com.lantarel.smarterp.adapters.MgrCheckInAdapter;
import com.lantarel.smarterp.models.ViewPreviousCheckinModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mgr_EmployeeCheckIn extends BaseActivity {

    Toolbar toolbar;
    RecyclerView rv_list;
    SessionManager session;
    EditText search;
    /**
     * ReportingUserId is reread from the launching intent in onResume just before each fetch; it
     * is null if the caller did not supply "UserId".
     */
    String token, ReportingUserId;
    ArrayList<ViewPreviousCheckinModel> dutyList;
    ViewPreviousCheckinModel dutyDetailsModel;
    /**
     * Replaced on every successful load; the search listener builds its own adapters instead of
     * reusing this one.
     */
    MgrCheckInAdapter mgrCheckInAdapter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr__employee_check_in);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));

        TextView txt_title = toolbar.findViewById(R.id.appBar_title);
        txt_title.setText("Check Details");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);  //set status bar text to dark
        }

        rv_list = findViewById(R.id.rv_checkin_mgr);
        search = findViewById(R.id.etSearch_checkin_mgr);

        // onCreate always runs before onResume, so the token is set before the first fetch starts.
        sessionManager();
    }

    @Override
    protected void onResume() {
        // Fetching here rather than in onCreate means the list reloads, with a spinner, whenever
        // the user comes back to this screen.
        super.onResume();
        if (isInternetWorking()) {
            // Set before execute() because doInBackground reads this field on the worker thread.
            ReportingUserId = getIntent().getStringExtra("UserId");
            new getCheckinDetails().execute();
        } else {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        }
    }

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
     * Follows the same structure as GetEmployeeList: spinner, background request, then parse and
     * bind on the UI thread, with the reply carried in the response field.
     */
    private class getCheckinDetails extends AsyncTask<String, String, Void> {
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

                // Sends both the token and the selected employee's id. An exception leaves
                // response null, which is shown below as a connection alert.
                response = util.getDutyDetailsMgr(urlClass.getCheckInEmployeeList, token, ReportingUserId);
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

                    dutyList = new ArrayList<>();
                    dutyDetailsModel = new ViewPreviousCheckinModel();

                    // A body containing "Message" is shown as a toast, and "tokenexpired" leads to
                    // login. An exact "null" body matches no branch, so only the spinner
                    // disappears.
                    if (!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")) {

                        JSONObject jObject = new JSONObject(response);
                        // "table" is read as text and parsed again, so each element must be an
                        // object carrying all four check-in keys.
                        String jsonResponse = jObject.getString("table");
                        JSONArray jsonArray = new JSONArray(jsonResponse);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // The check-in time is taken from "dateTimeIn". A missing key throws
                            // JSONException, which abandons the whole list in the catch block.
                            ViewPreviousCheckinModel checkInDetailsModel = new ViewPreviousCheckinModel();
                            checkInDetailsModel.setPunch_in(jsonObject.getString("dateTimeIn"));
                            checkInDetailsModel.setlocation(jsonObject.getString("location"));
                            checkInDetailsModel.setcheckInPhoto(jsonObject.getString("inPhoto"));
                            checkInDetailsModel.setCheckInRemarks(jsonObject.getString("checkInRemarks"));
                            dutyList.add(checkInDetailsModel);
                        }
                        // When the server returns zero records, the adapter is cleared and a toast
                        // shown rather than an empty list.
                        if (dutyList.size() > 0) {
                            rv_list.invalidate();
                            mgrCheckInAdapter = new MgrCheckInAdapter(activity, dutyList);
                            rv_list.setAdapter(mgrCheckInAdapter);
                            rv_list.setLayoutManager(new LinearLayoutManager(activity));
                            rv_list.setHasFixedSize(true);
                            mgrCheckInAdapter.notifyDataSetChanged();
                            // The full list is passed so that filtering always starts from every
                            // fetched record.
                            addTextListener(dutyList); //Call this method to search the data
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
                    // Clears stale rows before the alert, so earlier results are not left showing
                    // after a failed reload.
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
     * Keeps records whose remarks or location contain the typed text, compared case-insensitively,
     * and binds them through a new adapter. The else-if adds a record at most once: with the query
     * "gate", a record with remarks "Main gate" and location "Gate 2" appears once, not twice.
     */
    private void addTextListener(ArrayList<ViewPreviousCheckinModel> filterData){
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty query matches every record, since every string contains "", so clearing
                // the box shows all check-ins again.
                String query = s.toString().toLowerCase();
                ArrayList<ViewPreviousCheckinModel> filteredList = new ArrayList<>();
                for (ViewPreviousCheckinModel viewPreviousCheckinModel : filterData) {
                    // Remarks are tested first; location is checked only when the remarks do not
                    // match.
                    if (viewPreviousCheckinModel.getCheckInRemarks().toLowerCase().contains(query)) {
                        filteredList.add(viewPreviousCheckinModel);
                    }else if (viewPreviousCheckinModel.getlocation().toLowerCase().contains(query)) {
                        filteredList.add(viewPreviousCheckinModel);
                    }
                }

                MgrCheckInAdapter adapter = new MgrCheckInAdapter(activity, filteredList);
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

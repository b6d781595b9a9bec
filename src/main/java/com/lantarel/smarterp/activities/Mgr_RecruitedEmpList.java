/*
 * Shows a searchable list of employees who report to the user whose id comes in the "UserId"
 * intent extra. onCreate sets up the toolbar, reads the session token, checks connectivity and
 * then starts the background task. That task sends the token and id through Utility, parses the
 * "table" array of the JSON reply into name models and binds them to the RecyclerView. Once a
 * non-empty list has loaded, a text watcher filters it by full name on every keystroke. The token
 * and ReportingUserId fields are set on the main thread before the task starts and are read from
 * its background thread.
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.adapters.Mgr_RecruitedEmpAdapter;
import com.lantarel.smarterp.models.MgrEmpNamesModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mgr_RecruitedEmpList extends BaseActivity {

    /**
     * Adapter for the full, unfiltered list; the adapters built while searching replace it in the
     * view but are not stored here.
     */
    Mgr_RecruitedEmpAdapter mgrDutyAdapter;
    MgrEmpNamesModel dutyDetailsModel;
    /**
     * Rebuilt on each parsable response; this same list is handed to addTextListener as the search
     * source.
     */
    ArrayList<MgrEmpNamesModel> dutyList;
    RecyclerView rv_list;
   EditText search;
   /**
    * Taken from the "UserId" extra only when online, so it stays null if the device was offline
    * when the screen was created.
    */
   String ReportingUserId;
   Toolbar toolbar;
    SessionManager session;
    /**
     * Null when the session lookup throws; it is still passed to the request in that case.
     */
    String token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr__recruited_emp_list);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView title=toolbar.findViewById(R.id.appBar_title);
        title.setText("Recruited Employee List");
        // The light status bar flag needs API 23 or higher.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        rv_list=findViewById(R.id.rv_recruit_emp_list_mgr);
        search=findViewById(R.id.etSearch_recruit_emp_list_mgr);
        sessionManager();
        // Offline means only the alert is shown: no request runs and no search listener is
        // attached.
        if (!isInternetWorking()) {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        } else {
            // Set before execute() so doInBackground can read it.
            ReportingUserId = getIntent().getStringExtra("UserId");
            new getRecruitedEmp().execute();
        }
    }


    /**
     * Any exception while reading the "token" entry, such as a value that is not a String, is
     * swallowed and token stays null.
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
    private void addTextListener(final ArrayList<MgrEmpNamesModel> mArrayList) {
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {

                query = query.toString().toLowerCase();

                final ArrayList<MgrEmpNamesModel> filteredList = new ArrayList<>();

                for (int i = 0; i < mArrayList.size(); i++) {

                    final String text = mArrayList.get(i).getFullName().toLowerCase();



                    if (text.contains(query)) {

                        filteredList.add(mArrayList.get(i));
                    }
                }

                // A fresh adapter is built on each keystroke rather than updating the existing
                // one.
                Mgr_RecruitedEmpAdapter adapter = new Mgr_RecruitedEmpAdapter(activity, filteredList);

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
    private class getRecruitedEmp extends AsyncTask<String,String,Void>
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
                // Not cancelable, so the spinner blocks the screen until onPostExecute dismisses
                // it on either the normal or the exception path.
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
                // Any exception leaves response null, which onPostExecute reports as a connection
                // problem.
                response = util.getDutyDetailsMgr(urlClass.getReportingEmployeeList, token, ReportingUserId);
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
                // exactly "tokenexpired" goes back to login.
                if (response != null) {
                    dutyList = new ArrayList<MgrEmpNamesModel>();
                    dutyDetailsModel= new MgrEmpNamesModel();
                    if (!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")) {
                        JSONObject jsonroot = new JSONObject(response);
                        // The "table" value is read as a string and parsed again as an array.
                        String table = jsonroot.getString("table");
                        JSONArray table1 = new JSONArray(table);
                        for (int i = 0; i < table1.length(); i++) {
                            JSONObject jsonObject = table1.getJSONObject(i);

                            MgrEmpNamesModel dutyDetailsModel = new MgrEmpNamesModel();
                            // getString throws on a missing key, which jumps to the catch so no
                            // list is shown.
                            dutyDetailsModel.setUserId(jsonObject.getString("userId"));
                            dutyDetailsModel.setFullName(jsonObject.getString("fullName"));


                            dutyList.add(dutyDetailsModel);
                        }
                        if (dutyList.size() > 0) {
                            mgrDutyAdapter = new Mgr_RecruitedEmpAdapter(activity,dutyList);
                            rv_list.setAdapter(mgrDutyAdapter);
                            rv_list.setLayoutManager(new LinearLayoutManager(activity));
                            rv_list.setHasFixedSize(true);
                            mgrDutyAdapter.notifyDataSetChanged();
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
                // On a parse error the dialog is still dismissed and the list keeps whatever
                // adapter it had before.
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

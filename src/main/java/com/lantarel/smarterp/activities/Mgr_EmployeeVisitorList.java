/*
 * Loads the signed-in manager's reportee names from the server and shows them in a RecyclerView
 * with a live name filter. onCreate sets up the toolbar and views, reads the session token through
 * sessionManager, then runs GetEmployeeList when a connection is available. That task shows a
 * blocking spinner and fetches the list on a background thread. Back on the main thread, it turns
 * the JSON into MgrEmpNamesModel rows. addTextListener attaches the search box only after a
 * non-empty list is shown, so typing before the load finishes, or after an empty result, filters
 * nothing.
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
import com.lantarel.smarterp.adapters.MgrVisitorListAdapter;
import com.lantarel.smarterp.models.MgrEmpNamesModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/** The reportees of the signed-in manager; a tap opens the reportee's visitors (Mgr_EmployeeVisitor). */
public class Mgr_EmployeeVisitorList extends BaseActivity {

    SessionManager session;
    Toolbar toolbar;
    RecyclerView rv_list;
    /**
     * Rebuilt on each successful response; it is also the unfiltered source the search watcher
     * filters from.
     */
    ArrayList<MgrEmpNamesModel> dataList;
    MgrVisitorListAdapter employeeListAdapter;
    EditText search;
    MgrEmpNamesModel empNamesModel;
    /**
     * Read once in sessionManager and sent with the request by GetEmployeeList.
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
        TextView appBar_title = toolbar.findViewById(R.id.appBar_title);
        appBar_title.setText("Employee Names");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        rv_list = findViewById(R.id.rv_checkinlist_mgr);
        search = findViewById(R.id.etSearch_checkinlist_mgr);

        // The token has to be read before the task starts because doInBackground uses it; if
        // reading fails the token stays null and is passed as null.
        sessionManager();
        if (!isInternetWorking()) {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle),getString(R.string.NoInternetDescription),false);
        } else {
            new GetEmployeeList().execute();
        }

    }
    /**
     * Any exception from the session lookup is swallowed, leaving token null.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(activity);
            HashMap<String, String> hashMap = session.getUserInfo();
            token = hashMap.get("token");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    /**
     * One-shot fetch: onPreExecute and onPostExecute run on the UI thread around doInBackground,
     * and the raw body passes between them in the response field.
     */
    private class GetEmployeeList extends AsyncTask<String, String, Void> {
        ProgressDialog progress;
        String response;
        final Utility util = new Utility(activity);
        final UrlClass urlClass = new UrlClass(activity);
        @Override
        protected void onPreExecute() {
            try {
                progress = new ProgressDialog(activity);
                progress.setMessage("Please Wait....");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Not cancelable, so the user cannot dismiss the spinner; it only goes away in
                // onPostExecute.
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
                // If the call throws, response stays null and onPostExecute shows the connection
                // alert instead of a list.
                response = util.getMgrEmpCheckInNameList(urlClass.getEmployeeList,token);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                // Dismissed first so the spinner closes on every branch below, including the error
                // ones.
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
                if (response != null) {
                    dataList = new ArrayList<>();
                    empNamesModel = new MgrEmpNamesModel();
                    // Branches are tested in this order: a usable body is parsed, a body
                    // containing "Message" is shown as a toast, and "tokenexpired" sends the user
                    // to login. A body that is exactly "null" matches none of them and leaves the
                    // screen unchanged.
                    if (!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")) {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString coerces the value to text, so "table" may hold either a JSON
                        // array or a string with array JSON; both reparse below.
                        String array = jsonObject.getString("table");
                        JSONArray jsonArray = new JSONArray(array);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            MgrEmpNamesModel empNamesModel = new MgrEmpNamesModel();
                            // Each row needs both userId and fullName; a missing key throws, and
                            // the catch at the end drops the whole list.
                            empNamesModel.setUserId(object.getString("userId"));
                            empNamesModel.setFullName(object.getString("fullName"));
                            dataList.add(empNamesModel);
                        }
                        // Example: a table of two rows gives dataList size 2 and an adapter with
                        // two items; an empty table clears the RecyclerView and shows the toast
                        // instead.
                        if (dataList.size() > 0) {
                            employeeListAdapter = new MgrVisitorListAdapter(activity, dataList);
                            rv_list.setAdapter(employeeListAdapter);
                            rv_list.setLayoutManager(new LinearLayoutManager(activity));
                            rv_list.setHasFixedSize(true);
                            employeeListAdapter.notifyDataSetChanged();
                            // Passes the full list so later searches always filter from all names,
                            // not from the last filtered result.
                            addTextListener(dataList);
                        } else {
                            rv_list.setAdapter(null);
                            Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                        }
                    } else if (response.contains("Message") && !response.equals("null")) {
                        showToast(response);
                    } else if (response.toString().equals("tokenexpired")) {
                        // The login screen replaces this one; finish keeps back navigation from
                        // returning to a list loaded with an expired token.
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    rv_list.setAdapter(null);
                    ShowAlertDialog(activity, "Attendance Report", "Unable to load records, please check your internet connection !!", false);
                }
                super.onPostExecute(aVoid);
            } catch (Exception e) {
                e.fillInStackTrace();
                // Parsing errors reach here after the dismiss above has already run, so this check
                // mainly covers failures that happen before it.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }
    /**
     * Each keystroke builds a fresh adapter from the matching names. The match is a
     * case-insensitive substring test on the full name: typing "RA" keeps "Ravi" and "Tara" but
     * drops "John". An empty query matches every name and restores the full list.
     */
    private void addTextListener(final ArrayList<MgrEmpNamesModel> data) {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //First we will get the search from editext
                String query = charSequence.toString().toLowerCase();
                //here we will create a new array as the search text
                final ArrayList<MgrEmpNamesModel> filterdNames = new ArrayList<>();
                for (MgrEmpNamesModel obj : data) {//data is the default data set
                    //lowercase helps in case insensitive search
                    //The search is checked on the name field
                    if (obj.getFullName().toLowerCase().contains(query)) {
                        filterdNames.add(obj);
                    }
                }
                //calling the adapter to reset the recyclerview
                MgrVisitorListAdapter newAdapter = new MgrVisitorListAdapter(activity, filterdNames);
                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                rv_list.setAdapter(newAdapter);
                newAdapter.notifyDataSetChanged();//let the data know
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
        });
    }

}

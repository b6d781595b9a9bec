/*
 * Shows the signed-in user's earlier check-in records in a searchable list. On create it reads a
 * token from the session and, if online, starts a background task that fetches the records over
 * HTTP with that token. The task parses a "table" JSON array into models on the UI thread and
 * binds them to the RecyclerView. Once records are shown, a text watcher on the search box
 * rebuilds the list from the full set on each edit. The token must be read before the task starts,
 * because the request sends it.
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
import com.lantarel.smarterp.adapters.ViewPreviousCheckInAdapter;
import com.lantarel.smarterp.models.ViewPreviousCheckinModel;
import com.lantarel.smarterp.models.ViewPreviousDutyModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreviousCheckInsActivity extends BaseActivity {

    Toolbar toolbar;
    RecyclerView rv_list;
    ViewPreviousDutyModel viewTrainingModel;
    SessionManager session;
    String token;
    /**
     * Replaced with a new list for each non-null response; the search filter keeps a reference to
     * the list it was given.
     */
    ArrayList<ViewPreviousCheckinModel> dataList;
    ViewPreviousCheckInAdapter previousCheckInAdapter;
    EditText search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_check_in);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView title = toolbar.findViewById(R.id.appBar_title);
        title.setText("View Field Reporting");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        rv_list = findViewById(R.id.rv_selfieAtten);
        search = findViewById(R.id.etSearch);

        // Runs before the task starts so that the request carries the token; if reading fails,
        // token stays null and the request goes out without one.
        sessionManager();
        if (isInternetWorking()) {

            new GetSelfieAtten().execute();

        } else {
            ShowAlertDialog(activity,
                    getString(R.string.NoInternetTitle),
                    getString(R.string.NoInternetDescription), false);
        }
    }

    /**
     * Reads the "token" entry from the stored user info; any exception is swallowed, leaving token
     * unset.
     */
    private void sessionManager() {

        try {
            session = new SessionManager(activity);
            HashMap<String, String> user = session.getUserInfo();
            token = (user.get("token"));

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Only the HTTP call runs on the worker thread; the reply is kept in the response field and
     * read in onPostExecute, where views can be touched.
     */
    private class GetSelfieAtten extends AsyncTask<String, String, Void> {

        final Utility util = new Utility(activity);
        final UrlClass urlClass = new UrlClass(activity);
        ProgressDialog progress;
        String response;


        @Override
        protected void onPreExecute() {

            // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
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
        protected Void doInBackground(String... param) throws NullPointerException {
            // Any exception leaves response null, which onPostExecute reports as a connectivity
            // failure.
            try {

                response = util.getHttpResponse(urlClass.getCheckInAttendance, token);

            } catch (Exception ignored) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void value) {
            try {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (response != null) {
                    dataList = new ArrayList<>();
                    viewTrainingModel = new ViewPreviousDutyModel();
                    // The text is sorted before parsing: a body containing "Message" is shown as a
                    // toast, "tokenexpired" sends the user to login, and other text is parsed as
                    // JSON. For example, "tokenexpired" fails this test and the next one, then
                    // matches the third. The literal "null" matches no branch, so only the
                    // dismissed dialog remains.
                    if (!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")) {

                        JSONObject jsonObject = new JSONObject(response);
                        // The reply must be an object whose "table" key holds an array; its string
                        // form is parsed again as a JSONArray.
                        String data = jsonObject.getString("table");
                        JSONArray jsonArray = new JSONArray(data);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getString throws if any of the four keys is missing, which abandons
                            // the whole list and falls to the catch below.
                            JSONObject obj = jsonArray.getJSONObject(i);
                            ViewPreviousCheckinModel viewTrainingModel = new ViewPreviousCheckinModel();
                            viewTrainingModel.setPunch_in(obj.getString("dateTimeIn"));
                            viewTrainingModel.setlocation(obj.getString("location"));
                            viewTrainingModel.setcheckInPhoto(obj.getString("inPhoto"));
                            viewTrainingModel.setCheckInRemarks(obj.getString("checkInRemarks"));
                            dataList.add(viewTrainingModel);
                        }
                        // An empty array clears the list and shows a toast instead.
                        if (dataList.size() > 0) {

                            previousCheckInAdapter = new ViewPreviousCheckInAdapter(activity, dataList);
                            previousCheckInAdapter.notifyDataSetChanged();
                            rv_list.setLayoutManager(new LinearLayoutManager(activity));
                            rv_list.setAdapter(previousCheckInAdapter);
                            rv_list.setHasFixedSize(true);
                            // The search box filters only after records load, so typing earlier
                            // changes nothing.
                            addTextListener(dataList);

                        } else {
                            rv_list.setAdapter(null);
                            Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                        }
                    } else if (response.contains("Message") && !response.equals("null")) {
                        showToast(response);

                    } else if (response.toString().equals("tokenexpired")) {
                        Intent i = new Intent(activity, LoginActivity.class);
                        startActivity(i);
                        finish();

                    }
                } else {
                    rv_list.setAdapter(null);
                    ShowAlertDialog(activity, "Attendance Report", "Unable to load records, please check your internet connection !!",
                            false);
                }


                super.onPostExecute(value);

            } catch (Exception e) {
                e.fillInStackTrace();
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }

    /**
     * Each edit filters the full list passed in, never an earlier filtered result, so deleting
     * characters widens the results again.
     */
    private void addTextListener(final ArrayList<ViewPreviousCheckinModel> dataList) {

        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Both sides are lower-cased for a case-insensitive match; empty text matches
                // every record, since contains("") is true.
                String data = s.toString().toLowerCase();

                ArrayList<ViewPreviousCheckinModel> filteredList = new ArrayList<>();


                for (ViewPreviousCheckinModel svm : dataList) {

                    // The else-if adds a record only once when both remarks and location match.
                    if (svm.getCheckInRemarks().toLowerCase().contains(data)) {
                        filteredList.add(svm);
                    } else if (svm.getlocation().toLowerCase().contains((data))) {
                        filteredList.add(svm);
                    }
                }

                // A new adapter and layout manager are built on each edit instead of updating the
                // existing adapter.
                ViewPreviousCheckInAdapter adapter = new ViewPreviousCheckInAdapter(activity, filteredList);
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

}

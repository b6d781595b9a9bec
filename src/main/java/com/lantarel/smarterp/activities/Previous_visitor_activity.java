/*
 * Shows the signed-in user's previous visitors in a list that a search box filters. onCreate reads
 * the session token and, only when a connection is up, starts the getVisitorDetails task. That
 * task's background step fetches the raw response with the token. Its main-thread step parses the
 * "table" array into models, binds them to the list, and only then attaches the search filter. The
 * response text picks the path: visitor rows, a server message shown as a toast, a return to login
 * when the token expired, or an alert when nothing came back.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.adapters.ViewPreviousVisitorAdapter;
import com.lantarel.smarterp.models.ViewPreviousVisitorsModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/* The signed-in user's previous visitors (VisitorActivity's menu); employee twin of Mgr_EmployeeVisitor */
public class Previous_visitor_activity extends BaseActivity {

    Toolbar toolbar;
    RecyclerView rv_list;
    /**
     * Rebuilt on each completed load, and it is the list handed to addTextListener, so search
     * always filters the rows of the latest bind.
     */
    ArrayList<ViewPreviousVisitorsModel> visitorList;
    ViewPreviousVisitorAdapter previousVisitorAdapter;
    EditText search;
    SessionManager session;
    /**
     * Bearer token read once by sessionManager before the request starts; it stays null if the
     * session lookup throws.
     */
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_previous_visitor);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView appBar_title = toolbar.findViewById(R.id.appBar_title);
        appBar_title.setText("Visitor Details");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        rv_list = findViewById(R.id.rv_visitor);
        search = findViewById(R.id.etSearch_visitor);

        // Must run before the task starts, because doInBackground sends the token read here.
        sessionManager();
        // Without a connection only the alert is shown and no request is made, so the list stays
        // empty and the search box never gets a listener.
        if (!isInternetWorking()) {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        } else {
            new getVisitorDetails().execute();
        }
    }

    /**
     * Pulls the token out of the stored user info; any exception is swallowed and token keeps its
     * earlier value, null on first run.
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
     * One-shot load: a blocking spinner while it runs, the HTTP call off the main thread, then
     * parsing and list binding back on the main thread.
     */
    private class getVisitorDetails extends AsyncTask<String, String, Void> {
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
                // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
                progress.setCancelable(false);
                progress.show();
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // Any failure is ignored and leaves response null, which onPostExecute treats as a
                // connection problem and answers with an alert.
                response = util.getHttpResponse(urlClass.getvisiter, token);
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (response != null) {
                    visitorList = new ArrayList<>();
                    // Only a body that has no "Message" and is neither the literal "null" nor
                    // "tokenexpired" is parsed as data. For example, a body {"table":[...]} is
                    // parsed, while "tokenexpired" goes to the login branch. A body that is
                    // exactly "null" matches no branch and shows nothing.
                    if (!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")) {
                        JSONObject jsonObject = new JSONObject(response);
                        // "table" is read as a string and then parsed again, so this accepts the
                        // array whether it arrives as nested JSON or as a JSON-encoded string.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("table"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            ViewPreviousVisitorsModel previousVisitorsModel = new ViewPreviousVisitorsModel();
                            // getInt and getString throw on a missing key. That sends the whole
                            // load into the catch below, so one malformed row leaves the list
                            // unbound.
                            previousVisitorsModel.setVisiterId(object.getInt("visitorId"));
                            previousVisitorsModel.setvisitorName(object.getString("visitorName"));
                            previousVisitorsModel.setvisitorAdd(object.getString("visitorAdd"));
                            previousVisitorsModel.setvisitorMobileNum(object.getString("visitorMobileNum"));
                            previousVisitorsModel.setclientSiteId(object.getString("clientSiteId"));
                            previousVisitorsModel.setclientSiteName(object.getString("clientSiteName"));
                            previousVisitorsModel.setwhomToVisit(object.getString("whomToVisit"));
                            previousVisitorsModel.setvisitInDate(object.getString("visitInDate"));
                            previousVisitorsModel.setvisitInTime(object.getString("visitInTime"));
                            previousVisitorsModel.setvisitOutDate(object.getString("visitOutDate"));
                            previousVisitorsModel.setvisitOutTime(object.getString("visitOutTime"));
                            previousVisitorsModel.setRemarks(object.getString("remarks"));
                            previousVisitorsModel.setFlatNo(object.getString("flatNumber"));
                            visitorList.add(previousVisitorsModel);
                        }
                        // An empty table clears any existing adapter and shows a toast instead of
                        // binding.
                        if (visitorList.size() > 0) {
                            previousVisitorAdapter = new ViewPreviousVisitorAdapter(activity, visitorList);
                            rv_list.setAdapter(previousVisitorAdapter);
                            rv_list.setLayoutManager(new LinearLayoutManager(activity));
                            rv_list.setHasFixedSize(true);
                            previousVisitorAdapter.notifyDataSetChanged();
                            // The filter is attached only after data is bound, so typing before
                            // the load finishes filters nothing.
                            addTextListener(visitorList);
                        } else {
                            rv_list.setAdapter(null);
                            Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                        }
                    } else if (response.contains("Message") && !response.equals("null")) {
                        showToast(response);
                    } else if (response.equals("tokenexpired")) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    rv_list.setAdapter(null);
                    ShowAlertDialog(activity, "Visitor Report", "Unable to load records, please check your internet connection !!", false);
                }
                super.onPostExecute(aVoid);
            } catch (Exception e) {
                // Parse errors are only logged; the user sees no message and the list keeps
                // whatever adapter it had.
                Log.i("JSONEXCEPTION", "##" + e.fillInStackTrace());
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }

    /**
     * On each text change, builds a new list of the rows in data whose person visited, visitor
     * name or site name contains the typed text, ignoring case, and shows it with a fresh adapter.
     * An empty query matches every row, so clearing the box restores the full list. For example,
     * typing "gate" keeps a row whose site name is "North Gate" even if the other two fields don't
     * match.
     */
    private void addTextListener(final ArrayList<ViewPreviousVisitorsModel> data) {
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String query = charSequence.toString().toLowerCase();
                final ArrayList<ViewPreviousVisitorsModel> filterdNames = new ArrayList<>();
                // The else-if chain adds a row at most once, even when several of its fields match
                // the query.
                for (ViewPreviousVisitorsModel obj : data) {
                    // the person visited, the visitor's name or the site's name
                    if (obj.GetwhomToVisit().toLowerCase().contains(query)) {
                        filterdNames.add(obj);
                    } else if (obj.GetvisitorName().toLowerCase().contains(query)) {
                        filterdNames.add(obj);
                    } else if (obj.GetclientSiteName().toLowerCase().contains(query)) {
                        filterdNames.add(obj);
                    }
                }
                // Each change builds a new adapter over the filtered copy; previousVisitorAdapter
                // and data are not changed.
                ViewPreviousVisitorAdapter newAdapter = new ViewPreviousVisitorAdapter(activity, filterdNames);
                rv_list.setLayoutManager(new LinearLayoutManager(activity));
                rv_list.setAdapter(newAdapter);
                newAdapter.notifyDataSetChanged();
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

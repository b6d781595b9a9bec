/*
 * Shows a manager's dashboard for one reporting user: six cards with counts of today's tasks,
 * missed tasks, leads, opportunities, closures and enquiries. Each card opens a matching activity
 * and passes that user's id as the "UserId" extra. When the view is built and a network is
 * connected, three POST requests go through the shared Volley queue, each with the session token
 * as a Bearer header and the reporting user id as a form field. One request fills the count
 * labels, and two replace the offline lead and opportunity tables with fresh server rows. The
 * swipeToRefresh flag is shared by all three response handlers, which reset it and stop the
 * refresh spinner on most of their paths.
 */
package com.lantarel.smarterp.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.Closed_leadsMgrActivity;
import com.lantarel.smarterp.activities.LeadsMgrActivity;
import com.lantarel.smarterp.activities.LoginActivity;
import com.lantarel.smarterp.activities.Mgr_EnquiryActivity;
import com.lantarel.smarterp.activities.Missed_TasksMgrActivity;
import com.lantarel.smarterp.activities.OpportunityMgrActivity;
import com.lantarel.smarterp.activities.TodoListMgrActivity;
import com.lantarel.smarterp.activities.VolleySingleton;
import com.lantarel.smarterp.databases.LeadDataOfflineDatabase;
import com.lantarel.smarterp.databases.OpportunityDataOfflineDatabase;
import com.lantarel.smarterp.models.Questions;
import com.lantarel.smarterp.models.RecentleadModel;
import com.lantarel.smarterp.models.allleadModel;
import com.lantarel.smarterp.models.allleadModel_opp;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class Todo_Mgr_fragment extends Fragment {

    UrlClass urlClass;
    CardView card_today_tasks, card_missed_tasks, card_leads, card_opportunity, card_closure, card_enquiry;
    TextView tv_todays_task, tv_missed, tv_leads, tv_opportunity, tv_closure, tv_todo_enquiry;
    SessionManager session;
    /**
     * Bearer token loaded from the session's user info by SessionManager(). The header builders
     * read this field only when Volley actually sends a request, so it has to be loaded before the
     * requests are queued.
     */
    String token;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True from a pull-to-refresh gesture until a response handler resets it. While it is true,
     * getTodoCounts skips its blocking progress dialog, and the handlers know they must stop the
     * spinner.
     */
    boolean swipeToRefresh = false;
    /**
     * Id of the user whose dashboard is shown. It is sent as the ReportingUserId form field on all
     * three requests and passed as the UserId extra to every card's activity.
     */
    String ReportingUserId;
    RecentleadModel recentleadModel;
    allleadModel allleadmodel;
    /**
     * Rebuilt as a new list by getAllLead on every non-null response. It holds one model per lead
     * row parsed from that response.
     */
    ArrayList<RecentleadModel> dataList;
    /**
     * Rebuilt as a new list by getAllOpportunity on every non-null response. It holds one model
     * per opportunity row parsed from that response.
     */
    ArrayList<allleadModel_opp> dataListOpp;
    RecyclerView rv_myFollowups;
    EditText etSearch;

    // the system recreates the fragment with this one; onCreate reads the reportee back from the arguments
    public Todo_Mgr_fragment() {
    }

    /**
     * Keeps the id in the field and also in the arguments bundle. The field alone would be lost
     * when the system rebuilds the fragment through the empty constructor, but the bundle
     * survives.
     */
    public Todo_Mgr_fragment(String ReportingUserId) {
        this.ReportingUserId = ReportingUserId;
        Bundle arguments = new Bundle();
        arguments.putString("ReportingUserId", ReportingUserId);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: arguments must have been set, as the one-argument constructor does. If
        // they were not, getArguments() returns null and this line throws.
        ReportingUserId = getArguments().getString("ReportingUserId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_main, container, false);

        if (Build.VERSION.SDK_INT >= 23) {
            // if on Android Marshmallow or above
            // then dark text also
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }

        card_today_tasks = rootView.findViewById(R.id.card_today_tasks);
        card_missed_tasks = rootView.findViewById(R.id.card_missed_tasks);
        card_leads = rootView.findViewById(R.id.card_leads);
        card_opportunity = rootView.findViewById(R.id.card_opportunity);
        card_closure = rootView.findViewById(R.id.card_closure);
        card_enquiry = rootView.findViewById(R.id.card_enquiry);

        tv_todays_task = rootView.findViewById(R.id.tv_todo_todaysTask);
        tv_missed = rootView.findViewById(R.id.tv_todo_missed_task);
        tv_leads = rootView.findViewById(R.id.tv_todo_leads);
        tv_opportunity = rootView.findViewById(R.id.tv_todo_opportunity);
        tv_closure = rootView.findViewById(R.id.tv_todo_closure);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_lead_count_dashboard);
        tv_todo_enquiry = rootView.findViewById(R.id.tv_todo_enquiry);

        // UrlClass supplies the endpoint fields used below: GetDashboardCountsMgr here and
        // GetOpportunityListMgr in getAllOpportunity. getAllLead builds its own UrlClass instance
        // instead.
        urlClass = new UrlClass(getActivity());
        session = new SessionManager(getActivity());
        // Must run before any request is queued, because every request's header builder reads
        // token.
        SessionManager();

        // With no connected network, only the alert is shown. No request is made, the labels keep
        // their layout text, and the offline tables are left as they were.
        if (!isInternetWorking()) {
            ShowAlertDialog(getActivity(), getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        } else {
            // The three requests are independent and may finish in any order. Each handler writes
            // only its own labels or its own offline table, so none depends on another having
            // finished.
            getTodoCounts();
            getAllLead();
            getAllOpportunity();
        }

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull refetches only the counts, not the lead or opportunity tables.
                        // Setting the flag makes getTodoCounts skip its dialog and makes its
                        // handlers stop this spinner when the response or error arrives.
                        swipeRefreshLayout.setRefreshing(true);
                        Log.i("SwipeRefresh ", " executed");
                        swipeToRefresh = true;
                        getTodoCounts();
                    }
                }
        );

        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        // Every card follows the same pattern: it opens its own manager activity and passes
        // ReportingUserId under the "UserId" key, so the target screen shows the same user's data.
        card_today_tasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), TodoListMgrActivity.class);
                i.putExtra("UserId", ReportingUserId);
                startActivity(i);
            }
        });

        card_missed_tasks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), Missed_TasksMgrActivity.class);
                i.putExtra("UserId", ReportingUserId);
                startActivity(i);
            }
        });

        card_opportunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), OpportunityMgrActivity.class);
                i.putExtra("UserId", ReportingUserId);
                startActivity(i);
            }
        });

        card_enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), Mgr_EnquiryActivity.class);
                i.putExtra("UserId", ReportingUserId);
                startActivity(i);
            }
        });

        card_leads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), LeadsMgrActivity.class);
                i.putExtra("UserId", ReportingUserId);
                startActivity(i);
            }
        });

        card_closure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), Closed_leadsMgrActivity.class);
                i.putExtra("UserId", ReportingUserId);
                startActivity(i);
            }
        });

        return rootView;
    }

    /**
     * Shows a one-button alert. A true status shows the success icon, false shows the fail icon,
     * and null leaves the dialog with no icon. The OK listener does nothing, so pressing the
     * button only closes the dialog, which AlertDialog buttons do by default.
     */
    public void ShowAlertDialog(Context con, String title, String description, Boolean status) {
        AlertDialog dialog = new AlertDialog.Builder(con).create();
        dialog.setTitle(title);
        dialog.setMessage(description);
        if (status != null) {
            dialog.setIcon((status) ? R.drawable.success : R.drawable.fail);
        }
        dialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        dialog.show();
    }

    /**
     * Fetches the six dashboard counts for ReportingUserId and writes them into the card labels.
     * The response must be a JSON object whose "table" field holds a JSON array encoded as a
     * string. Every row overwrites all six labels, so with several rows the last row's values are
     * shown. The blocking spinner appears only on a normal load; all handler paths dismiss it if
     * it is showing.
     */
    public void getTodoCounts() {

        // Created even during a refresh so the handlers can always call isShowing() on it. During
        // a refresh it is never shown, and that check simply returns false.
        final ProgressDialog dialog = new ProgressDialog(getActivity());

        if (!swipeToRefresh) {

            dialog.setTitle("loading...");
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCancelable(false);
            dialog.show();
        }

        StringRequest volleyRequest = new StringRequest(Request.Method.POST, urlClass.GetDashboardCountsMgr, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                Log.i("Todo", "success " + response);
                try {
                    if (response != null) {
                        if (dialog != null) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        // The server may answer with the literal text "null". That text is not
                        // parsed; it is shown in a toast as " null" and the spinner is stopped.
                        if (!response.equals("null")) {
                            JSONObject jsonObj = new JSONObject(response);
                            // The table value is read as a string and parsed a second time into an
                            // array. For example, {"table":"[{\"tdTask\":\"3\",...}]"} gives a
                            // one-row array whose tdTask value 3 goes to the today's tasks label.
                            String jsonTableString = jsonObj.getString("table");

                            JSONArray jsonArr = new JSONArray(jsonTableString);
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonObj1 = jsonArr.getJSONObject(i);
                                final Questions countModel = new Questions();
                                // getString throws if any of the six keys is missing. The
                                // exception jumps to the catch block, which dismisses the dialog
                                // and shows the server-error toast, and labels set before the
                                // missing key keep their new text.
                                tv_todays_task.setText(jsonObj1.getString("tdTask"));
                                tv_missed.setText(jsonObj1.getString("msdTask"));
                                tv_leads.setText(jsonObj1.getString("ldCount"));
                                tv_opportunity.setText(jsonObj1.getString("optCount"));
                                tv_closure.setText(jsonObj1.getString("clCount"));
                                tv_todo_enquiry.setText(jsonObj1.getString("tdEnquiry"));

                                if (swipeToRefresh == true) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh = false;

                                }
                            }
                            // Also covers an empty table. In that case the loop body never runs,
                            // the labels are unchanged, and only the spinner and dialog are
                            // cleared.
                            if (swipeToRefresh == true) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh = false;

                            }

                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }

                        } else {
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }

                            Toast.makeText(getActivity(), " " + response, Toast.LENGTH_SHORT).show();

                            if (swipeToRefresh == true) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh = false;

                            }
                        }
                    }

                } catch (Exception ex) {
                    ex.fillInStackTrace();
                    Toast.makeText(getActivity(), "Server Error, Please Try Again sometimes..!!", Toast.LENGTH_SHORT).show();
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Do something when error occurred
                Log.i("Todo", "Error " + error);
                // Volley failures land here, including the ten-second timeout set below. The user
                // sees a toast, and both the dialog and the refresh spinner are cleared.
                Toast.makeText(getActivity(), "Server Error, Please Try Again sometimes..!!", Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                if (swipeToRefresh == true) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeToRefresh = false;
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Volley builds the headers when it sends the request, so the header uses token as
                // it is at that moment. String concatenation turns a null token into the text
                // "Bearer null".
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body, so the request carries one field.
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("ReportingUserId", ReportingUserId);
                return parameters;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(volleyRequest);
        // A ten-second socket timeout, zero retries and a backoff multiplier of 1. A slow request
        // therefore fails once after ten seconds and is not sent again.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));

    }

    /**
     * Downloads the recent leads for ReportingUserId and replaces the whole offline lead table
     * with them, collecting the parsed models in dataList as well. The body is checked as text
     * before parsing: a body containing "Message" is treated as a server notice, the exact text
     * "tokenexpired" sends the user to login, and "null" matches none of the branches and is
     * ignored. It is called only on the first load, never on pull-to-refresh.
     */
    public void getAllLead() {
        final Utility utils = new Utility(getActivity());
        UrlClass Url = new UrlClass(getActivity());
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        final LeadDataOfflineDatabase leadsOffline;

        leadsOffline = new LeadDataOfflineDatabase(getActivity());
        StringRequest volleyRequest = new StringRequest(Request.Method.POST, Url.GetRecentLeadsMgr, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                Log.i("VolleySelfieAttendance ", " Response" + response);
                try {
                    if (response != null) {
                        // Reset on every non-null response, including notice and expired-token
                        // responses. Those paths therefore leave dataList empty rather than
                        // holding the previous rows.
                        dataList = new ArrayList<RecentleadModel>();
                        recentleadModel = new RecentleadModel();

                        if (!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")) {
                            // The table is cleared before any parsing begins. If getString throws
                            // on a later row, the catch swallows it, and the table is left holding
                            // only the rows inserted before that failure.
                            leadsOffline.open();
                            leadsOffline.deleteAllRecords();
                            leadsOffline.close();

                            JSONObject jsonObj1 = new JSONObject(response);
                            String jsonTableString1 = jsonObj1.getString("table");

                            JSONArray jsonReportsArray = new JSONArray(jsonTableString1);

                            for (int k = 0; k < jsonReportsArray.length(); k++) {
                                JSONObject jsonObj2 = jsonReportsArray.getJSONObject(k);
                                // A new model is made for each row. This local variable shadows
                                // the recentleadModel field, so the field keeps the empty model
                                // created above.
                                final RecentleadModel recentleadModel = new RecentleadModel();
                                // Every key is read with getString, which throws on a missing key.
                                // One absent field in any row therefore stops parsing of that row
                                // and all rows after it.
                                recentleadModel.setContactPerson(jsonObj2.getString("contactPerson"));
                                recentleadModel.setleadstatus(jsonObj2.getString("leadStatusName"));
                                recentleadModel.setRecentClientName(jsonObj2.getString("clientName"));
                                recentleadModel.setEmployeeCode(jsonObj2.getString("employeeCode"));
                                recentleadModel.setProposalDate(jsonObj2.getString("proposalDate"));
                                recentleadModel.setLeadDate(jsonObj2.getString("createdAt"));
                                recentleadModel.setrecentleadloc(jsonObj2.getString("area"));
                                recentleadModel.setrecentleadamt(jsonObj2.getString("businessAmount"));
                                recentleadModel.setrecentleadphone(jsonObj2.getString("mobile"));
                                recentleadModel.setrecentleaddesignation(jsonObj2.getString("designation"));
                                recentleadModel.setrecentleadtelephone(jsonObj2.getString("telephone"));
                                recentleadModel.setrecentleadsourcevalue(jsonObj2.getString("leadSourceName"));
                                recentleadModel.setrecentleadsourceid(jsonObj2.getString("leadSourceId"));
                                recentleadModel.setrecentleadstagevalue(jsonObj2.getString("leadStageName"));
                                recentleadModel.setrecentleadstageid(jsonObj2.getString("leadStageId"));
                                recentleadModel.setrecentleadaddress(jsonObj2.getString("address"));
                                recentleadModel.setrecentleadpincode(jsonObj2.getString("pincode"));
                                recentleadModel.setrecentleadcityvalue(jsonObj2.getString("cityName"));
                                recentleadModel.setrecentleadcityid(jsonObj2.getString("cityId"));
                                recentleadModel.setrecentleadrenewalDate(jsonObj2.getString("renewalDate"));
                                recentleadModel.setrecentleadcompanySize(jsonObj2.getString("companySize"));
                                recentleadModel.setrecentleadindustryType(jsonObj2.getString("industryName"));
                                recentleadModel.setrecentleadindustrytypeid(jsonObj2.getString("industryTypeId"));
                                recentleadModel.setrecentleadwebsite(jsonObj2.getString("website"));
                                recentleadModel.setrecentleadbuddyAccompanied(jsonObj2.getString("buddyAccompanied"));
                                recentleadModel.setrecentleadcurrentVendor(jsonObj2.getString("currentVendor"));
                                recentleadModel.setrecentleadremark(jsonObj2.getString("remark"));
                                recentleadModel.setrecentleadcompanyProfileDate(jsonObj2.getString("companyProfileDate"));
                                recentleadModel.setrecentleadexpectedClosureDate(jsonObj2.getString("expectedClosureDate"));
                                recentleadModel.setrecentleadAssignedTo(jsonObj2.getString("assignName"));
                                recentleadModel.setrecentleadassignedtoid(jsonObj2.getString("assingTo"));
                                recentleadModel.setrecentleadstatusid(jsonObj2.getString("leadStatusId"));
                                recentleadModel.setrecentleadid(jsonObj2.getString("leadId"));
                                recentleadModel.setrecentleademail(jsonObj2.getString("email"));

                                // The database is opened and closed around each single insert.
                                // insertRecord's arguments follow the table's column order, which
                                // differs from the order the setters run in above. For example,
                                // the lead id comes first and the client name second.
                                leadsOffline.open();
                                leadsOffline.insertRecord(recentleadModel.getrecentleadid(),
                                        recentleadModel.getRecentClientName(),
                                        recentleadModel.getleadstatus(),
                                        recentleadModel.getrecentleadstatusid(),
                                        recentleadModel.getContactPerson(),
                                        recentleadModel.getrecentleadphone(),
                                        recentleadModel.getrecentleademail(),
                                        recentleadModel.getrecentleaddesignation(),
                                        recentleadModel.getrecentleadtelephone(),
                                        recentleadModel.getrecentleadsourcevalue(),
                                        recentleadModel.getrecentleadsourceid(),
                                        recentleadModel.getrecentleadstagevalue(),
                                        recentleadModel.getrecentleadstageid(),
                                        recentleadModel.getrecentleadaddress(),
                                        recentleadModel.getrecentleadloc(),
                                        recentleadModel.getrecentleadpincode(),
                                        recentleadModel.getrecentleadcityvalue(),
                                        recentleadModel.getrecentleadcityid(),
                                        recentleadModel.getrecentleadrenewalDate(),
                                        recentleadModel.getrecentleadcompanySize(),
                                        recentleadModel.getrecentleadindustryType(),
                                        recentleadModel.getrecentleadindustrytypeid(),
                                        recentleadModel.getrecentleadwebsite(),
                                        recentleadModel.getrecentleadamt(),
                                        recentleadModel.getrecentleadbuddyAccompanied(),
                                        recentleadModel.getrecentleadcurrentVendor(),
                                        recentleadModel.getrecentleadremark(),
                                        recentleadModel.getProposalDate(),
                                        recentleadModel.getrecentleadcompanyProfileDate(),
                                        recentleadModel.getrecentleadexpectedClosureDate(),
                                        recentleadModel.getrecentleadAssignedTo(),
                                        recentleadModel.getrecentleadassignedtoid());
                                leadsOffline.close();

                                dataList.add(recentleadModel);
                            }

                            // The spinner resets in this handler matter only if a refresh started
                            // while this request was in flight, because pull-to-refresh does not
                            // call getAllLead itself.
                            if (dataList.size() <= 0) {
                                if (swipeToRefresh == true) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh = false;

                                }
                            }

                        } else if (response.contains("Message") && !response.equals("null")) {
                            if (swipeToRefresh == true) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh = false;

                            }
                        } else if (response.toString().equals("tokenexpired")) {
                            // An expired token opens LoginActivity and finishes the host activity.
                            // requireNonNull throws if the fragment is no longer attached, and the
                            // surrounding catch then swallows that exception.
                            Intent i = new Intent(getActivity(), LoginActivity.class);
                            startActivity(i);
                            Objects.requireNonNull(getActivity()).finish();
                        }


                    } else {
                        if (swipeToRefresh == true) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh = false;

                        }
                        // Reached only when Volley hands over a null body. The user sees an alert
                        // with the fail icon.
                        ShowAlertDialog(getActivity(), "Lead Report", "Unable to load records, please check your internet connection !!", false);
                    }
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Do something when error occurred
                Log.i("ErrorSelfieAttendance ", "Response" + error);

                // Errors here only stop the spinner and log the error. No message is shown, and
                // the offline lead table stays as it was.
                if (swipeToRefresh == true) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeToRefresh = false;
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> params = new ArrayMap<>();
                params.put("Action", "4");
                params.put("ReportingUserId", ReportingUserId);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(volleyRequest);
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
    }

    /**
     * Does for the opportunity list what getAllLead does for leads. It uses the same text checks
     * on the body, the same wipe-then-insert of its offline table with one open, insert and close
     * per row, and the same redirect on an expired token. It is also called only on the first
     * load.
     */
    public void getAllOpportunity() {
        final OpportunityDataOfflineDatabase opportunityDataOfflineDatabase;
        opportunityDataOfflineDatabase = new OpportunityDataOfflineDatabase(getActivity());

        StringRequest volleyRequest = new StringRequest(Request.Method.POST, urlClass.GetOpportunityListMgr, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                Log.i("OppAll ", "success " + response);
                try {
                    if (response != null) {

                        dataListOpp = new ArrayList<allleadModel_opp>();
                        allleadmodel = new allleadModel();

                        if (!response.contains("Message") && !response.equals("null") && !response.equals("tokenexpired")) {

                            // As in getAllLead, the table is emptied before parsing. A failing row
                            // leaves only the rows inserted before it.
                            opportunityDataOfflineDatabase.open();
                            opportunityDataOfflineDatabase.deleteAllRecords();
                            opportunityDataOfflineDatabase.close();

                            JSONObject jsonObj1 = new JSONObject(response);
                            String jsonTableString1 = jsonObj1.getString("table");

                            JSONArray jsonReportsArray = new JSONArray(jsonTableString1);

                            for (int k = 0; k < jsonReportsArray.length(); k++) {
                                JSONObject jsonObj2 = jsonReportsArray.getJSONObject(k);
                                final allleadModel_opp allleadOppmodel = new allleadModel_opp();

                                // The server's contactNo value is stored through setLeadName.
                                // getLeadName later writes it into the insert position that holds
                                // the contact person in the lead table.
                                allleadOppmodel.setLeadName(jsonObj2.getString("contactNo"));
                                allleadOppmodel.setallleadcompany(jsonObj2.getString("clientName"));
                                allleadOppmodel.setLeadAmount(jsonObj2.getString("businessAmount"));
                                allleadOppmodel.setLeadStage(jsonObj2.getString("leadStageName"));
                                allleadOppmodel.setallleaddate(jsonObj2.getString("createdAt"));
                                allleadOppmodel.setallleadloc(jsonObj2.getString("area"));
                                allleadOppmodel.setEmployeeCode(jsonObj2.getString("employeeCode"));
                                allleadOppmodel.setallleadid(jsonObj2.getString("leadId"));
                                allleadOppmodel.setallleadcompid(jsonObj2.getString("compId"));
                                allleadOppmodel.setallleaduserid(jsonObj2.getString("userId"));
                                allleadOppmodel.setallleadsourceid(jsonObj2.getString("leadSourceId"));
                                allleadOppmodel.setallleadstatusid(jsonObj2.getString("leadStatusId"));
                                allleadOppmodel.setallleadstageid(jsonObj2.getString("leadStageId"));
                                allleadOppmodel.setallleadindustrytypeid(jsonObj2.getString("industryTypeId"));
                                allleadOppmodel.setIndustryName(jsonObj2.getString("industryName"));
                                allleadOppmodel.setallleaddesignation(jsonObj2.getString("designation"));
                                allleadOppmodel.setallleademail(jsonObj2.getString("email"));
                                allleadOppmodel.setallleadmobile(jsonObj2.getString("mobile"));
                                allleadOppmodel.setallleadtelephone(jsonObj2.getString("telephone"));
                                allleadOppmodel.setallleadaddress(jsonObj2.getString("address"));
                                allleadOppmodel.setallleadpincode(jsonObj2.getString("pincode"));
                                allleadOppmodel.setallleadcityid(jsonObj2.getString("cityId"));
                                allleadOppmodel.setCityName(jsonObj2.getString("cityName"));
                                allleadOppmodel.setallleadassignto(jsonObj2.getString("assignName"));
                                allleadOppmodel.setallleadbuddyaccom(jsonObj2.getString("buddyAccompanied"));
                                allleadOppmodel.setallleadcurrentvendor(jsonObj2.getString("currentVendor"));
                                allleadOppmodel.setallleadcompsize(jsonObj2.getString("companySize"));
                                allleadOppmodel.setallleadremark(jsonObj2.getString("remark"));
                                allleadOppmodel.setallleadwebsite(jsonObj2.getString("website"));
                                allleadOppmodel.setallleadrenewaldate(jsonObj2.getString("renewalDate"));
                                allleadOppmodel.setallleadproposaldate(jsonObj2.getString("proposalDate"));
                                allleadOppmodel.setallleadexptclosuredate(jsonObj2.getString("expectedClosureDate"));
                                allleadOppmodel.setallleadcompprofile(jsonObj2.getString("companyProfileDate"));
                                allleadOppmodel.setallleadcreatedby(jsonObj2.getString("createdBy"));
                                allleadOppmodel.setallleadmodifiedat(jsonObj2.getString("modifiedAt"));
                                allleadOppmodel.setallleadmodifiedby(jsonObj2.getString("modifiedBy"));
                                // The opportunity name, value and flag fields are set on the model
                                // but have no position in the insert below. They reach only
                                // dataListOpp.
                                allleadOppmodel.setallleadoppvalue(jsonObj2.getString("opportunityValue"));
                                allleadOppmodel.setallleadoppname(jsonObj2.getString("opportunityName"));
                                allleadOppmodel.setallleadisopp(jsonObj2.getString("isOpportunity"));
                                allleadOppmodel.setallleadsourcename(jsonObj2.getString("leadSourceName"));
                                allleadOppmodel.setallleadstatusname(jsonObj2.getString("leadStatusName"));

                                opportunityDataOfflineDatabase.open();
                                // Arguments follow the same column order as the lead insert in
                                // getAllLead, position by position: id, company, status name,
                                // status id, contact, mobile, and so on through the assignee.
                                opportunityDataOfflineDatabase.insertRecord(allleadOppmodel.getallleadid(),
                                        allleadOppmodel.getallleadcompany(),
                                        allleadOppmodel.getallleadstatusname(),
                                        allleadOppmodel.getallleadstatusid(),
                                        allleadOppmodel.getLeadName(),
                                        allleadOppmodel.getallleadmobile(),
                                        allleadOppmodel.getallleademail(),
                                        allleadOppmodel.getallleaddesignation(),
                                        allleadOppmodel.getallleadtelephone(),
                                        allleadOppmodel.getallleadsourcename(),
                                        allleadOppmodel.getallleadsourceid(),
                                        allleadOppmodel.getLeadStage(),
                                        allleadOppmodel.getallleadstageid(),
                                        allleadOppmodel.getallleadaddress(),
                                        allleadOppmodel.getallleadloc(),
                                        allleadOppmodel.getallleadpincode(),
                                        allleadOppmodel.getCityName(),
                                        allleadOppmodel.getallleadcityid(),
                                        allleadOppmodel.getallleadrenewaldate(),
                                        allleadOppmodel.getallleadcompsize(),
                                        allleadOppmodel.getIndustryName(),
                                        allleadOppmodel.getallleadindustrytypeid(),
                                        allleadOppmodel.getallleadwebsite(),
                                        allleadOppmodel.getLeadAmount(),
                                        allleadOppmodel.getallleadbuddyaccom(),
                                        allleadOppmodel.getallleadcurrentvendor(),
                                        allleadOppmodel.getallleadremark(),
                                        allleadOppmodel.getallleadproposaldate(),
                                        allleadOppmodel.getallleadcompprofile(),
                                        allleadOppmodel.getallleadexptclosuredate(),
                                        allleadOppmodel.getallleadassignedto(),
                                        allleadOppmodel.getallleadassignedto());
                                opportunityDataOfflineDatabase.close();

                                dataListOpp.add(allleadOppmodel);
                            }

                            if (dataList.size() > 0) {

                                if (swipeToRefresh == true) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh = false;

                                }
                            } else {
                                if (swipeToRefresh == true) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeToRefresh = false;

                                }
                            }

                        } else if (response.contains("Message") && !response.equals("null")) {
                            // A notice body only stops the spinner. The opportunity table is left
                            // as it was, because it is cleared only in the success branch.
                            if (swipeToRefresh == true) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh = false;

                            }
                        } else if (response.toString().equals("tokenexpired")) {
                            // Unlike getAllLead, this branch stops the spinner before leaving for
                            // the login screen.
                            if (swipeToRefresh == true) {
                                swipeRefreshLayout.setRefreshing(false);
                                swipeToRefresh = false;

                            }
                            Intent i = new Intent(getActivity(), LoginActivity.class);
                            startActivity(i);
                            Objects.requireNonNull(getActivity()).finish();
                        }


                    } else {
                        if (swipeToRefresh == true) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeToRefresh = false;
                        }
                        // Shown only for a null body, with the fail icon, and after the spinner
                        // has been stopped.
                        ShowAlertDialog(getActivity(), "Attendance Report", "Unable to load records, please check your internet connection !!", false);
                    }
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Do something when error occurred
                Log.i("OppAll ", "error " + error);

                // Errors only stop the spinner and log the error. The offline opportunity table is
                // left untouched.
                if (swipeToRefresh == true) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeToRefresh = false;
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("ACTION", "ALL");
                // Sent alongside the fixed ACTION field as the form body. Both values are read
                // when Volley sends the request.
                parameters.put("ReportingUserId", ReportingUserId);

                return parameters;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(volleyRequest);
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
    }

    /**
     * Loads the bearer token from the session's stored user info into the token field. If reading
     * the session throws, the exception is dropped and token keeps its previous value, which is
     * null on first use. A stored entry that is missing gives null as well.
     */
    private void SessionManager() {
        try {
            session = new SessionManager(getActivity());
            token = (String) session.getUserInfo().get("token");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

    }

    /**
     * Public entry point for the connectivity check. onCreateView uses it to decide whether to
     * send any request at all.
     */
    public boolean isInternetWorking() {
        return isconnected();
    }

    /**
     * Returns true as soon as any network the system reports is in the CONNECTED state. A detached
     * fragment with no activity, a missing ConnectivityManager or a null network list all give
     * false. A true result only means a network is up; it says nothing about whether the server
     * answers.
     */
    boolean isconnected() {
        if (getActivity() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                if (info != null) {
                    for (NetworkInfo network : info) {
                        if (network.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;

    }

    /**
     * Reloads the token every time the fragment starts. Requests made later, such as the counts
     * request on pull-to-refresh, then use the token stored at the most recent start.
     */
    @Override
    public void onStart() {
        super.onStart();
        SessionManager();
    }
}

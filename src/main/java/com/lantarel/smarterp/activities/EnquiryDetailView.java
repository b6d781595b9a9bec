/*
 * Displays one enquiry: the id from the launching intent is posted to the enquiry-by-id service,
 * and the reply fills the text views and the fields that the edit menu and the two lookup tasks
 * read later. Once that reply is parsed, two AsyncTasks fetch the assignee list and the
 * lead-source list off the main thread and turn the stored assignTo and sourceId values into
 * display names. The options menu either posts a convert-to-lead request and moves to the Leads
 * screen, or hands the loaded fields to AddEnquiryActivity for editing. A bearer token read from
 * SessionManager is attached to every request. A broadcast with the action Finish_EnquiryDetail
 * closes the screen from outside.
 */
package com.lantarel.smarterp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.AssignToModel;
import com.lantarel.smarterp.models.DesignationModel;
import com.lantarel.smarterp.models.LeadSource;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail screen for one enquiry. Its String fields double as the cache of the last loaded enquiry,
 * so they hold null until the details reply has been parsed.
 */
public class EnquiryDetailView extends BaseActivity {

    FrameLayout container;
    SessionManager session;
    private FloatingActionButton fabSettings;
    private LinearLayout layoutFabSave;
    Toolbar toolbar;
    TextView tv_leadstatus, tv_businessamt, tv_enquiry_detail_company_name, username_textview,leaddatetxtview, companyname;
    /**
     * Detail views filled by getEnquiryDetails. The assign-to and lead-source views are the
     * exception: they wait for the two lookup tasks to map ids to names.
     */
    TextView tv_enquiry_detail_view_contact_name,tv_detail_view_designation, tv_enquiry_detail_view_mobile,
    tv_enquiry_detail_view, tv_enquiry_detail_view_location, tv_enquiry_detail_view_status,
            tv_enquiry_detail_view_enq_date, tv_enquiry_detail_view_exp_closure_date,
            tv_enquiry_detail_view_lead_source, tv_enquiry_detail_company_remark,
            tv_enquiry_detail_company_assign_to;
    private static final String TAG = "EnquiryDetailView";
    /**
     * Created and registered in onCreate and unregistered in onDestroy. Any broadcast with the
     * Finish_EnquiryDetail action simply finishes this activity.
     */
    BroadcastReceiver receiver;
    FloatingActionButton fab;
    /**
     * enquiryId and module come from the intent extras, and a module equal to TeamView suppresses
     * the options menu. token is the bearer value sent in the Authorization header.
     */
    String token, enquiryId, module;
    /**
     * Raw enquiry values from the last details reply, with JSON nulls replaced by '-'. The edit
     * menu forwards them unchanged, and the lookup tasks match against assignTo and sourceId.
     */
    String companyName, contactName, designation, email, mobile, location, remarks, assignTo,
            statusId, sourceId, enquiryDate, closureDate, isConvertedToLead;
    /**
     * Tracks whether the FAB sub-menu is open; only openSubMenusFab and closeSubMenusFab change
     * it.
     */
    private boolean fabExpanded = false;
    /**
     * assignToList is recreated on each run of assignToSpinnerAsync and gets one id/name pair per
     * entry of the assignee reply.
     */
    private List<AssignToModel> assignToList, assignToIDLIST;
    /**
     * sourceList is recreated on each run of sourceSpinnerAsync and is filled from the table rows
     * of the lead-source reply.
     */
    private List<LeadSource> sourceList, sourceIDLIST;
    /**
     * Scratch values written for each parsed entry, so after the loop they hold the last entry's
     * id and name.
     */
    private String assignedToID = "", assignedToName = "";
    /**
     * Same role for lead sources: they end up holding the last parsed leadSourceId and
     * leadSourceName.
     */
    private String sourceID = "", sourceName = "";
    private ArrayAdapter<AssignToModel> assignToAdapter;
    private ArrayAdapter<LeadSource> sourceAdapter;
    /**
     * statusArray is indexed directly by the numeric statusId, so id 1 shows Open, 2 Close and 3
     * Cancelled, and index 0 is the placeholder. statusArrayID lists the matching ids by position.
     */
    String[] statusArray,statusArrayID;
    ImageView lead_status_icon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enquiry_detailview_activity);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        lead_status_icon = (ImageView) findViewById(R.id.lead_stat_icon);
        tv_leadstatus = (TextView) findViewById(R.id.lead_stat_txt);
        tv_businessamt = (TextView) findViewById(R.id.business_amt_txt);
        tv_enquiry_detail_company_name = (TextView) findViewById(R.id.tv_enquiry_detail_company_name);
        username_textview = (TextView) findViewById(R.id.username_textview);
        leaddatetxtview = (TextView) findViewById(R.id.leaddatetxtview);
        layoutFabSave = (LinearLayout) findViewById(R.id.layoutFabSave);
        container = (FrameLayout) findViewById(R.id.fragment_container);

        tv_enquiry_detail_view_contact_name = (TextView) findViewById(R.id.tv_enquiry_detail_view_contact_name);
        tv_detail_view_designation=(TextView)findViewById(R.id.tv_detail_view_designation);
        tv_enquiry_detail_view_mobile = (TextView) findViewById(R.id.tv_enquiry_detail_view_mobile);
        tv_enquiry_detail_view = (TextView) findViewById(R.id.tv_enquiry_detail_view);
        tv_enquiry_detail_view_location = (TextView) findViewById(R.id.tv_enquiry_detail_view_location);
        tv_enquiry_detail_company_remark = (TextView) findViewById(R.id.tv_enquiry_detail_company_remark);
        tv_enquiry_detail_company_assign_to = (TextView) findViewById(R.id.tv_enquiry_detail_company_assign_to);
        tv_enquiry_detail_view_status = (TextView) findViewById(R.id.tv_enquiry_detail_view_status);
        tv_enquiry_detail_view_lead_source = (TextView) findViewById(R.id.tv_enquiry_detail_view_lead_source);
        tv_enquiry_detail_view_enq_date = (TextView) findViewById(R.id.tv_enquiry_detail_view_enq_date);
        tv_enquiry_detail_view_exp_closure_date = (TextView) findViewById(R.id.tv_enquiry_detail_view_exp_closure_date);

        // The custom title view inside the toolbar replaces the default title, so the built-in
        // title is hidden while the up arrow stays.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView textView = (TextView) toolbar.findViewById(R.id.appBar_title);
        textView.setText("Enquiry Details");


        // Light status-bar icons need API 23 (M); older versions keep the default style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Loads the token before the details request is built, because getHeaders reads it when
        // the request is sent.
        SessionManager();

        Bundle b = getIntent().getExtras();
        // Without extras no request is made, and the views keep their layout text.
        if (b != null) {
            enquiryId = b.getString("enquiryId", "");
            module = b.getString("module", "");
            // Volley delivers the reply on the main thread only after onCreate returns, so
            // statusArray below is already set when the parse indexes into it.
            getEnquiryDetails(enquiryId);

        }

        statusArray = new String[]{"---Select status---", "Open", "Close", "Cancelled"};
        statusArrayID = new String[]{"0", "1", "2", "3"};
        receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("Finish_EnquiryDetail");
        // Registered here and released in onDestroy, so the receiver lives exactly as long as the
        // activity.
        registerReceiver(receiver, filter);

    }

    //inflated the menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Screens opened from the team view get no convert or edit items. Returning true keeps the
        // menu enabled even when nothing was inflated.
        if (!module.equals("TeamView")) {
            getMenuInflater().inflate(R.menu.recentview_lead, menu);
        }
        return true;
    }


    //function called when options menu item is pressed
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Conversion starts only from the Yes button, and No just dismisses the dialog. The menu
        // event is consumed either way.
        if (id == R.id.lead_convert) {
            try {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Alert!");
                builder.setMessage("Convert Enquiry to Lead?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        convertEnquiryToLead();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (id == R.id.recent_leadedit) {
            try {
                // Sends the values cached from the last details reply. Before that reply arrives
                // they are null, and values that came back as JSON null travel as '-'.
                Intent intent = new Intent(getApplicationContext(), AddEnquiryActivity.class);
                intent.putExtra("Action", "Edit");
                intent.putExtra("enquiryId", enquiryId);
                intent.putExtra("companyName", companyName);
                intent.putExtra("contactName", contactName);
                intent.putExtra("designation", designation);
                intent.putExtra("email", email);
                intent.putExtra("mobile", mobile);
                intent.putExtra("location", location);
                intent.putExtra("remarks", remarks);
                intent.putExtra("assignTo", assignTo);
                intent.putExtra("statusId", statusId);
                intent.putExtra("sourceId", sourceId);
                intent.putExtra("enquiryDate", enquiryDate);
                intent.putExtra("closureDate", closureDate);
                startActivity(intent);
                // Slide animation in which the new screen enters from the right and this one
                // leaves to the left.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts EnquiryId with the bearer token to the convert-to-lead service. Success means the
     * reply contains the text Success; a toast is then shown and, 2000 ms later, Leads opens with
     * From=Enquiry and this screen finishes. Any other reply or a network error is only logged, so
     * the user sees no change.
     */
    private void convertEnquiryToLead() {
        final UrlClass uc = new UrlClass(this);
        final StringRequest strrequest = new StringRequest(Request.Method.POST, uc.convertToLead,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "onResponse: success " + response);
                        if (response != null) {
                            if (response.contains("Success")) {
                                showToast("Enquiry converted to lead successfully!");
                                // The delay lets the toast be read before navigation. The Handler
                                // is created on the main thread, where Volley delivers replies, so
                                // the runnable also runs there.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        Intent i = new Intent(EnquiryDetailView.this, Leads.class);
                                        i.putExtra("From", "Enquiry");
                                        // If a Leads screen is already in the back stack,
                                        // CLEAR_TOP closes the screens above it instead of
                                        // stacking a new copy on top.
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                        finish();
                                    }
                                }, 2000);
                            }
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "onErrorResponse: " + error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form body for the POST; Volley sends these pairs as URL-encoded parameters.
                Map<String, String> params = new ArrayMap<String, String>();
                params.put("EnquiryId", enquiryId);
                return params;
            }
        };

        // No retry policy is set here, so Volley's default applies, unlike the details request.
        VolleySingleton.getInstance(this).addToRequestQueue(strrequest);
    }

    /**
     * Collapses the sub-menu: the row is hidden, the add icon is restored and the flag is cleared.
     * openSubMenusFab is its exact inverse.
     */
    private void closeSubMenusFab() {
        layoutFabSave.setVisibility(View.INVISIBLE);
        fabSettings.setImageResource(R.drawable.ic_add_white_44dp);
        fabExpanded = false;
    }

    //Opens FAB submenus
    private void openSubMenusFab() {
        layoutFabSave.setVisibility(View.VISIBLE);
        //Change settings icon to 'X' icon
        fabSettings.setImageResource(R.drawable.ic_close_white_24dp);
        fabExpanded = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver is not left registered after
        // the activity is gone.
        unregisterReceiver(receiver);
    }

    /**
     * Posts the enquiry id to the enquiry-by-id service and parses the reply on the main thread.
     * The reply must be a JSON object whose table entry parses as a JSON array. Every row
     * overwrites the cached fields and the views, so with several rows the last one is shown. A
     * parse failure stops the loop and skips the two lookup tasks, and a network error is only
     * logged.
     */
    private void getEnquiryDetails(final String enquiryId) {
        final UrlClass uc = new UrlClass(this);
        final StringRequest strrequest = new StringRequest(Request.Method.POST, uc.getEnquiryById,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "enquiry detail : " + response);
                        if (response != null) {
                            try {
                                JSONObject job = new JSONObject(response);
                                // getString returns the table value as text, which is then parsed
                                // again into an array. This works whether the table arrives as a
                                // nested array or as a JSON string.
                                String table = job.getString("table");
                                JSONArray jsonArray = new JSONArray(table);
                                JSONObject jsonObject;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.getJSONObject(i);

                                    // getString returns a JSON null as the text null, and the
                                    // substring test maps it to '-'. The same test also replaces
                                    // any real value that contains those four letters. getString
                                    // throws on a missing key, which ends the whole parse.
                                    companyName = jsonObject.getString("companyName");
                                    if (companyName.contains("null"))
                                        companyName = "-";

                                    contactName = jsonObject.getString("contactName");
                                    if (contactName.contains("null"))
                                        contactName = "-";

                                    designation = jsonObject.getString("designation");
                                    if (designation.contains("null"))
                                        designation = "-";

                                    email = jsonObject.getString("email");
                                    if (email.contains("null"))
                                        email = "-";

                                    mobile = jsonObject.getString("mobile");
                                    if (mobile.contains("null"))
                                        mobile = "-";

                                    location = jsonObject.getString("location");
                                    if (location.contains("null"))
                                        location = "-";

                                    remarks = jsonObject.getString("remarks");
                                    if (remarks.contains("null"))
                                        remarks = "-";

                                    assignTo = jsonObject.getString("assignTo");
                                    if (assignTo.contains("null"))
                                        assignTo = "-";

                                    statusId = jsonObject.getString("statusId");
                                    if (statusId.contains("null"))
                                        statusId = "-";

                                    sourceId = jsonObject.getString("sourceId");
                                    if (sourceId.contains("null"))
                                        sourceId = "-";

                                    enquiryDate = jsonObject.getString("enquiryDate");
                                    if (enquiryDate.contains("null"))
                                        enquiryDate = "-";

                                    closureDate = jsonObject.getString("closureDate");
                                    if (closureDate.contains("null"))
                                        closureDate = "-";

                                    // Read from the key isConvetedToLoad exactly as written. A
                                    // missing key throws and aborts the parse before this row's
                                    // views are set.
                                    isConvertedToLead = jsonObject.getString("isConvetedToLoad");
                                    if (isConvertedToLead.contains("null"))
                                        isConvertedToLead = "-";


                                    tv_enquiry_detail_company_name.setText(companyName);
                                    tv_enquiry_detail_view_contact_name.setText(contactName);
                                    tv_detail_view_designation.setText(designation);
                                   tv_enquiry_detail_view_mobile.setText(mobile);
                                    tv_enquiry_detail_view.setText(email);
                                    tv_enquiry_detail_view_location.setText(location);
                                    tv_enquiry_detail_company_remark.setText(remarks);
                                    try {
                                        // statusId is used as an index into statusArray, e.g. "2"
                                        // gives Close. A '-' or any non-number throws
                                        // NumberFormatException, and a value above 3 throws an
                                        // index error. Both are caught, so the status view just
                                        // keeps its previous text.
                                        String status = statusArray[Integer.parseInt(statusId)];
                                        tv_enquiry_detail_view_status.setText(status);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }

                                    tv_enquiry_detail_view_enq_date.setText(enquiryDate);
                                    tv_enquiry_detail_view_exp_closure_date.setText(closureDate);

                                    try {
                                        // An already converted enquiry loses its convert item.
                                        // When the menu was never inflated (TeamView), findItem
                                        // returns null and the resulting exception is caught.
                                        if(isConvertedToLead.equals("true")){
                                            toolbar.getMenu().findItem(R.id.lead_convert).setVisible(false);
                                        }
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                                // Started only after a successful parse, because both tasks
                                // compare their lists with the assignTo and sourceId values set
                                // above. If the table was empty those values stay null, and a
                                // non-empty lookup list then makes the matching step throw inside
                                // the task's own catch.
                                new assignToSpinnerAsync().execute();

                                new sourceSpinnerAsync().execute();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "onErrorResponse: " + error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new ArrayMap<String, String>();
                params.put("EnquiryId", enquiryId);
                return params;
            }
        };

        VolleySingleton.getInstance(this).addToRequestQueue(strrequest);
        int socketTimeout = 10000;// 10 seconds, no retries
        // The backoff multiplier only matters between retries, so with a retry count of 0 it has
        // no effect here.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        strrequest.setRetryPolicy(policy);
    }

    /**
     * Reads the stored user info and keeps its token. If this throws, fillInStackTrace prints
     * nothing and token stays null, so requests carry the header value "Bearer null".
     */
    private void SessionManager(){
        try {
            session = new SessionManager(this);
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");

        }
        catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFrag appends to both, so position i in
     * each refers to the same page, and getCount follows the fragment list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Fetches the assignee list through Utility.getLeadAssignedTo and resolves the cached assignTo
     * id to a display name. The raw reply is kept in the status field; because doInBackground
     * returns null, onPostExecute reads status rather than its argument.
     */
    public class assignToSpinnerAsync extends AsyncTask<String, String, String>{
        UrlClass urlClass=new UrlClass(EnquiryDetailView.this);
        String status;

        @Override
        protected String doInBackground(String... lead) {
            // Fresh lists on every run, so repeated runs never append to an earlier result.
            assignToList=new ArrayList<AssignToModel>();
            assignToIDLIST=new ArrayList<AssignToModel>();
            try {
                SessionManager session = new SessionManager(getApplicationContext());
                HashMap<String, String> user = session.getUserInfo();
                // Re-reads the token on the worker thread and writes the shared field, which the
                // Volley headers also read.
                token = user.get("token");
                Utility utility=new Utility(getApplicationContext());
                List<String> spinnerstrings=new ArrayList<String>();
                status = utility.getLeadAssignedTo(urlClass.getAssignTo, token);

                Log.i("Check industrytype", status + "name");


            }catch (Exception e){
                e.fillInStackTrace();
            }
            return null;
    }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("Recruitment##", "Status$$" + status );
            try {

                // Three reply shapes are handled. A JSON array of value/text entries fills the
                // list, a text containing Message is shown as a toast, and tokenexpired opens
                // LoginActivity and closes this screen. A literal null reply matches none of them
                // and leaves the list empty.
                if (status != null) {
                    if (!status.contains("Message") && !status.equals("null") && !status.equals("tokenexpired")) {

                        JSONArray jsonArray = new JSONArray(status);
                        JSONObject jsonObject;
                        DesignationModel model;
                        for (int j = 0; j < jsonArray.length(); j++) {
                            jsonObject = jsonArray.getJSONObject(j);
                            model = new DesignationModel();
                            assignedToID = jsonObject.getString("value");
                            assignedToName = jsonObject.getString("text");
                            Log.i("Check Lead Assigned To", assignedToID + "Id");

                            // Each entry becomes one AssignToModel, with the server's value as the
                            // id and its text as the name.
                            assignToList.add(new AssignToModel(assignedToID, assignedToName));

                        }
                    }else if (status.contains("Message") && !status.equals("null")) {
                        Toast.makeText(getApplicationContext(), "" + status, Toast.LENGTH_SHORT).show();
                    } else if (status.toString().equals("tokenexpired")) {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    if (getApplicationContext() != null) {
                        // The adapter wraps the list by reference, so it sees the entries added
                        // above.
                        assignToAdapter = new ArrayAdapter<AssignToModel>(getApplicationContext(), android.R.layout.simple_list_item_1, assignToList);
                    }

                    // Linear search for the first id equal to assignTo in upper case, e.g.
                    // assignTo ab12 matches an entry whose id is AB12. Entry ids are not
                    // upper-cased, so ids stored in lower case never match. With no match the view
                    // keeps its layout text.
                    for (int i = 0; i < assignToList.size(); i++) {
                        Log.i(TAG, "assignToList: " + assignToList.get(i).getUserId().equals(assignTo.toUpperCase()));
                        if (assignToList.get(i).getUserId().equals(assignTo.toUpperCase())) {
                            Log.i(TAG, " assignToList: " + assignToList.get(i).getUserId());
                            Log.i(TAG, " getUserName: " + assignToList.get(i).getUserName());
                            tv_enquiry_detail_company_assign_to.setText(assignToList.get(i).getUserName());
                            break;
                        }
                    }

                }
            }catch (Exception e){
                // Any failure, including an unexpected reply shape, is swallowed without logging.
                e.fillInStackTrace();
            }
    }
}


    /**
     * Same flow as assignToSpinnerAsync, applied to lead sources. Here the reply is a JSON object
     * whose table value holds the rows, and each row is read from leadSourceId and leadSourceName.
     */
    public class sourceSpinnerAsync extends AsyncTask<String, String, String>{
        UrlClass urlClass=new UrlClass(EnquiryDetailView.this);
        String status;

        @Override
        protected String doInBackground(String... lead) {
            sourceList = new ArrayList<LeadSource>();
            sourceIDLIST = new ArrayList<LeadSource>();
            try {
                SessionManager session = new SessionManager(getApplicationContext());
                HashMap<String, String> user = session.getUserInfo();
                token = user.get("token");

                Utility utility = new Utility(getApplicationContext());
                List<String> spinnerstrings = new ArrayList<String>();

                status = utility.getleadsourcespinner(urlClass.getLeadSource, token);

                Log.d("Check Lead Status", status + "name");

            } catch (Exception e) {
                e.fillInStackTrace();

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("Recruitment##", "Status$$" + status);
            try {
                if (status != null) {
                    if (!status.contains("Message") && !status.equals("null") && !status.equals("tokenexpired")) {
                        // Unlike the assignee reply, the array sits under the table key and is
                        // parsed from its text form.
                        String table = new JSONObject(status).getString("table");
                        JSONArray jsonArray = new JSONArray(table);
                        JSONObject jsonObject;
                        DesignationModel model;
                        for (int j = 0; j < jsonArray.length(); j++) {
                            jsonObject = jsonArray.getJSONObject(j);
                            model = new DesignationModel();
                            sourceID = jsonObject.getString("leadSourceId");
                            sourceName = jsonObject.getString("leadSourceName");
                            Log.d("Check Lead Source1", sourceID + "Id");

                            sourceList.add(new LeadSource(sourceID, sourceName));
                        }
                    } else if (status.contains("Message") && !status.equals("null")) {
                        Toast.makeText(getApplicationContext(), "" + status, Toast.LENGTH_SHORT).show();
                    } else if (status.toString().equals("tokenexpired")) {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    if (getApplicationContext() != null) {
                        sourceAdapter = new ArrayAdapter<LeadSource>(getApplicationContext(), android.R.layout.simple_list_item_1, sourceList);
                    }
                    // Resolves the cached sourceId the same way: the first entry whose id equals
                    // sourceId upper-cased sets the lead-source view. For example, sourceId 5
                    // matches an entry with id 5, since upper-casing leaves digits unchanged.
                    for (int i = 0; i < sourceList.size(); i++) {
                        Log.i(TAG, "sourceList: " + sourceList.get(i).getLeadSourceId().equals(sourceId.toUpperCase()));
                        if (sourceList.get(i).getLeadSourceId().equals(sourceId.toUpperCase())) {
                            Log.i(TAG, " getLeadSourceId: " + sourceList.get(i).getLeadSourceId());
                            Log.i(TAG, " getLeadSourceName: " + sourceList.get(i).getLeadSourceName());
                            tv_enquiry_detail_view_lead_source.setText(sourceList.get(i).getLeadSourceName());
                            break;
                        }
                    }



                }
            }catch (Exception e){
                e.fillInStackTrace();
            }
        }
    }
}

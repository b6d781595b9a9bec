/*
 * Builds the screen for adding a sales enquiry or editing one. onCreate starts three AsyncTasks
 * that fill the city, lead-source and assignee choices. When the intent's "Action" extra is
 * "Edit", onCreate also prefills the fields from intent extras. A tap on the floating button runs
 * the required-field check, then the ten-digit mobile check, and only then addEnquiry, which posts
 * the form with Volley. Selection listeners copy the chosen ids and names into activity fields
 * (sourceID, assignedToID, statusName, cityID), and addEnquiry reads these when it builds the POST
 * params. The shared token field is filled in onStart and by each background task, and the request
 * header reads it.
 */
package com.lantarel.smarterp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.AssignToModel;
import com.lantarel.smarterp.models.DesignationModel;
import com.lantarel.smarterp.models.LeadSource;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds all form state in fields shared between onCreate, the three background loaders, the
 * selection listeners and the submit request.
 */
public class AddEnquiryActivity extends AppCompatActivity
{
    public AddEnquiryActivity()
    {
    }

    private static final String TAG = "AddEnquiryActivity";
    /**
     * AddOrEditAPI is chosen on each submit. cityID and cityName are written by the location pick
     * and also by the city loader's parse loop.
     */
    private String AddOrEditAPI, cityID = "", cityName = "";


    UrlClass urlClass;
    Calendar c_date;
    Date doj_date;
    SessionManager session;
    FloatingActionButton fab_add_enquiry;
    /**
     * strDOJ holds the picked date as yyyy-MM-dd, and formatedDate holds it as the dd-MM-yyyy text
     * shown in the field.
     */
    String token, userID, strDOJ, formatedDate;
    Toolbar toolbar;

    private ArrayAdapter  cityAdapter;
    /**
     * These are parallel lists: index i of cityList is the name whose id sits at index i of
     * cityIDLIST. Index 0 is the "---Select City---" placeholder with id "0".
     */
    private List<String> cityList,cityIDLIST;

    Spinner spinner_enquiry_assigned_to, spinner_enquiry_status, spinner_enquiry_source;
    AutoCompleteTextView auto_tv_enquiry_location;

    EditText et_enquiry_company_name, et_enquiry_contact_name, et_enquiry_designation,
            et_enquiry_mobile, et_enquiry_email, et_enquiry_remark, et_enquiry_date, et_enquiry_closure_date;

    TextInputLayout input_enquiry_company_name, input_contact_name, input_enquiry_designation,
            input_enquiry_mobile, input_enquiry_email, input_enquiry_remark;
    private ArrayAdapter<LeadSource> sourceAdapter;
    /**
     * sourceList backs the source spinner, so a spinner position is an index into it. Position 0
     * is the placeholder with id "0".
     */
    private List<LeadSource> sourceList,sourceIDLIST;
    private ArrayAdapter<AssignToModel> assignToAdapter;
    /**
     * assignToList backs the assignee spinner in the same way, with a placeholder at position 0
     * whose user id is "0".
     */
    private List<AssignToModel> assignToList,assignToIDLIST;
    private String sourceID = "", sourceName = "", assignedToID = "", assignedToName = "";
    /**
     * The order of statusList is fixed: placeholder, Open, Close, Cancelled. The index of each
     * label therefore equals the numeric status id "1".."3" that addEnquiry sends and that the
     * edit prefill uses.
     */
    private List<String> statusList,statusIDLIST;
    private String statusID = "", statusName = "";

    String action = "";
    /**
     * In edit mode these hold the values passed in the intent extras. The edit*Id copies are kept
     * so the loaders can preselect spinners after their lists arrive.
     */
    String  enquiryId, companyName, contactName, designation, email, mobile, remarks, location,
            enquiryDate, closureDate,
            editSourceId,editAssignToId,editStatusId,editSourceName,editAssignToName,editStatusName;
    private Boolean isCityChanged;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_enquiry_activity);

        // -------------------------- TOOLBAR -------------------------- //
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        // The built-in title is hidden; the visible title is the appBar_title TextView, which is
        // set below to "Add Enquiry" or "Edit Enquiry".
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        final TextView titleView = (TextView) toolbar.findViewById(R.id.appBar_title);

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // ------------------------ INITIALISING ------------------------ //
        urlClass = new UrlClass(this);
        fab_add_enquiry = findViewById(R.id.fab_add_enquiry);
        et_enquiry_company_name = findViewById(R.id.et_enquiry_company_name);
        et_enquiry_contact_name = findViewById(R.id.et_enquiry_contact_name);
        et_enquiry_designation = findViewById(R.id.et_enquiry_designation);
        et_enquiry_mobile = findViewById(R.id.et_enquiry_mobile);
        et_enquiry_email = findViewById(R.id.et_enquiry_email);
        et_enquiry_remark = findViewById(R.id.et_enquiry_remark);
        et_enquiry_date = findViewById(R.id.et_enquiry_date);
        et_enquiry_closure_date = findViewById(R.id.et_enquiry_closure_date);
        auto_tv_enquiry_location = findViewById(R.id.auto_tv_enquiry_location);
        spinner_enquiry_assigned_to = findViewById(R.id.spinner_enquiry_assigned_to);
        spinner_enquiry_status = findViewById(R.id.spinner_enquiry_status);
        spinner_enquiry_source = findViewById(R.id.spinner_enquiry_source);
        input_enquiry_company_name = findViewById(R.id.input_enquiry_company_name);
        input_contact_name = findViewById(R.id.input_contact_name);
        input_enquiry_mobile = findViewById(R.id.input_enquiry_mobile);
        input_enquiry_remark = findViewById(R.id.input_enquiry_remark);



        // Each task resets its list to a placeholder, fetches over the network in the background,
        // then appends the rows in onPostExecute. onPostExecute runs on the main thread, so it
        // cannot run before this onCreate returns. That means action and the edit ids set below
        // are ready when the loaders read them.
        new citySpinnerAsync().execute();
        new sourceSpinnerAsync().execute();
        new assignToSpinnerAsync().execute();


        // validation() shows a toast only for the first missing field. The mobile format is
        // checked only after all required fields pass.
        fab_add_enquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (validation()) {
                    if (mobileValidation(et_enquiry_mobile)) {
                        addEnquiry();
                    }
                }

            }
        });

        // The status choices are built locally, not fetched, so the edit prefill below can index
        // into them straight away.
        statusList = new ArrayList<>();
        statusIDLIST = new ArrayList<>();
        statusList.add("---Select status---");
        statusList.add("Open");
        statusList.add("Close");
        statusList.add("Cancelled");
        ArrayAdapter<String> statusAdapt = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, statusList);
        statusAdapt.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner_enquiry_status.setAdapter(statusAdapt);

        // With no extras the title becomes "Add Enquiry". With extras whose Action is not "Edit",
        // the title text is left as the layout sets it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // getString with a default returns "" for a missing key, so later equals() checks on
            // action do not meet null.
            action = bundle.getString("Action", "");
            if (action != null && action.equals("Edit"))
            {
                titleView.setText("Edit Enquiry");
                enquiryId = bundle.getString("enquiryId", "");
                companyName = bundle.getString("companyName", "");
                contactName = bundle.getString("contactName", "");
                designation = bundle.getString("designation", "");
                email = bundle.getString("email", "");
                mobile = bundle.getString("mobile", "");
                remarks = bundle.getString("remarks", "");
                location = bundle.getString("location", "");
                // Chained assignment: the working id is what gets sent unless the user changes the
                // spinner, and the edit copy is what the loader later uses to preselect.
                assignedToID = (editAssignToId = bundle.getString("assignTo", ""));
                statusID = (editStatusId = bundle.getString("statusId", ""));
                sourceID = (editSourceId = bundle.getString("sourceId", ""));
                enquiryDate = bundle.getString("enquiryDate", "");
                closureDate = bundle.getString("closureDate", "");

                et_enquiry_company_name.setText(companyName);
                et_enquiry_contact_name.setText(contactName);
                et_enquiry_designation.setText(designation);
                et_enquiry_email.setText(email);
                et_enquiry_mobile.setText(mobile);
                auto_tv_enquiry_location.setText(location);
                et_enquiry_remark.setText(remarks);
                et_enquiry_date.setText(enquiryDate);
                et_enquiry_closure_date.setText(closureDate);

                // The status id is used as a list index. For example, "2" gives "Close", indexOf
                // returns 2 and the spinner shows Close. A non-numeric or out-of-range id throws
                // here, inside onCreate.
                String value = statusList.get(Integer.parseInt(editStatusId));
                spinner_enquiry_status.setSelection(statusList.indexOf(value));

            }
        }
        else
        {
            titleView.setText("Add Enquiry");
        }

        // -------------------- item selected listener of spinner status --------------------//


        spinner_enquiry_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Only the label is stored; addEnquiry turns it into the numeric statusID at
                // submit time.
                statusName = statusList.get(i);
                Log.i("status Name ", statusName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
            }
        });



        // -------------------- item selected listener of spinner sources --------------------//

        spinner_enquiry_source.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The spinner's adapter wraps this same sourceList, so position i is the matching
                // model. Choosing the placeholder sets sourceID to "0".
                LeadSource source = sourceList.get(i);
                sourceName = source.getLeadSourceName();
                sourceID = source.getLeadSourceId();
                Log.i("source id ", source.getLeadSourceId() + " source name" + source.getLeadSourceName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // -------------------- item selected listener of Assign to  --------------------//


        spinner_enquiry_assigned_to.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The position maps into assignToList because the spinner's adapter wraps that
                // list. The placeholder gives user id "0".
                AssignToModel assignToModel = assignToList.get(i);

                assignedToID = assignToModel.getUserId();
                assignedToName = assignToModel.getUserName();
                Log.i("assign to ", assignToModel.getUserId() + " source name" + assignToModel.getUserName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // -------------------- item selected listener on autocompleteTextView of location  --------------------//

        auto_tv_enquiry_location.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                cityID=cityIDLIST.get(i);
                cityID = adapterView.getItemAtPosition(i).toString();
                cityID = auto_tv_enquiry_location.getAdapter().getItem(i).toString();

                // Position i refers to the filtered dropdown, not the full list. So the clicked
                // text is looked up with cityAdapter.getPosition over the full cityList, and that
                // index picks the id from the parallel cityIDLIST. For example, typing "Pu" may
                // show only "Pune" at i=0; getPosition then returns its full-list index, say 5,
                // and cityIDLIST.get(5) is its id. With duplicate names, getPosition returns the
                // first match.
                Object selectitem = auto_tv_enquiry_location.getAdapter().getItem(i);
                int itempos = cityAdapter.getPosition(selectitem);
                cityID = (cityIDLIST.get(itempos));
                String a=String.valueOf(itempos);
                cityName = (cityList.get(Integer.parseInt(a)));

                Log.i("Leadcityid", cityID + "autocomp");

            }
        });
        // Both date fields open the same dialog; alertDatePicker tells them apart by the clicked
        // view's id.
        et_enquiry_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                alertDatePicker(view);
            }

        });
        // The closure date uses the same picker. The dd-MM-yyyy text it writes is sent as
        // ClosureDate.
        et_enquiry_closure_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                alertDatePicker(view);
            }

        });

    }

    //-------------------------Date picker-----------------------------//

    public void alertDatePicker(final View v) {

        // The picker comes from R.layout.datepicker, with its calendar view hidden so only the
        // spinner-style selectors show.
        DatePicker myDatePicker ;
        View DatePicker = Objects.requireNonNull((LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.datepicker, null, false);
        myDatePicker = DatePicker.findViewById(R.id.myDatePicker);
        myDatePicker.setCalendarViewShown(false);

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(DatePicker).setTitle("Set Date")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The calendar starts at the current moment and its day, month and year
                        // are then overwritten. DatePicker months are 0-based, as Calendar.MONTH
                        // is, so day 5 with month index 2 formats as "05-03-" followed by the
                        // year.
                        c_date = Calendar.getInstance();
                        c_date.set(Calendar.DAY_OF_MONTH,myDatePicker.getDayOfMonth());
                        c_date.set(Calendar.MONTH,myDatePicker.getMonth());
                        c_date.set(Calendar.YEAR,myDatePicker.getYear());
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        formatedDate = sdf2.format(c_date.getTime());
                        // The field gets the dd-MM-yyyy text, and that text is what getParams
                        // sends, not strDOJ.
                        if (v.getId() == R.id.et_enquiry_date) {

                            // date format
                            et_enquiry_date.setText(formatedDate);
                            strDOJ = sdf1.format(c_date.getTime());
                            try {
                                doj_date = sdf1.parse(strDOJ);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (v.getId() == R.id.et_enquiry_closure_date) {

                            // date format
                            et_enquiry_closure_date.setText(formatedDate);
                            strDOJ = sdf1.format(c_date.getTime());
                            try {
                                doj_date = sdf1.parse(strDOJ);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // Either button just dismisses the dialog; cancelling leaves the field
                        // unchanged.
                        dialog.cancel();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                })
                .show();
    }

    private void addEnquiry()
    {
        if (action != null && action.equals("Edit"))
        {
            // The endpoint depends on the mode, and getParams adds EnquiryId only in edit mode.
            AddOrEditAPI = urlClass.updateEnquiry;
        }
        else
        {
            AddOrEditAPI = urlClass.addEnquiry;
        }

        // This maps the selected label to its id, matching its index in statusList. If statusName
        // is none of the three labels, statusID keeps its earlier value (the edit id or "").
        // Validation blocks the placeholder before this point.
        if (statusName.equals("Open")) {
            statusID = "1";
        }
        if (statusName.equals("Close")) {
            statusID = "2";
        }
        if (statusName.equals("Cancelled")) {
            statusID = "3";
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AddOrEditAPI, response -> {
            Log.i(TAG, "onResponse: " + response);
            // Success is judged by a substring match on the body. Any other body is only logged,
            // so the screen stays open with no message to the user.
            if (response.contains("success"))
            {
                Toast.makeText(AddEnquiryActivity.this, "Enquiry added successfully!", Toast.LENGTH_SHORT).show();

                // In edit mode the "Finish_EnquiryDetail" broadcast goes out before this screen
                // finishes, so any receiver registered for that action can close as well.
                if (action != null && action.equals("Edit"))
                {
                    Intent intent = new Intent();
                    intent.setAction("Finish_EnquiryDetail");
                    sendBroadcast(intent);
                }
                finish();
            }
        }, error -> Log.i(TAG, "onErrorResponse: " + error))
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // The bearer token is read when Volley builds the request; a token that was never
                // loaded is sent as the text "null".
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Params are read from the views when Volley builds the body, so edits made after
                // tapping the button but before dispatch would still be included.
                Map<String, String> params = new ArrayMap<>();

                if (action.equals("Edit"))
                {
                    params.put("EnquiryId", enquiryId);
                }

                params.put("txtContactName", et_enquiry_contact_name.getText().toString());
                params.put("txtCompanyName", et_enquiry_company_name.getText().toString());
                params.put("txtDesignation", et_enquiry_designation.getText().toString());
                params.put("txtMobile", et_enquiry_mobile.getText().toString());
                params.put("txtEMail", et_enquiry_email.getText().toString());
                params.put("txtArea", auto_tv_enquiry_location.getText().toString());
                // These ids come from the spinner listeners, or from the intent extras when
                // editing and the user changed nothing.
                params.put("ddlAssignTo", assignedToID);
                params.put("txtRemark", et_enquiry_remark.getText().toString());
                params.put("ddlStatus", statusID);
                params.put("Source", sourceID);
                // Both dates go out as the shown dd-MM-yyyy text, or "" if never picked.
                params.put("ClosureDate", et_enquiry_closure_date.getText().toString());
                params.put("EnquiryDate", et_enquiry_date.getText().toString());
                return params;
            }
        };
        // The policy gives a 10000 ms timeout with zero retries, so a timeout reaches the error
        // listener once and is only logged.
        VolleySingleton.getInstance(AddEnquiryActivity.this).addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The token is re-read each time the screen becomes visible, so a session updated
        // elsewhere is picked up on return.
        sessionManager();
    }


    private void sessionManager() {
        try {
            session = new SessionManager(AddEnquiryActivity.this);
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
            userID = user.get("UserID");
        } catch (Exception e) {
            // On a session read failure the error is swallowed and token/userID keep their
            // previous values.
            e.fillInStackTrace();
        }
    }
    // ------------------------ VALIDATIONS ------------------------ //
    private boolean validation()
    {
        // Checks run in a fixed order: company, status, contact, mobile, remark. The first failure
        // shows a toast and returns false. IsEmpty also marks the field, and it counts
        // whitespace-only text as empty.
        if (IsEmpty(et_enquiry_company_name, input_enquiry_company_name, "Please enter Company Name")) {
            Toast.makeText(AddEnquiryActivity.this, "Please enter Company Name", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (spinner_enquiry_status.getSelectedItem().equals("---Select status---"))
        {
            Toast.makeText(getApplicationContext(), "Please select Status", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (IsEmpty(et_enquiry_contact_name, input_contact_name,
                "Please enter ContactName"))
        {
            Toast.makeText(getApplicationContext(), "Please enter ContactName", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (IsEmpty(et_enquiry_mobile, input_enquiry_mobile,
                "Please enter Mobile Number"))
        {
            Toast.makeText(getApplicationContext(), "Please enter Mobile Number", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (IsEmpty(et_enquiry_remark, input_enquiry_remark,
                "Please enter Remarks"))
        {
            Toast.makeText(getApplicationContext(), "Please enter Remarks", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    // Mobile number validation
    private boolean mobileValidation(EditText editText) {
        // Wraps IsValidMobileNumber with a toast, so the button click stops here on a badly formed
        // number.
        if (!IsValidMobileNumber(editText)) {
            Toast.makeText(AddEnquiryActivity.this, "Please enter valid mobile number", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;

    }

    public static boolean IsValidMobileNumber(EditText editText) {

        // The trimmed text must be exactly ten ASCII digits; for example, "98765 43210" fails
        // because of the inner space. Input that does not match returns false without setting an
        // error on the field.
        boolean check = false;
        Pattern p = Pattern.compile("^[0-9]{10}$");
        Matcher m = p.matcher(editText.getText().toString().trim());
        if (m.matches()) {
            if (editText.getText().toString().trim().length() == 10) {
                check = true;
                editText.setError(null);
            } else {
                editText.setError("Mobile Number must be 10 digits");
            }
        }
        return check;
    }

    public static boolean IsEmpty(EditText editText,
                                  TextInputLayout textInputLayout, String message) {
        // Returns true when the trimmed text is empty, and sets or clears the error on both the
        // EditText and its TextInputLayout, so a corrected field loses its error mark.
        boolean check = false;

        if (editText.getText().toString().trim().length() == 0) {
            textInputLayout.setErrorEnabled(true);
            editText.setError(message);
            check = true;
        } else {
            textInputLayout.setErrorEnabled(false);
            editText.setError(null);
        }
        return check;

    }

    // -----------------------------------------------------------------//
    // -------------- ASYNC TASK FOR SPINNER SOURCE------------------//
    public class sourceSpinnerAsync extends AsyncTask<String, String, String>
    {
        /**
         * Holds the raw response text from Utility. doInBackground returns null, and onPostExecute
         * reads this field.
         */
        String status;
        UrlClass urlClass = new UrlClass(AddEnquiryActivity.this);

        public sourceSpinnerAsync()
        {
        }

        @Override
        protected String doInBackground(String... strings) {

            // Views may only be touched on the main thread, so the placeholder adapter is posted
            // with runOnUiThread from this background thread.
            sourceList = new ArrayList<>();
            sourceIDLIST = new ArrayList<>();
            sourceList.add(new LeadSource("0", "---Select Lead Source---"));
            if (getApplicationContext() != null) {
                sourceAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_list_item_1, sourceList);
                runOnUiThread(new Runnable() {
                    public void run() {
                        spinner_enquiry_source.setAdapter(sourceAdapter);
                    }
                });
            }
            try {
                // This reads the session token again in the background and writes it into the
                // activity's shared token field.
                HashMap<String, String> user = (new SessionManager(getApplicationContext())).getUserInfo();
                token = user.get("token");
                Utility utility = new Utility(getApplicationContext());
                ArrayList<String> arrayList = new ArrayList();
                status = utility.getleadsourcespinner(urlClass.getLeadSource, token);
                Log.d("Check Lead Status",status+"name");
                return null;
            } catch (Exception e) {
                e.fillInStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("Recruitment##", "Status$$" + status);

            try
            {
                if (status != null)
                {
                    // Response handling has four cases. Text containing "Message" is shown as a
                    // toast. "tokenexpired" opens LoginActivity and closes this screen. The
                    // literal "null" does nothing. Anything else is parsed as JSON.
                    if (status.contains("Message") || status.equals("null") || status.equals("tokenexpired"))
                    {
                        if (status.contains("Message") && !status.equals("null"))
                        {
                            Toast.makeText(getApplicationContext(), "" + status, Toast.LENGTH_SHORT).show();

                        } else if (status.toString().equals("tokenexpired")) {
                            Intent mIntent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(mIntent);
                            finish();
                        }
                    } else {


                        JSONObject jsonObject2 = new JSONObject(status);
                        // The "table" value is read as a string and parsed again as an array of
                        // objects with leadSourceId and leadSourceName.
                        final String json = jsonObject2.getString("table");

                        JSONArray array = new JSONArray(json);

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            DesignationModel designationModel = new DesignationModel();


                            String leadSourceId = object.getString("leadSourceId");
                            String leadSourceName = object.getString("leadSourceName");
                            Log.d("Check Lead Source1",leadSourceId+"Id");
                            // Rows are appended after the placeholder, so real sources start at
                            // spinner position 1.
                            sourceList.add(new LeadSource(leadSourceId,leadSourceName));
                        }
                    }
                    if (getApplicationContext() != null) {
                        // This new adapter wraps the same sourceList object but is not set on the
                        // spinner; the spinner keeps the adapter posted in doInBackground.
                        sourceAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, sourceList);
                    }

                    // In edit mode this selects the source whose id matches the one passed in the
                    // extras.
                    if (action.equals("Edit") && !editSourceId.equals(null)) {
                        selectValue(spinner_enquiry_source, editSourceId);
                    }

                }
            } catch (Exception e)
            {
                // Any parse error is swallowed, and the spinner keeps whatever rows were added
                // before the failure.
                e.fillInStackTrace();
            }
        }
    }

    // -------------- ASYNC TASK FOR SPINNER City------------------//
    public class citySpinnerAsync extends AsyncTask<String, String, String>
    {
        String status;
        UrlClass urlClass = new UrlClass(AddEnquiryActivity.this);

        public citySpinnerAsync() {
        }

        @Override
        protected String doInBackground(String... strings) {

            // Adding the placeholder to both lists at index 0 keeps names and ids aligned by
            // index.
            cityList = new ArrayList<>();
            cityIDLIST = new ArrayList<>();
            cityList.add("---Select City---");
            cityIDLIST.add("0");
            if (getApplicationContext() != null) {
                cityAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_list_item_1, cityList);
                runOnUiThread(new Runnable() {
                    public void run() {
                        auto_tv_enquiry_location.setAdapter(cityAdapter);
                    }
                });
            }
            try {
                HashMap<String, String> user = (new SessionManager(getApplicationContext())).getUserInfo();
                token = user.get("token");
                Utility utility = new Utility(getApplicationContext());
                ArrayList<String> arrayList = new ArrayList();
                // This fetches the city rows from urlClass.getCity; the response is handled the
                // same way as the lead-source response.
                status = utility.getleadstagespinner(urlClass.getCity, token);
                Log.d("Check city",status+"name");
                return null;
            } catch (Exception e) {
                e.fillInStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("Recruitment##", "Status$$" + status);

            try
            {
                if (status != null)
                {
                    if (status.contains("Message") || status.equals("null") || status.equals("tokenexpired"))
                    {
                        if (status.contains("Message") && !status.equals("null")) {
                            Toast.makeText(getApplicationContext(), "" + status, Toast.LENGTH_SHORT).show();

                        } else if (status.toString().equals("tokenexpired")) {
                            Intent mIntent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(mIntent);
                            finish();
                        }
                    } else {


                        JSONObject jsonObject2 = new JSONObject(status);
                        final String json = jsonObject2.getString("table");

                        JSONArray array = new JSONArray(json);

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);


                            // These write the activity's cityID and cityName fields, so after the
                            // loop they hold the last row's values until the user picks a city.
                            cityID = object.getString("cityId");
                            cityName = object.getString("cityName");
                            Log.d("Check Lead cityname",cityID+"Id");
                            cityList.add(cityName);
                            cityIDLIST.add(cityID);
                        }
                    }
                    if (getApplicationContext() != null) {
                        cityAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, cityList);
                    }
                    // The adapter actually set on the location field uses a one-line dropdown
                    // layout over cityList. cityAdapter, over the same list, is kept for the
                    // getPosition lookup in the click listener.
                    ArrayAdapter adapter = new ArrayAdapter(AddEnquiryActivity.this, android.R.layout.simple_dropdown_item_1line, cityList);
                    auto_tv_enquiry_location.setAdapter(adapter);

                }
            } catch (Exception e)
            {
                e.fillInStackTrace();
            }
        }
    }

    // -------------- ASYNC TASK FOR SPINNER employee------------------//
    public class assignToSpinnerAsync extends AsyncTask<String, String, String>
    {
        String status;
        UrlClass urlClass = new UrlClass(AddEnquiryActivity.this);

        public assignToSpinnerAsync() {
        }

        @Override
        protected String doInBackground(String... strings) {

            assignToList = new ArrayList<>();
            assignToIDLIST = new ArrayList<>();
            assignToList.add(new AssignToModel("0", "---Select AssignTo Name---"));
            if (getApplicationContext() != null) {
                assignToAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_list_item_1, assignToList);
                runOnUiThread(new Runnable() {
                    public void run() {
                        spinner_enquiry_assigned_to.setAdapter(assignToAdapter);
                    }
                });
            }
            try {
                HashMap<String, String> user = (new SessionManager(getApplicationContext())).getUserInfo();
                token = user.get("token");
                Utility utility = new Utility(getApplicationContext());
                ArrayList<String> arrayList = new ArrayList();
                status = utility.getLeadAssignedTo(urlClass.getAssignTo, token);

                Log.d("Check industrytype",status+"name");
                return null;
            } catch (Exception e) {
                e.fillInStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("Recruitment##", "Status$$" + status);

            try
            {
                if (status != null)
                {
                    if (status.contains("Message") || status.equals("null") || status.equals("tokenexpired"))
                    {
                        if (status.contains("Message") && !status.equals("null")) {
                            Toast.makeText(getApplicationContext(), "" + status, Toast.LENGTH_SHORT).show();

                        } else if (status.toString().equals("tokenexpired")) {
                            Intent mIntent = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(mIntent);
                            finish();
                        }
                    } else
                    {
                        // Unlike the other two loaders, this response is a top-level JSON array of
                        // objects with "value" (id) and "text" (name).
                        JSONArray array = new JSONArray(status);

                        for (int i = 0; i < array.length(); i++)
                        {
                            JSONObject object = array.getJSONObject(i);
                            DesignationModel designationModel = new DesignationModel();

                            String assignId = object.getString("value");
                            String assignName = object.getString("text");
                            Log.d("Check Lead Assigned To",assignId+"Id");

                            assignToList.add(new AssignToModel(assignId,assignName));
                        }
                    }
                    if (getApplicationContext() != null) {
                        assignToAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, assignToList);
                    }

                    // editAssignToId is upper-cased and compared with case-sensitive equals, so a
                    // preselect needs the list's "value" to be in upper case too.
                    if (action.equals("Edit") && !editAssignToId.equals(null)) {
                        setAssignToValue(spinner_enquiry_assigned_to, editAssignToId.toUpperCase());
                    }

                }
            }
            catch (Exception e)
            {
                e.fillInStackTrace();
            }
        }
    }

    private void selectValue(Spinner spinner, Object value) {
        // A linear scan selects the first source whose id equals value. With no match, the
        // spinner's selection is left as it is.
        for (int i = 0; i < sourceList.size(); i++) {
            Log.i(TAG, "edit list: " + (sourceList.get(i).getLeadSourceId().equals(value)) + " id " + value);
            if (sourceList.get(i).getLeadSourceId().equals(value)) {
                Log.i(TAG, "edit list inside : " + sourceList.get(i).getLeadSourceId());
                spinner.setSelection(i);
                break;
            }
        }
    }
    private void setAssignToValue(Spinner spinner, Object value) {
        // A linear scan selects the first assignee whose user id equals value. With no match, the
        // spinner's selection is left as it is.
        for (int i = 0; i < assignToList.size(); i++) {
            Log.i(TAG, "assignToList: " + (assignToList.get(i).getUserId().equals(value)) + " id " + value);
            if (assignToList.get(i).getUserId().equals(value)) {
                Log.i(TAG, "edit assignToList: " + assignToList.get(i).getUserId());
                spinner.setSelection(i);
                break;
            }
        }
    }

}

/*
 * Fills an edit form from the intent extras, loads the lead status and lead stage choices in two
 * background tasks, and posts the edited record with the session's bearer token. The "Opportunity"
 * extra decides the title, whether the opportunity fields are shown and whether they are sent.
 * Each spinner task builds a pair of lists, names and ids, whose indexes match, with a placeholder
 * at index 0. updateLead reads the ids at the spinners' selected positions, so a save relies on
 * both tasks having filled their lists. A "tokenexpired" reply from any call opens the login
 * screen and closes this one.
 */
package com.lantarel.smarterp.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Edits a lead or an opportunity (extra "Opportunity") opened from its detail screen with the record's extras, and
 * saves it to SystemMasters/UpdateLeadApp; the detail screen is closed by the "Finish_OpportunityDetail" broadcast.
 * AddLeadActivity's form is its model.
 */
public class EditLeadActivity extends AppCompatActivity {

    Toolbar toolbar;
    FloatingActionButton submit_leaddetails;
    TextInputLayout Input_Text_clientname;
    /**
     * Form fields filled once from the extras in onCreate and read again, as text, when the save
     * request builds its parameters.
     */
    EditText clientnameedit, contactnameedit, phoneedit, emailedit, designationedit, telephoneedit, addressedit,
            areaedit, pincodeedit, businessamountedit, remarkedit, opportunitynameedit, opportunityvalueedit,
            expectedclosuredateedit;
    Spinner lead_statusSpinner, lead_stageSpinner;
    /**
     * Two pairs of lists whose indexes match: a spinner position gives the display name in one
     * list and the server id in the other. Index 0 is always the placeholder, with id "0".
     */
    private List<String> LeadstatusList, leadstatusIDLIST, LeadstageList, leadstageIDLIST;
    /**
     * statusname and leadstagename are only used to preselect the spinners. A non-null opportunity
     * switches the screen into opportunity mode, and leadid is the record id sent back on save.
     */
    String token, leadid, statusname, leadstagename, opportunity;
    UrlClass urlClass;
    Utility util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editleadactivity);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView title = toolbar.findViewById(R.id.appBar_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        submit_leaddetails = findViewById(R.id.fab);
        Input_Text_clientname = findViewById(R.id.input_Text_clientname);
        clientnameedit = findViewById(R.id.editText_clientname);
        contactnameedit = findViewById(R.id.editcontactname);
        phoneedit = findViewById(R.id.editText_phone);
        emailedit = findViewById(R.id.editText_email);
        designationedit = findViewById(R.id.editText_designation);
        telephoneedit = findViewById(R.id.editText_telephone);
        addressedit = findViewById(R.id.editText_address);
        areaedit = findViewById(R.id.editText_area);
        pincodeedit = findViewById(R.id.editText_pincode);
        businessamountedit = findViewById(R.id.editText_businessamount);
        remarkedit = findViewById(R.id.editText_remark);
        opportunitynameedit = findViewById(R.id.editText_opportunity_name);
        opportunityvalueedit = findViewById(R.id.editText_opportunity_value);
        expectedclosuredateedit = findViewById(R.id.editText_expected_closure_date);
        lead_statusSpinner = findViewById(R.id.spinner_leadstatus);
        lead_stageSpinner = findViewById(R.id.spinner_leadstage);
        util = new Utility(getApplicationContext());
        urlClass = new UrlClass(this);
        sessionManager();

        // With no extras, every field stays empty, leadid stays null and the screen runs in lead
        // mode.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            opportunity = extras.getString("Opportunity");
            leadid = extras.getString("leadid");
            statusname = extras.getString("statusname");
            leadstagename = extras.getString("leadstagename");
            setText(clientnameedit, extras.getString("clientname"));
            setText(contactnameedit, extras.getString("Company Name"));
            setText(phoneedit, extras.getString("phonenumber"));
            setText(emailedit, extras.getString("email"));
            setText(designationedit, extras.getString("designation"));
            setText(telephoneedit, extras.getString("telephone"));
            setText(addressedit, extras.getString("adrress"));
            setText(areaedit, extras.getString("area"));
            setText(pincodeedit, extras.getString("pincode"));
            setText(businessamountedit, extras.getString("businessamt"));
            setText(remarkedit, extras.getString("remark"));
            setText(opportunitynameedit, extras.getString("opportunity_name"));
            setText(opportunityvalueedit, extras.getString("opportunity_value"));
            setText(expectedclosuredateedit, extras.getString("expected_closure_date"));
        }
        // Only whether the "Opportunity" extra exists matters here, not its value. In lead mode
        // the whole opportunity box is hidden, and updateLead also leaves its three fields out of
        // the request.
        if (opportunity != null) {
            title.setText("Edit Opportunity");
        } else {
            title.setText("Edit Lead");
            findViewById(R.id.opp_details_box).setVisibility(View.GONE);
        }

        // Each task builds its own list pair in onPostExecute on the main thread, so the two
        // spinners fill independently, in whichever order their replies arrive.
        new Lead_statusSpinnerAsync().execute();
        new Lead_stageSpinnerAsync().execute();

        expectedclosuredateedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDatePicker(expectedclosuredateedit);
            }
        });
        submit_leaddetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order. The first one that fails shows its toast and skips the
                // save, so the phone number is only checked once the client name passes.
                if (AddLeadActivity.IsEmpty(clientnameedit, Input_Text_clientname, "Please enter Client Name")) {
                    Toast.makeText(EditLeadActivity.this, "Please enter Client Name", Toast.LENGTH_SHORT).show();
                } else if (!AddLeadActivity.IsValidMobileNumber(phoneedit)) {
                    Toast.makeText(EditLeadActivity.this, "Please enter valid Phone number", Toast.LENGTH_SHORT).show();
                } else {
                    updateLead();
                }
            }
        });
    }

    private void setText(EditText editText, String value) {
        // Both a real null and the literal text "null" from the server are skipped, so the field
        // keeps its empty layout state instead of showing the word.
        if (value != null && !value.equals("null")) {
            editText.setText(value);
        }
    }

    /**
     * Opens a dialog with a spinner-style date picker (its calendar view is hidden) and writes the
     * chosen date into target. Cancel leaves target unchanged.
     */
    public void alertDatePicker(final EditText target) {
        View view = Objects.requireNonNull((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.datepicker, null, false);
        final DatePicker myDatePicker = view.findViewById(R.id.myDatePicker);
        myDatePicker.setCalendarViewShown(false);
        new android.app.AlertDialog.Builder(this).setView(view).setTitle("Set Date")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar c_date = Calendar.getInstance();
                        // DatePicker and Calendar both count months from 0, so getMonth() is
                        // passed straight through. Only the date fields are replaced, so the time
                        // of day from getInstance() is left unchanged and does not appear in the
                        // output.
                        c_date.set(myDatePicker.getYear(), myDatePicker.getMonth(), myDatePicker.getDayOfMonth());
                        // The pattern is fixed to Locale.US, so the digits and separators come out
                        // the same on every device locale; this text is sent as
                        // expectedClosureDate exactly as shown.
                        target.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(c_date.getTime()));
                        dialog.cancel();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    private void updateLead() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.updateLeadApp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("EditLead", "success " + response);
                        // The token check needs an exact match, while success is matched anywhere
                        // in the reply. Any other reply is shown to the user as a toast and the
                        // form stays open, so the user can try again.
                        if (response.equals("tokenexpired")) {
                            startActivity(new Intent(EditLeadActivity.this, LoginActivity.class));
                            finish();
                        } else if (response.contains("success")) {
                            Toast.makeText(EditLeadActivity.this, response, Toast.LENGTH_SHORT).show();
                            // Sent before finish() so that the detail screen that opened this one
                            // also closes, and the user returns past the old, unchanged details.
                            sendBroadcast(new Intent("Finish_OpportunityDetail"));
                            finish();
                        } else {
                            Toast.makeText(EditLeadActivity.this, response, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("EditLead", "error " + error);
                Toast.makeText(EditLeadActivity.this, "Server Error, Please Try Again sometimes..!!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Every value is read at the moment Volley builds the body, not when the button is
                // tapped, so the request carries the form as it is when it is sent.
                params.put("LeadId", leadid);
                params.put("clientName", clientnameedit.getText().toString());
                params.put("contactPerson", contactnameedit.getText().toString());
                params.put("mobile", phoneedit.getText().toString());
                params.put("email", emailedit.getText().toString());
                params.put("designation", designationedit.getText().toString());
                params.put("telephone", telephoneedit.getText().toString());
                params.put("address", addressedit.getText().toString());
                params.put("area", areaedit.getText().toString());
                params.put("pincode", pincodeedit.getText().toString());
                params.put("businessAmount", businessamountedit.getText().toString());
                params.put("remark", remarkedit.getText().toString());
                // The selected position is used as an index into the matching id list. Leaving a
                // spinner on its placeholder sends "0"; for example, position 2 sends the id of
                // the second server row.
                params.put("leadStatusId", leadstatusIDLIST.get(lead_statusSpinner.getSelectedItemPosition()));
                params.put("leadStageId", leadstageIDLIST.get(lead_stageSpinner.getSelectedItemPosition()));
                // The same test as in onCreate, so these keys are sent only when the opportunity
                // box was shown.
                if (opportunity != null) {
                    params.put("opportunityName", opportunitynameedit.getText().toString());
                    params.put("opportunityValue", opportunityvalueedit.getText().toString());
                    params.put("expectedClosureDate", expectedclosuredateedit.getText().toString());
                }
                return params;
            }
        };
        VolleySingleton.getInstance(EditLeadActivity.this).addToRequestQueue(stringRequest);
        // 10000 ms timeout with 0 retries, so a save that fails is not posted to the server a
        // second time.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Reads the bearer token used by all three requests. If reading the session throws, token
     * stays null.
     */
    private void sessionManager() {
        try {
            HashMap<String, String> user = new SessionManager(this).getUserInfo();
            token = user.get("token");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /** Fills a spinner from a dropdown table (id and name keys) and selects the record's current name. */
    private void fillSpinner(String status, Spinner spinner, List<String> names, List<String> ids, String idKey,
                             String nameKey, String current) {
        try {
            // A null reply, a literal "null" or a reply containing "Message" leaves only the
            // placeholder; a "Message" reply is also shown as a toast. These checks come before
            // the JSON parse, so error text is never parsed.
            if (status == null || status.contains("Message") || status.equals("null")) {
                if (status != null && status.contains("Message")) {
                    Toast.makeText(getApplicationContext(), "" + status, Toast.LENGTH_SHORT).show();
                }
            } else if (status.equals("tokenexpired")) {
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                finish();
            } else {
                // The expected reply is a JSON object whose "table" key holds an array of rows
                // with idKey and nameKey. A parse failure part-way through keeps the rows added so
                // far, still in matching pairs.
                JSONArray jsonArray = new JSONArray(new JSONObject(status).getString("table"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ids.add(jsonObject.getString(idKey));
                    names.add(jsonObject.getString(nameKey));
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // The adapter is set on every path, so the spinner shows at least its placeholder even
        // when loading failed.
        spinner.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, names));
        // The current value is matched by exact display name. If nothing matches, the spinner
        // stays on position 0, and a save would then send id "0".
        if (current != null && names.contains(current)) {
            spinner.setSelection(names.indexOf(current));
        }
    }

    /**
     * An inner class, so it can use util, urlClass, token and the activity's spinner fields. It
     * runs its fetch in doInBackground and touches views only in onPostExecute.
     */
    public class Lead_statusSpinnerAsync extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return util.getleadstatus(urlClass.getLeadStatus, token);
        }

        @Override
        protected void onPostExecute(String status) {
            LeadstatusList = new ArrayList<>();
            leadstatusIDLIST = new ArrayList<>();
            LeadstatusList.add("---Select Lead Status---");
            leadstatusIDLIST.add("0");
            fillSpinner(status, lead_statusSpinner, LeadstatusList, leadstatusIDLIST, "leadStatusId", "leadStatusName", statusname);
        }
    }

    public class Lead_stageSpinnerAsync extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Same flow as the status task, with the stage endpoint, keys and placeholder text.
            return util.getleadstagespinner(urlClass.getLeadStage, token);
        }

        @Override
        protected void onPostExecute(String status) {
            LeadstageList = new ArrayList<>();
            leadstageIDLIST = new ArrayList<>();
            LeadstageList.add("Select Lead Stage");
            leadstageIDLIST.add("0");
            fillSpinner(status, lead_stageSpinner, LeadstageList, leadstageIDLIST, "leadStageId", "leadStageName", leadstagename);
        }
    }
}

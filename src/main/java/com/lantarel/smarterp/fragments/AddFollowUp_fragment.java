/*
 * Runs as an Activity screen where the user records a follow-up for one lead. It reads the lead id
 * and client name from the starting intent, loads action types into a spinner, collects date, time
 * and agenda, and posts them. Both server calls go through the shared Volley queue with a bearer
 * token from SessionManager, and a reply of exactly 'tokenexpired' opens LoginActivity and closes
 * this screen. actionList and actionIdList stay in step by index, and the spinner listener copies
 * the chosen id into actionId for the POST.
 */
package com.lantarel.smarterp.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.LoginActivity;
import com.lantarel.smarterp.activities.VolleySingleton;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Adds a follow-up to a lead (extras Lead, clientName); an Activity, started from FollowUp_test's button. */
public class AddFollowUp_fragment extends AppCompatActivity implements View.OnClickListener {
    Toolbar toolbar;
    TextView tv_client_name;
    Spinner actionSpinner;
    EditText et_followup_date, et_followup_time, et_agenda;
    Button btn_submit;
    UrlClass urlClass;
    SessionManager session;
    String token, leadId, clientName;
    /**
     * Starts as the id paired with the placeholder entry, so it stays '0' until a real action is
     * chosen.
     */
    String actionId = "0";
    /**
     * These are parallel lists: index i of actionList is the label shown in the spinner, and index
     * i of actionIdList is its id. Index 0 holds the placeholder.
     */
    private List<String> actionList, actionIdList;
    /**
     * Created once here and reused; it is shown only while the create request is running.
     */
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_followup_activity);

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView title = toolbar.findViewById(R.id.appBar_title);
        title.setText("Add Follow Up");
        // The light status bar flag exists only from API 23 (M), hence the version check. It makes
        // the status bar icons dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow acts like the system Back key.
                onBackPressed();
            }
        });

        tv_client_name = findViewById(R.id.tv_followup_client_name);
        actionSpinner = findViewById(R.id.spinner_followup_action);
        et_followup_date = findViewById(R.id.et_followup_date);
        et_followup_time = findViewById(R.id.et_followup_time);
        et_agenda = findViewById(R.id.et_followup_agenda);
        btn_submit = findViewById(R.id.btn_followup_submit);

        urlClass = new UrlClass(this);
        session = new SessionManager(this);
        token = session.getUserInfo().get("token");
        progress = new ProgressDialog(this);

        // Without extras, leadId and clientName stay null and the client name view shows empty
        // text.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            leadId = extras.getString("Lead");
            clientName = extras.getString("clientName");
        }
        tv_client_name.setText(clientName);

        actionList = new ArrayList<>();
        actionIdList = new ArrayList<>();
        // The placeholder goes in at index 0 of both lists before any fetch, so fetched rows start
        // at index 1 in each and positions keep matching.
        actionList.add("Select Action");
        actionIdList.add("0");
        // The ArrayAdapter wraps actionList itself, so rows appended to that list show up after
        // notifyDataSetChanged.
        actionSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, actionList));
        actionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes actionIdList directly. For example, picking the
                // second fetched action (position 2) stores actionIdList.get(2).
                actionId = actionIdList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Called only after the adapter and listener are set, because the response appends to
        // these same lists.
        getActionSpinner();

        et_followup_date.setOnClickListener(this);
        et_followup_time.setOnClickListener(this);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, and the first failure shows its message and stops. The
                // action check compares the selected label with the placeholder text, so it also
                // blocks submit when the action list failed to load.
                if (actionSpinner.getSelectedItem().equals("Select Action")) {
                    Toast.makeText(AddFollowUp_fragment.this, "Please select Action", Toast.LENGTH_SHORT).show();
                } else if (et_followup_date.getText().toString().trim().isEmpty()) {
                    Toast.makeText(AddFollowUp_fragment.this, "Please select Date", Toast.LENGTH_SHORT).show();
                } else if (et_followup_time.getText().toString().trim().isEmpty()) {
                    Toast.makeText(AddFollowUp_fragment.this, "Please select Time", Toast.LENGTH_SHORT).show();
                } else if (et_agenda.getText().toString().trim().isEmpty()) {
                    // The agenda reports its problem on the field itself instead of in a toast.
                    et_agenda.setError("Please enter Agenda");
                } else {
                    createFollowUp();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_followup_date:
                alertDatePicker();
                break;
            case R.id.et_followup_time:
                // The picker opens at the current hour and minute in 24-hour mode.
                Calendar now = Calendar.getInstance();
                new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // Zero-padded with ASCII digits from Locale.US; for example, hour 9 and
                        // minute 5 give '09:05'.
                        et_followup_time.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute));
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
                break;
        }
    }

    public void alertDatePicker() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.datepicker, null, false);
        final DatePicker myDatePicker = view.findViewById(R.id.myDatePicker);
        myDatePicker.setCalendarViewShown(false);
        new AlertDialog.Builder(this).
                setView(view).
                setTitle("Set Date").
                setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar c_date = Calendar.getInstance();
                        // DatePicker months are zero-based like Calendar's, so they pass straight
                        // through. The time of day stays as now, and the date-only format drops
                        // it.
                        c_date.set(myDatePicker.getYear(), myDatePicker.getMonth(), myDatePicker.getDayOfMonth());
                        // This dd-MM-yyyy text is what gets sent as FollowupDate. For example, day
                        // 5 with month index 2 prints '05-03-' followed by the four-digit year.
                        et_followup_date.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(c_date.getTime()));
                        dialog.cancel();
                    }
                }).
                setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
    }

    /** The follow-up actions (Call, Meeting, ...) for the spinner. */
    public void getActionSpinner() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlClass.getActionSpinner,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("FollowUp ", " Actions " + response);
                        try {
                            // The expired-token reply is plain text, so it is matched exactly
                            // before any JSON parsing.
                            if (response.equals("tokenexpired")) {
                                startActivity(new Intent(AddFollowUp_fragment.this, LoginActivity.class));
                                finish();
                            } else if (response.contains("Message")) {
                                // Any reply containing 'Message' is treated as a server message
                                // and shown raw. The spinner then keeps only the placeholder.
                                Toast.makeText(AddFollowUp_fragment.this, response, Toast.LENGTH_SHORT).show();
                            } else {
                                // Expects an object whose 'table' array holds actionTypeId and
                                // actionName in each row. A missing key ends the loop in the catch
                                // below.
                                JSONArray jsonArray = new JSONObject(response).getJSONArray("table");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // Id and label are appended in the same pass, so both lists
                                    // stay the same length.
                                    actionIdList.add(jsonObject.getString("actionTypeId"));
                                    actionList.add(jsonObject.getString("actionName"));
                                }
                                ((ArrayAdapter) actionSpinner.getAdapter()).notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged. The spinner keeps its placeholder, so submit
                // cannot pass validation.
                Log.i("FollowUp ", " Actions Error" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Both requests from this screen send the session token as a bearer Authorization
                // header.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
        // Uses a 10000 ms timeout with zero retries, so a slow or lost reply produces a single
        // error callback.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public void createFollowUp() {
        // The dialog cannot be cancelled, so it blocks taps, including a second submit, until a
        // reply or an error dismisses it.
        progress.setMessage("Please Wait....");
        progress.setCancelable(false);
        progress.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlClass.createFollowUp,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("FollowUp ", " Create " + response);
                        // The check guards against a dialog that is already gone. Dismissing comes
                        // before any navigation.
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                        // Returning early keeps the expired-token reply from also being shown as a
                        // toast.
                        if (response.equals("tokenexpired")) {
                            startActivity(new Intent(AddFollowUp_fragment.this, LoginActivity.class));
                            finish();
                            return;
                        }
                        Toast.makeText(AddFollowUp_fragment.this, response, Toast.LENGTH_SHORT).show();
                        // Matched case-insensitively. Any other reply is shown and the screen
                        // stays open, so the user can retry.
                        if (response.toLowerCase().contains("success")) {
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("FollowUp ", " Create Error" + error);
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                // Timeouts, connection failures and HTTP errors all get this one generic message.
                Toast.makeText(AddFollowUp_fragment.this, "Server Error, Please try again", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            // The params are sent as a form-encoded body. Values are read from the fields when
            // Volley builds the body, so they reflect the form at submit time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("LeadId", leadId);
                // ddlActionType carries the id of the chosen action, not its label.
                params.put("ddlActionType", actionId);
                params.put("FollowupDate", et_followup_date.getText().toString().trim());
                params.put("FollowupTime", et_followup_time.getText().toString().trim());
                params.put("ActionAgenda", et_agenda.getText().toString().trim());
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
        // The same single-attempt policy applies here, so a timeout does not resend the create
        // request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}

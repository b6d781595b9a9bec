/*
 * Shows a form for entering a new sales lead, fills its pick lists from the server, checks the
 * input and posts it. onCreate binds the views, sets up the collapsible Address and More Info
 * sections and the input filters, then starts five AsyncTasks that each load one list. Each name
 * list starts with a placeholder at index 0 whose ID is "0", and the selection listeners copy the
 * ID at the chosen index into fields such as leadstatusID. On submit, the validation, email and
 * phone checks run in order, and only then does RecruitAsync read the form, send it with the
 * session token and show a result dialog.
 */
package com.lantarel.smarterp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.DesignationModel;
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
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the three date fields can share one handler, onClick, which
 * routes each of them to alertDatePicker with the tapped view.
 */
public class AddLeadActivity extends AppCompatActivity implements View.OnClickListener {
    EditText clientnameedit,websiteedit,contactnameedit,phoneedit,currentvendoredit,emailedit,designationedit,
    telephoneedit,addressedit,areaedit,pincodeedit,renewaledit,remarkedit,proposaldateedit,businessamtedit,buddyaccompaniededit,
    companyprofiledateedit,expectedclosuredateedit;
    EditText et_edit_opp_name;
    TextInputLayout input_edit_opp_name;
    ScrollView scrollView;
    /**
     * formatedDate keeps the last picked date in dd-MM-yyyy form, the same text written into the
     * date field. strDOJ keeps that date as yyyy-MM-dd. Both are overwritten by every date pick,
     * whichever field it was for.
     */
    String formatedDate,strDOJ,strDOB = null, str_maritalSattus,selectedDoc;
    String Gender;
    /**
     * c_date and doj_date are rebuilt on each Ok in the date dialog; doj_date is strDOJ parsed
     * back into a Date, so its time of day is midnight.
     */
    Calendar c_date;
    Date doj_date;
    Spinner lead_statusSpinner,lead_sourceSpinner,lead_stageSpinner,cityspinner,company_sizeSpinner,Industry_TypeSpinner,Lead_Assigned_ToSpinner;
    Toolbar toolbar;
    private ArrayAdapter LeadstatusAdapter, LeadsourceAdapter, LeadstageAdapter, LeadcityAdapter,LeadassignedtoAdapter,LeadindustryAdapter;
    /**
     * Display names for the server-backed pickers. Each list is created again by its loader task,
     * and it keeps the same index order as the matching ID list declared below.
     */
    private List<String> LeadstatusList,LeadsourceList, LeadstageList,LeadcityList,LeadassigntoList,LeadindustrytypeList;
    AutoCompleteTextView autoCompleteTextView;
    ArrayList<String> arrayList_comp_size;
    UrlClass urlClass;
    SessionManager session;
    Utility util;
    /**
     * token is written again from SessionManager by every loader task and by RecruitAsync, each
     * time from a background thread, before that task makes its request.
     */
    String userName, token, userID, userid,uuid;
    Context mContext,ctx;
    /**
     * Each pair holds the ID and name of the current selection for one picker. The loader tasks
     * also write these fields while they parse rows, so the values only reflect the user's choice
     * after a selection event has run.
     */
    private String leadstatusName = "",leadstatusID = "",leadstatusname = "";
    private String leadsourceID = "",leadsourcename = "";
    private String leadstageID ="", leadstagename ="";
    private String leadcityID ="", leadcityname ="";
    private String leadcompanysizeID ="", leadcompanysizename ="";
    private String leadindustrytypeID ="", leadindustrytypename ="";
    private String leadassignedtoID ="", leadassignedtoname ="";
    /**
     * ID lists that run in parallel with the name lists. Entry i here is the server ID of name i,
     * and index 0 is "0" for the placeholder, so a spinner position can index both lists directly.
     */
    private List<String> leadstatusIDLIST,leadsourceIDLIST, leadstageIDLIST,leadcityIDLIST,leadassigntoIDLIST,leadindustrytypeIDLIST;
    FloatingActionButton submit_leaddetails;
    CardView address,moreinfo,oppDetails;
    LinearLayout addressbox,moreinfobox;
    String comshort;
    TextView tv_addlead_details_title,tv_address_addlead_title;


    //TextInputlayout
    TextInputLayout Input_Text_clientname,Input_contactname,Input_Text_designation,Input_Text_phone,Input_Text_email,Input_Text_telephone,
            Input_Text_address,Input_Text_area,Input_Text_pincode,Input_Text_renewal,Input_Text_website,
            Input_Text_currentvendor,Input_Text_remark,Input_Text_proposaldate,Input_Text_companyprofiledate,Input_Text_buisinessamount,
            Input_Text_buddyaccompanied,Input_Text_expected_closure_date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addleadactivity);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // With the title hidden, the toolbar shows the custom appBar_title TextView that is
            // set below.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); //for toolbar back button
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView title = toolbar.findViewById(R.id.appBar_title);
        title.setText("Add Lead");

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older devices keep the
        // default light status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        submit_leaddetails = findViewById(R.id.fab);

        // The address and More Info cards act as tappable headers; their clicks show or hide
        // addressbox and moreinfobox below.
        address = findViewById(R.id.address_cardview);
        moreinfo = findViewById(R.id.moreinfo_cardview);
        oppDetails = findViewById(R.id.opp_details_cardview);
        scrollView =  findViewById(R.id.scroll_add_lead);

        Input_Text_clientname = findViewById(R.id.input_Text_clientname);
        Input_contactname = findViewById(R.id.input_contactname);
        Input_Text_phone = findViewById(R.id.input_Text_phone);
        Input_Text_email = findViewById(R.id.input_Text_email);
        Input_Text_designation = findViewById(R.id.input_Text_designation);
        Input_Text_telephone = findViewById(R.id.input_Text_telephone);
        Input_Text_address = findViewById(R.id.input_Text_address);
        Input_Text_area = findViewById(R.id.input_Text_area);
        Input_Text_pincode = findViewById(R.id.input_Text_pincode);
        Input_Text_renewal = findViewById(R.id.input_Text_renewal);
        Input_Text_website = findViewById(R.id.input_Text_website);
        Input_Text_currentvendor = findViewById(R.id.input_Text_currentvendor);
        Input_Text_remark = findViewById(R.id.input_Text_remark);
        Input_Text_proposaldate = findViewById(R.id.input_Text_proposaldate);
        Input_Text_companyprofiledate = findViewById(R.id.input_Text_companyprofiledate);
        autoCompleteTextView = findViewById(R.id.ac_City);



        clientnameedit = findViewById(R.id.editText_clientname);
        contactnameedit= findViewById(R.id.editcontactname);
        phoneedit= findViewById(R.id.editText_phone);
        emailedit= findViewById(R.id.editText_email);
        designationedit= findViewById(R.id.editText_designation);
        telephoneedit= findViewById(R.id.editText_telephone);
        addressedit= findViewById(R.id.editText_address);
        areaedit= findViewById(R.id.editText_area);
        pincodeedit= findViewById(R.id.editText_pincode);
        renewaledit= findViewById(R.id.editText_renewal);
        websiteedit= findViewById(R.id.editText_website);
        currentvendoredit= findViewById(R.id.editText_currentvendor);
        remarkedit= findViewById(R.id.editText_remark);
        proposaldateedit= findViewById(R.id.editText_proposaldate);
        companyprofiledateedit= findViewById(R.id.editText_companyprofiledate);


        addressbox = findViewById(R.id.addressbox);
        moreinfobox = findViewById(R.id.moreinfobox);


        tv_addlead_details_title = findViewById(R.id.tv_addlead_details_title);
        tv_address_addlead_title = findViewById(R.id.tv_addlead_address_title);


        lead_statusSpinner = (Spinner) findViewById(R.id.spinner_leadstatus);
        lead_sourceSpinner = (Spinner) findViewById(R.id.spinner_leadsource);
        cityspinner = (Spinner) findViewById(R.id.spinner_city);
        company_sizeSpinner = (Spinner)findViewById(R.id.spinner_industrysize);
        Industry_TypeSpinner = (Spinner)findViewById(R.id.spinner_industrytype);
        Lead_Assigned_ToSpinner = (Spinner)findViewById(R.id.spinner_leadassigned);

        // These activity-level instances are used by RecruitAsync. Each loader task creates its
        // own Utility and UrlClass instead.
        util = new Utility(getApplicationContext());
        urlClass = new UrlClass(this);

        // Address
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Works as a toggle. If the box is visible it collapses and the arrow points down;
                // otherwise it expands, the arrow points up, and the view scrolls to the bottom so
                // the newly shown fields come into view.
                if(addressbox.getVisibility() == View.VISIBLE){
                    addressbox.setVisibility(View.GONE);
                    tv_address_addlead_title.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_expand_more_black_24dp,0);
                }
                else {
                    addressbox.setVisibility(View.VISIBLE);
                    tv_address_addlead_title.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_expand_less_black_24dp,0);

                    // post defers fullScroll until after the layout pass that measures the now
                    // visible box. Scrolling right away would use the old, shorter content height
                    // and stop above the new fields.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });

        // More Info
        moreinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same toggle as the Address card, applied to moreinfobox and its title arrow.
                if(moreinfobox.getVisibility() == View.VISIBLE){
                    moreinfobox.setVisibility(View.GONE);
                    tv_addlead_details_title.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_expand_more_black_24dp,0);
                }
                else {
                    moreinfobox.setVisibility(View.VISIBLE);
                    tv_addlead_details_title.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_expand_less_black_24dp,0);

                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        });

        // A fixed list rather than a server list. The placeholder at index 0 is the exact text
        // that validation() rejects, and the company size ID sent later is simply the selected
        // position.
        arrayList_comp_size = new ArrayList<String>();
        arrayList_comp_size.add("---Select Industry Size---");
        arrayList_comp_size.add("Small");
        arrayList_comp_size.add("Medium");
        arrayList_comp_size.add("Large");
        ArrayAdapter<String> dataAdapter_role = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,arrayList_comp_size);
        dataAdapter_role.setDropDownViewResource(android.R.layout.simple_list_item_1);
        company_sizeSpinner.setAdapter(dataAdapter_role);

        // Each loader fills one picker. With the default AsyncTask executor, execute() queues
        // these tasks on one serial background thread, so the requests run one after another in
        // this order, while their onPostExecute steps run on the main thread.
        new Lead_industrytypeSpinnerAsync().execute();
        new Lead_statusSpinnerAsync().execute();
        new Lead_citySpinnerAsync().execute();
        new Lead_sourceSpinnerAsync().execute();
        new Lead_AssignToSpinnerAsync().execute();

        lead_statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // position i indexes both parallel lists. The listener also fires for position 0
                // once an adapter is attached, which sets the ID to the placeholder's "0". The
                // lists already exist by then, because each loader creates them before it posts
                // setAdapter.
                leadstatusID = leadstatusIDLIST.get(i);
                leadstatusName =((String) LeadstatusList.get(i));
                Log.d("Leadstausid",leadstatusName+"check");
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        lead_sourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same index mapping as the status spinner: the ID and name come from the lists
                // that Lead_sourceSpinnerAsync fills in step.
                leadsourceID = leadsourceIDLIST.get(i);
                leadsourcename =((String) LeadsourceList.get(i));
                Log.d("Leadsourceid",leadsourceID+"check");
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                leadcityID = leadcityIDLIST.get(position);
                leadcityID = parent.getItemAtPosition(position).toString();

                leadcityID = autoCompleteTextView.getAdapter().getItem(position).toString();
                Object obj = autoCompleteTextView.getAdapter().getItem(position);

                // the dropdown position is relative to the filtered list, so map it back to the full list
                int posit = LeadcityAdapter.getPosition(obj);
                // The index found in the full list picks the matching ID. For example, if the
                // lists are ["---Select City---", "A"] and ["0", "7"], typing that leaves only "A"
                // shows it at dropdown position 0, getPosition returns 1, and the ID becomes "7".
                leadcityID = leadcityIDLIST.get(posit);
                String  posi = String.valueOf(posit);
                leadcityname = LeadcityList.get(Integer.parseInt(posi));
                Log.i("Leadcityid",leadcityID+"autocomp");
            }
        });

        company_sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                leadcompanysizename =arrayList_comp_size.get(i);
                Log.d("Leadcompanysize",leadcompanysizename+"check");

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Industry_TypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the parallel lists filled by Lead_industrytypeSpinnerAsync; position 0
                // gives ID "0" and the placeholder name.
                leadindustrytypeID = leadindustrytypeIDLIST.get(i);
                leadindustrytypename = LeadindustrytypeList.get(i);
                Log.d("Leadindustry",leadindustrytypeID+"check");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Lead_Assigned_ToSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Uses the value and text lists built by Lead_AssignToSpinnerAsync; position 0
                // gives "0" and the placeholder name.
                leadassignedtoID = leadassigntoIDLIST.get(i);
                leadassignedtoname = LeadassigntoList.get(i);
                Log.d("Leadasiigned",leadassignedtoID+"leadassignedtoID");

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        company_sizeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int itemPosition, long itemId) {
                // The company size ID is the position itself, as a string. With the fixed list
                // above, "Small" gives "1", "Large" gives "3", and the placeholder gives "0".
                String text = String.valueOf(itemPosition);
                leadcompanysizeID = String.valueOf(Integer.valueOf(text));

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });




        // Date pickers
        renewaledit.setOnClickListener(this);
        // The three date fields share onClick, which tells them apart by view ID.
        proposaldateedit.setOnClickListener(this);
        companyprofiledateedit.setOnClickListener(this);
        submit_leaddetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the checks in order and stops at the first failure, each of which shows its
                // own toast: required fields and pickers, then the email format, then the required
                // ten-digit phone, then the optional telephone. RecruitAsync starts only if all of
                // them pass.
                if (validation())
                    if (emailValidation()){
                        if(mobileValidation(phoneedit,"Phone")) {
                            if (mobileValidation(telephoneedit, "telephone")) {
                                {
                                    new RecruitAsync().execute();

                                }
                            }
                        }
                    }
            }
        });
        setFilter();
    }


    /**
     * Shared, static filter that blocks any inserted text containing a UTF-16 surrogate, which is
     * how characters outside the Basic Multilingual Plane, including most emoji, are stored in a
     * Java string.
     */
    public static InputFilter EMOJI_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only the newly inserted range start..end of source is checked, not the text already
            // in the field.
            for (int index = start; index < end; index++) {
                int type = Character.getType(source.charAt(index));
                if (type == Character.SURROGATE) {
                    // Returning an empty string drops the whole insertion, not just the surrogate.
                    // Pasting "hi" followed by an emoji therefore inserts nothing at all.
                    return "";
                }
            }
            // null tells the framework to accept the inserted text unchanged.
            return null;
        }
    };


    /**
     * setFilters replaces whatever filters a field had, so each array here is the complete set for
     * that field. Fields not listed keep their existing filters.
     */
    private void setFilter() {
        addressedit.setFilters(new InputFilter[]{EMOJI_FILTER});
        areaedit.setFilters(new InputFilter[]{EMOJI_FILTER});
        clientnameedit.setFilters(new InputFilter[]{getEditTextFilter()});
        // The letters-only filter runs first, and its output is then checked by the emoji filter.
        currentvendoredit.setFilters(new InputFilter[]{getEditTextFilter(),EMOJI_FILTER});
        contactnameedit.setFilters(new InputFilter[]{getEditTextFilter()});
        designationedit.setFilters(new InputFilter[]{getEditTextFilter()});
        // Blocks emoji and caps the telephone at 10 characters, which matches the exact length
        // IsValidMobileNumber accepts.
        telephoneedit.setFilters(new InputFilter[]{EMOJI_FILTER, new InputFilter.LengthFilter(10)});
        websiteedit.setFilters(new InputFilter[]{EMOJI_FILTER});
        emailedit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Checks the whole field rather than only the changed range, so spaces that are
                // typed or pasted anywhere are caught.
                if (emailedit.getText().toString().contains(" ")) {
                    // setText calls this watcher again. On that second pass no spaces remain, so
                    // the recursion stops after one level.
                    emailedit.setText(emailedit.getText().toString().replaceAll(" ",""));
                    // Puts the cursor at the end, because setText would otherwise leave it at the
                    // start of the field.
                    emailedit.setSelection(emailedit.getText().length());
                    Toast.makeText(AddLeadActivity.this, "Spaces not allowed",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,  int arg3) { }

            @Override
            public void afterTextChanged(Editable arg0) {}
        });
    }



    /**
     * An empty address counts as valid, which makes email optional; any other value must match the
     * platform's Patterns.EMAIL_ADDRESS regex in full.
     */
    private static boolean isValidEmail(String email) {
        if (email.isEmpty()) {
            return true;
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
    /**
     * Wraps isValidEmail with a toast. It reads the raw text, but the watcher in setFilter has
     * already removed any spaces.
     */
    private boolean emailValidation() {
        if (!isValidEmail(emailedit.getText().toString())) {
            Toast.makeText(this, "Please enter valid Email Id", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }



    /**
     * msg acts as a mode switch. With "telephone", an empty field passes and anything else must be
     * ten digits. With "Phone", the field must always be ten digits. Any other msg returns true
     * without checking. msg is also used in the toast text.
     */
    private boolean mobileValidation(EditText editText, String msg) {


        if(msg.equals("telephone")){

            if(editText.getText().toString().isEmpty()){
                return true;
            }
            else if(!IsValidMobileNumber(editText)){
                Toast.makeText(this,"Please enter valid "+msg+" number",Toast.LENGTH_SHORT).show();
                return false;
            }
        }


        // Phone has no empty shortcut; validation() has already rejected an empty phone field, so
        // this only checks the format.
        if(msg.equals("Phone")){

            if(!IsValidMobileNumber(editText)){
                Toast.makeText(this,"Please enter valid "+msg+" number",Toast.LENGTH_SHORT).show();
                return false;
            }
        }


        return true;

    }

    /**
     * Each date field passes itself as the view, so alertDatePicker knows which field to fill when
     * the user taps Ok.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.editText_renewal:
                alertDatePicker(view);
                break;

            case R.id.editText_proposaldate:
                alertDatePicker(view);
                break;

            case R.id.editText_companyprofiledate:
                alertDatePicker(view);
                break;

        }
    }

    /**
     * Returns true only when the trimmed text is exactly ten ASCII digits. For example,
     * "9876543210" passes, while "98765 43210" and "+919876543210" fail. A successful match also
     * clears any error shown on the field.
     */
    public static boolean IsValidMobileNumber(EditText editText) {
        // The regex alone already requires both the digit-only content and the length of ten
        // characters.
        Pattern pattern = Pattern.compile("^[0-9]{10}$");
        Matcher matcher = pattern.matcher(editText.getText().toString().trim());

        boolean result = false;

        if(matcher.matches())
            if (editText.getText().toString().trim().length() == 10) {
                result = true;
                editText.setError(null);
            } else {
                editText.setError("Mobile Number must be 10 digits");
            }

        return result;
    }


    /**
     * Returns true when the field is empty after trimming, so text made only of spaces also counts
     * as empty. It sets or clears the error on both the layout and the EditText, so a field that
     * has been fixed loses its earlier error mark on the next check.
     */
    public static boolean IsEmpty(EditText etText, TextInputLayout textInputLayout, String msg) {
        if (etText.getText().toString().trim().length() == 0) {
            textInputLayout.setErrorEnabled(true);
            etText.setError(msg);
            return true;
        }
        textInputLayout.setErrorEnabled(false);
        etText.setError(null);
        return false;
    }

    /**
     * Returns a new filter instance on each call. It keeps only ASCII letters and spaces from each
     * insertion and drops everything else, so typing or pasting "Ab1c" becomes "Abc".
     */
    public static InputFilter getEditTextFilter() {
        return new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Sized to the inserted range, since the kept characters can only be that many or
                // fewer.
                StringBuilder filteredStringBuilder = new StringBuilder(end - start);
                boolean allCharAllowed = true;

                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isCharAllowed(c)) {
                        filteredStringBuilder.append(c);
                    } else {
                        allCharAllowed = false;
                    }
                }
                // When nothing was removed, returning null keeps the original insertion together
                // with its spans.
                if (allCharAllowed) {
                    return null;
                } else {
                    // For styled input, spans are copied onto the filtered text so formatting is
                    // not lost. Plain input gets the builder back as it is.
                    if (source instanceof Spanned) {
                        SpannableString filteredSpannableString = new SpannableString(filteredStringBuilder);
                        TextUtils.copySpansFrom((Spanned) source,
                                start,
                                filteredStringBuilder.length(),
                                null,
                                filteredSpannableString,
                                0);
                        return filteredSpannableString;
                    } else {
                        return filteredStringBuilder;
                    }
                }
            }

            // Tests a single character against the regex, so the + in the pattern never matches
            // more than that one character.
            private boolean isCharAllowed(char c) {
                Pattern ps = Pattern.compile("^[a-zA-Z ]+$");
                Matcher ms = ps.matcher(String.valueOf(c));
                return ms.matches();
            }
        };
    }


    /**
     * Checks run top to bottom, and only the first failure is reported, both as a toast and as an
     * error on the field where one exists. The picker checks compare against the exact placeholder
     * strings that the loader tasks and onCreate put at index 0.
     */
    private boolean validation() {

        if (IsEmpty(clientnameedit, Input_Text_clientname, "Please enter Client Name")) {
            Toast.makeText(this, "Please enter Client Name", Toast.LENGTH_SHORT).show();
            return false;
        }else if (lead_statusSpinner.getSelectedItem() == null || lead_statusSpinner.getSelectedItem().equals("---Select Lead Status---")) {
            Toast.makeText(getApplicationContext(),"Please select Lead Status", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (IsEmpty(addressedit, Input_Text_address, "Please enter Address")) {
            Toast.makeText(getApplicationContext(),"Please Enter Address", Toast.LENGTH_SHORT).show();
            return false;
        }else if (IsEmpty(areaedit, Input_Text_area, "Please enter Area")) {
            Toast.makeText(getApplicationContext(),"Please Enter Area", Toast.LENGTH_SHORT).show();
            return false;
        }else if (IsEmpty(pincodeedit, Input_Text_pincode, "Please enter Pincode")) {
            Toast.makeText(getApplicationContext(),"Please Enter Pincode", Toast.LENGTH_SHORT).show();
            return false;
        }else if (autoCompleteTextView.getText().toString().equals("") ) {
            Toast.makeText(getApplicationContext(),"Please select City", Toast.LENGTH_SHORT).show();
            return false;
        } else if (IsEmpty(renewaledit, Input_Text_renewal, "Please enter Renewal Date")) {
            Toast.makeText(getApplicationContext(),"Please Select Renewal Date", Toast.LENGTH_SHORT).show();
            return false;
        } else if (IsEmpty(contactnameedit, Input_contactname, "Please enter ContactName")) {
            Toast.makeText(getApplicationContext(),"Please enter ContactName", Toast.LENGTH_SHORT).show();
            return false;
        } else if (IsEmpty(designationedit, Input_Text_designation, "Please enter Designation")) {
            Toast.makeText(getApplicationContext(),"Please enter Designation", Toast.LENGTH_SHORT).show();
            return false;
        } else if (IsEmpty(phoneedit, Input_Text_phone, "Please enter Phone Number")) {
            Toast.makeText(getApplicationContext(),"Please enter Phone Number", Toast.LENGTH_SHORT).show();
            return false;
        }else if (lead_sourceSpinner.getSelectedItem() == null || lead_sourceSpinner.getSelectedItem().equals("---Select Lead Source---")) {
            Toast.makeText(getApplicationContext(),"Please select Lead Source", Toast.LENGTH_SHORT).show();
            return false;
        }else if (Industry_TypeSpinner.getSelectedItem() == null || Industry_TypeSpinner.getSelectedItem().equals("---Select Industry Type---")) {
            Toast.makeText(getApplicationContext(),"Please Select Industry Type", Toast.LENGTH_SHORT).show();
            return false;
        }else if (company_sizeSpinner.getSelectedItem().equals("---Select Industry Size---")) {
            Toast.makeText(getApplicationContext(),"Please select company size", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (IsEmpty(companyprofiledateedit, Input_Text_companyprofiledate, "Please select Company Profile Date")) {
            Toast.makeText(getApplicationContext(),"Please select Company Profile Date", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (IsEmpty(proposaldateedit, Input_Text_proposaldate, "Please select Proposal Date")) {
            Toast.makeText(getApplicationContext(),"Please select Proposal Date", Toast.LENGTH_SHORT).show();
            return false;
        }else if (Lead_Assigned_ToSpinner.getSelectedItem() == null || Lead_Assigned_ToSpinner.getSelectedItem().equals("---Select AssignTo Name---")) {
            Toast.makeText(getApplicationContext(),"Please select Lead Assigned To", Toast.LENGTH_SHORT).show();
            return false;
        }  else if (IsEmpty(remarkedit, Input_Text_remark, "Please enter Remarks")) {
            Toast.makeText(getApplicationContext(),"Please enter Remarks", Toast.LENGTH_SHORT).show();
            return false;
        }



        return true;
    }


    /**
     * v is the date field that was tapped. It is captured by the Ok handler and used to decide
     * which field receives the chosen date.
     */
    public void alertDatePicker(View v) {


        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root is what a dialog view needs here, because the dialog supplies
        // its own parent.
        View view = Objects.requireNonNull(layoutInflater).inflate(R.layout.datepicker, null, false);
        final DatePicker myDatePicker = view.findViewById(R.id.myDatePicker);
        // Hides the calendar so only the spinner-style day, month and year pickers are shown.
        myDatePicker.setCalendarViewShown(false);
        new android.app.AlertDialog.Builder(this).
                setView(view).
                setTitle("Set Date").
                setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Starts from the current instant, so the time of day stays the current
                        // time. DatePicker months are zero-based like Calendar.MONTH, so the value
                        // passes through unchanged.
                        c_date = Calendar.getInstance();
                        c_date.set(Calendar.DAY_OF_MONTH, myDatePicker.getDayOfMonth());
                        c_date.set(Calendar.MONTH, myDatePicker.getMonth());
                        c_date.set(Calendar.YEAR, myDatePicker.getYear());

                        // sdf produces the yyyy-MM-dd form kept in strDOJ and doj_date, while sdf1
                        // produces the dd-MM-yyyy text shown in the field. RecruitAsync sends the
                        // field text, which is the dd-MM-yyyy form.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                        formatedDate = sdf1.format(c_date.getTime());

                        // All three cases write the same strDOJ and doj_date fields, so these
                        // always hold the most recent pick, whichever field it was made in.
                        switch (v.getId()) {

                            case R.id.editText_renewal:

                                renewaledit.setText(formatedDate);
                                strDOJ = sdf.format(c_date.getTime());
                                try {
                                    doj_date = sdf.parse(strDOJ);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                break;

                            case R.id.editText_proposaldate:

                                proposaldateedit.setText(formatedDate);
                                strDOJ = sdf.format(c_date.getTime());
                                try {
                                    doj_date = sdf.parse(strDOJ);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                break;

                            case R.id.editText_companyprofiledate:

                                companyprofiledateedit.setText(formatedDate);
                                strDOJ = sdf.format(c_date.getTime());
                                try {
                                    doj_date = sdf.parse(strDOJ);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                break;

                        }

                        // Closes the dialog after the field has been filled. The field text is the
                        // only per-field record of the chosen date.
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

    /////////////lead status
    public class Lead_statusSpinnerAsync extends AsyncTask<String , String , String> {
        /**
         * Raw response text set in doInBackground and read in onPostExecute. It stays null if the
         * request throws.
         */
        String status;
        UrlClass urlClass = new UrlClass(AddLeadActivity.this);

        /**
         * Runs on a background thread. It first creates the lists with their placeholder and
         * attaches an adapter on the UI thread, then fetches the lead statuses with the saved
         * session token.
         */
        @Override
        protected String doInBackground(String... strings) {


            // Both lists get their index 0 entry before any server rows are added, which keeps
            // position i aligned between names and IDs.
            LeadstatusList = new ArrayList<>();
            leadstatusIDLIST = new ArrayList<>();
            LeadstatusList.add("---Select Lead Status---");
            leadstatusIDLIST.add("0");

            if (getApplicationContext() != null) {
                LeadstatusAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, LeadstatusList);


                // setAdapter must run on the main thread. The adapter wraps LeadstatusList itself,
                // so rows appended later in onPostExecute are read from that same list.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lead_statusSpinner.setAdapter(LeadstatusAdapter);

                    }
                });
            }
            try {
                SessionManager session;
                session = new SessionManager(getApplicationContext());
                // The token comes from the stored login session and is sent with the request.
                HashMap<String, String> user = session.getUserInfo();
                token = user.get("token");

                Utility util = new Utility(getApplicationContext());

                ArrayList<String> mylist = new ArrayList<String>();

                status = util.getleadstatus(urlClass.getLeadStatus, token);

                Log.d("Check Lead Status", status + "name");

            } catch (Exception ex) {
                // Any exception leaves status null, so onPostExecute does nothing and the spinner
                // keeps only its placeholder.
                ex.fillInStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("Recruitment##", "Status$$" + status);

            try {
                if (status != null) {
                    // A response is treated as an error if it contains "Message", equals the
                    // string "null", or equals "tokenexpired". Text containing "Message" is shown
                    // to the user as it is, "tokenexpired" opens LoginActivity and closes this
                    // screen, and "null" is ignored without any message.
                    if (status.contains("Message") || status.equals("null") || status.equals("tokenexpired")) {
                        if (status.contains("Message") && !status.equals("null")) {
                            Toast.makeText(getApplicationContext(), "" + status, Toast.LENGTH_SHORT).show();
                        } else if (status.toString().equals("tokenexpired")) {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);

                            startActivity(intent);
                            finish();
                        }
                    } else {

                        // Expects a JSON object whose "table" value holds an array of rows. Each
                        // row supplies leadStatusId and leadStatusName, and these are appended to
                        // the two lists in step.
                        String statusString = new JSONObject(status).getString("table");


                        JSONArray jsonArray = new JSONArray(statusString);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            DesignationModel designationmodel = new DesignationModel();

                            leadstatusID = jsonObject.getString("leadStatusId");

                            leadstatusname = jsonObject.getString("leadStatusName");
                            Log.d("Check Lead Status", leadstatusID + "Id");
                            LeadstatusList.add(leadstatusname);
                            leadstatusIDLIST.add(leadstatusID);
                        }


                    }
                    // Any exception in parsing stops the loop, leaving rows parsed before the
                    // failure in the lists and showing no message.
                    if (getApplicationContext() != null) {
                        LeadstatusAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, LeadstatusList);
                    }

                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

        }
    }

    /////////////lead stage
    public class Lead_stageSpinnerAsync extends AsyncTask<String , String , String> {
        String status;
        UrlClass urlClass = new UrlClass(AddLeadActivity.this);

        @Override
        protected String doInBackground(String... strings) {


            LeadstageList = new ArrayList<>();
            leadstageIDLIST = new ArrayList<>();
            LeadstageList.add("Select Lead Stage");
            leadstageIDLIST.add("0");

            if (getApplicationContext() != null) {
                LeadstageAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, LeadstageList);


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lead_stageSpinner.setAdapter(LeadstageAdapter);

                    }
                });
            }
            try {
                SessionManager session;
                session = new SessionManager(getApplicationContext());
                HashMap<String, String> user = session.getUserInfo();
                token = user.get("token");

                Utility util = new Utility(getApplicationContext());

                ArrayList<String> mylist = new ArrayList<String>();

                status = util.getleadstagespinner(urlClass.getLeadStage, token);

                Log.d("Check Lead Stage", status + "name");

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("Recruitment##", "Status$$" + status);

            try {
                if (status != null) {
                    if (status.contains("Message") || status.equals("null") || status.equals("tokenexpired")) {
                        if (status.contains("Message") && !status.equals("null")) {
                            Toast.makeText(getApplicationContext(), "" + status, Toast.LENGTH_SHORT).show();
                        } else if (status.toString().equals("tokenexpired")) {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);

                            startActivity(intent);
                            finish();
                        }
                    } else {

                        String statusString = new JSONObject(status).getString("table");


                        JSONArray jsonArray = new JSONArray(statusString);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            DesignationModel designationmodel = new DesignationModel();

                            leadstageID = jsonObject.getString("leadStageId");

                            leadstagename = jsonObject.getString("leadStageName");
                            Log.d("Check Lead Stage", leadstageID + "Id");
                            LeadstageList.add(leadstagename);
                            leadstageIDLIST.add(leadstageID);
                        }


                    }
                    if (getApplicationContext() != null) {
                        LeadstageAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, LeadstageList);
                    }

                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

        }
    }

    /////////////lead industrytype
    public class Lead_industrytypeSpinnerAsync extends AsyncTask<String , String , String> {
        String status;
        UrlClass urlClass = new UrlClass(AddLeadActivity.this);

        @Override
        protected String doInBackground(String... strings) {


            // The placeholder text matches the string validation() rejects for industry type.
            LeadindustrytypeList = new ArrayList<>();
            leadindustrytypeIDLIST = new ArrayList<>();
            LeadindustrytypeList.add("---Select Industry Type---");
            leadindustrytypeIDLIST.add("0");

            if (getApplicationContext() != null) {
                LeadindustryAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, LeadindustrytypeList);


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Industry_TypeSpinner.setAdapter(LeadindustryAdapter);

                    }
                });
            }
            try {
                SessionManager session;
                session = new SessionManager(getApplicationContext());
                HashMap<String, String> user = session.getUserInfo();
                token = user.get("token");

                Utility util = new Utility(getApplicationContext());

                ArrayList<String> mylist = new ArrayList<String>();

                // Uses the same Utility method as the stage and city loaders, with the industry
                // type URL.
                status = util.getleadstagespinner(urlClass.getIndustryType, token);

                Log.d("Check industrytype", status + "name");

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


            Log.i("Recruitment##", "Status$$" + status);

            try {
                if (status != null) {
                    if (status.contains("Message") || status.equals("null") || status.equals("tokenexpired")) {
                        if (status.contains("Message") && !status.equals("null")) {
                            Toast.makeText(getApplicationContext(), "" + status, Toast.LENGTH_SHORT).show();
                        } else if (status.toString().equals("tokenexpired")) {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);

                            startActivity(intent);
                            finish();
                        }
                    } else {

                        String statusString = new JSONObject(status).getString("table");

                        JSONArray jsonArray = new JSONArray(statusString);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            DesignationModel designationmodel = new DesignationModel();


                            // Industry rows use the keys industryId and nameIndustry instead of
                            // the id and name keys used by the other loaders.
                            leadindustrytypeID = jsonObject.getString("industryId");

                            leadindustrytypename = jsonObject.getString("nameIndustry");
                            Log.d("Check Lead industrytype", leadindustrytypeID + "Id");
                            LeadindustrytypeList.add(leadindustrytypename);
                            leadindustrytypeIDLIST.add(leadindustrytypeID);
                        }


                    }
                    if (getApplicationContext() != null) {
                        LeadindustryAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, LeadindustrytypeList);
                    }

                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

        }
    }

    /////////////lead source
    public class Lead_sourceSpinnerAsync extends AsyncTask<String , String , String> {
        String status;
        UrlClass urlClass = new UrlClass(AddLeadActivity.this);

        @Override
        protected String doInBackground(String... strings) {


            LeadsourceList = new ArrayList<>();
            leadsourceIDLIST = new ArrayList<>();
            // The placeholder text matches the string validation() rejects for lead source.
            LeadsourceList.add("---Select Lead Source---");
            leadsourceIDLIST.add("0");

            if (getApplicationContext() != null) {
                LeadsourceAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, LeadsourceList);


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lead_sourceSpinner.setAdapter(LeadsourceAdapter);

                    }
                });
            }
            try {
                SessionManager session;
                session = new SessionManager(getApplicationContext());
                HashMap<String, String> user = session.getUserInfo();
                token = user.get("token");

                Utility util = new Utility(getApplicationContext());

                ArrayList<String> mylist = new ArrayList<String>();

                // The response is handled by the same error checks and "table" parsing as the
                // status loader.
                status = util.getleadsourcespinner(urlClass.getLeadSource, token);

                Log.d("Check Lead Status", status + "name");

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("Recruitment##", "Status$$" + status);

            try {
                if (status != null) {
                    if (status.contains("Message") || status.equals("null") || status.equals("tokenexpired")) {
                        if (status.contains("Message") && !status.equals("null")) {
                            Toast.makeText(getApplicationContext(), "" + status, Toast.LENGTH_SHORT).show();
                        } else if (status.toString().equals("tokenexpired")) {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);

                            startActivity(intent);
                            finish();
                        }
                    } else {

                        String statusString = new JSONObject(status).getString("table");


                        JSONArray jsonArray = new JSONArray(statusString);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            DesignationModel designationmodel = new DesignationModel();

                            // Source rows supply leadSourceId and leadSourceName, which are
                            // appended to the two lists in step.
                            leadsourceID = jsonObject.getString("leadSourceId");

                            leadsourcename = jsonObject.getString("leadSourceName");
                            Log.d("Check Lead Source1", leadsourceID + "Id");
                            LeadsourceList.add(leadsourcename);
                            leadsourceIDLIST.add(leadsourceID);
                        }


                    }
                    if (getApplicationContext() != null) {
                        LeadsourceAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, LeadsourceList);
                    }
                }

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

        }
    }

    /////////////Lead city spinner
    public class Lead_citySpinnerAsync extends AsyncTask<String , String , String> {
        String status;
        UrlClass urlClass = new UrlClass(AddLeadActivity.this);

        @Override
        protected String doInBackground(String... strings) {


            LeadcityList = new ArrayList<>();
            leadcityIDLIST = new ArrayList<>();
            // The placeholder at index 0 with ID "0" keeps the city name and ID lists aligned,
            // just as for the spinners.
            LeadcityList.add("---Select City---");
            leadcityIDLIST.add("0");

            if (getApplicationContext() != null) {
                LeadcityAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, LeadcityList);


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The city picker is an AutoCompleteTextView, so it receives the adapter
                        // in place of a spinner.
                        autoCompleteTextView.setAdapter(LeadcityAdapter);

                    }
                });
            }
            try {
                SessionManager session;
                session = new SessionManager(getApplicationContext());
                HashMap<String, String> user = session.getUserInfo();
                token = user.get("token");

                Utility util = new Utility(getApplicationContext());

                ArrayList<String> mylist = new ArrayList<String>();

                status = util.getleadstagespinner(urlClass.getCity, token);

                Log.d("Check city", status + "name");

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("Recruitment##", "Status$$" + status);

            try {
                if (status != null) {
                    if (status.contains("Message") || status.equals("null") || status.equals("tokenexpired")) {
                        if (status.contains("Message") && !status.equals("null")) {
                            Toast.makeText(getApplicationContext(), "" + status, Toast.LENGTH_SHORT).show();
                        } else if (status.toString().equals("tokenexpired")) {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);

                            startActivity(intent);
                            finish();
                        }
                    } else {

                        String statusString = new JSONObject(status).getString("table");


                        JSONArray jsonArray = new JSONArray(statusString);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            DesignationModel designationmodel = new DesignationModel();

                            // City rows supply cityId and cityName.
                            leadcityID = jsonObject.getString("cityId");

                            leadcityname = jsonObject.getString("cityName");
                            Log.d("Check Lead cityname", leadcityID + "Id");
                            LeadcityList.add(leadcityname);
                            leadcityIDLIST.add(leadcityID);
                        }


                    }
                    if (getApplicationContext() != null) {
                        LeadcityAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, LeadcityList);
                    }


                    // Replaces the adapter set in doInBackground with one using the dropdown row
                    // layout and the activity context. It shares the same LeadcityList, so
                    // LeadcityAdapter.getPosition in the click handler still finds the names shown
                    // here.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String> (AddLeadActivity.this, android.R.layout.simple_dropdown_item_1line, LeadcityList);

                    autoCompleteTextView.setAdapter(adapter);
                }

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

        }
    }

    /////////////lead assigned to spinner
    public class Lead_AssignToSpinnerAsync extends AsyncTask<String , String , String> {
        String status;
        UrlClass urlClass = new UrlClass(AddLeadActivity.this);

        @Override
        protected String doInBackground(String... strings) {


            LeadassigntoList = new ArrayList<>();
            leadassigntoIDLIST = new ArrayList<>();
            // This placeholder string is checked in both validation() and RecruitAsync, so all
            // three places must keep the same text.
            LeadassigntoList.add("---Select AssignTo Name---");
            leadassigntoIDLIST.add("0");

            if (getApplicationContext() != null) {
                LeadassignedtoAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, LeadassigntoList);


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Lead_Assigned_ToSpinner.setAdapter(LeadassignedtoAdapter);

                    }
                });
            }
            try {
                SessionManager session;
                session = new SessionManager(getApplicationContext());
                HashMap<String, String> user = session.getUserInfo();
                token = user.get("token");

                Utility util = new Utility(getApplicationContext());

                ArrayList<String> mylist = new ArrayList<String>();

                // Fetches the users a lead can be assigned to, through its own Utility method.
                status = util.getLeadAssignedTo(urlClass.getAssignTo , token);
                Log.d("Check industrytype", status + "name");
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


            Log.i("Recruitment##", "Status$$" + status);

            try {
                if (status != null) {
                    if (status.contains("Message") || status.equals("null") || status.equals("tokenexpired")) {
                        if (status.contains("Message") && !status.equals("null")) {
                            Toast.makeText(getApplicationContext(), "" + status, Toast.LENGTH_SHORT).show();
                        } else if (status.toString().equals("tokenexpired")) {
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);

                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // Unlike the other loaders, this response is a bare JSON array. Each
                        // element holds the ID in "value" and the display name in "text".
                        JSONArray jsonArray = new JSONArray(status);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            DesignationModel designationmodel = new DesignationModel();

                            leadassignedtoID = jsonObject.getString("value");

                            leadassignedtoname = jsonObject.getString("text");
                            Log.d("Check Lead Assigned To", leadassignedtoname + "Id");
                            LeadassigntoList.add(leadassignedtoname);
                            leadassigntoIDLIST.add(leadassignedtoID);
                        }


                    }
                    if (getApplicationContext() != null) {
                        LeadassignedtoAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, LeadassigntoList);
                    }

                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

        }
    }



    /**
     * Sends the completed form. onPreExecute shows a blocking progress dialog and copies every
     * field on the UI thread, doInBackground posts the data, and onPostExecute dismisses the
     * progress dialog and reports the result in a dialog.
     */
    public class RecruitAsync extends AsyncTask<String, String, Void> {

        ProgressDialog progress;
        /**
         * Holds copies of the form values for the background step, which must not read views
         * itself. Only the values passed to sendLeadsData are sent.
         */
        String sendStatus,Client_Name,Contact_Name,Phone_number,Email_Id,Designation,Telephone,AddressLine1,AddressLine2,pincode,
                renewal,Website,Current_vendor,Remarks,Proposal_date,Company_Profile_Date,Industry_Typeid,lead_status,lead_source,lead_stage,Company_sizeid,cityid,leadassignedid,edit_opp_name,time,
                locationDetails,locationStatus,todayDate,Buddy_accompanied,Buisiness_amount,Expt_Closure_Date;

        @Override
        protected void onPreExecute() {
            try {
                Log.d("Inside pre","Lead");
                progress = new ProgressDialog(AddLeadActivity.this);
                progress.setMessage("Please Wait... ");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // The dialog cannot be cancelled, so the user cannot change the form while the
                // request is running.
                progress.setCancelable(false);
                progress.show();

                // Every text value is trimmed before sending. Dates are sent in the dd-MM-yyyy
                // text shown in their fields.
                Client_Name = clientnameedit.getText().toString().trim();
                Log.i("inside pre client name",Client_Name+"Lead");
                Contact_Name = contactnameedit.getText().toString().trim();
                Log.i("inside pre Contact_Name",Contact_Name+"Lead");
                Phone_number = phoneedit.getText().toString().trim();
                Log.i("inside pre Phone_number",Phone_number+"Lead");
                Email_Id = emailedit.getText().toString().trim();
                Log.i("inside pre Email_Id",Email_Id+"Lead");
                Designation = designationedit.getText().toString().trim();
                Log.i("inside pre Designation",Designation+"Lead");
                Telephone = telephoneedit.getText().toString().trim();
                Log.i("inside pre Telephone",Telephone+"Lead");
                AddressLine1 = addressedit.getText().toString().trim();
                Log.i("inside pre AddressLine1",AddressLine1+"Lead");
                AddressLine2 = areaedit.getText().toString().trim();
                Log.i("inside pre AddressLine2",AddressLine2+"Lead");
                pincode = pincodeedit.getText().toString().trim();
                Log.i("inside pre pincode",pincode+"Lead");
                renewal = renewaledit.getText().toString().trim();
                Log.i("inside pre renewal",renewal+"Lead");
                Website = websiteedit.getText().toString().trim();
                Log.i("inside pre Website",Website+"Lead");
                Current_vendor = currentvendoredit.getText().toString().trim();
                Log.i("inside pre Current_ve",Current_vendor+"Lead");
                Remarks = remarkedit.getText().toString().trim();
                Log.i("inside pre Remarks",Remarks+"Lead");
                Proposal_date = proposaldateedit.getText().toString().trim();
                Log.i("inside pre Propsal_date",Proposal_date+"Lead");
                Company_Profile_Date = companyprofiledateedit.getText().toString().trim();
                Log.i("inside pre Compny_Date",Company_Profile_Date+"Lead");

                if (lead_statusSpinner.getSelectedItem().equals("Select Lead Status")) {
                    leadstatusID = "0";
                    lead_status = leadstatusID;

                } else {
                    // The status ID is whatever the spinner listener last stored in leadstatusID,
                    // taken from leadstatusIDLIST at the selected position.
                    lead_status = leadstatusID;
                    Log.d("inside pre leadstatus",lead_status+"Lead");
                }

                if (lead_sourceSpinner.getSelectedItem().equals("Select Lead Source")) {
                    leadsourceID = "0";
                    lead_source = leadsourceID;

                } else {
                    lead_source = leadsourceID;

                    Log.d("inside pre leadsource",lead_source+"Lead");
                }

                // An empty city text sends "0". Otherwise the ID last set by the dropdown click
                // handler is sent.
                if (autoCompleteTextView.getText().toString().equals("")) {
                    leadcityID = "0";
                    cityid = leadcityID;

                } else {
                    cityid = leadcityID;

                    Log.d("inside pre leadcity",cityid+"Lead");
                }

                if (Industry_TypeSpinner.getSelectedItem().equals("Select Industry Type")) {
                    leadindustrytypeID = "0";
                    Industry_Typeid = leadindustrytypeID;

                } else {
                    Industry_Typeid = leadindustrytypeID;

                    Log.d("inside pre industrytype",Industry_Typeid+"Lead");
                }

                // This check uses the exact placeholder text, so the unselected case sends "0"
                // explicitly.
                if (Lead_Assigned_ToSpinner.getSelectedItem().equals("---Select AssignTo Name---")) {
                    leadassignedtoID = "0";
                    leadassignedid = leadassignedtoID;

                } else {
                    leadassignedid = leadassignedtoID;

                    Log.d("insidepreleadassignedto",leadassignedid+"Lead");
                }

                if (company_sizeSpinner.getSelectedItem().equals("Select Industry Size")) {
                    leadassignedtoID = "0";
                    Company_sizeid = leadcompanysizeID;

                } else {
                    // Company size is sent as the position stored by the size spinner listener,
                    // for example "2" for "Medium".
                    Company_sizeid = leadcompanysizeID;

                    Log.d("inside pre compsize",Company_sizeid+"Lead");
                }


            } catch (Exception ex) {
                // An exception here stops copying the remaining fields, so later values stay null,
                // and the request still runs.
                ex.getLocalizedMessage();
            }

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                Log.d("Inside do","Lead");
                // Reads the token again on the background thread in case the session has been
                // updated since the loaders ran.
                SessionManager session = new SessionManager(AddLeadActivity.this);
                HashMap<String, String> user = session.getUserInfo();
                token = user.get("token");

                // The arguments are positional, so their order must match the parameter order of
                // Utility.sendLeadsData. The shared util from onCreate is used here.
                sendStatus = util.sendLeadsData(urlClass.insertLeadData,token,Client_Name,lead_status,Contact_Name,Phone_number,Email_Id
                        ,Designation,Telephone,lead_source,AddressLine1,AddressLine2,pincode,cityid,renewal,Company_sizeid,Industry_Typeid,Website
                        ,Current_vendor,Remarks,Proposal_date,Company_Profile_Date,leadassignedid);
            } catch (Exception ex) {
                ex.getLocalizedMessage();
            }
            // sendStatus stays null if the call throws, which onPostExecute reports as a server
            // error.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Log.d("Inside post","Lead");
            try {

                // Dismissed before the result dialog is shown, so the two dialogs never appear
                // together.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (sendStatus != null) {
                    // Success is decided by a case-insensitive substring match on "success"
                    // anywhere in the response, and the full response text becomes the dialog
                    // message.
                    if (sendStatus.toLowerCase().contains("success")) {
                        Log.i("AddLead ", "success " + sendStatus);
                        audit_alert("success", sendStatus);
                    } else {
                        audit_alert("Failure", sendStatus);
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                } else {
                    // A null response means the request threw or returned nothing, and it gets
                    // this fixed message.
                    audit_alert("Failure", "Server Error, Please try again");
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            } catch (Exception ex) {
                ex.getLocalizedMessage();
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Shows a non-cancellable result dialog from a custom layout. The title drives both the
         * colours and what OK does, so the exact string "success" must be passed for the success
         * path.
         */
        public void audit_alert(String title, String msg) {

            View dialogview = getLayoutInflater().inflate(R.layout.alert_success_audit, null);
            final AlertDialog alertdialog = new AlertDialog.Builder(AddLeadActivity.this).create();

            TextView title_tv = dialogview.findViewById(R.id.tv_title);
            TextView msg_tv = dialogview.findViewById(R.id.tv_msg);
            TextView ok_tv = dialogview.findViewById(R.id.btn_ok);

            // Only the OK button is green on success, while failure colours both the title and the
            // button red.
            if (title.equals("success")) {
                ok_tv.setBackgroundColor(getResources().getColor(R.color.green_color));
            } else {
                title_tv.setTextColor(getResources().getColor(R.color.red_color));
                ok_tv.setBackgroundColor(getResources().getColor(R.color.red_color));
            }

            title_tv.setText(title);
            msg_tv.setText(msg);

            ok_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // On success, OK also closes the activity and returns to the previous
                        // screen. On failure, it only closes the dialog, so the filled form stays
                        // for another try.
                        if (title.equals("success")) {
                            alertdialog.cancel();
                            finish();
                        } else {
                            alertdialog.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            alertdialog.setView(dialogview);
            // Not cancellable, so the OK button is the only way to close it, which ensures the
            // success path always finishes the activity.
            alertdialog.setCancelable(false);

            alertdialog.show();

        }

    }
}

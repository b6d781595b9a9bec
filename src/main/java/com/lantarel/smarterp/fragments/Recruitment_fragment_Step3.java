/*
 * Collects an employee's remaining personal and bank details and validates them. On submit, it
 * sends them to the server together with values kept in the preference files of
 * Recruitment_fragment_Step1 and Recruitment_fragment_Step2 and in static fields of Step1. Submit
 * runs validation(), then validateField(), then RecruitAsync. RecruitAsync copies the form and
 * stored values on the UI thread, sends them through Utility.sendRecruitmentData in the
 * background, and branches on the reply text. A reply containing "expired" opens a re-login dialog
 * whose BaseAsynLogin task fetches a fresh token and saves it in the session, so the next Submit
 * uses it. Success shows a dialog whose OK finishes the host activity; any other reply shows a
 * failure dialog.
 */
package com.lantarel.smarterp.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the date field, both marital radio buttons and
 * Submit; onClick dispatches on the view id.
 */
public class Recruitment_fragment_Step3 extends Fragment implements View.OnClickListener {
    /**
     * Form inputs whose trimmed text is what gets submitted, copied in RecruitAsync.onPreExecute.
     * dob receives dd-MM-yyyy text from the date dialog.
     */
    EditText emailId, dob, bloodGroup, permanentAddress, emergencyName, emergencyNumber, bankName, accountHolderName, accountNumber, branchName, ifscCode;
    Button submit;

    private RadioButton married, single;
    private RadioGroup maritalGroup;

    Utility util;
    UrlClass urlClass;
    /**
     * reLoginPassword holds the text typed into the re-login dialog before it is handed to
     * BaseAsynLogin.
     */
    String reLoginUserId, reLoginCompCode, reLoginPassword;
    String str_maritalSattus;

    String userName, Gender, formatedDate;

    Date dob_date;
    /**
     * Date of birth as yyyy-MM-dd. It becomes non-empty once a date is confirmed, which tells
     * alertDatePicker to reopen at c_date instead of the default date.
     */
    String strDOB = null;
    /**
     * Marital status code sent to the server: 1 for married, 0 for single, set in onClick. As an
     * int field it starts at 0.
     */
    int MaritalStatus;
    /**
     * Calendar of the last confirmed date. It is read only when strDOB is set, and the OK handler
     * assigns both together.
     */
    Calendar c_date;

    String userid, userID;
    /**
     * token is shared state: SessionManager() and RecruitAsync load it from the session, and
     * BaseAsynLogin overwrites it with the refreshed access token.
     */
    String token, strDOJ, selectedDoc;


    /**
     * Filled from Recruitment_fragment_Step1's static lists inside doInBackground, so they reflect
     * whatever Step1 holds at the moment Submit runs.
     */
    ArrayList<String> base64imgIdProofList;
    ArrayList<String> base64imgAddressProofList;
    ArrayList<String> base64imgOtherProofList;

    /**
     * Re-login dialog opened on an expired-session reply. It is kept as a field so BaseAsynLogin
     * can dismiss it after a successful token refresh.
     */
    AlertDialog reLoginAlert;
    SessionManager session;

    /**
     * Taken from Recruitment_fragment_Step1.signaturePicBase64 at send time, like the image lists
     * above.
     */
    String signatureBase64;
    String uuid, comshort;


    /**
     * SharedPreferences file name and per-field keys for this step, named in the same style as the
     * Step1 and Step2 constants read in RecruitAsync.
     */
    public static String RECRUIT_EMP_PERSONAL_DETAILS = "EmployeePersonalInfo";
    public static String RECRUIT_EMP_EMAIL = "empEmail";
    public static String RECRUIT_EMP_DOB = "empDob";
    public static String RECRUIT_EMP_BLOOD_GROUP = "empBloodGroup";
    public static String RECRUIT_EMP_MARITAL_STATUS = "empMaritalStatus";
    public static String RECRUIT_EMP_P_ADDRESS = "empPAddress";
    public static String RECRUIT_EMP_EMER_NAME = "empEmerName";
    public static String RECRUIT_EMP_EMER_NUM = "empEmerNum";
    public static String RECRUIT_EMP_BANK_NAME = "empBankName";
    public static String RECRUIT_EMP_ACCOUNT_HOLDER_NAME = "empAccountName";
    public static String RECRUIT_EMP_ACC_NUM = "empAccNum";
    public static String RECRUIT_EMP_BANK_BRANCH = "empBankBranch";
    public static String RECRUIT_EMP_BANK_IFSC = "empBankIfsc";

    /**
     * Inflates the layout, binds every view, wires the click and text listeners, and installs
     * input filters before returning the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_recruitment_step3, container, false);

        // Dark status-bar icons need API 23 (M); older versions lack the flag, so the call is
        // skipped there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        emailId = view.findViewById(R.id.et_emailID);
        dob = view.findViewById(R.id.et_dob);
        bloodGroup = view.findViewById(R.id.et_bloodGroup);
        married = view.findViewById(R.id.rb_married);
        single = view.findViewById(R.id.rb_single);
        maritalGroup = view.findViewById(R.id.rg_Marital_status);
        permanentAddress = view.findViewById(R.id.et_permanentAddress);
        emergencyName = view.findViewById(R.id.et_emergencyName);
        emergencyNumber = view.findViewById(R.id.et_emergencyNo);
        bankName = view.findViewById(R.id.et_bankName);
        accountHolderName = view.findViewById(R.id.et_accountHolderName);
        accountNumber = view.findViewById(R.id.et_accountNo);
        branchName = view.findViewById(R.id.et_branchName);
        ifscCode = view.findViewById(R.id.et_ifscCode);
        submit = view.findViewById(R.id.btnSubmit);


        util = new Utility(getActivity());
        urlClass = new UrlClass(getActivity());

        // All four share onClick(View), which switches on the view id.
        married.setOnClickListener(this);
        single.setOnClickListener(this);
        submit.setOnClickListener(this);
        dob.setOnClickListener(this);

        emailId.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                if (emailId.getText().toString().contains(" ")) {
                    emailId.setText((emailId.getText().toString().replaceAll(" ", "")));
                    emailId.setSelection(emailId.getText().length());
                    Toast.makeText(getActivity(), "No Spaces Allowed", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Must run after the findViewById calls above, since it reads the text of these fields.
        saveAllCompanyDetailsToPref();

        // setFilters replaces any filters set earlier, including an XML maxLength. Name fields
        // accept only ASCII letters and spaces, and blood group text is upper-cased as typed.
        emergencyName.setFilters(new InputFilter[]{getEditTextFilter()});
        accountHolderName.setFilters(new InputFilter[]{getEditTextFilter()});
        // Branch name and IFSC code block surrogate characters and are capped at 18 and 11
        // characters respectively.
        branchName.setFilters(new InputFilter[]{EMOJI_FILTER, new InputFilter.LengthFilter(18)});
        ifscCode.setFilters(new InputFilter[]{EMOJI_FILTER, new InputFilter.LengthFilter(11)});
        bloodGroup.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        permanentAddress.setFilters(new InputFilter[]{EMOJI_FILTER});

        return view;
    }

    // rejects any input containing surrogate characters (e.g. emoji)
    public static InputFilter EMOJI_FILTER = new InputFilter() {
        // Returning "" discards the entire inserted range, while returning null keeps it
        // unchanged. Example: pasting "ok" followed by an emoji inserts nothing, not even "ok".
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            for (int index = start; index < end; index++) {
                // Characters outside the Basic Multilingual Plane, such as most emoji, are stored
                // as two chars, and getType reports SURROGATE for each half.
                int type = Character.getType(source.charAt(index));
                if (type == Character.SURROGATE) {
                    return "";
                }
            }
            return null;
        }
    };

    /**
     * Returns true when the trimmed text is 9 to 18 ASCII digits, clearing the field error, or
     * when the raw text is empty. Otherwise it sets message as the field error and returns false.
     * Examples: "12345678" (8 digits) fails, " 123456789 " passes because it is trimmed first, and
     * "1234-5678-90" fails on the dashes.
     */
    public static boolean IsValidBankAccountNumber(EditText edAccountNumber, String message) {
        boolean status = false;
        Pattern pattern = Pattern.compile("^[0-9]{9,18}$");
        Matcher matcher = pattern.matcher(edAccountNumber.getText().toString().trim());
        if (matcher.matches()) {
            if (edAccountNumber.getText().toString().isEmpty()) {
                status = true;
                return status;
            }
            if (edAccountNumber.getText().toString().trim().length() < 9) {
                edAccountNumber.setError("Please Enter Valid Bank Account Number");
                status = false;

            } else {
                edAccountNumber.setError(null);
                status = true;
            }

        } else {
            // Empty input counts as valid here, so any "required" rule belongs to the caller;
            // validation() checks emptiness before calling this.
            if (edAccountNumber.getText().toString().isEmpty()) {
                status = true;
                return status;
            }
            status = false;
            edAccountNumber.setError(message);

        }

        return status;
    }


    /**
     * Returns a new filter on each call. It drops every character other than A-Z, a-z and space
     * from the inserted text and keeps the allowed ones in order. Example: pasting "Abc D2."
     * inserts "Abc D".
     */
    public static InputFilter getEditTextFilter() {
        return new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Stays true only if every char passes. The filter can then return null, accepting
                // the insertion as is without building a replacement.
                boolean keepOriginal = true;
                StringBuilder sb = new StringBuilder(end - start);
                for (int i = start; i < end; i++) {
                    char type = source.charAt(i);
                    if (isCharAllowed(type)) {
                        sb.append(type);
                    } else {
                        keepOriginal = false;
                    }
                }
                if (keepOriginal)
                    return null;
                else {
                    // When the source carries spans, the filtered text is wrapped in a
                    // SpannableString so span information is kept.
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(sb);
                        TextUtils.copySpansFrom((Spanned) source, start, sb.length(), null, sp, 0);
                        return sp;
                    } else {
                        return sb;
                    }
                }
            }

            // Tests a single char against the pattern, so digits, punctuation and non-ASCII
            // letters such as accented ones all fail.
            private boolean isCharAllowed(char c) {
                Pattern ps = Pattern.compile("^[a-zA-Z ]+$");
                Matcher ms = ps.matcher(String.valueOf(c));
                return ms.matches();
            }
        };
    }

    /**
     * Requires a checked marital radio button; getCheckedRadioButtonId returns -1 when none in the
     * group is checked.
     */
    private boolean validateField() {
        if (maritalGroup.getCheckedRadioButtonId() == -1) {
            Toast.makeText(getActivity(), "Please select marital status", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Email is optional: empty text passes, and anything else must match Android's
     * Patterns.EMAIL_ADDRESS. Spaces are already stripped by the text watcher as they are typed.
     */
    private static boolean isValidEmail(String email) {
        if (email.isEmpty())
            return true;
        else {
            Pattern pattern = android.util.Patterns.EMAIL_ADDRESS;
            return pattern.matcher(email).matches();
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast, so the user sees
     * one message at a time. Blood group, permanent address and the emergency contact fields are
     * not checked and may be sent empty.
     */
    private boolean validation() {
        if (!isValidEmail(emailId.getText().toString())) {
            Toast.makeText(getActivity(), "Please enter valid Email Id", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(dob.getText().toString())) {
            Toast.makeText(getActivity(), "Please enter date of birth", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(bankName.getText().toString())) {
            Toast.makeText(getActivity(), "Please enter Bank name", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(accountHolderName.getText().toString())) {
            Toast.makeText(getActivity(), "Please enter Bank account holder name", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(accountNumber.getText().toString())) {
            Toast.makeText(getActivity(), "Please enter account number", Toast.LENGTH_SHORT).show();
            return false;


        } else if (!IsValidBankAccountNumber(accountNumber, "Please Enter Valid Bank Account Number")) {
            Toast.makeText(getActivity(), "Please Enter Valid Bank Account Number", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(ifscCode.getText().toString())) {
            Toast.makeText(getActivity(), "Please enter IFSC code", Toast.LENGTH_SHORT).show();
            return false;
        } else if (TextUtils.isEmpty(branchName.getText().toString())) {
            Toast.makeText(getActivity(), "Please enter Bank branch name", Toast.LENGTH_SHORT).show();
            return false;
        } else
            return true;
    }

    /**
     * Submit runs validation() before validateField(), and && short-circuits, so the
     * marital-status toast appears only after all text checks pass.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_dob:
                alertDatePicker(v);
                break;
            case R.id.rb_married:
                if (married.isChecked())
                    MaritalStatus = 1;
                break;
            case R.id.rb_single:
                if (single.isChecked())
                    MaritalStatus = 0;
                break;
            case R.id.btnSubmit:
                if (validation() && validateField()) {
                    // Creates a new task each time because an AsyncTask instance can be executed
                    // only once.
                    new RecruitAsync().execute();
                }
                break;
        }
    }

    /**
     * Shows a spinner-style date picker in a dialog. For the date field it allows only today or
     * earlier, and opens at the last confirmed date or at 1 January 2020 when none was chosen.
     * Months are zero-based, so 0 is January.
     */
    public void alertDatePicker(final View v) {
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = li.inflate(R.layout.datepicker, null, false);// Inflate layout with Date Picker
        final DatePicker myDatePicker = dialogView.findViewById(R.id.myDatePicker);// initiate the date picker
        myDatePicker.setCalendarViewShown(false);
        if (v.getId() == R.id.et_dob) {
            myDatePicker.setMaxDate(System.currentTimeMillis());
            if (strDOB != null && !strDOB.equals(""))
                myDatePicker.init(c_date.get(Calendar.YEAR), c_date.get(Calendar.MONTH), c_date.get(Calendar.DAY_OF_MONTH), null);
            else
                myDatePicker.init(2020, 0, 1, null);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());// create alert dialog
        builder.setView(dialogView)// set the layout to alert dialog
                .setTitle("Set Date")// set title

                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    // Applies the picked day, month and year, shows the date as dd-MM-yyyy in the
                    // field and keeps yyyy-MM-dd in strDOB. Example: picking 5 March 1990 (month
                    // index 2) shows "05-03-1990" and stores "1990-03-05". RecruitAsync sends the
                    // field text, so the server receives the dd-MM-yyyy form.
                    public void onClick(DialogInterface dialog, int which) {// OK button click event
                        // getInstance() starts from the current time of day; only the date fields
                        // are replaced, and both formats ignore the time.
                        c_date = Calendar.getInstance();
                        c_date.set(Calendar.DAY_OF_MONTH, myDatePicker.getDayOfMonth());
                        c_date.set(Calendar.MONTH, myDatePicker.getMonth());
                        c_date.set(Calendar.YEAR, myDatePicker.getYear());
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        formatedDate = simpleDateFormat1.format(c_date.getTime());

                        if (v.getId() == R.id.et_dob) {
                            dob.setText(formatedDate);
                            strDOB = simpleDateFormat.format(c_date.getTime());
                            try {
                                // Parses text just produced by the same format, giving midnight of
                                // the chosen day. ParseException is checked, so it must still be
                                // caught.
                                dob_date = simpleDateFormat.parse(strDOB);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }


                        dialog.cancel();
                    }
                })

                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {// Cancel button click event
                        dialog.cancel();
                    }
                }).show();// show the alert dialog
    }

    /**
     * Moves focus to the view and, when focus was granted and the fragment is still attached, asks
     * for the soft keyboard to stay visible.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            if (getActivity() != null)
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Result dialog built from alert_success_audit. Only the exact title "Success" gets a green
     * button, and its OK finishes the host activity. Any other title turns the title and button
     * red, and OK just closes the dialog. The dialog is not cancelable, so OK is the only way to
     * close it.
     */
    public void audit_alert(final String title, final String message) {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogLayout = inflater.inflate(R.layout.alert_success_audit, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        TextView tv_title = dialogLayout.findViewById(R.id.tv_title);
        TextView tv_msg = dialogLayout.findViewById(R.id.tv_msg);
        TextView btn_ok = dialogLayout.findViewById(R.id.btn_ok);
        if (title.equals("Success"))
            btn_ok.setBackgroundColor(getResources().getColor(R.color.green_color));

        else {
            tv_title.setTextColor(getResources().getColor(R.color.red_color));
            btn_ok.setBackgroundColor(getResources().getColor(R.color.red_color));
        }
        tv_title.setText(title);
        tv_msg.setText(message);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (title.equals("Success")) {
                        alertDialog.cancel();
                        getActivity().finish();
                    } else {
                        alertDialog.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialog.setView(dialogLayout);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Loads the logged-in user's id and token from the session into fields. Any exception is
     * swallowed and leaves the previous values in place.
     */
    private void SessionManager() {
        try {
            session = new SessionManager(getActivity());
            HashMap<String, String> user1 = session.getUserInfo();
            userID = user1.get("UserID");
            token = user1.get("token");

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Performs the submission. Values are copied in onPreExecute on the UI thread, the network
     * call runs in doInBackground, and onPostExecute reports the outcome. status carries the
     * server reply between them and stays null if doInBackground throws, which onPostExecute shows
     * as a server error.
     */
    public class RecruitAsync extends AsyncTask<String, String, Void> {
        String locationStatus, locationDetails, status;
        String time, todayDate;
        String UserPic, EMPFNAME, EMPMNAME, EMPLNAME, EMPMOBNO, EMPADDRESS, EMPGENDER, EMPSITE, EMPDESIGNATION, EMPBRANCHID,
                EMPENTITYID, EMPAADHAR, EMPPAN, EMPDOJ, EMPUANNO, EMPESIC, EMPPFNO, EMPSPOUSENAME, EMPSPOUSEAGE,
                EMPPREVCOMPNAME, EMPPREVDESIGNATION, EMPYOE, email, Dob, bloodgroup, maritalStatus, pAddress, eName, eNumber,
                BankName, accountName, accountNo, BranchName, IfscCode;
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            try {
                progress = new ProgressDialog(getActivity());
                progress.setMessage("Please Wait... ");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(true);
                progress.show();

                // Earlier steps' values come from their preference files; any missing key defaults
                // to an empty string.
                SharedPreferences sharedPreferences_step1 = getActivity().getSharedPreferences(Recruitment_fragment_Step1.RECRUIT_EMP_BASIC_DETAILS, Context.MODE_PRIVATE);
                SharedPreferences sharedPreferences_step2 = getActivity().getSharedPreferences(Recruitment_fragment_Step2.RECRUIT_EMP_COMPANY_DETAILS, Context.MODE_PRIVATE);

                UserPic = sharedPreferences_step1.getString(Recruitment_fragment_Step1.RECRUIT_USERPIC, "");
                EMPFNAME = sharedPreferences_step1.getString(Recruitment_fragment_Step1.RECRUIT_EMPFNAME, "");
                EMPMNAME = sharedPreferences_step1.getString(Recruitment_fragment_Step1.RECRUIT_EMPMNAME, "");
                EMPLNAME = sharedPreferences_step1.getString(Recruitment_fragment_Step1.RECRUIT_EMPLNAME, "");
                EMPMOBNO = sharedPreferences_step1.getString(Recruitment_fragment_Step1.RECRUIT_EMPMOBNO, "");
                EMPADDRESS = sharedPreferences_step1.getString(Recruitment_fragment_Step1.RECRUIT_EMPADDRESS, "");
                EMPGENDER = sharedPreferences_step1.getString(Recruitment_fragment_Step1.RECRUIT_EMPGENDER, "");
                EMPSITE = sharedPreferences_step1.getString(Recruitment_fragment_Step1.RECRUIT_EMPSITE, "");
                EMPDESIGNATION = sharedPreferences_step1.getString(Recruitment_fragment_Step1.RECRUIT_EMPDESIGNATION, "");
                EMPBRANCHID = sharedPreferences_step1.getString(Recruitment_fragment_Step1.RECRUIT_EMPBRANCHID, "");
                EMPENTITYID = sharedPreferences_step1.getString(Recruitment_fragment_Step1.RECRUIT_EMPENTITYID, "");
                EMPAADHAR = sharedPreferences_step1.getString(Recruitment_fragment_Step1.RECRUIT_EMPAADHAR, "");
                EMPPAN = sharedPreferences_step1.getString(Recruitment_fragment_Step1.RECRUIT_EMPPAN, "");

                EMPDOJ = sharedPreferences_step2.getString(Recruitment_fragment_Step2.RECRUIT_EMP_DOJ, "");
                EMPUANNO = sharedPreferences_step2.getString(Recruitment_fragment_Step2.RECRUIT_EMP_UANNO, "");
                EMPESIC = sharedPreferences_step2.getString(Recruitment_fragment_Step2.RECRUIT_EMP_ESICNO, "");
                EMPPFNO = sharedPreferences_step2.getString(Recruitment_fragment_Step2.RECRUIT_EMP_PFNO, "");
                EMPSPOUSENAME = sharedPreferences_step2.getString(Recruitment_fragment_Step2.RECRUIT_EMP_SPOUSENAME, "");
                EMPSPOUSEAGE = sharedPreferences_step2.getString(Recruitment_fragment_Step2.RECRUIT_EMP_SPOUSEAGE, "");
                EMPPREVCOMPNAME = sharedPreferences_step2.getString(Recruitment_fragment_Step2.RECRUIT_EMP_PREVCOMPNAME, "");
                EMPPREVDESIGNATION = sharedPreferences_step2.getString(Recruitment_fragment_Step2.RECRUIT_EMP_PREVDESIGNATION, "");
                EMPYOE = sharedPreferences_step2.getString(Recruitment_fragment_Step2.RECRUIT_EMP_YOE, "");

                // Widgets are read here rather than in doInBackground because views may only be
                // touched on the UI thread.
                email = emailId.getText().toString().trim();
                Dob = dob.getText().toString().trim();
                bloodgroup = bloodGroup.getText().toString().trim();
                maritalStatus = String.valueOf(MaritalStatus);
                pAddress = permanentAddress.getText().toString().trim();
                eName = emergencyName.getText().toString().trim();
                eNumber = emergencyNumber.getText().toString().trim();
                BankName = bankName.getText().toString().trim();
                accountName = accountHolderName.getText().toString().trim();
                accountNo = accountNumber.getText().toString().trim();
                BranchName = branchName.getText().toString().trim();
                IfscCode = ifscCode.getText().toString().trim();
            } catch (Exception ex) {
                ex.getLocalizedMessage();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                SessionManager session = new SessionManager(getActivity());
                HashMap<String, String> userDetails = session.getUserInfo();
                // The token is reloaded from the session on every run, so a token refreshed by
                // BaseAsynLogin is used on the next Submit.
                token = userDetails.get("token");

                base64imgIdProofList = Recruitment_fragment_Step1.base64imgIdProofList;
                base64imgAddressProofList = Recruitment_fragment_Step1.base64imgAddressProofList;
                base64imgOtherProofList = Recruitment_fragment_Step1.base64imgOtherProofList;
                signatureBase64 = Recruitment_fragment_Step1.signaturePicBase64;

                // Argument order must match Utility.sendRecruitmentData's parameter list. Most
                // arguments are Strings, so swapping two of them would still compile.
                status = util.sendRecruitmentData(urlClass.insertRecruitmentData, token, UserPic,
                        EMPFNAME, EMPMNAME, EMPLNAME, EMPMOBNO, EMPADDRESS, EMPGENDER, "null", EMPDESIGNATION,
                        EMPBRANCHID, EMPENTITYID, EMPAADHAR, EMPPAN, EMPDOJ, EMPUANNO, EMPESIC, EMPPFNO, EMPSPOUSENAME,
                        EMPSPOUSEAGE, EMPPREVCOMPNAME, EMPPREVDESIGNATION, EMPYOE, email, Dob, bloodgroup, pAddress, eName, eNumber, BankName, accountName,
                        accountNo, BranchName, IfscCode, maritalStatus, base64imgIdProofList, base64imgAddressProofList, base64imgOtherProofList, signatureBase64);

            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            return null;
        }


        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }


        /**
         * Dismisses the spinner, then matches the reply. "success" in any letter case shows the
         * success dialog, and a reply containing lower-case "expired" opens the re-login dialog.
         * Any other text is shown as a failure, and a null reply becomes a generic server error.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (status != null) {
                    if (status.toLowerCase().contains("success")) {
                        status = "Employee Recruited Successfully";
                        audit_alert("Success", status);

                    } else if (status.contains("expired")) {
                        // The re-login flow does not resubmit. After a successful login the dialog
                        // closes, and the user must tap Submit again, which reloads the new token.
                        final LayoutInflater inflater = getLayoutInflater();
                        SessionManager session = new SessionManager(getActivity());
                        HashMap<String, String> userInfo = session.getUserInfo();
                        String eCode = userInfo.get("empcode");
                        final String compCode = userInfo.get("CompCode");
                        View dialogLayout = inflater.inflate(R.layout.relogin_layout, null, false);
                        final EditText etPASS = dialogLayout.findViewById(R.id.et_relogin_password);
                        final TextInputLayout tilPASS = dialogLayout.findViewById(R.id.til_relogin_Pass);
                        final Button btnLogin = dialogLayout.findViewById(R.id.btn_relogin_login);
                        reLoginAlert = new AlertDialog.Builder(getActivity()).create();

                        btnLogin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A blank password gets an inline error and focus; BaseAsynLogin
                                // is then started with the typed text.
                                reLoginPassword = etPASS.getText().toString();
                                if (reLoginPassword.isEmpty() && tilPASS.getEditText() != null) {
                                    tilPASS.getEditText().setError("can't be blank");
                                    requestFocus(etPASS);
                                }
                                new BaseAsynLogin(reLoginPassword).execute();
                            }
                        });
                        reLoginAlert.setView(dialogLayout);
                        // Because it is not cancelable, the dialog stays on screen until
                        // BaseAsynLogin dismisses it after a successful login.
                        reLoginAlert.setCancelable(false);
                        reLoginAlert.show();
                    } else {
                        audit_alert("Failure", status);
                    }

                } else {
                    audit_alert("Failure", "Server Error, Please try again");

                }
            } catch (Exception ex) {
                ex.getLocalizedMessage();
                // The spinner is dismissed on this path too, so an exception cannot leave it on
                // screen.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }
    }


    /**
     * Re-authenticates after an expired session. It joins the company code and employee code from
     * the session with a slash, so "C01" and "E7" give "C01/E7", and sends that with the typed
     * password to the token URL. A reply containing "access_token" is parsed as JSON, the token is
     * stored through createLoginSession, and the re-login dialog closes. Other replies are
     * toasted, and the dialog stays open for another try.
     */
    public class BaseAsynLogin extends AsyncTask<Void, String, Void> {
        ProgressDialog pDialog;
        String str_passwd;
        String url, eCode, compCode;
        JSONObject jsonObj = null;
        Utility util;
        SessionManager sessionManager;
        UrlClass urlClass;
        private String Status = null;
        private BaseActivity.OnTaskCompleted listner;

        public BaseAsynLogin(String password) {
            str_passwd = password;
            Log.i("Test", "context" + getActivity());

        }

        /**
         * Creates its own Utility, UrlClass and SessionManager. The session object is reused in
         * onPostExecute to store the new token.
         */
        @Override
        protected void onPreExecute() {
            try {
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(true);
                pDialog.show();

                sessionManager = new SessionManager(getActivity());
                HashMap<String, String> userInfo = sessionManager.getUserInfo();
                eCode = userInfo.get("empcode");
                compCode = userInfo.get("CompCode");

                util = new Utility(getActivity());
                urlClass = new UrlClass(getActivity());
                url = urlClass.getToken;
                super.onPreExecute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                String credentials = compCode + "/" + eCode;
                Status = util.ValidateUser(url, credentials, str_passwd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (Status != null) {
                try {
                    if (pDialog != null && pDialog.isShowing())
                        pDialog.dismiss();
                    // Only a reply containing "access_token" is parsed as JSON; any other text,
                    // such as an error message, goes to the toast instead.
                    if (Status.contains("access_token")) {
                        jsonObj = new JSONObject(Status);
                        if (jsonObj != null) {
                            if (jsonObj.getString("access_token") != null) {
                                token = jsonObj.getString("access_token");
                                sessionManager.createLoginSession(token);
                                // The dialog closes only for a token longer than 10 characters. A
                                // shorter value is still saved, but the dialog stays open.
                                if ((token.length() > 10) && (reLoginAlert.isShowing()))
                                    reLoginAlert.dismiss();
                            }
                        }


                    } else {
                        if (pDialog != null && pDialog.isShowing())
                            pDialog.dismiss();
                        Toast.makeText(getActivity(), "" + Status, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                if (pDialog != null && pDialog.isShowing())
                    pDialog.dismiss();
            }

        }
    }

    /**
     * Reads both earlier steps' preference values and this step's field values into locals, then
     * logs this step's fields under the tag "Step1". Its only output is those Log.i lines.
     * onCreateView calls it right after binding, so it sees the fields as freshly inflated.
     */
    public void saveAllCompanyDetailsToPref() {
        // get data from preferences
        SharedPreferences sharedPreferences_step1 = getActivity().getSharedPreferences(Recruitment_fragment_Step1.RECRUIT_EMP_BASIC_DETAILS, Context.MODE_PRIVATE);
        SharedPreferences sharedPreferences_step2 = getActivity().getSharedPreferences(Recruitment_fragment_Step2.RECRUIT_EMP_COMPANY_DETAILS, Context.MODE_PRIVATE);

        String EMPFNAME = sharedPreferences_step1.getString(Recruitment_fragment_Step1.RECRUIT_EMPFNAME, "");
        String EMPMNAME = sharedPreferences_step1.getString(Recruitment_fragment_Step1.RECRUIT_EMPMNAME, "");
        String EMPLNAME = sharedPreferences_step1.getString(Recruitment_fragment_Step1.RECRUIT_EMPLNAME, "");
        String EMPMOBNO = sharedPreferences_step1.getString(Recruitment_fragment_Step1.RECRUIT_EMPMOBNO, "");
        String EMPADDRESS = sharedPreferences_step1.getString(Recruitment_fragment_Step1.RECRUIT_EMPADDRESS, "");
        String EMPGENDER = sharedPreferences_step1.getString(Recruitment_fragment_Step1.RECRUIT_EMPGENDER, "");
        String EMPSITE = sharedPreferences_step1.getString(Recruitment_fragment_Step1.RECRUIT_EMPSITE, "");
        String EMPDESIGNATION = sharedPreferences_step1.getString(Recruitment_fragment_Step1.RECRUIT_EMPDESIGNATION, "");


        String EMPDOJ = sharedPreferences_step2.getString(Recruitment_fragment_Step2.RECRUIT_EMP_DOJ, "");
        String EMPUANNO = sharedPreferences_step2.getString(Recruitment_fragment_Step2.RECRUIT_EMP_UANNO, "");
        String EMPESIC = sharedPreferences_step2.getString(Recruitment_fragment_Step2.RECRUIT_EMP_ESICNO, "");
        String EMPPFNO = sharedPreferences_step2.getString(Recruitment_fragment_Step2.RECRUIT_EMP_PFNO, "");
        String EMPSPOUSENAME = sharedPreferences_step2.getString(Recruitment_fragment_Step2.RECRUIT_EMP_SPOUSENAME, "");
        String EMPSPOUSEAGE = sharedPreferences_step2.getString(Recruitment_fragment_Step2.RECRUIT_EMP_SPOUSEAGE, "");
        String EMPPREVCOMPNAME = sharedPreferences_step2.getString(Recruitment_fragment_Step2.RECRUIT_EMP_PREVCOMPNAME, "");
        String EMPPREVDESIGNATION = sharedPreferences_step2.getString(Recruitment_fragment_Step2.RECRUIT_EMP_PREVDESIGNATION, "");
        String EMPYOE = sharedPreferences_step2.getString(Recruitment_fragment_Step2.RECRUIT_EMP_YOE, "");

        String email = emailId.getText().toString().trim();
        String Dob = dob.getText().toString().trim();
        String bloodgroup = bloodGroup.getText().toString().trim();
        int maritalStatus = MaritalStatus;
        String pAddress = permanentAddress.getText().toString().trim();
        String eName = emergencyName.getText().toString().trim();
        String eNumber = emergencyNumber.getText().toString().trim();
        String BankName = bankName.getText().toString().trim();
        String accountName = accountHolderName.getText().toString().trim();
        String accountNo = accountNumber.getText().toString().trim();
        String BranchName = branchName.getText().toString().trim();
        String IfscCode = ifscCode.getText().toString().trim();


        Log.i("Step1", "emailId " + emailId.getText().toString().trim());
        Log.i("Step1", "dob " + dob.getText().toString().trim());
        Log.i("Step1", "bloodGroup " + bloodGroup.getText().toString().trim());
        Log.i("Step1", "MaritalStatus " + MaritalStatus);
        Log.i("Step1", "permanentAddress " + permanentAddress.getText().toString().trim());
        Log.i("Step1", "emergencyName " + emergencyName.getText().toString().trim());
        Log.i("Step1", "emergencyNumber " + emergencyNumber.getText().toString().trim());
        Log.i("Step1", "bankName " + bankName.getText().toString().trim());
        Log.i("Step1", "accountHolderName " + accountHolderName.getText().toString().trim());
        Log.i("Step1", "accountNumber " + accountNumber.getText().toString().trim());
        Log.i("Step1", "branchName " + branchName.getText().toString().trim());
        Log.i("Step1", "ifscCode " + ifscCode.getText().toString().trim());

    }


}

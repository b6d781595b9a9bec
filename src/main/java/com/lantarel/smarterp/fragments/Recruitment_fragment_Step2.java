/*
 * Collects an employee's joining date, statutory numbers, spouse details and previous-job details
 * as the second step of a recruitment form, then hands over to the third step. onCreateView
 * inflates the layout, binds each field and its wrapping layout, puts a letters-and-spaces filter
 * on the designation and spouse name fields and space-stripping watchers on the three number
 * fields, and routes clicks to onClick. Tapping the joining-date field opens a spinner date dialog
 * whose Ok button fills that field and keeps the date in fields. Tapping the next button copies
 * every field, trimmed, into shared preferences and then swaps in Recruitment_fragment_Step3.
 */
package com.lantarel.smarterp.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.RecruitmentActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class Recruitment_fragment_Step2 extends Fragment implements View.OnClickListener {

    private Button btn_Step3;
    /**
     * Bound in onCreateView; every other method reads these, so none of them may run before the
     * view has been created.
     */
    private EditText doj, uanNo, esicNo, pfNo, spouseName, spouseAge, companyName, designation, experience;
    private TextInputLayout input_empDoj, input_empUanNo, input_empEsicNo, input_empPfNo, input_spouseName, input_spouseAge,
            input_compName, input_designation, input_experience;
    String selectedDoc,Gender,str_maritalSattus;
    /**
     * Set only by the date dialog's Ok button and stays null until then; the picker reads it to
     * reopen on the last chosen date.
     */
    Calendar c_date;
    String comshort,formatedDate,uuid,userid;
    Date doj_date;
    /**
     * The picker opens on c_date only when this holds non-empty text, and starts on 1 January 2020
     * otherwise.
     */
    String strDOB = null;
    /**
     * Holds the joining date as yyyy-MM-dd after Ok, while the field itself shows dd-MM-yyyy.
     */
    String strDOJ;


    //Shared Preference keys
    public static String RECRUIT_EMP_COMPANY_DETAILS = "EmployeeCompInfo";
    public static String RECRUIT_EMP_CODE = "empCode";
    /**
     * Keys inside the preferences file named by RECRUIT_EMP_COMPANY_DETAILS;
     * saveAllCompanyDetailsToPref writes one trimmed field value under each of the keys it uses.
     */
    public static String RECRUIT_EMP_DOJ = "empDoj";
    public static String RECRUIT_EMP_UANNO = "empUan";
    public static String RECRUIT_EMP_ESICNO = "empEsic";
    public static String RECRUIT_EMP_PFNO = "empPF";
    public static String RECRUIT_EMP_SPOUSENAME = "empSpouseName";
    public static String RECRUIT_EMP_SPOUSEAGE = "empSpouseAge";
    public static String RECRUIT_EMP_PREVCOMPNAME = "previousCompanyName";
    public static String RECRUIT_EMP_PREVDESIGNATION = "previousDesignation";
    public static String RECRUIT_EMP_YOE = "previousYearOfExperience";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_recruitment_step2,
                container, false);

        //Status bar dark font for our case
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This call replaces all of the decor view's system UI visibility flags with this
            // single flag; the flag only exists from API 23, hence the version check.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Each id must exist in fragment_recruitment_step2, otherwise findViewById returns null
        // and the later calls on that field throw.
        btn_Step3 = (Button) view.findViewById(R.id.btn_Step3);
        doj = (EditText) view.findViewById(R.id.et_doj);
        uanNo = (EditText) view.findViewById(R.id.et_uan_no);
        esicNo = (EditText) view.findViewById(R.id.et_esic_no);
        pfNo = (EditText) view.findViewById(R.id.et_pf_no);
        spouseName = (EditText) view.findViewById(R.id.et_spouseName);
        spouseAge = (EditText) view.findViewById(R.id.et_spouseAge);
        companyName = (EditText) view.findViewById(R.id.et_companyName);
        designation = (EditText) view.findViewById(R.id.et_designation);
        experience = (EditText) view.findViewById(R.id.et_experience);


        // For validation
        input_empDoj = view.findViewById(R.id.input_step2_doj);
        // These layouts are passed with their fields to IsEmpty so a missing value can be flagged
        // on screen.
        input_empUanNo = view.findViewById(R.id.input_step2_uan_no);
        input_empEsicNo = view.findViewById(R.id.input_step2_esic);
        input_empPfNo = view.findViewById(R.id.input_step2_pf_no);
        input_spouseName = view.findViewById(R.id.input_step2_spouseName);
        input_spouseAge = view.findViewById(R.id.input_step2_spouseAge);
        input_compName = view.findViewById(R.id.input_step2_compName);
        input_designation = view.findViewById(R.id.input_step2_designation);
        input_experience = view.findViewById(R.id.input_step2_experience);

        // The fragment is the listener for both views, and onClick tells them apart by view id.
        btn_Step3.setOnClickListener(this);
        doj.setOnClickListener(this);

        // setFilters replaces the whole filter array, so any filter the layout set on these
        // fields, such as a max length, is dropped. Each field gets its own filter instance.
        designation.setFilters(new InputFilter[]{getEditTextFilter()});
        spouseName.setFilters(new InputFilter[]{getEditTextFilter()});

        //For not allowing the space
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing or pasting "12 34" leaves "1234". setText fires this watcher again, but
                // the new text has no spaces, so the second pass stops. The cursor is moved to the
                // end because setText resets the selection.
                if (uanNo.getText().toString().contains(" ")) {
                    uanNo.setText(uanNo.getText().toString().replaceAll(" ", ""));
                    uanNo.setSelection(uanNo.getText().length());
                    Toast.makeText(getActivity(), "No Spaces Allowed", Toast.LENGTH_LONG).show();
                }

            }


        };

        uanNo.addTextChangedListener(watcher);


        //For not allowing the space
        final TextWatcher watcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same space stripping as the UAN watcher, applied to the ESIC field.
                if (esicNo.getText().toString().contains(" ")) {
                    esicNo.setText(esicNo.getText().toString().replaceAll(" ", ""));
                    esicNo.setSelection(esicNo.getText().length());
                    Toast.makeText(getActivity(), "No Spaces Allowed", Toast.LENGTH_LONG).show();
                }

            }


        };

        esicNo.addTextChangedListener(watcher1);

        //For not allowing the space
        final TextWatcher watcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same space stripping as the UAN watcher, applied to the PF field.
                if (pfNo.getText().toString().contains(" ")) {
                    pfNo.setText(pfNo.getText().toString().replaceAll(" ", ""));
                    pfNo.setSelection(pfNo.getText().length());
                    Toast.makeText(getActivity(), "No Spaces Allowed", Toast.LENGTH_LONG).show();
                }

            }


        };

        pfNo.addTextChangedListener(watcher2);


        return view;

    }

    //Validate all fields

    private boolean validateField() {

        // Checks run in this order and stop at the first empty field, so only that field shows an
        // error. The company name, designation and experience fields are not checked.
        if (IsEmpty(doj, input_empDoj, "Please add date of joining")) {
            return false;
        } else if (IsEmpty(uanNo, input_empUanNo, "Please enter UAN no")) {
            return false;
        } else if (IsEmpty(esicNo, input_empEsicNo, "Please enter ESIC no")) {
            return false;
        } else if (IsEmpty(pfNo, input_empPfNo, "Please enter PF no")) {
            return false;
        } else if (IsEmpty(spouseName, input_spouseName, "Please enter Spouse Name no")) {
            return false;
        } else if (IsEmpty(spouseAge, input_spouseAge, "Please enter Spouse Age")){
            return false;
        }

        return true;
    }

    //Empty Check
    public static boolean IsEmpty(EditText edt, TextInputLayout txtInput, String Erro) {
        boolean isEmpty = false;

        // Text made only of whitespace counts as empty because it is trimmed first. The layout's
        // error state is turned on, but the message is set on the EditText.
        if (edt.getText().toString().trim().length() == 0) {
            isEmpty = true;
            txtInput.setErrorEnabled(true);
            edt.setError(Erro);
        } else {
            // Clearing both removes an error left over from an earlier failed check on this field.
            txtInput.setErrorEnabled(false);
            edt.setError(null);
        }
        return isEmpty;
    }

    // set filter for accepting only text
    public static InputFilter getEditTextFilter() {
        return new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {

                // Sized to the inserted range, since at most every inserted character is kept.
                StringBuilder builder = new StringBuilder(end - start);
                boolean allowedAllChars = true;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isCharAllowed(c)) {
                        builder.append(c);
                    } else {
                        allowedAllChars = false;
                    }
                }

                // Returning null tells the framework to accept the inserted text unchanged.
                // Otherwise the returned text replaces it, so pasting "Ann2" inserts "Ann".
                if (allowedAllChars) {
                    return null;
                }
                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(builder);
                    // A null kind copies spans of every type, so styling on the typed text carries
                    // over to the filtered copy.
                    TextUtils.copySpansFrom((Spanned) source, start, builder.length(), null, sp, 0);
                    return sp;
                }
                return builder;
            }

            //accepted char
            private boolean isCharAllowed(char c) {
                // Each character is tested alone against ASCII letters and space. Digits,
                // punctuation and accented letters are rejected. The pattern is compiled again for
                // every character.
                return Pattern.compile("^[a-zA-Z ]+$").matcher(String.valueOf(c)).matches();
            }
        };
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_Step3:
                    // Values are written before the transaction, so they are already in
                    // preferences when the next step is created.
                    saveAllCompanyDetailsToPref();
                    // The static fragmentManager on the activity performs the swap. addToBackStack
                    // lets Back return to this step with its view rebuilt.
                    RecruitmentActivity.fragmentManager
                            .beginTransaction()
                            .replace(R.id.fragment_container, new Recruitment_fragment_Step3())
                            .addToBackStack("tag")
                            .commit();
                break;
            case R.id.et_doj:

                alertDatePicker(view);
                break;
        }

    }

    //To show the picker dialog on click of date of joining field
    public void alertDatePicker(View v) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.datepicker, null, false);
        final DatePicker myDatePicker = (DatePicker) layout.findViewById(R.id.myDatePicker);
        // Shows only the spinners, not the calendar grid.
        myDatePicker.setCalendarViewShown(false); //to hide the calendar view and show only the spinners

        if (v.getId() == R.id.et_doj) {
            // The latest selectable date is now, so a joining date in the future cannot be picked.
            myDatePicker.setMaxDate(System.currentTimeMillis());

            if (null != strDOB && !strDOB.equals("")) {
                int myYear = c_date.get(Calendar.YEAR);
                int myMonth = c_date.get(Calendar.MONTH);//it is 0 indexed
                int myDay = c_date.get(Calendar.DAY_OF_MONTH);
                myDatePicker.init(myYear, myMonth, myDay, null);
            } else {
                // Months are 0-based, so 0 is January and the picker starts on 1 January 2020.
                myDatePicker.init(2020, 0, 1, null);
            }

        } else {
            // For any other view, the picker reopens on c_date once strDOJ holds a date; if not,
            // it keeps the picker's own default.
            if (null != strDOJ && !strDOJ.equals("")) {
                int myYear = c_date.get(Calendar.YEAR);
                int myMonth = c_date.get(Calendar.MONTH);//it is 0 indexed
                int myDay = c_date.get(Calendar.DAY_OF_MONTH);
                myDatePicker.init(myYear, myMonth, myDay, null);
            }
        }


        AlertDialog.Builder pickerBuilder = new AlertDialog.Builder(getActivity()).setView(layout)
                .setTitle("Set Date").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Starts from the current instant and then replaces day, month and year,
                        // so the time of day in c_date is the time Ok was pressed.
                        c_date = Calendar.getInstance();
                        c_date.set(Calendar.DAY_OF_MONTH, myDatePicker.getDayOfMonth());
                        c_date.set(Calendar.MONTH, myDatePicker.getMonth());
                        c_date.set(Calendar.YEAR, myDatePicker.getYear());


                        // Locale.US keeps the digits ASCII. Picking 5 March 2021 shows
                        // "05-03-2021" in the field and stores "2021-03-05" in strDOJ.
                        SimpleDateFormat getformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        SimpleDateFormat newFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                        formatedDate = newFormat.format(c_date.getTime());

                        if (v.getId() == R.id.et_doj) {
                            doj.setText(formatedDate);
                            strDOJ = getformat.format(c_date.getTime());
                            try {
                                // Parsing the yyyy-MM-dd string back gives a Date at midnight with
                                // the time of day dropped. A failure is only printed, and doj_date
                                // keeps its earlier value.
                                doj_date = getformat.parse(strDOJ);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // Closes the dialog once the values are stored.
                        dialogInterface.cancel();
                    }
                }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });

        pickerBuilder.show();
    }

    //Store all company details into SharedPreference
    public void saveAllCompanyDetailsToPref() {
        // A MODE_PRIVATE file named "EmployeeCompInfo". Each step of the form writes to
        // preferences under its own file name.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(RECRUIT_EMP_COMPANY_DETAILS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The stored joining date is the dd-MM-yyyy text from the field, not the yyyy-MM-dd value
        // in strDOJ.
        editor.putString(RECRUIT_EMP_DOJ, doj.getText().toString().trim());
        editor.putString(RECRUIT_EMP_UANNO, uanNo.getText().toString().trim());
        editor.putString(RECRUIT_EMP_ESICNO, esicNo.getText().toString().trim());
        editor.putString(RECRUIT_EMP_PFNO, pfNo.getText().toString().trim());
        editor.putString(RECRUIT_EMP_SPOUSENAME, spouseName.getText().toString().trim());
        editor.putString(RECRUIT_EMP_SPOUSEAGE, spouseAge.getText().toString().trim());
        editor.putString(RECRUIT_EMP_PREVCOMPNAME, companyName.getText().toString().trim());
        editor.putString(RECRUIT_EMP_PREVDESIGNATION, designation.getText().toString().trim());
        editor.putString(RECRUIT_EMP_YOE, experience.getText().toString().trim());

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // readers in the next step already see the new values.
        editor.apply();

        // Writes each saved value to the log under the tag "Step1" after it has been stored.
        Log.i("Step1", "DOJ " + doj.getText().toString().trim());
        Log.i("Step1", "UAN no " + uanNo.getText().toString().trim());
        Log.i("Step1", "ESIC no " + esicNo.getText().toString().trim());
        Log.i("Step1", "PF no " + pfNo.getText().toString().trim());
        Log.i("Step1", "Spouse Name " + spouseName.getText().toString().trim());
        Log.i("Step1", "Spouse Age " + spouseAge.getText().toString().trim());
        Log.i("Step1", "Company Name " + companyName.getText().toString().trim());
        Log.i("Step1", "Designation Step 2 " + designation.getText().toString().trim());
        Log.i("Step1", "Experience Step 2 " + experience.getText().toString().trim());
    }
}

/*
 * Collects a new employee's details on one screen: photo, three name parts, gender, mobile number,
 * address, the aadhar and pan numbers, and up to six document photos. It then validates them and
 * sends them to the server. Each image slot starts the camera with a FileProvider URI for a temp
 * file from getImageFile, whose path is kept in currentImagePath. onActivityResult shrinks and
 * date-stamps that file through resizeImagebyHeight, stores a Base64 PNG in the matching field,
 * clears that slot's isDefault flag and deletes the temp file. Register runs validation and then
 * RecruitAsync, which saves the form to shared preferences and posts everything through Utility
 * off the UI thread. An "expired" reply opens a re-login dialog backed by BaseAsynLogin, and two
 * further tasks can fill the site and designation spinners from the server.
 */
package com.lantarel.smarterp.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.fragments.Recruitment_fragment_Step1;
import com.lantarel.smarterp.fragments.Recruitment_fragment_Step2;
import com.lantarel.smarterp.models.DesignationModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;
import com.google.android.material.textfield.TextInputLayout;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

/**
 * A single onClick switch handles every image slot, remove link, gender button and the Register
 * button, because the activity registers itself as the click listener for each of them in
 * onCreate.
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Passed to FileProvider.getUriForFile for every capture. It must match a provider authority
     * the app declares, or getUriForFile throws. The catch around each camera launch would then
     * swallow the error, and the camera would simply not open.
     */
    private String authority = "com.lantarel.smarterp.fileprovider";
    Toolbar toolbar;
    Utility util;
    UrlClass urlClass;
    SessionManager session;
    String userID;
    String token;

    /**
     * Request codes tag each camera launch so onActivityResult can route the returned photo to its
     * slot. They must stay distinct from one another; a new slot needs a new unused value, and 11
     * is already taken by the profile photo.
     */
    private static final int userImageREQ = 11;
    private static final int ID_PROOF1_REQ = 1;
    private static final int ID_PROOF2_REQ = 2;
    private static final int ADD_PROOF1_REQ = 3;
    private static final int ADD_PROOF2_REQ = 4;
    private static final int OTHER_PROOF1_REQ = 5;
    private static final int OTHER_PROOF2_REQ = 6;


    private EditText fName, mName, lName, mobNo, cAddress, aadharNo, panNo;

    private Spinner site, designation;

    private ImageView img_userPhoto, img_idProof1, img_idProof2, img_addressProof1, img_addressProof2, img_otherProof1, img_otherProof2;

    private TextView removeIdProof1, removeIdProof2, removeAddressProof1, removeAddressProof2, removeOtherProof1, removeOtherProof2;

    private RadioGroup genderGroup;
    private RadioButton male, female;
    /**
     * Written by the site spinner listener. siteSpinnerAsync also overwrites them while parsing
     * rows, so after a load they hold the last parsed row until the user picks an item.
     */
    String siteId = "", unitName = "";

    private TextInputLayout input_empFName, input_empMname, input_empLName, input_empMobNo, input_aadhar, input_pan, input_EmpID;

    private Button btn_Register;

    /**
     * Name of the preferences file that RecruitAsync writes the form into and that the spinner
     * tasks read to restore a saved site or designation.
     */
    public static String RECRUIT_EMP_BASIC_DETAILS = "EmployeeInfo";

    private String sitePosition = "";
    private String designationID = "";

    private String designationCode = "";
    private String designationName = "";

    /**
     * Set by getImageFile just before the camera starts, saved in onSaveInstanceState and restored
     * in onCreate, so the result can still find the file if the activity was recreated while the
     * camera was open. There is one path for all slots, so only the most recently launched capture
     * can be read back.
     */
    String currentImagePath;
    File imageFile;

    /**
     * Each string stays null until a capture for its slot returns. validation only checks
     * userImageBase64. The proof strings are sent only when their isDefault flag is false.
     */
    private String userImageBase64;
    private String idProof1Base64;
    private String idProof2Base64;
    private String AddProof1Base64;
    private String AddProof2Base64;
    private String OtherProof1Base64;
    private String OtherProof2Base64;

    /**
     * Overwritten on every resizeImagebyHeight call with the Compressor output file that is then
     * decoded and stamped.
     */
    private File compressedImage;

    /**
     * True means the slot still shows its placeholder. A successful capture sets a flag false;
     * confirming removal and a successful submit set it back to true. RecruitAsync adds a proof's
     * Base64 string to the upload lists only while its flag is false, so a removed photo is
     * dropped even though its string is kept.
     */
    public boolean isDefaultProfilePic = true;
    public boolean isDefaultIdProof1 = true;
    public boolean isDefaultIdProof2 = true;
    public boolean isDefaultAddProof1 = true;
    public boolean isDefaultAddProof2 = true;
    public boolean isDefaultOtherProof1 = true;
    public boolean isDefaultOtherProof2 = true;

    SharedPreferences recruitmentPreferences;

    /**
     * Keys for the entries RecruitAsync writes into the RECRUIT_EMP_BASIC_DETAILS preferences and
     * reads back from the step-one preferences file.
     */
    public static String RECRUIT_USERPIC = "Employee Photo";
    public static String RECRUIT_EMPFNAME = "fName";
    public static String RECRUIT_EMPMNAME = "mName";
    public static String RECRUIT_EMPLNAME = "lName";
    public static String RECRUIT_EMPMOBNO = "mobNo";
    public static String RECRUIT_EMPADDRESS = "address";
    public static String RECRUIT_EMPGENDER = "gender";
    public static String RECRUIT_EMPSITE = "site";
    public static String RECRUIT_EMPSITENAME = "siteName";
    public static String RECRUIT_EMPDESIGNATION = "designation";
    public static String RECRUIT_EMPDESIGNATIONNAME = "designationName";
    public static String RECRUIT_EMPAADHAR = "aadhar";
    public static String RECRUIT_EMPPAN = "pan";
    public static String RECRUIT_EMPIDPROOF = "idProof";
    public static String RECRUIT_EMPADDRESSPROOF = "addressProof";
    public static String RECRUIT_EMPOTHERPROOF = "otherProof";

    /**
     * Static lists rebuilt in onCreate and cleared and refilled in RecruitAsync.onPreExecute, then
     * read by doInBackground. Being static, they are replaced whenever a new instance of this
     * activity is created.
     */
    public static ArrayList<String> base64imgIdProofList;
    public static ArrayList<String> base64imgAddressProofList;
    public static ArrayList<String> base64imgOtherProofList;

    String agencyCode;
    String agencyName;

    private Spinner spinner_agency;
    ArrayList<String> agency_name_list;
    ArrayList<String> agency_name_list_id;
    ArrayAdapter<String> agency_spinner_adapter;

    private ArrayAdapter siteAdapter;
    private List<String> SiteList;
    private List<String> SiteIDLIST;

    private ArrayAdapter designationAdapter;

    private List<String> designationList;
    private List<String> designationIDLIST;

    AlertDialog reLoginAlert;
    String reLoginPassword;

    ImageView iv_digital_signature;
    TextView tv_capture_signature, tv_remove_signature;

    private EditText employeeId;

    /**
     * Stays 0 until a gender button is clicked, then becomes 1 for male or 2 for female.
     * validation checks the radio group rather than this field, and RecruitAsync stores its string
     * form.
     */
    int Gender;

    /**
     * Indexed directly by day of month, which runs 1 to 31, so entry 0 only keeps the indexes
     * aligned. For example, day 22 gives "22nd" and day 3 gives "3rd".
     */
    public String[] suffixes = {"0th", "1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th", "9th",
            "10th", "11th", "12th", "13th", "14th", "15th", "16th", "17th", "18th", "19th",
            "20th", "21st", "22nd", "23rd", "24th", "25th", "26th", "27th", "28th", "29th",
            "30th", "31st"};

    boolean bindSiteSpinner = false;
    boolean bindDesignationSpinner = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_activity);
        // Restored before anything else, so a camera result delivered to a recreated activity can
        // still locate the captured file.
        if (savedInstanceState != null) {
            currentImagePath = savedInstanceState.getString("currentImagePath");
        }

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The toolbar's back arrow calls onBackPressed, so it behaves like the system back button.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView appbar = toolbar.findViewById(R.id.appBar_title);
        appbar.setText("Registration");// change title of activity here..


        int currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists from API 23, hence the version check before
        // setting dark status-bar icons.
        if (currentApiVersion >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }



        util = new Utility(this);
        urlClass = new UrlClass(this);

        // Calls the private SessionManager() method below, which fills userID and token from the
        // stored session.
        SessionManager();

        btn_Register = findViewById(R.id.btn_Register);
        img_userPhoto = findViewById(R.id.iv_recruit_user_image);
        fName = findViewById(R.id.et_recruit_empFName);
        mName = findViewById(R.id.et_recruit_empMname);

        lName = findViewById(R.id.et_recruit_empLName);
        mobNo = findViewById(R.id.et_recruit_empMobNo);
        cAddress = findViewById(R.id.et_recruit_empAddress);

        male = findViewById(R.id.rb_male);
        female = findViewById(R.id.rb_female);
        genderGroup = findViewById(R.id.radio_grp_gender);
        genderGroup = findViewById(R.id.radio_grp_gender);
        site = findViewById(R.id.spinner_site);
        designation = findViewById(R.id.spinner_designation);

        aadharNo = findViewById(R.id.et_recruit_empAdhar);
        panNo = findViewById(R.id.et_recruit_empPan);

        removeIdProof1 = findViewById(R.id.tv_remove_id_1);
        removeIdProof2 = findViewById(R.id.tv_remove_id_2);
        removeAddressProof1 = findViewById(R.id.tv_remove_address_1);
        removeAddressProof2 = findViewById(R.id.tv_remove_address_2);
        removeOtherProof1 = findViewById(R.id.tv_remove_OtherDoc1);
        removeOtherProof2 = findViewById(R.id.tv_remove_OtherDoc2);

        // ImageView
        img_userPhoto = findViewById(R.id.iv_recruit_user_image);
        img_idProof1 = findViewById(R.id.iv_id_proof_1);
        img_idProof2 = findViewById(R.id.iv_id_proof_2);
        img_addressProof1 = findViewById(R.id.iv_address_proof_1);
        img_addressProof2 = findViewById(R.id.iv_address_proof_2);
        img_otherProof1 = findViewById(R.id.iv_OtherDoc1);
        img_otherProof2 = findViewById(R.id.iv_OtherDoc2);

        //Textinputlayout
        input_empFName = findViewById(R.id.input_recruit_empFName);
        input_empMname = findViewById(R.id.input__recruit_empMname);
        input_empLName = findViewById(R.id.input_recruit_empLName);
        input_empMobNo = findViewById(R.id.input_recruit_empMobNo);
        input_aadhar = findViewById(R.id.input_recruit_empAdhar);
        input_pan = findViewById(R.id.input_recruit_empPan);

        // The proof lists must exist before RecruitAsync runs, because its onPreExecute clears
        // them without a null check.
        base64imgIdProofList = new ArrayList<>();
        base64imgAddressProofList = new ArrayList<>();
        base64imgOtherProofList = new ArrayList<>();


        img_userPhoto.setOnClickListener(this);
        img_idProof1.setOnClickListener(this);
        img_idProof2.setOnClickListener(this);
        img_addressProof1.setOnClickListener(this);
        img_addressProof2.setOnClickListener(this);
        img_otherProof1.setOnClickListener(this);
        img_otherProof2.setOnClickListener(this);

        male.setOnClickListener(this);
        female.setOnClickListener(this);

        removeIdProof1.setOnClickListener(this);
        removeIdProof2.setOnClickListener(this);
        removeAddressProof1.setOnClickListener(this);
        removeAddressProof2.setOnClickListener(this);
        removeOtherProof1.setOnClickListener(this);
        removeOtherProof2.setOnClickListener(this);

        btn_Register.setOnClickListener(this);


        // position indexes SiteList and SiteIDLIST together. This relies on siteSpinnerAsync
        // building both lists in the same order, with the placeholder at index 0 mapping to id
        // "0".
        site.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                siteId = SiteIDLIST.get(position);
                unitName = SiteList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        // Same parallel-list lookup as the site spinner: index 0 is the "---Select Designation---"
        // placeholder with id "0", and later indexes follow server row order.
        designation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                designationID = designationIDLIST.get(position);
                designationName = designationList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // Each name field accepts only ASCII letters and spaces; getEditTextFilter drops any other
        // typed or pasted character.
        fName.setFilters(new InputFilter[]{getEditTextFilter()});
        mName.setFilters(new InputFilter[]{getEditTextFilter()});
        lName.setFilters(new InputFilter[]{getEditTextFilter()});

        // AllCaps upper-cases letters as they are typed. LengthFilter caps the field at 10
        // characters, which is exactly the length the pattern in IsValidPanId requires.
        panNo.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)});

        aadharNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strips every space, for example "1234 5678" becomes "12345678". setText
                // re-enters this watcher, but the second pass finds no space and stops.
                // setSelection is needed because setText moves the cursor back to the start.
                if (aadharNo.getText().toString().contains(" ")) {
                    aadharNo.setText(aadharNo.getText().toString().replaceAll(" ", ""));
                    aadharNo.setSelection(aadharNo.getText().length());
                    Toast.makeText(RegistrationActivity.this, "Spaces not allowed", Toast.LENGTH_LONG).show();
                }
            }
        });


        panNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same space stripping as the aadhar field; the second watcher call made by
                // setText finds nothing to strip, so it does not loop.
                if (panNo.getText().toString().contains(" ")) {
                    panNo.setText(panNo.getText().toString().replaceAll(" ", ""));
                    panNo.setSelection(panNo.getText().length());

                    Toast.makeText(RegistrationActivity.this, "No Spaces Allowed", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending capture path across recreation; see the restore at the top of
        // onCreate.
        outState.putString("currentImagePath", currentImagePath);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_recruit_user_image:
                try {
                    // resolveActivity returns null when no camera app can handle the intent, in
                    // which case nothing happens. imageFile is reset first so a failed
                    // getImageFile does not reuse the previous capture's file.
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intentCamera.resolveActivity(getPackageManager()) != null) {
                        imageFile = null;
                        try {
                            imageFile = getImageFile();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        if (imageFile != null) {
                            Uri photoUri = FileProvider.getUriForFile(this,
                                    authority,
                                    imageFile);
                            // EXTRA_OUTPUT makes the camera write the full-size photo into the
                            // temp file instead of returning a thumbnail, which is why
                            // onActivityResult reads currentImagePath and ignores the returned
                            // Intent.
                            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(intentCamera, userImageREQ);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Same capture flow as the profile photo. Only the request code differs, and
            // onActivityResult uses it to route the photo to img_idProof1 and idProof1Base64.
            case R.id.iv_id_proof_1:
                try {
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intentCamera.resolveActivity(getPackageManager()) != null) {
                        imageFile = null;
                        try {
                            imageFile = getImageFile();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        if (imageFile != null) {
                            Uri photoUri = FileProvider.getUriForFile(this,
                                    authority,
                                    imageFile);
                            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(intentCamera, ID_PROOF1_REQ);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_id_proof_2:
                try {
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intentCamera.resolveActivity(getPackageManager()) != null) {
                        imageFile = null;
                        try {
                            imageFile = getImageFile();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        if (imageFile != null) {
                            Uri photoUri = FileProvider.getUriForFile(this,
                                    authority,
                                    imageFile);
                            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(intentCamera, ID_PROOF2_REQ);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_address_proof_1:
                try {
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intentCamera.resolveActivity(getPackageManager()) != null) {
                        imageFile = null;
                        try {
                            imageFile = getImageFile();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        if (imageFile != null) {
                            Uri photoUri = FileProvider.getUriForFile(this,
                                    authority,
                                    imageFile);
                            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(intentCamera, ADD_PROOF1_REQ);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_address_proof_2:
                try {
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intentCamera.resolveActivity(getPackageManager()) != null) {
                        imageFile = null;
                        try {
                            imageFile = getImageFile();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        if (imageFile != null) {
                            Uri photoUri = FileProvider.getUriForFile(this,
                                    authority,
                                    imageFile);
                            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(intentCamera, ADD_PROOF2_REQ);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_OtherDoc1:
                try {
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intentCamera.resolveActivity(getPackageManager()) != null) {
                        imageFile = null;
                        try {
                            imageFile = getImageFile();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        if (imageFile != null) {
                            Uri photoUri = FileProvider.getUriForFile(this,
                                    authority,
                                    imageFile);
                            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(intentCamera, OTHER_PROOF1_REQ);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_OtherDoc2:
                try {
                    Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intentCamera.resolveActivity(getPackageManager()) != null) {
                        imageFile = null;
                        try {
                            imageFile = getImageFile();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        if (imageFile != null) {
                            Uri photoUri = FileProvider.getUriForFile(this,
                                    authority,
                                    imageFile);
                            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                            startActivityForResult(intentCamera, OTHER_PROOF2_REQ);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.tv_remove_id_1:
                // The dialog appears only when the slot holds a captured photo. Yes restores the
                // placeholder and sets the flag back to true, so RecruitAsync skips this proof. No
                // just closes the dialog.
                if (!isDefaultIdProof1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.mipmap.ic_launcher_round);
                    builder.setMessage("Are you sure? you want to remove photo!!");

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            img_idProof1.setImageBitmap(null);
                            img_idProof1.setImageResource(R.drawable.ic_add_pic_svg);
                            isDefaultIdProof1 = true;
                        }

                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    // Not cancelable, so the user must answer Yes or No rather than tap outside
                    // the dialog.
                    builder.setCancelable(false);
                    builder.show();
                }
                break;

            case R.id.tv_remove_id_2:
                // Same remove flow as the first ID proof, applied to the second slot and its flag.
                if (!isDefaultIdProof2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.mipmap.ic_launcher_round);
                    builder.setMessage("Are you sure? you want to remove photo!!");

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            img_idProof2.setImageBitmap(null);
                            img_idProof2.setImageResource(R.drawable.ic_add_pic_svg);
                            isDefaultIdProof2 = true;
                        }

                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
                break;

            case R.id.tv_remove_address_1:
                // Same confirm-and-reset flow for the first address proof slot.
                if (!isDefaultAddProof1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.mipmap.ic_launcher_round);
                    builder.setMessage("Are you sure? you want to remove photo!!");

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            img_addressProof1.setImageBitmap(null);
                            img_addressProof1.setImageResource(R.drawable.ic_add_pic_svg);
                            isDefaultAddProof1 = true;
                        }

                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }

                break;

            case R.id.tv_remove_address_2:
                if (!isDefaultAddProof2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.mipmap.ic_launcher_round);
                    builder.setMessage("Are you sure? you want to remove photo!!");

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            img_addressProof2.setImageBitmap(null);
                            img_addressProof2.setImageResource(R.drawable.ic_add_pic_svg);
                            isDefaultAddProof2 = true;
                        }

                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }

                break;

            case R.id.tv_remove_OtherDoc1:
                // Same confirm-and-reset flow for the first other-document slot; the remaining
                // remove cases differ only in view and flag.
                if (!isDefaultOtherProof1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.mipmap.ic_launcher_round);
                    builder.setMessage("Are you sure? you want to remove photo!!");

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            img_otherProof1.setImageBitmap(null);
                            img_otherProof1.setImageResource(R.drawable.ic_add_pic_svg);
                            isDefaultOtherProof1 = true;
                        }

                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }

                break;

            case R.id.tv_remove_OtherDoc2:
                if (!isDefaultOtherProof2) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(RegistrationActivity.this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.mipmap.ic_launcher_round);
                    builder.setMessage("Are you sure? you want to remove photo!!");

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            img_otherProof2.setImageBitmap(null);
                            img_otherProof2.setImageResource(R.drawable.ic_add_pic_svg);
                            isDefaultOtherProof2 = true;
                        }

                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }

                break;

            case R.id.rb_male:
                // Gender is only updated by clicks, so after a recreation it is back to 0 until
                // the user taps a button again, even though the radio group may still show a
                // choice.
                if (male.isChecked()) {
                    Gender = 1;
                }

                break;

            case R.id.rb_female:
                if (female.isChecked()) {
                    Gender = 2;
                }

                break;

            case R.id.btn_Register:
                // Register validates first and submits only when every check passes; see
                // saveStep1ToSP.
                saveStep1ToSP();
                break;

        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only RESULT_OK is handled, so a cancelled capture leaves the slot's image, Base64 string
        // and flag unchanged.
        if (requestCode == userImageREQ && resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            // Uri.parse of the absolute path gives a Uri whose path is that same file path, so
            // getPath below points back at the captured temp file.
            Uri imageUri = Uri.parse("");
            try {
                imageUri = Uri.parse(currentImagePath);
                bitmap = resizeImagebyHeight(imageUri.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            img_userPhoto.setImageBitmap(bitmap);
            isDefaultProfilePic = false;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (bitmap != null) {
                try {
                    // PNG is a lossless format, so Bitmap.compress ignores the quality value of
                    // 50. The encoded bytes become the Base64 string that is sent to the server.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            byte[] imageByte = stream.toByteArray();
            userImageBase64 = Base64.encode(imageByte);

            try {
                // The full-size capture is deleted once encoded, because only the stamped,
                // compressed bitmap is kept. scanFile tells the media scanner to refresh its entry
                // for that path.
                File fdelete = new File(Objects.requireNonNull(imageUri.getPath()));
                if (fdelete.exists()) {
                    fdelete.delete();
                }
                MediaScannerConnection.scanFile(this, new String[]{fdelete.getPath()}, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (requestCode == ID_PROOF1_REQ && resultCode == RESULT_OK) {
            // This branch and the second ID proof branch catch only NullPointerException around
            // parsing and resizing, so any other exception from those steps leaves
            // onActivityResult.
            Bitmap bitmap = null;
            Uri imageUri = Uri.parse("");
            try {

                imageUri = Uri.parse(currentImagePath);
                bitmap = resizeImagebyHeight(imageUri.toString());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            img_idProof1.setImageBitmap(bitmap);
            isDefaultIdProof1 = false;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (bitmap != null) {
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            byte[] imageByte = stream.toByteArray();
            idProof1Base64 = Base64.encode(imageByte);

            try {
                File fdelete = new File(Objects.requireNonNull(imageUri.getPath()));
                if (fdelete.exists()) {
                    fdelete.delete();
                }
                MediaScannerConnection.scanFile(this, new String[]{fdelete.getPath()}, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (requestCode == ID_PROOF2_REQ && resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            Uri imageUri = Uri.parse("");
            try {
                imageUri = Uri.parse(currentImagePath);
                bitmap = resizeImagebyHeight(imageUri.toString());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            img_idProof2.setImageBitmap(bitmap);
            isDefaultIdProof2 = false;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
            }
            byte[] imageByte = stream.toByteArray();
            idProof2Base64 = Base64.encode(imageByte);

            File fdelete = new File(Objects.requireNonNull(imageUri.getPath()));
            try {
                if (fdelete.exists()) {
                    fdelete.delete();
                }
                MediaScannerConnection.scanFile(this, new String[]{fdelete.getPath()}, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == ADD_PROOF1_REQ && resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            Uri imageUri = Uri.parse("");
            try {
                imageUri = Uri.parse(currentImagePath);
                bitmap = resizeImagebyHeight(imageUri.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            img_addressProof1.setImageBitmap(bitmap);
            isDefaultAddProof1 = false;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
            }
            byte[] imageByte = stream.toByteArray();
            AddProof1Base64 = Base64.encode(imageByte);

            File fdelete = new File(Objects.requireNonNull(imageUri.getPath()));
            try {
                if (fdelete.exists()) {
                    fdelete.delete();
                }
                MediaScannerConnection.scanFile(this, new String[]{fdelete.getPath()}, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (requestCode == ADD_PROOF2_REQ && resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            Uri imageUri = Uri.parse("");
            try {
                imageUri = Uri.parse(currentImagePath);
                bitmap = resizeImagebyHeight(imageUri.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
            }
            byte[] imageByte = stream.toByteArray();
            img_addressProof2.setImageBitmap(bitmap);
            isDefaultAddProof2 = false;
            AddProof2Base64 = Base64.encode(imageByte);

            File fdelete = new File(Objects.requireNonNull(imageUri.getPath()));
            try {
                if (fdelete.exists()) {
                    fdelete.delete();
                }
                MediaScannerConnection.scanFile(this, new String[]{fdelete.getPath()}, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (requestCode == OTHER_PROOF1_REQ && resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            Uri imageUri = Uri.parse("");
            try {
                imageUri = Uri.parse(currentImagePath);
                bitmap = resizeImagebyHeight(imageUri.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
            }
            byte[] imageByte = stream.toByteArray();
            img_otherProof1.setImageBitmap(bitmap);
            isDefaultOtherProof1 = false;
            OtherProof1Base64 = Base64.encode(imageByte);

            File fdelete = new File(Objects.requireNonNull(imageUri.getPath()));
            try {
                if (fdelete.exists()) {
                    fdelete.delete();
                }
                MediaScannerConnection.scanFile(this, new String[]{fdelete.getPath()}, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (requestCode == OTHER_PROOF2_REQ && resultCode == RESULT_OK) {
            Bitmap bitmap = null;
            Uri imageUri = Uri.parse("");
            try {
                imageUri = Uri.parse(currentImagePath);
                bitmap = resizeImagebyHeight(imageUri.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
            }
            byte[] imageByte = stream.toByteArray();
            img_otherProof2.setImageBitmap(bitmap);
            isDefaultOtherProof2 = false;
            OtherProof2Base64 = Base64.encode(imageByte);

            File fdelete = new File(Objects.requireNonNull(imageUri.getPath()));
            try {
                if (fdelete.exists()) {
                    fdelete.delete();
                }
                MediaScannerConnection.scanFile(this, new String[]{fdelete.getPath()}, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The timestamp prefix plus the random part that createTempFile adds keeps names unique even
     * for two captures in the same second. The file goes in the app's own external Pictures
     * directory. Its path is recorded in currentImagePath before returning, because the camera
     * result carries no path.
     */
    private File getImageFile() throws IOException {
        // SimpleDateFormat prints the year in full for any count of year letters other than two,
        // so "yyy" produces a full year followed by month, day and a 24-hour time.
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "jpg_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        currentImagePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    /**
     * Returns true when the trimmed text is empty, so a field holding only spaces counts as empty.
     * It also sets or clears the error on both the layout and the field, so calling it updates the
     * screen as well as testing.
     */
    public static boolean IsEmpty(EditText editText, TextInputLayout textInputLayout, String typeOfValidation) {
        int length = editText.getText().toString().trim().length();

        if ((length == 0)) {

            textInputLayout.setErrorEnabled(true);
            editText.setError(typeOfValidation);
            return true;
        } else {
            textInputLayout.setErrorEnabled(false);
            editText.setError(null);
        }
        return false;

    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast shows and only
     * that field gets an error. Address, site and designation are not checked. The pan field has
     * no emptiness check, and IsValidPanId accepts an empty value.
     */
    private boolean validation() {

        if (userImageBase64 == null) {
            Toast.makeText(RegistrationActivity.this, "Please take User Photo", Toast.LENGTH_SHORT).show();
            return false;
        } else if (IsEmpty(fName, input_empFName, "Please enter First Name")) {
            Toast.makeText(RegistrationActivity.this, "Please enter First Name", Toast.LENGTH_SHORT).show();
            return false;
        } else if (IsEmpty(mName, input_empMname, "Please enter Middle Name")) {
            Toast.makeText(RegistrationActivity.this, "Please enter Middle Name", Toast.LENGTH_SHORT).show();
            return false;
        } else if (IsEmpty(lName, input_empLName, "Please enter Last Name")) {
            Toast.makeText(RegistrationActivity.this, "Please enter Last Name", Toast.LENGTH_SHORT).show();
            return false;
        } else if (genderGroup.getCheckedRadioButtonId() == -1) {
            Toast.makeText(RegistrationActivity.this, "Please select gender", Toast.LENGTH_SHORT).show();
            return false;
        } else if (IsEmpty(mobNo, input_empMobNo, "Please enter Mobile Number") || !IsValidMobileNumber(mobNo, input_empMobNo, "Please enter valid 10 Digit Mobile Number")) {
            Toast.makeText(RegistrationActivity.this, "Please enter valid Mobile Number", Toast.LENGTH_SHORT).show();
            return false;
        } else if (IsEmpty(aadharNo, input_aadhar, "Please enter Aadhar Number")) {
            Toast.makeText(RegistrationActivity.this, "Please enter Aadhar Number", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!IsValidAdharId(aadharNo, input_aadhar, "Please Enter valid Aadhar number")) {
            Toast.makeText(RegistrationActivity.this, "Please enter valid Aadhar Number", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!IsValidPanId(panNo, input_pan, "Please enter valid Pan number")) {
            Toast.makeText(RegistrationActivity.this, "Please enter valid Pan Number", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * An empty field returns true and leaves the error state untouched, which is why validation
     * calls IsEmpty first. Otherwise the whole text must be exactly twelve digits: "123456789012"
     * passes, while eleven digits or any letter fails.
     */
    public static boolean IsValidAdharId(EditText editText, TextInputLayout textInputLayout, String typeOfValidation) {
        boolean result = true;
        if (!editText.getText().toString().isEmpty()) {
            Pattern adhar = Pattern.compile("\\d{12}");
            boolean isValid = adhar.matcher(editText.getText().toString()).matches();
            if (isValid) {
                textInputLayout.setErrorEnabled(false);
                editText.setError(null);
            } else {
                textInputLayout.setErrorEnabled(true);
                editText.setError(typeOfValidation);
                result = false;
            }
        }
        return result;

    }

    /**
     * The whole text must be five uppercase letters, four digits, then one uppercase letter, such
     * as "ABCDE1234F". Lowercase fails the pattern, but the AllCaps filter normally upper-cases
     * typed letters first.
     */
    public static boolean IsValidPanId(EditText editText, TextInputLayout textInputLayout, String typeOfValidation) {
        boolean result = true;
        if (!editText.getText().toString().isEmpty()) {
            Pattern panID = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]");
            boolean isValid = panID.matcher(editText.getText().toString()).matches();
            if (isValid) {
                textInputLayout.setErrorEnabled(false);
                editText.setError(null);
            } else {
                textInputLayout.setErrorEnabled(true);
                editText.setError(typeOfValidation);
                result = false;
            }
        }
        return result;
    }

    public static InputFilter getEditTextFilter() {
        return new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Each inserted character is tested on its own. If all pass, returning null tells
                // the framework to accept the input unchanged. Otherwise only the allowed
                // characters are returned, so pasting "Ann3 Lee" inserts "Ann Lee".
                StringBuilder builder = new StringBuilder(end - start);
                boolean flag = true;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isCharAllowed(c))
                        builder.append(c);
                    else
                        flag = false;
                }
                if (flag)
                    return null;
                // For styled input, the kept characters are wrapped in a SpannableString and the
                // source spans are copied onto it, so the replacement keeps formatting rather than
                // arriving as plain text.
                if (source instanceof Spanned) {
                    SpannableString spannableString = new SpannableString(builder);
                    TextUtils.copySpansFrom((Spanned) source, start, builder.length(), null, spannableString, 0);
                    return spannableString;
                } else {
                    return builder;
                }
            }

            private boolean isCharAllowed(char c) {
                // Allowed characters are ASCII letters and the space; digits, punctuation and
                // accented letters are all rejected. The pattern is compiled again for every
                // character checked.
                Pattern pattern = Pattern.compile("^[a-zA-Z ]+$");
                Matcher matcher = pattern.matcher(String.valueOf(c));
                return matcher.matches();
            }
        };
    }

    public static boolean IsValidMobileNumber(EditText editText, TextInputLayout textInputLayout, String typeOfValidation) {
        boolean result = false;
        // The text is trimmed before matching, so surrounding spaces are ignored but an inner
        // space fails. "9876543210" passes and "98765 43210" fails with the typeOfValidation
        // message.
        Pattern p = Pattern.compile("^[0-9]{10}$");
        Matcher m = p.matcher(editText.getText().toString().trim());
        boolean isValid = m.matches();
        if (isValid) {
            if ((editText.getText().toString().trim().length() == 10)) {
                textInputLayout.setErrorEnabled(false);
                editText.setError(null);
                result = true;
            } else {
                textInputLayout.setErrorEnabled(true);
                editText.setError("Mobile Number must be 10 digits");
                result = false;
            }
        } else {
            textInputLayout.setErrorEnabled(true);
            editText.setError(typeOfValidation);
            result = false;
        }
        return result;

    }

    @SuppressLint("SetTextI18n")
    public Bitmap resizeImagebyHeight(String path) {
        File imageFile = new File(path);

        try {
            // Compressor shrinks the capture to at most 350 pixels on each side and writes it as
            // WEBP at quality 85 into compressedImage, which is then decoded below.
            compressedImage = new Compressor(this)
                    .setMaxWidth(350)
                    .setMaxHeight(350)
                    .setQuality(85)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .compressToFile(imageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // decodeFile returns an immutable bitmap and Canvas needs a mutable one, so the decode is
        // copied as a mutable ARGB_8888 bitmap before drawing.
        Bitmap photo = BitmapFactory.decodeFile(compressedImage.getAbsolutePath()).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(photo);
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int day = c.get(Calendar.DAY_OF_MONTH);
        // The stamp text is the day with its suffix, such as "3rd", followed by the month
        // abbreviation, a comma, the year and the time from the pattern below.
        String suffix = suffixes[day];
        SimpleDateFormat df = new SimpleDateFormat(" MMM,yyyy HH:mm:ss");
        String date2 = df.format(new Date());
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.yellow));
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.create("sans-serif", 0));
        Rect textRect = new Rect();
        paint.getTextBounds(suffix + date2, 0, date2.length(), textRect);
        int x = (photo.getWidth() - textRect.width()) / 2;
        // y places the text height above the bottom edge. It is measured before the size is set to
        // 10, so it uses Paint's default text size.
        int y = photo.getHeight() - textRect.height();

        paint.setTextSize(10);

        paint.setStrokeWidth(8);
        // SRC_OVER blends the yellow text on top of the photo pixels. Stroke width has no effect
        // on filled text.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.getTextBounds(suffix + date2, 0, (suffix).length() + date2.length(), textRect);
        // The width of the whole stamp at size 10 plus 5 pixels sets the left start. For example,
        // a 350-pixel-wide photo with 120-pixel-wide text starts drawing at x = 350 - 125 = 225,
        // leaving about 5 pixels at the right.
        int width2 = textRect.width() + 5;
        paint.setTextAlign(Paint.Align.LEFT);
        // Stamp the capture date near the bottom-right corner
        canvas.drawText(suffix + date2, canvas.getWidth() - width2, y + 10, paint);
        return photo;
    }

    private void requestFocus(View view) {
        // The keyboard is forced open only if the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


    /**
     * An AsyncTask instance runs only once, so each successful Register tap creates a new
     * RecruitAsync.
     */
    public void saveStep1ToSP() {
        if (validation()) {
            new RecruitAsync().execute();
        }
    }

    /**
     * onPreExecute runs on the UI thread. It reads the form, saves it to preferences, fills the
     * proof lists and reads back the values to send. doInBackground posts them, and onPostExecute
     * shows the outcome or the re-login dialog.
     */
    public class RecruitAsync extends AsyncTask<String, String, Void> {
        String UserPic, EMPFNAME, EMPMNAME, EMPLNAME, EMPMOBNO, EMPADDRESS, EMPDESIGNATION,
                EMPGENDER, EMPSITE, EMPAADHAR, EMPPAN, EMPDOJ, EMPUANNO, EMPESIC, EMPPFNO, EMPSPOUSENAME, EMPSPOUSEAGE,
                EMPPREVCOMPNAME, EMPPREVDESIGNATION, EMPYOE;
        String _status;

        ProgressDialog progress;

        String userPic;
        String fname, mname, lname, mobileNo, address, empsiteId, empDesignationId, empDesignationName, empSiteName, empAadhar, empPan,
                todayDate, time, locationStatus, locationDetails;

        String email;
        String Dob;
        String bloodgroup;
        String maritalStatus;
        String pAddress;
        String eName;
        String eNumber;
        String BankName;
        String accountName;
        String accountNo;
        String BranchName;
        String IfscCode;

        @Override
        protected void onPreExecute() {

            try {
                progress = new ProgressDialog(RegistrationActivity.this);
                progress.setMessage("Please Wait... ");
                progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progress.setCancelable(true);
                progress.show();
                // userPic stays null when no profile photo flag is set. Editor.putString with null
                // removes the key, so the read-back below then falls back to "".
                if (!isDefaultProfilePic) {
                    userPic = userImageBase64;
                    Log.i("ProfilePic", "uploaded");
                } else {
                    Log.i("ProfilePic", "not uploaded");
                }
                fname = fName.getText().toString();
                mname = mName.getText().toString();
                lname = lName.getText().toString();
                mobileNo = mobNo.getText().toString();
                address = cAddress.getText().toString();
                empAadhar = aadharNo.getText().toString();
                empPan = panNo.getText().toString().toUpperCase();

                recruitmentPreferences = getSharedPreferences(RECRUIT_EMP_BASIC_DETAILS, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = recruitmentPreferences.edit();
                editor.putString(RECRUIT_USERPIC, userPic);
                editor.putString(RECRUIT_EMPFNAME, fname);
                editor.putString(RECRUIT_EMPMNAME, mname);
                editor.putString(RECRUIT_EMPLNAME, lname);
                editor.putString(RECRUIT_EMPMOBNO, mobileNo);
                editor.putString(RECRUIT_EMPADDRESS, address);
                editor.putString(RECRUIT_EMPGENDER, String.valueOf(Gender));
                // Site, site name and designation are saved as fixed values ("0" and empty
                // strings), whatever the spinners show.
                editor.putString(RECRUIT_EMPSITE, "0");
                editor.putString(RECRUIT_EMPSITENAME, "");
                editor.putString(RECRUIT_EMPDESIGNATION, "");
                editor.putString(RECRUIT_EMPDESIGNATIONNAME, "");
                editor.putString(RECRUIT_EMPAADHAR, empAadhar);
                editor.putString(RECRUIT_EMPPAN, empPan);
                // apply updates the in-memory preferences at once and writes to disk later, so
                // reads in this same method already see these values.
                editor.apply();

                // The lists are cleared first so a repeated submit does not send the same proofs
                // twice. Each list then holds slot 1 before slot 2, skipping any slot still on its
                // placeholder.
                base64imgIdProofList.clear();
                base64imgAddressProofList.clear();
                base64imgOtherProofList.clear();

                if (!isDefaultIdProof1) {
                    base64imgIdProofList.add(idProof1Base64);
                    Log.i("idProof1", "uploaded");
                } else {
                    Log.i("idProof1", "not uploaded");
                }
                if (!isDefaultIdProof2) {
                    base64imgIdProofList.add(idProof2Base64);
                    Log.i("idProof2", "uploaded");
                } else {
                    Log.i("idProof2", "not uploaded");
                }
                if (!isDefaultAddProof1) {
                    base64imgAddressProofList.add(AddProof1Base64);
                    Log.i("addProof1", "uploaded");
                } else {
                    Log.i("addProof1", "not uploaded");
                }
                if (!isDefaultAddProof2) {
                    base64imgAddressProofList.add(AddProof2Base64);
                    Log.i("addProof2", "uploaded");
                } else {
                    Log.i("addProof2", "not uploaded");
                }
                if (!isDefaultOtherProof1) {
                    base64imgOtherProofList.add(OtherProof1Base64);
                    Log.i("otherProof1", "uploaded");
                } else {
                    Log.i("otherProof1", "not uploaded");
                }
                if (!isDefaultOtherProof2) {
                    base64imgOtherProofList.add(OtherProof2Base64);
                    Log.i("otherProof2", "uploaded");
                } else {
                    Log.i("otherProof2", "not uploaded");
                }


                SharedPreferences recuritmentBasic, recuritmentCompany;
                // The basic values sent are read back from the file named by the step-one
                // fragment's constant, using the same keys as above. Company details come from the
                // step-two file, and any missing entry becomes "".
                recuritmentBasic = getSharedPreferences(Recruitment_fragment_Step1.RECRUIT_EMP_BASIC_DETAILS, Context.MODE_PRIVATE);
                recuritmentCompany = getSharedPreferences(Recruitment_fragment_Step2.RECRUIT_EMP_COMPANY_DETAILS, Context.MODE_PRIVATE);

                UserPic = recuritmentBasic.getString(RECRUIT_USERPIC, "");
                EMPFNAME = recuritmentBasic.getString(RECRUIT_EMPFNAME, "");
                EMPMNAME = recuritmentBasic.getString(RECRUIT_EMPMNAME, "");
                EMPLNAME = recuritmentBasic.getString(RECRUIT_EMPLNAME, "");
                EMPMOBNO = recuritmentBasic.getString(RECRUIT_EMPMOBNO, "");
                EMPADDRESS = recuritmentBasic.getString(RECRUIT_EMPADDRESS, "");
                EMPGENDER = recuritmentBasic.getString(RECRUIT_EMPGENDER, "");
                EMPSITE = recuritmentBasic.getString(RECRUIT_EMPSITE, "");
                EMPDESIGNATION = recuritmentBasic.getString(RECRUIT_EMPDESIGNATION, "");
                EMPAADHAR = recuritmentBasic.getString(RECRUIT_EMPAADHAR, "");
                EMPPAN = recuritmentBasic.getString(RECRUIT_EMPPAN, "");

                EMPDOJ = recuritmentCompany.getString(Recruitment_fragment_Step2.RECRUIT_EMP_DOJ, "");
                EMPUANNO = recuritmentCompany.getString(Recruitment_fragment_Step2.RECRUIT_EMP_UANNO, "");
                EMPESIC = recuritmentCompany.getString(Recruitment_fragment_Step2.RECRUIT_EMP_ESICNO, "");
                EMPPFNO = recuritmentCompany.getString(Recruitment_fragment_Step2.RECRUIT_EMP_PFNO, "");
                EMPSPOUSENAME = recuritmentCompany.getString(Recruitment_fragment_Step2.RECRUIT_EMP_SPOUSENAME, "");
                EMPSPOUSEAGE = recuritmentCompany.getString(Recruitment_fragment_Step2.RECRUIT_EMP_SPOUSEAGE, "");
                EMPPREVCOMPNAME = recuritmentCompany.getString(Recruitment_fragment_Step2.RECRUIT_EMP_PREVCOMPNAME, "");
                EMPPREVDESIGNATION = recuritmentCompany.getString(Recruitment_fragment_Step2.RECRUIT_EMP_PREVDESIGNATION, "");
                EMPYOE = recuritmentCompany.getString(Recruitment_fragment_Step2.RECRUIT_EMP_YOE, "");

                // Fields this screen does not collect are sent as empty strings, with marital
                // status as "0".
                email = "";
                Dob = "";
                bloodgroup = "";
                maritalStatus = "0";
                pAddress = "";
                eName = "";
                eNumber = "";
                BankName = "";
                accountName = "";
                accountNo = "";
                BranchName = "";
                IfscCode = "";


            } catch (Exception e) {
                // Any failure here is swallowed, so the task still runs with whatever fields were
                // filled before the exception.
                e.getLocalizedMessage();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... uri) {
            try {
                SessionManager session = new SessionManager(RegistrationActivity.this);
                HashMap<String, String> user = session.getUserInfo();
                // The token is re-read from the session on each submit, so a token saved by
                // BaseAsynLogin after a re-login is the one sent.
                token = user.get("token");

                ArrayList<String> img_IDproofs = base64imgIdProofList;
                ArrayList<String> img_addressproofs = base64imgAddressProofList;
                ArrayList<String> img_otherdocs = base64imgOtherProofList;

                // The four literal "null" strings take the slots between gender and the aadhar
                // value, so the stored site and designation values are not passed. A failure
                // leaves _status null, which onPostExecute reports as a server error.
                _status = util.sendRecruitmentData(urlClass.insertRecruitmentData, token, UserPic, EMPFNAME, EMPMNAME, EMPLNAME, EMPMOBNO, EMPADDRESS, EMPGENDER, "null", "null", "null", "null", EMPAADHAR, EMPPAN,
                        EMPDOJ, EMPUANNO, EMPESIC, EMPPFNO, EMPSPOUSENAME, EMPSPOUSEAGE, EMPPREVCOMPNAME, EMPPREVDESIGNATION, EMPYOE, email, Dob, bloodgroup, pAddress,
                        eName, eNumber, BankName, accountName, accountNo, BranchName, IfscCode, maritalStatus, img_IDproofs, img_addressproofs, img_otherdocs, "");
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }

                if (_status != null) {
                    // The check is case-insensitive, so a reply containing "Success" matches.
                    // Success resets every slot flag, and the success alert finishes the activity
                    // when OK is tapped.
                    if (_status.toLowerCase().contains("success")) {
                        _status = "Employee Added Successfully";
                        isDefaultProfilePic = true;
                        isDefaultIdProof1 = true;
                        isDefaultIdProof2 = true;
                        isDefaultAddProof1 = true;
                        isDefaultAddProof2 = true;
                        isDefaultOtherProof1 = true;
                        isDefaultOtherProof2 = true;

                        audit_alert("Success", _status);

                    } else if (_status.contains("expired")) {
                        SessionManager bSession = new SessionManager(RegistrationActivity.this);
                        HashMap<String, String> base_user = bSession.getUserInfo();
                        String eCode = base_user.get("empcode");
                        String compCode = base_user.get("CompCode");
                        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.relogin_layout, null, false);
                        EditText etPASS = view.findViewById(R.id.et_relogin_password);
                        TextInputLayout inputLayout = view.findViewById(R.id.til_relogin_Pass);
                        Button button = view.findViewById(R.id.btn_relogin_login);

                        reLoginAlert = new AlertDialog.Builder(RegistrationActivity.this).create();


                        // Each tap runs a new BaseAsynLogin with the typed password. The dialog
                        // stays open until that task obtains a token.
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reLoginPassword = etPASS.getText().toString();
                                if (reLoginPassword.isEmpty() && inputLayout.getEditText() != null) {
                                    inputLayout.getEditText().setError("can't be blank");
                                    requestFocus(etPASS);
                                }
                                new BaseAsynLogin(reLoginPassword).execute();
                            }
                        });

                        reLoginAlert.setView(view);
                        // Not cancelable, so the dialog can only close through a successful login
                        // in BaseAsynLogin.
                        reLoginAlert.setCancelable(false);
                        reLoginAlert.show();

                    } else {

                        audit_alert("Failure", _status);


                    }
                } else {

                    // A null _status, from an exception or no reply, shows a fixed message instead
                    // of server text.
                    audit_alert("Failure", "Server Error, Please try again");

                }

            } catch (Exception e) {
                e.getLocalizedMessage();
            }

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

        }
    }


    /**
     * Loads userID and token from the stored session when the activity starts. Any exception is
     * swallowed, leaving both null.
     */
    private void SessionManager() {

        try {
            session = new SessionManager(RegistrationActivity.this);
            HashMap<String, String> user = session.getUserInfo();
            userID = user.get("UserID");
            token = user.get("token");

        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    public void audit_alert(final String title, String message) {

        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.alert_success_audit, null, false);
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_msg = view.findViewById(R.id.tv_msg);
        TextView btn_ok = view.findViewById(R.id.btn_ok);
        // "Success" gets a green button and finishes the activity when OK is tapped. Any other
        // title is shown in red, and OK only closes the dialog, leaving the form filled for
        // another try.
        if (title.equals("Success")) {
            tv_title.setText(title);
            btn_ok.setBackgroundColor(this.getResources().getColor(R.color.green_color));
        } else {
            tv_title.setText(title);
            tv_title.setTextColor(this.getResources().getColor(R.color.red_color));
            btn_ok.setBackgroundColor(this.getResources().getColor(R.color.red_color));
        }

        tv_msg.setText(message);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (title.equals("Success")) {
                        alertDialog.cancel();
                        RegistrationActivity.this.finish();

                    } else {
                        alertDialog.cancel();
                        if (title.equals("Alert")) {

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Gets a fresh token after the server reports expiry. It sends company code, employee code and
     * password through Utility.ValidateUser. On a token reply it stores the token in the session
     * and the outer token field, then closes the re-login dialog.
     */
    public class BaseAsynLogin extends AsyncTask<Void, String, Void> {

        private BaseActivity.OnTaskCompleted taskCompleted;
        Utility util;
        UrlClass urlClass;
        ProgressDialog pDialog;
        private String Status = null;

        JSONObject jsonObj = null;
        String str_passwd;
        SessionManager sessionManager;
        String eCode;
        String compCode;
        String url;

        public BaseAsynLogin(String password) {
            this.str_passwd = password;
            Log.i("Test", "context" + BaseAsynLogin.this);
        }

        @Override
        protected void onPreExecute() {
            try {
                pDialog = new ProgressDialog(RegistrationActivity.this);
                pDialog.setMessage("Please wait...");
                pDialog.setCancelable(true);
                pDialog.show();
                sessionManager = new SessionManager(RegistrationActivity.this);
                HashMap<String, String> user = sessionManager.getUserInfo();
                eCode = user.get("empcode");
                compCode = user.get("CompCode");

                util = new Utility(RegistrationActivity.this);
                urlClass = new UrlClass(RegistrationActivity.this);
                url = urlClass.getToken;
                super.onPreExecute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // The login id is the company code and employee code joined by a slash; for
                // example, "C1" and "E7" give "C1/E7".
                String compValue = compCode + "/" + eCode;
                Status = util.ValidateUser(url, compValue, str_passwd);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @SuppressLint("DefaultLocale")
        @Override
        protected void onPostExecute(Void aVoid) {

            if (Status != null) {
                try {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }

                    // The substring check runs before parsing, so plain-text error replies go to
                    // the toast instead of throwing JSONException.
                    if (Status.contains("access_token")) {
                        jsonObj = new JSONObject(Status);
                        if (jsonObj != null) {
                            if (jsonObj.getString("access_token") != null) {

                                token = jsonObj.getString("access_token");

                                // createLoginSession stores the new token, so later SessionManager
                                // reads, including RecruitAsync's next submit, pick it up.
                                sessionManager.createLoginSession(token);

                                // The dialog closes only when the token is longer than 10
                                // characters; a shorter value is still stored, but the dialog
                                // stays open for another attempt.
                                if (token.length() > 10) {
                                    if (reLoginAlert.isShowing()) {
                                        reLoginAlert.dismiss();
                                    }
                                }
                            }

                        }
                    } else {
                        if (pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        Toast.makeText(RegistrationActivity.this, "" + Status, Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }

        }
    }

    /**
     * Rebuilds both site lists with a placeholder at index 0 (id "0") and attaches an adapter
     * before fetching. onPostExecute appends server rows to both lists in the same order, so the
     * spinner listener can read the id at the same position as the name.
     */
    public class siteSpinnerAsync extends AsyncTask<String, String, String> {

        UrlClass urlClass = new UrlClass(RegistrationActivity.this);
        String status;

        @Override
        protected String doInBackground(String... strings) {

            SiteList = new ArrayList<>();
            SiteIDLIST = new ArrayList<>();

            SiteList.add("---Select Site---");
            SiteIDLIST.add("0");
            siteAdapter = new ArrayAdapter<>(RegistrationActivity.this, android.R.layout.simple_list_item_1, SiteList);
            site.setAdapter(siteAdapter);

            try {
                SessionManager session = new SessionManager(RegistrationActivity.this);
                HashMap<String, String> userInfo = session.getUserInfo();
                token = userInfo.get("token");

                Utility utility = new Utility(RegistrationActivity.this);
                status = utility.getHttpResponse(urlClass.getSiteList, token);

            } catch (Exception e) {
                e.fillInStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            Log.i("SiteList", "^^" + status);
            try {

                if (status != null) {

                    // A reply containing "Message" is shown as a toast. An exact "tokenexpired"
                    // reply opens LoginActivity and closes this screen. Anything else that is not
                    // the literal "null" is parsed as an object whose "table" array holds siteId
                    // and unitName rows.
                    if (!status.contains("Message") && !status.equals("null")) {
                        JSONObject obj = new JSONObject(status);
                        String siteIdList = obj.getString("table");
                        JSONArray jsonArray = new JSONArray(siteIdList);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject siteObj = jsonArray.getJSONObject(i);

                            siteId = siteObj.getString("siteId");
                            unitName = siteObj.getString("unitName");

                            SiteList.add(unitName);
                            SiteIDLIST.add(siteId);
                        }
                    } else {
                        if (status.contains("Message") && !status.equals("null")) {
                            Toast.makeText(RegistrationActivity.this, "" + status, Toast.LENGTH_SHORT).show();
                        } else {
                            if (status.toString().equals("tokenexpired")) {
                                Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                    // This new adapter is not attached to the spinner; it is used only to look up
                    // the saved site name's position below.
                    siteAdapter = new ArrayAdapter<>(RegistrationActivity.this, android.R.layout.simple_list_item_1, SiteList);

                    SharedPreferences step1Spref = getSharedPreferences(RECRUIT_EMP_BASIC_DETAILS, MODE_PRIVATE);
                    String prefEmpsite = step1Spref.getString(RECRUIT_EMPSITE, "");
                    String prefEmpsiteName = step1Spref.getString(RECRUIT_EMPSITENAME, "");

                    SharedPreferences bindSite = getSharedPreferences("BindSpinner", MODE_PRIVATE);
                    boolean bindSpinner = bindSite.getBoolean("siteSpin", false);
                    Log.i("Empsite ", " " + prefEmpsite);
                    // Reselects the saved site only when the "siteSpin" flag in the "BindSpinner"
                    // file is true. Because of the placeholder, a name matching the third server
                    // row gives index 3.
                    if (bindSpinner) {
                        if (!prefEmpsiteName.equals(null)) {
                            int index = siteAdapter.getPosition(prefEmpsiteName);
                            site.setSelection(index);
                        }
                    }

                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }


        }
    }

    /**
     * Same flow as siteSpinnerAsync for designations. The adapter is attached through
     * runOnUiThread, and rows carry designationId, designationCode and designationName.
     */
    public class designationSpinnerAsync extends AsyncTask<String, String, String> {

        UrlClass urlClass = new UrlClass(RegistrationActivity.this);
        String status;

        @Override
        protected String doInBackground(String... strings) {

            designationList = new ArrayList<>();
            designationIDLIST = new ArrayList<>();

            designationList.add("---Select Designation---");
            designationIDLIST.add("0");
            designationAdapter = new ArrayAdapter<>(RegistrationActivity.this, android.R.layout.simple_list_item_1, designationList);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    designation.setAdapter(designationAdapter);
                }
            });

            try {
                SessionManager session = new SessionManager(RegistrationActivity.this);
                HashMap<String, String> userInfo = session.getUserInfo();
                token = userInfo.get("token");

                Utility utility = new Utility(RegistrationActivity.this);
                status = utility.getDesignationListResponse(urlClass.getDesignationList, token);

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

                    if (!status.contains("Message") && !status.equals("null")) {
                        JSONObject designationJsonObject = new JSONObject(status);
                        String designationListTable = designationJsonObject.getString("table");

                        JSONArray designationlist = new JSONArray(designationListTable);

                        for (int i = 0; i < designationlist.length(); i++) {
                            JSONObject designationObj = designationlist.getJSONObject(i);
                            DesignationModel designationModel = new DesignationModel();

                            // These activity fields are overwritten for every row, so after a load
                            // they hold the last row's values until the user picks a designation.
                            designationID = designationObj.getString("designationId");
                            designationCode = designationObj.getString("designationCode");
                            designationName = designationObj.getString("designationName");

                            designationList.add(designationName);
                            designationIDLIST.add(designationID);
                        }


                    } else {

                        if (status.contains("Message") && !status.equals("null")) {
                            Toast.makeText(RegistrationActivity.this, "" + status, Toast.LENGTH_SHORT).show();
                        } else {

                            if (status.toString().equals("tokenexpired")) {
                                Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }

                    designationAdapter = new ArrayAdapter<>(RegistrationActivity.this, android.R.layout.simple_list_item_1, designationList);

                    SharedPreferences step1Spref = getSharedPreferences(RECRUIT_EMP_BASIC_DETAILS, MODE_PRIVATE);
                    String prefEmpDesignation = step1Spref.getString(RECRUIT_EMPDESIGNATION, "");
                    String prefEmpDesignationName = step1Spref.getString(RECRUIT_EMPDESIGNATIONNAME, "");

                    SharedPreferences bindSite = getSharedPreferences("BindSpinner", MODE_PRIVATE);
                    // Restoring the designation uses the same "siteSpin" flag as the site spinner,
                    // so a single flag controls both reselections.
                    boolean bindSpinner = bindSite.getBoolean("siteSpin", false);
                    Log.i("Empdesig ", " " + prefEmpDesignation);
                    if (bindSpinner) {
                        if (!prefEmpDesignationName.equals(null)) {
                            // getPosition matches the saved designation name against
                            // designationList, where server rows start at index 1 after the
                            // placeholder.
                            int index = designationAdapter.getPosition(prefEmpDesignationName);
                            designation.setSelection(index);
                        }
                    }
                }

            } catch (Exception e) {
                e.fillInStackTrace();
            }

        }
    }

}

/*
 * Collects identity-document photos and a signature as the second step of a recruitment form, then
 * posts them with the personal fields kept in static members of AoneRecruitmentActivity to the
 * createEmployee endpoint. Each image slot opens a camera-or-gallery chooser that launches an
 * activity with its own request code. onActivityResult routes on that code, shows the picture,
 * stores it as a base64 PNG string and clears the slot's isDefault flag. The flags and base64
 * fields are the shared state: saveForm2Data checks some of them before asking for confirmation,
 * and getParams in createEmployee reads all of them when Volley builds the request body. onStart
 * loads the session token that the request header later needs.
 */
package com.lantarel.smarterp.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.android.imagecompressor.FileUtil;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.material.textfield.TextInputEditText;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.kobjects.base64.Base64;

/**
 * Dispatches clicks by view id through its own onClick. It also uses the inherited activity,
 * isInternetWorking and showToast members and overrides the superclass resizeImagebyHeight.
 */
public class AoneRecruitmentPart2Activity extends BaseActivity implements View.OnClickListener{


    SessionManager session;
    UrlClass urlClass;
    /**
     * Filled by sessionManager on every onStart. token becomes the bearer value in
     * createEmployee's Authorization header and is read when the request is sent, not when it is
     * built.
     */
    String userID,token;
    Toolbar toolbar;
    private ProgressDialog progress;
    /**
     * The tv_doc_2 and tv_doc_3 handles are bound in onCreate to the PAN, bank, passport and
     * voter-id remove views, not to second and third document slots.
     */
    private TextView tv_doc_1_front,tv_doc_1_back,tv_doc_2_front,tv_doc_2_back,tv_doc_3_front,tv_doc_3_back,tv_remove_signature;

    Spinner spinner_document1,spinner_document2,spinner_document3;
    private ImageView iv_doc_1_front,iv_doc_1_back,iv_PAN_front,iv_bank_front,iv_passport_front,iv_voter_id_front,iv_digital_signature;
    private TextInputEditText et_recruit_empAdhar,et_recruit_empPan,et_recruit_doc3_no;
    /**
     * Display names for the three spinners. Each list starts with an empty entry so the first
     * selection is blank.
     */
    private List<String> document1List,document2List,document3List;
    /**
     * Parallel to the name lists: index i here is the document id for the name at index i there.
     * The blank first entry pairs with "0".
     */
    private List<String> document1IDLIST,document2IDLIST,document3IDLIST;
    private Button btn_submit;
    /**
     * Set by the spinner listeners from the same position in both parallel lists. They stay ""
     * until a listener fires.
     */
    private String document1ID="", document1Name="",document2ID="", document2Name="",document3ID="", document3Name="";
    private static final int userImageREQ = 11;
    /**
     * Output file of the last Compressor run in resizeImagebyHeight. Each call overwrites it, and
     * the decode step reads it right after.
     */
    private File compressedImage;
    private String userImageBase64;
    /**
     * Passed as cameraImageFile to the chooser methods. The camera branch replaces it with a fresh
     * file from getImageFile before launching.
     */
    File imageFile;
    /**
     * Either "Camera" or "Gallery", set when the user taps a chooser row. onActivityResult reads
     * it to decide whether the picture is at currentImagePath or in the result intent. One field
     * serves every slot, so it always reflects the most recent choice.
     */
    private String currentSelection;
    /**
     * Absolute path of the temp file the camera writes into. getImageFile sets it, and the camera
     * branches of onActivityResult read it.
     */
    String currentImagePath;
    public boolean isDefaultProfilePic= true;
    private static final String TAG = AoneRecruitmentPart2Activity.class.getSimpleName();

    /**
     * Ordinal day labels indexed by Calendar.DATE, which runs from 1 to 31, so entry 0 is never
     * read there. For example, day 22 gives "22nd", which resizeImagebyHeight puts in front of the
     * stamped month and time.
     */
    public String[] suffixes =
            //    0     1     2     3     4     5     6     7     8     9
            { "0th", "1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th", "9th",
                    //    10    11    12    13    14    15    16    17    18    19
                    "10th", "11th", "12th", "13th", "14th", "15th", "16th", "17th", "18th", "19th",
                    //    20    21    22    23    24    25    26    27    28    29

                    "20th", "21st", "22nd", "23rd", "24th", "25th", "26th", "27th", "28th", "29th",
                    //    30    31
                    "30th", "31st"
            };
    //add folder authority in manifest file
    private static final String AUTHORITY = "com.lantarel.smarterp.fileprovider";
    private static final int PICK_AADHAR_DOC_FRONT_IMAGE_REQUEST = 1111;
    private static final int PICK_AADHAR_DOC_BACK_IMAGE_REQUEST = 1222;
    private static final int PICK_PAN_DOC_FRONT_IMAGE_REQUEST = 1333;
    private static final int PICK_BANK_DOC_FRONT_IMAGE_REQUEST = 1444;
    private static final int PICK_PASSPORT_DOC_FRONT_IMAGE_REQUEST = 1555;
    private static final int PICK_VOTER_ID_DOC_FRONT_IMAGE_REQUEST = 1666;

    //capturePhoto request code for other things
    private static final int AADHAR_Doc_1_FRONT_REQ = 1001;
    private static final int AADHAR_Doc_1_BACK_REQ = 1002;
    private static final int PAN_Doc_FRONT_REQ = 1003;
    private static final int BANK_Doc_FRONT_REQ = 1004;
    private static final int PASSPORT_Doc_FRONT_REQ = 1005;
    private static final int VOTER_ID_Doc_FRONT_REQ = 1006;
    /**
     * Request code for the signature slot. Tapping iv_digital_signature passes it to
     * captureSignaturePhoto, and onActivityResult's last branch handles it.
     */
    private static final int Doc_SIGNATURE_REQ = 1007;
    /**
     * Base64 PNG text for each document slot, null until an image loads. getParams sends "" in
     * place of any slot whose isDefault flag is still true, whatever string was kept.
     */
    private String AadharBase64Front,AadharBase64Back,PANBase64Front,BANKBase64Front,PassportBase64Front,VoterIDBase64Front;
    /**
     * Ids sent to the server as docId1 to docId5 and used to fill the spinner id lists. They are
     * strings because they go straight into the form parameters.
     */
    private static final String AADHAAR_ID = "104";
    private static final String PAN_ID = "105";
    private static final String BANK_DETAILS_ID = "106";
    private static final String DRIVING_LICENSE_ID = "107";
    private static final String VOTER_ID_ID = "108";
    private static final String PASSPORT_ID = "109";
    /**
     * True means the slot shows its placeholder and has no usable image. A successful load sets it
     * false, and the matching remove confirmation sets it back to true.
     */
    public boolean isDefaultDoc1FrontPic = true;
    public boolean isDefaultDoc1BackPic = true;
    public boolean isDefaultPANDocFrontPic = true;
    public boolean isDefaultBANKDocFrontPic = true;
    public boolean isDefaultPASSPORTDocFrontPic = true;
    public boolean isDefaultVOTERIDDocFrontPic = true;
    public boolean isDefaultSignaturePic= true;
    /**
     * Request code that ties the storage permission prompt to the case handled in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private SignaturePad mSignaturePad;
    private Button mClearButton;
    private Button mSaveButton;
    /**
     * Static, so it outlives any single instance of this activity. onCreate therefore resets it.
     * It is filled either from a picked photo or from the drawing pad through saveBitmapToJPG.
     */
    public static String signaturePicBase64;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aone_recruitment_part2);
        // Clears any signature left in the static field by an earlier instance, so the new form
        // starts without one.
        signaturePicBase64 = null;
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView title = toolbar.findViewById(R.id.appBar_title);
        title.setText("Documents");
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), which is why the call is
        // guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        spinner_document1 =findViewById(R.id.spinner_document1);
        spinner_document2 =findViewById(R.id.spinner_document2);
        spinner_document3 =findViewById(R.id.spinner_document3);
        iv_doc_1_front   =findViewById(R.id.iv_doc_1_front);
        iv_doc_1_back   =findViewById(R.id.iv_doc_1_back);
        iv_PAN_front   =findViewById(R.id.iv_PAN_front);
        iv_bank_front   =findViewById(R.id.iv_bank_front);
        iv_passport_front   =findViewById(R.id.iv_passport_front);
        iv_voter_id_front   =findViewById(R.id.iv_voter_id_front);
        iv_digital_signature   =findViewById(R.id.iv_digital_signature);
        tv_doc_1_front   =findViewById(R.id.tv_doc_1_front);
        tv_doc_1_back   =findViewById(R.id.tv_doc_1_back);
        tv_doc_2_front   =findViewById(R.id.tv_PAN_remove_front);
        tv_doc_2_back   =findViewById(R.id.tv_bank_remove_front);
        tv_doc_3_front   =findViewById(R.id.tv_passport_remove_front);
        tv_doc_3_back   =findViewById(R.id.tv_voter_id_front);
        tv_remove_signature   =findViewById(R.id.tv_remove_signature);
        et_recruit_empAdhar   =findViewById(R.id.et_recruit_empAdhar);
        et_recruit_empPan   =findViewById(R.id.et_recruit_empPan);
        et_recruit_doc3_no   =findViewById(R.id.et_recruit_doc3_no);
        btn_submit   =findViewById(R.id.btn_submit);
        // Created once and reused by createEmployee. It is built from the inherited activity
        // context.
        progress = new ProgressDialog(activity);
        urlClass =new UrlClass(this);

        /********Spinner1***************/
        document1List =new ArrayList<>();
        document1IDLIST =new ArrayList<>();
        // Empty first entry paired with id "0" in document1IDLIST. Every spinner repeats this so
        // that list positions line up between names and ids.
        document1List.add("");
        document1List.add("Aadhar Card");
        document1List.add("Driving License");
        document1IDLIST.add("0");
        document1IDLIST.add(AADHAAR_ID);
        document1IDLIST.add(DRIVING_LICENSE_ID);

        /********Spinner2***************/
        document2List =new ArrayList<>();
        document2IDLIST =new ArrayList<>();
        document2List.add("");
        document2List.add("PAN Card");
        document2List.add("Voter Id");

        document2IDLIST.add("0");
        document2IDLIST.add(PAN_ID);
        document2IDLIST.add(VOTER_ID_ID);
        /********Spinner3***************/
        document3List =new ArrayList<>();
        document3IDLIST =new ArrayList<>();
        document3List.add("");
        document3List.add("Passport");
        document3List.add("Bank Details");

        document3IDLIST.add("0");
        document3IDLIST.add(PASSPORT_ID);
        document3IDLIST.add(BANK_DETAILS_ID);
        //spinner Adapter
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, document1List);
        // All three spinners use the same plain platform row layout for both the closed view and
        // the dropdown.
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner_document1.setAdapter(spinnerArrayAdapter);

        ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, document2List);
        spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner_document2.setAdapter(spinnerArrayAdapter2);

        ArrayAdapter<String> spinnerArrayAdapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, document3List);
        spinnerArrayAdapter3.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinner_document3.setAdapter(spinnerArrayAdapter3);

        /*********sppiner selection **********/
        spinner_document1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes both parallel lists. Picking "Driving License" (position 2),
                // for example, sets document1ID to DRIVING_LICENSE_ID.
                document1ID = document1IDLIST.get(position);
                document1Name=document1List.get(position);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        spinner_document2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                document2ID =document2IDLIST.get(position);
                document2Name=document2List.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_document3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               document3ID =document3IDLIST.get(position);
               document3Name=document3List.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


       /*******************submit*************************/
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks connectivity first, so that saveForm2Data, its validation and the
                // confirmation dialog only run when a network is available.
                if (isInternetWorking()) {
                    saveForm2Data();
                } else {
                    Toast.makeText(activity, "Please turn on internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        iv_digital_signature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the drawing-pad dialog, this path takes the signature from the camera or
                // gallery under Doc_SIGNATURE_REQ.
                captureSignaturePhoto(Doc_SIGNATURE_REQ,AUTHORITY,imageFile);
            }
        });


    }//on create ends here


    /**
     * Requires only the Aadhar front and back images and a signature. Every other document is
     * optional. On the first missing item it shows a toast and returns without a dialog. Otherwise
     * it asks for confirmation, and only the Submit button goes on to createEmployee.
     */
    private void saveForm2Data()
    {

        // Either side still showing its placeholder blocks submission, so both sides must be
        // loaded.
        if (isDefaultDoc1FrontPic || isDefaultDoc1BackPic)
        {
            Toast.makeText(this, "Aadhar card front and back image is required",Toast.LENGTH_SHORT).show();
            return;
        }

        if (isDefaultSignaturePic)
        {
            Toast.makeText(this, "Signature is required",Toast.LENGTH_SHORT).show();
            return;
        }
        String docAdhar=et_recruit_empAdhar.getText().toString();
        String docPan=et_recruit_empPan.getText().toString();

        // Submission happens only from this dialog's Submit button. Cancel just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Alert!!!");
        builder.setIcon(R.drawable.aone_logo);
        builder.setMessage("Submit Recruitment Form?");

        builder.setPositiveButton("Submit",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        createEmployee();
                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Non-cancelable, so back or an outside tap cannot dismiss it. The user must choose Submit
        // or Cancel.
        builder.setCancelable(false);
        builder.show();

    }


    /*******************work on call API******************/

    private void createEmployee() {
        // The spinner dialog is non-cancelable and stays up until the response or error listener
        // dismisses it, which blocks a second submit meanwhile.
        progress.setMessage("Please Wait... ");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();

        // Form-encoded POST to the URL held in urlClass.createEmployee. Both listeners run on the
        // main thread, so they can touch the dialogs directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                urlClass.createEmployee,
                response -> {
                    Log.i(TAG, "onResponse: "+response);
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    // Success means the body contains the substring "success" anywhere. Either
                    // way, the raw response text is shown to the user in audit_alert.
                    if (response.contains("success")) {
                        audit_alert("Success", response);
                    }
                    else {
                        audit_alert("Failure", response);
                    }
                },

                error ->{
                    Log.i(TAG, "onErrorResponse: "+error);
                    if (progress != null && progress.isShowing()) {
                        progress.dismiss();
                    }
                    // Network failures and timeouts arrive here with the Volley error's message
                    // and are shown as a Failure alert.
                    audit_alert("Failure", error.getLocalizedMessage());

                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Builds a fresh header map for each send, with the token loaded in
                // sessionManager.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer "+token);
                return headers;
            }



            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // android.util.ArrayMap works here because the request only needs a Map of string
                // pairs.
                Map<String, String> params = new ArrayMap<>();
                params.put("FullName", AoneRecruitmentActivity.fName);
                params.put("ProfilPhoto", AoneRecruitmentActivity.eProfilePicBase64);
                // Sends an empty Signature value when no signature is loaded, even if an older
                // base64 string is still held.
                if (isDefaultSignaturePic) {
                    signaturePicBase64= "";
                }
                params.put("Signature", signaturePicBase64);
                params.put("MobileNo", AoneRecruitmentActivity.mobNo);
                // Replaces the stored gender text with its code in the static field itself. "Male"
                // becomes "1" and "Female" becomes "2". A second pass sees "1", which matches
                // neither check and is sent as is.
                if (AoneRecruitmentActivity.eGender.equalsIgnoreCase("Male")) {
                    AoneRecruitmentActivity.eGender = "1";
                }
                if (AoneRecruitmentActivity.eGender.equalsIgnoreCase("Female")) {
                    AoneRecruitmentActivity.eGender = "2";
                }
                params.put("Gender",AoneRecruitmentActivity.eGender);
                params.put("SiteId",AoneRecruitmentActivity.eSiteID);
                params.put("ResidenceType",AoneRecruitmentActivity.eResidentType);
                params.put("DateOfJoining",AoneRecruitmentActivity.eDoj);
                params.put("UniformDetails",AoneRecruitmentActivity.uniformDetails);
                // Same in-place coding for the bank-account answer: "Yes" becomes "1" and "No"
                // becomes "2".
                if (AoneRecruitmentActivity.eHaveBankAcc.equalsIgnoreCase("Yes")) {
                    AoneRecruitmentActivity.eHaveBankAcc = "1";
                }
                if (AoneRecruitmentActivity.eHaveBankAcc.equalsIgnoreCase("No")) {
                    AoneRecruitmentActivity.eHaveBankAcc = "2";
                }
                params.put("HasBankAccount",AoneRecruitmentActivity.eHaveBankAcc);
                if (isDefaultDoc1FrontPic) {
                    AadharBase64Front = "";
                }
                // Joins the two Aadhar sides with a marker. A front of "AAA" and a back of "BBB"
                // are sent as "AAA*aadharImg*BBB". With no front image, "" is sent.
                params.put("aadharFile",isDefaultDoc1FrontPic ? AadharBase64Front : AadharBase64Front+"*aadharImg*"+AadharBase64Back);
                params.put("docId1",AADHAAR_ID);
                if (isDefaultPANDocFrontPic) {
                    PANBase64Front = "";
                }
                // A loaded PAN image is sent with the marker appended, for example "PPP*panImg*".
                // An empty slot sends "".
                params.put("panFile",isDefaultPANDocFrontPic ? PANBase64Front : PANBase64Front+"*panImg*");
                params.put("docId2",PAN_ID);
                if (isDefaultBANKDocFrontPic) {
                    BANKBase64Front = "";
                }
                // The bank image goes under the drivingFile key, with marker "*drivingImg*" and
                // docId3 set to BANK_DETAILS_ID.
                params.put("drivingFile",isDefaultBANKDocFrontPic ? BANKBase64Front : BANKBase64Front+"*drivingImg*");
                params.put("docId3",BANK_DETAILS_ID);
                if (isDefaultVOTERIDDocFrontPic) {
                    VoterIDBase64Front = "";
                }
                // Voter-id image followed by "*voterImg*", or "" when the slot is empty.
                params.put("voterFile",isDefaultVOTERIDDocFrontPic ? VoterIDBase64Front : VoterIDBase64Front+"*voterImg*");
                params.put("docId4",VOTER_ID_ID);
                if (isDefaultPASSPORTDocFrontPic) {
                    PassportBase64Front = "";
                }
                // Passport image followed by "*passportImg*", or "" when the slot is empty.
                params.put("passportFile",isDefaultPASSPORTDocFrontPic ? PassportBase64Front : PassportBase64Front+"*passportImg*");
                params.put("docId5",PASSPORT_ID);

                return params;
            }
        };

        VolleySingleton.getInstance(AoneRecruitmentPart2Activity.this).addToRequestQueue(stringRequest);
        // 10000 ms timeout with 0 retries, so a slow server leads to one call to the error
        // listener rather than posting the form again. The policy object is attached after the
        // request is queued.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Shows a custom non-cancelable result dialog. A title of exactly "Success" colours the OK
     * button green. Any other title turns the title and button red. OK after success closes the
     * dialog, broadcasts an intent with action "Finish_Aone" and finishes this activity. OK after
     * a failure only closes the dialog, so the form stays filled and can be submitted again.
     */
    public void audit_alert(String title, final String message1) {
        AlertDialog alertDialog;
        View alertLayout = getLayoutInflater().inflate(R.layout.alert_success_audit, null);
        AlertDialog.Builder alet = new AlertDialog.Builder(this);
        alet.setCancelable(false);
        alertDialog = alet.create();

        TextView tv_title = (TextView) alertLayout.findViewById(R.id.tv_title);
        TextView tv_msg = (TextView) alertLayout.findViewById(R.id.tv_msg);
        TextView btn_ok = (TextView) alertLayout.findViewById(R.id.btn_ok);
        if (title.equals("Success")) {
            btn_ok.setBackgroundColor(getResources().getColor(R.color.green_color));
        }
        else {
            tv_title.setTextColor(getResources().getColor(R.color.red_color));
            btn_ok.setBackgroundColor(getResources().getColor(R.color.red_color));
        }

        tv_title.setText(title);
        tv_msg.setText(message1);
        // Final copy of the dialog so the click listener below can cancel it.
        AlertDialog finalAlertDialog = alertDialog;
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (title.equals("Success")) {
                        finalAlertDialog.cancel();
                        Intent intent = new Intent();
                        // Any receiver registered for action "Finish_Aone" gets this broadcast as
                        // the screen closes.
                        intent.setAction("Finish_Aone");
                        sendBroadcast(intent);
                        finish();
                    }
                    else {
                        finalAlertDialog.cancel();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        alertDialog.setView(alertLayout);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }



    /**
     *       capturePhoto
     * @params 1       current image view id
     * @params 2       request id for capture
     * @params 3       file provider authority
     * */
    public void capturePhoto(int imageView,int reqID,String Authority,File cameraImageFile,int unUsed2) {
        // Two-row chooser: row 0 launches the camera and row 1 the gallery, both under reqID.
        // onActivityResult then uses reqID to decide which slot receives the picture.
        String[] data = {"Take Photo", "Choose from Gallery"};
        final int[] imgs = {R.drawable.ic_camera,
                R.drawable.ic_gallery};
        // The adapter inflates each row once and keeps its views in a ViewHolder stored as the
        // view tag, so recycled rows skip findViewById.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_with_img, data) {

            class ViewHolder {
                ImageView imgIcon;
                TextView tvTitle;
            }

            ViewHolder holder;

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View vi = convertView;
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (convertView == null) {
                    vi = inflater.inflate(R.layout.list_item_with_img, null);
                    holder = new ViewHolder();
                    holder.imgIcon = vi.findViewById(R.id.imgIcon);
                    holder.tvTitle = vi.findViewById(R.id.tvTitle);
                    vi.setTag(holder);
                } else {
                    holder = (ViewHolder) vi.getTag();
                }
                holder.tvTitle.setText(data[position]);
                holder.imgIcon.setImageResource(imgs[position]);
                return vi;
            }
        };
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                File photoFile=cameraImageFile;
                // Cleared first, then set by the chosen row. If neither row branch runs,
                // onActivityResult sees null and ignores the result.
                currentSelection = null;
                if (which == 0) {
                    currentSelection = "Camera";
                    try {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // resolveActivity returns null when no camera app is installed. In that
                        // case nothing launches and no message is shown.
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            photoFile = null;
                            try {
                                // getImageFile also records currentImagePath, and the camera
                                // branch of onActivityResult relies on that to find the photo.
                                photoFile = getImageFile();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            if (photoFile != null) {
                                // AUTHORITY must match a FileProvider declared in the manifest.
                                // Passing a plain file URI to the camera app throws
                                // FileUriExposedException from API 24.
                                Uri photoURI = FileProvider.getUriForFile(AoneRecruitmentPart2Activity.this, Authority, photoFile);
                                takePictureIntent.putExtra("return-data", true);
                                // With EXTRA_OUTPUT the camera writes the full picture to the
                                // file, and the result intent may carry no data. That is why the
                                // camera branches read currentImagePath instead of the intent.
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(takePictureIntent, reqID);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (which == 1) {
                    currentSelection = "Gallery";
                    Intent pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
                    pickPhoto.setType("image/*");
                    startActivityForResult(pickPhoto, reqID);
                }
            }
        });
        builder1.show();
    }


    /**
     *       captureSignaturePhoto
     * @params 1       request id for capture
     * @params 2       file provider authority
     * */
    public void captureSignaturePhoto(int reqID,String Authority,File cameraImageFile) {
        // Same chooser as capturePhoto without the image-view argument. It does not clear
        // currentSelection first, so the previous value stays until a row is tapped.
        String[] data = {"Take Photo", "Choose from Gallery"};
        final int[] imgs = {R.drawable.ic_camera,
                R.drawable.ic_gallery};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_with_img, data) {

            class ViewHolder {
                ImageView imgIcon;
                TextView tvTitle;
            }

            ViewHolder holder;

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View vi = convertView;
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (convertView == null) {
                    vi = inflater.inflate(R.layout.list_item_with_img, null);
                    holder = new ViewHolder();
                    holder.imgIcon = vi.findViewById(R.id.imgIcon);
                    holder.tvTitle = vi.findViewById(R.id.tvTitle);
                    vi.setTag(holder);
                } else {
                    holder = (ViewHolder) vi.getTag();
                }
                holder.tvTitle.setText(data[position]);
                holder.imgIcon.setImageResource(imgs[position]);
                return vi;
            }
        };
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Starts as the passed file. The camera branch swaps it for the file getImageFile
                // creates so that currentImagePath matches the camera output.
                File photoFile=cameraImageFile;
                if (which == 0) {
                    currentSelection = "Camera";
                    try {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With no camera app available, resolveActivity returns null and the tap
                        // silently does nothing.
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            photoFile = null;
                            try {
                                photoFile = getImageFile();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            if (photoFile != null) {
                                Uri photoURI = FileProvider.getUriForFile(AoneRecruitmentPart2Activity.this, Authority, photoFile);
                                takePictureIntent.putExtra("return-data", true);
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                startActivityForResult(takePictureIntent, reqID);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (which == 1) {
                    currentSelection = "Gallery";
                    // The gallery result comes back under Doc_SIGNATURE_REQ. That onActivityResult
                    // branch decodes it at full size, without the resize and date stamp.
                    Intent pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
                    pickPhoto.setType("image/*");
                    startActivityForResult(pickPhoto, reqID);
                }
            }
        });
        builder1.show();
    }


       /*********************create image path*******************/

    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds random digits after this prefix, so two calls in the same second
        // still give distinct names. Unlike getImageFile, this method leaves currentImagePath
        // unchanged.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The app-specific Pictures directory on external storage, which API 19 and later can
        // write without a storage permission.
        File storageDir = getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }


    @Override
    protected void onStart() {
        // Reloads the session each time the activity becomes visible, so the token is in place
        // before the user can reach submit.
        super.onStart();
        sessionManager();

    }

    /**
     * Reads token and UserID from the stored user map. Any exception is swallowed, and the fields
     * then keep their earlier values, which are null on first start.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(AoneRecruitmentPart2Activity.this);
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
            userID = user.get("UserID");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Image views open the chooser with their slot's request code. Remove views ask for
        // confirmation only when their slot holds an image, and tapping an empty slot's remove
        // view does nothing.
        switch (v.getId()) {
            case R.id.iv_PAN_front:
                capturePhoto(R.id.iv_PAN_front,PAN_Doc_FRONT_REQ,AUTHORITY,imageFile,0);
                break;
            case R.id.iv_bank_front:
                capturePhoto(R.id.iv_bank_front,BANK_Doc_FRONT_REQ,AUTHORITY,imageFile,0);
                break;
            case R.id.iv_doc_1_back:
                capturePhoto(R.id.iv_doc_1_back,AADHAR_Doc_1_BACK_REQ,AUTHORITY,imageFile,0);
                break;
            case R.id.iv_doc_1_front:
                capturePhoto(R.id.iv_doc_1_front,AADHAR_Doc_1_FRONT_REQ,AUTHORITY,imageFile,0);
                break;
            case R.id.iv_passport_front:
                capturePhoto(R.id.iv_passport_front,PASSPORT_Doc_FRONT_REQ,AUTHORITY,imageFile,0);
                break;
            case R.id.iv_voter_id_front:
                capturePhoto(R.id.iv_voter_id_front,VOTER_ID_Doc_FRONT_REQ,AUTHORITY,imageFile,0);
                break;
            case R.id.tv_PAN_remove_front:
                if (!isDefaultPANDocFrontPic) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.drawable.aone_logo);
                    builder.setMessage("Are you sure? you want to remove photo!!");
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clears the shown bitmap and restores the placeholder.
                                    // Setting the flag back to true is what makes getParams send
                                    // "" for this slot, even though the old base64 string is kept.
                                    iv_PAN_front.setImageBitmap(null);
                                    iv_PAN_front.setImageResource(R.drawable.ic_add_pic);
                                    isDefaultPANDocFrontPic=true;
                                }
                            });

                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    builder.setCancelable(false);
                    builder.show();
                }

                break;
            case R.id.tv_bank_remove_front:
                if (!isDefaultBANKDocFrontPic) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.drawable.aone_logo);
                    builder.setMessage("Are you sure? you want to remove photo!!");
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    iv_bank_front.setImageBitmap(null);
                                    iv_bank_front.setImageResource(R.drawable.ic_add_pic);
                                    isDefaultBANKDocFrontPic=true;
                                }
                            });

                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    builder.setCancelable(false);
                    builder.show();
                }

                break;
            case R.id.tv_doc_1_back:
                if (!isDefaultDoc1BackPic) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.drawable.aone_logo);
                    builder.setMessage("Are you sure? you want to remove photo!!");
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    iv_doc_1_back.setImageBitmap(null);
                                    iv_doc_1_back.setImageResource(R.drawable.ic_add_pic);
                                    isDefaultDoc1BackPic=true;
                                }
                            });
                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    builder.setCancelable(false);
                    builder.show();
                }

                break;
            case R.id.tv_doc_1_front:
                if (!isDefaultDoc1FrontPic) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.drawable.aone_logo);
                    builder.setMessage("Are you sure? you want to remove photo!!");
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    iv_doc_1_front.setImageBitmap(null);
                                    iv_doc_1_front.setImageResource(R.drawable.ic_add_pic);
                                    // Resetting either Aadhar side also makes saveForm2Data refuse
                                    // submission until that side is loaded again.
                                    isDefaultDoc1FrontPic=true;

                                }
                            });

                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    builder.setCancelable(false);
                    builder.show();
                }

                break;
            case R.id.tv_passport_remove_front:
                if (!isDefaultPASSPORTDocFrontPic) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.drawable.aone_logo);
                    builder.setMessage("Are you sure? you want to remove photo!!");
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    iv_passport_front.setImageBitmap(null);
                                    iv_passport_front.setImageResource(R.drawable.ic_add_pic);
                                    isDefaultPASSPORTDocFrontPic=true;

                                }
                            });

                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    builder.setCancelable(false);
                    builder.show();
                }
                break;
            case R.id.tv_remove_signature:
                if (!isDefaultSignaturePic) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.drawable.aone_logo);
                    builder.setMessage("Are you sure? you want to remove signature!!");
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Signature removal clears the image without setting a
                                    // placeholder. The true flag blocks submission and blanks the
                                    // Signature parameter.
                                    iv_digital_signature.setImageBitmap(null);
                                    isDefaultSignaturePic=true;

                                }
                            });

                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    builder.setCancelable(false);
                    builder.show();
                }
                break;
            case R.id.tv_voter_id_front:
                if (!isDefaultVOTERIDDocFrontPic) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Alert!!!");
                    builder.setIcon(R.drawable.aone_logo);
                    builder.setMessage("Are you sure? you want to remove photo!!");
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    iv_voter_id_front.setImageBitmap(null);
                                    iv_voter_id_front.setImageResource(R.drawable.ic_add_pic);
                                    isDefaultVOTERIDDocFrontPic=true;
                                }
                            });

                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    builder.setCancelable(false);
                    builder.show();
                }
                break;
        }
    }



    /**
     * Builds the drawing-pad dialog. Save and Clear are enabled by the pad's onSigned callback and
     * disabled by onClear. Save writes the drawing to a JPEG, shows it in iv_digital_signature,
     * fills signaturePicBase64 and closes the dialog a second later. The frmNo view just dismisses
     * the dialog.
     */
    public void showSignatureDialog()
    {
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.activity_signature);
        try {
            Log.i("Dialog 1", "show");
        } catch (NullPointerException e) {
            Log.i("Dialog ", "error");
            e.printStackTrace();
        }
        /*************************signature***************************/
        mSignaturePad =  dialog.findViewById(R.id.signature_pad);
        // This listener is set before mSaveButton and mClearButton are assigned below. The
        // callbacks only fire once the user touches the shown pad, and by then both fields are
        // set.
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
            }

            @Override
            public void onSigned() {
                // A green background marks Save as usable once a stroke exists.
                mSaveButton.setEnabled(true);
                int green=getResources().getColor(R.color.green);
                mSaveButton.setBackgroundColor(green);
                mClearButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                mSaveButton.setEnabled(false);
                mClearButton.setEnabled(false);
            }
        });

        mClearButton =  dialog.findViewById(R.id.clear_button);
        mSaveButton =  dialog.findViewById(R.id.save_button);

        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignaturePad.clear();
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission prompt is asynchronous, so this save goes ahead at once without
                // waiting for the user's answer.
                verifyStoragePermissions(AoneRecruitmentPart2Activity.this);
                // An empty pad keeps the dialog open and leaves the signature marked as missing.
                if(!mSignaturePad.isEmpty()){
                    Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                    // A true result means the JPEG was written and the base64 string was set. A
                    // false result means an IOException happened while writing.
                    if(addJpgSignatureToGallery(signatureBitmap,iv_digital_signature)) {
                        Toast.makeText(AoneRecruitmentPart2Activity.this, "Signature captured successfully!", Toast.LENGTH_SHORT).show();
                        // The Handler is bound to the main thread here. It closes the dialog after
                        // 1000 ms, leaving the saved signature visible on the pad until then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.cancel();
                            }
                        }, 1000);

                    }
                    else {
                        Toast.makeText(AoneRecruitmentPart2Activity.this, "Unable to store the signature", Toast.LENGTH_SHORT).show();
                        isDefaultSignaturePic = true;
                    }
                }
                else {
                    Toast.makeText(AoneRecruitmentPart2Activity.this, "Signature is required!", Toast.LENGTH_SHORT).show();
                    isDefaultSignaturePic = true;
                }

            }
        });


        FrameLayout btn_no =  dialog.findViewById(R.id.frmNo);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        Log.i("Dialog", "show");
    }


    /**
     * Prompts only when write permission is not yet granted. The answer arrives in
     * onRequestPermissionsResult under REQUEST_EXTERNAL_STORAGE.
     */
    public static void verifyStoragePermissions(Activity activity) {
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }




    /**
     * Names the file from the current milliseconds, for example "Signature_<millis>.jpg" in the
     * SignaturePad album. The flag is cleared before saveBitmapToJPG because that method fills
     * signaturePicBase64 only while the flag is false. Reversing the two lines would make the
     * method store null.
     */
    public boolean addJpgSignatureToGallery(Bitmap signature, ImageView imageView) {
        boolean result = false;
        try {
            File photo = new File(getAlbumStorageDir("SignaturePad"), String.format("Signature_%d.jpg", System.currentTimeMillis()));
            isDefaultSignaturePic=false;
            saveBitmapToJPG(signature, photo);
            scanMediaFile(photo);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Shows the saved file in iv_digital_signature through its file URI. The scan broadcast asks
     * the media scanner to index the new picture.
     */
    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
        iv_digital_signature.setImageURI(contentUri);
        iv_digital_signature.setVisibility(View.VISIBLE);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Draws the signature onto a white ARGB_8888 canvas first, because JPEG has no alpha channel
     * and transparent pad pixels would otherwise turn black. It writes a JPEG at quality 50 to
     * photo and separately encodes a PNG of the same bitmap to base64.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        stream.close();
        /*****************png******************/
        ByteArrayOutputStream byteArrayOutputStream1 = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 50 is ignored for this encoding.
        newBitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream1);
        byte[] byteArray1 = byteArrayOutputStream1.toByteArray();
        // The base64 text comes from the PNG bytes, not from the JPEG written to disk.
        if (!isDefaultSignaturePic) {
            signaturePicBase64 = Base64.encode(byteArray1);
        }
        else {
            signaturePicBase64 = null;
        }
        byteArrayOutputStream1.close();


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Tell the user when storage permission was not granted
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // grantResults is empty when the prompt is cancelled, so the length is checked
                // before the first entry is read.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED
                        ) {
                    Toast.makeText(this, "Cannot write images to external storage", Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Returns the named folder under the public Pictures directory. mkdirs also returns false when
     * the folder already exists, so the log line runs on every call after the first.
     */
    public File getAlbumStorageDir(String albumName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        if (!file.mkdirs()) {
            file.mkdirs();
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageIntent) {
        // The super call runs first so that the base class also sees every result.
        super.onActivityResult(requestCode, resultCode, imageIntent);

        // Each branch handles one request code and only RESULT_OK. A cancelled pick leaves the
        // slot's image, flag and base64 string as they were.
        if (requestCode == AADHAR_Doc_1_FRONT_REQ && resultCode == Activity.RESULT_OK) {
            if (currentSelection != null) {
                if (currentSelection.equalsIgnoreCase("Camera")) {
                    try {
                        // currentImagePath is a plain absolute path, so this URI has no scheme.
                        // Both toString and getPath give back the same path, for example
                        // "/…/Pictures/jpg_…_123.jpg".
                        Uri fileUri = Uri.parse(currentImagePath);
                        // Camera photos are shrunk to at most 350×350 and date-stamped before
                        // display and encoding.
                        Bitmap bitmap = resizeImagebyHeight(fileUri.toString());
                        iv_doc_1_front.setImageBitmap(bitmap);
                        // The flag is cleared before encoding. If compression throws, the catch
                        // shows a toast while the slot already counts as loaded.
                        isDefaultDoc1FrontPic=false;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        AadharBase64Front = org.kobjects.base64.Base64.encode(stream.toByteArray());
                        // The temporary camera file is deleted once the base64 text is in memory.
                        // scanFile then updates the media store for the removed path.
                        File fdelete = new File(fileUri.getPath());
                        try {
                            if (fdelete.exists()) {
                                fdelete.delete();
                            }
                            MediaScannerConnection.scanFile(this, new String[]{fdelete.getPath()}, null, null);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
                // A separate if rather than else: only one of the two selections can match.
                if (currentSelection.equalsIgnoreCase("Gallery")) {
                    // A gallery result without an intent has no URI to read, so handling stops
                    // here with a toast.
                    if (imageIntent == null) {
                        showToast("Failed to open picture!");
                        return;
                    }
                    try {
                        File fdelete;
                        // FileUtil.from turns the content URI into a File. The bitmap is then
                        // decoded at full size, without the resize or date stamp used for camera
                        // photos.
                        File file = FileUtil.from(this,imageIntent.getData());
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        AadharBase64Front = org.kobjects.base64.Base64.encode(stream.toByteArray());
                        // A null bitmap from decodeFile would already have thrown at compress
                        // above and gone to the catch, so this view update only runs with a
                        // decoded image.
                        if (bitmap.toString().length() != 0) {
                            iv_doc_1_front.setImageBitmap(null);
                            iv_doc_1_front.setImageBitmap(bitmap);
                            isDefaultDoc1FrontPic=false;

                        }
                        try {
                            // Deletes the File produced from the content URI, after its bitmap has
                            // been encoded.
                            if (file != null) {
                                fdelete = file;
                                if (fdelete.exists()) {
                                    fdelete.delete();
                                }
                            }
                            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
            }
        }
        else if (requestCode == AADHAR_Doc_1_BACK_REQ && resultCode == Activity.RESULT_OK) {
            if (currentSelection != null) {
                if (currentSelection.equalsIgnoreCase("Camera")) {
                    try {
                        Uri fileUri = Uri.parse(currentImagePath);
                        // Same camera path as the front side, feeding iv_doc_1_back and
                        // AadharBase64Back, which getParams joins after the front.
                        Bitmap bitmap = resizeImagebyHeight(fileUri.toString());
                        iv_doc_1_back.setImageBitmap(bitmap);
                        isDefaultDoc1BackPic=false;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        AadharBase64Back = org.kobjects.base64.Base64.encode(stream.toByteArray());
                        File fdelete = new File(fileUri.getPath());
                        try {
                            if (fdelete.exists()) {
                                fdelete.delete();
                            }
                            MediaScannerConnection.scanFile(this, new String[]{fdelete.getPath()}, null, null);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
                if (currentSelection.equalsIgnoreCase("Gallery")) {
                    if (imageIntent == null) {
                        showToast("Failed to open picture!");
                        return;
                    }
                    try {
                        File fdelete;
                        File file = FileUtil.from(this,imageIntent.getData());
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        AadharBase64Back = org.kobjects.base64.Base64.encode(stream.toByteArray());
                        if (bitmap.toString().length() != 0) {
                            iv_doc_1_back.setImageBitmap(null);
                            iv_doc_1_back.setImageBitmap(bitmap);
                            isDefaultDoc1BackPic=false;
                        }
                        try {
                            if (file != null) {
                                fdelete = file;
                                if (fdelete.exists()) {
                                    fdelete.delete();
                                }
                            }
                            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
            }
        }
        else if (requestCode == PAN_Doc_FRONT_REQ && resultCode == Activity.RESULT_OK) {
            if (currentSelection != null) {
                if (currentSelection.equalsIgnoreCase("Camera")) {
                    try {
                        Uri fileUri = Uri.parse(currentImagePath);
                        // PAN camera path. The encoded string becomes PANBase64Front, sent as
                        // panFile.
                        Bitmap bitmap = resizeImagebyHeight(fileUri.toString());
                        iv_PAN_front.setImageBitmap(bitmap);
                        isDefaultPANDocFrontPic=false;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        PANBase64Front = org.kobjects.base64.Base64.encode(stream.toByteArray());
                        File fdelete = new File(fileUri.getPath());
                        try {
                            if (fdelete.exists()) {
                                fdelete.delete();
                            }
                            MediaScannerConnection.scanFile(this, new String[]{fdelete.getPath()}, null, null);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
                if (currentSelection.equalsIgnoreCase("Gallery")) {
                    if (imageIntent == null) {
                        showToast("Failed to open picture!");
                        return;
                    }
                    try {
                        File fdelete;
                        File file = FileUtil.from(this,imageIntent.getData());
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        PANBase64Front = org.kobjects.base64.Base64.encode(stream.toByteArray());
                        if (bitmap.toString().length() != 0) {
                            iv_PAN_front.setImageBitmap(null);
                            iv_PAN_front.setImageBitmap(bitmap);
                            isDefaultPANDocFrontPic=false;
                        }
                        try {
                            if (file != null) {
                                fdelete = file;
                                if (fdelete.exists()) {
                                    fdelete.delete();
                                }
                            }
                            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
            }
        }
        else if (requestCode == BANK_Doc_FRONT_REQ && resultCode == Activity.RESULT_OK) {
            if (currentSelection != null) {
                if (currentSelection.equalsIgnoreCase("Camera")) {
                    try {
                        Uri fileUri = Uri.parse(currentImagePath);
                        // Bank slot. Its string is sent under the drivingFile key.
                        Bitmap bitmap = resizeImagebyHeight(fileUri.toString());
                        iv_bank_front.setImageBitmap(bitmap);
                        isDefaultBANKDocFrontPic=false;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        BANKBase64Front = org.kobjects.base64.Base64.encode(stream.toByteArray());
                        File fdelete = new File(fileUri.getPath());
                        try {
                            if (fdelete.exists()) {
                                fdelete.delete();
                            }
                            MediaScannerConnection.scanFile(this, new String[]{fdelete.getPath()}, null, null);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
                if (currentSelection.equalsIgnoreCase("Gallery")) {
                    if (imageIntent == null) {
                        showToast("Failed to open picture!");
                        return;
                    }
                    try {
                        File fdelete;
                        File file = FileUtil.from(this,imageIntent.getData());
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        BANKBase64Front = org.kobjects.base64.Base64.encode(stream.toByteArray());
                        if (bitmap.toString().length() != 0) {
                            iv_bank_front.setImageBitmap(null);
                            iv_bank_front.setImageBitmap(bitmap);
                            isDefaultBANKDocFrontPic=false;
                        }
                        try {
                            if (file != null) {
                                fdelete = file;
                                if (fdelete.exists()) {
                                    fdelete.delete();
                                }
                            }
                            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
            }
        }
        else if (requestCode == PASSPORT_Doc_FRONT_REQ && resultCode == Activity.RESULT_OK) {
            if (currentSelection != null) {
                if (currentSelection.equalsIgnoreCase("Camera")) {
                    try {
                        Uri fileUri = Uri.parse(currentImagePath);
                        // Passport camera path, feeding PassportBase64Front.
                        Bitmap bitmap = resizeImagebyHeight(fileUri.toString());
                        iv_passport_front.setImageBitmap(bitmap);
                        isDefaultPASSPORTDocFrontPic=false;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        PassportBase64Front = org.kobjects.base64.Base64.encode(stream.toByteArray());
                        File fdelete = new File(fileUri.getPath());
                        try {
                            if (fdelete.exists()) {
                                fdelete.delete();
                            }
                            MediaScannerConnection.scanFile(this, new String[]{fdelete.getPath()}, null, null);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
                if (currentSelection.equalsIgnoreCase("Gallery")) {
                    if (imageIntent == null) {
                        showToast("Failed to open picture!");
                        return;
                    }
                    try {
                        File fdelete;
                        File file = FileUtil.from(this,imageIntent.getData());
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        PassportBase64Front = org.kobjects.base64.Base64.encode(stream.toByteArray());
                        if (bitmap.toString().length() != 0) {
                            iv_passport_front.setImageBitmap(null);
                            iv_passport_front.setImageBitmap(bitmap);
                            isDefaultPASSPORTDocFrontPic=false;
                        }
                        try {
                            if (file != null) {
                                fdelete = file;
                                if (fdelete.exists()) {
                                    fdelete.delete();
                                }
                            }
                            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
            }
        }
        else if (requestCode == VOTER_ID_Doc_FRONT_REQ && resultCode == Activity.RESULT_OK) {
            if (currentSelection != null) {
                if (currentSelection.equalsIgnoreCase("Camera")) {
                    try {
                        Uri fileUri = Uri.parse(currentImagePath);
                        // Voter-id camera path, feeding VoterIDBase64Front.
                        Bitmap bitmap = resizeImagebyHeight(fileUri.toString());
                        iv_voter_id_front.setImageBitmap(bitmap);
                        isDefaultVOTERIDDocFrontPic=false;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        VoterIDBase64Front = org.kobjects.base64.Base64.encode(stream.toByteArray());
                        File fdelete = new File(fileUri.getPath());
                        try {
                            if (fdelete.exists()) {
                                fdelete.delete();
                            }
                            MediaScannerConnection.scanFile(this, new String[]{fdelete.getPath()}, null, null);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
                if (currentSelection.equalsIgnoreCase("Gallery")) {
                    if (imageIntent == null) {
                        showToast("Failed to open picture!");
                        return;
                    }
                    try {
                        File fdelete;
                        File file = FileUtil.from(this,imageIntent.getData());
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        VoterIDBase64Front = org.kobjects.base64.Base64.encode(stream.toByteArray());
                        if (bitmap.toString().length() != 0) {
                            iv_voter_id_front.setImageBitmap(null);
                            iv_voter_id_front.setImageBitmap(bitmap);
                            isDefaultVOTERIDDocFrontPic=false;
                        }
                        try {
                            if (file != null) {
                                fdelete = file;
                                if (fdelete.exists()) {
                                    fdelete.delete();
                                }
                            }
                            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
            }
        }
        else if (requestCode == Doc_SIGNATURE_REQ && resultCode == Activity.RESULT_OK) {
            if (currentSelection != null) {
                if (currentSelection.equalsIgnoreCase("Camera")) {
                    try {
                        Uri fileUri = Uri.parse(currentImagePath);
                        // A camera signature goes through the same resize and date stamp as the
                        // documents before it is stored in the static signaturePicBase64.
                        Bitmap bitmap = resizeImagebyHeight(fileUri.toString());
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        iv_digital_signature.setImageBitmap(bitmap);
                        isDefaultSignaturePic=false;
                        signaturePicBase64 = org.kobjects.base64.Base64.encode(stream.toByteArray());
                        File fdelete = new File(fileUri.getPath());
                        try {
                            if (fdelete.exists()) {
                                fdelete.delete();
                            }
                            MediaScannerConnection.scanFile(this, new String[]{fdelete.getPath()}, null, null);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
                if (currentSelection.equalsIgnoreCase("Gallery")) {
                    if (imageIntent == null) {
                        showToast("Failed to open picture!");
                        return;
                    }
                    try {
                        File fdelete;
                        File file = FileUtil.from(this,imageIntent.getData());
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        // A gallery signature replaces any drawn signature, because both write the
                        // same static field.
                        signaturePicBase64 = org.kobjects.base64.Base64.encode(stream.toByteArray());
                        if (bitmap.toString().length() != 0) {
                            iv_digital_signature.setImageBitmap(null);
                            iv_digital_signature.setImageBitmap(bitmap);
                            isDefaultSignaturePic=false;
                        }
                        try {
                            if (file != null) {
                                fdelete = file;
                                if (fdelete.exists()) {
                                    fdelete.delete();
                                }
                            }
                            MediaScannerConnection.scanFile(this, new String[]{file.getPath()}, null, null);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    catch (Exception e) {
                        showToast("Failed to read picture data!");
                        e.printStackTrace();
                    }
                }
            }
        }

    }



    /**
     * Creates the camera's target file in the app's Pictures directory and records its path in
     * currentImagePath. It must run before the camera launches. The pattern "yyy" prints the full
     * year, just as "yyyy" would.
     */
    private File getImageFile() throws IOException {
        String imageFileName = "jpg_" + new SimpleDateFormat("yyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_";
        File file = File.createTempFile(imageFileName, ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        currentImagePath = file.getAbsolutePath();
        return file;
    }


    /**
     * Compresses the file at path to WEBP, at most 350×350 and quality 85, then decodes the
     * result. It stamps the current day ordinal, month, year and time in yellow near the
     * bottom-right corner. If compression throws, the decode reads compressedImage as it was
     * before, and the callers' catch blocks handle any resulting exception.
     */
    @Override
    public Bitmap resizeImagebyHeight(String path) {
        File imageFile;
        imageFile = new File(path);
        try {
            compressedImage = new Compressor(this)
                    .setMaxWidth(350)
                    .setMaxHeight(350)
                    .setQuality(85)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .compressToFile(imageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // decodeFile returns an immutable bitmap, and a Canvas needs a mutable one, so a mutable
        // ARGB_8888 copy is drawn on.
        final Bitmap selectedImage = BitmapFactory.decodeFile(compressedImage.getAbsolutePath())
                .copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(selectedImage);
        Date date = new Date();

        Calendar cal = Calendar.getInstance();

        cal.setTime(date);
        int day = cal.get(Calendar.DATE);

        // day comes from Calendar.DATE, in 1..31, so the index always falls within the array. Day
        // 3, for example, gives "3rd".
        String dateToStr1=suffixes[day];

        // The leading space separates the ordinal from the month. The stamp reads like "3rd"
        // followed by " MMM,yyyy HH:mm:ss" filled in.
        SimpleDateFormat sdf = new SimpleDateFormat(" MMM,yyyy HH:mm:ss", Locale.getDefault());
        String dateToStr = sdf.format(new Date());
        Paint mTextPaint = new Paint();

        mTextPaint.setColor(getResources().getColor(R.color.yellow));

        mTextPaint.setAntiAlias(true);
        mTextPaint.setSubpixelText(true);

        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));


        Rect bounds1 = new Rect();
        // First measurement at the default text size. It covers only the first dateToStr.length()
        // characters of the joined string, and its height sets y.
        mTextPaint.getTextBounds(dateToStr1+dateToStr, 0,
                dateToStr.length(), bounds1);

        int x = (selectedImage.getWidth() - bounds1.width()) / 2;
        // y is the image height minus the text height at the default size, and it places the
        // baseline near the bottom edge.
        int y = (selectedImage.getHeight() - bounds1.height());

        // 10 px text. The stroke width does not matter with the FILL style.
        mTextPaint.setTextSize(10);
        mTextPaint.setStrokeWidth(8);
        mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // Measured again at size 10 over the whole joined string. This width decides the
        // horizontal position.
        mTextPaint.getTextBounds(dateToStr1+dateToStr, 0,
                dateToStr1.length()+dateToStr.length(), bounds1);
        int mTextWidth=bounds1.width();
        // The extra 5 px leaves a right margin. With a 350 px image and 120 px of text, mTextWidth
        // becomes 125 and drawing starts at x = 225.
        mTextWidth=mTextWidth+5;

        mTextPaint.setTextAlign(Paint.Align.LEFT);


        // Left-aligned text starting at width minus mTextWidth ends about 5 px from the right
        // edge. The baseline is 10 px below y.
        canvas.drawText(dateToStr1+dateToStr, canvas.getWidth()-mTextWidth, y+10, mTextPaint);


        return selectedImage;
    }
}

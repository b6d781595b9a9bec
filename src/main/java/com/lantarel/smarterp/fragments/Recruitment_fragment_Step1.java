/*
 * Serves as the first page of the recruitment form inside RecruitmentActivity. It takes up to
 * eight camera photos, checks the typed details and, when the Step 2 button is pressed, saves
 * everything and replaces itself with Recruitment_fragment_Step2 on the back stack. Each photo
 * goes to a temp file through a FileProvider, is shrunk by the host BaseActivity and kept as a
 * bitmap and a base64 string in its slot, and the file is then deleted. Text fields and selected
 * spinner ids go to the 'EmployeeInfo' SharedPreferences, while proof photos and the signature go
 * to public static fields. Four SpinnerAsync tasks fill the dropdowns from the server and, once
 * the 'BindSpinner' flag is set, re-select the ids saved earlier.
 */
package com.lantarel.smarterp.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.LoginActivity;
import com.lantarel.smarterp.activities.RecruitmentActivity;
import com.lantarel.smarterp.activities.RegistrationActivity;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/* Recruitment step 1: photo, basic details, site/designation/branch/entity, proofs and signature */
public class Recruitment_fragment_Step1 extends Fragment implements View.OnClickListener {

    /**
     * This must match the authority of the FileProvider declared in the manifest, and its path
     * config must cover the pictures directory used below; otherwise getUriForFile throws
     * IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.lantarel.smarterp.fileprovider";

    //Shared Preference keys
    public static String RECRUIT_EMP_BASIC_DETAILS = "EmployeeInfo";
    /**
     * Key for the base64 of photo slot 0. Every value stored under these keys, gender and ids
     * included, is a string.
     */
    public static String RECRUIT_USERPIC = "Employee Photo";
    public static String RECRUIT_EMPFNAME = "fName";
    public static String RECRUIT_EMPMNAME = "mName";
    public static String RECRUIT_EMPLNAME = "lName";
    public static String RECRUIT_EMPMOBNO = "mobNo";
    public static String RECRUIT_EMPADDRESS = "address";
    public static String RECRUIT_EMPGENDER = "gender";
    public static String RECRUIT_EMPSITE = "site";
    public static String RECRUIT_EMPDESIGNATION = "designation";
    public static String RECRUIT_EMPBRANCHID = "branchId";
    public static String RECRUIT_EMPENTITYID = "entityId";
    public static String RECRUIT_EMPAADHAR = "aadhar";
    public static String RECRUIT_EMPPAN = "pan";

    // Proof images and signature (base64), read by step 3
    public static ArrayList<String> base64imgIdProofList = new ArrayList<>();
    /**
     * These lists are replaced, not appended to, each time Step 2 passes validation, so they hold
     * only that pass's photos. Untaken slots are skipped, giving 0 to 2 entries per list.
     */
    public static ArrayList<String> base64imgAddressProofList = new ArrayList<>();
    public static ArrayList<String> base64imgOtherProofList = new ArrayList<>();
    /**
     * Null until Step 2 first passes validation. After that it holds the slot 7 base64, or an
     * empty string when no signature was taken.
     */
    public static String signaturePicBase64;

    // Photo slots: 0 employee photo, 1-2 ID proofs, 3-4 address proofs, 5-6 other documents, 7 signature
    private static final int[] PHOTO_VIEW_IDS = {R.id.iv_recruit_user_image, R.id.iv_id_proof_1, R.id.iv_id_proof_2,
            R.id.iv_address_proof_1, R.id.iv_address_proof_2, R.id.iv_OtherDoc1, R.id.iv_OtherDoc2,
            R.id.iv_digital_signature};
    /**
     * A capture's request code is PHOTO_REQ plus its slot, from 100 to 107. For example, the
     * second ID proof (slot 2) uses 102, and onActivityResult subtracts 100 to get the slot back.
     */
    private static final int PHOTO_REQ = 100;
    /**
     * The three arrays share slot indexes. They are fields of the fragment, which survives on the
     * back stack while its view is rebuilt, so photos taken earlier are kept.
     */
    private final ImageView[] photoViews = new ImageView[PHOTO_VIEW_IDS.length];
    private final Bitmap[] photos = new Bitmap[PHOTO_VIEW_IDS.length];
    private final String[] photosBase64 = new String[PHOTO_VIEW_IDS.length];
    /**
     * Path of the file last handed to the camera. Only one capture is pending at a time, so one
     * field serves, and a null path makes the result be ignored.
     */
    private String currentImagePath;

    private EditText fName, mName, lName, mobNo, cAddress, aadharNo, panNo;
    private TextInputLayout input_empFName, input_empMname, input_empLName, input_empMobNo, input_aadhar, input_pan;
    private RadioGroup genderGroup;
    private RadioButton male;
    private Spinner site, designation, branch, entity;
    /**
     * Each ids list runs parallel to its spinner's entries, with '0' at index 0 for the prompt.
     * SpinnerAsync clears and refills these same list objects.
     */
    private final List<String> siteIds = new ArrayList<>();
    private final List<String> designationIds = new ArrayList<>();
    private final List<String> branchIds = new ArrayList<>();
    private final List<String> entityIds = new ArrayList<>();
    private String token;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recruitment_fragment_step1, container, false);

        fName = view.findViewById(R.id.et_recruit_empFName);
        mName = view.findViewById(R.id.et_recruit_empMname);
        lName = view.findViewById(R.id.et_recruit_empLName);
        mobNo = view.findViewById(R.id.et_recruit_empMobNo);
        cAddress = view.findViewById(R.id.et_recruit_empAddress);
        aadharNo = view.findViewById(R.id.et_recruit_empAdhar);
        panNo = view.findViewById(R.id.et_recruit_empPan);

        input_empFName = view.findViewById(R.id.input_recruit_empFName);
        input_empMname = view.findViewById(R.id.input__recruit_empMname);
        input_empLName = view.findViewById(R.id.input_recruit_empLName);
        input_empMobNo = view.findViewById(R.id.input_recruit_empMobNo);
        input_aadhar = view.findViewById(R.id.input_recruit_empAdhar);
        input_pan = view.findViewById(R.id.input_recruit_empPan);

        genderGroup = view.findViewById(R.id.radio_grp_gender);
        male = view.findViewById(R.id.rb_male);

        site = view.findViewById(R.id.spinner_site);
        designation = view.findViewById(R.id.spinner_designation);
        branch = view.findViewById(R.id.spinner_branch);
        entity = view.findViewById(R.id.spinner_entity);

        // Views are rebuilt each time this method runs, so bitmaps already taken are put back on
        // their image views.
        for (int i = 0; i < PHOTO_VIEW_IDS.length; i++) {
            photoViews[i] = view.findViewById(PHOTO_VIEW_IDS[i]);
            photoViews[i].setOnClickListener(this);
            if (photos[i] != null) {
                photoViews[i].setImageBitmap(photos[i]);
            }
        }
        Button btn_Step2 = view.findViewById(R.id.btn_Step2);
        btn_Step2.setOnClickListener(this);

        fName.setFilters(new InputFilter[]{RegistrationActivity.getEditTextFilter()});
        mName.setFilters(new InputFilter[]{RegistrationActivity.getEditTextFilter()});
        lName.setFilters(new InputFilter[]{RegistrationActivity.getEditTextFilter()});
        // PAN input is upper-cased as typed and capped at 10 characters. setFilters replaces any
        // filters set on the view before.
        panNo.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)});

        // A 'TOKEN' argument wins; without it, the session's stored token is used.
        token = getArguments() != null ? getArguments().getString("TOKEN") : null;
        if (token == null) {
            token = new SessionManager(requireActivity()).getUserInfo().get("token");
        }

        UrlClass urlClass = new UrlClass(requireActivity());
        // The four tasks are independent: each fills only its own spinner and ids list, so the
        // order in which they finish does not matter.
        new SpinnerAsync(urlClass.getSiteList, site, siteIds, "siteId", "unitName", "---Select Site---", RECRUIT_EMPSITE).execute();
        new SpinnerAsync(urlClass.getDesignationList, designation, designationIds, "designationId", "designationName", "---Select Designation---", RECRUIT_EMPDESIGNATION).execute();
        new SpinnerAsync(urlClass.getBranchList, branch, branchIds, "branchId", "branchName", "---Select Branch---", RECRUIT_EMPBRANCHID).execute();
        new SpinnerAsync(urlClass.getEntityList, entity, entityIds, "entityId", "entityName", "---Select Entity---", RECRUIT_EMPENTITYID).execute();

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_Step2) {
            // Saving happens before the replace, so the next step finds the stored values. A
            // failed check leaves this page as it is.
            if (validation()) {
                saveStep1ToSP();
                // The transaction is added to the back stack, so Back returns to this fragment
                // with its photos still held.
                RecruitmentActivity.fragmentManager
                        .beginTransaction()
                        .replace(R.id.fragment_container, new Recruitment_fragment_Step2())
                        .addToBackStack("tag")
                        .commit();
            }
        } else {
            // Any other click comes from a photo view; its index in PHOTO_VIEW_IDS picks the slot
            // and the request code.
            for (int i = 0; i < PHOTO_VIEW_IDS.length; i++) {
                if (id == PHOTO_VIEW_IDS[i]) {
                    takePhoto(PHOTO_REQ + i);
                }
            }
        }
    }

    private void takePhoto(int requestCode) {
        try {
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // When no app can handle the capture intent, nothing happens and no file is created.
            if (intentCamera.resolveActivity(requireActivity().getPackageManager()) != null) {
                File imageFile = getImageFile();
                // The content URI lets the camera app write into this app-specific pictures
                // folder.
                Uri photoUri = FileProvider.getUriForFile(requireActivity(), AUTHORITY, imageFile);
                intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with the same code.
                startActivityForResult(intentCamera, requestCode);
            }
        } catch (Exception e) {
            // Failures here, such as an IOException from creating the file, are only printed, and
            // no photo is taken.
            e.printStackTrace();
        }
    }

    private File getImageFile() throws IOException {
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts random characters between the prefix and '.jpg', so two shots in
        // the same second still get different files.
        File imageFile = File.createTempFile("jpg_" + timeStamp + "_", ".jpg", storageDir);
        // Recorded for onActivityResult, which reads this file and then deletes it.
        currentImagePath = imageFile.getAbsolutePath();
        return imageFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int slot = requestCode - PHOTO_REQ;
        // Unrelated request codes, a cancelled capture or a lost path return at once and leave the
        // slot's earlier photo in place.
        if (slot < 0 || slot >= PHOTO_VIEW_IDS.length || resultCode != Activity.RESULT_OK || currentImagePath == null) {
            return;
        }
        try {
            // The host must be a BaseActivity. A failed cast or a failed read is caught below, and
            // the user is asked for a retake.
            Bitmap bitmap = ((BaseActivity) requireActivity()).resizeImagebyHeight(currentImagePath);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument does not change the bytes.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
            // The slot is updated only after encoding succeeds, so a failure keeps its previous
            // photo.
            photos[slot] = bitmap;
            photosBase64[slot] = Base64.encode(stream.toByteArray());
            photoViews[slot].setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Unable to read the photo, please take it again", Toast.LENGTH_SHORT).show();
        }
        // Runs whether or not decoding worked, so only the in-memory bitmap and the base64 copy
        // remain.
        File photoFile = new File(currentImagePath);
        if (photoFile.exists()) {
            photoFile.delete();
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast. Among the photos only slot 0
     * is required, and the address and spinner choices are not checked here.
     */
    private boolean validation() {
        Context context = requireActivity();
        if (photosBase64[0] == null) {
            Toast.makeText(context, "Please take User Photo", Toast.LENGTH_SHORT).show();
            return false;
        } else if (RegistrationActivity.IsEmpty(fName, input_empFName, "Please enter First Name")) {
            Toast.makeText(context, "Please enter First Name", Toast.LENGTH_SHORT).show();
            return false;
        } else if (RegistrationActivity.IsEmpty(mName, input_empMname, "Please enter Middle Name")) {
            Toast.makeText(context, "Please enter Middle Name", Toast.LENGTH_SHORT).show();
            return false;
        } else if (RegistrationActivity.IsEmpty(lName, input_empLName, "Please enter Last Name")) {
            Toast.makeText(context, "Please enter Last Name", Toast.LENGTH_SHORT).show();
            return false;
        } else if (genderGroup.getCheckedRadioButtonId() == -1) {
            // Reached when the group reports -1, meaning no button in it is checked.
            Toast.makeText(context, "Please select gender", Toast.LENGTH_SHORT).show();
            return false;
        } else if (RegistrationActivity.IsEmpty(mobNo, input_empMobNo, "Please enter Mobile Number")
                || !RegistrationActivity.IsValidMobileNumber(mobNo, input_empMobNo, "Please enter valid 10 Digit Mobile Number")) {
            // The || short-circuits, so the validity check runs only when the emptiness check
            // returns false. Both failures share this toast.
            Toast.makeText(context, "Please enter valid Mobile Number", Toast.LENGTH_SHORT).show();
            return false;
        } else if (RegistrationActivity.IsEmpty(aadharNo, input_aadhar, "Please enter Aadhar Number")) {
            Toast.makeText(context, "Please enter Aadhar Number", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!RegistrationActivity.IsValidAdharId(aadharNo, input_aadhar, "Please Enter valid Aadhar number")) {
            Toast.makeText(context, "Please enter valid Aadhar Number", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!RegistrationActivity.IsValidPanId(panNo, input_pan, "Please enter valid Pan number")) {
            Toast.makeText(context, "Please enter valid Pan Number", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    // Store the basic details for step 3, and remember to re-select the spinners when coming back
    private void saveStep1ToSP() {
        // Male stores '1', and any other checked button stores '2'.
        int gender = male.isChecked() ? 1 : 2;
        SharedPreferences.Editor editor = requireActivity().getSharedPreferences(RECRUIT_EMP_BASIC_DETAILS, Context.MODE_PRIVATE).edit();
        editor.putString(RECRUIT_USERPIC, photosBase64[0]);
        editor.putString(RECRUIT_EMPFNAME, fName.getText().toString().trim());
        editor.putString(RECRUIT_EMPMNAME, mName.getText().toString().trim());
        editor.putString(RECRUIT_EMPLNAME, lName.getText().toString().trim());
        editor.putString(RECRUIT_EMPMOBNO, mobNo.getText().toString().trim());
        editor.putString(RECRUIT_EMPADDRESS, cAddress.getText().toString().trim());
        editor.putString(RECRUIT_EMPGENDER, String.valueOf(gender));
        // An unselected or not yet loaded spinner saves '0', the same id as the prompt.
        editor.putString(RECRUIT_EMPSITE, selectedId(site, siteIds));
        editor.putString(RECRUIT_EMPDESIGNATION, selectedId(designation, designationIds));
        editor.putString(RECRUIT_EMPBRANCHID, selectedId(branch, branchIds));
        editor.putString(RECRUIT_EMPENTITYID, selectedId(entity, entityIds));
        editor.putString(RECRUIT_EMPAADHAR, aadharNo.getText().toString().trim());
        editor.putString(RECRUIT_EMPPAN, panNo.getText().toString().trim().toUpperCase());
        // apply writes to disk in the background, but the new values are visible to in-memory
        // readers at once.
        editor.apply();

        // For example, with only slot 2 taken, the ID proof list holds one string.
        base64imgIdProofList = takenPhotos(1, 2);
        base64imgAddressProofList = takenPhotos(3, 4);
        base64imgOtherProofList = takenPhotos(5, 6);
        signaturePicBase64 = photosBase64[7] != null ? photosBase64[7] : "";

        // Once this flag is set, later SpinnerAsync runs, such as when this view is rebuilt after
        // Back, re-select the saved ids.
        requireActivity().getSharedPreferences("BindSpinner", Context.MODE_PRIVATE).edit()
                .putBoolean("siteSpin", true).apply();
    }

    private ArrayList<String> takenPhotos(int firstSlot, int lastSlot) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = firstSlot; i <= lastSlot; i++) {
            if (photosBase64[i] != null) {
                list.add(photosBase64[i]);
            }
        }
        return list;
    }

    private static String selectedId(Spinner spinner, List<String> ids) {
        // Position -1 (nothing selected) or a position past the ids list gives '0'. For example,
        // ids '0','12','15' with position 2 give '15'.
        int position = spinner.getSelectedItemPosition();
        return (position >= 0 && position < ids.size()) ? ids.get(position) : "0";
    }

    /* Fill a spinner from a list endpoint answering {"table":[{<idKey>, <nameKey>}]} */
    @SuppressLint("StaticFieldLeak")
    private class SpinnerAsync extends AsyncTask<Void, Void, String> {
        private final String url, idKey, nameKey, prompt, savedIdKey;
        private final Spinner spinner;
        private final List<String> ids;
        /**
         * Built together with the task, so the fragment must be attached when a task is created.
         */
        private final Utility utility = new Utility(requireActivity());

        SpinnerAsync(String url, Spinner spinner, List<String> ids, String idKey, String nameKey, String prompt, String savedIdKey) {
            this.url = url;
            this.spinner = spinner;
            this.ids = ids;
            this.idKey = idKey;
            this.nameKey = nameKey;
            this.prompt = prompt;
            this.savedIdKey = savedIdKey;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the main thread. The returned body goes to onPostExecute, which also copes
            // with null.
            return utility.getHttpResponse(url, token);
        }

        @Override
        protected void onPostExecute(String status) {
            // The reply can arrive after the fragment is removed or while the activity is closing.
            // requireActivity would throw once the fragment is detached, so the task stops here.
            if (!isAdded() || requireActivity().isFinishing()) {
                return;
            }
            List<String> names = new ArrayList<>();
            names.add(prompt);
            // Cleared first so that a second run, after the view is rebuilt, does not duplicate
            // rows. The '0' realigns index 0 with the prompt.
            ids.clear();
            ids.add("0");
            try {
                if (status != null) {
                    // The expired-token reply is matched exactly, before any parsing, and sends
                    // the user to login.
                    if (status.equals("tokenexpired")) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        requireActivity().finish();
                        return;
                    } else if (!status.contains("Message") && !status.equals("null")) {
                        // Reached only for a reply that is neither the literal 'null' nor contains
                        // 'Message'. A parse error lands in the catch, and the spinner is still
                        // built below from what was read.
                        JSONArray table = new JSONObject(status).getJSONArray("table");
                        for (int i = 0; i < table.length(); i++) {
                            JSONObject row = table.getJSONObject(i);
                            ids.add(row.getString(idKey));
                            names.add(row.getString(nameKey));
                        }
                    } else if (status.contains("Message")) {
                        Toast.makeText(getActivity(), status, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set even on failure, so the spinner shows at least its prompt.
            spinner.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, names));

            // Re-selection happens only after Step 2 was reached once and this flag was set.
            boolean bindSpinner = requireActivity().getSharedPreferences("BindSpinner", Context.MODE_PRIVATE).getBoolean("siteSpin", false);
            if (bindSpinner) {
                String savedId = requireActivity().getSharedPreferences(RECRUIT_EMP_BASIC_DETAILS, Context.MODE_PRIVATE).getString(savedIdKey, "0");
                int index = ids.indexOf(savedId);
                // index > 0 skips both the prompt and a missing id (-1). For example, a saved '15'
                // found at index 2 selects that row.
                if (index > 0) {
                    spinner.setSelection(index);
                }
            }
        }
    }
}

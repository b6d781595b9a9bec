/*
 * Collects a new joiner's photo, name, mobile number, gender, site, residence type, joining date,
 * uniform details and bank-account answer. The photo comes from the camera or the gallery, is
 * resized, PNG-compressed and Base64-encoded into a shared static field. The site comes back from
 * AoneSitesActivity, and the date comes from a picker dialog. When validation passes, the values
 * are copied into public static fields and part 2 is started. This screen stays alive until part 2
 * broadcasts "Finish_Aone", which the receiver registered in onCreate answers with finish().
 */
package com.lantarel.smarterp.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.lantarel.android.imagecompressor.FileUtil;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.util.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.kobjects.base64.Base64;

/* New joiner, part 1: personal details, photo and site; part 2 (AoneRecruitmentPart2Activity) reads them from here */
public class AoneRecruitmentActivity extends BaseActivity {

    /**
     * These fields are static so part 2 can read them after this screen starts it, and they
     * outlive this instance, which is why onCreate clears the photo. They hold plain strings from
     * the views: the name, a 10-character mobile number, spinner labels such as "Male" or
     * "Outstation", the site ID, the date as dd-MM-yyyy, the uniform text and "Yes" or "No" for
     * the bank account.
     */
    public static String fName, eProfilePicBase64, mobNo, eGender, eSiteID, eResidentType, eDoj, uniformDetails, eHaveBankAcc;

    /**
     * Must equal the authority of the app's declared FileProvider, or getUriForFile throws and the
     * camera branch of capturePhoto only prints the stack trace.
     */
    private static final String AUTHORITY = "com.lantarel.smarterp.fileprovider";
    /**
     * Passed to capturePhoto and returned as the request code for both camera and gallery picks.
     */
    private static final int userImageREQ = 11;
    private static final int SITE_REQ = 1222;
    Toolbar toolbar;
    private ImageView iv_recruit_photo;
    private EditText et_recruit_name, et_recruit_mobile, et_recruit_uniform;
    private Spinner spinner_gender, spinner_residence_type, spinner_bank_account;
    private TextView tv_recruit_site, tv_recruit_doj;
    private Button btn_next;
    /**
     * currentSelection ("Camera" or "Gallery") and currentImagePath are written when the photo
     * chooser launches and read in onActivityResult. siteId stays null until a site is picked,
     * which validation checks.
     */
    private String currentSelection, currentImagePath, siteId;
    BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aone_recruitment);
        // Clears a photo left in the static field by an earlier recruitment, so validation demands
        // a new capture for this joiner.
        eProfilePicBase64 = null;
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView title = toolbar.findViewById(R.id.appBar_title);
        title.setText("Recruitment");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        iv_recruit_photo = findViewById(R.id.iv_recruit_photo);
        et_recruit_name = findViewById(R.id.et_recruit_name);
        et_recruit_mobile = findViewById(R.id.et_recruit_mobile);
        et_recruit_uniform = findViewById(R.id.et_recruit_uniform);
        spinner_gender = findViewById(R.id.spinner_gender);
        spinner_residence_type = findViewById(R.id.spinner_residence_type);
        spinner_bank_account = findViewById(R.id.spinner_bank_account);
        tv_recruit_site = findViewById(R.id.tv_recruit_site);
        tv_recruit_doj = findViewById(R.id.tv_recruit_doj);
        btn_next = findViewById(R.id.btn_next);

        // Each spinner starts on its first entry, so gender, residence type and bank account
        // always have a value and need no validation.
        spinner_gender.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{"Male", "Female"}));
        spinner_residence_type.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{"Local", "Outstation"}));
        spinner_bank_account.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{"Yes", "No"}));

        iv_recruit_photo.setOnClickListener(v -> capturePhoto(userImageREQ));
        tv_recruit_site.setOnClickListener(v -> {
            Intent intent = new Intent(this, AoneSitesActivity.class);
            intent.putExtra("From", "Recruitment");
            startActivityForResult(intent, SITE_REQ);
        });
        tv_recruit_doj.setOnClickListener(v -> alertDatePicker());
        // The shared fields are written only after every check passes. This screen is not finished
        // here; it stays behind part 2 until the broadcast below closes it.
        btn_next.setOnClickListener(v -> {
            if (validation()) {
                fName = et_recruit_name.getText().toString();
                mobNo = et_recruit_mobile.getText().toString();
                eGender = spinner_gender.getSelectedItem().toString();
                eSiteID = siteId;
                eResidentType = spinner_residence_type.getSelectedItem().toString();
                eDoj = tv_recruit_doj.getText().toString();
                uniformDetails = et_recruit_uniform.getText().toString();
                eHaveBankAcc = spinner_bank_account.getSelectedItem().toString();
                startActivity(new Intent(this, AoneRecruitmentPart2Activity.class));
            }
        });

        // part 2 sends this once the employee is created
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // The registration lasts for the activity's lifetime and is paired with unregisterReceiver
        // in onDestroy, so the receiver does not outlive the activity.
        registerReceiver(receiver, new IntentFilter("Finish_Aone"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
    }

    /**
     * Checks run in order and stop at the first failure with a toast: photo, non-empty name,
     * mobile of exactly 10 characters, site, then date. The mobile check counts characters only,
     * so "12345" fails and any 10-character entry passes. The date check compares against the
     * literal "Date of Joining", so it relies on the view starting with that text. Uniform details
     * are not checked and may be empty.
     */
    private boolean validation() {
        if (eProfilePicBase64 == null) {
            Toast.makeText(this, "Please capture photo!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(et_recruit_name.getText().toString())) {
            Toast.makeText(this, "Please enter name!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (et_recruit_mobile.getText().toString().length() != 10) {
            Toast.makeText(this, "Please enter valid mobile number!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (siteId == null) {
            Toast.makeText(this, "Please select site!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (tv_recruit_doj.getText().toString().equals("Date of Joining")) {
            Toast.makeText(this, "Please select date of joining!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recruitment, menu);
        // Hides the refresh-site item of the shared menu on this screen; only the
        // previous-recruitment item is handled below.
        menu.findItem(R.id.menu_refresh_site).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_preRecruitment) {
            startActivity(new Intent(this, AoneRecruitedEmployeeList.class));
        }
        return super.onOptionsItemSelected(item);
    }

    public void alertDatePicker() {
        View dialogView = getLayoutInflater().inflate(R.layout.datepicker, null, false);
        final DatePicker myDatePicker = dialogView.findViewById(R.id.myDatePicker);
        // Hides the calendar so only the spinner-style fields are shown.
        myDatePicker.setCalendarViewShown(false);
        new AlertDialog.Builder(this).setView(dialogView).setTitle("Set Date")
                .setPositiveButton("Ok", (dialog, which) -> {
                    Calendar c = Calendar.getInstance();
                    // DatePicker and Calendar both count months from zero, so the values pass
                    // straight through. For example, day 7 with month index 0 formats as "07-01-"
                    // followed by the four-digit year. The current time of day stays in the
                    // Calendar, but the format drops it.
                    c.set(myDatePicker.getYear(), myDatePicker.getMonth(), myDatePicker.getDayOfMonth());
                    tv_recruit_doj.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(c.getTime()));
                    dialog.cancel();
                })
                .setNegativeButton("CANCEL", (dialog, which) -> dialog.cancel())
                .show();
    }

    /**
     * Shows a two-row chooser. Row 0 starts the camera writing into a new file from getImageFile,
     * and any other row opens the system picker for any image type. Both use reqID, so
     * onActivityResult sees one request code, and currentSelection tells it which source to read.
     */
    public void capturePhoto(int reqID) {
        String[] data = {"Take Photo", "Choose from Gallery"};
        final int[] imgs = {R.drawable.ic_camera, R.drawable.ic_gallery};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_with_img, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when one is given and inflates a new one otherwise.
                // position indexes both data and imgs, so the two arrays must stay the same
                // length.
                View vi = convertView;
                if (vi == null) {
                    vi = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_with_img, null);
                }
                ((TextView) vi.findViewById(R.id.tvTitle)).setText(data[position]);
                ((ImageView) vi.findViewById(R.id.imgIcon)).setImageResource(imgs[position]);
                return vi;
            }
        };
        new AlertDialog.Builder(this).setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    currentSelection = "Camera";
                    try {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // Launches only when some camera app can handle the intent; otherwise
                        // nothing happens and no message is shown. Failures creating the file or
                        // the URI are only printed.
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            File photoFile = getImageFile();
                            Uri photoURI = FileProvider.getUriForFile(AoneRecruitmentActivity.this, AUTHORITY, photoFile);
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                            startActivityForResult(takePictureIntent, reqID);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    currentSelection = "Gallery";
                    Intent pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
                    pickPhoto.setType("image/*");
                    startActivityForResult(pickPhoto, reqID);
                }
            }
        }).show();
    }

    private File getImageFile() throws IOException {
        // The timestamp, plus the random part that File.createTempFile adds, gives each capture
        // its own file in the app's external Pictures folder.
        String imageFileName = "jpg_" + new SimpleDateFormat("yyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_";
        File image = File.createTempFile(imageFileName, ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        // Saved because the camera writes to the given URI and returns no path; onActivityResult
        // reads the image from here.
        currentImagePath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any site result that carries data sets both the ID that validation checks and the name
        // shown to the user.
        if (resultCode == SITE_REQ && data != null) {
            // AoneSitesActivity answers the picked site with result code 1222
            siteId = data.getStringExtra("SiteId");
            tv_recruit_site.setText(data.getStringExtra("SiteName"));
        } else if (requestCode == userImageREQ && resultCode == RESULT_OK) {
            try {
                String path = currentImagePath;
                // For a camera capture the path stays currentImagePath. A gallery pick arrives as
                // a URI in data, which FileUtil.from turns into a File whose path is used instead.
                if ("Gallery".equalsIgnoreCase(currentSelection)) {
                    if (data == null) {
                        showToast("Failed to open picture!");
                        return;
                    }
                    path = FileUtil.from(this, data.getData()).getAbsolutePath();
                }
                // The resized bitmap is both shown and encoded: it is compressed as PNG into
                // memory, then stored as Base64 text in the static field that part 2 reads and
                // validation tests for null.
                Bitmap bitmap = resizeImagebyHeight(path);
                iv_recruit_photo.setImageBitmap(bitmap);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                eProfilePicBase64 = Base64.encode(stream.toByteArray());
            } catch (Exception e) {
                showToast("Failed to read picture data!");
                e.printStackTrace();
            }
        }
    }
}

/*
 * Shows the attendance details for one site, shift and date. onCreate binds the views, loads the
 * bearer token through sessionManager, then reads the SiteID, ShiftType and AttendDate extras and
 * passes them to getSelfieAttendance. That method POSTs them with the token and parses the "table"
 * array into SiteAttendanceModel objects, and setDataToForm shows the first record's counts and up
 * to four images. A response of exactly "null" opens a re-login dialog that starts BaseAsynLogin,
 * and onTaskCompleted closes that dialog and leaves the screen.
 */
package com.lantarel.smarterp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.SiteAttendanceModel;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.lantarel.smarterp.util.Utility;
import com.bumptech.glide.Glide;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements BaseActivity.OnTaskCompleted so that onTaskCompleted can receive the result string of
 * the re-login task, which is handed this activity.
 */
public class SiteAttendanceDetailsListActivity extends BaseActivity implements BaseActivity.OnTaskCompleted {
    private static final String TAG = SiteAttendanceDetailsListActivity.class.getSimpleName();
    /**
     * A single spinner shared by the request: it is shown before queueing and dismissed in the
     * success, error and exception paths.
     */
    ProgressDialog progress;
    TextView tv_site_name, tv_shift, tv_short_attendance_date, tv_site_attendance_male_staff_count,
            tv_site_attendance_female_staff_count, tv_site_attendance_supervisor_count, tv_site_attendance_total_count;
    Toolbar toolbar;
    /**
     * Replaced with a new list on every non-null response; setDataToForm only displays the element
     * at index 0.
     */
    ArrayList<SiteAttendanceModel> dataList;
    ImageView iv_site_image_1, iv_site_image_2, iv_site_image_3, iv_site_image_4;

    /**
     * Created only when the server answers "null"; onTaskCompleted reads it to close the dialog
     * after a token refresh.
     */
    AlertDialog reLoginAlert;
    /**
     * token is read once by sessionManager and sent in the Authorization header; reLoginPassword
     * holds the text last submitted in the re-login dialog.
     */
    String token, reLoginPassword;
    SessionManager session;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_site_attendance_details_list);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView tvToolbar = (TextView) toolbar.findViewById(R.id.appBar_title);
        String title = "Site Attendane Details";
        tvToolbar.setText(title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        tv_site_name = (TextView) findViewById(R.id.tv_site_name);
        tv_short_attendance_date = (TextView) findViewById(R.id.tv_short_attendance_date);
        tv_shift = (TextView) findViewById(R.id.tv_shift);
        tv_site_attendance_supervisor_count = (TextView) findViewById(R.id.tv_site_attendance_supervisor_count);
        tv_site_attendance_male_staff_count = (TextView) findViewById(R.id.tv_site_attendance_male_staff_count);
        tv_site_attendance_female_staff_count = (TextView) findViewById(R.id.tv_site_attendance_female_staff_count);
        tv_site_attendance_total_count = (TextView) findViewById(R.id.tv_site_attendance_total_count);

        iv_site_image_1 = (ImageView) findViewById(R.id.iv_site_image_1);
        iv_site_image_2 = (ImageView) findViewById(R.id.iv_site_image_2);
        iv_site_image_3 = (ImageView) findViewById(R.id.iv_site_image_3);
        iv_site_image_4 = (ImageView) findViewById(R.id.iv_site_image_4);


        progress = new ProgressDialog(activity);
        // Must run before getSelfieAttendance so that token is set when getHeaders builds the
        // header; if it is not set, the header becomes "Bearer null".
        sessionManager();
        Bundle intent = getIntent().getExtras();
        // Without extras no request is made, and the views keep whatever the layout gives them.
        if (intent != null) {

            String siteID = intent.getString("SiteID");
            String shiftType = intent.getString("ShiftType");
            String attendDate = intent.getString("AttendDate");
            getSelfieAttendance(siteID, shiftType, attendDate);


        }


    }

    /**
     * Shows a blocking spinner, then queues a POST to GetMonthlySiteAttendanceDetails with the
     * three values as form parameters and a bearer header. The listener sorts the body into data,
     * server message, expired session or null body, and the whole result is delivered to the UI
     * only through these callbacks.
     */
    public void getSelfieAttendance(final String siteID, final String shiftType, final String attendDate) {
        progress.setMessage("Please Wait....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable, so the user cannot act on the screen until one of the callbacks
        // dismisses it.
        progress.setCancelable(false);
        progress.show();
        Utility utility = new Utility(activity);
        UrlClass uc = new UrlClass(activity);
        StringRequest request = new StringRequest(Request.Method.POST, uc.GetMonthlySiteAttendanceDetails,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("SiteAttendanceDetails ", " Response" + response);
                        try {
                            // Dismissed first so that any later toast, alert or re-login dialog is
                            // not shown under the spinner.
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                            if (response != null) {
                                // A fresh list per response, so records from an earlier call can
                                // never be displayed again.
                                dataList = new ArrayList<>();
                                // The checks are substring and equality tests on the raw body. Any
                                // body containing "Message" counts as a server message, even if it
                                // also holds data. The literal text "null" means the session has
                                // expired. Anything else is parsed as JSON, for example
                                // {"table":[...]}.
                                if (!response.contains("Message") && !response.equals("null")) {

                                    // Create a JSON object hierarchy from the results
                                    JSONObject jsonObject = new JSONObject(response);

                                    // Read as a string and then parsed again. This works whether
                                    // "table" holds a JSON array or a string that contains array
                                    // JSON, because getString converts a non-string value to its
                                    // JSON text.
                                    String propertyObject = jsonObject.getString("table");
                                    JSONArray array = new JSONArray(propertyObject);
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);


                                        SiteAttendanceModel siteAttendanceModel = new SiteAttendanceModel();


                                        // getString throws JSONException when a key is absent. The
                                        // catch below then dismisses the spinner, and no record is
                                        // shown, even if others in the array were complete.
                                        siteAttendanceModel.setSiteName(object.getString("siteName"));
                                        siteAttendanceModel.setAttendanceDate(object.getString("attendanceDate"));
                                        siteAttendanceModel.setShiftName(object.getString("shiftName"));
                                        siteAttendanceModel.setSvCount(object.getString("svCount"));
                                        siteAttendanceModel.setMsCount(object.getString("msCount"));
                                        siteAttendanceModel.setFsCount(object.getString("fsCount"));
                                        siteAttendanceModel.setTStaffCount(object.getString("tsCount"));

                                        siteAttendanceModel.setAttImgs(object.getString("attImgs"));
                                        dataList.add(siteAttendanceModel);


                                    }


                                    // An empty "table" array leaves the list empty, so only the
                                    // toast is shown and the views are left unchanged.
                                    if (dataList.size() > 0) {
                                        setDataToForm(dataList);

                                    } else {
                                        Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                else if (response.contains("Message") && !response.equals("null")) {
                                    // The whole raw body, JSON braces included, is shown as the
                                    // toast text.
                                    showToast(response);

                                } else if (response.equals("null")) {
                                    SessionManager session = new SessionManager(activity);
                                    HashMap<String, String> user = session.getUserInfo();
                                    String empcode = user.get("empcode");
                                    String CompCode = user.get("CompCode");
                                    LayoutInflater inflater = getLayoutInflater();
                                    // The dialog is not cancelable, so it stays open until
                                    // onTaskCompleted dismisses it after a "Token Refreshed"
                                    // result.
                                    View dialoglayout = inflater.inflate(R.layout.relogin_layout, null, false);
                                    final EditText etPASS = (EditText) dialoglayout.findViewById(R.id.et_relogin_password);
                                    final TextInputLayout tilPass = (TextInputLayout) dialoglayout.findViewById(R.id.til_relogin_Pass);
                                    Button btSubmit = (Button) dialoglayout.findViewById(R.id.btn_relogin_login);
                                    reLoginAlert = new AlertDialog.Builder(activity).create();
                                    btSubmit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            reLoginPassword = etPASS.getText().toString();
                                            // A blank password puts the error on the field, raises
                                            // the keyboard and returns without starting the login
                                            // task.
                                            if (reLoginPassword.isEmpty()) {
                                                if (tilPass.getEditText() != null) {
                                                    tilPass.getEditText().setError("can't be blank");
                                                    requestFocus(etPASS);
                                                }
                                                return;
                                            }
                                            // Runs the login with the entered password; each tap
                                            // of the button starts another task.
                                            new BaseAsynLogin(SiteAttendanceDetailsListActivity.this, reLoginPassword).execute();
                                        }
                                    });
                                    reLoginAlert.setView(dialoglayout);
                                    reLoginAlert.setCancelable(false);
                                    reLoginAlert.show();


                                }


                            } else {
                                // Reached only when Volley hands over a null body.
                                ShowAlertDialog(activity, "DutyDBModel Report", "Unable to load records, please check your internet connection !!", false);
                            }
                        } catch (Exception e) {
                            // fillInStackTrace only records the stack; nothing is logged or shown,
                            // so a parse failure leaves the screen with its layout values.
                            e.fillInStackTrace();
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();

                            }

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts and HTTP errors only log and dismiss the spinner; the user gets no
                // message.
                Log.i("ErrorSelfieAttendance ", "Response" + error);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();

                // Reads the field when Volley builds the request, so it uses whatever
                // sessionManager stored, and "Bearer null" if nothing was stored.
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // StringRequest form-encodes these values as the POST body.
                Map<String, String> params = new ArrayMap<>();
                params.put("SiteId", siteID);
                params.put("ShiftType", shiftType);
                params.put("AttendDate", attendDate);
                Log.i(TAG, "SiteId: " + siteID);
                Log.i(TAG, "ShiftType: " + shiftType);
                Log.i(TAG, "AttendDate: " + attendDate);
                return params;
            }
        };

        VolleySingleton.getInstance(this).addToRequestQueue(request);
        // 10000 ms per attempt with 0 retries means one attempt that gives up after about 10
        // seconds; the backoff multiplier has no effect when there are no retries.
        int socketTimeout = 10000;// 10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
    }

    /**
     * Fills the header and count views from the first model only, as the strings the server sent,
     * then loads the site images.
     */
    private void setDataToForm(ArrayList<SiteAttendanceModel> dataList) {
        SiteAttendanceModel siteAttendanceModel = dataList.get(0);
        tv_site_name.setText(siteAttendanceModel.getSiteName());
        tv_short_attendance_date.setText(siteAttendanceModel.getAttendanceDate());
        tv_shift.setText(siteAttendanceModel.getShiftName());

        tv_site_attendance_male_staff_count.setText(siteAttendanceModel.getMsCount());
        tv_site_attendance_female_staff_count.setText(siteAttendanceModel.getFsCount());
        tv_site_attendance_supervisor_count.setText(siteAttendanceModel.getSvCount());
        tv_site_attendance_total_count.setText(siteAttendanceModel.getTStaffCount());


        UrlClass uc = new UrlClass(this);
        // attImgs is a "#"-separated list of image paths, and each path is appended to
        // uc.ImageUrl. One to four paths fill the image views in order. Unused views are set
        // INVISIBLE, so they keep their layout space.
        String attImges = siteAttendanceModel.getAttImgs();
        if (!TextUtils.isEmpty(attImges)) {
            // Example: "a.jpg#b.jpg" splits into ["a.jpg","b.jpg"], which has length 2, so images
            // 1 and 2 load and 3 and 4 are hidden.
            if (attImges.contains("#")) {

                String[] ss = attImges.split("#");
                // Length 1 happens with a trailing separator such as "a.jpg#", because split drops
                // trailing empty strings. This branch loads attImges unsplit, separator included.
                if (ss.length == 1) {

                    try {

                        String str1 = attImges;

                        iv_site_image_2.setVisibility(View.INVISIBLE);
                        iv_site_image_3.setVisibility(View.INVISIBLE);
                        iv_site_image_4.setVisibility(View.INVISIBLE);
                        Glide.with(this)
                                .load(uc.ImageUrl + str1)

                                .into(iv_site_image_1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only one of the length branches can match. A value such as "#" or "##" splits to
                // length 0, and five or more paths match none of them either. In those cases no
                // image is loaded and no view is hidden.
                if (ss.length == 2) {


                    try {

                        String str1 = ss[0];
                        String str2 = ss[1];
                        iv_site_image_3.setVisibility(View.INVISIBLE);
                        iv_site_image_4.setVisibility(View.INVISIBLE);
                        Glide.with(this)
                                .load(uc.ImageUrl + str1)

                                .into(iv_site_image_1);
                        Glide.with(this)
                                .load(uc.ImageUrl + str2)

                                .into(iv_site_image_2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (ss.length == 3) {


                    try {

                        String str1 = ss[0];
                        String str2 = ss[1];
                        String str3 = ss[2];
                        iv_site_image_4.setVisibility(View.INVISIBLE);

                        Glide.with(this)
                                .load(uc.ImageUrl + str1)

                                .into(iv_site_image_1);
                        Glide.with(this)
                                .load(uc.ImageUrl + str2)

                                .into(iv_site_image_2);
                        Glide.with(this)
                                .load(uc.ImageUrl + str3)

                                .into(iv_site_image_3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // All four views are filled and none are hidden; views hidden earlier are never
                // made visible again here.
                if (ss.length == 4) {

                    try {

                        String str1 = ss[0];
                        String str2 = ss[1];
                        String str3 = ss[2];
                        String str4 = ss[3];
                        Glide.with(this)
                                .load(uc.ImageUrl + str1)

                                .into(iv_site_image_1);
                        Glide.with(this)
                                .load(uc.ImageUrl + str2)

                                .into(iv_site_image_2);


                        Glide.with(this)
                                .load(uc.ImageUrl + str3)

                                .into(iv_site_image_3);
                        Glide.with(this)
                                .load(uc.ImageUrl + str4)

                                .into(iv_site_image_4);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // No separator means a single path, handled the same way as the length-1 branch.
                try {

                    String str1 = attImges;

                    iv_site_image_2.setVisibility(View.INVISIBLE);
                    iv_site_image_3.setVisibility(View.INVISIBLE);
                    iv_site_image_4.setVisibility(View.INVISIBLE);
                    Glide.with(this)
                            .load(uc.ImageUrl + str1)

                            .into(iv_site_image_1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * Raises the soft keyboard only if the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onTaskCompleted(String data) {
        Log.i("Aysnc ", " PreviousDuty Callback" + data);
        if (data.equals("Token Refreshed")) {
            if (reLoginAlert.isShowing()) {
                reLoginAlert.dismiss();
                Log.i("reLoginAlert ", " PreviousDuty dismissed");
            }
        }
        onBackPressed();
    }

    /**
     * Copies "token" from the stored user info into the field. Any exception is swallowed, which
     * leaves token null for the request header.
     */
    private void sessionManager() {

        try {
            session = new SessionManager(activity);

            HashMap<String, String> info = session.getUserInfo();
            token = info.get("token");

        } catch (Exception e) {
            e.fillInStackTrace();

        }


    }
}

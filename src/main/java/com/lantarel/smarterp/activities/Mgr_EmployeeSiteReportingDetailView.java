/*
 * Loads one site check-in by its checkinId with two POSTs sent together through post(), which adds
 * the bearer token and the CheckinId body. The details reply fills the header fields from "table"
 * and one inflated row per checklist answer from "table1". The image reply adds one full-width
 * ImageView per usable path. Only the details call shows the progress dialog. The dialog is closed
 * by that call's reply, or by an error from either call. When there is no connection, neither
 * request is sent.
 */
package com.lantarel.smarterp.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One site report's details (extra checkinId), opened from the previous site visits (ViewPreviousSiteVisitAdapter) and
 * the manager's site visits (MgrSiteVisitAdapter): the site, activity, time and remarks, each checklist question with
 * its answer and comment (SiteVisit/GetSiteActivityDetailsWeb), and the selfie and asset photos
 * (SiteVisit/Question_Report_Site_AsstAndUserImageWeb).
 */
public class Mgr_EmployeeSiteReportingDetailView extends BaseActivity {

    Toolbar toolbar;
    TextView tv_site, tv_activity, tv_date, tv_remark;
    LinearLayout li_answers, li_photos;
    SessionManager session;
    String token, checkinId;
    ProgressDialog progress;
    UrlClass urlClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mgr__employee_site_reporting_detail_view);

        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView mTitle = toolbar.findViewById(R.id.appBar_title);
        mTitle.setText("Site Reporting Details");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        tv_site = findViewById(R.id.tv_site_report_site);
        tv_activity = findViewById(R.id.tv_site_report_activity);
        tv_date = findViewById(R.id.tv_site_report_date);
        tv_remark = findViewById(R.id.tv_site_report_remark);
        li_answers = findViewById(R.id.li_site_report_answers);
        li_photos = findViewById(R.id.li_site_report_photos);
        progress = new ProgressDialog(activity);
        urlClass = new UrlClass(activity);

        session = new SessionManager(activity);
        // Read once here; post() places it in every request header.
        token = session.getUserInfo().get("token");
        checkinId = getIntent().getStringExtra("checkinId");

        if (!isInternetWorking()) {
            ShowAlertDialog(activity, getString(R.string.NoInternetTitle), getString(R.string.NoInternetDescription), false);
        } else {
            getSiteReportingDetails();
            getSiteReportingImages();
        }
    }

    public void getSiteReportingDetails() {
        progress.setMessage("Please Wait....");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(false);
        progress.show();
        post(urlClass.getSiteReportingDetails, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("VolleySiteReportDetails", " Response" + response);
                // The dialog is closed before parsing, so a reply that fails to parse still leaves
                // the screen usable.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                try {
                    // "tokenexpired" has to be checked by exact match before the "Message" test.
                    // Any other reply is treated as JSON.
                    if (response.equals("tokenexpired")) {
                        startActivity(new Intent(activity, LoginActivity.class));
                        finish();
                    } else if (response.contains("Message")) {
                        showToast(response);
                    } else {
                        JSONObject root = new JSONObject(response);
                        JSONArray report = root.getJSONArray("table");
                        // An empty "table" stops here, so "table1" is not read and no answer rows
                        // are added.
                        if (report.length() == 0) {
                            Toast.makeText(activity, "No record found !!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONObject visit = report.getJSONObject(0);
                        tv_site.setText("Site : " + visit.getString("unitName"));
                        tv_activity.setText("Activity : " + visit.getString("activityName"));
                        tv_date.setText("Date : " + visit.getString("dateTimeIn"));
                        // A literal "null" remark is shown as "-".
                        tv_remark.setText("Remark : " + (visit.getString("inRemarks").equals("null") ? "-" : visit.getString("inRemarks")));

                        JSONArray answers = root.getJSONArray("table1");
                        for (int i = 0; i < answers.length(); i++) {
                            JSONObject answer = answers.getJSONObject(i);
                            View row = getLayoutInflater().inflate(R.layout.site_report_answer_row_item_layout, li_answers, false);
                            ((TextView) row.findViewById(R.id.tv_site_report_question)).setText((i + 1) + ". " + answer.getString("questionName"));
                            ((TextView) row.findViewById(R.id.tv_site_report_answer)).setText(answer.getString("checkListRes"));
                            String comment = answer.getString("checkListComments").trim();
                            ((TextView) row.findViewById(R.id.tv_site_report_comment)).setText(comment.isEmpty() || comment.equals("-") || comment.equals("null") ? "-" : comment);
                            li_answers.addView(row);
                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });
    }

    public void getSiteReportingImages() {
        post(urlClass.getSiteReportingDetailsImages, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("VolleySiteReportImages", " Response" + response);
                try {
                    // Token-expired and "Message" replies are ignored here without a toast or
                    // redirect; the details call deals with them.
                    if (!response.contains("Message") && !response.equals("tokenexpired")) {
                        JSONArray images = new JSONObject(response).getJSONArray("table");
                        for (int i = 0; i < images.length(); i++) {
                            String path = images.getJSONObject(i).getString("imagePath");
                            // A path has to be longer than 2 characters because its first two
                            // characters are dropped before ImageUrl is prepended. For example, a
                            // 10-character path loads ImageUrl plus its last 8 characters.
                            if (path.length() > 2 && !path.equals("null")) {
                                ImageView image = new ImageView(activity);
                                // Full width and a fixed height of 400 pixels; Glide shows the
                                // placeholder until the image arrives.
                                image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 400));
                                // The image type is used only as the view's content description;
                                // nothing is shown on screen for it.
                                image.setContentDescription(images.getJSONObject(i).getString("imageType"));
                                li_photos.addView(image);
                                Glide.with(activity).load(urlClass.ImageUrl + path.substring(2)).placeholder(R.drawable.place_holder).into(image);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        });
    }

    /** POSTs the report's CheckinId with the token; errors only close the progress. */
    private void post(String url, Response.Listener<String> listener) {
        // Both requests share this error listener, so an image error can also close the details
        // call's progress dialog. No message is shown to the user on error.
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("ErrorSiteReportDetails", " Response" + error);
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("CheckinId", checkinId);
                return params;
            }
        };
        VolleySingleton.getInstance(this).addToRequestQueue(request);
        // 10000 ms timeout with 0 retries, so a failed load is not repeated automatically.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}

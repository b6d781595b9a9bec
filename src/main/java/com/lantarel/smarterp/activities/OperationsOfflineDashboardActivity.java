/*
 * Builds the offline-data menu: five rows, each paired with a count label and a screen that lists
 * one kind of locally stored record. onCreate binds the views and gives each row a click listener
 * through open. onResume fills every count from its offline database, so counts are read both on
 * first display and on every return. Nothing is sent from here; the rows only navigate.
 */
package com.lantarel.smarterp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.databases.AutoCheckinOfflineDatabase;
import com.lantarel.smarterp.databases.DutyOfflineDatabase;
import com.lantarel.smarterp.databases.FineReportingOfflineDatabase;
import com.lantarel.smarterp.databases.SiteAttendanceOfflineDatabase;
import com.lantarel.smarterp.databases.SiteVisitOfflineDatabase;
import com.lantarel.smarterp.util.BaseActivity;

/* The offline hub (home menu "Manual Sync Data"): each offline table with its count, opening its offline screen */
public class OperationsOfflineDashboardActivity extends BaseActivity {

    Toolbar toolbar;
    LinearLayout ll_offline_duty, ll_offline_auto_checkin, ll_offline_site_attendance, ll_offline_fine_reporting,
            ll_offline_site_reporting;
    TextView tv_offline_duty_count, tv_offline_auto_checkin_count, tv_offline_site_attendance_count,
            tv_offline_fine_reporting_count, tv_offline_site_reporting_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operations_offline_dashboard);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView title = toolbar.findViewById(R.id.appBar_title);
        title.setText("Offline Data");
        // finish closes this screen and returns to whichever activity started it; home-as-up is
        // not enabled here.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_offline_duty = findViewById(R.id.ll_offline_duty);
        ll_offline_auto_checkin = findViewById(R.id.ll_offline_auto_checkin);
        ll_offline_site_attendance = findViewById(R.id.ll_offline_site_attendance);
        ll_offline_fine_reporting = findViewById(R.id.ll_offline_fine_reporting);
        ll_offline_site_reporting = findViewById(R.id.ll_offline_site_reporting);
        tv_offline_duty_count = findViewById(R.id.tv_offline_duty_count);
        tv_offline_auto_checkin_count = findViewById(R.id.tv_offline_auto_checkin_count);
        tv_offline_site_attendance_count = findViewById(R.id.tv_offline_site_attendance_count);
        tv_offline_fine_reporting_count = findViewById(R.id.tv_offline_fine_reporting_count);
        tv_offline_site_reporting_count = findViewById(R.id.tv_offline_site_reporting_count);

        // Row-to-screen pairing: duty, auto check-in, site attendance, fine reporting and site
        // reporting each open their own listing.
        open(ll_offline_duty, ShowMarkDutyOfflineDataActivity.class);
        open(ll_offline_auto_checkin, ShowAutoCheckInOfflineDataActivity.class);
        open(ll_offline_site_attendance, ShowSiteAttendanceOfflineDataActivity.class);
        open(ll_offline_fine_reporting, ShowFineReportingOfflineDataActivity.class);
        open(ll_offline_site_reporting, ShowSiteReportingOfflineDataActivity.class);
    }

    /**
     * Captures the target class in the listener, so one helper serves all five rows.
     */
    private void open(View row, final Class<?> screen) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(OperationsOfflineDashboardActivity.this, screen));
            }
        });
    }

    /* Counts again when coming back from an offline screen that sent rows */
    @Override
    protected void onResume() {
        super.onResume();
        // Each count opens a new database helper and asks for its row count. Appending "" hands
        // setText text rather than a number, which setText(int) would treat as a string resource
        // id. Example: three stored duty rows show "3".
        tv_offline_duty_count.setText(new DutyOfflineDatabase(this).QueryNumEntries() + "");
        tv_offline_auto_checkin_count.setText(new AutoCheckinOfflineDatabase(this).QueryNumEntries() + "");
        tv_offline_site_attendance_count.setText(new SiteAttendanceOfflineDatabase(this).QueryNumEntries() + "");
        tv_offline_fine_reporting_count.setText(new FineReportingOfflineDatabase(this).QueryNumEntries() + "");
        tv_offline_site_reporting_count.setText(new SiteVisitOfflineDatabase(this).QueryNumEntries() + "");
    }
}

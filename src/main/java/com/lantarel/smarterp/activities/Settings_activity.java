/*
 * Builds the settings screen: a toolbar with a back arrow, a notification switch whose state is
 * stored under the "OnOROff" key of the "NotificationSettings" preferences, read-only auto
 * check-in details taken from the session, and rows that open the About and Contact screens or the
 * app's store listing. On the very first run the switch preference is seeded to on before it is
 * read back, so the switch's initial position always comes from stored preferences. Later toggles
 * are written back straight away through the change listener.
 */
package com.lantarel.smarterp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.util.SessionManager;

import java.util.HashMap;

public class Settings_activity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Mirrors the last switch state written to preferences; the listener updates it before each
     * save.
     */
    boolean isCheckedSwitch = true;
    LinearLayout profile_layout;
    LinearLayout about_us_layout, rateus_app_layout, contactus_layout;
    String reLoginPassword;
    AlertDialog reLoginAlert;
    ProgressDialog progressDialog;
    TextView tv_auto_checkIn_status, tv_auto_checkIn_interval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        toolbar = findViewById(R.id.app_bar);
        progressDialog = new ProgressDialog(this);

        contactus_layout = findViewById(R.id.layout4contactus);
        about_us_layout = findViewById(R.id.layout2_aboutus);
        rateus_app_layout = findViewById(R.id.layout3rateus);
        tv_auto_checkIn_status = findViewById(R.id.tv_auto_check_status);
        tv_auto_checkIn_interval = findViewById(R.id.tv_auto_check_interval);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.appBar_title);
        toolbar_title.setText("Settings");

        // A light status bar makes the status-bar icons dark; the flag exists only from API 23,
        // hence the version check.
        int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }


        SwitchCompat notificationSwitch = findViewById(R.id.settings_notification_switch);
        SharedPreferences firstLaunch = getSharedPreferences("firstLaunch", 0);

        // The "firstRun" key is absent on a fresh install, so the default true marks the first
        // launch; writing false means this seeding happens once and later launches keep the user's
        // choice.
        if (firstLaunch.getBoolean("firstRun", true)) {
            notificationSwitch.setChecked(true);
            firstLaunch.edit().putBoolean("firstRun", false).apply();

            isCheckedSwitch = true;
            SharedPreferences NotificationSettings = Settings_activity.this.getSharedPreferences("NotificationSettings", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = NotificationSettings.edit();
            prefEditor.putBoolean("OnOROff", isCheckedSwitch);
            prefEditor.apply();

        }

        // set the isCheckedSwitch preference value to switch button
        SharedPreferences NotificationSettings = getSharedPreferences("NotificationSettings", Context.MODE_PRIVATE);
        // After the first-run block the key always exists, so the false default only applies if
        // the preferences were cleared while "firstRun" stayed false.
        boolean check_switch = NotificationSettings.getBoolean("OnOROff", false);
        if (check_switch) {
            notificationSwitch.setChecked(true);
            Log.i("Switch ", "true");
        } else {
            notificationSwitch.setChecked(false);
            Log.i("Switch ", "false");
        }
        // Add CheckedChangeListener to our notificationSwitch button
        notificationSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Update isCheckedSwitch variable according to the state of the notificationSwitch
            isCheckedSwitch = isChecked;
            SharedPreferences notificationSettings = Settings_activity.this.getSharedPreferences("NotificationSettings", Context.MODE_PRIVATE);
            // Initialize our SharedPreferences object Editor
            SharedPreferences.Editor prefEditor = notificationSettings.edit();
            // Store the value in a Key value pair via the Editor
            prefEditor.putBoolean("OnOROff", isCheckedSwitch);
            // Save it asynchronously
            prefEditor.apply();
            Log.i("Checked", isCheckedSwitch + "");

        });

        SessionManager sessionManager = new SessionManager(this);
        HashMap<String, String> userDetails;
        userDetails = sessionManager.getUserInfo();

        // A missing "interval" entry is concatenated as the text "null" in the label.
        String checkInInterval = userDetails.get("interval");
        String autoCheckInStatus = userDetails.get("isAutoCheckIn");
        tv_auto_checkIn_interval.setText("AutoCheckIn Interval -   " + checkInInterval + "  mins");
        // When the status entry is missing the label keeps its layout text; any value other than
        // exactly "true" shows OFF.
        if (autoCheckInStatus != null) {
            if (autoCheckInStatus.equals("true")) {
                tv_auto_checkIn_status.setText("AutoCheckIn Status -   ON");
            } else {
                tv_auto_checkIn_status.setText("AutoCheckIn Status -   OFF");
            }
        }

        about_us_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Settings_activity.this.getApplicationContext(), Aboutus_activity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rateus_app_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The market scheme is handled by an installed store app; if none can handle it,
                // startActivity throws ActivityNotFoundException and the catch below opens the
                // same listing as a web page instead.
                Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // To count with Play market backstack, After pressing back button,
                // to taken back to our application, we need to add following flags to intent.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // This fallback call is not wrapped, so a device with no browser would let the
                    // exception escape the click handler.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + getApplicationContext().getPackageName() + "&hl=en")));
                }
            }
        });

        contactus_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Settings_activity.this.getApplicationContext(), Contactus_activity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}

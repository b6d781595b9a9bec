/*
 * Sets up a static About Us screen: its toolbar becomes the action bar with a back arrow and a
 * custom title view, and on API 23+ the status bar icons turn dark.
 */
package com.lantarel.smarterp.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantarel.smarterp.R;

public class Aboutus_activity extends AppCompatActivity {

    LinearLayout about_app_layout, about_us_layout, server_refresh_layout;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus_activity);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // Set after setSupportActionBar, so this icon replaces the default up indicator.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));


        if (getSupportActionBar() != null) {
            // The built-in title is hidden so the toolbar's own TextView is the only title shown.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // appBar_title must be nested inside the toolbar, or this returns null and setText throws.
        TextView textView = (TextView) toolbar.findViewById(R.id.appBar_title);
        textView.setText("About Us");

        // Dark status bar icons for the light top panel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            // Overwrites any other system UI flags with this single one.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}

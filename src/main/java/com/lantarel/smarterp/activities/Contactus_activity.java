/*
 * Shows a contact screen: onCreate inflates its layout, makes the toolbar the action bar with a
 * back icon and a custom title text, and on API 23 and later asks for dark status-bar icons.
 */
package com.lantarel.smarterp.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantarel.smarterp.R;

public class Contactus_activity extends AppCompatActivity {

    LinearLayout about_us_layout,server_refresh_layout,about_app_layout;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactus_activity);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        if (getSupportActionBar() != null) {
            // The built-in title is hidden so that only the toolbar's own appBar_title view shows
            // "Contact Us".
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        TextView txtview_title = toolbar.findViewById(R.id.appBar_title);
        txtview_title.setText("Contact Us");
        // The light-status-bar flag exists only from API 23, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This call replaces any other system UI flags with just this one.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); // add LIGHT_STATUS_BAR to flag
        }
    }
}

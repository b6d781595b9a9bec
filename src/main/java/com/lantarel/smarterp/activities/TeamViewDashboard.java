/*
 * Shows the manager's team view: a toolbar whose back arrow finishes the screen, and
 * ManagerViewDashboardFragment placed in team_view_container. When the launching intent names an
 * activity class in ACTIVITY_EXTRA, that screen starts at once on top of this one and gets the
 * intent's UserId, so going back from it lands here.
 */
package com.lantarel.smarterp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.fragments.ManagerViewDashboardFragment;
import com.lantarel.smarterp.util.BaseActivity;

/**
 * The managers' Team View, opened by the home screen's TeamView module and card (and by push notifications, which name
 * the Mgr_* screen to go on to in ACTIVITY_EXTRA, for the reportee in UserId). It hosts ManagerViewDashboardFragment.
 */
public class TeamViewDashboard extends BaseActivity {

    public static final String ACTIVITY_EXTRA = "ActivityExtra";

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_view_dashboard);
        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView title = toolbar.findViewById(R.id.appBar_title);
        title.setText("Team View");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only on first creation; after a recreation the fragment manager restores the fragment
        // itself, and replacing again would swap it for a fresh instance and lose its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.team_view_container, new ManagerViewDashboardFragment()).commit();
        }
        String activityExtra = getIntent().getStringExtra(ACTIVITY_EXTRA);
        // Also gated on savedInstanceState, so a rotation or other recreation does not open the
        // forwarded screen a second time.
        if (savedInstanceState == null && activityExtra != null) {
            // setClassName takes the package from this context, so the extra must be the full
            // class name of an activity in this app.
            Intent next = new Intent().setClassName(this, activityExtra);
            // Passed on as is; when the launching intent has no UserId the extra is null.
            next.putExtra("UserId", getIntent().getStringExtra("UserId"));
            startActivity(next);
        }
    }
}

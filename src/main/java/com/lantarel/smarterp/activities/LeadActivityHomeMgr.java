package com.lantarel.smarterp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.fragments.Todo_Mgr_fragment;

import java.util.ArrayList;

public class LeadActivityHomeMgr extends AppCompatActivity {

    RelativeLayout profileBox;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    ListView mDrawerList;
    RelativeLayout mDrawerPane;
    ArrayList<NavItem> mNavItems = new ArrayList<>();
    Context context;
    Toolbar toolbar;
    String UserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lead_activity_home);

        toolbar = (Toolbar)findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
        TextView title = (TextView)toolbar.findViewById(R.id.appBar_title);
        title.setText("Sales Management");
        if (android.os.Build.VERSION.SDK_INT >= 23){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without extras, UserId stays null and is passed to the fragment as null.
        Bundle extras = getIntent().getExtras();
        if(extras!= null)
        {
            UserId = extras.getString("UserId");
        }

        // The fragment gets UserId through its constructor, so UserId must be read before this
        // call.
        changeFragment(new Todo_Mgr_fragment(UserId));
        context = this;
    }


    public void openorclose() {
        // The drawer layout is looked up only the first time this runs and is then kept in the
        // field.
        if (mDrawerLayout == null)
            mDrawerLayout = findViewById(R.id.drawerLayout);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Position 0 starts a new copy of this activity, 1 does nothing, 2 opens Leads and 3 opens
     * Opportunity. Any other position only closes the drawer.
     */
    private void selectItemFromDrawer(int position) {
        switch (position) {
            case 0:
                startActivity(new Intent(getBaseContext(),LeadActivityHomeMgr.class));

                break;
            case 1:
                break;
            case 2:

                startActivity(new Intent(getBaseContext(),Leads.class));

                break;
            case 3:

                startActivity(new Intent(getBaseContext(),Opportunity.class));

                break;

        }
        mDrawerLayout.closeDrawer(mDrawerPane);
    }

    /**
     * replace removes any fragment already in mainContent. Without addToBackStack, pressing back
     * leaves the activity instead of restoring the earlier fragment.
     */
    private void changeFragment(Fragment targetFragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, targetFragment, "fragment").setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }


}

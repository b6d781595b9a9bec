/*
 * Takes the reportee's id from the extras, gives it to each of three tab fragments through their
 * constructors, and binds them to a ViewPager. The TabLayout takes its tab labels from the
 * adapter's page titles. The toolbar's back arrow behaves like the system back button.
 */
package com.lantarel.smarterp.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.fragments.MissedLeadMgr_fragment;
import com.lantarel.smarterp.fragments.RecentleadMgr_fragment;
import com.lantarel.smarterp.fragments.ViewAllLeadMgr_fragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/** A reportee's leads (extra UserId) for the manager: tabs of recent, all and missed leads. */
public class LeadsMgrActivity extends AppCompatActivity {
    Toolbar toolbar;
    String ReportingUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leads_mgr_activity);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));

        TextView mytext = (TextView) toolbar.findViewById(R.id.appBar_title);
        mytext.setText("Leads");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Stays null when there are no extras, and the null is passed on to every fragment.
            ReportingUserId = extras.getString("UserId");
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_leads);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of the addFrag calls sets the tab order and positions: 0 is Recent, 1 is All
        // and 2 is Missed.
        adapter.addFrag(new RecentleadMgr_fragment(ReportingUserId), "Recent");
        adapter.addFrag(new ViewAllLeadMgr_fragment(ReportingUserId), "All");
        adapter.addFrag(new MissedLeadMgr_fragment(ReportingUserId), "Missed");
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_leads);
        tabLayout.setupWithViewPager(viewPager);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Keeps fragments and titles in two lists whose indexes match, so position n gives both the
     * page and its tab label. Every addFrag call has to happen before setAdapter, because the
     * pager reads getCount when it is bound.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}

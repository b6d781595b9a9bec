/*
 * Presents three tabbed lists of a reportee's opportunities. onCreate reads the reportee id from
 * the "UserId" extra and builds each tab's fragment with that id. It registers the fragments with
 * a ViewPagerAdapter and links a TabLayout, so the pager's titles become tab labels. It extends
 * AppCompatActivity directly and makes no connection check itself.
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
import com.lantarel.smarterp.fragments.Opportunity_All_Mgr_fragment;
import com.lantarel.smarterp.fragments.Opportunity_Overdue_Mgr_fragment;
import com.lantarel.smarterp.fragments.PipelinedMgr_fragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/** A reportee's opportunities (extra UserId) for the manager: tabs of all, overdue and pipelined ones. */
public class OpportunityMgrActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Null when no extras arrive; the fragments then receive null.
     */
    String ReportingUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opportunity_activity);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));

        TextView mytext = (TextView) toolbar.findViewById(R.id.appBar_title);
        mytext.setText("Opportunity");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ReportingUserId = extras.getString("UserId");
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_opportunity);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Tab order is fixed by call order: 0 All, 1 Overdue, 2 Pipeline.
        adapter.addFrag(new Opportunity_All_Mgr_fragment(ReportingUserId), "All");
        adapter.addFrag(new Opportunity_Overdue_Mgr_fragment(ReportingUserId), "Overdue");
        adapter.addFrag(new PipelinedMgr_fragment(ReportingUserId), "Pipeline");
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_opportunity);
        // Reads getPageTitle for each position, so every tab has to be added through addFrag
        // before this call.
        tabLayout.setupWithViewPager(viewPager);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFrag appends to both, so index n of
     * each refers to the same tab.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // The position comes from the pager and stays below getCount.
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

/*
 * Shows one lead passed in through Intent extras: a header with client name, user name, lead date,
 * business amount and a status icon, with two tabs below it. onCreate copies the lead's extras
 * into string fields, builds the tabs from the lead id, client name and subModule, and then fills
 * the header. Tab 0, "Follow Up", is FollowUp_test and tab 1, "Details", is followlead_fragment.
 * Both fragments receive the same argument bundle.
 */
package com.lantarel.smarterp.activities;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.fragments.FollowUp_test;
import com.lantarel.smarterp.fragments.followlead_fragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class RecentLeadDetailView extends AppCompatActivity {
    Toolbar toolbar;
    TextView tv_businessamt, tv_leadstatus, companyname, username_textview, leaddatetxtview;
    ImageView lead_status_icon;

    FrameLayout container;
    /**
     * Filled only from the launching Intent's extras; a missing key, or an Intent with no extras,
     * leaves the field null. Of these fields, the tabs use leadid, clientname and subModule, and
     * the header shows clientname, username, leaddate, businessamt and statusname.
     */
    String leadid, buddyaccompanied, subModule, LeadCompanyname, username, leaddate, proposalDate, employeeCode, clientname, statusname, statusid, phonenumber, email, designation, telephone, leadsourcename, leadsourceid, leadstagename, leadstageid, adrress, area, pincode, cityname, renewaldate, businessamt, currentvendor, remark, company_profile_date, expected_closure_date, assigntoname, assigntoid, industrytypename, industrytypeid, comp_size, website, cityid ;

    private boolean fabExpanded = false;
    private FloatingActionButton fabSettings;
    private LinearLayout layoutFabSave;
    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recentleaddetailview);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        lead_status_icon = (ImageView) findViewById(R.id.lead_stat_icon);
        tv_leadstatus = (TextView) findViewById(R.id.lead_stat_txt);
        tv_businessamt = (TextView) findViewById(R.id.business_amt_txt);
        companyname = (TextView) findViewById(R.id.comp_name);
        username_textview = (TextView) findViewById(R.id.username_textview);
        leaddatetxtview = (TextView) findViewById(R.id.leaddatetxtview);


        layoutFabSave = (LinearLayout) findViewById(R.id.layoutFabSave);

        container = (FrameLayout) findViewById(R.id.fragment_container);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));

        TextView mytext = (TextView) toolbar.findViewById(R.id.appBar_title);
        mytext.setText("Lead Details");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Extras are read under mixed key styles ("Company Name", "EmployeeCode", "assignToName"),
        // and each must match the sender's spelling exactly or the field stays null.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {

            subModule = bundle.getString("subModule");
            LeadCompanyname = bundle.getString("Company Name");
            username = bundle.getString("User Name");
            leaddate = bundle.getString("Lead Date");
            proposalDate = bundle.getString("proposalDate");
            employeeCode = bundle.getString("EmployeeCode");
            clientname = bundle.getString("clientname");
            statusname = bundle.getString("statusname");
            statusid = bundle.getString("statusid");
            phonenumber = bundle.getString("phonenumber");
            email = bundle.getString("email");
            designation = bundle.getString("designation");
            telephone = bundle.getString("telephone");
            leadsourcename = bundle.getString("leadsourcename");
            leadsourceid = bundle.getString("leadsourceid");
            leadstagename = bundle.getString("leadstagename");
            leadstageid = bundle.getString("leadstageid");
            adrress = bundle.getString("adrress");
            area = bundle.getString("area");
            pincode = bundle.getString("pincode");
            cityname = bundle.getString("cityname");
            renewaldate = bundle.getString("renewaldate");
            businessamt = bundle.getString("businessamt");
            buddyaccompanied = bundle.getString("buddyaccompanied");
            currentvendor = bundle.getString("currentvendor");
            remark = bundle.getString("remark");
            company_profile_date = bundle.getString("company_profile_date");
            expected_closure_date = bundle.getString("expected_closure_date");
            // The key is "assignToName" with a capital T and N, unlike the all-lowercase
            // "assigntoid" read below.
            assigntoname = bundle.getString("assignToName");
            assigntoid = bundle.getString("assigntoid");
            leadid = bundle.getString("leadid");
            industrytypename = bundle.getString("industrytypename");
            industrytypeid = bundle.getString("industrytypeid");
            comp_size = bundle.getString("comp_size");
            website = bundle.getString("website");
            cityid = bundle.getString("cityid");
        }

//initialize viewpager
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_leaddetail);
        // setupViewPager reads leadid, clientname and subModule, so it must run after the extras
        // are copied above.
        setupViewPager(viewPager);

        //initialize tablayout
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs_leaddetail);
        // Tab labels come from the adapter's getPageTitle, so the tabs are wired only after
        // setupViewPager has set the adapter.
        tabLayout.setupWithViewPager(viewPager);

        Log.d("currentvendor", currentvendor + "recentleaddetailview");
        Log.d("cityid", cityid + "recentleaddetailview");
        Log.d("Leadstatus", statusname + "Recentleaddetail");
        // The company header shows clientname from the "clientname" extra, not LeadCompanyname
        // from "Company Name".
        companyname.setText(clientname);
        username_textview.setText(username);
        leaddatetxtview.setText(leaddate);
        tv_businessamt.setText(businessamt);

        // Status picks the icon: "Warm" and "Cold" must match exactly, including case, and any
        // other non-null value, such as "Hot" or "warm", gets the hot icon. A null status leaves
        // icon and label as the layout defines them.
        if (statusname != null) {
            if (statusname.equals("Warm")) {
                lead_status_icon.setImageResource(R.drawable.warm_lead1);
                tv_leadstatus.setText(statusname);
            } else if (statusname.equals("Cold")) {
                lead_status_icon.setImageResource(R.drawable.cold_lead);
                tv_leadstatus.setText(statusname);
            } else {
                lead_status_icon.setImageResource(R.drawable.hot_lead);
                tv_leadstatus.setText(statusname);

            }
        }

        // The toolbar's back arrow behaves like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

//setup viewpager
    private void setupViewPager(ViewPager viewPager) {
        // Both fragments get this one Bundle, holding the lead id under "Lead" plus the client
        // name and subModule. Tab order follows the addFrag calls, so Follow Up is position 0 and
        // Details is position 1.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        Bundle bundle = new Bundle();
        bundle.putString("Lead", leadid);
        bundle.putString("clientName", clientname);
        bundle.putString("subModule", subModule);
        followlead_fragment followleadfragment = new followlead_fragment();
        followleadfragment.setArguments(bundle);
        FollowUp_test followUp = new FollowUp_test();
        followUp.setArguments(bundle);
        adapter.addFrag(followUp, "Follow Up");
        adapter.addFrag(followleadfragment,"Details");

        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists filled only through addFrag, so index i of
     * one always matches index i of the other. The pager asks getItem for the fragment at a
     * position and getPageTitle for its tab label.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        //fragment list
        private final List<Fragment> mFragmentList = new ArrayList<>();
        //title list
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // A position is valid only below getCount, which the pager uses to stay in range.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        //add fragment to list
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

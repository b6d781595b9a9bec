/*
 * Shows one opportunity's details from string extras on the launching intent. onCreate copies
 * every extra into a field, fills the header views and builds a two-tab pager. Both tabs receive
 * the same argument bundle, built from those fields. The edit menu action sends most of the fields
 * on to EditLeadActivity under its own key names. The screen also finishes itself when a
 * "Finish_OpportunityDetail" broadcast arrives; the receiver registered in onCreate is released in
 * onDestroy, so the two calls must stay paired.
 */
package com.lantarel.smarterp.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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
import com.lantarel.smarterp.util.Constant;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class OpportunityDetailView extends AppCompatActivity {
    // Views
    Toolbar toolbar;
    FrameLayout container;
    FloatingActionButton fab;
    TextView companyname, leaddatetxtview, tv_businessamt, lead_stat_txt, username_textview;
    BroadcastReceiver receiver;
    ImageView lead_status_icon;

    // Variables
    String clientname, businessamt, createdat, leaddate, leadstatusid, leadstatusname, leadsourceid, leadsourcename, statusid, statusname, compid, leadid, cityname, cityid,
            LeadCompanyname, leadstageid, leadstagename, email, telephone, industrytypename, designation, phonenumber, employeeCode, adrress, assigntoid, userId, currentvendor, buddyaccompanied, assignToName, cityName,
            area, industrytypeid, remark, renewaldate, comp_size, leadamt, createdby, modifiedby, modifiedat, proposaldate, website, pincode, expected_closure_date, company_profile_date, opportunityvalue, opportunityname, username;

    /**
     * Raw "isOpportunity" extra; it is not read here and is only passed on as "isopportunity" when
     * the edit screen is opened.
     */
    String issopp;

    private FloatingActionButton fabSettings;
    private LinearLayout layoutFabSave;
    /**
     * Records whether the FAB sub-menu is open; openSubMenusFab and closeSubMenusFab set it
     * together with the icon and the layout visibility.
     */
    private boolean fabExpanded = false;

    /**
     * The suppression covers Resources.getDrawable(int), used below for the navigation icon.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recentleaddetailview);

        // region Finding Views by ID
        toolbar = findViewById(R.id.app_bar);
        // Must run before getSupportActionBar(); until then it returns null and the title and
        // up-arrow settings below would be skipped.
        setSupportActionBar(toolbar);
        tv_businessamt = findViewById(R.id.business_amt_txt);
        companyname = findViewById(R.id.comp_name);
        username_textview = findViewById(R.id.username_textview);
        leaddatetxtview = findViewById(R.id.leaddatetxtview);
        layoutFabSave = findViewById(R.id.layoutFabSave);
        container = findViewById(R.id.fragment_container);
        lead_stat_txt = findViewById(R.id.lead_stat_txt);
        lead_status_icon = findViewById(R.id.lead_stat_icon);
        // endregion

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));

        TextView mTitle = toolbar.findViewById(R.id.appBar_title);
        mTitle.setText("Opportunity Details");
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older devices keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        Bundle extras = getIntent().getExtras();
        // With no extras every field stays null, and the TextViews below show empty text.
        if (extras != null) {
            // The "contactNo" extra is stored here and sent to the edit screen under "Company
            // Name".
            LeadCompanyname = extras.getString("contactNo");
            clientname = extras.getString("clientName");
            leadamt = extras.getString("businessAmount");
            leadstagename = extras.getString("leadStageName");
            createdat = extras.getString("createdAt");
            area = extras.getString("area");
            // data from intent for lead & company details fetcing
            employeeCode = extras.getString("EmployeeCode");
            leadid = extras.getString("leadId");
            compid = extras.getString("compId");
            userId = extras.getString("userId");
            leadsourceid = extras.getString("leadSourceId");
            leadstatusid = extras.getString("leadStatusId");
            cityname = extras.getString("cityname");
            leadstageid = extras.getString("leadStageId");
            industrytypeid = extras.getString("industryTypeId");
            industrytypename = extras.getString("industryName");
            designation = extras.getString("designation");
            email = extras.getString("email");
            phonenumber = extras.getString("mobile");
            telephone = extras.getString("telephone");
            adrress = extras.getString("address");
            pincode = extras.getString("pincode");
            // String concatenation turns a missing pincode into "nullopp" in the log rather than
            // throwing.
            Log.d("pincode_opp", pincode + "opp");
            cityid = extras.getString("cityId");
            cityName = extras.getString("cityName");
            // The key is spelled "assingTo" and must match the spelling the sender uses.
            assignToName = extras.getString("assingTo");
            buddyaccompanied = extras.getString("buddyAccompanied");
            currentvendor = extras.getString("currentVendor");
            comp_size = extras.getString("companySize");
            remark = extras.getString("remark");
            website = extras.getString("website");
            renewaldate = extras.getString("renewalDate");
            proposaldate = extras.getString("proposalDate");
            expected_closure_date = extras.getString("expectedClosureDate");
            company_profile_date = extras.getString("companyProfileDate");
            createdby = extras.getString("createdBy");
            modifiedat = extras.getString("modifiedAt");
            modifiedby = extras.getString("modifiedBy");
            opportunityvalue = extras.getString("opportunityValue");
            opportunityname = extras.getString("opportunityName");
            issopp = extras.getString("isOpportunity");
            leadsourcename = extras.getString("leadSourceName");
            statusname = extras.getString("leadStatusName");
            username = extras.getString("UserName");

        }

        // Set ViewPager
        ViewPager viewPager = findViewById(R.id.viewpager_leaddetail);
        // This has to come after the extras are read, because the fragment arguments are built
        // from these fields.
        setupViewPager(viewPager);

        // Give the TabLayout the ViewPager
        TabLayout tabLayout = findViewById(R.id.tabs_leaddetail);
        // Tab labels come from ViewPagerAdapter.getPageTitle, in the order the fragments were
        // added.
        tabLayout.setupWithViewPager(viewPager);


        Log.d("currentvendor", currentvendor + "recentleaddetailview");
        Log.d("cityid", cityid + "recentleaddetailview");

        companyname.setText(clientname);
        username_textview.setText(username);
        leaddatetxtview.setText(createdat);
        tv_businessamt.setText(leadamt);
        // The match is exact and case-sensitive: "Warm" gets the warm icon, "Cold" gets the cold
        // icon, and any other value (for example "Hot" or "warm") gets the hot icon. A null status
        // leaves the layout's defaults.
        if (statusname != null) {
            if (statusname.equals("Warm")) {
                lead_status_icon.setImageResource(R.drawable.warm_lead1);
                lead_stat_txt.setText(statusname);
            } else if (statusname.equals("Cold")) {
                lead_status_icon.setImageResource(R.drawable.cold_lead);
                lead_stat_txt.setText(statusname);
            } else {
                lead_status_icon.setImageResource(R.drawable.hot_lead);
                lead_stat_txt.setText(statusname);
            }
        }


        // Closes this screen when the "Finish_OpportunityDetail" broadcast arrives
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Finish current activity and pull up the previous one.
                finish();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("Finish_OpportunityDetail");
        // A receiver registered here must be unregistered in onDestroy, or it outlives the
        // activity.
        registerReceiver(receiver, filter);
    }

    /**
     * Builds one Bundle and hands it to both fragments. The lead id goes in under "Lead", the
     * stage name under "opportunityStageName", and "Module" is always "Opportunity".
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        Bundle args1 = new Bundle();
        args1.putString("Lead", leadid);
        args1.putString("clientName", clientname);
        args1.putString("Module", "Opportunity");
        args1.putString("opportunityName", opportunityname);
        args1.putString("opportunityValue", opportunityvalue);
        args1.putString("opportunityStageName", leadstagename);
        args1.putString("expected_closure_date", expected_closure_date);

        followlead_fragment fragment2 = new followlead_fragment();
        fragment2.setArguments(args1);

        FollowUp_test followUp2 = new FollowUp_test();
        followUp2.setArguments(args1);
        // Insertion order sets the tab positions: 0 is "Follow Up" and 1 is "Details".
        adapter.addFrag(followUp2, "Follow Up");
        adapter.addFrag(fragment2, "Details");

        // All pages are added before the adapter is attached, so the pager reads the full count of
        // two on first layout.
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and their titles in two parallel lists; index i in one list always pairs
     * with index i in the other, because addFrag is the only place that appends.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0..getCount()-1 throws IndexOutOfBoundsException from the list.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends to both lists in the same call so their indexes stay aligned.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recentview_opportunity, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the edit item is handled here; any other id falls through to the superclass below.
        if (id == R.id.recent_leadedit) {
            try {
                Intent in = new Intent(getApplicationContext(), EditLeadActivity.class);
                in.putExtra("Opportunity", "Opportunity");
                // Field-to-key mapping for the edit screen; several keys differ from the incoming
                // ones (for example "leadStatusId" arrives and goes out as "statusid").
                in.putExtra("Company Name", LeadCompanyname);

                in.putExtra("Lead Date", createdat);
                in.putExtra("clientname", clientname);
                in.putExtra("statusname", statusname);
                in.putExtra("statusid", leadstatusid);
                in.putExtra("phonenumber", phonenumber);
                in.putExtra("email", email);
                in.putExtra("designation", designation);
                in.putExtra("telephone", telephone);
                in.putExtra("leadsourcename", leadsourcename);
                in.putExtra("leadsourceid", leadsourceid);
                in.putExtra("EmployeeCode", employeeCode);
                in.putExtra("leadstagename", leadstagename);
                in.putExtra("leadstageid", leadstageid);
                in.putExtra("adrress", adrress);
                in.putExtra("area", area);
                in.putExtra("pincode", pincode);
                in.putExtra("cityname", cityname);
                in.putExtra("renewaldate", renewaldate);
                in.putExtra("businessamt", leadamt);
                in.putExtra("buddyaccompanied", buddyaccompanied);
                in.putExtra("currentvendor", currentvendor);
                in.putExtra("remark", remark);
                in.putExtra("company_profile_date", company_profile_date);
                in.putExtra("expected_closure_date", expected_closure_date);
                in.putExtra("proposalDate", proposaldate);
                in.putExtra("assignToName", assignToName);
                in.putExtra("assigntoid", assigntoid);
                in.putExtra("leadid", leadid);
                in.putExtra("industrytypename", industrytypename);
                in.putExtra("industrytypeid", industrytypeid);
                in.putExtra("comp_size", comp_size);
                in.putExtra("website", website);
                in.putExtra("cityid", cityid);
                in.putExtra("opportunity_value", opportunityvalue);
                in.putExtra("opportunity_name", opportunityname);
                in.putExtra("isopportunity", issopp);
                // Static value set before startActivity, so it is already in place by the time the
                // next screen starts.
                Constant.EditTaskID = "edit";
                startActivity(in);
                // Applies the slide animation to the transition that startActivity just began.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The edit item counts as handled even if building or starting the intent threw, since
            // the exception is only printed.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the save layout with INVISIBLE, which keeps its space in the layout, restores the add
     * icon and clears fabExpanded.
     */
    private void closeSubMenusFab() {
        layoutFabSave.setVisibility(View.INVISIBLE);
        fabSettings.setImageResource(R.drawable.ic_add_white_44dp);
        fabExpanded = false;
    }

    /**
     * Reverse of closeSubMenusFab: shows the save layout, switches to the close icon and sets
     * fabExpanded.
     */
    private void openSubMenusFab() {

        layoutFabSave.setVisibility(View.VISIBLE);
        //Change settings icon to 'X' icon
        fabSettings.setImageResource(R.drawable.ic_close_white_24dp);
        fabExpanded = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate; after this the "Finish_OpportunityDetail"
        // broadcast no longer reaches this activity.
        unregisterReceiver(receiver);
    }
}

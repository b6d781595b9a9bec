/*
 * Builds a read-only detail screen for one lead or opportunity from values kept on the device.
 * onCreateView inflates the layout and binds its views. It then reads the lead id and the module
 * flags from the fragment arguments and loads rows from the opportunity table or the lead table.
 * It copies each field into a TextView, showing "-" as a placeholder. For opportunities it also
 * fills and reveals a follow-up card. Two click listeners let the business-details section and the
 * follow-up section expand and collapse.
 */
package com.lantarel.smarterp.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.databases.LeadDataOfflineDatabase;
import com.lantarel.smarterp.databases.MissedLeadDataOfflineDatabase;
import com.lantarel.smarterp.databases.OpportunityDataOfflineDatabase;
import com.lantarel.smarterp.models.LeadDetailDBModel;
import com.lantarel.smarterp.models.OppDetailDBModel;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

import java.util.ArrayList;

/**
 * Fragment showing one lead's contact, business and status details. All work happens while its
 * view is created, so the shown data is fixed until the view is rebuilt.
 */
public class followlead_fragment extends Fragment {
    /**
     * subModule, Module, opportunityName, opportunityStage and expected_closure_date come from the
     * arguments bundle and are "" whenever a bundle exists. opportunityValue is read from the
     * opportunity row instead, and is shown later in the follow-up card.
     */
    String LeadId, subModule, Module, opportunityName, opportunityStage, opportunityValue, expected_closure_date;
    BarChart barChart;

    BarDataSet barDataSet;
    ArrayList barEntries;//Co-ordinates for the plot
    BarData barData;

    /**
     * Containers toggled by the click listeners. linear_closure_date is shown for opportunities
     * and hidden for ordinary leads.
     */
    LinearLayout linear_business_details, linear_followUp_container, linear_closure_date;
    TextView tv_contct_name, tv_mob, tv_tel, tv_email, tv_add, tv_city, tv_pin, tv_websit, tv_area, tv_lead_stage,
            tv_lead_status, tv_company_size, tv_current_vendor, tv_remarks, tv_profileDate, tv_proposalDate,
            tv_closureDate, tv_assignedTo, tv_business_details_heading, tv_followup_opportunity_name, tv_followup_opportunity_value,
            tv_followup_opportunity_stage, tv_followup_opportunity_closure_date, opportunity_title, tv_businessamt;
    /**
     * Clickable cards whose taps expand or collapse the matching LinearLayout sections.
     */
    CardView cardView_business_details, card_followUp;
    RecyclerView rv_myFollowups;
    EditText etSearch;
    TextView tv_buddy;
    ScrollView scrollView;
    /**
     * Local databases, created in onCreateView with the hosting activity as context. Each is
     * opened just before it is queried.
     */
    LeadDataOfflineDatabase leadDataOfflineDatabase;
    OpportunityDataOfflineDatabase opportunityDataOfflineDatabase;
    MissedLeadDataOfflineDatabase missedLeadDataOfflineDatabase;
    /**
     * The lists queried in onCreateView are locals with the same name and shadow this field, so
     * this list stays as the empty list created there.
     */
    ArrayList<String> leadData;

    /**
     * Only defers to the base class. Arguments are read in onCreateView instead, so they are
     * applied each time the view is rebuilt.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host adds the returned view to the container
        // itself.
        final View view = inflater.inflate(R.layout.followlead_second, container, false);
        tv_contct_name = (TextView) view.findViewById(R.id.tv_contct_name);
        tv_mob = (TextView) view.findViewById(R.id.tv_mob);
        tv_tel = (TextView) view.findViewById(R.id.tv_tel);
        tv_email = (TextView) view.findViewById(R.id.tv_email);
        tv_add = (TextView) view.findViewById(R.id.tv_add);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        tv_pin = (TextView) view.findViewById(R.id.tv_pin);
        tv_websit = (TextView) view.findViewById(R.id.tv_websit);
        tv_area = (TextView) view.findViewById(R.id.tv_area);
        tv_lead_stage = (TextView) view.findViewById(R.id.tv_lead_Stage);
        tv_lead_status = (TextView) view.findViewById(R.id.tv_lead_Status);
        tv_company_size = (TextView) view.findViewById(R.id.tv_company_size);
        tv_current_vendor = (TextView) view.findViewById(R.id.tv_current_vendor);
        tv_remarks = (TextView) view.findViewById(R.id.tv_lead_remarks);
        tv_profileDate = (TextView) view.findViewById(R.id.tv_lead_profile_date);
        tv_proposalDate = (TextView) view.findViewById(R.id.tv_lead_proposal_date);
        tv_closureDate = (TextView) view.findViewById(R.id.tv_lead_closure_date);
        tv_assignedTo = (TextView) view.findViewById(R.id.tv_lead_Assigned_to);
        tv_business_details_heading = (TextView) view.findViewById(R.id.tv_business_details);
        cardView_business_details = (CardView) view.findViewById(R.id.card_business_details);
        linear_business_details = (LinearLayout) view.findViewById(R.id.linear_business_details);

        tv_followup_opportunity_name = (TextView) view.findViewById(R.id.tv_followup_opportunity_name);
        tv_followup_opportunity_value = (TextView) view.findViewById(R.id.tv_followup_opportunity_value);
        tv_followup_opportunity_stage = (TextView) view.findViewById(R.id.tv_followup_opportunity_stage);
        tv_followup_opportunity_closure_date = (TextView) view.findViewById(R.id.tv_followup_opportunity_closure_date);

        card_followUp = (CardView) view.findViewById(R.id.followup_details_cardview);
        linear_followUp_container = (LinearLayout) view.findViewById(R.id.linear_followup_view_container);
        opportunity_title = (TextView) view.findViewById(R.id.tv_opportunity_title);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_lead_details);
        linear_closure_date = (LinearLayout) view.findViewById(R.id.linear_closure_date);

        // New database helpers are made on every view creation, using getActivity(), so the
        // fragment must be attached when this runs.
        leadDataOfflineDatabase = new LeadDataOfflineDatabase(getActivity());
        opportunityDataOfflineDatabase = new OpportunityDataOfflineDatabase(getActivity());
        missedLeadDataOfflineDatabase = new MissedLeadDataOfflineDatabase(getActivity());
        leadData = new ArrayList<String>();

        String leadId;
        // With no bundle at all, leadId becomes null and Module stays null. Both later checks
        // handle these null values.
        if (getArguments() != null) {
            // Missing keys fall back to "", so with a bundle present, Module.equals and
            // subModule.equals below cannot throw on a null.
            leadId = getArguments().getString("Lead", "");
            subModule = getArguments().getString("subModule", "");
            Module = getArguments().getString("Module", "");
            opportunityName = getArguments().getString("opportunityName", "");
            opportunityStage = getArguments().getString("opportunityStageName", "");
            expected_closure_date = getArguments().getString("expected_closure_date", "");
        } else {
            leadId = null;
        }
        /*load the details from the opportunity or lead database depending on the module*/
        if (leadId != null && !leadId.equals("")) {
            Log.i("followleadFrag", " LeadId " + leadId);
            // Module is tested before subModule, so a record with Module "Opportunity" and
            // subModule "Missed" takes this opportunity branch.
            if (Module.equals("Opportunity")) {
                // Opportunities have an expected closure date, so its row is made visible here.
                if (linear_closure_date.getVisibility() == View.GONE) {
                    linear_closure_date.setVisibility(View.VISIBLE);
                }
                // open() is called before the query, since the helper reads from its opened
                // database.
                opportunityDataOfflineDatabase.open();
                // Looks up opportunity rows by lead id. The result is a local list of
                // OppDetailDBModel, separate from the field of the same name.
                ArrayList<OppDetailDBModel> leadData = opportunityDataOfflineDatabase.getOppDetailsFromLeadID(leadId);
                // An empty result leaves every TextView unchanged. Nothing tells the user that no
                // row was found.
                if (leadData.size() > 0) {
                    Log.i("Fragment ", " Lead Data" + leadData);
                    // Every row writes into the same views, so with several matches the last row's
                    // values are what stay on screen. For example, with two rows the second row's
                    // phone replaces the first.
                    for (int i = 0; i < leadData.size(); i++) {
                        String contact = leadData.get(i).getdbcontactName();
                        // Any text containing the substring "null" becomes "-". So "null" shows as
                        // "-", and so would "Nullah" only if the case matched exactly. A real Java
                        // null skips the replacement and goes straight to setText.
                        if (contact != null && contact.contains("null"))
                            contact = "-";
                        tv_contct_name.setText(contact);

                        String phone = leadData.get(i).getdbphone();
                        if (phone != null && phone.contains("null"))
                            phone = "-";
                        tv_mob.setText(phone);

                        String telephone = leadData.get(i).getdbtelephone();
                        if (telephone != null && telephone.contains("null"))
                            telephone = "-";
                        tv_tel.setText(telephone);

                        String email = leadData.get(i).getdbemail();
                        if (email != null && email.contains("null"))
                            email = "-";
                        tv_email.setText(email);

                        String address = leadData.get(i).getdbaddress();
                        if (address != null && address.contains("null"))
                            address = "-";
                        tv_add.setText(address);

                        String area = leadData.get(i).getdbarea();
                        if (area != null && area.contains("null"))
                            area = "-";
                        tv_area.setText(area);

                        String city = leadData.get(i).getdbcityvalue();
                        if (city != null && city.contains("null"))
                            city = "-";
                        tv_city.setText(city);

                        String pin = leadData.get(i).getdbpincode();
                        if (pin != null && pin.contains("null"))
                            pin = "-";
                        tv_pin.setText(pin);

                        String website = leadData.get(i).getdbwebsite();
                        if (website != null && website.contains("null"))
                            website = "-";
                        tv_websit.setText(website);

                        String leadstage = leadData.get(i).getdbleadstagevalue();
                        if (leadstage != null && leadstage.contains("null"))
                            leadstage = "-";
                        tv_lead_stage.setText(leadstage);

                        String leadstatus = leadData.get(i).getdbleadstatusvalue();
                        if (leadstatus != null && leadstatus.contains("null"))
                            leadstatus = "-";
                        tv_lead_status.setText(leadstatus);

                        // Company size codes map to labels. "1" gives Small and "2" gives Medium.
                        // Every other non-null value without "null", such as "3" or "", gives
                        // Large. A null value or one containing "null" shows "-".
                        String companysize = leadData.get(i).getdbcompanySize();
                        if (companysize != null && !companysize.contains("null")) {
                            if (companysize.equals("1")) {
                                tv_company_size.setText("Small");
                            } else if (companysize.equals("2")) {
                                tv_company_size.setText("Medium");
                            } else tv_company_size.setText("Large");
                        } else tv_company_size.setText("-");

                        // The business amount goes into the field, not onto a view. It appears
                        // only in the follow-up card filled after loading. If the query returned
                        // no rows, it stays null.
                        opportunityValue = leadData.get(i).getdbbusinessAmount();
                        if (opportunityValue != null && opportunityValue.contains("null"))
                            opportunityValue = "-";

                        String currentVendor = leadData.get(i).getdbcurrentVendor();
                        if (currentVendor != null && currentVendor.contains("null"))
                            currentVendor = "-";
                        tv_current_vendor.setText(currentVendor);

                        String remark = leadData.get(i).getdbremark();
                        if (remark != null && remark.contains("null"))
                            remark = "-";
                        tv_remarks.setText(remark);

                        String profileDate = leadData.get(i).getdbcompanyProfileDate();
                        if (profileDate != null && profileDate.contains("null"))
                            profileDate = "-";
                        tv_profileDate.setText(profileDate);

                        String proposalDate = leadData.get(i).getdbproposalDate();
                        if (proposalDate != null && proposalDate.contains("null"))
                            proposalDate = "-";
                        tv_proposalDate.setText(proposalDate);

                        // Only this opportunity branch fills tv_closureDate. The two lead branches
                        // leave it untouched.
                        String closureDate = leadData.get(i).getdbexpectedClosureDate();
                        if (closureDate != null && closureDate.contains("null"))
                            closureDate = "-";
                        tv_closureDate.setText(closureDate);

                        // The assigned-to value is shown as stored, an id, with no lookup of a
                        // name.
                        String leadassigned = leadData.get(i).getdbleadAssignedToid();
                        if (leadassigned != null && leadassigned.contains("null"))
                            leadassigned = "-";
                        tv_assignedTo.setText(leadassigned);
                    }
                }
            } else if (subModule.equals("Missed")) {

                leadDataOfflineDatabase.open();
                // Same lead-table lookup as the default branch, giving a local list of
                // LeadDetailDBModel rows.
                ArrayList<LeadDetailDBModel> leadData = leadDataOfflineDatabase.getLeadDetailsFromLeadID(leadId);
                if (leadData.size() > 0) {
                    Log.i("Fragment ", " Lead Data" + leadData);
                    // As above, the last matching row determines what stays displayed.
                    for (int i = 0; i < leadData.size(); i++) {
                        String contact = leadData.get(i).getdbcontactName();
                        if (contact != null && contact.contains("null"))
                            contact = "-";
                        tv_contct_name.setText(contact);

                        String phone = leadData.get(i).getdbphone();
                        if (phone != null && phone.contains("null"))
                            phone = "-";
                        tv_mob.setText(phone);

                        String telephone = leadData.get(i).getdbtelephone();
                        if (telephone != null && telephone.contains("null"))
                            telephone = "-";
                        tv_tel.setText(telephone);

                        String email = leadData.get(i).getdbemail();
                        if (email != null && email.contains("null"))
                            email = "-";
                        tv_email.setText(email);

                        String address = leadData.get(i).getdbaddress();
                        if (address != null && address.contains("null"))
                            address = "-";
                        tv_add.setText(address);

                        String area = leadData.get(i).getdbarea();
                        if (area != null && area.contains("null"))
                            area = "-";
                        tv_area.setText(area);

                        String city = leadData.get(i).getdbcityvalue();
                        if (city != null && city.contains("null"))
                            city = "-";
                        tv_city.setText(city);

                        String pin = leadData.get(i).getdbpincode();
                        if (pin != null && pin.contains("null"))
                            pin = "-";
                        tv_pin.setText(pin);

                        String website = leadData.get(i).getdbwebsite();
                        if (website != null && website.contains("null"))
                            website = "-";
                        tv_websit.setText(website);

                        String leadstage = leadData.get(i).getdbleadstagevalue();
                        if (leadstage != null && leadstage.contains("null"))
                            leadstage = "-";
                        tv_lead_stage.setText(leadstage);

                        String leadstatus = leadData.get(i).getdbleadstatusvalue();
                        if (leadstatus != null && leadstatus.contains("null"))
                            leadstatus = "-";
                        tv_lead_status.setText(leadstatus);

                        // Same size-code mapping as the opportunity branch: "1" gives Small, "2"
                        // gives Medium, any other readable value gives Large.
                        String companysize = leadData.get(i).getdbcompanySize();
                        if (companysize != null && !companysize.contains("null")) {
                            if (companysize.equals("1")) {
                                tv_company_size.setText("Small");
                            } else if (companysize.equals("2")) {
                                tv_company_size.setText("Medium");
                            } else tv_company_size.setText("Large");
                        } else tv_company_size.setText("-");

                        String currentVendor = leadData.get(i).getdbcurrentVendor();
                        if (currentVendor != null && currentVendor.contains("null"))
                            currentVendor = "-";
                        tv_current_vendor.setText(currentVendor);

                        String remark = leadData.get(i).getdbremark();
                        if (remark != null && remark.contains("null"))
                            remark = "-";
                        tv_remarks.setText(remark);

                        String profileDate = leadData.get(i).getdbcompanyProfileDate();
                        if (profileDate != null && profileDate.contains("null"))
                            profileDate = "-";
                        tv_profileDate.setText(profileDate);

                        String proposalDate = leadData.get(i).getdbproposalDate();
                        if (proposalDate != null && proposalDate.contains("null"))
                            proposalDate = "-";
                        tv_proposalDate.setText(proposalDate);


                        String leadassigned = leadData.get(i).getdbleadAssignedToid();
                        if (leadassigned != null && leadassigned.contains("null"))
                            leadassigned = "-";
                        tv_assignedTo.setText(leadassigned);
                    }
                }
            } else {
                // Ordinary leads have no expected closure date, so that row is hidden.
                if (linear_closure_date.getVisibility() == View.VISIBLE) {
                    linear_closure_date.setVisibility(View.GONE);
                }
                leadDataOfflineDatabase.open();
                // Reads lead rows by id from the same table the Missed branch uses.
                ArrayList<LeadDetailDBModel> leadData = leadDataOfflineDatabase.getLeadDetailsFromLeadID(leadId);
                if (leadData.size() > 0) {
                    Log.i("Fragment ", " Lead Data" + leadData);
                    // Overwrites the views once per row, so only the final row's values remain.
                    for (int i = 0; i < leadData.size(); i++) {
                        String contact = leadData.get(i).getdbcontactName();
                        if (contact != null && contact.contains("null"))
                            contact = "-";
                        tv_contct_name.setText(contact);

                        String phone = leadData.get(i).getdbphone();
                        if (phone != null && phone.contains("null"))
                            phone = "-";
                        tv_mob.setText(phone);

                        String telephone = leadData.get(i).getdbtelephone();
                        if (telephone != null && telephone.contains("null"))
                            telephone = "-";
                        tv_tel.setText(telephone);

                        String email = leadData.get(i).getdbemail();
                        if (email != null && email.contains("null"))
                            email = "-";
                        tv_email.setText(email);

                        String address = leadData.get(i).getdbaddress();
                        if (address != null && address.contains("null"))
                            address = "-";
                        tv_add.setText(address);

                        String area = leadData.get(i).getdbarea();
                        if (area != null && area.contains("null"))
                            area = "-";
                        tv_area.setText(area);

                        String city = leadData.get(i).getdbcityvalue();
                        if (city != null && city.contains("null"))
                            city = "-";
                        tv_city.setText(city);

                        String pin = leadData.get(i).getdbpincode();
                        if (pin != null && pin.contains("null"))
                            pin = "-";
                        tv_pin.setText(pin);

                        String website = leadData.get(i).getdbwebsite();
                        if (website != null && website.contains("null"))
                            website = "-";
                        tv_websit.setText(website);

                        String leadstage = leadData.get(i).getdbleadstagevalue();
                        if (leadstage != null && leadstage.contains("null"))
                            leadstage = "-";
                        tv_lead_stage.setText(leadstage);

                        String leadstatus = leadData.get(i).getdbleadstatusvalue();
                        if (leadstatus != null && leadstatus.contains("null"))
                            leadstatus = "-";
                        tv_lead_status.setText(leadstatus);

                        // A null size or one containing "null" shows "-". Any code other than "1"
                        // or "2" is shown as Large.
                        String companysize = leadData.get(i).getdbcompanySize();
                        if (companysize != null && !companysize.contains("null")) {
                            if (companysize.equals("1")) {
                                tv_company_size.setText("Small");
                            } else if (companysize.equals("2")) {
                                tv_company_size.setText("Medium");
                            } else tv_company_size.setText("Large");
                        } else tv_company_size.setText("-");

                        String currentVendor = leadData.get(i).getdbcurrentVendor();
                        if (currentVendor != null && currentVendor.contains("null"))
                            currentVendor = "-";
                        tv_current_vendor.setText(currentVendor);

                        String remark = leadData.get(i).getdbremark();
                        if (remark != null && remark.contains("null"))
                            remark = "-";
                        tv_remarks.setText(remark);

                        String profileDate = leadData.get(i).getdbcompanyProfileDate();
                        if (profileDate != null && profileDate.contains("null"))
                            profileDate = "-";
                        tv_profileDate.setText(profileDate);

                        String proposalDate = leadData.get(i).getdbproposalDate();
                        if (proposalDate != null && proposalDate.contains("null"))
                            proposalDate = "-";
                        tv_proposalDate.setText(proposalDate);

                        // As in the other branches, the assigned-to id is displayed without
                        // translation.
                        String leadassigned = leadData.get(i).getdbleadAssignedToid();
                        if (leadassigned != null && leadassigned.contains("null"))
                            leadassigned = "-";
                        tv_assignedTo.setText(leadassigned);
                    }
                }
            }
        }

        /***displaying followups for the lead*/
        if (Module != null && Module.equals("Opportunity")) {
            // Name, stage and closure date come straight from the arguments. They are shown
            // without the "null" placeholder rule used for database fields.
            tv_followup_opportunity_name.setText(opportunityName);
            // Holds the amount read during loading. It is null here when the lead id was empty or
            // no opportunity row matched.
            tv_followup_opportunity_value.setText(opportunityValue);
            tv_followup_opportunity_stage.setText(opportunityStage);
            tv_followup_opportunity_closure_date.setText(expected_closure_date);

            // The follow-up card is revealed only for opportunities. Otherwise its visibility
            // stays as the layout defines it.
            card_followUp.setVisibility(View.VISIBLE);
        }


        // Toggles the business-details section on each tap. GONE becomes VISIBLE and any other
        // state becomes GONE, so an INVISIBLE section would be collapsed first.
        cardView_business_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linear_business_details.getVisibility() == View.GONE) {
                    linear_business_details.setVisibility(View.VISIBLE);
                    // The fourth position of the drawable triple is the right-hand slot. The icon
                    // follows the code's pairing: expand_more while open, expand_less while
                    // closed.
                    tv_business_details_heading.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_black_24dp, 0);
                    // The scroll is posted to the view's queue instead of being called directly.
                    // It then runs after the visibility change has been handled, so fullScroll can
                    // reach the bottom of the taller content.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });

                } else {
                    // Collapsing does not scroll. The ScrollView keeps its position, adjusted to
                    // the shorter content.
                    linear_business_details.setVisibility(View.GONE);
                    tv_business_details_heading.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_less_black_24dp, 0);
                }
            }
        });

        // Toggles the follow-up section in the same way as the business-details card. This only
        // matters when the card is visible, which happens for opportunities.
        card_followUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                {
                    // A section that starts GONE expands on the first tap. Any other starting
                    // state collapses it first.
                    if (linear_followUp_container.getVisibility() == View.GONE) {

                        linear_followUp_container.setVisibility(View.VISIBLE);
                        opportunity_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_more_black_24dp, 0);

                        // The scroll is queued for the same reason as above, so scrolling happens
                        // against the expanded follow-up container's height.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });

                    } else {
                        linear_followUp_container.setVisibility(View.GONE);
                        opportunity_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_expand_less_black_24dp, 0);
                    }
                }
            }
        });
        // Returns the fully bound view. Its data is not refreshed until onCreateView runs again.
        return view;
    }
}

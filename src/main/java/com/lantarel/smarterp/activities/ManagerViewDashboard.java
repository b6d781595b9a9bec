/*
 * Shows a manager's dashboard of feature cards, each of which opens a per-employee list screen for
 * one module. onCreate sets up the toolbar and loads the assigned module names once from shared
 * preferences as a JSON string list into moduleList. setColorToNotAssignedModule then greys out
 * and relabels each card whose module is missing. Each card's click listener checks the same list
 * before starting its screen or showing a "not assigned" toast. moduleList is the state that both
 * the styling and the click gating read, so it has to be filled before either runs. The team map
 * card opens whatever the module list holds.
 */
package com.lantarel.smarterp.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.lantarel.smarterp.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ManagerViewDashboard extends AppCompatActivity {
    GridLayout gridLayout;
    Toolbar toolbar;
    /**
     * Card views looked up in onCreate; each one that gets a listener there is tied to one module
     * name string checked against moduleList on click.
     */
    CardView attendance_card,lead_cardview,recruitment_card,checkin_cardview,visitor_cardview,sitevisit_card,teamview_card,card_lead;
    /**
     * Module names assigned to this user, read from the "ModuleList" preference; empty when
     * nothing is stored, which makes every gated card behave as not assigned.
     */
    ArrayList<String> moduleList;

    /**
     * Label views inside the module cards; setColorToNotAssignedModule overwrites their text with
     * either the module title or the not-assigned message.
     */
    TextView tv_markDutyMgr, tv_FieldReportingMgr, tv_siteReportingMgr, tv_recruitmentMgr, tv_visitorMgr, tv_leadManagementMgr, tv_teamViewMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first, because every findViewById below returns views from
        // it.
        setContentView(R.layout.activity_manager_view_dashboard);


        toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);

        // getSupportActionBar can be null if the theme provides no action bar, so the title, back
        // arrow and status-bar styling are applied only when one exists.
        if (getSupportActionBar() != null) {
            // The built-in title is hidden and the custom appBar_title TextView inside the toolbar
            // shows the screen name instead.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back_black_24dp));
            TextView toolbarText = toolbar.findViewById(R.id.appBar_title);
            toolbarText.setText("Team View");

            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older devices keep
            // the default status bar icons.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        attendance_card = findViewById(R.id.attn_cardview_mgr);
        recruitment_card = findViewById(R.id.recruit_cardview_mgr);
        checkin_cardview = findViewById(R.id.checkin_cardview_mgr);
        visitor_cardview = findViewById(R.id.visitor_cardview_mgr);
        sitevisit_card = findViewById(R.id.site_cardview_mgr);
        teamview_card = findViewById(R.id.team_cardview);
        card_lead = findViewById(R.id.card_lead_mgr);

        // These label lookups must happen before setColorToNotAssignedModule is called, because
        // that method writes to these fields directly.
        tv_markDutyMgr = (TextView)findViewById(R.id.tv_markDutyMgr);
        tv_FieldReportingMgr = (TextView)findViewById(R.id.tv_FieldReportingMgr);
        tv_siteReportingMgr = (TextView)findViewById(R.id.tv_siteReportingMgr);
        tv_recruitmentMgr = (TextView)findViewById(R.id.tv_recruitmentMgr);
        tv_visitorMgr = (TextView)findViewById(R.id.tv_visitorMgr);
        tv_leadManagementMgr = (TextView)findViewById(R.id.tv_leadManagementMgr);

        moduleList = new ArrayList<>();
        SharedPreferences module_shared_pred = getSharedPreferences("ModuleManagement",
                Context.MODE_PRIVATE);
            // getString returns null when the key was never saved, and Gson returns null for a
            // null JSON string, so module_set can be null here. For example, a stored value of
            // ["DutyManagement","Recruitment"] yields those two names.
            ArrayList<String> module_set = new Gson().fromJson(module_shared_pred.getString("ModuleList", null), new TypeToken<ArrayList<String>>() {}.getType());
            // Without this null check, addAll would throw on a first run with no stored modules.
            if(module_set!=null){
                moduleList.addAll(module_set);
            }
            // Runs only after moduleList is filled, so the card styling matches what the click
            // listeners will allow. The list is read once per onCreate, so later preference
            // changes show only when the activity is recreated.
            setColorToNotAssignedModule();


        attendance_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // contains compares exact, case-sensitive strings, so the stored name must
                    // match "DutyManagement" character for character or the card stays locked.
                    if (moduleList.contains("DutyManagement")) {
                        Intent intent = new Intent(ManagerViewDashboard.this, Mgr_EmployeeDutyList.class);
                        ManagerViewDashboard.this.startActivity(intent);
                        // overridePendingTransition must follow startActivity immediately to apply
                        // the slide animation to that transition.
                        ManagerViewDashboard.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    } else {
                        Toast.makeText(ManagerViewDashboard.this,getString(R.string.module_not_assigned_text), Toast.LENGTH_SHORT ).show();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        recruitment_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses the same gate as the other cards: the module name here must match the
                    // one setColorToNotAssignedModule uses for the recruitment card, or the
                    // styling and the click behaviour disagree.
                    if(moduleList.contains("Recruitment")) {
                        Intent intent = new Intent(ManagerViewDashboard.this, Mgr_RecruitedReportingEmployeeList.class);
                        ManagerViewDashboard.this.startActivity(intent);
                        ManagerViewDashboard.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                    else {
                        Toast.makeText(ManagerViewDashboard.this,getString(R.string.module_not_assigned_text), Toast.LENGTH_SHORT ).show();
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        card_lead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Gated on "LeadManagement", the same name that greys the rl_lead_mgr card.
                    if(moduleList.contains("LeadManagement")) {
                        Intent intent = new Intent(ManagerViewDashboard.this, Mgr_EmployeeLeadList.class);
                        ManagerViewDashboard.this.startActivity(intent);
                        ManagerViewDashboard.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                    else{
                        Toast.makeText(ManagerViewDashboard.this,getString(R.string.module_not_assigned_text), Toast.LENGTH_SHORT ).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        sitevisit_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Gated on "SiteReportManagement", matching the site reporting card styling.
                    if(moduleList.contains("SiteReportManagement")) {
                        Intent intent = new Intent(ManagerViewDashboard.this, Mgr_EmployeeSiteVisitList.class);
                        ManagerViewDashboard.this.startActivity(intent);
                        ManagerViewDashboard.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                    else {
                        Toast.makeText(ManagerViewDashboard.this,getString(R.string.module_not_assigned_text), Toast.LENGTH_SHORT ).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        checkin_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The check-in card is gated on "FieldReporting", the same name that controls
                    // the field reporting label.
                    if(moduleList.contains("FieldReporting")) {
                        Intent intent = new Intent(ManagerViewDashboard.this, Mgr_EmployeeCheckinList.class);
                        ManagerViewDashboard.this.startActivity(intent);
                        ManagerViewDashboard.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                    else{
                        Toast.makeText(ManagerViewDashboard.this,getString(R.string.module_not_assigned_text), Toast.LENGTH_SHORT ).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        visitor_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Gated on "VisitorManagement", matching the visitor card styling.
                    if(moduleList.contains("VisitorManagement")) {
                        Intent intent = new Intent(ManagerViewDashboard.this, Mgr_EmployeeVisitorList.class);
                        ManagerViewDashboard.this.startActivity(intent);
                        ManagerViewDashboard.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }
                    else{
                        Toast.makeText(ManagerViewDashboard.this,getString(R.string.module_not_assigned_text), Toast.LENGTH_SHORT ).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Unlike the other cards, the team map view has no module check, so it opens even when
        // moduleList is empty.
        teamview_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(ManagerViewDashboard.this,Mgr_EmployeeListMapView.class);
                    ManagerViewDashboard.this.startActivity(intent);
                    ManagerViewDashboard.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


    }
    /**
     * For each of six module names, sets the matching card background to module_grey with the
     * not-assigned text when the name is absent, or to white with a fixed title when it is
     * present. Both branches are written, so calling it again after moduleList changes restores
     * assigned cards as well as greying removed ones. For example, with only "Recruitment" in the
     * list, five cards turn grey and only the recruitment card shows its title on white.
     */
    private void setColorToNotAssignedModule(){

        if (!moduleList.contains("DutyManagement")){
            RelativeLayout relativeLayout = findViewById(R.id.rl_mark_duty_mgr);
            // getResources().getColor(int) is the deprecated, theme-less overload; it returns the
            // raw colour value for module_grey.
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.module_grey));
            tv_markDutyMgr.setText(getString(R.string.module_not_assigned_text));
        } else {
            RelativeLayout relativeLayout = findViewById(R.id.rl_mark_duty_mgr);
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.white));
            // The assigned-state titles are literal strings, while the not-assigned text comes
            // from a string resource.
            tv_markDutyMgr.setText("Mark Duty");
        }
        if (!moduleList.contains("FieldReporting")){
            RelativeLayout relativeLayout = findViewById(R.id.rl_field_reporting_mgr);
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.module_grey));
            tv_FieldReportingMgr.setText(getString(R.string.module_not_assigned_text));
        } else {
            RelativeLayout relativeLayout = findViewById(R.id.rl_field_reporting_mgr);
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.white));
            tv_FieldReportingMgr.setText("Field Reporting");
        }
        if (!moduleList.contains("SiteReportManagement")){
            RelativeLayout relativeLayout = findViewById(R.id.rl_site_reporting_mgr);
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.module_grey));
            tv_siteReportingMgr.setText(getString(R.string.module_not_assigned_text));
        } else {
            RelativeLayout relativeLayout = findViewById(R.id.rl_site_reporting_mgr);
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.white));
            tv_siteReportingMgr.setText("Site Reporting");
        }
        if (!moduleList.contains("Recruitment")){
            RelativeLayout relativeLayout = findViewById(R.id.rl_recruitment_mgr);
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.module_grey));
            tv_recruitmentMgr.setText(getString(R.string.module_not_assigned_text));
        } else {
            RelativeLayout relativeLayout = findViewById(R.id.rl_recruitment_mgr);
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.white));
            tv_recruitmentMgr.setText("Recruitment");
        }
        if (!moduleList.contains("VisitorManagement")){
            RelativeLayout relativeLayout = findViewById(R.id.rl_visitor_mgr);
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.module_grey));
            tv_visitorMgr.setText(getString(R.string.module_not_assigned_text));
        } else {
            RelativeLayout relativeLayout = findViewById(R.id.rl_visitor_mgr);
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.white));
            tv_visitorMgr.setText("Visitor");
        }
        // The lead card's label view is tv_leadManagementMgr, looked up in onCreate; it must be
        // non-null before this runs.
        if (!moduleList.contains("LeadManagement")){

            RelativeLayout relativeLayout = findViewById(R.id.rl_lead_mgr);
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.module_grey));
            tv_leadManagementMgr.setText(getString(R.string.module_not_assigned_text));
        } else {
            RelativeLayout relativeLayout = findViewById(R.id.rl_lead_mgr);
            relativeLayout.setBackgroundColor(getResources().getColor(R.color.white));
            tv_leadManagementMgr.setText("Lead");
        }
    }
    /**
     * Attaches a click listener to each child of the given grid, choosing the target screen by the
     * child's position. Index 0 opens duty, 1 recruitment and 2 site visit; any higher index
     * matches no case, so the switch does nothing. These listeners do not check moduleList.
     */
    private void setSingleEvent(final GridLayout gridLayout) {
        for( int i=0;i<gridLayout.getChildCount();i++) {
            // The cast assumes every grid child is a CardView; any other view type would throw
            // ClassCastException here.
            CardView cardView = (CardView) gridLayout.getChildAt(i);
            // The loop counter is copied into a final local so the anonymous listener can capture
            // it; each listener keeps its own position.
            final int index = i;
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order of the grid's children decides the destination, so reordering
                    // cards in the layout changes which screen each one opens.
                    switch (index) {
                        case 0:
                            try {
                                Intent intent = new Intent(ManagerViewDashboard.this, Mgr_EmployeeDutyList.class);
                                ManagerViewDashboard.this.startActivity(intent);
                                ManagerViewDashboard.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;

                        case 1:
                            {
                                try {
                                    Intent intent = new Intent(ManagerViewDashboard.this, Mgr_RecruitedReportingEmployeeList.class);
                                    ManagerViewDashboard.this.startActivity(intent);
                                    ManagerViewDashboard.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);

                                }catch (Exception e){
                                    e.printStackTrace();

                                }
                            }
                            break;
                        case 2:
                            {
                                try {
                                    Intent intent = new Intent(ManagerViewDashboard.this, Mgr_EmployeeSiteVisitList.class);
                                    ManagerViewDashboard.this.startActivity(intent);
                                    ManagerViewDashboard.this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                }
            });
        }
    }

}

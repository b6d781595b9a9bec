/*
 * Builds a manager dashboard screen whose cards open per-module employee lists, but only for the
 * modules stored in shared preferences. onCreateView inflates the layout, binds the views,
 * attaches the module list to a RecyclerView, and then loads the stored modules into that same
 * list. Each gated card's click handler checks the list for one module name, then either starts
 * the matching activity with a slide transition or shows a "not assigned" toast. The team-view
 * card is never gated. The new-dashboard card swaps in another fragment instead of starting an
 * activity.
 */
package com.lantarel.smarterp.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.ManagerDashBoardCountActivity;
import com.lantarel.smarterp.activities.Mgr_EmployeeCheckinList;
import com.lantarel.smarterp.activities.Mgr_EmployeeDutyList;
import com.lantarel.smarterp.activities.Mgr_EmployeeLeadList;
import com.lantarel.smarterp.activities.Mgr_EmployeeListMapView;
import com.lantarel.smarterp.activities.Mgr_EmployeeSiteVisitList;
import com.lantarel.smarterp.activities.Mgr_EmployeeVisitorList;
import com.lantarel.smarterp.activities.Mgr_RecruitedReportingEmployeeList;
import com.lantarel.smarterp.adapters.ModuleManagementTeamViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ManagerViewDashboardFragment extends Fragment {

    /**
     * Of the cards, only team view and the new-dashboard card skip the module check; the others
     * open their screen only when moduleList holds the module name.
     */
    CardView attendance_card, recruitment_card, lead_cardview, checkin_cardview,sitevisit_card,teamview_card
            ,visitor_cardview,card_lead,card_new_dashboard;
    Context context;
    RelativeLayout rlMarkDuty, rlFieldReporting, rlSiteReporting, rlRecruitment, rlVisitor, rlLead;
    TextView tv_markDutyMgr, tv_FieldReportingMgr, tv_siteReportingMgr
            , tv_recruitmentMgr, tv_visitorMgr, tv_leadManagementMgr, tv_teamViewMgr;
    RecyclerView rv_module_list;
    /**
     * moduleList is used both as the click gate and as the adapter's data. It is only filled in
     * place, never reassigned, so the adapter and the handlers share one object.
     */
    ArrayList<String> moduleList, moduleNewList;
    ModuleManagementTeamViewAdapter adapter;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    )

    {
        View view = inflater.inflate(R.layout.activity_manager_view_dashboard, container, false);

        // The window flag is applied only on API 23 and above, and only when the fragment is
        // attached to an activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity() != null)
                getActivity().getWindow().getDecorView().setSystemUiVisibility(8192);
        }
        // context must be set here, before setUpRecyclerView and getModuleList, which both use it.
        context = inflater.getContext();

        attendance_card = view.findViewById(R.id.attn_cardview_mgr);
        recruitment_card = view.findViewById(R.id.recruit_cardview_mgr);
        checkin_cardview = view.findViewById(R.id.checkin_cardview_mgr);
        visitor_cardview = view.findViewById(R.id.visitor_cardview_mgr);
        sitevisit_card = view.findViewById(R.id.site_cardview_mgr);
        card_new_dashboard = view.findViewById(R.id.test_mgr_new_dashboard);


        rlMarkDuty = view.findViewById(R.id.rl_mark_duty_mgr);
        rlFieldReporting = view.findViewById(R.id.rl_field_reporting_mgr);
        rlSiteReporting = view.findViewById(R.id.rl_site_reporting_mgr);
        rlRecruitment = view.findViewById(R.id.rl_recruitment_mgr);
        rlVisitor = view.findViewById(R.id.rl_visitor_mgr);
        rlLead = view.findViewById(R.id.rl_lead_mgr);

        teamview_card = view.findViewById(R.id.team_cardview);
        card_lead = view.findViewById(R.id.card_lead_mgr);

        tv_markDutyMgr = view.findViewById(R.id.tv_markDutyMgr);
        tv_FieldReportingMgr = view.findViewById(R.id.tv_FieldReportingMgr);
        tv_siteReportingMgr = view.findViewById(R.id.tv_siteReportingMgr);
        tv_recruitmentMgr = view.findViewById(R.id.tv_recruitmentMgr);
        tv_visitorMgr = view.findViewById(R.id.tv_visitorMgr);
        tv_leadManagementMgr = view.findViewById(R.id.tv_leadManagementMgr);

        rv_module_list = view.findViewById(R.id.rv_module_list_manager_view);
        moduleList = new ArrayList<>();
        moduleNewList = new ArrayList<>();
        // The adapter gets moduleList while it is still empty. The next call then fills that same
        // object, so the order of these two calls matters to what the RecyclerView first lays out.
        setUpRecyclerView();
        setColorToNotAssignedModule();

        // The same pattern follows for each gated card. An exact, case-sensitive contains check
        // picks between starting the activity and showing a toast, and any exception is caught and
        // printed so a tap cannot crash the screen.
        attendance_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (moduleList.contains("DutyManagement")) {
                        Intent i = new Intent(getActivity(), Mgr_EmployeeDutyList.class);
                        startActivity(i);
                        overrideTransition();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.module_not_assigned_text), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        recruitment_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (moduleList.contains("Recruitment")) {

                        Intent i = new Intent(getActivity(), Mgr_RecruitedReportingEmployeeList.class);
                        startActivity(i);
                        overrideTransition();
                    } else
                        Toast.makeText(getActivity(), getString(R.string.module_not_assigned_text), Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        card_lead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (moduleList.contains("LeadManagement")) {
                        Intent i = new Intent(getActivity(), Mgr_EmployeeLeadList.class);
                        startActivity(i);
                        overrideTransition();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.module_not_assigned_text), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        sitevisit_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (moduleList.contains("SiteReportManagement")) {

                        Intent i = new Intent(getActivity(), Mgr_EmployeeSiteVisitList.class);
                        startActivity(i);
                        overrideTransition();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.module_not_assigned_text), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });



        checkin_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (moduleList.contains("FieldReporting")) {
                        Intent i = new Intent(getActivity(), Mgr_EmployeeCheckinList.class);
                        startActivity(i);
                        overrideTransition();
                    }
                    else {
                        Toast.makeText(getActivity(),  getString(R.string.module_not_assigned_text), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        visitor_cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (moduleList.contains("VisitorManagement")) {
                        Intent i = new Intent(getActivity(), Mgr_EmployeeVisitorList.class);
                        startActivity(i);
                        overrideTransition();
                    } else
                        Toast.makeText(getActivity(), getString(R.string.module_not_assigned_text), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Team view has no contains check, so it opens even when no modules are stored.
        teamview_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent i = new Intent(getActivity(), Mgr_EmployeeListMapView.class);
                    startActivity(i);
                    overrideTransition();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Unlike the others, this card replaces the contents of team_view_container with another
        // fragment and adds it to the back stack, so Back returns to this dashboard.
        card_new_dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.team_view_container, new ManagerDashBoardCountActivity()).addToBackStack(null).commit();
                    overrideTransition();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    /**
     * Called right after startActivity so the slide animation applies to that launch. The null
     * check skips it when the fragment has been detached.
     */
    private void overrideTransition(){
        if (getActivity() != null)
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
    /**
     * Loads the stored names into moduleList and adds labels for the fixed entries. If nothing is
     * stored, the list stays empty, so every gated card shows the toast. For a stored list of
     * DutyManagement and Recruitment, the final list is DutyManagement, Attendance Report, Visit
     * Reporting, Recruitment, MapView.
     */
    private void setColorToNotAssignedModule() {
        ArrayList<String> list = getModuleList();
        if (list != null) {
            // Clearing first keeps repeated calls from duplicating entries in moduleList.
            moduleList.clear();
            moduleList.addAll(list);
            // MapView is appended before the two inserts, so the inserts at index 1 and 2 stay in
            // range even for an empty stored list. Starting from size 1, add at 1 appends and add
            // at 2 appends again.
            moduleList.add("MapView");
            moduleList.add(1, "Attendance Report");
            moduleList.add(2, "Visit Reporting");


            // moduleNewList collects only the six gated module names, in their order in
            // moduleList. The inserted labels and MapView never match. It is not cleared here, so
            // each call appends to it again.
            for (String name : moduleList) {

                if (name.equals("DutyManagement"))
                    moduleNewList.add(name);
                if (name.equals("FieldReporting"))
                    moduleNewList.add(name);
                if (name.equals("SiteReportManagement"))
                    moduleNewList.add(name);
                if (name.equals("Recruitment"))
                    moduleNewList.add(name);
                if (name.equals("VisitorManagement"))
                    moduleNewList.add(name);
                if (name.equals("LeadManagement"))
                    moduleNewList.add(name);
            }
        }
    }

    /**
     * Reads the JSON string under ModuleList from the ModuleManagement preferences and parses it
     * as a list of strings. The TypeToken carries the generic type that Gson needs at runtime.
     * When the key is absent, the JSON is null and Gson returns null, which the caller treats as
     * "no modules".
     */
    public ArrayList<String> getModuleList() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ModuleManagement", 0);
        Gson gson = new Gson();
        String json = sharedPreferences.getString("ModuleList", null);
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> list = gson.fromJson(json, type);
        return list;
    }

    /**
     * Sets a vertical linear layout and schedules the layout animation so the rows animate on the
     * next layout pass.
     */
    private void setUpRecyclerView() {
        rv_module_list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ModuleManagementTeamViewAdapter(context, moduleList);
        rv_module_list.setAdapter(adapter);
        rv_module_list.scheduleLayoutAnimation();
    }
}

/*
 * Shows a manager's dashboard grid of team modules. Each string in the supplied list is bound to a
 * card with a display title and icon, and tapping a card opens the matching manager activity.
 * onCreateViewHolder inflates the card, and the holder saves its layout params. onBindViewHolder
 * picks the title and icon by substring match and collapses unmatched entries to zero size. The
 * holder's click listener re-reads the list at the tapped position and starts an activity by exact
 * key match, so binding and clicks share the same list and context.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.Mgr_EmployeeAttendanceReportList;
import com.lantarel.smarterp.activities.Mgr_EmployeeCheckinList;
import com.lantarel.smarterp.activities.Mgr_EmployeeDutyList;
import com.lantarel.smarterp.activities.Mgr_EmployeeLeadList;
import com.lantarel.smarterp.activities.Mgr_EmployeeListMapView;
import com.lantarel.smarterp.activities.Mgr_EmployeeSiteVisitList;
import com.lantarel.smarterp.activities.Mgr_EmployeeVisitReportList;
import com.lantarel.smarterp.activities.Mgr_EmployeeVisitorList;
import com.lantarel.smarterp.activities.Mgr_RecruitedReportingEmployeeList;

import java.util.ArrayList;

public class ModuleManagementTeamViewAdapter extends RecyclerView.Adapter<ModuleManagementTeamViewAdapter.DashboardViewHolder>{
    /**
     * Module keys in display order. Binding and click handling both read this list, so a position
     * refers to the same entry in each.
     */
    private ArrayList<String> moduleList;
    /**
     * Used only to start the target activities from the click listener.
     */
    private Context context;

    public ModuleManagementTeamViewAdapter(Context context, ArrayList<String> moduleList){
        this.context = context;
        this.moduleList = moduleList;
    }

    @Override
    public DashboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_item_list_layout, parent, false);
        // Inflating against parent without attaching gives the item the layout params declared in
        // the XML, which the holder constructor saves as defaultParams.
        DashboardViewHolder vh = new DashboardViewHolder(v); // pass the view to View Holder
        return vh;
    }

    @Override
    public void onBindViewHolder(DashboardViewHolder holder, int position) {
        String module_name = moduleList.get(position);
        // The saved params are restored first because a recycled holder may have been collapsed to
        // 0x0 by an unknown entry. Without this, a known module bound into such a holder would
        // stay invisible.
        holder.itemView.setLayoutParams(holder.defaultParams);
        // Checks run in this order and the first substring match wins, so an entry such as
        // "DutyManagementX" still shows as Mark Duty. The "LeadManagement" key is displayed as
        // Sales Management.
        if(module_name.contains("DutyManagement")){
            holder.tv_module_name.setText("Mark Duty");
            holder.iv_module_image.setImageResource(R.drawable.attendance_new);
        }else if(module_name.contains("FieldReporting")){
            holder.tv_module_name.setText("Field Reporting");
            holder.iv_module_image.setImageResource(R.drawable.checklatest);
        }else if(module_name.contains("SiteReportManagement")){
            holder.tv_module_name.setText("Site Reporting");
            holder.iv_module_image.setImageResource(R.drawable.visit_new);
        }else if(module_name.contains("Recruitment")){
            holder.tv_module_name.setText("Recruitment");
            holder.iv_module_image.setImageResource(R.drawable.recruitment_new);
        }else if(module_name.contains("VisitorManagement")){
            holder.tv_module_name.setText("Visitor Management");
            holder.iv_module_image.setImageResource(R.drawable.visitorlatest);
        } else if(module_name.contains("LeadManagement")){
            holder.tv_module_name.setText("Sales Management");
            holder.iv_module_image.setImageResource(R.drawable.lead_icon);
        }else if(module_name.contains("MapView")){
            holder.tv_module_name.setText("Map View");
            holder.iv_module_image.setImageResource(R.drawable.ic_route);
        }else if(module_name.contains("Attendance Report")){
            holder.tv_module_name.setText("Attendance Report");
            holder.iv_module_image.setImageResource(R.drawable.visit_new);
        }else if(module_name.contains("Visit Reporting")){
            holder.tv_module_name.setText("Visit Reporting");
            holder.iv_module_image.setImageResource(R.drawable.visit_new);
        } else {
            // unknown modules are collapsed to zero size
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0,0));
        }

    }

    @Override
    public int getItemCount() {
        // There is one card per entry, including unknown entries, which still take a slot but
        // render with zero size.
        return moduleList.size();
    }

    public class DashboardViewHolder extends RecyclerView.ViewHolder{
        TextView tv_module_name;
        ImageView iv_module_image;
        CardView card_module;
        /**
         * Layout params the item had right after inflation, used to undo the 0x0 collapse when the
         * holder is rebound.
         */
        ViewGroup.LayoutParams defaultParams;
        public DashboardViewHolder(View itemView) {
            super(itemView);
            defaultParams = itemView.getLayoutParams();
            iv_module_image = (ImageView) itemView.findViewById(R.id.iv_module_image);
            tv_module_name = (TextView) itemView.findViewById(R.id.tv_module_name);
            card_module = (CardView) itemView.findViewById(R.id.card_module);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so the tapped entry matches the current
                    // binding rather than the one present when the holder was created.
                    String index = moduleList.get(getAdapterPosition());
                    // Unlike binding, navigation uses exact equals, so only entries equal to one
                    // of these keys open an activity; a partially matching or collapsed entry does
                    // nothing. At most one branch runs because the keys all differ.
                    if(index.equals("DutyManagement")){
                        // Each target activity is started with a bare intent that carries no
                        // extras.
                        Intent toEmployeeDutyListPage = new Intent(context,Mgr_EmployeeDutyList.class);
                        context.startActivity(toEmployeeDutyListPage);
                    }
                    if(index.equals("FieldReporting")){
                        Intent toEmployeeCheckinListPage = new Intent(context,Mgr_EmployeeCheckinList.class);
                        context.startActivity(toEmployeeCheckinListPage);
                    }
                    if(index.equals("SiteReportManagement")){
                        Intent toEmployeeSiteVisitListPage = new Intent(context,Mgr_EmployeeSiteVisitList.class);
                        context.startActivity(toEmployeeSiteVisitListPage);
                    }
                    if(index.equals("Recruitment")){
                        Intent toMgrRecruitedReportingEmployeeListPage = new Intent(context,Mgr_RecruitedReportingEmployeeList.class);
                        context.startActivity(toMgrRecruitedReportingEmployeeListPage);
                    }
                    if(index.equals("LeadManagement")){
                        Intent toEmployeeLeadListPage = new Intent(context,Mgr_EmployeeLeadList.class);
                        context.startActivity(toEmployeeLeadListPage);
                    }
                    if(index.equals("VisitorManagement")){
                        Intent toEmployeeVisitorListPage = new Intent(context,Mgr_EmployeeVisitorList.class);
                        context.startActivity(toEmployeeVisitorListPage);
                    }
                    if(index.equals("MapView")){
                        Intent toMapviewActivity = new Intent(context,Mgr_EmployeeListMapView.class);
                        context.startActivity(toMapviewActivity);
                    }
                    if(index.equals("Attendance Report")){
                        Intent toEmployeeAttendanceReportListPage = new Intent(context,Mgr_EmployeeAttendanceReportList.class);
                        context.startActivity(toEmployeeAttendanceReportListPage);
                    }
                    if(index.equals("Visit Reporting")){
                        Intent toEmployeeVisitReportListPage = new Intent(context,Mgr_EmployeeVisitReportList.class);
                        context.startActivity(toEmployeeVisitReportListPage);
                    }

                }
            });
        }
    }
}

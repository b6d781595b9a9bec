/*
 * Turns a list of module name strings into dashboard rows with a label and an icon, and opens the
 * matching screen when a row is tapped. Binding picks the label with contains checks in a fixed
 * order and collapses rows whose name matches none, while clicking matches the exact name with
 * equals. The isInMarked flag, given at construction and changed through setIsInMarked, is read at
 * click time to gate several modules behind a "Please Mark In" toast, and a TeamView tap also
 * reads the user role from SessionManager.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.AoneRecruitmentActivity;
import com.lantarel.smarterp.activities.AoneSitesActivity;
import com.lantarel.smarterp.activities.CheckInActivity;
import com.lantarel.smarterp.activities.DutyActivity;
import com.lantarel.smarterp.activities.LeadActivityHome;
import com.lantarel.smarterp.activities.ReportingTabActivity;
import com.lantarel.smarterp.activities.Settings_activity;
import com.lantarel.smarterp.activities.TeamViewDashboard;
import com.lantarel.smarterp.activities.VisitorActivity;
import com.lantarel.smarterp.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class ModuleManagementAdapter extends RecyclerView.Adapter<ModuleManagementAdapter.DashboardViewHolder> {

    private ArrayList<String> moduleList;
    private Context context;
    private boolean isInMarked;
    /**
     * Only the TeamView click path fills and reads this; it stays null until getUserRole runs.
     */
    private String UserRole;

    public ModuleManagementAdapter(Context context,ArrayList<String> moduleList,boolean isInMarked)
    {
        this.context=context;
        this.moduleList=moduleList;
        this.isInMarked=isInMarked;
    }
    @NonNull
    @Override
    public DashboardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_item_list_layout, parent, false);
        return new DashboardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DashboardViewHolder holder, int position) {

        String moduleName=moduleList.get(position);
        // Holders are recycled, so the inflated size is restored first; without this, a row
        // collapsed for an unknown module would stay hidden when reused for a known one.
        holder.itemView.setLayoutParams(holder.defaultParams);

        // The first contains match wins, so order matters: a name such as "Site Attendance Report"
        // gets the Site Attendance label because that check comes first. A label only needs the
        // name to contain the key, but the click handler below needs an exact match to open
        // anything.
        if(moduleName.contains("DutyManagement")){
            holder.tv_module_name.setText("Mark Duty");
            holder.iv_module_image.setImageResource(R.drawable.attendance_new);
        }else if (moduleName.contains("Site Attendance")){
            holder.tv_module_name.setText("Site Attendance");
            holder.iv_module_image.setImageResource(R.drawable.about_us);
        }else if(moduleName.contains("Visit Reporting")){
            holder.tv_module_name.setText("Visit Reporting");
            holder.iv_module_image.setImageResource(R.drawable.about_us);
        }else if(moduleName.contains("Attendance Report")){
            holder.tv_module_name.setText("Attendance Report");
            holder.iv_module_image.setImageResource(R.drawable.about_us);
        }
        else if(moduleName.contains("FieldReporting")){
            holder.tv_module_name.setText("Field Reporting");
            holder.iv_module_image.setImageResource(R.drawable.checklatest);
        }
        else if(moduleName.contains("SiteReportManagement")){
            holder.tv_module_name.setText("Site Reporting");
            holder.iv_module_image.setImageResource(R.drawable.visit_new);
        }
        else if(moduleName.contains("TeamView")){
            holder.tv_module_name.setText("TeamView");
            holder.iv_module_image.setImageResource(R.drawable.team_new);

        }else if(moduleName.contains("Recruitment")){
            holder.tv_module_name.setText("Recruitment");
            holder.iv_module_image.setImageResource(R.drawable.recruitment_new);

        }else if(moduleName.contains("VisitorManagement")){
            holder.tv_module_name.setText("Visitor Management");
            holder.iv_module_image.setImageResource(R.drawable.visitorlatest);

        }
        else if(moduleName.contains("LeadManagement")){
            holder.tv_module_name.setText("Sales Management");
            holder.iv_module_image.setImageResource(R.drawable.lead_icon);

        }else if(moduleName.contains("settings")){
            holder.tv_module_name.setText("Settings");
            holder.iv_module_image.setImageResource(R.drawable.settings);

        }
        else{
            // hide rows for unknown modules
            RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(0,0);
            // Zero width and height keep the row in the item count but take no space on screen;
            // its text and image are not set since they cannot be seen.
            holder.itemView.setLayoutParams(param);
        }


    }

    @Override
    public int getItemCount() {
        return moduleList.size();
    }

    public class DashboardViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_module_image;
        TextView tv_module_name;
        CardView card_module;
        ViewGroup.LayoutParams defaultParams;

        public DashboardViewHolder(@NonNull View itemView) {
            super(itemView);
            // Read once here, from the params the row got when inflated against its parent, so
            // onBindViewHolder can put them back after a collapse.
            defaultParams = itemView.getLayoutParams();

            iv_module_image= itemView.findViewById(R.id.iv_module_image);
            tv_module_name=itemView.findViewById(R.id.tv_module_name);
            card_module=itemView.findViewById(R.id.card_module);

            // Attached once per holder, the listener reads the position at click time, so it
            // follows whatever item the holder is bound to now. The checks are separate ifs, but
            // each compares the whole name with equals, so at most one branch runs per tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String moduleName = moduleList.get(getAdapterPosition());
                    if (moduleName.equals("DutyManagement")) {
                        Intent intent = new Intent(context, DutyActivity.class);
                        context.startActivity(intent);
                    }if(moduleName.equals("Site Attendance")){
                        if(isInMarked){
                            Intent intent = new Intent(context, AoneSitesActivity.class);
                            intent.putExtra("From","SiteAttendance");
                            context.startActivity(intent);
                        }else{
                            Toast.makeText(context,"Please Mark In",Toast.LENGTH_SHORT).show();
                        }
                    }if(moduleName.equals("Attendance Report")){
                        if(isInMarked){
                            Intent intent = new Intent(context, AoneSitesActivity.class);
                            intent.putExtra("From","AttendanceReport");
                            context.startActivity(intent);
                        }else{
                            Toast.makeText(context,"Please Mark In",Toast.LENGTH_SHORT).show();
                        }
                    } if(moduleName.equals("Visit Reporting")){
                        if(isInMarked){
                            Intent intent = new Intent(context, AoneSitesActivity.class);
                            intent.putExtra("From","VisitReporting");
                            context.startActivity(intent);
                        }else{
                            Toast.makeText(context,"Please Mark In",Toast.LENGTH_SHORT).show();
                        }
                    }
                    // FieldReporting, SiteReportManagement, LeadManagement, VisitorManagement,
                    // DutyManagement and settings open their screens without checking isInMarked.
                    if(moduleName.equals("FieldReporting")){
                        Intent intent = new Intent(context, CheckInActivity.class);
                        context.startActivity(intent);
                    }if(moduleName.equals("SiteReportManagement")){
                        Intent intent = new Intent(context, ReportingTabActivity.class);
                        context.startActivity(intent);
                    }
                    if(moduleName.equals("TeamView")){
                        // The role is reloaded from the session on each TeamView tap. A null role
                        // does nothing, not even a toast; otherwise mark-in is checked before the
                        // role, and an empty role shows "No Reportees Found" instead of opening
                        // TeamViewDashboard.
                        getUserRole();
                        if(UserRole!=null) {
                            if (isInMarked) {
                                if (UserRole.length()>0){
                                    Intent intent = new Intent(context, TeamViewDashboard.class);
                                    context.startActivity(intent);
                                }else{
                                    Toast.makeText(context,"No Reportees Found",Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(context,"Please Mark In",Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                    if(moduleName.equals("Recruitment")){
                        if(isInMarked){
                            Intent intent = new Intent(context, AoneRecruitmentActivity.class);
                            context.startActivity(intent);
                        }else{
                            Toast.makeText(context,"Please Mark In",Toast.LENGTH_SHORT).show();
                        }
                    }
                    if(moduleName.equals("LeadManagement")){
                        Intent intent = new Intent(context, LeadActivityHome.class);
                        context.startActivity(intent);
                    }
                    if(moduleName.equals("VisitorManagement")){
                        Intent intent = new Intent(context, VisitorActivity.class);
                        context.startActivity(intent);
                    }
                    if(moduleName.equals("settings")){
                        Intent intent = new Intent(context, Settings_activity.class);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * The click handler reads isInMarked when tapped, so the new value applies from the next tap;
     * notifyDataSetChanged also rebinds every row.
     */
    public void setIsInMarked(boolean inMarked){
        isInMarked = inMarked;
        notifyDataSetChanged();
    }

    /**
     * Returns nothing; it stores the "userRole" entry of the session's user info map into UserRole
     * for the TeamView branch, and a missing key leaves UserRole null.
     */
    public void getUserRole(){
        SessionManager sessionManager=new SessionManager(context);
        HashMap<String, String> user = sessionManager.getUserInfo();
        UserRole = user.get("userRole");

    }
}

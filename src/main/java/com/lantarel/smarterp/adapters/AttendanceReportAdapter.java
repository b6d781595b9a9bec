/*
 * Feeds a list of AttendanceReportModel rows into a RecyclerView, using one inflated
 * attendance_report_item_layout per row. onCreateViewHolder inflates a row, and ViewHolder looks
 * up its five TextViews once. onBindViewHolder then copies the date, strength, duty count, person
 * count and field-officer report of the row at the given position into those views. On every bind
 * it also reloads the session's token and employee name into fields through sessionManager. The
 * list is kept by reference, so the item count follows whatever the caller's list holds at the
 * time.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.AttendanceReportModel;
import com.lantarel.smarterp.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AttendanceReportAdapter extends RecyclerView.Adapter<AttendanceReportAdapter.ViewHolder> {
    private final ArrayList<AttendanceReportModel> mItems;
    private final Context context;
    SessionManager session;
    String token, userName;

    public AttendanceReportAdapter(Context context, ArrayList<AttendanceReportModel> mItems) {

        this.mItems = mItems;
        this.context = context;
    }

    @Override
    public AttendanceReportAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attendance_report_item_layout, parent, false);
        return new AttendanceReportAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttendanceReportAdapter.ViewHolder holder, final int position) {
        try {
            // This runs before the row is read, so each bind builds a new SessionManager and
            // overwrites token and userName.
            sessionManager();
            final AttendanceReportModel item = mItems.get(position);
            holder.tv_attendance_report_date.setText(item.getDate());
            holder.tv_attendance_report_strength.setText(item.getStrength());
            holder.tv_attendance_report_duty_count.setText(item.getNoOfDuty());
            holder.tv_attendance_report_person_count.setText(item.getNoOfPerson());
            holder.tv_attendance_report_for.setText(item.getFieldOfficerReport());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The size is read live from the shared list, so the caller must tell the adapter when it
        // adds or removes rows.
        return mItems.size();
    }

    private void sessionManager() {
        try {
            session = new SessionManager(context);

            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
            userName = user.get("EmpName");

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_attendance_report_date,tv_attendance_report_strength,tv_attendance_report_duty_count,
                tv_attendance_report_person_count,tv_attendance_report_for;

        ViewHolder(View itemView) {
            super(itemView);
            tv_attendance_report_date = itemView.findViewById(R.id.tv_attendance_report_date);
            tv_attendance_report_strength = itemView.findViewById(R.id.tv_attendance_report_strength);
            tv_attendance_report_duty_count = itemView.findViewById(R.id.tv_attendance_report_duty_count);
            tv_attendance_report_person_count = itemView.findViewById(R.id.tv_attendance_report_person_count);
            tv_attendance_report_for = itemView.findViewById(R.id.tv_attendance_report_for);
        }
    }
}

/*
 * Shows attendance summaries (AttendanceReportModel) as rows of item_layout_attendance_report_mgr,
 * each with an employee name and a count. The row count follows the list given to the constructor,
 * and missing values show a dash.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.AttendanceReportModel;

import java.util.ArrayList;

/** A reportee's site attendance of a day as the manager sees it: who marked it and how many times. */
public class MgrAttendanceReportAdapter extends RecyclerView.Adapter<MgrAttendanceReportAdapter.ViewHolder> {
    private Context mCtx;
    private ArrayList<AttendanceReportModel> list;

    public MgrAttendanceReportAdapter(Context mCtx, ArrayList<AttendanceReportModel> list) {
        this.list = list;
        this.mCtx = mCtx;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent but not attached, so RecyclerView adds it itself and
        // the layout params come from the parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_attendance_report_mgr, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {
        // The list is read in place, so its order is the on-screen order.
        final AttendanceReportModel data = list.get(i);
        try {
            // A value counts as missing when it is null or equals the text 'null'. Either way '-'
            // is shown, so the row never reads 'null'.
            if (data.getEmployeeName() != null && !data.getEmployeeName().equals("null")) {
                holder.tv_employee_name.setText(data.getEmployeeName());
            } else {
                holder.tv_employee_name.setText("-");
            }
            if (data.getAttendanceCount() != null && !data.getAttendanceCount().equals("null")) {
                // The count arrives as a string and is shown as given, without parsing.
                holder.tv_attendance_count.setText(data.getAttendanceCount());
            } else {
                holder.tv_attendance_count.setText("-");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Both views are found once per inflated row, using ids specific to this layout.
         */
        TextView tv_employee_name, tv_attendance_count;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_employee_name = itemView.findViewById(R.id.tv_employee_name_report_mgr);
            tv_attendance_count = itemView.findViewById(R.id.tv_attendance_count_report_mgr);
        }
    }

}

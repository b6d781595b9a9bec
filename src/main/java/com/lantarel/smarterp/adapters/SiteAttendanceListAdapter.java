/*
 * Lists site attendance summaries, one row each with the attendance date, site name, shift name
 * and total staff count. A missing value, meaning null or the text "null", shows as "-". Tapping a
 * row opens SiteAttendanceDetailsListActivity with that row's site id, shift type and attendance
 * date as intent extras, started from the context given to the constructor.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.SiteAttendanceDetailsListActivity;
import com.lantarel.smarterp.models.SiteAttendanceModel;
import com.lantarel.smarterp.util.UrlClass;

import java.util.ArrayList;

public class SiteAttendanceListAdapter extends RecyclerView.Adapter<SiteAttendanceListAdapter.ViewHolder> {
    private ArrayList<SiteAttendanceModel> list;
    private Context mCtx = null;
    UrlClass urls;

    public SiteAttendanceListAdapter(Context context, ArrayList<SiteAttendanceModel> items) {
        list = items;
        mCtx = context;
        urls = new UrlClass(mCtx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_site_attendance_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The model is read once per bind, and each of the four fields below is checked on its
        // own.
        SiteAttendanceModel model = list.get(i);

        try {

            // Both a real null and the literal string "null" count as missing, so neither is shown
            // to the user.
            if (model.getAttendanceDate() != null && !model.getAttendanceDate().equals("null")) {
                viewHolder.tv_daily_pre_attendance_date.setText(model.getAttendanceDate());
            } else {
                viewHolder.tv_daily_pre_attendance_date.setText("-");
            }
            if (model.getSiteName() != null && !model.getSiteName().equals("null")) {
                viewHolder.tv_daily_pre_attendance_site.setText(model.getSiteName());
            } else {
                viewHolder.tv_daily_pre_attendance_site.setText("-");
            }
            if (model.getShiftName() != null && !model.getShiftName().equals("null")) {
                viewHolder.tv_daily_pre_attendance_shift.setText(model.getShiftName());
            } else {
                viewHolder.tv_daily_pre_attendance_shift.setText("-");
            }
            // The staff count is shown as text exactly as the model holds it, with the same "-"
            // fallback as the other fields.
            if (model.getTStaffCount() != null && !model.getTStaffCount().equals("null")) {
                viewHolder.tv_daily_pre_attendance_total_employees.setText(model.getTStaffCount());
            } else {
                viewHolder.tv_daily_pre_attendance_total_employees.setText("-");
            }
        } catch (Exception ex) {
            // fillInStackTrace only refreshes the exception's stack trace and logs nothing. If a
            // field fails, the fields set before it keep their new text and the later ones keep
            // whatever the recycled view last showed.
            ex.fillInStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_daily_pre_attendance_date, tv_daily_pre_attendance_site, tv_daily_pre_attendance_shift,
            tv_daily_pre_attendance_total_employees;

        private ViewHolder(View itemView) {
            super(itemView);
            tv_daily_pre_attendance_date = (TextView) itemView.findViewById(R.id.tv_daily_pre_attendance_date);
            tv_daily_pre_attendance_site = (TextView) itemView.findViewById(R.id.tv_daily_pre_attendance_site);
            tv_daily_pre_attendance_shift = (TextView) itemView.findViewById(R.id.tv_daily_pre_attendance_shift);
            tv_daily_pre_attendance_total_employees = (TextView) itemView.findViewById(R.id.tv_daily_pre_attendance_total_employees);

            // One click listener per holder, created once. It reads the position at tap time
            // instead of capturing the bound index.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition gives the row's current index in the list, so the extras
                    // come from the item shown now.
                    SiteAttendanceModel model = list.get(getAdapterPosition());
                    Intent intent = new Intent(mCtx, SiteAttendanceDetailsListActivity.class);
                    // The extra keys "SiteID", "ShiftType" and "AttendDate" must match the keys
                    // the receiving activity reads, so renaming one breaks the hand-off.
                    intent.putExtra("SiteID", model.getSiteId());
                    intent.putExtra("ShiftType", model.getShiftType());
                    intent.putExtra("AttendDate", model.getAttendanceDate());
                    mCtx.startActivity(intent);


                }
            });

        }
    }
}

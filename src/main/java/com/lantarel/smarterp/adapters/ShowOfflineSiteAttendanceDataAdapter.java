/*
 * Shows locally stored site attendance entries in a RecyclerView, each with a sync button. Each
 * bound row shows the attendance date, site name, shift name and staff count of the model at its
 * position. A sync press hands the row's adapter position and the record's _id to the registered
 * ClickListener. The adapter reads the caller's list reference directly and has no method to
 * change it, so the owner makes additions and removals and then calls a notify method.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.SiteAttendanceModel;
import com.lantarel.smarterp.util.UrlClass;

import java.util.ArrayList;

public class ShowOfflineSiteAttendanceDataAdapter extends RecyclerView.Adapter<ShowOfflineSiteAttendanceDataAdapter.ViewHolder>
{

    UrlClass urls;
    TextView zone;
    private Context mCtx;
    private String whichModule = "";
    private ClickListener clickListener;
    private ArrayList<SiteAttendanceModel> list;

    public ShowOfflineSiteAttendanceDataAdapter(Context mCtx, ArrayList<SiteAttendanceModel> list, String whichModule) {
        this.mCtx = mCtx;
        this.list = list;
        urls = new UrlClass(this.mCtx);
        this.whichModule = whichModule;

    }

    /**
     * Holds one listener; a later call replaces it, and null stops sync presses from being
     * reported.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ShowOfflineSiteAttendanceDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.site_attendance_row_item, parent, false);
        return new ShowOfflineSiteAttendanceDataAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShowOfflineSiteAttendanceDataAdapter.ViewHolder holder, int position) {
        setText(holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public SiteAttendanceModel getItem(int position) {
        return list.get(position);
    }

    private void setText(ShowOfflineSiteAttendanceDataAdapter.ViewHolder holder, int position) {
        holder.tv_daily_pre_attendance_date.setText(list.get(position).getAttendanceDate());
        holder.tv_daily_pre_attendance_site.setText(list.get(position).getSiteName());
        holder.tv_daily_pre_attendance_shift.setText(list.get(position).getShiftName());
        holder.tv_daily_pre_attendance_total_employees.setText(list.get(position).getTStaffCount());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_daily_pre_attendance_date, tv_daily_pre_attendance_site,tv_daily_pre_attendance_shift,tv_daily_pre_attendance_total_employees;
        Button btn_sync;

        private ViewHolder(View itemView) {
            super(itemView);

            tv_daily_pre_attendance_date = itemView.findViewById(R.id.tv_daily_pre_attendance_date);
            tv_daily_pre_attendance_site = itemView.findViewById(R.id.tv_daily_pre_attendance_site);
            tv_daily_pre_attendance_shift = itemView.findViewById(R.id.tv_daily_pre_attendance_shift);
            tv_daily_pre_attendance_total_employees = itemView.findViewById(R.id.tv_daily_pre_attendance_total_employees);
            btn_sync = itemView.findViewById(R.id.btn_sync);
            btn_sync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks only that a listener is set. The third argument, named status in the
                    // interface, is the attendance record's _id read at the click-time position.
                    if (clickListener != null) {
                        clickListener.itemClicked(v, getAdapterPosition(), list.get(getAdapterPosition()).get_id());
                    }
                }
            });
        }
    }

    /**
     * The third parameter carries a record id, whatever its name says.
     */
    public interface ClickListener {
        void itemClicked(View view, int position, String status);
    }
}

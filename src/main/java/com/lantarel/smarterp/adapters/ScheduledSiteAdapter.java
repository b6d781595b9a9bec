/*
 * Shows scheduled site visits in a RecyclerView and opens site reporting for active ones.
 * onCreateViewHolder inflates a row, the view holder looks up its text views and colour strip
 * once, and onBindViewHolder fills them from the model at the bound position. Binding and row taps
 * both read the list reference passed to the constructor, so they see the caller's current
 * contents, and any change to that list needs a notify call before it shows.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.SiteReporting_Step2;
import com.lantarel.smarterp.models.ScheduledSiteModel;

import java.util.ArrayList;

public class ScheduledSiteAdapter extends RecyclerView.Adapter<ScheduledSiteAdapter.ScheduledSiteViewHolder> {

    /**
     * Used for colour lookups and to start the reporting activity. Android rejects starting an
     * activity from a non-activity context without the new-task flag, so an activity context is
     * expected here.
     */
    private Context context;
    private ArrayList<ScheduledSiteModel> scheduledSiteArrayList;

    public ScheduledSiteAdapter(Context context, ArrayList<ScheduledSiteModel> scheduledSiteArrayList) {
        this.context = context;
        this.scheduledSiteArrayList = scheduledSiteArrayList;
    }

    @NonNull
    @Override
    public ScheduledSiteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scheduled_site_list_item_layout,parent,false);
        return new ScheduledSiteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduledSiteViewHolder holder, int position) {

        ScheduledSiteModel scheduledSiteModel = scheduledSiteArrayList.get(position);
        holder.tvSiteName.setText(scheduledSiteModel.getSiteName());
        holder.tvScheduledDate.setText(scheduledSiteModel.getScheduleDate());
        holder.tvSiteRemarks.setText(scheduledSiteModel.getRemarks());
        // Only the exact, case-sensitive text "Visited" gets the green colour; the status text
        // itself is shown in both branches. A null status would throw here.
        if (scheduledSiteModel.getStatusText().equals("Visited"))
        {
            holder.tvSiteStatus.setText(scheduledSiteModel.getStatusText());
            holder.tvSiteStatus.setTextColor(context.getResources().getColor(R.color.dark_green_color));
        }
        else
        {
            holder.tvSiteStatus.setText(scheduledSiteModel.getStatusText());
        }
        holder.tvSiteCreatedBy.setText(scheduledSiteModel.getCreatedBy());
        // An isActive value of "1" gives the row a red strip, and any other value, including "0",
        // gives it a green one. The same "1" test decides below whether a tap opens reporting.
        if (scheduledSiteModel.getIsActive().equals("1"))
        {
            holder.view_active_color.setBackgroundColor(context.getResources().getColor(R.color.red));
        }
        else
        {
            holder.view_active_color.setBackgroundColor(context.getResources().getColor(R.color.dark_green_color));
        }
    }

    @Override
    public int getItemCount() {
        return scheduledSiteArrayList.size();
    }

    public class ScheduledSiteViewHolder extends RecyclerView.ViewHolder {

        TextView tvSiteName,tvScheduledDate,tvSiteRemarks, tvSiteStatus,tvSiteCreatedBy;
        View view_active_color;

        public ScheduledSiteViewHolder(@NonNull View itemView) {
            super(itemView);

            tvSiteName = itemView.findViewById(R.id.tv_scheduled_site_name);
            tvScheduledDate = itemView.findViewById(R.id.tv_scheduled_site_date);
            tvSiteRemarks = itemView.findViewById(R.id.tv_scheduled_site_remarks);
            tvSiteStatus = itemView.findViewById(R.id.tv_scheduled_site_status);
            tvSiteCreatedBy = itemView.findViewById(R.id.tv_scheduled_site_created_by);
            view_active_color = itemView.findViewById(R.id.view_active_color);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the model at the holder's current adapter position, not the position
                    // it was bound at. Only active rows start SiteReporting_Step2, passing the
                    // site id and schedule date as the extras "SiteId" and "ScheduledDate"; taps
                    // on other rows do nothing.
                    ScheduledSiteModel scheduledSiteModel = scheduledSiteArrayList.get(getAdapterPosition());
                    if (scheduledSiteModel.getIsActive().equals("1"))
                    {
                        Intent intent = new Intent(context, SiteReporting_Step2.class);
                        intent.putExtra("SiteId",scheduledSiteArrayList.get(getAdapterPosition()).getSiteId());
                        intent.putExtra("ScheduledDate",scheduledSiteArrayList.get(getAdapterPosition()).getScheduleDate());
                        context.startActivity(intent);
                    }

                }
            });
        }
    }
}

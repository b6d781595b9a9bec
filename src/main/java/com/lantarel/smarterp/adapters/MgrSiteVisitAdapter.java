/*
 * Lists an employee's previous site visits for a manager, one card per ViewPreviousSiteVisitModel
 * showing the site, activity name, remark, and a date and time cut from one date string. Tapping a
 * card opens Mgr_EmployeeSiteReportingDetailView with the visit's check-in id as the "checkinId"
 * extra. The click handler is attached once per holder and looks up the item by its adapter
 * position at tap time, so it follows whatever item the holder is bound to.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.Mgr_EmployeeSiteReportingDetailView;
import com.lantarel.smarterp.models.ViewPreviousSiteVisitModel;

import java.util.ArrayList;

/**
 * This class contains the Adapter class for show site visit details to managers
 */

public class MgrSiteVisitAdapter extends RecyclerView.Adapter<MgrSiteVisitAdapter.ViewHolder> {

    /**
     * The caller's list, held by reference; the click handler indexes into it too.
     */
    private ArrayList<ViewPreviousSiteVisitModel> mItems;
    private Context context;

    public MgrSiteVisitAdapter(Context context, ArrayList<ViewPreviousSiteVisitModel> mItems) {
        this.mItems = mItems;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.cardview_audits, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Each field is written only when it is non-null, and shown values carry a ": " prefix.
        try {
            ViewPreviousSiteVisitModel item = mItems.get(i);

            if (item.getSite() != null) {
                viewHolder.tv_site.setText(": " + item.getSite());
            }

            if (item.getActivityName() != null) {
                viewHolder.tv_activityName.setText(": " + item.getActivityName());
            }

            if (item.getRemark() != null) {
                // The text "null" is shown as ": -" rather than ": null".
                if (item.getRemark().equals("null")) {
                    viewHolder.tv_remark.setText(": -");
                } else {
                    viewHolder.tv_remark.setText(": " + item.getRemark());
                }
            }

            if (item.getDate() != null) {

                if ("null".equals(item.getRemark())) {
                    viewHolder.tv_remark.setText(": -");
                }

                try {
                    // Splits on single whitespace characters and takes the first token as the date
                    // and the fourth as the time, so "A B C D" shows "A" and "D"; two spaces in a
                    // row yield an empty token and shift the indexes.
                    String[] parts = item.getDate().split("\\s"); // Splitting date and time based on empty space
                    String datePart = parts[0];
                    String timePart = parts[3];
                    viewHolder.tv_date.setText(datePart);
                    viewHolder.tv_time.setText(timePart);
                } catch (Exception e) {
                    e.printStackTrace();
                    viewHolder.tv_date.setText(item.getDate());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One card per entry in the list.
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_reason, tv_site, tv_date, tv_time, tv_remark;
        private CardView card_view;
        TextView tv_activityName;

        /**
         * Views are found once per inflated card; the click listener is also attached only here,
         * not in onBindViewHolder.
         */
        ViewHolder(View itemView) {
            super(itemView);

            tv_site = itemView.findViewById(R.id.tv_site);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_remark = itemView.findViewById(R.id.tv_remark);
            card_view = itemView.findViewById(R.id.cv_audits);
            tv_activityName = itemView.findViewById(R.id.tv_activity_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens, so the id comes from the item
                    // currently bound to this holder.
                    final String checkinID = mItems.get(getAdapterPosition()).getCheckinId();

                    Intent goSiteVisitDetailsIntent = new Intent(context, Mgr_EmployeeSiteReportingDetailView.class);
                    goSiteVisitDetailsIntent.putExtra("checkinId", checkinID);
                    context.startActivity(goSiteVisitDetailsIntent);

                }
            });
        }
    }
}

/*
 * Shows a list of previous site-visit records as cards in a RecyclerView and opens a detail screen
 * for the tapped record. The adapter keeps the list and Context passed to its constructor.
 * onCreateViewHolder inflates a card layout, and onBindViewHolder copies one model's site,
 * activity, remark, date and time into the holder's text views. Each holder's click listener reads
 * the model at its current position and passes that model's check-in id onward.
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

public class ViewPreviousSiteVisitAdapter extends RecyclerView.Adapter<ViewPreviousSiteVisitAdapter.ViewHolder>
{
    /**
     * Stores the reference passed to the constructor; binding, the item count and clicks all index
     * into this same list.
     */
    private ArrayList<ViewPreviousSiteVisitModel> mItems;
    /**
     * Used only by the click listener, to build and start the detail Intent.
     */
    private Context context;

    public ViewPreviousSiteVisitAdapter(Context context, ArrayList<ViewPreviousSiteVisitModel> items) {
        this.mItems = items;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_audits, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // Any exception while binding a row is logged, and the fields not yet set for that row
        // keep their previous text.
        try {
            ViewPreviousSiteVisitModel item = mItems.get(position);

            // Null values are skipped, so a reused holder keeps whatever text it last showed for
            // that field.
            if (item.getSite() != null) {
                holder.tv_site.setText(": " + item.getSite());
            }

            if (item.getActivityName() != null) {
                holder.tv_activityName.setText(": " + item.getActivityName());
            }

            if (item.getRemark() != null) {
                // The literal text "null" is shown as a dash, so a remark of "null" displays as ":
                // -".
                if (item.getRemark().equals("null")) {
                    holder.tv_remark.setText(": -");
                }
                else {
                    holder.tv_remark.setText(": " + item.getRemark());
                }
            }

            if (item.getDate() != null)
            {
                if ("null".equals(item.getRemark())) {
                    holder.tv_remark.setText(": -");
                }

                try {
                    // the date string is split on whitespace; first token is the date, fourth the time
                    String[] data = item.getDate().split("\\s");
                    String date = data[0];
                    String time = data[3];
                    holder.tv_date.setText(date);
                    holder.tv_time.setText(time);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    holder.tv_date.setText(item.getDate());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount()
    {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_reason,tv_site, tv_date, tv_time, tv_remark,tv_activityName;
        private CardView card_view;

        ViewHolder(View itemView)
        {
            super(itemView);
            tv_site = itemView.findViewById(R.id.tv_site);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_remark = itemView.findViewById(R.id.tv_remark);
            card_view = itemView.findViewById(R.id.cv_audits);

            tv_activityName = itemView.findViewById(R.id.tv_activity_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(context, Mgr_EmployeeSiteReportingDetailView.class);
                    // getAdapterPosition gives the holder's position at click time, so the id
                    // comes from the row as currently laid out.
                    intent.putExtra("checkinId",mItems.get(getAdapterPosition()).getCheckinId());
                    context.startActivity(intent);
                }
            });
        }
    }
}

/*
 * Shows each Questions item's reason name as a RecyclerView row, and tapping a row opens
 * SiteReporting_Step3. The launched screen receives that row's reason id, plus the site id and
 * scheduled date given to the constructor. Row count, row text and tap handling all read the same
 * list the adapter was built with, by position.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.SiteReporting_Step3;
import com.lantarel.smarterp.models.Questions;

import java.util.ArrayList;

public class ActivityListAdapter extends RecyclerView.Adapter<ActivityListAdapter.ViewHolder> {
    private ArrayList<Questions> list;
    private ClickListener clickListener;
    private Context mCtx;
    /**
     * Site id and scheduled date are fixed for the adapter's lifetime and are sent unchanged with
     * every row's tap.
     */
    String  ScheduledDate;
    String SiteId;

    /**
     * Keeps the given list by reference, so later changes to it show up after the adapter is
     * notified; a null SiteId or ScheduledDate is passed on as a null extra.
     */
    public ActivityListAdapter(Context mCtx, ArrayList<Questions> list, String SiteId, String ScheduledDate) {
        this.list = list;
        this.mCtx = mCtx;
        this.SiteId = SiteId;
        this.ScheduledDate = ScheduledDate;
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public ActivityListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // inflates the row layout from xml when needed
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_item_site_list, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ActivityListAdapter.ViewHolder holder, int position) {
        try {
            // Any exception while reading or binding the item is caught and not rethrown, so a
            // recycled row then keeps the text it showed before.
            Questions getData = list.get(position);
            holder.tv_Site_list.setText(getData.getReasonName());
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Shape of the callback that setClickListener stores: the tapped view, its position and an id
     * string.
     */
    public interface ClickListener {
         void itemClicked(View view, int position, String id);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_Site_list;
        private ViewHolder(View itemView) {
            super(itemView);
            this.tv_Site_list = (TextView) itemView.findViewById(R.id.tv_site_list_name);
            itemView.setOnClickListener((View.OnClickListener) v -> {
                // Position is read at tap time rather than bind time, so it matches the row's
                // current place in the list; the reason id at that index becomes the ReasonId
                // extra.
                int pos = getAdapterPosition();
                String SiteReasonId = list.get(pos).getReasonId();
                Log.i("Activity ", " Name " + SiteReasonId);
                Intent i = new Intent(mCtx, SiteReporting_Step3.class);
                i.putExtra("ReasonId", SiteReasonId);
                i.putExtra("SiteId", SiteId);
                i.putExtra("ScheduledDate", ScheduledDate);
                mCtx.startActivity(i);
            });
        }
    }
}

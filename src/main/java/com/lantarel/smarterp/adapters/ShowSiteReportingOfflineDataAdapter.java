/*
 * Shows locally stored site visit records in a list, one row per SiteVisitDBModel with its date,
 * remarks, client id, activity id and location as labelled text. Each row has a sync button.
 * Tapping it passes the button view, the row position and that record's column id to the
 * registered ClickListener, which decides what to do next. The caller can replace all rows through
 * updateList or drop one row through onItemDismiss. Both work on the list object given to the
 * constructor, so the caller's reference sees the same changes.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.SiteVisitDBModel;
import com.lantarel.smarterp.util.UrlClass;

import java.util.ArrayList;

public class ShowSiteReportingOfflineDataAdapter extends
        RecyclerView.Adapter<ShowSiteReportingOfflineDataAdapter.ViewHolder> {
    private ArrayList<SiteVisitDBModel> list;
    private Context mCtx;
    private ClickListener clickListener;
    TextView zone;
    UrlClass urls;
    private  String whichModule ="";
    public ShowSiteReportingOfflineDataAdapter(Context aCtx, ArrayList<SiteVisitDBModel> items,String whichModule) {
        this.mCtx = aCtx;
        // Keeps the caller's list object rather than a copy, so changes on either side are shared.
        list = items;
        urls = new UrlClass(mCtx);
        this.whichModule = whichModule;
    }

    /**
     * Replaces the rows in place with clear and then addAll, so the shared list object stays the
     * same and only its contents change.
     */
    public void updateList(ArrayList<SiteVisitDBModel> updatedList) {
        this.list.clear();
        this.list.addAll(updatedList);
    }

    /**
     * Ignores NO_POSITION (-1) and any index at or past the end, so a stale position from a swipe
     * cannot throw.
     */
    public void onItemDismiss(int position) {
        if (position != RecyclerView.NO_POSITION && position < list.size()) {
            list.remove(position);
            // notifyItemRemoved runs the removal animation, and the range call rebinds the rows
            // that shifted up. For example, removing position 2 of 5 leaves 4 items and rebinds
            // from 2 with a count of 4.
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.site_reporting_offline_data_row_item, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Receives the tapped view, its adapter position and the column id of the record at that
     * position when the tap happens.
     */
    public interface ClickListener {
        void itemClicked(View view, int position,String columnID);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        setText(viewHolder, i);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public SiteVisitDBModel getItem(int pos) {
        return list.get(pos);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Each label is a fixed prefix plus the model value joined with string concatenation, so a
     * null value shows as the text "null".
     */
    private void setText(ViewHolder holder, int position) {

        holder.tv_time.setText("Date - " +list.get(position).getTime());
        holder.tv_remarks.setText("Remarks - " +list.get(position).getEtRemarks());
        holder.tv_client_name.setText("Client Id - " +list.get(position).getClientSiteId());
        holder.tv_site_activity_name.setText("Activity Id - " +list.get(position).getReasonId());
        holder.tv_site_location.setText("Location - " +list.get(position).getmLatLong());

    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tv_remarks,tv_time,tv_client_name, tv_site_location, tv_site_activity_name;

        ImageView  iv_duty;

        Button btn_sync;

        private ViewHolder(View itemView) {
            super(itemView);
            tv_remarks= (TextView) itemView.findViewById(R.id.tv_remarks);
            tv_time = (TextView) itemView.findViewById(R.id.tv_date_time);
            iv_duty = (ImageView) itemView.findViewById(R.id.iv_duty);

            tv_client_name = (TextView) itemView.findViewById(R.id.tv_client_name);
            tv_site_location = (TextView) itemView.findViewById(R.id.tv_site_location);
            tv_site_activity_name = (TextView) itemView.findViewById(R.id.tv_site_activity_name);

            btn_sync = (Button) itemView.findViewById(R.id.btn_sync);

            btn_sync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns -1 once the holder is no longer tied to an item,
                    // for example while a row is being removed. In that case, or when no listener
                    // is set, the tap does nothing.
                    if (clickListener != null && getAdapterPosition() != -1) {
                        // The column id is read from the list at tap time, so it matches the row
                        // now shown at that position.
                        clickListener.itemClicked(view, getAdapterPosition(),list.get(getAdapterPosition()).getColumnId());
                    }
                }
            });

        }
    }
}

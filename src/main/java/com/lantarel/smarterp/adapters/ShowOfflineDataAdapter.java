/*
 * Lists stored duty punch records the same way: rows show time, remarks, punch action and
 * location, and each sync button reports its record to a ClickListener. The listener receives the
 * position, column id, punch action and last check-in id, plus the adapter's own list object, so
 * any change it makes to that list is a change to the adapter's data. updateList refills the
 * shared list in place without notifying the view.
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
import com.lantarel.smarterp.models.DutyDBModel;
import com.lantarel.smarterp.util.UrlClass;

import java.util.ArrayList;

public class ShowOfflineDataAdapter extends RecyclerView.Adapter<ShowOfflineDataAdapter.ViewHolder> {

    UrlClass urls;
    TextView zone;
    private Context mCtx;
    private String whichModule = "";
    private ClickListener clickListener;
    private ArrayList<DutyDBModel> list;

    public ShowOfflineDataAdapter(Context mCtx, ArrayList<DutyDBModel> list, String whichModule) {
        this.mCtx = mCtx;
        this.list = list;
        urls = new UrlClass(this.mCtx);
        this.whichModule = whichModule;

    }

    /**
     * Clears and then refills the same list the constructor stored. The caller must notify the
     * view afterwards, and passing the adapter's own list leaves it empty.
     */
    public void updateList(ArrayList<DutyDBModel> data) {
        list.clear();
        list.addAll(data);
    }

    /**
     * Ignores -1 and out-of-range positions. Otherwise it removes the record, animates the removal
     * and rebinds the rows from that index on, since each of them has shifted up by one.
     */
    public void onItemDismiss(int position) {
        if (position != -1)
            if (position < list.size()) {
                list.remove(position);
                notifyItemRemoved(position);
                // here update the position
                notifyItemRangeChanged(position, getItemCount());
            }

    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ShowOfflineDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_data_row_item, parent, false);
        return new ShowOfflineDataAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShowOfflineDataAdapter.ViewHolder holder, int position) {
        setText(holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public DutyDBModel getItem(int position) {
        return list.get(position);
    }

    private void setText(ShowOfflineDataAdapter.ViewHolder holder, int position) {
        // The date and time views both show getTime() under the same "Date - " label.
        holder.tv_duty_date.setText("Date - " + list.get(position).getTime());
        holder.tv_time.setText("Date - " + list.get(position).getTime());
        holder.tv_remarks.setText("Remarks - " + list.get(position).getStatusremarks());
        holder.tv_punch_action.setText("PunchAction - " + list.get(position).getPunchaction());
        holder.tv_lat_long.setText("Location - " + list.get(position).getLatlong());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_duty_date, tv_remarks, tv_time;
        ImageView iv_duty;
        TextView tv_punch_action, tv_lat_long;
        Button btn_sync;

        private ViewHolder(View itemView) {
            super(itemView);

            tv_duty_date = itemView.findViewById(R.id.tv_duty_date);
            tv_remarks = itemView.findViewById(R.id.tv_remarks);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_duty = itemView.findViewById(R.id.iv_duty);
            tv_punch_action = itemView.findViewById(R.id.tv_punch_action);
            tv_lat_long = itemView.findViewById(R.id.tv_lat_long);
            btn_sync = itemView.findViewById(R.id.btn_sync);
            btn_sync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs only with a listener set and a valid adapter position. Every value is
                    // read from the record at the click-time position, and the list passed along
                    // is the adapter's live list, not a copy.
                    if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        clickListener.itemClicked(v, getAdapterPosition(), list.get(getAdapterPosition()).getColumnId(),
                                list.get(getAdapterPosition()).getPunchaction(), list,list.get(getAdapterPosition()).getLastCheckInId());
                    }
                }
            });
        }
    }

    /**
     * status receives the record's column id, and lastMasterCheckInId receives its last check-in
     * id.
     */
    public interface ClickListener {
        void itemClicked(View view, int position, String status, String punchAction, ArrayList<DutyDBModel> list, String lastMasterCheckInId);
    }
}

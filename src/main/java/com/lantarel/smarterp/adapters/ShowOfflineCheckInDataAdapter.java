/*
 * Lists locally stored check-in records in a RecyclerView, each row with a sync button that hands
 * the row's position and column id to a registered ClickListener. The adapter keeps the list
 * reference it was given. updateList refills that same object, and onItemDismiss removes one entry
 * and notifies the view. Until setClickListener is called, sync presses are ignored.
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
import com.lantarel.smarterp.models.CheckinDBModel;
import com.lantarel.smarterp.util.UrlClass;

import java.util.ArrayList;

public class ShowOfflineCheckInDataAdapter extends RecyclerView.Adapter<ShowOfflineCheckInDataAdapter.ViewHolder> {

    UrlClass urls;
    TextView zone;
    private Context mCtx;
    private String whichModule = "";
    private ClickListener clickListener;
    private ArrayList<CheckinDBModel> list;

    public ShowOfflineCheckInDataAdapter(Context mCtx, ArrayList<CheckinDBModel> list, String whichModule) {
        this.mCtx = mCtx;
        this.list = list;
        urls = new UrlClass(this.mCtx);
        this.whichModule = whichModule;

    }

    /**
     * Replaces the contents in place, so the caller's original list changes too. No notify call is
     * made, so the caller must refresh the view. Passing the adapter's own list empties it,
     * because clear runs before addAll.
     */
    public void updateList(ArrayList<CheckinDBModel> data) {
        list.clear();
        list.addAll(data);
    }

    /**
     * Positions of -1 or past the end are ignored. For a list of three, dismissing 1 removes that
     * record and animates its removal, then rebinds rows from index 1 onward so the later rows
     * pick up their shifted positions.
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
    public ShowOfflineCheckInDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_data_row_item, parent, false);
        return new ShowOfflineCheckInDataAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShowOfflineCheckInDataAdapter.ViewHolder holder, int position) {
        setText(holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public CheckinDBModel getItem(int position) {
        return list.get(position);
    }

    private void setText(ShowOfflineCheckInDataAdapter.ViewHolder holder, int position) {
        // Both the duty-date and time views show the same "Date - " text built from gettime().
        holder.tv_duty_date.setText("Date - " + list.get(position).gettime());
        holder.tv_time.setText("Date - " + list.get(position).gettime());
        holder.tv_remarks.setText("Remarks - " + list.get(position).getStatusremarks());
        holder.tv_punch_action.setText("PunchAction - " + list.get(position).getpunchaction());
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
                    // Skips the call when no listener is set or the holder has no adapter
                    // position, as happens while its item is being removed. The third argument,
                    // named status in the interface, carries the record's column id.
                    if (clickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        clickListener.itemClicked(v, getAdapterPosition(), list.get(getAdapterPosition()).getColumnId());
                    }
                }
            });
        }
    }

    public interface ClickListener {
        void itemClicked(View view, int position, String status);
    }
}

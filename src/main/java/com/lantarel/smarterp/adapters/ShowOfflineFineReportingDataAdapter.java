/*
 * Shows locally stored fine reports in a RecyclerView with a sync button on each row.
 * onBindViewHolder fills date, site, employee, amount and reason from the model at that position.
 * A sync press passes the row's adapter position and the record's _id to the registered
 * ClickListener. The list reference from the constructor is used directly, so changes to it appear
 * only after the owner calls a notify method; unlike the check-in and duty adapters, this one has
 * no updateList or onItemDismiss.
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
import com.lantarel.smarterp.models.FineReportingModel;
import com.lantarel.smarterp.util.UrlClass;

import java.util.ArrayList;

public class ShowOfflineFineReportingDataAdapter extends RecyclerView.Adapter<ShowOfflineFineReportingDataAdapter.ViewHolder>
{

    UrlClass urls;
    TextView zone;
    private Context mCtx;
    private String whichModule = "";
    private ClickListener clickListener;
    private ArrayList<FineReportingModel> list;

    public ShowOfflineFineReportingDataAdapter(Context mCtx, ArrayList<FineReportingModel> list, String whichModule) {
        this.mCtx = mCtx;
        this.list = list;
        urls = new UrlClass(this.mCtx);
        this.whichModule = whichModule;

    }

    /**
     * Stores a single listener; a later call replaces the earlier one, and null turns sync presses
     * off.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ShowOfflineFineReportingDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fine_reporting_offline_row_item, parent, false);
        return new ShowOfflineFineReportingDataAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShowOfflineFineReportingDataAdapter.ViewHolder holder, int position) {
        setText(holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public FineReportingModel getItem(int position) {
        return list.get(position);
    }

    private void setText(ShowOfflineFineReportingDataAdapter.ViewHolder holder, int position) {
        holder.tv_fine_date.setText(list.get(position).getDateTime());
        holder.tv_fine_site.setText(list.get(position).getSiteName());
        // Employee code and name are joined as "code - name" in one view.
        holder.tv_fine_emp_name.setText(list.get(position).getEmployeeCode() + " - " +list.get(position).getEmployeeName());
        holder.tv_fine_amount.setText(list.get(position).getFineAmount());
        holder.tv_fine_reason.setText(list.get(position).getFineReason());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_fine_date, tv_fine_site,tv_fine_emp_name,tv_fine_amount,tv_fine_reason;
        Button btn_sync;

        private ViewHolder(View itemView) {
            super(itemView);

            tv_fine_date = itemView.findViewById(R.id.tv_fine_date);
            tv_fine_site = itemView.findViewById(R.id.tv_fine_site);
            tv_fine_emp_name = itemView.findViewById(R.id.tv_fine_emp_name);
            tv_fine_amount = itemView.findViewById(R.id.tv_fine_amount);
            tv_fine_reason = itemView.findViewById(R.id.tv_fine_reason);
            btn_sync = itemView.findViewById(R.id.btn_sync);
            btn_sync.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the listener is checked. The position comes from getAdapterPosition at
                    // tap time, and the third argument, named status, carries the record's _id.
                    if (clickListener != null) {
                        clickListener.itemClicked(v, getAdapterPosition(), list.get(getAdapterPosition()).get_id());
                    }
                }
            });
        }
    }

    /**
     * Set through setClickListener; without a listener, sync presses do nothing.
     */
    public interface ClickListener {
        void itemClicked(View view, int position, String status);
    }
}

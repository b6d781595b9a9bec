/*
 * Lists previous fine reports in a RecyclerView, one row per model showing date, site, employee,
 * amount and reason. onCreateViewHolder inflates the row layout and the ViewHolder finds the five
 * text views once. onBindViewHolder copies the model's values into those views, putting a dash in
 * place of missing values. Rows have no click handling.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.FineReportPreviousDetailModel;
import com.lantarel.smarterp.util.UrlClass;

import java.util.ArrayList;

public class FineReportingListAdapter extends RecyclerView.Adapter<FineReportingListAdapter.ViewHolder> {
    private ArrayList<FineReportPreviousDetailModel> list;
    private Context mCtx;

    UrlClass urls;

    public FineReportingListAdapter(Context mCtx, ArrayList<FineReportPreviousDetailModel> list) {
        this.list = list;
        this.mCtx = mCtx;

        urls = new UrlClass(mCtx);
    }

    @NonNull
    @Override
    public FineReportingListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_fine_report_previous, parent, false);

        return new FineReportingListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FineReportingListAdapter.ViewHolder holder, int position) {
        FineReportPreviousDetailModel model = list.get(position);

        // The five fields follow the same rule: a real value is shown as it is, and a Java null or
        // the literal text "null" is replaced by "-". For example, a reason of "null" shows "-"
        // and a fine of "500" shows "500".
        try{
            if (model.getDateTime() != null && !model.getDateTime().equals("null"))
                holder.tv_fine_previous_date.setText(model.getDateTime());
            else
                holder.tv_fine_previous_date.setText("-");

            if (model.getSiteName() != null && !model.getSiteName().equals("null"))
                holder.tv_fine_previous_site.setText(model.getSiteName());
            else
                holder.tv_fine_previous_site.setText("-");

            if (model.getEmployeeName() != null && !model.getEmployeeName().equals("null"))
                holder.tv_fine_previous_emp_name.setText(model.getEmployeeName());
            else
                holder.tv_fine_previous_emp_name.setText("-");

            if (model.getFine() != null && !model.getFine().equals("null"))
                holder.tv_fine_previous_amount.setText(model.getFine());
            else
                holder.tv_fine_previous_amount.setText("-");

            if (model.getReason() != null && !model.getReason().equals("null"))
                holder.tv_fine_previous_reason.setText(model.getReason());
            else
                holder.tv_fine_previous_reason.setText("-");
        }catch (Exception e){
            // An exception during binding is not rethrown, so binding for this row stops there and
            // any fields after the failing one are not updated.
            e.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's five text views, looked up once per inflated row so that each rebind only
     * has to set text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_fine_previous_date,tv_fine_previous_site,tv_fine_previous_emp_name,tv_fine_previous_amount,tv_fine_previous_reason;

        private ViewHolder(View itemView) {
            super(itemView);

            tv_fine_previous_date = itemView.findViewById(R.id.tv_fine_previous_date);
            tv_fine_previous_site = itemView.findViewById(R.id.tv_fine_previous_site);
            tv_fine_previous_emp_name = itemView.findViewById(R.id.tv_fine_previous_emp_name);
            tv_fine_previous_amount = itemView.findViewById(R.id.tv_fine_previous_amount);
            tv_fine_previous_reason = itemView.findViewById(R.id.tv_fine_previous_reason);


        }
    }
}

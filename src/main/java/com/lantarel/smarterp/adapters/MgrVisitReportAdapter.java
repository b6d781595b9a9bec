/*
 * Shows one row per fine-report entry in a RecyclerView, giving each entry's fine count and its
 * fine total in rupees. onCreateViewHolder inflates a row and its ViewHolder caches the two text
 * views. onBindViewHolder then fills them from the list entry at the bound position, and
 * getItemCount reports the size of that same list.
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

public class MgrVisitReportAdapter extends RecyclerView.Adapter<MgrVisitReportAdapter.ViewHolder> {
    private Context mCtx;
    private ArrayList<FineReportPreviousDetailModel> list;

    UrlClass urls;

    /**
     * The list is kept as passed, not copied, and both getItemCount and onBindViewHolder read it
     * directly.
     */
    public MgrVisitReportAdapter(Context mCtx, ArrayList<FineReportPreviousDetailModel> list) {
        this.list = list;
        this.mCtx = mCtx;
        urls = new UrlClass(mCtx);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still provides layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_visit_report_mgr, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {
        final FineReportPreviousDetailModel data = list.get(i);
        try {
            // A Java null and the literal text "null" are both treated as missing, and either one
            // shows "-".
            if (data.getFineCount() != null && !data.getFineCount().equals("null")) {
                holder.tv_fine_amount_count.setText(data.getFineCount());
            } else {
                holder.tv_fine_amount_count.setText("-");
            }
            if (data.getFineTotal() != null && !data.getFineTotal().equals("null")) {
                // The unit suffix is added to the raw string, so a total of "250" is shown as "250
                // rs.".
                holder.tv_fine_amount_total.setText(data.getFineTotal() + " rs.");
            } else {
                holder.tv_fine_amount_total.setText("-");
            }
        } catch (Exception e) {
            // A failure while binding is swallowed so scrolling goes on, and the row keeps
            // whatever text had been set before the failure.
            e.fillInStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up both text views once per inflated row, so rebinding a recycled row does no further
     * view searches.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_fine_amount_count, tv_fine_amount_total;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_fine_amount_total = itemView.findViewById(R.id.tv_fine_amount_total_report_mgr);
            tv_fine_amount_count = itemView.findViewById(R.id.tv_fine_amount_count_report_mgr);
        }
    }

}

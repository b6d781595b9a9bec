/*
 * Shows previous visitor records as rows in a RecyclerView, with no click handling. The
 * constructor stores the list and Context. onCreateViewHolder inflates the row layout, and
 * onBindViewHolder copies one model's visitor name, visit-in date, person visited, address,
 * remarks and flat number into the holder's text views.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.ViewPreviousVisitorsModel;

import java.util.ArrayList;

public class ViewPreviousVisitorAdapter extends RecyclerView.Adapter<ViewPreviousVisitorAdapter.ViewHolder> {

    private ArrayList<ViewPreviousVisitorsModel> mItems;
    private Context context;

    public ViewPreviousVisitorAdapter(Context context,ArrayList<ViewPreviousVisitorsModel> items) {
        this.mItems = items;
        this.context=context;
    }

    /**
     * creates view holder from the xml file
     */
    @Override
    public ViewPreviousVisitorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.previous_visitor_details_row_item_layout, parent, false);
        return new ViewPreviousVisitorAdapter.ViewHolder(view);
    }


    /**
     * attach data to the views by setting text
     */
    @Override
    public void onBindViewHolder(ViewPreviousVisitorAdapter.ViewHolder holder, int position) {

        // Any exception during binding is logged, and fields not yet set for this row keep their
        // old text.
        try
        {
            ViewPreviousVisitorsModel item = mItems.get(position);

            // Name, date, person visited and address are skipped when null, which leaves any
            // earlier text in a reused row.
            if (item.GetvisitorName() != null)
                holder.tv_vname.setText(item.GetvisitorName());

            if (item.getvisitInDate() != null) {
                holder.tv_date.setText(item.getvisitInDate());
            }

            if (item.GetwhomToVisit() != null) {
                holder.tv_VisiterName.setText(item.GetwhomToVisit());
            }

            if (item.GetvisitorAdd() != null) {
                holder.tv_site.setText(item.GetvisitorAdd());
            }

            // Remarks and flat number have no null check, so a null value throws. The catch below
            // logs it, which means the flat number is not set when remarks are null. The literal
            // text "null" is shown as "-".
            if (item.getRemarks().equals("null")) {
                holder.tv_remark.setText("-");
            }
            else
                holder.tv_remark.setText(item.getRemarks());

            if (item.getFlatNo().equals("null")) {
                holder.tv_flatNo.setText("-");
            }
            else
                holder.tv_flatNo.setText(item.getFlatNo());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * get item count
     *
     * @return the size of the list
     */
    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * ViewHolder class for recyclerview
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * tv_site receives the visitor's address, and tv_VisiterName receives the person being
         * visited.
         */
        TextView tv_vname,tv_date, tv_flatNo,tv_VisiterName, tv_site,tv_remark;
        private CardView card_view;

        ViewHolder(View itemView) {

            super(itemView);
            tv_vname= itemView.findViewById(R.id.tv_vname);
            tv_date= itemView.findViewById(R.id.tv_date);
            tv_VisiterName= itemView.findViewById(R.id.tv_VisiterName);
            tv_site= itemView.findViewById(R.id.tv_site);
            tv_remark= itemView.findViewById(R.id.tv_remark);
            card_view= itemView.findViewById(R.id.cv_visiter);
            tv_flatNo=itemView.findViewById(R.id.tv_flatno);

        }
    }
}

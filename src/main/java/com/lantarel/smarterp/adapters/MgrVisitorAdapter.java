/*
 * Lists previous visitors in a RecyclerView, one card per ViewPreviousVisitorsModel. Each row
 * shows the visitor name, visit date, the person visited, the visitor address, remarks and flat
 * number. onCreateViewHolder inflates the row layout and the ViewHolder looks up its views once.
 * onBindViewHolder copies fields from the list entry at the bound position, and getItemCount
 * reports the size of the same list.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.ViewPreviousVisitorsModel;

import java.util.ArrayList;

public class MgrVisitorAdapter extends RecyclerView.Adapter<MgrVisitorAdapter.ViewHolder>
{
    private ArrayList<ViewPreviousVisitorsModel> mItems;
    private Context context;
    /**
     * Keeps the caller's list by reference, so binding and item count always reflect that list's
     * current contents.
     */
    public  MgrVisitorAdapter(Context mCtx, ArrayList<ViewPreviousVisitorsModel> clist) {
        mItems = clist;
        context = mCtx;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.previous_visitor_details_row_item_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        try {

            ViewPreviousVisitorsModel c = mItems.get(position);
            // These four fields are set only when non-null, so a null value leaves the view's
            // existing text in place.
            if(c.GetvisitorName()!=null) {

                holder.tv_vname.setText(c.GetvisitorName());
            }
            if(c.getvisitInDate()!=null)
            {

                holder.tv_date.setText(c.getvisitInDate());
            }
            if(c.GetwhomToVisit()!=null)
            {
                holder.tv_VisiterName.setText(c.GetwhomToVisit());
            }
            if(c.GetvisitorAdd()!=null)
            {
                holder.tv_site.setText(c.GetvisitorAdd());
            }

            // Only the literal text "null" becomes "-" here. A real null remarks value throws
            // NullPointerException, which skips the flat number below.
            if(c.getRemarks().equals("null"))
            {
                holder.tv_remark.setText("-");
            }
            else
            {
                holder.tv_remark.setText(c.getRemarks());
            }
            // Like remarks, the text "null" maps to "-", while a real null throws and ends binding
            // for this row.
            if(c.getFlatNo().equals("null"))
            {
                holder.tv_flatNo.setText("-");
            }
            else
            {
                holder.tv_flatNo.setText(c.getFlatNo());
            }



        } catch (Exception e) {
            // The exception is logged and not rethrown, so one bad entry does not stop the list
            // from rendering.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Holds the row's text views, found once when the row is inflated. The name tv_VisiterName is
     * bound to whomToVisit, not to the visitor's own name.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView tv_vname,tv_flatNo;
        TextView tv_date;
        TextView tv_VisiterName;
        TextView tv_site;
        TextView tv_remark;
        private CardView card_view;
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_vname=itemView.findViewById(R.id.tv_vname);
            tv_date=itemView.findViewById(R.id.tv_date);
            tv_VisiterName=itemView.findViewById(R.id.tv_VisiterName);
            tv_site=itemView.findViewById(R.id.tv_site);
            tv_remark=itemView.findViewById(R.id.tv_remark);

            card_view=itemView.findViewById(R.id.cv_visiter);
            tv_flatNo=itemView.findViewById(R.id.tv_flatno);



        }
    }
}

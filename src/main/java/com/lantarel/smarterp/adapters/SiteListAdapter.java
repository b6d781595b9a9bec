/*
 * Shows a list of site names, one TextView per row. A tap on a row opens SiteReporting_Step2 with
 * that site's id in the "SiteId" extra. setUpdatedData swaps the rows in place and redraws the
 * whole list.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.SiteReporting_Step2;
import com.lantarel.smarterp.models.SiteDetails;

import java.util.ArrayList;

public class SiteListAdapter extends RecyclerView.Adapter<SiteListAdapter.ViewHolder> {

    private ArrayList<SiteDetails> list;
    private Context mCtx = null;

    public SiteListAdapter(Context context) {
        mCtx = context;
    }

    /**
     * Keeps the caller's list object, so later clear and addAll calls change the caller's list as
     * well.
     */
    public SiteListAdapter(Context context, ArrayList<SiteDetails> items) {
        list = items;
        mCtx = context;
    }

    /**
     * Clears and refills the existing list, then notifyDataSetChanged makes every visible row
     * rebind with the new contents.
     */
    public void setUpdatedData(ArrayList<SiteDetails> aSiteDetails) {
        list.clear();
        list.addAll(aSiteDetails);
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_site_list, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        // Any exception while binding is caught and only has its stack trace refilled, so a bad
        // row leaves its old text and does not crash the list.
        try {
            SiteDetails siteDetails = list.get(i);
            viewHolder.tv_Site_list.setText(siteDetails.getSiteName());

        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tv_Site_list;

        private ViewHolder(View itemView) {
            super(itemView);
            tv_Site_list = (TextView) itemView.findViewById(R.id.tv_site_list_name);

            // The listener reads getAdapterPosition at tap time, so the site id sent matches the
            // row the user touched.
            itemView.setOnClickListener(view -> {

                Intent intent = new Intent(mCtx,SiteReporting_Step2.class);
                // The "SiteId" key is what links this list to the next reporting step, so it must
                // match what that screen reads.
                intent.putExtra("SiteId",list.get(getAdapterPosition()).getSiteId());
                mCtx.startActivity(intent);


            });
        }
    }
}

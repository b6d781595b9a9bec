/*
 * Shows sites in a RecyclerView, each row with a title combining name, zone and strength, the
 * address, and a strength line. Taps go to a caller-supplied OnSiteClickListener with the site's
 * id and name and the from tag passed at construction. Rows come from a list given at construction
 * or replaced later through setUpdatedData.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.SiteDetails;

import java.util.ArrayList;

public class AoneSitesListAdapter extends RecyclerView.Adapter<AoneSitesListAdapter.ViewHolder> {


    OnSiteClickListener listener;
    private ArrayList<SiteDetails> list;
    private Context mCtx;
    private String fromWhichActivity;

    /**
     * Starts with an adapter-owned empty list that setUpdatedData fills later.
     */
    public AoneSitesListAdapter(Context mCtx, OnSiteClickListener listener,String from) {
        this.list = new ArrayList<>();
        this.mCtx=mCtx;
        this.listener=listener;
        this.fromWhichActivity = from;
    }

    /**
     * Keeps the caller's list itself, so setUpdatedData later clears and refills that same list.
     */
    public AoneSitesListAdapter(Context mCtx, ArrayList<SiteDetails> list, OnSiteClickListener listener,String from) {
        this.list = list;
        this.mCtx=mCtx;
        this.listener=listener;
        this.fromWhichActivity = from;
    }

    /**
     * Replaces the contents in place, then notifyDataSetChanged redraws every row.
     */
    public void setUpdatedData(ArrayList<SiteDetails> list){
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public AoneSitesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.row_item_site_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AoneSitesListAdapter.ViewHolder holder, int position) {
        try {
            SiteDetails siteDetails = list.get(position);
            // For example, name "North Gate", zone "East" and strength 12 give "North Gate -
            // (East) (12)".
            holder.tv_Site_list.setText(siteDetails.getSiteName()+" - ("+siteDetails.getSiteZone()+") ("+siteDetails.getSiteStrength()+")");
            holder.tv_site_address.setText(siteDetails.getSiteAddress());
            holder.tv_site_list_strength.setText("Strength - " + siteDetails.getSiteStrength());
        } catch (Exception e){e.fillInStackTrace();}
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_Site_list, tv_site_address, tv_site_zone,tv_site_list_strength;

        private ViewHolder(View itemView) {
            super(itemView);
            tv_Site_list = itemView.findViewById(R.id.tv_site_list_name);
            tv_site_address = itemView.findViewById(R.id.tv_site_list_address);
            tv_site_list_strength = itemView.findViewById(R.id.tv_site_list_strength);

            itemView.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                // Ignores taps when the holder has no adapter position, such as during layout
                // changes or removal, or when the list has shrunk below that position.
                if (pos == RecyclerView.NO_POSITION || pos >= list.size()) return;
                // Site id and name are read at tap time, so the listener gets the record now at
                // that position.
                listener.onSiteClick(v,pos,list.get(pos).getSiteId(),list.get(pos).getSiteName(), fromWhichActivity);
            });
        }
    }

    public interface OnSiteClickListener{
        void onSiteClick(View v, int position, String id, String name, String from);
    }
}

/*
 * Binds a list of lead records into RecyclerView rows showing name, status, company, date,
 * location and amount, each with a round initial badge, and opens RecentLeadDetailViewMgr when a
 * row is tapped. The list and context come from a constructor, and the three-argument one also
 * stores a sub-module tag. onBindViewHolder fills the row and installs a click listener that
 * copies the lead's fields into Intent extras, so the detail screen receives the whole record from
 * the extras. The adapter keeps the caller's list by reference, so changes to that list appear
 * only after the caller notifies the adapter.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.RecentLeadDetailViewMgr;
import com.lantarel.smarterp.models.RecentleadModel;

import java.util.ArrayList;

public class RecentleadMgrAdapter extends RecyclerView.Adapter<RecentleadMgrAdapter.ViewHolder>{

    private ArrayList<RecentleadModel> mItems;
    private Context context;
    /**
     * ColorGenerator.MATERIAL is a fixed palette, and getRandomColor picks from it on every bind,
     * so a row's badge colour can change each time it is rebound.
     */
    ColorGenerator generator = ColorGenerator.MATERIAL;
    /**
     * These are adapter-wide fields, not locals: letter and recentclientnamestr are overwritten on
     * each bind, and subModule and userName are read inside click listeners, so a click sees their
     * values at click time.
     */
    String token, letter, recentclientnamestr,userName,subModule;



    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView recentleadname,recentleadstatus,recentleadcompany,recentleaddate, recentleadamt,recentleadloc;
        private CardView card_view;
        ImageView letter;
        ViewHolder(View itemView) {
            super(itemView);
            recentleadname = (TextView) itemView.findViewById(R.id.recentleadname);
            recentleadstatus = (TextView) itemView.findViewById(R.id.recentleadstatus);
            recentleadcompany = (TextView) itemView.findViewById(R.id.recentleadcompany);
            recentleaddate = (TextView) itemView.findViewById(R.id.recentleaddate);
            recentleadamt = (TextView) itemView.findViewById(R.id.recentleadamt);
            recentleadloc = (TextView) itemView.findViewById(R.id.recentleadlocation);
            letter =   (ImageView) itemView.findViewById(R.id.item_letter);
        }
    }

    /**
     * Leaves subModule null, so rows from this adapter never add the subModule extra.
     */
    public RecentleadMgrAdapter(Context context, ArrayList<RecentleadModel> arrayList){
        mItems = arrayList;
        this.context = context;

    }

    /**
     * Stores the sub-module tag; it is forwarded to the detail screen only when it equals
     * "Missed".
     */
    public RecentleadMgrAdapter(Context ctx, ArrayList<RecentleadModel> arrayList,String subModule){
        this.mItems = arrayList;
        this.context = ctx;
        this.subModule = subModule;

    }

    @Override
    public RecentleadMgrAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attach set to false, because RecyclerView attaches the
        // row itself while the parent still supplies its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recentleadadapter,parent,false);
        RecentleadMgrAdapter.ViewHolder viewHolder = new RecentleadMgrAdapter.ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        // The whole bind runs inside the try, so if a getter or view call throws, the trace is
        // printed and the remaining views keep what the recycled holder last showed.
        try { final RecentleadModel item = mItems.get(position);
            if (item.getContactPerson()!= null) {
                viewHolder.recentleadname.setText(item.getRecentClientName());
                Log.d("leadnamevalue", item.getContactPerson() + "ll");

            }
            if (item.getleadstatus() != null) {
                // A null status clears the view so a recycled row does not keep the previous
                // lead's status.
                viewHolder.recentleadstatus.setText(item.getleadstatus()); } else { viewHolder.recentleadstatus.setText(""); }
            if (item.getRecentClientName()!= null) {
                recentclientnamestr = item.getRecentClientName();
                // The badge text is the first character of the client name, e.g. "delta" gives
                // "d"; an empty name gives an empty badge rather than letting charAt(0) throw.
                letter = recentclientnamestr.isEmpty() ? "" : String.valueOf(recentclientnamestr.charAt(0));
                TextDrawable drawable = TextDrawable.builder()
                        .buildRound(letter, generator.getRandomColor());
                viewHolder.letter.setImageDrawable(drawable);
                // This is inside the client-name check, so with a null client name the company
                // view and the badge keep their earlier content.
                viewHolder.recentleadcompany.setText(item.getContactPerson()); }
                if (item.getLeadDate() != null) {
                    viewHolder.recentleaddate.setText(item.getLeadDate());
                } else {
                    viewHolder.recentleaddate.setText("");
                }
            if (item.getrecentleadloc() != null) {
                viewHolder.recentleadloc.setText(item.getrecentleadloc());

            } else {
                viewHolder.recentleadloc.setText("");
            }
            if (item.getrecentleadamt()!= null) {
                viewHolder.recentleadamt.setText(item.getrecentleadamt());

            } else {
                viewHolder.recentleadamt.setText("");
            }
            // A new listener is set on every bind and replaces the one from the holder's previous
            // row; it captures the final item, so a tap opens the lead bound here.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("username_recentleadadap",userName+"ll");
                    Intent intent = new Intent(context, RecentLeadDetailViewMgr.class);
                    // The null check comes first so equals is never called on null; any value
                    // other than "Missed" adds no subModule extra.
                    if (subModule != null) {
                        if (subModule.equals("Missed")) {
                            intent.putExtra("subModule", subModule);
                        }
                    }
                    intent.putExtra("Company Name", item.getContactPerson());
                    // "Lead Date" is read from the shown text, so a null date arrives as "", while
                    // "leadDate" below carries the raw model value, which may be null.
                    intent.putExtra("Lead Date", viewHolder.recentleaddate.getText().toString());
                    intent.putExtra("User Name", userName);
                    intent.putExtra("leadDate", item.getLeadDate());
                    intent.putExtra("clientname", item.getRecentClientName());
                    intent.putExtra("statusname", item.getleadstatus());
                    intent.putExtra("statusid", item.getrecentleadstatusid());
                    intent.putExtra("phonenumber", item.getrecentleadphone());
                    intent.putExtra("email", item.getrecentleademail());
                    intent.putExtra("designation", item.getrecentleaddesignation());
                    intent.putExtra("telephone", item.getrecentleadtelephone());
                    intent.putExtra("leadsourcename", item.getrecentleadsourcevalue());
                    intent.putExtra("leadsourceid", item.getrecentleadsourceid());
                    intent.putExtra("EmployeeCode", item.getEmployeeCode());
                    intent.putExtra("leadstagename", item.getrecentleadstagevalue());
                    intent.putExtra("leadstageid", item.getrecentleadstageid());
                    intent.putExtra("adrress", item.getrecentleadaddress());
                    intent.putExtra("area", item.getrecentleadloc());
                    intent.putExtra("pincode", item.getrecentleadpincode());
                    intent.putExtra("cityname", item.getrecentleadcityvalue());
                    intent.putExtra("renewaldate", item.getrecentleadrenewalDate());
                    intent.putExtra("businessamt", item.getrecentleadamt());
                    intent.putExtra("buddyaccompanied", item.getrecentleadbuddyAccompanied());
                    intent.putExtra("currentvendor", item.getrecentleadcurrentVendor());
                    intent.putExtra("remark", item.getrecentleadremark());
                    intent.putExtra("company_profile_date", item.getrecentleadcompanyProfileDate());
                    intent.putExtra("expected_closure_date", item.getrecentleadexpectedClosureDate());
                    intent.putExtra("assignToName", item.getrecentleadAssignedTo());
                    intent.putExtra("assigntoid", item.getrecentleadassignedtoid());
                    intent.putExtra("leadid", item.getrecentleadid());
                    intent.putExtra("proposalDate", item.getProposalDate());
                    intent.putExtra("industrytypename", item.getrecentleadindustryType());
                    intent.putExtra("industrytypeid", item.getrecentleadindustrytypeid());
                    intent.putExtra("comp_size", item.getrecentleadcompanySize());
                    intent.putExtra("website", item.getrecentleadwebsite());
                    intent.putExtra("cityid", item.getrecentleadcityid());

                    context.startActivity(intent);



                    }


            }); } catch (Exception e){
                e.printStackTrace();
        }

    }



    @Override
    public int getItemCount() {
        // The count comes from the same list that binding reads, since the adapter keeps no copy.
        return mItems.size();
    }




}

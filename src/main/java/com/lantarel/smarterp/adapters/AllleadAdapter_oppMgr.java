/*
 * Binds a list of opportunity records to cards in a RecyclerView, each card showing a round
 * initial badge plus opportunity name, company, lead name, stage, amount, date and location.
 * onBindViewHolder first reloads the shared token and userName fields from SessionManager, then
 * fills the cached views of the ViewHolder and attaches a tap handler. On tap, the handler copies
 * every field of that row's record, plus the current userName, into Intent extras and starts
 * OpportunityDetailViewMgr. The adapter keeps the caller's list by reference, so the caller's
 * later edits to that list show up here once it notifies the adapter.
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
import com.lantarel.smarterp.activities.OpportunityDetailViewMgr;
import com.lantarel.smarterp.models.allleadModel_opp;
import com.lantarel.smarterp.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AllleadAdapter_oppMgr extends RecyclerView.Adapter<AllleadAdapter_oppMgr.ViewHolder> {

    /**
     * Caller-owned list read directly by binding and getItemCount; it must not be null, or
     * getItemCount throws.
     */
    private ArrayList<allleadModel_opp> mItems;
    private Context context;
    SessionManager session;
    /**
     * Overwritten by sessionManager() on every bind; userName is what the tap handler sends under
     * the UserName extra.
     */
    String token,userName;
    /**
     * MATERIAL palette; getRandomColor picks a new colour on each bind, so a card's badge colour
     * can change when the row is recycled and rebound.
     */
    ColorGenerator generator = ColorGenerator.MATERIAL;
    /**
     * Scratch value reused across binds, holding the current row's company name and its first
     * character.
     */
    String leadcompnamestr;
    String letter;

    public AllleadAdapter_oppMgr(Context context, ArrayList<allleadModel_opp> mItems) {

        this.mItems = mItems;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the XML layout params apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.allleadadapter_opp, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // A failure anywhere in binding, such as a null company name reaching isEmpty(), is
        // printed and the row is left partly bound with older content.
        try {
            sessionManager();
            // final so the anonymous click listener below captures the record bound at this
            // position.
            final allleadModel_opp item = mItems.get(position);

            leadcompnamestr = item.getallleadcompany();
            // Takes the first character of the company name, for example "Blue Tiles" gives "B";
            // an empty name gives "", a badge with no letter.
            letter = leadcompnamestr.isEmpty() ? "" : String.valueOf(leadcompnamestr.charAt(0));
            // buildRound draws a circle in the chosen colour with the letter centred on it.
            TextDrawable ic1 = TextDrawable.builder().buildRound(letter, generator.getRandomColor());
            holder.letter.setImageDrawable(ic1);

            holder.alllead_opp_name.setText(item.getallleadoppname());
            holder.clientName.setText(item.getallleadcompany());
            holder.contactNo.setText(item.getLeadName());
            holder.leadStage.setText(item.getLeadStage());
            holder.leadAmount.setText(item.getLeadAmount());
            holder.allleaddate.setText(item.getallleaddate());
            holder.allleadloc.setText(item.getallleadloc());


            // A new listener is set on every bind, replacing the one left by the recycled holder,
            // so a tap always opens the record currently shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("allleadadpter_opp ", userName+"ll");

                    // Each value is stored under a string key; the detail screen gets a value only
                    // by reading the exact key used here, so renaming a key changes what it
                    // receives.
                    Intent intent = new Intent(context, OpportunityDetailViewMgr.class);
                    intent.putExtra("contactNo", item.getLeadName());
                    Log.i("contactNo", " " + item.getLeadName());
                    intent.putExtra("clientName", item.getallleadcompany());
                    Log.i("clientName", " " + item.getallleadcompany());
                    intent.putExtra("businessAmount", item.getLeadAmount());
                    Log.i("businessAmount", " " + item.getLeadAmount());
                    intent.putExtra("leadStageName", item.getLeadStage());
                    Log.i("leadStageName", " " + item.getLeadStage());
                    intent.putExtra("createdAt", item.getallleaddate());
                    Log.i("createdAt", " " + item.getallleaddate());
                    intent.putExtra("area", item.getallleadloc());
                    Log.i("area", " " + item.getallleadloc());
                    intent.putExtra("leadId", item.getallleadid());
                    Log.i("leadId", " " + item.getallleadid());
                    intent.putExtra("compId", item.getallleadcompid());
                    Log.i("compId", " " + item.getallleadcompid());
                    intent.putExtra("EmployeeCode", item.getEmployeeCode());
                    Log.i("EmployeeCode", " " + item.getEmployeeCode());
                    intent.putExtra("userId", item.getallleaduserid());
                    Log.i("userId", " " + item.getallleaduserid());
                    intent.putExtra("leadSourceId", item.getallleadsourceid());
                    Log.i("leadSourceId", " " + item.getallleadsourceid());
                    intent.putExtra("leadStatusId", item.getallleadstatusid());
                    Log.i("leadStatusId", " " + item.getallleadstatusid());
                    intent.putExtra("EmployeeCode", item.getEmployeeCode());
                    Log.i("EmployeeCode", " " + item.getEmployeeCode());
                    intent.putExtra("leadStageId", item.getallleadstageid());
                    Log.i("leadStageId", " " + item.getallleadstageid());
                    intent.putExtra("industryTypeId", item.getallleadindustrytypeid());
                    Log.i("industryTypeId", " " + item.getallleadindustrytypeid());
                    intent.putExtra("industryName", item.getIndustryName());
                    Log.i("industryTypeId", " " + item.getIndustryName());
                    intent.putExtra("designation", item.getallleaddesignation());
                    Log.i("designation", " " + item.getallleaddesignation());
                    intent.putExtra("email", item.getallleademail());
                    intent.putExtra("mobile", item.getallleadmobile());
                    intent.putExtra("telephone", item.getallleadtelephone());
                    intent.putExtra("address", item.getallleadaddress());
                    intent.putExtra("pincode", item.getallleadpincode());
                    Log.i("pincode ", "" + item.getallleadpincode());
                    intent.putExtra("cityId", item.getallleadcityid());
                    Log.i("cityId", " " + item.getallleadcityid());
                    intent.putExtra("cityname", item.getCityName());
                    Log.i("cityName", " " + item.getCityName());
                    intent.putExtra("assingTo", item.getallleadassignedto());
                    Log.i("assingTo", " " + item.getallleadassignedto());
                    intent.putExtra("buddyAccompanied", item.getallleadbuddyaccom());
                    Log.i("buddyAccompanied", " " + item.getallleadbuddyaccom());
                    intent.putExtra("currentVendor", item.getallleadcurrentvendor());
                    Log.i("currentVendor", " " + item.getallleadcurrentvendor());
                    intent.putExtra("companySize", item.getallleadcompsize());
                    Log.i("companySize", " " + item.getallleadcompsize());
                    intent.putExtra("remark", item.getallleadremark());
                    Log.i("remark", " " + item.getallleadremark());
                    intent.putExtra("website", item.getallleadwebsite());
                    Log.i("website", " " + item.getallleadwebsite());
                    intent.putExtra("renewalDate", item.getallleadrenewaldate());
                    Log.i("renewalDate", " " + item.getallleadrenewaldate());
                    intent.putExtra("proposalDate", item.getallleadproposaldate());
                    Log.i("proposalDate", " " + item.getallleadproposaldate());
                    intent.putExtra("expectedClosureDate", item.getallleadexptclosuredate());
                    Log.i("expectedClosureDate", " " + item.getallleadexptclosuredate());
                    intent.putExtra("companyProfileDate", item.getallleadcompprofile());
                    Log.i("companyProfileDate", " " + item.getallleadcompprofile());
                    intent.putExtra("createdBy", item.getallleadcreatedby());
                    Log.i("createdBy", " " + item.getallleadcreatedby());
                    intent.putExtra("modifiedAt", item.getallleadmodifiedat());
                    Log.i("modifiedAt", " " + item.getallleadmodifiedat());
                    intent.putExtra("modifiedBy", item.getallleadmodifiedby());
                    Log.i("modifiedBy", " " + item.getallleadmodifiedby());
                    intent.putExtra("opportunityValue", item.getallleadoppvalue());
                    Log.i("opportunityValue", " " + item.getallleadoppvalue());
                    intent.putExtra("opportunityName", item.getallleadoppname());
                    Log.i("opportunityName", " " + item.getallleadoppname());
                    intent.putExtra("isOpportunity", item.getallleadisopp());
                    Log.i("isOpportunity", " " + item.getallleadisopp());
                    intent.putExtra("leadSourceName", item.getallleadsourcename());
                    Log.i("leadSourceName", " " + item.getallleadsourcename());
                    intent.putExtra("leadStatusName", item.getallleadstatusname());
                    Log.i("leadStatusName", " " + item.getallleadstatusname());
                    // Taken from the most recent sessionManager() call, not from the item; null
                    // when the session map has no EmpName entry.
                    intent.putExtra("UserName", userName);
                    Log.i("UserName", " " + userName);



                    // Uses the Context given to the constructor to launch the detail screen.
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        // Row count follows the caller's list directly, so it changes as soon as that list
        // changes.
        return mItems.size();
    }

    /**
     * Builds a new SessionManager on each call and reads its user map; token and userName come
     * from the "token" and "EmpName" keys. If any step throws, both fields keep their previous
     * values.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(context);

            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
            userName = user.get("EmpName");

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Looks up each row's views once per inflated row, so later binds reuse them instead of
     * searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView allleadname,alllead_opp_name;
        private CardView card_view;
        TextView allleadamt, allleadstatus, contactNo, clientName, leadStage, leadAmount, allleaddate, allleadloc;
        ImageView letter;


        ViewHolder(View itemView) {
            super(itemView);

            // Which text lands in which view is decided by these ID lookups, because
            // onBindViewHolder writes by field name only.
            contactNo=itemView.findViewById(R.id.allleadcompany);
            allleaddate=itemView.findViewById(R.id.recentleaddate);
            allleadloc=itemView.findViewById(R.id.allleadlocation);

            clientName = itemView.findViewById(R.id.tv_leadName);
            leadStage = itemView.findViewById(R.id.tv_leadStage);
            leadAmount = itemView.findViewById(R.id.tv_leadAmount);
            // ImageView that receives the round initial badge built in onBindViewHolder.
            letter = itemView.findViewById(R.id.item_letter);
            alllead_opp_name=itemView.findViewById(R.id.alllead_opp_name);


        }
    }


}

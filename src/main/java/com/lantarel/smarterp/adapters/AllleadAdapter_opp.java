/*
 * Shows a list of opportunity records as RecyclerView rows and opens the opportunity detail screen
 * when a row is tapped. The constructor keeps the caller's list and context, onCreateViewHolder
 * inflates one row layout, and onBindViewHolder fills it from the record at that position. Each
 * bind first reloads the session user into adapter fields, then sets a click listener that copies
 * the record's fields into Intent extras and starts OpportunityDetailView. The token, userName,
 * leadcompnamestr and letter fields are shared by all rows and overwritten on every bind, so a
 * listener reads whatever userName the latest bind stored.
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
import com.lantarel.smarterp.activities.OpportunityDetailView;
import com.lantarel.smarterp.models.allleadModel_opp;
import com.lantarel.smarterp.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AllleadAdapter_opp extends RecyclerView.Adapter<AllleadAdapter_opp.ViewHolder> {

    /**
     * Replaced by a new SessionManager on every bind through sessionManager(), so it holds no
     * state between rows.
     */
    SessionManager session;
    /**
     * The caller's list is kept by reference, not copied, so later changes to it show up here only
     * after the caller notifies the adapter.
     */
    private java.util.ArrayList<allleadModel_opp> mItems;
    private Context context;
    /**
     * Scratch values rewritten for each bound row; userName is the one read later, at click time,
     * by every row's listener.
     */
    String token, userName,leadcompnamestr,letter;
    /**
     * One Material palette shared by all rows; the avatar colour is picked from it at each bind.
     */
    ColorGenerator generator = ColorGenerator.MATERIAL;


    public AllleadAdapter_opp(Context context, ArrayList<allleadModel_opp> items) {
        mItems = items;
        this.context = context;
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
         TextView allleadamt, allleadstatus,  allleadname, clientName, leadStage, leadAmount,alllead_opp_name,contactNo;
        ImageView letter;
        private CardView card_view;
        TextView allleaddate, allleadloc;

        /**
         * Each lookup id must exist in the allleadadapter_opp layout or the field stays null and
         * the setter in onBindViewHolder throws. Field names and ids differ, e.g. contactNo is the
         * allleadcompany view.
         */
        ViewHolder(View itemView) {
            super(itemView);
            contactNo = itemView.findViewById(R.id.allleadcompany);
            allleaddate = itemView.findViewById(R.id.recentleaddate);
            allleadloc = itemView.findViewById(R.id.allleadlocation);
            clientName = itemView.findViewById(R.id.tv_leadName);
            leadStage = itemView.findViewById(R.id.tv_leadStage);
            leadAmount = itemView.findViewById(R.id.tv_leadAmount);
            letter = itemView.findViewById(R.id.item_letter);
            alllead_opp_name = itemView.findViewById(R.id.alllead_opp_name);

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row root's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.allleadadapter_opp, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        // Any exception here is caught and only printed, so the remaining setters and the click
        // listener are skipped and a recycled row can keep the previous record's text and
        // listener.
        try {
            // Runs on every bind so userName follows the current session before the listener below
            // is created.
            sessionManager();
            final allleadModel_opp getData = mItems.get(position);
            leadcompnamestr = getData.getallleadcompany();
            // Avatar text is the first character of the company name, e.g. "Acme Ltd" gives "A";
            // an empty name gives an empty string. A null name throws here and ends the bind
            // through the catch below.
            letter = leadcompnamestr.isEmpty() ? "" : String.valueOf(leadcompnamestr.charAt(0));
            TextDrawable drawable2 = TextDrawable.builder()
                    .buildRound(letter, generator.getRandomColor());
            viewHolder.letter.setImageDrawable(drawable2);
            viewHolder.alllead_opp_name.setText(getData.getallleadoppname());
            viewHolder.clientName.setText(getData.getallleadcompany());
            // The contactNo view shows the record's lead name, matching the "contactNo" extra sent
            // on click.
            viewHolder.contactNo.setText(getData.getLeadName());
            viewHolder.leadStage.setText(getData.getLeadStage());
            viewHolder.leadAmount.setText(getData.getLeadAmount());
            viewHolder.allleaddate.setText(getData.getallleaddate());
            viewHolder.allleadloc.setText(getData.getallleadloc());

            // The listener keeps getData, the record bound now, so a tap always opens the record
            // shown when the row was last bound.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("allleadadpter_opp ", userName + "ll");
                    // Each extra key is the name the detail screen reads; renaming a key changes
                    // what that screen receives. Values go in as the model returns them, with no
                    // conversion.
                    Intent intent = new Intent(context, OpportunityDetailView.class);
                    // The "contactNo" and "clientName" extras carry the lead name and company
                    // name, the same values shown in the row.
                    intent.putExtra("contactNo", getData.getLeadName());
                    Log.i("contactNo", " " + getData.getLeadName());
                    intent.putExtra("clientName", getData.getallleadcompany());
                    Log.i("clientName", " " + getData.getallleadcompany());
                    intent.putExtra("businessAmount", getData.getLeadAmount());
                    Log.i("businessAmount", " " + getData.getLeadAmount());
                    intent.putExtra("leadStageName", getData.getLeadStage());
                    Log.i("leadStageName", " " + getData.getLeadStage());
                    intent.putExtra("createdAt", getData.getallleaddate());
                    Log.i("createdAt", " " + getData.getallleaddate());
                    intent.putExtra("area", getData.getallleadloc());
                    Log.i("area", " " + getData.getallleadloc());
                    intent.putExtra("leadId", getData.getallleadid());
                    Log.i("leadId", " " + getData.getallleadid());
                    intent.putExtra("compId", getData.getallleadcompid());
                    Log.i("compId", " " + getData.getallleadcompid());
                    intent.putExtra("EmployeeCode", getData.getEmployeeCode());
                    Log.i("EmployeeCode", " " + getData.getEmployeeCode());
                    intent.putExtra("userId", getData.getallleaduserid());
                    Log.i("userId", " " + getData.getallleaduserid());
                    intent.putExtra("leadSourceId", getData.getallleadsourceid());
                    Log.i("leadSourceId", " " + getData.getallleadsourceid());
                    intent.putExtra("leadStatusId", getData.getallleadstatusid());
                    Log.i("leadStatusId", " " + getData.getallleadstatusid());
                    intent.putExtra("EmployeeCode", getData.getEmployeeCode());
                    Log.i("EmployeeCode", " " + getData.getEmployeeCode());
                    intent.putExtra("leadStageId", getData.getallleadstageid());
                    Log.i("leadStageId", " " + getData.getallleadstageid());
                    intent.putExtra("industryTypeId", getData.getallleadindustrytypeid());
                    Log.i("industryTypeId", " " + getData.getallleadindustrytypeid());
                    intent.putExtra("industryName", getData.getIndustryName());
                    Log.i("industryTypeId", " " + getData.getIndustryName());
                    intent.putExtra("designation", getData.getallleaddesignation());
                    Log.i("designation", " " + getData.getallleaddesignation());
                    intent.putExtra("email", getData.getallleademail());
                    intent.putExtra("mobile", getData.getallleadmobile());
                    intent.putExtra("telephone", getData.getallleadtelephone());
                    intent.putExtra("address", getData.getallleadaddress());
                    intent.putExtra("pincode", getData.getallleadpincode());
                    Log.i("pincode ", "" + getData.getallleadpincode());
                    intent.putExtra("cityId", getData.getallleadcityid());
                    Log.i("cityId", " " + getData.getallleadcityid());
                    intent.putExtra("cityname", getData.getCityName());
                    Log.i("cityName", " " + getData.getCityName());
                    intent.putExtra("assingTo", getData.getallleadassignedto());
                    Log.i("assingTo", " " + getData.getallleadassignedto());
                    intent.putExtra("buddyAccompanied", getData.getallleadbuddyaccom());
                    Log.i("buddyAccompanied", " " + getData.getallleadbuddyaccom());
                    intent.putExtra("currentVendor", getData.getallleadcurrentvendor());
                    Log.i("currentVendor", " " + getData.getallleadcurrentvendor());
                    intent.putExtra("companySize", getData.getallleadcompsize());
                    Log.i("companySize", " " + getData.getallleadcompsize());
                    intent.putExtra("remark", getData.getallleadremark());
                    Log.i("remark", " " + getData.getallleadremark());
                    intent.putExtra("website", getData.getallleadwebsite());
                    Log.i("website", " " + getData.getallleadwebsite());
                    intent.putExtra("renewalDate", getData.getallleadrenewaldate());
                    Log.i("renewalDate", " " + getData.getallleadrenewaldate());
                    intent.putExtra("proposalDate", getData.getallleadproposaldate());
                    Log.i("proposalDate", " " + getData.getallleadproposaldate());
                    intent.putExtra("expectedClosureDate", getData.getallleadexptclosuredate());
                    Log.i("expectedClosureDate", " " + getData.getallleadexptclosuredate());
                    intent.putExtra("companyProfileDate", getData.getallleadcompprofile());
                    Log.i("companyProfileDate", " " + getData.getallleadcompprofile());
                    intent.putExtra("createdBy", getData.getallleadcreatedby());
                    Log.i("createdBy", " " + getData.getallleadcreatedby());
                    intent.putExtra("modifiedAt", getData.getallleadmodifiedat());
                    Log.i("modifiedAt", " " + getData.getallleadmodifiedat());
                    intent.putExtra("modifiedBy", getData.getallleadmodifiedby());
                    Log.i("modifiedBy", " " + getData.getallleadmodifiedby());
                    intent.putExtra("opportunityValue", getData.getallleadoppvalue());
                    Log.i("opportunityValue", " " + getData.getallleadoppvalue());
                    intent.putExtra("opportunityName", getData.getallleadoppname());
                    Log.i("opportunityName", " " + getData.getallleadoppname());
                    intent.putExtra("isOpportunity", getData.getallleadisopp());
                    Log.i("isOpportunity", " " + getData.getallleadisopp());
                    intent.putExtra("leadSourceName", getData.getallleadsourcename());
                    Log.i("leadSourceName", " " + getData.getallleadsourcename());
                    intent.putExtra("leadStatusName", getData.getallleadstatusname());
                    Log.i("leadStatusName", " " + getData.getallleadstatusname());
                    // The only extra not taken from the record: the employee name read from the
                    // session at the latest bind.
                    intent.putExtra("UserName", userName);
                    Log.i("UserName", " " + userName);
                    // Starts the screen from the context given to the constructor; that context
                    // must be able to start activities.
                    context.startActivity(intent);
                }
            });
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Row count is the list's current size; the list passed to the constructor must not be null.
     */
    @Override
    public int getItemCount() {
        return mItems.size();

    }

    /**
     * Reads the logged-in user's map and copies its "token" and "EmpName" entries into the adapter
     * fields. A missing key leaves that field null.
     */
    private void sessionManager() {
        // A failure while reading the session is swallowed, so token and userName keep the values
        // from an earlier bind.
        try {
            session = new SessionManager(context);
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
            userName = user.get("EmpName");

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }
}

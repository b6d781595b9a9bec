/*
 * Lists recent leads as cards showing client, contact person, status, date, amount and location,
 * with a round first-letter badge, and opens RecentLeadDetailView for the tapped lead.
 * onBindViewHolder fills the row under per-field null checks. It then attaches a click listener
 * that copies the lead's fields from the model into intent extras. A subModule passed to the
 * three-argument constructor is forwarded only when it is "Missed".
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
import com.lantarel.smarterp.activities.RecentLeadDetailView;
import com.lantarel.smarterp.models.RecentleadModel;

import java.util.ArrayList;

public class RecentleadAdapter extends RecyclerView.Adapter<RecentleadAdapter.ViewHolder> {
    private ArrayList<RecentleadModel> mItems;
    private Context context;
    String token, userName;
    /**
     * Scratch fields overwritten on every bind; they hold the values of the last bound row, not of
     * any particular holder.
     */
    String recentclientnamestr;

    String letter;

    /**
     * Material palette used to color each badge.
     */
    ColorGenerator generator = ColorGenerator.MATERIAL;

    /**
     * Stays null when the two-argument constructor is used.
     */
    String subModule;
    public RecentleadAdapter(Context context, ArrayList<RecentleadModel> mItems) {
        this.mItems = mItems;
        this.context = context;
    }
    public RecentleadAdapter(Context context,ArrayList<RecentleadModel> mItems,String subModule){
        this.mItems = mItems;
        this.context = context;
        this.subModule = subModule;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recentleadadapter, parent, false);

        ViewHolder vh = new ViewHolder(v); // pass the view to View Holder
        return vh;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        try {
            final RecentleadModel recentleadModel = mItems.get(i);

            // recentleadname receives the client name, but it is set only when the contact person
            // is non-null.
            if(recentleadModel.getContactPerson() != null) {
                holder.recentleadname.setText(recentleadModel.getRecentClientName());
                Log.d("leadnamevalue", recentleadModel.getContactPerson()+"ll");
            }

            // Null fields are written as empty text so that a recycled row does not show the
            // previous lead's value.
            if (recentleadModel.getleadstatus() != null) {
                holder.recentleadstatus.setText(recentleadModel.getleadstatus());
            } else {
                holder.recentleadstatus.setText("");
            }

            // The badge and the company view, which shows the contact person, are both set only
            // when a client name exists.
            if(recentleadModel.getRecentClientName() != null) {
                recentclientnamestr = recentleadModel.getRecentClientName();
                // An empty name gives an empty badge instead of failing on charAt(0). For a client
                // named "Delta", the badge shows "D".
                letter = recentclientnamestr.isEmpty() ? "" : String.valueOf(recentclientnamestr.charAt(0));

                // round badge with the first letter of the client name
                TextDrawable drawable = TextDrawable.builder()
                        .buildRound(letter, generator.getRandomColor());

                // getRandomColor picks a new color on each bind, so the same lead's badge can
                // change color when it scrolls back into view.
                holder.letter.setImageDrawable(drawable);
                holder.recentleadcompany.setText(recentleadModel.getContactPerson());
            }

            if (recentleadModel.getLeadDate() != null) {
                holder.recentleaddate.setText(recentleadModel.getLeadDate());
            } else {
                holder.recentleaddate.setText("");
            }
            if (recentleadModel.getrecentleadloc() != null) {
                holder.recentleadloc.setText(recentleadModel.getrecentleadloc());
            } else {
                holder.recentleadloc.setText("");
            }
            if (recentleadModel.getrecentleadamt() != null) {
                // A literal "null" string shows as "-", while a real null shows as blank; a value
                // such as "25000" is shown unchanged.
                if(recentleadModel.getrecentleadamt().equals("null")){
                    holder.recentleadamt.setText("-");
                }else{
                    holder.recentleadamt.setText(recentleadModel.getrecentleadamt());
                }
            } else {
                holder.recentleadamt.setText("");
            }
            // A fresh listener is set on each bind and captures this row's model, so a recycled
            // holder opens the lead it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("username_recentleadadap", userName+"ll");

                    Intent intent = new Intent(RecentleadAdapter.this.context, RecentLeadDetailView.class);

                    // Any other subModule value, or none at all, adds no extra.
                    if(subModule != null && subModule.equals("Missed")){
                        intent.putExtra("subModule",subModule);
                    }

                    intent.putExtra("Company Name", recentleadModel.getContactPerson());
                    // This value is taken from the displayed text, so it is "" when the model's
                    // date is null. The "leadDate" extra below carries the raw model value, which
                    // may be null.
                    intent.putExtra("Lead Date", holder.recentleaddate.getText().toString());
                    intent.putExtra("User Name", userName);
                    intent.putExtra("leadDate", recentleadModel.getLeadDate());
                    intent.putExtra("clientname", recentleadModel.getRecentClientName());

                    intent.putExtra("statusname", recentleadModel.getleadstatus());
                    intent.putExtra("statusid", recentleadModel.getrecentleadstatusid());
                    intent.putExtra("phonenumber", recentleadModel.getrecentleadphone());
                    intent.putExtra("email", recentleadModel.getrecentleademail());
                    intent.putExtra("designation", recentleadModel.getrecentleaddesignation());
                    intent.putExtra("telephone", recentleadModel.getrecentleadtelephone());
                    intent.putExtra("leadsourcename",recentleadModel.getrecentleadsourcevalue());
                    intent.putExtra("leadsourceid", recentleadModel.getrecentleadsourceid());
                    intent.putExtra("EmployeeCode", recentleadModel.getEmployeeCode());

                    //getting stageId and StageName
                    intent.putExtra("leadstagename", recentleadModel.getrecentleadstagevalue());
                    intent.putExtra("leadstageid", recentleadModel.getrecentleadstageid());
                    // Extras are looked up by exact string key, so a receiver must use these names
                    // as spelled here, including "adrress".
                    intent.putExtra("adrress", recentleadModel.getrecentleadaddress());
                    // The same location string shown in the row is sent as "area".
                    intent.putExtra("area", recentleadModel.getrecentleadloc());
                    intent.putExtra("pincode", recentleadModel.getrecentleadpincode());
                    intent.putExtra("cityname", recentleadModel.getrecentleadcityvalue());
                    intent.putExtra("renewaldate", recentleadModel.getrecentleadrenewalDate());
                    // This extra carries the raw amount, including a literal "null" string that
                    // the row displayed as "-".
                    intent.putExtra("businessamt", recentleadModel.getrecentleadamt());
                    intent.putExtra("buddyaccompanied", recentleadModel.getrecentleadbuddyAccompanied());
                    intent.putExtra("currentvendor", recentleadModel.getrecentleadcurrentVendor());
                    intent.putExtra("remark", recentleadModel.getrecentleadremark());
                    intent.putExtra("company_profile_date",recentleadModel.getrecentleadcompanyProfileDate());
                    intent.putExtra("expected_closure_date", recentleadModel.getrecentleadexpectedClosureDate());
                    intent.putExtra("assignToName", recentleadModel.getrecentleadAssignedTo());
                    intent.putExtra("assigntoid", recentleadModel.getrecentleadassignedtoid());
                    intent.putExtra("leadid", recentleadModel.getrecentleadid());
                    intent.putExtra("proposalDate", recentleadModel.getProposalDate());

                    intent.putExtra("industrytypename", recentleadModel.getrecentleadindustryType());
                    intent.putExtra("industrytypeid", recentleadModel.getrecentleadindustrytypeid());
                    intent.putExtra("comp_size", recentleadModel.getrecentleadcompanySize());
                    intent.putExtra("website", recentleadModel.getrecentleadwebsite());
                    intent.putExtra("cityid",recentleadModel.getrecentleadcityid());

                    context.startActivity(intent);
                }
            });

        } catch (Exception e) {
            // After a failure the row is left partly bound. If the failure came before
            // setOnClickListener, the row also keeps the previous row's click handler.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView recentleadname,recentleadcompany, recentleadstatus, recentleaddate, recentleadamt, recentleadloc;
        ImageView letter;

        private CardView card_view;

        /**
         * Views are looked up once; the badge ImageView is item_letter, and the location text is
         * recentleadlocation.
         */
        ViewHolder(View itemView) {
            super(itemView);
            recentleadname = (TextView) itemView.findViewById(R.id.recentleadname);
            recentleadstatus = (TextView) itemView.findViewById(R.id.recentleadstatus);
            recentleadcompany = (TextView) itemView.findViewById(R.id.recentleadcompany);
            recentleaddate = (TextView) itemView.findViewById(R.id.recentleaddate);
            recentleadamt = (TextView) itemView.findViewById(R.id.recentleadamt);
            recentleadloc = (TextView) itemView.findViewById(R.id.recentleadlocation);
            letter = (ImageView) itemView.findViewById(R.id.item_letter);
        }
    }
}

/*
 * Binds a list of lead records into RecyclerView rows and opens RecentLeadDetailView when a row is
 * tapped. onCreateViewHolder inflates a row and ViewHolder looks up its views once.
 * onBindViewHolder then fills those views from the item at the given position, using empty text
 * for most missing values. Each bind also reloads the signed-in user's token and EmpName from
 * SessionManager into adapter fields. The row's click listener later reads userName from those
 * shared fields and sends it, along with the bound item's values, in the Intent.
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
import com.lantarel.smarterp.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewAllLeadAdapter extends RecyclerView.Adapter<ViewAllLeadAdapter.ViewHolder> {

    SessionManager session;
    /**
     * Written by sessionManager on every bind and shared by all rows, so a click reads whatever
     * the most recent load stored, not a value tied to that row.
     */
    String token,userName;
    private Context context;
    String recentclientnamestr;
    String letter;
    private ArrayList<RecentleadModel> mItems;
    /**
     * The MATERIAL palette of the TextDrawable library; getRandomColor is called on every bind, so
     * a row's initial circle gets a fresh color each time it is rebound.
     */
    ColorGenerator generator = ColorGenerator.MATERIAL;

    List<RecentleadModel> dataList2;
    /**
     * Keeps the caller's list by reference rather than copying it; both getItemCount and
     * onBindViewHolder read it, so changes the caller makes show up once the adapter is notified.
     */
    public ViewAllLeadAdapter(Context context, List<RecentleadModel> dataList2) {
        this.dataList2 = dataList2;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params in the row layout are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewallleadadapter, parent, false);
        return new ViewAllLeadAdapter.ViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int pos) {
        // The whole bind sits in one try block: if any call throws, the remaining fields and the
        // click listener for this row are skipped, the trace is printed, and a recycled holder
        // keeps what it showed before.
        try {
            final RecentleadModel item=dataList2.get(pos);

            if(item.getContactPerson()!=null)
            {
                viewHolder.recentleadname.setText(item.getRecentClientName());
                Log.d("leadnamevalue",item.getContactPerson()+"ll");
            }

            if(item.getleadstatus()!=null)
            {
                viewHolder.recentleadstatus.setText((item.getleadstatus()));
            }
            else
            {
                viewHolder.recentleadstatus.setText("");
            }

            if(item.getRecentClientName()!=null)
            {
                recentclientnamestr = item.getRecentClientName(); //It is a string
                // The initial is the first character of the client name, or an empty string for an
                // empty name; for example "Acme" gives "A", which is drawn as a round
                // TextDrawable.
                letter = recentclientnamestr.isEmpty() ? "" : String.valueOf(recentclientnamestr.charAt(0));

                TextDrawable drawable1 = TextDrawable.builder()
                        .buildRound(letter, generator.getRandomColor());

                viewHolder.letter.setImageDrawable(drawable1);

                viewHolder.recentleadcompany.setText(item.getContactPerson());
            }

            if(item.getLeadDate()!=null)
            {
                viewHolder.recentleaddate.setText((item.getLeadDate()));
            }
            else
            {
                viewHolder.recentleaddate.setText("");
            }
            if(item.getrecentleadloc()!=null)
            {
                viewHolder.recentleadloc.setText((item.getrecentleadloc()));
            }
            else
            {
                viewHolder.recentleadloc.setText("");
            }
            if (item.getrecentleadamt()!=null)
            {
                viewHolder.recentleadamt.setText((item.getrecentleadamt()));
            }
            else
            {
                viewHolder.recentleadamt.setText("");
            }

            // Runs on every bind so userName is loaded before the listener below can be clicked;
            // it only updates the adapter's fields and touches no view.
            sessionManager();

            // The listener captures the final item from this bind; when the holder is rebound, a
            // new listener with the new item replaces it.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("username_recentleadadap",userName+"ll");
                    Intent intent = new Intent(context, RecentLeadDetailView.class);
                    intent.putExtra("Company Name", item.getContactPerson());
                    // This value is taken from the row's TextView, so a null lead date arrives as
                    // an empty string, while "leadDate" below passes the model's value unchanged
                    // and can be null.
                    intent.putExtra("Lead Date",viewHolder.recentleaddate.getText().toString());
                    // Reads the shared field at click time, not at bind time.
                    intent.putExtra("User Name", userName);
                    intent.putExtra("leadDate", item.getLeadDate());
                    intent.putExtra("clientname", item.getRecentClientName());
                    intent.putExtra("statusname",item.getleadstatus());
                    intent.putExtra("statusid",item.getrecentleadstatusid());
                    intent.putExtra("phonenumber",item.getrecentleadphone());
                    intent.putExtra("email",item.getrecentleademail());
                    intent.putExtra("designation",item.getrecentleaddesignation());
                    intent.putExtra("telephone",item.getrecentleadtelephone());
                    intent.putExtra("leadsourcename",item.getrecentleadsourcevalue());
                    intent.putExtra("leadsourceid",item.getrecentleadsourceid());
                    intent.putExtra("EmployeeCode",item.getEmployeeCode());
                    intent.putExtra("leadstagename",item.getrecentleadstagevalue());
                    intent.putExtra("leadstageid",item.getrecentleadstageid());
                    intent.putExtra("adrress",item.getrecentleadaddress());
                    intent.putExtra("area",item.getrecentleadloc());
                    intent.putExtra("pincode",item.getrecentleadpincode());
                    intent.putExtra("cityname",item.getrecentleadcityvalue());
                    intent.putExtra("renewaldate",item.getrecentleadrenewalDate());
                    intent.putExtra("businessamt",item.getrecentleadamt());
                    intent.putExtra("buddyaccompanied",item.getrecentleadbuddyAccompanied());
                    intent.putExtra("currentvendor",item.getrecentleadcurrentVendor());
                    intent.putExtra("remark",item.getrecentleadremark());
                    intent.putExtra("company_profile_date",item.getrecentleadcompanyProfileDate());
                    intent.putExtra("expected_closure_date",item.getrecentleadexpectedClosureDate());
                    intent.putExtra("assignToName",item.getrecentleadAssignedTo());
                    intent.putExtra("assigntoid",item.getrecentleadassignedtoid());
                    intent.putExtra("leadid",item.getrecentleadid());
                    intent.putExtra("proposalDate",item.getProposalDate());
                    intent.putExtra("industrytypename",item.getrecentleadindustryType());
                    intent.putExtra("industrytypeid",item.getrecentleadindustrytypeid());
                    intent.putExtra("comp_size",item.getrecentleadcompanySize());
                    intent.putExtra("website",item.getrecentleadwebsite());
                    intent.putExtra("cityid",item.getrecentleadcityid());
                    // Starts the activity from the context given to the constructor, not from the
                    // clicked view's context.
                    context.startActivity(intent);
                }
            });


        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        // The row count is the current size of the list passed to the constructor.
        return dataList2.size();
    }

    /**
     * Copies the "token" and "EmpName" entries of SessionManager's user info map into fields;
     * HashMap.get returns null for a key that is absent.
     */
    private void sessionManager() {
        try {
            session = new SessionManager(context);

            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
            userName=user.get("EmpName");


        } catch (Exception e) {
            // fillInStackTrace only resets the exception's trace and prints nothing, so a failure
            // here leaves token and userName with their earlier values.
            e.fillInStackTrace();
        }
    }

    /**
     * Holds one row's views, found once when the row is inflated so each bind only sets text and
     * images.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView recentleadname,recentleadstatus,recentleadcompany,recentleaddate,recentleadamt,recentleadloc;
        private CardView card_view;
        ImageView letter;
        ViewHolder(View view) {
            super(view);
            recentleadname=(TextView)view.findViewById(R.id.recentleadname);
            recentleadstatus=(TextView)view.findViewById(R.id.recentleadstatus);
            recentleadcompany=(TextView)view.findViewById(R.id.recentleadcompany);
            recentleaddate=(TextView)view.findViewById(R.id.recentleaddate);
            recentleadamt=(TextView)view.findViewById(R.id.recentleadamt);
            // The recentleadloc field is bound to the recentleadlocation id in the row layout.
            recentleadloc=(TextView)view.findViewById(R.id.recentleadlocation);
            letter =  view.findViewById(R.id.item_letter);

        }
    }
}

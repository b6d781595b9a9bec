/*
 * Shows a list of enquiries in a RecyclerView, one card per item, and opens the detail screen for
 * the tapped enquiry. onCreateViewHolder inflates the item layout. ViewHolder looks up its text
 * views once and attaches the click handler. onBindViewHolder then fills those views from the
 * model at the bound position. The list and context given to a constructor are shared by binding
 * and by the click handler, which reads the item at the holder's current adapter position. The
 * optional subModule set at construction decides whether the detail screen is told it was opened
 * from the team view.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.EnquiryDetailView;
import com.lantarel.smarterp.models.EnquiryListModels;

import java.util.ArrayList;

public class EnquiryListAdapter extends RecyclerView.Adapter<EnquiryListAdapter.ViewHolder> {
    private ArrayList<EnquiryListModels> enquiryList;
    private Context context;
    String token,userName,subModule;

    ColorGenerator generator = ColorGenerator.MATERIAL;
    /**
     * Indexed directly by the numeric status id, so id 1 shows Open, 2 shows Close and 3 shows
     * Cancelled; index 0 holds a placeholder label.
     */
    String statusArray[] = {"---Select status---", "Open", "Close", "Cancelled"};



    public EnquiryListAdapter(Context context, ArrayList<EnquiryListModels> enquiryList){
        this.context = context;
        this.enquiryList = enquiryList;
    }

    /**
     * Same as the two-argument constructor, but also keeps subModule, which the click handler
     * checks before it starts the detail screen.
     */
    public EnquiryListAdapter(Context context, ArrayList<EnquiryListModels> enquiryList, String subModule){
        this.context = context;
        this.enquiryList = enquiryList;
        this.subModule = subModule;
    }

    @NonNull
    @Override
    public EnquiryListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.enquiry_item_list_layout, parent, false);

        return new EnquiryListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EnquiryListAdapter.ViewHolder holder, int position) {
        EnquiryListModels enquiry = enquiryList.get(position);

        holder.tv_company_name.setText(enquiry.getCompanyName());
        holder.tv_contact_name.setText(enquiry.getContactName());
        holder.tv_location.setText(enquiry.getLocation());

        // The conversion flag is held as a string, so only the exact text "true" counts as
        // converted; any other value shows the not-converted label.
        if (enquiry.getIsConvetedToLoad().equals("true"))
            holder.tv_enquiry_converted.setText("Converted to Lead");
        else
            holder.tv_enquiry_converted.setText("Not Converted to Lead");

        try {
            // The status id string is parsed and used as an index into statusArray, e.g. "3" gives
            // Cancelled; a non-numeric id or one outside 0 to 3 throws, the catch below handles
            // it, and the status text is not set for this bind.
            String status = statusArray[Integer.parseInt(enquiry.getStatusId())];
            holder.tv_status.setText(status);
        }catch (Exception e){
            e.printStackTrace();
        }

        holder.tv_closure_date.setText(enquiry.getClosureDate());
    }

    @Override
    public int getItemCount() {
        return enquiryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CardView card_view;
        TextView tv_company_name,tv_contact_name,tv_location,tv_status,tv_closure_date,tv_enquiry_converted ;
        ImageView letter;

        ViewHolder(View itemView) {
            super(itemView);
            tv_company_name = itemView.findViewById(R.id.tv_enquiry_company_name);
            tv_contact_name = itemView.findViewById(R.id.tv_enquiry_contact_name);
            tv_location = itemView.findViewById(R.id.tv_enquiry_location);
            tv_status = itemView.findViewById(R.id.tv_enquiry_status);
            tv_closure_date = itemView.findViewById(R.id.tv_enquiry_closure_date);
            tv_enquiry_converted = itemView.findViewById(R.id.tv_enquiry_converted);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the holder's position at click time, so the enquiry
                    // looked up matches what the row shows now.
                    EnquiryListModels enquiry = enquiryList.get(getAdapterPosition());
                    
                    Intent intent = new Intent(context, EnquiryDetailView.class);
                    intent.putExtra("enquiryId",enquiry.getEnquiryId());
                    // The module extra is added only when subModule equals "TeamView"; the
                    // two-argument constructor leaves subModule null, so the detail screen then
                    // gets only the enquiry id.
                    if (subModule != null){
                        if (subModule.equals("TeamView"))
                            intent.putExtra("module", "TeamView");
                    }
                    context.startActivity(intent);
                }
            });
        }
    }
}

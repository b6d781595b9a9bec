/*
 * Shows a list of lead records in a RecyclerView, one card per item built from
 * closure_item_layout. onCreateViewHolder inflates a row, and ViewHolder looks up its text views
 * once so later binds reuse them. onBindViewHolder copies the item at a position into those views,
 * then reads the token and employee name from SessionManager into adapter fields.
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
import com.lantarel.smarterp.models.RecentleadModel;
import com.lantarel.smarterp.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class closedleadAdapter extends RecyclerView.Adapter<closedleadAdapter.ViewHolder> {

    private ArrayList<RecentleadModel> mItems;
    private Context context;
    SessionManager session;
    String token, userName;

    /**
     * The list reference is kept as passed in, so getItemCount reads its current size on each
     * call.
     */
    public closedleadAdapter(Context context, ArrayList<RecentleadModel> items) {
        this.mItems = items;
        this.context = context;
    }

    /**
     * creates view holder from the xml file
     */
    @Override
    public closedleadAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params while leaving
        // RecyclerView to attach it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.closure_item_layout, parent, false);
        return new closedleadAdapter.ViewHolder(view);
    }


    /**
     * attach data to the views by setting text
     */
    @Override
    public void onBindViewHolder(closedleadAdapter.ViewHolder holder, int position) {

        // Any exception during binding, such as a position past the list end, is printed and the
        // row keeps whatever text its views already held.
        try {
            RecentleadModel item = mItems.get(position);

            holder.leadName.setText(item.getContactPerson());
            holder.allleadcompany.setText(item.getRecentClientName());

            // Null fields are written as empty strings so a recycled row does not keep the text of
            // an item it showed earlier.
            if (item.getLeadDate() != null) {
                holder.allleaddate.setText(item.getLeadDate());
            } else {
                holder.allleaddate.setText("");
            }

            if (item.getrecentleadloc() != null) {
                holder.allleadloc.setText(item.getrecentleadloc());
            } else {
                holder.allleadloc.setText("");
            }
            if (item.getrecentleadamt() != null) {
                holder.leadAmount.setText(item.getrecentleadamt());
            } else {
                holder.leadAmount.setText("");
            }
            if (item.getrecentleadstagevalue() != null) {
                holder.leadStage.setText(item.getrecentleadstagevalue());
            } else {
                holder.leadStage.setText("");
            }

        // This runs on every bind, so token and userName hold the values read at the most recent
        // bind.
        sessionManager();

        } catch (Exception e) {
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

        TextView allleadname, allleadstatus, allleadcompany, allleaddate, allleadloc, allleadamt, leadName, leadStage, leadAmount;
        private CardView card_view;

        ViewHolder(View itemView) {

            super(itemView);
            // The view with the contact-number id is the one onBindViewHolder fills with the
            // client name.
            allleadcompany = itemView.findViewById(R.id.tv_contact_no_closure);
            allleaddate = itemView.findViewById(R.id.tv_createdDate_closure);
            allleadloc = itemView.findViewById(R.id.tv_location_closure);
            leadName = itemView.findViewById(R.id.tv_leadName_closure);
            leadStage = itemView.findViewById(R.id.tv_leadStage_closure);
            leadAmount = itemView.findViewById(R.id.tv_leadAmount_closure);
        }
    }

    private void sessionManager() {
        try {
            session = new SessionManager(context);
            // If reading the user info throws, the exception is caught and token and userName keep
            // their previous values.
            HashMap<String, String> user = session.getUserInfo();
            token = user.get("token");
            userName = user.get("EmpName");

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}

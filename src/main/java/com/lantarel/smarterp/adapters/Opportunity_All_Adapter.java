/*
 * Binds a list of lead records to RecyclerView rows inflated from the allleadadapter layout.
 * onCreateViewHolder inflates a row, and its ViewHolder looks up the text views once.
 * onBindViewHolder first refreshes the token and employee name from the session into adapter
 * fields, then fills the row from the record at the given position. getItemCount reports the list
 * size, so the constructor's list decides how many rows appear.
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
import com.lantarel.smarterp.models.allleadModel;
import com.lantarel.smarterp.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class Opportunity_All_Adapter extends RecyclerView.Adapter<Opportunity_All_Adapter.ViewHolder> {
    private ArrayList<allleadModel> mItems;
    private Context context;
    SessionManager session;
    String token, userName;
    /**
     * Stores the caller's list reference itself, so later edits to that list show only after the
     * RecyclerView is notified of them.
     */
    public Opportunity_All_Adapter(Context context, ArrayList<allleadModel> mItems) {
        this.mItems = mItems;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.allleadadapter, parent, false);

        ViewHolder vh = new ViewHolder(v); // pass the view to View Holder
        return vh;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        try {
            sessionManager();

            // Position i runs from 0 to getItemCount() minus one; any exception here is caught
            // below, leaving a recycled row showing its previous text.
            final allleadModel allleadModelArrayList = mItems.get(i);

            holder.leadName.setText(allleadModelArrayList.getLeadName());
            holder.allleadcompany.setText(allleadModelArrayList.getallleadcompany());
            holder.leadStage.setText(allleadModelArrayList.getLeadStage());
            holder.leadAmount.setText(allleadModelArrayList.getLeadAmount());
            holder.allleaddate.setText(allleadModelArrayList.getallleaddate());
            holder.allleadloc.setText(allleadModelArrayList.getallleadloc());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView allleadname, allleadcompany,allleadstatus, allleaddate, allleadamt, allleadloc, leadName, leadStage, leadAmount;
        private CardView card_view;

        ViewHolder(View itemView) {
            super(itemView);
            // If an id is missing from the inflated layout, findViewById returns null and the
            // matching setText in onBindViewHolder throws, which its catch absorbs.
            allleadcompany = (TextView) itemView.findViewById(R.id.allleadcompany);
            allleaddate = (TextView) itemView.findViewById(R.id.allleaddate);
            allleadloc = (TextView) itemView.findViewById(R.id.allleadlocation);

            leadName = (TextView) itemView.findViewById(R.id.tv_leadName);
            leadStage = (TextView) itemView.findViewById(R.id.tv_leadStage);
            leadAmount = (TextView) itemView.findViewById(R.id.tv_leadAmount);
        }
    }

    /**
     * Copies the "token" and "EmpName" entries of the session's user info into fields; a failure
     * such as a null map is swallowed, and fillInStackTrace prints nothing.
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
}

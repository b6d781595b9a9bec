/*
 * Binds each allleadModel in a list to a card row showing lead name, company, stage, amount, date
 * and location. RecyclerView calls onCreateViewHolder, which looks up the six text views once per
 * row. It then calls onBindViewHolder for each position to fill those views from the model at that
 * index. Each bind also reloads the signed-in user's token and EmpName from SessionManager into
 * adapter fields shared by all rows.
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

public class AllleadAdapter extends RecyclerView.Adapter<AllleadAdapter.ViewHolder> {

    SessionManager session;
    private java.util.ArrayList<allleadModel> mItems;
    private Context context;
    String token, userName;


    /**
     * Holds the list by reference; its size drives getItemCount, and items are fetched by position
     * on every bind.
     */
    public AllleadAdapter(Context context, ArrayList<allleadModel> items) {
        mItems = items;
        this.context = context;
    }



    /**
     * Looks up the six text views that onBindViewHolder fills once per holder, so binding a
     * recycled row does no view lookup.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
         TextView allleadamt, allleadstatus,  allleadname, leadName, leadStage, leadAmount;
        private CardView card_view;
        TextView allleaddate, allleadloc, allleadcompany;

        ViewHolder(View itemView) {
            super(itemView);
            allleadcompany = itemView.findViewById(R.id.allleadcompany);
            allleaddate = itemView.findViewById(R.id.allleaddate);
            allleadloc = itemView.findViewById(R.id.allleadlocation);
            leadName = itemView.findViewById(R.id.tv_leadName);
            leadStage = itemView.findViewById(R.id.tv_leadStage);
            leadAmount = itemView.findViewById(R.id.tv_leadAmount);

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.allleadadapter, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        try {
            // Session values are reloaded on every bind, before the item is read, so token and
            // userName always hold whatever was stored when the latest row was bound.
            sessionManager();
            final allleadModel getData = mItems.get(position);
            viewHolder.leadName.setText(getData.getLeadName());
            viewHolder.allleadcompany.setText(getData.getallleadcompany());
            viewHolder.leadStage.setText(getData.getLeadStage());
            viewHolder.leadAmount.setText(getData.getLeadAmount());
            viewHolder.allleaddate.setText(getData.getallleaddate());
            viewHolder.allleadloc.setText(getData.getallleadloc());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return mItems.size();

    }

    /**
     * Builds a new SessionManager from the adapter's context and copies the token and EmpName
     * entries of getUserInfo into fields. A missing key yields null. Any exception is caught here,
     * so the bind still goes on.
     */
    private void sessionManager() {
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

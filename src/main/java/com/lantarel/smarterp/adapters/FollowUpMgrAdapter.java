/*
 * Shows server follow-ups (FollowUp) as rows of the same single_followup_item_layout, and here
 * also fills the client-name view. Row count and content come only from the list passed to the
 * constructor, which is read in place without copying.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.FollowUp;

import java.util.ArrayList;

/** A reportee's follow-ups as the manager sees them: FollowUpAdapter's rows, without taking action on them. */
public class FollowUpMgrAdapter extends RecyclerView.Adapter<FollowUpMgrAdapter.ViewHolder> {
    Context context;
    ArrayList<FollowUp> list;
    FollowUp followUp;
    String token;

    public FollowUpMgrAdapter(Context context, ArrayList<FollowUp> list, String token) {
        this.list = list;
        this.context = context;
        this.token = token;
    }

    @NonNull
    @Override
    public FollowUpMgrAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_followup_item_layout, parent, false);

        return new FollowUpMgrAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FollowUpMgrAdapter.ViewHolder holder, int position) {
        // followUp is a field, so after binding it holds whichever row was bound last. Each bind
        // overwrites it before any read.
        followUp = list.get(position);

        // The created-date label is built from the follow-up date with a fixed prefix; a null
        // value prints as 'null'.
        holder.createdDate.setText("Created Date " + followUp.getFollowUpDate());
        holder.action.setText(followUp.getAction());
        holder.followUPDate.setText(followUp.getFollowUpTime());
        holder.note.setText(followUp.getNote());
        // The client-name view has its own id, tv_followup_client_name, in the row layout and is
        // filled only by this adapter.
        holder.followUpClientName.setText(followUp.getFollowUpClientName());
        // The status shows its name text, not an id.
        holder.tv_follow_up_status.setText(followUp.getFollowUpStatusName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each holder keeps its views, so rebinding a recycled row only changes text.
         */
        TextView createdDate, action, followUPDate, note, followUpClientName, tv_follow_up_status;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            createdDate = itemView.findViewById(R.id.tv_createdDate);
            action = itemView.findViewById(R.id.tv_action);
            followUPDate = itemView.findViewById(R.id.tv_followUpDate);
            note = itemView.findViewById(R.id.tv_note);
            followUpClientName = itemView.findViewById(R.id.tv_followup_client_name);
            tv_follow_up_status = itemView.findViewById(R.id.tv_follow_up_status);
        }
    }
}

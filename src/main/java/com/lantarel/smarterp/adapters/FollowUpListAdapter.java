/*
 * Shows follow-up records of type AddFollowUps as rows of single_followup_item_layout in a
 * RecyclerView, one row per list element. The adapter reads straight from the list it holds, so
 * the row count and the row text follow that list. filterList swaps in another list and redraws
 * every row.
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
import com.lantarel.smarterp.models.AddFollowUps;

import java.util.ArrayList;

/** Rows of the follow-ups kept on the phone (AddFolowUpsDB), as FollowUpAdapter shows the server's. */
public class FollowUpListAdapter extends RecyclerView.Adapter<FollowUpListAdapter.ViewHolder> {
    Context context;
    ArrayList<AddFollowUps> list;

    public FollowUpListAdapter(Context context, ArrayList<AddFollowUps> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public FollowUpListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_followup_item_layout, parent, false);

        return new FollowUpListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FollowUpListAdapter.ViewHolder holder, int position) {
        // RecyclerView only asks for positions below getItemCount, so this index is always within
        // list.
        AddFollowUps followUp = list.get(position);

        // String concatenation turns a null date into the text 'null' after the prefix.
        holder.createdDate.setText("Created Date " + followUp.getDate());
        holder.action.setText(followUp.getAction());
        holder.followUPDate.setText(followUp.getTime());
        holder.note.setText(followUp.getNote());
        holder.tv_follow_up_status.setText(followUp.getFollowup_status());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /** Shows the rows that match the search text. */
    public void filterList(ArrayList<AddFollowUps> filteredList, String text) {
        // The given list is kept itself, not copied. notifyDataSetChanged rebinds all visible rows
        // because no finer change is reported.
        list = filteredList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView createdDate, action, followUPDate, note, tv_follow_up_status;

        /**
         * Views are looked up once per inflated row, so each bind only sets text.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            createdDate = itemView.findViewById(R.id.tv_createdDate);
            action = itemView.findViewById(R.id.tv_action);
            followUPDate = itemView.findViewById(R.id.tv_followUpDate);
            note = itemView.findViewById(R.id.tv_note);
            tv_follow_up_status = itemView.findViewById(R.id.tv_follow_up_status);
        }
    }
}

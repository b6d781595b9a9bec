/*
 * Shows each team member's name, status and a count as plain text rows, using the same model type
 * as the attendance check list. Values go straight to the TextViews with no "-" fallback and no
 * reformatting.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.TodaysAttendanceListTeamViewModel;

import java.util.ArrayList;

public class TeamViewFieldCheckListAdapter extends RecyclerView.Adapter<TeamViewFieldCheckListAdapter.AttendanceViewHolder> {
    private Context context;
    private ArrayList<TodaysAttendanceListTeamViewModel> modelArrayList;




    public TeamViewFieldCheckListAdapter(Context ctx,
                                 ArrayList<TodaysAttendanceListTeamViewModel> modelArrayList) {
        context = ctx;
        this.modelArrayList = modelArrayList;

    }
    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teamview_row_item_field_check_list, parent, false);
        return new AttendanceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AttendanceViewHolder viewHolder, int position) {

        // The model at this position supplies all three values; nothing is cached between binds.
        TodaysAttendanceListTeamViewModel model = modelArrayList.get(position);

        // Name and status are passed to setText as they are. A null value leaves the TextView
        // empty, and the text "null" is shown literally.
        viewHolder.tv_teamView_emp_name.setText(model.getFullName());

        viewHolder.tv_teamView_status.setText(model.getStatus());
        // The count goes to setText with no fallback, just like the name and status.
        viewHolder.tv_field_count.setText(model.getCounts());
        // Logs the count on every bind, once for each row scrolled into view.
        Log.i("Employee Name field", " " + model.getCounts());
    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    public class AttendanceViewHolder extends RecyclerView.ViewHolder {
        TextView tv_teamView_emp_name,tv_field_count,tv_teamView_status;



        /**
         * Only the three TextViews used in onBindViewHolder are looked up from the row layout.
         */
        public AttendanceViewHolder(View itemView) {
            super(itemView);
            tv_teamView_emp_name = (TextView) itemView.findViewById(R.id.tv_teamView_emp_name);
            tv_teamView_status = (TextView) itemView.findViewById(R.id.tv_teamView_status);
            tv_field_count = (TextView) itemView.findViewById(R.id.tv_field_count);

        }
    }
}

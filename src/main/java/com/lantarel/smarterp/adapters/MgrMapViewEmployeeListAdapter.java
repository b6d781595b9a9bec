/*
 * Shows a scrolling list of employee names, one row per MgrEmpNamesModel, and opens
 * Mgr_EmployeeMapView when a row is tapped. The tapped employee's user id is passed to it as the
 * "UserId" extra. The list and context given to the constructor are kept as they are, and rows are
 * built from them by position.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.Mgr_EmployeeMapView;
import com.lantarel.smarterp.models.MgrEmpNamesModel;

import java.util.ArrayList;

public class MgrMapViewEmployeeListAdapter extends RecyclerView.Adapter<MgrMapViewEmployeeListAdapter.ViewHolder> {

    private ArrayList<MgrEmpNamesModel> list;
    private Context mCtx;

    public MgrMapViewEmployeeListAdapter(Context mCtx, ArrayList<MgrEmpNamesModel> list) {
        this.list = list;
        this.mCtx = mCtx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mgr_duty_emp_list_row_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MgrEmpNamesModel data = list.get(position);

        try {
            // The literal text "null" counts as a missing name, so both it and a real null show
            // "-".
            if (data.getFullName() != null && !data.getFullName().equals("null")) {
                holder.empName.setText(data.getFullName());
            } else {
                holder.empName.setText("-");
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // The listener is set again on every bind because holders are reused, so each tap sends
        // the id of the row's current data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("UserId", "###" + data.getUserId());
                Intent goEmpLeadDetails = new Intent(mCtx, Mgr_EmployeeMapView.class);
                goEmpLeadDetails.putExtra("UserId", data.getUserId());
                mCtx.startActivity(goEmpLeadDetails);

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, so positions passed to onBindViewHolder always
        // index into it.
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView empName;

        private ViewHolder(View itemView) {
            super(itemView);
            // The name view is looked up once per holder, not on every bind.
            empName = (itemView.findViewById(R.id.tv_duty_empname_mgr));
        }
    }
}

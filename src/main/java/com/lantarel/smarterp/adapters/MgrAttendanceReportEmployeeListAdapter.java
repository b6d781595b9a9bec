/*
 * Lists a manager's employees (MgrEmpNamesModel) by name in mgr_duty_emp_list_row_item_layout
 * rows. Tapping a row starts Mgr_EmployeeAttendanceReport with that employee's user id as the
 * 'UserId' extra.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.Mgr_EmployeeAttendanceReport;
import com.lantarel.smarterp.models.MgrEmpNamesModel;

import java.util.ArrayList;

/** A reportee of the manager; a tap opens the reportee's site attendance report (Mgr_EmployeeAttendanceReport). */
public class MgrAttendanceReportEmployeeListAdapter extends RecyclerView.Adapter<MgrAttendanceReportEmployeeListAdapter.ViewHolder> {
    private Context mCtx;
    private ArrayList<MgrEmpNamesModel> list;

    public MgrAttendanceReportEmployeeListAdapter(Context mCtx, ArrayList<MgrEmpNamesModel> list) {
        this.list = list;
        this.mCtx = mCtx;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mgr_duty_emp_list_row_item_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {
        final MgrEmpNamesModel data = list.get(i);
        try {
            // A null value or the literal text 'null' both count as no name and show '-'.
            if(data.getFullName()!=null &&!data.getFullName().equals("null"))
            {
                holder.empName.setText(data.getFullName());
            }
            else
            {
                holder.empName.setText("-");
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // A new listener is set on every bind and replaces the old one, so a recycled row opens
        // the employee now bound to it. data is final, so the listener can capture it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("UserId","###"+data.getUserId());
                // mCtx starts the activity, so it needs to be an Activity context. Starting an
                // activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK can throw.
                Intent in=new Intent(mCtx,Mgr_EmployeeAttendanceReport.class);
                in.putExtra("UserId",data.getUserId());
                mCtx.startActivity(in);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView empName;

        private ViewHolder(View itemView) {
            super(itemView);
            empName = itemView.findViewById(R.id.tv_duty_empname_mgr);


        }
    }
}

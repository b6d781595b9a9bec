/*
 * Shows to-do call entries, one row each with a company name and a phone number. During each bind
 * it also reloads the signed-in user's token and employee name from SessionManager into adapter
 * fields. Those fields hold whatever the most recent bind loaded.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.TodolistcallsModel;
import com.lantarel.smarterp.util.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

public class TodoCallsAdapter extends RecyclerView.Adapter<TodoCallsAdapter.ViewHolder> {
    private ArrayList<TodolistcallsModel> mItems;
    /**
     * token and userName hold the values from the last sessionManager call, refreshed every time a
     * row is bound.
     */
    SessionManager session;
    String token,userName;
    private Context context;
    /**
     * Keeps the caller's list object directly; getItemCount and binding read it live.
     */
    public TodoCallsAdapter(Context context, ArrayList<TodolistcallsModel> mArrayList) {
        mItems = mArrayList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.todocallsdadapter, parent, false);
        ViewHolder vH = new ViewHolder(v);
        return vH;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        try {
            TodolistcallsModel todolistcallsModel = mItems.get(i);
            // Only non-null values are written, so a null company name or phone number is not
            // written to the row.
            if (todolistcallsModel.getTodoComp_name() != null) {
                viewHolder.todocompname.setText(todolistcallsModel.getTodoComp_name());
                // The "ll" suffix makes an empty name visible in the log output.
                Log.d("leadnamevalue", todolistcallsModel.getTodoComp_name() + "ll");
            }

            if (todolistcallsModel.getTodophone_number() != null) {
                viewHolder.todophonenumber.setText(todolistcallsModel.getTodophone_number());
            }
            // Runs for every row bound, so the session values are read again on each scroll.
            sessionManager();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView recentleadcompany, recentleadamt, recentleadloc, recentleaddate,todocompname,todophonenumber;
        private CardView card_view;

        ViewHolder(View itemView) {
            super(itemView);

            todocompname = (TextView) itemView.findViewById(R.id.todoComp_name);
            todophonenumber = (TextView) itemView.findViewById(R.id.todoMob_number);

        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Builds a new SessionManager from the stored context and reads its user info map. Keys absent
     * from the map give null for token or userName.
     */
    private void sessionManager(){
        try {
            session = new SessionManager(context);

            HashMap<String,String> user = session.getUserInfo();
            token = user.get("token");
            userName = user.get("EmpName");
        }catch (Exception ex){
            // Exceptions here only have their stack trace refilled and are not logged, and the
            // previous token and userName are kept.
            ex.fillInStackTrace();
        }
    }
}

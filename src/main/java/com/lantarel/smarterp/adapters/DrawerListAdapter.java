/*
 * Builds the navigation drawer rows from a list of module-name strings. getCount and getItem read
 * that list directly. getView reuses or inflates a drwer_item row, then turns the module string
 * into a display title by testing substrings in a fixed order.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.NavItem;

import java.util.ArrayList;

public class DrawerListAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<NavItem> mNavItems;
    ArrayList<String> mModuleList;

    public DrawerListAdapter(Context context, ArrayList<String> moduleList) {
        mContext = context;
        mModuleList = moduleList;
    }

    @Override
    public int getCount() {
        return mModuleList.size();
    }

    @Override
    public Object getItem(int position) {
        return mModuleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id of 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no row to reuse; otherwise the old view is rewritten below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drwer_item, parent, false);
        }

        TextView titleView = convertView.findViewById(R.id.title);
        ImageView iconView =  convertView.findViewById(R.id.icon);

        // The checks run top to bottom and the first substring found wins, so a string such as
        // "DutyManagementV2" becomes "Mark Duty". A string that matches none leaves the title
        // untouched, so a recycled row keeps its previous title.
        String str = mModuleList.get(position);
        if(str.contains("DutyManagement")) {
            titleView.setText("Mark Duty");
        } else if(str.contains("FieldReporting")) {
            titleView.setText("Field Reporting");
        } else if(str.contains("SiteReportManagement")) {
            titleView.setText("Site Reporting");
        } else if(str.contains("TeamView")) {
            titleView.setText("Team View");
        } else if(str.contains("Recruitment")) {
            titleView.setText("Recruitment");
        } else if(str.contains("VisitorManagement")) {
            titleView.setText("Visitor Management");
        } else if(str.contains("LeadManagement")) {
            titleView.setText("Sales Management");
        } else if(str.contains("settings")) {
            titleView.setText("Settings");
        }

        return convertView;
    }
}

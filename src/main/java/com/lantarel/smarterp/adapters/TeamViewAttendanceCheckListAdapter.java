/*
 * Shows a team's attendance for the day: each member's name, check-in and check-out times, and
 * status. Check-in and check-out values are changed by changeDateFormat from a full timestamp
 * pattern into a 12-hour clock time. A missing value, null or the text "null", shows as "-". The
 * same model type feeds TeamViewFieldCheckListAdapter, which shows a different set of its fields.
 */
package com.lantarel.smarterp.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.models.TodaysAttendanceListTeamViewModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TeamViewAttendanceCheckListAdapter extends RecyclerView.Adapter<TeamViewAttendanceCheckListAdapter.AttendanceViewHolder> {
    private Context context;
    private ArrayList<TodaysAttendanceListTeamViewModel> modelArrayList;




    public TeamViewAttendanceCheckListAdapter(Context ctx,
                                          ArrayList<TodaysAttendanceListTeamViewModel> modelArrayList) {
        context = ctx;
        this.modelArrayList = modelArrayList;

    }
    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.teamview_row_item_attendance_check_list, parent, false);
        return new AttendanceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AttendanceViewHolder viewHolder, int position) {

        TodaysAttendanceListTeamViewModel model = modelArrayList.get(position);

        // The name is written only when it is not null; the literal "null" check used for the
        // other fields is not applied here.
        if (model.getFullName() != null) {
            viewHolder.tv_teamView_emp_name.setText("-");
            viewHolder.tv_teamView_emp_name.setText(model.getFullName());
            // Logs each name as it is bound, so scrolling writes one log line per row shown.
            Log.i("Employee Name ", " " + model.getFullName());
        }
            // Null or the text "null" means no check-in and shows "-"; anything else is
            // reformatted.
            if (model.getDateTimeIn() != null && !model.getDateTimeIn().equals("null")) {


                try {
                    // An input whose time part is 14:05:00 becomes "02:05 PM" under an English
                    // default locale. A parse failure does not throw out of changeDateFormat,
                    // which returns "" instead, so the cell is left blank rather than reaching the
                    // catch.
                    String dateformat = changeDateFormat("yyyy-MM-dd'T'HH:mm:ss", "hh:mm a", model.getDateTimeIn());

                    viewHolder.tv_teamView_emp_in.setText(dateformat);
                } catch (Exception ex) {
                    Log.i("Date time ", "error " + ex.getLocalizedMessage());
                    // If anything else throws, the raw timestamp string is shown unformatted as a
                    // fallback.
                    viewHolder.tv_teamView_emp_in.setText(model.getDateTimeIn());
                }
            } else {
                viewHolder.tv_teamView_emp_in.setText("-");
            }

            // Check-out follows the same rules as check-in: null or "null" gives "-", otherwise it
            // is reformatted to a 12-hour time.
            if (model.getDateTimeOut() != null && !model.getDateTimeOut().equals("null")) {


                try {
                    String dateformat = changeDateFormat("yyyy-MM-dd'T'HH:mm:ss", "hh:mm a", model.getDateTimeOut());
                    viewHolder.tv_teamView_emp_out.setText(dateformat);
                } catch (Exception ex) {
                    Log.i("Date time ", "error " + ex.getLocalizedMessage());
                    viewHolder.tv_teamView_emp_out.setText(model.getDateTimeOut());
                }
            } else {
                viewHolder.tv_teamView_emp_out.setText("-");
            }
            // Status text is shown as stored, with "-" for null or the text "null".
            if (model.getStatus() != null && !model.getStatus().equals("null")) {
                viewHolder.tv_teamView_status.setText(model.getStatus());
            } else {
                viewHolder.tv_teamView_status.setText("-");
            }


    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    /**
     * Holds the four TextViews filled in onBindViewHolder. li_att_details is declared here but not
     * looked up in the constructor.
     */
    public class AttendanceViewHolder extends RecyclerView.ViewHolder {
        TextView tv_teamView_emp_name,tv_teamView_status,tv_teamView_emp_in,tv_teamView_emp_out;

        LinearLayout li_att_details;

        public AttendanceViewHolder(View itemView) {
            super(itemView);
            tv_teamView_emp_name = (TextView) itemView.findViewById(R.id.tv_teamView_emp_name);

            tv_teamView_emp_in = (TextView) itemView.findViewById(R.id.tv_teamView_emp_in);
            tv_teamView_emp_out = (TextView) itemView.findViewById(R.id.tv_teamView_emp_out);
            tv_teamView_status = (TextView) itemView.findViewById(R.id.tv_teamView_status);

        }
    }

    /**
     * Parses timeStr with inFormatStr and re-renders it with outFormatStr. A null input or a parse
     * failure gives an empty string rather than an exception.
     */
    private String changeDateFormat(String inFormatStr, String outFormatStr, String timeStr) {

        if (timeStr == null)
            return "";

        // Both formatters are made fresh on each call and use the device's default locale, so the
        // AM/PM text follows that locale. SimpleDateFormat instances are not thread-safe, and none
        // are shared between calls here.
        SimpleDateFormat inFormat = new SimpleDateFormat(inFormatStr, Locale.getDefault());
        SimpleDateFormat outFormat = new SimpleDateFormat(outFormatStr, Locale.getDefault());
        Date date = null;
        try {
            // parse(String) reads from the start and may stop before the end, so text after the
            // seconds, such as fractional seconds or a zone suffix, is ignored rather than
            // failing.
            date = inFormat.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date != null)
            return outFormat.format(date);
        else
            return "";
    }
}

// Stand-in for in.akshit.horizontalcalendar.HorizontalCalendarView (the HorizontalCalendar library, which no registry
// serves): a horizontally scrolling row of days between two dates; tapping a day marks it and reports it (dd-MM-yyyy).
package in.akshit.horizontalcalendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HorizontalCalendarView extends HorizontalScrollView {

    public interface OnCalendarListener {
        void onDateSelected(String date);
    }

    private static final int MARKED = Color.rgb(0x3F, 0x51, 0xB5);

    private final LinearLayout row;
    private TextView selected;

    public HorizontalCalendarView(Context context) {
        this(context, null);
    }

    public HorizontalCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows every day from start to end (epoch millis); the pre-selected days (dd-MM-yyyy) start marked. */
    public void setUpCalendar(long start, long end, List<String> preSelectedDates, final OnCalendarListener listener) {
        row.removeAllViews();
        selected = null;
        SimpleDateFormat label = new SimpleDateFormat("EEE\ndd\nMMM", Locale.getDefault());
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(start);
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        while (day.getTimeInMillis() <= end) {
            final String date = Tools.format(day.getTime());
            final TextView cell = new TextView(getContext());
            cell.setTag(date);
            cell.setText(label.format(day.getTime()));
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding, padding, padding, padding);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mark(cell);
                    if (listener != null) {
                        listener.onDateSelected(date);
                    }
                }
            });
            row.addView(cell);
            if (preSelectedDates != null && preSelectedDates.contains(date)) {
                mark(cell);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        if (selected != null) {
            final View first = selected;
            post(new Runnable() {
                @Override
                public void run() {
                    scrollTo(Math.max(0, first.getLeft() - getWidth() / 2 + first.getWidth() / 2), 0);
                }
            });
        }
    }

    private void mark(TextView cell) {
        if (selected != null) {
            selected.setBackgroundColor(Color.TRANSPARENT);
            selected.setTextColor(Color.DKGRAY);
        }
        selected = cell;
        cell.setBackgroundColor(MARKED);
        cell.setTextColor(Color.WHITE);
    }
}

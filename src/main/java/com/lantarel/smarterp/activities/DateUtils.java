package com.lantarel.smarterp.activities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Times of day as the session keeps the shift (checkInT, checkOutT): "HH:mm"
public class DateUtils {

    private static final String HOUR_FORMAT = "HH:mm";

    public static String getCurrentHour() {
        return new SimpleDateFormat(HOUR_FORMAT, Locale.getDefault()).format(new Date());
    }

    // true when time lies between start and end (both included)
    public static boolean checkInterval(String time, String start, String end) {
        SimpleDateFormat sdf = new SimpleDateFormat(HOUR_FORMAT, Locale.getDefault());
        try {
            Date now = sdf.parse(time);
            Date from = sdf.parse(start), to = sdf.parse(end);
            // A start after the end is a shift across midnight, so the two tests join with "or":
            // with 22:00 to 06:00, both 23:30 and 05:00 count as inside.
            if (from.after(to)) {
                return !now.before(from) || !now.after(to);
            }
            return !now.before(from) && !now.after(to);
        } catch (ParseException e) {
            // Any value that does not parse as HH:mm counts as outside the interval.
            return false;
        }
    }
}

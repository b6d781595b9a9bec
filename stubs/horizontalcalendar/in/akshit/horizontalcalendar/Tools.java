// Stand-in for in.akshit.horizontalcalendar.Tools (the HorizontalCalendar library, which no registry serves):
// the date format the calendar reports its days in.
package in.akshit.horizontalcalendar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Tools {

    /** The format of the dates the calendar reports (dd-MM-yyyy). */
    static final String DATE_FORMAT = "dd-MM-yyyy";

    static String format(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(date);
    }

    /** Today as dd-MM-yyyy. */
    public static String getFormattedDateToday() {
        return format(new Date());
    }
}

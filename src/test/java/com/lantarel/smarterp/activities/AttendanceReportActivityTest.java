/*
 * Checks that the monthly attendance report for one site lists the day's attendance held by the
 * server. Records are stored through marked before sign-in: two shifts for site 13 on today's date
 * and one record for site 12 that must stay out. The screen gets the site id and name as extras.
 * The test picks the current month again, then reads the row for today.
 */
package com.lantarel.smarterp.activities;

import android.content.Intent;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Locale;

import static org.junit.Assert.assertTrue;

public class AttendanceReportActivityTest extends SitesTestBase {

    /**
     * Adds one attendance record under user 100; each count is passed as a string, as the server's
     * record map holds them.
     */
    private static void marked(String siteId, String date, String shift, String sv, String ms, String fs) {
        Map<String, String> rec = new HashMap<String, String>();
        rec.put("SiteId", siteId);
        rec.put("AttendDate", date);
        rec.put("ShiftType", shift);
        rec.put("SvCount", sv);
        rec.put("MsCount", ms);
        rec.put("FsCount", fs);
        server.store("siteAttendance", "100", rec);
    }

    @Test
    public void theMonthlyReportOfASiteShowsTheServersDays() throws Exception {
        // Locale.US keeps the digits ASCII whatever the default locale is, and the same string is
        // both stored and looked for in the rows.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        marked("13", today, "1", "1", "6", "2");
        marked("13", today, "2", "1", "5", "0");
        marked("12", today, "1", "9", "9", "9");      // another site: not in this report
        signIn("EMP01", "emp01pass");

        AttendanceReportActivity report = start(AttendanceReportActivity.class,
                new Intent().putExtra("SiteId", "13").putExtra("SiteName", "Tech Park Gate 2"));
        RecyclerView rows = report.findViewById(R.id.rv_attendance_report);
        // the screen opens on this month, then its year selection resets the month; the user picks it again
        idleUntil(() -> ((Spinner) report.findViewById(R.id.spinner_attendance_report_month)).getSelectedItemPosition() == 0
                && ShadowToast.getLatestToast() != null);
        ((Spinner) report.findViewById(R.id.spinner_attendance_report_month)).setSelection(Calendar.getInstance().get(Calendar.MONTH) + 1);

        String row = texts(row(rows, today));
        // 15 is the sum of all counts in the two site-13 records, 1+6+2 plus 1+5+0, and 2 is their
        // number of shifts; the site-12 record would have added 27.
        assertTrue(row, row.contains("20") && row.contains("2") && row.contains("15"));   // strength, shifts, persons
        // Exactly one row: both shifts of today fold into one day, and site 12 adds none.
        assertTrue(texts(rows), rows.getChildCount() == 1);
    }
}

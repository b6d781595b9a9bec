/*
 * Seeds two shift records dated today for reportee 101 and opens Ravi Kumar's attendance report
 * through `openReportee`. It expects his row to contain "2". It then picks 15 January 2024 in the
 * date dialog and expects a "No record found !!" toast, with the date label updated to that day.
 */
package com.lantarel.smarterp.activities;

import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Mgr_EmployeeAttendanceReportListTest extends TeamViewTestBase {

    @Test
    public void theManagerSeesTheSiteAttendanceAReporteeMarkedThatDay() throws Exception {
        // two shifts marked today by the reportee, as SiteAttendanceActivity sends them
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        // One record per shift, "1" and "2", both for the same site and day; the row check below
        // expects a "2".
        for (String shift : new String[]{"1", "2"}) {
            server.store("siteAttendance", "101", form("SiteId", "11", "ShiftType", shift, "AttendDate", today,
                    "SvCount", "1", "MsCount", "4", "FsCount", "2"));
        }

        Mgr_EmployeeAttendanceReport screen = openReportee(Mgr_EmployeeAttendanceReportList.class, R.id.rv_checkinlist_mgr,
                "Ravi Kumar", Mgr_EmployeeAttendanceReport.class);
        View row = row((RecyclerView) screen.findViewById(R.id.rv_team_view_attendance_report_list), "Ravi Kumar");
        assertTrue(texts(row), texts(row).contains("2"));

        // another day picked in the date dialog: nothing marked then
        screen.findViewById(R.id.tv_short_attendance_date).performClick();
        android.widget.DatePicker picker = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.myDatePicker);
        // `DatePicker` months are zero-based, so 0 is January, and the label is expected to read
        // "15-01-2024".
        picker.updateDate(2024, 0, 15);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(idleUntil(() -> "No record found !!".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("15-01-2024", ((android.widget.TextView) screen.findViewById(R.id.tv_short_attendance_date)).getText().toString());
    }
}

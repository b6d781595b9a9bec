/*
 * Seeds the fake server once per class with a team's day: duty punches, check-ins and one site
 * visit. It then checks the manager's count dashboard, its pie chart, the field-reporting check
 * list it opens, and the attendance check list filtered by status. server, form, todayAt, texts,
 * signIn, start and idleUntil are inherited from TeamViewTestBase. The seeded records decide every
 * expected number: three employees, one present on time, one late and one absent. Field reporting
 * counts one done (user 101's check-ins), and site reporting counts one done (user 102's visit).
 */
package com.lantarel.smarterp.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.lantarel.smarterp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ManagerDashBoardCountActivityTest extends TeamViewTestBase {

    /** Today: Ravi IN at 08:50 and OUT (on time, checks in twice), Sunil IN at 10:15 (late, one site report), Meena nothing. */
    @BeforeClass
    public static void theTeamsDay() {
        server.store("duty", "101", form("punchaction", "IN", "time", todayAt("08:50"), "LatLong", "18.52,73.85"));
        server.store("duty", "101", form("punchaction", "OUT", "time", todayAt("17:30"), "LatLong", "18.52,73.85"));
        server.store("duty", "102", form("punchaction", "IN", "time", todayAt("10:15"), "LatLong", "18.55,73.78"));
        server.store("checkin", "101", form("time", todayAt("11:00"), "remark", "City Mall"));
        server.store("checkin", "101", form("time", todayAt("15:00"), "remark", "Green Park"));
        server.store("siteVisit", "102", form("ClientSiteId", "11", "ReasonId", "1", "time", todayAt("12:00")));
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Unlike LeadsTest.rows, this does no layout, so the list must already be laid out. It
            // trims each row and turns newlines into '|', so a row compares as one line such as
            // "...|Visited|2".
            rows.add(texts(list.getChildAt(i)).trim().replace('\n', '|'));
        }
        return rows;
    }

    @Test
    public void theCountsOfTodayMatchWhatTheTeamPosted() throws Exception {
        signIn("MGR01", "mgr01pass");
        // ManagerDashBoardCountActivity is added through a fragment transaction, so it is hosted
        // in a bare FragmentActivity. commitNow builds its view at once, so findViewById works on
        // the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ManagerDashBoardCountActivity()).commitNow();
        View counts = host.findViewById(android.R.id.content);

        idleUntil(() -> text(counts, R.id.tv_teamView_site_not_done_emp).equals("2") && text(counts, R.id.tv_teamView_field_done_emp).equals("1")
                && text(counts, R.id.tv_teamView_absent_emp).equals("1"));
        // The four counts are total 3, present 1, late 1 and absent 1. They are joined into one
        // string so a failure shows them all together.
        assertEquals("3 1 1 1", text(counts, R.id.tv_teamView_all_emp) + " " + text(counts, R.id.tv_teamView_present_emp) + " "
                + text(counts, R.id.tv_teamView_late_emp) + " " + text(counts, R.id.tv_teamView_absent_emp));
        PieChart pie = counts.findViewById(R.id.pieChart_attendance);
        List<PieEntry> slices = pie.getData().getDataSet().getEntries();
        // The first three slices each carry a value of 1, one per attendance state.
        assertEquals("1 1 1", pie.valueText(slices.get(0)) + " " + pie.valueText(slices.get(1)) + " " + pie.valueText(slices.get(2)));
        assertEquals("3 1 2", text(counts, R.id.tv_teamView_field_all_emp) + " " + text(counts, R.id.tv_teamView_field_done_emp) + " "
                + text(counts, R.id.tv_teamView_field_not_done_emp));
        assertEquals("3 1 2", text(counts, R.id.tv_teamView_site_all_emp) + " " + text(counts, R.id.tv_teamView_site_done_emp) + " "
                + text(counts, R.id.tv_teamView_site_not_done_emp));

        // The click only fires an intent, which the test takes from the shadow and starts itself.
        host.findViewById(R.id.tv_teamView_field_reporting_check_list).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        TeamViewFieldReportingCheckListActivity field = start(TeamViewFieldReportingCheckListActivity.class, opened);
        RecyclerView list = field.findViewById(R.id.rv_team_view_reporting_list);
        idleUntil(() -> list.getChildCount() == 3);
        // Expects one row per employee in this order. The first shows its two check-ins as 2, and
        // the others show 0.
        assertEquals("[Ravi Kumar|Visited|2, Sunil Deshmukh|Not Visited|0, Meena Joshi|Not Visited|0]", rows(list).toString());
    }

    @Test
    public void theAttendanceCheckListFiltersPresentLateAndAbsent() throws Exception {
        signIn("MGR01", "mgr01pass");
        TeamViewAttendanceCheckListActivity screen = start(TeamViewAttendanceCheckListActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.rv_team_view_attendance_list);
        // Waits for both the adapter's item count and the laid-out child count, since rows reads
        // only laid-out children.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertEquals("Ravi Kumar|08:50 AM|05:30 PM|Present", rows(list).get(0));

        Spinner status = screen.findViewById(R.id.spin_status);
        String[] expected = {"Ravi Kumar|08:50 AM|05:30 PM|Present", "Sunil Deshmukh|10:15 AM|-|Late-Present", "Meena Joshi|-|-|Absent"};
        // Spinner positions 1 to 3 are the three filters, so expected[i - 1] holds the single row
        // each one should leave.
        for (int i = 1; i <= 3; i++) {
            status.setSelection(i);
            // The spinner's selection callback is posted to the looper, so the filter only runs
            // once the looper is idled.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            final int selected = i;
            // The wait ends only when the one remaining row ends with the selected spinner label,
            // such as "Late-Present". A stale row from the previous filter is therefore not taken
            // as the result.
            idleUntil(() -> list.getChildCount() == 1 && rows(list).get(0).endsWith(status.getItemAtPosition(selected).toString()));
            assertEquals(java.util.Collections.singletonList(expected[i - 1]), rows(list));
        }
    }
}

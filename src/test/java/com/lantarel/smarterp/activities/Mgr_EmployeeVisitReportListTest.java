/*
 * Seeds two fines reported now by reportee 101, for 150 and 50, and opens Ravi Kumar's visit
 * report. It expects one row showing their total, "200 rs.", and a count containing "2".
 */
package com.lantarel.smarterp.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertTrue;

public class Mgr_EmployeeVisitReportListTest extends TeamViewTestBase {

    @Test
    public void theManagerSeesTheDaysFinesOfAReportee() throws Exception {
        // two fines reported today by the reportee, as FineReportActivity sends them
        String now = new SimpleDateFormat("d-M-yyyy HH:mm:ss", Locale.US).format(new Date());
        server.store("fine", "101", form("SiteId", "12", "DateTime", now, "EmployeeCode", "EMP02", "EmployeeName", "Sunil Deshmukh",
                "FineAmount", "150", "Reason", "Not in uniform"));
        server.store("fine", "101", form("SiteId", "11", "DateTime", now, "EmployeeCode", "EMP03", "EmployeeName", "Meena Joshi",
                "FineAmount", "50", "Reason", "Late at the gate"));

        Mgr_EmployeeVisitReport screen = openReportee(Mgr_EmployeeVisitReportList.class, R.id.rv_checkinlist_mgr, "Ravi Kumar",
                Mgr_EmployeeVisitReport.class);
        // The row is located by the summed amount, 150 + 50 = 200, rather than by any one fine.
        View row = row((RecyclerView) screen.findViewById(R.id.rv_team_view_visit_report_list), "200 rs.");
        assertTrue(texts(row), texts(row).contains("2"));
    }
}

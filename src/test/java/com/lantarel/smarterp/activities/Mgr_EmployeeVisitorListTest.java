/*
 * Seeds one visitor record for reportee 101 and checks that Ravi Kumar's visitor list shows it
 * with whom-to-visit and flat number.
 */
package com.lantarel.smarterp.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class Mgr_EmployeeVisitorListTest extends TeamViewTestBase {

    @Test
    public void theManagerSeesTheVisitorsAReporteeRegistered() throws Exception {
        // as VisitorActivity posts a visitor at Green Park Towers
        server.store("visitor", "101", form("clientSiteId", "11", "visitorName", "Amit Shah", "visitorAdd", "Baner, Pune",
                "visitorMobileNum", "9876543210", "whomToVisit", "Facility manager", "time", todayAt("11:20"),
                "remarks", "Delivery of fire extinguishers", "flatNumber", "B-204"));

        Mgr_EmployeeVisitor screen = openReportee(Mgr_EmployeeVisitorList.class, R.id.rv_checkinlist_mgr, "Ravi Kumar", Mgr_EmployeeVisitor.class);
        // The row is found by visitor name, and the check needs both the "Facility manager" and
        // "B-204" fields in its text.
        View row = row((RecyclerView) screen.findViewById(R.id.rv_visitor_mgr), "Amit Shah");
        assertTrue(texts(row), texts(row).contains("Facility manager") && texts(row).contains("B-204"));
    }
}

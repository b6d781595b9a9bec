/*
 * Runs a check-in end to end: EMP01 checks in through the real check-in screen, the test reads the
 * time the server stored, and then it opens Ravi Kumar's check-ins and expects the remark's row to
 * show that time.
 */
package com.lantarel.smarterp.activities;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

public class Mgr_EmployeeCheckinListTest extends TeamViewTestBase {

    @Test
    public void theManagerSeesAReporteesCheckIn() throws Exception {
        signIn("EMP01", "emp01pass");
        CheckInActivity checkIn = start(CheckInActivity.class, new Intent());
        CheckInActivityTest.checkIn(checkIn, "Met the supervisor at City Mall");
        assertTrue(idleUntil(() -> "Check-in marked successfully".equals(ShadowToast.getTextOfLatestToast())));
        // The expected time comes from the stored record rather than the test's clock, so the
        // check cannot drift by seconds. `get(0)` expects this check-in to be the first stored
        // under 101.
        String time = server.records("checkin", "101").get(0).get("time");

        Mgr_EmployeeCheckIn screen = openReportee(Mgr_EmployeeCheckinList.class, R.id.rv_checkinlist_mgr, "Ravi Kumar", Mgr_EmployeeCheckIn.class);
        View row = row((RecyclerView) screen.findViewById(R.id.rv_checkin_mgr), "Met the supervisor at City Mall");
        assertTrue(texts(row), texts(row).contains(time));
    }
}

/*
 * Covers both outcomes of a reportee's duty list. In one, EMP01 marks duty IN through the duty
 * screen and Ravi Kumar's duty view shows a row with the stored IN time. In the other, Meena
 * Joshi, who has no duty, gets a "No record found !!" toast and a list with no adapter.
 */
package com.lantarel.smarterp.activities;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Mgr_EmployeeDutyListTest extends TeamViewTestBase {

    @Test
    public void theManagerSeesTheDutyAReporteeMarked() throws Exception {
        signIn("EMP01", "emp01pass");
        DutyActivity duty = start(DutyActivity.class, new Intent());
        DutyActivityTest.mark(duty, R.id.btn_in, "Reached Green Park", "12");
        assertTrue(idleUntil(() -> "Duty IN marked successfully".equals(ShadowToast.getTextOfLatestToast())));
        // The first duty record under 101 is expected to be the IN just marked; its `time` is what
        // the row must show.
        Map<String, String> in = server.records("duty", "101").get(0);

        Mgr_EmployeeDuty screen = openReportee(Mgr_EmployeeDutyList.class, R.id.rv_dutylist_mgr, "Ravi Kumar", Mgr_EmployeeDuty.class);
        View day = row((RecyclerView) screen.findViewById(R.id.rv_duty_mgr), "Reached Green Park");
        assertTrue(texts(day), texts(day).contains(in.get("time")));
    }

    @Test
    public void aReporteeWithNoDutyShowsNoRecord() throws Exception {
        Mgr_EmployeeDuty screen = openReportee(Mgr_EmployeeDutyList.class, R.id.rv_dutylist_mgr, "Meena Joshi", Mgr_EmployeeDuty.class);
        // The toast is waited for because the empty result arrives after the screen opens.
        assertTrue(idleUntil(() -> "No record found !!".equals(ShadowToast.getTextOfLatestToast())));
        // No adapter is set on the empty path, so `getAdapter()` stays null instead of holding an
        // empty list.
        assertEquals(null, ((RecyclerView) screen.findViewById(R.id.rv_duty_mgr)).getAdapter());
    }
}

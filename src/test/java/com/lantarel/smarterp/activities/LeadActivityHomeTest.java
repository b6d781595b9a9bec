/*
 * Checks the employee's CRM home. It signs in as EMP01 and seeds a lead with two follow-ups, an
 * opportunity, a closed lead and an open enquiry. It then checks the six counts and that each card
 * starts its own screen. The text helper is shared with the manager's version of this test.
 */
package com.lantarel.smarterp.activities;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.R;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static com.lantarel.smarterp.activities.Closed_leadsActivityTest.closedLead;
import static com.lantarel.smarterp.activities.OpportunityTest.opportunity;
import static com.lantarel.smarterp.activities.TodoListTest.day;
import static com.lantarel.smarterp.activities.TodoListTest.followUp;
import static com.lantarel.smarterp.activities.TodoListTest.lead;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeadActivityHomeTest extends AppTestBase {

    @Test
    public void crmHomeShowsTheServersCountsAndEachCardOpensItsScreen() throws Exception {
        signIn("EMP01", "emp01pass");
        String leadId = lead("Globex Ltd");
        followUp(leadId, day(0), "Call about the renewal");
        // The follow-up dated today counts as today's task, and the one dated the day before
        // counts as missed, giving "1" for each.
        followUp(leadId, day(-1), "Send the brochure");
        opportunity("Stark Industries", day(5));
        closedLead("Cyberdyne");
        Map<String, String> enquiry = new HashMap<String, String>();
        enquiry.put("txtCompanyName", "Tyrell Corp");
        enquiry.put("ddlStatus", "1");
        server.store("enquiry", "101", enquiry);

        final LeadActivityHome home = start(LeadActivityHome.class, new Intent());
        // The leads count is the condition for readiness. The other counts are read straight after
        // without waiting, on the basis that they load together.
        assertTrue(idleUntil(() -> "5".equals(text(home, R.id.tv_todo_leads))));
        assertEquals("1", text(home, R.id.tv_todo_todaysTask));
        assertEquals("1", text(home, R.id.tv_todo_missed_task));
        assertEquals("3", text(home, R.id.tv_todo_opportunity));
        assertEquals("1", text(home, R.id.tv_todo_closure));
        assertEquals("1", text(home, R.id.tv_todo_enquiry));

        // Parallel arrays: the card at each index must start the screen at the same index.
        int[] cards = {R.id.card_today_tasks, R.id.card_missed_tasks, R.id.card_leads, R.id.card_opportunity,
                R.id.card_enquiry, R.id.card_closure};
        Class<?>[] screens = {TodoList.class, Missed_TasksActivity.class, Leads.class, Opportunity.class,
                EnquiryActivity.class, Closed_leadsActivity.class};
        for (int i = 0; i < cards.length; i++) {
            tap(home.findViewById(cards[i]));
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = start((Class<Activity>) screens[i], opened);
            assertTrue(!screen.isFinishing());
        }
    }

    /**
     * Reads a view's text. It throws ClassCastException if the id belongs to a view that is not a
     * TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

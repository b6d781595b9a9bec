/*
 * Robolectric test of a manager's view of a reportee's CRM home. It seeds follow-ups, an
 * opportunity, a closed lead and an enquiry for user 101, plus a lead of the manager (100) that
 * must stay out. It then checks each count, that every card opens its screen with the reportee's
 * UserId, and that the counts load again after the activity is recreated. Its static helpers are
 * reused by other manager tests.
 */
package com.lantarel.smarterp.activities;

import android.app.Activity;
import android.content.Intent;

import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import static com.lantarel.smarterp.activities.Closed_leadsActivityTest.closedLead;
import static com.lantarel.smarterp.activities.LeadActivityHomeTest.text;
import static com.lantarel.smarterp.activities.OpportunityTest.opportunity;
import static com.lantarel.smarterp.activities.TodoListTest.day;
import static com.lantarel.smarterp.activities.TodoListTest.followUp;
import static com.lantarel.smarterp.activities.TodoListTest.lead;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeadActivityHomeMgrTest extends AppTestBase {

    @Test
    public void reporteesCrmHomeShowsTheirCountsAndEachCardOpensItsScreenForThem() throws Exception {
        String leadId = lead("Globex Ltd");
        // One follow-up due today and one from a day back give the today and missed counts of 1.
        followUp(leadId, day(0), "Call about the renewal");
        followUp(leadId, day(-1), "Send the brochure");
        opportunity("Stark Industries", day(5));
        closedLead("Cyberdyne");
        enquiry("Tyrell Corp");
        managersOwnLead("Own Client");
        signIn("MGR01", "mgr01pass");

        final LeadActivityHomeMgr home = crmHomeOf("101", "5");
        assertEquals("1", text(home, R.id.tv_todo_todaysTask));
        assertEquals("1", text(home, R.id.tv_todo_missed_task));
        assertEquals("3", text(home, R.id.tv_todo_opportunity));
        assertEquals("1", text(home, R.id.tv_todo_closure));
        assertEquals("1", text(home, R.id.tv_todo_enquiry));

        // cards and screens are parallel arrays: the card at index i must open the activity at
        // index i.
        int[] cards = {R.id.card_today_tasks, R.id.card_missed_tasks, R.id.card_leads, R.id.card_opportunity,
                R.id.card_enquiry, R.id.card_closure};
        Class<?>[] screens = {TodoListMgrActivity.class, Missed_TasksMgrActivity.class, LeadsMgrActivity.class,
                OpportunityMgrActivity.class, Mgr_EnquiryActivity.class, Closed_leadsMgrActivity.class};
        for (int i = 0; i < cards.length; i++) {
            Activity screen = openCard(home, cards[i], screens[i]);
            // Each screen must open for the reportee, not for the signed-in manager.
            assertEquals("101", screen.getIntent().getStringExtra("UserId"));
        }

        // the screen turned: the system makes its counts tab again
        final ActivityController<LeadActivityHomeMgr> turned = Robolectric.buildActivity(LeadActivityHomeMgr.class, home.getIntent()).setup().visible();
        // recreate destroys and rebuilds the activity as a configuration change would, so the
        // leads count has to appear again.
        turned.recreate();
        assertTrue(idleUntil(() -> "5".equals(text(turned.get(), R.id.tv_todo_leads))));
    }

    /** The reportee's CRM home as the reportee list opens it, once its counts are in. */
    static LeadActivityHomeMgr crmHomeOf(String userId, String leads) throws Exception {
        // The UserId extra tells the screen whose CRM data to load.
        final LeadActivityHomeMgr home = start(LeadActivityHomeMgr.class, new Intent().putExtra("UserId", userId));
        // Waits until the leads count equals the total the caller expects.
        assertTrue(idleUntil(() -> leads.equals(text(home, R.id.tv_todo_leads))));
        return home;
    }

    /** Taps a card of the CRM home and starts the screen it opens. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T openCard(Activity home, int card, Class<?> screen) {
        tap(home.findViewById(card));
        Intent opened = shadowOf(home).getNextStartedActivity();
        // Fails if the card opened a different activity, before any attempt to start it.
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        // The unchecked cast lets each caller receive its own activity type.
        return start((Class<T>) screen, opened);
    }

    /** An open enquiry of EMP01 as the add-enquiry screen sends it. */
    static void enquiry(String companyName) {
        Map<String, String> form = new HashMap<String, String>();
        form.put("txtCompanyName", companyName);
        form.put("txtContactName", "Rachael Rosen");
        form.put("txtArea", "Pune");
        form.put("ddlStatus", "1");
        form.put("EnquiryDate", day(0));
        // Stored directly on the fake server under user 101, with status "1" and today's date.
        server.store("enquiry", "101", form);
    }

    /** A lead of the manager himself, which the reportee's screens must not show. */
    static void managersOwnLead(String clientName) {
        Map<String, String> form = new HashMap<String, String>();
        form.put("clientName", clientName);
        form.put("contactPerson", "Mira Nair");
        form.put("leadStatusId", "1");
        // Assigned to and stored under 100, the manager, so none of user 101's screens may list
        // it.
        form.put("assingTo", "100");
        server.store("lead", "100", form);
    }
}

/*
 * Seeds one lead with four follow-ups, due today, in three days, yesterday and two days ago, and
 * marks the one from two days ago completed. A manager then signs in and opens a reportee's CRM
 * home. The test checks that the today, upcoming and completed tabs each show one row and that the
 * missed screen shows yesterday's follow-up. A recreated to-do activity must still show the
 * reportee's rows. Rows are compared as pipe-joined strings built by LeadsTest.rows, in agenda,
 * lead and status order.
 */
package com.lantarel.smarterp.activities;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.fragments.CompletedTodoMgrFragment;
import com.lantarel.smarterp.fragments.TodaysTodoMgrFragment;
import com.lantarel.smarterp.fragments.UpcomingTodoMgrFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.lantarel.smarterp.activities.LeadActivityHomeMgrTest.crmHomeOf;
import static com.lantarel.smarterp.activities.LeadActivityHomeMgrTest.openCard;
import static com.lantarel.smarterp.activities.LeadsTest.fragment;
import static com.lantarel.smarterp.activities.LeadsTest.rows;
import static com.lantarel.smarterp.activities.TodoListTest.day;
import static com.lantarel.smarterp.activities.TodoListTest.followUp;
import static com.lantarel.smarterp.activities.TodoListTest.lead;
import static com.lantarel.smarterp.activities.TodoListTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TodoListMgrActivityTest extends AppTestBase {

    @Test
    public void reporteesFollowUpsShowUnderTodayUpcomingCompletedAndMissed() throws Exception {
        String leadId = lead("Globex Ltd");
        followUp(leadId, day(0), "Call about the renewal");
        followUp(leadId, day(3), "Site visit with the buyer");
        followUp(leadId, day(-1), "Send the brochure");
        followUp(leadId, day(-2), "Share the references");
        // The completion is stored before sign-in, so the screens read it on their first load.
        completed("Share the references");
        signIn("MGR01", "mgr01pass");
        LeadActivityHomeMgr home = crmHomeOf("101", "3");

        TodoListMgrActivity todo = openCard(home, R.id.card_today_tasks, TodoListMgrActivity.class);
        ((ViewPager) todo.findViewById(R.id.viewpager_todo)).setCurrentItem(2);
        final RecyclerView today = fragment(todo, TodaysTodoMgrFragment.class).getView().findViewById(R.id.rv_follow_ups);
        final RecyclerView upcoming = fragment(todo, UpcomingTodoMgrFragment.class).getView().findViewById(R.id.rv_follow_ups);
        final RecyclerView done = fragment(todo, CompletedTodoMgrFragment.class).getView().findViewById(R.id.rv_follow_ups);
        // Yesterday's follow-up is past and not completed, so it belongs in none of these three
        // tabs.
        assertTrue(idleUntil(() -> rows(today).size() == 1 && rows(upcoming).size() == 1 && rows(done).size() == 1));
        assertTrue(rows(today).get(0), rows(today).get(0).contains("Call about the renewal|Globex Ltd|Pending"));
        assertTrue(rows(upcoming).get(0).contains("Site visit with the buyer|Globex Ltd|Pending"));
        assertTrue(rows(done).get(0).contains("Share the references|Globex Ltd|Completed"));

        // Only the pending past follow-up counts as missed. The one from two days ago is completed
        // and stays out.
        Missed_TasksMgrActivity missed = openCard(home, R.id.card_missed_tasks, Missed_TasksMgrActivity.class);
        final RecyclerView missedList = missed.findViewById(R.id.rv_follow_ups);
        assertTrue(idleUntil(() -> rows(missedList).size() == 1));
        assertTrue(rows(missedList).get(0).contains("Send the brochure|Globex Ltd|Pending"));

        // the screen turned: the system makes it again, each tab with the reportee's follow-ups
        tap(home.findViewById(R.id.card_today_tasks));
        ActivityController<TodoListMgrActivity> turned = Robolectric.buildActivity(TodoListMgrActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible();
        ((ViewPager) turned.get().findViewById(R.id.viewpager_todo)).setCurrentItem(2);
        // recreate rebuilds the activity as a configuration change would, so the tab lists are
        // looked up again on the new instance.
        turned.recreate();
        final RecyclerView upcomingAgain = fragment(turned.get(), UpcomingTodoMgrFragment.class).getView().findViewById(R.id.rv_follow_ups);
        final RecyclerView doneAgain = fragment(turned.get(), CompletedTodoMgrFragment.class).getView().findViewById(R.id.rv_follow_ups);
        assertTrue(idleUntil(() -> rows(upcomingAgain).size() == 1 && rows(doneAgain).size() == 1));
        assertTrue(rows(doneAgain).get(0).contains("Share the references|Globex Ltd|Completed"));
    }

    /** EMP01 marks the follow-up with this agenda Completed, as the take-action dialog sends it. */
    static void completed(String agenda) {
        // Stores one follow-up action as user 101 for each follow-up record whose agenda matches.
        // Two records with the same agenda get two actions, and no match stores nothing.
        List<Map<String, String>> followUps = server.records("followup");
        for (Map<String, String> f : followUps) {
            if (agenda.equals(f.get("ActionAgenda"))) {
                Map<String, String> form = new HashMap<String, String>();
                // The server keys each record by its "_id" field, which the action names as
                // FollowupId.
                form.put("FollowupId", f.get("_id"));
                form.put("ddlFollowupStatus", "8");
                form.put("ActionRemark", "Done");
                server.store("followupaction", "101", form);
            }
        }
    }
}

/*
 * Drives an employee's follow-ups end to end through the screens. They are added through a lead's
 * Follow Up tab, split between the Today and Upcoming tabs, acted on through their dialog, and a
 * past pending one is found on the missed-tasks screen. The static helpers lead, followUp, day and
 * rowWith are shared with the manager's test, which uses them to store data directly on the
 * server. Rows are read as "agenda|client|status" text and matched by substring.
 */
package com.lantarel.smarterp.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.fragments.AddFollowUp_fragment;
import com.lantarel.smarterp.fragments.FollowUp_test;
import com.lantarel.smarterp.fragments.TodaysTodoFrag;
import com.lantarel.smarterp.fragments.UpcomingTodoFrag;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.lantarel.smarterp.activities.LeadsTest.fragment;
import static com.lantarel.smarterp.activities.LeadsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TodoListTest extends AppTestBase {

    @Test
    public void followUpsAddedForTodayAndLaterShowUnderTodayAndUpcoming() throws Exception {
        signIn("EMP01", "emp01pass");
        String leadId = lead("Globex Ltd");
        Intent open = new Intent().putExtra("leadid", leadId).putExtra("clientname", "Globex Ltd");
        RecentLeadDetailView detail = start(RecentLeadDetailView.class, open);

        // The two days land on different tabs, so the checks at the end can show that each
        // follow-up appears under only its own tab.
        addFollowUp(detail, day(0), "Call about the renewal");
        addFollowUp(detail, day(3), "Site visit with the buyer");
        // The last stored record is the day-3 follow-up. Its ddlActionType "1" is the Call that
        // addFollowUp picks at spinner index 1.
        Map<String, String> sent = server.records("followup").get(server.records("followup").size() - 1);
        assertEquals(leadId, sent.get("LeadId"));
        assertEquals("1", sent.get("ddlActionType"));

        TodoList todo = start(TodoList.class, new Intent());
        final RecyclerView today = fragment(todo, TodaysTodoFrag.class).getView().findViewById(R.id.rv_follow_ups);
        final RecyclerView upcoming = fragment(todo, UpcomingTodoFrag.class).getView().findViewById(R.id.rv_follow_ups);
        // Row order is not asserted, only that each agenda shows with its client and Pending
        // status somewhere in the right tab.
        assertTrue(idleUntil(() -> rowWith(rows(today), "Call about the renewal|Globex Ltd|Pending") >= 0
                && rowWith(rows(upcoming), "Site visit with the buyer|Globex Ltd|Pending") >= 0));
        // rowWith gives -1 when no row contains the text, which proves neither follow-up was also
        // shown under the other tab.
        assertEquals(-1, rowWith(rows(today), "Site visit with the buyer"));
        assertEquals(-1, rowWith(rows(upcoming), "Call about the renewal"));
    }

    @Test
    public void actionTakenOnTodaysFollowUpShowsItDone() throws Exception {
        signIn("EMP01", "emp01pass");
        followUp(lead("Initech"), day(0), "Send the price list");
        TodoList todo = start(TodoList.class, new Intent());
        final RecyclerView today = fragment(todo, TodaysTodoFrag.class).getView().findViewById(R.id.rv_follow_ups);
        assertTrue(idleUntil(() -> rowWith(rows(today), "Send the price list") >= 0));

        // The index found in rows is used as the child position, which holds only while every row
        // is laid out in the same order.
        today.getChildAt(rowWith(rows(today), "Send the price list")).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) dialog.findViewById(R.id.follow_up_spinner_status)).setSelection(4); // Completed
        ((EditText) dialog.findViewById(R.id.et_remark)).setText("Price list mailed");
        // Idling lets the spinner's selection and the typed remark settle before save reads them.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.tv_followup_save).performClick();
        // The dialog closing shows the save has answered, so the toast and the stored action are
        // checked only after it.
        assertTrue(idleUntil(() -> !dialog.isShowing()));
        assertEquals("Action taken successfully", ShadowToast.getTextOfLatestToast());
        Map<String, String> action = server.records("followupaction").get(server.records("followupaction").size() - 1);
        assertEquals("8", action.get("ddlFollowupStatus"));
        assertEquals("Price list mailed", action.get("ActionRemark"));

        TodoList again = start(TodoList.class, new Intent());
        final RecyclerView todayAgain = fragment(again, TodaysTodoFrag.class).getView().findViewById(R.id.rv_follow_ups);
        assertTrue(idleUntil(() -> rowWith(rows(todayAgain), "Send the price list|Initech|Completed") >= 0));
    }

    @Test
    public void followUpOfYesterdayNotActedOnIsAMissedTask() throws Exception {
        signIn("EMP01", "emp01pass");
        followUp(lead("Umbrella Corp"), day(-1), "Call back about the demo");
        // A follow-up dated yesterday with no action taken on it stays Pending, and this screen
        // lists it as missed.
        Missed_TasksActivity missed = start(Missed_TasksActivity.class, new Intent());
        final RecyclerView list = missed.findViewById(R.id.rv_follow_ups);

        assertTrue(idleUntil(() -> rowWith(rows(list), "Call back about the demo|Umbrella Corp|Pending") >= 0));
    }

    /** Through the lead's Follow Up tab: its button opens the add screen, which sends a Call on the given day. */
    static void addFollowUp(RecentLeadDetailView detail, String date, String agenda) throws Exception {
        // Counting first lets the wait at the end tell this submission apart from records stored
        // before.
        int before = server.records("followup").size();
        // Robolectric only records the intent the button fires, so the add screen is started by
        // hand from it.
        fragment(detail, FollowUp_test.class).getView().findViewById(R.id.fabAddFollowUp).performClick();
        final AddFollowUp_fragment add = start(AddFollowUp_fragment.class, shadowOf(detail).getNextStartedActivity());
        final Spinner action = add.findViewById(R.id.spinner_followup_action);
        // The action spinner fills asynchronously, so selecting index 1 before it holds four items
        // could miss the Call entry.
        assertTrue(idleUntil(() -> items(action) == 4));
        action.setSelection(1); // Call
        type(add, R.id.et_followup_date, date);
        type(add, R.id.et_followup_time, "11:30");
        type(add, R.id.et_followup_agenda, agenda);
        // Idles so the selection and the typed fields settle before submit reads them.
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btn_followup_submit).performClick();
        // Waits for both the screen to finish and exactly one new record, so a failed or doubled
        // send leaves the assertion false.
        assertTrue(idleUntil(() -> add.isFinishing() && server.records("followup").size() == before + 1));
    }

    /** A lead of EMP01 as the add-lead screen sends it; returns its id. */
    static String lead(String clientName) {
        // assingTo and the owner id passed to store both name user 101, the signed-in employee.
        // The returned _id is the id the server gave the record.
        Map<String, String> form = new HashMap<String, String>();
        form.put("clientName", clientName);
        form.put("contactPerson", "Asha Patel");
        form.put("leadStatusId", "1");
        form.put("assingTo", "101");
        return server.store("lead", "101", form).get("_id");
    }

    /** A follow-up (a Call) as the add-follow-up screen sends it. */
    static void followUp(String leadId, String date, String agenda) {
        // ddlActionType "1" is the Call type that addFollowUp also sends. The time is fixed at
        // 10:00, so only the date decides which tab shows the follow-up.
        Map<String, String> form = new HashMap<String, String>();
        form.put("LeadId", leadId);
        form.put("ddlActionType", "1");
        form.put("FollowupDate", date);
        form.put("FollowupTime", "10:00");
        form.put("ActionAgenda", agenda);
        server.store("followup", "101", form);
    }

    /** Today plus some days, as the date picker writes it. */
    static String day(int plus) {
        // Calendar.add rolls the month and year over, so day(-1) on the first of a month gives the
        // last day of the month before. Locale.US keeps the digits Latin whatever the device
        // locale.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plus);
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(c.getTime());
    }

    /**
     * Returns the first index whose row contains the text, or -1 when none does. An agenda alone
     * therefore matches a full "agenda|client|status" row.
     */
    static int rowWith(List<String> rows, String text) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }
}

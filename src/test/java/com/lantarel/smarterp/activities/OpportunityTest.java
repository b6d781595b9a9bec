/*
 * Tests the employee's opportunity screens and supplies helpers the manager test reuses. The first
 * test starts at sign-in, goes through the dashboard's "Sales Management" and the CRM home, and
 * checks how stored opportunities split across the All, Overdue and Pipeline tabs and a detail
 * tab. The second seeds an opportunity and edits its stage, amount and closure date. It then
 * checks both the stored record and the redisplayed detail. `opportunity` writes a lead record and
 * returns its `_id`, `record` reads it back by that id, and `openDetail` reaches a detail through
 * a fresh All tab.
 */
package com.lantarel.smarterp.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.fragments.Opportunity_all_fragment;
import com.lantarel.smarterp.fragments.Opportunity_overdue_fragment;
import com.lantarel.smarterp.fragments.followlead_fragment;
import com.lantarel.smarterp.fragments.pipelined_fragment;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static com.lantarel.smarterp.activities.LeadsTest.fragment;
import static com.lantarel.smarterp.activities.LeadsTest.rows;
import static com.lantarel.smarterp.activities.TodoListTest.day;
import static com.lantarel.smarterp.activities.TodoListTest.rowWith;
import static com.lantarel.smarterp.fragments.DashBoardActivity_newTest.home;
import static com.lantarel.smarterp.fragments.DashBoardActivity_newTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OpportunityTest extends AppTestBase {

    @Test
    public void fromSignInTheServersOpportunitiesShowUnderAllOverdueAndPipelineAndInTheirDetailsTab() throws Exception {
        LeadActivityHome crm = start(LeadActivityHome.class, open(home("EMP01", "emp01pass"), "Sales Management"));
        tap(crm.findViewById(R.id.card_opportunity));
        Opportunity screen = start(Opportunity.class, shadowOf(crm).getNextStartedActivity());
        final RecyclerView all = list(screen, Opportunity_all_fragment.class);
        // "Orion Logistics" and "Bluewave Hotels" are not seeded in this class. The test waits
        // until the All tab lists both.
        assertTrue(idleUntil(() -> rowWith(rows(all), "Orion Logistics") >= 0 && rowWith(rows(all), "Bluewave Hotels") >= 0));

        TabLayout tabs = screen.findViewById(R.id.tabs_opportunity);
        // Each tab is tapped before its fragment is looked up, and its rows are waited for after
        // the switch.
        tap(tabs.getTabAt(1).view);
        final RecyclerView overdue = list(screen, Opportunity_overdue_fragment.class);
        assertTrue(idleUntil(() -> rowWith(rows(overdue), "Orion Logistics") >= 0));
        // `rowWith` gives -1 for a name not in the list, so this asserts Bluewave Hotels is not
        // overdue; the pipeline check below is the mirror case.
        assertEquals(-1, rowWith(rows(overdue), "Bluewave Hotels"));
        tap(tabs.getTabAt(2).view);
        final RecyclerView pipeline = list(screen, pipelined_fragment.class);
        assertTrue(idleUntil(() -> rowWith(rows(pipeline), "Bluewave Hotels") >= 0));
        assertEquals(-1, rowWith(rows(pipeline), "Orion Logistics"));

        tap(pipeline.getChildAt(rowWith(rows(pipeline), "Bluewave Hotels")));
        OpportunityDetailView detail = start(OpportunityDetailView.class, shadowOf(screen).getNextStartedActivity());
        // The detail's second tab holds `followlead_fragment`, whose view carries the contact and
        // value fields checked next.
        tap(((TabLayout) detail.findViewById(R.id.tabs_leaddetail)).getTabAt(1).view);
        View details = fragment(detail, followlead_fragment.class).getView();
        // `views[i]` must show `shown[i]`; the two arrays are paired by index and must stay the
        // same length.
        int[] views = {R.id.tv_contct_name, R.id.tv_mob, R.id.tv_email, R.id.tv_area, R.id.tv_city, R.id.tv_followup_opportunity_value};
        String[] shown = {"Neha Kulkarni", "9833044556", "neha.k@bluewave.example", "Andheri East", "Mumbai", "85000"};
        for (int i = 0; i < views.length; i++) {
            assertEquals(shown[i], ((TextView) details.findViewById(views[i])).getText().toString());
        }
        tap(details.findViewById(R.id.followup_details_cardview));    // the opportunity's card folds its section
        assertEquals(View.GONE, details.findViewById(R.id.linear_followup_view_container).getVisibility());
    }

    @Test
    public void editedOpportunityShowsTheChangeInItsDetail() throws Exception {
        signIn("EMP01", "emp01pass");
        String leadId = opportunity("Acme Rockets", day(10));
        OpportunityDetailView detail = openDetail("Acme Rockets");
        // 50000 is the seeded `businessAmount`, confirming the detail shows the lead before any
        // edit.
        assertEquals("50000", ((TextView) detail.findViewById(R.id.business_amt_txt)).getText().toString());

        shadowOf(detail).clickMenuItem(R.id.recent_leadedit);
        final EditLeadActivity edit = start(EditLeadActivity.class, shadowOf(detail).getNextStartedActivity());
        final Spinner status = edit.findViewById(R.id.spinner_leadstatus);
        final Spinner stage = edit.findViewById(R.id.spinner_leadstage);
        // Both spinners are waited on until they hold four entries, since their lists load after
        // the screen starts. The seeded status and stage are then expected to be preselected as
        // "Open" and "Proposal".
        assertTrue(idleUntil(() -> items(status) == 4 && items(stage) == 4));
        assertEquals("Open", status.getSelectedItem());
        assertEquals("Proposal", stage.getSelectedItem());
        assertEquals("Acme Rockets", ((EditText) edit.findViewById(R.id.editText_clientname)).getText().toString());
        // Position 3 is expected to be saved as `leadStageId` "3", as the assertion on the saved
        // record shows.
        stage.setSelection(3); // Negotiation
        type(edit, R.id.editText_businessamount, "72000");
        type(edit, R.id.editText_expected_closure_date, day(20));
        edit.findViewById(R.id.fab).performClick();
        // Saving is expected to close both the edit screen and the detail it came from.
        assertTrue(idleUntil(() -> edit.isFinishing() && detail.isFinishing()));
        // The server's stored record is checked, not just the screen, so the edited fields are
        // known to have been sent.
        Map<String, String> saved = record("lead", leadId);
        assertEquals("72000", saved.get("businessAmount"));
        assertEquals("3", saved.get("leadStageId"));

        // A fresh detail is opened because the earlier one has finished. The closure date must
        // read back exactly as `day(20)` was typed.
        OpportunityDetailView again = openDetail("Acme Rockets");
        assertEquals("72000", ((TextView) again.findViewById(R.id.business_amt_txt)).getText().toString());
        TextView closure = fragment(again, followlead_fragment.class).getView().findViewById(R.id.tv_followup_opportunity_closure_date);
        assertEquals(day(20), closure.getText().toString());
    }

    /**
     * This scans every stored record of the kind and returns the first whose `_id` equals the id.
     * Every record scanned is expected to carry an `_id`. No match throws an `AssertionError`
     * naming kind and id, which fails the test.
     */
    static Map<String, String> record(String kind, String id) {
        for (Map<String, String> rec : server.records(kind)) {
            if (rec.get("_id").equals(id)) {
                return rec;
            }
        }
        throw new AssertionError("no " + kind + " " + id);
    }

    /** Opens the opportunity's detail from the All tab. */
    static OpportunityDetailView openDetail(String clientName) throws Exception {
        final Opportunity screen = start(Opportunity.class, new Intent());
        final RecyclerView all = list(screen, Opportunity_all_fragment.class);
        assertTrue(idleUntil(() -> rowWith(rows(all), clientName) >= 0));
        all.getChildAt(rowWith(rows(all), clientName)).performClick();
        return start(OpportunityDetailView.class, shadowOf(screen).getNextStartedActivity());
    }

    /**
     * The helper takes the employee screen type; `OpportunityMgrActivityTest` keeps its own
     * overload for the manager screen.
     */
    static RecyclerView list(Opportunity screen, Class<? extends androidx.fragment.app.Fragment> tab) {
        return fragment(screen, tab).getView().findViewById(R.id.allleadrecyclerview);
    }

    /** An open lead of EMP01 that the office has made an opportunity, due on the given day; returns its id. */
    static String opportunity(String clientName, String closureDate) {
        Map<String, String> form = new HashMap<String, String>();
        form.put("clientName", clientName);
        form.put("contactPerson", "Asha Patel");
        form.put("mobile", "9876543210");
        form.put("leadStatusId", "1");
        form.put("leadStageId", "2");
        form.put("assingTo", "101");
        form.put("businessAmount", "50000");
        form.put("isOpportunity", "true");
        form.put("opportunityName", clientName + " security contract");
        form.put("opportunityValue", "45000");
        form.put("expectedClosureDate", closureDate);
        // The id returned is the `_id` from the map that `server.store` returns, which `record`
        // later matches.
        return server.store("lead", "101", form).get("_id");
    }
}

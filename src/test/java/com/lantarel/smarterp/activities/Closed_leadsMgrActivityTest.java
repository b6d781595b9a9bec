/*
 * Checks that the manager's closed-leads card lists only reportees' won leads. EMP01's won
 * Cyberdyne lead appears; EMP01's open Soylent lead and a won lead stored under user 100 do not.
 * All records are stored before MGR01 signs in. The CRM home comes from crmHomeOf for reportee
 * 101, and only then is the card opened.
 */
package com.lantarel.smarterp.activities;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.R;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static com.lantarel.smarterp.activities.Closed_leadsActivityTest.closedLead;
import static com.lantarel.smarterp.activities.LeadActivityHomeMgrTest.crmHomeOf;
import static com.lantarel.smarterp.activities.LeadActivityHomeMgrTest.openCard;
import static com.lantarel.smarterp.activities.LeadsTest.rows;
import static com.lantarel.smarterp.activities.TodoListTest.lead;
import static org.junit.Assert.assertTrue;

public class Closed_leadsMgrActivityTest extends AppTestBase {

    @Test
    public void reporteesWonLeadShowsAndTheirOpenOneAndTheManagersOwnDoNot() throws Exception {
        closedLead("Cyberdyne");
        lead("Soylent");
        Map<String, String> own = new HashMap<String, String>();
        own.put("clientName", "Own Won Client");
        own.put("leadStatusId", "2");
        // This lead has the same status as Cyberdyne but is stored under user 100 with no
        // assignee, so it differs only in owner.
        server.store("lead", "100", own);
        signIn("MGR01", "mgr01pass");
        LeadActivityHomeMgr home = crmHomeOf("101", "4");

        Closed_leadsMgrActivity closed = openCard(home, R.id.card_closure, Closed_leadsMgrActivity.class);
        final RecyclerView list = closed.findViewById(R.id.closedleadrecyclerview);
        // Waiting for exactly one row fails the test if either excluded lead appears next to
        // Cyberdyne.
        assertTrue(idleUntil(() -> rows(list).size() == 1));
        assertTrue(rows(list).get(0), rows(list).get(0).contains("Cyberdyne") && rows(list).get(0).contains("Asha Patel"));
    }
}

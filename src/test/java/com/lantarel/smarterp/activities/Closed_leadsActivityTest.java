package com.lantarel.smarterp.activities;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.R;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static com.lantarel.smarterp.activities.LeadsTest.rows;
import static com.lantarel.smarterp.activities.TodoListTest.lead;
import static com.lantarel.smarterp.activities.TodoListTest.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Closed_leadsActivityTest extends AppTestBase {

    @Test
    public void wonLeadShowsInClosedLeadsAndAnOpenOneDoesNot() throws Exception {
        signIn("EMP01", "emp01pass");
        closedLead("Cyberdyne");
        lead("Soylent");

        Closed_leadsActivity closed = start(Closed_leadsActivity.class, new Intent());
        final RecyclerView list = closed.findViewById(R.id.closedleadrecyclerview);
        // rowWith gives the row index or -1, so >= 0 means the row is shown; the list fills after
        // the screen starts, which is why the test waits.
        assertTrue(idleUntil(() -> rowWith(rows(list), "Cyberdyne") >= 0));
        assertTrue(rows(list).get(rowWith(rows(list), "Cyberdyne")).contains("Asha Patel"));
        // This is asserted only after the Cyberdyne row has appeared, so the list has loaded when
        // the absence of Soylent is checked.
        assertEquals(-1, rowWith(rows(list), "Soylent"));
    }

    /** A lead of EMP01 whose status is Won. */
    static void closedLead(String clientName) {
        Map<String, String> form = new HashMap<String, String>();
        form.put("clientName", clientName);
        form.put("contactPerson", "Asha Patel");
        form.put("leadStatusId", "2");
        form.put("assingTo", "101");
        server.store("lead", "101", form);
    }
}

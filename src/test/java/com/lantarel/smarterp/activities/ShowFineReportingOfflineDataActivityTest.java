/*
 * Checks the offline fine queue in two ways. In the first test, a fine stored straight in the
 * local offline database appears on the offline screen, its sync button sends it to the test
 * server, and the list then empties. In the second, with twenty fines queued, opening the fine
 * reporting screen finishes it at once and opens the offline screen instead.
 */
package com.lantarel.smarterp.activities;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.databases.FineReportingOfflineDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShowFineReportingOfflineDataActivityTest extends SitesTestBase {

    /**
     * Writes one fine for site "11" with a real PNG as its photo. The database is opened and
     * closed around the insert so the screen under test reads the fine from storage.
     */
    private static void offlineFine(String reason) throws Exception {
        FineReportingOfflineDatabase db = new FineReportingOfflineDatabase(RuntimeEnvironment.getApplication());
        db.open();
        db.insertRecord("11", "Green Park Towers", "3-2-2025 10:30:00", "EMP01", "Ravi Kumar", "200", reason,
                png("fine").getAbsolutePath());
        db.close();
    }

    @Test
    public void anOfflineFineIsListedAndResentFromTheOfflineScreen() throws Exception {
        signIn("MGR01", "mgr01pass");
        offlineFine("Late at post");

        ShowFineReportingOfflineDataActivity screen = start(ShowFineReportingOfflineDataActivity.class, new Intent());
        View row = row((RecyclerView) screen.findViewById(R.id.rv_show_residential_data), "Late at post");
        assertTrue(texts(row).contains("EMP01 - Ravi Kumar"));
        row.findViewById(R.id.btn_sync).performClick();
        // The send completes asynchronously, so the test idles until the server holds exactly one
        // fine under "100".
        idleUntil(() -> server.records("fine", "100").size() == 1);

        // The four fields are joined into one string so a single assertion shows every mismatch at
        // once.
        Map<String, String> sent = server.records("fine", "100").get(0);
        assertEquals("11|EMP01|200|Late at post", sent.get("SiteId") + "|" + sent.get("EmployeeCode") + "|"
                + sent.get("FineAmount") + "|" + sent.get("Reason"));
        // The empty-list view shows only after the sent row has left the list.
        idleUntil(() -> screen.findViewById(R.id.li_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void visitReportingWithAFullOfflineQueueOpensTheFineOfflineScreen() throws Exception {
        signIn("MGR01", "mgr01pass");
        // Twenty stored fines are enough for the reporting screen to turn the user away; this test
        // checks no smaller count.
        for (int i = 0; i < 20; i++) {
            offlineFine("Fine " + i);
        }

        FineReportActivity screen = start(FineReportActivity.class,
                new Intent().putExtra("SiteId", "12").putExtra("SiteName", "City Mall"));

        assertTrue(screen.isFinishing());
        next(screen, ShowFineReportingOfflineDataActivity.class);
    }
}

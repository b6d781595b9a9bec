/*
 * Stores one site attendance straight in the local offline database and checks that the offline
 * screen lists it with its shift name. The test then syncs that row and checks the fields the
 * server received and that the photo was uploaded to a server path. Finally it confirms the local
 * table is empty.
 */
package com.lantarel.smarterp.activities;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.databases.SiteAttendanceOfflineDatabase;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShowSiteAttendanceOfflineDataActivityTest extends SitesTestBase {

    @Test
    public void anOfflineSiteAttendanceIsListedAndResentFromTheOfflineScreen() throws Exception {
        signIn("EMP01", "emp01pass");
        SiteAttendanceOfflineDatabase db = new SiteAttendanceOfflineDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        db.open();
        // The arguments include site "13", date "03-02-2025", shift "6" named "General Shift" and
        // counts 2, 10 and 3. The photo path is given with a "###" suffix.
        db.insertRecord("13", "Tech Park Gate 2", "03-02-2025", "2", "2025", "6", "General Shift", "2", "10", "3", "15",
                png("gate").getAbsolutePath() + "###", "03 Feb 25 09:15");
        db.close();

        ShowSiteAttendanceOfflineDataActivity screen = start(ShowSiteAttendanceOfflineDataActivity.class, new Intent());
        RecyclerView rows = screen.findViewById(R.id.rv_show_residential_data);
        View row = row(rows, "Tech Park Gate 2");
        assertTrue(texts(row).contains("General Shift"));
        row.findViewById(R.id.btn_sync).performClick();
        // Polls until the server holds one attendance under "101".
        idleUntil(() -> server.records("siteAttendance", "101").size() == 1);

        Map<String, String> sent = server.records("siteAttendance", "101").get(0);
        // Six sent fields are joined into one string so a single assertion reports every mismatch.
        assertEquals("13|6|03-02-2025|2|10|3", sent.get("SiteId") + "|" + sent.get("ShiftType") + "|" + sent.get("AttendDate")
                + "|" + sent.get("SvCount") + "|" + sent.get("MsCount") + "|" + sent.get("FsCount"));
        assertTrue(sent.get("attImgs").startsWith("Images/SiteAttendance/"));
        idleUntil(() -> screen.findViewById(R.id.li_no_data).getVisibility() == View.VISIBLE);
        db.open();
        // Syncing deletes the row from local storage, not just from the on-screen list.
        assertEquals(0, db.QueryNumEntries());
        db.close();
    }
}

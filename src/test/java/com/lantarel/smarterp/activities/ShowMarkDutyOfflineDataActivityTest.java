/*
 * Marks duty IN and then OUT with the network off, so both marks are kept offline. On the offline
 * screen the test exports them to a CSV in Downloads and then resends them. The resend must keep
 * the queue's order: the list shows the newest mark first, the OUT refuses to sync before its IN,
 * and the OUT sends once the IN has gone. The server's records confirm that order and each mark's
 * values.
 */
package com.lantarel.smarterp.activities;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static com.lantarel.smarterp.activities.DutyActivityTest.mark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShowMarkDutyOfflineDataActivityTest extends SelfieJobTestBase {

    @Test
    public void marksKeptOfflineAreExportedAndResentInTurn() throws Exception {
        signIn("EMP01", "emp01pass");
        // With no network each mark is saved locally, as the two "saved offline" toasts confirm.
        networkOff();
        DutyActivity duty = start(DutyActivity.class, new Intent());
        mark(duty, R.id.btn_in, "In without signal", "5");
        assertTrue(idleUntil(() -> "Duty IN saved offline successfully".equals(ShadowToast.getTextOfLatestToast())));
        mark(duty, R.id.btn_out, "Out without signal", "9");
        assertTrue(idleUntil(() -> "Duty OUT saved offline successfully".equals(ShadowToast.getTextOfLatestToast())));
        networkOn();

        ShowMarkDutyOfflineDataActivity offline = start(ShowMarkDutyOfflineDataActivity.class, new Intent());
        RecyclerView list = offline.findViewById(R.id.rv_show_residential_data);
        // The rows load asynchronously, so the count is polled until both marks appear.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 2));

        shadowOf(offline).clickMenuItem(R.id.action_export_excel);
        // Any toast starting "Export" ends the wait, so a failure message does too; the next line
        // then demands success.
        assertTrue(idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Export")));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Export successful"));
        List<String> csv = Files.readAllLines(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "SmartERP Offline Data/MarkDutyExcel.csv").toPath());
        // One header line plus one line per mark gives 1 + 2 = 3.
        assertEquals(3, csv.size());
        assertTrue(csv.get(1), csv.get(1).contains("\"In without signal\"") && csv.get(1).contains("\"IN\""));
        assertTrue(csv.get(2), csv.get(2).contains("\"Out without signal\"") && csv.get(2).contains("\"OUT\""));

        // newest first: the OUT waits for its IN
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_sync).performClick();
        assertEquals("Please sync IN first", ShadowToast.getTextOfLatestToast());
        // Position 1 holds the IN; sending it removes its row and leaves one.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_sync).performClick();
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 1));
        // The OUT, now alone at position 0, is allowed to send.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_sync).performClick();
        assertTrue(idleUntil(() -> offline.findViewById(R.id.li_no_data).getVisibility() == View.VISIBLE));

        List<Map<String, String>> marks = server.records("duty", "101");
        // Index 0 is the IN because it reached the server first.
        assertEquals("IN", marks.get(0).get("punchaction"));
        assertEquals("In without signal", marks.get(0).get("remark"));
        assertEquals("true", marks.get(0).get("IsOffline"));
        assertFalse(marks.get(0).get("userPhoto").isEmpty());
        assertEquals("OUT", marks.get(1).get("punchaction"));
        // The "9" passed to mark for the OUT arrives as kmsDriven.
        assertEquals("9", marks.get(1).get("kmsDriven"));
    }
}

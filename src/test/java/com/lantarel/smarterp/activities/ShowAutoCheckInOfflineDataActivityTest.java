/*
 * Seeds the auto check-in offline store with one row, then checks the offline screen. The screen
 * must list the row, export it to a CSV in the downloads folder and resend it. After the resend
 * the list shows its empty state, and the server holds the record under the signed-in user.
 */
package com.lantarel.smarterp.activities;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.databases.AutoCheckinOfflineDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShowAutoCheckInOfflineDataActivityTest extends AppTestBase {

    @Test
    public void autoCheckInKeptOfflineIsExportedAndResent() throws Exception {
        signIn("EMP01", "emp01pass");
        // a row as the auto check-in service keeps it without network
        AutoCheckinOfflineDatabase db = new AutoCheckinOfflineDatabase(RuntimeEnvironment.getApplication());
        db.open();
        // Twelve values in the order this insert takes them. The address contains a comma, which
        // the CSV check relies on.
        db.insertRecord("18.5204,73.8567", "12 MG Road, Pune", "AutoCheckIn", "5.0/0.0", "10 Dec 26 11:30",
                "80", "120", "AUTO", "v3.8", "device", "true", "true");
        db.close();

        ShowAutoCheckInOfflineDataActivity offline = start(ShowAutoCheckInOfflineDataActivity.class, new Intent());
        RecyclerView list = offline.findViewById(R.id.rv_show_residential_data);
        // Waits for the list to load the single seeded row.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 1));

        shadowOf(offline).clickMenuItem(R.id.action_export_excel);
        // String.valueOf turns a missing toast into the text null, so polling doesn't throw. Any
        // toast starting with Export ends the wait, and the next line then requires the success
        // form.
        assertTrue(idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Export")));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Export successful"));
        List<String> csv = Files.readAllLines(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "SmartERP Offline Data/AutoCheckinExcel.csv").toPath());
        // Two lines are expected: the header plus one data row.
        assertEquals(2, csv.size());
        // The address contains a comma, so it must be quoted to stay one CSV field.
        assertTrue(csv.get(1), csv.get(1).contains("\"12 MG Road, Pune\""));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_sync).performClick();
        // The empty-state view appearing shows the row was removed after a successful send.
        assertTrue(idleUntil(() -> offline.findViewById(R.id.li_no_data).getVisibility() == View.VISIBLE));

        // Only records stored for user 101 are read, and exactly one must match the seeded row.
        List<Map<String, String>> sent = server.records("autoCheckin", "101");
        assertEquals(1, sent.size());
        assertEquals("18.5204,73.8567", sent.get(0).get("LatLong"));
        assertEquals("12 MG Road, Pune", sent.get(0).get("addresss"));
        assertEquals("10 Dec 26 11:30", sent.get(0).get("time"));
    }
}

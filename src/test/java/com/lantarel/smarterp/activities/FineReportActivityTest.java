/*
 * Robolectric tests of FineReportActivity for a site passed as SiteId and SiteName extras. In the
 * first test, a manager finds an employee by code, fills in the date, photo, amount and reason,
 * and submits. The fine is saved offline, then synced to the fake server from the back-press
 * prompt, where its fields and image path are checked and the previous fines list must show it.
 * The second test checks that an unknown code gives a toast and leaves the name empty.
 */
package com.lantarel.smarterp.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FineReportActivityTest extends SitesTestBase {

    /**
     * Types the code and taps the search icon; the lookup answers later, so callers wait for its
     * result.
     */
    private static void searchCode(FineReportActivity screen, String code) throws Exception {
        type(screen, R.id.et_employee_code, code);
        tap(screen.findViewById(R.id.iv_search_employee));
    }

    @Test
    public void aFineOnAnEmployeeFoundByCodeIsSyncedAndShownInThePreviousFines() throws Exception {
        signIn("MGR01", "mgr01pass");
        FineReportActivity screen = start(FineReportActivity.class,
                new Intent().putExtra("SiteId", "12").putExtra("SiteName", "City Mall"));
        EditText name = screen.findViewById(R.id.et_employee_name);
        searchCode(screen, "emp01");
        // The name field fills in only once the lookup answers.
        idleUntil(() -> name.getText().length() > 0);
        assertEquals("Ravi Kumar", name.getText().toString());

        // Opens the date picker and accepts its preset date.
        screen.findViewById(R.id.tv_short_attendance_date).performClick();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        choosePhoto(screen, screen.findViewById(R.id.iv_site_image_1), png("guard"));
        type(screen, R.id.et_fine_amount, "150");
        type(screen, R.id.et_fine_reason, "Not in uniform");
        screen.findViewById(R.id.btn_submit_fine).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();        // confirm
        // the saving thread shows and dismisses its own progress; the main looper waits meanwhile, as the host's views take one thread at a time
        for (int i = 0; i < 400 && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(25);
        }
        assertTrue(idleUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Offline Visit Reported Successfully!")));
        screen.onBackPressed();                                                          // "Sync 1 Visit Reporting offline Data!!"
        // Accepts the sync prompt, which sends the stored fine to the server.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> server.records("fine", "100").size() == 1);

        Map<String, String> fine = server.records("fine", "100").get(0);
        // Joins the five fields so one assertion shows every mismatch at once.
        assertEquals("12|emp01|Ravi Kumar|150|Not in uniform", fine.get("SiteId") + "|" + fine.get("EmployeeCode") + "|"
                + fine.get("EmployeeName") + "|" + fine.get("FineAmount") + "|" + fine.get("Reason"));
        assertTrue(fine.get("fineImgs").startsWith("Images/Fine/"));

        FineReportingPreviousListActivity previous = start(FineReportingPreviousListActivity.class, new Intent());
        // Finds the row whose text holds the reason, then checks that it also shows the site,
        // employee and amount.
        String shown = texts(row((RecyclerView) previous.findViewById(R.id.rv_selfieAtten), "Not in uniform"));
        assertTrue(shown, shown.contains("City Mall") && shown.contains("Ravi Kumar") && shown.contains("150"));
    }

    @Test
    public void anUnknownCodeFindsNoEmployee() throws Exception {
        signIn("MGR01", "mgr01pass");
        FineReportActivity screen = start(FineReportActivity.class,
                new Intent().putExtra("SiteId", "12").putExtra("SiteName", "City Mall"));
        searchCode(screen, "GUARD77");
        idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals("No Employee Found!", ShadowToast.getTextOfLatestToast());
        // The name field stays empty when no employee matches.
        assertEquals("", ((EditText) screen.findViewById(R.id.et_employee_name)).getText().toString());
    }
}

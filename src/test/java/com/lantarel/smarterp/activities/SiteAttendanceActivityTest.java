/*
 * Drives the site attendance form: a date from the picker, three staff counts, one or two gallery
 * photos and a shift. The first test reaches the form from the site list, marks attendance, syncs
 * the offline queue from the back-press dialog, and follows the record to the server, its uploaded
 * image, and the previous-list and detail screens. The second marks two shifts of one site with
 * different photo counts and checks that each arrives with its own photos. The third seeds a
 * server record for the same site, shift and day and expects the form to refuse it.
 */
package com.lantarel.smarterp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SiteAttendanceActivityTest extends SitesTestBase {

    /**
     * Fixed when the class loads, in dd-MM-yyyy with Locale.US, which is the form the server
     * receives as AttendDate.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());

    /**
     * Opens the screen without laying it out: Robolectric's Spinner fires onItemSelected on every setSelection, even of
     * the item already selected, so the first layout's "no shift yet" selection (answered by setSelection(0)) would
     * recurse without end; on a device it fires once.
     */
    private static SiteAttendanceActivity open(Intent intent) {
        // The class name is set on the given intent, so an intent opened by the site list and one
        // built bare both name this activity.
        return Robolectric.buildActivity(SiteAttendanceActivity.class,
                intent.setClassName("com.lantarel.smarterp", SiteAttendanceActivity.class.getName()))
                .create().start().postCreate(null).resume().get();
    }

    /** Picks today, fills the counts and a photo, and chooses the shift. */
    private static SiteAttendanceActivity fillForm(SiteAttendanceActivity screen, int shift) throws Exception {
        screen.findViewById(R.id.li_attendance_date).performClick();
        // The date picker opens on today, because the base class sets the device clock, so
        // confirming it picks today.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        type(screen, R.id.et_site_attendance_supervisor_count, "1");
        type(screen, R.id.et_site_attendance_male_staff_count, "4");
        // Counts of 1, 4 and 2 give the total of 7 that the first test checks.
        type(screen, R.id.et_site_attendance_female_staff_count, "2");
        choosePhoto(screen, screen.findViewById(R.id.iv_site_image_1), png("site"));
        ((Spinner) screen.findViewById(R.id.spinner_shift)).setSelection(shift);
        return screen;
    }

    @Test
    public void siteAttendanceOfAShiftReachesTheServerAndShowsInThePreviousListAndItsDetail() throws Exception {
        signIn("EMP01", "emp01pass");
        AoneSitesActivity sites = start(AoneSitesActivity.class, new Intent().putExtra("From", "SiteAttendance"));
        row(sites.findViewById(R.id.rv_site_list), "City Mall").performClick();
        Intent opened = shadowOf(sites).getNextStartedActivity();
        assertEquals(SiteAttendanceActivity.class.getName(), opened.getComponent().getClassName());
        // Shift index 1 is the one the previous list and detail screen show as "Day Shift".
        SiteAttendanceActivity screen = fillForm(open(opened), 1);
        // 1 supervisor + 4 male + 2 female = 7.
        assertEquals("7", ((TextView) screen.findViewById(R.id.tv_site_attendance_total_count)).getText().toString());

        screen.findViewById(R.id.btn_site_attendance_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();     // confirm the counts
        idleUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Attendance Marked Successfully!"));
        screen.onBackPressed();                       // "Sync 1 Site Attendance offline Data!!"
        // Confirms the sync prompt, which sends the queued mark.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> server.records("siteAttendance", "101").size() == 1);

        Map<String, String> marked = server.records("siteAttendance", "101").get(0);
        // "12" is the id of the site row chosen from the list.
        assertEquals("12", marked.get("SiteId"));
        assertEquals("1", marked.get("ShiftType"));
        assertEquals(TODAY, marked.get("AttendDate"));
        // The counts arrive as entered, in supervisor, male, female order.
        assertEquals("1/4/2", marked.get("SvCount") + "/" + marked.get("MsCount") + "/" + marked.get("FsCount"));
        assertTrue(marked.get("attImgs").startsWith("Images/SiteAttendance/"));
        // The stored relative path is appended to the server's base URL; a 200 with image/png
        // shows the upload kept the PNG.
        java.net.HttpURLConnection image = (java.net.HttpURLConnection) new java.net.URL(server.url() + marked.get("attImgs")).openConnection();
        assertEquals(200, image.getResponseCode());                 // fetched from the image root, as the detail screen does
        assertEquals("image/png", image.getContentType());

        SiteAttendancePreviousListActivity previous = start(SiteAttendancePreviousListActivity.class, new Intent());
        RecyclerView list = previous.findViewById(R.id.rv_selfieAtten);
        row(list, "City Mall").performClick();
        assertTrue(texts(list).contains("Day Shift"));
        SiteAttendanceDetailsListActivity detail = next(previous, SiteAttendanceDetailsListActivity.class);
        idleUntil(() -> texts(detail.getWindow().getDecorView()).contains("Day Shift"));
        String shown = texts(detail.getWindow().getDecorView());
        // The detail screen shows the site, today's date and the total of 7.
        assertTrue(shown, shown.contains("City Mall") && shown.contains(TODAY) && shown.contains("7"));
    }

    @Test
    public void twoShiftsWithDifferentPhotoCountsReachTheServerEachWithItsOwnPhotos() throws Exception {
        signIn("MGR01", "mgr01pass");
        Intent gate = new Intent().putExtra("SiteId", "13").putExtra("SiteName", "Tech Park Gate 2");
        // The first form uses shift 3 with two photos; the second photo is added after fillForm.
        SiteAttendanceActivity firstShift = fillForm(start(SiteAttendanceActivity.class, gate), 3);
        choosePhoto(firstShift, firstShift.findViewById(R.id.iv_site_image_2), png("second"));
        markShown(firstShift);
        // A second form for the same site uses shift 2 with the single photo that fillForm adds.
        SiteAttendanceActivity nightShift = fillForm(start(SiteAttendanceActivity.class, gate), 2);
        markShown(nightShift);
        nightShift.onBackPressed();                   // "Sync 2 Site Attendance offline Data!!"
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);

        // A TreeMap sorts by shift, so toString gives the same order whatever order the records
        // arrive in.
        Map<String, Integer> photos = new TreeMap<String, Integer>();
        idleUntil(() -> {
            for (Map<String, String> marked : server.records("siteAttendance", "100")) {
                if (marked.get("SiteId").equals("13")) {
                    // Photos are counted by splitting the path list on "#"; String.split drops
                    // trailing empty parts, so "a#b#" gives 2.
                    photos.put(marked.get("ShiftType"), marked.get("attImgs").split("#").length);
                }
            }
            // The wait ends once both shifts of site "13" are found; each poll overwrites the same
            // keys.
            return photos.size() == 2;
        });
        assertEquals("{2=1, 3=2}", photos.toString());   // Night Shift: one photo, 1st Shift: two
    }

    /** Submits the form shown, confirms the counts and waits for the screen's success message. */
    private static void markShown(SiteAttendanceActivity screen) throws Exception {
        tap(screen.findViewById(R.id.btn_site_attendance_submit));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        idleUntil(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Attendance Marked Successfully!"));
    }

    @Test
    public void aShiftAlreadyMarkedOnThatDayIsRefused() throws Exception {
        signIn("EMP01", "emp01pass");
        Map<String, String> earlier = new HashMap<String, String>();
        earlier.put("SiteId", "11");
        earlier.put("ShiftType", "2");
        earlier.put("AttendDate", TODAY);
        // Seeds a server record for site 11, shift 2 and today under "100", while sends from the
        // signed-in EMP01 are checked under "101".
        server.store("siteAttendance", "100", earlier);

        // Choosing shift 2 in fillForm is what triggers the refusal; no submit is pressed.
        SiteAttendanceActivity screen = fillForm(open(new Intent().putExtra("SiteId", "11").putExtra("SiteName", "Green Park Towers")), 2);
        idleUntil(() -> ShadowToast.getLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("Exist"));

        assertTrue(ShadowToast.getTextOfLatestToast().contains("Exist"));
        // Nothing arrived under "101", so the form sent no attendance.
        assertEquals(0, server.records("siteAttendance", "101").size());
    }
}

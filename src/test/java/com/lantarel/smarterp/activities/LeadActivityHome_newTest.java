/*
 * Drives the home screen's toolbar and drawer under Robolectric. The tests cover syncing user
 * details from the server, sending the duty mark and check-in kept offline, changing the profile
 * picture from the gallery or the camera, opening the offline hub, logging out, and opening the
 * module drawer. Each test signs in as EMP01 through the shared home helper. Tests that change the
 * server's record for user 101 put it back in a finally block, so later tests see the seeded name
 * and picture. What the app sent is checked by reading the server's records back by kind and user
 * id.
 */
package com.lantarel.smarterp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.util.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.lantarel.smarterp.activities.DutyActivityTest.mark;
import static com.lantarel.smarterp.fragments.DashBoardActivity_newTest.home;
import static com.lantarel.smarterp.fragments.DashBoardActivity_newTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's toolbar: its menu (sync with server, sync all, offline hub, logout) and its module drawer. */
public class LeadActivityHome_newTest extends SelfieJobTestBase {

    /**
     * Reads the text of a view on the home screen. The id must belong to a TextView.
     */
    static String text(LeadActivityHome_new home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void syncWithServerRefreshesTheNameAfterTheServerChangedIt() throws Exception {
        LeadActivityHome_new home = home("EMP01", "emp01pass");
        // The name changes on the server after sign-in, so only a sync can bring it into the
        // session.
        server.user("101").addProperty("name", "Ravi Kumar Verma");
        try {
            shadowOf(home).clickMenuItem(R.id.action_sync_Server);
            SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
            // A new SessionManager reads the stored user info, so the wait ends only when the
            // synced name has been saved.
            assertTrue(idleUntil(() -> "Ravi Kumar Verma".equals(session.getUserInfo().get("EmpName"))));
            // the home shows it when it is opened next
            LeadActivityHome_new next = Robolectric.buildActivity(LeadActivityHome_new.class, new Intent()).setup().get();
            // A freshly built home reads the name from the session, which shows that the sync was
            // stored and not only displayed.
            assertEquals("Ravi Kumar Verma", text(next, R.id.userName));
        } finally {
            // Puts the seeded name back even if an assertion failed, since other tests expect
            // "Ravi Kumar".
            server.user("101").addProperty("name", "Ravi Kumar");
        }
    }

    @Test
    public void syncAllSendsTheDutyMarkAndTheCheckInKeptOffline() throws Exception {
        LeadActivityHome_new home = home("EMP01", "emp01pass");
        // With the network off, both the duty mark and the check-in are saved offline, as their
        // toasts confirm before the network comes back.
        networkOff();
        DutyActivity duty = start(DutyActivity.class, open(home, "Mark Duty"));
        mark(duty, R.id.btn_in, "In without signal", "4");
        assertTrue(idleUntil(() -> "Duty IN saved offline successfully".equals(ShadowToast.getTextOfLatestToast())));
        CheckInActivityTest.checkIn(start(CheckInActivity.class, new Intent()), "Gate without signal");
        assertTrue(idleUntil(() -> "Check-in saved offline successfully".equals(ShadowToast.getTextOfLatestToast())));
        networkOn();

        // Sync all sends both queued records in one action, and its success toast is the signal
        // that both have been sent.
        shadowOf(home).clickMenuItem(R.id.action_sync_all);
        assertTrue(idleUntil(() -> "Data Synced Successfully!!".equals(ShadowToast.getTextOfLatestToast())));
        List<Map<String, String>> marks = server.records("duty", "101");
        // Reads the last duty record, because the list for 101 may already hold earlier marks.
        assertEquals("IN", marks.get(marks.size() - 1).get("punchaction"));
        assertEquals("In without signal", marks.get(marks.size() - 1).get("remark"));
        // The flag is stored as the string "true", marking a record that was sent from offline
        // storage.
        assertEquals("true", marks.get(marks.size() - 1).get("IsOffline"));
        assertEquals("Gate without signal", server.records("checkin", "101").get(0).get("remark"));
        // The offline counter in the app bar drops to "0" once the queue has been sent.
        assertEquals("0", text(home, R.id.appBar_offline_count));
    }

    @Test
    public void theEditImageSendsTheChosenOrTakenPhotoAsTheUsersPicture() throws Exception {
        LeadActivityHome_new home = home("EMP01", "emp01pass");
        tap(home.findViewById(R.id.edit_img));
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Take Photo sits at position 0 and Choose from Gallery at position 1. The clickOnItem
        // indexes below depend on this order.
        assertEquals("Take Photo", choice.getListView().getAdapter().getItem(0));
        assertEquals("Choose from Gallery", choice.getListView().getAdapter().getItem(1));
        try {
            shadowOf(choice).clickOnItem(1);
            // The gallery pick is started for a result, so the answer is delivered to that same
            // request with a file Uri of a test image.
            Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
            shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(SitesTestBase.png("profile"))));
            assertTrue(idleUntil(() -> "Profile Picture Updated Successfully!!".equals(ShadowToast.getTextOfLatestToast())));
            String picture = server.user("101").get("userProfilePic").getAsString();
            // The new path must differ from the seeded EMP01.png, which shows that a new picture
            // was stored and not the old one kept.
            assertTrue(picture, picture.startsWith("Images/Users/") && !picture.equals("Images/Users/EMP01.png"));
            // the user's details name it
            shadowOf(home).clickMenuItem(R.id.action_sync_Server);
            SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
            assertTrue(idleUntil(() -> picture.equals(session.getUserInfo().get("EmpPhoto"))));

            // "Take Photo": the camera writes into the file the app named, and that photo is sent
            tap(home.findViewById(R.id.edit_img));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            // Clears the earlier success toast, which has the same text, so the wait below can
            // only match the camera upload.
            ShadowToast.reset();
            takePhoto(home);
            assertTrue(idleUntil(() -> "Profile Picture Updated Successfully!!".equals(ShadowToast.getTextOfLatestToast())));
            String photo = server.user("101").get("userProfilePic").getAsString();
            // Must differ from the gallery picture, so the camera photo counts as a separate
            // upload.
            assertTrue(photo, photo.startsWith("Images/Users/") && !photo.equals(picture));
        } finally {
            // Puts the seeded picture path back for later tests, whatever the outcome.
            server.user("101").addProperty("userProfilePic", "Images/Users/EMP01.png");
        }
    }

    @Test
    public void theOfflineHubOpensEachOfflineScreen() throws Exception {
        LeadActivityHome_new home = home("EMP01", "emp01pass");
        shadowOf(home).clickMenuItem(R.id.action_sync_offline);
        // Starts the hub from the intent the menu item produced.
        OperationsOfflineDashboardActivity hub = start(OperationsOfflineDashboardActivity.class, shadowOf(home).getNextStartedActivity());

        // Nothing was queued offline in this test, so the duty count reads "0".
        assertEquals("0", ((TextView) hub.findViewById(R.id.tv_offline_duty_count)).getText().toString());
        int[] rows = {R.id.ll_offline_duty, R.id.ll_offline_auto_checkin, R.id.ll_offline_site_attendance,
                R.id.ll_offline_fine_reporting, R.id.ll_offline_site_reporting};
        List<Class<?>> screens = Arrays.asList(ShowMarkDutyOfflineDataActivity.class, ShowAutoCheckInOfflineDataActivity.class,
                ShowSiteAttendanceOfflineDataActivity.class, ShowFineReportingOfflineDataActivity.class,
                ShowSiteReportingOfflineDataActivity.class);
        for (int i = 0; i < rows.length; i++) {
            // Each click records one started intent, which is read and removed straight away, so
            // the checks cannot mix rows.
            hub.findViewById(rows[i]).performClick();
            assertEquals(screens.get(i).getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logoutEndsTheSessionAndTheNextStartShowsTheLoginScreen() throws Exception {
        LeadActivityHome_new home = home("EMP01", "emp01pass");
        shadowOf(home).clickMenuItem(R.id.action_logout);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // peekNextStartedActivity does not remove the intent, so the next line can still take it.
        assertTrue(idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null));
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The last login record is the one the logout sent.
        Map<String, String> logout = server.records("login", "101").get(server.records("login", "101").size() - 1);
        assertEquals("LOGOUT", logout.get("punchaction"));
        // The stored UserID is cleared, so no user session remains.
        assertNull(new SessionManager(home).getUserInfo().get("UserID"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh login screen starts nothing, because without a stored session it no longer skips
        // to the home.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theMenuIconOpensTheDrawerOfAssignedModules() throws Exception {
        LeadActivityHome_new home = home("EMP01", "emp01pass");
        // android.R.id.home is the id of the toolbar's navigation icon, which opens the drawer.
        shadowOf(home).clickMenuItem(android.R.id.home);
        ListView drawer = home.findViewById(R.id.navList);
        // EMP01 has six modules assigned, and the drawer lists one row for each.
        assertEquals(6, drawer.getAdapter().getCount());

        // The first row opens the duty screen.
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        assertEquals(DutyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}

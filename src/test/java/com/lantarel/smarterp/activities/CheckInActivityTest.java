/*
 * Tests check-ins with a photo. Online, the check-in reaches the server and shows in the previous
 * check-ins list. With an expired session, that list opens the login screen. With no network, the
 * check-in goes into the local offline table and nothing reaches the server. checkIn is shared by
 * the tests here: it types the remark, presses check-in and only then takes the photo. Server
 * records are read for user 101 and compared with what the screens show.
 */
package com.lantarel.smarterp.activities;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.databases.CheckinOfflineDatabase;
import com.lantarel.smarterp.models.CheckinDBModel;
import com.lantarel.smarterp.util.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.lantarel.smarterp.activities.DutyActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckInActivityTest extends SelfieJobTestBase {

    static void checkIn(CheckInActivity screen, String remarks) throws Exception {
        type(screen, R.id.et_remarks, remarks);
        screen.findViewById(R.id.btn_checkin).performClick();
        // The photo is taken after the press, because the press is what opens the camera step.
        takePhoto(screen);
    }

    @Test
    public void checkInWithAPhotoShowsInThePreviousCheckIns() throws Exception {
        signIn("EMP01", "emp01pass");
        CheckInActivity screen = start(CheckInActivity.class, new Intent());

        checkIn(screen, "Met the supervisor at City Mall");
        assertTrue(idleUntil(() -> "Check-in marked successfully".equals(ShadowToast.getTextOfLatestToast())));

        List<Map<String, String>> checkins = server.records("checkin", "101");
        assertEquals("Met the supervisor at City Mall", checkins.get(0).get("remark"));
        // Only the stored path's prefix is fixed; the rest of the name is not checked.
        assertTrue(checkins.get(0).get("userPhoto").startsWith("~/Images/CheckIns/"));

        shadowOf(screen).clickMenuItem(R.id.menu_viewAttendance);
        // The list is built from the intent the menu item started, so it gets whatever extras the
        // menu passes.
        PreviousCheckInsActivity previous = start(PreviousCheckInsActivity.class, shadowOf(screen).getNextStartedActivity());
        RecyclerView list = previous.findViewById(R.id.rv_selfieAtten);
        assertTrue(idleUntil(() -> list.getChildCount() == 1));
        View row = list.getChildAt(0);
        // The row must show the time string exactly as the server stored it.
        assertEquals(checkins.get(0).get("time"), text(row, R.id.tv_punchIn));
        assertEquals("Met the supervisor at City Mall", text(row, R.id.tv_checkins_remark));
    }

    @Test
    public void anExpiredSessionOnThePreviousCheckInsOpensTheLogin() throws Exception {
        signIn("EMP01", "emp01pass");
        // Invalidating the token right after sign-in makes the list's first request fail.
        server.dropToken(new SessionManager(RuntimeEnvironment.getApplication()).getUserInfo().get("token"));

        PreviousCheckInsActivity previous = start(PreviousCheckInsActivity.class, new Intent());
        assertTrue(idleUntil(() -> shadowOf(previous).peekNextStartedActivity() != null));
        // Unlike the sites screen, an expired session here leads to LoginActivity and not to a
        // re-login dialog.
        assertEquals(LoginActivity.class.getName(), shadowOf(previous).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkTheCheckInIsKeptInTheOfflineTable() throws Exception {
        signIn("EMP01", "emp01pass");
        // The server count is taken before going offline, so the last assertion proves that the
        // offline check-in sent nothing.
        int sent = server.records("checkin").size();
        networkOff();
        CheckInActivity screen = start(CheckInActivity.class, new Intent());

        checkIn(screen, "No signal at the gate");
        assertTrue(idleUntil(() -> "Check-in saved offline successfully".equals(ShadowToast.getTextOfLatestToast())));

        // Opened on the screen's context to reach the database that the activity wrote; open must
        // come before getAllrow and close after it.
        CheckinOfflineDatabase db = new CheckinOfflineDatabase(screen);
        db.open();
        ArrayList<CheckinDBModel> rows = db.getAllrow();
        db.close();
        assertEquals(1, rows.size());
        assertEquals("No signal at the gate", rows.get(0).getStatusremarks());
        // isOffline is stored as the string "true", not as a boolean.
        assertEquals("true", rows.get(0).getIsOffline());
        assertFalse(rows.get(0).getbase64imgUserPhoto().isEmpty());
        assertEquals(sent, server.records("checkin").size());
    }
}

/*
 * Covers the login screen. A successful sign-in stores the session and the module list and starts
 * the home screen, and a later launch with that session skips login. Sign-in also works without
 * shift times, and it sends a login mark carrying the device token. A wrong password shows the
 * server's error, and a blank password is marked on its field. The signIn helper returns the
 * intent that sign-in started, and login submits the given company code, user and password.
 */
package com.lantarel.smarterp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.util.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void signInStoresTheSessionAndOpensTheHomeScreen() throws Exception {
        Intent home = signIn("EMP01", "emp01pass");

        assertEquals(LeadActivityHome_new.class.getName(), home.getComponent().getClassName());
        // The home is told that this is the first login through its firstlogin extra.
        assertEquals("yes", home.getStringExtra("firstlogin"));
        HashMap<String, String> user = new SessionManager(RuntimeEnvironment.getApplication()).getUserInfo();
        assertEquals("101", user.get("UserID"));
        assertEquals("EMP01", user.get("empcode"));
        assertEquals("LANTAREL", user.get("CompCode"));
        assertFalse(user.get("token").isEmpty());
        // The assigned modules are kept as one string in their own preferences file, so the check
        // is done by substring.
        String modules = RuntimeEnvironment.getApplication().getSharedPreferences("ModuleManagement", Context.MODE_PRIVATE)
                .getString("ModuleList", "");
        assertTrue(modules, modules.contains("DutyManagement") && !modules.contains("TeamView"));

        // a second launch with the stored session goes straight to the home screen
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(LeadActivityHome_new.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserWithoutAShiftTimeStillReachesTheHomeScreen() throws Exception {
        JsonObject user = server.user("101");
        // Blanks both shift times on the shared user record. The finally block below puts them
        // back for later tests.
        user.addProperty("checkInT", "");
        user.addProperty("checkOutT", "");
        try {
            Intent home = signIn("EMP01", "emp01pass");
            assertEquals(LeadActivityHome_new.class.getName(), home.getComponent().getClassName());
        } finally {
            user.addProperty("checkInT", "09:00");
            user.addProperty("checkOutT", "18:00");
        }
    }

    @Test
    public void signInMarksTheLoginWithTheDevicesToken() throws Exception {
        // Counts the existing login records, so the new mark is the one at index before.
        int before = server.records("login", "101").size();
        signIn("EMP01", "emp01pass");

        assertTrue(idleUntil(() -> server.records("login", "101").size() == before + 1));
        Map<String, String> login = server.records("login", "101").get(before);
        assertEquals("LOGIN", login.get("punchaction"));
        assertFalse(login.get("fcmToken").isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndOpensNothing() throws Exception {
        final LoginActivity login = login("LANTAREL", "EMP01", "wrong");
        idleUntil(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().contains("The user name or password is incorrect."));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsMarkedAndNothingIsSent() throws Exception {
        LoginActivity login = login("LANTAREL", "EMP01", "");
        // Runs three seconds of delayed work, so anything the screen would send has had time to
        // run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("can't be blank", ((EditText) login.findViewById(R.id.et_password)).getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        // No token is stored, so the blank form did not create a session.
        assertNull(new SessionManager(login).getUserInfo().get("token"));
    }
}

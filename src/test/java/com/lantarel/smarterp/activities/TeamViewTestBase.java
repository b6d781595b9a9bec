package com.lantarel.smarterp.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lantarel.smarterp.util.SessionManager;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The manager's side of the Team View jobs: sign in as MGR01, open a reportee list and pick the reportee. */
abstract class TeamViewTestBase extends SitesTestBase {

    /** Today as the app writes a time (dd MMM yy HH:mm). */
    static String todayAt(String hhmm) {
        // The app writes month names in the default locale, so the same locale is used here.
        return new SimpleDateFormat("dd MMM yy", Locale.getDefault()).format(new Date()) + " " + hhmm;
    }

    /** A form as a reportee's screen posts it: key, value, key, value... */
    static Map<String, String> form(String... keysAndValues) {
        Map<String, String> form = new LinkedHashMap<>();
        // Keys and values must come in pairs. An odd count throws on the last key. LinkedHashMap
        // keeps the order given.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return form;
    }

    /** Logs out as the home screen's Log Out does, so that the login screen signs in again (as the manager). */
    static void signOut() {
        Context app = RuntimeEnvironment.getApplication();
        // Both keys are removed so the login screen asks for credentials instead of skipping
        // ahead.
        app.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().remove("logged").remove("role").apply();
        new SessionManager(app).logoutUser();
        // what the reportee's screens started (their camera, ...) is behind us
        while (shadowOf((Application) app).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signs out, signs in as the manager, opens the reportee list, taps the reportee and returns the screen the tap opened. */
    static <T extends Activity> T openReportee(Class<? extends Activity> list, int listId, String reportee, Class<T> screen)
            throws Exception {
        signOut();
        signIn("MGR01", "mgr01pass");
        Activity names = start(list, new Intent());
        row((RecyclerView) names.findViewById(listId), reportee).performClick();
        return next(names, screen);
    }
}

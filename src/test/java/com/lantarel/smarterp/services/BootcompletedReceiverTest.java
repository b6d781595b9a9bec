/*
 * Robolectric tests that broadcast boot-completed and location-provider-changed intents to the app
 * and check what its receivers do: restarting a service, sending events to the test server, or
 * running WorkManager work. State is set up beforehand through shared preferences: a running flag,
 * the shift times in "SmartERP", and the "RunOnce" flag in "RunOnlyOnce". signIn, server and
 * idleUntil come from AppTestBase.
 */
package com.lantarel.smarterp.services;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.util.ServicePreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import services.AutoCheckInService;
import services.LocationTurnOffWorkManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BootcompletedReceiverTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void bootRestartsTheAutoCheckInServiceThatWasRunning() {
        // Records that the service was running before the reboot, which is the condition under
        // which the receiver is expected to start it again.
        new ServicePreference(app).setIsRunning(true);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Delivering the broadcast needs the main looper to run, so idling here lets the receiver
        // act before the started-service queue is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AutoCheckInService.class.getName(), started.getComponent().getClassName());
        assertEquals("START", started.getAction());
    }

    /** The shift as GetUserDetails gives it, kept in the session. */
    private void shift(String checkInT, String checkOutT) {
        // commit writes synchronously, so the receiver reads these times as soon as the broadcast
        // is sent.
        app.getSharedPreferences("SmartERP", Context.MODE_PRIVATE).edit()
                .putString("checkInT", checkInT).putString("checkOutT", checkOutT).commit();
    }

    @Test
    public void locationTurnedOffSendsTheLocationAndDataEvents() throws Exception {
        signIn("EMP01", "emp01pass");
        // A shift covering nearly the whole day puts the current time inside it, so that events
        // are allowed.
        shift("00:00", "23:59");
        // Set to true beforehand because the last assert expects the receiver to reset it to false
        // once the events are sent.
        app.getSharedPreferences("RunOnlyOnce", Context.MODE_PRIVATE).edit().putBoolean("RunOnce", true).commit();
        // With GPS disabled in the shadow LocationManager, the provider change reads as location
        // turned off, which is why every event must carry LocationStatus "false".
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));

        // The events are sent asynchronously, so the test waits until both records are present
        // before reading them.
        assertTrue(idleUntil(() -> server.records("event", "101").size() == 2));
        List<String> actions = new ArrayList<String>();
        for (Map<String, String> event : server.records("event", "101")) {
            actions.add(event.get("punchaction"));
            assertEquals("false", event.get("LocationStatus"));
        }
        // The list of actions becomes the failure message, which shows what was sent instead.
        assertTrue(actions.toString(), actions.contains("LOF") && actions.contains("DON"));
        assertEquals(false, app.getSharedPreferences("RunOnlyOnce", Context.MODE_PRIVATE).getBoolean("RunOnce", true));
    }

    @Test
    public void outsideTheShiftNoEventIsSent() throws Exception {
        signIn("EMP01", "emp01pass");
        SimpleDateFormat hour = new SimpleDateFormat("HH:mm", Locale.getDefault());
        long now = System.currentTimeMillis();
        // The shift starts one hour from now and ends two hours from now, so the current time is
        // before it; for example, 14:20 gives 15:20 to 16:20.
        shift(hour.format(new Date(now + 3600_000L)), hour.format(new Date(now + 7200_000L)));
        app.getSharedPreferences("RunOnlyOnce", Context.MODE_PRIVATE).edit().putBoolean("RunOnce", true).commit();

        // The count is taken before the broadcast because the assert compares totals rather than
        // expecting zero.
        int before = server.records("event").size();
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));

        // Completed work tagged with the LocationTurnOffWorkManager class name shows that the work
        // ran and decided whether to send anything.
        assertTrue(idleUntil(() -> WorkManager.getInstance(app).getWorkInfosByTag(LocationTurnOffWorkManager.class.getName()).get()
                .stream().anyMatch(work -> work.getState() == WorkInfo.State.SUCCEEDED)));
        // The extra second and looper idle give any send started by the work time to reach the
        // server before the counts are compared.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, server.records("event").size());
    }
}

package com.lantarel.smarterp.services;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.util.ServicePreference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import services.AutoCheckInService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BootcompletedReceiverTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void bootRestartsTheAutoCheckInServiceThatWasRunning() {
        // Boot restarts the service only if it was recorded as running.
        new ServicePreference(app).setIsRunning(true);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        // The service is started through the application, so the application's shadow records it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AutoCheckInService.class.getName(), started.getComponent().getClassName());
        assertEquals("START", started.getAction());
    }

    @Test
    public void locationTurnedOffSendsTheLocationAndDataEvents() throws Exception {
        signIn("EMP01", "emp01pass");
        // RunOnce starts true. The receiver is expected to clear it, as checked at the end.
        app.getSharedPreferences("RunOnlyOnce", Context.MODE_PRIVATE).edit().putBoolean("RunOnce", true).commit();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));

        // Exactly two events are expected, LOF and DON, both carrying LocationStatus "false".
        assertTrue(idleUntil(() -> server.records("event", "101").size() == 2));
        List<String> actions = new ArrayList<String>();
        for (Map<String, String> event : server.records("event", "101")) {
            actions.add(event.get("punchaction"));
            assertEquals("false", event.get("LocationStatus"));
        }
        assertTrue(actions.toString(), actions.contains("LOF") && actions.contains("DON"));
        assertEquals(false, app.getSharedPreferences("RunOnlyOnce", Context.MODE_PRIVATE).getBoolean("RunOnce", true));
    }
}

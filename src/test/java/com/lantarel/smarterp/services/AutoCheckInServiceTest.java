package com.lantarel.smarterp.services;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.databases.AutoCheckinOfflineDatabase;
import com.lantarel.smarterp.util.ServicePreference;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import services.AutoCheckInService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AutoCheckInServiceTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signInWithAutoCheckIn() throws Exception {
        signIn("EMP01", "emp01pass");
        // The flag is a string "true" in the SmartERP session. commit() writes it before the
        // service starts and reads it.
        app.getSharedPreferences("SmartERP", Context.MODE_PRIVATE).edit().putString("isAutoCheckIn", "true").commit();
    }

    /** The shift as GetUserDetails gives it, kept in the session. */
    private void shift(String checkInT, String checkOutT) {
        app.getSharedPreferences("SmartERP", Context.MODE_PRIVATE).edit()
                .putString("checkInT", checkInT).putString("checkOutT", checkOutT).commit();
    }

    /** As the dashboard and the boot receiver start it. */
    private AutoCheckInService startService() {
        Intent intent = new Intent(app, AutoCheckInService.class).setAction("START");
        // startCommand with flags 0 and start id 1, as the system's first start would.
        return Robolectric.buildService(AutoCheckInService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void insideTheShiftItMarksAnAutoCheckIn() throws Exception {
        // 00:00 to 23:59 covers any time before 23:59, so now is inside the shift.
        shift("00:00", "23:59");
        AutoCheckInService service = startService();

        assertTrue(idleUntil(() -> server.records("autoCheckin", "101").size() == 1));
        Map<String, String> mark = server.records("autoCheckin", "101").get(0);
        assertEquals("IN", mark.get("punchaction"));
        assertEquals("AutoCheckIn", mark.get("remark"));
        assertEquals("false", mark.get("IsOffline"));
        assertTrue(new ServicePreference(app).getIsRunning());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // and again after the interval (15 minutes for EMP01)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertTrue(idleUntil(() -> server.records("autoCheckin", "101").size() == 2));
    }

    @Test
    public void outsideTheShiftItMarksNone() throws Exception {
        SimpleDateFormat hour = new SimpleDateFormat("HH:mm", Locale.getDefault());
        long now = System.currentTimeMillis();
        // The shift starts an hour from now and ends two hours from now, e.g. at 10:20 it is 11:20
        // to 12:20, so now is outside.
        shift(hour.format(new Date(now + 3600_000L)), hour.format(new Date(now + 7200_000L)));
        startService();

        shadowOf(Looper.getMainLooper()).idle();
        // A real sleep gives background work time to finish; idle again runs what it posted. This
        // only shows nothing was sent within that second.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.records("autoCheckin").size());
    }

    @Test
    public void withoutNetworkTheMarkIsKeptOffline() throws Exception {
        shift("00:00", "23:59");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network the manager reports is disconnected, so the service sees no connection.
        for (NetworkInfo network : cm.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        startService();

        AutoCheckinOfflineDatabase db = new AutoCheckinOfflineDatabase(app);
        // The row count is polled while the service stores the mark offline.
        assertTrue(idleUntil(() -> db.QueryNumEntries() == 1));
        db.open();
        assertEquals("IN", db.getAllrow().get(0).getpunchaction());
        db.close();
        assertEquals(0, server.records("autoCheckin").size());
    }
}

package com.lantarel.smarterp.worker;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lantarel.smarterp.AppTestBase;
import com.lantarel.smarterp.util.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AutoCheckOutWorkerTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void marksTheOutOfTheOpenDutyAndClearsTheInState() throws Exception {
        signIn("EMP01", "emp01pass");
        SessionManager session = new SessionManager(app);

        // an open duty: the IN the server holds and the IN state the app keeps
        String time = new SimpleDateFormat("dd MMM yy HH:mm", Locale.getDefault()).format(new Date());
        Map<String, String> in = new LinkedHashMap<String, String>();
        in.put("time", time);
        in.put("punchaction", "IN");
        in.put("remark", "Morning");
        String checkInId = server.store("duty", "101", in).get("_id");
        session.setInTime(time);
        session.setOutTime("-");
        app.getSharedPreferences("isIN&LogOut", Context.MODE_PRIVATE).edit().putBoolean("isINDone", true).commit();
        app.getSharedPreferences("LastAttendanceCheckInId", Context.MODE_PRIVATE).edit().putString("CheckInId", checkInId).commit();

        // as DutyActivity's IN enqueues it
        OneTimeWorkRequest autoCheckOut = new OneTimeWorkRequest.Builder(AutoCheckOutWorker.class).addTag("AutoCheckOutWork")
                .setInputData(new Data.Builder().putString("token", session.getUserInfo().get("token"))
                        .putString("checkInId", checkInId).build())
                .build();
        WorkManager.getInstance(app).enqueue(autoCheckOut);

        assertTrue(idleUntil(() -> server.records("duty", "101").size() == 2));
        Map<String, String> out = server.records("duty", "101").get(1);
        assertEquals("OUT", out.get("punchaction"));
        assertEquals("AutoCheckOut", out.get("remark"));
        assertEquals(checkInId, out.get("checkInId"));

        assertTrue(idleUntil(() -> !"-".equals(session.getInOutTime().get("OutTime"))));
        SharedPreferences isIn = app.getSharedPreferences("isIN&LogOut", Context.MODE_PRIVATE);
        assertFalse(isIn.getBoolean("isINDone", true));
        assertFalse(app.getSharedPreferences("LastAttendanceCheckInId", Context.MODE_PRIVATE).contains("CheckInId"));
    }
}

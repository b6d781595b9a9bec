package com.lantarel.smarterp.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lantarel.smarterp.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import services.BroadCast_In_Time;
import services.NotificationService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BroadCastInTimeTest extends AppTestBase {

    @Test
    public void punchInAlarmPostsTheReminder() {
        Context app = RuntimeEnvironment.getApplication();

        // the alarm's broadcast
        app.sendBroadcast(new Intent(app, BroadCast_In_Time.class).putExtra("PunchAction", "IN"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Notification reminder = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Please mark your duty IN", shadowOf(reminder).getContentText().toString());
    }
}

package com.lantarel.smarterp.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lantarel.smarterp.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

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

    @Test
    public void signInSchedulesTheShiftsRemindersAndTheOutOnePostsItsNotification() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        signIn("EMP01", "emp01pass");

        // EMP01's shift at the stand-in: 09:00 to 18:00
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Map<String, ScheduledAlarm> alarms = new HashMap<String, ScheduledAlarm>();
        for (ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            alarms.put(shadowOf(alarm.operation).getSavedIntent().getStringExtra("PunchAction"), alarm);
        }
        SimpleDateFormat hour = new SimpleDateFormat("HH:mm", Locale.getDefault());
        assertEquals(2, alarms.size());
        assertEquals("09:00", hour.format(new Date(alarms.get("IN").triggerAtTime)));
        assertEquals("18:00", hour.format(new Date(alarms.get("OUT").triggerAtTime)));

        shadowOf(alarmManager).fireAlarm(alarms.get("OUT"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(NotificationService.class, started).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Please mark your duty OUT", shadowOf(reminder).getContentText().toString());
    }
}

/*
 * Posts a one-off reminder for whichever action arrives in the PunchAction extra and finishes all
 * its work inside onStartCommand. From Android 8 it first creates a high-importance channel. The
 * notification opens the home screen and is removed when tapped. The service then stops itself for
 * that start id.
 */
package services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.LeadActivityHome_new;

// Punch reminder started by BroadCast_In_Time: a notification telling the user to mark duty IN or OUT (extra PunchAction)
public class NotificationService extends Service {

    private static final String CHANNEL_ID = "PunchReminder";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent from a restart, or an intent without the extra, posts nothing but still
        // reaches stopSelf below.
        String punchAction = intent != null ? intent.getStringExtra("PunchAction") : null;
        if (punchAction != null) {
            String body = "Please mark your duty " + punchAction;

            Intent home = new Intent(getApplicationContext(), LeadActivityHome_new.class);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT makes IN and OUT reminders share one
            // PendingIntent, updated in place.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, home, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Punch reminder", NotificationManager.IMPORTANCE_HIGH));
            }
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setContentTitle("Duty " + punchAction)
                    .setContentText(body)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            // Id 1 for "IN" and 2 for any other action let an IN and an OUT reminder show
            // together, while a repeat of the same action replaces the earlier one.
            nm.notify(punchAction.equals("IN") ? 1 : 2, notificationBuilder.build());
        }
        // Passing startId stops the service only if no newer start command has arrived since.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

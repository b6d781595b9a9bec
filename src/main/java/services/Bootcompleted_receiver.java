/*
 * Reacts to system broadcasts. On boot it restarts AutoCheckInService if ServicePreference records
 * it as running, and otherwise sends a stop request. On a location-provider or connectivity change
 * it enqueues one LocationTurnOffWorkManager job, but only while the "RunOnce" flag is set, and
 * then clears that flag. It also has helpers to check location providers and to post
 * notifications. The context field is set at the start of onReceive and read by the instance
 * helpers, so those helpers need onReceive to have run on the same instance first.
 */
package services;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.LeadActivityHome_new;
import com.lantarel.smarterp.util.ServicePreference;

/**
 * Registered for boot, location-provider and connectivity broadcasts; onReceive branches on the
 * intent action, and any other action does nothing.
 */
public class Bootcompleted_receiver extends BroadcastReceiver {

    /**
     * Set at the start of each onReceive call; checkLocationEnable and isMyServiceRunning read it
     * instead of taking a Context argument.
     */
    Context context;

    private static final String TAG = "Bootcompleted_receiver";

    boolean runOnlyOnce = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            //start your own service.
            Log.i(Bootcompleted_receiver.class.getSimpleName(), " BOOT_COMPLETED Service Started###");
            // The persisted flag, not the live list of running services, decides the restart, so a
            // service marked running before the reboot is brought back.
            boolean serviceRunning = new ServicePreference(this.context).getIsRunning();

            Intent StopService = new Intent();

            if (serviceRunning) {
                // The intent names the component explicitly and limits it to this package; the
                // service receives "START" as its action.
                Intent i = new Intent(context, AutoCheckInService.class);
                i.setAction("START");
                i.setPackage(context.getPackageName());

                // From Android O, an app in the background may not call startService;
                // startForegroundService is allowed, provided the service calls startForeground
                // soon after it starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(i);
                    Log.i("Boot ", "ServiceRunningO " + serviceRunning);
                } else {
                    context.startService(i);
                    Log.i("Boot ", "ServiceRunning " + serviceRunning);

                }

            } else {
                Log.i("Boot ", "ServiceRunning_else " + serviceRunning + " BOOT_COMPLETED Service Stopped");
                StopService.setAction("STOP");
                StopService.setPackage(context.getPackageName());
                context.stopService(StopService);

            }
        } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction()) ||
                ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

            SharedPreferences runOnce = this.context.getSharedPreferences("RunOnlyOnce", Context.MODE_PRIVATE);

            // The flag defaults to false when it is missing, so nothing is enqueued until some
            // other code writes RunOnce=true.
            boolean RunOnceBoolean = runOnce.getBoolean("RunOnce", false);

            if (RunOnceBoolean) {
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(LocationTurnOffWorkManager.class)

                        .build();

                WorkManager.getInstance(context).enqueue(request);

                // Clearing the flag right after enqueueing makes the work run once per setting of
                // the flag. commit writes synchronously, so a broadcast that arrives just after
                // this one already reads false and enqueues nothing.
                SharedPreferences.Editor editor = this.context.getSharedPreferences("RunOnlyOnce", Context.MODE_PRIVATE).edit();
                editor.putBoolean("RunOnce", false);
                editor.commit();
            }
        }
    }


    //Function for checking Service Status is Running or Not
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Matches by fully qualified class name against the services the system reports;
        // Integer.MAX_VALUE asks for every entry, not a capped list.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    //check gps and location is enable or not
    public boolean checkLocationEnable() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns true only when both the network and GPS providers are enabled. For example, GPS
        // on with network off gives false.
        boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (network_enabled && gps_enabled)
            return true;
        else
            return false;
    }

    /**
     * Used both as the channel id and as the builder's channel in startForegroundService, so the
     * notification lands on the channel created there.
     */
    public static final String BG_NOTFICN_CHANNEL_ID2 = "ABC";

    private void startForegroundService(Context context){

        try {
            try {
                context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Log.d("TAG", "Start foreground service.");
            Intent mainNotificationIntent = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainNotificationIntent, 0);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, BG_NOTFICN_CHANNEL_ID2);

            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is built at default importance and then lowered to low before it is
                // registered, so it is created at low importance. On O+, creating a channel that
                // already exists does not change its importance.
                NotificationChannel channel = new NotificationChannel(BG_NOTFICN_CHANNEL_ID2, "Check-in", NotificationManager.IMPORTANCE_DEFAULT);

                channel.setImportance(NotificationManager.IMPORTANCE_LOW);
                nm.createNotificationChannel(channel);


                notificationBuilder.setContentTitle("Staff Portal");
                notificationBuilder.setSmallIcon(R.drawable.aone_logo)
                        .setColor(ContextCompat.getColor(context.getApplicationContext(),R.color.red_color));

            } else {
                notificationBuilder.setContentTitle("Staff Portal");
                notificationBuilder.setSmallIcon(R.drawable.aone_logo)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.aone_logo));

            }
            notificationBuilder.setOngoing(true);
            notificationBuilder.setContentText("Please turn on your GPS");
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
            notificationBuilder.setFullScreenIntent(contentIntent, true);


            Intent intent = new Intent(context.getApplicationContext(), LeadActivityHome_new.class);
            // With CLEAR_TOP and SINGLE_TOP together, an existing LeadActivityHome_new in the task
            // has the activities above it cleared and receives the intent, instead of a new
            // instance being created.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, intent, 0);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.build();
        }catch (RuntimeException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Changes the caller's intent: it adds "title" and "content" extras and replaces its flags
     * with NEW_TASK and CLEAR_TASK, so the tapped activity starts in a fresh task.
     */
    public void showNotification(Context context, String title, String body, Intent intent) {
        try {
            context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        intent.putExtra("title", title);
        intent.putExtra("content", body);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT means a later call for a matching intent reuses
        // the same PendingIntent and overwrites its extras with the newest title and body.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        androidx.core.app.NotificationCompat.Builder notificationBuilder = new androidx.core.app.NotificationCompat.Builder(context, "channel-02");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance lets the notification appear as a heads-up. On O+, sound and
            // vibration come from the channel's settings, so setVibrate and setSound below take
            // effect only before O.
            NotificationChannel channel = new NotificationChannel("channel-02", "Notifications", NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(channel);
            notificationBuilder.
                    setSmallIcon(R.mipmap.ic_launcher_round)
                    .setColor(ContextCompat.getColor(context, R.color.red_color));

        } else {
            notificationBuilder.
                    setSmallIcon(R.mipmap.ic_launcher_round)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_round));
        }

        notificationBuilder.setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setStyle(new androidx.core.app.NotificationCompat.BigTextStyle().bigText(body))
                .setVibrate(new long[]{500, 500})
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI);


        // A fixed id of 100 means each call replaces the previous notification instead of adding
        // another.
        nm.notify(100, notificationBuilder.build());
    }

}

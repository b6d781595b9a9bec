/*
 * Turns Firebase Cloud Messaging data messages into notifications for managers. onMessageReceived
 * checks the user's notification switch and login state, copies six payload keys into fields, and
 * then calls sendNotification. sendNotification reads type, date and userId from those fields to
 * pick a target screen and build the notification. The type decides the dashboard screen and the
 * PendingIntent request code; it can also post a notification with no tap action, or post nothing.
 * Each posted notification uses id 0 and writes a count flag to shared preferences.
 */
package services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.Mgr_EmployeeCheckIn;
import com.lantarel.smarterp.activities.Mgr_EmployeeDuty;
import com.lantarel.smarterp.activities.Mgr_EmployeeSiteVisit;
import com.lantarel.smarterp.activities.TeamViewDashboard;
import com.lantarel.smarterp.util.SessionManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Filled from the payload being processed and read by sendNotification, so they keep the
     * values from the last payload that reached them.
     */
    String title, empName, date, type, designation, userId;
    NotificationCompat.Builder notificationBuilder;

    public static final String PREFS_NAME = "Login";

    SessionManager session;

    boolean isLogin = false;

    public MyFirebaseMessagingService() {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.i(TAG, "From: " + remoteMessage.getFrom());
        // Logs the body key from the data map, which is null when the payload has no such key.
        Log.i(TAG, "From Data: " + remoteMessage.getData().get("body"));


        SharedPreferences notification = getSharedPreferences("NotificationSettings", Context.MODE_PRIVATE);
        // Notifications stay off until the user's setting stores true under OnOROff.
        boolean NtfOnORoff = notification.getBoolean("OnOROff", false);
        session = new SessionManager(this);
        SharedPreferences mPrefs = getSharedPreferences(PREFS_NAME, 0);
        String alreadyLoggedIn = mPrefs.getString("logged", "");

        // The user counts as logged in only when the Login prefs hold logged under the logged key
        // and the session has a UserID.
        if (Objects.requireNonNull(alreadyLoggedIn).equals("logged") && (session.getUserInfo().get("UserID") != null)) {
            isLogin = true;
        }
        if (NtfOnORoff && isLogin) {
            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                Log.i(TAG, "Message data payload: " + remoteMessage.getData());
                Map<String, String> params = remoteMessage.getData();
                try {
                    // If designation, title, empName, dateTime, activityId or userId is missing,
                    // getString throws; the catch logs it and no notification is shown.
                    JSONObject object = new JSONObject(params);
                    designation = object.getString("designation");
                    title = object.getString("title");
                    empName = object.getString("empName");
                    date = object.getString("dateTime");
                    // activityId becomes the type that selects the notification kind in
                    // sendNotification.
                    type = object.getString("activityId");
                    userId = object.getString("userId");
                    Log.i("JSON_OBJECT", title + date + type);

                    sendNotification(title, empName);

                } catch (Exception e) {
                    Log.i("Notify ", e.fillInStackTrace() + " error");
                }
            }
        } else {
            Log.i(TAG, "NotificationOnOrOffNotification Turned Off by User...");
        }


    }

    /**
     * Set by sendNotification and reused to create the Oreo channel with the same id the builder
     * used.
     */
    String channelId;
    @Override
    public void onNewToken(@NonNull String s) {
        super.onNewToken(s);
        Log.i(TAG, "Refreshed token: " + s);
    }

    /**
     * Downloads and decodes an image over HTTP on the calling thread, so the call blocks. Any
     * exception returns null, and decodeStream also returns null for data it can't decode.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds at most one notification from the type field. Types 1 and 4 open the duty screen, 2
     * opens check-in and 3 opens site visit. Types 13 to 16 show text with no tap action, and any
     * other type posts nothing.
     */
    private void sendNotification(String title, String empName) {
        Intent intent = null;
        notificationBuilder = null;

        // intent stays null for types other than 1 to 4; only the branches below for those same
        // types use it.
        if (type.equals("1") || type.equals("4")) {
            intent = new Intent(this, TeamViewDashboard.class);
            intent.putExtra(TeamViewDashboard.ACTIVITY_EXTRA, Mgr_EmployeeDuty.class.getName());
        } else if (type.equals("2")) {
            intent = new Intent(this, TeamViewDashboard.class);
            intent.putExtra(TeamViewDashboard.ACTIVITY_EXTRA, Mgr_EmployeeCheckIn.class.getName());
        } else if (type.equals("3")) {
            intent = new Intent(this, TeamViewDashboard.class);
            intent.putExtra(TeamViewDashboard.ACTIVITY_EXTRA, Mgr_EmployeeSiteVisit.class.getName());
        }

        if (type.equals("1") || type.equals("4")) {

            intent.putExtra("UserId", userId);

            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // Request codes 0, 1 and 2 are fixed per type, so pending intents for duty, check-in
            // and site-visit taps do not match one another; FLAG_ONE_SHOT lets each be used once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            String body = empName + "\n" + date;


            channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // setGroupSummary marks each notification as a group summary, and auto-cancel removes
            // it once tapped.
            notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle(notificationBuilder).bigText(body))

                    .setLights(getResources().getColor(android.R.color.white), 1000, 1500)
                    .setAutoCancel(true).setGroupSummary(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

        }
        if (type.equals("2")) {


            intent.putExtra("UserId", userId);

            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_ONE_SHOT);
            String body = empName + "\n" + date;
            channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Types 2 and 3 set no separate content text; the body appears only through the
            // big-text style.
            notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle(notificationBuilder).bigText(body))
                    .setLights(getResources().getColor(android.R.color.white), 1000, 1500)
                    .setAutoCancel(true).setGroupSummary(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

        }
        if (type.equals("3")) {


            intent.putExtra("UserId", userId);

            PendingIntent pendingIntent = PendingIntent.getActivity(this, 2, intent, PendingIntent.FLAG_ONE_SHOT);
            String Body = empName + "\n" + date;
            channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle(notificationBuilder).bigText(Body))
                    .setLights(getResources().getColor(android.R.color.white), 1000, 1500)
                    .setAutoCancel(true).setGroupSummary(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

        }
        // These types get a notification with text but no content intent, so a tap only dismisses
        // it through auto-cancel.
        if (type.equals("13") || type.equals("14") || type.equals("15") || type.equals("16")) {

            String body = empName + "\n" + date;
            channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle(notificationBuilder).bigText(body))
                    .setLights(getResources().getColor(android.R.color.white), 1000, 1500)
                    .setAutoCancel(true).setGroupSummary(true)
                    .setSound(defaultSoundUri);

        }


        // The builder is still null here when the type matched none of the branches above, for
        // example 5.
        if (notificationBuilder == null) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android 8; creating one again with an existing id is
            // accepted and keeps the user's importance settings.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Acme Staff Portal",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // Because the id is always 0, each new notification replaces the one currently shown by
        // this app under that id.
        notificationManager.notify(0, notificationBuilder.build());

        SharedPreferences getNotification = getSharedPreferences("notificationCountPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = getNotification.edit();
        // Stores the value 1 each time a notification is posted, so the pref shows that one
        // arrived but holds no running total.
        editor.putInt("NotificationCount", 1);
        editor.apply();

        Log.i("Notification ", " count" + getSharedPreferences("notificationCountPref", MODE_PRIVATE).getInt("NotificationCount", 0));

    }


    /**
     * Runs on a new background thread: it formats today as dd/MM/yyyy, logs it and sends a
     * database-changed broadcast. Any exception is swallowed, and the executed log line runs
     * either way.
     */
    public void saveNotificationThread(String title, String body, String date, String channelName, String type, String name, String designation, String Id) {

        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String timeStamp = "" + System.currentTimeMillis();
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    calendar.setTimeInMillis(Long.parseLong(timeStamp));
                    // format timestamp to dd/MM/yyyy
                    String dateTime = "" + DateFormat.format("dd/MM/yyyy", calendar);
                    Log.i(TAG, "onCreate: dateTIme " + dateTime);

                    Intent intent = new Intent("com.advantagehrm.hrm.DATABASE_CHANGED");
                    sendBroadcast(intent);

                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
                Log.i("NotificationDatabase ", "executed");
            }
        }; thread.start();
    }
    
}

/*
 * Runs a repeating check-in loop on the main-thread handler for as long as the service is started.
 * Each tick reloads the session values, checks whether the current hour lies inside the shift, and
 * if so has markAutoCheckIn gather location, data usage, device id, provider state, time and
 * battery. When a network is connected it POSTs them through Volley; otherwise it stores them in
 * the offline database. The runnable posts itself again after every tick whether or not it checked
 * in. A STOP intent or onDestroy removes it and ends the chain.
 */
package services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.R;
import com.lantarel.smarterp.activities.DateUtils;
import com.lantarel.smarterp.activities.LeadActivityHome_new;
import com.lantarel.smarterp.activities.MyApplication;
import com.lantarel.smarterp.activities.VolleySingleton;
import com.lantarel.smarterp.databases.AutoCheckinOfflineDatabase;
import com.lantarel.smarterp.util.GPSHelper;
import com.lantarel.smarterp.util.ServicePreference;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

// Foreground service that marks an automatic check-in every `interval` minutes of the user's shift (checkInT..checkOutT)
public class AutoCheckInService extends Service {

    private static final String TAG = "AutoCheckInService";
    private static final int NOTIFICATION_ID = 101;

    /**
     * Bound to the main looper, so each tick, including the GPS lookup and the database insert in
     * markAutoCheckIn, runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Filled by SessionManager() from the stored user info at the start of every tick; interval
     * holds minutes as text.
     */
    String token, INTime, OUTTime, isAutoCheckInEnable, interval;
    /**
     * Per-check-in values written by markAutoCheckIn; getParams reads these fields only when
     * Volley builds the request body, so it sees the values current at that moment.
     */
    String LatLong, locationDetails, _dataStatus, deviceDetails, isOffline, locationStatus;

    private final Runnable autoCheckIn = new Runnable() {
        @Override
        public void run() {
            // Reloading on every tick lets changed shift times, token, flag or interval take
            // effect at the next run without restarting the service.
            SessionManager();
            String time = DateUtils.getCurrentHour();
            boolean isInBetween = DateUtils.checkInterval(time, INTime, OUTTime);
            Log.i(TAG, time + " between " + INTime + "-" + OUTTime + "? " + isInBetween);
            // Comparing "true" against the field means a missing (null) flag counts as off.
            if (isInBetween && "true".equals(isAutoCheckInEnable)) {
                markAutoCheckIn();
            }
            // Turns minutes into milliseconds, for example "15" gives 15 * 60 * 1000 = 900000 ms.
            // A missing or non-numeric interval makes parseInt throw here, before the next run is
            // posted.
            handler.postDelayed(this, Integer.parseInt(interval) * 60 * 1000L);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY keeps the system from recreating the service after this stop; onDestroy
        // then removes any pending tick.
        if (intent != null && "STOP".equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }
        startForeground(NOTIFICATION_ID, notification());
        new ServicePreference(this).setIsRunning(true);
        // Removing the runnable before posting it means repeated start commands keep a single
        // chain instead of stacking parallel ones. The first tick runs at once.
        handler.removeCallbacks(autoCheckIn);
        handler.post(autoCheckIn);
        // With START_STICKY the system may recreate the service with a null intent, which the null
        // check above lets through to a normal start.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(autoCheckIn);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void markAutoCheckIn() {
        // With no fix, empty strings are sent for position and accuracy. Otherwise, for example,
        // latitude 12.5 and longitude 77.25 give "12.5,77.25", and accuracy 8 with speed 0 gives
        // "8.0/0.0".
        Location location = new GPSHelper().getCurrentLocation(this);
        if (location != null) {
            LatLong = location.getLatitude() + "," + location.getLongitude();
            locationDetails = location.getAccuracy() + "/" + location.getSpeed();
        } else {
            LatLong = "";
            locationDetails = "";
        }
        getDataStatus();
        // The device id comes from a different preferences file and key up to Android 9 than on
        // later versions. A missing value gives an empty string.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            deviceDetails = getSharedPreferences("DeviceDetails", Context.MODE_PRIVATE).getString("androidID", "");
        } else {
            deviceDetails = getSharedPreferences("PrefUUID", Context.MODE_PRIVATE).getString("AndroidID", "");
        }
        // Reported as "true" only when both the network and the GPS providers are enabled.
        locationStatus = checkLocationEnable() ? "true" : "false";
        // Kept in final locals so the anonymous request below can read them.
        final String time = getDeviceTime();
        final String battery = String.valueOf(MyApplication.getBatteryPercentage());

        // The server's answer and any error are only logged, so a POST that fails is not written
        // to the offline database.
        if (isconnected()) {
            isOffline = "false";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, new UrlClass(this).autoCheckin, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i(TAG, "autoCheckin : " + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i(TAG, "autoCheckin Error : " + error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The token is read when Volley builds the headers, not when the request is
                    // created.
                    headers.put("Authorization", "Bearer " + token);
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("time", time);
                    params.put("LatLong", LatLong);
                    params.put("addresss", "");
                    params.put("locationDetails", locationDetails);
                    params.put("remark", "AutoCheckIn");
                    params.put("_batteryStatus", battery);
                    params.put("_dataStatus", _dataStatus);
                    params.put("punchaction", "IN");
                    params.put("version", GetVersionName());
                    params.put("deviceDetails", deviceDetails);
                    params.put("IsOffline", isOffline);
                    params.put("LocationStatus", locationStatus);
                    return params;
                }
            };
            VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
        } else {
            isOffline = "true";
            AutoCheckinOfflineDatabase database = new AutoCheckinOfflineDatabase(this);
            database.open();
            // The arguments follow a different order from the POST map: position, empty address,
            // remark, accuracy details, time, battery, data, action, version, device, offline
            // flag, location status.
            database.insertRecord(LatLong, "", "AutoCheckIn", locationDetails, time, battery, _dataStatus, "IN",
                    GetVersionName(), deviceDetails, isOffline, locationStatus);
            database.close();
        }
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8. Creating one again with the same id on every start
        // does not make a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(Bootcompleted_receiver.BG_NOTFICN_CHANNEL_ID2, "Check-in", NotificationManager.IMPORTANCE_LOW);
            nm.createNotificationChannel(channel);
        }
        Intent intent = new Intent(getApplicationContext(), LeadActivityHome_new.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        return new NotificationCompat.Builder(this, Bootcompleted_receiver.BG_NOTFICN_CHANNEL_ID2)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Auto check-in is on")
                .setSmallIcon(R.drawable.aone_logo)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(pendingIntent)
                .build();
    }

    private void SessionManager() {
        // Every session value is read from this map by key; a key that is absent leaves its field
        // null.
        HashMap<String, String> user = new SessionManager(this).getUserInfo();
        token = user.get("token");
        INTime = user.get("checkInT");
        OUTTime = user.get("checkOutT");
        isAutoCheckInEnable = user.get("isAutoCheckIn");
        interval = user.get("interval");
    }

    public boolean checkLocationEnable() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isconnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Any network in the CONNECTED state counts, whether or not it can reach the server.
            for (NetworkInfo info : connectivityManager.getAllNetworkInfo()) {
                if (info.getState() == NetworkInfo.State.CONNECTED)
                    return true;
            }
        }
        return false;
    }

    private void getDataStatus() {
        // Bytes sent plus received by this app's uid, reported in KB. For example, 5000000 bytes
        // gives 4882. Any total under 1024, including the -2 that results when TrafficStats
        // returns UNSUPPORTED (-1) for both, gives "0".
        long totalBytes = TrafficStats.getUidTxBytes(android.os.Process.myUid()) + TrafficStats.getUidRxBytes(android.os.Process.myUid());
        _dataStatus = Long.toString(totalBytes >= 1024 ? totalBytes / 1024 : 0);
    }

    public String getDeviceTime() {
        // The pattern gives a two-digit day, the short month name in the device locale, a
        // two-digit year and 24-hour time.
        return new SimpleDateFormat("dd MMM yy HH:mm", Locale.getDefault()).format(new Date());
    }

    public String GetVersionName() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // A null versionName would give "vnull"; any lookup failure gives "v0.0".
            return "v" + pInfo.versionName;
        } catch (Exception e) {
            return "v0.0";
        }
    }
}

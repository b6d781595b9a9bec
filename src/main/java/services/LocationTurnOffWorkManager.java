/*
 * Runs as a WorkManager worker that posts the device's connectivity and location-provider state to
 * the backend, but only while the current hour falls between the user's stored check-in and
 * check-out times. doWork first loads the token and time window from the session and works out
 * this app's traffic total. It then picks a data code and a location code and queues one POST
 * request for each on the shared Volley queue. Both requests read the same instance fields when
 * Volley builds their bodies. The worker reports success whether or not the requests later
 * succeed, because they complete asynchronously.
 */
package services;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.activities.DateUtils;
import com.lantarel.smarterp.activities.MyApplication;
import com.lantarel.smarterp.activities.VolleySingleton;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LocationTurnOffWorkManager extends Worker {

    private static final String TAG = LocationTurnOffWorkManager.class.getSimpleName();
    private String token;

    BaseActivity baseActivity;

    private final Context context;

    /**
     * Base URL comes from the system property when set, else the fallback; endpoint paths are
     * appended directly after the trailing "API/".
     */
    String BaseUrl = System.getProperty("erp.server", "https://erp-backend.example/") + "API/";

    private String INTime;
    private String OUTTime;

    String PunchAction;

    String _dataStatus;

    String isOffline, locationStatus, deviceDetails;

    public LocationTurnOffWorkManager(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        context = appContext;
    }

    long totalBytes;
    UrlClass urlClass;
    /**
     * Uid of this process, used to read this app's own traffic counters.
     */
    int uid = android.os.Process.myUid();

    @NonNull
    @Override
    public Result doWork() {
        // Must run before the time check and the sends, since INTime, OUTTime and token are only
        // filled here; if the session read throws, they stay null.
        SessionManager();

        getDataStatus();

        boolean isLocationEnable = checkLocationEnable(context);
        boolean internet = isconnected(context);
        String time = DateUtils.getCurrentHour();
        System.out.println(time + " between " + INTime + "-" + OUTTime + "?");
        // Checking time falls b/w intime & outtime
        if (!DateUtils.checkInterval(time, INTime, OUTTime)) {
            // Returning success outside the window means nothing is sent and WorkManager does not
            // retry this run.
            return Result.success();
        }

        if (internet) {
            PunchAction = "DON";
            isOffline = "false";

        } else {
            PunchAction = "DOF";
            isOffline = "true";
        }
        // The data code is kept here because PunchAction is overwritten by the location code just
        // below.
        String dataAction = PunchAction;

        if (isLocationEnable) {
            PunchAction = "LON";
            locationStatus = "true";
        } else {
            PunchAction = "LOF";
            locationStatus = "false";
        }

        sendLocationTurnOff(dataAction);
        // Each call builds a separate request, so two events are posted per run, the data code
        // first and the location code second; both carry the same isOffline and locationStatus
        // values.
        sendLocationTurnOff(PunchAction);
        return Result.success();

    }

    private void sendLocationTurnOff(final String PunchAction) {

        // Devices on API 28 or lower read the id from a different preferences file and key than
        // newer ones; a missing entry yields an empty string.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            SharedPreferences pref = context.getSharedPreferences("DeviceDetails", Context.MODE_PRIVATE);
            deviceDetails = pref.getString("androidID", "");
        } else {
            SharedPreferences myPrefs = context.getSharedPreferences("PrefUUID", Context.MODE_PRIVATE);
            deviceDetails = myPrefs.getString("AndroidID", "");
        }

        StringRequest stringRequest = new StringRequest(Request.Method.POST, BaseUrl + "CheckIns/MarkEventCheckin", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "sendLocationTurnOff success : " + response);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.i(TAG, "sendLocationTurnOff Error : " + error);

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                ArrayMap<String, String> param = new ArrayMap<String, String>();
                param.put("time", getDeviceTime());
                param.put("LatLong", "");
                param.put("addresss", "");
                param.put("locationDetails", "");
                param.put("remark", "");
                param.put("_batteryStatus", String.valueOf(MyApplication.getBatteryPercentage()));
                param.put("_dataStatus", _dataStatus);
                // The method parameter shadows the PunchAction field, so each request sends the
                // code it was called with, not the field's final value.
                param.put("punchaction", PunchAction);
                param.put("version", GetVersionName());
                param.put("deviceDetails", deviceDetails);
                param.put("IsOffline", isOffline);
                param.put("LocationStatus", locationStatus);
                return param;
            }

        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);

    }

    private void SessionManager() {
        try {
            // session manager
            SessionManager session = new SessionManager(getApplicationContext());
            HashMap<String, String> user = session.getUserInfo();

            token = user.get("token");
            INTime = user.get("checkInT");
            OUTTime = user.get("checkOutT");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }


    public boolean checkLocationEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // Both providers must be on; for example, GPS on with network location off gives false.
        if (network_enabled == true && gps_enabled == true)
            return true;
        else
            return false;
    }

    public boolean isconnected(Context context) {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            // Returns true at the first network of any type that reports CONNECTED; with no
            // manager or no connected network the result is false.
            for (NetworkInfo info : networkInfos) {
                if (info.getState() == NetworkInfo.State.CONNECTED)
                    return true;
            }
        }
        return false;
    }

    public String getDeviceTime() {
        // Formats with a two-digit day, abbreviated month name, two-digit year and 24-hour time,
        // using the device's default locale and time zone.
        String DATE_FORMAT = "dd MMM yy HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        String formattedDate = sdf.format(new Date());
        return formattedDate;
    }


    private void getDataStatus() {

        // Sum of bytes sent and received by this uid as reported by TrafficStats.
        totalBytes = TrafficStats.getUidTxBytes(uid)
                + TrafficStats.getUidRxBytes(uid);
        // Reported in whole kilobytes by integer division, e.g. 5000 bytes gives "4"; totals below
        // 1024, including negative sums from unsupported counters, give "0".
        if (totalBytes >= 1024) {
            _dataStatus = Long.toString(totalBytes / 1024);
        }else {
            _dataStatus = Long.toString(0);
        }
    }

    /**
     * Prefixes the package version name with "v"; any exception while looking up the package info
     * yields "v0.0".
     */
    public String GetVersionName(){
        String name;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            name = pInfo.versionName;
            name = "v" + name;
        } catch (Exception e) {
            name = "v0.0";
        }
        return name;
    }


}

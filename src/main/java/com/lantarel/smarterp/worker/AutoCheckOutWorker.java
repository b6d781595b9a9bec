/*
 * Performs an automatic attendance check-out when WorkManager runs it, using the token and
 * check-in id passed in its input data. doWork first reads data usage, location-provider status
 * and connectivity into fields. It then either posts the check-out to the server with Volley or,
 * when no network is connected, writes it to the local DutyOfflineDatabase on a background thread.
 * A failed network request also falls back to the local store. After a check-out the server
 * confirmed or one that was stored, afterCheckout resets the attendance-tracking preferences,
 * stops AutoCheckInService and cancels work tagged AutoCheckOutWork.
 */
package com.lantarel.smarterp.worker;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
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
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lantarel.smarterp.activities.MyApplication;
import com.lantarel.smarterp.activities.VolleySingleton;
import com.lantarel.smarterp.databases.DutyOfflineDatabase;
import com.lantarel.smarterp.util.BaseActivity;
import com.lantarel.smarterp.util.ServicePreference;
import com.lantarel.smarterp.util.SessionManager;
import com.lantarel.smarterp.util.UrlClass;
import com.google.common.util.concurrent.ListenableFuture;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import services.AutoCheckInService;

public class AutoCheckOutWorker extends Worker {

    /**
     * Endpoint for marking attendance. The base address comes from the erp.server system property,
     * with a fixed default when it is unset, and the API path is appended to it.
     */
    private final String url = System.getProperty("erp.server", "https://attendance-server.example/") + "API/Duty/MarkSelfieAttendance";
    private static final String TAG = AutoCheckOutWorker.class.getSimpleName();
    Context context;
SharedPreferences Lastpreferences;
SharedPreferences.Editor edit;

    private BaseActivity baseActivity;
    private UrlClass urlClass;
    SessionManager session;

    /**
     * Status strings set in doWork and its helpers before any request or insert is made, so the
     * online params and the offline record read the values from this run. Flags are sent as the
     * text "true" or "false".
     */
    private String _dataStatus, deviceDetails, locationStatus, isOffline;
    long totalBytes;
    /**
     * User id whose traffic counters getDataStatus reads. Nothing in this class assigns it, so it
     * stays 0.
     */
    int uid=0;

    /**
     * Both come from the worker's input data. checkInId is used only when the stored last check-in
     * id is empty.
     */
    private String token, checkInId ;

    public AutoCheckOutWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);

        this.context = appContext;
    }

    @NonNull
    @Override
    public Result doWork() {
        // Either value is null if the scheduler did not supply it. The token goes into the
        // Authorization header as it is.
        token = getInputData().getString("token");
        checkInId = getInputData().getString("checkInId");
        session = new SessionManager(getApplicationContext());


        // These steps must run before either branch, because the request params and the offline
        // record read _dataStatus and locationStatus.
        getDataStatus();
        boolean isLocation = checkLocationEnable(context);
        boolean isClickable = isconnected(context);

        if(isLocation){
            locationStatus = "true";
        }else{
            locationStatus = "false";
        }

        // Connectivity only picks the path. Whether the server accepts the check-out is learned
        // later in the Volley callbacks.
        if (isClickable){

           isOffline = "false";
           autoCheckOutOnline();

        } else{

            isOffline = "true";
            SharedPreferences prefOfflineCheckInVal = context.getSharedPreferences("LastAttendanceCheckInId", Context.MODE_PRIVATE);
            String lastCheckInId = prefOfflineCheckInVal.getString("CheckInId", "");

            // The device id is read from a different preference file and key depending on API
            // level. Up to 28 it comes from the DeviceDetails file with key androidID; above 28 it
            // comes from the PrefUUID file with key AndroidID.
            if (Build.VERSION.SDK_INT <= 28) {
                SharedPreferences preferences1 = context.getSharedPreferences("DeviceDetails", Context.MODE_PRIVATE);
                deviceDetails = preferences1.getString("androidID", "");
            } else{
                SharedPreferences preferences_easy_mark123 = context.getSharedPreferences("PrefUUID", Context.MODE_PRIVATE);
                deviceDetails  = preferences_easy_mark123.getString("AndroidID", "");
            }

            // An empty stored id means no check-in was recorded locally, so the id passed to the
            // worker is used instead. autoCheckOutOffline repeats the same fallback.
            if (lastCheckInId != null && lastCheckInId.equals("")) {
                lastCheckInId = checkInId;
                Log.i("checkInId", ""+checkInId);
            } else {
                Log.i("lastCheckInId", ""+lastCheckInId);
            }

            // Arguments in order: blank location fields, remark AutoCheckOut, 0 km, current time,
            // battery percent, data status, action OUT, version, device id, check-in id, then the
            // offline and location flags.
            autoCheckOutOffline("", "AutoCheckOut", "0",
                    "", "", getDeviceTime() , String.valueOf(MyApplication.getBatteryPercentage()),
                    _dataStatus, "OUT", GetVersionName(), deviceDetails,  lastCheckInId, isOffline, locationStatus);

        }

        Log.e(TAG, "Auto Checkout triggered");


        // Success is returned right after the request is queued or the storing thread is started.
        // The worker does not wait for either result.
        return Result.success();

    }

    @Override
    public void onStopped() {
        super.onStopped();
        Log.e(TAG, "Auto Checkout Stopped");
    }

    private void autoCheckOutOnline() {

        SharedPreferences prefOfflineCheckInVal = context.getSharedPreferences("LastAttendanceCheckInId", Context.MODE_PRIVATE);
        String lastCheckInId = prefOfflineCheckInVal.getString("CheckInId", "");


        if (Build.VERSION.SDK_INT <= 28) {
            SharedPreferences preferences1 = context.getSharedPreferences("DeviceDetails", Context.MODE_PRIVATE);
            deviceDetails = preferences1.getString("androidID", "");
        } else{
            SharedPreferences preferences_easy_mark123 = context.getSharedPreferences("PrefUUID", Context.MODE_PRIVATE);
            deviceDetails  = preferences_easy_mark123.getString("AndroidID", "");
        }

        // Only a response body containing the text "success" triggers afterCheckout. Any other
        // body leaves the stored check-in state untouched and writes nothing offline.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "autoCheckout success : "+response );
                if (response.contains("success")){ //checkout success
                   afterCheckout();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Passes "true" for IsOffline rather than the isOffline field, which holds "false"
                // on this path.
                Log.i(TAG, "autoCheckout Error : "+error );
                // store the checkout locally so it is not lost when the request fails
                autoCheckOutOffline("", "AutoCheckOut", "0",
                        "", "", getDeviceTime() , String.valueOf(MyApplication.getBatteryPercentage()),
                        _dataStatus, "OUT", GetVersionName(), deviceDetails,  lastCheckInId, "true", locationStatus);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer "+token);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new ArrayMap<>();

                    params.put("time", getDeviceTime());
                    params.put("LatLong", "");
                    params.put("addresss", "");
                    params.put("locationDetails", "");
                    params.put("remark", "AutoCheckOut");
                    params.put("kmsDriven", "0");
                    params.put("userPhoto", "");
                    params.put("_batteryStatus", String.valueOf(MyApplication.getBatteryPercentage()));
                    params.put("_dataStatus", _dataStatus);
                    params.put("punchaction", "OUT");
                    params.put("version", GetVersionName());
                    params.put("deviceDetails", deviceDetails);
                    // Same fallback as the offline path: an empty stored id is replaced by the
                    // worker's checkInId. A non-empty stored id wins.
                    if (lastCheckInId != null && lastCheckInId.equals("")) {
                        params.put("checkInId", checkInId);
                        Log.i("checkInId", ""+checkInId);
                    } else {
                        params.put("checkInId", lastCheckInId);
                        Log.i("lastCheckInId", ""+lastCheckInId);
                    }

                    params.put("IsOffline", isOffline);
                    params.put("LocationStatus", locationStatus);


                return params;
            }
        };

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest);
    }

    /**
     * Resets local attendance state after a check-out. It runs on the thread Volley delivers
     * responses to, or on the storing thread. The apply calls let preference writes finish
     * asynchronously.
     */
    private void afterCheckout() {
        SharedPreferences sharedPref1= context.getSharedPreferences("isIN&LogOut", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref1.edit();
        editor.putBoolean("isINDone", false);
        editor.putBoolean("isLogOutDone", false);
        editor.apply();

        Lastpreferences = context.getSharedPreferences("prefTest", Context.MODE_PRIVATE);
        edit   = Lastpreferences.edit();
        edit.putString("OutTime", getDeviceTime());
        edit.apply();

        session.setOutTime(getDeviceTime());
        session.setOutKMS("0");

        // Clear Last Check In Id Shared Pref
        SharedPreferences prefOfflineCheckInVal = context.getSharedPreferences("LastAttendanceCheckInId", Context.MODE_PRIVATE);
        SharedPreferences.Editor getCurrentVal = prefOfflineCheckInVal.edit();
        getCurrentVal.clear();
        getCurrentVal.apply();

        // Clear previous images stored locally
        SharedPreferences prefDeleteImages = context.getSharedPreferences("DutyImagePref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editorDeleteImages = prefDeleteImages.edit();
        editorDeleteImages.clear();
        editorDeleteImages.apply();

        //Stop AutoCheckInService
        boolean serviceIsRunning = isMyServiceRunning(AutoCheckInService.class);
        // The service is stopped and its running flag cleared only if the ActivityManager lists it
        // as running.
        if(serviceIsRunning){
            Log.i("Service", " isRunning "+serviceIsRunning);
            context.stopService(new Intent(context, AutoCheckInService.class));
            new ServicePreference(context).setIsRunning(false);
            Log.i(TAG, " is RunningPref False");
        }


        // Cancels running or queued work with this tag so no further auto check-out runs. The
        // check blocks until WorkManager answers.
        if (isWorkScheduled("AutoCheckOutWork", context)) {
            WorkManager.getInstance(context).cancelAllWorkByTag("AutoCheckOutWork");
        } else {
            Log.e(TAG, "AutoCheckOutWork: not scheduled");
        }
    }

    public void autoCheckOutOffline(String LatLng, String dutyRemarks,
                                    String kmsDriven, String locationDetails,
                                    String DutyURI, String time,
                                    String battery_Status, String data_Status,
                                    String dutyAction, String versionName,
                                    String deviceDetails, String lastCheckInId,
                                    String isOffline, String locationStatus) {

        // A plain thread keeps the database insert off the caller's thread, so this method returns
        // before the row is written.
        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    // get Check In log Out Status
                    SharedPreferences sharedPrefIsInLogOff= context.getSharedPreferences("isIN&LogOutOffline", Context.MODE_PRIVATE);
                    boolean  isINDoneOffline = sharedPrefIsInLogOff.getBoolean("isINDoneOffline", false);
                    boolean  isLogOutDoneOffline = sharedPrefIsInLogOff.getBoolean("isLogOutDoneOffline", false);

                    // fall back to the worker's check-in id when no last check-in id is stored
                    String checkInIdToSave = lastCheckInId.equals("") ? checkInId : lastCheckInId;

                    // The database is opened, written and closed on each call. QueryNumEntries is
                    // only logged.
                    DutyOfflineDatabase database = new DutyOfflineDatabase(context);
                    database.open();
                    database.insertRecord( LatLng, dutyRemarks, kmsDriven,
                            locationDetails, DutyURI, time,
                            battery_Status, data_Status,
                            dutyAction, versionName,
                            deviceDetails, checkInIdToSave,
                            isOffline, locationStatus);

                    Log.i("DutyRow", "count$$"+database.QueryNumEntries());
                    database.close();

                    // afterCheckout runs only after the insert succeeds. Any exception thrown
                    // earlier skips it and is caught below, leaving local state as it was.
                    afterCheckout();

                } catch (Exception e) {

                    String err = e.getLocalizedMessage();
                }
                Log.i("MarkDutyThread ", "executed");
            }

        }.start();
    }

    /**
     * Blocks on the WorkManager future. An ExecutionException or an interrupt leaves the list
     * empty, so the result is false. It returns true when at least one work item with the tag is
     * RUNNING or ENQUEUED.
     */
    private boolean isWorkScheduled(String tag, Context context) {
        WorkManager instance = WorkManager.getInstance(context);
        ListenableFuture<List<WorkInfo>> statuses = instance.getWorkInfosByTag(tag);
        boolean running = false;
        List<WorkInfo> workInfoList = Collections.emptyList();
        try {
            workInfoList = statuses.get();
        } catch (ExecutionException e) {
            Log.d("Duty Activity", "ExecutionException in isWorkScheduled: " + e);
        } catch (InterruptedException e) {
            Log.d("Duty Activity", "InterruptedException in isWorkScheduled: " + e);
        }
        for (WorkInfo workInfo : workInfoList) {
            WorkInfo.State state = workInfo.getState();
            // Once running is true it stays true for the remaining items.
            running |= state == WorkInfo.State.RUNNING | state == WorkInfo.State.ENQUEUED;
        }
        return running;
    }

    private void getDataStatus(){

        // Bytes sent plus received for uid, reported in whole kilobytes. For example, 3000 bytes
        // gives 3000/1024 = "2", and anything under 1024 bytes gives "0".
        totalBytes = TrafficStats.getUidTxBytes(uid) + TrafficStats.getUidRxBytes(uid);

        if(totalBytes >=1024){

            _dataStatus = Long.toString(totalBytes/1024);
        }else {
            _dataStatus = Long.toString(0);
        }
    }

    public boolean checkLocationEnable(Context context){
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean networkEnable = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean GpsEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Both the network and GPS providers must be on; either one alone counts as disabled.
        if (networkEnable && GpsEnable){
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isconnected(Context context){
        ConnectivityManager Manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Manager != null){

            NetworkInfo[] info = Manager.getAllNetworkInfo();

            // Any network in CONNECTED state counts, whatever its type. A null manager or no
            // connected network gives false.
            for (NetworkInfo infos: info) {
                if (infos.getState() == NetworkInfo.State.CONNECTED){
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and matching is by fully qualified
        // class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public String getDeviceTime() {

        String dateTime;
        // Minute precision with the month abbreviated in the device locale. Seconds are dropped,
        // so two calls within the same minute give the same string.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yy HH:mm", Locale.getDefault());

        dateTime = sdf.format(new Date());
        return dateTime;
    }

    public String GetVersionName(){
        try {
            // Prefixes the installed version name with v; for example, 2.3 becomes v2.3. Any
            // failure returns v0.0.
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return "v" + packageinfo.versionName;
        } catch (Exception e){
            return "v0.0";
        }
    }
}

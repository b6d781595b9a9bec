/*
 * A WorkManager job that waits five minutes, reloads the user's check-in settings from the
 * session, and asks ActivityManager whether AutoCheckInService is running. If ServicePreference
 * says the service should be running but it is not, the job tries to restart it. Every run that
 * gets past the wait enqueues a new copy of itself as unique work, so the check repeats as a
 * chain. startServiceDemo reads fields that the session-loading method fills, so that method has
 * to run first.
 */
package services;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lantarel.smarterp.activities.DateUtils;
import com.lantarel.smarterp.util.ServicePreference;
import com.lantarel.smarterp.util.SessionManager;

import java.util.HashMap;

public class AutoCheckInHelperWorker extends Worker {

    public static final String TAG = "AutoCheckInHelperWorker";
    Context currentContext;
    /**
     * These fields are set by SessionManager() from the stored user info and stay null until it
     * runs. startServiceDemo reads them.
     */
    String INTime, OUTTime,isAutoCheckInEnable;
    SessionManager session;

    public AutoCheckInHelperWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        currentContext = context;

    }

    @NonNull
    @Override
    public Result doWork() {

        try {
            Log.i(TAG, "Let me sleep a moment...");
            // wait five minutes before checking the service
            Thread.sleep(300000L);
            doTheActualProcessingWork();
        } catch (InterruptedException e) {
            Log.i(TAG, "Thread sleep failed...");
            e.printStackTrace();
        }
        // Success is reported both after processing and after an interrupted wait.
        return Result.success();
    }

    private void doTheActualProcessingWork() {
        Log.i(TAG, "Processing work...");
        // This call has to come before startServiceDemo, which depends on INTime, OUTTime and
        // isAutoCheckInEnable being loaded.
        SessionManager();
        Log.i(TAG, "runningInterval: " + session.getUserInfo().get("interval"));
        boolean isRunning = isMyServiceRunning();
        Log.i(TAG, " Service " + isRunning);
        ServicePreference s = new ServicePreference(currentContext);
        // The service is restarted only when the preference flag says it should run and
        // ActivityManager does not list it.
        if (s.getIsRunning() &&  !isRunning) {
            startServiceDemo();
            Log.i(TAG, " Service restarted");
        }
        OneTimeWorkRequest saveRequest =
                new OneTimeWorkRequest.Builder(AutoCheckInHelperWorker.class)
                        .build();

        // REPLACE cancels any pending work with this name before adding the new request, so only
        // one chain exists. Without this enqueue, no further checks would happen.
        WorkManager.getInstance(currentContext)
                .enqueueUniqueWork(
                        "AutoCheckInHelperWorker",
                        ExistingWorkPolicy.REPLACE,
                        saveRequest);

    }


    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) currentContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                // Running services are matched by their fully qualified class name.
                if (AutoCheckInService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }

        return false;
    }


    public void startServiceDemo() {
        String currentHour = DateUtils.getCurrentHour();
        System.out.println(currentHour + " between " + INTime + "-" + OUTTime + "?");
        boolean isInBetween = DateUtils.checkInterval(currentHour, INTime, OUTTime);
        Log.i("", currentHour + " between " + INTime + "-" + OUTTime + "?");
        Log.i("INOUT ", " isInBetween " + isInBetween);
        boolean isRunning = isMyServiceRunning();

        SessionManager session = new SessionManager(currentContext);
        HashMap<String, String> InOUT = session.getInOutTime();
        String InTime = InOUT.get("InTime");
        String OutTime = InOUT.get("OutTime");

        // A check-in must be recorded and the check-out must not be. For example, InTime "09:00",
        // OutTime "-" and a stopped service pass this test.
        if (!InTime.equals("null") && !InTime.equals("-") && OutTime.equals("-") && !isRunning) {
            if (isAutoCheckInEnable != null && isAutoCheckInEnable.equals("true")) {
                Intent intent = null;
                // From API 26, a service started from the background must use
                // startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent = new Intent(currentContext, AutoCheckInService.class);
                    currentContext.startForegroundService(intent);
                } else {
                    intent = new Intent(currentContext, AutoCheckInService.class);
                    currentContext.startService(intent);
                }
                ServicePreference servicePreference = new ServicePreference(currentContext);
                // The flag is stored so the next worker run knows to restart the service if it has
                // died.
                servicePreference.setIsRunning(true);
                Log.i("Service ", " is Running True");
            }
        }
    }

    /**
     * The service is stopped only if it is currently listed as running. The flag is then cleared
     * so the worker stops restarting it.
     */
    public void stopServiceDemo() {
        Intent intent;
        boolean isRunning = isMyServiceRunning();
        // isRunning shows whether the service is running
        if (isRunning) {
            Log.i("Service", " isRunning " + isRunning);
            intent = new Intent(currentContext, AutoCheckInService.class);
            currentContext.stopService(intent);
            if (currentContext != null) {
                ServicePreference servicePreference = new ServicePreference(currentContext);
                servicePreference.setIsRunning(false);
            }
            Log.i("Service", " is RunningPref False");
        }

    }


    /**
     * Exceptions are swallowed, which leaves the fields at their previous values or null.
     */
    private void SessionManager() {
        try {
            // Session class instance
            session = new SessionManager(currentContext);
            HashMap<String, String> user = session.getUserInfo();
            INTime = user.get("checkInT");
            OUTTime = user.get("checkOutT");
            isAutoCheckInEnable = user.get("isAutoCheckIn");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * WorkManager calls this when it stops the work. Here it only logs.
     */
    @Override
    public void onStopped() {
        super.onStopped();
        Log.i(TAG, "onStopped: executed");
    }


}

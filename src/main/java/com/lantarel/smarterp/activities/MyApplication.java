package com.lantarel.smarterp.activities;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import com.google.firebase.FirebaseApp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyApplication extends Application {

    private static MyApplication mInstance;
    private String lastLaunchDate;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // as FirebaseInitProvider does before onCreate on a device; a no-op when it already ran
        FirebaseApp.initializeApp(this);
        // remember the previous launch date, then store today's
        SharedPreferences launchPrefs = getSharedPreferences("LastLaunch", MODE_PRIVATE);
        lastLaunchDate = launchPrefs.getString("launchDate", null);
        launchPrefs.edit()
                .putString("launchDate", new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date()))
                .apply();
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    // Date of the launch before this one; null on the first launch
    public String getLastLaunchDate() {
        return lastLaunchDate;
    }

    // Battery level in percent, -1 when unknown
    public static int getBatteryPercentage() {
        if (mInstance == null) {
            return -1;
        }
        Intent battery = mInstance.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return -1;
        }
        return level * 100 / scale;
    }
}

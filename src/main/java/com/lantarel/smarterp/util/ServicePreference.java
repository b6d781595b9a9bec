package com.lantarel.smarterp.util;

import android.content.Context;
import android.content.SharedPreferences;

// Whether the auto check-in service should be running (kept across restarts, read at boot)
public class ServicePreference {

    private static final String PREF_NAME = "ServicePreference";
    private static final String KEY_IS_RUNNING = "isRunning";

    private final SharedPreferences pref;

    public ServicePreference(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getIsRunning() {
        return pref.getBoolean(KEY_IS_RUNNING, false);
    }

    public void setIsRunning(boolean isRunning) {
        pref.edit().putBoolean(KEY_IS_RUNNING, isRunning).commit();
    }
}

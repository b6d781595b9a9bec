/*
 * Keeps one Volley RequestQueue built from the application context, so callers share a single
 * queue. getInstance creates it on first use and is synchronized, so concurrent first calls cannot
 * build two.
 */
package com.lantarel.smarterp.activities;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleySingleton {

    private static VolleySingleton mInstance;
    private final Context mAppContext;
    private final RequestQueue mRequestQueue;

    private VolleySingleton(Context appContext) {
        mAppContext = appContext;
        mRequestQueue = Volley.newRequestQueue(appContext);
    }

    // One request queue per application; a new application (process) gets a new queue
    public static synchronized VolleySingleton getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Contexts are compared by identity. When a different application context arrives, the old
        // queue is stopped before it is replaced.
        if (mInstance == null || mInstance.mAppContext != appContext) {
            if (mInstance != null) {
                mInstance.mRequestQueue.stop();
            }
            mInstance = new VolleySingleton(appContext);
        }
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        mRequestQueue.add(req);
    }
}

package com.lantarel.smarterp.services;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.SynchronousExecutor;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * WorkManager for a test: Robolectric runs no manifest provider, so the androidx.startup InitializationProvider does
 * not initialise it. As work-testing's WorkManagerTestInitHelper does (work-testing is not served here): a fresh
 * instance per test on a synchronous executor and an in-memory database; workers run when the main looper idles.
 */
public final class TestWorkManager {
    private TestWorkManager() {
    }

    public static void init() {
        Context app = RuntimeEnvironment.getApplication();
        // the app's own (default) process, so that WorkManager's scheduler runs the work here
        ShadowApplication.setProcessName(app.getPackageName());
        Configuration config = new Configuration.Builder().setDefaultProcessName(app.getPackageName())
                .setExecutor(new SynchronousExecutor()).setTaskExecutor(new SynchronousExecutor()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }
}

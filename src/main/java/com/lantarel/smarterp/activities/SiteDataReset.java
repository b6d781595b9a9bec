/*
 * Wraps a SiteAttendanceActivity so that its resetSiteData call can be handed on as a Runnable.
 */
package com.lantarel.smarterp.activities;

class SiteDataReset implements Runnable {
    final SiteAttendanceActivity activity;

    SiteDataReset(SiteAttendanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resetSiteData();
    }
}

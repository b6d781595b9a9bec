package com.lantarel.smarterp.activities;

class SiteAttendanceActivityClosure13 implements Runnable {
    final SiteAttendanceActivity activity;

    SiteAttendanceActivityClosure13(SiteAttendanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resetSiteData();
    }
}

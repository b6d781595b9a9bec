package com.lantarel.smarterp.models;

/** The last duty mark of the user as GetLastSelfieAttendance answers it (the dashboard fills one per response). */
public class LastMarkedAttendance {
    private String dateTimeIn;
    private String dateTimeOut;

    public void setDateTimeIn(String dateTimeIn) {
        this.dateTimeIn = dateTimeIn;
    }

    public void setDateTimeOut(String dateTimeOut) {
        this.dateTimeOut = dateTimeOut;
    }
}

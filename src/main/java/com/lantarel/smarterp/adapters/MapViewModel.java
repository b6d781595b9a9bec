/*
 * A plain holder, through accessors, of one person's name, battery status, a combined lat/long
 * string, check-in time and location text, all kept as strings.
 */
package com.lantarel.smarterp.adapters;

/** A reportee's last known location (CheckIns/GetLastLocationById), shown on the manager's map. */
public class MapViewModel {
    private String fullName;
    private String mobilePin;
    private String batterystatus;
    /**
     * Latitude and longitude share one string, so code that needs numbers must split and parse it.
     * No format is enforced here.
     */
    private String latlong;
    private String dateTimeIn;
    private String location;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setMobilePin(String mobilePin) {
        this.mobilePin = mobilePin;
    }

    public String getBatterystatus() {
        return batterystatus;
    }

    public void setBatterystatus(String batterystatus) {
        this.batterystatus = batterystatus;
    }

    public String getLatlong() {
        return latlong;
    }

    public void setLatlong(String latlong) {
        this.latlong = latlong;
    }

    public String getDateTimeIn() {
        return dateTimeIn;
    }

    public void setDateTimeIn(String dateTimeIn) {
        this.dateTimeIn = dateTimeIn;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}

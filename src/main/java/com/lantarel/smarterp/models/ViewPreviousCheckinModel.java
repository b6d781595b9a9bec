/*
 * Holds one earlier check-in as four strings: punch-in value, location, photo and remarks, each
 * behind a plain getter and setter that store and return the value unchanged.
 */
package com.lantarel.smarterp.models;

public class ViewPreviousCheckinModel {

    private String punch_in;
    private String location;

    public String getPunch_in() {
        return punch_in;
    }

    public void setPunch_in(String punch_in) {
        this.punch_in = punch_in;
    }

    /**
     * Accessor names here use a lowercase letter after get or set, so callers must use them
     * exactly as spelled.
     */
    public String getlocation() {
        return location;
    }

    public void setlocation(String Location) {
        this.location = Location;
    }

    public String getcheckInPhoto() {
        return checkInPhoto;
    }

    public void setcheckInPhoto(String checkInPhoto) {
        this.checkInPhoto = checkInPhoto;
    }

    public String getCheckInRemarks() {
        return checkInRemarks;
    }

    public void setCheckInRemarks(String checkInRemarks) {
        this.checkInRemarks = checkInRemarks;
    }

    private String checkInPhoto;
    private String checkInRemarks;


}

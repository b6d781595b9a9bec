/*
 * Mutable holder for one duty record with a punch-in side and a punch-out side, each with its own
 * kms, location, photo and remark, plus the two punch times and a total time. Every field is a
 * String stored exactly as passed, with no parsing or checks, and the no-argument constructor
 * leaves all of them null until the setters fill them.
 */
package com.lantarel.smarterp.models;

public class MgrDutyDetailsModel {
    /**
     * Kms values are kept as text, so any arithmetic on them needs parsing by the caller.
     */
    private String inKmsDriven, outKmsDriven;

    private String location;

    private String outLocation;

    /**
     * total_time is set on its own; changing punch_in or punch_out does not recompute it.
     */
    private String punch_in, punch_out, total_time;

    private String inphoto;

    private String inremark;

    private String outphoto, outremark;

    /**
     * super() only runs Object's constructor, so no field gets any value beyond null.
     */
    public MgrDutyDetailsModel() {
        super();
    }

    public String getOutLocation() {
        return outLocation;
    }

    public void setOutLocation(String outLocation) {
        this.outLocation = outLocation;
    }

    public String getPunch_in() {
        return punch_in;
    }

    public void setPunch_in(String punch_in) {
        this.punch_in = punch_in;
    }

    public String getPunch_out() {
        return punch_out;
    }

    public void setPunch_out(String punch_out) {
        this.punch_out = punch_out;
    }

    public String getTotal_time() {
        return total_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }


    public String getInphoto() {
        return inphoto;
    }

    public void setInphoto(String inphoto) {
        this.inphoto = inphoto;
    }


    public String getInremark() {
        return inremark;
    }

    public void setInremark(String inremark) {
        this.inremark = inremark;
    }


    public String getOutphoto() {
        return outphoto;
    }

    public void setOutphoto(String outphoto) {
        this.outphoto = outphoto;
    }


    public String getOutremark() {
        return outremark;
    }

    public void setOutremark(String outremark) {
        this.outremark = outremark;
    }


    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }


    public String getOutKmsDriven() {
        return outKmsDriven;
    }

    public void setOutKmsDriven(String outKmsDriven) {
        this.outKmsDriven = outKmsDriven;
    }

    public String getInKmsDriven() {
        return inKmsDriven;
    }

    public void setInKmsDriven(String inKmsDriven) {
        this.inKmsDriven = inKmsDriven;
    }
}

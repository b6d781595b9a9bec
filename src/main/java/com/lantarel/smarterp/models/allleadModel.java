/*
 * Holds one lead's details as strings: name, company, date, status, location and amount through
 * the getalllead-prefixed accessors, plus separate leadName, leadStage and leadAmount fields with
 * their own accessors. Each accessor touches only its own field, so unset values read back as
 * null.
 */
package com.lantarel.smarterp.models;

public class allleadModel {
    private String name;

    private String company;
    private String date;
    private String rleadstat;
    private String loc;
    /**
     * amt and leadAmount are separate fields, as are name and leadName; setting one of a pair does
     * not change the other.
     */
    private String amt;
    private String leadStage;
    private String leadAmount;

    public String getLeadName() {
        return leadName;
    }

    public void setLeadName(String leadName) {
        this.leadName = leadName;
    }

    private String leadName;

    public String getLeadStage() {
        return leadStage;
    }

    public void setLeadStage(String leadStage) {
        this.leadStage = leadStage;
    }

    public String getLeadAmount() {
        return leadAmount;
    }

    public void setLeadAmount(String leadAmount) {
        this.leadAmount = leadAmount;
    }


    public String getallleadname() {
        return name;
    }

    public void setallleadname(String name) {
        this.name = name;
    }

    public String getallleadcompany() {
        return company;
    }

    public void setallleadcompany(String company) {
        this.company = company;
    }

    public String getallleaddate() {
        return date;
    }

    public void setallleaddate(String date) {
        this.date = date;
    }

    /**
     * Reads and writes the rleadstat field, so the status accessor and the field carry different
     * names.
     */
    public String getallleadstatus() {
        return rleadstat;
    }

    public void setallleadstatus(String rleadstat) {
        this.rleadstat = rleadstat;
    }

    public String getallleadloc() {
        return loc;
    }

    public void setallleadloc(String loc) {
        this.loc = loc;
    }

    public String getallleadamt() {
        return amt;
    }

    public void setallleadamt(String amt) {
        this.amt = amt;
    }
}

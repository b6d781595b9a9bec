/*
 * Holds one site's descriptive and attendance details as plain strings, filled through setters and
 * read back through getters with no parsing, validation or defaults beyond null. The same type
 * also stands for shift entries: a parent object keeps a list of SiteDetails in shiftList, and
 * each entry carries the shift fields (shiftId, shiftCode, shiftName) alongside whatever site
 * fields the caller sets. No method depends on another, so setters may be called in any order and
 * any field left unset reads back as null.
 */
package com.lantarel.smarterp.models;

import java.util.ArrayList;

public class SiteDetails {

    /**
     * Identifiers such as siteId, siteCityId and siteStateId are kept as strings, so comparing
     * them needs equals rather than numeric comparison, and any numeric use requires parsing by
     * the caller.
     */
    private String siteId;
    private String siteCode;
    private String siteName;
    private String siteCity;
    private String siteCityId;
    private String siteState;
    private String siteStateId;
    private String date;
    /**
     * First-in and last-out times are each paired with the user recorded for them; the class does
     * not tie them to date or check that the in time comes before the out time.
     */
    private String siteFirstInTime;
    private String siteFirstInUser;
    private String siteLastOutTime;
    private String siteLastOutUser;
    /**
     * Latitude and longitude are text; a caller turning them into coordinates must parse them, and
     * a null or non-numeric value would fail there, not here.
     */
    private String siteLatitue;
    private String siteLongitude;
    /**
     * fulfilmentDate has package-private access unlike its neighbours, so classes in this package
     * can read or write it directly as well as through its accessor pair.
     */
    String fulfilmentDate;
    private String siteZone;
    private String shiftId;
    private String shiftCode;
    private String shiftName;
    private String siteAtten;
    private String siteAddress;
    /**
     * siteStrength and siteAtten are strings too; nothing here relates them or derives one from
     * the other.
     */
    private String siteStrength;

    /**
     * Holds nested SiteDetails objects used as shift entries; stays null until setShiftList is
     * called.
     */
    private ArrayList<SiteDetails> shiftList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSiteFirstInTime() {
        return siteFirstInTime;
    }

    public void setSiteFirstInTime(String siteFirstInTime) {
        this.siteFirstInTime = siteFirstInTime;
    }

    public String getSiteFirstInUser() {
        return siteFirstInUser;
    }

    public void setSiteFirstInUser(String siteFirstInUser) {
        this.siteFirstInUser = siteFirstInUser;
    }

    public String getSiteLastOutTime() {
        return siteLastOutTime;
    }

    public void setSiteLastOutTime(String siteLastOutTime) {
        this.siteLastOutTime = siteLastOutTime;
    }

    public String getSiteLastOutUser() {
        return siteLastOutUser;
    }

    public void setSiteLastOutUser(String siteLastOutUser) {
        this.siteLastOutUser = siteLastOutUser;
    }

    public String getSiteAtten() {
        return siteAtten;
    }

    public void setSiteAtten(String siteAtten) {
        this.siteAtten = siteAtten;
    }

    public String getShiftId() {
        return shiftId;
    }

    public void setShiftId(String shiftId) {
        this.shiftId = shiftId;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this object's shift list.
     */
    public ArrayList<SiteDetails> getShiftList() {
        return shiftList;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list show through getShiftList; passing null clears it.
     */
    public void setShiftList(ArrayList<SiteDetails> shiftList) {
        this.shiftList = shiftList;
    }

    public String getShiftCode() {
        return shiftCode;
    }

    public void setShiftCode(String shiftCode) {
        this.shiftCode = shiftCode;
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }

    public String getSiteLatitue() {
        return siteLatitue;
    }

    public void setSiteLatitue(String siteLatitue) {
        this.siteLatitue = siteLatitue;
    }

    public String getSiteLongitude() {
        return siteLongitude;
    }

    public void setSiteLongitude(String siteLongitude) {
        this.siteLongitude = siteLongitude;
    }


    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteCity() {
        return siteCity;
    }

    public void setSiteCity(String siteCity) {
        this.siteCity = siteCity;
    }

    public String getSiteCityId() {
        return siteCityId;
    }

    public void setSiteCityId(String siteCityId) {
        this.siteCityId = siteCityId;
    }

    public String getSiteState() {
        return siteState;
    }

    public void setSiteState(String siteState) {
        this.siteState = siteState;
    }

    public String getSiteStateId() {
        return siteStateId;
    }

    public void setSiteStateId(String siteStateId) {
        this.siteStateId = siteStateId;
    }

    public String getFulfilmentDate() {
        return fulfilmentDate;
    }

    public void setFulfilmentDate(String fulfilmentDate) {
        this.fulfilmentDate = fulfilmentDate;
    }

    public String getSiteZone() {
        return siteZone;
    }

    public void setSiteZone(String siteZone) {
        this.siteZone = siteZone;
    }

    public String getSiteAddress() {
        return siteAddress;
    }

    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
    }

    public String getSiteStrength() {
        return siteStrength;
    }

    public void setSiteStrength(String siteStrength) {
        this.siteStrength = siteStrength;
    }
}

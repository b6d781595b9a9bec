/*
 * Holds one row of an enquiry list as eight String fields. An instance is built empty or from
 * seven values, then read and changed through plain getter and setter pairs. Nothing here parses
 * the dates or the status id, so any sorting or filtering on them needs conversion first.
 */
package com.lantarel.smarterp.models;

public class EnquiryListModels {
    String enquiryId,contactName,companyName,location,statusId,enquiryDate,closureDate,isConvetedToLoad;

    /**
     * Leaves all eight fields null for the caller to fill through the setters.
     */
    public EnquiryListModels() {
    }

    /**
     * Sets every field except isConvetedToLoad, which stays null until setIsConvetedToLoad is
     * called. All parameters are Strings taken in order, so passing them in the wrong order still
     * compiles.
     */
    public EnquiryListModels(String enquiryId, String contactName, String companyName, String location, String statusId, String enquiryDate, String closureDate) {
        this.enquiryId = enquiryId;
        this.contactName = contactName;
        this.companyName = companyName;
        this.location = location;
        this.statusId = statusId;
        this.enquiryDate = enquiryDate;
        this.closureDate = closureDate;
    }

    public String getEnquiryId() {
        return enquiryId;
    }

    public void setEnquiryId(String enquiryId) {
        this.enquiryId = enquiryId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getEnquiryDate() {
        return enquiryDate;
    }

    public void setEnquiryDate(String enquiryDate) {
        this.enquiryDate = enquiryDate;
    }

    public String getClosureDate() {
        return closureDate;
    }

    public void setClosureDate(String closureDate) {
        this.closureDate = closureDate;
    }

    /**
     * The value is text, not a boolean. A yes-or-no check must compare it against the exact
     * strings the setting code uses, and must first allow for null when the seven-argument
     * constructor was used.
     */
    public String getIsConvetedToLoad() {
        return isConvetedToLoad;
    }

    public void setIsConvetedToLoad(String isConvetedToLoad) {
        this.isConvetedToLoad = isConvetedToLoad;
    }
}

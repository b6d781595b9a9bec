/*
 * Mutable record for a lead shown in a recent list, holding much the same lead fields as
 * OppDetailDBModel plus employeeCode, leadDate and a status text rleadstat. Every field is a
 * String stored as given with no checks, and the no-argument constructor leaves all of them null.
 * Most accessors are prefixed getrecentlead and setrecentlead, but several use other names or map
 * to fields with different names, so an accessor name does not always show which field it reads.
 */
package com.lantarel.smarterp.models;

public class RecentleadModel {
    /**
     * buisiness_amt holds the amount as text and is reached through getrecentleadamt and
     * setrecentleadamt; employeeCode has no counterpart in OppDetailDBModel.
     */
    private String address, area, buddyAccompanied, buisiness_amt, cityvalue, employeeCode;

    private String clientName, companyProfileDate, companySize;

    private String contactPerson, currentVendor;

    private String designation;

    private String email, expectedClosureDate, industryType;

    /**
     * leadDate is separate from proposalDate, renewalDate and the other dates; all are unparsed
     * strings.
     */
    private String leadAssignedTo, leadDate;


    private String phone, pincode, proposalDate, remark, renewalDate;

    private String telephone;

    private String website;

    /**
     * Each id field is stored apart from its text field (leadsourceid with leadsourcevalue,
     * leadstageid with leadstagevalue, leadcityid with cityvalue, leadindustrytypeid with
     * industryType, leadassignedtoid with leadAssignedTo), and no setter updates its partner.
     */
    private String leadindustrytypeid;
    private String leadcityid;
    private String leadsourceid;
    private String leadstageid;
    private String leadstatusid;
    private String leadid;
    private String leadassignedtoid;
    private String leadsourcevalue;
    private String leadstagevalue;
    /**
     * rleadstat is the status text; leadstatusid holds the status id, and the two are set
     * separately.
     */
    private String rleadstat;

    /**
     * Only Object's constructor runs, so every field starts null.
     */
    public RecentleadModel() {
        super();
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    /**
     * Named contactPerson here, where OppDetailDBModel uses contactName.
     */
    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    /**
     * The client name accessors use the RecentClientName naming rather than the getrecentlead
     * prefix.
     */
    public String getRecentClientName() {
        return clientName;
    }

    public void setRecentClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getProposalDate() {
        return proposalDate;
    }

    public void setProposalDate(String proposalDate) {
        this.proposalDate = proposalDate;
    }

    /**
     * leadDate has its own accessor pair with plain names, outside the getrecentlead prefix.
     */
    public String getLeadDate() {
        return leadDate;
    }

    public void setLeadDate(String leadDate) {
        this.leadDate = leadDate;
    }

    /**
     * getleadstatus and setleadstatus read and write rleadstat, not leadstatusid.
     */
    public String getleadstatus() {
        return rleadstat;
    }

    public void setleadstatus(String rleadstat) {
        this.rleadstat = rleadstat;
    }

    /**
     * getrecentleadloc and setrecentleadloc read and write the area field, so area has no accessor
     * under its own name.
     */
    public String getrecentleadloc() {
        return area;
    }

    public void setrecentleadloc(String area) {
        this.area = area;
    }

    /**
     * Returns the amount text unchanged; any numeric use needs parsing by the caller, and null
     * comes back if it was never set.
     */
    public String getrecentleadamt() {
        return buisiness_amt;
    }

    public void setrecentleadamt(String buisiness_amt) {
        this.buisiness_amt = buisiness_amt;
    }

    /**
     * phone here and telephone below are distinct fields with their own accessor pairs.
     */
    public String getrecentleadphone() {
        return phone;
    }

    public void setrecentleadphone(String phone) {
        this.phone = phone;
    }

    public String getrecentleademail() {
        return email;
    }

    public void setrecentleademail(String email) {
        this.email = email;
    }

    public String getrecentleaddesignation() {
        return designation;
    }

    public void setrecentleaddesignation(String designation) {
        this.designation = designation;
    }

    public String getrecentleadtelephone() {
        return telephone;
    }

    public void setrecentleadtelephone(String telephone) {
        this.telephone = telephone;
    }


    public String getrecentleadsourcevalue() {
        return leadsourcevalue;
    }

    public void setrecentleadsourcevalue(String leadsourcevalue) {
        this.leadsourcevalue = leadsourcevalue;
    }

    public String getrecentleadaddress() {
        return address;
    }

    public void setrecentleadaddress(String address) {
        this.address = address;
    }

    public String getrecentleadstagevalue() {
        return leadstagevalue;
    }

    public void setrecentleadstagevalue(String leadstagevalue) {
        this.leadstagevalue = leadstagevalue;
    }


    public String getrecentleadpincode() {
        return pincode;
    }

    public void setrecentleadpincode(String pincode) {
        this.pincode = pincode;
    }

    /**
     * City text; its id lives in leadcityid behind getrecentleadcityid.
     */
    public String getrecentleadcityvalue() {
        return cityvalue;
    }

    public void setrecentleadcityvalue(String cityvalue) {
        this.cityvalue = cityvalue;
    }

    public String getrecentleadrenewalDate() {
        return renewalDate;
    }

    public void setrecentleadrenewalDate(String renewalDate) {
        this.renewalDate = renewalDate;
    }

    public String getrecentleadcompanySize() {
        return companySize;
    }

    public void setrecentleadcompanySize(String companySize) {
        this.companySize = companySize;
    }


    public String getrecentleadwebsite() {
        return website;
    }

    public void setrecentleadwebsite(String website) {
        this.website = website;
    }

    public String getrecentleadbuddyAccompanied() {
        return buddyAccompanied;
    }

    public void setrecentleadbuddyAccompanied(String buddyAccompanied) {
        this.buddyAccompanied = buddyAccompanied;
    }

    public String getrecentleadcurrentVendor() {
        return currentVendor;
    }

    public void setrecentleadcurrentVendor(String currentVendor) {
        this.currentVendor = currentVendor;
    }

    public String getrecentleadremark() {
        return remark;
    }

    public void setrecentleadremark(String remark) {
        this.remark = remark;
    }

    public String getrecentleadindustryType() {
        return industryType;
    }

    public void setrecentleadindustryType(String industryType) {
        this.industryType = industryType;
    }

    public String getrecentleadcompanyProfileDate() {
        return companyProfileDate;
    }

    public void setrecentleadcompanyProfileDate(String companyProfileDate) {
        this.companyProfileDate = companyProfileDate;
    }

    public String getrecentleadexpectedClosureDate() {
        return expectedClosureDate;
    }

    public void setrecentleadexpectedClosureDate(String expectedClosureDate) {
        this.expectedClosureDate = expectedClosureDate;
    }

    /**
     * Assignee as text, kept apart from leadassignedtoid behind getrecentleadassignedtoid.
     */
    public String getrecentleadAssignedTo() {
        return leadAssignedTo;
    }

    public void setrecentleadAssignedTo(String leadAssignedTo) {
        this.leadAssignedTo = leadAssignedTo;
    }

    /**
     * Status id; the status text for this record is rleadstat behind getleadstatus, and setting
     * either leaves the other as it was.
     */
    public String getrecentleadstatusid() {
        return leadstatusid;
    }

    public void setrecentleadstatusid(String leadstatusid) {
        this.leadstatusid = leadstatusid;
    }

    public String getrecentleadsourceid() {
        return leadsourceid;
    }

    public void setrecentleadsourceid(String leadsourceid) {
        this.leadsourceid = leadsourceid;
    }

    public String getrecentleadstageid() {
        return leadstageid;
    }

    public void setrecentleadstageid(String leadstageid) {
        this.leadstageid = leadstageid;
    }

    public String getrecentleadcityid() {
        return leadcityid;
    }

    public void setrecentleadcityid(String leadcityid) {
        this.leadcityid = leadcityid;
    }

    public String getrecentleadindustrytypeid() {
        return leadindustrytypeid;
    }

    public void setrecentleadindustrytypeid(String leadindustrytypeid) {
        this.leadindustrytypeid = leadindustrytypeid;
    }

    public String getrecentleadassignedtoid() {
        return leadassignedtoid;
    }

    public void setrecentleadassignedtoid(String leadassignedtoid) {
        this.leadassignedtoid = leadassignedtoid;
    }

    /**
     * The lead's own id, which has no text counterpart; it is the last accessor pair and is set
     * independently of every other field.
     */
    public String getrecentleadid() {
        return leadid;
    }

    public void setrecentleadid(String leadid) {
        this.leadid = leadid;
    }

}

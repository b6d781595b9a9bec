/*
 * Mutable record of one lead's details, every field a String, read and written only through
 * accessors prefixed getdb and setdb. Several text fields come with a separate id field (source,
 * stage, status, city, industry type, assigned-to), and the two halves are stored independently,
 * so the caller must keep each id and its text in step. The no-argument constructor leaves all
 * fields null; nothing is validated, parsed or formatted on the way in or out.
 */
package com.lantarel.smarterp.models;

public class OppDetailDBModel {
    /**
     * Amounts and dates in these groups are plain text; businessAmount is not checked to be
     * numeric, and the date fields accept any format.
     */
    private String address, area, buddyAccompanied, businessAmount, cityvalue;

    private String clientName, companyProfileDate, companySize;

    private String contactName, currentVendor;

    private String designation;

    private String email, expectedClosureDate, industryType;

    private String leadAssignedTo;


    private String phone, pincode, proposalDate, remark, renewalDate;

    /**
     * phone and telephone are two separate fields with their own accessors; setting one leaves the
     * other unchanged.
     */
    private String telephone;

    private String website;

    /**
     * Id counterparts of the text fields: leadcityid goes with cityvalue, leadsourceid with
     * leadsourcevalue, leadstageid with leadstagevalue, leadstatusid with leadstatusvalue,
     * leadassignedtoid with leadAssignedTo and leadindustrytypeid with industryType.
     */
    private String leadindustrytypeid;
    private String leadcityid;
    private String leadsourceid;
    private String leadstageid;
    private String leadstatusid;
    /**
     * leadid carries the lead's own id and has no text counterpart; it is reached through
     * getdbleadid and setdbleadid.
     */
    private String leadid;
    private String leadassignedtoid;

    /**
     * Only Object's constructor runs, so every field starts null and every getter returns null
     * until its setter is called.
     */
    public OppDetailDBModel() {
        super();
    }

    public String getdbleadid() {
        return leadid;
    }

    public void setdbleadid(String leadid) {
        this.leadid = leadid;
    }

    public String getdbClientName() {
        return clientName;
    }

    public void setdbClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getdbleadstatusvalue() {
        return leadstatusvalue;
    }

    /**
     * The setter for leadstatusvalue is spelled setdbleadstatusvaluee, so code writing the status
     * text must call it by that exact name while reading uses getdbleadstatusvalue.
     */
    public void setdbleadstatusvaluee(String leadstatusvalue) {
        this.leadstatusvalue = leadstatusvalue;
    }

    /**
     * These three fields are declared after some methods, which Java allows; they are ordinary
     * instance fields and start null like the rest.
     */
    private String leadstatusvalue;
    private String leadsourcevalue;
    private String leadstagevalue;

    public String getdbcontactName() {
        return contactName;
    }

    public void setdbcontactName(String contactName) {
        this.contactName = contactName;
    }

    public String getdbphone() {
        return phone;
    }

    public void setdbphone(String phone) {
        this.phone = phone;
    }

    public String getdbdesignation() {
        return designation;
    }

    public void setdbdesignation(String designation) {
        this.designation = designation;
    }

    public String getdbtelephone() {
        return telephone;
    }

    public void setdbtelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getdbleadsourcevalue() {
        return leadsourcevalue;
    }

    public void setdbleadsourcevalue(String leadsourcevalue) {
        this.leadsourcevalue = leadsourcevalue;
    }

    public String getdbleadstagevalue() {
        return leadstagevalue;
    }

    public void setdbleadstagevalue(String leadstagevalue) {
        this.leadstagevalue = leadstagevalue;
    }

    public String getdbaddress() {
        return address;
    }

    public void setdbaddress(String address) {
        this.address = address;
    }

    public String getdbarea() {
        return area;
    }

    public void setdbarea(String area) {
        this.area = area;
    }

    /**
     * cityvalue is the city text; updating it does not touch leadcityid, which is read through
     * getdbleadcityid.
     */
    public String getdbcityvalue() {
        return cityvalue;
    }

    public void setdbcityvalue(String cityvalue) {
        this.cityvalue = cityvalue;
    }

    public String getdbpincode() {
        return pincode;
    }

    public void setdbpincode(String pincode) {
        this.pincode = pincode;
    }

    /**
     * Date fields are returned exactly as stored, so comparing or sorting them as dates requires
     * parsing by the caller.
     */
    public String getdbrenewalDate() {
        return renewalDate;
    }

    public void setdbrenewalDate(String renewalDate) {
        this.renewalDate = renewalDate;
    }

    public String getdbcompanySize() {
        return companySize;
    }

    public void setdbcompanySize(String companySize) {
        this.companySize = companySize;
    }

    public String getdbindustryType() {
        return industryType;
    }

    public void setdbindustryType(String industryType) {
        this.industryType = industryType;
    }

    public String getdbwebsite() {
        return website;
    }

    public void setdbwebsite(String website) {
        this.website = website;
    }

    public String getdbbusinessAmount() {
        return businessAmount;
    }

    public void setdbbusinessAmount(String businessAmount) {
        this.businessAmount = businessAmount;
    }

    public String getdbbuddyAccompanied() {
        return buddyAccompanied;
    }

    public void setdbbuddyAccompanied(String buddyAccompanied) {
        this.buddyAccompanied = buddyAccompanied;
    }

    public String getdbcurrentVendor() {
        return currentVendor;
    }

    public void setdbcurrentVendor(String currentVendor) {
        this.currentVendor = currentVendor;
    }

    public String getdbremark() {
        return remark;
    }

    public void setdbremark(String remark) {
        this.remark = remark;
    }

    public String getdbproposalDate() {
        return proposalDate;
    }

    public void setdbproposalDate(String proposalDate) {
        this.proposalDate = proposalDate;
    }

    public String getdbcompanyProfileDate() {
        return companyProfileDate;
    }

    public void setdbcompanyProfileDate(String companyProfileDate) {
        this.companyProfileDate = companyProfileDate;
    }

    public String getdbexpectedClosureDate() {
        return expectedClosureDate;
    }

    public void setdbexpectedClosureDate(String expectedClosureDate) {
        this.expectedClosureDate = expectedClosureDate;
    }

    /**
     * leadAssignedTo holds the assignee as text, separate from leadassignedtoid behind
     * getdbleadAssignedToid.
     */
    public String getdbleadAssignedTo() {
        return leadAssignedTo;
    }

    public void setdbleadAssignedTo(String leadAssignedTo) {
        this.leadAssignedTo = leadAssignedTo;
    }

    public String getdbemail() {
        return email;
    }

    public void setdbemail(String email) {
        this.email = email;
    }

    /**
     * Status id accessor; it pairs with getdbleadstatusvalue, and neither setter updates the other
     * field.
     */
    public String getdbleadstatusid() {
        return leadstatusid;
    }

    public void setdbleadstatusid(String leadstatusid) {
        this.leadstatusid = leadstatusid;
    }

    public String getdbleadsourceid() {
        return leadsourceid;
    }

    public void setdbleadsourceid(String leadsourceid) {
        this.leadsourceid = leadsourceid;
    }

    public String getdbleadstageid() {
        return leadstageid;
    }

    public void setdbleadstageid(String leadstageid) {
        this.leadstageid = leadstageid;
    }

    public String getdbleadcityid() {
        return leadcityid;
    }

    public void setdbleadcityid(String leadcityid) {
        this.leadcityid = leadcityid;
    }

    public String getdbleadAssignedToid() {
        return leadassignedtoid;
    }

    public void setdbleadAssignedToid(String leadassignedtoid) {
        this.leadassignedtoid = leadassignedtoid;
    }

    /**
     * Last id accessor; the industry id is stored apart from the industryType text behind
     * getdbindustryType.
     */
    public String getdbleadindustrytypeid() {
        return leadindustrytypeid;
    }

    public void setdbleadindustrytypeid(String leadindustrytypeid) {
        this.leadindustrytypeid = leadindustrytypeid;
    }
}

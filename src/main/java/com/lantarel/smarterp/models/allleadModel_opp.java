/*
 * Mutable holder for forty-two String values, each with one getter and one setter that read or
 * overwrite a single field with no checks, conversion or side effects. The fields do not depend on
 * each other, so accessors can be called in any order, and a field that was never set reads as
 * null. Ids, amounts and dates are all kept as text, so any parsing, formatting or comparison must
 * happen in the code that fills or reads an instance.
 */
package com.lantarel.smarterp.models;

/**
 * The class declares no constructor, so only the default no-argument one exists. It does not
 * override equals or hashCode, so two instances holding identical values still compare unequal.
 */
public class allleadModel_opp {

    private String employeeCode;
    private String cityName;
    private String leadName;
    private String industryName;
    private String leadStage;
    /**
     * Stored as text rather than a number, so "1200" and "1200.00" stay distinct values and
     * arithmetic needs parsing first.
     */
    private String leadAmount;
    private String leadid;
    private String company;
    private String compid;
    /**
     * Like every date-named field below, this is an unparsed string whose format is whatever the
     * caller supplied.
     */
    private String date;
    private String loc;
    private String userid;
    private String leadsourceid;
    private String leadstatusid;
    private String leadstageid;
    private String industrytypeid;
    private String designation;
    private String email;
    private String mobile;
    private String telephone;
    private String address;
    private String pincode;
    private String cityid;
    private String assignto;
    private String buddyaccompanied;
    private String currentvendor;
    private String companysize;
    private String remark;
    private String website;
    private String renewaldate;
    private String proposaldate;
    private String exptclosurdate;
    private String compprofiledate;
    private String createdby;
    private String modifiedat;
    private String modifiedby;
    private String opportunityvalue;
    private String opportunityname;
    private String isopportunity;
    private String leadsourcename;
    private String leadstatusname;
    private String rleadstat;


    /**
     * The first six accessor pairs are named after their fields in bean style; from
     * getallleadcompany on, every pair uses an alllead prefix instead, so search by accessor name
     * rather than field name.
     */
    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getLeadName() {
        return leadName;
    }

    public void setLeadName(String leadName) {
        this.leadName = leadName;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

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

    /**
     * Each alllead-prefixed pair is followed by a stem that may differ from the field it touches:
     * here the stem matches company, but elsewhere stems are shortened, for example buddyaccom for
     * buddyaccompanied.
     */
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

    public String getallleadloc() {
        return loc;
    }

    public void setallleadloc(String loc) {
        this.loc = loc;
    }

    /**
     * This pair reaches the leadid field, which is declared before company but exposed after the
     * company, date and loc pairs, so accessor order does not follow declaration order.
     */
    public String getallleadid() {
        return leadid;
    }

    public void setallleadid(String leadid) {
        this.leadid = leadid;
    }

    public String getallleadcompid() {
        return compid;
    }

    public void setallleadcompid(String compid) {
        this.compid = compid;
    }

    public String getallleaduserid() {
        return userid;
    }

    public void setallleaduserid(String userid) {
        this.userid = userid;
    }

    public String getallleadsourceid() {
        return leadsourceid;
    }

    public void setallleadsourceid(String leadsourceid) {
        this.leadsourceid = leadsourceid;
    }

    public String getallleadstatusid() {
        return leadstatusid;
    }

    public void setallleadstatusid(String leadstatusid) {
        this.leadstatusid = leadstatusid;
    }

    public String getallleadstageid() {
        return leadstageid;
    }

    public void setallleadstageid(String leadstageid) {
        this.leadstageid = leadstageid;
    }

    public String getallleadindustrytypeid() {
        return industrytypeid;
    }

    public void setallleadindustrytypeid(String industrytypeid) {
        this.industrytypeid = industrytypeid;
    }

    public String getallleaddesignation() {
        return designation;
    }

    public void setallleaddesignation(String designation) {
        this.designation = designation;
    }

    public String getallleademail() {
        return email;
    }

    public void setallleademail(String email) {
        this.email = email;
    }

    public String getallleadmobile() {
        return mobile;
    }

    public void setallleadmobile(String mobile) {
        this.mobile = mobile;
    }

    public String getallleadtelephone() {
        return telephone;
    }

    public void setallleadtelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getallleadaddress() {
        return address;
    }

    public void setallleadaddress(String address) {
        this.address = address;
    }

    public String getallleadpincode() {
        return pincode;
    }

    public void setallleadpincode(String pincode) {
        this.pincode = pincode;
    }

    public String getallleadcityid() {
        return cityid;
    }

    public void setallleadcityid(String cityid) {
        this.cityid = cityid;
    }

    public String getallleadassignedto() {
        return assignto;
    }

    public void setallleadassignto(String assignto) {
        this.assignto = assignto;
    }

    public String getallleadbuddyaccom() {
        return buddyaccompanied;
    }

    public void setallleadbuddyaccom(String buddyaccompanied) {
        this.buddyaccompanied = buddyaccompanied;
    }

    public String getallleadcurrentvendor() {
        return currentvendor;
    }

    public void setallleadcurrentvendor(String currentvendor) {
        this.currentvendor = currentvendor;
    }

    /**
     * The compsize stem maps to the companysize field.
     */
    public String getallleadcompsize() {
        return companysize;
    }

    public void setallleadcompsize(String companysize) {
        this.companysize = companysize;
    }

    public String getallleadremark() {
        return remark;
    }

    public void setallleadremark(String remark) {
        this.remark = remark;
    }

    public String getallleadwebsite() {
        return website;
    }

    public void setallleadwebsite(String website) {
        this.website = website;
    }

    public String getallleadrenewaldate() {
        return renewaldate;
    }

    public void setallleadrenewaldate(String renewaldate) {
        this.renewaldate = renewaldate;
    }

    public String getallleadproposaldate() {
        return proposaldate;
    }

    public void setallleadproposaldate(String proposaldate) {
        this.proposaldate = proposaldate;
    }

    /**
     * This pair reads and writes the field spelled exptclosurdate, so renaming the field means
     * touching it here as well as at its declaration.
     */
    public String getallleadexptclosuredate() {
        return exptclosurdate;
    }

    public void setallleadexptclosuredate(String exptclosurdate) {
        this.exptclosurdate = exptclosurdate;
    }

    /**
     * Despite the compprofile stem, this pair reads and writes compprofiledate, a date-named
     * string field.
     */
    public String getallleadcompprofile() {
        return compprofiledate;
    }

    public void setallleadcompprofile(String compprofiledate) {
        this.compprofiledate = compprofiledate;
    }

    public String getallleadcreatedby() {
        return createdby;
    }

    public void setallleadcreatedby(String createdby) {
        this.createdby = createdby;
    }

    public String getallleadmodifiedat() {
        return modifiedat;
    }

    public void setallleadmodifiedat(String modifiedat) {
        this.modifiedat = modifiedat;
    }

    public String getallleadmodifiedby() {
        return modifiedby;
    }

    public void setallleadmodifiedby(String modifiedby) {
        this.modifiedby = modifiedby;
    }

    /**
     * The opp stems map to opportunityvalue, opportunityname and isopportunity. isopportunity is a
     * String, not a boolean, so callers must compare its text rather than test it directly.
     */
    public String getallleadoppvalue() {
        return opportunityvalue;
    }

    public void setallleadoppvalue(String opportunityvalue) {
        this.opportunityvalue = opportunityvalue;
    }

    public String getallleadoppname() {
        return opportunityname;
    }

    public void setallleadoppname(String opportunityname) {
        this.opportunityname = opportunityname;
    }

    public String getallleadisopp() {
        return isopportunity;
    }

    public void setallleadisopp(String isopportunity) {
        this.isopportunity = isopportunity;
    }

    /**
     * Source and status are each held twice, once as an id and once as a name, in separate fields.
     * Nothing keeps each pair in agreement, so setting one leaves the other unchanged.
     */
    public String getallleadsourcename() {
        return leadsourcename;
    }

    public void setallleadsourcename(String leadsourcename) {
        this.leadsourcename = leadsourcename;
    }

    public String getallleadstatusname() {
        return leadstatusname;
    }

    public void setallleadstatusname(String leadstatusname) {
        this.leadstatusname = leadstatusname;
    }

    /**
     * The plain status stem maps to rleadstat, a third status-related field that is independent of
     * leadstatusid and leadstatusname.
     */
    public String getallleadstatus() {
        return rleadstat;
    }

    public void setallleadstatus(String rleadstat) {
        this.rleadstat = rleadstat;
    }

}

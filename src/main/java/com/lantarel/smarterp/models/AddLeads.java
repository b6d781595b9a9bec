/*
 * Holds one lead record as String fields plus a list of LeadsReq items, each reached through a
 * getter and setter pair. No constructor is declared, so every field, the list included, starts
 * null until a setter runs. Accessors store and return values as given, with no parsing,
 * defaulting or validation. A lead therefore keeps dates, amounts and codes exactly as the text a
 * caller supplied.
 */
package com.lantarel.smarterp.models;

import java.util.ArrayList;

/**
 * All fields have package access, so code in the same package can change them without going
 * through the setters.
 */
public class AddLeads {
    String uuid;
    String buddyaccompanied;
    /**
     * ProposalDate, CompProfDate, ExpectedCloseDate and ReferralName start with a capital letter,
     * unlike most fields here. Their setters assign without "this." because the parameter names
     * differ only in the case of the first letter.
     */
    String ProposalDate;
    String CompProfDate;
    String ExpectedCloseDate;
    String area;
    String ReferralName;
    String cv_renewalDate;
    /**
     * Every date field here is a String with no format fixed by this class. Comparing or sorting
     * two leads by date needs the values parsed first, in whatever format the setting code used.
     */
    String assignedBy,warmDate,activeDate,closedDate,renewalDate;
    String cmpnysize;
    String industryType;
    /**
     * reqArrayList is null until setReqArrayList is called, so callers must check for null before
     * iterating it.
     */
    ArrayList<LeadsReq> reqArrayList;
    String date,syncFlag;
    String pinCode;
    String telPhone;
    String custName;
    String leadSource;
    String desgn;
    String orgnztn;
    String emailId;
    String mob;
    String websit;
    String add1;
    String city;
    String state;
    /**
     * PBusnsAmt is held as text; totalling it across leads needs a parse, which fails on null or
     * non-numeric values.
     */
    String PBusnsAmt;
    String interstedIn;
    String note;
    String currntVendr;
    String lStage;
    /**
     * uniqueCode and uuid are separate fields, and nothing here generates either one. Both stay
     * null until set, and nothing keeps them consistent with each other.
     */
    String lPotential,uniqueCode;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public String getBuddyaccompanied() {
        return buddyaccompanied;
    }

    public void setBuddyaccompanied(String buddyaccompanied) {
        this.buddyaccompanied = buddyaccompanied;
    }


    public String getProposalDate() {
        return ProposalDate;
    }

    /**
     * Assigns to the capitalised field; the parameter proposalDate is a different identifier, so
     * no "this." is needed.
     */
    public void setProposalDate(String proposalDate) {
        ProposalDate = proposalDate;
    }

    public String getCompProfDate() {
        return CompProfDate;
    }

    public void setCompProfDate(String compProfDate) {
        CompProfDate = compProfDate;
    }

    public String getExpectedCloseDate() {
        return ExpectedCloseDate;
    }

    public void setExpectedCloseDate(String expectedCloseDate) {
        ExpectedCloseDate = expectedCloseDate;
    }

    public String getReferralName() {
        return ReferralName;
    }

    public void setReferralName(String referralName) {
        ReferralName = referralName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCv_renewalDate() {
        return cv_renewalDate;
    }

    public void setCv_renewalDate(String cv_renewalDate) {
        this.cv_renewalDate = cv_renewalDate;
    }

    public String getAssignedBy() {
        return assignedBy;
    }

    public void setAssignedBy(String assignedBy) {
        this.assignedBy = assignedBy;
    }

    public String getWarmDate() {
        return warmDate;
    }

    public void setWarmDate(String warmDate) {
        this.warmDate = warmDate;
    }

    public String getActiveDate() {
        return activeDate;
    }

    public void setActiveDate(String activeDate) {
        this.activeDate = activeDate;
    }

    public String getClosedDate() {
        return closedDate;
    }

    public void setClosedDate(String closedDate) {
        this.closedDate = closedDate;
    }

    public String getRenewalDate() {
        return renewalDate;
    }

    public void setRenewalDate(String renewalDate) {
        this.renewalDate = renewalDate;
    }

    public String getCmpnysize() {
        return cmpnysize;
    }

    public void setCmpnysize(String cmpnysize) {
        this.cmpnysize = cmpnysize;
    }

    public String getIndustryType() {
        return industryType;
    }

    public void setIndustryType(String industryType) {
        this.industryType = industryType;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this lead's list.
     */
    public ArrayList<LeadsReq> getReqArrayList() {
        return reqArrayList;
    }

    /**
     * Keeps the reference passed in, null included; later changes the caller makes to that list
     * show up here.
     */
    public void setReqArrayList(ArrayList<LeadsReq> reqArrayList) {
        this.reqArrayList = reqArrayList;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(String syncFlag) {
        this.syncFlag = syncFlag;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getLeadSource() {
        return leadSource;
    }

    public void setLeadSource(String leadSource) {
        this.leadSource = leadSource;
    }

    public String getDesgn() {
        return desgn;
    }

    public void setDesgn(String desgn) {
        this.desgn = desgn;
    }

    public String getOrgnztn() {
        return orgnztn;
    }

    public void setOrgnztn(String orgnztn) {
        this.orgnztn = orgnztn;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getMob() {
        return mob;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public String getWebsit() {
        return websit;
    }

    public void setWebsit(String websit) {
        this.websit = websit;
    }

    public String getAdd1() {
        return add1;
    }

    public void setAdd1(String add1) {
        this.add1 = add1;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPBusnsAmt() {
        return PBusnsAmt;
    }

    public void setPBusnsAmt(String PBusnsAmt) {
        this.PBusnsAmt = PBusnsAmt;
    }

    public String getInterstedIn() {
        return interstedIn;
    }

    public void setInterstedIn(String interstedIn) {
        this.interstedIn = interstedIn;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCurrntVendr() {
        return currntVendr;
    }

    public void setCurrntVendr(String currntVendr) {
        this.currntVendr = currntVendr;
    }

    /**
     * The getter and setter keep the lowercase "l" of lStage and lPotential (getlStage,
     * setlPotential), so callers must use that exact spelling.
     */
    public String getlStage() {
        return lStage;
    }

    public void setlStage(String lStage) {
        this.lStage = lStage;
    }

    public String getlPotential() {
        return lPotential;
    }

    public void setlPotential(String lPotential) {
        this.lPotential = lPotential;
    }
}

/*
 * Holds the full profile of one recruited employee as plain strings: identity and key dates,
 * contact details and addresses, spouse and emergency contact, several government and statutory
 * numbers, bank details, designation and site. Every field starts null and is filled through its
 * own setter. No field is validated, trimmed or parsed, so dates such as dob, doj, spouseDOB and
 * createDate stay in whatever text form they were given. A caller that needs a date or a number
 * must convert the value itself.
 */
package com.lantarel.smarterp.models;

public class RecruitedEmpDetailsModel {

    private String employeeCode;
    private String firstName;
    private String fatherName;
    private String lastName;
    private String mobilePIN;
    /**
     * dob and doj are kept as plain text, with no date type and no format check.
     */
    private String dob;
    private String doj;
    private String gender;
    /**
     * The email is stored as given, with no format check.
     */
    private String email;
    private String image;
    /**
     * The current and permanent addresses are independent fields, and nothing copies one into the
     * other when it is empty.
     */
    private String currentAddress;
    private String permanentAddress;
    private String createDate;
    private String designationName;
    private String spouseFirstName;
    private String spouseDOB;
    private String bloodGroup;
    private String emergencyName;
    /**
     * The emergency number is kept as text, so a leading plus sign or leading zeros survive, which
     * a numeric type would drop.
     */
    private String emergencyNumber;
    /**
     * These identity and statutory numbers (aadharNo, panNo, pfNo, esicNo, uanNo) are strings, so
     * letters and leading zeros are kept exactly as entered.
     */
    private String aadharNo;
    private String panNo;
    private String pfNo;
    private String esicNo;
    private String uanNo;
    private String bankName;
    /**
     * The account number is a string, so leading zeros are kept; it is read back together with
     * bankName and ifscCode.
     */
    private String accntNo;
    private String ifscCode;
    private String siteName;

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMobilePIN() {
        return mobilePIN;
    }

    public void setMobilePIN(String mobilePIN) {
        this.mobilePIN = mobilePIN;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getDoj() {
        return doj;
    }

    public void setDoj(String doj) {
        this.doj = doj;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(String currentAddress) {
        this.currentAddress = currentAddress;
    }

    public String getPermanentAddress() {
        return permanentAddress;
    }

    public void setPermanentAddress(String permanentAddress) {
        this.permanentAddress = permanentAddress;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDesignationName(String designationName) {
        this.designationName = designationName;
    }

    public String getSpouseFirstName() {
        return spouseFirstName;
    }

    public void setSpouseFirstName(String spouseFirstName) {
        this.spouseFirstName = spouseFirstName;
    }

    public String getSpouseDOB() {
        return spouseDOB;
    }

    public void setSpouseDOB(String spouseDOB) {
        this.spouseDOB = spouseDOB;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public String getEmergencyName() {
        return emergencyName;
    }

    public void setEmergencyName(String emergencyName) {
        this.emergencyName = emergencyName;
    }

    public String getEmergencyNumber() {
        return emergencyNumber;
    }

    public void setEmergencyNumber(String emergencyNumber) {
        this.emergencyNumber = emergencyNumber;
    }

    public String getAadharNo() {
        return aadharNo;
    }

    public void setAadharNo(String aadharNo) {
        this.aadharNo = aadharNo;
    }

    public String getPanNo() {
        return panNo;
    }

    public void setPanNo(String panNo) {
        this.panNo = panNo;
    }

    public String getPfNo() {
        return pfNo;
    }

    public void setPfNo(String pfNo) {
        this.pfNo = pfNo;
    }

    public String getEsicNo() {
        return esicNo;
    }

    public void setEsicNo(String esicNo) {
        this.esicNo = esicNo;
    }

    public String getUanNo() {
        return uanNo;
    }

    public void setUanNo(String uanNo) {
        this.uanNo = uanNo;
    }

    /**
     * Returns bankName; callers must reach it under this exact spelling, with the capital A.
     */
    public String getBankNAme() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAccntNo() {
        return accntNo;
    }

    /**
     * Stores the account number exactly as passed, with no length or digit check.
     */
    public void setAccntNo(String accntNo) {
        this.accntNo = accntNo;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }
}

/*
 * Holds the short record of one recruited employee: user id, full name, mobilePIN, image, creation
 * date, designation and site. Each field is a string that starts null and is set one at a time
 * through its setter.
 */
package com.lantarel.smarterp.models;

public class RecruitedEmpListModel {

    private String userId;
    /**
     * The full name is one combined string; nothing here builds it from first, father's and last
     * names as RecruitedEmpDetailsModel holds them.
     */
    private String fullName;
    private String mobilePIN;
    private String image;
    private String createDate;
    private String designationName;
    private String siteName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getMobilePIN() {
        return mobilePIN;
    }

    public void setMobilePIN(String mobilePIN) {
        this.mobilePIN = mobilePIN;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getDesignationName() {
        return designationName;
    }

    public void setDesignationName(String designationName) {
        this.designationName = designationName;
    }

    public String getSiteName() {
        return siteName;
    }
}

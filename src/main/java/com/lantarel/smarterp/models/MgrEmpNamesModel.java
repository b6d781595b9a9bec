/*
 * Mutable pair of a user id and full name, both Strings that stay null until set through the
 * setters.
 */
package com.lantarel.smarterp.models;

public class MgrEmpNamesModel {
    private String UserId;

    private String FullName;

    public MgrEmpNamesModel() {
        super();
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String FullName) {
        this.FullName = FullName;
    }
}

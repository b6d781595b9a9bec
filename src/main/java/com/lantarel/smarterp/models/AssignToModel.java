/*
 * Pairs a user id with a user name, both set only by the constructor since no setters exist;
 * toString returns just the name.
 */
package com.lantarel.smarterp.models;

public class AssignToModel {
    String UserId,UserName;

    public AssignToModel(String userId, String userName) {
        UserId = userId;
        UserName = userName;
    }

    public String getUserId() {
        return UserId;
    }

    public String getUserName() {
        return UserName;
    }

    @Override
    public String toString() {
        return UserName;
    }
}

package com.lantarel.smarterp.models;

public class TodolistcallsModel {
    /**
     * Read and written only through getTodoComp_name and setTodoComp_name.
     */
    private String Company_name;

    public String getTodoComp_name() {
        return Company_name;
    }

    public void setTodoComp_name(String comp_name) {
        this.Company_name = comp_name;
    }

    public String getTodophone_number() {
        return phone_number;
    }

    public void setTodophone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    private String phone_number;


}

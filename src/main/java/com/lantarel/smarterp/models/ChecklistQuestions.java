/*
 * Holds one checklist question as five String fields, each read and written through a matching
 * getter and setter with no checks or conversion.
 */
package com.lantarel.smarterp.models;

public class ChecklistQuestions {
    /**
     * Each field, Items included, is one String that stays null until set; package access lets
     * same-package code skip the setters.
     */
    String  QuestionId,QuestionName,Type,Items,_id;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(String questionId) {
        QuestionId = questionId;
    }

    public String getQuestionName() {
        return QuestionName;
    }

    public void setQuestionName(String questionName) {
        QuestionName = questionName;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getItems() {
        return Items;
    }

    public void setItems(String items) {
        Items = items;
    }
}

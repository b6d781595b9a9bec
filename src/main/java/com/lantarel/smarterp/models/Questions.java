package com.lantarel.smarterp.models;

/* An activity (reason) with one of its questions, and the answer given to it in a report */
public class Questions {
    private String reasonId;
    private String reasonName;
    private String questionId;
    private String questionName;
    private String type;
    private String noReason;
    private String answer;
    private String comment;

    public String getReasonId() {
        return reasonId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public String getReasonName() {
        return reasonName;
    }

    public void setReasonName(String reasonName) {
        this.reasonName = reasonName;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNoReason() {
        return noReason;
    }

    public void setNoReason(String noReason) {
        this.noReason = noReason;
    }

    public String getAnswer() {
        return answer;
    }

    public String getComment() {
        return comment;
    }
}

/*
 * One survey question with its current answer: question id, survey id, text, answer, type, options
 * and an update flag. Only the answer and the update flag can change after construction. That lets
 * an answer be replaced in place and the change marked on the same object.
 */
package com.lordevan.mis_automation.survey.model;

public class QuestionAnswer {
    private String questionId;
    private String surveyId;
    private String question;
    private String answer;
    private String questionType;
    private String options;
    private String updateFlag;

    public QuestionAnswer(String questionId, String surveyId, String question, String answer, String questionType, String options, String updateFlag) {
        this.questionId = questionId;
        this.surveyId = surveyId;
        this.question = question;
        this.answer = answer;
        this.questionType = questionType;
        this.options = options;
        this.updateFlag = updateFlag;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getQuestionType() {
        return questionType;
    }

    public String getOptions() {
        return options;
    }

    public String getUpdateFlag() {
        return updateFlag;
    }

    /**
     * Replaces the answer on this object, so every list holding it sees the new value.
     */
    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setUpdateFlag(String updateFlag) {
        this.updateFlag = updateFlag;
    }
}

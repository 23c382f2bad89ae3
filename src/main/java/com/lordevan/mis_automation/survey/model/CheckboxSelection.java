/*
 * Holds one checkbox answer: an index, the question code and the answer text, all strings set once
 * by the constructor and read through getters only.
 */
package com.lordevan.mis_automation.survey.model;

public class CheckboxSelection {
    private String index;
    private String questionCode;
    private String answer;

    public CheckboxSelection(String index, String questionCode, String answer) {
        this.index = index;
        this.questionCode = questionCode;
        this.answer = answer;
    }

    public String getIndex() {
        return index;
    }

    public String getQuestionCode() {
        return questionCode;
    }

    public String getAnswer() {
        return answer;
    }
}

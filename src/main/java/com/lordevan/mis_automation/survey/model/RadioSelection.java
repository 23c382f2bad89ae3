/*
 * One radio-button answer: an index, the code of the question it belongs to and the answer, all
 * strings fixed by the constructor.
 */
package com.lordevan.mis_automation.survey.model;

public class RadioSelection {
    private String index;
    private String questionCode;
    private String answer;

    public RadioSelection(String index, String questionCode, String answer) {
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

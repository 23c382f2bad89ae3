/*
 * Question definition: a code, the question text, a type string and an options string, each set
 * once by the constructor and returned as is.
 */
package com.lordevan.mis_automation.survey.model;

public class QuestionInfo {
    private String code;
    private String question;
    private String type;
    private String options;

    public QuestionInfo(String code, String question, String type, String options) {
        this.code = code;
        this.question = question;
        this.type = type;
        this.options = options;
    }

    public String getCode() {
        return code;
    }

    public String getQuestion() {
        return question;
    }

    public String getType() {
        return type;
    }

    public String getOptions() {
        return options;
    }
}

/*
 * Holds a label and a value set once in the constructor; only the value is readable.
 */
package com.lordevan.mis_automation.survey.model;

public class LabelValue {
    private String value;
    private String label;

    public LabelValue(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

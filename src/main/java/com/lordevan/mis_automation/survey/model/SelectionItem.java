/*
 * Name and value strings readable through getters, with no constructor or setters.
 */
package com.lordevan.mis_automation.survey.model;

public class SelectionItem {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

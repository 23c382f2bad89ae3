/*
 * Name and value strings exposed through getters only, with no constructor or setters.
 */
package com.lordevan.mis_automation.survey.model;

public class ItemPair {
    private String value;
    private String name;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

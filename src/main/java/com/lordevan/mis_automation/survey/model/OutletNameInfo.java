/*
 * Pair of an outlet id and a name, both set by the constructor.
 */
package com.lordevan.mis_automation.survey.model;

public class OutletNameInfo {
    private String id;
    private String name;

    public OutletNameInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }
}

/*
 * Region entry with an id, a code and a name, each a string set by the constructor.
 */
package com.lordevan.mis_automation.survey.model;

public class Region {
    private String id;
    private String code;
    private String name;

    public Region(String id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

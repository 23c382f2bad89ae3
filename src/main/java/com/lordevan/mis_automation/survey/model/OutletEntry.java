/*
 * Outlet entry with an id, a name and a detail string, all fixed at construction.
 */
package com.lordevan.mis_automation.survey.model;

public class OutletEntry {
    private String id;
    private String name;
    private String detail;

    public OutletEntry(String id, String name, String detail) {
        this.id = id;
        this.name = name;
        this.detail = detail;
    }

    public String getId() {
        return id;
    }
}

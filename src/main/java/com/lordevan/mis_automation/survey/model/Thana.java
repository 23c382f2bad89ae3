/*
 * Thana entry: its id, the id of its district and its name, all set by the constructor.
 */
package com.lordevan.mis_automation.survey.model;

public class Thana {
    private String id;
    private String districtId;
    private String name;

    public Thana(String id, String districtId, String name) {
        this.id = id;
        this.districtId = districtId;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getName() {
        return name;
    }
}

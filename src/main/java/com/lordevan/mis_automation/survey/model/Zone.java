/*
 * Zone entry: an id, a separate zone id, a name and the id of its region, all strings set once by
 * the constructor.
 */
package com.lordevan.mis_automation.survey.model;

public class Zone {
    private String id;
    private String zoneId;
    private String name;
    private String regionId;

    public Zone(String id, String zoneId, String name, String regionId) {
        this.id = id;
        this.zoneId = zoneId;
        this.name = name;
        this.regionId = regionId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRegionId() {
        return regionId;
    }
}

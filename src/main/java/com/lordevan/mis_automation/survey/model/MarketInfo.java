/*
 * Market entry holding an id and a name, both set by the constructor.
 */
package com.lordevan.mis_automation.survey.model;

public class MarketInfo {
    private String id;
    private String name;

    public MarketInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }
}

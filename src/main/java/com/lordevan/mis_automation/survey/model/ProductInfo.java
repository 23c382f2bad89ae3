/*
 * Product entry with an id and a name, both strings set once by the constructor.
 */
package com.lordevan.mis_automation.survey.model;

public class ProductInfo {
    private String id;
    private String name;

    public ProductInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

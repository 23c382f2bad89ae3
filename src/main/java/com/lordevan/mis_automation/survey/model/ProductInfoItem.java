/*
 * Product entry with a code, a name and a description, all given to the constructor and returned
 * unchanged by the getters.
 */
package com.lordevan.mis_automation.survey.model;

public class ProductInfoItem {
    private String code;
    private String name;
    private String description;

    public ProductInfoItem(String code, String name, String description) {
        this.code = code;
        this.name = name;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}

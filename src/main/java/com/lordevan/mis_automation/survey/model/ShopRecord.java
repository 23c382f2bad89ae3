/*
 * A shop described by code, name, category and an active flag, all set in the constructor. Every
 * field except the name can be changed later through a setter.
 */
package com.lordevan.mis_automation.survey.model;

public class ShopRecord {
    private String code;
    private String name;
    private String category;
    private boolean active;

    public ShopRecord(String code, String name, String category, boolean active) {
        this.code = code;
        this.name = name;
        this.category = category;
        this.active = active;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isActive() {
        return active;
    }
}

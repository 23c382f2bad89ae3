/*
 * One product survey row: outlet, product, brand and availability values, plus a remark and an
 * edit flag. The id and outlet are fixed at construction, while product, brand, availability,
 * remark and the flag have setters for later edits.
 */
package com.lordevan.mis_automation.survey.model;

public class ProductRecord {
    private String id;
    private String outlet;
    private String product;
    private String brand;
    private String availability;
    private String remark;
    /**
     * The constructor does not set this, so every new record starts at "0" until setEditFlag
     * changes it.
     */
    private String editFlag = "0";

    public ProductRecord(String id, String outlet, String product, String brand, String availability, String remark) {
        this.id = id;
        this.outlet = outlet;
        this.product = product;
        this.brand = brand;
        this.availability = availability;
        this.remark = remark;
    }

    public String getId() {
        return id;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getOutlet() {
        return outlet;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getProduct() {
        return product;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public String getBrand() {
        return brand;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvailability() {
        return availability;
    }

    public String getRemark() {
        return remark;
    }

    public String getEditFlag() {
        return editFlag;
    }

    public void setEditFlag(String editFlag) {
        this.editFlag = editFlag;
    }
}

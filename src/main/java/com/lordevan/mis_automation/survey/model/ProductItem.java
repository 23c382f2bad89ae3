/*
 * Product entry made of a code, a name and a flag string, all set once in the constructor.
 */
package com.lordevan.mis_automation.survey.model;

public class ProductItem {
    private String code;
    private String name;
    private String flag;

    public ProductItem(String code, String name, String flag) {
        this.code = code;
        this.name = name;
        this.flag = flag;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

/*
 * Holds one company entry as five strings: an id, a platform, a name, and a separate company id
 * and company name. They are fixed by the constructor; with no setters, an instance never changes.
 */
package com.lordevan.mis_automation.survey.model;

public class CompanyInfo {
    private String id;
    private String platform;
    private String name;
    private String companyId;
    private String companyName;

    public CompanyInfo(String id, String platform, String name, String companyId, String companyName) {
        this.id = id;
        this.platform = platform;
        this.name = name;
        this.companyId = companyId;
        this.companyName = companyName;
    }

    public String getId() {
        return id;
    }

    public String getPlatform() {
        return platform;
    }

    public String getName() {
        return name;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }
}

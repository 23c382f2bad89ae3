/*
 * One staff member's details: staff id, name, designation, department and company, fixed at
 * construction. MainActivity and ShopSurveyEditFragment read the staff id and company of the first
 * entry in SurveyDataParser.staffList.
 */
package com.lordevan.mis_automation.survey.model;

public class StaffInfo {
    private String staffId;
    private String name;
    private String designation;
    private String department;
    private String company;

    public StaffInfo(String staffId, String name, String designation, String department, String company) {
        this.staffId = staffId;
        this.name = name;
        this.designation = designation;
        this.department = department;
        this.company = company;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getCompany() {
        return company;
    }
}

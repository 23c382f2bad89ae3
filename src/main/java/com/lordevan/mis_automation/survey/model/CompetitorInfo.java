/*
 * Competitor entry built from four strings, id, name, flag and categoryId, that are fixed by the
 * constructor; id and name have getters.
 */
package com.lordevan.mis_automation.survey.model;

public class CompetitorInfo {
    private String id;
    private String name;
    private String flag;
    private String categoryId;

    public CompetitorInfo(String id, String name, String flag, String categoryId) {
        this.id = id;
        this.name = name;
        this.flag = flag;
        this.categoryId = categoryId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

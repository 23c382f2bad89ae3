/*
 * One parsed survey row of thirteen strings. The first seven are hid, survey id, market id and
 * name, outlet id and name, and remarks. The rest are the item's did, data-for code and name, data
 * code and name, and availability. All are fixed by the constructor and read through getters only.
 * ShopSurveyEditFragment.filterSurveyItems keeps rows whose hid matches the chosen survey,
 * ignoring case. It copies did, outletId, dataForCode, dataCode, availability and remarks into a
 * new ProductRecord, so edits made there never reach these rows.
 */
package com.lordevan.mis_automation.survey.model;

public class SurveyRecord {
    private String hid;
    private String surveyId;
    private String marketId;
    private String marketName;
    private String outletId;
    private String outletName;
    private String remarks;
    private String did;
    private String dataForCode;
    private String dataForName;
    private String dataCode;
    private String dataName;
    private String availability;

    public SurveyRecord(String hid, String surveyId, String marketId, String marketName, String outletId, String outletName, String remarks, String did, String dataForCode, String dataForName, String dataCode, String dataName, String availability) {
        this.hid = hid;
        this.surveyId = surveyId;
        this.marketId = marketId;
        this.marketName = marketName;
        this.outletId = outletId;
        this.outletName = outletName;
        this.remarks = remarks;
        this.did = did;
        this.dataForCode = dataForCode;
        this.dataForName = dataForName;
        this.dataCode = dataCode;
        this.dataName = dataName;
        this.availability = availability;
    }

    public String getHid() {
        return hid;
    }

    public String getOutletId() {
        return outletId;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getDid() {
        return did;
    }

    public String getDataForCode() {
        return dataForCode;
    }

    public String getDataForName() {
        return dataForName;
    }

    public String getDataCode() {
        return dataCode;
    }

    public String getDataName() {
        return dataName;
    }

    public String getAvailability() {
        return availability;
    }
}

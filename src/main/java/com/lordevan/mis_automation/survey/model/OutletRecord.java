package com.lordevan.mis_automation.survey.model;

public class OutletRecord {
    private String hid;
    private String surveyId;
    private String marketId;
    private String zone;
    private String outletId;
    private String region;
    private String remarks;

    public OutletRecord(String hid, String surveyId, String marketId, String zone, String outletId, String region, String remarks) {
        this.hid = hid;
        this.surveyId = surveyId;
        this.marketId = marketId;
        this.zone = zone;
        this.outletId = outletId;
        this.region = region;
        this.remarks = remarks;
    }

    public String getHid() {
        return hid;
    }

    public String getZone() {
        return zone;
    }

    public String getRegion() {
        return region;
    }
}

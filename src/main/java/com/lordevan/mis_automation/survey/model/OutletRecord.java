/*
 * One survey as a list row: hid, survey id, market id and name, outlet id and name, and remarks,
 * all fixed at construction. ShopSurveyEditFragment takes the tapped entry of uniqueSurveys and
 * uses its hid both to gather that survey's items and to send edits back.
 */
package com.lordevan.mis_automation.survey.model;

public class OutletRecord {
    private String hid;
    private String surveyId;
    private String marketId;
    private String marketName;
    private String outletId;
    private String outletName;
    private String remarks;

    public OutletRecord(String hid, String surveyId, String marketId, String marketName, String outletId, String outletName, String remarks) {
        this.hid = hid;
        this.surveyId = surveyId;
        this.marketId = marketId;
        this.marketName = marketName;
        this.outletId = outletId;
        this.outletName = outletName;
        this.remarks = remarks;
    }

    public String getHid() {
        return hid;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getOutletName() {
        return outletName;
    }
}

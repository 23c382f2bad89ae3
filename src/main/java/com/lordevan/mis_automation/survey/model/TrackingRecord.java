/*
 * One stored location sample: staff id, latitude, longitude, online status, source and date-time,
 * all strings fixed at construction. RegularTrackingReceiver turns each record into one JSON
 * object under the keys staffid, lat, lng, onlineStatus, source and datetime.
 */
package com.lordevan.mis_automation.survey.model;

public class TrackingRecord {
    private String staffId;
    private String lat;
    private String lng;
    private String onlineStatus;
    private String source;
    private String dateTime;

    public TrackingRecord(String staffId, String lat, String lng, String onlineStatus, String source, String dateTime) {
        this.staffId = staffId;
        this.lat = lat;
        this.lng = lng;
        this.onlineStatus = onlineStatus;
        this.source = source;
        this.dateTime = dateTime;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public String getSource() {
        return source;
    }

    public String getDateTime() {
        return dateTime;
    }
}

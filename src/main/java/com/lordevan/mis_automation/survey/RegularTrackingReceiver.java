package com.lordevan.mis_automation.survey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordevan.mis_automation.survey.model.TrackingRecord;
import com.lordevan.mis_automation.survey.network.LocationUploader;
import com.lordevan.mis_automation.survey.network.SurveyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on each tracking alarm: stores the fix that came since the last alarm, for the signed-in
 * staff, then sends every stored row when online.
 * The uploader clears the rows once the server confirms; offline they wait for the next alarm.
 */
public class RegularTrackingReceiver extends BroadcastReceiver {
    /**
     * This can run while no activity exists in the process, so the helper is created here when
     * MainActivity has not made it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (MainActivity.dbHelper == null)
            MainActivity.dbHelper = new TrackingDbHelper(context);
        // "lat/lng/source", as LocationHelper gives it
        String[] location = LocationHelper.getLocationString(context).split("/");
        // 0.0/0.0: no fix since the last read; no staff: nobody signed in in this process
        if (MainActivity.staffId == null || (location[0].equals("0.0") && location[1].equals("0.0")))
            return;
        // The source part is optional. A "lat/lng" string with two parts gives an empty source.
        String source = location.length > 2 ? location[2] : "";
        boolean online = SurveyUtils.isNetworkConnected(context);
        // The row is stored before any upload, with "1" or "0" recording whether the device was
        // online at that moment.
        MainActivity.dbHelper.insertTrackingRecord(MainActivity.staffId, location[0], location[1],
                online ? "1" : "0", source, SurveyUtils.currentDate() + " " + SurveyUtils.currentTime());

        if (online) {
            JSONArray locations = new JSONArray();
            try {
                // All stored rows go into one array, including older rows kept while offline, not
                // only the row inserted above.
                for (TrackingRecord record : MainActivity.dbHelper.getTrackingRecords()) {
                    JSONObject row = new JSONObject();
                    row.put("staffid", record.getStaffId());
                    row.put("lat", record.getLat());
                    row.put("lng", record.getLng());
                    row.put("onlineStatus", record.getOnlineStatus());
                    row.put("source", record.getSource());
                    row.put("datetime", record.getDateTime());
                    locations.put(row);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LocationUploader.uploadLocation(context, locations);
        }
    }
}

package com.lordevan.mis_automation.survey.network;

import android.content.Context;

import com.lordevan.mis_automation.survey.MainActivity;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts stored location points and clears them locally after the server confirms.
 */
public class LocationUploader {
    static com.a.a.a.i request;
    private static String url;
    static int timeout = 10 * 1000;


    /**
     * A Context is enough here because no dialog or toast is shown.
     */
    public static void uploadLocation(Context activity, JSONArray locations) {
        url = ApiUrls.empTrackingDataUrl;

        request = new com.a.a.a.i(1 /* POST */, url, new com.a.a.m.b<String>() {

            @Override
            public void a(String response) {
                try {
                    JSONObject job = new JSONObject(response);
                    String success = job.getString("success");

                    if (success.equalsIgnoreCase("1")) {
                        // Local locations are cleared only when success is "1". On any failure
                        // they stay for the next upload.
                        MainActivity.dbHelper.clearLocations();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.a.a.m.a() {
            @Override
            public void a(com.a.a.r error) {

            }
        }) {
            @Override
            protected Map<String, String> l() {
                Map<String, String> params = new Hashtable<String, String>();
                // The whole array is sent as a single JSON text parameter.
                params.put("locationdata", locations.toString());

                return params;
            }
        };

        request.a(new com.a.a.d(timeout, 1, 1.0f));
        com.a.a.a.j.a(activity).a(request);
    }

}

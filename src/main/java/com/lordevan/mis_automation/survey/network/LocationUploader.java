/*
 * Uploads a batch of tracked locations to the server, then clears the local tracking table once
 * the server reports success. uploadLocation takes a Context rather than an Activity and shows no
 * dialog or toast. This lets it run without any screen. The JSON array goes in the POST body, and
 * the result is only acted on through MainActivity.dbHelper.
 */
package com.lordevan.mis_automation.survey.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lordevan.mis_automation.survey.MainActivity;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUploader {
    static StringRequest request;
    private static String url;
    /**
     * Timeout for the first attempt, 10 seconds in milliseconds.
     */
    static int timeout = 10 * 1000;


    public static void uploadLocation(Context activity, JSONArray locations) {
        url = ApiUrls.empTrackingDataUrl;

        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject job = new JSONObject(response);
                    String success = job.getString("success");

                    if (success.equalsIgnoreCase("1")) {
                        // Local rows are deleted only after a success of "1". On any other reply,
                        // or on a parse error, they stay in place for another upload.
                        MainActivity.dbHelper.clearTrackingData();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new Hashtable<String, String>();
                // The whole array is serialized into the single locationdata form field. Hashtable
                // rejects a null value, so locations must not be null.
                params.put("locationdata", locations.toString());

                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(activity).add(request);
    }

}

/*
 * Fetches product master data for a group, surveyor, date, market and country, and passes a
 * successful reply to SurveyDataParser.parseMasterData. The method sets the static url and shows a
 * non-cancelable progress dialog. It then queues a Volley POST; the response listener dismisses
 * the dialog and parses the JSON, while the error listener only dismisses it.
 */
package com.lordevan.mis_automation.survey.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDataFetcher {
    static StringRequest request;
    private static String url;
    /**
     * Timeout of the first attempt in milliseconds (10 seconds).
     */
    static int timeout = 10 * 1000;

    public static void fetchGroupData(final Activity activity, String groupId, String surveyorId, String surDate, String marketId, String country) {

        // Only the country passes through ApiUrls.encodeParam, so a name with spaces or symbols
        // stays a single query value. The other four values are appended as given. The key
        // grouipid is written as the server side expects it here.
        url = ApiUrls.productUrl + "?"
                + "grouipid=" + groupId
                + "&surveyorid=" + surveyorId
                + "&surdate=" + surDate
                + "&marketID=" + marketId
                + "&countryname=" + ApiUrls.encodeParam(country);


        final ProgressDialog dialog = ProgressDialog.show(activity, "Processing...",
                "Please wait...", false, false);

        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject job = new JSONObject(response);
                    // getString throws when success is absent, which routes to the Server Error
                    // toast in the catch.
                    String success = job.getString("success");

                    if (success.equalsIgnoreCase("1")) {
                        // Parsing runs only for a success value of "1", compared without case.
                        SurveyDataParser.parseMasterData(job, activity);
                    } else {
                        Toast.makeText(activity, "Data not found", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Server Error!!!", Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path closes the dialog and shows nothing else.
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new Hashtable<String, String>();

                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(activity).add(request);
    }

}

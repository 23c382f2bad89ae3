/*
 * Loads one surveyor's data for a date and survey type, and passes a successful reply to
 * SurveyDataParser.parseUniqueSurveyData. The flow matches the company fetcher: build a
 * query-string URL, show a non-cancelable progress dialog, queue a Volley POST and react in its
 * callbacks. Unlike that fetcher, a network error here only closes the dialog and shows no
 * message.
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

public class DataByDateFetcher {
    static StringRequest request;
    private static String url;
    /**
     * A 10 * 1000 millisecond first-attempt timeout, i.e. 10 seconds.
     */
    static int timeout = 10 * 1000;

    public static void fetchDataByDate(final Activity activity, String surDate, String surveyorId, String type) {

        // surdate, surveyorid and type go into the query string. The POST body stays empty because
        // getParams adds nothing.
        url = ApiUrls.todayPlacePeopleDataUrl + "?"
                + "surdate=" + surDate
                + "&surveyorid=" + surveyorId
                + "&type=" + type;

        final ProgressDialog dialog = ProgressDialog.show(activity, "Processing...",
                "Please wait...", false, false);

        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject job = new JSONObject(response);
                    // A missing success key throws into the catch below. Only "1", ignoring case,
                    // reaches the parser; any other value gives the Data not found toast.
                    String success = job.getString("success");

                    if (success.equalsIgnoreCase("1")) {
                        SurveyDataParser.parseUniqueSurveyData(job, activity);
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
                // Only the dialog is dismissed, so a timeout or network failure leaves the screen
                // without any message.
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

/*
 * Loads one surveyor's survey data for a given date and company from the server. A successful
 * reply goes to SurveyDataParser.parseSurveyData. fetchDataByCompany builds a query-string URL and
 * shows a blocking progress dialog. It then queues a Volley POST whose callbacks dismiss the
 * dialog and either parse the reply or show a toast. The static request and url fields are
 * overwritten on every call.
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

public class DataByCompanyFetcher {
    static StringRequest request;
    private static String url;
    /**
     * Timeout in milliseconds for the first attempt: 100000 is 100 seconds, ten times the 10 *
     * 1000 used by most senders in this package.
     */
    static int timeout = 100000;

    public static void fetchDataByCompany(final Activity activity, String surDate, String surveyorId, String mCompany) {

        // The three values travel only in the query string. getParams below returns an empty map,
        // so the POST body carries nothing.
        url = ApiUrls.todayDataUrl + "?"
                + "surdate=" + surDate
                + "&surveyorid=" + surveyorId
                + "&mcompany=" + mCompany;

        // The dialog is not cancelable, so the user can't close it. Both callbacks dismiss it as
        // their first step.
        final ProgressDialog dialog = ProgressDialog.show(activity, "Processing...",
                "Please wait...", false, false);

        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject job = new JSONObject(response);
                    // A reply without a success key throws here and lands in the catch below,
                    // which shows Server Error. Any value other than "1" (compared ignoring case)
                    // is treated as no data.
                    String success = job.getString("success");

                    if (success.equalsIgnoreCase("1")) {
                        SurveyDataParser.parseSurveyData(job, activity);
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
                dialog.dismiss();
                Toast.makeText(activity, "Server Error!!!", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new Hashtable<String, String>();

                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new request queue is created on each call. Volley delivers both callbacks on the main
        // thread, which is why they can dismiss the dialog and show toasts.
        Volley.newRequestQueue(activity).add(request);
    }

}

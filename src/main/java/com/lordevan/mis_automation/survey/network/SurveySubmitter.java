/*
 * Submits place or people survey answers with a GET request and shows the server's reply message.
 * The method strips whitespace from the survey id, builds a query URL and shows a non-cancelable
 * progress dialog. It then queues the request. Any response clears SurveyFormFragment.surveyData,
 * while a network error only closes the dialog.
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
import com.lordevan.mis_automation.survey.SurveyFormFragment;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveySubmitter {
    static StringRequest request;
    private static String url;
    /**
     * Timeout for the first attempt in milliseconds, 10 seconds.
     */
    static int timeout = 10 * 1000;
    /**
     * Holds the whitespace-free survey id of the latest call. The URL below reads this field, not
     * the raw parameter.
     */
    static String surveyId;

    public static void submitSurvey(final Activity activity, String surveyorId,
                                            String surveyId, String surveyDataString, String surveyType) {

        // Removes all whitespace; for example, "A 1 2" is sent as "A12".
        SurveySubmitter.surveyId = surveyId.replaceAll("\\s+", "");

        // The typed answers are encoded; the ids are sent as they are.
        url = ApiUrls.placePeopleDataUrl + "?"
                + "surveyorid=" + surveyorId
                + "&surveyid=" + SurveySubmitter.surveyId
                + "&surveydata=" + ApiUrls.encodeParam(surveyDataString)
                + "&type=" + surveyType;

        final ProgressDialog dialog = ProgressDialog.show(activity, "Processing...",
                "Please wait...", false, false);

        request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                // Cleared on every response, including failure replies and unparseable ones. An
                // error callback leaves the answers in place.
                SurveyFormFragment.surveyData = "";

                try {
                    JSONObject job = new JSONObject(response);
                    String success = job.getString("success");
                    // A missing success or message key sends control to the catch, which only
                    // logs, so the user sees no toast.
                    String message = job.getString("message");

                    Toast toast;
                    if (success.equalsIgnoreCase("1")) {
                        // Both branches show the server's message; the success value does not
                        // change the outcome here.
                        toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                    } else {
                        toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                    }
                    toast.show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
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

/*
 * Fetches the common survey questions for one survey type with a Volley GET and passes a
 * successful reply to SurveyDataParser.parseQuestions. A blocking progress dialog is shown first
 * and dismissed in both the response and error listeners. A reply whose success field is not "1"
 * shows its own message, and a reply that is not valid JSON shows a generic error toast.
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

public class CommonQuestionApi {
    /**
     * The static url and request are overwritten by every call, so they hold only the most recent
     * request.
     */
    private static String url = null;
    static int timeoutMs = 10000;
    static StringRequest request;

    public static void loadCommonQuestions(final Activity activity, final String surveyType) {

        // surveyType is appended without encodeParam, so it is sent exactly as given.
        url=ApiUrls.commonQuestionsUrl+ "?surveytype="+surveyType;

        final ProgressDialog progressDialog;
        // The dialog is not cancelable, so it stays until one of the listeners dismisses it.
        progressDialog=ProgressDialog.show(activity, "Processing...", "Please wait...", false, false);

        request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                progressDialog.dismiss();
                try {
                    JSONObject responseObject = new JSONObject(s);
                    String success = responseObject.getString("success");
                    String message = responseObject.getString("message");


                    if(success.equalsIgnoreCase("1")){
                        SurveyDataParser.parseQuestions(responseObject,activity);
                    }else{
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Server Error!!!", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new Hashtable<String, String>();

                return params;
            }
        };
        // Each attempt gets 10000 ms with Volley's default retry count and backoff multiplier, and
        // a new request queue is created for every call.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(activity).add(request);
    }

}

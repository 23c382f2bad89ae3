/*
 * Sends a surveyor's problem text and development text to the market development endpoint as an
 * encoded GET query. The server's message is toasted whichever success value comes back, and a
 * network failure shows a generic error toast. A reply that is not valid JSON only logs the stack
 * trace once the progress dialog is closed.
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

public class MarketDevApi {
    private static String url = null;
    static int timeoutMs = 10000;
    static StringRequest request;

    public static void submitMarketDev(final Activity activity, final String surveyorid, final String prbtxt, final String devtxt) {

        // Each value goes through encodeParam so free text survives the query string; for example
        // "no stock & late" is sent as no+stock+%26+late.
        url=ApiUrls.marketDevUrl+"?surveyorid="+ApiUrls.encodeParam(surveyorid)+"&prbtxt="+ApiUrls.encodeParam(prbtxt)+"&devtxt="+ApiUrls.encodeParam(devtxt);

        final ProgressDialog progressDialog;
        // The dialog is not cancelable; both the response and error listeners dismiss it before
        // doing anything else.
        progressDialog=ProgressDialog.show(activity, "Processing...", "Please wait...", false, false);

        request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                progressDialog.dismiss();
                try {
                    JSONObject responseObject = new JSONObject(s);
                    String success = responseObject.getString("success");
                    String message = responseObject.getString("message");

                    if (success.equalsIgnoreCase("1")) {

                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(activity, "Server Error!!!", Toast.LENGTH_LONG).show();
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new Hashtable<String, String>();
                params.put("surveyorid", surveyorid);
                params.put("prbtxt", prbtxt);
                params.put("devtxt", devtxt);
                return params;
            }
        };
        // Same retry setup as the other calls: 10000 ms per attempt with Volley's default retries
        // and backoff, on a queue created for this call.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(activity).add(request);
    }

}

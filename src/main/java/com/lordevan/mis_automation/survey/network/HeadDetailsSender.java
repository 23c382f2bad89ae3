/*
 * Sends an edited head value and its details to the server with a GET, and reports the server's
 * own message in a toast. The method shows a non-cancelable progress dialog and queues the request
 * on a fresh Volley queue. On success it clears the edit flag of each item in
 * ShopSurveyEditFragment.surveyItems, so those items read as not edited.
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
import com.lordevan.mis_automation.survey.ShopSurveyEditFragment;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadDetailsSender {
    static StringRequest request;
    private static String url;
    static int timeout = 10 * 1000;

    public static void sendHeadDetails(final Activity activity, String head, String headDetails) {

        // Both values are appended raw to the query string; nothing is sent in a body.
        url = ApiUrls.shopEditDataUrl + "?"
                + "head=" + head
                + "&headDetails=" + headDetails;

        final ProgressDialog dialog = ProgressDialog.show(activity, "Processing...",
                "Please wait...", false, false);

        request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject job = new JSONObject(response);
                    String success = job.getString("success");
                    // message is read before the success check. If it is missing, the exception
                    // skips both the flag reset and the toast, and the catch below only logs.
                    String message = job.getString("message");

                    Toast toast;
                    if (success.equalsIgnoreCase("1")) {
                        // Runs only when success is "1". Every item in the shared static list gets
                        // edit flag "0", whether or not it was part of this edit.
                        for (int i=0; i<ShopSurveyEditFragment.surveyItems.size(); i++) {
                            ShopSurveyEditFragment.surveyItems.get(i).setEditFlag("0");
                        }
                        // Both branches show the server's message; only the flag reset above
                        // differs between them.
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
                // A transport failure or timeout shows a fixed Server Error toast instead of a
                // server message.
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
        Volley.newRequestQueue(activity).add(request);
    }

}

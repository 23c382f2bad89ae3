/*
 * Sends edited ppt data to the server in a GET query and shows the server's reply message in a
 * toast. The method shows a non-cancelable progress dialog and queues the request on a new Volley
 * queue. The response listener dismisses the dialog and parses success and message. The error
 * listener only dismisses the dialog.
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

public class PptDataSender {
    static StringRequest request;
    private static String url;
    /**
     * 10 * 1000 ms, a 10-second first-attempt timeout.
     */
    static int timeout = 10 * 1000;

    public static void sendPptData(final Activity activity, final String pptData) {

        // pptData is encoded, so a typed '&', '+' or '#' reaches the server as written.
        url = ApiUrls.pptEditDataUrl + "?"
                + "pptdata=" + ApiUrls.encodeParam(pptData);

        final ProgressDialog dialog = ProgressDialog.show(activity, "Processing...",
                "Please wait...", false, false);

        request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject job = new JSONObject(response);
                    String success = job.getString("success");
                    // A missing success or message key throws, and the catch only logs, so no
                    // toast appears.
                    String message = job.getString("message");

                    Toast toast;
                    if (success.equalsIgnoreCase("1")) {
                        // Both branches show the server's message unchanged; success decides
                        // nothing else here.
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
                // No toast on a transport failure; the dialog just closes.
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

/*
 * Checks a staff id against the server for a company, country and market. On a success reply it
 * stores the boolean from SurveyDataParser.parseOutletData in the static staffValid. checkStaff
 * shows a non-cancelable progress dialog and queues a Volley POST. Its response listener updates
 * staffValid and dismisses the dialog; any other reply gives a Data not found toast. staffValid is
 * static, so its value carries over from one call to the next.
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

public class StaffChecker {
    static StringRequest request;
    private static String url;
    /**
     * Timeout of the first attempt in milliseconds, i.e. 10 seconds.
     */
    static int timeout = 10 * 1000;
    /**
     * Starts false and changes only when a success reply is parsed.
     */
    static boolean staffValid=false;

    public static boolean checkStaff(final Activity activity, String companyId, String staffID, String country, String marketID) {
        // The country is encoded because it may contain spaces. The ids and market id are appended
        // as given.
        url = ApiUrls.productPranUrl + "?"
                + "companyid=" + companyId
                + "&staff_id=" + staffID
                + "&countryname=" + ApiUrls.encodeParam(country)
                + "&marketid=" + marketID;

        final ProgressDialog dialog = ProgressDialog.show(activity, "Processing...",
                "Please wait...", false, false);

        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject job = new JSONObject(response);
                    String success = job.getString("success");

                    if (success.equalsIgnoreCase("1")) {
                        // parseOutletData gets the whole reply and its return value becomes the
                        // new staffValid.
                        staffValid = SurveyDataParser.parseOutletData(job, activity);
                        System.out.printf("as"+staffValid);
                    } else {
                        // Any success value other than "1" leaves staffValid unchanged.
                        Toast.makeText(activity, "Data not found", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog is dismissed, and staffValid keeps its
                // previous value.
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
        return staffValid;

    }

}

/*
 * Downloads the region, zone, district and upazila lists for the current company and stores them
 * through LocationParser.parseLocations. MainActivity.companyFlag chooses which URL is used. The
 * request runs in the background without a progress dialog. On failure it re-enables
 * RflShopSurveyFragment.marketSearch and shows an error toast.
 */
package com.lordevan.mis_automation.survey.network;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lordevan.mis_automation.survey.MainActivity;
import com.lordevan.mis_automation.survey.RflShopSurveyFragment;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationFetcher {
    static StringRequest request;
    private static String url;
    /**
     * First-attempt timeout in milliseconds: 10 seconds.
     */
    static int timeout = 10 * 1000;

    public static void fetchLocations(final Activity activity) {

        // A companyFlag of exactly 1 selects the RFL URL. Any other value selects the PRAN URL.
        if (MainActivity.companyFlag == 1) {
            url = ApiUrls.regZoneDistUpzRflUrl;
        } else {
            url = ApiUrls.regZoneDistUpzPranUrl;
        }

        // No progress dialog is shown for this request, and getParams sends no body parameters.
        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject job = new JSONObject(response);
                    String success = job.getString("success");

                    if (success.equalsIgnoreCase("1")) {
                        // LocationParser fills its static lists, which other classes then read.
                        LocationParser.parseLocations(job);
                    } else {
                        // The message is read only on failure. If that key is missing too, the
                        // catch only logs and the user sees nothing.
                        String message = job.getString("message");
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the error path re-enables marketSearch; the success path here leaves its
                // state unchanged.
                RflShopSurveyFragment.marketSearch.setEnabled(true);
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

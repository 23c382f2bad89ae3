package com.lordevan.mis_automation.survey.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests outlet data for a staff id and records the parse result in a static flag.
 */
public class StaffChecker {
    static com.a.a.a.i request;
    private static String url;
    static int timeout = 10 * 1000;
    /**
     * Static, so the value carries over between calls until a later successful response overwrites
     * it.
     */
    static boolean staffValid=false;

    public static boolean checkStaff(final Activity activity, String userID, String staffID, String country, String marketID) {
        url = ApiUrls.productPranUrl + "?"
                + "companyid=" + userID
                + "&staff_id=" + staffID
                + "&countryname=" + country
                + "&marketid=" + marketID;

        final ProgressDialog dialog = ProgressDialog.show(activity, "Processing...",
                "Please wait...", false, false);

        request = new com.a.a.a.i(1 /* POST */, url, new com.a.a.m.b<String>() {
            @Override
            public void a(String response) {
                dialog.dismiss();
                try {
                    JSONObject job = new JSONObject(response);
                    String success = job.getString("success");

                    if (success.equalsIgnoreCase("1")) {
                        // Set only when success is "1". A failure or a network error leaves the
                        // previous value in place.
                        staffValid = SurveyDataParser.parseOutletData(job, activity);
                        System.out.printf("as"+staffValid);
                    } else {
                        Toast.makeText(activity, "Data not found", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new com.a.a.m.a() {
            @Override
            public void a(com.a.a.r error) {
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> l() {
                Map<String, String> params = new Hashtable<String, String>();

                return params;
            }
        };

        request.a(new com.a.a.d(timeout, 1, 1.0f));
        com.a.a.a.j.a(activity).a(request);
        // Returns whatever staffValid holds at this point in the call.
        return staffValid;

    }

}

package com.lordevan.mis_automation.survey.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches master data for a group, market and country, and hands it to parseMasterData.
 */
public class GroupDataFetcher {
    static com.a.a.a.i request;
    private static String url;
    static int timeout = 10 * 1000;

    public static void fetchGroupData(final Activity activity, String groupId, String surveyorId, String surDate, String marketId, String country) {

        // Query keys are sent exactly as written, including "grouipid" and "marketID". Changing
        // their spelling changes the request the server receives.
        url = ApiUrls.productUrl + "?"
                + "grouipid=" + groupId
                + "&surveyorid=" + surveyorId
                + "&surdate=" + surDate
                + "&marketID=" + marketId
                + "&countryname=" + country;


        final ProgressDialog dialog = ProgressDialog.show(activity, "Processing...",
                "Please wait...", false, false);

        // This is a POST with an empty body; everything is in the query string.
        request = new com.a.a.a.i(1 /* POST */, url, new com.a.a.m.b<String>() {
            @Override
            public void a(String response) {
                dialog.dismiss();
                try {
                    JSONObject job = new JSONObject(response);
                    String success = job.getString("success");

                    if (success.equalsIgnoreCase("1")) {
                        SurveyDataParser.parseMasterData(job, activity);
                    } else {
                        // Any failure shows this fixed text; the server's message is ignored.
                        Toast.makeText(activity, "Data not found", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new com.a.a.m.a() {
            @Override
            public void a(com.a.a.r error) {
                // A network error only closes the dialog and shows no message.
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
    }

}

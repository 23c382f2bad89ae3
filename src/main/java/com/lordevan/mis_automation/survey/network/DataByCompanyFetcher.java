package com.lordevan.mis_automation.survey.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a surveyor's data for a date and company, and hands it to
 * SurveyDataParser.parseSurveyData.
 */
public class DataByCompanyFetcher {
    static com.a.a.a.i request;
    private static String url;
    /**
     * The timeout is 100000 ms, longer than the 10 * 1000 used by most fetchers.
     */
    static int timeout = 100000;

    public static void fetchDataByCompany(final Activity activity, String surDate, String surveyorId, String mCompany) {

        url = ApiUrls.todayDataUrl + "?"
                + "surdate=" + surDate
                + "&surveyorid=" + surveyorId
                + "&mcompany=" + mCompany;

        final ProgressDialog dialog = ProgressDialog.show(activity, "Processing...",
                "Please wait...", false, false);

        // This is a POST, but the parameters travel in the URL without encoding.
        request = new com.a.a.a.i(1 /* POST */, url, new com.a.a.m.b<String>() {
            @Override
            public void a(String response) {
                dialog.dismiss();
                try {
                    JSONObject job = new JSONObject(response);
                    String success = job.getString("success");

                    if (success.equalsIgnoreCase("1")) {
                        SurveyDataParser.parseSurveyData(job, activity);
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
                // A network error only dismisses the dialog.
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

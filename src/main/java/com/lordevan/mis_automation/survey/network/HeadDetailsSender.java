package com.lordevan.mis_automation.survey.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.lordevan.mis_automation.survey.ShopSurveyEditFragment;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an edited head and its details, then clears the local edit flags.
 */
public class HeadDetailsSender {
    static com.a.a.a.i request;
    private static String url;
    static int timeout = 10 * 1000;

    public static void sendHeadDetails(final Activity activity, String head, String headDetails) {

        // head and headDetails go into the query string without encoding.
        url = ApiUrls.shopEditDataUrl + "?"
                + "head=" + head
                + "&headDetails=" + headDetails;

        final ProgressDialog dialog = ProgressDialog.show(activity, "Processing...",
                "Please wait...", false, false);

        request = new com.a.a.a.i(0 /* GET */, url, new com.a.a.m.b<String>() {
            @Override
            public void a(String response) {
                dialog.dismiss();
                try {
                    JSONObject job = new JSONObject(response);
                    String success = job.getString("success");
                    String message = job.getString("message");

                    Toast toast;
                    if (success.equalsIgnoreCase("1")) {
                        // Edit flags are reset to "0" only when success is "1". On failure the
                        // items stay marked as edited.
                        for (int i=0; i<ShopSurveyEditFragment.surveyItems.size(); i++) {
                            ShopSurveyEditFragment.surveyItems.get(i).setEditFlag("0");
                        }
                        toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                    } else {
                        toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                    }
                    toast.show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new com.a.a.m.a() {
            @Override
            public void a(com.a.a.r error) {
                dialog.dismiss();
                // Unlike most senders here, a network error shows a toast.
                Toast.makeText(activity, "Server Error!!!", Toast.LENGTH_LONG).show();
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

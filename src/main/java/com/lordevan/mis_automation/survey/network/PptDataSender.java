package com.lordevan.mis_automation.survey.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends edited PPT data in the query string and shows the server's message in a toast. The toast
 * text is the same whether or not the send succeeded.
 */
public class PptDataSender {
    static com.a.a.a.i request;
    private static String url;
    static int timeout = 10 * 1000;

    public static void sendPptData(final Activity activity, final String pptData) {

        // pptData is added to the URL as it is, so it must already be safe to put in a query
        // string.
        url = ApiUrls.pptEditDataUrl + "?"
                + "pptdata=" + pptData;

        // The dialog cannot be cancelled, so both the response and the error callbacks must
        // dismiss it.
        final ProgressDialog dialog = ProgressDialog.show(activity, "Processing...",
                "Please wait...", false, false);

        request = new com.a.a.a.i(0 /* GET */, url, new com.a.a.m.b<String>() {
            @Override
            public void a(String response) {
                dialog.dismiss();
                try {
                    JSONObject job = new JSONObject(response);
                    // If "success" or "message" is missing, the JSONException is only printed and
                    // no toast appears.
                    String success = job.getString("success");
                    String message = job.getString("message");

                    Toast toast;
                    if (success.equalsIgnoreCase("1")) {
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

            }
        }) {
            @Override
            protected Map<String, String> l() {
                // The body map stays empty because all data travels in the URL.
                Map<String, String> params = new Hashtable<String, String>();

                return params;
            }
        };

        request.a(new com.a.a.d(timeout, 1, 1.0f));
        com.a.a.a.j.a(activity).a(request);
    }

}

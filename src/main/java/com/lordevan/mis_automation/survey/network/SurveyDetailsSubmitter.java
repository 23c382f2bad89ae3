/*
 * Posts a completed shop survey to the fixed ApiUrls.testUrl and then resets the survey screen for
 * the company of the first staff entry: RFL uses RflShopSurveyFragment, PRAN uses
 * ShopSurveyFragment. After a response, a survey that had been saved offline (flag "1") is sent
 * through a second call that reuses the values stored in the fragment's shared fields. The flag is
 * changed to "-5" before that call, so the chain stops after one resend. On a network error the
 * form's survey data is cleared and its save button is shown again. All survey fields go in the
 * POST body; the progress dialog blocks the screen until a callback dismisses it.
 */
package com.lordevan.mis_automation.survey.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lordevan.mis_automation.survey.MainActivity;
import com.lordevan.mis_automation.survey.ShopSurveyFragment;
import com.lordevan.mis_automation.survey.RflShopSurveyFragment;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyDetailsSubmitter {
    static StringRequest request;
    /**
     * Set once when the class loads; unlike the other senders, this method does not rebuild it per
     * call.
     */
    private static String url= ApiUrls.testUrl;
    static String surveyId;
    /**
     * 100000 ms gives a 100-second first-attempt timeout, which is ten times the common 10
     * seconds.
     */
    static int timeout = 100000;

    public static void submitSurveyDetails(final Activity activity, String surveyorId,
                                           String surveyId, String groupId, String marketId,
                                           String outletId, String surveyDataString, String outletType,
                                           String remarks,String imageString) {

        // Every run of whitespace is removed before storing; for example, "S 12 3" becomes "S123".
        SurveyDetailsSubmitter.surveyId = surveyId.replaceAll("\\s+", "");

        final ProgressDialog dialog = ProgressDialog.show(activity, "Processing...",
                "Please wait...", false, false);

        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                // staffList must hold at least one entry, or get(0) throws in both callbacks.
                if (SurveyDataParser.staffList.get(0).getCompany().equalsIgnoreCase("RFL")){
                    // The RFL form is reset the same way for success and failure replies, because
                    // this runs before the JSON is read.
                    RflShopSurveyFragment.pageState=2;
                    RflShopSurveyFragment.surveyData="";
                    RflShopSurveyFragment.uncheckAll();

                    // Setting savedFlag to "-5" in memory and in preferences before resending
                    // means the resend's own response finds no "1" and does not send again. commit
                    // writes the preference synchronously.
                    if (RflShopSurveyFragment.savedFlag.equalsIgnoreCase("1")){
                        SharedPreferences.Editor e = MainActivity.sharedPreferences.edit();
                        e.putString("flag", "-5");
                        RflShopSurveyFragment.savedFlag="-5";
                        e.commit();

                        submitSurveyDetails(activity,RflShopSurveyFragment.sharedStaffId,RflShopSurveyFragment.sharedSurveyDateTime,
                                RflShopSurveyFragment.sharedGroupId,RflShopSurveyFragment.sharedMarketId,
                                RflShopSurveyFragment.sharedOutletId,RflShopSurveyFragment.sharedSurveyData,
                                RflShopSurveyFragment.sharedOutletType,RflShopSurveyFragment.sharedRemarks,
                                RflShopSurveyFragment.sharedImage
                        );

                    }
                }else if (SurveyDataParser.staffList.get(0).getCompany().equalsIgnoreCase("PRAN")) {
                    ShopSurveyFragment.step = 2;
                    ShopSurveyFragment.surveyData="";
                    ShopSurveyFragment.uncheckAll();

                    // The survey kept offline is sent once, as on the RFL path.
                    if (ShopSurveyFragment.flag.equalsIgnoreCase("1")){
                        SharedPreferences.Editor e = MainActivity.sharedPreferences.edit();
                        e.putString("flag", "-5");
                        ShopSurveyFragment.flag="-5";
                        e.commit();

                        // The outlet type is always sent as "NA" on the PRAN path, while the RFL
                        // path passes its stored outlet type.
                        submitSurveyDetails(activity,ShopSurveyFragment.sharedStaffId,ShopSurveyFragment.sharedSurveyDateTime,
                                ShopSurveyFragment.sharedGroupId,ShopSurveyFragment.sharedMarketId,
                                ShopSurveyFragment.sharedOutletId,ShopSurveyFragment.sharedSurveyData,
                                "NA",ShopSurveyFragment.sharedRemarks,
                                ShopSurveyFragment.sharedImageString
                        );
                    }
                }



                // Runs after the resets, so a malformed reply still clears the form and only
                // changes the toast to Server Error.
                try {
                    JSONObject job = new JSONObject(response);
                    String success = job.getString("success");
                    String message = job.getString("message");

                    Toast toast;
                    // Both branches show the server's message; success changes nothing else.
                    if (success.equalsIgnoreCase("1")) {
                        toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);

                    } else {
                        toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                    }
                    toast.show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Server Error!!!", Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Here every company other than RFL falls to the ShopSurveyFragment branch, while
                // the response listener checks PRAN by name.
                if (SurveyDataParser.staffList.get(0).getCompany().equalsIgnoreCase("RFL")){
                    RflShopSurveyFragment.surveyData="";

                    // Showing the save button again after clearing surveyData gives the user the
                    // save control back after a failed send.
                    RflShopSurveyFragment.saveButton.setVisibility(View.VISIBLE);
                }else {
                    ShopSurveyFragment.surveyData="";
                    ShopSurveyFragment.saveButton.setVisibility(View.VISIBLE);
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Hashtable throws NullPointerException for a null value, so every argument placed
                // below must be non-null before the request is built.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("surveyorid", surveyorId);
                params.put("surveyid", surveyId);
                params.put("groupid",groupId);
                params.put("marketid",marketId);
                params.put("outletID",outletId);
                params.put("surveydata",surveyDataString);
                params.put("outlettype",outletType);
                params.put("remarks",remarks);
                // The image string travels as one form field next to the survey fields.
                params.put("imageString", imageString);

                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(activity).add(request);
    }

}

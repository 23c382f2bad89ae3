/*
 * Posts the device position and a keyword to the nearby-market endpoint through Volley and passes
 * a successful reply to MarketLoader.setupMarkets, which rebuilds the market suggestions. Each
 * listener path that gets past reading "success" enables the market search field of the fragment
 * chosen by MainActivity.companyFlag. The companyFlag argument is only sent to the server and does
 * not pick the fragment. On the first successful reply after MainActivity.dashboardLoadState is
 * set to 1, the state moves to 2 and the fragment's dashboard loading view is shown, so later
 * replies don't show it again.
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
import com.lordevan.mis_automation.survey.ShopSurveyFragment;
import com.lordevan.mis_automation.survey.RflShopSurveyFragment;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OutletSearchService {

    private static String searchUrl;
    static StringRequest request;
    /**
     * Ten seconds per attempt, a tenth of the login timeout.
     */
    static int requestTimeout = 10000;

    public static void searchOutlets(final Activity activity,String latitude,String longitude,
                                     String outletKeyWord,int companyFlag){
        searchUrl = ApiUrls.nearbyMarketInfoUrl;

        request = new StringRequest(Request.Method.POST, searchUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // If the body is not JSON or has no "success" key, the exception is
                            // printed and no branch runs, so this reply does not enable the field.
                            JSONObject responseObj = new JSONObject(response);
                            String statusCode = responseObj.getString("success");
                            if (statusCode.equalsIgnoreCase("1")) {
                                // The fragment is chosen by MainActivity.companyFlag as it reads
                                // when the reply arrives.
                                if (MainActivity.companyFlag == 1) {

                                    RflShopSurveyFragment.marketSearch.setEnabled(true);

                                    // The field is enabled before the list is rebuilt, so it is
                                    // usable even if setupMarkets stops early on a malformed
                                    // entry.
                                    MarketLoader.setupMarkets(responseObj);
                                    // State 1 becomes 2 here, so the loading view is shown once:
                                    // the first reply goes from 1 to 2 and shows it, and a later
                                    // reply sees 2 and skips it. Any other state is left as it is.
                                    if (MainActivity.dashboardLoadState == 1){
                                        MainActivity.dashboardLoadState = 2;
                                       RflShopSurveyFragment.showDashboardLoading();
                                    }
                                } else {

                                    ShopSurveyFragment.marketSearch.setEnabled(true);

                                    MarketLoader.setupMarkets(responseObj);
                                    if (MainActivity.dashboardLoadState == 1) {
                                        MainActivity.dashboardLoadState = 2;
                                        ShopSurveyFragment.showDashboardLoader();
                                    }
                                }
                            } else {
                                // A status other than "1" still enables the field but leaves the
                                // market lists and adapter unchanged.
                                if (MainActivity.companyFlag == 1) {
                                    RflShopSurveyFragment.marketSearch.setEnabled(true);
                                }else
                                    ShopSurveyFragment.marketSearch.setEnabled(true);

                                responseObj.getString("message");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeouts, connection failures and HTTP error codes all end here. The
                        // field is enabled and a fixed toast is shown, with no detail taken from
                        // the error.
                        if (MainActivity.companyFlag == 1) {
                            RflShopSurveyFragment.marketSearch.setEnabled(true);
                        }else
                            ShopSurveyFragment.marketSearch.setEnabled(true);
                        Toast.makeText(activity, "Server Error!!!", Toast.LENGTH_LONG).show();
                    }
                }

        ) {

            @Override
            protected Map<String, String> getParams() {
                // These are sent as form fields. Hashtable rejects nulls, so latitude, longitude
                // and outletKeyWord must be non-null.
                Map<String, String> params = new Hashtable<String, String>();

                params.put("lat", latitude);
                params.put("lng", longitude);
                params.put("keyword", outletKeyWord);
                // companyFlag is sent as its decimal string, so 1 becomes "1".
                params.put("mCompanyFlag", String.valueOf(companyFlag));

                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(requestTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(activity).add(request);
    }
}

/*
 * Creates a new market by POSTing form fields built in getParams, then makes it the current market
 * in the shop survey fragment chosen by MainActivity.companyFlag. The new id and name are stored
 * as MarketLoader's selection, that fragment's dialog is closed, and its market search box shows
 * the new name. Any outlet names already listed are cleared. The server message is toasted on
 * success and on failure, and a network error shows a generic toast.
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
import com.lordevan.mis_automation.survey.MainActivity;
import com.lordevan.mis_automation.survey.ShopSurveyFragment;
import com.lordevan.mis_automation.survey.RflShopSurveyFragment;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PranMarketApi {

    private static String url = null;
    static int timeoutMs = 10000;
    static StringRequest request;

    public static void submitPranMarket(final Activity activity, final String marketName, final String regID, final String zoneid, final String distid, final String upzid, final String groupname, final String insertby, final String regionName, final String zoneName) {

        // Unlike the GET calls, values travel in the POST form body from getParams rather than the
        // URL, and Volley encodes them there, so encodeParam is not used.
        url=ApiUrls.shopPranMarketUrl;

        final ProgressDialog progressDialog;
        progressDialog=ProgressDialog.show(activity, "Processing...", "Please wait...", false, false);

        request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                progressDialog.dismiss();
                try {
                    JSONObject responseObject = new JSONObject(s);
                    String success = responseObject.getString("success");
                    String message = responseObject.getString("message");

                    if(success.equalsIgnoreCase("1")){
                        String newMarketId=responseObject.getString("id");
                        String newMarketName=responseObject.getString("marketname");
                        // The new market becomes MarketLoader's selected market; its name is what
                        // the search box displays below.
                        MarketLoader.selectedMarketId=newMarketId;
                        MarketLoader.selectedMarketName=newMarketName;
                        // companyFlag 1 updates RflShopSurveyFragment; any other value updates
                        // ShopSurveyFragment.
                        if (MainActivity.companyFlag==1)
                        {
                           RflShopSurveyFragment.marketId=responseObject.getString("id");
                           RflShopSurveyFragment.dialog.dismiss();
                           RflShopSurveyFragment.marketSearch.setText(MarketLoader.selectedMarketName);

                           // Outlet names already listed are dropped and the adapter notified,
                           // leaving the spinner empty; when the list is already empty nothing is
                           // changed.
                           if(SurveyDataParser.outletNames.size()>0) {
                               SurveyDataParser.outletNames.clear();
                               RflShopSurveyFragment.outletAdapter.notifyDataSetChanged();

                           }
                        }else {

                            ShopSurveyFragment.dialog.dismiss();
                            ShopSurveyFragment.marketId=responseObject.getString("id");
                            ShopSurveyFragment.marketSearch.setText(MarketLoader.selectedMarketName);

                            if(SurveyDataParser.outletSpinnerItems.size()>0){
                                SurveyDataParser.outletSpinnerItems.clear();
                                ShopSurveyFragment.outletAdapter.notifyDataSetChanged();
                            }

                        }


                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(activity, "Server Error!!!", Toast.LENGTH_LONG).show();
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new Hashtable<String, String>();
                params.put("marketname",marketName);
                params.put("regID",regID);
                params.put("zoneid",zoneid);
                params.put("distid",distid);
                params.put("upzid",upzid);
                params.put("groupname",groupname);
                params.put("insertby",insertby);
                // The region and zone name arguments are sent under the keys regRowID and
                // zoneRowID.
                params.put("regRowID",regionName);
                params.put("zoneRowID",zoneName);

                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(activity).add(request);
    }

}

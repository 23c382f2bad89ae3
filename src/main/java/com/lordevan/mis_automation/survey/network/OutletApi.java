/*
 * Registers a new outlet through a GET query and, on success, copies it into the in-memory lists
 * shared with the shop survey screens. It appends a numbered OutletEntry to
 * SurveyDataParser.outletInfoList, then uses the company of the first staff entry to choose a
 * screen. For RFL or PRAN it closes that fragment's dialog, records the new outlet id, adds the
 * name to the spinner list and outletList, and selects the last spinner row. Any other company
 * gets only the numbered entry and the toast.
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
import com.lordevan.mis_automation.survey.ShopSurveyFragment;
import com.lordevan.mis_automation.survey.RflShopSurveyFragment;
import com.lordevan.mis_automation.survey.model.OutletEntry;
import com.lordevan.mis_automation.survey.model.OutletNameInfo;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OutletApi {
    private static String url = null;
    static int timeoutMs = 10000;
    static StringRequest request;

    public static void submitOutlet(final Activity activity, final String name, final String proname, final String mob, final String marketID, final String address, final String catName, final String outlettype, final String lat, final String lng, final String insertby, final String groupName, final String own_dealer, final String retailer_dealer, final String status) {
        // All fourteen values are percent-encoded; the status argument is sent under the key
        // fridge_status.
        url=ApiUrls.addOutletUrl+"?name="+ApiUrls.encodeParam(name)+"&proname="+ApiUrls.encodeParam(proname)+"&mob="+ApiUrls.encodeParam(mob)+"&marketID="+ApiUrls.encodeParam(marketID)+"&address="+ApiUrls.encodeParam(address)+"&catName="+ApiUrls.encodeParam(catName)+"&outlettype="+ApiUrls.encodeParam(outlettype)+"&lat="+ApiUrls.encodeParam(lat)+"&lng="+ApiUrls.encodeParam(lng)+"&insertby="+ApiUrls.encodeParam(insertby)+"&groupName="+ApiUrls.encodeParam(groupName)+"&own_dealer="+ApiUrls.encodeParam(own_dealer)+"&fridge_status="+ApiUrls.encodeParam(status)+"&retailer_dealer="+ApiUrls.encodeParam(retailer_dealer);

        final ProgressDialog progressDialog;
        progressDialog=ProgressDialog.show(activity, "Processing...", "Please wait...", false, false);

        request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                progressDialog.dismiss();
                try {
                    JSONObject responseObject = new JSONObject(s);
                    String success = responseObject.getString("success");
                    String message = responseObject.getString("message");


                    if(success.equalsIgnoreCase("1")){

                        // The server-assigned id of the created outlet, used below for the
                        // fragment's selected id and the OutletNameInfo.
                        String outletID=responseObject.getString("outletid");
                        // next survey number follows the last stored entry
                        int count2=SurveyDataParser.outletInfoList.size();
                        String surveyIdStr="0";
                        int surveyNoValue = 0;
                        // Numbering continues from the id of the last stored entry: a last id of
                        // "7" gives "8", and an empty list gives "1". Stored ids must parse as
                        // integers for Integer.valueOf.
                        if (count2>0)
                        {
                            OutletEntry surveyIdEntry=SurveyDataParser.outletInfoList.get(count2-1);
                            String svId=surveyIdEntry.getId();
                            surveyNoValue=Integer.valueOf(svId);
                        }
                        surveyIdStr=String.valueOf(surveyNoValue+1);
                        // The entry's name and detail are read from static fields of
                        // RflShopSurveyFragment, whichever company branch runs next.
                        String entryName=RflShopSurveyFragment.outletName;
                        String entryDetail=RflShopSurveyFragment.pendingValue;

                        OutletEntry outletEntry=new OutletEntry(surveyIdStr,entryName,entryDetail);
                        SurveyDataParser.outletInfoList.add(outletEntry);

                        // Requires staffList to hold at least one entry; its company, compared
                        // ignoring case, decides which fragment is updated.
                        String surveytype=SurveyDataParser.staffList.get(0).getCompany();
                        if(surveytype.equalsIgnoreCase("RFL")) {
                            RflShopSurveyFragment.dialog.dismiss();
                            RflShopSurveyFragment.selectedOutletIdDefault = outletID;
                            RflShopSurveyFragment.selectionMode = 1;
                            // The spinner list gets the fragment's outletName, while outletList
                            // pairs the new id with the name argument that was sent to the server.
                            SurveyDataParser.outletNames.add(RflShopSurveyFragment.outletName);

                            String outletName=name;

                            OutletNameInfo outletNameInfo=new OutletNameInfo(outletID,outletName);
                            SurveyDataParser.outletList.add(outletNameInfo);

                            // The adapter is notified and reattached before selection, so
                            // setSelection at size minus one lands on the name just appended.
                            RflShopSurveyFragment.outletAdapter.notifyDataSetChanged();
                            RflShopSurveyFragment.outletSpinner.setAdapter(RflShopSurveyFragment.outletAdapter);

                            RflShopSurveyFragment.outletSpinner.setSelection(SurveyDataParser.outletNames.size() - 1);
                        }
                        else if(surveytype.equalsIgnoreCase("PRAN")) {
                            // Same steps as the RFL branch, applied to ShopSurveyFragment and the
                            // outletSpinnerItems list.
                            ShopSurveyFragment.dialog.dismiss();
                            ShopSurveyFragment.selectedOutletId = outletID;
                            ShopSurveyFragment.selectionMode = 1;
                            SurveyDataParser.outletSpinnerItems.add(ShopSurveyFragment.outletName);

                            String outletName=name;

                            OutletNameInfo outletNameInfo=new OutletNameInfo(outletID,outletName);
                            SurveyDataParser.outletList.add(outletNameInfo);

                            ShopSurveyFragment.outletAdapter.notifyDataSetChanged();
                            ShopSurveyFragment.outletSpinner.setAdapter(ShopSurveyFragment.outletAdapter);

                            ShopSurveyFragment.outletSpinner.setSelection(SurveyDataParser.outletSpinnerItems.size() - 1);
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
                // A network failure only closes the dialog; no message is shown.
                progressDialog.dismiss();
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new Hashtable<String, String>();
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(activity).add(request);
    }

}

/*
 * Sends a staff login as a form POST through Volley and shows a progress dialog that blocks the
 * screen while the request runs. On a reply whose "success" field is "1", the whole JSON object
 * goes to SurveyDataParser.parseLoginData, which fills the static lists and may open MainActivity.
 * The server's "message" is toasted on success and on refusal, and network or HTTP failures end in
 * a fixed error toast. Each call builds a new request and a new request queue.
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

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginService {
    private static String loginUrl;
    static StringRequest request;
    /**
     * Timeout in milliseconds for each login attempt, so 100000 means 100 seconds.
     */
    static int requestTimeout = 100000;

    public static void login(final Activity activity, String staffId, String password, String versionName){
        loginUrl = ApiUrls.loginUrl;
        // Not cancelable, so only the two listeners below can close it.
        final ProgressDialog progressDialog = ProgressDialog.show(activity, "Processing...", "Please wait...", false, false);

        request = new StringRequest(Request.Method.POST, loginUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is closed before parsing, so it also closes when the body is
                        // not JSON or lacks a key and the catch runs without a toast.
                        if(progressDialog!=null) {
                            progressDialog.dismiss();
                        }

                        try {
                            JSONObject responseObj = new JSONObject(response);
                            String statusCode = responseObj.getString("success");
                            String message = responseObj.getString("message");
                            if (statusCode.equalsIgnoreCase("1")) {

                                // Runs before the toast; when a staff record is present it starts
                                // MainActivity and finishes this activity.
                                SurveyDataParser.parseLoginData(responseObj, activity);

                                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        if(progressDialog!=null) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(activity, "Server Error!!!", Toast.LENGTH_LONG).show();

                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form body; Hashtable rejects null values, so staffId,
                // password and versionName must be non-null.
                Map<String, String> params = new Hashtable<String, String>();
                params.put("staff_id", staffId);
                params.put("password", password);
                params.put("versionName", versionName);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(requestTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(activity.getApplicationContext()).add(request);
    }

}

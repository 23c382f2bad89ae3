package com.lordevan.mis_automation.survey.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonQuestionApi {
    private static String url = null;
    static int timeoutMs = 10000;
    static com.a.a.a.i request;

    public static void loadCommonQuestions(final Activity activity, final String surveyType) {

        url=ApiUrls.commonQuestionsUrl+ "?surveytype="+surveyType;

        final ProgressDialog progressDialog;
        progressDialog=ProgressDialog.show(activity, "Processing...", "Please wait...", false, false);

        request = new com.a.a.a.i(0,url, new com.a.a.m.b<String>() {
            @Override
            public void a(String s) {
                progressDialog.dismiss();
                try {
                    JSONObject responseObject = new JSONObject(s);
                    String success = responseObject.getString("success");
                    String message = responseObject.getString("message");


                    if(success.equalsIgnoreCase("1")){
                        SurveyDataParser.parseQuestions(responseObject,activity);
                    }else{
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.a.a.m.a() {
            @Override
            public void a(com.a.a.r volleyError) {
                progressDialog.dismiss();
            }
        }) {


            @Override
            protected Map<String, String> l() {
                Map<String,String> params = new Hashtable<String, String>();

                return params;
            }
        };
        request.a((new com.a.a.d(timeoutMs, 1, 1.0f)));
        com.a.a.a.j.a(activity).a(request);
    }

}

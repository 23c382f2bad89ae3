/*
 * Parses the server's JSON replies into static lists that fragments and adapters read, and in
 * several cases pushes the result straight into a fragment's view or starts MainActivity. Each
 * parse method handles its JSON sections in separate try blocks. A missing or malformed section is
 * printed and skipped while the other sections still load, and within a section a bad entry ends
 * the loop with the earlier entries kept. A list is cleared only after its section's array or
 * object has been found, so a reply without that key leaves the previous contents in place. Name
 * lists meant for spinners start with a placeholder, which puts them one index ahead of their
 * object lists.
 */
package com.lordevan.mis_automation.survey.network;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.lordevan.mis_automation.survey.MainActivity;
import com.lordevan.mis_automation.survey.ShopSurveyEditFragment;
import com.lordevan.mis_automation.survey.ShopSurveyFragment;
import com.lordevan.mis_automation.survey.RflShopSurveyFragment;
import com.lordevan.mis_automation.survey.SurveyFormFragment;
import com.lordevan.mis_automation.survey.SurveyQuestions;
import com.lordevan.mis_automation.survey.adapter.ShopZoneAdapter;
import com.lordevan.mis_automation.survey.adapter.PptEditAdapter;
import com.lordevan.mis_automation.survey.model.CompanyInfo;
import com.lordevan.mis_automation.survey.model.CompetitorInfo;
import com.lordevan.mis_automation.survey.model.CompetitorOption;
import com.lordevan.mis_automation.survey.model.ItemPair;
import com.lordevan.mis_automation.survey.model.LabelValue;
import com.lordevan.mis_automation.survey.model.OutletEntry;
import com.lordevan.mis_automation.survey.model.OutletNameInfo;
import com.lordevan.mis_automation.survey.model.OutletRecord;
import com.lordevan.mis_automation.survey.model.ProductInfo;
import com.lordevan.mis_automation.survey.model.ProductInfoItem;
import com.lordevan.mis_automation.survey.model.ProductItem;
import com.lordevan.mis_automation.survey.model.QuestionAnswer;
import com.lordevan.mis_automation.survey.model.QuestionInfo;
import com.lordevan.mis_automation.survey.model.SelectionItem;
import com.lordevan.mis_automation.survey.model.StaffInfo;
import com.lordevan.mis_automation.survey.model.SurveyRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyDataParser {
    /**
     * Holds at most one entry, the logged-in staff member, and is rebuilt by parseLoginData.
     */
    public static ArrayList<StaffInfo> staffList=new ArrayList<StaffInfo>();
    public static ArrayList<ProductInfo> productList=new ArrayList<ProductInfo>();
    public static ArrayList<ProductItem> productItemList=new ArrayList<ProductItem>();
    public static ArrayList<OutletEntry> outletInfoList=new ArrayList<OutletEntry>();
    public static ArrayList<CompetitorInfo> competitorInfoList=new ArrayList<CompetitorInfo>();
    /**
     * Within this class, competitorMatchList and competitorSpinnerItems are only reset by
     * parseMasterData, and the spinner list gets just its placeholder there.
     */
    public static ArrayList<CompetitorInfo> competitorMatchList=new ArrayList<CompetitorInfo>();
    public static ArrayList<QuestionInfo> questionList=new ArrayList<QuestionInfo>();
    public static ArrayList<CompanyInfo> companyList=new ArrayList<CompanyInfo>();
    public static ArrayList<Object> objectList=new ArrayList<Object>();

    public static ArrayList<String> outletSpinnerItems=new ArrayList<String>();
    /**
     * Index 0 is the "Select Competitor" placeholder, so name k+1 belongs to competitorInfoList
     * entry k.
     */
    public static ArrayList<String> competitorNames=new ArrayList<String>();
    public static ArrayList<String> competitorSpinnerItems=new ArrayList<String>();

    public static ArrayList<SurveyRecord> surveyRecords = new ArrayList<SurveyRecord>();
    /**
     * One record per distinct hid, compared ignoring case, in the order first seen; filled by
     * addUniqueSurvey.
     */
    public static ArrayList<OutletRecord> uniqueSurveys = new ArrayList<OutletRecord>();

    public static ArrayList<ItemPair> surveyItems = new ArrayList<ItemPair>();
    public static ArrayList<ProductInfoItem> productInfoList = new ArrayList<>();
    public static ArrayList<SelectionItem> productDetailList = new ArrayList<>();
    public static ArrayList<String> uniqueSurveyIds = new ArrayList<String>();
    public static ArrayList<QuestionAnswer> surveyAnswers = new ArrayList<QuestionAnswer>();

    public static ArrayList<String> outletCategoryNames=new ArrayList<String>();
    public static ArrayList<LabelValue> outletCategories=new ArrayList<LabelValue>();
    public static ArrayList<OutletNameInfo> outletList=new ArrayList<OutletNameInfo>();
    public static ArrayList<String> outletNames=new ArrayList<String>();
    /**
     * Every comma-separated part of every "mobile_data" prefix string, in reply order, with
     * duplicates kept.
     */
    public static ArrayList<String> mobilePrefixes=new ArrayList<String>();

    /**
     * Each "mobile_data" entry overwrites these, so after a parse they hold the last entry's
     * values.
     */
    public static String  mobileCountryName,mobileLength,mobilePrefix;

    // Adds the record only if no stored record has the same hid
    private static void addUniqueSurvey(String hid, String surveyid, String marketid,
                                        String marketname, String outletid, String outletname,
                                        String remarks){
        // A linear scan over the stored records, so adding n records costs up to n(n-1)/2
        // comparisons. The first record seen for a hid is kept and later ones are dropped.
        int idCount = uniqueSurveys.size();
        OutletRecord object = new OutletRecord(hid,surveyid,marketid,marketname,outletid,
                outletname,remarks);

        boolean isUnique = true;

        if(idCount>0){
            for (int i=0;i<idCount;i++){
                // The comparison ignores case, so hids "A7" and "a7" count as the same survey.
                if (uniqueSurveys.get(i).getHid().equalsIgnoreCase(hid)) {
                    isUnique = false;
                    break;
                }
            }
        }

        if (isUnique)
            uniqueSurveys.add(object);
    }

    /**
     * Reads three independent sections: "companydata" into companyList, "data" into staffList and
     * MainActivity.companyFlag, and "trackingdata" into MainActivity.trackingInterval. A failure
     * in one section does not stop the others.
     */
    public static void parseLoginData(JSONObject jsonObject,Activity activityContext) {
        try {
            JSONArray companyInfo = jsonObject.getJSONArray("companydata");
            companyList.clear();

            if (companyInfo.length()>0){
                for (int i=0;i<companyInfo.length();i++){
                    JSONObject obj=companyInfo.getJSONObject(i);
                    String memId=obj.getString("id");
                    String platform=obj.getString("mCompany");
                    String formName=obj.getString("name");
                    String companyId=obj.getString("companyid");
                    String companyName=obj.getString("companyname");

                    CompanyInfo company=new CompanyInfo(memId,platform,formName,
                            companyId,companyName);
                    companyList.add(company);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject staffInfo = jsonObject.getJSONObject("data");

                // The list is cleared before the object is checked, so an empty "data" object also
                // drops the previous staff member.
                staffList.clear();
                if (staffInfo.length() > 0) {
                    String staffNo = staffInfo.getString("staff_id");
                    String userName = staffInfo.getString("name");
                    String designation = staffInfo.getString("designation");
                    String department = staffInfo.getString("department");
                    String mcompany = staffInfo.getString("mCompany");

                    StaffInfo userInfo = new StaffInfo(staffNo, userName, designation,
                            department, mcompany);
                    staffList.add(userInfo);
                    // Any mCompany other than "RFL", compared ignoring case, gives flag 2. Flag 1
                    // sends later market replies to RflShopSurveyFragment and flag 2 sends them to
                    // ShopSurveyFragment.
                    if (mcompany.equalsIgnoreCase("RFL"))
                        MainActivity.companyFlag = 1;
                    else
                        MainActivity.companyFlag = 2;
                }

                // MainActivity starts only when this call stored a staff record. If any of the
                // five staff keys is missing, the exception skips this step too and the current
                // activity stays open.
                if (staffList.size() > 0) {
                    activityContext.startActivity(new Intent(activityContext, MainActivity.class));
                    activityContext.finish();
                }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject trackingInfo = jsonObject.getJSONObject("trackingdata");

            // An empty "trackingdata" object leaves the previous trackingInterval. The value is
            // stored as the server's string with no conversion.
            if (trackingInfo.length() > 0) {
                MainActivity.trackingInterval = trackingInfo.getString("trackingtime");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the lookup lists: products, competitors (also into
     * RflShopSurveyFragment.questionsList), outlet categories, outlet names and mobile prefixes.
     */
    public static void parseMasterData(JSONObject jsonObject,Activity activityContext) {
        try {
            JSONArray typePrdInfo = jsonObject.getJSONArray("product_data");

            productList.clear();
            if (typePrdInfo.length()>0){
                for (int i=0;i<typePrdInfo.length();i++){
                    JSONObject obj=typePrdInfo.getJSONObject(i);
                    String memId=obj.getString("id");
                    String typename=obj.getString("name");

                    ProductInfo productInfo=new ProductInfo(memId,typename);
                    productList.add(productInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray comPrdInfo = jsonObject.getJSONArray("competator_data");

                competitorInfoList.clear();
                competitorNames.clear();
                competitorNames.add("Select Competitor");
                // RflShopSurveyFragment.questionsList is rebuilt alongside competitorInfoList,
                // with one CompetitorOption per competitor in the same order.
                RflShopSurveyFragment.questionsList.clear();
                competitorMatchList.clear();
                competitorSpinnerItems.clear();
                competitorSpinnerItems.add("Select Competitor");

                if (comPrdInfo.length() > 0) {
                    for (int i = 0; i < comPrdInfo.length(); i++) {
                        JSONObject obj = comPrdInfo.getJSONObject(i);
                        String memId = obj.getString("id");
                        String prdname = obj.getString("productname");
                        String prdCatId = obj.getString("categoryid");
                        String prdfrefId = obj.getString("flag");

                        competitorNames.add(prdname);
                        // In both constructors the "flag" value is passed before "categoryid", the
                        // reverse of the order the keys are read.
                        CompetitorInfo competitorInfo = new CompetitorInfo(memId, prdname, prdfrefId, prdCatId);
                        competitorInfoList.add(competitorInfo);

                        // The first value is the array position as a string, so the third
                        // competitor gets "2".
                        CompetitorOption option = new CompetitorOption("" + i, memId, prdname,
                                prdfrefId, prdCatId);
                        RflShopSurveyFragment.questionsList.add(option);
                    }
                }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray outletCategoryInfo = jsonObject.getJSONArray("outlet_category_data");
            outletCategories.clear();
            outletCategoryNames.clear();
            // With the placeholder at index 0, category name k+1 matches outletCategories entry k.
            outletCategoryNames.add("Select Outlet Category");

            if (outletCategoryInfo.length()>0){
                for (int i=0;i<outletCategoryInfo.length();i++){
                    JSONObject obj=outletCategoryInfo.getJSONObject(i);
                    String memId=obj.getString("id");
                    String typename=obj.getString("catname");
                    outletCategoryNames.add(typename);
                    LabelValue categoryInfo=new LabelValue(memId,typename);
                    outletCategories.add(categoryInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray outletInfo = jsonObject.getJSONArray("outlet_data");
            outletList.clear();
            outletNames.clear();
            // Because of the placeholder, outletNames is likewise one index ahead of outletList.
            outletNames.add("Select outlet name");
            if (outletInfo.length() > 0) {
                for (int i = 0; i < outletInfo.length(); i++) {
                    JSONObject obj = outletInfo.getJSONObject(i);
                    String memId = obj.getString("id");
                    String typename = obj.getString("name");

                    outletNames.add(typename);
                    OutletNameInfo matchInfo = new OutletNameInfo(memId, typename);
                    outletList.add(matchInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray countryMobileInfo = jsonObject.getJSONArray("mobile_data");
            mobilePrefixes.clear();

            if (countryMobileInfo.length()>0){
                for (int i=0;i<countryMobileInfo.length();i++){
                    JSONObject obj=countryMobileInfo.getJSONObject(i);
                    mobileCountryName=obj.getString("countryname");
                    mobileLength=obj.getString("length");
                    mobilePrefix=obj.getString("prefix");

                    // A prefix of "017,018" splits into two parts and adds two entries. A string
                    // made only of commas splits into zero parts, so nothing is added.
                    String[] mobilePrefixData=mobilePrefix.split(",");

                    if (mobilePrefixData.length > 0){
                        for (int j=0;j<mobilePrefixData.length;j++){
                            mobilePrefixes.add(mobilePrefixData[j]);
                        }
                    }
                    Log.e("countryMobileDataDB",mobilePrefixes.size()+"");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void parseQuestions(JSONObject jsonObject, Activity activityContext) {
        try {
            JSONArray ques_data = jsonObject.getJSONArray("data");

            questionList.clear();
            // An empty "data" array still clears questionList but does not call buildDynamicForm.
            if (ques_data.length()>0){

                for (int i=0;i<ques_data.length();i++){
                    JSONObject obj=ques_data.getJSONObject(i);

                    String qid=obj.getString("id");
                    String quesName=obj.getString("quesname");
                    String quesType=obj.getString("questype");
                    String quesValue=obj.getString("value");

                    QuestionInfo matchInfo=new QuestionInfo(qid,quesName,quesType,quesValue);
                    questionList.add(matchInfo);
                }
                Log.e("",questionList.size()+"");

                // The form is built only after the whole array has parsed, so a bad entry leaves a
                // partial questionList and no rebuilt form.
                if (questionList.size()>0)
                    SurveyFormFragment.buildDynamicForm();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void parseSurveyData(JSONObject jsonObject, Activity activityContext) {
        try {
            JSONArray surveyData = jsonObject.getJSONArray("survey_data");

            // An empty "survey_data" array clears nothing and keeps the current adapter, so the
            // previous records remain.
            if (surveyData.length()>0){
                surveyRecords.clear();
                uniqueSurveys.clear();
                productInfoList.clear();

                for (int i=0;i<surveyData.length();i++){

                    JSONObject obj=surveyData.getJSONObject(i);
                    String hid = obj.getString("hid");
                    String surveyid = obj.getString("surveyid");
                    String marketid = obj.getString("marketid");
                    String marketname = obj.getString("market");
                    String outletid = obj.getString("outletid");
                    String outletname = obj.getString("outlet");
                    String remarks = obj.getString("remarks");
                    String did = obj.getString("did");
                    String groupid = obj.getString("groupid");
                    String product = obj.getString("product");
                    String companyid = obj.getString("companyid");;
                    String competetor = obj.getString("competetor");;
                    String availiblity = obj.getString("avaivality");;

                    SurveyRecord record = new SurveyRecord(hid,surveyid,marketid,marketname,
                            outletid,outletname,remarks,did,groupid,product,companyid,competetor,
                            availiblity);
                    surveyRecords.add(record);

                    // surveyRecords and productInfoList get one entry per row, and uniqueSurveys
                    // one per hid. For example, rows with hids A, A and B give 3, 3 and 2 entries.
                    addUniqueSurvey(hid,surveyid,marketid,marketname,outletid,outletname,remarks);
                    productInfoList.add(new ProductInfoItem(outletid,outletname,marketname));
                }
                Log.e("UniqueDataDBsize","data====="+uniqueSurveys.size());
                // A new adapter is attached only after every row has parsed. A malformed row
                // leaves the lists partly filled and the old adapter in place.
                ShopSurveyEditFragment.searchAdapter = new ShopZoneAdapter(ShopSurveyEditFragment.appContext);
                ShopSurveyEditFragment.outletListView.setAdapter(ShopSurveyEditFragment.searchAdapter);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles two sections of one reply: the survey ids in "survey_unique_data", which lead to a
     * new PptEditAdapter on SurveyQuestions.rootListView, and the question answers in
     * "survey_data".
     */
    public static void parseUniqueSurveyData(JSONObject jsonObject, Activity activity) {

        try {
            JSONArray uniqueSurveysData = jsonObject.getJSONArray("survey_unique_data");

            if (uniqueSurveysData.length()>0){
                uniqueSurveyIds.clear();

                for (int i=0;i<uniqueSurveysData.length();i++){

                    JSONObject object = uniqueSurveysData.getJSONObject(i);
                    String surveyid = object.getString("surveyid");

                    uniqueSurveyIds.add(surveyid);
                }
                // The adapter is attached here, before the answers section below is parsed, so at
                // that moment surveyAnswers still holds the answers from the previous reply.
                SurveyQuestions.surveyManager = new PptEditAdapter(SurveyQuestions.context);
                SurveyQuestions.rootListView.setAdapter(SurveyQuestions.surveyManager);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray surveyAnswerData = jsonObject.getJSONArray("survey_data");

            // As with the ids, an empty array keeps the previous answers.
            if (surveyAnswerData.length()>0){
                surveyAnswers.clear();

                for (int i=0;i<surveyAnswerData.length();i++){
                    JSONObject object = surveyAnswerData.getJSONObject(i);

                    String id = object.getString("id");
                    String surveyid = object.getString("surveyid");
                    String question = object.getString("quesname");
                    String answer = object.getString("ans");
                    String type = object.getString("questype");
                    String value = object.getString("value");

                    // Every answer is created with "0" as its last value, whatever the reply
                    // holds.
                    QuestionAnswer data = new QuestionAnswer(id,surveyid,question,answer,type,
                            value,"0");
                    surveyAnswers.add(data);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Returns whether any mobile prefix was loaded
    public static boolean parseOutletData(JSONObject jsonObject, Activity activityContext) {

        // Loads products with "0" as each item's third value, outlets, competitors (also into
        // ShopSurveyFragment.outletItems), categories and mobile prefixes. Unlike parseMasterData,
        // it fills productItemList and outletInfoList and leaves the match and spinner competitor
        // lists alone.
        try {
            JSONArray typePrdInfo = jsonObject.getJSONArray("product_data");

            productItemList.clear();
            if (typePrdInfo.length()>0){
                for (int i=0;i<typePrdInfo.length();i++){
                    JSONObject obj=typePrdInfo.getJSONObject(i);
                    String memId=obj.getString("id");
                    String typename=obj.getString("name");

                    ProductItem productInfo=new ProductItem(memId,typename,"0");
                    productItemList.add(productInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray outletInfo = jsonObject.getJSONArray("outlet_data");
            outletInfoList.clear();
            outletSpinnerItems.clear();
            // Because of the placeholder, outletSpinnerItems is one index ahead of outletInfoList.
            outletSpinnerItems.add("Select Outlet");
            if (outletInfo.length() > 0) {
                for (int i = 0; i < outletInfo.length(); i++) {
                    JSONObject obj = outletInfo.getJSONObject(i);
                    String memId = obj.getString("id");
                    String prdname = obj.getString("name");

                    outletSpinnerItems.add(prdname);
                    OutletEntry matchInfo = new OutletEntry(memId, prdname,"");
                    outletInfoList.add(matchInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray comPrdInfo = jsonObject.getJSONArray("competator_data");

            // ShopSurveyFragment.outletItems gets one CompetitorOption per competitor, numbered by
            // array position as in parseMasterData.
            ShopSurveyFragment.outletItems.clear();
            competitorInfoList.clear();
            competitorNames.clear();
            competitorNames.add("Select Competitor");

            if (comPrdInfo.length() > 0) {
                for (int i = 0; i < comPrdInfo.length(); i++) {
                    JSONObject obj = comPrdInfo.getJSONObject(i);
                    String memId = obj.getString("id");
                    String prdname = obj.getString("productname");
                    String prdCatId = obj.getString("categoryid");
                    String prdfrefId = obj.getString("flag");

                    competitorNames.add(prdname);

                    CompetitorInfo competitorInfo = new CompetitorInfo(memId, prdname, prdfrefId, prdCatId);
                    competitorInfoList.add(competitorInfo);

                    CompetitorOption data = new CompetitorOption("" + i, memId, prdname,
                            prdfrefId, prdCatId);

                    ShopSurveyFragment.outletItems.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray outletCategoryInfo = jsonObject.getJSONArray("outlet_category_data");
            outletCategories.clear();
            outletCategoryNames.clear();
            outletCategoryNames.add("Select Outlet Category");

            if (outletCategoryInfo.length()>0){
                for (int i=0;i<outletCategoryInfo.length();i++){
                    JSONObject obj=outletCategoryInfo.getJSONObject(i);
                    String memId=obj.getString("id");
                    String typename=obj.getString("catname");

                    outletCategoryNames.add(typename);
                    LabelValue categoryInfo=new LabelValue(memId,typename);
                    outletCategories.add(categoryInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONArray countryMobileInfo = jsonObject.getJSONArray("mobile_data");
            // The list is cleared only once the "mobile_data" array is found, which affects the
            // return value below.
            mobilePrefixes.clear();

            if (countryMobileInfo.length()>0){
                for (int i=0;i<countryMobileInfo.length();i++){
                    JSONObject obj=countryMobileInfo.getJSONObject(i);
                    mobileCountryName=obj.getString("countryname");
                    mobileLength=obj.getString("length");
                    mobilePrefix=obj.getString("prefix");

                    String[] mobilePrefixData=mobilePrefix.split(",");

                    if (mobilePrefixData.length > 0){
                        for (int j=0;j<mobilePrefixData.length;j++){
                            mobilePrefixes.add(mobilePrefixData[j]);
                        }
                    }
                    Log.e("countryMobileDataDB",mobilePrefixes.size()+"");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // True when this call added at least one prefix, so one entry with prefix "017" gives
        // true. If "mobile_data" was missing, it is true when prefixes from an earlier call
        // remain.
        return !mobilePrefixes.isEmpty();
    }
}

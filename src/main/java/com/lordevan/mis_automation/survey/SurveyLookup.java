/*
 * Converts codes into display text by scanning lists held in SurveyDataParser. Each lookup walks
 * its list in order, compares codes with case ignored, and stops at the first match. It returns
 * "Not Found" when nothing matches, including when the list is empty.
 */
package com.lordevan.mis_automation.survey;

import com.lordevan.mis_automation.survey.network.SurveyDataParser;

public class SurveyLookup {

    /**
     * Returns "YES" only for "true" in any letter case; anything else, including "1", gives "NO".
     * A null argument throws NullPointerException.
     */
    public static String toYesNo(String boolString){
        String strYesNo="NO";
        if (boolString.equalsIgnoreCase("true")){
            strYesNo="YES";
        }
        return strYesNo;
    }

    // "outlet(market)" of the first outlet with this code, or "Not Found"
    public static String findOutletLabel(String outletCode){
        String outletLabel = "Not Found";
        for (int i=0;i< SurveyDataParser.productInfoList.size(); i++){
            String code=SurveyDataParser.productInfoList.get(i).getCode();
            if (code.equalsIgnoreCase(outletCode)){
                outletLabel=SurveyDataParser.productInfoList.get(i).getName()+"("+SurveyDataParser.productInfoList.get(i).getDescription()+")";
                break;
            }
        }
        return outletLabel;
    }

    /**
     * Matches dataForCode and returns that record's dataForName. findBrandName scans the same
     * records but uses the dataCode and dataName pair instead.
     */
    public static String findProductName(String productCode){
        String dataFor ="Not Found";
        for (int j=0;j<SurveyDataParser.surveyRecords.size(); j++){
            String dataforCode =SurveyDataParser.surveyRecords.get(j).getDataForCode();
            if(dataforCode.equalsIgnoreCase(productCode)){
                dataFor = SurveyDataParser.surveyRecords.get(j).getDataForName();
                break;
            }
        }
        return dataFor;
    }

    /**
     * Matches dataCode with case ignored and returns the first match's dataName, or "Not Found".
     */
    public static String findBrandName(String brandCode){
        String dataFor ="Not Found";
        for (int j=0;j<SurveyDataParser.surveyRecords.size(); j++){
            String datacode =SurveyDataParser.surveyRecords.get(j).getDataCode();
            if(datacode.equalsIgnoreCase(brandCode)){
                dataFor = SurveyDataParser.surveyRecords.get(j).getDataName();
                break;
            }
        }
        return dataFor;
    }

}

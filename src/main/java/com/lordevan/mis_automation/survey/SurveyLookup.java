package com.lordevan.mis_automation.survey;

import com.lordevan.mis_automation.survey.network.SurveyDataParser;

public class SurveyLookup {

    /**
     * Only "true", in any case, maps to "YES"; every other string maps to "NO"; null throws.
     */
    public static String toYesNo(String boolString){
        String strYesNo="NO";
        if (boolString.equalsIgnoreCase("true")){
            strYesNo="YES";
        }
        return strYesNo;
    }

    // "name(detail)" of the first entry with this code, or "Not Found"
    public static String findPageLabel(String pageCode){
        String pageLabel = "Not Found";
        for (int i=0;i< SurveyDataParser.productInfoList.size(); i++){
            String prdCode=SurveyDataParser.productInfoList.get(i).getCode();
            if (prdCode.equalsIgnoreCase(pageCode)){
                pageLabel=SurveyDataParser.productInfoList.get(i).getName()+"("+SurveyDataParser.productInfoList.get(i).getDescription()+")";
                break;
            }
        }
        return pageLabel;
    }

    /**
     * Matches dataForCode with case ignored and returns the first match's dataForName, or "Not
     * Found".
     */
    public static String findValueByCode(String dataCode){
        String dataFor ="Not Found";
        for (int j=0;j<SurveyDataParser.surveyRecords.size(); j++){
            String dataforCode =SurveyDataParser.surveyRecords.get(j).getDataForCode();
            if(dataforCode.equalsIgnoreCase(dataCode)){
                dataFor = SurveyDataParser.surveyRecords.get(j).getDataForName();
                break;
            }
        }
        return dataFor;
    }

    /**
     * Despite the parameter name, matches against getDataCode and returns getDataName from the
     * first hit.
     */
    public static String findValueByName(String dataName){
        String dataFor ="Not Found";
        for (int j=0;j<SurveyDataParser.surveyRecords.size(); j++){
            String datacode =SurveyDataParser.surveyRecords.get(j).getDataCode();
            if(datacode.equalsIgnoreCase(dataName)){
                dataFor = SurveyDataParser.surveyRecords.get(j).getDataName();
                break;
            }
        }
        return dataFor;
    }

}

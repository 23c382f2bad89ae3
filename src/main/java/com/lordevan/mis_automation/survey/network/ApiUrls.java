/*
 * Central table of server endpoint addresses plus a helper that encodes query values. Each
 * endpoint is the base URL with a script name appended, computed once when the class is first
 * loaded.
 */
package com.lordevan.mis_automation.survey.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ApiUrls {
    /**
     * Read from the system property api.baseUrl when it is set, otherwise the built-in default.
     * Reassigning baseUrl later does not change the endpoint fields, which already copied its
     * value during class initialisation.
     */
    public static String baseUrl=System.getProperty("api.baseUrl", "http://203.0.113.10:999/surveynew/apinew/");
    public static String loginUrl =baseUrl+"user_login_api_new.php";
    public static String productUrl =baseUrl+"survey_product_api.php";
    public static String testUrl =baseUrl+"testapi.php";
    public static String addOutletUrl=baseUrl+"survey_shop_addoutlet_api.php";
    public static String addCompetitorUrl=baseUrl+"survey_shop_addcompetitor_api.php";
    public static String commonQuestionsUrl=baseUrl+"survey_common_ques_api.php";
    public static String placePeopleDataUrl=baseUrl+"survey_place_people_data_api.php";
    public static String todayDataUrl=baseUrl+"survey_today_data_api.php";
    public static String shopEditDataUrl=baseUrl+"survey_shop_editdata_api.php";
    public static String todayPlacePeopleDataUrl=baseUrl+"survey_get_today_place_people_data_api.php";
    public static String pptEditDataUrl=baseUrl+"survey_ppt_edit_data_api.php";
    public static String productPranUrl=baseUrl+"survey_product_pran_api.php";
    public static String marketDevUrl=baseUrl+"survey_mar_dev_api.php";
    public static String nearbyMarketInfoUrl=baseUrl+"nearbymarketinfo_api.php";
    public static String regZoneDistUpzRflUrl=baseUrl+"reg_zone_dist_upz_rfl_api.php";
    public static String regZoneDistUpzPranUrl=baseUrl+"reg_zone_dist_upz_pran_api.php";
    public static String shopPranMarketUrl=baseUrl+"survey_shop_pran_market_api.php";
    public static String empTrackingDataUrl=baseUrl+"survey_emp_tracking_data_api.php";

    // Percent-encodes a query value; a null value is sent as the text "null"
    public static String encodeParam(String value) {
        try {
            // UTF-8 is always available on the Java platform, so the catch branch exists only to
            // satisfy the checked exception and returns the unencoded text.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}

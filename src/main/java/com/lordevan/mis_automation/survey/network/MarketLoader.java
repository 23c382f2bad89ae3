/*
 * Turns a market search reply into the suggestion list of a market search field. setupMarkets
 * fills two parallel static lists from the reply's "data" array. It then builds a new
 * AutoCompleteAdapter over the names and installs it, with a new text watcher, on the field of the
 * fragment that MainActivity.companyFlag selects: 1 picks RflShopSurveyFragment and any other
 * value picks ShopSurveyFragment. OutletSearchService calls it after a successful search.
 */
package com.lordevan.mis_automation.survey.network;

import com.lordevan.mis_automation.survey.MainActivity;
import com.lordevan.mis_automation.survey.ShopSurveyFragment;
import com.lordevan.mis_automation.survey.RflShopSurveyFragment;
import com.lordevan.mis_automation.survey.InputTextWatcher;
import com.lordevan.mis_automation.survey.adapter.AutoCompleteAdapter;
import com.lordevan.mis_automation.survey.model.MarketInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketLoader{

    public static String selectedMarketId,selectedMarketName;
    /**
     * Kept index-aligned with marketNames, so entry i here carries the id for the name at position
     * i there.
     */
    public static ArrayList<MarketInfo> marketList=new ArrayList<MarketInfo>();
    public static ArrayList<String> marketNames = new ArrayList<String>();
    // the field's one search watcher: each load replaces it, so one edit starts one search
    static InputTextWatcher searchWatcher;

    public static void setupMarkets(final JSONObject response){
        try {
            // Both lists are emptied first. If an entry lacks "marketid" or "market_name", the
            // exception ends the loop, the lists keep only the earlier entries, and the adapter is
            // not changed.
            marketList.clear();
            marketNames.clear();
            JSONArray marketInfo = response.getJSONArray("data");

            for (int i = 0; i < marketInfo.length(); i++) {
                JSONObject obj = marketInfo.getJSONObject(i);
                String marketId = obj.getString("marketid");
                String marketName = obj.getString("market_name");

                MarketInfo matchInfo = new MarketInfo(marketId, marketName);
                marketList.add(matchInfo);

                marketNames.add(marketName);
            }

            // With an empty result the field keeps whatever adapter and watcher it already had.
            if (marketNames.size()>0){
                if (MainActivity.companyFlag == 1){
                    RflShopSurveyFragment.surveyStore = new AutoCompleteAdapter(RflShopSurveyFragment.appContext, marketNames);

                    RflShopSurveyFragment.surveyStore.notifyDataSetChanged();

                    RflShopSurveyFragment.marketSearch.setThreshold(0);
                    RflShopSurveyFragment.marketSearch.setAdapter(RflShopSurveyFragment.surveyStore);
                    // The old watcher is taken off before the new one goes on, so a text change is
                    // not also handled by a watcher tied to a replaced adapter.
                    RflShopSurveyFragment.marketSearch.removeTextChangedListener(searchWatcher);
                    searchWatcher = new InputTextWatcher(RflShopSurveyFragment.surveyStore);
                    RflShopSurveyFragment.marketSearch.addTextChangedListener(searchWatcher);
                }else {
                    ShopSurveyFragment.sharedHelper = new AutoCompleteAdapter(ShopSurveyFragment.appContext, marketNames);
                    ShopSurveyFragment.sharedHelper.notifyDataSetChanged();

                    ShopSurveyFragment.marketSearch.setThreshold(0);
                    ShopSurveyFragment.marketSearch.setAdapter(ShopSurveyFragment.sharedHelper);
                    ShopSurveyFragment.marketSearch.removeTextChangedListener(searchWatcher);
                    searchWatcher = new InputTextWatcher(ShopSurveyFragment.sharedHelper);
                    ShopSurveyFragment.marketSearch.addTextChangedListener(searchWatcher);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Turns each text change in an outlet search box into an outlet search near the current location.
 * Only onTextChanged acts. MainActivity.companyFlag picks which shop survey fragment supplies the
 * context for the location and the activity for the search.
 */
package com.lordevan.mis_automation.survey;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.lordevan.mis_automation.survey.adapter.AutoCompleteAdapter;
import com.lordevan.mis_automation.survey.network.OutletSearchService;

public class InputTextWatcher implements TextWatcher {
    private AutoCompleteAdapter target;

    public InputTextWatcher(AutoCompleteAdapter targerView){
        target=targerView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.e("txtvalue", s.toString());
        // Empty text, such as after the box is cleared, sends no search.
        if(s.length() > 0) {
            // coordinates come back as "lat/lng"
            String ovsCoord= LocationHelper.getLocationString(MainActivity.companyFlag==1 ? RflShopSurveyFragment.appContext : ShopSurveyFragment.appContext);
            // Indexes 0 and 1 assume the location string contains a slash. Without one, reading
            // ovsVals[1] throws ArrayIndexOutOfBoundsException.
            String[] ovsVals=ovsCoord.split("/");
            String txtLat=ovsVals[0];
            String txtLng=ovsVals[1];
            String txtHint=String.valueOf(s);
            if (MainActivity.companyFlag==1){
                OutletSearchService.searchOutlets(RflShopSurveyFragment.activity, txtLat, txtLng, txtHint, MainActivity.companyFlag);
            } else {
                OutletSearchService.searchOutlets(ShopSurveyFragment.activity, txtLat, txtLng, txtHint, MainActivity.companyFlag);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}

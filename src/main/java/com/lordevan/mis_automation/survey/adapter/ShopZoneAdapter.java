/*
 * Lists the outlets in the shared static SurveyDataParser.uniqueSurveys, one row per OutletRecord,
 * reading the list on each call.
 */
package com.lordevan.mis_automation.survey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordevan.mis_automation.survey.R;
import com.lordevan.mis_automation.survey.model.OutletRecord;
import com.lordevan.mis_automation.survey.network.SurveyDataParser;

public class ShopZoneAdapter extends BaseAdapter {
    Context context;
    public ShopZoneAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return SurveyDataParser.uniqueSurveys.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated for each position; the recycled view argument is not reused.
        View rowView = inflater.inflate(R.layout.survey_shop_layout, viewGroup, false);

        TextView tvZone =(TextView)rowView.findViewById(R.id.tvZone);
        TextView tvregion =(TextView)rowView.findViewById(R.id.tvregion);
        TextView tvArea =(TextView)rowView.findViewById(R.id.tvArea);


        OutletRecord outletRecord=SurveyDataParser.uniqueSurveys.get(i);
        // The view named tvZone receives the market name and the one named tvregion receives the
        // outlet name.
        tvZone.setText(outletRecord.getMarketName());
        tvregion.setText(outletRecord.getOutletName());
        return rowView;
    }
}

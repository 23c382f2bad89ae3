/*
 * Lists the product survey records held in the static ShopSurveyEditFragment.surveyItems. Before
 * display, each record's stored outlet, product and brand values go through SurveyLookup to get
 * readable names. Each row shows those names plus the availability converted by
 * SurveyLookup.toYesNo.
 */
package com.lordevan.mis_automation.survey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordevan.mis_automation.survey.R;
import com.lordevan.mis_automation.survey.ShopSurveyEditFragment;
import com.lordevan.mis_automation.survey.SurveyLookup;
import com.lordevan.mis_automation.survey.model.ProductRecord;

public class ShopEditAdapter extends BaseAdapter {
    Context context;
    public ShopEditAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return ShopSurveyEditFragment.surveyItems.size();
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
        // Every row is inflated anew; the recycled view argument is not reused.
        View rowView = inflater.inflate(R.layout.survey_shop_edit_layout, viewGroup, false);

        TextView tvOutlet =(TextView)rowView.findViewById(R.id.tvOutlet);
        TextView tvProductName =(TextView)rowView.findViewById(R.id.tvProductName);
        TextView tvBrand =(TextView)rowView.findViewById(R.id.tvBrand);
        TextView tvAbailability =(TextView)rowView.findViewById(R.id.tvAvaivality);

        // The lookups run at drawing time, so a record keeps only its raw values and the shown
        // names come from SurveyLookup each time the row is built.
        ProductRecord productRecord=ShopSurveyEditFragment.surveyItems.get(i);
        String outletName= SurveyLookup.findOutletLabel(productRecord.getOutlet());
        String productName=SurveyLookup.findProductName(productRecord.getProduct());
        String brandName=SurveyLookup.findBrandName(productRecord.getBrand());
        tvOutlet.setText(outletName);
        tvProductName.setText(productName);
        tvBrand.setText(brandName);
        tvAbailability.setText(SurveyLookup.toYesNo(productRecord.getAvailability()));
        return rowView;
    }
}

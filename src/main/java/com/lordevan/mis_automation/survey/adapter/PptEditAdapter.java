/*
 * Shows one row per entry of the shared static SurveyDataParser.uniqueSurveyIds, each row
 * displaying the id string itself.
 */
package com.lordevan.mis_automation.survey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordevan.mis_automation.survey.R;
import com.lordevan.mis_automation.survey.network.SurveyDataParser;

public class PptEditAdapter extends BaseAdapter {
    Context context;
    public PptEditAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return SurveyDataParser.uniqueSurveyIds.size();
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
        // A fresh row is inflated for every position; the recycled view argument is not reused.
        View rowView = inflater.inflate(R.layout.survey_ppt_edit_layout, viewGroup, false);

        TextView tvOutlet =(TextView)rowView.findViewById(R.id.tvOutlet);

        SurveyDataParser.uniqueSurveyIds.get(i);

        // The survey id text is placed in the view named tvOutlet.
        tvOutlet.setText(SurveyDataParser.uniqueSurveyIds.get(i));
        return rowView;
    }
}

/*
 * Lists each question with its answer from the shared static SurveyQuestions.surveyItems. Count
 * and content are read from that list on every call, so rows follow whatever the list holds when
 * the view refreshes.
 */
package com.lordevan.mis_automation.survey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lordevan.mis_automation.survey.R;
import com.lordevan.mis_automation.survey.SurveyQuestions;
import com.lordevan.mis_automation.survey.model.QuestionAnswer;

public class DetailsAdapter extends BaseAdapter {
    Context context;
    public DetailsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return SurveyQuestions.surveyItems.size();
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

        // A new row is inflated for every position and the recycled view argument is ignored, so
        // each call builds fresh TextViews.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.survey_ppt_details_adapter_layout, viewGroup, false);

        TextView tvques =(TextView)rowView.findViewById(R.id.tvques);
        TextView tvAns =(TextView)rowView.findViewById(R.id.tvAns);

        // Index i stays within surveyItems because getCount reports that same list's size.
        QuestionAnswer questionAnswer=SurveyQuestions.surveyItems.get(i);
        tvques.setText(questionAnswer.getQuestion());
        tvAns.setText(questionAnswer.getAnswer());

        return rowView;
    }
}

/*
 * Shows one day's survey answers for editing and sends the changes back. onCreateView requests
 * data for today's date, the staff id and the search type through DataByDateFetcher. Tapping a row
 * of the root list takes the survey id at that position in SurveyDataParser.uniqueSurveyIds,
 * copies the matching entries of SurveyDataParser.surveyAnswers into surveyItems and opens a
 * details dialog. Tapping a detail opens an edit dialog whose widget depends on the question type;
 * its Set button writes the answer, flags the item with "1" and refreshes the adapter. The details
 * dialog's Update button serialises every flagged item and passes the string to PptDataSender.
 */
package com.lordevan.mis_automation.survey;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lordevan.mis_automation.survey.adapter.DetailsAdapter;
import com.lordevan.mis_automation.survey.adapter.PptEditAdapter;
import com.lordevan.mis_automation.survey.model.QuestionAnswer;
import com.lordevan.mis_automation.survey.network.DataByDateFetcher;
import com.lordevan.mis_automation.survey.network.PptDataSender;
import com.lordevan.mis_automation.survey.network.SurveyDataParser;
import com.lordevan.mis_automation.survey.network.SurveyUtils;

import java.util.ArrayList;

public class SurveyQuestions extends android.support.v4.app.Fragment {

    /**
     * Static, shared by every instance, and overwritten each time onCreateView or showSurveyDialog
     * runs.
     */
    public static Activity activity;
    public static Context context;
    public static PptEditAdapter surveyManager;
    public static ListView detailsListView;
    public static DetailsAdapter pptDetailsAdapter;
    public static ListView rootListView;

    View rootView;

    /**
     * Holds references to entries of SurveyDataParser.surveyAnswers, not copies, so setAnswer and
     * setUpdateFlag here also change those entries.
     */
    public static ArrayList<QuestionAnswer> surveyItems = new ArrayList<QuestionAnswer>();
    /**
     * Checked labels of the current Selection question, in the order they were checked; cleared
     * when the next Selection dialog is built.
     */
    public static ArrayList<String> selectedOptions = new ArrayList<String>();
    /**
     * Answer picked in an Option dialog; it starts as the stored answer, so pressing Set without
     * choosing keeps that answer.
     */
    String selectedValue = "";
    int selectedPosition;
    int animStyle;

    android.support.v7.app.AlertDialog.Builder dialogBuilder;
    /**
     * Holds only the most recently created dialog; once an edit dialog opens this points to it, so
     * the Set button's dismiss closes the edit dialog and leaves the details dialog open.
     */
    android.support.v7.app.AlertDialog dialog;

    /**
     * Recreated for every edit dialog; its visibility tells the Set button whether the question
     * was an Option question.
     */
    RadioGroup radioGroup;

    private void showSurveyDialog(){
        dialogBuilder= new android.support.v7.app.AlertDialog.Builder(context, R.style.DialogTheme);
        View dialogView=getLayoutInflater().inflate(R.layout.searchby_pptdata_edit_layout,null);
        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.getWindow().getAttributes().windowAnimations= (animStyle);
        dialog.show();

        detailsListView = (ListView) dialogView.findViewById(R.id.lvPPTSurveyDetails);
        pptDetailsAdapter = new DetailsAdapter(context);
        detailsListView.setAdapter(pptDetailsAdapter);

        detailsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The edit dialog is shown before selectedPosition is assigned, but its Set
                // handler reads the field only when clicked, and by then it holds this position.
                showEditDialog(position);
                selectedPosition = position;
            }
        });

        Button btnUpdate = (Button) dialogView.findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String updateVal = "";

                // Only items flagged "1" are sent, each as "questionId,answer-"; a multi-word
                // answer has every word followed by "=". With flagged items 3 "yes" and 7 "two
                // words" the result is "3,yes-7,two=words=-". With no flagged items an empty
                // string is sent.
                for (int i = 0; i < surveyItems.size(); i++) {
                    QuestionAnswer s = surveyItems.get(i);
                    if (s.getUpdateFlag().equalsIgnoreCase("1")) {
                        String ansData = s.getAnswer();
                        String newAns = "";
                        String[] strings = ansData.split(" ");
                        if(strings.length > 1){
                            for(int j=0; j< strings.length; j++){
                                newAns += strings[j] + "=";
                            }
                            ansData = newAns;
                        }
                        updateVal += s.getQuestionId()+","+ansData + "-";
                    }
                }
                PptDataSender.sendPptData(activity, updateVal);
                Log.e("updateVal", updateVal);
            }
        });
    }

    /**
     * Clears the shared list first, then keeps the answers whose survey id equals id ignoring
     * case, in their original order; if nothing matches, the list stays empty.
     */
    private void filterSurveyItems(String id){
        surveyItems.clear();
        for (int i=0;i<SurveyDataParser.surveyAnswers.size();i++){
            if(SurveyDataParser.surveyAnswers.get(i).getSurveyId().equalsIgnoreCase(id) ){
                QuestionAnswer uqa= SurveyDataParser.surveyAnswers.get(i);
                surveyItems.add(uqa);
            }
        }
    }

    private void showEditDialog(final int selectedPosition){
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(30,0,50,0);

        dialogBuilder= new android.support.v7.app.AlertDialog.Builder(context, R.style.DialogTheme);
        View dialogView=getLayoutInflater().inflate(R.layout.searchby_pptdata_editable_layout,null);
        final Button btnSet = (Button) dialogView.findViewById(R.id.btnSet);
        final EditText answerText = (EditText) dialogView.findViewById(R.id.etans);

        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.getWindow().getAttributes().windowAnimations= (animStyle);
        dialog.show();

        final LinearLayout dynamicLayout = (LinearLayout) dialogView.findViewById( R.id.dynamicLayout);
        LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.dynamic);
        TextView textView = (TextView) dialogView.findViewById(R.id.questxt);
        // answerText and etAnswer look up the same id, so a visibility change made through one is
        // seen through the other.
        final EditText etAnswer = (EditText) dialogView.findViewById(R.id.etans);

        radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);

        final QuestionAnswer questionAnswer = surveyItems.get(selectedPosition);
        textView.setText(questionAnswer.getQuestion()+":");
        textView.setTextSize(18);

        String questionType = questionAnswer.getQuestionType();

        // Input hides the radio group and shows the text field, so Set takes the text branch.
        if(questionType.equalsIgnoreCase("Input")){
            etAnswer.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.GONE);

            etAnswer.setText(questionAnswer.getAnswer());
            etAnswer.setHint(questionAnswer.getQuestion());
        }
        else if(questionType.equalsIgnoreCase("Option")){
            String options = questionAnswer.getOptions();
            radioGroup.setVisibility(View.VISIBLE);
            etAnswer.setVisibility(View.GONE);
            // Each comma-separated option becomes a radio button: "Yes,No" gives buttons labelled
            // "Yes" and "No", none of them pre-checked. Checking one stores its label in
            // selectedValue and shows it in a toast.
            String[] parts = options.split(",");
            for (String part : parts){

                final RadioButton rbn = new RadioButton(context);
                rbn.setText(part);

                selectedValue = questionAnswer.getAnswer();
                rbn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked==true){
                            selectedValue = rbn.getText().toString();
                            SurveyUtils.showToast(context, selectedValue);
                        }
                    }
                });
                radioGroup.addView(rbn);
            }
            linearLayout.addView(radioGroup);
        }
        else if(questionType.equalsIgnoreCase("Selection")){
            String options = questionAnswer.getOptions();
            // Removes and hides both the radio group and the text field, so Set falls through to
            // the checkbox branch; each option becomes a CheckBox.
            linearLayout.removeView(radioGroup);
            linearLayout.removeView(etAnswer);
            radioGroup.setVisibility(View.GONE);
            etAnswer.setVisibility(View.GONE);
            String[] parts = options.split(",");
            for (String part : parts){

                final CheckBox rbn = new CheckBox(context);
                rbn.setText(part);
                linearLayout.addView(rbn);
                // Runs while the boxes are still being built and before any can be checked, so the
                // list starts empty for this dialog.
                selectedOptions.clear();
                rbn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking adds the label; unchecking removes the entries that match it
                        // ignoring case.
                        String selectedOption = rbn.getText().toString();
                        if(isChecked==true){
                            selectedOptions.add(selectedOption);
                        }
                        else{
                            if(selectedOptions.size()>0){
                                for(int i=0; i<selectedOptions.size(); i++){
                                    if(selectedOptions.get(i).equalsIgnoreCase(selectedOption)){
                                        selectedOptions.remove(i);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }

        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int editTextViewStatus = answerText.getVisibility();
                int radioGroupViewStatus = radioGroup.getVisibility();
                String changingOptions = "";
                // Picks the answer source by visibility: the text field first, then the radio
                // group, else the checkbox list. An empty text is stored as "No value".
                if(editTextViewStatus == View.VISIBLE) {
                    changingOptions = answerText.getText().toString();
                    if (changingOptions.equalsIgnoreCase("")) {
                        changingOptions = "No value";
                    }
                    surveyItems.get(SurveyQuestions.this.selectedPosition).setAnswer(changingOptions);
                }
                else if(radioGroupViewStatus == View.VISIBLE){
                    surveyItems.get(SurveyQuestions.this.selectedPosition).setAnswer(selectedValue);
                }
                else{
                    // Joins the checked labels with a trailing comma, e.g. "A,B,". If none are
                    // checked the answer stays unchanged, yet the item is still flagged below.
                    if(selectedOptions.size()>0){
                        for(int i=0; i<selectedOptions.size(); i++){
                            changingOptions+= selectedOptions.get(i)+",";
                        }
                        surveyItems.get(SurveyQuestions.this.selectedPosition).setAnswer(changingOptions);
                    }
                }
                // Flag "1" is what the details dialog's Update button filters on.
                surveyItems.get(SurveyQuestions.this.selectedPosition).setUpdateFlag("1");
                pptDetailsAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_place_people_data_edit, container, false);
        activity = getActivity();
        context = getContext();
        // Animation style used as the window animation of both dialogs.
        animStyle = R.style.AnimBottomToBottom;

        // The root list's click handler maps positions to SurveyDataParser.uniqueSurveyIds, so the
        // rows must line up with that list.
        DataByDateFetcher.fetchDataByDate(activity, SurveyUtils.currentDate(), MainActivity.staffId, MainActivity.searchType);

        rootListView = (ListView) rootView.findViewById(R.id.sppptroot);
        rootListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String surveyId = SurveyDataParser.uniqueSurveyIds.get(position);
                SurveyUtils.showToast(context, surveyId);
                filterSurveyItems(surveyId);
                showSurveyDialog();
            }
        });
        return rootView;
    }
}

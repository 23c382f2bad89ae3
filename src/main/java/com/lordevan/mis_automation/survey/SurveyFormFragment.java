/*
 * Builds a survey form at runtime from SurveyDataParser.questionList and submits the answers as
 * one text string. onCreateView stores the root view, activity and context in static fields, then
 * asks CommonQuestionApi to load questions for MainActivity.searchType. buildDynamicForm is static
 * and must be called after that, because it reads those fields and the question list. Text fields
 * are read when Save is pressed, while checkbox and radio choices are recorded in static lists as
 * they change. Save joins everything as code-answer pairs and passes the result to SurveySubmitter
 * with the staff id and an id built from the date and time.
 */
package com.lordevan.mis_automation.survey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lordevan.mis_automation.survey.model.CheckboxSelection;
import com.lordevan.mis_automation.survey.model.QuestionInfo;
import com.lordevan.mis_automation.survey.model.RadioSelection;
import com.lordevan.mis_automation.survey.network.CommonQuestionApi;
import com.lordevan.mis_automation.survey.network.SurveyDataParser;
import com.lordevan.mis_automation.survey.network.SurveySubmitter;
import com.lordevan.mis_automation.survey.network.SurveyUtils;

import java.util.ArrayList;

public class SurveyFormFragment extends Fragment {
    public SurveyFormFragment() {
    }

    /**
     * These fields are static, so every instance shares one form state and the most recently
     * created view replaces the earlier one. buildDynamicForm works on these fields rather than on
     * an instance.
     */
    public static View rootView;
    public static Activity activity;
    public static Context context;
    public static LinearLayout.LayoutParams layoutParams;
    /**
     * inputFields and inputPositions are parallel lists: entry i is a text field, and the matching
     * position is the index of its question in questionList.
     */
    public static ArrayList<EditText> inputFields = new ArrayList();
    public static ArrayList<Integer> inputPositions = new ArrayList();
    public static ArrayList<Integer> selectionPositions = new ArrayList();
    /**
     * radioSelections and checkboxSelections hold one entry per currently checked option. The
     * change listeners add and remove entries, and Save reads them.
     */
    public static ArrayList<RadioSelection> radioSelections = new ArrayList();
    public static ArrayList<CheckboxSelection> checkboxSelections = new ArrayList();
    /**
     * These strings are rebuilt from empty on each Save press; surveyData is their concatenation
     * in the order input, checkbox, radio.
     */
    public static String inputAnswers = "";
    public static String checkboxAnswers = "";
    public static String radioAnswers = "";
    public static String surveyData = "";
    int selectionCount = 1;

    @SuppressLint("ResourceAsColor")
    public static void buildDynamicForm() {
        // Appends to dynamicLayout without removing its existing children, so rootView must be the
        // view from the current onCreateView.
        LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.dynamicLayout);
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 10, 0, 0);
        // Clearing drops entries from any earlier build, so Save reads only this form's fields and
        // choices.
        inputFields.clear();
        inputPositions.clear();
        radioSelections.clear();
        checkboxSelections.clear();
        // indx is incremented for every question, including types other than Input, Selection and
        // Option. It therefore always equals i and serves as the questionList index stored in tags
        // and positions.
        int indx = 0;
        for (int i = 0; i < SurveyDataParser.questionList.size(); i++) {
            QuestionInfo questionInfo = SurveyDataParser.questionList.get(i);
            String questionType = questionInfo.getType();
            String questionText = questionInfo.getQuestion();

            if (questionType.equalsIgnoreCase("Input")) {
                EditText editText = new EditText(context);
                editText.setHint(questionText);
                inputFields.add(editText);
                inputPositions.add(indx);
                ll.addView(editText, layoutParams);

            } else {
                if (questionType.equalsIgnoreCase("Selection")) {
                    final LinearLayout llSelection = new LinearLayout(context);
                    llSelection.setOrientation(LinearLayout.HORIZONTAL);

                    TextView txtLable = new TextView(context);
                    txtLable.setText(questionText + ": ");
                    txtLable.setPadding(20, 0, 0, 0);
                    txtLable.setTextSize(18);
                    txtLable.setTypeface(Typeface.DEFAULT_BOLD);
                    llSelection.addView(txtLable);

                    // Options are comma separated; for example, "Red,Blue" yields two checkboxes,
                    // each tagged with the same question index.
                    String[] options = questionInfo.getOptions().split(",");
                    for (int j=0; j<options.length; j++) {
                        CheckBox checkBox = new CheckBox(context);
                        checkBox.setTag(indx);
                        checkBox.setText(options[j]);
                        llSelection.addView(checkBox);
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                int selectionIndex = (Integer) checkBox.getTag();

                                if (isChecked) {
                                    String selection = checkBox.getText().toString();
                                    String questionCode = SurveyDataParser.questionList.get(selectionIndex).getCode();
                                    SurveyUtils.showToast(context, " "+selectionIndex + " -" + questionCode + " -" + selection);

                                    // Each check appends an entry. For example, checking two
                                    // options of question 3 gives two entries, both with index "3"
                                    // and the same code.
                                    CheckboxSelection checkboxSelection = new CheckboxSelection(String.valueOf(selectionIndex), questionCode, selection);
                                    checkboxSelections.add(checkboxSelection);
                                }else{
                                    // several boxes share one question index, so the option text picks the entry
                                    for (int i=0; i<checkboxSelections.size(); i++){
                                        String sc=checkboxSelections.get(i).getIndex();
                                        if (sc.equalsIgnoreCase(String.valueOf(selectionIndex))
                                                && checkboxSelections.get(i).getAnswer().equals(checkBox.getText().toString()))
                                        checkboxSelections.remove(i);
                                    }
                                }
                            }
                        });
                    }
                    ll.addView(llSelection, layoutParams);

                } else if (questionType.equalsIgnoreCase("Option")) {
                    final LinearLayout llRadio = new LinearLayout(context);
                    llRadio.setOrientation(LinearLayout.HORIZONTAL);

                    TextView txtLabel = new TextView(context);
                    txtLabel.setText(questionText + ": ");
                    txtLabel.setTextSize(18);
                    txtLabel.setPadding(10, 0, 0, 0);
                    txtLabel.setTypeface(Typeface.DEFAULT_BOLD);
                    llRadio.addView(txtLabel);

                    String[] options = questionInfo.getOptions().split(",");
                    // A RadioGroup allows only one checked button at a time, so checking another
                    // button also fires isChecked false on the previously checked one.
                    RadioGroup rdgrp = new RadioGroup(context);
                    rdgrp.setOrientation(LinearLayout.HORIZONTAL);

                    for (int j = 0; j < options.length; j++) {
                        RadioButton radioButton = new RadioButton(context);
                        radioButton.setText(options[j]);
                        radioButton.setTag(indx);
                        rdgrp.addView(radioButton);

                        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                int selectionIndex = (Integer) radioButton.getTag();

                                if (isChecked) {
                                    String questionCode = SurveyDataParser.questionList.get(selectionIndex).getCode();
                                    String selectionTxt = radioButton.getText().toString();
                                    SurveyUtils.showToast(context, "click--" + selectionIndex + "--" + questionCode + "--" + selectionTxt);

                                    RadioSelection radioSelection = new RadioSelection(String.valueOf(selectionIndex), questionCode, selectionTxt);
                                    radioSelections.add(radioSelection);
                                }else
                                {
                                    // Matches on question index only, unlike the checkbox branch,
                                    // which also compares the option text.
                                    for (int i=0; i<radioSelections.size(); i++){
                                        String sc=radioSelections.get(i).getIndex();
                                        if (sc.equalsIgnoreCase(String.valueOf(selectionIndex)))
                                            radioSelections.remove(i);
                                    }
                                }
                            }
                        });
                    }

                    llRadio.addView(rdgrp);
                    ll.addView(llRadio, layoutParams);
                }
            }
            indx++;
        }

        // Added after every question, so the Save button sits at the bottom of dynamicLayout.
        Button btnSave = new Button(context);
        btnSave.setText("Save");
        btnSave.setTextSize(18);
        btnSave.setBackgroundColor(Color.parseColor("#83d1c2"));
        ll.addView(btnSave, layoutParams);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputAnswers = "";
                // Reads each text field's text at press time. For example, question code Q1 with
                // text 5 adds "Q1-5,", and an empty field still adds "code-,".
                for (int i = 0; i < inputFields.size(); i++) {
                    int inputIndx = inputPositions.get(i);
                    String inpCode = SurveyDataParser.questionList.get(inputIndx).getCode();
                    String inpValue = inputFields.get(i).getText().toString();
                    inputAnswers = inputAnswers + inpCode + "-" + inpValue + ",";
                }

                checkboxAnswers = "";
                // Entries appear in the order the boxes were checked, not in question order.
                for (int j = 0; j < checkboxSelections.size(); j++) {
                    Log.e("logchkdata", checkboxSelections.get(j).getQuestionCode() + "-" + checkboxSelections.get(j).getAnswer());
                    checkboxAnswers = checkboxAnswers + checkboxSelections.get(j).getQuestionCode() + "-" + checkboxSelections.get(j).getAnswer() + ",";
                }

                radioAnswers = "";
                for (int k = 0; k < radioSelections.size(); k++) {
                    Log.e("logchkdata", radioSelections.get(k).getQuestionCode() + "-" + radioSelections.get(k).getAnswer());
                    radioAnswers = radioAnswers + radioSelections.get(k).getQuestionCode() + "-" + radioSelections.get(k).getAnswer() + ",";
                }

                Log.e("logchkdata", inputAnswers+"  "+checkboxAnswers +"  "+radioAnswers);

                // Every pair ends with a comma, so a form with one input answer gives "A-x,". The
                // result is empty only when no fields or choices exist.
                surveyData = inputAnswers + checkboxAnswers + radioAnswers;
                Log.e("surveydata", surveyData);

                // The id joins SurveyUtils' current date and time strings with no separator.
                String uniqueId = SurveyUtils.currentDate() + SurveyUtils.currentTime();
                SurveySubmitter.submitSurvey(activity, MainActivity.staffId, uniqueId, surveyData, MainActivity.searchType);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The static fields are set here each time the view is created, before the questions are
        // requested.
        rootView = inflater.inflate(R.layout.fragment_common_survey, container, false);
        activity = getActivity();
        context = getContext();
        // Loads questions for the current searchType; the form itself is built later by
        // buildDynamicForm, not here.
        CommonQuestionApi.loadCommonQuestions(activity, MainActivity.searchType);
        return rootView;
    }
}

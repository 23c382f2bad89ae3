/*
 * Lists today's surveys for the signed-in staff and lets their items be edited. onCreateView
 * starts DataByCompanyFetcher for the current date, staff id and company. A row tap picks the
 * survey from SurveyDataParser.uniqueSurveys, copies its items into the static surveyItems and
 * opens a dialog over them through ShopEditAdapter. Tapping an item opens a second dialog that
 * writes availability and remark back into that ProductRecord and marks it. Update then packs only
 * the marked items for HeadDetailsSender. The static fields are shared beyond one instance and
 * keep their last values.
 */
package com.lordevan.mis_automation.survey;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lordevan.mis_automation.survey.adapter.ShopEditAdapter;
import com.lordevan.mis_automation.survey.adapter.ShopZoneAdapter;
import com.lordevan.mis_automation.survey.model.OutletRecord;
import com.lordevan.mis_automation.survey.model.ProductRecord;
import com.lordevan.mis_automation.survey.model.SurveyRecord;
import com.lordevan.mis_automation.survey.network.ApiUrls;
import com.lordevan.mis_automation.survey.network.DataByCompanyFetcher;
import com.lordevan.mis_automation.survey.network.HeadDetailsSender;
import com.lordevan.mis_automation.survey.network.SurveyDataParser;
import com.lordevan.mis_automation.survey.network.SurveyUtils;

import java.util.ArrayList;

/**
 * Report of today's shop surveys: a row per survey; its items can be edited and sent back.
 */
public class ShopSurveyEditFragment extends android.support.v4.app.Fragment {

    /**
     * Set in onCreateView, these static references point at the most recently created view's
     * activity, context and list.
     */
    public static Activity activity;
    public static Context appContext;
    public static ListView outletListView;
    public static ShopZoneAdapter searchAdapter;
    public static ShopEditAdapter shopEditAdapter;
    /**
     * Working copy of one survey's items: filterSurveyItems refills it, and the Set handler edits
     * its elements in place.
     */
    public static ArrayList<ProductRecord> surveyItems = new ArrayList<ProductRecord>();

    /**
     * Survey row tapped last; Update sends its hid.
     */
    OutletRecord selectedSurvey;
    /**
     * Window animation given to both dialogs, assigned in onCreateView.
     */
    int animStyle;

    /**
     * Refills surveyItems with the items of one survey head.
     */
    private void filterSurveyItems(String hid) {
        // Clearing first leaves only the newly chosen survey's items, not those from an earlier
        // tap.
        surveyItems.clear();
        for (int i = 0; i < SurveyDataParser.surveyRecords.size(); i++) {
            SurveyRecord record = SurveyDataParser.surveyRecords.get(i);
            // The match ignores case: for hid "H7", every record whose hid is "H7" or "h7" is
            // copied, in list order.
            if (record.getHid().equalsIgnoreCase(hid)) {
                // Each match becomes a new ProductRecord, so edits change these copies and not the
                // parsed SurveyRecord rows, which have no setters.
                surveyItems.add(new ProductRecord(record.getDid(), record.getOutletId(), record.getDataForCode(),
                        record.getDataCode(), record.getAvailability(), record.getRemarks()));
            }
        }
    }

    private void showSurveyDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.searchby_pptdata_edit_layout, null);
        AlertDialog dialog = new AlertDialog.Builder(appContext, R.style.DialogTheme).setView(dialogView).create();
        // The animation is set before show() so the window uses it when it first appears.
        dialog.getWindow().getAttributes().windowAnimations = animStyle;
        dialog.show();

        ListView itemListView = (ListView) dialogView.findViewById(R.id.lvPPTSurveyDetails);
        // A new adapter on each opening replaces the static reference, so the Set handler
        // refreshes the list of the dialog now open.
        shopEditAdapter = new ShopEditAdapter(appContext);
        itemListView.setAdapter(shopEditAdapter);
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used directly as an index into surveyItems.
                showEditDialog(position);
            }
        });

        Button btnUpdate = (Button) dialogView.findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only the items changed through Set carry flag "1": "did,availability,remark-" each
                String headDetails = "";
                // Example: items 11 and 14 set to "true" and "false", with remarks R1 and R2 as
                // returned by ApiUrls.encodeParam, give "11,true,R1-14,false,R2-". If no item was
                // set, the string stays empty.
                for (int i = 0; i < surveyItems.size(); i++) {
                    ProductRecord item = surveyItems.get(i);
                    if (item.getEditFlag().equalsIgnoreCase("1"))
                        headDetails += item.getId() + "," + item.getAvailability() + ","
                                + ApiUrls.encodeParam(item.getRemark()) + "-";
                }
                // This runs even when headDetails is empty; the hid is that of the row tapped
                // before this dialog opened.
                HeadDetailsSender.sendHeadDetails(activity, selectedSurvey.getHid(), headDetails);
            }
        });
    }

    private void showEditDialog(int position) {
        // final so the Set listener writes into the very object held in surveyItems.
        final ProductRecord item = surveyItems.get(position);
        View dialogView = getLayoutInflater().inflate(R.layout.searchby_pptdata_editable_layout, null);
        // final so the Set handler can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(appContext, R.style.DialogTheme).setView(dialogView).create();
        dialog.getWindow().getAttributes().windowAnimations = animStyle;
        dialog.show();

        TextView itemLabel = (TextView) dialogView.findViewById(R.id.questxt);
        // The label joins SurveyLookup's names for the item's product and brand codes.
        itemLabel.setText(SurveyLookup.findProductName(item.getProduct()) + " / "
                + SurveyLookup.findBrandName(item.getBrand()));
        final EditText remarkInput = (EditText) dialogView.findViewById(R.id.etans);
        remarkInput.setHint("Remark");
        remarkInput.setText(item.getRemark());
        // The checkbox is built in code and appended to the layout's dynamic container.
        final CheckBox availableBox = new CheckBox(appContext);
        availableBox.setText("Available");
        // Checked only when SurveyLookup.toYesNo maps the stored availability to "YES".
        availableBox.setChecked(SurveyLookup.toYesNo(item.getAvailability()).equals("YES"));
        ((LinearLayout) dialogView.findViewById(R.id.dynamic)).addView(availableBox);

        Button btnSet = (Button) dialogView.findViewById(R.id.btnSet);
        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Availability becomes "true" or "false" from the checkbox, whatever form it had
                // before; this is the value Update sends.
                item.setAvailability(String.valueOf(availableBox.isChecked()));
                item.setRemark(remarkInput.getText().toString());
                // Setting the flag to "1" is what puts this item into the Update string.
                item.setEditFlag("1");
                // The static adapter reference refreshes the list in the open survey dialog.
                shopEditAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_place_people_data_edit, container, false);
        // The static activity and context are overwritten each time the view is created.
        activity = getActivity();
        appContext = getContext();
        animStyle = R.style.AnimBottomToBottom;

        outletListView = (ListView) rootView.findViewById(R.id.sppptroot);
        // The fetch is for today's date, and get(0) needs at least one entry in staffList.
        DataByCompanyFetcher.fetchDataByCompany(activity, SurveyUtils.currentDate(), MainActivity.staffId,
                SurveyDataParser.staffList.get(0).getCompany());

        outletListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // rows are in SurveyDataParser.uniqueSurveys order
                selectedSurvey = SurveyDataParser.uniqueSurveys.get(position);
                // Items are filtered before showSurveyDialog builds its adapter, so the dialog
                // opens on this survey's items.
                filterSurveyItems(selectedSurvey.getHid());
                showSurveyDialog();
            }
        });
        return rootView;
    }
}

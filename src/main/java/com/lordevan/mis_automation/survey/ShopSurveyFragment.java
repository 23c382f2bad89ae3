/*
 * Runs a shop survey screen: the user picks a form, a market and an outlet, ticks product items in
 * a generated grid, adds remarks and an outlet photo, and then submits or stores the survey.
 * onCreateView binds the views, starts the location and outlet lookups and wires the Set and Save
 * buttons. The Set button builds the grid through showSurveyForm and buildSurveyForm, and Save
 * sends it through saveSurvey. Most state is held in static fields so the static spinner handlers
 * (loadFormSpinner, confirmFormChange, loadForm) can reach it. Separate dialogs add a market or an
 * outlet through the network helpers.
 */
package com.lordevan.mis_automation.survey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordevan.mis_automation.survey.adapter.AutoCompleteAdapter;
import com.lordevan.mis_automation.survey.model.CompetitorOption;
import com.lordevan.mis_automation.survey.model.ShopRecord;
import com.lordevan.mis_automation.survey.model.Thana;
import com.lordevan.mis_automation.survey.model.Zone;
import com.lordevan.mis_automation.survey.network.LocationFetcher;
import com.lordevan.mis_automation.survey.network.LocationParser;
import com.lordevan.mis_automation.survey.network.PranMarketApi;
import com.lordevan.mis_automation.survey.network.MarketLoader;
import com.lordevan.mis_automation.survey.network.OutletApi;
import com.lordevan.mis_automation.survey.network.OutletSearchService;
import com.lordevan.mis_automation.survey.network.StaffChecker;
import com.lordevan.mis_automation.survey.network.SurveyDataParser;
import com.lordevan.mis_automation.survey.network.SurveyDetailsSubmitter;
import com.lordevan.mis_automation.survey.network.SurveyUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopSurveyFragment extends android.support.v4.app.Fragment{

    /**
     * Set in onCreateView and used by the static helpers as the context for dialogs and adapters,
     * so none of them work before the fragment has created its view.
     */
    public static Activity activity;
    /**
     * selectOutlet reads the outlet id from the list only while this is 5; any other value skips
     * that one read and resets the field to 5.
     */
    public static int selectionMode=5;
    public static Spinner outletSpinner;
    public static AutoCompleteAdapter sharedHelper;
    public static android.support.v7.app.AlertDialog.Builder dialogBuilder;
    public static android.support.v7.app.AlertDialog dialog;
    /**
     * Thumbnail returned by the camera in onActivityResult; its Base64 form in photoBase64 is what
     * saveSurvey checks and sends.
     */
    public static Bitmap outletPhoto;
    /**
     * saveSurvey refuses to save while this is null or empty, so a photo must be taken before each
     * survey can go out.
     */
    public static String photoBase64;
    public static String latitude;
    public static String longitude;
    /**
     * Set when a market is picked from the search box and passed with the outlet search, the staff
     * check, new outlets and surveys.
     */
    public static String marketId;

    /**
     * Compares each string with "" ignoring case, which is the same as an empty test; a null
     * argument throws instead of counting as empty.
     */
    private boolean eitherEmpty(String a, String b){return a.equalsIgnoreCase("") || b.equalsIgnoreCase("");}
    /**
     * The Set button shows the grid and the Save button only when this equals 2; onCreateView
     * resets it to 1.
     */
    public static int step;
    /**
     * Copy of the "flag" preference read in saveSurvey, where "1" marks a stored offline survey.
     */
    public static String flag;
    /**
     * Shows a progress dialog that the user cannot cancel and closes it after 4000 ms; activity
     * must already be set by onCreateView.
     */
    public static void showDashboardLoader() {
        final ProgressDialog progress;
        progress = ProgressDialog.show(activity, "Dashboard Loading...", "Please wait...", false, false);
        // A Handler built with no arguments posts to the calling thread's looper, so this must be
        // called from a thread that has one, such as the main thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
            }
        }, 4000);
    }

    static Spinner companySpinner, groupSpinner;
    static Button setButton;
    public static Button saveButton;
    public static AutoCompleteTextView marketSearch;
    public static LinearLayout dynamicContainer;
    public static Context appContext;
    public static ArrayAdapter<String> thanaAdapter, formAdapter;
    public static ArrayAdapter<String> outletAdapter, competitorAdapter, outletCategoryAdapter,
    outletTypeAdapter, fridgeAdapter;
    /**
     * selectedOutletId starts as "-1", which the Save button treats as no outlet chosen;
     * surveyType "1" is only used in the logged message.
     */
    public static String datePart, timePart, itemCount, selectedOutletId="-1", surveyType="1",
    surveyData="", outletName, formId, outletAddress;
    public static ArrayAdapter<String> regionAdapter, zoneAdapter, districtAdapter;
    public static String emptyText = "";
    /**
     * Positions are spinner rows, where row 0 is the prompt; previousFormPosition and
     * previousOutletPosition are the last confirmed rows that the Cancel handlers restore.
     */
    public static int selectedFormIndex, previousOutletPosition, previousFormPosition, pendingIndex;
    /**
     * Filled once per grid cell in buildSurveyForm in the same order as outletEntries, so index k
     * in both lists belongs to the cell tagged k + 1.
     */
    public static ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    public static ArrayList<String> formNames = new ArrayList<String>();
    public static ArrayList<String> formIds = new ArrayList<String>();
    /**
     * One ShopRecord per grid cell, in tag order; the checkbox and competitor handlers find a
     * cell's record at tag - 1.
     */
    public static ArrayList<ShopRecord> outletEntries = new ArrayList<ShopRecord>();
    public static ArrayList<String> pendingIds = new ArrayList<String>();
    public static ArrayList<String> pendingNames = new ArrayList<String>();
    /**
     * Subsets of the location lists filtered for the chosen region and district; index i here
     * matches spinner row i + 1 because row 0 is the prompt.
     */
    public static ArrayList<Zone> zones = new ArrayList<Zone>();
    public static ArrayList<Thana> thanas = new ArrayList<Thana>();
    /**
     * Items laid out in the grid; showSurveyForm copies its size into itemCount just before
     * buildSurveyForm loops over it.
     */
    public static ArrayList<CompetitorOption> outletItems = new ArrayList<CompetitorOption>();
    /**
     * Filled from the shared_* preferences in saveSurvey when an offline survey is stored; "-5" in
     * any of them means the key was missing.
     */
    public static String sharedStaffId, sharedSurveyDateTime, sharedGroupId, sharedMarketId,
            sharedOutletId, sharedSurveyData, sharedRemarks, sharedImageString, remarks, userCode;



    /**
     * Checks every checkbox with no early exit and returns true if any is ticked; with an empty
     * grid it returns false, so a change of form or outlet then goes ahead without a prompt.
     */
    public static boolean anyCheckBoxChecked(){
        boolean anyChecked = false;
        for(int i=0;i<checkBoxes.size();i++){
            if(checkBoxes.get(i).isChecked()){
                anyChecked = true;
            }
        }
        return  anyChecked;
    }

    /**
     * Each setChecked(false) fires the checkbox listener, which also marks the matching ShopRecord
     * inactive, so the records and the boxes stay in step.
     */
    public static void uncheckAll(){
        for(int i=0;i<checkBoxes.size();i++){
            checkBoxes.get(i).setChecked(false);
        }
    }
    /**
     * Rebuilds the form spinner from SurveyDataParser.companyList and attaches the selection
     * handler; any earlier selection state is dropped.
     */
    public static void loadFormSpinner(){
        formNames.clear();
        formIds.clear();
        previousFormPosition = 0; // the new spinner shows the prompt: no form is loaded yet
        // The prompt row sits at index 0 with id "0", so form row p maps to companyList entry p -
        // 1, and formNames and formIds stay parallel.
        formIds.add("0");
        formNames.add("Select Form");
        for (int i = 0; i < SurveyDataParser.companyList.size(); i++) {
            String platform = SurveyDataParser.companyList.get(i).getPlatform();
            String company = SurveyDataParser.companyList.get(i).getName();
            String formId = SurveyDataParser.companyList.get(i).getId();
            formNames.add(company);
            formIds.add(formId);
        }
        // The adapter holds the formNames list itself, so clearing and refilling that list on a
        // later call changes what any older adapter shows.
        formAdapter = new ArrayAdapter<String>(activity, com.lordevan.mis_automation.survey.R.layout.custom_spinner, formNames);
        formAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        companySpinner.setVisibility(View.VISIBLE);
        companySpinner.setAdapter(formAdapter);
        companySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The prompt row never loads a form, nor does Cancel's return to the loaded form.
                // The dynamic container is hidden after every selection, and only the Set button
                // shows it again.
                if (position > 0 && position != previousFormPosition) {
                    // Recorded before the prompt so that the OK handler in confirmFormChange can
                    // copy it into previousFormPosition.
                    selectedFormIndex = position;
                    if (anyCheckBoxChecked()) {
                        confirmFormChange(position);
                    } else {
                        loadForm(position);
                    }

                }
                dynamicContainer.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }
    /**
     * Ids and names chosen in the add-market dialog; saveMarket sends them as they stand, so a
     * level the user never picked is sent as null or as the value from an earlier dialog.
     */
    public String regionId, zoneId, districtId, thanaId, marketName, regionName, zoneName;
    /**
     * Opens the add-market dialog, a cascade of region, zone, district and thana spinners. Each
     * level's handler fills or reveals the next, and the save button appears only once a thana is
     * chosen. The spinners are stored in fields so the handlers and saveMarket can reach them.
     */
    private void showAddMarketDialog(){

        dialogBuilder = new android.support.v7.app.AlertDialog.Builder(appContext);
        final View addDialogView = getLayoutInflater().inflate(com.lordevan.mis_automation.survey.R.layout.addmarket_layout, null);
        dialogBuilder.setView(addDialogView);
        dialog=dialogBuilder.create();
        // animationStyle is set in onCreateView, which always runs before the user can open this
        // dialog.
        dialog.getWindow().getAttributes().windowAnimations = animationStyle;
        dialog.show();
        TextView src = (TextView)addDialogView.findViewById(com.lordevan.mis_automation.survey.R.id.tvSearchBy);
        regionSpinner = (Spinner)addDialogView.findViewById(com.lordevan.mis_automation.survey.R.id.spreg);
        zoneSpinner = (Spinner)addDialogView.findViewById(com.lordevan.mis_automation.survey.R.id.spzone);
        districtSpinner = (Spinner)addDialogView.findViewById(com.lordevan.mis_automation.survey.R.id.spdist);
        thanaSpinner = (Spinner)addDialogView.findViewById(com.lordevan.mis_automation.survey.R.id.spupz);
        marketNameInput = (EditText)addDialogView.findViewById(com.lordevan.mis_automation.survey.R.id.etmarketname);
        marketSaveButton = (Button)addDialogView.findViewById(com.lordevan.mis_automation.survey.R.id.btnSaveMarket);

        // Region and district spinners are filled from full lists here; only the zone and thana
        // lists are filtered by the choices above them.
        setupMarketSpinners();
        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // LocationParser.regionNames is expected to hold a prompt at row 0, so region
                    // row p is regions entry p - 1.
                    int selectedRegionIndex = position - 1;
                    zones.clear();
                    LocationParser.zoneNames.clear();
                    // Zones whose region id equals this id (ignoring case) are copied into zones,
                    // and their names into the shared LocationParser.zoneNames list that the new
                    // zone adapter shows.
                    regionId = LocationParser.regions.get(selectedRegionIndex).getId();
                    regionName = LocationParser.regions.get(selectedRegionIndex).getName();
                    String regParent = LocationParser.regions.get(selectedRegionIndex).getCode();
                    for (int m = 0; m < LocationParser.zones.size(); m++){
                        Zone zoneObject = LocationParser.zones.get(m);
                        if (zoneObject.getRegionId().equalsIgnoreCase(regionId)){
                            zones.add(zoneObject);
                            // The prompt is added only when the first matching zone is found, so a
                            // region with no zones leaves the list empty and the zone spinner
                            // blank.
                            if (LocationParser.zoneNames.size()==0)
                                LocationParser.zoneNames.add("Select zone");
                            LocationParser.zoneNames.add(zoneObject.getName());
                        }
                    }
                    zoneSpinner.setVisibility(View.VISIBLE);
                    // Each region choice builds a new adapter over the refilled names, which
                    // resets the zone spinner to its first row.
                    zoneAdapter= new ArrayAdapter<String>(appContext, android.R.layout.simple_spinner_item, LocationParser.zoneNames);
                    zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    zoneAdapter.notifyDataSetChanged();
                    zoneSpinner.setAdapter(zoneAdapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // Row p maps to zones entry p - 1 because of the prompt at row 0; for example,
                    // row 2 is the second zone of the chosen region.
                    int selectedZoneIndex = position - 1;
                    zoneId = zones.get(selectedZoneIndex).getId();
                    zoneName = zones.get(selectedZoneIndex).getName();
                    // Choosing a zone only reveals the district spinner, which keeps the full
                    // district list set in setupMarketSpinners.
                    districtSpinner.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {

                    // Same filter as the region handler, but on districts: upazilas whose district
                    // id matches are copied into thanas, and their names into
                    // LocationParser.upazilaNames with a "Select Thana" prompt first.
                    thanas.clear();
                    LocationParser.upazilaNames.clear();
                    int selectedDistrictIndex = position - 1;
                    districtId = LocationParser.districts.get(selectedDistrictIndex).getId();
                    String distParent = LocationParser.districts.get(selectedDistrictIndex).getCode();
                    // Every pass of this loop, including passes over non-matching upazilas, makes
                    // the thana spinner visible and gives it a new adapter over the names gathered
                    // so far.
                    for (int m = 0; m < LocationParser.upazilas.size(); m++){
                        Thana upazilaObject = LocationParser.upazilas.get(m);
                        if (upazilaObject.getDistrictId().equalsIgnoreCase(districtId)){
                            thanas.add(upazilaObject);
                            if (LocationParser.upazilaNames.size()==0)
                                LocationParser.upazilaNames.add("Select Thana");
                            LocationParser.upazilaNames.add(upazilaObject.getName());
                        }
                        thanaSpinner.setVisibility(View.VISIBLE);
                        thanaAdapter= new ArrayAdapter<String>(appContext, android.R.layout.simple_spinner_item, LocationParser.upazilaNames);
                        thanaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        thanaAdapter.notifyDataSetChanged();
                        thanaSpinner.setAdapter(thanaAdapter);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        thanaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // Row p maps to thanas entry p - 1; picking a real thana is the only step that
                    // shows the market save button.
                    int selectedThanaIndex = position - 1;
                    thanaId = thanas.get(selectedThanaIndex).getId();
                    marketSaveButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        Button saveButton = (Button)addDialogView.findViewById(com.lordevan.mis_automation.survey.R.id.btnSave);

        // Tapping save hands over to saveMarket, which reads the name field at that moment.
        marketSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  saveMarket();
            }
        });
    }

    /**
     * Sends the new market with the ids chosen in the dialog, the fixed value "2" and the staff
     * id; an empty name only shows a toast and sends nothing.
     */
    private void saveMarket(){
        if (isMarketNameEmpty()){
            SurveyUtils.showToast(appContext, "Please input information properly");
        }
        else{
            Log.e("marketInfo", "MarketName="+marketName+"/Regid="+regionId+
                    "/zoneid="+zoneId+"/distid="+districtId+"/upz="+thanaId);
            // The request and its result are handled inside PranMarketApi; this method neither
            // closes the dialog nor reads a reply.
            PranMarketApi.submitPranMarket(activity, marketName, regionId, zoneId,
                    districtId, thanaId, "2", MainActivity.staffId,
                    regionName, zoneName);
        }
    }

    /**
     * Also stores the typed name in marketName, which is why saveMarket calls it before sending.
     */
    private boolean isMarketNameEmpty(){
        marketName = marketNameInput.getText().toString();
        return marketName.equalsIgnoreCase("");
    }

    /**
     * Both adapters wrap the LocationParser name lists directly, so what they show depends on what
     * LocationFetcher has loaded by the time the dialog opens.
     */
    private void setupMarketSpinners(){
        regionAdapter = new ArrayAdapter<>(appContext, android.R.layout.simple_spinner_item, LocationParser.regionNames);
        regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        regionSpinner.setAdapter(regionAdapter);


        districtAdapter = new ArrayAdapter<>(appContext, android.R.layout.simple_spinner_item, LocationParser.districtNames);
        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        districtSpinner.setAdapter(districtAdapter);
    }

    /**
     * Date and time are read again at each call; saveSurvey joins them with no separator to make
     * the survey date-time.
     */
    private void loadDeviceInfo(){
        datePart = SurveyUtils.currentDate();
        timePart = SurveyUtils.currentTime();
    }

    /**
     * Records are built with whatever selectedOutletId held when the grid was made, possibly "-1"
     * or an earlier outlet, so the Save button stamps the current id on all of them just before
     * saveSurvey.
     */
    private void setOutletIdOnItems(){
        for (int i = 0 ; i < outletEntries.size(); i++){
            outletEntries.get(i).setCode(selectedOutletId);
        }
    }
    String mobileNumber, productName, fridgeStatus;
    ImageView cameraView;
    int selectedOutletType;
    /**
     * Asks for remarks in a dialog that the back key and outside taps cannot close; only its
     * button closes it, and that button copies the text into the static remarks field that
     * saveSurvey sends.
     */
    private void showRemarksDialog(){
        dialogBuilder = new android.support.v7.app.AlertDialog.Builder(appContext);
        final View addDialogView = getLayoutInflater().inflate(com.lordevan.mis_automation.survey.R.layout.remarks_layout, null);
        final EditText remarksInput = (EditText)addDialogView.findViewById(com.lordevan.mis_automation.survey.R.id.etremarks);

        dialogBuilder.setView(addDialogView);
        dialog=dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = animationStyle;
        dialog.show();

        Button listOfCompetitor = (Button)addDialogView.findViewById(com.lordevan.mis_automation.survey.R.id.btnCompList);
        listOfCompetitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remarks are saved only through this button; if the dialog is never opened,
                // remarks keeps its earlier value, or null.
                remarks = remarksInput.getText().toString();
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the survey string from the ticked records, then needs a photo. Online, it loads any
     * stored offline survey into the shared* fields and submits the current survey. Offline, it
     * writes the survey to preferences under the shared_* keys.
     */
    private  void saveSurvey(){
        loadDeviceInfo();
        // For example, a date of "2024-01-05" and a time of "10:30" would give "2024-01-0510:30".
        String surveyDateTime = datePart + timePart;
        surveyData = "";
        for (int i = 0; i < outletEntries.size(); i++){
            String companyCode = outletEntries.get(i).getCode();
            String categoryCode = outletEntries.get(i).getCategory();
            String outletCode = outletEntries.get(i).getName();
            // Each ticked record becomes "code/category/itemCode" followed by "-". For example, two
            // records give "12/3/7-12/5/9-", and the last item keeps its trailing dash. With no
            // ticked records, surveyData stays "".
            String thisItem = companyCode + "/" + categoryCode + "/" + outletCode;
            if (outletEntries.get(i).isActive())
                surveyData += thisItem + "-";
        }
        // Used only in the log line; concatenating the null literal adds the text "null", and
        // reading element 0 needs at least one product category.
        String messageString = surveyDateTime + null + surveyType +
                selectedOutletId + SurveyDataParser.productItemList.get(0).getCode()
                +MainActivity.staffId;
        Log.e("surveydata", messageString+" "+surveyData);
        // Without a photo nothing is sent or stored, and the Save button stays hidden because the
        // click handler already hid it.
        if (photoBase64 == null || photoBase64.equalsIgnoreCase("")){
            SurveyUtils.showToast(getContext(), "Outlet Photo Not Taken Yet!!!");
        }else{
            final String imageString = photoBase64;
            // The network state is checked at save time, so the same survey is either sent now or
            // kept for later, never both.
            if (SurveyUtils.isNetworkConnected(appContext)){
                // A flag of "1" means an offline survey is stored under the shared_* keys; "-5" is
                // the default when no flag was ever written. The stored values are loaded into the
                // shared* fields here; SurveyDetailsSubmitter sends them after the current survey.
                flag = MainActivity.sharedPreferences.getString("flag","-5");
                if (flag.equalsIgnoreCase("1")){
                    sharedStaffId = MainActivity.sharedPreferences.getString("shared_staffid","-5");
                    sharedSurveyDateTime = MainActivity.sharedPreferences.getString("shared_surveyDateTime","-5");
                    sharedGroupId = MainActivity.sharedPreferences.getString("shared_grouipid","-5");
                    sharedMarketId =MainActivity.sharedPreferences.getString("shared_marketID","-5");
                    sharedOutletId=MainActivity.sharedPreferences.getString("shared_outletID","-5");
                    sharedSurveyData=MainActivity.sharedPreferences.getString("shared_surveydata","-5");
                    sharedRemarks=MainActivity.sharedPreferences.getString("shared_remarksval","-5");
                    sharedImageString=MainActivity.sharedPreferences.getString("shared_imageString","-5");
                }
                SurveyDetailsSubmitter.submitSurveyDetails(activity, MainActivity.staffId, surveyDateTime, formId, marketId, selectedOutletId,
                        surveyData, "NA", remarks, imageString);
            }else {
                // Only one offline survey can be held: every key is overwritten, so a second
                // offline save replaces the first.
                SharedPreferences.Editor edt = MainActivity.sharedPreferences.edit();
            edt.putString("shared_staffid", MainActivity.staffId);
            edt.putString("shared_surveyDateTime", surveyDateTime);
            edt.putString("shared_grouipid", formId);
            edt.putString("shared_marketID", marketId);
            edt.putString("shared_outletID", selectedOutletId);
            edt.putString("shared_surveydata", surveyData);
            edt.putString("shared_remarksval", remarks);
            edt.putString("shared_imageString", photoBase64);
            edt.putString("flag", "1");
            // commit() writes synchronously, so the flag and values are on disk before the toast
            // says the data is saved.
            edt.commit();
            surveyData = "";
            SurveyUtils.showToast(appContext, "Data Saved");
            }
        }
    }

    int rowCount=0, spinnerCount = 0, defaultCount = 1;
    /**
     * Builds the survey grid in dynamicContainer, clearing what was there. The grid has a header
     * row with the outlet spinner and an add-outlet icon, then one block per product category
     * holding a cell for each item in that category, then the Remarks label and the camera icon.
     * Each cell has a checkbox and a competitor spinner tied to a ShopRecord through a 1-based
     * tag.
     */
    @SuppressLint("ResourceType")
    private void buildSurveyForm(){

        // The counters and the checkbox list restart at zero so the tags of the new cells again
        // start at 1 and line up with the rebuilt outletEntries.
        spinnerCount = 0;
        rowCount=0;
        checkBoxes.clear();
        dynamicContainer.removeAllViews();

        LinearLayout horizontal = new LinearLayout(appContext);
        LinearLayout.LayoutParams horizontalParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 180 px top margin pushes the header row down inside the container.
        horizontalParam.setMargins(0,180,0,0);
        horizontal.setLayoutParams(horizontalParam);
        horizontal.setOrientation(LinearLayout.HORIZONTAL);
        horizontal.setBackground(activity.getResources().getDrawable(com.lordevan.mis_automation.survey.R.drawable.border1));
        ImageView addOutlet = new ImageView(appContext);
        addOutlet.setImageResource(com.lordevan.mis_automation.survey.R.drawable.addoulet);
        addOutlet.setPadding(0,20,0,0);
        // Adding an outlet needs the network, so offline the icon only shows a toast.
        addOutlet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SurveyUtils.isNetworkConnected(appContext))
                    showAddOutletDialog();
                else
                    SurveyUtils.showToast(appContext, "No Internet");
            }
        });
        // A new outlet spinner is made on each rebuild; the static field always points at the one
        // currently shown, which the Cancel handler in confirmOutletChange uses.
        outletSpinner = new Spinner(appContext);
        outletAdapter = new ArrayAdapter<String>(activity, com.lordevan.mis_automation.survey.R.layout.custom_spinner, SurveyDataParser.outletSpinnerItems);
        outletAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        outletSpinner.setAdapter(outletAdapter);
        // The last chosen outlet is restored only when this list holds it at the same row (the
        // same market). Otherwise the prompt row is shown and no outlet counts as the previous one.
        if (lastOutletIndex > 0 && lastOutletIndex < SurveyDataParser.outletSpinnerItems.size()
                && SurveyDataParser.outletInfoList.get(lastOutletIndex - 1).getId().equals(selectedOutletId))
            outletSpinner.setSelection(lastOutletIndex);
        else {
            outletSpinner.setSelection(0);
            lastOutletIndex = previousOutletPosition = 0;
        }
        // Handles a new outlet row: a real outlet different from the last one either asks first
        // (when boxes are ticked) or switches at once, while the prompt row only clears
        // selectedOutletType.
        outletSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0){
                    // An ArrayAdapter's item id equals its row, so this compares the new row with
                    // the last confirmed one; restoring that row on Cancel therefore does not
                    // prompt again.
                    if (outletSpinner.getSelectedItemId() != previousOutletPosition) {
                        if (anyCheckBoxChecked()) {
                            confirmOutletChange(position);
                        } else {
                            selectOutlet(position);
                        }
                    }
                }
                else{
                    selectedOutletType = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        horizontal.addView(outletSpinner);
        horizontal.addView(addOutlet);
        dynamicContainer.addView(horizontal);

        // outletEntries is rebuilt below in step with checkBoxes; any ticks and competitor choices
        // from the previous grid are lost.
        outletEntries.clear();
        // Each product category becomes a vertical block with its name as a heading, followed by a
        // horizontal row of item cells.
        for (int i = 0 ; i < SurveyDataParser.productItemList.size(); i++){
            LinearLayout parent = new LinearLayout(appContext);
            parent.setOrientation(LinearLayout.VERTICAL);
            final String categoryCode = SurveyDataParser.productItemList.get(i).getCode();
            final TextView tvCategory = new TextView(appContext);
            tvCategory.setText(SurveyDataParser.productItemList.get(i).getName());
            tvCategory.setTextSize(20);
            tvCategory.setPadding(40,0,0,60);
            parent.addView(tvCategory);

            LinearLayout horizontalCode = new LinearLayout(appContext);
            horizontalCode.setOrientation(LinearLayout.HORIZONTAL);
            // Every pass scans all outletItems and keeps those whose group id equals this
            // category's code, so an item in no listed category gets no cell.
            for (int j = 0; j < Integer.valueOf(itemCount); j++){
                final String thisCompany = outletItems.get(j).getBoldFlag();
                String category = outletItems.get(j).getGroupId();
                boolean checked = false;
                if (category.equalsIgnoreCase(SurveyDataParser.productItemList.get(i).getCode())){
                    LinearLayout.LayoutParams outletContainerParam = new LinearLayout.LayoutParams(200, 400);
                    outletContainerParam.setMargins(20,40,0,0);
                    final TextView outletName = new TextView(appContext);
                    outletName.setText(outletItems.get(j).getName());
                    // A bold flag of "1" on the item draws its name in bold.
                    if (thisCompany.equalsIgnoreCase("1"))
                        outletName.setTypeface(outletName.getTypeface(), Typeface.BOLD);
                    outletName.setTextColor(activity.getResources().getColor(com.lordevan.mis_automation.survey.R.color.colorPrimary));
                    outletName.setPadding(40,20, 0,20);
                    outletName.setMinimumHeight(150);
                    // Item names are turned 90 degrees counter-clockwise so they fit the narrow
                    // cells.
                    outletName.setRotation(-90);
                    final Spinner competitor = new Spinner(appContext);
                    competitor.setLayoutParams(new RelativeLayout.LayoutParams(80,100));

                    // spinnerCount numbers the cells 1, 2, 3 and so on across all categories; for
                    // example, with 2 items in the first category and 3 in the second, the second
                    // category's cells get tags 3, 4 and 5.
                    spinnerCount++;
                    int row = Integer.valueOf(spinnerCount)/Integer.valueOf(itemCount);
                    int column = Integer.valueOf(spinnerCount)%Integer.valueOf(itemCount);
                    // The record starts as code = selectedOutletId, category = product code, name
                    // = item id, inactive; saveSurvey reads these back as
                    // "code/category/itemCode".
                    final ShopRecord shopRecord = new ShopRecord(selectedOutletId,
                            SurveyDataParser.productItemList.get(i).getCode(),outletItems.get(j).getId(), checked);

                    outletEntries.add(shopRecord);
                    // Both handlers turn this tag back into the record index tag - 1, so tag 4
                    // refers to outletEntries.get(3).
                    competitor.setTag(spinnerCount);
                    // The competitor spinner is created disabled, so its handler fires only if the
                    // spinner is enabled or its selection is set in code.
                    competitor.setEnabled(false);
                    competitorAdapter = new ArrayAdapter<String>(activity, com.lordevan.mis_automation.survey.R.layout.custom_spinner, SurveyDataParser.competitorNames);
                    competitorAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    competitor.setAdapter(competitorAdapter);
                    competitor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                if (position > 0){
                                    // Row p maps to competitorInfoList entry p - 1 because
                                    // SurveyDataParser.competitorNames starts with a prompt row.
                                    int selectedIndex = position - 1;
                                    String spinnerTag = competitor.getTag().toString();
                                    int row = Integer.valueOf(spinnerTag)/Integer.valueOf(itemCount);
                                    int column = Integer.valueOf(spinnerTag)%Integer.valueOf(itemCount);
                                    String item = SurveyDataParser.competitorInfoList.get(selectedIndex).getId();
                                    // competitorExists matches the competitor id against every
                                    // outletItems id, whatever the category; a match keeps the
                                    // record and the label unchanged and only shows a toast.
                                    if (!competitorExists(categoryCode, item)){

                                        // The chosen competitor's id replaces the record's
                                        // category code, and its name replaces the cell label.
                                        outletEntries.get(Integer.valueOf(spinnerTag) - 1).setCategory(item);
                                        String company = SurveyDataParser.competitorInfoList.get(selectedIndex).getName();
                                        outletName.setText(company);
                                    }else
                                        SurveyUtils.showToast(appContext, "Competetor Already Exists");

                                }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    CheckBox cb = new CheckBox(appContext);
                    cb.setTag(spinnerCount);

                    // Ticking or unticking marks the record at tag - 1 active or inactive; only
                    // active records go into the survey string.
                    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            String spinnerTag = competitor.getTag().toString();
                            int row = Integer.valueOf(spinnerTag)/Integer.valueOf(itemCount);
                            int column = Integer.valueOf(spinnerTag)%Integer.valueOf(itemCount);
                            outletEntries.get(Integer.valueOf(spinnerTag)-1).setActive(isChecked);
                        }
                    });
                    // Added right after its record, so the index of this box in checkBoxes equals
                    // the index of its record in outletEntries.
                    checkBoxes.add(cb);
                    LinearLayout cell = new LinearLayout(appContext);
                    cell.setOrientation(LinearLayout.VERTICAL);
                    cell.setGravity(Gravity.CENTER);
                    cb.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    checkParams.setMargins(30,0,40,0);
                    cell.addView(outletName);
                    cell.addView(cb, checkParams);
                    cell.addView(competitor);
                    horizontalCode.addView(cell);
                }
            }

            parent.addView(horizontalCode);
            rowCount++;
            dynamicContainer.addView(parent);

            // Dividers are placed only between category blocks: with 3 categories rowCount reaches
            // 1 and 2 below the size, so 2 dividers are added and none after the last block.
            if (rowCount < SurveyDataParser.productItemList.size()){
                LinearLayout line = new LinearLayout(appContext);
                TextView divider = new TextView(appContext);
                divider.setText("");
                divider.setBackgroundColor(Color.BLACK);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(5, 350);
                divider.setLayoutParams(layoutParams);
                divider.setPadding(0,80,0,10);
                line.addView(divider);
                dynamicContainer.addView(line);
            }

        }
        // Tapping Remarks opens the remarks dialog; the label is rebuilt with the rest of the
        // grid.
        remarksLabel = new TextView(appContext);
        remarksLabel.setText("Remarks");
        remarksLabel.setPadding(0, 300, 0, 0);
        remarksLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemarksDialog();
            }
        });
        dynamicContainer.addView(remarksLabel);

        // Tapping the camera icon starts a capture whose result arrives in onActivityResult.
        cameraView = new ImageView(appContext);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), com.lordevan.mis_automation.survey.R.drawable.camera);
        cameraView.setImageBitmap(icon);
        cameraView.setPadding(30,260,30,0);
        dynamicContainer.addView(cameraView);
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
    }
    /**
     * Starts the system camera with request code 1888, which onActivityResult matches; with no
     * output file given, the camera returns only a small bitmap in the "data" extra.
     */
    private void openCamera(){
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, 1888);
    }
    EditText outletNameInput, marketNameInput, productNameInput, mobileInput, addressInput;
    Spinner regionSpinner, zoneSpinner, districtSpinner, thanaSpinner, marketCompanySpinner;
    Spinner outletCategorySpinner, outletTypeSpinner, fridgeSpinner;
    List<String> outletTypes, fridgeOptions;
    Button marketSaveButton;
    /**
     * lastOutletIndex is the outlet spinner row last chosen, which buildSurveyForm restores and
     * selectOutlet compares against; outletIndex is the row being chosen now.
     */
    int outletIndex, lastOutletIndex;
    /**
     * Opens the add-outlet dialog with text fields and spinners for outlet category, outlet type
     * and fridge status. The spinner handlers turn each choice into the fields that saveOutlet
     * sends, and the save button runs saveOutlet.
     */
    private void showAddOutletDialog(){

        dialogBuilder = new android.support.v7.app.AlertDialog.Builder(appContext);
        final View addDialogView = getLayoutInflater().inflate(com.lordevan.mis_automation.survey.R.layout.addoutlet_pran_layout, null);
        dialogBuilder.setView(addDialogView);
        // A new LayoutParams set on the dialog window after show() gives it a width of 2200 px and
        // full height.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.width = 2200;
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog=dialogBuilder.create();
        dialog.getWindow().getAttributes().windowAnimations = animationStyle;
        dialog.show();
        dialog.getWindow().setAttributes(wmlp);
        outletNameInput = (EditText)addDialogView.findViewById(com.lordevan.mis_automation.survey.R.id.etoutlatename);
        productNameInput = (EditText)addDialogView.findViewById(com.lordevan.mis_automation.survey.R.id.etproname);
        mobileInput = (EditText)addDialogView.findViewById(com.lordevan.mis_automation.survey.R.id.etmob);
        addressInput = (EditText)addDialogView.findViewById(com.lordevan.mis_automation.survey.R.id.etaddress);
        fridgeSpinner = (Spinner)addDialogView.findViewById(com.lordevan.mis_automation.survey.R.id.spFridge);
        outletCategorySpinner = (Spinner)addDialogView.findViewById(com.lordevan.mis_automation.survey.R.id.spOutletCat);
        outletTypeSpinner = (Spinner)addDialogView.findViewById(com.lordevan.mis_automation.survey.R.id.spOutletType);

        Button saveButton = (Button)addDialogView.findViewById(com.lordevan.mis_automation.survey.R.id.btnSave);

        outletCategoryAdapter = new ArrayAdapter<String>(activity, com.lordevan.mis_automation.survey.R.layout.custom_spinner, SurveyDataParser.outletCategoryNames);
        outletCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        outletCategorySpinner.setAdapter(outletCategoryAdapter);

        outletCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position > 0){
                // Row p maps to outletCategories entry p - 1 because of the prompt row in
                // outletCategoryNames.
                int outletCategoryPosition = position - 1;
                outletCategoryCode = SurveyDataParser.outletCategories.get(outletCategoryPosition).getValue();
                // Each space-separated word is followed by "*": for example, "Grocery Shop"
                // becomes "Grocery*Shop*", and a single word "Retail" becomes "Retail*".
                String[] outletCategoryParts = outletCategoryCode.split(" ");
                if (outletCategoryParts.length > 0){
                    outletCategoryCode = "";
                    for (int k = 0; k < outletCategoryParts.length; k++){
                        outletCategoryCode = outletCategoryCode + outletCategoryParts[k] +"*";
                    }
                }
            }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOutlet();
            }
        });

        // fridgeOptions and outletTypes hold a prompt at row 0, so their handlers read row p
        // directly; fridge status is kept as "Yes" or "No" with no change.
        fridgeAdapter = new ArrayAdapter<String>(activity, com.lordevan.mis_automation.survey.R.layout.custom_spinner, fridgeOptions);
                fridgeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        fridgeSpinner.setAdapter(fridgeAdapter);

        fridgeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0){
                    fridgeStatus = fridgeOptions.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        outletTypeAdapter = new ArrayAdapter<String>(activity, com.lordevan.mis_automation.survey.R.layout.custom_spinner, outletTypes);
        outletTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        outletTypeSpinner.setAdapter(outletTypeAdapter);

        outletTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position > 0){
                // outletTypes includes its prompt, so row p is read directly; "Retailer" becomes
                // "Retailer*" by the same word-and-star join as the category.
                outletTypeCode = outletTypes.get(position);
                String[] outletTypeParts = outletTypeCode.split(" ");
                if (outletTypeParts.length > 0){
                    outletTypeCode = "";
                    for (int k = 0; k < outletTypeParts.length; k++){
                        outletTypeCode = outletTypeCode + outletTypeParts[k] +"*";
                    }
                }
            }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    String outletCategoryCode, outletTypeCode;
    /**
     * Checks the four text fields, then the mobile number through SurveyUtils.validateMobile,
     * which returns "true" or a message shown as a toast. It then splits the location and submits
     * the outlet. Category, type and fridge are not checked, so each is sent as the last value its
     * spinner set, or null.
     */
    private void saveOutlet(){
        if (validateOutletFields()){
            String validationResult = SurveyUtils.validateMobile(mobileNumber);
            if (validationResult.equalsIgnoreCase("true")){
                // The location string is expected as "latitude/longitude"; the two parts are sent
                // as text with the fixed values "ACME", "no" and "no".
                String locationString = LocationHelper.getLocationString(appContext);
                String[] latLong = locationString.split("/");
                String latitudeString = latLong[0];
                String longitudeString = latLong[1];
            OutletApi.submitOutlet(activity, outletName, productName, mobileNumber, marketId, outletAddress,
                    outletCategoryCode, outletTypeCode, String.valueOf(latitudeString),
                    String.valueOf(longitudeString), MainActivity.staffId, "ACME", "no", "no", fridgeStatus);
            }else
                SurveyUtils.showToast(appContext, validationResult);
        }else{
            SurveyUtils.showToast(appContext, "Please Enter data for all fields!!!");
        }
    }

    /**
     * The GpsChecker instance is not kept, so any work it does must happen in its constructor.
     */
    private void requestLocation(){
        GpsChecker gps = new GpsChecker(appContext, activity);
    }

    /**
     * Also copies the four inputs into outletName, productName, mobileNumber and outletAddress,
     * which saveOutlet then sends; returns true only when none of them is empty.
     */
    private boolean validateOutletFields(){
        boolean validated = false;
        outletName = outletNameInput.getText().toString();
        productName = productNameInput.getText().toString();
        mobileNumber = mobileInput.getText().toString();
        outletAddress = addressInput.getText().toString();
        if(!outletName.equalsIgnoreCase("") && !productName.equalsIgnoreCase("") &&
                !mobileNumber.equalsIgnoreCase("") && !outletAddress.equalsIgnoreCase("")){
                validated = true;
        }
        return  validated;
    }
    int animationStyle;
    TextView remarksLabel;

    /**
     * Must run after rootView is inflated; the static fields it fills are what the static form
     * handlers and the Set and Save buttons use.
     */
    private void bindViews(){
        marketSearch = (AutoCompleteTextView)rootView.findViewById(com.lordevan.mis_automation.survey.R.id.autoCompleteTextView1);
        dynamicContainer = (LinearLayout)rootView.findViewById(com.lordevan.mis_automation.survey.R.id.rlDynamic);
        marketCompanySpinner = (Spinner)rootView.findViewById(com.lordevan.mis_automation.survey.R.id.spMcompany);
        companySpinner = (Spinner)rootView.findViewById(com.lordevan.mis_automation.survey.R.id.spCompany);
        groupSpinner = (Spinner)rootView.findViewById(com.lordevan.mis_automation.survey.R.id.spGroup);
        setButton = (Button)rootView.findViewById(com.lordevan.mis_automation.survey.R.id.btnSet);
        saveButton = (Button)rootView.findViewById(com.lordevan.mis_automation.survey.R.id.btnSave);

    }

    /**
     * Scans the whole outletItems list and returns true if any item id equals the given id,
     * ignoring case; the category argument plays no part in the match.
     */
    private boolean competitorExists(String category, String item){
        boolean exists = false;
        for (int l = 0; l < outletItems.size(); l++){
            if (outletItems.get(l).getId().equalsIgnoreCase(item)){
                exists = true;
            }
        }
        return exists;
    }
    /**
     * Asks before switching outlet while boxes are ticked. OK runs selectOutlet for the new row,
     * which unticks the grid; Cancel puts the spinner back.
     */
    private void confirmOutletChange(final int position){
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(appContext);
        alert.setMessage("To perform this action you have lost unsaved data. Are you sure to perform this action?");
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                previousFormPosition = selectedFormIndex;
                selectOutlet(position);
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // With more than one outlet in outletInfoList, the spinner returns to the last
                // confirmed row; otherwise it returns to the prompt row, which only clears
                // selectedOutletType.
                pendingIndex = 0;
                if (SurveyDataParser.outletInfoList.size() > 1){
                    outletSpinner.setSelection(previousOutletPosition);
                }else {
                    outletSpinner.setSelection(0);
                }
            }
        });
        alert.show();

    }
    /**
     * Called right after the spinner has moved to position, so previousOutletPosition becomes that
     * new row and a later Cancel restores it.
     */
    private void selectOutlet(int position) {
        previousOutletPosition = outletSpinner.getSelectedItemPosition();
        int selectedOutletTypeIndex = position-1;
        // Outlet row p maps to outletInfoList entry p - 1 because row 0 is the prompt.
        if (selectionMode == 5){
            selectedOutletId = SurveyDataParser.outletInfoList.get(selectedOutletTypeIndex).getId();
        }else{
            selectionMode = 5;
        }
        outletIndex = position;
        // Changing to a different outlet hides Save and unticks every box, which also makes every
        // record inactive; picking the same row again keeps the ticks.
        if (outletIndex != lastOutletIndex){
            saveButton.setVisibility(View.GONE);
            uncheckAll();
        }
        lastOutletIndex = outletIndex;
    }

    /**
     * Asks before switching form while boxes are ticked; OK loads the new form, and Cancel returns
     * the spinner to the confirmed row.
     */
    private static void confirmFormChange(final int position){
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(appContext);
        alert.setMessage("To perform this action you have lost unsaved data. Are you sure to perform this action?");
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                previousFormPosition = selectedFormIndex;
                loadForm(position);
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                pendingIndex = 0;
                // Cancel puts the spinner back on the previously confirmed form position, which
                // the spinner's listener then leaves as it is.
                selectedFormIndex = previousFormPosition;
                companySpinner.setSelection(previousFormPosition);
            }
        });
        alert.show();
    }

    /**
     * Stores the chosen form id, shows the Set button, works out the country from the current
     * location and runs the staff check for this form, staff id and market. It expects the
     * location string to be two numbers joined by "/".
     */
    private static void loadForm(final int position){
        // The caller has already set selectedFormIndex to position, so this marks the new form as
        // confirmed and later selections of the same row are ignored.
        previousFormPosition = selectedFormIndex;
        final String selectedForm = formNames.get(position);
        formId = formIds.get(position);
        setButton.setVisibility(View.VISIBLE);
        String locationString = LocationHelper.getLocationString(appContext);
        String[] latLong = locationString.split("/");
        latitude = latLong[0];
        longitude = latLong[1];
        // Double.valueOf throws on empty or non-numeric parts, so a location must be available
        // before a form is chosen.
        String country = SurveyUtils.countryFromLocation(appContext ,Double.valueOf(latitude), Double.valueOf(longitude));
        StaffChecker.checkStaff(activity, formId, MainActivity.staffId, country, marketId);
    }

    View rootView;
    RelativeLayout.LayoutParams defaultParams, wideParams, narrowParams;


    /**
     * Sets up the screen in order: static context, fixed option lists, views, date and time, GPS,
     * preferences, a delayed outlet search, the form spinner, the location lists and the button
     * handlers. The static helpers depend on activity and appContext being set first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(com.lordevan.mis_automation.survey.R.layout.fragment_shop_pran_survey, container, false);
        activity = getActivity();
        appContext =getContext();
        // Resets step to 1, so after a recreation the Set button does not show the grid again
        // until step becomes 2.
        step = 1;
        userCode = String.valueOf(MainActivity.companyFlag);
        // Both lists start with a prompt row; the outlet type and fridge handlers skip row 0 and
        // read the other rows directly.
        outletTypes = new ArrayList<>();
        outletTypes.add("Select outlet Type");
        outletTypes.add("Retailer");
        outletTypes.add("Wholesaler");
        fridgeOptions = new ArrayList<>();
        fridgeOptions.add("Select fridge Status");
        fridgeOptions.add("Yes");
        fridgeOptions.add("No");
        // Views must be bound before loadFormSpinner and the click handlers below, which use them.
        bindViews();
        loadDeviceInfo();

        // With GPS off, a toast is shown and MainActivity is started, and the rest of this method
        // still runs.
        if (GpsChecker.isGpsEnabled(appContext)){
            requestLocation();
        }else{
            SurveyUtils.showToast(appContext, "Please turn on your GPS");
            Intent i = new Intent(activity, MainActivity.class);
            activity.startActivity(i);
        }
        MainActivity.dashboardLoadState = 1;
        // saveSurvey reads and writes this "MyApp_Settings" file, so it must be set before any
        // save.
        MainActivity.sharedPreferences = getActivity().getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
        Handler h = new Handler();
        // Runs 200 ms later on this thread, after onCreateView has returned, and searches outlets
        // near the current location.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {

                String locationString = LocationHelper.getLocationString(appContext);
                String[] latLong = locationString.split("/");
                latitude = latLong[0];
                longitude = latLong[1];
                // If either part is empty, the location is read once more; if it is still empty,
                // the search goes ahead with the empty values.
                if (eitherEmpty(latitude, longitude)){
                    locationString = LocationHelper.getLocationString(appContext);
                    latLong = locationString.split("/");
                    latitude = latLong[0];
                    longitude = latLong[1];
                }
                OutletSearchService.searchOutlets(activity, latitude, longitude, "-2018", MainActivity.companyFlag);
            }
        }, 200);
        // Fills the form spinner from SurveyDataParser.companyList as it stands now;
        // LocationFetcher then loads the region, district and upazila data used by the add-market
        // dialog.
        loadFormSpinner();
        LocationFetcher.fetchLocations(activity);
        animationStyle = com.lordevan.mis_automation.survey.R.style.AnimBottomToBottom;
        marketSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                // marketNames and marketList are parallel, so the clicked name's index finds the
                // market; with duplicate names indexOf returns the first, so that market's id is
                // used.
                marketId = MarketLoader.marketList.get(MarketLoader.marketNames.indexOf(parent.getItemAtPosition(position))).getId();
                }
        });
        // A touch on the search box's drawable opens the add-market dialog when online; returning
        // false leaves the touch to the box's normal handling.
        marketSearch.setOnTouchListener(new AutoCompleteTouchHandler(marketSearch) {
            @Override
            public boolean onDrawableTouched(MotionEvent event) {

                if (SurveyUtils.isNetworkConnected(appContext))
                    showAddMarketDialog();
                else
                    SurveyUtils.showToast(appContext, "No Internet");
                return false;
            }
        });

        defaultParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        wideParams = new RelativeLayout.LayoutParams(450, RelativeLayout.LayoutParams.WRAP_CONTENT);
        wideParams.setMargins(60, 0, 0 ,0);
        narrowParams = new RelativeLayout.LayoutParams(100, RelativeLayout.LayoutParams.WRAP_CONTENT);


        // Builds the grid from the current data on every tap, but reveals it and the Save button
        // only when step is 2.
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSurveyForm();
                if (step == 2){
                    dynamicContainer.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // "-1" means no outlet has been chosen, so nothing is saved; otherwise Save is hidden so
        // it cannot be tapped twice, and the records get the current outlet id before saveSurvey.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedOutletId.equalsIgnoreCase("-1")){
                    SurveyUtils.showToast(appContext, "Please select a outlet");
                }else {
                    saveButton.setVisibility(View.GONE);
                    setOutletIdOnItems();
                    saveSurvey();
                }
            }
        });
        return  rootView;
    }

    // Result of the camera capture started in openCamera()
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a capture with request code 1888 that ended with RESULT_OK is used; a cancelled
        // capture leaves the earlier photo in place.
        if (requestCode == 1888) {
            if (resultCode == Activity.RESULT_OK){
                // The small bitmap comes from the intent's "data" extra and is stored as Base64 in
                // photoBase64, which saveSurvey sends.
                outletPhoto = (Bitmap) data.getExtras().get("data");
                photoBase64="";
                photoBase64 = LocationHelper.encodeBitmapToBase64(outletPhoto);
                // A new photo shows Save again, which also brings it back after a save that was
                // refused for want of a photo.
                saveButton.setVisibility(View.VISIBLE);
            }

        }
    }

    public void showSurveyForm(){
        // itemCount is set from outletItems just before the build, because buildSurveyForm loops
        // over outletItems up to this count.
        itemCount = String.valueOf(outletItems.size());
        dynamicContainer.setVisibility(View.VISIBLE);
        loadDeviceInfo();
        buildSurveyForm();
    }
}

/*
 * Runs a shop survey screen in which the user picks a company, then a form, whose group data is
 * fetched with the device location and the chosen market. Pressing set draws one block per product
 * group, with an answer spinner and checkbox for each question and a ShopRecord in surveyItems
 * behind each column, plus an outlet spinner, outlet type, remarks and a photo. Saving needs a
 * chosen outlet and a photo, and the survey is either submitted or kept as one pending record in
 * shared preferences when offline. Two dialogs add a market through a region, zone, district and
 * thana cascade, or add an outlet. Most state sits in static fields, so the static helpers, the
 * listeners and the network classes all read and write the same lists and ids.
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
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.lordevan.mis_automation.survey.network.GroupDataFetcher;
import com.lordevan.mis_automation.survey.network.LocationFetcher;
import com.lordevan.mis_automation.survey.network.LocationParser;
import com.lordevan.mis_automation.survey.network.MarketLoader;
import com.lordevan.mis_automation.survey.network.OutletApi;
import com.lordevan.mis_automation.survey.network.OutletSearchService;
import com.lordevan.mis_automation.survey.network.PranMarketApi;
import com.lordevan.mis_automation.survey.network.SurveyDataParser;
import com.lordevan.mis_automation.survey.network.SurveyDetailsSubmitter;
import com.lordevan.mis_automation.survey.network.SurveyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps nearly all of its state in static fields, so the static methods here (loadCompanies,
 * loadForms, selectForm and the confirm dialogs) and the many anonymous listeners work on the same
 * views, lists and ids. onCreateView must run first, because it sets activity, appContext and the
 * bound views that those methods use.
 */
public class RflShopSurveyFragment extends android.support.v4.app.Fragment {

    /**
     * The inflated layout; bindViews looks up every main view in it, so it has to be set before
     * bindViews runs.
     */
    View rootView;

    /**
     * Set at the start of onCreateView; static helpers build adapters and dialogs with these, so
     * calling them before the fragment is created finds null here.
     */
    public static Activity activity;
    public static Context appContext;

    // UI elements for different views
    static Button setButton;
    /**
     * Shown when set is pressed while pageState is 2 or after a photo is taken, and hidden on save
     * and whenever a different outlet is applied.
     */
    public static Button saveButton;
    /**
     * Picking a suggestion stores marketId; touching its drawable opens the add-market dialog.
     */
    public static AutoCompleteTextView marketSearch;
    TextView remarksView;
    /**
     * Cleared and refilled by each buildSurveyForm call; hidden on every form selection until set
     * is pressed again.
     */
    public static LinearLayout dynamicContainer;
    ImageView cameraImageView;
    /**
     * Built once in onCreateView; the widths 450 and 100 are raw pixel values, not density-scaled.
     */
    RelativeLayout.LayoutParams fullParams, marginParams, smallParams;

    // Pran Market Spinners
    EditText outletNameInput, marketNameInput, productNameInput;
    Spinner marketCompanySpinner;
    EditText mobileInput, addressInput;
    /**
     * Holds the outlet type choices from outletTypes once the form is built; its choice is stored
     * in outletType.
     */
    public static Spinner remarkTypeSpinner;
    Spinner categorySpinner;
    Spinner outletTypeSpinner;
    Spinner regionSpinner;
    Spinner zoneSpinner;
    Spinner districtSpinner;
    Spinner upazilaSpinner;
    Button saveMarketButton;

    // Spinner elements for different views
    static Spinner groupSpinner;
    static Spinner companySpinner;
    static Spinner companyListSpinner;
    public static Spinner outletSpinner;
    public static AlertDialog dialog;

    // Company, form and survey data holders
    public static ArrayList<String> formNames = new ArrayList<>();
    public static ArrayList<String> formIds = new ArrayList<>();
    /**
     * Company names and ids are parallel lists with a placeholder at index 0; loadForms reads
     * companyIds with the raw spinner position for that reason.
     */
    public static ArrayList<String> companyNames = new ArrayList<>();
    public static ArrayList<String> companyIds = new ArrayList<>();
    /**
     * One record per drawn question, in drawing order; record i belongs to the question whose
     * widgets carry tag i + 1.
     */
    public static ArrayList<ShopRecord> surveyItems = new ArrayList<>();
    public static ArrayList<String> groupNames = new ArrayList<>();
    public static ArrayList<String> groupIds = new ArrayList<>();

    // Market location and question data holders
    public static ArrayList<Zone> zones = new ArrayList<>();
    public static ArrayList<Thana> thanas = new ArrayList<>();
    /**
     * Indexed by k while building the form; its size, captured on the set press, becomes
     * questionCount.
     */
    public static ArrayList<CompetitorOption> questionsList = new ArrayList<>();

    // Outlet type choices
    List<String> outletTypes;
    public String regionId;
    public String upazilaId;
    public String zoneId;
    public String districtId;
    public String marketName;
    public String regionName;
    public String zoneName;

    /**
     * Set when a market suggestion is picked; sent with the survey, the group data fetch and a new
     * outlet.
     */
    public static String marketId;
    /**
     * Base64 text of the last captured photo, set in onActivityResult; saveSurveyData refuses to
     * save while it is empty.
     */
    public static String imageString;
    public static String latitude;
    public static String longitude;
    public static String outletType;
    public static String remarks;
    /**
     * Reads "1" from preferences when an offline survey is stored; "-5" is the default when no
     * flag is stored.
     */
    public static String savedFlag;
    /**
     * Filled from the stored offline record only when the network is up and savedFlag is "1".
     */
    public static String sharedStaffId;
    public static String sharedSurveyDateTime;
    public static String sharedGroupId;
    public static String sharedMarketId;
    public static String sharedOutletId;
    public static String sharedSurveyData;
    public static String sharedRemarks;
    public static String sharedImage;
    public static String sharedOutletType;
    /**
     * While 5, applyOutletSelection takes the chosen outlet's id; any other value makes it skip
     * that step once and reset the mode to 5.
     */
    public static int selectionMode = 5;
    /**
     * Set to 1 in onCreateView; the set button shows saveButton only when this is 2.
     */
    public static int pageState;

    // Some required global variables
    public static Bitmap outletPhoto;
    /**
     * Name of the form last applied by selectForm; reset to empty in onCreateView so the first
     * pick is always applied.
     */
    public static String appliedFormName = "";
    /**
     * Spinner position of the last applied outlet, used to put the spinner back when a change is
     * cancelled.
     */
    public static int lastOutletPosition = 0;
    /**
     * Id of the outlet chosen for this survey, or "-1" while none is chosen; save is refused on
     * "-1".
     */
    public static String selectedOutletIdDefault = "-1";
    /**
     * Offline records are stored under fixed keys in shared preferences, so only one pending
     * record exists at a time.
     */
    public static String pendingValue;
    public static String defaultStatus = "1";

    // Variables for pran market tab
    static String groupId;
    String mobileNumber;
    String productName;
    String selectedCategory;
    String selectedOutletType;
    /**
     * Spinner row of the outlet last applied; buildSurveyForm restores it, and
     * applyOutletSelection compares against it to detect a real change.
     */
    int outletIndex;
    int selectedIndex;
    int groupCount = 0;
    public static String surveyData = "";
    /**
     * formPosition is the row just picked in the form spinner; previousFormPosition is the row to
     * return to if a change is cancelled.
     */
    public static int formPosition;
    public static int previousFormPosition;
    /**
     * Set to 0 when the outlet placeholder is chosen and to 1 when set is pressed after the first
     * press.
     */
    int outletSelectedFlag;
    /**
     * Stays 0 until set is pressed for the first time.
     */
    int loadState;

    // Some necessary string
    public static String currentDate, currentTime, questionCount;

    // Some required declaration
    public static ArrayAdapter<String> outletAdapter, answerAdapter;
    public static ArrayAdapter<String> companyListAdapter;
    public static ArrayAdapter<String> formAdapter;
    public static ArrayAdapter<String> outletCategoryAdapter;
    public static ArrayAdapter<String> outletTypeAdapter;

    public static ArrayAdapter<String> regionAdapter; //For Pran Market
    public static ArrayAdapter<String> districtAdapter; //For Pran Market
    public static ArrayAdapter<String> upazilaAdapter; //For Pran Market


    // Builders for different dialogs
    public static AlertDialog.Builder dialogBuilder;
    public static AutoCompleteAdapter surveyStore;
    int animationStyle;
    /**
     * Running 1-based number of the question being drawn; it becomes the tag of that question's
     * spinner and checkbox.
     */
    int questionCounter = 0;
    int initialState = 1;
    /**
     * Set to 1 on create and to 0 whenever a confirmation dialog is cancelled.
     */
    public static int restoreFlag;

    public static String outletName;
    public static String outletAddress;
    public static ArrayAdapter<String> zoneAdapter;


    /**
     * One checkbox per drawn question, cleared on every rebuild, so uncheckAll and anyChecked only
     * see the current form.
     */
    public static ArrayList<CheckBox> checkBoxes = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {

        // Defining the layout file for Fragment
        rootView = inflater.inflate(
                R.layout.fragment_shop_rfl_survey, container, false);

        // Statics are set before anything else, since bindViews, loadCompanies and the listeners
        // below depend on them.
        activity = getActivity();
        appContext = getContext();
        outletIndex = 0;
        loadState = 0;
        restoreFlag = 1;
        appliedFormName = "";
        pageState = 1;

        // The order matters: row 0 is the placeholder, and the spinners built from this list read
        // the chosen string by position.
        outletTypes = new ArrayList<String>();
        outletTypes.add("Select outlet Type");
        outletTypes.add("Retailer");
        outletTypes.add("Own Dealer");
        outletTypes.add("Retailing Dealer");
        outletTypes.add("Own and Retailing Dealer");

        // Defining references for the UI elements and loading date and time
        bindViews();
        // Views must be bound before loadCompanies and the listener setup below, which use
        // marketSearch, the spinners and the buttons.
        loadDateTime();

        // With GPS off the user is sent to MainActivity, but the rest of this method still runs.
        if(GpsChecker.isGpsEnabled(appContext))
            startGpsCheck();

        else {
            SurveyUtils.showToast(appContext, "Please turn on your GPS");
            Intent i = new Intent(activity, MainActivity.class);
            activity.startActivity(i);
        }
        MainActivity.dashboardLoadState = 1;

        // The private preferences file also holds the single offline survey record that
        // saveSurveyData writes and reads.
        MainActivity.sharedPreferences = getActivity().getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);

        // Fetching outlets near the current location
        final Handler h = new Handler();
        // After 200 ms the location string is split on '/' into latitude and longitude, for
        // example "a/b" gives "a" and "b". If either part is empty, the location is read once more
        // before the outlet search runs.
        h.postDelayed(new Runnable() {

            public void run() {

                String[] locationArray = LocationHelper.getLocationString(appContext).split("/");
                latitude = locationArray[0];
                longitude = locationArray[1];

                if(isEitherEmpty(latitude, longitude)) {
                    String[] locationArray2 = LocationHelper.getLocationString(appContext).split("/");
                    latitude = locationArray2[0];
                    longitude = locationArray2[1];
                }

                OutletSearchService.searchOutlets(activity, latitude, longitude, "-2018", MainActivity.companyFlag);

            }
        }, 200);


        // Loading the company dropdown
        loadCompanies();
        LocationFetcher.fetchLocations(activity);
        animationStyle = R.style.AnimBottomToBottom;

        // Storing the id of the selected market
        marketSearch.setOnItemClickListener(
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
                        // The position is that of the filtered list the field shows: the market
                        // is found in MarketLoader.marketList by the name shown there.
                        marketId = MarketLoader.marketList.get(MarketLoader.marketNames.indexOf(arg0.getItemAtPosition(position))).getId();
                    }
                });

        // The add-market dialog opens only with a network connection; otherwise a toast is shown.
        marketSearch.setOnTouchListener(new AutoCompleteTouchHandler(marketSearch) {
            @Override
            public boolean onDrawableTouched(MotionEvent event) {
                if (SurveyUtils.isNetworkConnected(appContext))
                    showMarketDialog();

                else
                    SurveyUtils.showToast(appContext, "No Internet");

                return false;
            }
        });

        // Width and height values here are in pixels.
        fullParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        marginParams = new RelativeLayout.LayoutParams(450, RelativeLayout.LayoutParams.WRAP_CONTENT);
        marginParams.setMargins(60,0,0,0);
        smallParams = new RelativeLayout.LayoutParams(100, RelativeLayout.LayoutParams.WRAP_CONTENT);


        // The set press redraws the whole survey form; any answers and ticks already entered are
        // dropped by the rebuild.
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first press only marks loadState; each later press marks outletSelectedFlag.
                if(loadState==0) {
                    loadState = 1;
                }
                else {
                    outletSelectedFlag = 1;
                }

                // questionCount is taken before the build, because buildSurveyForm loops and
                // divides by it.
                questionCount=String.valueOf(questionsList.size());

                // The container is shown again here, since any form selection hides it.
                dynamicContainer.setVisibility(View.VISIBLE);
                loadDateTime();
                buildSurveyForm();

                if(pageState==2)
                { saveButton.setVisibility(View.VISIBLE);}
            }
        });

        // Every record is stamped with the chosen outlet id before the survey string is built. The
        // button is hidden at once and comes back only after a new set press on pageState 2 or a
        // new photo.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectedOutletIdDefault.equalsIgnoreCase("-1")) {
                    saveButton.setVisibility(View.GONE);
                    assignOutletToItems();
                    saveSurveyData();
                }

                else
                    SurveyUtils.showToast(appContext, "Please select a outlet");
            }
        });

        return rootView;
    }

    /* ======================================= All started implementation of functions =================================== */


    private boolean isEitherEmpty(String latitude, String longitude) {
        // Takes the coordinates as arguments; they shadow the static latitude and longitude
        // fields.
        return latitude.equalsIgnoreCase("") || longitude.equalsIgnoreCase("");
    }

    /**
     * Case-insensitive membership test used to skip duplicate company names. On a match, i is
     * pushed past the list size to end the loop early.
     */
    private static boolean containsIgnoreCase(ArrayList<String> list, String str) {
        boolean isFound = false;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equalsIgnoreCase(str)) {
                isFound = true;
                i = list.size() + 10;
            }
        }

        return isFound;
    }

    // Method to show a loading dialog for four seconds
    public static void showDashboardLoading() {
        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(activity, "Dashboard Loading...",
                "Please wait...", false, false);

        final Handler h = new Handler();
        h.postDelayed(new Runnable() {

            public void run() {
                progressDialog.dismiss();
            }
        }, 4000);
    }

    // Method to uncheck all checkboxes of the dynamic form
    public static void uncheckAll() {
        for (int i = 0; i < checkBoxes.size(); i++)
            checkBoxes.get(i).setChecked(false);
    }

    // Method to check whether any checkbox is checked
    public static boolean anyChecked() {
        boolean flag = false;

        // Scans every box without stopping early; the result is true if at least one is ticked.
        for (int i = 0; i < checkBoxes.size(); i++)
            if (checkBoxes.get(i).isChecked())
                flag = true;

        return flag;
    }

    /**
     * Builds the add-market dialog as a cascade: a region filters zones, a zone reveals the
     * district spinner, a district filters thanas, and a thana reveals the save button. Each
     * spinner has a placeholder at row 0, so position minus one indexes the matching list.
     */
    private void showMarketDialog() {
        dialogBuilder = new AlertDialog.Builder(appContext);
        View content = getLayoutInflater().inflate(R.layout.addmarket_layout, null);
        dialogBuilder.setView(content);

        dialog = dialogBuilder.create();
        // The animation is set on the window before show so it is used when the dialog opens.
        dialog.getWindow().getAttributes().windowAnimations = animationStyle;
        dialog.show();

        TextView mktTitle = (TextView) content.findViewById(R.id.tvSearchBy);
        regionSpinner = (Spinner) content.findViewById(R.id.spreg);
        zoneSpinner = (Spinner) content.findViewById(R.id.spzone);
        districtSpinner = (Spinner) content.findViewById(R.id.spdist);
        upazilaSpinner = (Spinner) content.findViewById(R.id.spupz);
        marketNameInput = (EditText) content.findViewById(R.id.etmarketname);
        saveMarketButton = (Button) content.findViewById(R.id.btnSaveMarket);

        // Only region and district get adapters now; zone and thana adapters are built once their
        // parent is chosen.
        setupMarketAdapters();

        regionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {

                // Row 0 is the placeholder and does nothing, so the zone list keeps its previous
                // contents.
                if (position > 0) {
                    int newPosition = position - 1;

                    // Both lists are cleared together so zones and zoneNames (after its
                    // placeholder) stay aligned.
                    zones.clear();
                    LocationParser.zoneNames.clear();

                    regionId = LocationParser.regions.get(newPosition).getId();
                    regionName = LocationParser.regions.get(newPosition).getName();

                    String regionCode = LocationParser.regions.get(newPosition).getCode();


                    int zones_counter = LocationParser.zones.size();
                    for (int i = 0; i < zones_counter; i++) {

                        Zone zone = LocationParser.zones.get(i);

                        String zoneRegionId = zone.getRegionId();

                        // Zones are matched to the region by id, ignoring case.
                        if (zoneRegionId.equalsIgnoreCase(regionId)) {
                            zones.add(zone);

                            // The placeholder is added only when the first matching zone is found.
                            // For a region with three zones the list becomes "Select zone" plus
                            // three names, and picking row 2 reads zones.get(1). With no match,
                            // the list stays empty.
                            if(LocationParser.zoneNames.size()==0)
                                LocationParser.zoneNames.add("Select zone");

                            LocationParser.zoneNames.add(zone.getName());
                        }
                    }

                    zoneSpinner.setVisibility(View.VISIBLE);
                    // A fresh adapter is built on each region pick over the shared zoneNames list.
                    zoneAdapter = new ArrayAdapter<String>(appContext,
                            android.R.layout.simple_spinner_item, LocationParser.zoneNames);
                    zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    zoneAdapter.notifyDataSetChanged();
                    zoneSpinner.setAdapter(zoneAdapter);

                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        zoneSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                       long arg3) {

                if(position>0) {
                    int newPosition=position-1;

                    // Row 0 is skipped, and the zone at position minus one gives the zone id and
                    // name sent with a new market.
                    zoneId = zones.get(newPosition).getId();
                    zoneName = zones.get(newPosition).getName();

                    // The district spinner shows the full district list set in
                    // setupMarketAdapters; it is not narrowed by the chosen zone.
                    districtSpinner.setVisibility(View.VISIBLE);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        districtSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                       long arg3) {

                if(position>0) {
                    // thanas and upazilaNames are cleared together so position minus one keeps
                    // indexing thanas.
                    thanas.clear();
                    LocationParser.upazilaNames.clear();
                    int newPosition=position-1;

                    // Districts are read from the full LocationParser.districts list by position
                    // minus one, matching districtNames.
                    districtId = LocationParser.districts.get(newPosition).getId();
                    String districtCode = LocationParser.districts.get(newPosition).getCode();

                    int thanas_counter = LocationParser.upazilas.size();

                    for (int i = 0; i < thanas_counter; i++) {

                        Thana thana = LocationParser.upazilas.get(i);
                        String thanaDistrictId = thana.getDistrictId();


                        // Thanas are matched to the district by id, ignoring case. The placeholder
                        // is added only on the first match.
                        if (thanaDistrictId.equalsIgnoreCase(districtId)) {

                            thanas.add(thana);

                            if(LocationParser.upazilaNames.size()==0)
                                LocationParser.upazilaNames.add("Select Thana");

                            LocationParser.upazilaNames.add(thana.getName());
                        }

                        upazilaSpinner.setVisibility(View.VISIBLE);
                        upazilaAdapter = new ArrayAdapter<String>(appContext,
                                android.R.layout.simple_spinner_item, LocationParser.upazilaNames);
                        upazilaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        upazilaAdapter.notifyDataSetChanged();
                        upazilaSpinner.setAdapter(upazilaAdapter);
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        upazilaSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {

                if (position > 0) {
                    int newPosition = position - 1;

                    // The toast shows thana name, thana id and district id joined by '/'.
                    upazilaId = thanas.get(newPosition).getId();
                    String upazilaName = thanas.get(newPosition).getName();
                    String districtCode = districtId;

                    String text = upazilaName + "/" + upazilaId + "/" + districtCode;
                    SurveyUtils.showToast(appContext, text);

                    // Saving a market becomes possible only once a thana has been picked.
                    saveMarketButton.setVisibility(View.VISIBLE);

                }
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        Button saveButton = (Button) content.findViewById(R.id.btnSave);
        saveMarketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               saveMarket();
            }
        });
    }

    //Method to save market information
    private void saveMarket() {

        if(isMarketNameEmpty())
            SurveyUtils.showToast(appContext, "Please input information properly");

        else {
            Log.e("marketInfo", "MarketName="+marketName+"/Regid="+regionId+"/zoneid="+zoneId+"/distid="+districtId+"/upz="+upazilaId);
            PranMarketApi.submitPranMarket(activity, marketName, regionId, zoneId, districtId, upazilaId, "1", MainActivity.staffId, regionName, zoneName);
        }
    }

    // Method to check whether the market name is empty
    private boolean isMarketNameEmpty() {
        // Reads the field into marketName as a side effect, so saveMarket can send it.
        marketName = marketNameInput.getText().toString();
        return marketName.equalsIgnoreCase("");
    }


    /**
     * Region and district adapters wrap the full LocationParser name lists, with no filtering.
     */
    private void setupMarketAdapters() {
        regionAdapter = new ArrayAdapter<String>(appContext,
                android.R.layout.simple_spinner_item, LocationParser.regionNames);
        regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        regionSpinner.setAdapter(regionAdapter);

        districtAdapter = new ArrayAdapter<String>(appContext,
                android.R.layout.simple_spinner_item, LocationParser.districtNames);
        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        districtSpinner.setAdapter(districtAdapter);

    }

    // Method to load current date and time
    private void loadDateTime() {
        // Called before each build and each save, so the survey carries the time of that action.
        currentDate = SurveyUtils.currentDate();
        currentTime = SurveyUtils.currentTime();
    }

    // Method to assign selected outlet to all survey items
    private void assignOutletToItems() {

        // Every record gets the same outlet id, the one chosen in the outlet spinner.
        for (int i = 0; i < surveyItems.size(); i++) {
            String outletId = selectedOutletIdDefault;
            surveyItems.get(i).setCode(outletId);
        }
    }

    /**
     * The dialog cannot be cancelled; only its button closes it and stores the typed text in
     * remarks. Until that happens, remarks keeps its earlier value.
     */
    private void showRemarksDialog() {
        dialogBuilder = new AlertDialog.Builder(appContext);
        View content = getLayoutInflater().inflate(R.layout.remarks_layout, null);

        final EditText etRemarks = (EditText) content.findViewById(R.id.etremarks);

        dialogBuilder.setView(content);

        dialog = dialogBuilder.create();
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = animationStyle;
        dialog.show();

        Button backButton = (Button) content.findViewById(R.id.btnCompList);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarks = etRemarks.getText().toString();
                dialog.dismiss();
            }
        });
    }

    // Method to submit the survey data, or keep it in shared preferences when offline
    private void saveSurveyData() {

        loadDateTime();
        // Date and time are joined with no separator, in whatever formats SurveyUtils returns.
        String collectedDate = currentDate + currentTime;
        String tempData;
        surveyData = "";

        // Each record adds "groupId/category/active-", where the group id comes from the question
        // at the same index. Two records give "A/x/true-B/y/false-", with a trailing '-'.
        for (int i = 0; i < surveyItems.size(); i++) {
            tempData = questionsList.get(i).getGroupId() + "/" + surveyItems.get(i).getCategory()
                    + "/" + surveyItems.get(i).isActive();

            surveyData += tempData + "-";
        }

        // A survey cannot be saved or sent until a photo has been taken.
        if(imageString.equalsIgnoreCase(""))
            SurveyUtils.showToast(getContext(), "Outlet Photo Not Taken Yet!!!");

        else {
            if (SurveyUtils.isNetworkConnected(appContext)) {

                // "1" means an offline record is waiting; "-5" is the default when nothing was
                // stored.
                savedFlag=MainActivity.sharedPreferences.getString("flag","-5");
                // Check whether there's some pending data in shared preferences or not

                if(savedFlag.equalsIgnoreCase("1")) {
                    sharedStaffId = MainActivity.sharedPreferences.getString("shared_staffid", "-5");
                    sharedSurveyDateTime = MainActivity.sharedPreferences.getString("shared_surveyDateTime", "-5");
                    sharedGroupId = MainActivity.sharedPreferences.getString("shared_grouipid", "-5");
                    sharedMarketId = MainActivity.sharedPreferences.getString("shared_marketID", "-5");
                    sharedOutletId = MainActivity.sharedPreferences.getString("shared_outletID", "-5");
                    sharedSurveyData = MainActivity.sharedPreferences.getString("shared_surveydata", "-5");
                    sharedRemarks = MainActivity.sharedPreferences.getString("shared_remarksval", "-5");
                    sharedOutletType = MainActivity.sharedPreferences.getString("shared_outlettype","-5");
                    sharedImage = MainActivity.sharedPreferences.getString("shared_imageString","-5");
                }

                SurveyDetailsSubmitter.submitSurveyDetails(activity, MainActivity.staffId, collectedDate, groupId,
                        marketId, selectedOutletIdDefault, surveyData, outletType, remarks, imageString);
            }

            else {
                // Save data in shared preferences if internet is not available
                SharedPreferences.Editor editor = MainActivity.sharedPreferences.edit();
                editor.putString("shared_staffid", MainActivity.staffId);
                editor.putString("shared_surveyDateTime", collectedDate);
                editor.putString("shared_grouipid", groupId);
                editor.putString("shared_marketID", marketId);
                editor.putString("shared_outletID", selectedOutletIdDefault);
                editor.putString("shared_surveydata", surveyData);
                editor.putString("shared_outlettype", outletType);
                editor.putString("shared_remarksval", remarks);
                editor.putString("shared_imageString", imageString);
                editor.putString("flag","1");
                editor.commit();

                // Clearing surveyData stops the next save from starting with this text.
                surveyData = "";

                SurveyUtils.showToast(appContext, "Data Saved");
            }
        }
    }

    /**
     * Rebuilds the whole survey view from the parsed lists. This covers the outlet row, each
     * product group's question columns with a backing ShopRecord, the outlet type spinner, the
     * remarks label and the camera icon.
     */
    @SuppressLint("ResourceType")
    private void buildSurveyForm() {

        // Both counters restart so question tags begin at 1 again and line up with the freshly
        // cleared surveyItems.
        questionCounter = 0;
        groupCount = 0;

        // Old views and checkbox references go together, so anyChecked never sees boxes from an
        // earlier build.
        dynamicContainer.removeAllViews();
        checkBoxes.clear();

//-----------------------------------------------Dynamic Layout starts here-----------------------------------------------
        //-------------------------------------------Linear Layout for Outlet Spinner-------------------------------------------

        LinearLayout outletLayout = new LinearLayout(appContext);
        LinearLayout.LayoutParams outletParams= new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The 200-pixel top margin pushes the outlet row down inside the container.
        outletParams.setMargins(0,200,0,0);
        outletLayout.setLayoutParams(outletParams);
        outletLayout.setOrientation(LinearLayout.HORIZONTAL);
        outletLayout.setBackground(activity.getResources().getDrawable(R.drawable.border1));

        ImageView imgOutlet=new ImageView(appContext);
        imgOutlet.setImageResource(R.drawable.addoulet);
        imgOutlet.setPadding(0,20,0,0);

        // Tapping the icon opens the add-outlet dialog only when a network connection exists.
        imgOutlet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SurveyUtils.isNetworkConnected(appContext))
                    showAddOutletDialog();

                else
                    SurveyUtils.showToast(appContext, "No Internet");
            }
        });

        outletSpinner = new Spinner(appContext);

        // The adapter shows SurveyDataParser.outletNames, whose row 0 is the placeholder; row n
        // matches outletList entry n - 1.
        outletAdapter = new ArrayAdapter<String>(activity, R.layout.custom_spinner, SurveyDataParser.outletNames);
        outletAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        outletSpinner.setAdapter(outletAdapter);

        // The earlier outlet choice is restored only when this list holds it at the same row (the
        // same market). Otherwise the placeholder row is shown and no outlet counts as the last one.
        if (outletIndex > 0 && outletIndex < SurveyDataParser.outletNames.size()
                && SurveyDataParser.outletList.get(outletIndex - 1).getId().equals(selectedOutletIdDefault))
            outletSpinner.setSelection(outletIndex);

        else {
            outletSpinner.setSelection(0);
            outletIndex = lastOutletPosition = 0;
        }

        // Picking the same row as last time does nothing, because the check below compares against
        // lastOutletPosition. That also covers the setSelection call a cancelled change makes.
        // With any box ticked, the change is confirmed first.
        outletSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

                int newPosition = position;

                if (position > 0) {
                    // An ArrayAdapter's item id equals its position, so this compares the new row
                    // with the last applied row.
                    if (outletSpinner.getSelectedItemId() != lastOutletPosition) {

                        if (anyChecked())
                            confirmOutletChange(newPosition);

                        else
                            applyOutletSelection(newPosition);
                    }
                }

                else
                    outletSelectedFlag = 0;
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        outletLayout.addView(outletSpinner);
        outletLayout.addView(imgOutlet);
        dynamicContainer.addView(outletLayout);

        //-------------------------------------------Linear Layout for Outlet Spinner-------------------------------------------

        surveyItems.clear();

        // Each product group gets a vertical block with its title over a horizontal row of
        // question columns.
        for (int i = 0; i < SurveyDataParser.productList.size(); i++) {

            LinearLayout parentLayout = new LinearLayout(appContext);
            parentLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            param.setMargins(0, 0, 0, 100);

            String group = SurveyDataParser.productList.get(i).getId();

            TextView groupTitle = new TextView(appContext);

            groupTitle.setText(SurveyDataParser.productList.get(i).getName());
            groupTitle.setTextSize(20);
            groupTitle.setPadding(40, 0, 0, 100);
            parentLayout.addView(groupTitle);

            LinearLayout mainLayout = new LinearLayout(appContext);
            mainLayout.setOrientation(LinearLayout.HORIZONTAL);

            // Every question is scanned for every group, and only those whose group id matches are
            // drawn. With groups A and B of three questions each, questionCount is 6: A draws tags
            // 1 to 3 and B draws tags 4 to 6.
            for (int k = 0; k < Integer.valueOf(questionCount); k++) {

                if (group.equalsIgnoreCase(questionsList.get(k).getGroupId())) {

                    LinearLayout.LayoutParams columnParam = new LinearLayout.LayoutParams(200,400);
                    columnParam.setMargins(20, 40, 0, 0);

                    final TextView textView = new TextView(appContext);
                    textView.setText(questionsList.get(k).getName());

                    if(questionsList.get(k).getBoldFlag().equalsIgnoreCase("1"))
                    {textView.setTypeface(textView.getTypeface(), Typeface.BOLD);}
                    textView.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                    textView.setPadding(40, 20, 0, 20);
                    textView.setMinimumHeight(150);
                    // The label is rotated -90 degrees so it runs vertically above its spinner.
                    textView.setRotation(-90);


                    final Spinner spinner = new Spinner(appContext);
                    spinner.setLayoutParams(new RelativeLayout.LayoutParams(80, 100));

                    questionCounter++;

                    // Question tags run from 1 upward and number every question across all groups.
                    // questionCount counts all groups too, so this division stays at group 0.
                    int groupNumber = Integer.valueOf(questionCounter) /
                            Integer.valueOf(questionCount);

                    int itemNumber = Integer.valueOf(questionCounter) %
                            Integer.valueOf(questionCount);

                    // Tag 6 with questionCount 6 gives 6 / 6 = 1 and 6 % 6 = 0, so the group
                    // number is pulled back to 0.
                    if (groupNumber > 0 && itemNumber == 0)
                        groupNumber -= 1;

                    // Each question gets a record of the group it is drawn under (i). It starts
                    // unchecked and uses the current outlet id. While no outlet is chosen, that id
                    // is the "-1" placeholder.
                    ShopRecord surveyItem = new ShopRecord(selectedOutletIdDefault,
                            SurveyDataParser.productList.get(i).getId(),
                            questionsList.get(k).getId(), false);

                    // The record is added just before the tag is set, so surveyItems index tag - 1
                    // is this question's record.
                    surveyItems.add(surveyItem);

                    spinner.setTag(questionCounter);

                    // Answer rows come from competitorNames with a placeholder at row 0; row n
                    // matches competitorInfoList entry n - 1.
                    answerAdapter = new ArrayAdapter<String>(activity, R.layout.custom_spinner, SurveyDataParser.competitorNames);
                    answerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinner.setAdapter(answerAdapter);

                    spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

                        public void onItemSelected(
                                AdapterView<?> arg0, View arg1, int newPosition, long arg3) {

                            // Picking row 3, for example, stores competitorInfoList.get(2)'s id as
                            // the record's category and puts that entry's name in the column
                            // label. The placeholder changes nothing.
                            if (newPosition > 0) {
                                int position = newPosition - 1;
                                String tagName = spinner.getTag().toString();

                                int groupNumber = Integer.valueOf(tagName) /
                                        Integer.valueOf(questionCount);

                                int itemNumber = Integer.valueOf(tagName) %
                                        Integer.valueOf(questionCount);

                                String category = SurveyDataParser.competitorInfoList.get(position).getId();
                                String categoryId = category;
                                surveyItems.get(Integer.valueOf(tagName) - 1).setCategory(categoryId);

                                String categoryName = SurveyDataParser.competitorInfoList.get(position).getName();
                                textView.setText(categoryName);

                            }
                        }

                        public void onNothingSelected(AdapterView<?> arg0) {
                        }

                    });

                    // The checkbox gets the same tag, but its listener reads the spinner's tag,
                    // which holds the same value.
                    CheckBox checkBox = new CheckBox(appContext);
                    checkBox.setTag(questionCounter);

                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {

                            String tagName = spinner.getTag().toString();

                            int groupNumber = Integer.valueOf(tagName) /
                                    Integer.valueOf(questionCount);

                            int itemNumber = Integer.valueOf(tagName) %
                                    Integer.valueOf(questionCount);

                            // The tick state becomes the record's active flag. That includes
                            // unticks made by uncheckAll, so a reset also clears the records.
                            surveyItems.get(Integer.valueOf(tagName) - 1).setActive(isChecked);
                        }
                    });

                    // Registered here so uncheckAll and anyChecked cover this question.
                    checkBoxes.add(checkBox);

                    LinearLayout. LayoutParams checkparam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    checkparam.setMargins(30,0,40,0);


                    LinearLayout childLayout=new LinearLayout(appContext);
                    childLayout.setOrientation(LinearLayout.VERTICAL);
                    childLayout.setGravity(Gravity.CENTER);
                    checkBox.setGravity(Gravity.CENTER);

                    childLayout.addView(textView);
                    childLayout.addView(spinner);
                    childLayout.addView(checkBox,checkparam);

                    mainLayout.addView(childLayout);
                }

            }

            parentLayout.addView(mainLayout);

            groupCount++;
            dynamicContainer.addView(parentLayout);

            // Separators go only between groups; three groups get two separators.
            if (groupCount < SurveyDataParser.productList.size()) {

                LinearLayout separatorLayout = new LinearLayout(appContext);
                TextView separatorText = new TextView(appContext);
                separatorText.setText("");
                separatorText.setBackgroundColor(Color.BLACK);
                separatorText.setLayoutParams(new RelativeLayout.LayoutParams(5, 350));
                separatorText.setPadding(0, 80, 0, 10);
                separatorLayout.addView(separatorText);
                dynamicContainer.addView(separatorLayout);
            }
        }

        remarkTypeSpinner=new Spinner(appContext);

        outletTypeAdapter= new ArrayAdapter<String>(activity, R.layout.custom_spinner, outletTypes);
        outletTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        remarkTypeSpinner.setAdapter(outletTypeAdapter);

        remarkTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int newPosition, long arg3) {

                // The placeholder leaves outletType at its previous value.
                if (newPosition > 0) {

                    outletType = outletTypes.get(newPosition);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        dynamicContainer.addView(remarkTypeSpinner);

        remarksView=new TextView(appContext);
        remarksView.setText("Remarks");
        remarksView.setPadding(0,300,0,0);
        // Tapping the label opens the remarks dialog, which stores the typed text in remarks.
        remarksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemarksDialog();
            }
        });

        dynamicContainer.addView(remarksView);

        cameraImageView=new ImageView(appContext);
        Bitmap bmp= BitmapFactory.decodeResource(getResources(),R.drawable.camera);
        cameraImageView.setImageBitmap(bmp);
        cameraImageView.setPadding(30,260,30,0);
        dynamicContainer.addView(cameraImageView);

        cameraImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureOutletPhoto();
            }
        });
    }

    // Method to capture outlet photo
    private void captureOutletPhoto() {
        // The request code 1888 is matched in onActivityResult. Without an output location, the
        // camera app returns a small bitmap in the result's "data" extra.
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, 1888);
    }

    /**
     * Builds the add-outlet dialog with text fields, a category spinner and an outlet type
     * spinner, each choice stored in a field. saveOutlet then reads and sends those fields.
     */
    private void showAddOutletDialog() {

        dialogBuilder = new AlertDialog.Builder(appContext);
        View content = getLayoutInflater().inflate(R.layout.addoutlet_rfl_layout, null);

        dialogBuilder.setView(content);

        // Dialog size: fixed width, full height
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();

        // 2000 is a raw pixel width; the height fills the screen.
        p.width = 2000;

        p.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog = dialogBuilder.create();
        dialog.getWindow().getAttributes().windowAnimations = animationStyle;
        dialog.show();

        // The new attributes are applied after show(), replacing the window's layout attributes
        // the dialog set up when shown.
        dialog.getWindow().setAttributes(p);



        outletNameInput = (EditText) content.findViewById(R.id.etoutlatename);
        productNameInput = (EditText) content.findViewById(R.id.etproname);
        mobileInput = (EditText) content.findViewById(R.id.etmob);
        addressInput = (EditText) content.findViewById(R.id.etaddress);
        categorySpinner = (Spinner) content.findViewById(R.id.spOutletCat);
        outletTypeSpinner = (Spinner) content.findViewById(R.id.spOutletType);
        Button saveButton = (Button) content.findViewById(R.id.btnSave);

        // Category names have a placeholder at row 0; row n matches outletCategories entry n - 1,
        // whose value is what gets sent.
        outletCategoryAdapter = new ArrayAdapter<String>(activity, R.layout.custom_spinner, SurveyDataParser.outletCategoryNames);
        outletCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(outletCategoryAdapter);

        categorySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                       long arg3) {
                if (position > 0) {
                    selectedCategory = SurveyDataParser.outletCategories.get(position-1).getValue();

                    // Replacing the spaces of the category with '*'
                    String []ar=selectedCategory.split(" ");
                    // Each word gets a trailing star, so "A B" becomes "A*B*". A value made only
                    // of spaces splits into zero parts and is left as it is.
                    if(ar.length>0)
                    {
                        selectedCategory="";
                        for (int i=0;i<ar.length;i++)
                        {
                            selectedCategory+=ar[i]+"*";
                        }
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOutlet();
            }
        });

        outletTypeAdapter = new ArrayAdapter<String>(activity, R.layout.custom_spinner, outletTypes);
        outletTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        outletTypeSpinner.setAdapter(outletTypeAdapter);

        outletTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {

                if (position > 0) {

                    // Same star encoding as the category; "Own Dealer" becomes "Own*Dealer*".
                    selectedOutletType = outletTypes.get(position);

                    String []ar1=selectedOutletType.split(" ");
                    if(ar1.length>0)
                    {
                        selectedOutletType="";
                        for (int i=0;i<ar1.length;i++)
                        {
                            selectedOutletType+=ar1[i]+"*";
                        }
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Empty fields are rejected first. Next the mobile number goes to SurveyUtils.validateMobile,
     * which returns "true" or a message shown as a toast. The location is then read fresh and the
     * outlet submitted with the current marketId.
     */
    private void saveOutlet() {
        if (isOutletFormValid()) {

            String inn = SurveyUtils.validateMobile(mobileNumber);
            if(inn.equalsIgnoreCase("true")) {

                String str = LocationHelper.getLocationString(appContext);
                String[] locationArray = str.split("/");
                String outletLatitude=locationArray[0];
                String outletLongitude=locationArray[1];

                OutletApi.submitOutlet(activity, outletName, productName, mobileNumber, marketId, outletAddress, selectedCategory, selectedOutletType, String.valueOf(outletLatitude),
                        String.valueOf(outletLongitude), MainActivity.staffId, "RFL", "no", "no", "na");

            }

            else
                SurveyUtils.showToast(appContext, inn);
        }

        else
            SurveyUtils.showToast(appContext, "Please Enter data for all fields!!!");
    }

    /**
     * The GpsChecker is created for its constructor's work and not kept.
     */
    private void startGpsCheck() {
        GpsChecker gpsChecker = new GpsChecker(appContext, activity);
    }

    /**
     * Reads all four inputs into fields that saveOutlet uses afterwards, so it must run before
     * mobileNumber is validated. All four must be non-empty.
     */
    private boolean isOutletFormValid() {
        outletName = outletNameInput.getText().toString();
        productName = productNameInput.getText().toString();
        mobileNumber = mobileInput.getText().toString();
        outletAddress = addressInput.getText().toString();

        return !outletName.equalsIgnoreCase("") && !productName.equalsIgnoreCase("")
                && !mobileNumber.equalsIgnoreCase("") && !outletAddress.equalsIgnoreCase("");
    }

    // Method to bind the view instances with UI elements of main layout
    private void bindViews() {

        // Every main-layout view the fragment and its static helpers use is bound here.
        marketSearch = (AutoCompleteTextView) rootView.findViewById(R.id.autoCompleteTextView1);
        dynamicContainer = (LinearLayout) rootView.findViewById(R.id.rlDynamic);
        marketCompanySpinner = (Spinner) rootView.findViewById(R.id.spMcompany);
        companySpinner = (Spinner) rootView.findViewById(R.id.spCompany);
        companyListSpinner = (Spinner) rootView.findViewById(R.id.spmCompany);
        groupSpinner = (Spinner) rootView.findViewById(R.id.spGroup);
        setButton = (Button) rootView.findViewById(R.id.btnSet);
        saveButton = (Button) rootView.findViewById(R.id.btnSave);
    }

    // Method to load companies in dropdown list
    public static void loadCompanies() {

        companyNames.clear();
        companyIds.clear();
        companyIds.add("0");
        companyNames.add("Select Company");

        for (int i = 0; i < SurveyDataParser.companyList.size(); i++) {
            String groupId = SurveyDataParser.companyList.get(i).getId();
            String groupName = SurveyDataParser.companyList.get(i).getCompanyName();
            String companyId = SurveyDataParser.companyList.get(i).getCompanyId();

            boolean isFound = containsIgnoreCase(companyNames, groupName);

            if (!isFound) {
                companyNames.add(groupName);
                companyIds.add(companyId);
            }
        }

        companyListAdapter = new ArrayAdapter<String>(activity, R.layout.custom_spinner, companyNames);
        companyListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        companyListSpinner.setVisibility(View.VISIBLE);
        companyListSpinner.setAdapter(companyListAdapter);

        companyListSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {

                // The placeholder row is ignored; any other row loads that company's forms by the
                // same position.
                if (position > 0) {
                    String companyName = companyNames.get(position);
                    companySpinner.setVisibility(View.VISIBLE);
                    loadForms(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    // Method to load forms in dropdown list
    public static void loadForms(int position) {

        formNames.clear();
        formIds.clear();
        formIds.add("0");
        formNames.add("Select Form");

        String companyId = companyIds.get(position);

        for (int i = 0; i < SurveyDataParser.companyList.size(); i++) {

            if (SurveyDataParser.companyList.get(i).getCompanyId().equalsIgnoreCase(companyId)) {

                String formName = SurveyDataParser.companyList.get(i).getName();
                String formId = SurveyDataParser.companyList.get(i).getId();

                formNames.add(formName);
                formIds.add(formId);
            }
        }

        formAdapter = new ArrayAdapter<String>(activity, R.layout.custom_spinner, formNames);
        formAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        companySpinner.setVisibility(View.VISIBLE);
        companySpinner.setAdapter(formAdapter);

        companySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                       long arg3) {

                if (position > 0) {
                    // The listener reacts only when the chosen name differs from
                    // appliedFormName.
                    if (!appliedFormName.equalsIgnoreCase(companySpinner.getSelectedItem().toString())) {
                        // With any box ticked, the change goes through a confirmation dialog;
                        // otherwise the form is applied at once.
                        formPosition = position;
                        if (anyChecked())
                            confirmFormChange(formPosition);

                        else
                            selectForm(formPosition);
                    }
                }
                // Every selection hides the drawn form, including the placeholder or the same
                // form, so set must be pressed to show it again.
                dynamicContainer.setVisibility(View.GONE);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Records the spinner's current row for a later cancel, then takes the outlet id at position
     * minus one unless selectionMode is not 5. If the row differs from the last applied one, the
     * save button is hidden and every box unticked, which also clears the records' active flags.
     */
    private void applyOutletSelection(int newPosition) {
        lastOutletPosition = outletSpinner.getSelectedItemPosition();
        int position = newPosition - 1;

        if (selectionMode == 5) {
            selectedOutletIdDefault = SurveyDataParser.outletList.get(position).getId();

        } else
            selectionMode = 5;

        selectedIndex = newPosition;

        if (selectedIndex != outletIndex) {
            saveButton.setVisibility(View.GONE);
            uncheckAll();
        }
        outletIndex = selectedIndex;
    }

    /**
     * OK applies the new outlet. Cancel moves the spinner back to lastOutletPosition; that move
     * fires the listener again, but the row equals lastOutletPosition, so nothing else happens.
     */
    private void confirmOutletChange(final int newPosition) {

        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(appContext);
        confirmBuilder.setMessage("To perform this action you have lost unsaved data. Are you sure to perform this action?");
        confirmBuilder.setIcon(android.R.drawable.ic_dialog_alert);

        confirmBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        previousFormPosition = formPosition;
                        applyOutletSelection(newPosition);
                    }
                });

        confirmBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int position) {
                restoreFlag = 0;
                outletSpinner.setSelection(lastOutletPosition);
            }
        });

        confirmBuilder.show();
    }

    /**
     * OK applies the new form. Cancel moves the spinner back to previousFormPosition, which is the
     * applied form, so the re-fired listener sees a matching name and does not apply it again.
     */
    private static void confirmFormChange(final int newPosition) {
        AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(appContext);
        confirmBuilder.setMessage("To perform this action you have lost unsaved data. Are you sure to perform this action?");
        confirmBuilder.setIcon(android.R.drawable.ic_dialog_alert);

        confirmBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        previousFormPosition = formPosition;
                        selectForm(newPosition);
                    }
                });

        confirmBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int position) {
                restoreFlag = 0;
                companySpinner.setSelection(previousFormPosition);
            }
        });

        confirmBuilder.show();
    }

    /**
     * Marks the form as applied, shows the set button, and fetches the group data for this form.
     * The fetch carries the staff id, the last loaded date, the market id and the place name
     * SurveyUtils derives from the current coordinates.
     */
    private static void selectForm(int position) {
        previousFormPosition = formPosition;
        // formLabel is kept as the last selection. Only the group id reaches the fetch.
        String formLabel = formNames.get(position);
        appliedFormName = formLabel;
        groupId = formIds.get(position);
        setButton.setVisibility(View.VISIBLE);

        // Both parts must parse as numbers for the lookup below; Double.valueOf throws
        // NumberFormatException on an empty string.
        String str = LocationHelper.getLocationString(appContext);
        String[] locationArray = str.split("/");
        latitude = locationArray[0];
        longitude = locationArray[1];

        String cityInfoName = SurveyUtils.countryFromLocation(appContext,
                Double.valueOf(latitude), Double.valueOf(longitude));

        GroupDataFetcher.fetchGroupData(activity, groupId, MainActivity.staffId, currentDate, marketId, cityInfoName);
    }

    // Receiving the captured outlet photo
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1888 is the request code that captureOutletPhoto uses; a cancelled capture changes nothing.
        if (requestCode == 1888 && resultCode == Activity.RESULT_OK) {
            // The thumbnail is encoded to Base64 text for the survey, and the save button is shown
            // because a photo now exists.
            outletPhoto = (Bitmap) data.getExtras().get("data");
            imageString = "";
            imageString = LocationHelper.encodeBitmapToBase64(outletPhoto);

            saveButton.setVisibility(View.VISIBLE);
        }
    }
}

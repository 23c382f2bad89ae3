/*
 * On creation it fills static fields that other screens and RegularTrackingReceiver read directly:
 * the staff id of the first parsed staff record, the tracking database helper, private preferences
 * and the SDK level. It then asks for location settings and schedules tracking with the current
 * trackingInterval. onCreate therefore needs SurveyDataParser.staffList to be filled before it
 * runs. The options menu swaps SurveyQuestions into the container, with Back support, or opens a
 * two-field dialog whose text goes to MarketDevApi.
 */
package com.lordevan.mis_automation.survey;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lordevan.mis_automation.survey.network.MarketDevApi;
import com.lordevan.mis_automation.survey.network.SurveyDataParser;

/**
 * Home host: holds the signed-in staff's state that the screens read, starts the location checks
 * and tracking alarm, and shows HomeFragment in R.id.container.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * These statics outlive the activity instance and hold whatever was last written, here or by
     * the other classes that use them.
     */
    public static String searchType;
    public static String staffId;
    public static String trackingInterval;
    public static int companyFlag;
    public static int dashboardLoadState;
    public static int sdkVersion;
    public static SharedPreferences sharedPreferences;
    public static TrackingDbHelper dbHelper;

    /**
     * Item ids used in menu.add and matched again in onOptionsItemSelected; they only have to
     * differ from each other.
     */
    static final int MENU_EDIT_SURVEY = 1, MENU_MARKET_DEV = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // get(0) is taken without a size check, so an empty staffList throws
        // IndexOutOfBoundsException here.
        staffId = SurveyDataParser.staffList.get(0).getStaffId();
        dbHelper = new TrackingDbHelper(this);
        sharedPreferences = getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
        sdkVersion = Build.VERSION.SDK_INT;

        new LocationHelper().requestLocationSettings(this, this);
        // trackingInterval is passed as it stands; this class never assigns it.
        LocationHelper.scheduleTracking(this, trackingInterval);

        // The fragment is added only on a fresh start; after a configuration change the fragment
        // manager restores the existing one, and replacing it would drop its state.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_EDIT_SURVEY, Menu.NONE, "Edit Survey");
        menu.add(Menu.NONE, MENU_MARKET_DEV, Menu.NONE, "Market Development");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_EDIT_SURVEY) {
            // the people and place answers are those of searchType "1"
            searchType = "1";
            // addToBackStack lets Back return to the previous fragment instead of closing the
            // activity.
            getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.container, new SurveyQuestions()).commit();
            return true;
        } else if (item.getItemId() == MENU_MARKET_DEV) {
            showMarketDevDialog();
            return true;
        }
        // Ids other than the two above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void showMarketDevDialog() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Both fields are final so the Submit listener, an anonymous class, can read them when
        // pressed.
        final EditText problemInput = new EditText(this);
        problemInput.setHint("Problem");
        final EditText developmentInput = new EditText(this);
        developmentInput.setHint("Development");
        layout.addView(problemInput);
        layout.addView(developmentInput);

        new AlertDialog.Builder(this, R.style.DialogTheme).setView(layout)
                .setMessage("Market Development")
                .setPositiveButton("Submit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when Submit is pressed; Cancel has a null listener, so
                        // the dialog just closes and nothing is sent.
                        MarketDevApi.submitMarketDev(MainActivity.this, staffId,
                                problemInput.getText().toString(), developmentInput.getText().toString());
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}

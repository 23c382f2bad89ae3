/*
 * Runs RflShopSurveyFragment for staff 1001 end to end: a company spinner comes before the form
 * spinner, and the form is built as item groups whose columns each hold a competitor name, a
 * spinner and a tick box. The tests search markets by typing, add a market and an outlet through
 * dialogs the fragment keeps in its static dialog field, and save a survey with one item per
 * column. They also check that incomplete input is refused, and that a survey kept offline is sent
 * by the next online save. Static outlet choices are reset before each test, and the main looper
 * is idled by hand to run queued work.
 */
package com.lordevan.mis_automation.survey;

import static com.lordevan.mis_automation.survey.TestSupport.giveFix;
import static com.lordevan.mis_automation.survey.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class RflShopSurveyTest extends TestSupport {
    /**
     * LAT also comes back as the latitude stored with a new outlet.
     */
    static final double LAT = 23.7509, LNG = 90.3935; // Kawran Bazar
    MainActivity main;
    AutoCompleteTextView field;
    /**
     * Filled by chooseFormAndSet(), and read by the helpers that follow it.
     */
    ViewGroup form;

    @Before
    public void setUp() {
        // the outlet choice as a fresh process has it (these statics outlive the screen)
        RflShopSurveyFragment.selectedOutletIdDefault = "-1";
        RflShopSurveyFragment.lastOutletPosition = 0;
        RflShopSurveyFragment.selectionMode = 5;
        // The static list receives this form's boxes, so after clearing it, index 0 is the first
        // box of this test's form.
        RflShopSurveyFragment.checkBoxes.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fix at Kawran Bazar, delivered (the app's reads reset it to 0.0). */
    static void fix() {
        giveFix(LAT, LNG);
        idle();
    }

    static void select(View spinner, int position) {
        ((Spinner) spinner).setSelection(position);
        // Unlike the other shop test, this neither waits for the spinner to show nor advances the
        // clock; it only runs queued tasks.
        idle();
    }

    static String items(View spinner) {
        String out = "";
        for (int i = 0; i < ((Spinner) spinner).getCount(); i++)
            out += (i == 0 ? "" : ",") + ((Spinner) spinner).getItemAtPosition(i);
        return out;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static int count(String list) {
        return TestSupport.server.list(list).length();
    }

    /** The values of these keys of a stored row, joined by "/". */
    static String row(String list, int index, String... keys) throws Exception {
        JSONObject row = TestSupport.server.list(list).getJSONObject(index);
        String out = "";
        for (String key : keys)
            out += (out.isEmpty() ? "" : "/") + row.getString(key);
        return out;
    }

    static void waitDone() {
        Dialog progress = ShadowDialog.getLatestDialog();
        // The dialog shown last at call time is taken to be the progress dialog, and the wait ends
        // when it hides.
        waitFor(() -> !progress.isShowing());
    }

    /** Signs in as RFL staff and opens the shop survey; the fix comes before its delayed search. */
    void open() {
        main = TestSupport.signIn("1001", "rfl123");
        main.findViewById(R.id.surveyShop).performClick();
        idle();
        // The fix is given after the screen opens but before the clock moves, so the delayed
        // search finds it.
        fix();
        field = main.findViewById(R.id.autoCompleteTextView1);
        // Waits for the market list and for the field to be enabled again.
        waitFor(() -> field.getAdapter() != null && field.isEnabled());
    }

    static ListView popupList() {
        return ShadowListPopupWindow.getLatestListPopupWindow().getListView();
    }

    void pickMarket(int position) {
        field.showDropDown();
        idle();
        shadowOf(popupList()).performItemClick(position);
        idle();
    }

    /**
     * Robolectric keeps the window hidden and unfocused, where no autocomplete list opens by itself:
     * shown and focused while typing, as on a device; its frames then follow the clock (else a
     * fading scroll bar draws frames without end).
     */
    void showWindow(boolean shown) {
        ShadowChoreographer.setPaused(shown);
        Object root = main.getWindow().getDecorView().getViewRootImpl();
        // These call hidden ViewRootImpl methods by name through reflection, so they depend on
        // that class in the SDK Robolectric runs. showWindow(false) undoes both and lets frames
        // run freely again.
        ReflectionHelpers.callInstanceMethod(root, "handleAppVisibility", ClassParameter.from(boolean.class, shown));
        ReflectionHelpers.callInstanceMethod(root, "windowFocusChanged", ClassParameter.from(boolean.class, shown));
        idle();
    }

    void touchField(float x) {
        waitFor(field::isEnabled);  // a disabled field (search running) takes no touch
        // A single ACTION_DOWN at x and mid height, in the field's own coordinates.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, field.getHeight() / 2f, 0));
        idle();
    }

    static void choosePlace(Dialog market, int zone) {
        select(market.findViewById(R.id.spreg), 1);
        // The zone index varies by test, while region, district and upazila take index 1, the
        // first entry after the prompt.
        select(market.findViewById(R.id.spzone), zone);
        select(market.findViewById(R.id.spdist), 1);
        select(market.findViewById(R.id.spupz), 1);
    }

    /** Company "RFL Plastics", form "Furniture" (101), then Set. */
    void chooseFormAndSet() {
        select(main.findViewById(R.id.spmCompany), 1);
        fix();
        // The fix lands between the company pick and the form pick, so it is fresh when the form
        // is picked.
        select(main.findViewById(R.id.spCompany), 1);
        waitDone();
        main.findViewById(R.id.btnSet).performClick();
        idle();
        form = main.findViewById(R.id.rlDynamic);
    }

    /**
     * The form's first child is a row holding the outlet spinner, then the control that opens the
     * add-outlet dialog.
     */
    Dialog openAddOutlet() {
        ((ViewGroup) form.getChildAt(0)).getChildAt(1).performClick();
        idle();
        return RflShopSurveyFragment.dialog;
    }

    static void saveOutlet(Dialog d, String name, String mobile) {
        ((TextView) d.findViewById(R.id.etoutlatename)).setText(name);
        ((TextView) d.findViewById(R.id.etproname)).setText("Nur Alam");
        ((TextView) d.findViewById(R.id.etmob)).setText(mobile);
        ((TextView) d.findViewById(R.id.etaddress)).setText("Tejgaon Road");
        // A fresh fix is given before Save, and the stored outlet's latitude equals LAT.
        fix();
        d.findViewById(R.id.btnSave).performClick();
        idle();
    }

    /** Outlet type, Remarks, then the camera and its photo: Save shows. */
    void finishSurvey(int outletType, String remarks) {
        // The form ends with three controls: the outlet-type spinner, the remarks opener and the
        // camera control.
        int n = form.getChildCount();
        select(form.getChildAt(n - 3), outletType);
        form.getChildAt(n - 2).performClick();
        idle();
        Dialog d = RflShopSurveyFragment.dialog;
        ((TextView) d.findViewById(R.id.etremarks)).setText(remarks);
        d.findViewById(R.id.btnCompList).performClick();
        form.getChildAt(n - 1).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        // The photo goes straight to the fragment as the result of request 1888, with RESULT_OK
        // and a bitmap under "data".
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ((RflShopSurveyFragment) main.getSupportFragmentManager().findFragmentById(R.id.container))
                .onActivityResult(1888, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnSave).getVisibility());
    }

    @Test
    public void rflStaffSurveysAShopFromMarketSearchToTheServer() throws Exception {
        open();
        // Two markets are offered near the fix before anything is typed.
        assertEquals(2, field.getAdapter().getCount());
        assertEquals("Kawran Bazar", field.getAdapter().getItem(0));
        // A touch two pixels inside the right padding lands on the drawable that opens the
        // add-market dialog.
        touchField(field.getWidth() - field.getPaddingRight() - 2);
        Dialog market = RflShopSurveyFragment.dialog;
        assertTrue(market.isShowing());
        assertEquals("Select Region,Dhaka Region,Chattogram Region", items(market.findViewById(R.id.spreg)));
        choosePlace(market, 2);
        assertEquals("Select zone,Dhaka North,Dhaka South", items(market.findViewById(R.id.spzone)));
        // After the four picks, the zone and thana lists each show their prompt and then two
        // entries.
        assertEquals("Select Thana,Tejgaon,Dhanmondi", items(market.findViewById(R.id.spupz)));
        ((TextView) market.findViewById(R.id.etmarketname)).setText("Tejgaon Bazar");
        market.findViewById(R.id.btnSaveMarket).performClick();
        waitFor(() -> !market.isShowing() && field.isEnabled());
        assertEquals("Tejgaon Bazar", text(field));
        // The market is row 3, after the three existing ones, with id 504 and place ids that come
        // from the four picks.
        assertEquals("504/Tejgaon Bazar/601/612/621/631", row("markets", 3, "marketid", "market_name",
                "regionid", "zoneid", "districtid", "upazilaid"));

        field.setText("");
        showWindow(true);
        field.requestFocus();
        for (String letter : new String[] {"N", "e", "w"}) { // typed as a user does, GPS giving fixes
            fix();
            // Each letter gets a fresh fix first, so each of the three searches has a location.
            field.append(letter);
        }
        // the list, laid out; the answers to the three searches may come in any order
        waitFor(() -> field.isPopupShowing() && popupList().getChildCount() == popupList().getAdapter().getCount());
        ListView list = popupList();
        int row = 0;
        // The row is looked up by its label because the list order depends on which answer came
        // last.
        while (!"New Market".equals(list.getItemAtPosition(row)))
            row++;
        shadowOf(list).performItemClick(row);
        // Hiding the window again unpauses frames for the rest of the test.
        showWindow(false);
        assertEquals("New Market", text(field));
        assertEquals("502", RflShopSurveyFragment.marketId);

        assertEquals("Select Company,RFL Plastics,RFL Electric", items(main.findViewById(R.id.spmCompany)));
        chooseFormAndSet();
        assertEquals("Select Form,Furniture,Household", items(main.findViewById(R.id.spCompany)));
        // Form children 1 and 3 are the two item groups; in each, child 0 holds the label and
        // child 1 the columns.
        ViewGroup chair = (ViewGroup) form.getChildAt(1), table = (ViewGroup) form.getChildAt(3);
        assertEquals(View.VISIBLE, form.getVisibility());
        assertEquals("Chair", text(chair.getChildAt(0)));
        assertEquals("Table", text(table.getChildAt(0)));
        assertEquals(3, ((ViewGroup) chair.getChildAt(1)).getChildCount());
        assertEquals(2, ((ViewGroup) table.getChildAt(1)).getChildCount());
        // surveyItems lists the columns in order, three from the first group and then two from the
        // second, so index 3 is the second group's first.
        assertEquals("301/302", RflShopSurveyFragment.surveyItems.get(0).getName() + "/" + RflShopSurveyFragment.surveyItems.get(3).getName());
        // A column holds the competitor name, its spinner and its tick box, in that order.
        ViewGroup column = (ViewGroup) ((ViewGroup) chair.getChildAt(1)).getChildAt(0);
        assertEquals("RFL Chair", text(column.getChildAt(0)));
        Spinner outlets = (Spinner) ((ViewGroup) form.getChildAt(0)).getChildAt(0);

        Dialog outlet = openAddOutlet();
        select(outlet.findViewById(R.id.spOutletCat), 1);
        select(outlet.findViewById(R.id.spOutletType), 3);
        saveOutlet(outlet, "Nur Store", "01712345678");
        waitFor(() -> !outlet.isShowing());
        // The outlet is row 3 with id 9004 under market 502; category and type are stored with
        // spaces as "*" and a trailing "*".
        assertEquals("9004/Nur Store/502/01712345678/Grocery*Shop*/Retailing*Dealer*/23.7509", row("outlets", 3,
                "id", "name", "marketid", "mob", "catName", "outlettype", "lat"));
        assertEquals("Nur Store", outlets.getSelectedItem());

        CheckBox tick = (CheckBox) column.getChildAt(2);
        tick.setChecked(true);
        select(column.getChildAt(1), 2);
        // Choosing index 2 in the column's spinner changes the name shown above it.
        assertEquals("Nadia Chair", text(column.getChildAt(0)));
        finishSurvey(1, "Busy corner");
        main.findViewById(R.id.btnSave).performClick();
        waitFor(() -> count("shop_surveys") == 1);
        waitDone();
        assertEquals("9004/101/502/Retailer/Busy corner", row("shop_surveys", 0,
                "outletid", "formid", "marketid", "outlettype", "remarks"));
        assertFalse(row("shop_surveys", 0, "image").isEmpty());
        String items = "";
        for (int i = 0; i < 5; i++)
            items += row("shop_survey_items", i, "groupid", "competitorid", "availability") + "-";
        // There is one row per column as group/competitor/availability: the first column now names
        // competitor 402 and is ticked, and the rest stay unticked.
        assertEquals("301/402/true-301/402/false-301/403/false-302/404/false-302/405/false-", items);
        assertEquals("Data Saved Successfully", ShadowToast.getTextOfLatestToast());
        // A successful save clears the tick.
        assertFalse(tick.isChecked());

        // with a box ticked, another form asks first; Cancel puts Furniture back and asks no more
        tick.setChecked(true);
        Spinner forms = main.findViewById(R.id.spCompany);
        select(forms, 2);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancel restores position 1, and no second question opens when the spinner is set back.
        assertEquals(1, forms.getSelectedItemPosition());
        assertSame(ask, ShadowDialog.getLatestDialog());
    }

    @Test
    public void incompleteMarketOutletOrSurveyIsRefused() throws Exception {
        open();
        Dialog before = ShadowDialog.getLatestDialog();
        touchField(5); // on the text, not the drawable
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(field.getLeft() > 0); // laid out inside the screen's padding
        // x sits two pixels inside the drawable's left edge, so a touch just within its bounds
        // opens the dialog.
        touchField(field.getWidth() - field.getPaddingRight() - field.getCompoundDrawables()[2].getBounds().width() + 2);
        Dialog market = RflShopSurveyFragment.dialog;
        choosePlace(market, 1);
        // With no market name the save is refused with a toast, and the dialog stays open.
        market.findViewById(R.id.btnSaveMarket).performClick();
        assertEquals("Please input information properly", ShadowToast.getTextOfLatestToast());
        assertTrue(market.isShowing());
        market.dismiss();

        pickMarket(0);
        chooseFormAndSet();
        Dialog outlet = openAddOutlet();
        // Each save below breaks one rule: an empty outlet name, then ten digits, then a prefix
        // outside 013 to 019.
        saveOutlet(outlet, "", "01712345678");
        assertEquals("Please Enter data for all fields!!!", ShadowToast.getTextOfLatestToast());
        saveOutlet(outlet, "Nur Store", "0171234567");
        assertEquals("Mobile no should be 11 digits", ShadowToast.getTextOfLatestToast());
        saveOutlet(outlet, "Nur Store", "01212345678");
        assertEquals("Invalid Mobile Operator.Your Operator Code is 013,014,015,016,017,018,019",
                ShadowToast.getTextOfLatestToast());
        outlet.dismiss();

        finishSurvey(1, "none");
        main.findViewById(R.id.btnSave).performClick();
        // Everything else is filled but no outlet is chosen, so Save refuses.
        assertEquals("Please select a outlet", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals(3, count("markets"));
        assertEquals(3, count("outlets"));
        // Nothing refused reached the server.
        assertEquals(0, count("shop_surveys"));
    }

    @Test
    public void offlineSurveyIsKeptAndSentAfterTheNextOnlineSave() throws Exception {
        open();
        pickMarket(0);
        chooseFormAndSet();
        // Position 1 of the outlet spinner is outlet 9001.
        select(((ViewGroup) form.getChildAt(0)).getChildAt(0), 1);
        RflShopSurveyFragment.checkBoxes.get(0).setChecked(true);
        finishSurvey(2, "kept");

        setOnline(false);
        main.findViewById(R.id.btnSave).performClick();
        assertEquals("Data Saved", ShadowToast.getTextOfLatestToast());
        SharedPreferences prefs = main.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
        String kept = "";
        for (String key : new String[] {"flag", "shared_outletID", "shared_marketID", "shared_grouipid",
                "shared_outlettype", "shared_remarksval", "shared_surveydata"})
            kept += prefs.getString(key, "") + "|";
        // The kept values are flag 1, outlet 9001, market 501, form 101, the outlet type and
        // remarks as entered, and every column as group/competitor/availability followed by "-",
        // with only the first ticked.
        assertEquals("1|9001|501|101|Own Dealer|kept|301/401/true-301/402/false-301/403/false-302/404/false-302/405/false-|", kept);
        idle();
        assertEquals(0, count("shop_surveys"));

        setOnline(true);
        finishSurvey(1, "now");
        main.findViewById(R.id.btnSave).performClick();
        waitFor(() -> count("shop_surveys") == 2);
        waitDone();
        // The new survey is stored first and the kept one after it, with its own type and remarks;
        // the flag then reads -5.
        assertEquals("9001/Retailer/now", row("shop_surveys", 0, "outletid", "outlettype", "remarks"));
        assertEquals("9001/101/501/Own Dealer/kept", row("shop_surveys", 1,
                "outletid", "formid", "marketid", "outlettype", "remarks"));
        assertEquals("-5", prefs.getString("flag", ""));
    }
}

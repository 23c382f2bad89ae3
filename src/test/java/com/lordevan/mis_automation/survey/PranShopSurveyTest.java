/*
 * Runs the shop survey screen for staff 2001 end to end: finding a market through the autocomplete
 * field or adding one, choosing a survey form, adding an outlet, ticking competitor boxes,
 * attaching a photo through onActivityResult, and saving online or offline. The main looper's
 * clock moves only when a helper idles it, so delayed searches and layout passes run at those
 * points, and waitFor polls for the server's answers. Helpers give a fresh location fix right
 * before the steps that need one. Several ShopSurveyFragment fields are static and outlive one
 * screen, so the tests that depend on them set them first.
 */
package com.lordevan.mis_automation.survey;

import static com.lordevan.mis_automation.survey.TestSupport.server;
import static com.lordevan.mis_automation.survey.TestSupport.type;
import static com.lordevan.mis_automation.survey.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordevan.mis_automation.survey.network.MarketLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PranShopSurveyTest extends TestSupport {
    /**
     * These are set by open(), which every test calls first, and the helpers below read them.
     */
    MainActivity main;
    ShopSurveyFragment screen;
    AutoCompleteTextView field;

    /** A fix at Kawran Bazar (the app forgets it after each read). */
    private static void fix() {
        TestSupport.giveFix(23.7509, 90.3935);
        idle(0);
    }

    private static void idle(long ms) {
        // idleFor moves the paused clock forward by ms and runs what falls due; with 0 it runs
        // only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Signs in as PRAN staff, opens the shop screen, gives the fix before its 200 ms search. */
    private void open() {
        main = TestSupport.signIn("2001", "pran123");
        main.findViewById(R.id.surveyShop).performClick();
        idle(0);
        screen = (ShopSurveyFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        field = (AutoCompleteTextView) screen.getView().findViewById(R.id.autoCompleteTextView1);
        // idle(0) left the clock where it was, so the delayed search has not run yet when the fix
        // arrives.
        fix();
        // A set adapter means the market list has arrived. A nonzero width means the field is laid
        // out, which addMarket needs to aim its touch.
        waitFor(() -> field.getAdapter() != null && field.getWidth() > 0);
    }

    /** Opens the field's list and taps a row. */
    private void pickMarket(int position) {
        field.showDropDown();
        idle(0);
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        // The popup's row views exist only after showDropDown and a layout pass, and the click
        // goes through the real row view, its position and its id.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    /** Types a keyword, waits for the server's answer (this one market) and taps it. */
    private void searchAndPick(String keyword, String market) {
        fix();
        field.setText(keyword);
        // Polls until the static market list holds exactly this one name, which shows that the
        // answer to this keyword has replaced the earlier list.
        waitFor(() -> MarketLoader.marketNames.equals(List.of(market)));
        pickMarket(0);
    }

    private ViewGroup chooseFormAndSet() {
        return chooseFormAndSet(1);
    }

    /** Chooses the form (1 Beverage, 2 Snacks), waits for its data and presses Set; returns the form. */
    private ViewGroup chooseFormAndSet(int form) {
        fix();
        select(screen.getView().findViewById(R.id.spCompany), form);
        // Loading the form shows a ProgressDialog, and Set is pressed only when none is showing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        screen.getView().findViewById(R.id.btnSet).performClick();
        return screen.getView().findViewById(R.id.rlDynamic);
    }

    private static void select(View spinner, int position) {
        // A spinner may stay hidden until its entries load, so selecting waits for it to show.
        waitFor(() -> spinner.getVisibility() == View.VISIBLE);
        ((Spinner) spinner).setSelection(position);
        idle(100); // the layout pass
    }

    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Matches are collected depth first, with the root before its children, so the list order
        // follows the view tree.
        if (type.isInstance(root)) found.add(type.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
            found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    private static View labelled(View root, String text) {
        // get() throws NoSuchElementException when no text view has exactly this text, so a bare
        // call also works as an assertion.
        return find(root, TextView.class).stream().filter(v -> v.getText().toString().equals(text)).findFirst().get();
    }

    private static View openDialog(Runnable action) {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Comparing with the dialog shown before makes sure a new dialog opened, not an old one
        // still on top.
        assertTrue(dialog != before && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** Touches the field's drawable; Central/Dhaka Metro/Dhaka/Mirpur and the name in the dialog. */
    private void addMarket(String name) {
        waitFor(field::isEnabled);  // a disabled field (search running) takes no touch
        // A single ACTION_DOWN two pixels in from the right edge, at mid height, lands on the
        // field's right-hand drawable.
        View dialog = openDialog(() -> field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                field.getWidth() - 2, field.getHeight() / 2f, 0)));
        // Picks index 1 in the region, zone, district and upazila spinners; the stored market's
        // upazilaid of 635 follows from these picks.
        for (int id : new int[] {R.id.spreg, R.id.spzone, R.id.spdist, R.id.spupz}) select(dialog.findViewById(id), 1);
        type(dialog, R.id.etmarketname, name);
        dialog.findViewById(R.id.btnSaveMarket).performClick();
    }

    /** Fills the add-outlet dialog (Super Shop, Retailer, fridge Yes) and saves it. */
    private static void fillOutlet(View dialog, String name, String mobile, String address) {
        type(dialog, R.id.etoutlatename, name);
        type(dialog, R.id.etproname, "Mita Rani");
        type(dialog, R.id.etmob, mobile);
        type(dialog, R.id.etaddress, address);
        select(dialog.findViewById(R.id.spOutletCat), 2);
        select(dialog.findViewById(R.id.spOutletType), 1);
        select(dialog.findViewById(R.id.spFridge), 1);
        // The fix comes last, so a fresh one is there when Save is pressed.
        fix();
        dialog.findViewById(R.id.btnSave).performClick();
    }

    private static View addOutletDialog(ViewGroup form) {
        // The form's first child is a row whose second child opens the add-outlet dialog.
        return openDialog(() -> ((ViewGroup) form.getChildAt(0)).getChildAt(1).performClick());
    }

    private void takePhoto() {
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        // 1888 is the request code the screen answers to; the result carries a bitmap under the
        // "data" extra, as a camera result does.
        screen.onActivityResult(1888, Activity.RESULT_OK, result);
    }

    private static String toast() { return ShadowToast.getTextOfLatestToast(); }

    private static void remarks(ViewGroup form, String text) {
        View remarks = openDialog(() -> labelled(form, "Remarks").performClick());
        type(remarks, R.id.etremarks, text);
        remarks.findViewById(R.id.btnCompList).performClick();
    }

    /** Takes the photo, saves online and waits until the server holds this many surveys. */
    private void saveWithPhoto(int surveys) {
        takePhoto();
        screen.getView().findViewById(R.id.btnSave).performClick();
        waitFor(() -> server.list("shop_surveys").length() == surveys);
        // settle() lets the rest of the save finish before the next step.
        settle();
    }

    /** outletid/marketid/formid/remarks of each stored survey. */
    private static String surveys() throws Exception {
        String out = "";
        for (int i = 0; i < server.list("shop_surveys").length(); i++) {
            JSONObject head = server.list("shop_surveys").getJSONObject(i);
            // Each entry is outletid/marketid/formid/remarks followed by a space, in stored order.
            out += head.getString("outletid") + "/" + head.getString("marketid") + "/" + head.getString("formid")
                    + "/" + head.getString("remarks") + " ";
        }
        return out;
    }

    @Test
    public void surveyOfANewOutletIsSentAndTheFormResets() throws Exception {
        open();
        // Two markets are offered for the fix before anything is typed.
        assertEquals(2, field.getAdapter().getCount());
        assertEquals("Kawran Bazar", field.getAdapter().getItem(0));

        addMarket("Farmgate Bazar");
        waitFor(() -> field.getText().toString().equals("Farmgate Bazar"));
        // Three markets exist at the start, so the added one is row 3.
        JSONObject market = server.list("markets").getJSONObject(3);
        assertEquals("Farmgate Bazar/635", market.getString("market_name") + "/" + market.getString("upazilaid"));
        // Adding a market also makes it the chosen one: its name fills the field and its id goes
        // into the static marketId.
        assertEquals(market.getString("marketid"), ShopSurveyFragment.marketId);

        searchAndPick("Kaw", "Kawran Bazar"); // the server searched "Kaw"
        assertEquals("501", ShopSurveyFragment.marketId);

        ViewGroup form = chooseFormAndSet();
        // Position 2 of spCompany is Snacks; chooseFormAndSet() with its default of 1 takes the
        // entry before it.
        assertEquals("Snacks", ((Spinner) screen.getView().findViewById(R.id.spCompany)).getItemAtPosition(2));
        assertEquals(View.VISIBLE, form.getVisibility());
        assertEquals(5, find(form, CheckBox.class).size());
        labelled(form, "Mango Juice");
        labelled(form, "Sun Litchi");
        Spinner outlets = ShopSurveyFragment.outletSpinner;
        assertEquals("Bhai Bhai Store", outlets.getItemAtPosition(outlets.getCount() - 1));

        fillOutlet(addOutletDialog(form), "Mita Store", "01712345678", "Kawran Bazar Road 5");
        // The saved outlet is added to the outlet spinner and selected at position 3.
        waitFor(() -> outlets.getSelectedItemPosition() == 3);
        assertEquals("Mita Store", outlets.getSelectedItem());
        JSONObject outlet = server.list("outlets").getJSONObject(3);
        // Category and type are stored with spaces turned into "*" and a trailing "*", and the
        // fridge answer as it stands.
        assertEquals("501 Super*Shop* Retailer* Yes", outlet.getString("marketid") + " " + outlet.getString("catName")
                + " " + outlet.getString("outlettype") + " " + outlet.getString("fridge_status"));

        find(form, CheckBox.class).get(0).performClick();
        View remarks = openDialog(() -> labelled(form, "Remarks").performClick());
        type(remarks, R.id.etremarks, "Busy corner");
        remarks.findViewById(R.id.btnCompList).performClick();
        // The form's last child is the camera control, and it starts an image capture for a
        // result.
        form.getChildAt(form.getChildCount() - 1).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        takePhoto();
        View save = screen.getView().findViewById(R.id.btnSave);
        // Save shows once the photo has arrived.
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        waitFor(() -> "Data Saved Successfully".equals(toast()));

        JSONObject head = server.list("shop_surveys").getJSONObject(0);
        assertEquals(outlet.getString("id") + " 501 201 Busy corner", head.getString("outletid") + " "
                + head.getString("marketid") + " " + head.getString("formid") + " " + head.getString("remarks"));
        assertFalse(head.getString("image").isEmpty());
        JSONArray items = server.list("shop_survey_items");
        String sent = "";
        for (int i = 0; i < items.length(); i++)
            sent += items.getJSONObject(i).getString("groupid") + "/" + items.getJSONObject(i).getString("competitorid") + " ";
        // Items are stored as groupid/competitorid pairs; 311/414 belongs to the first box, ticked
        // above.
        assertEquals("311/414 ", sent); // the ticked box only
        assertFalse(find(form, CheckBox.class).get(0).isChecked());
        // A successful save clears the ticks and hides Save until the next photo.
        assertEquals(View.GONE, save.getVisibility());
    }

    @Test
    public void addMarketAndAddOutletRefuseIncompleteInput() throws Exception {
        open();
        // An empty market name is refused with a toast, and the dialog stays open until back
        // dismisses it.
        addMarket("");
        assertEquals("Please input information properly", toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().onBackPressed();

        pickMarket(0);
        View dialog = addOutletDialog(chooseFormAndSet());
        // Each refusal below breaks one rule only: an empty address, ten digits instead of eleven,
        // and a prefix outside 013 to 019.
        fillOutlet(dialog, "Mita Store", "01712345678", "");
        assertEquals("Please Enter data for all fields!!!", toast());
        fillOutlet(dialog, "Mita Store", "0171234567", "Road 5");
        assertEquals("Mobile no should be 11 digits", toast());
        fillOutlet(dialog, "Mita Store", "01212345678", "Road 5");
        assertEquals("Invalid Mobile Operator.Your Operator Code is 013,014,015,016,017,018,019", toast());
        idle(1000);
        // After a second of clock, nothing refused has reached the server: three markets and three
        // outlets remain, as at the start.
        assertEquals(3, server.list("markets").length());
        assertEquals(3, server.list("outlets").length());
    }

    @Test
    public void saveNeedsAnOutletAndAPhotoAndACompetitorIsNotTakenTwice() throws Exception {
        // the screen keeps the chosen outlet and the photo for the whole process: start as a fresh start does
        ShopSurveyFragment.selectedOutletId = "-1";
        ShopSurveyFragment.photoBase64 = null;
        open();
        pickMarket(0);
        ViewGroup form = chooseFormAndSet();
        // Picking index 2 in the form's second spinner is refused as a duplicate competitor, and
        // the original label is still shown.
        select(find(form, Spinner.class).get(1), 2);
        assertEquals("Competetor Already Exists", toast());
        labelled(form, "PRAN Mango");

        // Save shows only once a photo is taken; its checks run on any click
        View save = screen.getView().findViewById(R.id.btnSave);
        save.performClick();
        // Save checks the outlet before the photo: with neither set it names the outlet, and once
        // an outlet is chosen it names the photo.
        assertEquals("Please select a outlet", toast());
        select(ShopSurveyFragment.outletSpinner, 2);
        save.performClick();
        assertEquals("Outlet Photo Not Taken Yet!!!", toast());
        idle(1000);
        assertEquals(0, server.list("shop_surveys").length());
    }

    @Test
    public void surveysOfTwoMarketsInOneVisitGoUnderTheOutletsShown() throws Exception {
        ShopSurveyFragment.previousOutletPosition = 0; // as a fresh process has it
        open();
        pickMarket(0); // Kawran Bazar, Snacks: Bhai Bhai Store
        ViewGroup form = chooseFormAndSet(2);
        select(ShopSurveyFragment.outletSpinner, 2);
        remarks(form, "first");
        saveWithPhoto(1);

        searchAndPick("New", "New Market"); // one outlet: City Super Shop
        chooseFormAndSet(1);
        // After Set in another market the outlet spinner is back at position 0, so the outlet must
        // be chosen again.
        assertEquals(0, ShopSurveyFragment.outletSpinner.getSelectedItemPosition());
        select(ShopSurveyFragment.outletSpinner, 1);
        saveWithPhoto(2);

        searchAndPick("Kaw", "Kawran Bazar"); // Rahman Store, at the row City Super Shop had
        chooseFormAndSet(2);
        select(ShopSurveyFragment.outletSpinner, 1);
        saveWithPhoto(3);
        // The first save took outlet position 2 at market 501 with form 202; the second took
        // position 1 at market 502 with form 201; the third took position 1 at 501 with form 202.
        // Positions 1 and 2 at market 501 are therefore outlets 9001 and 9002, and the remarks
        // "first" stay with each later save because none were typed again.
        assertEquals("9002/501/202/first 9003/502/201/first 9001/501/202/first ", surveys());
    }

    @Test
    public void offlineSaveKeepsTheSurveyAndTheNextOnlineSaveSendsItOnce() throws Exception {
        open();
        pickMarket(0);
        ViewGroup form = chooseFormAndSet();
        select(ShopSurveyFragment.outletSpinner, 1);
        remarks(form, "kept");
        find(form, CheckBox.class).get(0).performClick();
        takePhoto();
        setOnline(false);
        screen.getView().findViewById(R.id.btnSave).performClick();
        // Offline, Save keeps the survey on the device and shows a shorter toast.
        assertEquals("Data Saved", toast());

        SharedPreferences stored = main.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE);
        String kept = "";
        for (String key : "flag shared_staffid shared_grouipid shared_marketID shared_outletID shared_surveydata".split(" "))
            kept += stored.getString(key, null) + " ";
        // The kept values are flag 1, staff 2001, form group 201, market 501 and outlet 9001, and
        // the items as outlet/competitor/group with each ending in "-".
        assertEquals("1 2001 201 501 9001 9001/414/311- ", kept);
        assertFalse(stored.getString("shared_imageString", "").isEmpty());
        idle(1000);
        assertEquals(0, server.list("shop_surveys").length());

        // back online, the next save (Bhai Bhai Store) sends the kept survey after its own, once
        setOnline(true);
        find(form, CheckBox.class).get(0).performClick(); // untick: another outlet asks nothing
        select(ShopSurveyFragment.outletSpinner, 2);
        remarks(form, "now");
        saveWithPhoto(2);
        // The new survey for outlet 9002 is stored first and the kept one after it, with its own
        // remarks and photo; the flag then reads -5.
        assertEquals("9002/501/201/now 9001/501/201/kept ", surveys());
        assertFalse(server.list("shop_surveys").getJSONObject(1).getString("image").isEmpty());
        assertEquals("-5", stored.getString("flag", null));
        screen.getView().findViewById(R.id.btnSet).performClick(); // Save shows again with the photo
        saveWithPhoto(3);
        // A third save adds only its own survey, so the kept one was sent once.
        assertEquals(3, server.list("shop_surveys").length());
    }
}

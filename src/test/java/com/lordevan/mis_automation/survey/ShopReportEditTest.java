package com.lordevan.mis_automation.survey;

import static com.lordevan.mis_automation.survey.TestSupport.signIn;
import static com.lordevan.mis_automation.survey.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShopReportEditTest extends TestSupport {
    ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server;
        // a shop survey as the RFL screen saves it: chair 401 available, table 404 not
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "testapi.php").openConnection();
        // Asking for output makes HttpURLConnection send a POST, with the form body written below.
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // Each '-'-terminated entry in surveydata becomes one item, which gives the two items
            // that the report test counts.
            out.write(("surveyorid=1001&surveyid=s1&groupid=101&marketid=501&outletID=9001"
                    + "&surveydata=301/401/true-302/404/false-&outlettype=Retailer&remarks=Good&imageString=x")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Reading the reply is what sends the request, and the assert stops the test here if the
        // server did not store the survey.
        assertEquals("1", new JSONObject(new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("success"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the report from Home, picks the first survey and returns its items list. */
    private ListView openFirstSurvey() {
        MainActivity main = signIn("1001", "rfl123");
        // The static field keeps the list of an earlier screen, and clearing it makes the wait
        // below see only the list this screen fills.
        ShopSurveyEditFragment.outletListView = null;  // left by an earlier screen
        main.findViewById(R.id.surveyReport).performClick();
        waitFor(() -> ShopSurveyEditFragment.outletListView != null && ShopSurveyEditFragment.outletListView.getAdapter() != null
                && ShopSurveyEditFragment.outletListView.getAdapter().getCount() > 0);
        ListView surveys = ShopSurveyEditFragment.outletListView;
        // A null convertView makes the adapter build a fresh row, so the texts come from the
        // current data.
        View surveyRow = surveys.getAdapter().getView(0, null, surveys);
        assertEquals("Kawran Bazar", text(surveyRow, R.id.tvZone));
        assertEquals("Rahman Store", text(surveyRow, R.id.tvregion));
        shadowOf(surveys).performItemClick(0);
        // Idling runs the click on the main looper so that the items dialog is showing before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvPPTSurveyDetails);
    }

    private void editItem(ListView items, int position, boolean available, String remark) {
        shadowOf(items).performItemClick(position);
        Dialog editor = ShadowDialog.getLatestDialog();
        LinearLayout dynamic = editor.findViewById(R.id.dynamic);
        ((CheckBox) dynamic.getChildAt(dynamic.getChildCount() - 1)).setChecked(available);
        TestSupport.type(editor.getWindow().getDecorView(), R.id.etans, remark);
        editor.findViewById(R.id.btnSet).performClick();
    }

    @Test
    public void reportShowsTodaysSurveyAndSendsAnEditedItem() throws Exception {
        ListView items = openFirstSurvey();
        Dialog itemsDialog = ShadowDialog.getLatestDialog();
        assertEquals(2, items.getAdapter().getCount());
        View row = items.getAdapter().getView(0, null, items);
        assertEquals("Rahman Store(Kawran Bazar)", text(row, R.id.tvOutlet));
        assertEquals("Chair", text(row, R.id.tvProductName));
        assertEquals("RFL Chair", text(row, R.id.tvBrand));
        // The saved "true" is shown as YES.
        assertEquals("YES", text(row, R.id.tvAvaivality));

        editItem(items, 0, false, "Out");
        // Flag "1" marks the item as changed and not yet sent.
        assertEquals("1", ShopSurveyEditFragment.surveyItems.get(0).getEditFlag());
        assertEquals("NO", text(items.getAdapter().getView(0, null, items), R.id.tvAvaivality));
        itemsDialog.findViewById(R.id.btnUpdate).performClick();
        // The flag going back to "0" is the sign that the server accepted the update.
        waitFor(() -> "0".equals(ShopSurveyEditFragment.surveyItems.get(0).getEditFlag()));
        assertEquals("Data Updated Successfully", ShadowToast.getTextOfLatestToast());

        // Rows come back in the order they were posted: chair first, table second.
        JSONObject chair = server.list("shop_survey_items").getJSONObject(0);
        assertEquals("false", chair.getString("availability"));
        assertEquals("Out", chair.getString("remark"));
        // the item that was not flagged is left as it was
        assertEquals("false", server.list("shop_survey_items").getJSONObject(1).getString("availability"));

        // fetching again shows the change
        ListView again = openFirstSurvey();
        assertEquals("NO", text(again.getAdapter().getView(0, null, again), R.id.tvAvaivality));
        // Clicking the row opens the item editor as the latest dialog.
        shadowOf(again).performItemClick(0);  // the edited item opens with the remark saved for it
        assertEquals("Out", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.etans)).getText().toString());
    }

    @Test
    public void failedSendKeepsTheEditFlags() {
        ListView items = openFirstSurvey();
        Dialog itemsDialog = ShadowDialog.getLatestDialog();
        editItem(items, 1, true, "");
        // The reset restores the seed and drops survey s1, which was posted in setUp.
        server.reset();  // the survey is gone on the server: the send is refused
        itemsDialog.findViewById(R.id.btnUpdate).performClick();
        // The sign-in toast is still the latest until the reply to the send arrives, so the wait
        // skips it.
        waitFor(() -> ShadowToast.getLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals("Login Successful"));
        // The item that was never edited stays "0", and the failed item keeps "1" so that a later
        // Update can send it again.
        assertEquals("0", ShopSurveyEditFragment.surveyItems.get(0).getEditFlag());
        assertEquals("1", ShopSurveyEditFragment.surveyItems.get(1).getEditFlag());
    }

    @Test
    public void lookupsAnswerNotFoundForCodesTheServerDidNotSend() {
        // Opening a survey loads the lookup data from the server, and these codes are absent from
        // it.
        openFirstSurvey();
        assertEquals("Not Found", SurveyLookup.findOutletLabel("9999"));
        assertEquals("Not Found", SurveyLookup.findProductName("999"));
        assertEquals("Not Found", SurveyLookup.findBrandName("999"));
        assertEquals("NO", SurveyLookup.toYesNo("false"));
    }
}

/*
 * Runs the people and place survey forms end to end against the server that TestSupport provides:
 * sign in, open a form, fill it and save, then reopen today's surveys through the Edit Survey
 * menu, change answers in per-answer editor dialogs and send the update. The helpers find widgets
 * by their text or hint, wait for toasts as the sign that asynchronous work is done, and read
 * stored answers back by question id. Assertions also read static fields the app sets:
 * SurveyFormFragment.rootView, inputFields and surveyData, and SurveyQuestions.rootListView.
 */
package com.lordevan.mis_automation.survey;

import static com.lordevan.mis_automation.survey.TestSupport.server;
import static com.lordevan.mis_automation.survey.TestSupport.signIn;
import static com.lordevan.mis_automation.survey.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lordevan.mis_automation.survey.network.SurveyUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class PeoplePlaceSurveyTest extends TestSupport {
    /** The first view of this type under root whose text or hint is the given one. */
    static <T extends TextView> T find(View root, Class<T> type, String text) {
        // The hint is compared through String.valueOf, so a widget without a hint gives the text
        // "null" instead of failing. The root is checked before its children, depth first, so the
        // first match in child order wins.
        if (type.isInstance(root) && (text.equals(((TextView) root).getText().toString())
                || text.equals(String.valueOf(((TextView) root).getHint())))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T hit = find(((ViewGroup) root).getChildAt(i), type, text);
            if (hit != null) {
                return hit;
            }
        }
        // Callers use the result at once, so a label missing from the form fails as a
        // NullPointerException.
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void toast(String text) {
        // Only the latest toast is compared, so an earlier toast with this text no longer counts
        // once another has replaced it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static View openForm(MainActivity main, int button) {
        main.findViewById(button).performClick();
        idle();
        // The form is built after the click returns; the appearance of the Save button marks that
        // its questions are in place.
        waitFor(() -> find(SurveyFormFragment.rootView, Button.class, "Save") != null);
        return SurveyFormFragment.rootView;
    }

    /** Types name and age, ticks the boxes, picks the radio button and saves. */
    static void save(View form, String name, String age, String radio, String... boxes) {
        find(form, EditText.class, "Respondent name").setText(name);
        find(form, EditText.class, "Age").setText(age);
        for (String box : boxes) {
            find(form, CheckBox.class, box).performClick();
        }
        find(form, RadioButton.class, radio).performClick();
        find(form, Button.class, "Save").performClick();
        // Because this returns only after the success toast, callers can read the server's answers
        // at once.
        toast("Survey Submitted Successfully");
    }

    /** Edit Survey from the menu: the list of today's survey ids once fetched. */
    static ListView openEdit(MainActivity main) {
        // The menu item goes straight to onOptionsItemSelected, and no options menu is inflated or
        // opened.
        main.onOptionsItemSelected(new RoboMenuItem(MainActivity.MENU_EDIT_SURVEY));
        idle();
        // The list gets its adapter only once the surveys have been fetched, so that is the sign
        // to wait for.
        waitFor(() -> SurveyQuestions.rootListView.getAdapter() != null);
        return SurveyQuestions.rootListView;
    }

    static Dialog tap(ListView list, int row) {
        shadowOf(list).performItemClick(row);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    static String text(ListView list, int row, int id) {
        // A fresh row is built from the adapter with no view to reuse, so this reads the adapter's
        // data and not what is on screen.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Taps an answer of the answers dialog, changes it in its editor and presses Set. */
    static void edit(Dialog answers, int row, Consumer<View> change) {
        Dialog editor = tap(answers.findViewById(R.id.lvPPTSurveyDetails), row);
        change.accept(editor.findViewById(R.id.dynamicLayout));
        editor.findViewById(R.id.btnSet).performClick();
    }

    static JSONObject answer(String questionId) throws Exception {
        // Scans in stored order and returns the first answer to the question, so with several
        // surveys stored it reads the earliest; a missing answer fails with AssertionError.
        JSONArray stored = server.list("answers");
        for (int i = 0; i < stored.length(); i++) {
            if (stored.getJSONObject(i).getString("quesid").equals(questionId)) {
                return stored.getJSONObject(i);
            }
        }
        throw new AssertionError("no answer to " + questionId);
    }

    @Test
    public void peopleFormShowsQuestionsAndServerKeepsAnswers() throws Exception {
        View form = openForm(signIn("1001", "rfl123"), R.id.surveyPeople);
        // Only the two typed answers are input fields; the tick boxes and radio buttons are
        // checked separately below.
        assertEquals(2, SurveyFormFragment.inputFields.size());
        for (String option : new String[] {"Juice", "Snacks", "Plastic"}) {
            assertNotNull(find(form, CheckBox.class, option));
        }
        for (String option : new String[] {"Male", "Female", "Other"}) {
            assertNotNull(find(form, RadioButton.class, option));
        }
        save(form, "Salma Begum", "30", "Female", "Juice", "Plastic");

        // Four stored rows, one for each question from 701 to 704; the ticked boxes share one row,
        // joined by commas.
        assertEquals(4, server.list("answers").length());
        assertEquals("Salma Begum", answer("701").getString("ans"));
        assertEquals("30", answer("702").getString("ans"));
        assertEquals("Juice,Plastic", answer("703").getString("ans"));
        assertEquals("Female", answer("704").getString("ans"));
        JSONObject first = answer("701");
        // Every answer of one save shares a survey id that starts with today's date from
        // SurveyUtils, carries the signed-in staff id, and has type "1" for the people form.
        assertTrue(first.getString("surveyid").startsWith(SurveyUtils.currentDate()));
        assertEquals("1001", first.getString("surveyorid"));
        assertEquals("1", first.getString("type"));
        assertEquals(first.getString("surveyid"), answer("704").getString("surveyid"));
    }

    @Test
    public void editedAnswersReachServerAndShowOnNextFetch() throws Exception {
        MainActivity main = signIn("1001", "rfl123");
        // The place form is filled through the same hints and options as the people form, and its
        // first question is 701 as well.
        save(openForm(main, R.id.surveyPlace), "Farm gate", "30", "Male", "Juice");
        ListView surveys = openEdit(main);
        assertEquals(1, surveys.getAdapter().getCount());
        assertEquals(answer("701").getString("surveyid"), text(surveys, 0, R.id.tvOutlet));

        Dialog answers = tap(surveys, 0);
        ListView rows = answers.findViewById(R.id.lvPPTSurveyDetails);
        assertEquals(4, rows.getAdapter().getCount());
        edit(answers, 0, editor -> {
            EditText field = editor.findViewById(R.id.etans);
            assertEquals("Farm gate", field.getText().toString());
            field.setText("Abdul Karim");
        });
        edit(answers, 3, editor -> find(editor, RadioButton.class, "Other").performClick());
        // Set alone already shows the new value in the answers list, before Update is pressed.
        assertEquals("Abdul Karim", text(rows, 0, R.id.tvAns));
        answers.findViewById(R.id.btnUpdate).performClick();
        toast("Data Updated Successfully");
        // After Update the stored rows hold the edits, and the untouched answer 702 keeps its
        // saved value.
        assertEquals("Abdul Karim", answer("701").getString("ans"));
        assertEquals("30", answer("702").getString("ans"));
        assertEquals("Other", answer("704").getString("ans"));

        // Reopening fetches from the server again, so the rows now show the stored edits and not
        // the dialog's earlier state.
        answers = tap(openEdit(main), 0);
        rows = answers.findViewById(R.id.lvPPTSurveyDetails);
        assertEquals("Abdul Karim", text(rows, 0, R.id.tvAns));
        assertEquals("Other", text(rows, 3, R.id.tvAns));
        edit(answers, 0, editor -> ((EditText) editor.findViewById(R.id.etans)).setText("Karim & Sons"));
        answers.findViewById(R.id.btnUpdate).performClick();
        // No toast is awaited here; settle() lets the pending send finish, and the stored value
        // must keep the ampersand.
        settle();
        assertEquals("Karim & Sons", answer("701").getString("ans"));
    }

    @Test
    public void marketDevelopmentReportIsStoredAndAnswered() throws Exception {
        MainActivity main = signIn("2001", "pran123");
        // The market development report is a dialog opened from the menu; its positive button
        // submits it, and the stored row carries the signed-in staff id.
        main.onOptionsItemSelected(new RoboMenuItem(MainActivity.MENU_MARKET_DEV));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View content = dialog.getWindow().getDecorView();
        find(content, EditText.class, "Problem").setText("Low stock");
        find(content, EditText.class, "Development").setText("New shelf");
        Button submit = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Submit", submit.getText().toString());
        submit.performClick();
        toast("Report Submitted Successfully");
        JSONArray stored = server.list("market_dev");
        assertEquals(1, stored.length());
        assertEquals("2001", stored.getJSONObject(0).getString("surveyorid"));
        assertEquals("Low stock", stored.getJSONObject(0).getString("problem"));
        assertEquals("New shelf", stored.getJSONObject(0).getString("development"));
    }

    @Test
    public void formAnswerStringKeepsTicksInOrderAndOneRadioAnswer() {
        View form = openForm(signIn("1001", "rfl123"), R.id.surveyPeople);
        find(form, EditText.class, "Age").setText("30");
        for (String box : new String[] {"Snacks", "Juice", "Plastic", "Snacks"}) {
            find(form, CheckBox.class, box).performClick(); // Snacks ticked, then unticked
        }
        find(form, RadioButton.class, "Male").performClick();
        find(form, RadioButton.class, "Female").performClick();
        find(form, Button.class, "Save").performClick();
        // Each answer is written as "question-value," with one entry per ticked box. The empty
        // name gives "701-", Snacks was unticked so only Juice and Plastic remain, and of the two
        // radio picks only the last, Female, is kept.
        assertEquals("701-,702-30,703-Juice,703-Plastic,704-Female,", SurveyFormFragment.surveyData);
    }

    @Test
    public void updateSendsOnlySetAnswersWithSpacesAsEquals() throws Exception {
        MainActivity main = signIn("1001", "rfl123");
        save(openForm(main, R.id.surveyPeople), "Rahim", "30", "Male", "Juice");
        Dialog answers = tap(openEdit(main), 0);
        // The emptied name is sent as "No=value", because the logged update carries spaces as "=",
        // and the server then stores "No value".
        edit(answers, 0, editor -> ((EditText) editor.findViewById(R.id.etans)).setText(""));
        edit(answers, 2, editor -> {
            find(editor, CheckBox.class, "Snacks").performClick();
            find(editor, CheckBox.class, "Plastic").performClick();
        });
        edit(answers, 3, editor -> { }); // Set without a pick keeps "Male"
        answers.findViewById(R.id.btnUpdate).performClick();
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("updateVal");
        // The updateVal log holds the last payload: for each answer that was set, its row id, a
        // comma, the value or the ticked boxes, then "-". Answer 702 was never set and is absent,
        // and the checkbox entry reads ",Snacks,Plastic" after its id.
        assertEquals(answer("701").getString("id") + ",No=value=-" + answer("703").getString("id")
                + ",Snacks,Plastic,-" + answer("704").getString("id") + ",Male-", sent.get(sent.size() - 1).msg);
        toast("Data Updated Successfully");
        assertEquals("No value", answer("701").getString("ans"));
        // Answers that were not set in an editor keep their saved values.
        assertEquals("30", answer("702").getString("ans"));
        assertEquals("Male", answer("704").getString("ans"));
    }
}

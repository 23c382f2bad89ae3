/*
 * Checks small survey UI parts on their own under Robolectric: the option list adapter that builds
 * OptionItemView rows and highlights chosen positions, the autocomplete adapter's filter, and the
 * main fragment's layout inflation. Each test builds a plain Activity only to supply a context and
 * a layout inflater, and no app screen is started.
 */
package com.lordevan.mis_automation.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lordevan.mis_automation.survey.adapter.AutoCompleteAdapter;
import com.lordevan.mis_automation.views.OptionItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    @Test
    public void optionListShowsLabelsAndHighlightsTheSelectedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        OptionListAdapter adapter = new OptionListAdapter(new ArrayList<>(Arrays.asList("Tea", "Coffee", "Milk")));
        list.setAdapter(adapter);
        // The three views are kept so that later setItemSelected calls can be seen on these same
        // objects, without fetching the rows again through getView.
        OptionItemView[] rows = new OptionItemView[3];
        for (int i = 0; i < 3; i++)
            rows[i] = (OptionItemView) adapter.getView(i, null, list);
        assertEquals("Coffee", rows[1].getText().toString());

        adapter.setItemSelected(1, true);
        assertTrue(rows[1].isSelected());
        assertFalse(rows[0].isSelected() || rows[2].isSelected());

        // the list scrolls by a row: each view comes back, recycled, for the next position
        for (int i = 0; i < 3; i++)
            adapter.getView((i + 1) % 3, rows[i], list);
        // The loop handed rows[0] to position 1, rows[1] to position 2 and rows[2] to position 0,
        // so the highlight must follow the position and leave the view that now shows another
        // label.
        assertFalse(rows[1].isSelected()); // Milk now
        adapter.setItemSelected(2, true);
        // Position 2 is now shown by rows[1], so selecting it must highlight that view and no
        // other.
        assertTrue(rows[1].isSelected());
        assertFalse(rows[0].isSelected() || rows[2].isSelected());
    }

    @Test
    public void firstTappedOptionStaysHighlightedWhenTheListLaysOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        OptionListAdapter adapter = new OptionListAdapter(new ArrayList<>(Arrays.asList("Tea", "Coffee", "Milk")));
        list.setOnItemClickListener((parent, view, position, id) -> adapter.setItemSelected(position, true));
        list.setAdapter(adapter);
        // Idling runs the layout pass so the list has child views before the click, and again
        // after it, so the highlight must survive a relayout.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getChildAt(1).isSelected());
    }

    @Test
    public void autoCompleteFilterKeepsOnlyMatchingNamesIgnoringCase() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoCompleteAdapter adapter = new AutoCompleteAdapter(activity, Arrays.asList("Kawran Bazar", "New Market", "Chawk Bazar"));
        adapter.getFilter().filter("BAZAR");
        // Android's Filter works off the caller and publishes later, so the count is polled until
        // it leaves its starting 3; two of the three names hold the keyword in another case.
        TestSupport.waitFor(() -> adapter.getCount() != 3);
        assertEquals(2, adapter.getCount());
        TextView row = adapter.getView(1, null, new ListView(activity)).findViewById(R.id.tv_title);
        assertEquals("Chawk Bazar", row.getText().toString());
    }

    @Test
    public void mainFragmentInflatesItsLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // onCreateView is called directly with no container and no saved state, and the fragment
        // is never attached to the activity.
        assertNotNull(new MainFragment().onCreateView(activity.getLayoutInflater(), null, null));
    }
}

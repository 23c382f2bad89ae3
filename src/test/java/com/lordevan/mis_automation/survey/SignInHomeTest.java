package com.lordevan.mis_automation.survey;

import static com.lordevan.mis_automation.survey.TestSupport.signIn;
import static com.lordevan.mis_automation.survey.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.toolbox.StringRequest;
import com.lordevan.mis_automation.survey.network.LoginService;
import com.lordevan.mis_automation.survey.network.SurveyDataParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SignInHomeTest extends TestSupport {
    @Test
    public void rightPasswordOpensHomeWithFormsAndInterval() {
        MainActivity main = signIn("1001", "rfl123");
        assertEquals("1001", MainActivity.staffId);
        // The private static request of LoginService is read by reflection, and its URL must not
        // carry the password.
        assertFalse(((StringRequest) ReflectionHelpers.getStaticField(LoginService.class, "request")).getUrl().contains("rfl123"));
        // The interval comes from the seed as the string "15", not as a number.
        assertEquals("15", MainActivity.trackingInterval);
        assertEquals(3, SurveyDataParser.companyList.size());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void locationDeniedBeforeIsExplainedAndAskedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // Both the denial and the rationale flag must be set before sign-in, because MainActivity
        // checks them as it starts.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        MainActivity main = signIn("1001", "rfl123");
        assertEquals("GPS permission allows us to access location data.", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        // Built by hand rather than with signIn, since signIn waits for a started activity, and a
        // refused login starts none.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etStaffId)).setText("1001");
        ((EditText) login.findViewById(R.id.etPassword)).setText("nope");
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid staff id or password", ShadowToast.getTextOfLatestToast());
        // No MainActivity is started and the login screen stays in place.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    private Fragment open(MainActivity main, int button) {
        main.findViewById(button).performClick();
        // Idling lets the fragment transaction started by the click commit before the container is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void shopButtonOpensTheScreenOfTheStaffCompany() {
        assertTrue(open(signIn("1001", "rfl123"), R.id.surveyShop) instanceof RflShopSurveyFragment);
        // Staff 1001 and 2001 sign in to different companies, and each gets its own shop screen.
        assertTrue(open(signIn("2001", "pran123"), R.id.surveyShop) instanceof ShopSurveyFragment);
    }

    @Test
    public void peoplePlaceAndReportButtonsOpenTheirScreens() {
        MainActivity main = signIn("2001", "pran123");
        assertTrue(open(main, R.id.surveyPeople) instanceof SurveyFormFragment);
        // The people button sets the search type as well as opening the form.
        assertEquals("1", MainActivity.searchType);
        // Popping back brings Home into the container again, so its buttons can be clicked.
        main.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(open(main, R.id.surveyPlace) instanceof SurveyFormFragment);
        main.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(open(main, R.id.surveyReport) instanceof ShopSurveyEditFragment);
    }
}

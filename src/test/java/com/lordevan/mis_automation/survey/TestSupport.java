package com.lordevan.mis_automation.survey;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;

/**
 * Base of the tests that use the server, shared by all: the API stand-in on 127.0.0.1 (started before ApiUrls is first read),
 * running the main looper until Volley's answers arrive, a location fix, and signing in.
 */
public class TestSupport {
    static ApiServer server;

    /** Starts the stand-in once per sandbox and points the app at it; the store starts from the seed. */
    public static ApiServer startServer() {
        if (server == null) {
            server = ApiServer.start(0);
            // Set only on the first start; the base URL stays the same for every later test.
            System.setProperty("api.baseUrl", server.baseUrl());
        }
        // Every test starts from the seed, whatever earlier tests wrote.
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        // Without the grant, sign-in stops at the location permission request; a test can still
        // deny it after this runs.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return server;
    }

    @Before
    public void startServerBeforeEachTest() {
        startServer();
    }

    @After
    public void settleAfterEachTest() {
        settle();
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // A wall-clock limit of 15 s, since Volley answers on its own threads in real time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advancing the looper's clock by 50 ms also runs delayed posts, such as the 1 s and
            // 10 s location starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // Gives the network threads real time to deliver between looper steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the last step posted before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the requests a test started answer before it ends (their progress dialogs close), so
     * that no late answer reaches the next test's main looper.
     */
    public static void settle() {
        // A showing ProgressDialog means a request of this test has not been answered yet.
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs())
                if (dialog instanceof ProgressDialog && dialog.isShowing())
                    return false;
            return true;
        });
    }

    /** A fix from GPS at this point, to every listener the app registered. */
    public static void giveFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix is stamped now, so it is taken as fresh.
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }

    /** Mobile and Wi-Fi both connected or both disconnected. */
    public static void setOnline(boolean online) {
        NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // DetailedState has the same CONNECTED and DISCONNECTED names as State, so valueOf maps
        // one onto the other.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state));
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Signs in through the launcher as a user does and returns the MainActivity it opens. */
    public static MainActivity signIn(String staffId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View root = login.getWindow().getDecorView();
        type(root, R.id.etStaffId, staffId);
        type(root, R.id.etPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        // The login screen starts MainActivity only after the server accepted the sign-in.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        // Built from the intent login started, so MainActivity sees the same extras as on a
        // device.
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }
}

package com.lordevan.mis_automation.survey;

import static com.lordevan.mis_automation.survey.TestSupport.giveFix;
import static com.lordevan.mis_automation.survey.TestSupport.server;
import static com.lordevan.mis_automation.survey.TestSupport.signIn;
import static com.lordevan.mis_automation.survey.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.lordevan.mis_automation.survey.model.TrackingRecord;
import com.lordevan.mis_automation.survey.network.SurveyUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest extends TestSupport {
    private static <T> T service(String name) {
        // The cast is unchecked, and the type the caller assigns to picks T.
        return (T) RuntimeEnvironment.getApplication().getSystemService(name);
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) service(Context.ALARM_SERVICE));
    }

    private static ShadowLocationManager locations() {
        return shadowOf((LocationManager) service(Context.LOCATION_SERVICE));
    }

    private static void idle(int seconds) {
        // Advances the looper clock and runs what falls due, without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Signs in, lets location start (1 s after the settings check) and gives it a fix. */
    private static void signInWithFix(double lat, double lng) {
        signIn("1001", "rfl123");
        idle(1);
        giveFix(lat, lng);
        // Waiting on the latitude makes sure the fix reached the app before the caller fires an
        // alarm.
        waitFor(() -> LocationActivity.latitude == lat);
    }

    /** What the alarm does when it goes off: send its PendingIntent to RegularTrackingReceiver. */
    private static void fireAlarm() {
        // Fires the next scheduled alarm, and the idle runs the receiver it reaches.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signInSchedulesTrackingAlarmWithStaffInterval() throws Exception {
        signIn("1001", "rfl123");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // Interval "15" becomes 15 × 60000 = 900000 ms.
        assertEquals(15 * 60000L, alarm.getIntervalMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(RegularTrackingReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // a non-number interval falls back to 30 minutes; the new schedule replaces the old one
        Path seed = Files.createTempFile("seed", ".json");
        // Copies the seed with the tracking time changed to a non-number.
        Files.writeString(seed, Files.readString(Paths.get("stubs/server/seed.json"))
                .replace("\"trackingtime\": \"15\"", "\"trackingtime\": \"soon\""));
        // The reset below reloads the store from the copy named here, as the "soon" read back
        // later shows.
        System.setProperty("api.seed", seed.toString());
        try {
            server.reset();
            signIn("1001", "rfl123");
        } finally {
            // Cleared in finally, so later tests load the normal seed even if sign-in fails.
            System.clearProperty("api.seed");
            Files.delete(seed);
        }
        assertEquals("soon", MainActivity.trackingInterval);
        // Still a single alarm, so the second sign-in replaced the first schedule and did not add
        // to it.
        assertEquals(1, alarms().getScheduledAlarms().size());
        // The fallback is 30 × 60000 = 1800000 ms.
        assertEquals(30 * 60000L, alarms().peekNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void alarmStoresFixUploadsItAndClearsTable() throws Exception {
        signInWithFix(23.7509, 90.3935);
        fireAlarm();
        waitFor(() -> server.list("tracking").length() == 1);
        JSONObject row = server.list("tracking").getJSONObject(0);
        assertEquals("1001", row.getString("staffid"));
        assertEquals("23.7509", row.getString("lat"));
        assertEquals("90.3935", row.getString("lng"));
        // The row records that the device was online when the fix was stored.
        assertEquals("1", row.getString("onlineStatus"));
        assertEquals("gps", row.getString("source"));
        // The datetime begins with today's date, then a space and the time.
        assertTrue(row.getString("datetime").startsWith(SurveyUtils.currentDate() + " "));
        // The local row is deleted once the upload succeeds.
        waitFor(() -> MainActivity.dbHelper.getTrackingRecords().isEmpty());
    }

    @Test
    public void alarmWithoutNewFixOrSignedInStaffStoresNothing() {
        signIn("1001", "rfl123");
        fireAlarm(); // set for the moment of sign-in, before location has started
        // Only now does location start, and it gets a fix afterwards.
        idle(1);
        giveFix(23.7509, 90.3935);
        waitFor(() -> LocationActivity.latitude == 23.7509);
        MainActivity.staffId = null; // the process ended and the alarm started it again
        fireAlarm();
        long later = System.currentTimeMillis() + 1000; // time for an upload, were one sent
        waitFor(() -> System.currentTimeMillis() > later);
        // Neither alarm stored a row, whether locally or on the server.
        assertTrue(MainActivity.dbHelper.getTrackingRecords().isEmpty());
        assertEquals(0, server.list("tracking").length());
    }

    @Test
    public void offlineRowWaitsForNextOnlineAlarm() throws Exception {
        signInWithFix(23.7509, 90.3935);
        // setOnline comes from TestSupport, here marking mobile and Wi-Fi disconnected.
        setOnline(false);
        fireAlarm();
        long later = System.currentTimeMillis() + 1000; // time for an upload, were one sent
        waitFor(() -> System.currentTimeMillis() > later);
        assertEquals(0, server.list("tracking").length());
        List<TrackingRecord> rows = MainActivity.dbHelper.getTrackingRecords();
        assertEquals(1, rows.size());
        // "0" records that the row was stored while offline.
        assertEquals("0", rows.get(0).getOnlineStatus());
        assertEquals("23.7509", rows.get(0).getLat());

        setOnline(true); // on Wi-Fi alone: a device without a mobile radio has no mobile info
        // With no mobile info at all, Wi-Fi alone must count as online.
        shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        giveFix(23.76, 90.39);
        waitFor(() -> LocationActivity.latitude == 23.76);
        // This alarm sends the waiting row as well as the new one.
        fireAlarm();
        waitFor(() -> server.list("tracking").length() == 2);
        // The offline row goes first and keeps its "0".
        assertEquals("0", server.list("tracking").getJSONObject(0).getString("onlineStatus"));
        assertEquals("23.76", server.list("tracking").getJSONObject(1).getString("lat"));
        waitFor(() -> MainActivity.dbHelper.getTrackingRecords().isEmpty());
    }

    @Test
    public void locationListenersAndSettingsBranches() {
        // GPS on: settings satisfied, location starts on both providers; a network fix stops both
        locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MainActivity main = signIn("1001", "rfl123");
        idle(1);
        // One listener on each provider, and both must be there before the fix.
        assertEquals(1, locations().getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, locations().getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(23.75);
        fix.setLongitude(90.39);
        locations().simulateLocation(fix);
        waitFor(() -> LocationActivity.longitude == 90.39);
        assertEquals(23.75, LocationActivity.latitude, 0);
        // The fix came from the network provider, yet the stored source stays "gps".
        assertEquals("gps", LocationActivity.locationSource);
        // The first fix removes the listeners from both providers.
        assertTrue(locations().getLocationUpdateListeners().isEmpty());
        // With GPS on, no settings screen is opened.
        assertNull(shadowOf(main).getNextStartedActivity());

        // GPS off: the settings screen is asked for; location starts 10 s later from the network
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        main = signIn("1001", "rfl123");
        // With GPS off, the location settings screen is opened at sign-in.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // Location waits 10 s here, not the 1 s it waits with GPS on.
        idle(10);
        assertEquals("sim", LocationActivity.locationSource);

        // and the shop screen warns
        main.findViewById(R.id.surveyShop).performClick();
        // Zero seconds runs only the tasks already due, which includes the toast.
        idle(0);
        assertEquals("Please turn on your GPS", ShadowToast.getTextOfLatestToast());
    }
}

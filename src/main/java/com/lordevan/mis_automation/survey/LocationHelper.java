/*
 * Static helpers for location and images: checking and requesting fine-location permission,
 * checking device location settings through Google Play services, scheduling a repeating broadcast
 * to RegularTrackingReceiver, encoding a Bitmap as Base64 JPEG, and reading a position out of
 * LocationActivity. requestLocationSettings drives the main path: when settings are satisfied on
 * API 23 and up it calls checkLocationPermission, which either starts location after a delay or
 * asks for the permission. Every path that starts location creates a new LocationActivity and
 * calls startLocation. LocationActivity's static latitude, longitude and locationSource are the
 * state shared with getLocationString.
 */
package com.lordevan.mis_automation.survey;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.io.ByteArrayOutputStream;

public class LocationHelper {
    /**
     * Builds "latitude/longitude/source" from LocationActivity's static fields as they stand right
     * after startLocation returns, for example 12.5/77.6/ followed by locationSource. It then
     * resets them to 0.0, 0.0 and "", so a later call yields "0.0/0.0/" unless they are set again
     * in between.
     */
    public static String getLocationString(Context context){
        new LocationActivity().startLocation(context);
        String locStrings = String.valueOf(LocationActivity.latitude+"/"+LocationActivity.longitude+"/"+LocationActivity.locationSource);
        LocationActivity.latitude = 0.0;
        LocationActivity.longitude = 0.0;
        LocationActivity.locationSource = "";

        return locStrings;
    }

    /**
     * Compresses at JPEG quality 100 into memory and Base64-encodes the bytes with Base64.DEFAULT,
     * which wraps the output into lines, so callers get multi-line text.
     */
    public static String encodeBitmapToBase64(Bitmap image){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream .toByteArray();
        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return encoded;
    }


    /**
     * When permission is already granted, checkAndFetchLocation has already scheduled the location
     * start and only a log line is added; otherwise the permission is requested.
     */
    public static void checkLocationPermission(Context context, Activity activity){


        if(!checkAndFetchLocation(context)){
            requestLocationPermission(context, activity);
        }
        else
        {
            Log.e("checkPermission", "Permission already granted");
        }
    }

    /**
     * Reads minutes as whole minutes: "15" gives 15 × 60000 = 900000 ms between alarms. Any text
     * that Long.parseLong rejects, null included, falls back to 30 minutes (1800000 ms). The first
     * alarm fires at the current time.
     */
    public static void scheduleTracking(Context context, String minutes){
        AlarmManager alarmManager =(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, RegularTrackingReceiver.class);

        // Request code 1808 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this
        // receiver and code, so calling this again reschedules rather than adding a second alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 1808,
                i, PendingIntent.FLAG_CANCEL_CURRENT);

        long intervals = 60000;
        long defaultTimeInMinutes = 30 * 60000;
        try{
            intervals *= Long.parseLong(minutes);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervals, pi);
        }
        catch (NumberFormatException e){
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), defaultTimeInMinutes, pi);
        }
    }

    /**
     * In the rationale case the user has denied the permission before. The code schedules
     * startLocation one second later regardless of the outcome, shows an explaining toast and
     * requests again. Both branches use request code 1, which is the code the activity's
     * permission-result callback receives.
     */
    public static void requestLocationPermission(final Context context, Activity activity) {
        final Boolean shouldProvideRationale = android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // rationale case: start location updates, explain the permission and ask for it again
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            new LocationActivity().startLocation(context);
                        }
                    }, 1000);


            String message = "GPS permission allows us to access location data.";

            Toast.makeText(context, message, Toast.LENGTH_LONG)
                    .show();
            android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            // request fine location permission
            android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    /**
     * Returns whether fine location is granted. When it is, it also posts a LocationActivity start
     * one second later on a Handler bound to the calling thread's Looper, so it must run on a
     * thread that has one, such as the main thread.
     */
    private static boolean checkAndFetchLocation(final Context context) {
        if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            new android.os.Handler().postDelayed(
                    new Runnable() {
                        public void run() {
                            new LocationActivity().startLocation(context);
                        }
                    }, 1000);


            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a high-accuracy request (10 s interval, 5 s fastest) only to ask Play services
     * whether the current settings allow it; the callback branches on the returned status code.
     */
    public void requestLocationSettings (final Context context, final Activity activity){

        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build())
                .setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                Status status = locationSettingsResult.getStatus();
                String message ="";
                switch (status.getStatusCode()) {
                    case 0: // success
                        // All location settings are satisfied. The client can initialize location
                        // requests here
                        if(MainActivity.sdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1){
                            checkLocationPermission(context, activity);
                        }
                        else{
                            new LocationActivity().startLocation(context);
                        }
                        message = "All location settings are satisfied.";
                        break;
                    case 6: // resolution required
                        Log.i("gpsMessage", "Location settings are not satisfied. Show the user a dialog to " +
                                "upgrade location settings ");

                        try {
                            // Show the dialog that lets the user change the location settings.
                            status.startResolutionForResult(activity, 1);
                            // Starts location 10 s after showing the settings dialog, whether or
                            // not the user accepted it; the return skips the log line below.
                            new Handler().postDelayed(
                                    new Runnable() {

                                        public void run() {
                                            new LocationActivity().startLocation(context);
                                        }
                                    },
                                    10000);
                            return;
                        } catch (IntentSender.SendIntentException e) {
                            message = "PendingIntent unable to execute request.";
                        }
                        break;
                    case 8502: // settings change unavailable
                        message = "Location settings are inadequate, and cannot be fixed here. Dialog " +
                                "not created.";
                        break;
                    // Any other status code returns without logging.
                    default:
                        return;
                }
                Log.i("gpsMessage", message);
            }
        });
    }

}

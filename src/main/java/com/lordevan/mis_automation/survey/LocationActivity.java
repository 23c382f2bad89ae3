/*
 * Gets one location fix from the GPS and network providers and keeps it in static fields shared
 * across the app. startLocation stores the Context and passes it to LocationRequester, which
 * registers a listener on each enabled provider. Whichever listener reports first writes latitude
 * and longitude, calls locationCallback, and then unregisters both listeners. locationSource
 * records, at request time, which provider was treated as the source.
 */
package com.lordevan.mis_automation.survey;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

public class LocationActivity extends AppCompatActivity {
    /**
     * Set on every requestLocation call: "gps" when the GPS provider is enabled, otherwise "sim",
     * even if no updates are then requested.
     */
    public static String locationSource;
    /**
     * latitude and longitude hold the last fix from either listener and stay 0.0 until one
     * arrives.
     */
    public static double latitude;
    public static double longitude;
    /**
     * Context from the latest startLocation call. The listeners' permission checks use it, so
     * startLocation must run before any listener fires.
     */
    public static Context appContext;

    LocationRequester locationRequester = new LocationRequester();

    /**
     * Logs the shared coordinates, which the listener has already written before calling this,
     * then calls finish().
     */
    public LocationCallback locationCallback = new LocationCallback() {

        @Override
        public void onLocationFound(Location loc) {
            Log.e("Location", latitude + "/" + longitude);
            finish();
        }

    };

    public void startLocation(Context context){
        appContext=context;
        locationRequester.requestLocation(appContext, locationCallback);
    }

    public class LocationRequester
    {
        boolean gpsEnabled=false;
        boolean networkEnabled=false;
        LocationManager locationManager;
        LocationCallback callback;

        /**
         * After a fix, this listener unregisters itself and networkListener, so one fix ends
         * updates from both providers. The removal runs only if a location permission is still
         * granted.
         */
        LocationListener gpsListener=new LocationListener()
        {
            @Override
            public void onLocationChanged(Location loc) {
                latitude = loc.getLatitude();
                longitude = loc.getLongitude();
                callback.onLocationFound(loc);

                if (android.support.v4.app.ActivityCompat.checkSelfPermission(appContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || android.support.v4.app.ActivityCompat.checkSelfPermission(appContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationManager.removeUpdates(this);
                    locationManager.removeUpdates(networkListener);
                }
            }

            @Override
            public void onProviderDisabled(String provider) {}

            @Override
            public void onProviderEnabled(String provider) {}

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {}
        };

        /**
         * Mirror of gpsListener: a network fix likewise stops both listeners.
         */
        LocationListener networkListener=new LocationListener()
        {
            @Override
            public void onLocationChanged(Location loc) {
                latitude = loc.getLatitude();
                longitude = loc.getLongitude();
                callback.onLocationFound(loc);
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(appContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || android.support.v4.app.ActivityCompat.checkSelfPermission(appContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationManager.removeUpdates(this);
                    locationManager.removeUpdates(gpsListener);
                }
            }

            @Override
            public void onProviderDisabled(String provider) {}

            @Override
            public void onProviderEnabled(String provider) {}

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {}
        };

        /**
         * Returns false only when both providers are off, after showing a toast. Every other path
         * returns true, whether or not updates were registered. The LocationManager is fetched
         * once and reused across calls on the same requester.
         */
        public boolean requestLocation(Context context, LocationCallback callback)
        {
            this.callback=callback;

            if (locationManager==null) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }
            // If this check throws, gpsEnabled keeps its previous value, which is false on the
            // first call.
            try
            {
                gpsEnabled=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            }
            catch(Exception ex)
            {
            }
            try
            {
                networkEnabled=locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            catch(Exception ex)
            {
            }

            locationSource=gpsEnabled ? "gps" : "sim";

            if(!gpsEnabled && !networkEnabled)
            {
                Toast.makeText(context, "Gps and Network both disable", Toast.LENGTH_SHORT).show();
                return false;
            }
            else {
                if (gpsEnabled) {
                    if (android.support.v4.app.ActivityCompat.checkSelfPermission(appContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || android.support.v4.app.ActivityCompat.checkSelfPermission(appContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        // minTime 0 and minDistance 0 ask for updates as often as the provider can
                        // give them; the listeners stop the updates after the first fix.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
                        if (networkEnabled)
                        {
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
                        }
                        return true;
                    }
                } else if (android.support.v4.app.ActivityCompat.checkSelfPermission(appContext, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || android.support.v4.app.ActivityCompat.checkSelfPermission(appContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Reached only when GPS is off and network is on, yet it still registers a GPS
                    // listener.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
                    if (networkEnabled)
                    {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
                    }
                    return true;
                }
            }
            // No location permission: nothing requested, still reported as success
            return true;
        }

    }

    /**
     * Receives the fix after the shared latitude and longitude have been updated.
     */
    public static abstract class LocationCallback
    {
        public abstract void onLocationFound(Location loc);
    }

}

// Stand-in for Google Play services' LocationServices. No Play services here: the settings
// check answers from this device's LocationManager (GPS on: code 0; off: 6, resolved by the settings screen).
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class LocationServices {
    public static final Object API = new Object();
    public static final SettingsApi SettingsApi = new SettingsApi();

    public static class SettingsApi {
        /**
         * The request is ignored; only the GPS provider is checked.
         */
        public PendingResult checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            return new PendingResult(client.getContext());
        }
    }

    public static class PendingResult {
        private final Context context;

        PendingResult(Context context) {
            this.context = context;
        }

        public void setResultCallback(ResultCallback<LocationSettingsResult> callback) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsOn = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            callback.onResult(new LocationSettingsResult(new Status(gpsOn ? 0 : 6)));
        }
    }
}

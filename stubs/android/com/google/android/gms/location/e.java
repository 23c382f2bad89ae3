// Stand-in for Google Play services' LocationServices (shrunk names). No Play services here: the settings
// check answers from this device's LocationManager (GPS on: code 0; off: 6, resolved by the settings screen).
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.Status;

public class e {
    /** LocationServices.API */
    public static final Object a = new Object();
    /** LocationServices.SettingsApi */
    public static final SettingsApi d = new SettingsApi();

    public static class SettingsApi {
        /** checkLocationSettings */
        public PendingResult a(com.google.android.gms.common.api.e client, f request) {
            return new PendingResult(client.getContext());
        }
    }

    public static class PendingResult {
        private final Context context;

        PendingResult(Context context) {
            this.context = context;
        }

        /** setResultCallback */
        public void a(com.google.android.gms.common.api.i<g> callback) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsOn = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            callback.a(new g(new Status(gpsOn ? 0 : 6)));
        }
    }
}

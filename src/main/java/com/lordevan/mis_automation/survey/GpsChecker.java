/*
 * Checks location permission and, on older Android versions, whether GPS is on. When GPS is on, a
 * location fix is requested; when it is off, the user is told to turn it on. isGpsEnabled can also
 * be called on its own with any Context.
 */
package com.lordevan.mis_automation.survey;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import com.lordevan.mis_automation.survey.network.SurveyUtils;

public class GpsChecker {
    public GpsChecker(Context context, Activity activity) {
        // Above Android 5.1, only the permission check runs here. On 5.1 and below, isGpsEnabled
        // also runs, and its result is discarded.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            LocationHelper locationHelper = new LocationHelper();
            locationHelper.checkLocationPermission(context, activity);
        } else {
            LocationHelper locationHelper = new LocationHelper();
            locationHelper.checkLocationPermission(context, activity);
            isGpsEnabled(context);
        }
    }

    /**
     * Returns true only when the GPS provider is enabled, after a new LocationActivity starts
     * requesting a fix. Otherwise it shows a toast and returns false.
     */
    public static boolean isGpsEnabled(Context context) {
        boolean gpsEnableStatus;
        LocationManager manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
        if (manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            new LocationActivity().startLocation(context);
            gpsEnableStatus=true;
        } else {
            SurveyUtils.showToast(context, "Please turn on your GPS");
            gpsEnableStatus=false;
        }
        return gpsEnableStatus;
    }
}

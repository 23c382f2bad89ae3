/*
 * Holds static helpers used around the survey screens. They cover formatting the current date and
 * time, reporting screen size, resolving a country from coordinates, validating a mobile number
 * against values from SurveyDataParser, showing a short toast, and checking connectivity. None of
 * them keeps state of its own. validateMobile depends on SurveyDataParser.mobileLength,
 * mobilePrefixes and mobilePrefix being filled beforehand.
 */
package com.lordevan.mis_automation.survey.network;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SurveyUtils {
    public static String currentDate() {
        Date cd = new Date();
        // Formats as a four-digit year, two-digit month and two-digit day joined by hyphens, using
        // the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(cd);
    }

    public static String currentTime() {
        Date cd = new Date();
        // A 12-hour clock with an AM/PM marker. The marker's text follows the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a");
        return sdf.format(cd);
    }

    public static String screenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // Height comes first; for example, a 1920-pixel-high and 1080-pixel-wide display gives
        // "1920-1080".
        return height + "-" + width;
    }

    public static String countryFromLocation(Context context, double latitude, double longitude) {
        // Returned unchanged when the geocoder finds no address or throws IOException.
        String country = "Bangladesh";
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                // Only the first of at most one result is used, and getCountryName may return null
                // for it.
                country = addresses.get(0).getCountryName();
            }
        } catch (IOException ignored) {
        }

        return country;
    }

    /**
     * Returns "true" when the whitespace-free length equals SurveyDataParser.mobileLength and the
     * first three characters match a known prefix (ignoring case). A length mismatch returns a
     * length message, and a prefix mismatch returns an operator message. An empty prefix list
     * returns "false". Example: with mobileLength "11" and prefixes 017 and 018, an 11-digit
     * number starting 018 returns "true".
     */
    public static String validateMobile(String mobile) {
        String mobileMessage = null;
        boolean mobileIsOk = false;

        int mobileLength = mobile.replaceAll("\\s+", "").length();
        // Integer.valueOf throws NumberFormatException if mobileLength is not numeric.
        if (mobileLength != Integer.valueOf(SurveyDataParser.mobileLength)) {
            mobileMessage = "Mobile no should be " + SurveyDataParser.mobileLength + " digits";
        } else {
            mobileMessage = "false";
            mobileIsOk = true;
        }

        if (mobileIsOk) {
            // The prefix is taken from the raw input, so a leading space becomes part of the three
            // characters compared.
            String prefix = mobile.substring(0, 3);
            if (SurveyDataParser.mobilePrefixes.size() != 0) {
                for (int i = 0; i < SurveyDataParser.mobilePrefixes.size(); i++) {
                    if (SurveyDataParser.mobilePrefixes.get(i).equalsIgnoreCase(prefix)) {
                        mobileMessage = "true";
                        mobileIsOk = true;
                        // Pushing i past the list size ends the loop at the first match, so a
                        // later mismatch can't set mobileIsOk back to false.
                        i = SurveyDataParser.mobilePrefixes.size() + 2;
                    } else {
                        mobileIsOk = false;
                    }
                }
            }
            if (!mobileIsOk) {
                mobileMessage = "Invalid Mobile Operator.Your Operator Code is " + SurveyDataParser.mobilePrefix;
            }
        }

        return mobileMessage;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Types 0 and 1 are the mobile and Wi-Fi network types. Being connected on either one
        // counts as connected; a type the device lacks has no info.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // && binds tighter than ||, so each network's null check guards only its own state test.
        return mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED || wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED;
    }

}

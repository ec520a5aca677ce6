/*
 * Base fragment that gives the app's screens typed access to the pharmacy SuperActivity, a check
 * for an English default locale and a haversine distance between two coordinates.
 */
package com.evdevik.android.pharmacy.fragments;

import android.support.v4.app.Fragment;

import com.evdevik.android.pharmacy.activity.SuperActivity;

import java.util.Locale;

/**
 * Base of the app's screens.
 */
public abstract class SuperFragment extends Fragment {

    private static final double EARTH_RADIUS_KM = 6371;

    public SuperActivity getSuperActivity() {
        // Throws ClassCastException when the fragment is hosted by any other activity, and returns
        // null while it is detached.
        return (SuperActivity) getActivity();
    }

    public abstract int getFragmentNumber();

    /**
     * Reads the default locale on each call, so the result follows a language change.
     */
    public boolean isLocalEnglish() {
        return Locale.getDefault().getLanguage().equals("en");
    }

    /**
     * Great-circle distance in kilometres between two points given in degrees.
     */
    public double calcDistance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        // Haversine term: for example, points one degree of latitude apart give about 111.2 km.
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // atan2 of the two square roots gives the central angle, and multiplying by the radius
        // turns it into kilometres.
        return EARTH_RADIUS_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}

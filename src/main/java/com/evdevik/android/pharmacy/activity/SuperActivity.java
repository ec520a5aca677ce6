/*
 * Base activity for the pharmacy screens, built on the library activity. onCreate applies the
 * stored theme before the superclass builds the window. startUpdatesButtonHandler checks the
 * fine-location permission, asks for it when it is missing, and is called again from
 * onRequestPermissionsResult once the permission is granted. Updates from the GPS and network
 * providers then go to one listener, which keeps the latest fix and tells the registered
 * MyLocationListener; stopUpdatesButtonHandler removes that listener from both providers.
 */
package com.evdevik.android.pharmacy.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.calsavik.android.lib.AppPreferences;
import com.evdevik.android.pharmacy.R;

/**
 * App activity: applies the stored theme and follows the device location for the screens that
 * order branches by distance.
 */
public class SuperActivity extends com.calsavik.android.lib.activity.SuperActivity {

    /**
     * Matched in onRequestPermissionsResult so that only the answer to this request starts the
     * updates.
     */
    private static final int REQUEST_LOCATION = 1;
    /**
     * Passed to requestLocationUpdates as the minimum time (10,000 ms) and minimum distance (10 m)
     * between updates.
     */
    private static final long MIN_TIME_MS = 10000;
    private static final float MIN_DISTANCE_M = 10;

    /**
     * The provider that reported last wins, so a network fix can replace a GPS one.
     */
    private Location currentLocation;
    private MyLocationListener myLocationListener;

    /**
     * Held in a field so that one instance is registered with each provider and a single
     * removeUpdates call can remove it.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            currentLocation = location;
            // Setting a listener is optional; without one the fix is still stored for
            // getCurrentLocation.
            if (myLocationListener != null) {
                myLocationListener.onLocationChanged();
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Theme "0" is dark; any other value is the light theme.
        String theme = new AppPreferences(this).getStringPreferences(R.string.key_theme, "1");
        // setTheme runs before super.onCreate so that the window is built with the chosen style.
        setTheme("0".equals(theme) ? R.style.AppTheme_Dark : R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts location updates, asking for the permission first when it is not granted.
     */
    public void startUpdatesButtonHandler() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            // Returns without starting updates; they start from onRequestPermissionsResult if the
            // user grants the permission.
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // A provider the device lacks is skipped; a provider that exists but is disabled is
            // still registered.
            if (locationManager.getAllProviders().contains(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, locationListener);
            }
        }
    }

    public void stopUpdatesButtonHandler() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or cancelled request gives an empty or denied result, so no updates start and
        // the request is not repeated.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startUpdatesButtonHandler();
        }
    }

    /**
     * The last fix received, or null before the first one.
     */
    public Location getCurrentLocation() {
        return currentLocation;
    }

    public void setMyLocationListener(MyLocationListener myLocationListener) {
        this.myLocationListener = myLocationListener;
    }

    public interface MyLocationListener {
        void onLocationChanged();
    }
}

/*
 * Reads the last known location from each enabled provider and keeps the newest fix by timestamp.
 * The two public getters turn its longitude or latitude into text.
 */
package com.lorvalix.electro.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lorvalix.electro.application.DdcBaseApplication;

/**
 * 当前位置：取各定位来源中最新的一次已知位置。
 * The values go into request headers, so an unknown location (no fix yet, or no location
 * permission) gives "" rather than null.
 */
public class LocationHelper {

    public static String getLongitude() {
        // Each getter queries the providers on its own, so a longitude call and a latitude call
        // may read two different fixes if a new one arrives in between.
        Location location = getLastLocation();
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    public static String getLatitude() {
        Location location = getLastLocation();
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    private static Location getLastLocation() {
        LocationManager manager = (LocationManager) DdcBaseApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        // getProviders(true) lists only enabled providers. A provider that throws is logged and
        // skipped, so the others still count.
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                // The later getTime wins; on a tie the provider listed first is kept.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // 没有定位权限
                Log.e("LocationHelper", "getLastLocation  " + e.getMessage());
            }
        }
        return best;
    }
}

package com.lantarel.smarterp.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

// The device's last known location (GPS first, then network); null when there is none or no permission
public class GPSHelper {

    public Location getCurrentLocation(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return location;
    }
}

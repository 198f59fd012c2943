/*
 * Started service that requests GPS updates and reverse-geocodes each fix to a single address. For
 * each fix it broadcasts an "Address" intent with type service and a six-element msg array: admin
 * area, locality, sub-locality, latitude, longitude and thoroughfare, in that order, with the
 * coordinates as decimal strings. Updates are registered once per service instance and removed in
 * onDestroy.
 */
package com.vellatra.mj.majia3.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 定位, 以 Address 广播送出地址
 */
public class LocationService extends Service implements LocationListener {

    private LocationManager locationManager;
    private Geocoder geocoder;

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Guards against repeated startService calls registering the listener again.
        if (locationManager == null) {
            geocoder = new Geocoder(this, Locale.getDefault());
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Updates arrive at most every 60000 ms and only after a move of at least 100 metres.
            // The app must already hold location permission when this runs.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 100, this);
        }
        // If the process is killed, the service is not restarted, so tracking resumes only on the
        // next start.
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // The lookup is synchronous and runs on the thread that receives updates, which is the
            // main thread here because no looper was passed.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            Address address = addresses.get(0);
            Intent intent = new Intent("Address");
            intent.putExtra("type", "service");
            // Any address part can be null; for example, a fix may have no sub-locality, so
            // receivers read each element with care.
            intent.putExtra("msg", new String[]{address.getAdminArea(), address.getLocality(), address.getSubLocality(),
                    String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), address.getThoroughfare()});
            // A normal context broadcast, not a LocalBroadcastManager one, so receivers registered
            // with a context get it.
            sendBroadcast(intent);
        } catch (IOException e) {
            // A geocoder failure drops only this fix; the next update tries again.
            e.printStackTrace();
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

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

package com.rennevex.pokemonalarm;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to handle location changes
 */
public class LocationTracker implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    // TAG for debugging
    private final static String TAG = "LocationTracker";

    private static LocationTracker instance = null;

    private boolean active;
    private GoogleApiClient googleApiClient;

    private Location lastLocation;

    private long mInterval = BALANCED_INTERVAL_MILISECONDS;

    private Context context;
    private List<LocationCallback> locationCallbackList;

    protected LocationTracker(Context context) {
        this.context = context;
        locationCallbackList = new ArrayList<>();
        initGoogleApiClient();

    }


    public void registerCallBack(LocationCallback locationCallback) {
        if(!locationCallbackList.contains(locationCallback)) {
            locationCallbackList.add(locationCallback);
        }
    }

    public void unregisterCallBack(LocationCallback locationCallback) {
        if(locationCallbackList.contains(locationCallback)) {
            locationCallbackList.remove(locationCallback);
        }
    }

    // Send last know location if it's not null
    public void sendLastLocation() {
        if(lastLocation != null) {
            onLocationChanged(lastLocation);
        }
    }

    private void initGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.e(TAG, "Failed to connect to Google Api" + result.toString());
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if(active) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, createLocationRequest(), this);
        }
    }
    @Override
    public void onConnectionSuspended(int cause) {
        Log.e(TAG, "Connection to Google Api is suspended");
    }

    public static LocationTracker getInstance(Context context) {
        if(instance == null) {
            instance = new LocationTracker(context);
        }
        return instance;
    }
    /**
     * Builds the request used for location updates
     *
     * @return LocationRequest with balanced priority and the current interval
     */

    protected LocationRequest createLocationRequest(){
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        locationRequest.setFastestInterval(mInterval);
        locationRequest.setInterval(mInterval);
        return locationRequest;
    }

    private static final long BALANCED_FASTEST_INTERVAL_MILISECONDS = 30000;
    private static final long BALANCED_INTERVAL_MILISECONDS = 30000;

    /**
     * Stores the new location and passes it
     * to every registered callback
     *
     * @param loc Location object to handle location changes
     */
    @Override
    public void onLocationChanged(Location loc) {
        lastLocation = loc;
        for(LocationCallback locationCallback : locationCallbackList) {
            locationCallback.onNewLocation(loc);
        }

    }
    public void startSensing() {
        startSensing(BALANCED_INTERVAL_MILISECONDS);
    }
    public void startSensing(long interval) {
        if(mInterval != interval) {
            mInterval = interval;
            stopSensing();
        }
        mInterval = Math.max(mInterval, Constants.MIN_UPDATE_INTERVAL);
        active = true;
        if(!googleApiClient.isConnected() && !googleApiClient.isConnecting()) {
            googleApiClient.connect();
        }
    }
    public void stopSensing() {
        if(googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }
        active = false;
    }

}

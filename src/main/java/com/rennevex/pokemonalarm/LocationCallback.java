package com.rennevex.pokemonalarm;

import android.location.Location;

/**
 * Receives every location that LocationTracker gets
 */
public interface LocationCallback {
    void onNewLocation(Location location);
}

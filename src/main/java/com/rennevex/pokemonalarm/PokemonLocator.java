package com.rennevex.pokemonalarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects pokemon around the last location at every update interval, from the crowd-sourced
 * server and the scanner accounts as the settings say, and hands them to its listeners
 */
public class PokemonLocator implements LocationCallback {
    private final static String TAG = "PokemonLocator";

    public interface PokemonListener {
        void onPokemonFound(List<Pokemon> pokemons, Location location);
    }

    private static PokemonLocator instance = null;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PokemonListener> listeners = new ArrayList<>();
    private Location lastLocation;
    private long mInterval;
    // The next stored account to scan with, so the accounts take turns
    private int nextAccount;

    private final Runnable locateRun = new Runnable() {
        @Override
        public void run() {
            if (lastLocation != null) {
                new LocateTask().execute(lastLocation);
            }
            handler.postDelayed(this, mInterval);
        }
    };

    protected PokemonLocator(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PokemonLocator getInstance(Context context) {
        if (instance == null) {
            instance = new PokemonLocator(context);
        }
        return instance;
    }

    public void registerListener(PokemonListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(PokemonListener listener) {
        listeners.remove(listener);
    }

    public void startPokemonLocator(long interval) {
        mInterval = Math.max(interval, Constants.MIN_UPDATE_INTERVAL);
        LocationTracker locationTracker = LocationTracker.getInstance(context);
        locationTracker.registerCallBack(this);
        locationTracker.startSensing(mInterval);
        locationTracker.sendLastLocation();
        handler.removeCallbacks(locateRun);
        handler.post(locateRun);
    }

    public void stopPokemonLocator() {
        handler.removeCallbacks(locateRun);
        LocationTracker.getInstance(context).unregisterCallBack(this);
    }

    @Override
    public void onNewLocation(Location location) {
        lastLocation = location;
    }

    private List<Pokemon> collect(Location location) {
        SharedPreferences sharedPreferences = PokemonHelper.getSharedPreferences(context);
        boolean forceCS = sharedPreferences.getBoolean(Constants.PREF_FORCE_CROWDSOURCE_ONLY, Constants.FORCE_CS_ONLY_DEFAULT);
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        List<Pokemon> pokemons = new ArrayList<>();
        if (forceCS || sharedPreferences.getBoolean(Constants.PREF_USE_CROWDSOURCED, Constants.USE_CS_DEFAULT)) {
            try {
                pokemons.addAll(PokemonTrackerProxy.getCrowdSourced(lat, lng));
            } catch (Exception e) {
                Log.e(TAG, "Error getting crowd-sourced pokemon", e);
            }
        }
        int nrAccounts = PokemonHelper.getNrAccounts(context);
        if (!forceCS && nrAccounts > 0
                && sharedPreferences.getBoolean(Constants.PREF_USE_SCANNER, Constants.USE_SCAN_DEFAULT)) {
            int scanRadius = sharedPreferences.getInt(Constants.PREF_SCAN_RADIUS, Constants.SCAN_RADIUS);
            for (double[] point : PokemonTrackerProxy.getScanLocations(lat, lng, scanRadius)) {
                int account = nextAccount++ % nrAccounts;
                try {
                    pokemons.addAll(PokeApi.getInstance(context).scan(
                            sharedPreferences.getString(Constants.PREF_USERNAME + account, ""),
                            sharedPreferences.getString(Constants.PREF_PASSWORD + account, ""),
                            point[0], point[1]));
                } catch (Exception e) {
                    Log.e(TAG, "Error scanning with account " + account, e);
                }
            }
        }
        return pokemons;
    }

    private class LocateTask extends AsyncTask<Location, Void, List<Pokemon>> {
        private Location location;

        @Override
        protected List<Pokemon> doInBackground(Location... locations) {
            location = locations[0];
            return collect(location);
        }

        @Override
        protected void onPostExecute(List<Pokemon> pokemons) {
            for (PokemonListener listener : new ArrayList<>(listeners)) {
                listener.onPokemonFound(pokemons, location);
            }
        }
    }
}

package com.rennevex.pokemonalarm;

import android.location.Location;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A pokemon found by the crowd-sourced server or by a scan: its pokedex number and where it is
 */
public class Pokemon {
    public final int id;
    public final double lat;
    public final double lng;

    public Pokemon(int id, double lat, double lng) {
        this.id = id;
        this.lat = lat;
        this.lng = lng;
    }

    // Distance in meters from the given location
    public float distanceTo(Location location) {
        float[] results = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), lat, lng, results);
        return results[0];
    }

    // Reads the servers' answer: [{"id":25,"lat":..,"lng":..}, ...]
    public static List<Pokemon> parse(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<Pokemon> pokemons = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject pokemon = array.getJSONObject(i);
            pokemons.add(new Pokemon(pokemon.getInt("id"), pokemon.getDouble("lat"), pokemon.getDouble("lng")));
        }
        return pokemons;
    }
}

package com.rennevex.pokemonalarm;

import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Where pokemon are looked for: the points a scan visits, and the crowd-sourced sightings
 */
public class PokemonTrackerProxy {
    private static final double EARTH_RADIUS = 6371000d;

    /**
     * The scan points whose CATCHABLE_DISTANCE circles cover the circle of the given radius: the
     * centre alone when the radius is within that distance, else the points of a hexagonal grid
     * whose cells (each within CATCHABLE_DISTANCE of its point) reach into the circle.
     *
     * @return {lat, lng} pairs
     */
    public static List<double[]> getScanLocations(double lat, double lng, int radius) {
        List<double[]> locations = new ArrayList<>();
        double reach = Constants.CATCHABLE_DISTANCE;
        if (radius <= reach) {
            locations.add(new double[]{lat, lng});
            return locations;
        }
        double step = Math.sqrt(3) * reach;
        int n = (int) Math.ceil(2 * (radius + reach) / step);
        for (int row = -n; row <= n; row++) {
            for (int col = -n; col <= n; col++) {
                double x = step * (col + row / 2d);
                double y = step * row * Math.sqrt(3) / 2;
                if (Math.hypot(x, y) < radius + reach) {
                    locations.add(new double[]{
                            lat + Math.toDegrees(y / EARTH_RADIUS),
                            lng + Math.toDegrees(x / (EARTH_RADIUS * Math.cos(Math.toRadians(lat))))});
                }
            }
        }
        return locations;
    }

    // The crowd-sourced pokemon within MAX_DISPLAY_DISTANCE of the given point
    public static List<Pokemon> getCrowdSourced(double lat, double lng) throws IOException, JSONException {
        return Pokemon.parse(PokeApi.request("pokemon?lat=" + lat + "&lng=" + lng
                + "&radius=" + Constants.MAX_DISPLAY_DISTANCE, null));
    }
}

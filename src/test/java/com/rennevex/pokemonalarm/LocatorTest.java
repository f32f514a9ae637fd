package com.rennevex.pokemonalarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocatorTest extends AppTest {
    // 25 at 111 m, 133 at 1.5 km (crowd-sourced), 16 at 34 m (spawn)
    private static final String[] DATA = {"account ash pikachu", "sighting 25 52.3716 4.8952",
            "sighting 133 52.3841 4.8952", "spawn 16 52.3706 4.8957"};

    // Starts the service as PokeMap does, feeds a location and waits for the locator's alerts
    private List<Notification> alertsOfOneRun() throws Exception {
        serve(DATA);
        PokemonHelper.addAccount(app, "ash", "pikachu");
        prefs.edit().putBoolean(Constants.PREF_USE_SCANNER, true).putInt(Constants.PREF_SCAN_RADIUS, 70).commit();
        Service service = Robolectric.buildService(PokeAlarmService.class).create().startCommand(0, 1).get();
        feedLocation(LAT, LNG);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.UPDATE_INTERVAL));
        waitFor(() -> notifications().size() > 1);
        List<Notification> alerts = notifications();
        alerts.remove(shadowOf(service).getLastForegroundNotification());
        return alerts;
    }

    private String title(Notification notification) {
        return shadowOf(notification).getContentTitle().toString();
    }

    @Test
    public void forcedCrowdSourcingAlertsCrowdSourcedPokemonWithinTheRadiusOnly() throws Exception {
        List<Notification> alerts = alertsOfOneRun();
        assertEquals(1, alerts.size());
        assertEquals("Pokemon #25 nearby", title(alerts.get(0)));
    }

    @Test
    public void scannerWithStoredAccountsAlertsSpawns() throws Exception {
        prefs.edit().putBoolean(Constants.PREF_FORCE_CROWDSOURCE_ONLY, false).putBoolean(Constants.PREF_USE_CROWDSOURCED, false).commit();
        List<Notification> alerts = alertsOfOneRun();
        assertEquals(1, alerts.size());
        assertEquals("Pokemon #16 nearby", title(alerts.get(0)));
    }

    @Test
    public void alertsEachPokemonOnceWithTheChosenVibrationAndSound() {
        Location location = location(LAT, LNG);
        PokemonAlert alert = PokemonAlert.getInstance(app);
        List<Pokemon> found = new ArrayList<>(Arrays.asList(new Pokemon(25, LAT + 0.001, LNG)));
        alert.onPokemonFound(found, location);
        alert.onPokemonFound(found, location);
        prefs.edit().putBoolean(Constants.PREF_ALWAYS_VIBRATE, false).putString(Constants.PREF_ALARM_SOUND, "content://media/tone/7").commit();
        found.add(new Pokemon(16, LAT, LNG + 0.001));
        alert.onPokemonFound(found, location);

        assertEquals(2, notifications().size());
        for (Notification notification : notifications()) {
            if (title(notification).equals("Pokemon #25 nearby")) {
                assertNotNull(notification.vibrate);
                assertEquals(Notification.DEFAULT_SOUND, notification.defaults & Notification.DEFAULT_SOUND);
            } else {
                assertNull(notification.vibrate);
                assertEquals("content://media/tone/7", notification.sound.toString());
            }
        }
    }

    @Test
    public void keepAliveIsSetAndCancelled() {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        PokemonAlert.getInstance(app).enableBackgroundKeepAlive();
        assertTrue(shadowOf(shadowOf(alarmManager).peekNextScheduledAlarm().operation).isServiceIntent());
        PokemonAlert.getInstance(app).disableBackgroundKeepAlive();
        assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
    }

    @Test
    public void scanLocationsCoverTheScanRadius() {
        assertEquals(1, PokemonTrackerProxy.getScanLocations(LAT, LNG, 70).size());
        List<double[]> points = PokemonTrackerProxy.getScanLocations(LAT, LNG, 350);
        assertTrue(points.size() > 25 && points.size() < 60);
        float[] distance = new float[1];
        for (int dx = -350; dx <= 350; dx += 25) {
            for (int dy = -350; dy <= 350; dy += 25) {
                if (dx * dx + dy * dy > 350 * 350) continue;
                double lat = LAT + dy / 111195d, lng = LNG + dx / (111195d * Math.cos(Math.toRadians(LAT)));
                float nearest = Float.MAX_VALUE;
                for (double[] point : points) {
                    Location.distanceBetween(lat, lng, point[0], point[1], distance);
                    nearest = Math.min(nearest, distance[0]);
                }
                // The grid is laid on a sphere, distances are measured on the ellipsoid
                assertTrue(nearest <= Constants.CATCHABLE_DISTANCE + 0.5);
            }
        }
    }

    @Test
    public void registeredCallbackGetsFedLocation() {
        final double[] got = new double[2];
        LocationTracker locationTracker = LocationTracker.getInstance(app);
        locationTracker.registerCallBack(location -> {
            got[0] = location.getLatitude();
            got[1] = location.getLongitude();
        });
        locationTracker.startSensing();
        feedLocation(LAT, LNG);
        assertArrayEquals(new double[]{LAT, LNG}, got, 0);
    }
}

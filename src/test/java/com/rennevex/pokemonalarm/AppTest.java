package com.rennevex.pokemonalarm;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test on a fresh app: singletons reset, the servers unreachable until serve() */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final double LAT = 52.3706, LNG = 4.8952;
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PokemonHelper.getSharedPreferences(app);
    private StandInServer server;

    @Before
    public void freshApp() throws Exception {
        for (Class<?> type : new Class<?>[]{LocationTracker.class, PokemonLocator.class, PokemonAlert.class, PokeApi.class}) {
            setStatic(type, "instance", null);
        }
        setStatic(UpdateCheck.class, "showLogin", null);
        setStatic(UpdateCheck.class, "fakeLogin", false);
        System.setProperty("pokealarm.server", "http://127.0.0.1:9/");
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    // Starts the server stand-in on these data lines and points the app at it
    void serve(String... lines) throws Exception {
        stopServer();
        server = new StandInServer(Arrays.asList(lines), 0);
        System.setProperty("pokealarm.server", server.address());
    }

    // Runs the main looper until work done on other threads makes the condition true
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    static Location location(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    void feedLocation(double lat, double lng) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location(lat, lng));
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }
}

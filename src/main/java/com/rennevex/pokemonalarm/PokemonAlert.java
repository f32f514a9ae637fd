package com.rennevex.pokemonalarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Raises a notification for each newly found pokemon within the alert radius, and keeps the
 * background service alive with a repeating alarm
 */
public class PokemonAlert implements PokemonLocator.PokemonListener {
    private static PokemonAlert instance = null;

    private final Context context;
    private final Set<String> alerted = new HashSet<>();

    protected PokemonAlert(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PokemonAlert getInstance(Context context) {
        if (instance == null) {
            instance = new PokemonAlert(context);
        }
        return instance;
    }

    public void enableAlert() {
        PokemonLocator pokemonLocator = PokemonLocator.getInstance(context);
        pokemonLocator.registerListener(this);
        pokemonLocator.startPokemonLocator(PokemonHelper.getSharedPreferences(context)
                .getInt(Constants.PREF_UPDATE_INTERVAL, Constants.UPDATE_INTERVAL));
    }

    @Override
    public void onPokemonFound(List<Pokemon> pokemons, Location location) {
        SharedPreferences sharedPreferences = PokemonHelper.getSharedPreferences(context);
        int alertRadius = sharedPreferences.getInt(Constants.PREF_ALERT_RADIUS, Constants.ALERT_RADIUS);
        for (Pokemon pokemon : pokemons) {
            float distance = pokemon.distanceTo(location);
            String key = pokemon.id + "@" + pokemon.lat + "," + pokemon.lng;
            if (distance <= alertRadius && alerted.add(key)) {
                notify(pokemon, distance, key.hashCode(), sharedPreferences);
            }
        }
    }

    private void notify(Pokemon pokemon, float distance, int notificationId, SharedPreferences sharedPreferences) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("Pokemon #" + pokemon.id + " nearby")
                .setContentText(Math.round(distance) + " m away")
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, PokeMap.class), 0))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        // No sound chosen yet: the default one; an empty choice: none
        String alarmSound = sharedPreferences.getString(Constants.PREF_ALARM_SOUND, null);
        if (alarmSound == null) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        } else if (!alarmSound.isEmpty()) {
            builder.setSound(Uri.parse(alarmSound));
        }
        if (sharedPreferences.getBoolean(Constants.PREF_ALWAYS_VIBRATE, true)) {
            builder.setVibrate(new long[]{0, 500, 250, 500});
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.build());
    }

    public void enableBackgroundKeepAlive() {
        alarmManager().setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, keepAliveIntent());
    }

    public void disableBackgroundKeepAlive() {
        alarmManager().cancel(keepAliveIntent());
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    // Starts PokeAlarmService again
    private PendingIntent keepAliveIntent() {
        return PendingIntent.getService(context, 0, new Intent(context, PokeAlarmService.class), 0);
    }
}

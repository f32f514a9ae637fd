package com.rennevex.pokemonalarm;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * PokeAlarm Service runs in the background, enables the alert
 * and keeps an ongoing notification while it is active
 */
public class PokeAlarmService extends Service {
    // Reusable class objects
    private static PokemonAlert mPokemonAlert;
    private static PokemonLocator mPokemonLocator;
    private static LocationTracker mLocationTracker;
    private static final int ONGOING_NOTIFICATION_ID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        mPokemonAlert = PokemonAlert.getInstance(this);
        mPokemonLocator = PokemonLocator.getInstance(this);
        mLocationTracker = LocationTracker.getInstance(this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences sharedPreferences = PokemonHelper.getSharedPreferences(this);
        int nrAccounts = sharedPreferences.getInt(Constants.PREF_NR_ACCOUNTS, 0);
        boolean isPokeAlive = sharedPreferences.getBoolean(Constants.PREF_NOTIFICATION_ENABLED, true);

        if (isPokeAlive
                && (nrAccounts > 0 || UpdateCheck.showLogin() != null && !UpdateCheck.showLogin())) {
            mPokemonAlert.enableAlert();

            Intent notificationIntent = new Intent(this, PokeMap.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);

            //notification intent
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.app_name) + " is running in the background")
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_MIN);

            startForeground(ONGOING_NOTIFICATION_ID, builder.build());
        } else {
            stopForeground(true);
        }
        return START_STICKY;
    }
}

package com.rennevex.pokemonalarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

/**
 * Helpers for the stored settings and accounts, and the update check
 */
public class PokemonHelper {
    private static final int UPDATE_NOTIFICATION_ID = 2;

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(Constants.SHARED_PREFERENCE_FILE, Context.MODE_PRIVATE);
    }

    public static int getNrAccounts(Context context) {
        return getSharedPreferences(context).getInt(Constants.PREF_NR_ACCOUNTS, 0);
    }

    // Stores the account at the next index, returns the new number of accounts
    public static int addAccount(Context context, String username, String password) {
        int nrAccounts = getNrAccounts(context);
        getSharedPreferences(context).edit()
                .putString(Constants.PREF_USERNAME + nrAccounts, username)
                .putString(Constants.PREF_PASSWORD + nrAccounts, password)
                .putInt(Constants.PREF_NR_ACCOUNTS, nrAccounts + 1)
                .apply();
        return nrAccounts + 1;
    }

    public static void clearSharedPrefs(Context context) {
        getSharedPreferences(context).edit().clear().apply();
    }

    /**
     * Asks the server for the newest version and stores whether crowd-sourcing is forced.
     *
     * @return true when a newer version is offered in a notification
     */
    public static boolean updateCheck(Context context) throws Exception {
        UpdateCheck.PokeUpdate pokeUpdate = UpdateCheck.checkUpdate();
        getSharedPreferences(context).edit()
                .putBoolean(Constants.PREF_FORCE_CROWDSOURCE_ONLY, !BuildConfig.NO_FORCE_CS && pokeUpdate.forceCrowdSource)
                .apply();
        if (pokeUpdate.versionCode <= BuildConfig.VERSION_CODE) {
            return false;
        }
        Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse(pokeUpdate.url));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(context.getString(R.string.app_name) + " update available")
                .setContentText("Tap to download the new version")
                .setContentIntent(PendingIntent.getActivity(context, 0, download, 0))
                .setAutoCancel(true);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(UPDATE_NOTIFICATION_ID, builder.build());
        return true;
    }
}

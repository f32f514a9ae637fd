package com.rennevex.pokemonalarm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * The launcher: sends a user without an account to the login, else lists what the locator found
 */
public class PokeMap extends AppCompatActivity implements PokemonLocator.PokemonListener {
    private final static String TAG = "PokeMap";
    private TextView mPokemonList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkForUpdate();
        if (PokemonHelper.getNrAccounts(this) == 0 && !Boolean.FALSE.equals(UpdateCheck.showLogin())) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_poke_map);
        mPokemonList = findViewById(R.id.pokemonList);
        PokemonLocator.getInstance(this).registerListener(this);
        startService(new Intent(this, PokeAlarmService.class));
    }

    @Override
    protected void onDestroy() {
        PokemonLocator.getInstance(this).unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onPokemonFound(List<Pokemon> pokemons, Location location) {
        StringBuilder text = new StringBuilder();
        for (Pokemon pokemon : pokemons) {
            text.append("#").append(pokemon.id).append("  ").append(Math.round(pokemon.distanceTo(location))).append(" m\n");
        }
        mPokemonList.setText(pokemons.isEmpty() ? getString(R.string.nothing_found) : text.toString().trim());
    }

    public void openSettings(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    // Checks for an update off the UI thread, at most every APP_UPDATE_INTERVAL seconds
    private void checkForUpdate() {
        SharedPreferences sharedPreferences = PokemonHelper.getSharedPreferences(this);
        long now = System.currentTimeMillis() / 1000;
        if (now - sharedPreferences.getLong(Constants.PREF_LAST_APP_UPDATE_CHECK, 0) < Constants.APP_UPDATE_INTERVAL) {
            return;
        }
        sharedPreferences.edit().putLong(Constants.PREF_LAST_APP_UPDATE_CHECK, now).apply();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PokemonHelper.updateCheck(getApplicationContext());
                } catch (Exception e) {
                    Log.e(TAG, "Error checking update", e);
                }
            }
        }).start();
    }
}

package com.rennevex.pokemonalarm;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
    @Test
    public void freshInstallOpensLoginAndChecksForUpdate() throws Exception {
        serve("update 1 https://app-site.example/ true false false");
        PokeMap pokeMap = Robolectric.buildActivity(PokeMap.class).setup().get();
        assertTrue(pokeMap.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted());
        waitFor(() -> prefs.contains(Constants.PREF_FORCE_CROWDSOURCE_ONLY));
        assertFalse(prefs.getBoolean(Constants.PREF_FORCE_CROWDSOURCE_ONLY, true));
    }

    @Test
    public void withAccountShowsFoundPokemonStartsServiceAndOpensSettings() {
        PokemonHelper.addAccount(app, "ash", "pikachu");
        PokeMap pokeMap = Robolectric.buildActivity(PokeMap.class).setup().get();
        assertFalse(pokeMap.isFinishing());
        assertEquals(PokeAlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        pokeMap.onPokemonFound(Collections.singletonList(new Pokemon(25, LAT + 0.001, LNG)), location(LAT, LNG));
        assertEquals("#25  111 m", ((TextView) pokeMap.findViewById(R.id.pokemonList)).getText().toString());
        pokeMap.findViewById(R.id.settingsBtn).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted());
    }
}

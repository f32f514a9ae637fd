package com.rennevex.pokemonalarm;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Asks the app's server for the newest version, and keeps the login switches sent with it
 */
public class UpdateCheck {
    private static volatile Boolean showLogin = null;
    private static volatile boolean fakeLogin = false;

    public static class PokeUpdate {
        public int versionCode;
        public String url;
        public boolean forceCrowdSource;
    }

    public static PokeUpdate checkUpdate() throws IOException, JSONException {
        JSONObject answer = new JSONObject(PokeApi.request("update", null));
        PokeUpdate pokeUpdate = new PokeUpdate();
        pokeUpdate.versionCode = answer.getInt("versionCode");
        pokeUpdate.url = answer.getString("url");
        pokeUpdate.forceCrowdSource = answer.getBoolean("forceCrowdSource");
        showLogin = answer.getBoolean("showLogin");
        fakeLogin = answer.getBoolean("fakeLogin");
        return pokeUpdate;
    }

    // Null until the server answered
    public static Boolean showLogin() {
        return showLogin;
    }

    public static boolean useFakeLogin() {
        return fakeLogin;
    }
}

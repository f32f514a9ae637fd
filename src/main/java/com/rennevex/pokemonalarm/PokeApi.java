package com.rennevex.pokemonalarm;

import android.content.Context;
import android.webkit.CookieManager;

import org.json.JSONException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

/**
 * Talks to the servers: the game's sign-in and scanner, the crowd-sourced pokemon and the updates.
 * The base address is the system property pokealarm.server, read at each request.
 */
public class PokeApi {
    private static final String DEFAULT_SERVER = "https://app-site.example/";
    private static final String SIGN_UP_SITE = "https://club.pokemon.com/";

    private static PokeApi instance = null;

    public static PokeApi getInstance(Context context) {
        if (instance == null) {
            instance = new PokeApi();
        }
        return instance;
    }

    // True when the sign-in accepts the account, throws when it can't be reached
    public boolean doLogin(String username, String password) throws IOException {
        return open("login", credentials(username, password)).getResponseCode() == HttpURLConnection.HTTP_OK;
    }

    /**
     * Prepares the WebView for a new sign-up: the cookies of an earlier sign-up are cleared so the
     * sign-up site sees a new visitor.
     *
     * @return the cookies that were cleared, null when there were none
     */
    public String createAccount() {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(SIGN_UP_SITE);
        cookieManager.removeAllCookie();
        return cookies;
    }

    // The pokemon that one account's scan finds around the given point
    public List<Pokemon> scan(String username, String password, double lat, double lng)
            throws IOException, JSONException {
        return Pokemon.parse(request("scan", credentials(username, password) + "&lat=" + lat + "&lng=" + lng));
    }

    // GET when form is null, else POST of the form; throws unless the server answers 200
    static String request(String path, String form) throws IOException {
        HttpURLConnection connection = open(path, form);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException(path + " refused: " + connection.getResponseCode());
        }
        Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    private static HttpURLConnection open(String path, String form) throws IOException {
        URL url = new URL(System.getProperty("pokealarm.server", DEFAULT_SERVER) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        return connection;
    }

    private static String credentials(String username, String password) throws UnsupportedEncodingException {
        return "username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8");
    }
}

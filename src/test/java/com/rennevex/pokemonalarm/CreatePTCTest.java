package com.rennevex.pokemonalarm;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreatePTCTest extends AppTest {
    private static final String PAGES = "https://club.pokemon.com/us/pokemon-trainer-club/parents/";

    @Test
    public void signUpStoresTheNextAccount() throws Exception {
        PokemonHelper.addAccount(app, "ash", "pikachu");
        CreatePTC activity = Robolectric.buildActivity(CreatePTC.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        waitFor(() -> shadowOf(webView).getWebViewClient() != null);
        assertEquals(PAGES + "sign-up", webView.getUrl());
        WebViewClient browser = shadowOf(webView).getWebViewClient();
        browser.onPageFinished(webView, PAGES + "sign-up");
        String formFill = shadowOf(webView).getLastEvaluatedJavascript();
        browser.onPageFinished(webView, PAGES + "email");

        String username = prefs.getString("username1", "");
        assertTrue(username.startsWith("p") && formFill.contains("set('username','" + username + "')"));
        assertEquals(username, prefs.getString("password1", null));
        assertEquals(2, PokemonHelper.getNrAccounts(app));
        assertTrue(toast().startsWith("Account #2 created"));
        assertTrue(activity.isFinishing());
    }
}

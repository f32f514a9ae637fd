package com.rennevex.pokemonalarm;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    @Test
    public void pageShowsOnSystemsBefore19() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
        CreatePTC activity = Robolectric.buildActivity(CreatePTC.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        waitFor(() -> shadowOf(webView).getWebViewClient() != null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGES + "sign-up");
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

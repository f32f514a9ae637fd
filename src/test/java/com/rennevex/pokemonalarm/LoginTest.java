package com.rennevex.pokemonalarm;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    private static final String REFUSED = "Login error! Check your username and password";

    private LoginActivity login(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.usernameTxt)).setText(username);
        ((EditText) activity.findViewById(R.id.passwordTxt)).setText(password);
        activity.findViewById(R.id.loginBtn).performClick();
        return activity;
    }

    @Test
    public void emptyFieldToasts() {
        login("ash", "");
        assertEquals("Empty username or password", toast());
    }

    @Test
    public void refusedLoginToasts() throws Exception {
        serve("account ash pikachu");
        login("ash", "charmander");
        waitFor(() -> REFUSED.equals(toast()));
        assertEquals(0, PokemonHelper.getNrAccounts(app));
    }

    @Test
    public void fakeLoginRefusesKnownAccounts() throws Exception {
        serve("account ash pikachu", "update 1 https://app-site.example/ true true true");
        UpdateCheck.checkUpdate();
        login("ash", "pikachu");
        waitFor(() -> REFUSED.equals(toast()));
    }

    @Test
    public void acceptedLoginStoresAccountAndOpensPokeMap() throws Exception {
        serve("account ash pikachu");
        LoginActivity activity = login("ash", "pikachu");
        waitFor(activity::isFinishing);
        assertEquals(1, PokemonHelper.getNrAccounts(app));
        assertEquals("pikachu", prefs.getString("password0", null));
        assertEquals(PokeMap.class.getName(), nextStarted());
    }

    @Test
    public void inviteOpensMailChooser() {
        Robolectric.buildActivity(LoginActivity.class).setup().get().onInviteClick(null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"invites@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}

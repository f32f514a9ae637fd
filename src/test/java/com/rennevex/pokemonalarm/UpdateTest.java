package com.rennevex.pokemonalarm;

import android.app.Service;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTest {
    private static final String URL = "https://downloads.example/pokealarm.apk";

    private void serveVersion(int versionCode, boolean showLogin, boolean forceCrowdSource) throws Exception {
        serve("update " + versionCode + " " + URL + " " + showLogin + " false " + forceCrowdSource);
    }

    private SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void checkWithoutNewerVersionToasts() throws Exception {
        serveVersion(BuildConfig.VERSION_CODE, true, true);
        settings().checkUpdate(null);
        waitFor(() -> "No update available".equals(toast()));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void checkWithNewerVersionOffersTheDownload() throws Exception {
        serveVersion(BuildConfig.VERSION_CODE + 1, true, true);
        settings().checkUpdate(null);
        waitFor(() -> notifications().size() == 1);
        assertEquals(URL, shadowOf(notifications().get(0).contentIntent).getSavedIntent().getDataString());
        assertNull(toast());
    }

    @Test
    public void shareSendsTheUpdateLinkOrTheFallback() throws Exception {
        serveVersion(1, true, true);
        SettingsActivity settings = settings();
        for (String link : new String[]{URL, "https://app-site.example/"}) {
            settings.shareApp(null);
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(": " + link));
            stopServer();
        }
    }

    @Test
    public void crowdSourcingNotForcedShowsTheScannerControls() throws Exception {
        assertEquals(View.INVISIBLE, settings().findViewById(R.id.useScanChbx).getVisibility());
        serveVersion(1, true, false);
        PokemonHelper.updateCheck(app);
        SettingsActivity settings = settings();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.useScanChbx).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.useCrowdSourceChk).getVisibility());
    }

    @Test
    public void serviceWithoutAccountRunsInForegroundOnlyWhenNoLoginIsNeeded() throws Exception {
        for (boolean showLogin : new boolean[]{false, true}) {
            serveVersion(1, showLogin, true);
            UpdateCheck.checkUpdate();
            Service service = Robolectric.buildService(PokeAlarmService.class).create().startCommand(0, 1).get();
            ShadowService shadow = shadowOf(service);
            assertEquals(showLogin, shadow.getLastForegroundNotification() == null && shadow.isForegroundStopped());
        }
    }
}

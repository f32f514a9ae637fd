package com.rennevex.pokemonalarm;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {
    private ActivityController<SettingsActivity> controller;

    private SettingsActivity open() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        return controller.get();
    }

    private <T extends View> T view(int id) {
        return controller.get().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    // Moves the slider and lets go of it
    private void slide(int id, int progress) {
        SeekBar seekBar = view(id);
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    private void clickYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SettingsActivity openWithScanner(int nrAccounts) {
        prefs.edit().putBoolean("force_crowd_source_only", false).putBoolean("use_scanner", true)
                .putString("username0", "ash").putInt("nr_accounts", nrAccounts).commit();
        return open();
    }

    // What one account needs to scan the radius
    private static int scanTime(int radius) {
        return PokemonTrackerProxy.getScanLocations(LAT, LNG, radius).size() * 10 * 1000;
    }

    @Test
    public void opensWithTheStoredValues() {
        prefs.edit().putInt("alert_radius", 1500).putInt("update_interval", 120000).putBoolean("filter_on_map", false)
                .putBoolean("always_vibrate", false).putInt("nr_accounts", 3).commit();
        open();
        assertEquals("1500", text(R.id.alarmRadiusText));
        assertEquals("2", text(R.id.updateIntervalText));
        assertEquals("Update interval (min)", text(R.id.updateIntervalLable));
        assertFalse(((CheckBox) view(R.id.filterOnMapCheckbox)).isChecked() || ((CheckBox) view(R.id.vibrateChk)).isChecked());
        assertEquals("with 3/10 scanners", text(R.id.nrScannerText));
    }

    @Test
    public void slidersSaveOnReleaseAboveTheirFloors() {
        open();
        slide(R.id.radiusBar, 1500);
        slide(R.id.updateIntervalSeek, 3000);
        assertEquals(1500, prefs.getInt("alert_radius", 0));
        assertEquals(10000, prefs.getInt("update_interval", 0));
        assertEquals("10", text(R.id.updateIntervalText));
    }

    @Test
    public void scannerIntervalIsRaisedToWhatTheScanRadiusNeeds() {
        openWithScanner(1);
        slide(R.id.updateIntervalSeek, 20000);
        assertTrue(toast().startsWith("Reduce the scan radius"));
        assertEquals(scanTime(350), prefs.getInt("update_interval", 0));
        slide(R.id.scanRadiusSeekBar, 30);
        assertEquals("70", text(R.id.scanRadiusTxt));
        assertEquals(70, prefs.getInt("scan_radius", 0));
        slide(R.id.scanRadiusSeekBar, 600);
        assertEquals(scanTime(600), ((SeekBar) view(R.id.updateIntervalSeek)).getProgress());
    }

    @Test
    public void boxesSaveAndTheScannerBoxNeedsAnAccount() {
        prefs.edit().putBoolean("force_crowd_source_only", false).commit();
        open();
        view(R.id.useCrowdSourceChk).performClick();
        assertFalse(prefs.getBoolean("crowd_sourced", true));
        assertEquals("Next map update crowd-sourced pokemon will not be shown.", toast());
        view(R.id.useScanChbx).performClick();
        assertTrue(prefs.getBoolean("use_scanner", false));
        assertEquals(CreatePTC.class.getName(), nextStarted());

        PokemonHelper.addAccount(app, "ash", "pikachu");
        controller.pause().resume();
        assertTrue(view(R.id.scanRadiusSeekBar).isEnabled());
        view(R.id.useScanChbx).performClick();
        assertFalse(view(R.id.scanRadiusSeekBar).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.scanRadiusSeekBar).getVisibility());
        assertEquals("Next map update real-time scanned pokemon will not be shown.", toast());
    }

    @Test
    public void addScannerStopsAtTenAccounts() {
        openWithScanner(9);
        view(R.id.addScannerBtn).performClick();
        assertEquals(CreatePTC.class.getName(), nextStarted());
        PokemonHelper.addAccount(app, "misty", "starmie");
        controller.pause().resume();
        view(R.id.addScannerBtn).performClick();
        assertNull(nextStarted());
        assertTrue(toast().startsWith("With 10 scanners"));
    }

    @Test
    public void soundPickerAnswerIsStored() {
        SettingsActivity activity = open();
        activity.customSound(null);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Intent answer = new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse("content://media/tone/7"));
        shadowOf(activity).receiveResult(picker.intent, SettingsActivity.RESULT_OK, answer);
        assertEquals("content://media/tone/7", prefs.getString("alarm_sound", null));
        shadowOf(activity).receiveResult(picker.intent, SettingsActivity.RESULT_OK, new Intent());
        assertEquals("", prefs.getString("alarm_sound", null));
    }

    @Test
    public void resetClearsTheSettingsAndShowsTheDefaults() {
        prefs.edit().putInt("alert_radius", 1500).putInt("nr_accounts", 2).commit();
        open().resetApp(null);
        clickYes();
        assertEquals("1000", text(R.id.alarmRadiusText));
        assertEquals("with 0/10 scanners", text(R.id.nrScannerText));
        assertFalse(prefs.contains("alert_radius"));
    }

    @Test
    public void donateYesOpensTheDonateLink() {
        open().donate(null);
        clickYes();
        Intent donate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, donate.getAction());
        assertTrue(donate.getDataString().startsWith("https://www.paypal.com/"));
    }

    @Test
    public void leavingSavesAndRestartsTheLocatorOrOnlySensing() {
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (int interval : new int[]{180000, 120000}) {
            boolean notificationsOn = interval == 120000;
            prefs.edit().putBoolean("notification_enabled", notificationsOn).putInt("scan_radius", 500).commit();
            open();
            ((SeekBar) view(R.id.updateIntervalSeek)).setProgress(interval);
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(interval, prefs.getInt("update_interval", 0));
            assertEquals(500, prefs.getInt("scan_radius", 0));
            assertEquals(interval, shadowOf(locationManager).getLocationRequests("network").get(0).getIntervalMillis());
            assertEquals(notificationsOn, shadowOf(alarmManager).peekNextScheduledAlarm() != null);
        }
    }
}

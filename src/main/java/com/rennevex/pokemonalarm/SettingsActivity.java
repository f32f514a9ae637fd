/*
 * Lets the user view and change alarm, update-interval and scanner settings, each stored in shared
 * preferences under a string key. onCreate binds the views and listeners, and setup copies stored
 * values into the seek bars, check boxes and labels and decides whether the scanner controls
 * appear; setup runs again in onResume and after a reset. Seek bar listeners refresh labels while
 * dragging and write preferences when a touch ends. The scan-radius and update-interval bars are
 * coupled through radiusToTime so the interval does not fall below the scan time the accounts
 * need. onDestroy saves the bars and restarts background locating with the chosen interval.
 */
package com.rennevex.pokemonalarm;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class SettingsActivity extends AppCompatActivity {

    private final static String TAG = "SettingActivity";
    /**
     * Page opened by the positive button of the donate dialog.
     */
    private final String DONATE_URL = "https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_BUTTON_ID";
    /**
     * Preferences shared by every listener and by setup; set in onCreate before any listener can
     * fire.
     */
    private SharedPreferences mSharedPreferences;

    private SeekBar mAlarmRadiusSeekBar;
    private SeekBar mUpdateSeekBar;
    private SeekBar mScanRadiusSeekBar;


    private TextView mAlarmRadiusText;
    private TextView mUpdateText;
    private TextView mUpdateLableText;
    private TextView mScanRadiusText;
    private TextView mScanRadiusLableText;

    private Button mAddScanner;
    private TextView mNrScannersTxt;

    private CheckBox mFilterMapCbx;
    private CheckBox mVibrateMapCbx;
    private CheckBox mUseCSCbx;
    private CheckBox mUseScanCbx;
    /**
     * Number of scanner accounts, refreshed by setup; radiusToTime divides by it and addScanner
     * checks it against the limit.
     */
    private int mNrAccounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Preferences must be loaded before setup and before any listener writes to them.
        mSharedPreferences = PokemonHelper.getSharedPreferences(this);

        mAlarmRadiusSeekBar = findViewById(R.id.radiusBar);
        if (mAlarmRadiusSeekBar != null)
            mAlarmRadiusSeekBar.setOnSeekBarChangeListener(mAlarmRadiusChangeListener);

        mUpdateSeekBar = findViewById(R.id.updateIntervalSeek);
        if (mUpdateSeekBar != null)
            mUpdateSeekBar.setOnSeekBarChangeListener(mUpdateChangeListener);

        mScanRadiusSeekBar = findViewById(R.id.scanRadiusSeekBar);
        if (mScanRadiusSeekBar != null)
            mScanRadiusSeekBar.setOnSeekBarChangeListener(mScanRadiusChangeListener);

        mAlarmRadiusText = findViewById(R.id.alarmRadiusText);
        mUpdateText = findViewById(R.id.updateIntervalText);
        mUpdateLableText = findViewById(R.id.updateIntervalLable);
        mScanRadiusText = findViewById(R.id.scanRadiusTxt);
        mScanRadiusLableText = findViewById(R.id.scanRadiusLableTxt);

        mFilterMapCbx = findViewById(R.id.filterOnMapCheckbox);
        if (mFilterMapCbx != null)
            mFilterMapCbx.setOnCheckedChangeListener(mOnFiltercheckChange);

        mVibrateMapCbx = findViewById(R.id.vibrateChk);
        if (mVibrateMapCbx != null)
            mVibrateMapCbx.setOnCheckedChangeListener(mOnVibrateCheckChange);

        // These two check boxes get no listener here; their changes arrive through the public
        // onUseScannerChkChange and onUseCrowSourceChkChange methods, which take the clicked view.
        mUseScanCbx = findViewById(R.id.useScanChbx);
        mUseCSCbx = findViewById(R.id.useCrowdSourceChk);

        mAddScanner = findViewById(R.id.addScannerBtn);
        mNrScannersTxt = findViewById(R.id.nrScannerText);

        // Hidden on every creation, and setup never shows it again.
        findViewById(R.id.donateBtn).setVisibility(View.INVISIBLE);

        // Also runs again from onResume right after onCreate, so values are read twice on first
        // launch.
        setup();

        // Any ad setup failure is only logged, so the settings screen still opens without an ad.
        try {
            MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");

            AdView adView = findViewById(R.id.adView);
            adView.loadAd(new AdRequest.Builder().build());
        }catch(Exception e){
            Log.e(TAG, "Error setting up add", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setup();
    }

    /**
     * Every value comes from preferences with a default, so after clearSharedPrefs the defaults
     * appear.
     */
    private void setup(){
        int radius = mSharedPreferences.getInt("alert_radius", Constants.ALERT_RADIUS);
        mAlarmRadiusSeekBar.setMax(Constants.MAX_ALERT_RADIUS);
        mAlarmRadiusSeekBar.setProgress(radius);
        updateAlarmRadiusText(radius);

        int updateInterval = mSharedPreferences.getInt("update_interval", Constants.UPDATE_INTERVAL);
        // Upper bound is 10 minutes (600000 ms) or the scan time for the largest radius, whichever
        // is larger. radiusToTime reads mNrAccounts as last set; on the first call it is still 0,
        // so the divisor is 1.
        mUpdateSeekBar.setMax(Math.max(60*10*1000, radiusToTime(Constants.MAX_SCAN_RADIUS)));
        mUpdateSeekBar.setProgress(updateInterval);
        updateIntervalText(updateInterval);

        boolean filterOnMap = mSharedPreferences.getBoolean("filter_on_map", true);
        mFilterMapCbx.setChecked(filterOnMap);

        boolean vibrate = mSharedPreferences.getBoolean("always_vibrate", true);
        mVibrateMapCbx.setChecked(vibrate);

        boolean forceCS = mSharedPreferences.getBoolean("force_crowd_source_only", true);

        mNrAccounts = PokemonHelper.getNrAccounts(this);
        // For example 3 accounts shows "with 3/10 scanners".
        mNrScannersTxt.setText("with " + mNrAccounts + "/10 scanners");

        boolean useScan = mSharedPreferences.getBoolean("use_scanner", false);
        // Scanning counts as on only with at least one account, so a stored true with 0 accounts
        // leaves the scanner controls disabled.
        useScan = (useScan && mNrAccounts > 0);

        // When crowd-source-only is forced, which is the default, the crowd-source box is checked
        // and hidden and displayScanner(false, …) hides every scanner control, including the add
        // button.
        if(forceCS) {  //force CS only
            mUseCSCbx.setChecked(true);
            mUseCSCbx.setVisibility(View.INVISIBLE);
            displayScanner(false, useScan);

        }else{
            boolean useCS = mSharedPreferences.getBoolean("crowd_sourced", true);
            mUseCSCbx.setChecked(useCS);
            mUseCSCbx.setVisibility(View.VISIBLE);

            mUseScanCbx.setChecked(useScan);
            mUseScanCbx.setVisibility(View.VISIBLE);

            // Only this branch shows the add button; displayScanner(true, …) leaves its visibility
            // alone.
            mAddScanner.setVisibility(View.VISIBLE);
            displayScanner(true, useScan);
        }
    }

    private CompoundButton.OnCheckedChangeListener mOnFiltercheckChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            mSharedPreferences.edit().putBoolean("filter_on_map", isChecked).apply();
        }
    };

    private CompoundButton.OnCheckedChangeListener mOnVibrateCheckChange = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            mSharedPreferences.edit().putBoolean("always_vibrate", isChecked).apply();
        }
    };

    private void updateAlarmRadiusText(int radius){
        mAlarmRadiusText.setText("" + radius);
    }

    private void updateScanRadiusText(int radius){
        mScanRadiusText.setText("" + radius);
    }

    /**
     * Values over 60 seconds show whole minutes by integer division and swap "sec" for "min" in
     * the label. For example 90000 ms gives 90 s, so the text shows 1 min, while 60000 ms stays 60
     * sec.
     */
    private void updateIntervalText(int updateInterval){
        int secs = updateInterval/1000;
        if(secs > 60) {
            mUpdateText.setText(secs / 60 + "");
            mUpdateLableText.setText(mUpdateLableText.getText().toString().replace("sec", "min"));
        }else{
            mUpdateText.setText(secs  + "");
            mUpdateLableText.setText(mUpdateLableText.getText().toString().replace("min", "sec"));
        }
    }

    /**
     * Moving the scan radius can push the update interval up but never down. For example, with the
     * interval at 30000 ms and a scan time of 70000 ms, the update bar jumps to 70000.
     */
    private SeekBar.OnSeekBarChangeListener mScanRadiusChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int currentInterval = mUpdateSeekBar.getProgress();
            int minInterval = radiusToTime(progress);

            int updInt = Math.max(currentInterval, minInterval);

            // The radius shown and kept is at least 70 even if the bar is dragged lower.
            seekBar.setProgress(Math.max(progress, 70));
            mUpdateSeekBar.setProgress(updInt);

            updateScanRadiusText(Math.max(progress, 70));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Saved only when a touch ends, so changes made by code go to preferences only through
            // onDestroy.
            mSharedPreferences.edit().putInt("scan_radius", seekBar.getProgress()).apply();
        }
    };

    private SeekBar.OnSeekBarChangeListener mAlarmRadiusChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updateAlarmRadiusText(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mSharedPreferences.edit().putInt("alert_radius", seekBar.getProgress()).apply();
        }
    };

    private SeekBar.OnSeekBarChangeListener mUpdateChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updateIntervalText(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Without active scanning only MIN_UPDATE_INTERVAL bounds the interval from below.
            // With scanning the bound is the scan time for the current radius, and a warning
            // appears if the user dragged below it.
            if(mSharedPreferences.getBoolean("force_crowd_source_only", true) || !mUseScanCbx.isChecked()) {
                seekBar.setProgress(Math.max(Constants.MIN_UPDATE_INTERVAL, seekBar.getProgress()));
            } else {
                if(seekBar.getProgress() < radiusToTime(mScanRadiusSeekBar.getProgress())){
                    Toast.makeText(SettingsActivity.this, "Reduce the scan radius or add scanners to lower the interval", Toast.LENGTH_LONG).show();
                }
                int updInt = Math.max(seekBar.getProgress(), radiusToTime(mScanRadiusSeekBar.getProgress()));
                seekBar.setProgress(updInt);
            }

            // Reads the bar after clamping, so the stored interval is the adjusted one.
            mSharedPreferences.edit().putInt("update_interval", seekBar.getProgress()).apply();
        }
    };

    // Time needed to scan the radius, shared over all scanner accounts
    private int radiusToTime(int radius){
        // For example, 7 scan locations take 70000 ms for one account, and with 2 accounts the
        // interval floor becomes 35000 ms.
        int timePerAcc = scanTimePerAccount(radius);
        // With no accounts it divides by 1, so the full single-account time is used instead of
        // dividing by zero.
        int nrAcc = ( mNrAccounts > 0) ? mNrAccounts : 1;
        return timePerAcc / nrAcc;
    }

    public void donate(View v){

        new AlertDialog.Builder(this)
                .setTitle("Buy me a coffee?")
                .setMessage("I only need some coffee to keep improving this awesome app for you guys :)")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // A failure to open the page, such as no app handling the view intent, is
                        // only logged.
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(DONATE_URL));
                            startActivity(i);
                        } catch (Exception e) {
                            Log.e(TAG, "Error starting intent", e);
                        }
                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(R.drawable.coffee_icon)
                .show();
    }

    private int scanTimePerAccount(int radius){
        // Fixed reference point, only the number of scan locations for the radius matters
        int nrLocations = PokemonTrackerProxy.getScanLocations(52.8902661,3.6938146,radius).size();
        // Each scan location takes 10 seconds, so the result is the location count times 10000 ms.
        return nrLocations * 10 * 1000;
    }

    @Override
    protected void onDestroy() {
        // Saves the sliders so values changed without a completed touch are kept too. The scan
        // slider holds the stored radius only while it is shown and enabled.
        mSharedPreferences.edit().putInt("alert_radius", mAlarmRadiusSeekBar.getProgress()).apply();
        mSharedPreferences.edit().putInt("update_interval", mUpdateSeekBar.getProgress()).apply();
        if (mScanRadiusSeekBar.getVisibility() == View.VISIBLE && mScanRadiusSeekBar.isEnabled())
            mSharedPreferences.edit().putInt("scan_radius", mScanRadiusSeekBar.getProgress()).apply();

        // With notifications on, the locator and the keep-alive are stopped and started again so
        // they use the new interval. Otherwise only location sensing starts, with the same
        // interval.
        if(mSharedPreferences.getBoolean("notification_enabled", true)) {
            PokemonLocator.getInstance(this).stopPokemonLocator();
            PokemonLocator.getInstance(this).startPokemonLocator(mUpdateSeekBar.getProgress());
            PokemonAlert.getInstance(this).disableBackgroundKeepAlive();
            PokemonAlert.getInstance(this).enableBackgroundKeepAlive();
        }else{
            LocationTracker.getInstance(this).startSensing(mUpdateSeekBar.getProgress());
        }

        super.onDestroy();
    }

    public void checkUpdate(View view) {
        // Runs on a new thread so the update check stays off the UI thread; toasts go back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                        // Records the check time in seconds, and commit writes it before the check
                        // starts.
                        PokemonHelper.getSharedPreferences(SettingsActivity.this).edit().putLong("last_app_update_check", System.currentTimeMillis()/1000).commit();
                        // A toast appears only when updateCheck returns false. A true result shows
                        // nothing here.
                        if(!PokemonHelper.updateCheck(SettingsActivity.this)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SettingsActivity.this, "No update available", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                } catch (Exception e) {
                    Log.e(TAG, "Error checking update", e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SettingsActivity.this, "Update check failed, check your connection", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    public void resetApp(View view) {
        new AlertDialog.Builder(this)
                .setTitle("Reset app settings?")
                .setMessage("When the application is not showing pokemon for a few minutes, you could reset the app and restart your device.")
                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            PokemonHelper.clearSharedPrefs(SettingsActivity.this);
                            // Re-running setup makes the visible controls show the defaults that
                            // now apply.
                            setup();
                            Toast.makeText(SettingsActivity.this, "Reset done, you can restart your device.", Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            Log.e(TAG, "Error starting intent", e);
                        }
                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    public void shareApp(View view) {
        // The update lookup runs on a new thread. If it throws, the share text falls back to a
        // fixed site link.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String dldApp;
                try {
                    UpdateCheck.PokeUpdate pokeUpdate = UpdateCheck.checkUpdate();
                    dldApp = " Catch em all with " + getString(R.string.app_name) + ": " +pokeUpdate.url;
                } catch (Exception e) {
                    Log.e(TAG, "Error getting pokeUpdate", e);
                    dldApp = " Catch em all with " + getString(R.string.app_name) + ": https://app-site.example/";
                }

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, dldApp);
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, "Share " + getString(R.string.app_name) + " app"));
            }
        }).start();
    }

    public void customSound(View view){
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select alarm sound");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
        // Request code 5 is the value onActivityResult checks to recognise this picker's result.
        startActivityForResult(intent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == RESULT_OK && requestCode == 5)
        {
            // A null pick is stored as an empty string under "alarm_sound".
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            String tone = "";
            if (uri != null)
                tone = uri.toString();

            mSharedPreferences.edit().putString("alarm_sound", tone).apply();
        }
    }

    public void onUseCrowSourceChkChange(View view){
        mSharedPreferences.edit().putBoolean("crowd_sourced", ((CheckBox)view).isChecked()).apply();
        String msg = "Next map update crowd-sourced pokemon will" + ((((CheckBox)view).isChecked()) ? " " : " not ") + "be shown.";
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void onUseScannerChkChange(View view){
        // An empty "username0" means no scanner account is stored yet. The flag is still saved,
        // and the account screen opens instead of the scanner controls.
        if(mSharedPreferences.getString("username0", "").equals("")) {
            mSharedPreferences.edit().putBoolean("use_scanner", ((CheckBox) view).isChecked()).apply();
            addAccount();
        }else{
            mSharedPreferences.edit().putBoolean("use_scanner", ((CheckBox) view).isChecked()).apply();
            // Shows the scanner controls and enables them to match the new check state, which also
            // reloads the stored radius when enabled.
            displayScanner(true, ((CheckBox) view).isChecked());
            String msg = "Next map update real-time scanned pokemon will" + ((((CheckBox)view).isChecked()) ? " " : " not ") + "be shown.";
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The first argument sets visibility and the second enables the controls. When enabled, the
     * stored scan radius is loaded into the bar, and when disabled with no accounts a prompt to
     * enable scanning appears.
     */
    private void displayScanner(boolean display, boolean enabled){
        if(display) {
            mUseScanCbx.setVisibility(View.VISIBLE);
            mScanRadiusText.setVisibility(View.VISIBLE);
            mScanRadiusLableText.setVisibility(View.VISIBLE);
            mScanRadiusSeekBar.setVisibility(View.VISIBLE);

            // Disabled controls stay visible, so onDestroy also checks isEnabled before saving the
            // radius.
            mScanRadiusSeekBar.setEnabled(enabled);
            mScanRadiusLableText.setEnabled(enabled);
            mScanRadiusText.setEnabled(enabled);

            mNrScannersTxt.setVisibility(View.VISIBLE);
            mNrScannersTxt.setEnabled(enabled);

            if (enabled) {
                int scanRadius= mSharedPreferences.getInt("scan_radius", Constants.SCAN_RADIUS);
                // The maximum is set before the progress so a stored radius above an older maximum
                // is not cut down.
                mScanRadiusSeekBar.setMax(Constants.MAX_SCAN_RADIUS);
                mScanRadiusSeekBar.setProgress(scanRadius);
            }else if(mNrAccounts == 0) {
                Toast.makeText(this, "No pok\u00e9mon? Enable the real-time scanner", Toast.LENGTH_LONG).show();
            }
        }else{
            mUseScanCbx.setVisibility(View.INVISIBLE);
            mScanRadiusText.setVisibility(View.INVISIBLE);
            mScanRadiusLableText.setVisibility(View.INVISIBLE);
            mScanRadiusSeekBar.setVisibility(View.INVISIBLE);

            mNrScannersTxt.setVisibility(View.INVISIBLE);

            mAddScanner.setVisibility(View.INVISIBLE);
        }
    }

    public void addScanner(View view){
        // At MAX_NR_ACCOUNTS or more, only a message appears and no account screen opens.
        if(mNrAccounts >= Constants.MAX_NR_ACCOUNTS) {
            Toast.makeText(this, "With 10 scanners we scan every second with a radius of 70m and this is the maximum for now.", Toast.LENGTH_LONG).show();
        }else{
            addAccount();
        }
    }

    /**
     * Opens the account-creation screen. The new count appears only when setup runs again in
     * onResume.
     */
    private void addAccount(){
        Intent intent = new Intent(this, CreatePTC.class);
        startActivity(intent);
    }
}

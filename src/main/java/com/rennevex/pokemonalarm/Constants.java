package com.rennevex.pokemonalarm;

/**
 * Constants for the app
 */

@SuppressWarnings({"WeakerAccess", "unused"})
public class Constants {
    // The maximum about of accounts that can be added for the app
    public static final int MAX_NR_ACCOUNTS = 10;

    // Disable location sensors
    public static final boolean DISABLE_LOCATE = false;
    public static final boolean USE_CS_DEFAULT = true;
    public static final boolean USE_SCAN_DEFAULT = false;

    public static final boolean FORCE_CS_ONLY_DEFAULT = true;

    // Show poke user on map
    public static final boolean SHOW_POKE_USER = false;

    public static final int MAX_CS_CREATED_TIME = 20*60; //In seconds, difference between ping and creation

    // Radius away from Pokemon to start locating, in meters
    public static final double CATCHABLE_DISTANCE = 70d;

    // Maximum number of scanner failures in a row
    public static final int MAX_FAIL_COUNTER = 60;

    // Interval between app update checks, in seconds
    public static final long APP_UPDATE_INTERVAL = 4*60*60;

    // The zoom of the Google map to show scale for Pokemons
    public static final float CAMERA_ZOOM = 5f;

    public static final float MAP_CAMERA_ZOOM = 14f;

    // Maximum pokedex id that actually exists in the game
    public static final int MAX_POKEMON_ID = 151;

    public static final int MAX_ALERT_RADIUS = 2000;
    public static final int ALERT_RADIUS = 1000;
    // Update interval in ms for different functions
    public static final int UPDATE_INTERVAL = 60000;
    public static final int MIN_UPDATE_INTERVAL = 10000;
    public static final int CS_CHECKINTERVAL = 7200000;
    // How large will the scan radius be, in meters
    public static final int MAX_SCAN_RADIUS = 600;
    public static final int SCAN_RADIUS = 350;
    public static final int MAX_DISPLAY_DISTANCE = 2000;
    // Shared preference name
    public static final String SHARED_PREFERENCE_FILE = "PokeAlarm";
    // Preference keys
    public static final String PREF_USE_SCANNER = "use_scanner";
    public static final String PREF_USE_CROWDSOURCED = "crowd_sourced";

    public static final String PREF_LAST_APP_UPDATE_CHECK = "last_app_update_check";

    public static final String PREF_SHOW_POKE_USERS = "show_poke_users";

    public static final String PREF_IS_G = "is_g";

    public static final String PREF_NR_ACCOUNTS = "nr_accounts";

    // Account credentials
	public static final String PREF_USERNAME = "username";
    public static final String PREF_PASSWORD = "password";

    public static final String PREF_DISPLAYED_NEW_SETTING_DIAG = "displayed_new_settings_diag";

    // Map preferences
    public static final String PREF_NOTIFICATION_ENABLED = "notification_enabled";

    public static final String PREF_ALWAYS_VIBRATE = "always_vibrate";

    public static final String PREF_FILTER_ON_MAP = "filter_on_map";

    public static final String PREF_ALARM_SOUND = "alarm_sound";

    public static final String PREF_POKEMON_FILTER = "pokemon_filter";

    // Store the update interval/frequency
    public static final String PREF_UPDATE_INTERVAL = "update_interval";

    // Store the scan radius
    public static final String PREF_SCAN_RADIUS = "scan_radius";

    // Store range of distance of alert for player
    public static final String PREF_ALERT_RADIUS = "alert_radius";

    // Store the level of camera zoom on startup
    public static final String PREF_CAMERA_ZOOM = "camera_zoom";

    public static final String PREF_FORCE_CROWDSOURCE_ONLY = "force_crowd_source_only";

    public static final String PREF_FIRST_TIME_SETTINGS_SCREEN = "is_first_time_settings";

    public static final String PREF_USER_PROPERTIES_SET = "user_properties_set";

}

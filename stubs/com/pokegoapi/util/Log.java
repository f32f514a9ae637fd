package com.pokegoapi.util;

/** Stand-in for the game API library's Log: hands on to android.util.Log. */
public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}

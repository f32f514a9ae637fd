package com.rennevex.pokemonalarm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rennevex.poketrack";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "poketrack";
  public static final int VERSION_CODE = 1472119599;
  public static final String VERSION_NAME = "3.0.8";
  public static final boolean NO_FORCE_CS = false;
}

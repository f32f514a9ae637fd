package com.rennevex.pokemonalarm;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.rennevex.poketrack.permission.C2D_MESSAGE";
  }
}

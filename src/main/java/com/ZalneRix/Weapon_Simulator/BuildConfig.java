package com.ZalneRix.Weapon_Simulator;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gun.weapon.simulator.game";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gun_weapon";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.0.5";
}

package com.ixmetia.zipperlock;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.thalia.diamond.zipper.lock.screen";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "diamondZippeLockScreen";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "3.2";
}

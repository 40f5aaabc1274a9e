package com.calravel;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calravel.pra.kpcc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "laist";
  public static final int VERSION_CODE = 522;
  public static final String VERSION_NAME = "6.3.2";
}

package org.alsavia.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.calravel.pra.kpcc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kpcc";
  public static final int VERSION_CODE = 481;
  public static final String VERSION_NAME = "4.2.10";
  public static final String ONESIGNAL_GOOGLE_PROJECT_NUMBER = "REMOTE";
  public static final String PREROLL_TYPE = "Audacy";
}

package ru.telvolin.connect;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mts.talker";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "playMarket";
  public static final int VERSION_CODE = 3030501;
  public static final String VERSION_NAME = "3.3.5";
  public static final String FEATURE = "";
}

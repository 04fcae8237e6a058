package com.velvilin.renletor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velvilin.renletor";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 99;
  public static final String VERSION_NAME = "0.7.38a";
  public static final String AdmobID = "ca-app-pub-0000000000000000~0000000000";
  public static final int MIN_SDK = 26;
}

package com.evdevik.android.pharmacy;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.evdevik.android.mize";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nahdi";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}

package com.ea.gp.rr4;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ea.gp.rr4";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.2.174708";
  public static final int VERSION_CODE = 120;
}

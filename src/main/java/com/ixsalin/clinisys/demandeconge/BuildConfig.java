package com.ixsalin.clinisys.demandeconge;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ixsalin.clinisys.demandeconge";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "1.28";
}

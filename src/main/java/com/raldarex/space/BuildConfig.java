package com.raldarex.space;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.raldarex.space";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vivo";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.0";
  public static final String CH = "vivo_space";
  public static final String CHANNELID = "431";
  public static final String yehuo_sdk_channel = "vivoChannel";
  public static final String yehuo_sdk_product = "product";
}

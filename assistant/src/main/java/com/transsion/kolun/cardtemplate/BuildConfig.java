package com.transsion.kolun.cardtemplate;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.transsion.kolun.cardtemplate";
  public static final String BUILD_TYPE = "release";

  public static final int BUILD_TEMPLATE_SDK_VERSION_CODE = 30023;

  public static final String BUILD_TEMPLATE_SDK_VERSION = "3.0.00.023";

}

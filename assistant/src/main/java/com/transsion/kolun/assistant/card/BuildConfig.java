package com.transsion.kolun.assistant.card;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.transsion.kolun.assistant.card";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "tecno";
    public static final String TS_BRAND = "Tenco";
    public static final boolean BUILD_APK_8_6_NEWUI_SUPPORTED = true;
    public static final String BUILD_APK_OS_VERSION = "15.0.1";
    public static final String BUILD_APK_DEFAULT_OS_VERSION_8_6 = "8.6.0";
    public static final String BUILD_APK_DEFAULT_OS_VERSION_12_0 = "12.0.0";
}

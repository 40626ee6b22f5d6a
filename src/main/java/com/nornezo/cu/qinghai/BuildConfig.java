package com.nornezo.cu.qinghai;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.nornezo.cu.qinghai";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "all32";
    public static final int VERSION_CODE = 6;
    public static final String VERSION_NAME = "5.0.0.6";
}

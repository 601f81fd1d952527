package com.cydara.videostore;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.cydara.vod";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "tablet_prod";
    public static final int VERSION_CODE = 17;
    public static final String VERSION_NAME = "3.0.2";
}

package com.shopify.analytics.monorail;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.shopify.analytics.monorail";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "packaged";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  public static final boolean SEND_TO_MONORAIL = true;
  public static final String MONORAIL_HOST_URL = "https://monorail-edge.shopifycloud.com/v1/produce";
}

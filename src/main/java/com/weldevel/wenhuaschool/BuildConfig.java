package com.weldevel.wenhuaschool;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.weldevel.wenhuaschool";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.1.0.9";
  public static final int ZKIM_APP_ID = 0;
  public static final long ZKPUSH_HUAWEI_BIZ_ID = 10929L;
  public static final String ZKPUSH_MEIZU_APP_ID = "YOUR_MEIZU_APP_ID";
  public static final String ZKPUSH_MEIZU_APP_KEY = "YOUR_MEIZU_APP_KEY";
  public static final long ZKPUSH_MEIZU_BIZ_ID = 10966L;
  public static final String ZKPUSH_MI_APP_ID = "YOUR_MI_APP_ID";
  public static final String ZKPUSH_MI_APP_KEY = "YOUR_MI_APP_KEY";
  public static final long ZKPUSH_MI_BIZ_ID = 10967L;
  public static final String ZKPUSH_OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
  public static final String ZKPUSH_OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";
  public static final long ZKPUSH_OPPO_BIZ_ID = 10981L;
}

/*
 * Holds the names of the custom permissions declared for this package as string constants, so code
 * can refer to them without literal strings.
 */
package com.weldevel.wenhuaschool;

public final class Manifest {
  /**
   * Nested class named to mirror the layout of Android's Manifest.permission.
   */
  public static final class permission {
    public static final String C2D_MESSAGE = "com.weldevel.wenhuaschool.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.weldevel.wenhuaschool.permission.JPUSH_MESSAGE";
    public static final String MESSAGE = "com.weldevel.wenhuaschool.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.weldevel.wenhuaschool.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.weldevel.wenhuaschool.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.weldevel.wenhuaschool.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.weldevel.wenhuaschool.permission.PUSH_WRITE_PROVIDER";
  }
}

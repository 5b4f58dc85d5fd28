/*
 * Holds the custom push-message permission name as a compile-time string constant.
 */
package com.brameria.mmtestdrive;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.brameria.mmtestdrive.permission.JPUSH_MESSAGE";
  }
}

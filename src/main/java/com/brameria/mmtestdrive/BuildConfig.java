package com.brameria.mmtestdrive;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}

package org.miravik.tavanmandelevator;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.miravik.tavanmandelevator";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 170030015;
  public static final String VERSION_NAME = "3.0.15";
}

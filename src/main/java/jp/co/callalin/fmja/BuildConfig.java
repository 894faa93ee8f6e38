package jp.co.callalin.fmja;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");

  public static final String APPLICATION_ID = "jp.co.callalin.fmja";

  public static final String BUILD_TYPE = "android-bundle-retail";

  public static final int VERSION_CODE = 143;

  public static final String VERSION_NAME = "29.0.07";
}

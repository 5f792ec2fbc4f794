package livewallpaper;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.KissLiveWallpapernn";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "comKissLiveWallpapernn";
  public static final int VERSION_CODE = 17;
  public static final String VERSION_NAME = "1.16";
}

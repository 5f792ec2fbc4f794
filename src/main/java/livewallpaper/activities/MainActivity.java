package livewallpaper.activities;

import android.app.Activity;

// The wallpaper's screen is not part of this project; only its preferences name is used here.
public class MainActivity extends Activity
{
    public static final String SHARED_PREFS_NAME = "livewallpaper_settings";
}

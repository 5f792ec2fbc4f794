package livewallpaper.adMobHelpers;

import android.app.Application;

// Stand-in: app-open ads come from the ad service, which is not rebuilt here,
// so this only keeps the application it is given.
public class AppOpenManager
{
    private final Application application;

    public AppOpenManager(Application application)
    {
        this.application = application;
    }
}

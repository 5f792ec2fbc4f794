/*
 * Robolectric tests for the application's startup work and its static helpers. They check the
 * background flags kept in shared preferences, the store links opened by handleMoreApps, title
 * shortening, and activity lookup through context wrappers. Each test reads the same named
 * preferences file that the application writes, so flags written here are seen by its calls, and
 * the reverse.
 */
package livewallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.List;

import livewallpaper.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UIApplicationTest {
    /**
     * Robolectric builds this application and runs its onCreate before each test, so prefs already
     * hold the startup flags when a test begins.
     */
    private final UIApplication app = (UIApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, 0);

    /**
     * Turns flags backgrounds_bg1 to bg10 into ten letters, 'L' for a stored true and 'o' for
     * false or absent; for example, bg6 to bg10 true gives "oooooLLLLL".
     */
    private String openFlags() {
        StringBuilder flags = new StringBuilder();
        for (int i = 1; i <= 10; i++) flags.append(prefs.getBoolean("backgrounds_bg" + i, false) ? 'L' : 'o');
        return flags.toString();
    }

    @Test
    public void startOpensFirstBackgroundsAndLocksTheRest() {
        assertEquals(10, UIApplication.TOTAL_NUM_OF_BGDS);
        assertEquals(5, UIApplication.NUM_OF_NOTIFICATIONS);
        assertNotNull(UIApplication.appOpenManager);
        // The expected size is the screen width over 5, rounded; a 1080 px wide screen gives 216.
        assertEquals(Math.round(app.getResources().getDisplayMetrics().widthPixels / 5f), UIApplication.stickeeSize);
        // With no stored counter, startup leaves bg1 to bg5 false and sets the other five true.
        assertEquals("oooooLLLLL", openFlags());
    }

    @Test
    public void storedCounterOpensThatManyAndLaterLaunchKeepsFlags() {
        // commit writes at once, so the next onCreate reads the counter 3 and leaves only the
        // first three flags false.
        prefs.edit().clear().putInt("Brojac", 3).commit();
        app.onCreate();
        assertEquals("oooLLLLLLL", openFlags());
        // bg1 keeps its true value through the second onCreate, so startup does not rewrite flags
        // that are already stored.
        prefs.edit().putBoolean("backgrounds_bg1", true).commit();
        app.onCreate();
        assertEquals("LooLLLLLLL", openFlags());
    }

    @Test
    public void nextToUnlockIsFirstLockedOrNull() {
        // After the default startup, bg6 is the first flag stored true.
        assertEquals("bg6", UIApplication.nextBackgroundToUnlock(app));
        for (int i = 1; i <= 10; i++) prefs.edit().putBoolean("backgrounds_bg" + i, false).commit();
        // With every flag false, nothing is left to unlock, so the result is null.
        assertNull(UIApplication.nextBackgroundToUnlock(app));
    }

    @Test
    public void backgroundsComeInNumberOrder() {
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 10; i++) expected.add("bg" + i);
        // The order must be numeric, since a text sort would put bg10 right after bg1.
        assertEquals(expected, new ArrayList<>(UIApplication.getSortedTreeSetFromHashSet(UIApplication.getSetOfBackgrounds(app, "gfx"))));
    }

    @Test
    public void moreAppsOpensStoreSearch() {
        UIApplication.handleMoreApps(app);
        assertEquals(Uri.parse("market://search?q=pub:WallpaperStudio"), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void moreAppsFallsBackToWebSearchThenToast() {
        // checkActivities(true) makes startActivity fail when no activity resolves; with nothing
        // registered, both links fail and the gr_error toast is shown.
        shadowOf(app).checkActivities(true);
        UIApplication.handleMoreApps(app);
        assertEquals(app.getString(R.string.gp_error), ShadowToast.getTextOfLatestToast());

        Uri web = Uri.parse("http://play.google.com/store/search?q=pub:WallpaperStudio");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web search resolves, so the store link still fails and handleMoreApps falls
        // back to the web URI.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        UIApplication.handleMoreApps(app);
        assertEquals(web, shadowOf(app).getNextStartedActivity().getData());

        String page = "https://play.google.com/store/apps/developer?id=WallpaperStudio";
        // These resources swap moreWallpapers for a developer page URL; the test expects that page
        // to open rather than the web search.
        Resources pageRes = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override public String getString(int id) { return id == R.string.moreWallpapers ? page : super.getString(id); }
        };
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        UIApplication.handleMoreApps(new ContextWrapper(app) {
            @Override public Resources getResources() { return pageRes; }
        });
        assertEquals(Uri.parse(page), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void titleIsCutAfterTwentyCharacters() {
        // Titles of 21 characters are cut to 20 plus an ellipsis (U+2026); 20 characters pass
        // unchanged, and null returns null.
        assertEquals("abcdefghijklmnopqrst\u2026", UIApplication.formatTitleText("abcdefghijklmnopqrstu"));
        assertEquals("abcdefghijklmnopqrst", UIApplication.formatTitleText("abcdefghijklmnopqrst"));
        assertNull(UIApplication.formatTitleText(null));
    }

    @Test
    public void activityIsFoundInsideWrappers() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertSame(activity, UIApplication.getActivity(activity));
        // The activity is found through two wrapper layers; the application itself wraps no
        // activity, so the lookup gives null.
        assertSame(activity, UIApplication.getActivity(new ContextWrapper(new ContextThemeWrapper(activity, 0))));
        assertNull(UIApplication.getActivity(app));
    }
}

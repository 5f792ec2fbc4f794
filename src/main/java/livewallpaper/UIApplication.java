/*
 * Application class that, at startup, initializes Mobile Ads and reads the notification count from
 * resources. It also counts the "bg" assets under "gfx", creates the app-open ad manager and, on
 * first run, writes a "backgrounds_<name>" flag for every background into shared preferences. The
 * static helpers read that shared state: they list and numerically sort the backgrounds and return
 * the first one whose flag is true, which marks it as still to unlock. Other helpers open the
 * store search for the publisher, shorten titles and unwrap a Context to its Activity.
 */
package livewallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.util.Comparator;
import java.util.HashSet;
import java.util.TreeSet;

import livewallpaper.activities.MainActivity;
import livewallpaper.adMobHelpers.AppOpenManager;

public class UIApplication extends MultiDexApplication
{
    Handler handler = new Handler();
    Runnable runnable;
    int toastCounter = 0;


    public static final String BGD_TO_UNLOCK_INDEX= "bd_unlock_index";
    public static int NUM_OF_NOTIFICATIONS = 5;
    public static int TOTAL_NUM_OF_BGDS= 10;
    public static int stickeeSize;

    /**
     * Static so that other classes can reach the single manager built in onCreate.
     */
    public static AppOpenManager appOpenManager;

    public static final String CUSTOM_INTENT_ACTION= "custom_intent_action";


    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this);

        // Integer.parseInt throws NumberFormatException if the resource string is not a plain
        // integer, which would stop startup.
        NUM_OF_NOTIFICATIONS=Integer.parseInt(getApplicationContext().getResources().getString(R.string.number_of_notifications));
        TOTAL_NUM_OF_BGDS = getSetOfBackgrounds(getApplicationContext(), "gfx").size();
        appOpenManager = new AppOpenManager(this);

        // One fifth of the screen width, rounded; for example a width of 1080 px gives 216.
        stickeeSize = Math.round(getBaseContext().getResources().getDisplayMetrics().widthPixels/5f);

        // with too few backgrounds, only half of them get unlocked by notifications
        if (TOTAL_NUM_OF_BGDS <= NUM_OF_NOTIFICATIONS)
            NUM_OF_NOTIFICATIONS=TOTAL_NUM_OF_BGDS/2;

        // Runs after the count adjustment above. With 4 backgrounds and 5 notifications, the split
        // below uses 2.
        setupBackgroundsStates();
    }



    private void setupBackgroundsStates()
    {
       // A missing "Brojac" value gives -1, which the loop treats as a cycle that has not started.
       int counter = getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).getInt( "Brojac", -1);

       // The flags are written only while the "backgrounds_bg1" key is absent.
       boolean seen = getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).contains( "backgrounds_bg1");

       if (!seen) // if not seen
       {
         // Numeric order makes index the position in the unlock sequence, so bg2 comes before
         // bg10.
         TreeSet<String> sortedSet =UIApplication.getSortedTreeSetFromHashSet(UIApplication.getSetOfBackgrounds(getApplicationContext(), "gfx"));
         int index=0;
         for(String bkgd : sortedSet)
         {
             index++;
             if (counter >-1) //means cicle already started
             {
                 // With counter 3, the first three backgrounds get false and the rest get true.
                 if (index <= counter) // means from start to current counter position in cicle
                 {
                     getSharedPreferences(MainActivity.SHARED_PREFS_NAME,  Context.MODE_PRIVATE).edit().putBoolean("backgrounds_" + bkgd, false).apply();
                 }
                 else
                     getSharedPreferences(MainActivity.SHARED_PREFS_NAME,  Context.MODE_PRIVATE).edit().putBoolean("backgrounds_" + bkgd, true).apply();
             }
             else
                 //counter not started: the last NUM_OF_NOTIFICATIONS backgrounds are left to unlock
                 if (index <=  TOTAL_NUM_OF_BGDS- NUM_OF_NOTIFICATIONS)
                 {
                     // With 10 backgrounds and 5 notifications, indices 1 to 5 get false and 6 to
                     // 10 get true.
                     getSharedPreferences(MainActivity.SHARED_PREFS_NAME,  Context.MODE_PRIVATE).edit().putBoolean("backgrounds_" + bkgd, false).apply();
                 }
                 else
                     getSharedPreferences(MainActivity.SHARED_PREFS_NAME,  Context.MODE_PRIVATE).edit().putBoolean("backgrounds_" + bkgd, true).apply();
         }
       }
    }

    /**
     * The comparator parses the digits after the first "bg", so a name without a number there
     * throws NumberFormatException. Names with equal numbers, such as bg01 and bg1, compare as 0,
     * and the TreeSet keeps only one of them.
     */
    public static TreeSet<String> getSortedTreeSetFromHashSet(HashSet<String> hashSet)
    {
        TreeSet<String> treeSet = new TreeSet<>(hashSet);
        TreeSet<String> sortedSet = new TreeSet<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                int o1FirstIndex = o1.indexOf("bg");
                int o2FirstIndex = o2.indexOf("bg");

                return Integer.parseInt(o1.substring(o1FirstIndex + 2)) - Integer.parseInt(o2.substring(o2FirstIndex + 2));
            }
        });

        sortedSet.addAll(treeSet);
        return sortedSet;
    }

    /**
     * Returns null when no flag is true. A missing key reads as false, so a background that was
     * never written is skipped.
     */
    public static String nextBackgroundToUnlock(Context context)
    {
        TreeSet<String> sortedSet = UIApplication.getSortedTreeSetFromHashSet(UIApplication.getSetOfBackgrounds(context, "gfx"));

        for (String bgd : sortedSet) {
            //return first still locked one in sorted order
            boolean needToOpen = context.getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).getBoolean("backgrounds_" + bgd, false);
            if (needToOpen) {
                return bgd;
            }
        }
        return null;
    }

    public static HashSet<String> getSetOfBackgrounds(Context context, String sPath){
        HashSet<String> textureSet = new HashSet<>();
        AssetManager assetManager = context.getAssets();
        String [] files;
        try {
            // If listing fails, the IOException is caught and the set returned so far, possibly
            // empty, is given back.
            files = assetManager.list(sPath);
            // The last four characters are cut off, which assumes a dot and a three-letter
            // extension: "bg3.png" becomes "bg3".
            for (String fName : files)
            {
                if (fName.startsWith("bg"))
                    textureSet.add(fName.substring(0, fName.length()-4));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  textureSet;
    }

    public static void handleMoreApps(Context context) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String more = context.getString(R.string.moreWallpapers);
        // For a web address, a developer page keeps the text after the first "=", and a "pub:"
        // search keeps the text after the last ":". Any other address is passed on whole.
        if (more.startsWith("http")) {
            if (more.contains("developer?id=")) {
                more = more.substring(more.indexOf("=") + 1);
            }
           else if  (more.contains("search?q=pub:")) {
                more = more.substring(more.lastIndexOf(":") + 1);
            }
        }

        i.setData(Uri.parse("market://search?q=pub:" + more));


        try {
            // Fails when no app handles the market scheme, and the fallback below then retries
            // with a web address.
            context.startActivity(i);
        } catch (Exception ex) {
            // A plain publisher name gets the web search URL for the retry; a web address is retried as it is.
            if (!context.getString(R.string.moreWallpapers).contains("http"))
              i.setData(Uri.parse("http://play.google.com/store/search?q=pub:"+context.getString(R.string.moreWallpapers)));
            else
              i.setData(Uri.parse(context.getString(R.string.moreWallpapers)));

            try {
                context.startActivity(i);

            } catch (Exception ex2) {
                // Both attempts failed, so the user only sees an error toast.
                Toast.makeText(context, context.getString(R.string.gp_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static String formatTitleText(String title)
    {
        int maxLength = 20;
        // A title longer than 20 characters keeps its first 20 and gains an ellipsis; null, empty
        // and short titles come back unchanged.
        if (title != null && !title.equalsIgnoreCase("") && title.length() >maxLength)
            return title .subSequence(0, maxLength)+"\u2026";
        else
            return title;
    }

    /**
     * Recursively follows getBaseContext until it reaches an Activity; a null context or one that
     * is not a ContextWrapper yields null.
     */
    public static Activity getActivity(Context context)
    {
        if (context == null)
        {
            return null;
        }
        else if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else {
                return getActivity(((ContextWrapper) context).getBaseContext());
            }
        }
        return null;
    }
}

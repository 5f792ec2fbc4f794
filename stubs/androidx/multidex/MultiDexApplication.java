// Stand-in for androidx.multidex, which no registry here serves: current Android loads
// multidex by itself, so a plain Application is all the base class needs to be.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}

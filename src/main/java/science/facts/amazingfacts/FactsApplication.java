/*
 * Installs MultiDex as soon as the base context is attached, before the application's onCreate
 * runs.
 */
package science.facts.amazingfacts;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class FactsApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}

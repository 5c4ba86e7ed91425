package science.facts.amazingfacts;

import android.app.Application;

import androidx.multidex.MultiDex;

/**
 * Installs MultiDex so classes in secondary dex files can be loaded.
 */
public class FactsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
    }
}

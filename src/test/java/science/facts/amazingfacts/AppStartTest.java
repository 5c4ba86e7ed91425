/*
 * Checks how the app starts: the manifest must name FactsApplication, and the launcher entry must
 * be SplashActivity, which hands over to MainActivity after exactly 1500 ms of main-looper time
 * and then finishes.
 */
package science.facts.amazingfacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationIsFactsApplication() {
        assertEquals(FactsApplication.class, RuntimeEnvironment.getApplication().getClass());
    }

    @Test
    public void launcherOpensSplashThenMainAfter1500ms() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("science.facts.amazingfacts");
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        long created = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Idles to 1 ms before the deadline, measured from creation; created at 1000, idling ends
        // at 2499, so nothing may have started yet.
        shadowOf(Looper.getMainLooper())
                .idleFor(Duration.ofMillis(created + 1499 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // One more millisecond reaches the 1500 ms mark, so the delayed start must run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}

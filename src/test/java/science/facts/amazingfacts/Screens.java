package science.facts.amazingfacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts screens as the app does and waits for the work they hand to background threads. */
final class Screens {

    private Screens() {
    }

    /**
     * Polls up to 400 times at 25 ms, about 10 seconds, idling the main looper between checks so
     * posted results are delivered. Fails with "timed out".
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** MainActivity, set up with its categories loaded and laid out. */
    static ActivityController<MainActivity> startMain() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView grid = controller.get().findViewById(R.id.rcvCategory);
        // The grid gets its adapter only once the categories have loaded.
        waitUntil(() -> grid.getAdapter() != null);
        // Then idles 100 ms more so the cards are laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller;
    }
}

/*
 * Runs the real start path on a fixed 411×891 dp xhdpi screen with native graphics. The package
 * manager's launch intent is given to SplashActivity, and the intent it starts next is given to
 * MainActivity. Once the grid has loaded, its titles are printed and the decor view is drawn into
 * a PNG. Nothing is asserted, so it fails only when a step throws.
 */
package science.facts.amazingfacts;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, not part of the test run (README: mvn -q test -Dtest=StartApp):
 * starts the launcher activity as a launcher does, follows it into the main screen, prints the
 * categories that the grid shows and saves the screen to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // 1500 ms of looper time is when SplashActivity starts the next screen, as AppStartTest
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash opened " + next.getComponent().getShortClassName());

        // MainActivity is built from the splash's own started intent rather than a new one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView grid = main.findViewById(R.id.rcvCategory);
        Screens.waitUntil(() -> grid.getAdapter() != null);
        // Twenty rounds of 50 ms real sleep and 50 ms looper time give pictures about a second of
        // both to load and post their results.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Only existing child views are listed, so cards that were never laid out are not printed.
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("Category: " + ((TextView) grid.getChildAt(i).findViewById(R.id.tvTitle)).getText());
        }

        View screen = main.getWindow().getDecorView();
        // At xhdpi one dp is 2 px, so a full-screen decor view gives a 822×1782 bitmap.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream does not create the target directory, so it must already exist in the
        // working directory.
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/main-screen.png");
    }
}

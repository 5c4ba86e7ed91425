/*
 * Checks two behaviours of MainActivity. Back shows an exit prompt that keeps the activity on No
 * and finishes it on Yes. The in-app review is prepared only when a network is active and at most
 * once per two days, tracked by the rating_reminder time in preferences. After each start the test
 * returns a result from the Random Fact screen to MainActivity.
 */
package science.facts.amazingfacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BackAndReviewTest {

    /**
     * Presses back and lets queued main-looper work run so the dialog shows, then asserts it is
     * the exit prompt before returning it.
     */
    private static AlertDialog pressBack(MainActivity activity) {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.exit),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static void returnFromRandomFact(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_random_fact);
        // Feeds RESULT_OK for the started FactsActivity back into MainActivity, as if the user had
        // closed the fact screen.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
    }

    @Test
    public void backAsksBeforeExitingAndAsksAgainAfterNo() throws Exception {
        MainActivity activity = Screens.startMain().get();
        AlertDialog first = pressBack(activity);
        first.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        assertFalse(activity.isFinishing());

        AlertDialog second = pressBack(activity);
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reviewIsAskedForAtMostEveryTwoDaysAndOnlyWithANetwork() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(MainActivity.Companion.getPREFS_NAME(), Context.MODE_PRIVATE);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored after the offline part.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();

        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity offline = Screens.startMain().get();
        assertNull(offline.mReviewInfo);
        // -1 is the default given to getLong, so this asserts that nothing was stored while
        // offline.
        assertEquals(-1, prefs.getLong("rating_reminder", -1));
        returnFromRandomFact(offline);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        long before = System.currentTimeMillis();
        MainActivity online = Screens.startMain().get();
        assertNotNull(online.mReviewInfo);
        assertTrue(prefs.getLong("rating_reminder", -1) >= before);
        returnFromRandomFact(online);

        // Within two days of the stored time no review is prepared, even with a network.
        assertNull(Screens.startMain().get().mReviewInfo);
        // Moves the stored time back by 172800001 ms, one more than 2 × 24 × 3600 × 1000, so the
        // two-day interval has just passed.
        prefs.edit().putLong("rating_reminder", before - 172800001L).commit();
        assertNotNull(Screens.startMain().get().mReviewInfo);
    }
}

/*
 * Checks the daily alarm's broadcast end to end under Robolectric. Sending the broadcast to
 * AlarmReceiver must post a notification whose text is one of the loaded facts and is also saved
 * in preferences. Tapping it must open FactsActivity over MainActivity, showing that fact under
 * the Random Fact header.
 */
package science.facts.amazingfacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void alarmPostsAStoredRandomFactThatOpensOverMainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.sendBroadcast(new Intent(app, AlarmReceiver.class));
        // The notification may appear only after the broadcast call returns, so the test polls
        // until id 111 is posted.
        Screens.waitUntil(() -> shadowOf(notifications).getNotification(111) != null);

        Notification notification = shadowOf(notifications).getNotification(111);
        assertEquals("Amazing Facts", notification.extras.getString(Notification.EXTRA_TITLE));
        String fact = notification.extras.getString(Notification.EXTRA_TEXT);
        assertTrue(AppData.getInstance().allFactsList.stream().anyMatch(f -> f.getQuote().equals(fact)));
        assertEquals(fact, app.getSharedPreferences(AlarmReceiver.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("pref_quote", null));

        // The content intent carries two intents, MainActivity first and FactsActivity second, so
        // leaving the fact screen lands on the main screen.
        List<Intent> stack = List.of(shadowOf(notification.contentIntent).getSavedIntents());
        assertEquals(MainActivity.class.getName(), stack.get(0).getComponent().getClassName());
        assertEquals(FactsActivity.class.getName(), stack.get(1).getComponent().getClassName());
        // Reuses the FactsActivityTest helpers to launch the second intent and find the page that
        // shows the notified fact.
        FactsActivity opened = FactsActivityTest.open(stack.get(1));
        assertEquals("Random Fact", ((TextView) FactsActivityTest.page(opened, fact)
                .findViewById(R.id.tvHead)).getText().toString());
    }
}

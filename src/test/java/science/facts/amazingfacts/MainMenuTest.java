/*
 * Checks the main screen's four menu items, reached both through the options menu and through the
 * popup behind ivMenu. Each item must start its expected intent, and the popup must start intents
 * identical to the options menu's. Rating without a store app must show a toast. Random Fact with
 * nothing stored must send placeholder text. A fresh MainActivity is started before each test.
 */
package science.facts.amazingfacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * The items both menus must offer; the popup test also checks that there are no others.
     */
    private static final int[] ITEMS = {R.id.action_privacy_policy, R.id.action_share,
            R.id.action_rate, R.id.action_random_fact};

    private MainActivity activity;

    @Before
    public void startMain() throws Exception {
        activity = Screens.startMain().get();
    }

    private Intent fromOptionsMenu(int item) {
        shadowOf(activity).clickMenuItem(item);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Opens the popup from ivMenu and calls its click listener directly with the item, as a tap
     * would.
     */
    private Intent fromPopup(int item) {
        activity.findViewById(R.id.ivMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Turns an intent into comparable text; toUri does not write parcelable extras, so a chooser's
     * wrapped share intent is appended.
     */
    private static String describe(Intent intent) {
        Intent shared = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return intent.toUri(0) + (shared == null ? "" : " sharing " + shared.toUri(0));
    }

    @Test
    public void optionsMenuOpensPolicySharesRatesAndShowsTheStoredFact() {
        Intent policy = fromOptionsMenu(R.id.action_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Uri.parse("https://appmaker.example/p/privacy-policy.html"), policy.getData());

        Intent chooser = fromOptionsMenu(R.id.action_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Amazing Facts", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Check out the App at: https://play.google.com/store/apps/details?id=science.facts.amazingfacts",
                share.getStringExtra(Intent.EXTRA_TEXT));

        Intent rate = fromOptionsMenu(R.id.action_rate);
        assertEquals(Uri.parse("market://details?id=science.facts.amazingfacts"), rate.getData());

        shadowOf(activity).clickMenuItem(R.id.action_random_fact);
        // Random Fact is started for a result, so it is read through the for-result record, which
        // holds the request code.
        IntentForResult random = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(activity.getACTIVITY_FACT(), random.requestCode);
        assertEquals(FactsActivity.class.getName(), random.intent.getComponent().getClassName());
        assertEquals("Random Fact", random.intent.getStringExtra("categoryName"));
        assertEquals(prefsString("pref_quote_id"), random.intent.getStringExtra("id"));
        assertEquals(prefsString("pref_quote"), random.intent.getStringExtra("quote"));
    }

    @Test
    public void popupFromIvMenuHasTheSameItemsAndActions() {
        for (int item : ITEMS) {
            // Compares the full intent text each item produces from the two menus.
            assertEquals(describe(fromOptionsMenu(item)), describe(fromPopup(item)));
        }
        assertEquals(ITEMS.length, ShadowPopupMenu.getLatestPopupMenu().getMenu().size());
    }

    @Test
    public void rateWithoutAMarketAppSaysSo() {
        // With activity checking on, the store intent cannot be resolved, so the rate handler must
        // show the toast, leading space included.
        shadowOf(activity.getApplication()).checkActivities(true);
        fromOptionsMenu(R.id.action_rate);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        fromPopup(R.id.action_rate);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void randomFactBeforeOneIsStoredSaysThereIsNone() {
        // Clears all stored values, so no fact id or quote exists.
        activity.getSharedPreferences(MainActivity.Companion.getPREFS_NAME(), Context.MODE_PRIVATE)
                .edit().clear().commit();
        Intent random = fromOptionsMenu(R.id.action_random_fact);
        assertEquals("No quote for the Day", random.getStringExtra("quote"));
        assertEquals("no_quote", random.getStringExtra("id"));
        // The first call already took the one started intent; nothing else may follow it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private String prefsString(String key) {
        return activity.getSharedPreferences(MainActivity.Companion.getPREFS_NAME(), Context.MODE_PRIVATE)
                .getString(key, null);
    }
}

/*
 * Checks MainActivity's main screen. It covers the two-column category grid with its names and
 * pictures, the partly red title and the toolbar that shows only when the app bar is collapsed,
 * and the app bar behaviour that ends flings at either end. It also covers the database recopy on
 * a new versionCode, the random fact stored once, the bottom padding for a failed banner, and the
 * single repeating daily alarm. Each test starts the screen through Screens.startMain, which waits
 * for the categories to load.
 */
package science.facts.amazingfacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Category names in database id order, as the grid must show them.
     */
    private static final String[] CATEGORIES =
            {"Space", "Animals", "Human Body", "Oceans", "History", "Plants"};

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(MainActivity.Companion.getPREFS_NAME(), Context.MODE_PRIVATE);
    }

    /**
     * Reads each card's title in adapter order; every position must have a bound view holder, so
     * all cards must be laid out.
     */
    private static List<String> shownCategories(MainActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.rcvCategory);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View card = grid.findViewHolderForAdapterPosition(i).itemView;
            names.add(((TextView) card.findViewById(R.id.tvTitle)).getText().toString());
        }
        return names;
    }

    /**
     * Native graphics mode makes resources decode into real bitmaps whose pixels can be compared.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gridShowsTheDatabaseCategoriesWithTheirPictures() throws Exception {
        MainActivity activity = Screens.startMain().get();
        RecyclerView grid = activity.findViewById(R.id.rcvCategory);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(List.of(CATEGORIES), shownCategories(activity));

        TypedArray images = activity.getResources().obtainTypedArray(R.array.category_images);
        for (int i = 0; i < CATEGORIES.length; i++) {
            ImageView picture = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ivCat);
            // A card's picture may be set after the grid is bound, so each one is polled until a
            // drawable is present.
            Screens.waitUntil(() -> picture.getDrawable() != null);
            // Compares only the top-left pixel with the same pixel of the resource at index i of
            // category_images, so card i must show image i.
            int expected = BitmapFactory.decodeResource(activity.getResources(), images.getResourceId(i, -1))
                    .getPixel(0, 0);
            assertEquals(expected, ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0));
        }
    }

    @Test
    public void titleShowsFactsInRedAndToolbarOnlyWhenCollapsed() throws Exception {
        MainActivity activity = Screens.startMain().get();
        Spanned title = (Spanned) ((TextView) activity.findViewById(R.id.tvToolbar)).getText();
        // Takes the first colour span and checks that it covers exactly the word Facts with the
        // expected ARGB colour.
        ForegroundColorSpan red = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals("Facts", title.subSequence(title.getSpanStart(red), title.getSpanEnd(red)).toString());
        assertEquals(0xFFEE0000, red.getForegroundColor());
        CollapsingToolbarLayout collapsing = activity.findViewById(R.id.collapsing_toolbar);
        // The expanded title must use a typeface other than the default.
        assertNotEquals(Typeface.DEFAULT, collapsing.getExpandedTitleTypeface());

        View toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, collapsing.getVisibility());
        ((AppBarLayout) activity.findViewById(R.id.appBar)).setExpanded(false, false);
        // Collapsing without animation and then idling lets the visibility swap run: toolbar
        // shown, collapsing layout gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.GONE, collapsing.getVisibility());
    }

    @Test
    public void appBarBehaviorEndsAFlingOnlyAtEitherEnd() throws Exception {
        MainActivity activity = Screens.startMain().get();
        AppBarLayout appBar = activity.findViewById(R.id.appBar);
        CoordinatorLayout coordinator = (CoordinatorLayout) appBar.getParent();
        // The custom behaviour is read from the app bar's CoordinatorLayout params, where it is
        // attached.
        FixAppBarLayoutBehavior behavior = (FixAppBarLayoutBehavior)
                ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
        List<Integer> stopped = new ArrayList<>();
        // This RecyclerView records the type passed to stopNestedScroll, so the test can see when
        // the behaviour ends a nested scroll.
        RecyclerView target = new RecyclerView(activity) {
            @Override
            public void stopNestedScroll(int type) {
                stopped.add(type);
            }
        };

        // expanded: a fling upwards of the list's top ends, a drag does not
        behavior.onNestedPreScroll(coordinator, appBar, target, 0, -10, new int[2], ViewCompat.TYPE_TOUCH);
        // With the bar fully expanded, a touch drag with dy -10 is left alone, while the same dy
        // from a fling (TYPE_NON_TOUCH) is stopped.
        assertTrue(stopped.isEmpty());
        behavior.onNestedPreScroll(coordinator, appBar, target, 0, -10, new int[2], ViewCompat.TYPE_NON_TOUCH);
        assertEquals(List.of(ViewCompat.TYPE_NON_TOUCH), stopped);

        stopped.clear();
        appBar.setExpanded(false, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // collapsed: a fling back down goes on, a fling further up ends
        behavior.onNestedPreScroll(coordinator, appBar, target, 0, -10, new int[2], ViewCompat.TYPE_NON_TOUCH);
        // Collapsed, a fling pre-scroll with dy -10 goes on without being stopped.
        assertTrue(stopped.isEmpty());
        // An unconsumed dy of 10 means the list could not scroll further; at the collapsed end
        // this must stop the fling.
        behavior.onNestedScroll(coordinator, appBar, target, 0, 0, 0, 10, ViewCompat.TYPE_NON_TOUCH);
        assertEquals(List.of(ViewCompat.TYPE_NON_TOUCH), stopped);
    }

    @Test
    public void newVersionCodeCopiesTheDatabaseAgain() throws Exception {
        // The first start creates the on-device copy, which the test then edits in place.
        Screens.startMain();
        File copy = RuntimeEnvironment.getApplication().getDatabasePath("facts.sqlite");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues renamed = new ContentValues();
        renamed.put("name", "Changed");
        // Renames category 1 directly in the copy, so the first grid title shows whether the copy
        // was kept or replaced.
        db.update("category", renamed, "id = ?", new String[]{"1"});
        db.close();

        // same versionCode: the copy is kept
        assertEquals("Changed", shownCategories(Screens.startMain().get()).get(0));
        // another versionCode: the copy is made again from the packaged database
        prefs().edit().putInt("pref_version", 5).commit();
        // The stored version 5 differs from the app's versionCode, so this start deletes the copy
        // and recopies the asset, which brings back Space.
        assertEquals("Space", shownCategories(Screens.startMain().get()).get(0));
        // After the recopy, the stored version becomes the app's versionCode, which this assertion
        // fixes at 6.
        assertEquals(6, prefs().getInt("pref_version", 0));
    }

    @Test
    public void randomFactIsStoredOnlyTheFirstTime() throws Exception {
        Screens.startMain();
        String first = prefs().getString("pref_quote", null);
        // The stored quote and its stored id must belong to the same fact among all loaded facts.
        assertTrue(MainActivity.Companion.getMAppData().allFactsList.stream()
                .anyMatch(fact -> fact.getQuote().equals(first)
                        && fact.getId().equals(prefs().getString("pref_quote_id", null))));

        // Preset values must survive the next start, since a random fact is chosen only when none
        // is stored.
        prefs().edit().putString("pref_quote_id", "7").putString("pref_quote", "kept").commit();
        Screens.startMain();
        assertEquals("kept", prefs().getString("pref_quote", null));
    }

    @Test
    public void failedBannerPadsTheGridByItsHeight() throws Exception {
        MainActivity activity = Screens.startMain().get();
        // The banner must have a real height, and the grid's bottom padding must equal it so the
        // banner does not cover the last cards.
        int bannerHeight = activity.findViewById(R.id.adView).getHeight();
        assertTrue(bannerHeight > 0);
        assertEquals(bannerHeight, ((RecyclerView) activity.findViewById(R.id.rcvCategory)).getPaddingBottom());
    }

    @Test
    public void dailyAlarmIsSetForTheNext1330() throws Exception {
        long before = System.currentTimeMillis();
        MainActivity activity = Screens.startMain().get();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Converts the trigger time to local calendar fields to check for 13:30.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(13, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The next 13:30 lies after the start and at most a day later, plus 1 s of slack; started
        // at 14:00, it is 13:30 the next day, 23.5 hours ahead.
        assertTrue(alarm.getTriggerAtMs() > before);
        assertTrue(alarm.getTriggerAtMs() <= before + AlarmManager.INTERVAL_DAY + 1000);

        // A second start must still leave exactly one alarm scheduled.
        Screens.startMain();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }
}

/*
 * Checks the fact pager. A category card opens FactsActivity with that category's id and name,
 * showing the facts MainActivity loaded, with header colours chosen by position and shrunken
 * neighbour pages. The menu's Random Fact opens a single page with the stored fact.
 * FactsPagerAdapter must report taps by page position. The open and page helpers are shared with
 * AlarmReceiverTest.
 */
package science.facts.amazingfacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import science.facts.amazingfacts.Model.Facts;

@RunWith(RobolectricTestRunner.class)
public class FactsActivityTest {

    /**
     * Builds the activity through setup and idles 100 ms so the pager lays out its pages and the
     * page transformer runs.
     */
    static FactsActivity open(Intent intent) {
        FactsActivity facts = Robolectric.buildActivity(FactsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return facts;
    }

    /** The page of the pager that shows the given fact. */
    static View page(FactsActivity activity, String fact) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Searches child views by their text instead of by index, since pager child order need not
        // follow adapter positions; only pages already created can be found.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (fact.equals(((TextView) page.findViewById(R.id.tvFact)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no page shows " + fact);
    }

    @Test
    public void tappingACardPagesThroughItsFactsWithHeaderColoursByPosition() throws Exception {
        MainActivity main = Screens.startMain().get();
        RecyclerView grid = main.findViewById(R.id.rcvCategory);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent tapped = shadowOf(main).getNextStartedActivity();
        assertEquals("1", tapped.getStringExtra("categoryID"));
        assertEquals("Space", tapped.getStringExtra("categoryName"));

        FactsActivity activity = open(tapped);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        List<Facts> facts = MainActivity.Companion.getMAppData().quote_map.get("1");
        assertEquals(3, pager.getAdapter().getCount());
        // With page 0 current, page 1 lies beside it and the zoom-out transformer scales it to
        // 0.85.
        assertEquals(0.85f, page(activity, facts.get(1).getQuote()).getScaleX(), 0.001f);
        // Expected header colours for positions 0, 1 and 2; category 1 has three facts, so these
        // are all its pages.
        int[] colours = {R.color.colorRed, R.color.colorAccent, R.color.colorBg2};
        for (int position = 0; position < 3; position++) {
            // Jumps without animation so the page has settled after the short idle.
            pager.setCurrentItem(position, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View page = page(activity, facts.get(position).getQuote());
            assertEquals("Space", ((TextView) page.findViewById(R.id.tvHead)).getText().toString());
            assertEquals(ContextCompat.getColor(activity, colours[position]),
                    ((ColorDrawable) page.findViewById(R.id.LtHead).getBackground()).getColor());
        }
    }

    @Test
    public void randomFactFromTheMenuShowsTheStoredFact() throws Exception {
        MainActivity main = Screens.startMain().get();
        shadowOf(main).clickMenuItem(R.id.action_random_fact);
        FactsActivity activity = open(shadowOf(main).getNextStartedActivity());

        String stored = main.getSharedPreferences(MainActivity.Companion.getPREFS_NAME(), 0)
                .getString("pref_quote", null);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("Random Fact",
                ((TextView) page(activity, stored).findViewById(R.id.tvHead)).getText().toString());
    }

    /**
     * Minimal host for FactsPagerAdapter: a context built on the application that also records
     * each position passed to the click callback.
     */
    static class QuoteHost extends ContextWrapper implements FactsPagerAdapter.QuoteClickListener {
        final List<Integer> clicked = new ArrayList<>();

        QuoteHost() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onQuoteClicked(int position) {
            clicked.add(position);
        }
    }

    @Test
    public void quotePagerReportsTheTappedPageAfterItsNeighbourIsBuilt() throws Exception {
        // Reads the facts straight from the database, so this test needs no MainActivity.
        ArrayList<Facts> facts = new DataBaseHelper(RuntimeEnvironment.getApplication()).getFacts("1");
        QuoteHost host = new QuoteHost();
        FactsPagerAdapter adapter = new FactsPagerAdapter(host, facts);
        FrameLayout container = new FrameLayout(host);
        View first = (View) adapter.instantiateItem(container, 0);
        // Building the neighbour second checks that a later page does not take over the first
        // page's click handling; the tap must still report position 0.
        adapter.instantiateItem(container, 1);

        assertEquals(facts.get(0).getQuote(),
                ((TextView) first.findViewById(R.id.tvQuote)).getText().toString());
        first.findViewById(R.id.LtQuotes).performClick();
        assertEquals(List.of(0), host.clicked);
    }
}

/*
 * Shows a list of facts as ViewPager pages, one inflated view per fact, and forwards taps on a
 * page to the hosting Context, which must implement QuoteClickListener. Each page's layout carries
 * its own position as a tag, and onClick reads that tag back to report the tapped fact.
 * editClicked switches the adapter into edit mode, where taps are swallowed instead of reported.
 * Returning POSITION_NONE makes every page be rebuilt whenever the data set changes.
 */
package science.facts.amazingfacts;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import science.facts.amazingfacts.Model.Facts;

public class FactsPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private QuoteClickListener quoteClickListener;
    Context mContext;
    TextView tvQuote;
    RelativeLayout LtQuotes;
    ArrayList<Facts> mFactsList;
    boolean mEdit=false;
    int mPosition;
    SharedPreferences pref;

    public FactsPagerAdapter(Context context, ArrayList<Facts> factsList) {
        // The cast throws ClassCastException unless the context implements QuoteClickListener.
        this.quoteClickListener = (QuoteClickListener) context;
        this.mContext = context;
        this.mFactsList = factsList;
    }


    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero pages.
        if (mFactsList == null)
            return 0;
        return mFactsList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // ViewPager instantiates neighbouring pages ahead, so mPosition holds the last page
        // created, not necessarily the page shown; each page's own position is kept in its tag.
        mPosition=position;
            View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_facts, container, false);
            // tvQuote and LtQuotes are reassigned each time a page is created, so they refer only
            // to the newest page.
            tvQuote = itemView.findViewById(R.id.tvQuote);
             container.addView(itemView);
            LtQuotes = itemView.findViewById(R.id.LtQuotes);
            LtQuotes.setTag(position);
            LtQuotes.setOnClickListener(this);

            tvQuote.setText(mFactsList.get(position).getQuote());


            return itemView;


    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public void onClick(View v) {


            // Outside edit mode a click reports the tapped page's position; in edit mode that
            // page's layout stops accepting clicks and focus.
            if(!mEdit){
                quoteClickListener.onQuoteClicked((Integer) v.getTag());
            }
            else{
                v.setClickable(false);
                v.setFocusable(false);

            }

    }


    public void editClicked(boolean edit){
        // Logs the mode as it was before this call changes it.
        Log.d("Edit","editClicked "+mEdit);
        mEdit=edit;
        if(edit==false){
            Log.d("Drag","Stop");

        }

    }


    /**
     * Returns false, so touches are never consumed and pass on to other handlers.
     */
    public final View.OnTouchListener dummyOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Log.d("Drag11","Stopontouch");
            return false;
        }
    };

    public interface QuoteClickListener {
        void onQuoteClicked(int position);
    }
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE for every page makes notifyDataSetChanged destroy and recreate all pages,
        // so a changed fact list shows at once.
        return POSITION_NONE;
    }
}

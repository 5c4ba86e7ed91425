/*
 * Pages through a list of facts in a ViewPager. Each page shows the shared name as its heading and
 * one fact's quote, with a header colour chosen by position. A page is inflated only when
 * requested and added to the container. The page view itself is the key object, which destroyItem
 * removes and isViewFromObject compares by identity.
 */
package science.facts.amazingfacts

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import java.util.ArrayList

import science.facts.amazingfacts.Model.Facts

class FactAdapter(
    val context: Context,
    val name: String,
    val factArrayList: ArrayList<Facts>
) :
    PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        Log.d("Position", "is $position")
        val view: View = LayoutInflater.from(container.context)
            .inflate(R.layout.view_facts, container, false)
        // The multiple-of-3 test runs first, so pages 0, 3 and 6 are red, 2, 4 and 8 use colorBg2,
        // and 1, 5 and 7 use colorAccent.
        if (position % 3 == 0) {
            view.findViewById<RelativeLayout>(R.id.LtHead).setBackgroundColor(context.resources.getColor(R.color.colorRed))
        } else if (position % 2 == 0) {
            view.findViewById<RelativeLayout>(R.id.LtHead).setBackgroundColor(context.resources.getColor(R.color.colorBg2))
        } else {
            view.findViewById<RelativeLayout>(R.id.LtHead).setBackgroundColor(context.resources.getColor(R.color.colorAccent))
        }


        val txtHead = view.findViewById<TextView>(R.id.tvHead)
        txtHead.text = name
        val txtFact = view.findViewById<TextView>(R.id.tvFact)
        txtFact.text = factArrayList[position].quote
        // The page was inflated unattached, so it must be added here for the ViewPager to show it.
        container.addView(view)
        return view
    }

    override fun getCount(): Int {
        return factArrayList.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view === `object`
    }


}

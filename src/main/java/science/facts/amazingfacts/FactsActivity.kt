package science.facts.amazingfacts

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_facts.*

import science.facts.amazingfacts.Model.Facts

class FactsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_facts)
        val categoryID = intent.getStringExtra("categoryID")
        // Random Fact and the notification pass one fact; a category card passes only its id, and
        // its facts are the ones MainActivity loaded into AppData.
        val facts: ArrayList<Facts>
        // The presence of "quote" decides between a single passed fact and a whole category.
        if (intent.hasExtra("quote")) {
            facts = ArrayList()
            facts.add(
                Facts(
                    intent.getStringExtra("id"), categoryID, intent.getStringExtra("quote"),
                    intent.getStringExtra("liked"), intent.getStringExtra("utp")
                )
            )
        } else {
            // A category id that AppData does not hold gives an empty pager rather than a crash.
            facts = MainActivity.mAppData.quote_map[categoryID] ?: ArrayList()
        }
        // categoryName becomes each page's header, so a single fact shows "Random Fact" there.
        viewPager.adapter = FactAdapter(this, intent.getStringExtra("categoryName"), facts)
        viewPager.setPageTransformer(true, ZoomOutSlideTransformer())
    }
}

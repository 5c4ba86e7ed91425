/*
 * Builds the home screen of a facts app: it loads categories and facts from a local SQLite
 * database on a background task, shows the categories in a two-column grid, and picks one random
 * fact into shared preferences for the "Random Fact" menu entry. Startup runs in a set order: it
 * requests review info, loads both banners, drops the database file when the app's version code
 * changes, then starts the loading task. The shared preferences file named by PREFS_NAME holds the
 * stored version code, the random fact's fields and the last review-prompt time. The process-wide
 * mAppData singleton receives every loaded fact, and a daily 13:30 alarm broadcast is scheduled on
 * every launch.
 */
package science.facts.amazingfacts

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task

import java.util.ArrayList
import java.util.Calendar
import java.util.Random

import kotlinx.android.synthetic.main.activity_main.*

import science.facts.amazingfacts.Model.Category
import science.facts.amazingfacts.Model.Facts

class MainActivity : AppCompatActivity(), View.OnClickListener , PopupMenu.OnMenuItemClickListener {
    /**
     * Request code used when opening FactsActivity for a random fact; any returning result
     * triggers the in-app review flow in onActivityResult.
     */
    val ACTIVITY_FACT = 1
    var categoryList = ArrayList<Category>()
    private lateinit var mAdView: AdView
    /**
     * Preferences key holding the epoch-millisecond time of the last review request;
     * reviewInfoLoader reads it as -1 when it was never written.
     */
    var PREFS_RATING_REMINDER = "rating_reminder"
    /**
     * Medium-rectangle banner built in code and shown inside the exit dialog rather than in the
     * layout.
     */
    private lateinit var mQuitAdView: AdView
    private lateinit var adHolder: LinearLayout
    /**
     * Assigned only when the asynchronous review request succeeds, so readers must check
     * isInitialized first.
     */
    lateinit var mReviewInfo: ReviewInfo
    lateinit var mReviewManager: ReviewManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        reviewInfoLoader()
        initAdd()
        loadQuitBanner()
        val sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val editor: SharedPreferences.Editor
        val info = packageManager.getPackageInfo(packageName, 0)
        // A version code that differs from the stored one, or a first run where the default 0 is
        // read, deletes facts.sqlite so the DataBaseHelper created below does not open the
        // previous version's file.
        if (info.versionCode != sharedPreferences.getInt("pref_version", 0)) {
            Log.d("version_update", "need update")
            val file = getDatabasePath("facts.sqlite")
            if (file.exists()) {
                file.delete()
            }
            Log.d("version_update", "is deleted ")
            editor = sharedPreferences.edit()
            editor.putInt("pref_version", info.versionCode)
            editor.apply()

        } else {
            Log.d("version_update", "no update " + sharedPreferences.getInt("pref_version", 0))
            Log.d("version", "eqqual" + info.versionCode)
            // Both branches store the current version code, so the delete happens once per version
            // change.
            editor = sharedPreferences.edit()
            editor.putInt("pref_version", info.versionCode)
            editor.apply()
        }
        val myDbHelper = DataBaseHelper(this)
        val async = Async(myDbHelper, this)
        // Database reads run off the main thread; the category grid is only filled in once this
        // task posts its result.
        async.execute()

        setSupportActionBar(toolbar)
        tvCollapsing.text =
            Html.fromHtml("Amazing" + "<br>" + "<font color='#EE0000'>Facts</font>")
        tvToolbar.text =
            Html.fromHtml("Amazing" + " " + "<font color='#EE0000'>Facts</font>")
        setFontForCollapsingBar()
        // Attaches the scroll listener that switches between the collapsing header and the plain
        // toolbar.
        setTitle()

        ivMenu.setOnClickListener(this)

        // Runs on every launch; because the PendingIntent uses the same request code and intent,
        // each call reschedules the same alarm.
        setNotification()

    }


    /**
     * Forwards activity lifecycle to the layout banner so it stops and restarts its refreshing
     * with the screen.
     */
    override fun onPause() {
        mAdView.pause()
        super.onPause()
    }

    override fun onResume() {
        mAdView.resume()
        super.onResume()
    }

    override fun onDestroy() {
        // Both banners are released here, including the exit-dialog banner, which may never have
        // been shown.
        mAdView.destroy()
        mQuitAdView.destroy()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Called for any returning activity, not only ACTIVITY_FACT, so closing the random-fact
        // screen is one point where the review prompt can appear.
        launchReviewFlow()
        super.onActivityResult(requestCode, resultCode, data)
    }

    fun launchReviewFlow() {
        // The lateinit check avoids an exception when the review request failed, was skipped for
        // the two-day limit, or has not completed yet.
        if (this::mReviewInfo.isInitialized) {
            if (mReviewInfo != null) {
                val flow = mReviewManager.launchReviewFlow(this, mReviewInfo)
                flow.addOnCompleteListener { _: Task<Void> -> }
            }
        }
    }

    //Google Ad from here
    private fun initAdd() {
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.adListener = object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                val recyclerView =
                    findViewById<RecyclerView>(R.id.rcvCategory)
                // When no ad loads, the grid gets bottom padding equal to the ad view's current
                // height so the last row is not hidden behind it.
                recyclerView.setPadding(0, 0, 0, mAdView.height)
                super.onAdFailedToLoad(errorCode)
            }

            override fun onAdLoaded() {

                super.onAdLoaded()
            }
        }
        mAdView.loadAd(adRequest)
    }

    //store a random fact in the preferences unless one is already stored
    private fun setRandomFact() {
        val rand = Random()
        Log.d("fact size", "" + mAppData.allFactsList.size)
        // Precondition: allFactsList must not be empty, because Random.nextInt throws for a bound
        // of zero.
        val num = rand.nextInt(mAppData.allFactsList.size)
        val facts: Facts = mAppData.allFactsList[num]
        val sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // The random fact is chosen on each launch but saved only when no fact id is stored yet,
        // so the first pick stays in place across later launches.
        if (sharedPreferences.getString("pref_quote_id", "no_quote") == "no_quote") {
            val editor = sharedPreferences.edit()
            editor.putString("pref_quote_id", facts.id)
            editor.putString("pref_category_id", facts.category_id)
            editor.putString("pref_quote", facts.quote)
            editor.putString("pref_liked", facts.liked)
            editor.putString("pref_utp", facts.utp)
            editor.apply()
        }
    }

    /**
     * The back key does not close the activity directly; it opens the exit confirmation dialog.
     */
    override fun onBackPressed() {
        showdialog()
    }

    private fun showdialog() {
        // A new holder is made on each call; the banner can only have one parent, so it is removed
        // again on dismiss before the next addView.
        adHolder = LinearLayout(this)
        adHolder.addView(mQuitAdView)
        val builder = AlertDialog.Builder(this)
        builder.setView(adHolder)
        builder.setOnDismissListener { dialog -> adHolder.removeAllViews() }
        builder.setMessage(R.string.exit)
        builder.setPositiveButton(R.string.yes) { dialog, which ->
            finish()
            dialog.dismiss()
        }
        builder.setNegativeButton(R.string.no) { dialog, which -> dialog.dismiss() }
        val dialog = builder.create()
        dialog.show()
    }

    override fun onClick(view: View) {
        val popup = PopupMenu(this, view)
        popup.menuInflater.inflate(R.menu.menu_main, popup.menu)
        popup.setOnMenuItemClickListener (this)
        popup.show()
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Handles items from the popup menu that the ivMenu button opens, using the same ids and
        // actions as onOptionsItemSelected.
        var id = item?.itemId

        // Privacy Policy
        if (id == R.id.action_privacy_policy) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data =
                Uri.parse("https://appmaker.example/p/privacy-policy.html")
            startActivity(intent)
            return true
        }

        // Share
        if (id == R.id.action_share) {
            val appName = getString(R.string.app_name)
            val appPackageName = packageName
            val Text = "Check out the App at: " +
                    "https://play.google.com/store/apps/details?id=" + appPackageName
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName)
            shareIntent.putExtra(Intent.EXTRA_TEXT, Text)
            startActivity(Intent.createChooser(shareIntent, "Share via"))
            return true
        }

        // Rate
        if (id == R.id.action_rate) {
            val rate = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
            try {
                startActivity(rate)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show()
            }
            return true
        }

        // Random Fact
        if (id == R.id.action_random_fact) {
            val sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val i = Intent(this, FactsActivity::class.java)
            // Before setRandomFact has stored a fact, every value falls back to its "no_quote"
            // default, and the quote falls back to "No quote for the Day".
            i.putExtra("categoryID", sharedPreferences.getString("pref_category_id", "no_quote"))
            i.putExtra("categoryName", "Random Fact")
            i.putExtra("id", sharedPreferences.getString("pref_quote_id", "no_quote"))
            i.putExtra(
                "quote",
                sharedPreferences.getString("pref_quote", "No quote for the Day")
            )
            i.putExtra("liked", sharedPreferences.getString("pref_liked", "no_quote"))
            i.putExtra("utp", sharedPreferences.getString("pref_utp", "no_quote"))
            startActivityForResult(i, ACTIVITY_FACT)
            return true
        }
        // Unmatched ids go to the base class handler, not this activity's override; the non-null
        // assertion throws if the popup passes a null item.
        return super.onOptionsItemSelected(item!!)
    }

    //Code for title to change when scrolling
    private fun setTitle() {
        appBar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            internal var isShow = true
            // Measured on the first offset callback and cached, because the layout has to be
            // measured before totalScrollRange is meaningful.
            internal var scrollRange = -1
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.totalScrollRange
                }
                // The sum is zero only when fully collapsed; for example, with a scroll range of
                // 300, an offset of -300 shows the toolbar and hides the collapsing header.
                if (scrollRange + verticalOffset == 0) {
                    findViewById<Toolbar>(R.id.toolbar).visibility =
                        View.VISIBLE
                    findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).visibility =
                        View.GONE
                    isShow = true
                } else if (isShow) {
                    findViewById<Toolbar>(R.id.toolbar).visibility =
                        View.GONE
                    findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).visibility =
                        View.VISIBLE
                    isShow = false
                }
            }
        })
    }

    //set font for Collapsing toolbar
    private fun setFontForCollapsingBar() {
        // The typeface is read from the bundled assets and applied to the collapsed and expanded
        // titles alike.
        val tf = Typeface.createFromAsset(assets, "jose.ttf")
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).setCollapsedTitleTypeface(
            tf
        )
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).setExpandedTitleTypeface(
            tf
        )
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Action bar counterpart of onMenuItemClick; both must be kept in step when a menu action
     * changes.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_privacy_policy) {
            startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://appmaker.example/p/privacy-policy.html"))
            )
            return true
        }
        if (id == R.id.action_random_fact) {
            val sharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val i = Intent(this, FactsActivity::class.java)
            i.putExtra("categoryID", sharedPreferences.getString("pref_category_id", "no_quote"))
            i.putExtra("categoryName", "Random Fact")
            i.putExtra("id", sharedPreferences.getString("pref_quote_id", "no_quote"))
            i.putExtra(
                "quote",
                sharedPreferences.getString("pref_quote", "No quote for the Day")
            )
            i.putExtra("liked", sharedPreferences.getString("pref_liked", "no_quote"))
            i.putExtra("utp", sharedPreferences.getString("pref_utp", "no_quote"))
            startActivityForResult(i, ACTIVITY_FACT)
            return true
        }
        if (id == R.id.action_share) {
            val appName = getString(R.string.app_name)
            val appPackageName = packageName
            val Text = "Check out the App at: " +
                    "https://play.google.com/store/apps/details?id=" + appPackageName
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName)
            shareIntent.putExtra(Intent.EXTRA_TEXT, Text)
            startActivity(Intent.createChooser(shareIntent, "Share via"))
            return true
        }
        return if (id == R.id.action_rate) {
            val rate = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
            try {
                startActivity(rate)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show()
            }
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Inner class, so it can reach the activity's views and call setRandomFact; it keeps a
     * reference to the activity until the task finishes.
     */
    inner class Async(
        private val dataBaseHelper: DataBaseHelper,
        private val context: Context
    ) : AsyncTask<Void, Void, ArrayList<Category>>() {
        /**
         * Shadows the activity's categoryList; onPostExecute builds the adapter from this field,
         * which doInBackground has replaced.
         */
        private var categoryList = ArrayList<Category>()
        override fun doInBackground(vararg p0: Void): ArrayList<Category> {
            categoryList = dataBaseHelper.category
            // Clearing first keeps repeated runs from adding each fact twice to the shared
            // singleton list.
            mAppData.allFactsList.clear()
            for (y in categoryList.indices) {
                val facts = dataBaseHelper.getFacts(categoryList[y].id)
                // quote_map caches each category's facts by category id, while allFactsList holds
                // the facts of all categories in category order.
                mAppData.quote_map[categoryList[y].id] = facts
                for (i in facts.indices) {
                    mAppData.allFactsList.add(facts[i])
                }
                Log.d("factSise1", "" + mAppData.allFactsList.size)
            }
            // Called only after every category is loaded, so the random pick covers the full list;
            // it runs on the background thread.
            setRandomFact()
            return categoryList
        }

        override fun onPostExecute(result: ArrayList<Category>?) {
            // Runs on the main thread, the only place here where the RecyclerView is touched.
            rcvCategory.layoutManager = GridLayoutManager(context, 2)
            val adapter = CategoryAdapter(categoryList, context)
            rcvCategory.adapter = adapter
        }

    }

    private fun setNotification() {
        val alarmIntent = Intent(this, AlarmReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(
            this, 1, alarmIntent, 0
        )
        val alarmMgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val calendarTarget = Calendar.getInstance()
        // Only hour and minute are set; the other fields keep today's date and the current
        // seconds.
        calendarTarget[Calendar.HOUR_OF_DAY] = 13
        calendarTarget[Calendar.MINUTE] = 30
        val targetInMillis = calendarTarget.timeInMillis
        var millis = System.currentTimeMillis()
        // If 13:30 has already passed today, for example at 15:00, the first alarm moves to 13:30
        // tomorrow and then repeats each day.
        if (millis > targetInMillis) {
            millis = targetInMillis + AlarmManager.INTERVAL_DAY
        } else millis = targetInMillis
        alarmMgr.setRepeating(
            AlarmManager.RTC_WAKEUP,
            millis, AlarmManager.INTERVAL_DAY, pendingIntent
        )
    }

    private fun loadQuitBanner() {
        // Loaded at startup so the ad has time to be ready before the exit dialog opens.
        mQuitAdView = AdView(this)
        mQuitAdView.adUnitId = getString(R.string.admob_banner_id)
        mQuitAdView.setAdSize(AdSize.MEDIUM_RECTANGLE)
        val adRequest = AdRequest.Builder().build()
        mQuitAdView.adListener = object : AdListener() {
            override fun onAdLoaded() {
            }

            override fun onAdFailedToLoad(errorCode: Int) {
            }
        }
        mQuitAdView.loadAd(adRequest)
    }

    fun reviewInfoLoader() {
        val prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val currentTimeMillis = System.currentTimeMillis()
        val ratingReminder = prefs.getLong(PREFS_RATING_REMINDER, -1)
        // ask for a review at most once every two days
        if (ratingReminder == -1L || currentTimeMillis - ratingReminder > 172800000L) {
            // Requests are skipped with no active network, and the timestamp stays unchanged, so
            // the next launch tries again.
            if (getNetworkInfo(this) != null) {
                // The time is saved before the request is made, so a failed request also waits two
                // days; commit writes synchronously.
                prefs.edit().putLong(PREFS_RATING_REMINDER, System.currentTimeMillis()).commit()
                mReviewManager = ReviewManagerFactory.create(this)
                val info = mReviewManager.requestReviewFlow()
                info.addOnCompleteListener { request: Task<ReviewInfo> ->
                    if (request.isSuccessful) {
                        mReviewInfo = request.result
                    }
                }
            }
        }
    }

    /**
     * Returns null when no network is active, which reviewInfoLoader treats as being offline.
     */
    fun getNetworkInfo(context: Context): NetworkInfo? {
        val cm = context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo
    }

    companion object {
        /**
         * This is a process-wide singleton; the Async task clears allFactsList and fills it again
         * on every run.
         */
        var mAppData: AppData = AppData.getInstance()
        /**
         * Name of the one preferences file that every key in this activity uses.
         */
        var PREFS_NAME = "moved_view"
    }
}

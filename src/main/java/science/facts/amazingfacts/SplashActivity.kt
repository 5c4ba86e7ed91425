/*
 * Shows a full-screen splash layout, then opens MainActivity after a delay and finishes itself. A
 * Handler posts the delayed callback, and onDestroy clears it. launchNextScreen reads the
 * "first_launch" preference and the write-storage permission, but either branch runs
 * launchMainScreen.
 */
package science.facts.amazingfacts

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

class SplashActivity : AppCompatActivity() {
    /**
     * A Handler built without a Looper binds to the creating thread, which is the main thread
     * here, so the callback runs on the UI thread.
     */
    var mHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These flags let the layout draw behind the status bar while keeping the insets stable.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_splash)
        init()
    }

    fun init() {

        val callback = Runnable { launchNextScreen() }

        // The next screen opens after 1500 ms; onDestroy removes the callback if the activity is
        // left earlier.
        mHandler.postDelayed(callback, 1500)

    }

    override fun onDestroy() {
        // Passing null removes every pending callback and message, so the delayed launch cannot
        // open MainActivity after the splash is gone.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    fun launchNextScreen() {
        val expensePrefs = getSharedPreferences("expenses", Context.MODE_PRIVATE)

        // "first_launch" defaults to true when missing, and nothing here writes it.
        if (!expensePrefs.getBoolean("first_launch", true) && hasWritePermission()) {
            launchMainScreen()
        } else {
            launchMainScreen()
        }
    }

    fun hasWritePermission(): Boolean {
        return ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    fun launchMainScreen() {
        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish()
    }

    fun launchOnboarding() {
        startActivity(Intent(this@SplashActivity, MainActivity::class.java))
        finish()
    }
}

/*
 * Shows a themed splash screen, runs app initialization, then after a fixed two-second delay
 * replaces itself with ActivityMain. onCreate installs the view factory, picks the logo and
 * background colour by the current theme, then calls splashTasks, which posts the delayed switch
 * on the Handler field. onDestroy clears that Handler so the switch cannot fire after the screen
 * is gone.
 */
package ru.telvolin.connect.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.LayoutInflaterCompat

import ru.tormevex.utils.logger.Log
import ru.telvolin.connect.R
import ru.telvolin.connect.application.AppInit
import ru.telvolin.connect.firebase.Event
import ru.telvolin.connect.helpers.HelperScreen
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.theme.ThemedInflater

public class ActivitySplash : AppCompatActivity() {

    private var splashHandler: Handler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate: an inflater accepts only one factory, and AppCompat
        // installs its own during onCreate, so its delegate is handed to ThemedInflater here
        // instead.
        LayoutInflaterCompat.setFactory2(
            LayoutInflater.from(this),
            ThemedInflater(delegate)
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        applyTheme(ThemeSwitcher.appTheme)
        if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
            findViewById<ImageView>(R.id.top_img).setImageResource(R.drawable.connect_logo_name_light)
            findViewById<View>(R.id.s_root).setBackgroundColor(ContextCompat.getColor(this, R.color.pure_white))
        } else {
            findViewById<ImageView>(R.id.top_img).setImageResource(R.drawable.connect_logo_name_dark)
            findViewById<View>(R.id.s_root).setBackgroundColor(ContextCompat.getColor(this, R.color.black))
        }
        HelperScreen(this).setStatusBarColor()

        splashTasks()
        Event.openScreen("/onboarding/1", "onboarding", this@ActivitySplash)
    }

    override fun onDestroy() {
        // Drops the pending switch, so a splash closed before the delay ends does not start
        // ActivityMain.
        splashHandler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    internal fun applyTheme(theme: AppTheme) {
        ThemeSwitcher.appTheme = theme
    }

    public fun splashTasks() {
        Log.i("ActivityMain", "*****START SPLASH TASKS*****")
        AppInit.init(this)

        // Created on the main thread, so the delayed block runs there; the 2000 ms wait starts
        // only after AppInit.init has returned, not alongside it.
        splashHandler = Handler()
        splashHandler?.postDelayed({
            Log.i("ActivityMain", "*****END SPLASH TASKS*****")
            openMainActivity()
        }, 2000)
    }

    public fun openMainActivity() {
        val intent = Intent(this, ActivityMain::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Finishing first keeps the splash out of the back stack; the zero transitions below
        // suppress the switch animation.
        finish()
        startActivity(intent)
        overridePendingTransition(0, 0)
    }

}

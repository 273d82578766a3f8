/*
 * Sets the status bar color, system bar background flag and status bar icon style of one
 * activity's window, based on the current ThemeSwitcher theme and the API level. On API 23 and
 * above the later steps overwrite what the earlier API 21 steps set, so the order of the blocks
 * decides the result.
 */
package ru.telvolin.connect.helpers;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import ru.telvolin.connect.R;
import ru.telvolin.connect.activities.ActivityMain;
import ru.telvolin.connect.theme.AppTheme;
import ru.telvolin.connect.theme.ThemeSwitcher;

public class HelperScreen {

    private Activity activity;

    public HelperScreen(Activity activity){
        this.activity = activity;
    }

    public void setStatusBarColor(){
        Log.v("TEST", "STATUS BAR COLOR");
        // With a null activity nothing is changed.
        if(activity != null){
            Window w = activity.getWindow();

            // The translucent status flag is cleared first, because setStatusBarColor has no
            // effect while it is set.
            if (Build.VERSION.SDK_INT >= 19) {
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            if (Build.VERSION.SDK_INT >= 21) {
                if(ThemeSwitcher.INSTANCE.getAppTheme() == AppTheme.LIGHT_THEME){
                    w.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                } else {
                    w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }
            }

            // Dark theme only: ActivityMain gets main_dark_bg and every other activity gets black.
            if (Build.VERSION.SDK_INT >= 21 && ThemeSwitcher.INSTANCE.getAppTheme() != AppTheme.LIGHT_THEME) {
                if (activity instanceof ActivityMain)
                    w.setStatusBarColor(ContextCompat.getColor(activity, R.color.main_dark_bg));
                else
                    w.setStatusBarColor(ContextCompat.getColor(activity, R.color.black));
            }


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and above this re-adds the flag that the light-theme branch cleared,
                // which setStatusBarColor needs to take effect for the white color below.
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(ThemeSwitcher.INSTANCE.getAppTheme() == AppTheme.LIGHT_THEME){
                    w.setStatusBarColor(ContextCompat.getColor(activity, R.color.white));
                    // The light status bar flag switches the icons to a dark style so they show on
                    // the white background.
                    w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }else{
                    // Zero clears every system UI visibility flag, not only the light status bar
                    // one.
                    w.getDecorView().setSystemUiVisibility(0);
                }
            }
        }
    }
}

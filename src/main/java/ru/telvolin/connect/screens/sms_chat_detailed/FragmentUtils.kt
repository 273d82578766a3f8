package ru.telvolin.connect.screens.sms_chat_detailed

import android.app.Activity
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object FragmentUtils {

    /** Puts the fragment into the container of the activity's layout, replacing what was there. */
    fun showFragmentInContainer(fragment: Fragment, @IdRes containerId: Int, tag: String?, activity: Activity?) {
        val fragmentActivity = activity as? FragmentActivity ?: return
        fragmentActivity.supportFragmentManager.beginTransaction()
            .replace(containerId, fragment, tag)
            .commitAllowingStateLoss()
    }
}

package ru.zenbeno.lib_utils.resources

import android.content.Context

import ru.zenbeno.lib_utils.logs.UtilsLog

@Suppress("unused")
object UtilsResources {

    private val TAG = UtilsResources::class.java.simpleName

    /**
     * Null when the id is not found.
     */
    fun getString(resId: Int, context: Context): String? {
        return try {
            context.resources.getString(resId)
        } catch (e: Exception) {
            UtilsLog.e(TAG, "getString", e)
            null
        }
    }

    /**
     * Size in pixels of a dimen of the "android" package, e.g. "status_bar_height"; 0 when there is none.
     */
    fun getAndroidDimenPx(name: String, context: Context): Int {
        val resId = context.resources.getIdentifier(name, "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }
}

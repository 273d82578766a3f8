/*
 * Provides lazy values without locking, used to find an Activity's view by id on first access.
 */
package ru.telvolin.connect.utils

import android.app.Activity
import android.view.View

import androidx.annotation.IdRes

public fun <T> lazyUnsychronized(initializer: () -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE, initializer)

fun <ViewT : View> Activity.bindView(@IdRes idRes: Int): Lazy<ViewT> =
    lazyUnsychronized { findViewById<ViewT>(idRes) }

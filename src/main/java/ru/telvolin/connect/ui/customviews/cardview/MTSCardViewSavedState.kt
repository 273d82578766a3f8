/*
 * Parcelable view state that carries the card's background ordinal after the base View state.
 * writeToParcel writes the base state first and then the int, and both Parcel constructors read
 * them in that same order, so the two must stay in step.
 */
package ru.telvolin.connect.ui.customviews.cardview

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.view.View

class MTSCardViewSavedState : View.BaseSavedState {
    /**
     * Ordinal of MTSCardViewBackgroundState; it stays 0, which is WHITE, until set.
     */
    var backgroundState = 0

    constructor(source: Parcel) : super(source) {
        backgroundState = source.readInt()
    }

    constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
        backgroundState = source.readInt()
    }

    constructor(superState: Parcelable?) : super(superState)

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeInt(backgroundState)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.ClassLoaderCreator<MTSCardViewSavedState> = object : Parcelable.ClassLoaderCreator<MTSCardViewSavedState> {
            override fun createFromParcel(source: Parcel, loader: ClassLoader): MTSCardViewSavedState {
                // BaseSavedState's constructor that takes a ClassLoader exists only from API 24
                // (N), so older devices use the plain one.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) MTSCardViewSavedState(source, loader)
                else MTSCardViewSavedState(source)
            }

            override fun createFromParcel(source: Parcel): MTSCardViewSavedState {
                // With no loader given, the plain base constructor is used.
                return MTSCardViewSavedState(source)
            }

            override fun newArray(size: Int): Array<MTSCardViewSavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}

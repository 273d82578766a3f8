/*
 * Represents another content-string message: base AMessage equality and hash are extended with
 * content, and a companion CREATOR satisfies the Parcelable contract.
 */
package ru.telvolin.connect.helpers.chats.models.message

import android.os.Parcel
import android.os.Parcelable
import androidx.core.util.ObjectsCompat
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

class GeoMessageModel : AMessage() {
    override var content: String = ""

    override fun equals(other: Any?): Boolean {
        // Content is checked only when the base comparison already succeeded, which keeps the cast
        // from running otherwise.
        return super.equals(other) && content == (other as GeoMessageModel).content
    }

    override fun hashCode(): Int {
        // Folds content into the hash to stay consistent with equals.
        return ObjectsCompat.hash(super.hashCode(), content)
    }

    override fun describeContents(): Int {
        // Zero signals that the parcelled contents hold no file descriptors.
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GeoMessageModel> {
            override fun createFromParcel(parcel: Parcel): GeoMessageModel {
                parcel.readInt()
                return GeoMessageModel()
            }
            override fun newArray(size: Int) = arrayOfNulls<GeoMessageModel?>(size)
        }
    }

}

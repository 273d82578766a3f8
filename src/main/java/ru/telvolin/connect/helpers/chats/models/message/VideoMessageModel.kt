/*
 * Represents a content-string message whose equality and hash add content to the AMessage base,
 * with a companion CREATOR that lets the type travel as a Parcelable.
 */
package ru.telvolin.connect.helpers.chats.models.message

import android.os.Parcel
import android.os.Parcelable
import androidx.core.util.ObjectsCompat
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

class VideoMessageModel : AMessage() {
    override var content: String = ""

    override fun equals(other: Any?): Boolean {
        // Because && short-circuits, the cast only runs when the base objects are already equal.
        return super.equals(other) && content == (other as VideoMessageModel).content
    }

    override fun hashCode(): Int {
        // Hashes base and content together so equal objects agree.
        return ObjectsCompat.hash(super.hashCode(), content)
    }

    /**
     * Returns zero, declaring no file descriptors in the parcelled contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoMessageModel> {
            override fun createFromParcel(parcel: Parcel): VideoMessageModel {
                parcel.readInt()
                return VideoMessageModel()
            }
            override fun newArray(size: Int) = arrayOfNulls<VideoMessageModel?>(size)
        }
    }

}

/*
 * Holds one content string on top of AMessage, adds it to equality and hashing, and publishes a
 * CREATOR so the type can be passed as a Parcelable.
 */
package ru.telvolin.connect.helpers.chats.models.message

import android.os.Parcel
import android.os.Parcelable
import androidx.core.util.ObjectsCompat
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

class ImageMessageModel : AMessage() {
    override var content: String = ""

    override fun equals(other: Any?): Boolean {
        // Base check first, then the cast and the content comparison.
        return super.equals(other) && content == (other as ImageMessageModel).content
    }

    override fun hashCode(): Int {
        // Keeps hashCode aligned with equals by hashing the same two parts.
        return ObjectsCompat.hash(super.hashCode(), content)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageMessageModel> {
            override fun createFromParcel(parcel: Parcel): ImageMessageModel {
                parcel.readInt()
                return ImageMessageModel()
            }
            // Allocates a typed array of nulls sized as the framework requests.
            override fun newArray(size: Int) = arrayOfNulls<ImageMessageModel?>(size)
        }
    }

}

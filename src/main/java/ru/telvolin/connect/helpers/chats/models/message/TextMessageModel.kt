/*
 * Models a message with one content string, extending AMessage equality and hashing with that
 * string and supplying a CREATOR so instances fit Android's Parcelable contract.
 */
package ru.telvolin.connect.helpers.chats.models.message

import android.os.Parcel
import android.os.Parcelable
import androidx.core.util.ObjectsCompat
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

class TextMessageModel : AMessage() {
    override var content: String = ""

    override fun equals(other: Any?): Boolean {
        // Content comparison and the cast happen only after the base comparison succeeds.
        return super.equals(other) && content == (other as TextMessageModel).content
    }

    override fun hashCode(): Int {
        // Mixes the base hash with content, mirroring equals.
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
        val CREATOR = object : Parcelable.Creator<TextMessageModel> {
            override fun createFromParcel(parcel: Parcel): TextMessageModel {
                parcel.readInt()
                return TextMessageModel()
            }
            // Supplies a typed, null-filled array of the requested size.
            override fun newArray(size: Int) = arrayOfNulls<TextMessageModel?>(size)
        }
    }

}

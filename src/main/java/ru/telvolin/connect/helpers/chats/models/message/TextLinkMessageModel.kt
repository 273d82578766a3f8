/*
 * Describes a message carrying a single content string, compared and hashed through the AMessage
 * base plus that string, and exposed to Android's Parcelable machinery by a companion CREATOR.
 */
package ru.telvolin.connect.helpers.chats.models.message

import android.os.Parcel
import android.os.Parcelable
import androidx.core.util.ObjectsCompat
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

class TextLinkMessageModel : AMessage() {
    override var content: String = ""

    override fun equals(other: Any?): Boolean {
        // super.equals must return true before other is cast and its content compared.
        return super.equals(other) && content == (other as TextLinkMessageModel).content
    }

    override fun hashCode(): Int {
        // Includes content so the hash agrees with equals.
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
        val CREATOR = object : Parcelable.Creator<TextLinkMessageModel> {
            override fun createFromParcel(parcel: Parcel): TextLinkMessageModel {
                parcel.readInt()
                return TextLinkMessageModel()
            }

            override fun newArray(size: Int) = arrayOfNulls<TextLinkMessageModel?>(size)
        }
    }

}

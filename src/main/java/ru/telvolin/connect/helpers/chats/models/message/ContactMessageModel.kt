/*
 * Defines a message model whose only own field is a content string; equality and hashing extend
 * the AMessage base with it, and the companion CREATOR makes the type usable as a Parcelable.
 */
package ru.telvolin.connect.helpers.chats.models.message

import android.os.Parcel
import android.os.Parcelable
import androidx.core.util.ObjectsCompat
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

class ContactMessageModel : AMessage() {
    override var content: String = ""

    override fun equals(other: Any?): Boolean {
        // Relies on super.equals succeeding before other is cast, since && stops at the first
        // false.
        return super.equals(other) && content == (other as ContactMessageModel).content
    }

    override fun hashCode(): Int {
        // Hash includes content, so instances that are equal under equals hash alike.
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
        val CREATOR = object : Parcelable.Creator<ContactMessageModel> {
            override fun createFromParcel(parcel: Parcel): ContactMessageModel {
                parcel.readInt()
                return ContactMessageModel()
            }
            override fun newArray(size: Int) = arrayOfNulls<ContactMessageModel?>(size)
        }
    }

}

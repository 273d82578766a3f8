/*
 * Has the same content-string message shape as the other models here: equality and hash combine
 * the AMessage base with content, and CREATOR wires the type into Parcelable creation.
 */
package ru.telvolin.connect.helpers.chats.models.message

import android.os.Parcel
import android.os.Parcelable
import androidx.core.util.ObjectsCompat
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

class NotifyMessageModel : AMessage() {
    override var content: String = ""

    override fun equals(other: Any?): Boolean {
        // The && short-circuit keeps the cast from running unless base equality holds.
        return super.equals(other) && content == (other as NotifyMessageModel).content
    }

    override fun hashCode(): Int {
        // Equal objects share base hash and content, so their hashes match.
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
        val CREATOR = object : Parcelable.Creator<NotifyMessageModel> {
            override fun createFromParcel(parcel: Parcel): NotifyMessageModel {
                parcel.readInt()
                return NotifyMessageModel()
            }

            // Returns an all-null array the framework fills when reading arrays of this type.
            override fun newArray(size: Int) = arrayOfNulls<NotifyMessageModel?>(size)
        }
    }

}

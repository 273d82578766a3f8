/*
 * Models a message type carrying one content string, with equality and hashing built from the
 * AMessage base state plus that string, and a companion CREATOR that plugs it into Android's
 * Parcelable mechanism.
 */
package ru.telvolin.connect.helpers.chats.models.message

import android.os.Parcel
import android.os.Parcelable
import androidx.core.util.ObjectsCompat
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

class BotMessageModel : AMessage() {
    override var content: String = ""

    override fun equals(other: Any?): Boolean {
        // The cast to BotMessageModel runs only after the base check passes, because &&
        // short-circuits, so content is compared last.
        return super.equals(other) && content == (other as BotMessageModel).content
    }

    override fun hashCode(): Int {
        // Combines the base hash with content, matching exactly what equals compares.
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
        val CREATOR = object : Parcelable.Creator<BotMessageModel> {
            override fun createFromParcel(parcel: Parcel): BotMessageModel {
                parcel.readInt()
                return BotMessageModel()
            }
            // Gives the framework a typed array of nulls of the requested size to fill.
            override fun newArray(size: Int) = arrayOfNulls<BotMessageModel?>(size)
        }
    }

}

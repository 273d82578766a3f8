/*
 * Voice message built on AMessage that adds a file path to equality and hashing, with a Parcelable
 * form whose write and read sides both handle exactly one int.
 */
package ru.telvolin.connect.helpers.chats.models.message

import android.os.Parcel
import android.os.Parcelable

import androidx.core.util.ObjectsCompat

import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

class VoiceMessageModel : AMessage() {
    var voiceFilepath: String = ""

    override fun describeContents(): Int = 0
    /**
     * Writes a single int; createFromParcel reads exactly one int back, so the two sides must
     * change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    override fun equals(other: Any?): Boolean {
        // The cast runs only after super.equals returns true, and that already requires both
        // objects to have the same runtime class.
        return super.equals(other) && voiceFilepath == (other as VoiceMessageModel).voiceFilepath
    }

    override fun hashCode(): Int {
        return ObjectsCompat.hash(super.hashCode(), voiceFilepath)
    }

    companion object CREATOR : Parcelable.Creator<VoiceMessageModel> {
        override fun createFromParcel(parcel: Parcel): VoiceMessageModel {
            parcel.readInt()
            return VoiceMessageModel()
        }

        override fun newArray(size: Int): Array<VoiceMessageModel?> {
            return arrayOfNulls(size)
        }
    }
}

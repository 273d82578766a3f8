/*
 * Models a message whose content string is treated as a slash-separated path; equality, hashing
 * and Parcelable wiring follow the shared message pattern, and a helper pulls out the last path
 * segment for display.
 */
package ru.telvolin.connect.helpers.chats.models.message

import android.os.Parcel
import android.os.Parcelable
import androidx.core.util.ObjectsCompat
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage

class FileMessageModel : AMessage() {
    override var content: String = ""

    override fun equals(other: Any?): Boolean {
        // Content is compared only once base equality holds, which also guards the cast.
        return super.equals(other) && content == (other as FileMessageModel).content
    }

    override fun hashCode(): Int {
        // Hashes the same two parts that equals compares.
        return ObjectsCompat.hash(super.hashCode(), content)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    /**
     * Returns the text after the last slash, so "docs/report.pdf" gives "report.pdf" and "a/b/"
     * gives an empty string; content with no slash at all yields the fixed fallback label instead.
     */
    fun getFileName() = content.substringAfterLast("/", "Файл")

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FileMessageModel> {
            override fun createFromParcel(parcel: Parcel): FileMessageModel {
                parcel.readInt()
                return FileMessageModel()
            }
            override fun newArray(size: Int) = arrayOfNulls<FileMessageModel?>(size)
        }
    }

}

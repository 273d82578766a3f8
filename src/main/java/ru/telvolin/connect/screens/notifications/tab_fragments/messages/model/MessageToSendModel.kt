/*
 * Carries one outgoing chat message, its attachment metadata and optional location, contact and
 * media details, and lets Android pass it between components as a Parcel. writeToParcel writes the
 * fields in a fixed order and CREATOR.createFromParcel reads them back in exactly that order, so
 * any added, removed or reordered field must change both sides together. The nested position and
 * each nullable Long are preceded by an int flag, 0 for absent and 1 for present.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.messages.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import ru.telvolin.connect.database.MessageDispositionTypeEnum
import ru.telvolin.connect.screens.map.entity.PositionOnMap
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedViewType

data class MessageToSendModel(
    var chatId: Long,
    var contentType: ChatDetailedViewType,
    var content: String,
    var disposition: MessageDispositionTypeEnum,

    var geoPositionOnMap: PositionOnMap? = null,

    var geoImagePreviewFilepath: String? = null,

    var contactData: ContactData? = null,
    var contactDataJson: String? = null,

    var mimeUndefined: Boolean = false,
    var contentUri: Uri? = null,

    var timestamp: Long? = null,

    var thumbnailPath: String? = null,
    var mimeType: String? = null,
    var mainContentUrl: String? = null,
    var mainContentFileSize: Long? = null,
    var title: String? = null,
    var thumbnailUrl: String? = null,
    var urlValidTimestamp: Long? = null,
) : Parcelable {
    /**
     * Returning 0 declares no special contents such as file descriptors in this parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeLong(chatId)
            // Enums are stored by name and rebuilt with valueOf, which throws if the stored name
            // no longer matches a constant.
            writeString(contentType.name)
            // content is non-null here, and the reader asserts this with readString()!!.
            writeString(content)
            writeString(disposition.name)
            if (geoPositionOnMap == null) {
                writeInt(0)
            }
            else {
                writeInt(1)
                // The reader calls PositionOnMap.CREATOR directly instead of readParcelable, so no
                // class name is written, only the flag and the position's own fields.
                geoPositionOnMap!!.writeToParcel(this, flags)
            }
            writeString(geoImagePreviewFilepath)
            // The reader casts the result back to ContactData?, so a null contactData round-trips
            // as null.
            writeSerializable(contactData)
            writeString(contactDataJson)
            // The reader treats any nonzero int as true.
            writeInt(if (mimeUndefined) 1 else 0)
            // writeParcelable records null by itself, so unlike the Long fields this needs no
            // presence flag.
            writeParcelable(contentUri, flags)
            // For example, a null timestamp writes just 0, while a timestamp of 42 writes 1 and
            // then 42.
            if (timestamp == null) {
                writeInt(0)
            }
            else {
                writeInt(1)
                writeLong(timestamp!!)
            }
            writeString(thumbnailPath)
            writeString(mimeType)
            writeString(mainContentUrl)
            if (mainContentFileSize == null) {
                writeInt(0)
            }
            else {
                writeInt(1)
                writeLong(mainContentFileSize!!)
            }
            writeString(title)
            writeString(thumbnailUrl)
            if (urlValidTimestamp == null) {
                writeInt(0)
            }
            else {
                writeInt(1)
                writeLong(urlValidTimestamp!!)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MessageToSendModel> {
            override fun createFromParcel(parcel: Parcel): MessageToSendModel {
                // Named arguments are evaluated in the order written, which here is the read
                // order, so reordering these lines changes which value each parcel read returns.
                return MessageToSendModel(
                    chatId = parcel.readLong(),
                    contentType = ChatDetailedViewType.valueOf(parcel.readString()!!),
                    content = parcel.readString()!!,
                    disposition = MessageDispositionTypeEnum.valueOf(parcel.readString()!!),

                    geoPositionOnMap = if (parcel.readInt() == 0) null else PositionOnMap.CREATOR.createFromParcel(parcel),
                    geoImagePreviewFilepath = parcel.readString(),
                    contactData = parcel.readSerializable() as ContactData?,
                    contactDataJson = parcel.readString(),
                    mimeUndefined = parcel.readInt() != 0,
                    contentUri = parcel.readParcelable(MessageToSendModel::class.java.classLoader),

                    timestamp = if (parcel.readInt() == 0) null else parcel.readLong(),
                    thumbnailPath = parcel.readString(),
                    mimeType = parcel.readString(),
                    mainContentUrl = parcel.readString(),
                    mainContentFileSize = if (parcel.readInt() == 0) null else parcel.readLong(),
                    title = parcel.readString(),
                    thumbnailUrl = parcel.readString(),
                    urlValidTimestamp = if (parcel.readInt() == 0) null else parcel.readLong(),
                )
            }

            // The array is filled with nulls and the framework fills its slots later.
            override fun newArray(size: Int): Array<MessageToSendModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}

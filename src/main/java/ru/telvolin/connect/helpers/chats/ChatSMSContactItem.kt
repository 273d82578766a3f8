/*
 * Describes one contact row in a FastAdapter list and how it is bound. It reads the name, number
 * and avatar from the attached ContactData through ContactManager, and a non-empty customMsisdn
 * overrides the stored number. When isNewChat, isNewGroup or isGroupMessage is set, the row gets
 * no header letter and identifier 0. The view holder can be kept on the item with setContactView
 * and read back with getContactView.
 */
package ru.telvolin.connect.helpers.chats

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import com.github.abdularis.civ.CircleImageView
import com.mikepenz.fastadapter.items.AbstractItem
import com.quadevan.androidcontacts.contactgetter.entity.ContactData
import java.io.Serializable
import java.util.Locale
import ru.tormevex.utils.images.UtilImgLoader
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.contacts.ContactManager

class ChatSMSContactItem : AbstractItem<ChatSMSContactItem, ChatSMSContactItemViewHolder>(), Serializable {
    var contactData       : ContactData?                = null
    var isNewChat         : Boolean                     = false
    var isNewGroup        : Boolean                     = false
    var isGroupMessage    : Boolean                     = false
    var customName        : String?                     = null
    var customMsisdn      : String?                     = null
    var showChatBlockedIcon: Boolean                    = false
    var showCallBlockedIcon: Boolean                    = false
    var isRcsCapable      : Boolean                     = false
    var checked           : Boolean                     = false
    var clickItem         : View.OnClickListener?       = null
    var clickDrawable     : View.OnClickListener?       = null
    var rightDrawable     : Drawable?                   = null
    var clickLongItem     : View.OnLongClickListener?   = null
    var notChangeLayoutParams  : Boolean                = false
    var selectMode        : Boolean                     = false
    var showColorRcsGradation : Boolean                 = true
    var showBlockIcons    : Boolean                     = true
    var hasDivider        : Boolean                     = true
    var isMainNumber      : Boolean                     = true
    var viewContact       : ChatSMSContactItemViewHolder? = null

    fun getContactName(): String? {
        return contactData?.let { ContactManager.getDisplayName(it) }
    }

    fun contactHeader(): String? {
        if (isNewChat || isNewGroup || isGroupMessage)
            return null

        val contactName = getContactName()
        // An empty name gives '#'. A null name leaves the header null, and the next line also
        // turns that into '#'.
        var contactHeader = if(contactName?.isNullOrEmpty() == true) '#' else contactName?.getOrNull(0)
        // Digits and symbols also map to '#', so "+7 Office" gives "#" and "zebra" gives "Z".
        contactHeader = if(contactHeader?.isLetter() == true) contactHeader else '#'

        return java.lang.String.valueOf(contactHeader).uppercase(Locale.getDefault())
    }

    fun contactAvatar(context: Context, avatarView: CircleImageView) {
        // Without contact data a fixed placeholder avatar drawable is shown.
        contactData?.let { contact ->
            ContactManager.displayAvatar(context, contact, avatarView)
        } ?: run {
            UtilImgLoader.displayImage(R.drawable.ic_undefined_number_avatar, avatarView)
        }
    }

    fun contactMsisdn(): String? {
        // A null or empty custom number falls through to the contact's main or first number, and
        // with no contact data the result is an empty string.
        return if (customMsisdn.isNullOrEmpty()) contactData.let { if (it != null) ContactManager.getMainOrFirstMsisdn(it, true) else "" } else customMsisdn
    }

    fun cleanMsisdn(): String? {
        // Returns null for an empty number instead of formatting it. contactMsisdn is evaluated
        // twice.
        return if (contactMsisdn().isNullOrEmpty()) null else UtilsFormatMsisdn.clearFormatting(contactMsisdn()!!, true)
    }

    override fun getViewHolder(v: View): ChatSMSContactItemViewHolder {
        return ChatSMSContactItemViewHolder(v)
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_sms_messaging_contact_stream
    }

    override fun getType(): Int {
        return R.id.chat_sms_contact_item_id
    }

    override fun getIdentifier(): Long {
        // Falls back to the base identifier when there is no contact ID.
        return if (isNewChat || isNewGroup || isGroupMessage) 0 else contactData?.contactId?.toLong() ?: super.getIdentifier()
    }

    fun getContactView() : ChatSMSContactItemViewHolder? {
        return viewContact
    }

    fun setContactView(view: ChatSMSContactItemViewHolder) {
        viewContact = view
    }
}

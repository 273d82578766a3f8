/*
 * Renders a chat message that carries a shared contact card as one row of the detailed chat list.
 * Each bind parses the message's contact JSON with Gson, then fills the avatar, name and phone
 * from it and picks whether the action button adds or opens the contact. Clicks on the button and
 * the call area, and long presses on the bubble, are passed back to the owner through the
 * constructor callbacks. Time, delivery ticks and colours follow the message direction, whether it
 * is sent, and the current theme. showLoader lets the owner swap the button text for a spinner.
 */
package ru.telvolin.connect.screens.sms_chat_detailed.view_holder

import android.net.Uri
import android.text.SpannableStringBuilder
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.github.abdularis.civ.CircleImageView
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.quadevan.androidcontacts.contactgetter.entity.AContactData
import com.quadevan.androidcontacts.contactgetter.entity.ContactData

import java.util.Calendar

import ru.zenbeno.lib_datatype.json.UtilsJson
import ru.telvolin.connect.R
import ru.telvolin.connect.database.MessageDirectionEnum
import ru.telvolin.connect.database.RcsDeliveryStatusEnum
import ru.telvolin.connect.helpers.chats.models.chat.SearchQuery
import ru.telvolin.connect.helpers.chats.models.message.ContactMessageModel
import ru.telvolin.connect.helpers.chats.models.message.base.AMessage
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.screens.sms_chat_detailed.adapter.ChatDetailedMode
import ru.telvolin.connect.screens.sms_chat_detailed.entity.ColoredSearchText
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.ContactMessageVH.Companion.ContactActionType
import ru.telvolin.connect.screens.sms_chat_detailed.view_holder.base.BaseMessageVH
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.utils.isIncoming
import ru.telvolin.connect.utils.isOutgoing
import ru.telvolin.connect.utils.isSended
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible
import ru.telvolin.connect.utils.show

/**
 * onContactClick receives the adapter position and the chosen action. The MotionEvent is passed
 * only for CALL and is null for ADD and OPEN.
 */
class ContactMessageVH(
    val view: View,
    override val searchQuery: SearchQuery,
    val onMessageLongClick: (View, Int, AMessage) -> Unit,
    onItemErrorClick: ((View, MotionEvent, AMessage) -> Unit)? = null,
    onSendIndicatorClick: ((View, MotionEvent, AMessage) -> Unit)? = null,
    val onContactClick: ((Int, ContactActionType, MotionEvent?) -> Unit)? = null
) : BaseMessageVH<ContactMessageModel>(view, searchQuery, onItemErrorClick, onSendIndicatorClick) {

    /**
     * Replaced on every bindTo. Gson yields null for null or empty JSON; the name and phone
     * setters then skip their update.
     */
    private var contactData: AContactData? = null
    /**
     * Holds the mode from the latest bindViewHolder call.
     */
    private var mode: ChatDetailedMode? = null

    private val messageBg: ConstraintLayout = view.findViewById(R.id.fl_msg_content)
    private val buttonAddContact: LinearLayout = view.findViewById(R.id.linear_btn_container)
    /**
     * This view, time and deliveryReport are nullable because findViewById returns null when the
     * inflated layout lacks the id. Every later use goes through safe calls.
     */
    private val statusContainer: LinearLayout? = view.findViewById(R.id.linear_status_container)

    private val contactAvatarView: CustomAvatarImageView = view.findViewById(com.mts.talker.R.id.profile_avatar)
    private val contactName: TextView = view.findViewById(R.id.tv_name)
    private val contactPhone: TextView = view.findViewById(R.id.tv_phone)
    private val button: TextView = view.findViewById(R.id.tv_btn_title)
    private val time: TextView? = view.findViewById(ru.tormevex.ui.R.id.time)
    private val deliveryReport: ImageView? = view.findViewById(R.id.delivery_report)
    private val addContactProgressBar: ProgressBar = view.findViewById(R.id.progress_bar_add_contact)
    private val callGroup: ConstraintLayout = view.findViewById(R.id.cl_call)

    /**
     * One Calendar per holder, in the default time zone. It is reused by setTime, which overwrites
     * timeInMillis on each bind.
     */
    private val calendar: Calendar = Calendar.getInstance()

    override fun bindViewHolder(
        msgModel: ContactMessageModel,
        prevItem: AMessage?,
        mode: ChatDetailedMode,
        isSelected: Boolean
    ) {
        // Stored before the base binding runs, so the field is already current while that binding
        // is in progress.
        this.mode = mode
        super.bindViewHolder(msgModel, prevItem, mode, isSelected)
    }

    override fun bindTo(msgModel: ContactMessageModel) {
        // The Uri deserializer lets any android.net.Uri values in the contact JSON be read. The
        // anonymous TypeToken subclass supplies the target type to fromJson.
        contactData = GsonBuilder()
            .registerTypeAdapter(Uri::class.java, UtilsJson.UriDeserializer())
            .create()
            .fromJson<AContactData>(
                msgModel.contactDataJson,
                object :
                    TypeToken<AContactData>() {}.type
            )

        // These setters read contactData, so they must run after the parse above.
        setAvatar()
        setContactName()
        setContactPhone()
        setButtonTextAndListener()

        // Returning true consumes the long press, so no ordinary click follows it.
        messageBg.setOnLongClickListener {
            onMessageLongClick.invoke(it, adapterPosition, msgModel)
            true
        }

        // Time and status are shown for incoming messages and for outgoing ones that isSended
        // reports as sent. Other outgoing messages have both hidden.
        if (msgModel.isIncoming() || msgModel.isSended()) {
            statusContainer?.setVisible()
            time?.setVisible()
        } else {
            time?.setGone()
            statusContainer?.setGone()
        }

        setTime(msgModel)
        showDeliveryStatus(msgModel)
        setViewsColors(msgModel)
    }

    /**
     * Both themes give outgoing rows identical styling. For incoming rows the button background
     * and spinner drawable differ by theme. Directions other than INCOMING and OUTGOING keep
     * whatever colours the recycled views already had.
     */
    private fun setViewsColors(msgModel: ContactMessageModel) {
        if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
            when (msgModel.direction) {
                MessageDirectionEnum.OUTGOING -> {
                    button.setTextColor(ContextCompat.getColor(v.context, R.color.white))
                    buttonAddContact.background = ContextCompat.getDrawable(
                        v.context,
                        R.drawable.bg_chat_contact_rounded_white
                    )

                    addContactProgressBar.indeterminateDrawable = ContextCompat.getDrawable(v.context, R.drawable.progress_audiowave_light_incoming)
                }

                MessageDirectionEnum.INCOMING -> {
                    button.setTextColor(ContextCompat.getColor(v.context, R.color.immo_mts_button_dark_blueberry))
                    buttonAddContact.background = ContextCompat.getDrawable(
                        v.context,
                        R.drawable.bg_chat_contact_rounded_blue
                    )

                    addContactProgressBar.indeterminateDrawable = ContextCompat.getDrawable(v.context, R.drawable.progress_audiowave_dark_outgoing)
                }
                else -> {}
            }
        } else {
            when (msgModel.direction) {
                MessageDirectionEnum.OUTGOING -> {
                    button.setTextColor(ContextCompat.getColor(v.context, R.color.white))
                    buttonAddContact.background = ContextCompat.getDrawable(
                        v.context,
                        R.drawable.bg_chat_contact_rounded_white
                    )
                    addContactProgressBar.indeterminateDrawable = ContextCompat.getDrawable(v.context, R.drawable.progress_audiowave_light_incoming)
                }

                MessageDirectionEnum.INCOMING -> {
                    button.setTextColor(ContextCompat.getColor(v.context, R.color.immo_mts_button_dark_blueberry))
                    buttonAddContact.background = ContextCompat.getDrawable(
                        v.context,
                        R.drawable.bg_chat_contact_rounded_blue_dark
                    )

                    addContactProgressBar.indeterminateDrawable = ContextCompat.getDrawable(v.context, R.drawable.progress_audiowave_light_outgoing)
                }
                else -> {}
            }
        }
    }

    private fun setAvatar() {
        // The casts throw ClassCastException if the parsed object is not a ContactData or the
        // avatar view is not a CircleImageView. A null contactData passes the cast unchanged.
        ContactManager.displayAvatar(
            v.context,
            contactData as ContactData?, contactAvatarView as CircleImageView
        )
    }

    private fun setContactName() {
        contactData?.let {
            contactName.text = ContactManager.getDisplayName(it as ContactData?)
            // Re-applies highlighting of the current search query to the freshly set name, working
            // on a spannable copy of the text.
            ColoredSearchText(searchQuery, adapterPosition).color(
                contactName,
                SpannableStringBuilder(contactName.text)
            )
        }
    }

    private fun setContactPhone() {
        contactData?.let {
            contactPhone.text = ContactManager.getMainOrFirstMsisdn(it as ContactData?, true)
            ColoredSearchText(searchQuery, adapterPosition).color(
                contactPhone,
                SpannableStringBuilder(contactPhone.text)
            )
        }
    }

    private fun setButtonTextAndListener() {
        // The local copy lets the null check smart-cast the mutable property. When contactData is
        // null, isAddContact is false and the button offers OPEN.
        val contactData = this.contactData
        // The contact can be added only when it is not yet in the address book
        val isAddContact: Boolean =
            contactData != null && ContactManager.getContactById(contactData.contactId) == null
        button.text = v.resources.getString(
            if (isAddContact) R.string.contacts_add_contact else R.string.contacts_open_contact
        )

        // The listener captures isAddContact as computed during this bind. It does not re-query
        // ContactManager when clicked.
        buttonAddContact.setOnClickListener {
            onContactClick?.invoke(
                adapterPosition,
                if (isAddContact) ContactActionType.ADD else ContactActionType.OPEN,
                null
            )
        }

        // The listener returns true for every event, so this view receives the whole gesture. CALL
        // is reported only once, on ACTION_UP, together with the event.
        callGroup.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_UP) {
                onContactClick?.invoke(adapterPosition, ContactActionType.CALL, event)
            }
            v.performClick()
            return@setOnTouchListener true
        }
    }

    /**
     * A contact card has no upload, so there is no progress to show.
     */
    override fun updateUploadProgress(msgModel: ContactMessageModel) {
        // Nothing to update
    }

    /**
     * The spinner and the button text are toggled in opposite directions, so exactly one of them
     * is visible.
     */
    fun showLoader(show: Boolean) {
        addContactProgressBar.show(show)
        button.show(!show)
    }

    /**
     * Outgoing messages that are not yet sent return early and leave the old text, which bindTo
     * has already hidden. Only minutes are zero-padded: 9:05 gives "9" and "5", formatted as
     * "9:05". 14:30 gives "14:30".
     */
    private fun setTime(msgModel: ContactMessageModel) {
        if (msgModel.isOutgoing() && !msgModel.isSended())
            return

        calendar.timeInMillis = msgModel.timestamp

        val hours = calendar[Calendar.HOUR_OF_DAY].toString()
        var minutes = calendar[Calendar.MINUTE].toString()

        if (minutes.length == 1)
            minutes = "0$minutes"

        time?.text = "$hours:$minutes"
    }

    /**
     * Ticks appear only on sent outgoing messages. DELIVERED shows one check, DISPLAYED shows two
     * checks, and any other status, like unsent or incoming messages, hides the icon.
     */
    private fun showDeliveryStatus(msgModel: ContactMessageModel) {
        if (!msgModel.isSended()) {
            deliveryReport?.setGone()
            return
        }
        if (msgModel.direction != MessageDirectionEnum.OUTGOING) {
            deliveryReport?.setGone()
            return
        }
        when (msgModel.deliveryStatus) {
            RcsDeliveryStatusEnum.DELIVERED -> {
                deliveryReport?.setImageResource(R.drawable.ic_check_1)
                deliveryReport?.setVisible()
            }
            RcsDeliveryStatusEnum.DISPLAYED -> {
                deliveryReport?.setImageResource(R.drawable.ic_check_2)
                deliveryReport?.setVisible()
            }
            else -> deliveryReport?.setGone()
        }
    }

    companion object {
        @JvmField
        val IN_LAYOUT_RES = R.layout.item_in_contact_message
        @JvmField
        val OUT_LAYOUT_RES = R.layout.item_out_contact_message

        /**
         * The action passed to onContactClick. ADD and OPEN come from the button; CALL comes from
         * the call area.
         */
        enum class ContactActionType {
            OPEN, ADD, CALL
        }
    }
}

/*
 * Fills one notification row from either a call or a chat message. Both branches of bind fill the
 * same views: the two name lines, a type icon, the time, a text line, the avatar of our own number
 * in second_image and the contact's avatar in main_image. Every view a branch uses is set on each
 * bind, so recycled holders do not show stale data. A model of any other type leaves the views as
 * they were bound before.
 */
package ru.telvolin.connect.screens.notifications.tab_fragments.all_notifications.view_holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import ru.tormevex.utils.date.DateFormats
import ru.tormevex.utils.display.UtilDisplay
import ru.tormevex.utils.images.UtilImgLoader
import ru.zenbeno.lib_utils.date.UtilsDate
import ru.zenbeno.lib_utils.format.UtilsFormatDate
import ru.zenbeno.lib_utils.format.UtilsFormatMsisdn
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.helpers.history.CallHistoryHelper
import ru.telvolin.connect.helpers.history.CallHistoryModel
import ru.telvolin.connect.screens.notifications.tab_fragments.base.BaseNotifyVH
import ru.telvolin.connect.screens.notifications.tab_fragments.base.element.ElementModelInterface
import ru.telvolin.connect.screens.notifications.tab_fragments.calls.model.CallModel
import ru.telvolin.connect.screens.notifications.tab_fragments.messages.model.MessageModel
import ru.telvolin.connect.utils.ProfileHelper
import ru.telvolin.connect.utils.getChatIcon
import ru.telvolin.connect.utils.getChatSubtitle
import ru.telvolin.connect.utils.getChatTime
import ru.telvolin.connect.utils.getChatTitle
import ru.telvolin.connect.utils.setGone
import ru.telvolin.connect.utils.setVisible

/**
 * ViewHolder элемента списка уведомлений (звонки и сообщения)
 */
class NotificationVH(
    itemView: View, onItemClickAction: (Int) -> Unit
) : BaseNotifyVH<ElementModelInterface>(itemView) {

    init {
        // adapterPosition is read at click time, not bind time, so the value follows moves in the
        // list; it is NO_POSITION (-1) for a row being removed.
        itemView.setOnClickListener { onItemClickAction(adapterPosition) }
    }

    override fun bind(model: ElementModelInterface, hasSlaveNumber: Boolean) {
        when (model) {
            is CallModel -> {
                itemView.findViewById<TextView>(R.id.from_name)?.text = model.callHistoryModel.userName
                itemView.findViewById<TextView>(R.id.to_name)?.text = model.callHistoryModel.ourMsisdn
                // The icon is shown explicitly because a recycled holder may have had it hidden by
                // the message branch.
                itemView.findViewById<ImageView>(R.id.notif_type_img).apply { setImageResource(R.drawable.ic_notification_phone); setVisible() }
                // The call's timestamp becomes a Calendar and then a Date, printed with only hours
                // and minutes.
                itemView.findViewById<TextView>(R.id.time).text = UtilsFormatDate.parseDateToString(
                    UtilsDate.getCalendar(CallHistoryHelper.getCallTimestamp(model)).time,
                    DateFormats.PATTERN_HH_MM.pattern
                )
                // Any call type beyond the four listed is labelled as missed.
                itemView.findViewById<TextView>(R.id.text).text = when(model.callHistoryModel.callType){
                    CallHistoryModel.CallType.OUTGOING -> "Исходящий звонок"
                    CallHistoryModel.CallType.INCOMING -> "Входящий звонок"
                    CallHistoryModel.CallType.MISSED -> "Пропущенный звонок"
                    CallHistoryModel.CallType.DECLINED -> "Отклоненный звонок"
                    else-> "Пропущенный звонок"
                }

                val secondImage = itemView.findViewById<CustomAvatarImageView>(R.id.second_image)
                // The profile for our own number is looked up by the number after
                // UtilsFormatMsisdn.clearFormatting. A ready bitmap is used first; otherwise the
                // avatar is loaded through UtilImgLoader. With no profile, the placeholder
                // avatar_empty is shown, so a recycled row never keeps another number's avatar.
                ProfileHelper.profileData[UtilsFormatMsisdn.clearFormatting(model.callHistoryModel.ourMsisdn, true)]
                    ?.also { profile ->
                        if (null != profile.avatarBitmap)
                            secondImage.setImageBitmap(profile.avatarBitmap)
                        else
                            UtilImgLoader.displayImage(profile.avatar, secondImage)
                    } ?: secondImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        secondImage.context,
                        R.drawable.avatar_empty
                    )
                )

                // The other party's contact goes to main_image, with avatar_empty as the last
                // fallback.
                ContactManager.displayAvatarOrInitialOrDefault(
                    secondImage.context,
                    model.callHistoryModel.contactData,
                    R.drawable.avatar_empty,
                    itemView.findViewById<CustomAvatarImageView>(R.id.main_image)
                )

                val toName = itemView.findViewById<TextView>(R.id.to_name)
                // On displays the helper treats as too small, the recipient line is capped at 50
                // dp converted to pixels; on other displays maxWidth is left as the layout sets
                // it.
                if (UtilDisplay.displayIsSmallThenMinimum(toName.context)) {
                    toName.maxWidth = UtilDisplay.dpToPx(50)
                }
            }
            is MessageModel -> {
                val chatModel = model.chatModel
                itemView.findViewById<TextView>(R.id.from_name)?.text = chatModel.getChatTitle()
                itemView.findViewById<TextView>(R.id.to_name)?.text = chatModel.getOurNumber()

                val notifTypeImg = itemView.findViewById<ImageView>(R.id.notif_type_img)
                // Chats without an icon hide the type image rather than keep one from a previous
                // bind.
                chatModel.getChatIcon()?.also {
                    notifTypeImg.setImageResource(it)
                    notifTypeImg.setVisible()
                } ?: notifTypeImg.setGone()

                itemView.findViewById<TextView>(R.id.time).text = chatModel.getChatTime(itemView.context)
                // The chat subtitle is written first and then replaced by the model's description
                // when that is non-null.
                itemView.findViewById<TextView>(R.id.text).text = chatModel.getChatSubtitle(itemView.context)
                model.description?.also {
                    itemView.findViewById<TextView>(R.id.text)?.text = it
                }

                val secondImage = itemView.findViewById<CustomAvatarImageView>(R.id.second_image)
                // The same own-number avatar lookup as for calls, keyed by the chat's number.
                ProfileHelper.profileData[UtilsFormatMsisdn.clearFormatting(model.chatModel.getOurNumber(), true)]
                    ?.also { profile ->
                        if (null != profile.avatarBitmap)
                            secondImage.setImageBitmap(profile.avatarBitmap)
                        else
                            UtilImgLoader.displayImage(profile.avatar, secondImage)
                    } ?: secondImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        secondImage.context,
                        R.drawable.avatar_empty
                    )
                )

                ContactManager.displayAvatarOrInitialOrDefault(
                    secondImage.context,
                    model.chatModel.contact,
                    R.drawable.avatar_empty,
                    itemView.findViewById<CustomAvatarImageView>(R.id.main_image)
                )

                val toName = itemView.findViewById<TextView>(R.id.to_name)
                if (UtilDisplay.displayIsSmallThenMinimum(toName.context)) {
                    toName.maxWidth = UtilDisplay.dpToPx(50)
                }
            }
        }
    }

    companion object {
        @JvmField
        val LAYOUT_RES = R.layout.notif_item
    }
}

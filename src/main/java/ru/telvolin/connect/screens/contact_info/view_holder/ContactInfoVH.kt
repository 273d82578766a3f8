/*
 * Shows one contact-detail row and reports taps on its call, chat and mail icons. Click listeners
 * are set once at creation and pass the holder's adapter position with a click type. bind then
 * picks the visible icons from the row type and settings, and fills the label and value text.
 * Because holders are recycled, bind sets each icon's visibility on every call.
 */
package ru.telvolin.connect.screens.contact_info.view_holder

import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_contact_info.view.*

import ru.telvolin.connect.R
import ru.telvolin.connect.application.AppConfig
import ru.telvolin.connect.extensions.setVisible
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.logic.controllers.ControllerSettings
import ru.telvolin.connect.screens.contact_info.adapter.ContactInfoClickType
import ru.telvolin.connect.screens.contact_info.data.ContactInfo
import ru.telvolin.connect.screens.contact_info.data.ContactInfoType

class ContactInfoVH(view: View, clickListener: (Int, ContactInfoClickType) -> Unit) :
    RecyclerView.ViewHolder(view) {

    init {
       // adapterPosition is read at tap time, so it follows moves after binding; it can be
       // RecyclerView.NO_POSITION while the holder is not attached to adapter data.
       itemView.iv_call.setOnClickListener {
            clickListener.invoke(adapterPosition, ContactInfoClickType.CALL)
        }
        // The chat icon always gets a listener, since bind may show it with or without the
        // virtual-number feature.
        itemView.iv_open_chat.setOnClickListener {
            clickListener.invoke(adapterPosition, ContactInfoClickType.SMS)
        }
        itemView.iv_open_mail.setOnClickListener {
            clickListener.invoke(adapterPosition, ContactInfoClickType.MAIL)
        }
    }

    fun bind(item: ContactInfo) {
        // The separator is hidden for every row type.
        itemView.separator.setVisible(false)

        when(item.type) {
            ContactInfoType.PHONE -> {
                itemView.iv_call.setVisible(true)
                itemView.iv_open_mail.setVisible(false)
                itemView.main_number.setVisible(item.showMainFlag)

                // The chat icon shows when incoming messages are enabled and the number is RCS
                // capable, or when ControllerAuth reports virtual with SMS support. For example, a
                // non-RCS number still gets the icon under the second condition.
                if (((ControllerSettings.isIncomingMessageEnable() && (item.isMsisdnRcsCapable))
                            || ((ControllerAuth.isVirtual() && ControllerAuth.isSupportSms())))
                    ) {
                    itemView.iv_open_chat.setVisible(true)
                    // Both branches set message_ic, so the icon looks the same whichever condition
                    // revealed it.
                    if (ControllerSettings.isIncomingMessageEnable() && (item.isMsisdnRcsCapable)) {
                        itemView.iv_open_chat.setImageDrawable(
                            ContextCompat.getDrawable(
                                itemView.context,
                                R.drawable.message_ic
                            )
                        )
                    } else {
                        itemView.iv_open_chat.setImageDrawable(
                            ContextCompat.getDrawable(
                                itemView.context,
                                R.drawable.message_ic
                            )
                        )
                    }
                } else {
                    itemView.iv_open_chat.setVisible(false)
                }
            }
            ContactInfoType.MAIL -> {
                itemView.iv_call.setVisible(false)
                itemView.main_number.setVisible(false)
                itemView.iv_open_chat.setVisible(false)
                itemView.iv_open_mail.setVisible(true)
            }
            ContactInfoType.OTHER_INFO -> {
                itemView.iv_call.setVisible(false)
                itemView.main_number.setVisible(false)
                itemView.iv_open_chat.setVisible(false)
                itemView.iv_open_mail.setVisible(false)
            }
        }

        // A null or empty label hides the hint; its previous text stays set but is not shown.
        if (item.labelText != null && item.labelText.isNotEmpty()) {
            itemView.hint.setVisible(true)
            itemView.hint.text = item.labelText
        } else {
            itemView.hint.setVisible(false)
        }
        itemView.edit_field.text = item.contentText
    }

    companion object {
        /**
         * JvmField exposes the layout ID as a plain static field for Java callers.
         */
        @JvmField
        val LAYOUT_RES: Int = R.layout.item_contact_info
    }

}

/*
 * Builds a stream-style row view for a virtual account, a variant of the plain row. Here the
 * avatar comes from the contact matched by the msisdn, and the title shows the msisdn type, hidden
 * when that type is empty. The unread counter text itself is shown or hidden, rather than a
 * wrapper. A click passes the item back to the caller.
 */
package ru.telvolin.connect.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.github.abdularis.civ.CircleImageView
import ru.telvolin.connect.R
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.screens.sms_chat.virtual_accounts.VirtualAccWithUnreadMessageCount

fun Context.getVirtAccViewStream(
    virtualAccItem: VirtualAccWithUnreadMessageCount,
    clickListener: (virtualAccItem: VirtualAccWithUnreadMessageCount) -> Unit
): View {
    val virtualView: View = LayoutInflater.from(this).inflate(R.layout.item_virual_numbers_stream, null)

    val virtualProfile: AuthProfile = virtualAccItem.virtualProfile

    // The avatar uses the contact found by the raw msisdn, not a profile-change listener, so a
    // later profile change does not update this row.
    ContactManager.setUserChatAvatar(
        this,
        ContactManager.findByMsisdn(virtualProfile.msisdn),
        virtualView.findViewById<CircleImageView>(R.id.civ_avatar)
    )

    // Visibility is set before the text. A null or empty msisdnType hides the title, so the null
    // text set next never shows.
    virtualView.findViewById<TextView>(R.id.tv_title_virtual_acc)
        .show(!virtualProfile.msisdnType.isNullOrEmpty())
    virtualView.findViewById<TextView>(R.id.tv_title_virtual_acc).text =
        virtualProfile.msisdnType

    (virtualView.findViewById(R.id.tv_subtitle) as? TextView)?.text =
        virtualProfile.getMsisdnFormatted()
    (virtualView.findViewById(R.id.iv_virt_sim) as? ImageView)?.show(virtualProfile.virtual!!)

    (virtualView.findViewById(R.id.tv_counter) as? TextView)?.show(virtualAccItem.unreadMessageCount > 0)

    (virtualView.findViewById(R.id.tv_counter) as? TextView)?.text = virtualAccItem.unreadMessageCount.toString()

    virtualView.setOnClickListener {
        clickListener.invoke(virtualAccItem)
    }

    return virtualView
}

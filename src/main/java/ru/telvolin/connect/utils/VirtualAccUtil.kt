/*
 * Builds one clickable row view for a virtual account from a VirtualAccWithUnreadMessageCount. The
 * row shows an avatar, a title made of the subscriber with the balance appended when one exists,
 * the formatted number, a virtual-SIM icon and an unread badge. The avatar is not set directly: it
 * is set in a callback registered with ProfileHelper, keyed by the account's number with its
 * formatting cleared. A click hands the same item back to the caller's lambda.
 */
package ru.telvolin.connect.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import java.text.DecimalFormat
import java.text.NumberFormat
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.images.UtilImgLoader
import ru.telvolin.connect.R
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.screens.sms_chat.virtual_accounts.VirtualAccWithUnreadMessageCount

fun Context.getVirtAccView(
    virtualAccItem: VirtualAccWithUnreadMessageCount,
    clickListener: (virtualAccItem: VirtualAccWithUnreadMessageCount) -> Unit
): View {
    // The layout is inflated with a null root, so its root layout params are not applied until the
    // caller adds the view to a parent.
    val virtualView: View = LayoutInflater.from(this).inflate(R.layout.item_virual_numbers, null)

    val virtualProfile: AuthProfile = virtualAccItem.virtualProfile
    // The number is formatted and then cleared of formatting, so the listener key is the plain
    // number and not the raw msisdn field.
    val formattedVirtualPhone = UtilFormatMsisdn.formatFullMsisdn(virtualProfile.msisdn)
    val unformattedVirtualPhone =
        UtilFormatMsisdn.clearFormatting(formattedVirtualPhone, true)

    // Shows the profile avatar if there is one, otherwise a generated avatar for the nickname
    ProfileHelper.regAccountChangeListener(unformattedVirtualPhone) {
        // A null profile in the callback also takes the generated-avatar branch.
        if (it?.avatar != null)
            UtilImgLoader.displayImage(
                it.avatar!!,
                (virtualView.findViewById(R.id.civ_avatar) as CustomAvatarImageView)
            )
        else
            ContactManager.displayAvatarVirtualNumber(
                this,
                virtualProfile.nickname,
                (virtualView.findViewById(R.id.civ_avatar) as CustomAvatarImageView)
            )
    }

    (virtualView.findViewById(R.id.tv_title_virtual_acc) as TextView).text =
        virtualProfile.subscriber

    // The balance is added only when it is neither null nor NaN, so a missing balance leaves the
    // title as the bare subscriber.
    val balance = virtualProfile.balance
    if (balance != null && !balance.isNaN()) {
        // With "#0.00" there is at least one integer digit and exactly two decimals, so 0.5 shows
        // as "0.50". The separator follows the default locale.
        val decimalFormat: NumberFormat = DecimalFormat("#0.00")
        // This reads back the subscriber text just set; a null subscriber leaves it empty. For
        // example, "Work" with a balance of 12.5 becomes "Work (12.50 ₽)", and an empty title
        // becomes "12.50 ₽".
        if ((virtualView.findViewById(R.id.tv_title_virtual_acc) as TextView).text.isNotEmpty())
            (virtualView.findViewById(R.id.tv_title_virtual_acc) as TextView).text =
                "${(virtualView.findViewById(R.id.tv_title_virtual_acc) as TextView).text} (${decimalFormat.format(
                    balance
                )} ₽)"
        else
            (virtualView.findViewById(R.id.tv_title_virtual_acc) as TextView).text =
                "${decimalFormat.format(balance)} ₽"
    }

    (virtualView.findViewById(R.id.tv_subtitle) as? TextView)?.text =
        virtualProfile.getMsisdnFormatted()

    (virtualView.findViewById(R.id.iv_virt_sim) as? ImageView)?.show(virtualProfile.virtual!!)

    (virtualView.findViewById(R.id.unread_counter_wrapper) as? FrameLayout)?.show(
        virtualAccItem.unreadMessageCount > 0
    )

    (virtualView.findViewById(R.id.tv_counter) as? TextView)?.text = virtualAccItem.unreadMessageCount.toString()

    // The lambda passes the item captured when the row was built, not a re-read copy.
    virtualView.setOnClickListener {
        clickListener.invoke(virtualAccItem)
    }

    return virtualView
}

/*
 * Shows a list of accounts as RecyclerView rows, one row per AccountData. Assigning items replaces
 * the whole list and rebinds every row. Each Holder reads its entry by adapter position when it
 * binds and shows one of three states: connection error, pending, or connected with an optional
 * balance and unread count. A tap on the row or on its avatar is sent to onAccountClick with that
 * row's data.
 */
package ru.telvolin.connect.screens.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.io.Serializable
import java.util.ArrayList

import kotlinx.android.synthetic.main.item_choose_account_pager.view.*

import ru.tormevex.utils.images.UtilImgLoader
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.profile.ProfileView.CallEnableIndicator
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher

class ProfileChooseAccountAdapter : RecyclerView.Adapter<ProfileChooseAccountAdapter.Holder>() {
    /**
     * Serializable, so a row's data can go through Java serialization as a whole.
     */
    data class AccountData(
            val mainText: String?,
            val number: String,
            val balance: String?,
            val avatar: String?,
            val notifications: Int?,
            var indicator: CallEnableIndicator,
            val connectionError: Boolean,
            val isPending: Boolean,
            val instanceId: String,
            val isVirtNumber: Boolean
    ): Serializable

    /**
     * When this is null, taps do nothing. It is read at tap time, so a listener set after binding
     * still takes effect.
     */
    var onAccountClick:((AccountData) -> Unit)? = null

    var items: List<AccountData> = ArrayList()
    set(value) {
        // The list is stored as given, with no diffing, and notifyDataSetChanged rebinds every
        // visible row.
        field = value
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching to RecyclerView.
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_choose_account_pager, parent, false)
        return Holder(v)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The position argument is not passed on, and the holder looks up its item through
        // adapterPosition.
        holder.bindView()
    }

    override fun getItemCount(): Int = items.size

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bindView() {
            // Both click listeners capture this item, so a tap delivers the data bound here.
            val data = items[adapterPosition]
            itemView.setOnClickListener {
                onAccountClick?.invoke(data)
            }
            itemView.avatar.setOnClickListener { onAccountClick?.invoke(data) }
            // A connection error overrides the pending and connected states, and only the error
            // branch shows error_text and error_marker.
            if (!data.connectionError) {
                itemView.main_text.visibility = View.VISIBLE
                itemView.balance.visibility = View.VISIBLE
                itemView.error_text.visibility = View.GONE
                itemView.error_marker.visibility = View.GONE
                if (!data.isPending) {
                    itemView.main_text.text = data.mainText
                    itemView.progress_bar.visibility = View.GONE
                    // Balance is shown only when it is non-null and non-empty. For example, "150"
                    // is shown as "(150 ₽)".
                    if (!data.balance.isNullOrEmpty()) {
                        itemView.balance.visibility = View.VISIBLE
                        itemView.balance.text = "(${data.balance} ₽)"
                    } else {
                        itemView.balance.visibility = View.GONE
                    }
                } else {
                    // The pending state shows a fixed label and the progress bar and hides the
                    // balance, whatever mainText holds.
                    itemView.main_text.text = "Подключение"
                    itemView.balance.visibility = View.GONE
                    itemView.progress_bar.visibility = View.VISIBLE
                }
                // A null or zero count hides the badge with INVISIBLE, which keeps its space. A
                // count of 3 shows "3".
                if (data.notifications != null && data.notifications > 0) {
                    itemView.unread_message_indicator.visibility = View.VISIBLE
                    itemView.unread_message_indicator.text = data.notifications.toString()
                } else itemView.unread_message_indicator.visibility = View.INVISIBLE

            } else {
                // INVISIBLE rather than GONE keeps the space of the main text and balance, so the
                // row's layout does not shift in the error state.
                itemView.main_text.visibility = View.INVISIBLE
                itemView.balance.visibility = View.INVISIBLE
                itemView.error_text.visibility = View.VISIBLE
                itemView.error_marker.visibility = View.VISIBLE
                itemView.progress_bar.visibility = View.GONE
                itemView.unread_message_indicator.visibility = View.GONE
            }

            // The number and the call indicator are set in every state, including errors.
            itemView.number.text = data.number
            // The enum value carries both drawables, and the current app theme picks the light or
            // the dark one.
            itemView.call_enable_indicator.setBackgroundResource(
                    if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
                        data.indicator.lightIndicator
                    } else {
                        data.indicator.darkIndicator
                    }
            )
            // For any other indicator value, the status text is left as it was.
            when (data.indicator) {
                CallEnableIndicator.ENABLE -> itemView.status.text = itemView.context.getString(R.string.incoming_call_in_connect_full)
                CallEnableIndicator.DISABLE -> itemView.status.text = itemView.context.getString(R.string.incoming_call_disable_full)
                CallEnableIndicator.WIFI -> itemView.status.text = itemView.context.getString(R.string.incoming_call_wifi_full)
                else -> {
                }
            }
            if (data.avatar == null) {
                // no picture: show the name on a gradient background
                itemView.avatar.state = CustomAvatarImageView.STATE_INITIALS
                // The initials text comes from ControllerAuth.getName(), not from this row's
                // AccountData.
                itemView.avatar.text = ControllerAuth.getName()
                // The end color is set as a solid background as well as being the end of the
                // gradient.
                itemView.avatar.avatarBackgroundColor = ContextCompat.getColor(itemView.context, R.color.master_avatar_end)
                itemView.avatar.setAvatarBackgroundGradient(ContextCompat.getColor(itemView.context, R.color.master_avatar_start), ContextCompat.getColor(itemView.context, R.color.master_avatar_end))
            } else {
                // Only null selects initials, so an empty avatar string still goes to the image
                // loader.
                itemView.avatar.state = CustomAvatarImageView.STATE_IMAGE
                UtilImgLoader.displayImage(data.avatar, itemView.avatar)
            }
            if (data.isVirtNumber) {
                itemView.virt_number.visibility = View.VISIBLE
            } else {
                itemView.virt_number.visibility = View.GONE
            }
        }
    }
}

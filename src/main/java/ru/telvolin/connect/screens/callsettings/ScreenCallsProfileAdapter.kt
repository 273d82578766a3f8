/*
 * Binds a list of account entries to RecyclerView rows. Each row shows the number, a label, an
 * optional balance, an avatar, a virtual-number icon and a theme-dependent call-status marker.
 * Assigning items redraws every row. onBindViewHolder hands off to Holder.bindView, which reads
 * the entry at its own adapter position from the outer adapter's items. Taps on the row or its
 * avatar pass that entry to onAccountClick, if one is set.
 */
package ru.telvolin.connect.screens.callsettings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import ru.tormevex.utils.images.UtilImgLoader
import ru.telvolin.connect.R
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.screens.profile.ProfileChooseAccountAdapter
import ru.telvolin.connect.screens.profile.ProfileView
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher

class ScreenCallsProfileAdapter() : RecyclerView.Adapter<ScreenCallsProfileAdapter.Holder>() {

    /**
     * Only reassigning the property runs the setter, which calls notifyDataSetChanged so every
     * visible row is rebound; no per-item change notifications are sent.
     */
    var items: List<ProfileChooseAccountAdapter.AccountData> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * While this is null, taps do nothing; otherwise it receives the entry bound to the tapped
     * row.
     */
    var onAccountClick: ((ProfileChooseAccountAdapter.AccountData) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_call_settings_profile, parent, false)
        return Holder(view)
    }

    /**
     * The position argument is not read; bindView finds its entry through adapterPosition instead.
     */
    override fun onBindViewHolder(holder: Holder, viewType: Int) {
        holder.bindView()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView() {
            // Holder is an inner class, so it reads the adapter's current items list directly.
            val data = items[adapterPosition]
            // The listener captures the entry from this bind, so a recycled row reports the entry
            // it was most recently bound to.
            itemView.setOnClickListener { onAccountClick?.invoke(data) }
            // The avatar gets its own listener that calls the same callback as the row.
            itemView.findViewById<CustomAvatarImageView>(R.id.avatar).setOnClickListener { onAccountClick?.invoke(data) }
            itemView.findViewById<TextView>(R.id.number).text = data.number
            itemView.findViewById<TextView>(R.id.main_text).text = data.mainText
            // Both branches set visibility because a recycled row may still carry the previous
            // entry's state; for example, a balance of "150" shows as "150 ₽", and null hides the
            // field.
            if (data.balance != null) {
                itemView.findViewById<TextView>(R.id.balance).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.balance).text = data.balance + " ₽"
            } else {
                itemView.findViewById<TextView>(R.id.balance).visibility = View.GONE
            }
            // Without an image URL, the avatar shows text taken from mainText over a gradient from
            // the start color to the end color, and the end color is also set as the plain
            // background.
            if (data.avatar == null) {
                // state 1: text avatar on a gradient background
                itemView.findViewById<CustomAvatarImageView>(R.id.avatar).state = CustomAvatarImageView.STATE_INITIALS
                itemView.findViewById<CustomAvatarImageView>(R.id.avatar).text = data.mainText
                itemView.findViewById<CustomAvatarImageView>(R.id.avatar).avatarBackgroundColor =
                    ContextCompat.getColor(itemView.context, R.color.master_avatar_end)
                itemView.findViewById<CustomAvatarImageView>(R.id.avatar)
                    .setAvatarBackgroundGradient(
                        ContextCompat.getColor(itemView.context, R.color.master_avatar_start),
                        ContextCompat.getColor(itemView.context, R.color.master_avatar_end)
                    )
            } else {
                // state 2: loaded image
                itemView.findViewById<CustomAvatarImageView>(R.id.avatar).state = CustomAvatarImageView.STATE_IMAGE
                // The loader fills the avatar view from the avatar string.
                UtilImgLoader.displayImage(
                    data.avatar,
                    itemView.findViewById<CustomAvatarImageView>(R.id.avatar)
                )
            }
            // Visibility is set in both cases so a recycled row does not keep the previous entry's
            // icon.
            if (data.isVirtNumber)
                itemView.findViewById<ImageView>(R.id.virt_number).visibility = View.VISIBLE
            else
                itemView.findViewById<ImageView>(R.id.virt_number).visibility = View.GONE
            // Every theme other than LIGHT_THEME uses the dark indicator image.
            if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) {
                itemView.findViewById<ImageView>(R.id.marker)
                    .setImageResource(data.indicator.lightIndicator)
            } else {
                itemView.findViewById<ImageView>(R.id.marker)
                    .setImageResource(data.indicator.darkIndicator)
            }
            // The status text comes from the indicator whatever the theme.
            itemView.findViewById<TextView>(R.id.call_status_text).text = data.indicator.text
        }
    }

    data class ChooseAccountData(
        val mainText: String?,
        val number: String,
        val balance: String?,
        val avatar: String?,
        val notifications: Int?,
        val indicator: ProfileView.CallEnableIndicator,
        val connectionError: Boolean,
        val isPending: Boolean,
        val instanceId: String,
        val isVirtNumber: Boolean,
    )
}

/*
 * Shows saved login profiles in a list followed by one extra row for adding another number.
 * `getItemCount` reports one more row than there are profiles. Binding and the click handler both
 * treat every position below `itemCount - 1` as a profile and the last position as the add row. A
 * click reports the profile's msisdn to `onNumberClick`, or null for the add row.
 */
package ru.telvolin.connect.screens.virt.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ru.tormevex.utils.images.UtilImgLoader
import ru.telvolin.connect.R
import ru.telvolin.connect.auth.Data.AuthProfile
import ru.telvolin.connect.helpers.HelperSettings
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher

class ChooseNumberForLoginAdapter(
    val numbersList: List<AuthProfile>,
    val onNumberClick: (phoneNumber: String?) -> Unit
) : RecyclerView.Adapter<ChooseNumberForLoginAdapter.NumberAuthViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NumberAuthViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_number_auth, parent, false)
        return NumberAuthViewHolder(view)
    }

    override fun onBindViewHolder(holder: NumberAuthViewHolder, position: Int) {
        // With 2 profiles, `itemCount` is 3: positions 0 and 1 are profiles and 2 is the add row.
        // An empty list shows only the add row.
        if (position < itemCount - 1) {
            val authProfile = numbersList[position]
            // Visibility is restored because a recycled holder may come from the add row, which
            // hides the name.
            holder.name.visibility = View.VISIBLE
            holder.tvPhoneNumber.text = authProfile.getMsisdnFormatted()
            holder.name.text = authProfile.subscriber
            // Looks up a stored bitmap keyed by the cleared msisdn; null means none was saved.
            val bm = HelperSettings.getProfileAvatar(holder.avatar.context, authProfile.getMsisdnClear())
            if (bm == null) {
                // Аватар с текстом (имя абонента)
                holder.avatar.state = CustomAvatarImageView.STATE_INITIALS
                holder.avatar.text = authProfile.subscriber
                // The solid color and the gradient end use the same resource, and the gradient
                // runs from start to end.
                holder.avatar.avatarBackgroundColor =
                    ContextCompat.getColor(
                        holder.avatar.context,
                        R.color.master_avatar_end
                    )
                holder.avatar.setAvatarBackgroundGradient(
                    ContextCompat.getColor(holder.avatar.context, R.color.master_avatar_start),
                    ContextCompat.getColor(holder.avatar.context, R.color.master_avatar_end)
                )
            } else {
                // `avatar_empty` is the fallback drawable given to the image loader.
                UtilImgLoader.displayImage(bm, R.drawable.avatar_empty, holder.avatar)
            }
        } else {
            // Последний элемент - добавление другого номера
            holder.avatar.state = CustomAvatarImageView.STATE_IMAGE
            if (ThemeSwitcher.appTheme === AppTheme.DARK_THEME) {
                holder.avatar.setImageResource(R.drawable.plus_in_circle_bg_dark)
            } else {
                holder.avatar.setImageResource(R.drawable.plus_in_circle_bg_light)
            }
            holder.name.visibility = View.GONE
            holder.tvPhoneNumber.text = holder.itemView.context.getString(R.string.virt_another_number)
        }
    }

    override fun getItemCount(): Int {
        // The extra one is the trailing add row, which has no entry in `numbersList`.
        return numbersList.size + 1
    }

    inner class NumberAuthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var tvPhoneNumber: TextView = itemView.findViewById(R.id.tvPhoneNumberAuth)
        internal var name: TextView = itemView.findViewById(com.mts.talker.R.id.name)
        internal var avatar: CustomAvatarImageView = itemView.findViewById(R.id.user_avatar)

        init {
            itemView.setOnClickListener {
                // The position is read at click time and split the same way as in binding, so
                // index `size` never reaches `numbersList`.
                if (adapterPosition < itemCount - 1) {
                    // Passes the raw `msisdn` field, not the formatted or cleared form used for
                    // display and the avatar lookup.
                    onNumberClick(numbersList[adapterPosition].msisdn)
                } else {
                    onNumberClick(null)
                }
            }
        }
    }
}

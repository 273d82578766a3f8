/*
 * Binds one group-member row of a RecyclerView to an EditGroupEntity and passes taps and
 * swipe-menu presses to callbacks given by the adapter. Both callbacks get the holder's
 * adapterPosition, so the caller looks up the item itself. bindTo uses the signed-in user's
 * profile name and avatar when the contact has no main number or that number equals the account
 * number. Otherwise it shows the contact's name and either the entity's icon or the contact's
 * avatar. The title colour depends on the theme and on RCS capability.
 */
package ru.telvolin.connect.screens.groups_of_users.view_holder

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.github.abdularis.civ.CircleImageView

import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.images.UtilImgLoader
import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.helpers.chats.IBindViewHolder
import ru.telvolin.connect.helpers.contacts.ContactManager
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.logic.controllers.ControllerAuth
import ru.telvolin.connect.screens.groups_of_users.entity.EditGroupEntity
import ru.telvolin.connect.screens.map.bitmaps.UserAvatarImageProvider
import ru.telvolin.connect.theme.AppTheme
import ru.telvolin.connect.theme.ThemeSwitcher
import ru.telvolin.connect.utils.show

class EditGroupVH(
    itemView: View,
    var itemType: Int,
    onItemClickAction: (Int) -> Unit,
    val onSwipeOptionsClickAction: (SwipeMenuButtons, Int) -> Unit
) : RecyclerView.ViewHolder(itemView), IBindViewHolder<EditGroupEntity> {
    /**
     * DELETE is the only swipe-menu button, and performOnMenuClick forwards it to
     * onSwipeOptionsClickAction.
     */
    enum class SwipeMenuButtons {
        DELETE
    }

    /** Вью, за которой двигаем при свайпе */
    val swipableView: View
        get() = itemView.findViewById(R.id.content)

    /**
     * The listener is set once per holder, not on each bind, so it reads adapterPosition at click
     * time. That value is RecyclerView.NO_POSITION (-1) when the row is no longer bound to an
     * item.
     */
    init {
        itemView.findViewById<ConstraintLayout>(R.id.content)
            .setOnClickListener { onItemClickAction(this.adapterPosition) }
    }

    /**
     * The position is read when the swipe menu is pressed, not when the row was bound.
     */
    fun performOnMenuClick(menuButton: SwipeMenuButtons) {
        onSwipeOptionsClickAction(menuButton, this.adapterPosition)
    }

    override fun bindTo(model: EditGroupEntity) {
        itemView.apply {
            // model.contact must be non-null here, because the !! throws on null.
            val msisdn = ContactManager.getMainOrFirstMsisdn(model.contact!!, false)
            var avatarLoaded = false
            // The contact's number goes through clearFormatting before it is compared with
            // ControllerAuth.getMsisdn(). A null number or a match selects the profile branch.
            if (msisdn == null || UtilFormatMsisdn.clearFormatting(
                    msisdn,
                    true
                ) == ControllerAuth.getMsisdn()
            ) {
                //из профиля пользователя данные
                var name = ControllerAuth.getName()
                val msisdnUserFormatted = ControllerAuth.getMsisdnFormatted()
                // The name falls back from the profile name, to the formatted account number, to
                // an empty string.
                if (name == null) {
                    name = msisdnUserFormatted ?: ""
                }
                findViewById<TextView>(R.id.title_tv).text = name
                UtilImgLoader.displayImage(
                    UserAvatarImageProvider.getProfileAvatar(App.getActivity()),
                    findViewById<CustomAvatarImageView>(R.id.profile_avatar)
                )
            } else {
                //[else] из контакта данные
                findViewById<TextView>(R.id.title_tv).text = ContactManager.getDisplayName(model.contact)
                model.icon?.let { icon ->
                    icon.drawable?.let { drawable ->
                        findViewById<CustomAvatarImageView>(R.id.profile_avatar)
                            .state = CustomAvatarImageView.STATE_IMAGE
                        // icon.drawable and icon.color are drawable resource names looked up in
                        // the app's own package. icon.color must be non-null whenever
                        // icon.drawable is set, because of the !! below.
                        findViewById<CustomAvatarImageView>(R.id.profile_avatar).setImageDrawable(
                            ContextCompat.getDrawable(
                                App.getContext(),
                                UtilResources.getResIdDrawable(
                                    drawable, App.getContext().packageName
                                )
                            )
                        )
                        findViewById<CustomAvatarImageView>(R.id.profile_avatar).background =
                            ContextCompat.getDrawable(
                                App.getContext(),
                                UtilResources.getResIdDrawable(
                                    icon.color!!, App.getContext().packageName
                                )
                            )
                    }
                    // This is set for any non-null model.icon, so the contact-avatar fallback
                    // below runs only when model.icon is null.
                    avatarLoaded = true
                }
                if (!avatarLoaded) {
                    ContactManager.displayAvatar(App.getContext(),
                        model.contact,
                        itemView.findViewById<CustomAvatarImageView>(R.id.profile_avatar) as CircleImageView
                    )
                }
            }
            // In the light theme the title is black, and white otherwise. Contacts that are not
            // RCS-capable get grey_slate whatever the theme.
            val colorForeground = if (ThemeSwitcher.appTheme == AppTheme.LIGHT_THEME) R.color.black else R.color.white
            findViewById<TextView>(R.id.title_tv)
                .setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        if (model.isRcsCapable) colorForeground else R.color.grey_slate
                    )
                )

            // With no description, the description view is hidden.
            if (model.description != null) {
                findViewById<TextView>(R.id.description_tv).text = model.description
                findViewById<TextView>(R.id.description_tv)?.show(true)
            } else {
                findViewById<TextView>(R.id.description_tv)?.show(false)
            }
        }
    }

    companion object {
        @JvmField
        val LAYOUT_ID = R.layout.item_group_member_rv
    }
}

/*
 * Extension functions that fill chat avatar views and tell what kind a chat is. Each
 * ChatInfo.setChatIcon overload hands off to the matching ChatIcon.setChatIcon when the chat has
 * an icon. Without an icon, it draws initials from getAvatarName on a random palette color.
 * ChatIcon.setChatIcon picks, in order of priority, a named drawable resource, an image loaded
 * from icon_path, or initials on a named color resource. Parallel overloads for
 * CustomAvatarImageView and CustomCircleAvatarImageView use the same branching.
 */
package ru.telvolin.connect.utils

import android.text.TextUtils
import androidx.core.content.ContextCompat
import ru.tormevex.utils.images.UtilImgLoader
import ru.tormevex.utils.resources.UtilResources
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.GroupChatTypeEnum
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon
import ru.telvolin.connect.helpers.HelperGroupChat
import ru.telvolin.connect.helpers.contacts.CustomAvatarImageView
import ru.telvolin.connect.ui.customviews.CustomCircleAvatarImageView
import java.util.Locale
import kotlin.random.Random

fun ChatInfo.setChatIcon(imageView: CustomAvatarImageView) {
    val context = App.getContext()
    // setChatIcon returns Unit, so the fallback runs only when chatIcon is null. STATE_INITIALS shows
    // initials on a palette color picked anew on every call, so rebinding the same chat may change
    // the color.
    chatIcon?.setChatIcon(imageView,subject)?:run {
        val colors = context.resources.getIntArray(R.array.avatar_colors)
        imageView.state = CustomAvatarImageView.STATE_INITIALS
        imageView.text = getAvatarName()
        // The index is drawn from 0 until colors.size, so it always falls inside the palette. This
        // requires the avatar_colors array to be non-empty.
        imageView.avatarBackgroundColor = colors[(Random.nextInt(0, colors.size))]
        // Passing the same color as both gradient ends gives a single flat fill.
        imageView.setAvatarBackgroundGradient(
            imageView.avatarBackgroundColor,
            imageView.avatarBackgroundColor
        )
    }
}

/**
 * The names in drawable and color are resolved to resource ids against the app package. When
 * drawable is set, color is also dereferenced with !!, so the two must be present together. When
 * there is no drawable, icon_path is empty and color is null, the view is left as it was.
 */
fun ChatIcon.setChatIcon(imageView: CustomAvatarImageView, groupName: String?){
    val context = App.getContext()
    let {
        if(it.drawable != null){
            imageView.state = CustomAvatarImageView.STATE_IMAGE
            imageView.setImageDrawable(ContextCompat.getDrawable(context,UtilResources.getResIdDrawable(it.drawable!!, context.packageName)))
            imageView.background=ContextCompat.getDrawable(context,UtilResources.getResIdDrawable(it.color!!, context.packageName))
        } else
            if (it.icon_path.isNotEmpty()) {
                imageView.state = CustomAvatarImageView.STATE_IMAGE
                // Clears the previous image, so a reused view shows nothing until the asynchronous
                // load finishes. A null result from the loader leaves the view empty.
                imageView.setImageDrawable(null)
                UtilImgLoader.displayImage(
                    it.icon_path,
                    imageView
                ) { drawable ->
                    if (drawable != null) {
                        imageView.setImageDrawable(drawable)
                    }
                }
            } else if(it.color != null){
                imageView.state = CustomAvatarImageView.STATE_INITIALS
                // Initials come from the passed group name, and an absent name becomes an empty
                // subject.
                imageView.text = this.getAvatarName(groupName?:"")
                imageView.background=ContextCompat.getDrawable(context,UtilResources.getResIdDrawable(it.color!!, context.packageName))
            }

    }
}

/**
 * Same fallback as the CustomAvatarImageView overload, picking a new random color on each call.
 */
fun ChatInfo.setChatIcon(imageView: CustomCircleAvatarImageView) {
    val context = App.getContext()
    chatIcon?.setChatIcon(imageView,subject)?:run {
        val colors = context.resources.getIntArray(R.array.avatar_colors)
        imageView.state = CustomCircleAvatarImageView.STATE_INITIALS
        imageView.text = getAvatarName()
        imageView.avatarBackgroundColor = colors[(Random.nextInt(0, colors.size))]
        imageView.setAvatarBackgroundGradient(
            imageView.avatarBackgroundColor,
            imageView.avatarBackgroundColor
        )
    }
}

/**
 * Same branch order and resource-name rules as the CustomAvatarImageView overload.
 */
fun ChatIcon.setChatIcon(
    imageView: CustomCircleAvatarImageView,
    groupName: String?
) {
    val context = App.getContext()
    let { it ->
        if (it.drawable != null) {
            imageView.state = CustomCircleAvatarImageView.STATE_IMAGE
            imageView.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    UtilResources.getResIdDrawable(it.drawable!!, context.packageName)
                )
            )
            imageView.background =
                ContextCompat.getDrawable(
                    context,
                    UtilResources.getResIdDrawable(it.color!!, context.packageName)
                )
        } else if (it.icon_path.isNotEmpty()) {
            imageView.state = CustomCircleAvatarImageView.STATE_IMAGE
            // There is no clearing step here, so the view keeps its current image until the loader
            // supplies a non-null drawable.
            UtilImgLoader.displayImage(it.icon_path, imageView) { drawable ->
                if (drawable != null) {
                    imageView.setImageDrawable(drawable)
                }
            }
        } else if (it.color != null) {
            imageView.state = CustomCircleAvatarImageView.STATE_INITIALS
            imageView.text = this.getAvatarName(groupName ?: "")
            imageView.background =
                ContextCompat.getDrawable(
                    context,
                    UtilResources.getResIdDrawable(it.color!!, context.packageName)
                )
        }
    }
}

/**
 * Uppercases each part that HelperGroupChat.getGroupName returns for the chat subject and joins
 * the parts with no separator. For example, parts "i" and "p" give "IP". An empty list gives null.
 */
fun ChatInfo.getAvatarName(): String? {
    return HelperGroupChat.getGroupName(subject).map { s -> s?.uppercase(Locale.getDefault()) }
        .let { list -> if (list.isNotEmpty()) TextUtils.join("", list) else null }
}

/**
 * Same as the ChatInfo version, but it uses the subject passed in rather than a chat's own
 * subject.
 */
fun ChatIcon.getAvatarName(subject: String): String? {
    return HelperGroupChat.getGroupName(subject).map { s -> s?.uppercase(Locale.getDefault()) }
        .let { list -> if (list.isNotEmpty()) TextUtils.join("", list) else null }
}

fun ChatInfo.isGroupChat() : Boolean {
    // A chat counts as a group chat whenever its conversation_id is non-empty, regardless of
    // chat_type.
    return conversation_id.isNotEmpty()
}

fun ChatInfo.isGroupMailing() : Boolean {
    // A null chat_type yields false rather than throwing.
    return (chat_type != null) && (chat_type == GroupChatTypeEnum.GROUP_MAILING)
}

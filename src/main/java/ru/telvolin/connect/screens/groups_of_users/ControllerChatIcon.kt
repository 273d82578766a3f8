/*
 * Wraps MessengerRepository for a chat's icon: it creates, reads and updates the stored ChatIcon
 * and builds a fallback icon from app resources. updateChatIcon first makes sure a stored record
 * exists, then writes the new values over it.
 */
package ru.telvolin.connect.screens.groups_of_users

import android.content.Context

import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.group_chat_info.ChatIcon
import ru.telvolin.connect.helpers.chats.MessengerRepository

class ControllerChatIcon(context: Context)  {
    private var mRepository: MessengerRepository = MessengerRepository.get()

    var context = context

    fun createChatIcon(icon: ChatIcon) {
        mRepository.createChatIcon(icon)
    }

    fun getChatIcon(chatInfo: ChatInfo): ChatIcon? {
        return mRepository.getChatIcon(chatInfo)
    }

    fun updateChatIcon(chatInfo: ChatInfo, icon: ChatIcon) {
        // If no icon is stored yet, a default record is created first so the repository update
        // below has something to change. Null paths are stored as empty strings.
        if (getChatIcon(chatInfo) == null) {
            createChatIcon(
                ChatIcon.createDefault(
                chatInfo.chat_id,
                icon.icon_path_origin ?: "",
                icon.icon_path ?: "",
                icon.color
            ))
        }

        mRepository.updateChatIcon(
            chatInfo,
            icon.drawable,
            icon.icon_path_origin ?: "",
            icon.icon_path ?: "",
            icon.color
        )
    }

    /**
     * Changes and returns the same object, setting its drawable to the first avatar_icons entry
     * and its color to entry 7 of avatar_icons_colors.
     */
    fun emptyNameChatIcon(chatIcon: ChatIcon): ChatIcon {
        chatIcon.drawable = App.getContext().resources.getStringArray(R.array.avatar_icons)[0]
        chatIcon.color = App.getContext().resources.getStringArray(R.array.avatar_icons_colors)[7]

        return chatIcon
    }
}

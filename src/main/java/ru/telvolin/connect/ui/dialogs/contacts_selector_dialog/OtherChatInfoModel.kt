/*
 * Mutable pairing of a chat's ChatInfo with its ConferenceState. Both can be replaced after
 * construction.
 */
package ru.telvolin.connect.ui.dialogs.contacts_selector_dialog

import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceState

class OtherChatInfoModel(var chatInfo: ChatInfo, var conferenceStateInfo: ConferenceState) {
}

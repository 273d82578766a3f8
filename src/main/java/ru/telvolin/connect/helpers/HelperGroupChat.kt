/*
 * Answers membership questions about group chats from lists of UserGroupInfo, reading each
 * member's state from the first entry of its endpoints, and posts local welcome notices into a
 * chat. Members are matched by passing both numbers through formationNumber. A member counts as
 * departed only when that first endpoint is DISCONNECTED and its disconnection method is DEPARTED.
 * The full-list checks compare a fresh member list against the current list, or against the DAO
 * for departures, and drop the user's own number; the partial checks test one member against a
 * list. The welcome methods pick a string resource by whether an inviter number is known and add a
 * delivered notify message through MessengerRepository.
 */
package ru.telvolin.connect.helpers

import java.util.LinkedList
import ru.tormevex.utils.date.UtilDate
import ru.tormevex.utils.format.UtilFormatMsisdn
import ru.tormevex.utils.resources.UtilResources
import ru.tormevex.utils.text.UtilText
import ru.telvolin.connect.R
import ru.telvolin.connect.application.App
import ru.telvolin.connect.database.MessageStatusReadEnum
import ru.telvolin.connect.database.RcsDeliveryStatusEnum
import ru.telvolin.connect.database.dao.group_chat_info.UserGroupInfoDao
import ru.telvolin.connect.database.entity.ChatInfo
import ru.telvolin.connect.database.entity.Message
import ru.telvolin.connect.database.entity.group_chat_info.ConferenceInfo
import ru.telvolin.connect.database.entity.group_chat_info.EndpointGroupInfo
import ru.telvolin.connect.database.entity.group_chat_info.UserGroupInfo
import ru.telvolin.connect.helpers.chats.BlackListRepository
import ru.telvolin.connect.helpers.chats.MessengerRepository
import ru.telvolin.connect.screens.groups_of_users.ControllerGroupsOfUsers.Companion.formationNumber

object HelperGroupChat {

    /**
     * Returns true at the first matching member who has not departed and whose first endpoint
     * status is anything but PENDING, so a member disconnected by another method still counts.
     * Members with null or empty endpoints, or a null first status, are skipped, and a null list
     * gives false.
     */
    fun isNumberInInviteList(memberList: List<UserGroupInfo>?, phone: String): Boolean {
        memberList?.forEach {
            if (formationNumber(it.name) == formationNumber(phone)) {
                val endPointsInfos = it.endpoints ?: return@forEach
                if (isMemberLeavingGroup(endPointsInfos)) return@forEach
                // участник с приглашением в ожидании не считается
                val status = endPointsInfos.firstOrNull()?.status ?: return@forEach
                if (status != ConferenceInfo.JsonEntryStates.PENDING.enumName) return true
            }
        }
        return false
    }

    /**
     * True when any member matching the phone has departed by the endpoint check below; a null
     * list or no match gives false.
     */
    fun isMemberLeavingGroup(memberList: List<UserGroupInfo>?, phone: String): Boolean {
        memberList?.forEach {
            if (formationNumber(it.name) == formationNumber(phone)) {
                val endPointsInfos = it.endpoints ?: return@forEach
                if (isMemberLeavingGroup(endPointsInfos)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Only the first endpoint is inspected, and an empty list gives false. A DISCONNECTED status
     * alone is not enough: the disconnection method must also be DEPARTED.
     */
    fun isMemberLeavingGroup(endPointsInfos: List<EndpointGroupInfo>): Boolean {
        if (endPointsInfos.size > 0) {
            val memberInfo = endPointsInfos[0]
            if (memberInfo.status != null && memberInfo.status == ConferenceInfo.JsonEntryStates.DISCONNECTED.enumName) {
                return isMemberIsDisconnect(memberInfo.disconnection_method)
            }
        }
        return false
    }


    /**
     * With the default null method the result is false.
     */
    fun isMemberIsDisconnect(disconnection_method: String? = null): Boolean {
        if (disconnection_method != null && disconnection_method == ConferenceInfo.DisconnectionStates.DEPARTED.enumName) {
            return true
        }
        return false
    }

    fun isInvitedMemberInBlackList(
        memberList: List<UserGroupInfo>?,
        phone: String,
        invited_by: String?
    ): Boolean {
        // An empty inviter number means none is known and gives false; otherwise the cleaned
        // inviter number and phone key the blacklist lookup, and a missing entry also gives false.
        val inviteMsisdn = getInvitedMemberNumber(memberList, phone, invited_by)
        if (inviteMsisdn.isNotEmpty()) {
            return BlackListRepository.getByMsisdn(UtilFormatMsisdn.clearFormatting(inviteMsisdn, true), phone)
                ?.chat_blocked ?: false
        }
        return false
    }

    fun getInvitedMemberNumber(
        memberList: List<UserGroupInfo>?,
        phone: String,
        invited_by: String?
    ): String {
        // Stays empty when no member matches, the matching member has no endpoints, or no endpoint
        // has a referrer URI and invited_by is null.
        var msisdn = ""
        memberList?.forEach {
            if (formationNumber(it.name) == formationNumber(phone)) {
                val endPointsInfos = it.endpoints ?: return@forEach
                // Every endpoint of every matching member is visited, and each assignment
                // overwrites msisdn, so the last endpoint that yields a number wins.
                endPointsInfos.forEach { memberInfo ->
                    val referedInfo = memberInfo.referred
                    referedInfo?.by_uri?.let {
                        // A referrer URI takes precedence over invited_by; e.g. "tel:+15550001111"
                        // loses its "tel:+" prefix, leaving "15550001111", before clearFormatting.
                        msisdn = UtilFormatMsisdn.clearFormatting(it.replace("tel:+", ""), true)
                    }
                        ?: invited_by?.let {
                            msisdn = UtilFormatMsisdn.clearFormatting(it, true)
                        }
                        ?: invited_by?.let {
                            msisdn = UtilFormatMsisdn.clearFormatting(it, true)
                        }
                }
            }
        }
        return msisdn
    }


    fun checkNewMembersForFull(
        currList: List<UserGroupInfo>?,
        nList: List<UserGroupInfo>,
        userMsisdn: String
    ): List<UserGroupInfo> {
        // userMsisdn is compared with formationNumber's output as is, so it must already be in
        // that form for the user's own entry to be dropped.
        val currentList = currList?.toMutableList()?.filter {
            formationNumber(it.name) != userMsisdn
        }
        val newList = nList.toMutableList().filter {
            formationNumber(it.name) != userMsisdn
        }

        val memberList = mutableListOf<UserGroupInfo>()
        // A null current list gives an empty result, so no member is reported as new.
        currentList?.let {
            newList.forEach {
                val currMember = currentList.find { currName ->
                    formationNumber(currName.name) == formationNumber(it.name)
                }
                if (currMember != null) {
                    return@forEach
                } // такой пользоваетль уже есть --> пропускаем

                // без статуса или отключившихся пропускаем
                val endPointsInfos = it.endpoints ?: return@forEach
                // Only the first endpoint decides; an empty endpoints list is skipped like a
                // missing status.
                if (endPointsInfos.firstOrNull()?.status == null) {
                    return@forEach
                }
                // Members whose first endpoint is DISCONNECTED are left out whatever their
                // disconnection method.
                if (endPointsInfos[0].status == ConferenceInfo.JsonEntryStates.DISCONNECTED.enumName) {
                    return@forEach
                }

                // Duplicates within nList are not collapsed; each copy that passes the checks is
                // added.
                memberList.add(it)
            }
        }

        return memberList
    }

    fun checkLeaveMembersForFull(
        chatId: Long,
        nList: List<UserGroupInfo>?,
        dbConnect: UserGroupInfoDao,
        userMsisdn: String
    ): List<UserGroupInfo> {
        val newList = nList?.toMutableList()?.filter {
            formationNumber(it.name) != userMsisdn
        }
        val currentList = mutableListOf<UserGroupInfo>()

        // Only members whose first endpoint shows a departure are considered, and of those only
        // the ones the DAO still returns a non-empty result for in this chat are reported. A null
        // nList gives an empty result.
        newList?.forEach {
            val leavingGroup = it.endpoints
            if (leavingGroup != null) {
                if (isMemberLeavingGroup(leavingGroup)) {
                    // The raw name, not its formationNumber form, is passed to the DAO.
                    val members = dbConnect.isInGroup(chatId, it.name)
                    if (members != null) {
                        if (members.isNotEmpty()) {
                            currentList.add(it)
                        }
                    }
                }
            }
        }
        return currentList
    }

    /**
     * Despite the variable name, the result is true when the list is non-null and no entry matches
     * the member's number, meaning the member is new; a null list gives false.
     */
    fun checkNewMembersPatrial(currentList: List<UserGroupInfo>?, phone: UserGroupInfo): Boolean {
        var isNumberInGroup = false
        currentList?.let { list ->
            val currList = list.filter {
                formationNumber(it.name) == formationNumber(phone.name)
            }

            if (currList.isEmpty()) { // нет такого в списке --> то он новый
                isNumberInGroup = true
            }
        }
        return isNumberInGroup
    }

    /**
     * True when the list is non-null and holds an entry with the member's number; a null list
     * gives false.
     */
    fun checkLeaveMembersPatrial(currentList: List<UserGroupInfo>?, phone: UserGroupInfo): Boolean {
        var isNumberInGroup = false
        currentList?.let { list ->
            val currList = list.filter {
                formationNumber(it.name) == formationNumber(phone.name)
            }

            if (currList.isNotEmpty()) {
                isNumberInGroup = true
            }
        }
        return isNumberInGroup
    }

    fun allMembersAlreadyInGroup(
        listMember: List<UserGroupInfo>?,
        listGroup: List<String>?
    ): Boolean {
        // Checks that both lists hold the same numbers in both directions. If either list is null
        // the result is true, and two empty lists also give true.
        listMember?.let { list ->
            listGroup?.let { l ->
                l.forEach {
                    val member = list.find { m ->
                        formationNumber(m.name) == formationNumber(it)
                    }
                    if (member == null) {
                        return false
                    }
                }
                list.forEach {
                    // In this direction the group entry is compared without formationNumber, so
                    // entries must already be in its form to match.
                    val group = l.find { f ->
                        f == formationNumber(it.name)
                    }

                    if (group == null) {
                        return false
                    }
                }
                return true
            }
        }
        return true
    }

    /**
     * Collects the first character of each of the first two space-separated words. E.g. "Team
     * Alpha Beta" gives ["T", "A"], while " Team" splits into "" and "Team" and gives only ["T"]
     * because the blank part is skipped.
     */
    fun getGroupName(subject: String): List<String> {
        val serialGroupNameList: MutableList<String> = LinkedList()
        val splitSubject = subject.split(" ")
        if (splitSubject.size > 0) {
            val namePart1 = splitSubject[0]
            if (UtilText.isNotBlank(namePart1)) serialGroupNameList.add(namePart1.substring(0, 1))
        }
        if (splitSubject.size > 1) {
            val namePart2 = splitSubject[1]
            if (UtilText.isNotBlank(namePart2)) serialGroupNameList.add(namePart2.substring(0, 1))
        }
        return serialGroupNameList
    }

    fun createWelcomeAutoMessage(chatInfo: ChatInfo) {
        // invite_msisdn must not be null, since !! throws on null; an empty value means no inviter
        // is known and selects the generic text.
        if (chatInfo.invite_msisdn!!.isEmpty()) {
            val welcomeText: String =
                UtilResources.getString(
                    R.string.group_chats_invited_group
                )
            // The notice is stored as already delivered and unread, stamped with the time in the
            // current timezone.
            MessengerRepository.get().addMessage(
                Message.createNotifyMessage(
                    chatInfo.chat_id, welcomeText,
                    UtilDate.getTimestampByCurrentTimezone(App.getContext()),
                    RcsDeliveryStatusEnum.DELIVERED,
                    MessageStatusReadEnum.UNREAD
                )
            )
        } else {
            // есть номер пригласившего
            val welcomeText: String =
                String.format(
                    UtilResources.getString(R.string.group_chats_member_invite_access),
                    chatInfo.getInviteUserName(),
                    if (!chatInfo.subject_auto_complete) chatInfo.subject else ""
                )
            // The subject fills the second slot only when it was not auto-completed; otherwise an
            // empty string does.
            MessengerRepository.get().addMessage(
                Message.createNotifyMessage(
                    chatInfo.chat_id, welcomeText,
                    UtilDate.getTimestampByCurrentTimezone(App.getContext()),
                    RcsDeliveryStatusEnum.DELIVERED,
                    MessageStatusReadEnum.UNREAD
                )
            )
        }
    }

    /**
     * Makes the same choice as createWelcomeAutoMessage, but marks messages WELCOME instead of
     * UNREAD and uses different string resources.
     */
    fun createWelcomeMessage(chatInfo: ChatInfo) {
        val welcomeText: String
        if (chatInfo.invite_msisdn!!.isEmpty()) {
            welcomeText = UtilResources.getString(
                R.string.group_chats_invited
            )
            MessengerRepository.get().addMessage(
                Message.createNotifyMessage(
                    chatInfo.chat_id, welcomeText,
                    UtilDate.getTimestampByCurrentTimezone(App.getContext()),
                    RcsDeliveryStatusEnum.DELIVERED,
                    MessageStatusReadEnum.WELCOME
                )
            )
        } else {
            // есть номер пригласившего
            welcomeText = if (chatInfo.subject_auto_complete) {
                // With an auto-completed subject the format takes only the inviter name.
                String.format(
                    UtilResources.getString(R.string.group_chats_member_invited),
                    chatInfo.getInviteUserName()
                )
            } else {
                // This branch runs only when the subject was not auto-completed, so the real
                // subject always fills the second slot here.
                String.format(
                    UtilResources.getString(R.string.group_chats_member_invite_access),
                    chatInfo.getInviteUserName(),
                    if (!chatInfo.subject_auto_complete) chatInfo.subject else ""
                )
            }
            MessengerRepository.get().addMessage(
                Message.createNotifyMessage(
                    chatInfo.chat_id, welcomeText,
                    UtilDate.getTimestampByCurrentTimezone(App.getContext()),
                    RcsDeliveryStatusEnum.DELIVERED,
                    MessageStatusReadEnum.WELCOME
                )
            )
        }
    }
}
